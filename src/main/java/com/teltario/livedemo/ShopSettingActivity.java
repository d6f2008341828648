/*
 * Shows the shop settings screen built from the shop_setting XML resource, with the volume keys
 * adjusting music volume while it is open.
 */
package com.teltario.livedemo;

import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.teltario.livedemo.utils.ZLogger;

public class ShopSettingActivity extends PreferenceActivity {

    private static final String LOG_TAG = "LiveDemoUI3:ShopSettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(onCreateDialog) start ...");
        }
        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        addPreferencesFromResource(R.xml.shop_setting);
    }
}
