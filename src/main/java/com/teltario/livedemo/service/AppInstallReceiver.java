/*
 * Starts the LiveDemoService class of the separate livedemoservice package whenever a
 * package-replaced broadcast arrives for that package, so its service runs again after an update.
 */
package com.teltario.livedemo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltario.livedemo.utils.ZLogger;

public class AppInstallReceiver extends BroadcastReceiver{

	private final static String LOG_TAG = "LiveDemoUI3:AppInstallReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onReceive) Action : [" + action + "], intent : [" + intent.getDataString() + "]");

		if (action.equals(Intent.ACTION_PACKAGE_REPLACED)){
			// Package broadcasts carry data of the form package:<name>, so a replacement of any
			// other package is ignored.
			if(intent.getDataString().equals("package:com.teltario.livedemoservice")){
				Intent i = new Intent();
				i.setClassName("com.teltario.livedemoservice", "com.teltario.livedemoservice.service.LiveDemoService");
				context.startService(i);
			}
		}
	}
}
