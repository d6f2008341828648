/*
 * Binds to the companion LiveDemoService over AIDL and uses it to deactivate demo mode or start
 * APD updates. The constructor starts an asynchronous bind, and mService stays null until
 * onServiceConnected runs, so calls made before then skip the service. deactivate reads the demo
 * flag: flags 0 and 1 take the local reset, which writes flag 0 and broadcasts a factory-reset
 * intent. Flag 2 starts a worker thread that sends GET requests to a deactivate endpoint, then a
 * confirm endpoint, before the same local reset, with endpoints chosen by Utils.isStaging.
 */
package com.teltario.livedemo.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.teltario.livedemoservice.https.ServerAuth;
import com.teltario.livedemoservice.service.ILiveDemoService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class ServiceHandler {

	private static final String LOG_TAG = Const.LOG_TAG_PREFIX + "ServiceHandler";
	private static final String DEACTIVE_URL_ASUS = "https://mkt-test.example/MKTService/DemoV2/Deactivate";
	private static final String CONFIRM_URL_ASUS = "https://mkt-test.example/MKTService/DemoV2/UpdateStatus?status=R";
	private static final String DEACTIVE_URL_XCOME = "http://staging.example:8080/MKTService/DemoV2/Deactivate";
	private static final String CONFIRM_URL_XCOME = "http://staging.example:8080/MKTService/DemoV2/UpdateStatus?status=R";

	private Activity mActivity = null;
	private ILiveDemoService mService;

	public ServiceHandler(Activity activity) {

		mActivity = activity;

        Intent intent = new Intent(Utils.createExplicitIntent(mActivity, Const.SERVICE_ACTION));
        if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(Deactivater) mActivity.bindService(intent, connection, Context.BIND_AUTO_CREATE)");
        // BIND_AUTO_CREATE starts the service if it is not running; the bind result is only
        // logged, and a failed bind leaves mService null.
        boolean bound = mActivity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(Deactivater) bind = [" + bound + "]");
	}

	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			// Cleared on disconnect so later calls skip the service until it reconnects.
			mService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ILiveDemoService.Stub.asInterface(service);
		}
	};

	public void deactivate() {

		// Defaults to 1, so when the service is not bound or getDemoFlag fails, the local reset
		// still runs (the broadcast is sent without writing the flag).
		int demoflag = 1;
		try {
			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(deactivate) mService=[" + ((mService == null) ? "NULL" : "NOT NULL") + "]");

			if (mService != null) {
				demoflag = mService.getDemoFlag();
				if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(deactivate) 1. demoflag=[" + demoflag + "]");
			}
		} catch (RemoteException e) {
			ZLogger.e(LOG_TAG, e);
		}
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(deactivate) 2. demoflag=[" + demoflag + "]");

		// Flags 0 and 1 reset the device locally; flag 2 deactivates on the server first
		switch (demoflag) {
		case 0:
		case 1:
			deactiveOffline();
			break;

		case 2:
			// With no network, flag 2 does nothing, and flag values other than 0, 1 and 2 are
			// ignored entirely.
			if (Utils.isOnline(mActivity))
				new Thread(deactiveRunnable).start();
			break;
		}
	}

	private Runnable deactiveRunnable = new Runnable() {
		public void run() {
			try {
				if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(deactiveRunnable-run) call deactiveOnline()");
				deactiveOnline();
			} catch (IOException e) {
				// The failure is only logged; no retry or notice reaches the activity.
				ZLogger.e(LOG_TAG, e);
			}
		}
	};

	private String[] sendDeactiveReq(String strUrl) throws MalformedURLException {

		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(sendDeactiveReq) strUrl = [" + strUrl + "]");

		final String HTTPS = "https://";
		boolean isHttps = strUrl.startsWith(HTTPS);

		List<String> response = new ArrayList<String>();
		String wifiMacAddress = Utils.getWifiMacAddress(mActivity);
		HttpsURLConnection httpsURLConnection = null;
		HttpURLConnection httpURLConnection = null;

		URL url = null;
		BufferedReader reader = null;
		InputStream inputStream = null;

		int code = 0;
		int connectionTimeout = 60 * 1000;
		// Timeouts are 60,000 ms to connect and 300,000 ms (five minutes) to read, per request.
		int readTimeout = 5 * 60 * 1000;
		String line = null;
		try {
			url = new URL(strUrl);
			if (isHttps) {
				httpsURLConnection = (HttpsURLConnection) url.openConnection();
				httpsURLConnection.setRequestMethod("GET");
				httpsURLConnection.setConnectTimeout(connectionTimeout);
				httpsURLConnection.setReadTimeout(readTimeout);
				httpsURLConnection.setRequestProperty("id", wifiMacAddress);
				httpsURLConnection.setRequestProperty("auth", ServerAuth.getDigest(wifiMacAddress));
				httpsURLConnection.connect();
				code = httpsURLConnection.getResponseCode();
				if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(sendDeactiveReq) code = [" + code + "]");
				// Any status other than 200 throws here, is caught below, and makes the method
				// return null.
				if (code != HttpURLConnection.HTTP_OK) {
					throw new IOException("Bad HTTP response: " + code);
				}
				inputStream = httpsURLConnection.getInputStream();
			} else {
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setConnectTimeout(connectionTimeout);
				httpURLConnection.setReadTimeout(readTimeout);
				httpURLConnection.setRequestProperty("id", wifiMacAddress);
				httpURLConnection.setRequestProperty("auth", ServerAuth.getDigest(wifiMacAddress));
				httpURLConnection.connect();
				code = httpURLConnection.getResponseCode();
				if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(sendDeactiveReq) code = [" + code + "]");
				if (code != HttpURLConnection.HTTP_OK) {
					throw new IOException("Bad HTTP response: " + code);
				}
				inputStream = httpURLConnection.getInputStream();
			}
			reader = new BufferedReader(new InputStreamReader(inputStream));
			while ((line = reader.readLine()) != null) {
				response.add(line);
			}
			reader.close();
			if (isHttps) {
				if (httpsURLConnection != null)
					httpsURLConnection.disconnect();
			} else {
				if (httpURLConnection != null)
					httpURLConnection.disconnect();
			}
		} catch (Exception e) {
			ZLogger.e(LOG_TAG, e);
		}
		// response is never null, so null is returned only for an empty body or an error; callers
		// can therefore treat a non-null array as holding at least one line.
		return (response != null && response.size() > 0) ? response.toArray(new String[0]) : null;
	}

	private void deactiveOffline() {
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(deactiveOffline) mHandler.sendEmptyMessage(MSG_DEACTIVE_START)");

		try {
			if (mService != null) {
				if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(deactiveOffline) mService.writeDemoFlag(0)");
				// Resets the service's stored flag to 0 before the reset broadcast.
				mService.writeDemoFlag(0);
			}
		} catch (RemoteException e) {
			ZLogger.e(LOG_TAG, e);
		}

		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(deactiveOffline) sendBroadcast(new Intent('com.teltario.intent.factory_reset'))");
		// Sent even when the flag write was skipped or failed.
		mActivity.sendBroadcast(new Intent("com.teltario.intent.factory_reset"));
	}

	private void deactiveOnline() throws IOException {

		String urlDeactiveOnline = Utils.isStaging ? DEACTIVE_URL_XCOME : DEACTIVE_URL_ASUS;
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(deactiveOnline) Utils.isStaging = [" + Utils.isStaging + "], urlDeactiveOnline = [" + urlDeactiveOnline + "]");		
		String[] reString = sendDeactiveReq(urlDeactiveOnline);
		// Only the first response line is examined.
		if (reString != null && reString.length > 0) {
			UtilInfo(reString[0]);
			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(deactiveOnline) reString[0] = [" + reString[0] + "]");
		} else {
			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(deactiveOnline) DeactiveFail()");
			DeactiveFail();
		}
	}

	/**
	 * A first line of "0" counts as success and moves on to confirmation; any other text goes to
	 * DeactiveFail, and null does nothing.
	 */
	private void UtilInfo(String info) throws IOException {
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(UtilInfo) info = [" + ((info == null) ? "NULL" : info) + "]");
		if (info != null) {
			if (info.equals("0")) {
				DeactiveSuccess();
			} else {
				DeactiveFail();
			}
		}
	}

	/**
	 * Sends up to five confirm requests, and the first one answering "0" triggers deactiveOffline
	 * and stops the loop. If all five fail, nothing further happens and flag is only logged. For
	 * example, replies "1" then "0" mean two requests, then the local reset.
	 */
	private void DeactiveSuccess() {
		try {
			boolean flag = false;
			String urlDeactiveSuccess = Utils.isStaging ? CONFIRM_URL_XCOME : CONFIRM_URL_ASUS;
			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(DeactiveSuccess) Utils.isStaging = [" + Utils.isStaging + "], urlDeactiveSuccess = [" + urlDeactiveSuccess + "]");
			for (int i = 0; i < 5; i++) {
				String[] reStrings = sendDeactiveReq(urlDeactiveSuccess);
                if(ZLogger.isDebug)ZLogger.d(LOG_TAG, "(DeactiveSuccess) " + i +". reStrings.length = [" + ((reStrings == null) ? "NULL" : reStrings.length) + "]");
				if (reStrings != null) {
					// A non-null array always has at least one element, so index 0 exists.
					String reString = reStrings[0];
					if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(DeactiveSuccess) " + i +".reString = [" + ((reString == null) ? "NULL" : reString) + "]");					
					if (reString != null && reString.equals("0")) {
						flag = true;
						deactiveOffline();
						break;
					}
				}
			}
			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(DeactiveSuccess) flag = [" + flag + "]");
		} catch (Exception e) {
			ZLogger.e(LOG_TAG, e);
		}
	}

	/**
	 * Re-sends the deactivate request up to five times and hands the first "0" to DeactiveSuccess,
	 * which makes its own five confirm tries. The worst case is 1 + 5 + 5 = 11 requests, each
	 * allowed a 60 s connect and a 300 s read timeout.
	 */
	private void DeactiveFail() throws IOException {
		boolean flag = false;
		String urlDeactiveFail = Utils.isStaging ? DEACTIVE_URL_XCOME : DEACTIVE_URL_ASUS;
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(DeactiveFail) Utils.isStaging = [" + Utils.isStaging + "], urlDeactiveFail = [" + urlDeactiveFail + "]");
		for (int i = 0; i < 5; i++) {
			String[] reStrings = sendDeactiveReq(urlDeactiveFail);
            if(ZLogger.isDebug)ZLogger.d(LOG_TAG, "(DeactiveFail) " + i +". reStrings.length = [" + ((reStrings == null) ? "NULL" : reStrings.length) + "]");
			if (reStrings != null) {
				String reString = reStrings[0];
				if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(DeactiveFail) " + i +".reString = [" + ((reString == null) ? "NULL" : reString) + "]");
				if (reString != null && reString.equals("0")) {
					flag = true;
					DeactiveSuccess();
					break;
				}
			}
		}
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(DeactiveFail) flag = [" + flag + "]");
	}

	/**
	 * Forwards to the service only when it is bound; otherwise it does nothing, and a
	 * RemoteException is only logged.
	 */
	public void offlineUpdateAPD() {
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(offlineUpdateAPD) start ...");

		try {
			if (mService != null) {
				if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(offlineUpdateAPD) mService.offlineUpdateAPD()");
				mService.offlineUpdateAPD();
			}
		} catch (RemoteException e) {
			ZLogger.e(LOG_TAG, e);
		}
	}

	/**
	 * Same pattern as offlineUpdateAPD: it does nothing while mService is null.
	 */
	public void onlineUpdateAPD() {
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onlineUpdateAPD) start ...");

		try {
			if (mService != null) {
				if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onlineUpdateAPD) mService.onlineUpdateAPD()");
				mService.onlineUpdateAPD();
			}
		} catch (RemoteException e) {
			ZLogger.e(LOG_TAG, e);
		}
	}
}
