/*
 * Hosts a full-screen WebView that shows a local intro HTML page described by MyModelData1, once
 * the required runtime permissions are granted and config.xml and SKUs.xml exist under the model's
 * path. onCreate either asks for missing permissions, after which onRequestPermissionsResult
 * recreates the activity, or calls init. init prepares the model data, locks the orientation and
 * builds the WebView and the floating menu. onStart and onConfigurationChanged refresh the model
 * through reInitModelData and then call displayUI, which loads the page or reports it missing. The
 * floating menu opens the settings and promotion screens, and holding the back key starts a
 * one-shot timer that opens a pincode page, while releasing the key cancels the timer and finishes
 * the activity.
 */
package com.teltario.livedemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;

import com.teltario.livedemo.data.MyModelData1;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.teltario.livedemo.utils.Const;
import com.teltario.livedemo.utils.JavaScriptHandler;
import com.teltario.livedemo.utils.Utils;
import com.teltario.livedemo.utils.ZLogger;

import java.io.File;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class MainWebViewActivity extends Activity{
	private static final String LOG_TAG = "LiveDemoUI3:MainWebViewActivity";
	private Context appContext;
	private WebView webView;
    /**
     * Created lazily by reInitModelData. It stays null while the first launch waits for
     * permissions, which is why onStart and displayUI check it for null.
     */
    MyModelData1 modelData = null;

    /**
     * Set by startTimer and cancelled by stopTimer. Each back press replaces it with a new Timer.
     */
    private Timer timer = null;

    private FloatingActionMenu fabMenuMain;
    private FloatingActionButton fabSettings;
    private FloatingActionButton fabRegister;
    private FloatingActionButton fabOffline;

    /**
     *
     * Activity LifeCycle
     *
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		 // DEBUG: ++
		appContext = getApplicationContext();
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onCreate) VERSION.SDK_INT = [" + android.os.Build.VERSION.SDK_INT + "], VERSION_CODES.M = [" + VERSION_CODES.M + "]");
		 // DEBUG: --

		if (android.os.Build.VERSION.SDK_INT >= VERSION_CODES.M) {
			// The value and the mask hold the same three flags, so only these bits change: dismiss
			// the keyguard, wake the screen and keep it on.
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// These are the permissions still denied. An empty array means all are held and init
			// can run now; otherwise init waits until onRequestPermissionsResult recreates the
			// activity.
			String[] listNoPermission = checkHasPermission();

			if (listNoPermission.length > 0) {
				requestPermissions(listNoPermission, Const.PERMISSIONS_REQUEST_CODE);
			} else {
				init();
			}

		} else {
			// Below API level 23 permissions are granted at install time, so no check is made and
			// only the keyguard flag is set.
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			init();
		}
    }

	/**
	 * Returns the entries of Const.PERMISSIONS_LIST that the package manager reports as denied for
	 * this package. The HashSet drops duplicates, so a permission listed twice appears once, and
	 * the result does not keep the list's order. It returns an empty array, not null, when
	 * everything is granted.
	 */
	private String[] checkHasPermission() {
		HashSet<String> setNoPermission = new HashSet<String>();

		PackageManager pm = appContext.getPackageManager();
		int currResult = -1;
		for (String permi : Const.PERMISSIONS_LIST) {
			currResult = pm.checkPermission(permi, appContext.getPackageName());
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(checkHasPermission) [" + permi + "] = [" + currResult + "]");

			if (PackageManager.PERMISSION_DENIED == currResult) {
				setNoPermission.add(permi);
			}
		}
		// The array is sized from the set first, so when nothing is missing a zero-length array is
		// returned without calling toArray.
		String[] listNoPermission = new String[setNoPermission.size()];
		if (setNoPermission.size() > 0) {
			setNoPermission.toArray(listNoPermission);
		}

		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(checkHasPermission) listNoPermission.length = [" + listNoPermission.length + "]");

		return listNoPermission;
	}

	/**
	 * Runs only once the required permissions are held. reInitModelData must come before
	 * isAllXmlExists, because isXmlExists reads modelData.pathHead and would throw on a null
	 * model.
	 */
	private void init() {
		Utils.getServiceIntentExtra(appContext, getIntent());

		// DEBUG: ++
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(init) SystemUtils.initSysProp()");
		// DEBUG: --
		Utils.initSysProp(appContext);

		//call to launcher that demo app started
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onCreate) call Utils.sendDemoAppStartToLauncher(mContext)");
		Utils.sendDemoAppStartToLauncher(appContext);


		// Makes the hardware volume keys change media volume while this activity is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		int currentOrientation = getResources().getConfiguration().orientation;
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onCreate) currentOrientation = [" + currentOrientation + "]");
		reInitModelData(currentOrientation);

		// DEBUG: ++
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(onCreate) modelData.mIsPad = [" + modelData.mIsPad + "]");
			ZLogger.d(LOG_TAG, "(onCreate) modelData.mIsPortraitPad = [" + modelData.mIsPortraitPad + "]");
			ZLogger.d(LOG_TAG, "(onCreate) modelData.mIsPortraitScreenXLarge = [" + modelData.mIsPortraitScreenXLarge + "]");
			ZLogger.d(LOG_TAG, "(onCreate) Utils.isAutoRotate = [" + Utils.isAutoRotate + "]");
		}
		// DEBUG: --
		if (Utils.isAutoRotate) {
			// With auto-rotate the sensor decides. Otherwise pads and devices with a cover are
			// locked to landscape and all others to portrait, the same choice onStart makes again.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else if (modelData.mIsPad || Utils.hasCover()) {
			// DEBUG: ++
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(onCreate) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)");
			// DEBUG: --
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			// DEBUG: ++
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(onCreate) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)");
			// DEBUG: --
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Without both XML files the activity finishes before any layout is set, so webView and
		// the menu fields stay null.
		if (isAllXmlExists()) {
			setContentView(R.layout.activity_main_web_view);

			//set maximum brightness
			Utils.setBrightnessToHighest(this);

			webView = (WebView) findViewById(R.id.webview_page);
			// Clears cached content, disk files included, so the intro page is read fresh from
			// storage.
			webView.clearCache(true);
		    webView.getSettings().setJavaScriptEnabled(true);
			// Wide viewport plus overview mode lets the page's viewport settings set the layout
			// width, then zooms out so the page fits the screen width.
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);

		    webView.setWebChromeClient(new android.webkit.WebChromeClient());
		    // Page scripts reach a JavaScriptHandler bound to this activity under the name
		    // MainJSHandler.
		    webView.addJavascriptInterface(new JavaScriptHandler(this), "MainJSHandler");

		    // Starts at 100 percent scale, meaning no zoom.
		    webView.setInitialScale(100);

		    initMenuButtonUI();
		} else {
			if (ZLogger.isDebug) ZLogger.e(LOG_TAG, "(onCreate) XML not exist !!!");
			finish();
		}

	}

	/**
	 * Shared by all three menu buttons. It first closes the menu with animation, then picks the
	 * target screen by the clicked view's id.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (fabMenuMain != null) {
				fabMenuMain.close(true);
			}

			switch (v.getId()) {
				case R.id.fab_menu_settings: {
					if (ZLogger.isDebug)
						ZLogger.d(LOG_TAG, "(FAB_onClick) press - [menu_settings]");

					Intent intent = new Intent();
					intent.setClassName(getPackageName(), PassWord.class.getName());
					MainWebViewActivity.this.startActivity(intent);

				} break;

				case R.id.fab_menu_register:{
					if (ZLogger.isDebug)
						ZLogger.d(LOG_TAG, "(FAB_onClick) press - [menu_register]");

					Intent intent = new Intent();
					intent.setClassName(getPackageName(), Promote.class.getName());
					// The register and offline buttons open the same Promote screen and differ
					// only in this "online" extra, true here and false below.
					intent.putExtra("online", true);
					MainWebViewActivity.this.startActivity(intent);

				} break;

				case R.id.fab_menu_offline:{
					if (ZLogger.isDebug)
						ZLogger.d(LOG_TAG, "(FAB_onClick) press - [menu_pre_offline]");

					Intent intent = new Intent();
					intent.setClassName(getPackageName(), Promote.class.getName());
					intent.putExtra("online", false);
					MainWebViewActivity.this.startActivity(intent);

				} break;
			}
		}
	};

	/**
	 * Wires the three buttons to clickListener. It must run after setContentView so that
	 * findViewById finds the views. A touch outside closes the menu, and the menu starts closed.
	 */
	private void initMenuButtonUI() {

		fabMenuMain = (FloatingActionMenu) findViewById(R.id.fab_menu_main);
		fabSettings = (FloatingActionButton) findViewById(R.id.fab_menu_settings);
		fabRegister = (FloatingActionButton) findViewById(R.id.fab_menu_register);
		fabOffline = (FloatingActionButton) findViewById(R.id.fab_menu_offline);

		fabSettings.setOnClickListener(clickListener);
		fabRegister.setOnClickListener(clickListener);
		fabOffline.setOnClickListener(clickListener);

		fabMenuMain.setClosedOnTouchOutside(true);
		fabMenuMain.close(true);
	}

   /**
    * Handles only results for Const.PERMISSIONS_REQUEST_CODE. One denied entry is enough to finish
    * the activity. If all are granted, the model is refreshed, the main thread sleeps 500 ms, and
    * recreate runs onCreate again, which now finds nothing missing and calls init. An empty
    * permissions array leaves isAllGranted true and also leads to recreate.
    */
   @Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {

		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(onRequestPermissionsResult) [===========================================================]");
			ZLogger.d(LOG_TAG, "(onRequestPermissionsResult) requestCode = [" + requestCode + "]");
			ZLogger.d(LOG_TAG, "(onRequestPermissionsResult) PackageManager.PERMISSION_GRANTED ==>> [" + PackageManager.PERMISSION_GRANTED + "]");
			ZLogger.d(LOG_TAG, "(onRequestPermissionsResult) PackageManager.PERMISSION_DENIED ==>> [" + PackageManager.PERMISSION_DENIED + "]");
		}

		if (Const.PERMISSIONS_REQUEST_CODE == requestCode) {

			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			boolean isAllGranted = true;
			for (int i = 0; i < permissions.length; i++) {
				if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onRequestPermissionsResult) [" + permissions[i] + "] = [" + grantResults[i] + "]");
				if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
					isAllGranted = false;
				}
			}

			if (ZLogger.isDebug) ZLogger.v(LOG_TAG, "(onRequestPermissionsResult) [-----------------------------------]");
			if (ZLogger.isDebug) ZLogger.v(LOG_TAG, "(onRequestPermissionsResult) isAllGranted = [" + isAllGranted + "]");

			if (isAllGranted) {

				int currentOrientation = getResources().getConfiguration().orientation;
				if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onRequestPermissionsResult) currentOrientation = [" + currentOrientation + "]");
				reInitModelData(currentOrientation);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}

				// Recreation builds a new instance, so onCreate rebuilds modelData and the views
				// from scratch.
				this.recreate();
			} else {

				finish();
			}
		}

		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(onRequestPermissionsResult) [===========================================================]");
		}
	}

	/**
	 * Only logs the value it receives and changes no state.
	 */
	public void javascriptCallFinished (int val){
       if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(javascriptCallFinished) MainActivity.javascriptCallFinished is called : [" + val + "]");
    }

    /**
     * Runs after onCreate and each time the activity becomes visible again. It reapplies the
     * orientation lock, reloads the page through displayUI and closes the menu. Any exception is
     * logged rather than allowed to end the activity.
     */
    @Override
    protected void onStart() {
    	super.onStart();

    	try {
    		if (fabMenuMain != null) {
    			fabMenuMain.close(true);
			}

    		if (ZLogger.isDebug) {
    			ZLogger.v(LOG_TAG, "(onStart) webView = [" + ((null == webView) ? "NULL" : "NOT NULL") + "]");

    			if (null == modelData) {
    				ZLogger.v(LOG_TAG, "(onStart) modelData = [NULL]");
    			} else {
    				ZLogger.v(LOG_TAG, "(onStart) modelData.mIntroHtml = [" + ((null == modelData.mIntroHtml) ? "NULL" : modelData.mIntroHtml) + "]");
    				ZLogger.v(LOG_TAG, "(onStart) modelData.mSpecHtml = [" + ((null == modelData.mSpecHtml) ? "NULL" : modelData.mSpecHtml) + "]");
    			}

    			ZLogger.d(LOG_TAG, "(onStart) Utils.isAutoRotate = [" + Utils.isAutoRotate + "]");
    		}

	        // modelData is still null here while the first launch waits for permissions, hence the
	        // null check in the pad branch.
	        int currentOrientation = getResources().getConfiguration().orientation;
	        if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onStart) currentOrientation = [" + currentOrientation + "]");
			if (Utils.isAutoRotate) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else if (null != modelData && modelData.mIsPad) {
				// DEBUG: ++
				if (ZLogger.isDebug)
					ZLogger.d(LOG_TAG, "(onStart) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)");
				// DEBUG: --
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (Utils.hasCover()) {
				// DEBUG: ++
				if (ZLogger.isDebug)
					ZLogger.d(LOG_TAG, "(onStart) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)");
				// DEBUG: --
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				// DEBUG: ++
				if (ZLogger.isDebug)
					ZLogger.d(LOG_TAG, "(onStart) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)");
				// DEBUG: --
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

	        // displayUI returns early while permissions are missing, so nothing loads during the
	        // permission prompt.
	        displayUI();

			if (fabMenuMain != null) {
				fabMenuMain.close(true);
			}
    	} catch (Exception ex) {
    		ZLogger.e(LOG_TAG, ex);
    	}
    }

	/**
	 * Called for configuration changes that the activity handles itself instead of being
	 * recreated. The model is refreshed for the new orientation and the page is reloaded.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        if (ZLogger.isDebug) ZLogger.v(LOG_TAG, "(onConfigurationChanged) newConfig = [" + newConfig.locale.toString() + "]"); // DEBUG:

		super.onConfigurationChanged(newConfig);
		int currentOrientation = getResources().getConfiguration().orientation;
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(onConfigurationChanged) currentOrientation = [" + currentOrientation + "]");
			ZLogger.d(LOG_TAG, "(onConfigurationChanged) newConfig.orientation = [" + newConfig.orientation + "]");

			if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
				if (ZLogger.isDebug) ZLogger.v(LOG_TAG, "(onConfigurationChanged) [" + newConfig.orientation + "] = [Configuration.ORIENTATION_LANDSCAPE]");
			} else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
				if (ZLogger.isDebug) ZLogger.v(LOG_TAG, "(onConfigurationChanged) [" + newConfig.orientation + "] = [Configuration.ORIENTATION_PORTRAIT]");
			}
		}

		// The new orientation reaches the model only when auto-rotate is on; otherwise
		// reInitModelData passes ORIENTATION_UNDEFINED.
		reInitModelData(newConfig.orientation);

		displayUI();
	}

	private void reInitModelData(int screenOrientation) {
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(reInitModelData) Utils.isAutoRotate = [" + Utils.isAutoRotate + "]");
			ZLogger.d(LOG_TAG, "(reInitModelData) screenOrientation = [" + screenOrientation + "]");
			ZLogger.d(LOG_TAG, "(reInitModelData) modelData = [" + ((null == modelData) ? "NULL" : "NOT NULL") + "]");
		}

		// Initial MyModelData
		if (null == modelData) {
			modelData = MyModelData1.getInstance(getApplicationContext(), screenOrientation);
			Utils.isAutoRotate = modelData.isAutoRotate;
		}

		// Reset MyModelData if needed.
		boolean bResetModelData = modelData.isNeedReinit();
		if (!TextUtils.equals(modelData.mCurrentDeviceLanguage, Utils.getLocaleStr())) {
			bResetModelData = true;
		}
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(reInitModelData) modelData.mCurrentDeviceLanguage = [" + modelData.mCurrentDeviceLanguage + "]");
			ZLogger.d(LOG_TAG, "(reInitModelData) Utils.getLocaleStr() = [" + Utils.getLocaleStr() + "]");
			ZLogger.d(LOG_TAG, "(reInitModelData) mCurrentDeviceLanguage-reinit = [" + bResetModelData + "]");
		}

		if ((TextUtils.isEmpty(modelData.mIntroHtml))
				|| (modelData.mIntroHtml.equalsIgnoreCase("file://"))) {
			bResetModelData = true;
		}
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(reInitModelData) modelData.mIntroHtml = [" + modelData.mIntroHtml + "]");
			ZLogger.d(LOG_TAG, "(reInitModelData) mIntroHtml-reinit = [" + bResetModelData + "]");
		}

		if (bResetModelData) {
			// This branch reads Utils.isAutoRotate as it was before the rebuild. Without
			// auto-rotate the real orientation is withheld and ORIENTATION_UNDEFINED is passed
			// instead.
			if (Utils.isAutoRotate) {
				modelData.init(screenOrientation);
			} else {
				modelData.init(Configuration.ORIENTATION_UNDEFINED);
			}
			// init can change isAutoRotate, so the shared flag is synced again afterwards.
			Utils.isAutoRotate = modelData.isAutoRotate;
		}
	}

	private void displayUI() {
		if (android.os.Build.VERSION.SDK_INT >= VERSION_CODES.M) {
			String[] listNoPermission = checkHasPermission();
			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(displayUI) listNoPermission.length = [" + listNoPermission.length + "]");

			if (listNoPermission.length > 0) {

				if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(displayUI) waiting for user give LiveDemo permission.");
				return;
			}
		}

		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(displayUI) modelData = [" + ((null == modelData) ? "NULL" : "NOT NULL") + "]");
			if (modelData != null) {
				ZLogger.d(LOG_TAG, "(displayUI) modelData.mIntroHtml = [" + ((null == modelData.mIntroHtml) ? "NULL" : modelData.mIntroHtml) + "]");
				ZLogger.d(LOG_TAG, "(displayUI) modelData.mSpecHtml = [" + ((null == modelData.mSpecHtml) ? "NULL" : modelData.mSpecHtml) + "]");
			}
		}

		if(modelData == null || modelData.mIntroHtml == null || modelData.mIntroHtml.equals("file://")){
			Utils.displayHtmlNotExist(MainWebViewActivity.this);
		} else {
			// webView is null when the XML check in init failed, and then nothing is loaded.
			if(null != webView) {
				File mainHtml = new File(modelData.mIntroHtml.substring("file://".length()));
				if(!mainHtml.exists()) {
					if (ZLogger.isDebug)
						ZLogger.d(LOG_TAG, "(displayUI) modelData.mIntroHtml [" + modelData.mIntroHtml + "] is not exist."); // DEBUG:
					Utils.displayHtmlNotExist(MainWebViewActivity.this);
				} else {
					if (ZLogger.isDebug)
						ZLogger.d(LOG_TAG, "(displayUI) modelData.mIntroHtml [" + modelData.mIntroHtml + "] is exist."); // DEBUG:
					webView.loadUrl(modelData.mIntroHtml);
				}
			}
		}
	}

	/**
	 * True only when both config.xml and SKUs.xml exist. The && stops at the first missing file.
	 */
	public boolean isAllXmlExists() {
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(isAllXmlExists) check xml [config.xml], [SKUs.xml] is exists ?");

		if (isXmlExists("config.xml") && isXmlExists("SKUs.xml")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isXmlExists(String name) {
		File xmlFile;
		// This is plain string concatenation, so pathHead must already end with a separator: "/x/"
		// + "config.xml" gives "/x/config.xml". modelData must already be set.
		xmlFile = new File(modelData.pathHead + name);
		if(ZLogger.isDebug) ZLogger.d(LOG_TAG,"(isXmlExists) XML-[" + xmlFile.getAbsolutePath() + "]:[" + ((xmlFile.exists()) ? "" : "not ") + "exist]"); // DEBUG:
		return xmlFile.exists();
	}

	/**
	 * The first back-key press, with repeat count 0, starts the pincode timer instead of going
	 * back. Auto-repeat events from holding the key have a higher count and go to the default
	 * handling. Returning false without calling super leaves the back action to onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (ZLogger.isDebug) {
			ZLogger.i(LOG_TAG, "(onKeyDown) keyCode = [" + keyCode + "]"); // DEBUG:
			ZLogger.i(LOG_TAG, "(onKeyDown) KeyEvent.getAction() = [" + event.getAction() + "]");
			ZLogger.i(LOG_TAG, "(onKeyDown) KeyEvent.getKeyCode() = [" + event.getKeyCode() + "]");
		}

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			if (ZLogger.isDebug)
				ZLogger.i(LOG_TAG, "(onKeyDown) back key pressed");

			startTimer();

			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Releasing back with repeat count 0 cancels the pending pincode timer and finishes the
	 * activity, so a short press simply closes it.
	 */
	@Override
	public boolean onKeyUp (int keyCode, KeyEvent event) {

		if (ZLogger.isDebug) {
			ZLogger.i(LOG_TAG, "(onKeyUp) keyCode = [" + keyCode + "]");
			ZLogger.i(LOG_TAG, "(onKeyUp) KeyEvent.getAction() = [" + event.getAction() + "]");
			ZLogger.i(LOG_TAG, "(onKeyUp) KeyEvent.getKeyCode() = [" + event.getKeyCode() + "]");
		}

		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(ZLogger.isDebug) {
				ZLogger.i(LOG_TAG, "(onKeyUp) back key released");
				ZLogger.d(LOG_TAG, "(onKeyUp) - finish();");
			}

			stopTimer();

			finish();

			return false;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Cancels only the timer currently stored. A task that has already run is not affected, and
	 * the field is not cleared.
	 */
	private void stopTimer(){
		if(timer != null){
			timer.cancel();
		}

	}

	/**
	 * The Handler is created on the calling thread, the main thread for key events. So the
	 * activity launch runs there, even though the TimerTask fires on the Timer's own background
	 * thread.
	 */
	private void startTimer(){
		Handler handler =  new Handler() {
			@Override
			public void handleMessage(Message msg) {
				  super.handleMessage(msg);
				  if(msg.what > 0){
					  if(ZLogger.isDebug) ZLogger.d(LOG_TAG, "(startTimer) time out - start PincodePageActivity");
					  Intent intent = new Intent();
					   intent.setClass(MainWebViewActivity.this, PincodePageActivity.class);
					   startActivity(intent);
				  }
			}
		};

		// Each call makes a new Timer and overwrites the field, so stopTimer can cancel only the
		// most recent one.
		timer = new Timer();
		TimerTask task = new TimerTask(){
			// The task is scheduled once, without a period, so it sends what = 10 and the
			// handler's what > 0 test passes on that single run.
			int i=10;

			public void run() {
				Message message = new Message();
				message.what = i--;
				handler.sendMessage(message);
			}
		};
		// Opens the pincode page if the back key is still held after 10 seconds
		timer.schedule(task, 10000);
	}

}
