/*
 * Shows no layout of its own. It fixes the screen orientation from the auto-rotate flag and device
 * data, then shows ReEntranceDialogFragment once. getModel turns Build.MODEL into modelString and
 * splits two known model names by screen-size class.
 */
package com.teltario.livedemo;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;

import com.teltario.livedemo.data.MyModelData1;
import com.teltario.livedemo.utils.Utils;
import com.teltario.livedemo.utils.ZLogger;

public class PassWord extends Activity {
    private static final String LOG_TAG = "LiveDemoUI3:PassWord";

    /**
     * Written only by getModel and left empty until it runs.
     */
    String modelString = "";

    static boolean mIsPwdShow = false;

    static boolean misSetShow = false;

    private MyModelData1 modelData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(onCreate) start ...");
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        int currentOrientation = getResources().getConfiguration().orientation;
        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(onCreate) currentOrientation = [" + currentOrientation + "]");
        }

        // The returned data is fetched with the current orientation, and its mIsPad flag chooses
        // the orientation lock below.
        modelData = MyModelData1.getInstance(this, currentOrientation);
        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(onCreate) modelData.mIsPad = [" + modelData.mIsPad + "]");
            ZLogger.d(LOG_TAG, "(onCreate) modelData.mIsPortraitPad = [" + modelData.mIsPortraitPad + "]");
            ZLogger.d(LOG_TAG, "(onCreate) modelData.mIsPortraitScreenXLarge = [" + modelData.mIsPortraitScreenXLarge + "]");
            ZLogger.d(LOG_TAG, "(onCreate) Utils.isAutoRotate = [" + Utils.isAutoRotate + "]");
        }

        // Auto-rotate follows the sensor. Otherwise a device that is not a pad and has no cover is
        // locked to portrait, and anything else to landscape. For example, a phone with
        // auto-rotate off and Utils.hasCover() false gets portrait.
        if (Utils.isAutoRotate) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (!modelData.mIsPad && !Utils.hasCover()) {
            if (ZLogger.isDebug) {
                ZLogger.d(LOG_TAG, "(onCreate) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)");
            }
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (ZLogger.isDebug) {
                ZLogger.d(LOG_TAG, "(onCreate) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)");
            }
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        FragmentManager fm = getFragmentManager();

        // The "reentrance" tag lets the FragmentManager find this dialog again: a recreated
        // activity gets its dialog back and shows no second one.
        if (fm.findFragmentByTag("reentrance") == null) {
            final ReEntranceDialogFragment dialog = ReEntranceDialogFragment.newInstance();
            dialog.show(fm, "reentrance");
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Spaces are removed and case is ignored, so model strings written with spaces or in another
     * case still match.
     */
    void getModel() {
        modelString = Build.MODEL;

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(getModel) 1. modelString = [" + modelString + "]");
        }

        if (modelString.replaceAll(" ", "").equalsIgnoreCase("PadFoneInfinity")) {
            // The mask keeps only the screen-size bits of screenLayout. An XLARGE screen gets the
            // _Pad name, while LARGE and every other size get the plain name.
            int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                modelString = "PadFoneInfinity_Pad";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            default:
                modelString = "PadFoneInfinity";
                break;
            }
        }

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(getModel) 2. modelString = [" + modelString + "]");
        }

        // This runs after the first check, and neither of that check's results equals this name,
        // so at most one of the two blocks changes modelString.
        if (modelString.replaceAll(" ", "").equalsIgnoreCase("ASUSA80")) {
            int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                modelString = "PadFoneInfinity_Pad";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            default:
                modelString = "PadFoneInfinity";
                break;
            }
        }

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(getModel) 3. modelString = [" + modelString + "]");
        }
    }
}
