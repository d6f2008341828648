/*
 * Keeps the livedemoservice package's service running: a timer broadcasts a heartbeat every 15
 * seconds, while a receiver registered in onCreate notes each heartbeat that service sends back.
 * Every fourth tick checks whether one arrived since the previous check; if none did and
 * Utils.readFlagADF() is positive, the service is started by explicit class name. onStartCommand
 * restarts the timer; onDestroy cancels it and unregisters the receiver.
 */
package com.teltario.livedemo.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.teltario.livedemo.utils.Utils;
import com.teltario.livedemo.utils.ZLogger;

import java.util.Timer;
import java.util.TimerTask;

public class WatchDogService extends Service {

    private final static String LOG_TAG = "LiveDemoUI3:WatchDogService";
/**
     * 固定时间间隔发送广播查询服务状态
     */
    private static final String ACTION_DEMOAPP_ALIVE = "asus.intent.action.DEMOAPP_ALIVE";
    private static final String ACTION_SERVICE_ALIVE = "com.teltario.action.livedemoservice_ALIVE";

    private static final String PACKAGE_NAME = "com.teltario.livedemoservice";
    private static final String SERVICE_NAME = "com.teltario.livedemoservice.service.LiveDemoService";
    /**
     * Starts true, so the first check only clears it; set by the receiver, cleared by each check
     * that finds it set.
     */
    private static boolean isServiceAlive = true;

    /**
     * Tick counter cycling 1 to 4; static, so it keeps its value across service instances in one
     * process.
     */
    private static int count = 1;
    private static int debugCount = 0;

    private Timer timer = new Timer();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        restartTimer();
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(onCreate) watch dog start!!!!!!!!!!!");
        }
        try {
            // A registration failure is only logged, so the service still starts.
            registerReceiver(broadcastReceiver, new IntentFilter(ACTION_SERVICE_ALIVE));
        } catch (Exception e) {
            ZLogger.e(LOG_TAG, e);
        }
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        timer.cancel();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            ZLogger.e(LOG_TAG, e);
        }
        super.onDestroy();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_SERVICE_ALIVE.equals(action)) {
                // Throttles the debug line to about one per 500 heartbeats.
                if (debugCount > 500) {
                    debugCount = 0;
                    if (ZLogger.isDebug) {
                        ZLogger.d(LOG_TAG, "(broadcastReceiver-onReceive) receive heart beat");
                    }
                }
                debugCount++;
                isServiceAlive = true;
            }
        }
    };

    /**
     * 循环查询服务状态
     */
    private void restartTimer() {
        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(restartTimer) restart timer!!");
        }
        // A repeated onStartCommand cancels the old timer so only one task runs; a cancelled Timer
        // cannot take new tasks, hence the new instance.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // 每隔15秒发送一次心跳广播
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (ZLogger.isDebug) {
                    ZLogger.d(LOG_TAG, "(TimerTask-run) count = [" + count + "], isServiceAlive = [" + isServiceAlive + "]");
                }

                // With count at 1, ticks at 5, 20, 35 and 50 s raise it to 4, and the 50 s tick
                // checks and resets it, so checks fall 60 s apart.
                if (count == 4) {
                    if (!isServiceAlive) {
                        int adf = Utils.readFlagADF();
                        if (ZLogger.isDebug) {
                            ZLogger.d(LOG_TAG, "(TimerTask-run) Utils.readFlagADF() = [" + adf + "]");
                        }
                        if(adf > 0){
                            if (ZLogger.isDebug) {
                                ZLogger.d(LOG_TAG, "(TimerTask-run) startService(" + PACKAGE_NAME
                                        + "," + SERVICE_NAME+"]");
                            }
                            Intent serviceIntent = new Intent();
                            serviceIntent.setClassName(PACKAGE_NAME, SERVICE_NAME);
                            startService(serviceIntent);
                        }
                    } else {
                        // A heartbeat came since the last check; clearing the flag demands a fresh
                        // one before the next check.
                        isServiceAlive = false;
                    }
                    count = 1;
                } else {
                    count++;
                }
                if (ZLogger.isDebug) {
                    ZLogger.d(LOG_TAG, "(TimerTask-run) sendBroadcast(" + ACTION_DEMOAPP_ALIVE + "]");
                }
                sendBroadcast(new Intent(ACTION_DEMOAPP_ALIVE));
            }
        };
        // First run after 5 s, then every 15 s with fixed delay.
        timer.schedule(task, 5000, 15000);
    }
}
