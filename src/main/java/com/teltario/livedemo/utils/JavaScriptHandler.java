/*
 * Bridge object exposed to page JavaScript in MainWebViewActivity's WebView, letting the page
 * close the app, return to the home screen, or open another app's activity by package and class
 * name. It holds only the activity passed at construction and acts through it.
 */
package com.teltario.livedemo.utils;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.teltario.livedemo.MainWebViewActivity;

public class JavaScriptHandler {

	private static final String LOG_TAG = Const.LOG_TAG_PREFIX + "JavaScriptHandler";
	
	MainWebViewActivity mainWebViewActivity;

	public JavaScriptHandler(MainWebViewActivity activity) {
		mainWebViewActivity = activity;
	}

	@JavascriptInterface
	public void jsCallAppExit() {
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(jsCallAppExit) call from JavaScript.");
		mainWebViewActivity.finish();
		// finish() only schedules the activity's teardown; killProcess then ends the whole process
		// at once.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@JavascriptInterface
	public void jsCallBackToHome() {
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(jsCallBackToHome) call from JavaScript.");

		mainWebViewActivity.finish();
		Intent mIntent = new Intent(Intent.ACTION_MAIN);
		mIntent.addCategory(Intent.CATEGORY_HOME);
		// The home intent is started before the process is killed, so the launcher comes to the
		// front in place of this app.
		mainWebViewActivity.startActivity(mIntent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@JavascriptInterface
	public void jsCallLauncherApp(String packageName, String activityName) {
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(jsCallLauncherApp) call from JavaScript.");
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(jsCallLauncherApp) packageName = [" + packageName + "], activityName = [" + activityName + "]");

		Intent appIntent = new Intent();
		// Builds an explicit intent straight from the two JavaScript strings.
		appIntent.setClassName(packageName, activityName);

		if (appIntent == null)
			return;

		mainWebViewActivity.startActivity(appIntent);
	}
}
