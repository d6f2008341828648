/*
 * Gates demo-mode deactivation behind a PIN, then either resets the device locally or first asks a
 * remote server to deactivate it. onCreate binds to the demo service, and the binder fills
 * mService later. The confirm button reads the demo flag through mService and picks a path: flags
 * 0 and 1 schedule doLastThingOfLife after three seconds, while flag 2 starts deactiveRunnable on
 * a worker thread (deactiveOnline, then sendDeactiveReq, then UtilInfo, then DeactiveSuccess or
 * DeactiveFail). The worker never touches views; it posts MSG_* codes to mHandler, which shows
 * dialogs on the main thread. mdialog and mService are shared by both paths.
 */
package com.teltario.livedemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltario.livedemo.data.MyModelData1;
import com.teltario.livedemo.utils.Utils;
import com.teltario.livedemo.utils.ZLogger;
import com.teltario.livedemoservice.https.HttpsHelper;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class PincodePageActivity extends Activity {

	private static final String LOG_TAG = "LiveDemoUI3:PincodePageActivity";
	/**
	 * Message codes handled by mHandler. The worker thread posts them so that every dialog change
	 * runs on the thread that created the handler.
	 */
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAIL_CONNECT = 1;
	private static final int MSG_FAIL_TIME = 2;
	private static final int MSG_DEACTIVE_START = 3;
	private static final int MSG_DEACTIVE_END = 4;
	private static final int MSG_DEACTIVE_SUCCESS = 5;
	
	private static final String CONFIRM_URL_XCOME = "http://staging.partner.example:8080/MKTService/DemoV2/UpdateStatus?status=R";
	private static final String CONFIRM_URL_ASUS = "https://service.vendor.example/MKTService/DemoV2/UpdateStatus?status=R";
	private static final String DEACTIVE_URL_XCOME = "http://staging.partner.example:8080/MKTService/DemoV2/Deactivate";
	private static final String DEACTIVE_URL_ASUS = "https://service.vendor.example/MKTService/DemoV2/Deactivate";
		
	EditText pinCodeText;
	TextView pinCodeWarning;
	Button confirmBtn, cancelBtn;
	HttpsHelper helper;
	ProgressDialog mdialog;
	private ILiveDemoService mService;
	/**
	 * Maps the status string returned by the server to an error string resource. It is static but
	 * rebuilt in every onCreate. Codes missing from the map fall back to error_code_100.
	 */
	private static Map<String, Integer> mErrorInfoMap = null;
	private MyModelData1 modelData;
	
	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler is
	 * bound to the main looper and handleMessage may safely update views.
	 */
	Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleMessage) msg.what = [" + msg.what + "]");
			switch(msg.what) {
				case MSG_SUCCESS:
					if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleMessage) MSG_SUCCESS");
					showAlert(R.string.deactive_success, null);
					// The server has confirmed: clear the demo flag and reset, as the local deactivation does.
					mHandler.sendEmptyMessageDelayed(MSG_DEACTIVE_SUCCESS, 3000);
					break;
				case MSG_FAIL_TIME:
					if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleMessage) MSG_FAIL_TIME");
					showAlert(R.string.deactive_day_not_deadline, null);
					break;
				// arg1 carries a string resource id and obj an optional text. showAlert uses the
				// text only when arg1 is -1.
				case MSG_FAIL_CONNECT: {
					if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleMessage) MSG_FAIL_CONNECT");
					int str_id = msg.arg1;
					String strmsg = null;
					if(msg.obj != null) strmsg = msg.obj.toString();
					showAlert(str_id, strmsg);
					break;
				}
				case MSG_DEACTIVE_START:
					if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleMessage) MSG_DEACTIVE_START");
					// Kept in a field so that MSG_DEACTIVE_END and showAlert can close it later.
					mdialog = ProgressDialog.show(PincodePageActivity.this, "",
							getResources().getString(R.string.deactive_waiting), true);
					break;
				case MSG_DEACTIVE_END:
					if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleMessage) MSG_DEACTIVE_END");
					if(mdialog != null && mdialog.isShowing()) {
						mdialog.hide();
						mdialog.dismiss();
					}
					break;
				case MSG_DEACTIVE_SUCCESS:
					if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleMessage) MSG_DEACTIVE_SUCCESS");
					doLastThingOfLife();
					break;
				default:
					if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(handleMessage) default");
					break;
			}

		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Filled before any deactivation can start, because the worker thread reads it in
		// DeactiveSuccess and DeactiveFail.
		mErrorInfoMap = new HashMap<String, Integer>();
		mErrorInfoMap.put("1", R.string.error_code_1);
		mErrorInfoMap.put("2", R.string.error_code_2);
		mErrorInfoMap.put("3", R.string.error_code_3);
		mErrorInfoMap.put("4", R.string.error_code_4);
		mErrorInfoMap.put("5", R.string.error_code_5);
		mErrorInfoMap.put("6", R.string.error_code_6);
		mErrorInfoMap.put("9", R.string.error_code_9);
		mErrorInfoMap.put("100", R.string.error_code_100);
	
		int currentOrientation = getResources().getConfiguration().orientation;
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onCreate) currentOrientation = [" + currentOrientation + "]");
		modelData = MyModelData1.getInstance(PincodePageActivity.this, currentOrientation);
  		String myModel = modelData.myModel;
  		if(ZLogger.isDebug) {
  			ZLogger.d(LOG_TAG, "(onCreate) myModel = [" + myModel + "]");
  			ZLogger.d(LOG_TAG, "(onCreate) modelData.mIsPad = [" + modelData.mIsPad + "]");
  			ZLogger.d(LOG_TAG, "(onCreate) modelData.mIsPortraitPad = [" + modelData.mIsPortraitPad + "]");
  			ZLogger.d(LOG_TAG, "(onCreate) modelData.mIsPortraitScreenXLarge = [" + modelData.mIsPortraitScreenXLarge + "]");
  			ZLogger.d(LOG_TAG, "(onCreate) Utils.isAutoRotate = [" + Utils.isAutoRotate + "]");
  		}
  		
  		// With auto-rotate on, the sensor decides the orientation. Otherwise a phone without a
  		// cover is locked to portrait, and a pad or a device with a cover is locked to landscape.
  		if(Utils.isAutoRotate) {
  			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
  		} else {
  			if(!modelData.mIsPad && !Utils.hasCover()) {
  				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onCreate) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)");
  				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  			} else {
  				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onCreate) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)");
  				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  			}
		}
		
		setContentView(R.layout.pincode_page);
		
		
		// Binding is asynchronous: mService stays null until onServiceConnected runs. A confirm
		// click before then sees the default flag.
		Intent intent = new Intent(Utils.createExplicitIntent(PincodePageActivity.this, "com.teltario.livedemoservice.service.LiveDemoService"));
		boolean bind = bindService(intent, connection, Context.BIND_AUTO_CREATE);
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onCreate) bind = [" + bind + "]");
		
		pinCodeText = (EditText) findViewById(R.id.pp_pincodetext);
		pinCodeWarning = (TextView) findViewById(R.id.pp_textview);
		pinCodeWarning.setText(R.string.pincode_warning);
		
		confirmBtn = (Button) findViewById(R.id.pp_button1);
		confirmBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Case-insensitive comparison against a fixed code. Any other input only shows
				 // the wrong-PIN alert.
				 if (pinCodeText.getText().toString().equalsIgnoreCase("741603")) {
					 // Default used when the service is unbound or the remote call fails. Because
					 // the default is 1, those cases take the local reset path.
					 int demoflag = 1;
					 try {
						 if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(confirmBtn) mService=[" + (mService==null? "NULL" : "NOT NULL") + "]");
						 if(mService != null) {
							 demoflag = mService.getDemoFlag();
							 if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(confirmBtn) 1. demoflag=[" + demoflag + "]");
						 }
				 	 } catch (RemoteException e) {
				 		ZLogger.e(LOG_TAG, e);
					 }
					 if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(confirmBtn) 2. demoflag=[" + demoflag + "]");
					 // Flags 0 and 1 reset locally. Flag 2 needs the server and a network
					 // connection. Any other value makes the click do nothing.
					 switch(demoflag) {
					 case 0:
					 case 1:
						 showAlert(R.string.msg_deactivated_success, null);
						 // The three-second delay lets the user read the alert before the reset
						 // begins.
						 mHandler.sendEmptyMessageDelayed(MSG_DEACTIVE_SUCCESS, 3000);
						 break;
					 case 2:
						 if(Utils.isOnline(PincodePageActivity.this)) {
							 // Network I/O must stay off the main thread, so the online
							 // deactivation runs on a plain new thread and reports back through
							 // mHandler.
							 new Thread(PincodePageActivity.this.deactiveRunnable).start();
						 } else {
							 showAlert(R.string.wifi_invalid, null);
						 }
						 break;
					 default:
						 break;
					 }
				 } else {
					 showAlert(R.string.error_pincode, null);
				 }
			}
		});
		
		cancelBtn = (Button) findViewById(R.id.pp_button2);
		cancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startMainWebView();
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in onCreate. Clearing mService stops later code from
		// using a stale binder.
		unbindService(connection);
		mService = null;
	}
	
	@Override
	public void onBackPressed() {
		// The super call finishes this activity, and the main web view is then started in its
		// place, just as Cancel does.
		super.onBackPressed();
		startMainWebView();
	}
	
	private void startMainWebView(){
		Intent intent = new Intent();
		intent.setClass(PincodePageActivity.this, MainWebViewActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Only sets or clears mService. Every user of mService checks it for null, because the
	 * connection can arrive late or drop.
	 */
	private ServiceConnection connection = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ILiveDemoService.Stub.asInterface(service);
		}
	};
		
	/**
	 * Runs on the main thread from MSG_DEACTIVE_SUCCESS. It writes flag 0 through the service if
	 * the service is bound, then broadcasts the factory-reset intent. The START and END messages
	 * are only queued here, so the progress dialog is shown and then closed after this method
	 * returns, in that order.
	 */
	void doLastThingOfLife(){
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(doLastThingOfLife) mHandler.sendEmptyMessage(MSG_DEACTIVE_START)");
		mHandler.sendEmptyMessage(MSG_DEACTIVE_START);
		try{
			if(mService != null) {
				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(doLastThingOfLife) mService.writeDemoFlag(0)");
				mService.writeDemoFlag(0);
			}
		} catch(RemoteException e) {
			ZLogger.e(LOG_TAG, e);
		}
		
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(doLastThingOfLife) sendBroadcast(new Intent('com.teltario.intent.factory_reset'))");
		sendBroadcast(new Intent("com.teltario.intent.factory_reset"));

		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(doLastThingOfLife) mHandler.sendEmptyMessage(MSG_DEACTIVE_END)");
		mHandler.sendEmptyMessage(MSG_DEACTIVE_END);
	}
	
	/**
	 * The first response line is treated as the status code. If the request returns no lines at
	 * all, DeactiveFail retries the same deactivate URL.
	 */
	void deactiveOnline() throws IOException{

		String urlDeactiveOnline;
		if (Utils.isStaging) {
			urlDeactiveOnline = DEACTIVE_URL_XCOME;
		} else {
			urlDeactiveOnline = DEACTIVE_URL_ASUS;
		}
		
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(deactiveOnline) Utils.isStaging = [" + Utils.isStaging + "],"
				+ " urlDeactiveOnline = [" + urlDeactiveOnline + "]");
		String[] reString = sendDeactiveReq(urlDeactiveOnline);
		if(reString != null && reString.length > 0) {
			UtilInfo(reString[0]);
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(deactiveOnline) reString[0] = [" + reString[0] +"]");
		} else {
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(deactiveOnline) DeactiveFail()");
			DeactiveFail();
		}
	}
	
	private String[] sendDeactiveReq(String strUrl) throws MalformedURLException {
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(sendDeactiveReq) strUrl = [" + strUrl +"]");
		
		// The URL scheme only picks the connection class; the two branches below send the same
		// request.
		boolean isHttps = strUrl.startsWith("https://");
		HttpsURLConnection httpsURLConnection = null;
		HttpURLConnection httpURLConnection = null;
		
		String line, wifiMacAddress;
		List<String> response = new ArrayList<String>();
		// The Wi-Fi MAC address is sent in the id header, and its digest from ServerAuth in the
		// auth header.
		wifiMacAddress = Utils.getWifiMacAddress(this);
		
		try{
			URL url = new URL(strUrl);
			InputStream inputStream;
			if (isHttps) {
				httpsURLConnection = (HttpsURLConnection) url.openConnection();
				httpsURLConnection.setRequestMethod("GET");
				// Allows 60 seconds to connect and 5 minutes to read.
				httpsURLConnection.setConnectTimeout(60 * 1000);
				httpsURLConnection.setReadTimeout(5 * 60 * 1000);
				httpsURLConnection.setRequestProperty("id", wifiMacAddress);
				httpsURLConnection.setRequestProperty("auth", ServerAuth.getDigest(wifiMacAddress));
				httpsURLConnection.connect();
				int responseCode = httpsURLConnection.getResponseCode();
				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(sendDeactiveReq) HTTPS-responseCode = [" + responseCode +"]");
				if (responseCode == HttpsURLConnection.HTTP_OK) {
					inputStream = httpsURLConnection.getInputStream();
				} else {
					// The exception is caught below, so a non-200 answer ends as a null return
					// rather than reaching the caller.
					throw new IOException("Bad HTTPS response: " + responseCode);
				}
			} else {
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setConnectTimeout(60 * 1000);
				httpURLConnection.setReadTimeout(5 * 60 * 1000);
				httpURLConnection.setRequestProperty("id", wifiMacAddress);
				httpURLConnection.setRequestProperty("auth", ServerAuth.getDigest(wifiMacAddress));
				httpURLConnection.connect();
				int responseCode = httpURLConnection.getResponseCode();
				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(sendDeactiveReq) HTTP-responseCode = [" + responseCode +"]");
				if (responseCode == HttpURLConnection.HTTP_OK) {
					inputStream = httpURLConnection.getInputStream();
				} else {
					throw new IOException("Bad HTTP response: " + responseCode);
				}
			}
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		
			// Collects every line of the body, although callers only use the first.
			while(true) {
				line = bufferedReader.readLine();
				if (line == null) {
					break;
				}
				response.add(line);
			}
		
			bufferedReader.close();
		
			if (isHttps) {
				if(httpsURLConnection != null) httpsURLConnection.disconnect();
			} else {
				if(httpURLConnection != null) httpURLConnection.disconnect();
			}
		
		} catch(Exception e) {
			ZLogger.e(LOG_TAG, e);
		}
		
		// The list itself is never null. A null return means no lines were read, and callers count
		// it as a failed attempt.
		if (response != null && response.size() > 0) {
			return response.toArray(new String[] {});
		}
		return null;
	}
	
	/**
	 * Status "0" moves on to the confirm request. "3" means the deadline has not been reached.
	 * Anything else retries through DeactiveFail. A null status posts nothing, so the user sees
	 * only the progress dialog close.
	 */
	private void UtilInfo(String info) throws IOException {
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(UtilInfo) info = [" + info + "]");
		if(info != null) {
			if(info.equals("0")) {
				DeactiveSuccess();
			} else if(info.equals("3")) {
				mHandler.sendEmptyMessage(MSG_FAIL_TIME);
			} else {
				DeactiveFail();
			}
		}
	}

	/**
	 * Sends up to five confirm requests and stops at the first "0" answer, posting MSG_SUCCESS;
	 * that handler then schedules the local reset. Null results leave reString at the last
	 * non-null answer. For example, answers null, "2", null, null, null leave "2" for the error
	 * lookup.
	 */
	private void DeactiveSuccess(){
		try{
			
			boolean flag = false;
			String reString = "";
			String urlDeactiveSuccess;
			
			if(Utils.isStaging) {
				urlDeactiveSuccess = CONFIRM_URL_XCOME;
			} else {
				urlDeactiveSuccess = CONFIRM_URL_ASUS;
			}
				
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(DeactiveSuccess) Utils.isStaging = [" + Utils.isStaging + "],"
					+ " urlDeactiveSuccess = [" + urlDeactiveSuccess + "]");
			for(int i=0; i<5; i++) {
				String[] reStrings = sendDeactiveReq(urlDeactiveSuccess);
				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(DeactiveSuccess) " + i + ". reStrings.length = [" + (reStrings==null? "NULL" : reStrings.length) +"]");
				if(reStrings != null) {
					reString = reStrings[0];
					if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(DeactiveSuccess) " + i + ".reString = [" + (reString==null? "NULL" : reString) +"]");
					if(reString != null && reString.equals("0")) {
						flag = true;
						mHandler.sendEmptyMessage(MSG_SUCCESS);
						break;
					}
				}
			}
			
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(DeactiveSuccess) flag = [" + flag +"]");
			if(!flag) {
				Message msg = new Message();
				msg.what = MSG_FAIL_CONNECT;
				
				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(DeactiveSuccess) reString = [" + (reString==null? "NULL" : reString) +"]");
				// reString is still empty only if every attempt returned nothing. For example,
				// five null results give error_code_100.
				if (reString == null || reString.isEmpty()) {
					msg.arg1 = R.string.error_code_100;
					mHandler.sendMessage(msg);
					return;
				}
				// Example: a last answer of "4" shows error_code_4, while "7", which is not in the
				// map, falls back to error_code_100.
				Integer errorId = mErrorInfoMap.get(reString);
				msg.arg1 = errorId != null ? errorId : R.string.error_code_100;
				mHandler.sendMessage(msg);
			}
			
		} catch(Exception e) {
			// Reports the exception text through obj. arg1 keeps its default value here.
			ZLogger.e(LOG_TAG, e);
			Message msg = new Message();
			msg.what = MSG_FAIL_CONNECT;
			msg.obj = e.getMessage();
			mHandler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Repeats the deactivate request up to five times and hands over to DeactiveSuccess on the
	 * first "0". Unlike UtilInfo, a "3" here is treated as an ordinary error code and is looked up
	 * in mErrorInfoMap.
	 */
	private void DeactiveFail() throws IOException{

		boolean flag = false;
		String reString = "";
		String urlDeactiveFail;
		
		if(Utils.isStaging) {
			urlDeactiveFail = DEACTIVE_URL_XCOME;
		} else {
			urlDeactiveFail = DEACTIVE_URL_ASUS;
		}
		
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(DeactiveFail) Utils.isStaging = [" + Utils.isStaging + "],"
				+ " urlDeactiveFail = [" + urlDeactiveFail + "]");
		for(int i=0; i<5; i++) {
			String[] reStrings = sendDeactiveReq(urlDeactiveFail);
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(DeactiveFail) " + i + ". reStrings.length = [" + (reStrings==null? "NULL" : reStrings.length) +"]");
			if(reStrings != null) {
				reString = reStrings[0];
				if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(DeactiveFail) " + i + ".reString = [" + (reString==null? "NULL" : reString) +"]");
				if(reString != null && reString.equals("0")) {
					flag = true;
					DeactiveSuccess();
					break;
				}
			}
		}
		
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(DeactiveFail) flag = [" + flag +"]");
		if(!flag) {
			Message msg = new Message();
			msg.what = MSG_FAIL_CONNECT;
			
			if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(DeactiveFail) reString = [" + (reString==null? "NULL" : reString) +"]");
			if (reString == null || reString.isEmpty()) {
				msg.arg1 = R.string.error_code_100;
				mHandler.sendMessage(msg);
				return;
			}
			Integer errorId = mErrorInfoMap.get(reString);
			msg.arg1 = errorId != null ? errorId : R.string.error_code_100;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Brackets the whole online exchange with START and END messages. Because these are queued,
	 * END is handled after any alert the exchange posted. Only exceptions that escape
	 * deactiveOnline reach the catch; most network failures are swallowed inside sendDeactiveReq.
	 */
	Runnable deactiveRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			try{
				mHandler.sendEmptyMessage(MSG_DEACTIVE_START);
				deactiveOnline();
				mHandler.sendEmptyMessage(MSG_DEACTIVE_END);
			} catch(IOException e) {
				ZLogger.e(LOG_TAG, e);
				Message msg = new Message();
				msg.what = MSG_FAIL_CONNECT;
				msg.obj = e.getMessage();
				mHandler.sendMessage(msg);
			}
			
		}
	};
	
	/**
	 * Closes any progress dialog first so the alert is not hidden behind it. An id of -1 means the
	 * text in msg is shown instead of a resource.
	 */
	void showAlert(int id, String msg) {
		if(mdialog != null && mdialog.isShowing()) {
			mdialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(PincodePageActivity.this);
		if (id != -1) {
			builder.setMessage(id);
		}
		else if(msg != null && !msg.isEmpty()) {
			builder.setMessage(msg);
		}
		builder.setTitle(R.string.alert);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}
}
