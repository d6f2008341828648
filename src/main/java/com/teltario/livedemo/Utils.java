/*
 * Holds static device helpers: a Wi-Fi connection check and a maximum-brightness setter, which
 * both use the Activity stored by the constructor, and a device ID lookup that takes its own
 * Context. Initial or the constructor must run before the two Activity-based helpers, and each
 * call replaces the stored Activity.
 */
package com.teltario.livedemo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

public class Utils {
	
	private static final int WEB_SITE_BRIGHTNESS = 255;
	
	/**
	 * Shared by every instance; the most recently constructed Utils decides which Activity the
	 * static helpers use.
	 */
	static Activity mActivity;
	
	public Utils(Activity activity)
	{
		mActivity = activity;
	}
	
	public static Utils Initial(Activity activity)
	{
		return new Utils(activity);
	}
	
	public static boolean isNewWorkConnected()
	{
		boolean isConnected = false;
        ConnectivityManager conMan = (ConnectivityManager) mActivity
        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // Only Wi-Fi is checked, and a link that is still connecting already counts as connected.
        if (wifi ==  NetworkInfo.State.CONNECTED || wifi ==  NetworkInfo.State.CONNECTING) {
        	isConnected = true;
        }
        return isConnected;
	}
	
	public static void setBrightnessToHighest() {
		  if(mActivity !=  null){
			  ContentResolver contentResolver = mActivity.getContentResolver();
		      //关闭自动调节亮度
		        boolean automicBrightness = false;
		        // If the mode setting is missing, brightness is treated as manual and the mode is
		        // left unchanged.
		        try {
		            automicBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) ==
		                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		        } catch (Settings.SettingNotFoundException e1) {
		            e1.printStackTrace();
		        }
		        if (automicBrightness) {
		            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
		                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		        }
		        //save brightness 
		        Settings.System.putInt(contentResolver, "screen_brightness",WEB_SITE_BRIGHTNESS);
		        //set brightness
		        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		        // 255 * (1/255) gives 1.0, the window's full brightness.
		        lp.screenBrightness = WEB_SITE_BRIGHTNESS * (1f / 255f);
		        mActivity.getWindow().setAttributes(lp);        	  
		  }

	 }
	  
	public static String getDeviceID(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Falls back to the Wi-Fi MAC with colons removed, so 12:34:56:78:9a:bc becomes
		// 123456789abc. Returns null or an empty string when neither source gives a value.
		String DeviceId = tm.getDeviceId();
		if (DeviceId == null || "".equals(DeviceId))
		{
			WifiInfo info = (wifiMgr == null ? null : wifiMgr.getConnectionInfo());
			if (info != null && info.getMacAddress() != null)
			{
				DeviceId = info.getMacAddress().replace(":", "");
			}
		}
		return DeviceId;
	}
}
