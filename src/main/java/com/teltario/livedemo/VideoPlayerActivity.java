/*
 * Shows a named video or a screensaver full-screen through VideoSurfaceView, and otherwise hands
 * control to MainWebViewActivity. onCreate sets keyguard and screen-on window flags, asks for any
 * missing runtime permissions on API 23 and above, and otherwise calls init(). Once every
 * permission is granted, the activity recreates itself so the new instance reaches init(). init()
 * loads MyModelData1 through reInitModelData, treats a missing or empty "video_name" extra as
 * screensaver mode, checks the stored temperature, requests an orientation and binds the view. The
 * isInit flag tells onDestroy whether the stop receiver and the temperature thread were started,
 * and mStopThread is the flag that thread polls.
 */
package com.teltario.livedemo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.teltario.livedemo.data.MyModelData1;
import com.teltario.livedemo.service.BatteryService;
import com.teltario.livedemo.utils.Const;
import com.teltario.livedemo.utils.Utils;
import com.teltario.livedemo.utils.ZLogger;

import java.util.HashSet;

/**
 * Full-screen player activity whose setup runs only after its permissions are in place; both the
 * back key and a blocked start leave through startMainWebView, which also finishes this activity.
 */
public class VideoPlayerActivity extends Activity {
	private static final String LOG_TAG = "LiveDemoUI3:VideoPlayerActivity";
	/**
	 * Created on the first reInitModelData call and reused afterwards; init() reads it right after
	 * that call, so that call must come first.
	 */
	public MyModelData1 modelData = null;

	private Context appContext;

	private VideoSurfaceView videoSurfaceView;

	/**
	 * Last value read from the "temp" key of the "XML_DATE" preferences, defaulting to 0; written
	 * by init() and by the monitor thread.
	 */
	int mTemperature = 0;
	/**
	 * Stays true unless screensaver mode finds a stored temperature that is too high; when false,
	 * init() goes straight to the web view.
	 */
	boolean mCanPlay = true;
	boolean mIsScreenSaver = false;
	/**
	 * Volatile because onDestroy writes it on the main thread while monitorTemperatureRunnable
	 * reads it in its loop on another thread.
	 */
	volatile boolean mStopThread = false;
	String fileName;
	/**
	 * The only action mStopReceiver is registered for and acts on.
	 */
	public static final String ACTION_STOP_SCREENSAVER = "com.teltario.intent.action.STOP_SCREENSAVER";
	
	/**
	 * Becomes true only at the end of init()'s playing branch, where the receiver is registered,
	 * so onDestroy unregisters only what was registered.
	 */
	private boolean isInit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(onCreate) VERSION.SDK_INT = [" + VERSION.SDK_INT + "], VERSION_CODES.M = [" + VERSION_CODES.M + "]");
		
