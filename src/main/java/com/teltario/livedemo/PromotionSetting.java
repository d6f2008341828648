/*
 * Holds the shared keys of the "settings" preferences and the choice lists for storage size and
 * currency, used both by SettingDialog and PromotionPage.
 */
package com.teltario.livedemo;

public class PromotionSetting {

    /**
     * The storage and unit preferences store positions in these arrays, so changing their order
     * changes what saved settings display.
     */
    public final static String[] Storage = {"8G", "16G", "32G", "64G"};
    public final static String[] Unit = {"$", "€", "£", "Kč", "zł", "Ft", "R$", "₴", "¥", "₫", "₩", "р."};
    public final static String[] HBSYMBOL_STRINGS = {""};

    static final String KEY_STORAGE = "storage";
    static final String KEY_UNIT = "unit";
    static final String KEY_PRICE = "price";
    static final String KEY_MSG = "msg";
    static final String KEY_TIMEBEG = "timebegin";
    static final String KEY_TIMEEND = "timeend";
    static final String KEY_ENABLE = "enable";
    static final String KEY_PWD = "pwd";
    static final String SETTINGKEY="settings";

}
