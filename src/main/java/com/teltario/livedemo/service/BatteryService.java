/*
 * Watches battery-changed broadcasts while the service runs, saves each temperature in whole
 * degrees to shared preferences, and sets the static mOngoing36 flag once 36 has held for over
 * twenty minutes. onCreate registers the receiver and starts the window; onDestroy unregisters it
 * and clears the flag.
 */
package com.teltario.livedemo.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.teltario.livedemo.utils.ZLogger;

public class BatteryService extends Service {

	private final static String LOG_TAG = "LiveDemoUI3:BatteryService";
	public final static String KEY_TEMP = "temp";

	public static boolean mOngoing36 = false;

	long mBeginTime;

	BroadcastReceiver mTemperatureReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			int temp = intent.getIntExtra("temperature", 0);
			// The extra is in tenths of a degree and integer division truncates, so 365 becomes
			// 36; a missing extra gives 0.
			temp = temp / 10;

			SharedPreferences preferences = context.getSharedPreferences("XML_DATE", Context.MODE_PRIVATE);
			preferences.edit().putInt(KEY_TEMP, temp).commit();

			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onReceive) temp = [" + temp + "]");

			if(temp == 36){
				long time = System.currentTimeMillis();

				// Example: a 35 reading resets mBeginTime, then 36 readings follow; the first one
				// more than 1,200,000 ms later sets the flag and restarts the window, and the flag
				// stays true until a non-36 reading.
				if(time - mBeginTime > 20*60*1000){
					mOngoing36 = true;
					mBeginTime = time;
				}

				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onReceive) delta = [" + (time-mBeginTime) + "]");
			}else{
				mBeginTime = System.currentTimeMillis();
				mOngoing36 = false;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onCreate) service start ...");

		this.registerReceiver(mTemperatureReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		mBeginTime = System.currentTimeMillis();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onDestroy) service end ...");

		this.unregisterReceiver(mTemperatureReceiver);
		mOngoing36 = false;
	}

}