		// From API 23 permissions are granted at run time; the answer comes back in
		// onRequestPermissionsResult, which recreates the activity instead of calling init()
		// directly.
		if (VERSION.SDK_INT >= VERSION_CODES.M) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			String[] listNoPermission = checkHasPermission();
			if (listNoPermission.length > 0) {
				requestPermissions(listNoPermission, Const.PERMISSIONS_REQUEST_CODE);
			} else {
				init();
			}
		} else {
			// Below API 23 permissions are granted at install, so init() runs at once with only
			// the keyguard flag set.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			init();
		}
	}

	/**
	 * Returns each permission in Const.PERMISSIONS_LIST that the package lacks, or an empty array
	 * (never null) when all are held, which onCreate tests by length; the HashSet keeps a
	 * permission listed twice from being requested twice.
	 */
	private String[] checkHasPermission() {
		HashSet<String> setNoPermission = new HashSet<String>();
		String[] listNoPermission;
		int status = 0;
		PackageManager pm = appContext.getPackageManager();

		for (String permission : Const.PERMISSIONS_LIST) {
			status = pm.checkPermission(permission, appContext.getPackageName());
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(checkHasPermission) [" + permission + "] = [" + status + "]");
			if (PackageManager.PERMISSION_DENIED == status) {
				setNoPermission.add(permission);
			}
		}

		// The array is sized exactly, so toArray fills this same array rather than allocating a
		// new one.
		listNoPermission = new String[setNoPermission.size()];
		if (setNoPermission.size() > 0) {
			setNoPermission.toArray(listNoPermission);
		}

		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(checkHasPermission) listNoPermission.length = [" + listNoPermission.length + "]");

		return listNoPermission;
	}

	private void init() {
		// Stays false on the web-view branch, so onDestroy then skips unregistering and releasing.
		isInit = false;
		// Reads lock-screen sounds (1 if the setting is absent), records whether they were on, and
		// turns them off; startMainWebView writes 1 back only when this flag is true.
		Utils.isLockScreenSoundsEnabled = (Settings.System.getInt(this.getContentResolver(),
				"lockscreen_sounds_enabled", 1) != 0);
		if (Utils.isLockScreenSoundsEnabled) {
			Settings.System.putInt(this.getContentResolver(), "lockscreen_sounds_enabled", 0);
		}
		Utils.getServiceIntentExtra(appContext, getIntent());

		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(init) SystemUtils.initSysProp()");
		Utils.initSysProp(appContext);

		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(init) call Utils.sendDemoAppStartToLauncher(mContext)");
		Utils.sendDemoAppStartToLauncher(appContext);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		int currentOrientation = getResources().getConfiguration().orientation;
		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(init) currentOrientation = [" + currentOrientation + "]");

		// Must run before any modelData access below, since it creates modelData when null.
		reInitModelData(currentOrientation);

		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(init) modelData.myModel = [" + modelData.myModel + "]");

		modelData.checkShape();

		// A null or empty name selects screensaver mode in the next block; any other name is
		// played directly.
		fileName = getIntent().getStringExtra("video_name");
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(init) (intent-video_name) fileName = [" + fileName + "]");
		
		// BatteryService is started whenever the model has a temperature sensor, in both modes.
		if (modelData.mHasTemp) {
			Intent tempServiceIntent = new Intent();
			tempServiceIntent.setClass(this, BatteryService.class);
			startService(tempServiceIntent);
		}
		
		if (null == fileName || fileName.isEmpty()) {
			mIsScreenSaver = true;
			
			if (modelData.mHasTemp) {
				SharedPreferences preferences = getSharedPreferences("XML_DATE", Context.MODE_PRIVATE);
				mTemperature = preferences.getInt("temp", 0);
				
				// Only screensaver mode is gated: 35 plays, 37 blocks, and 36 blocks unless
				// BatteryService.mOngoing36 is true. A named video plays at any temperature.
				if (mTemperature > 35) {
					mCanPlay = false;
				}
				
				if (mTemperature == 36) {
					if (BatteryService.mOngoing36) {
						mCanPlay = true;
					}
				}
			}
		}

		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(init) modelData.mIsPad = [" + modelData.mIsPad + "], mCanPlay = [" + mCanPlay + "]");
		// When false, the else branch opens the web view and finishes, leaving isInit false.
		if (mCanPlay) {

			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(init) Utils.setAudioRingerMode(" + Utils.isMuteAudioMode + ")");
			Utils.setAudioRingerMode((MyApplication) getApplication(), Utils.isMuteAudioMode);

			// The thread stops only when onDestroy sets mStopThread, which happens only if isInit
			// becomes true further down this branch.
			if (mIsScreenSaver && modelData.mHasTemp) {
				Thread myThread = new Thread(monitorTemperatureRunnable);
				myThread.start();
			}

			String myModel = modelData.myModel;

			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(init) myModel = [" + myModel + "]");
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(init) modelData.mIsPad = [" + modelData.mIsPad + "]");
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(init) modelData.mIsPortraitPad = [" + modelData.mIsPortraitPad + "]");
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(init) modelData.mIsPortraitScreenXLarge = [" + modelData.mIsPortraitScreenXLarge + "]");
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(init) Utils.isAutoRotate = [" + Utils.isAutoRotate + "]");

			// Every branch of the if below requests an orientation after this call, and the later
			// request is the one left in effect.
			adjustOrientationByVideo(fileName);

			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(init) modelData.screenSaverName = [" + modelData.screenSaverName + "]");
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(init) modelData.realPlayScreenSaverName = [" + modelData.realPlayScreenSaverName + "]");
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(init) Utils.isAutoRotate = [" + Utils.isAutoRotate + "]");

			// With auto-rotate, a screensaver name containing "pad" gets landscape and any other
			// gets portrait. Without it, pads and devices with a cover get landscape, everything
			// else portrait.
			if (Utils.isAutoRotate) {
				if (modelData.realPlayScreenSaverName.contains("pad")) {
					if (ZLogger.isDebug)
						ZLogger.d(LOG_TAG, "(init) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)");
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					if (ZLogger.isDebug)
						ZLogger.d(LOG_TAG, "(init) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)");
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else if (modelData.mIsPad || Utils.hasCover()) {
				if (ZLogger.isDebug)
					ZLogger.d(LOG_TAG, "(init) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)");
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				if (ZLogger.isDebug)
					ZLogger.d(LOG_TAG, "(init) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)");
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			// Android requires requestWindowFeature before setContentView and throws otherwise.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(init) setContentView(R.layout.video_player)");
			setContentView(R.layout.video_player);

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// The navigation bar is hidden here; the listener fires when the system brings it
			// back.
			final View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// Navigation bar came back: wake the player with a synthetic touch
					if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
						MotionEvent me = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
						videoSurfaceView.dispatchTouchEvent(me);
					}
				}
			});

			Utils.setBrightnessToHighest(this);

			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(init) fileName = [" + fileName + "]");
			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(init) R.id.video_surface_view = [" + R.id.video_surface_view + "]");

			// Valid only after setContentView; the cast requires the layout's video_surface_view
			// to be a VideoSurfaceView.
			videoSurfaceView = (VideoSurfaceView) findViewById(R.id.video_surface_view);
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(init) videoSurfaceView = [" + (null == videoSurfaceView ? "NULL" : "NOT NULL") + "]");
			videoSurfaceView.setVideoName(fileName);

			// The receiver is registered only on this path, which is why onDestroy checks isInit
			// first.
			IntentFilter filter = new IntentFilter(ACTION_STOP_SCREENSAVER);
			registerReceiver(mStopReceiver, filter);

			isInit = true;

		} else {
			startMainWebView();
		}
	}
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(onRequestPermissionsResult) [===========================================================]");
		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(onRequestPermissionsResult) requestCode = [" + requestCode + "]");
		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(onRequestPermissionsResult) PackageManager.PERMISSION_GRANTED ==>> [" + PackageManager.PERMISSION_GRANTED + "]");
		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(onRequestPermissionsResult) PackageManager.PERMISSION_DENIED ==>> [" + PackageManager.PERMISSION_DENIED + "]");
	
		// Results for other request codes are only logged.
		if (Const.PERMISSIONS_REQUEST_CODE == requestCode) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			boolean isAllGranted = true;
			// A single denial finishes the activity; empty arrays leave isAllGranted true and lead
			// to recreate().
			for (int i = 0; i < permissions.length; i++) {
				if (ZLogger.isDebug)
					ZLogger.d(LOG_TAG, "(onRequestPermissionsResult) [" + permissions[i] + "] = [" + grantResults[i] + "]");
				if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
					isAllGranted = false;
				}
			}
	
			if (ZLogger.isDebug)
				ZLogger.v(LOG_TAG, "(onRequestPermissionsResult) [-----------------------------------]");
			if (ZLogger.isDebug)
				ZLogger.v(LOG_TAG, "(onRequestPermissionsResult) isAllGranted = [" + isAllGranted + "]");
	
			if (isAllGranted) {
				int currentOrientation = getResources().getConfiguration().orientation;
				if (ZLogger.isDebug)
					ZLogger.d(LOG_TAG, "(onRequestPermissionsResult) currentOrientation = [" + currentOrientation + "]");
	
				// Refreshes the model for the current orientation, waits 500 ms on the main
				// thread, then recreate() starts a new instance whose onCreate finds the
				// permissions granted and calls init().
				reInitModelData(currentOrientation);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				recreate();
			} else {
				finish();
			}
		}
	
		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(onRequestPermissionsResult) [===========================================================]");
	}
	
	
	
	/**
	 * Called in place of a restart for configuration changes the manifest declares as handled, so
	 * the model is refreshed here without recreating the view.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onConfigurationChanged) newConfig = [" + newConfig.locale.toString() + "]");
		super.onConfigurationChanged(newConfig);
		int currentOrientation = getResources().getConfiguration().orientation;
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(onConfigurationChanged) currentOrientation = [" + currentOrientation + "]");
			ZLogger.d(LOG_TAG, "(onConfigurationChanged) newConfig.orientation = [" + newConfig.orientation + "]");
			if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
				ZLogger.v(LOG_TAG, "(onConfigurationChanged) [" + newConfig.orientation + "] = [Configuration.ORIENTATION_LANDSCAPE]");
			} else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
				ZLogger.v(LOG_TAG, "(onConfigurationChanged) [" + newConfig.orientation + "] = [Configuration.ORIENTATION_PORTRAIT]");
			}
		}
		reInitModelData(newConfig.orientation);
	}

	/**
	 * Creates modelData on first use and copies its auto-rotate flag into Utils, then
	 * re-initialises it when the model asks for it, the language check triggers, or
	 * realPlayScreenSaverName is empty.
	 */
	private void reInitModelData(int screenOrientation) {
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(reInitModelData) Utils.isAutoRotate = [" + Utils.isAutoRotate + "]");
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(reInitModelData) screenOrientation = [" + screenOrientation + "]");
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(reInitModelData) modelData = [" + (modelData == null ? "NULL" : "NOT NULL") + "]");

		if (modelData == null) {
			modelData = MyModelData1.getInstance(getApplicationContext(), screenOrientation);
			Utils.isAutoRotate = modelData.isAutoRotate;
		}

		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(reInitModelData) modelData.screenSaverName = [" + modelData.screenSaverName + "]");
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(reInitModelData) modelData.realPlayScreenSaverName = [" + modelData.realPlayScreenSaverName + "]");

		boolean reinit = modelData.isNeedReinit();

		if (modelData.mCurrentDeviceLanguage != Utils.getLocaleStr()) {
			reinit = true;
		}

		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(reInitModelData) mCurrentDeviceLanguage-reinit = [" + reinit + "]");

		// An empty or null resolved screensaver name always forces init, so init() later reads a
		// filled-in name.
		if (TextUtils.isEmpty(modelData.realPlayScreenSaverName)) {
			reinit = true;
		}

		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(reInitModelData) screenSaverName-reinit = [" + reinit + "]");

		if (reinit) {
			// Only with auto-rotate is the real orientation passed; otherwise the model gets
			// ORIENTATION_UNDEFINED.
			if (Utils.isAutoRotate) {
				modelData.init(screenOrientation);
			} else {
				modelData.init(Configuration.ORIENTATION_UNDEFINED);
			}
			// Copied back after init because modelData.init may change isAutoRotate.
			Utils.isAutoRotate = modelData.isAutoRotate;
		}
	}

	/**
	 * Requests portrait when the video is taller than wide (1080x1920) and landscape when wider
	 * (1920x1080); a square video or a read failure leaves the orientation untouched.
	 */
	private void adjustOrientationByVideo(String fileName) {
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(adjustOrientationByVideo) fileName = [" + fileName + "]");
		// Screensaver mode passes null and skips the lookup; an empty name still reaches
		// makeVideoPath.
		if (fileName != null) {
			MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

			int height = 0;
			int width = 0;
			try {
				String videoPath = modelData.makeVideoPath(fileName);
				if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(adjustOrientationByVideo) videoPath = [" + videoPath + "]");
				metaRetriever.setDataSource(videoPath);
				// A missing dimension makes parseInt throw NumberFormatException, a subclass of
				// IllegalArgumentException, so it is caught below and the method returns.
				height = Integer.parseInt(metaRetriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
				width = Integer.parseInt(metaRetriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			} catch (IllegalArgumentException e) {
				ZLogger.e(LOG_TAG, e);
				return;
			} finally {
				// release() throws IOException from API 29 on.
				try { metaRetriever.release(); } catch (java.io.IOException e) { ZLogger.e(LOG_TAG, e); }
			}
			if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(adjustOrientationByVideo) width = [" + width + "], height = [" + height + "]");

			if (width < height) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (width > height) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(dispatchKeyEvent) action = [" + action + "], KeyEvent = [" + keyCode + "]");

		// Volume keys bypass super.dispatchKeyEvent; in mute mode the music stream is forced to 0
		// with the volume UI shown, and the ringer mode is re-applied on each press, both down and
		// up.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (Utils.isMuteAudioMode == true) {
				((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(
						AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
			}

			Utils.setAudioRingerMode((MyApplication) getApplication(), Utils.isMuteAudioMode);
			return false;

		default:
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(onKeyUp) keyCode = [" + keyCode + "], event = [" + event.toString() + "]");
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first back event releases the player and leaves; repeated back events fall
			// through to super.onKeyUp.
			if (event.getRepeatCount() == 0) {
				if (ZLogger.isDebug)
					ZLogger.d(LOG_TAG, "(onKeyUp) videoSurfaceView.releaseMP()");
				if (null != videoSurfaceView) {
					videoSurfaceView.releaseMP();
				}
				startMainWebView();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onDestroy() {

		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(onDestroy) start...");
		
		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(onDestroy) isInit = [" + isInit + "]");
		
		// Undoes only what init() set up in its playing branch.
		if (isInit) {
			unregisterReceiver(mStopReceiver);
			if (videoSurfaceView != null) {
				if (ZLogger.isDebug)
					ZLogger.d(LOG_TAG, "(onDestroy) videoSurfaceView.releaseMP()");
				videoSurfaceView.releaseMP();
			}
			// Not interrupted, so the monitor thread sees this only after its current 30 s sleep
			// ends.
			mStopThread = true;
		}
		
		// Blocks the main thread for 500 ms before the ringer mode is reset.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		
		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(onStop) Utils.setAudioRingerMode(false)");
		// Always passes false, whatever Utils.isMuteAudioMode holds.
		Utils.setAudioRingerMode((MyApplication) getApplication(), false);

		super.onDestroy();
	}

	@Override
	protected void onStart() {
		int currentOrientation = getResources().getConfiguration().orientation;
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(onStart) currentOrientation = [" + currentOrientation + "]");
			ZLogger.d(LOG_TAG, "(onStart) Utils.setAudioRingerMode(" + Utils.isMuteAudioMode + ")");
		}
		
		// Re-applied on every start, so the mute setting returns each time the activity becomes
		// visible again.
		Utils.setAudioRingerMode((MyApplication) getApplication(), Utils.isMuteAudioMode);

		super.onStart();
	}

	private void startMainWebView() {
		// Restores lock-screen sounds only if init() found them on; finish() then removes this
		// activity so back does not return to it.
		if (Utils.isLockScreenSoundsEnabled) {
			Settings.System.putInt(this.getContentResolver(), "lockscreen_sounds_enabled", 1);
		}
		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(startMainWebView) start Activity - MainWebViewActivity.class");
		Intent intent = new Intent();
		intent.setClass(this, MainWebViewActivity.class);
		startActivity(intent);
		finish();

	}

	/**
	 * Polls the stored temperature every 30 s until mStopThread is set; above 41 it asks the view
	 * to stop the screensaver, again on each poll while the value stays above 41.
	 */
	Runnable monitorTemperatureRunnable = new Runnable() {
		@Override
		public void run() {
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(monitorTemperatureRunnable.run) Thread start");
			while (mStopThread != true) {
				SharedPreferences data = getSharedPreferences("XML_DATE", Context.MODE_PRIVATE);
				mTemperature = data.getInt("temp", 0);

				if (mTemperature > 41) {
					if (ZLogger.isDebug)
						ZLogger.d(LOG_TAG, "(monitorTemperatureRunnable.run) videopage know batter is too hot");
					if (videoSurfaceView != null) {
						videoSurfaceView.StopScreenSaver();
					}
				}
				try {
					Thread.sleep(30000);
				} catch (InterruptedException e) {
				}
			}
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(monitorTemperatureRunnable.run) Thread end");
		}
	};
	
	
	/**
	 * Acts only in screensaver mode (empty fileName), where it sends the view the same synthetic
	 * ACTION_DOWN at (0, 0) as the navigation-bar listener; a named video ignores the broadcast.
	 */
	private BroadcastReceiver mStopReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_STOP_SCREENSAVER)) {
				if (ZLogger.isDebug)
					ZLogger.d(LOG_TAG, "(mStopReceiver) receive stop screensaver action");
				if (TextUtils.isEmpty(fileName)) {
					MotionEvent me = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
					videoSurfaceView.dispatchTouchEvent(me);
				}
			}
		}
	};


}
