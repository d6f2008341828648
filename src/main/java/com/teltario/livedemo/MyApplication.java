/*
 * Sets up app-wide state once per process. It loads system properties through Utils, installs
 * itself as the default handler for uncaught exceptions, and caches the AudioManager in a static
 * field. It then starts WatchDogService. The public fields location, myPicture and locationSetTime
 * are not touched here and start as null.
 */
package com.teltario.livedemo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;

import com.teltario.livedemo.service.WatchDogService;
import com.teltario.livedemo.utils.Utils;
import com.teltario.livedemo.utils.ZLogger;

import java.util.Date;

public class MyApplication extends Application implements Thread.UncaughtExceptionHandler {
    private static final String LOG_TAG = "LiveDemoUI3:MyApplication";

    /**
     * This is static, so all instances share it. getAudioManager fills it lazily when onCreate has
     * not set it yet.
     */
    static AudioManager mAudioManager = null;

    private Context appContext = null;

    public Location location = null;

    public byte[] myPicture = null;

    public Date locationSetTime = null;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(onCreate) SystemUtils.initSysProp()");
        }
        Utils.initSysProp(appContext);

        // This runs after initSysProp, so a crash inside that call still reaches the platform's
        // own handler.
        Thread.setDefaultUncaughtExceptionHandler(this);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The ringer mode is read only for the debug log below.
        int audioRingerMode = Utils.getAudioRingerMode(this);
        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(onCreate) audioRingerMode = [" + audioRingerMode + "]");
        }

        startService(new Intent(this, WatchDogService.class));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ZLogger.e(LOG_TAG, ex);
        // The previous default handler is not kept, so the error is logged and the process ends at
        // once.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public AudioManager getAudioManager() {

        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

}
