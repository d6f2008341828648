/*
 * Holds shared constants: hidden-partition paths, preference and time-record keys, server
 * addresses, result codes and model-name lists. IsLandScape and IsHasPad report whether a model
 * name appears in LANDSCAPE or HAS_PAD_MODEL. AccFlagWrite and AccFlagRead store and fetch one int
 * in the device file /dev/block/demoflag and drop any exception.
 */
package com.teltario.livedemo;

import android.util.Log;

import java.io.RandomAccessFile;

public class Const {
    public static final String DEBUG_TAG = "ALBERT";
    public static final boolean FLAG_INSTALL_RUN_ONLY_ONCE = false;
    public static final String Hidden_Partion_Movies_Name = "Movies";
    public static final String Hidden_Partion_AsusDemo_Name = "ASUSDemo";
    public static final String Hidden_Partion_Path = "/APD/";
    /**
     * Joins the prefix and folder name with no separator after it, giving "/APD/Movies"; the
     * AsusDemo path below is built the same way.
     */
    public static final String Hidden_partion_Movies_Path = Hidden_Partion_Path+Hidden_Partion_Movies_Name;
    public static final String Hidden_partion_AsusDemo_Path = Hidden_Partion_Path+Hidden_Partion_AsusDemo_Name;
    
    public static final String SUBTITLE_MODIFY = "Subtitle_LastModify";
    public static final String HTML_MODIFY = "Html_LastModify";
    public static final String SUBTITLE_ZIP = "Subtitle.zip";
    public static final String HTML_ZIP = "Html.zip";
    public static final String CONTENT_RAEDY_KEY = "content_ready";
    
    /**
     * BatteryService names its shared-preferences file with this; XML_DATE_KEY below holds the
     * same string.
     */
    public static final String GLOBAL_XML_KEY = "XML_DATE";
    
    static final String KEY_DEMO = "Demo";
    static final String KEY_COUNTRYCODE = "CountryCode";
    static final String KEY_MODELNAME = "ModelName";
    static final String KEY_DEMOVERSION = "DemoVersion";
    static final String KEY_DEMOSITE = "DemoSite";
    static final String KEY_SUBTITLESITE = "SubTitleSite";
    static final String KEY_SUBTITLESITES = "SubTitle";
    static final String KEY_SUBTITLEZIP = "SubtitleZip";
    static final String KEY_HTMLZIP = "HtmlZip";
    static final String KEY_SCREENSAVER = "Demo_SreenSaver";
    static final String KEY_SCREENSAVER_PAD = "Demo_SreenSaver_Pad";
    
    static final String XMLURL = "http://dl.example/pub/LiveUpdate/Release/Demo-Video.xml";
    
    public static final String PREFS_NAME = "promoter";
    public static final String XML_DATE_KEY = "XML_DATE";
    
    public static final String TIME_SHUT_DOWN = "shutdown";
    public static final String TIME_SCREEN_OFF = "screen_off";
    public static final String TIME_SCREEN_ON = "screen_on";
    public static final String TIME_APP_START = "app_start";
    public static final String TIME_BOOT_COMPLETEED = "boot_complete";
    public static final String TIME_APP_CURRENT_APP = "current_app";
    public static final String TIME_RECORD_KEY = "time_record";
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_DATA_SHUT_DOWN = "ShutDown";
    public static final String TIME_DATA_SCREEN_OFF = "Screen off";
    public static final String TIME_DATA_SCREEN_ON = "Screen on";
    public static final String TIME_DATA_BOOT_COMPLETE = "Boot Completed";
    public static final String TIME_RECORD_DATA_KEY = "record_data";
    
    public static final boolean FLAG_CHECK_NETWORK = true;
    public static final String CHECK_NETWORK_URL = "http://203.0.113.10/androidserver/promoter/network.jsp";
    // ====promoter=====
    public static final String PROMOTER_WS_URL = "http://shop.example/axis/crm/DemoMachineWs.jws?wsdl";
    public static final String PROMOTER_SERVICE_URL = "http://192.168.128.38:5240/axis/crm/DemoMachineWs.jws?wsdl";
    
    public static final String MKT_SERVER_PROMTE_URL = "http://172.21.131.191:8080/MKTService/DemoV2/UploadPromotionPage";
    public static final String MKT_SERVER_UPDATA_STATUS_A = "http://172.21.131.191:8080/MKTService/DemoV2/UpdateStatus?status=A";
    public static final String MKT_SERVER_UPDATA_STATUS_D = "http://172.21.131.191:8080/MKTService/DemoV2/UpdateStatus?status=D";
    public static final String MKT_SERVER_DEACTIVE_URL = "http://172.21.131.191:8080/MKTService/DemoV2/Deactivate";
    // ====live demo service=====
    public static final String SERVICE_ACTION = "com.teltario.livedemoservice.service.LiveDemoService";
    public static final boolean FLAG_USE_BUILD_SERIAL = true;
    /**
     * Result codes are kept as strings, with "0" for success and negative values for failures.
     */
    public static final String RESULT_OK_CODE = "0";
    public static final String RESULT_DO_POST_ERROR_CODE = "-100";
    public static final String RESULT_INIT_CHECK_FAILED_CODE = "-101";
    
    public static final int MIN_MEMORY_G = 0;

    /**
     * Names are compared without regard to case, so "me302c" matches "ME302C".
     */
    public static final String[] LANDSCAPE = {"ME301T","PadFoneInfinity_Pad", "PadFoneInfinity_PadA86", "ME302C"} ;
    
    public static final String[] HAS_PAD_MODEL = {"PadFoneInfinity_Pad", "PadFoneInfinity", "PadFoneInfinity_PadA86", "PadFoneInfinityA86"};
    
    /**
     * Scans LANDSCAPE in order and returns true on the first case-insensitive match; a null or
     * unlisted name gives false.
     */
    public static boolean IsLandScape(String myModel) {
        int size = LANDSCAPE.length;
        for (int i = 0; i < size; i++) {
            if (LANDSCAPE[i].equalsIgnoreCase(myModel)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Same scan over HAS_PAD_MODEL, so "padfoneinfinity" returns true and an empty name returns
     * false.
     */
    public static boolean IsHasPad(String myModel) {
        int size = HAS_PAD_MODEL.length;
        for (int i = 0; i < size; i++) {
            if (HAS_PAD_MODEL[i].equalsIgnoreCase(myModel)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * RandomAccessFile.writeInt writes four big-endian bytes at offset 0; any failure to open or
     * write is ignored, and the caller cannot tell it happened.
     */
    public static void AccFlagWrite(int flag) {
        try {
            RandomAccessFile rf = new RandomAccessFile("/dev/block/demoflag", "rw");
            rf.writeInt(flag);
            rf.close();
        } catch (Exception e) {
        }
    }
    
    /**
     * Reads the four bytes at offset 0 as an int; if the file cannot be opened or holds fewer than
     * four bytes, the exception is dropped and 0 is returned, just as if 0 were stored.
     */
    public static int AccFlagRead() {
        int flag = 0;

        try {
            RandomAccessFile rf = new RandomAccessFile("/dev/block/demoflag", "r");
            flag = rf.readInt();
            rf.close();
            
            Log.d("venjee", "flag="+flag);
        } catch (Exception e) {
        }
        
        return flag;
    }
}
