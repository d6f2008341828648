/*
 * Watches the sticky battery-changed broadcast while running, saves each battery temperature in
 * whole degrees to shared preferences and tracks how long it has read exactly 36. The static
 * mOngoing36 becomes true once a 36 reading arrives more than 20 minutes after the last reset of
 * mBeginTime. A reading other than 36 clears it, as does onDestroy, which also unregisters the
 * receiver.
 */
package com.teltario.livedemo;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;

public class BatteryService extends Service {
    
    public static final String KEY_TEMP = "temp";
    
    long mBeginTime;
    
    /**
     * Static, so other classes read it without binding; onBind returns null and offers no other
     * route.
     */
    static boolean mOngoing36 = false;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        Log.d("venjee", "service start");
        
        registerReceiver(mTemperatureReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        
        mBeginTime = System.currentTimeMillis();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        Log.d("venjee", "service end");
        
        unregisterReceiver(mTemperatureReceiver);
        
        mOngoing36 = false;
    }
    
    BroadcastReceiver mTemperatureReceiver = new BroadcastReceiver() {//stores the battery temperature and tracks how long it stays at 36 degrees

        @Override
        public void onReceive(Context context, Intent intent) {
            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius; integer division keeps whole
            // degrees, so 365 gives 36 and 369 also gives 36; a missing extra gives 0.
            int degree = temp / 10;
            context.getSharedPreferences(Const.GLOBAL_XML_KEY, Context.MODE_PRIVATE).edit()
                    .putInt(KEY_TEMP, degree).commit();
            
            Log.d("venjee", "temp=" + degree);
            
            if (degree == 36) {
                long end = System.currentTimeMillis();
                long delta = end - mBeginTime;
                // 1200000 ms is 20 minutes; after setting the flag mBeginTime restarts, but the
                // flag stays true until a non-36 reading arrives.
                if (delta > 1200000L) {
                    mOngoing36 = true;
                    mBeginTime = end;
                }
                Log.d("scott", "delta = " + (end - mBeginTime));
            } else {
                mBeginTime = System.currentTimeMillis();
                mOngoing36 = false;
            }
            
        }
    };

}
