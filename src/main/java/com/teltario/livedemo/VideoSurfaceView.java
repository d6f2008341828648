/*
 * Plays full-screen video on a SurfaceView using up to three MediaPlayers. The main player plays a
 * named video or the screen saver, a second plays a path stored in shared preferences, and a third
 * plays a path from the model data. Creating the surface builds all three, and destroying it
 * releases them. With no video name set, each completion hands playback to another player in a
 * loop of main, config and preference players, and each player is rebuilt and attached to the
 * shared SurfaceHolder before it starts. Once the main player is prepared, a background task
 * parses an SRT file, and a Runnable on a Handler polls the playback position every 100 ms to show
 * the matching caption in two TextViews. A finger-down releases every player and finishes the
 * activity.
 */
package com.teltario.livedemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltario.livedemo.data.MyModelData1;
import com.teltario.livedemo.srt.Caption;
import com.teltario.livedemo.srt.SRT;
import com.teltario.livedemo.srt.TimedTextObject;
import com.teltario.livedemo.utils.Utils;
import com.teltario.livedemo.utils.ZLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * Registers itself as the holder callback and as the main player's prepared and completion
 * listener, so the surface lifecycle and the main player's events drive all playback.
 */
public class VideoSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {

	private static final String LOG_TAG = "LiveDemoUI3:VideoSurfaceView";

	/**
	 * Obtained from getHolder() in the constructor. Every player is attached to this one holder to
	 * play, and the player that played before is detached with setDisplay(null) when playback
	 * switches.
	 */
	private SurfaceHolder mSurfaceHolder;
	/**
	 * The main player holds the named video, or the screen saver when no name is set.
	 * initVideoPlayer recreates it and releaseMP sets it to null.
	 */
	private MediaPlayer videoPlayer = null;
	/**
	 * Player for the file path stored under "screensaver" in the "shop_settings" preferences. It
	 * stays null when that path is empty or the file does not exist.
	 */
	private MediaPlayer mNextPlayer = null;
	/**
	 * Player for modelData.mConfigScreenSaverVideoPath. It stays null unless
	 * modelData.isConfigScreenSaver is set and the file exists.
	 */
	private MediaPlayer mConfigPlayer = null;
	public Activity mActivity;
	public MyModelData1 modelData;
	private TextView subTitleView = null;
	private String mVideoName = null;
	/**
	 * Subtitle file for the current main video. initVideoPlayer sets it and SubtitleProcessingTask
	 * reads it on a background thread; it is null when Utils.hasCover() is true, and then the task
	 * skips parsing.
	 */
	private String srtPath = "";
	/**
	 * initVideoPlayer sets this true whenever the video file exists, whether or not a name is set.
	 * dispatchTouchEvent and StopScreenSaver read it to decide whether to open
	 * MainWebViewActivity.
	 */
	private boolean mIsPlayingScreenSaver = false;
	/**
	 * Parsed captions. SubtitleProcessingTask writes them in the background, and
	 * subtitleProcessesor reads them on every poll once onPostExecute has found them non-null.
	 */
	public TimedTextObject srt;
	/**
	 * Reposts subtitleProcessesor. releaseMP and finishSubtitle remove its pending posts to stop
	 * caption polling.
	 */
	private Handler subtitleDisplayHandler = new Handler();
	/**
	 * Guards initSubTitle so the caption views are looked up and styled only the first time the
	 * main player is set up.
	 */
	private boolean isAlreadyInitSubtitle = false;
	private SubtitleProcessingTask subsFetchTask;
	/**
	 * Holds a copy of the caption text drawn with a 5-pixel fill-and-stroke paint, which gives an
	 * outlined version of subTitleView's text.
	 */
	private TextView subTitleViewBG;

	/**
	 * The context is cast to Activity, so this view must be inflated from an Activity. modelData
	 * is fetched using the orientation current at construction time.
	 */
	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(VideoSurfaceView) start ...");
		// This listener only logs visibility changes; no playback state depends on them.
		this.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if (ZLogger.isDebug) {
					ZLogger.d(LOG_TAG, "(VideoSurfaceView.onSystemUiVisibilityChange) visibility = ["+visibility+"]");
					ZLogger.d(LOG_TAG, "(VideoSurfaceView.onSystemUiVisibilityChange) View.SYSTEM_UI_FLAG_VISIBLE = ["+View.SYSTEM_UI_FLAG_VISIBLE+"]");
				}
			}
		});
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mActivity = (Activity) this.getContext();

		Configuration cfgNow = getResources().getConfiguration();
		int currentOrientation = cfgNow.orientation;

		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(onCreate) currentOrientation = ["
					+ currentOrientation + "]");

		modelData = MyModelData1.getInstance(mActivity, currentOrientation);
	}

	/**
	 * initVideoPlayer and onCompletion read this name, so a change applies at the next player
	 * setup. An empty or null name selects screen-saver mode, while a non-empty name plays that
	 * video once and then finishes the activity.
	 */
	public void setVideoName(String demoName) {
		mVideoName = demoName;
		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(setVideoName) mVideoName = [" + mVideoName
					+ "]");
	}

	/**
	 * Sets the surface buffer to the root view's current width and height, so a 1920x1080 root
	 * gives a 1920x1080 buffer. It is called just before each player is attached, so the buffer
	 * follows the window size at every switch.
	 */
	@SuppressWarnings("deprecation")
	void resizeByVideo(MediaPlayer mp) {
		int width, height;

		WindowManager wm = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int rotation = display.getRotation();

		Configuration cfgNow = mActivity.getResources().getConfiguration();
		int currentOrientation = cfgNow.orientation;

		View root = getRootView();

		width = root.getWidth();
		height = root.getHeight();

		if (ZLogger.isDebug) {
			ZLogger.d(
					LOG_TAG,
					"(resizeByVideo) [===============================================================]");
			ZLogger.d(LOG_TAG, "(resizeByVideo) rotation = [" + rotation + "]");
			ZLogger.d(LOG_TAG, "(resizeByVideo) currentOrientation = ["
					+ currentOrientation + "]");
			ZLogger.d(LOG_TAG, "(resizeByVideo) Configuration.ORIENTATION_LANDSCAPE = ["
					+ Configuration.ORIENTATION_LANDSCAPE + "]");
			ZLogger.d(LOG_TAG, "(resizeByVideo) Configuration.ORIENTATION_PORTRAIT = ["
					+ Configuration.ORIENTATION_PORTRAIT + "]");
			ZLogger.d(LOG_TAG, "(resizeByVideo) setting size: width(" + width
					+ ") x height(" + height + ")");
			ZLogger.d(
					LOG_TAG,
					"(resizeByVideo) [===============================================================]");
		}
		mSurfaceHolder.setFixedSize(width, height);
	}

	/**
	 * Releases any existing preference player and builds a new one from the stored path, prepared
	 * synchronously. The preference is read again on every call, so a changed or cleared path
	 * takes effect at the next switch, and the field ends null when the path is empty or the file
	 * is missing.
	 */
	void initNextPlayer() {
		SharedPreferences settings = mActivity.getSharedPreferences(
				"shop_settings", Context.MODE_PRIVATE);

		String path = settings.getString("screensaver", null);
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(initNextPlayer) path = [" + path + "]");
		}

		// Stopped and released before the field is replaced, so the earlier native player is freed
		// rather than left running.
		if (mNextPlayer != null) {
			mNextPlayer.stop();
			mNextPlayer.release();
			mNextPlayer = null;
		}

		// Calls Utils.setAudioRingerMode with Utils.isMuteAudioMode before each player is built or
		// started, as every player setup in this view does.
		Utils.setAudioRingerMode((MyApplication) mActivity.getApplication(), Utils.isMuteAudioMode);

		if (!TextUtils.isEmpty(path)) {
			File fileNext = new File(path);
			if (ZLogger.isDebug) {
				ZLogger.d(LOG_TAG, "(initNextPlayer) [" 
						+ fileNext.getAbsolutePath() + "] is "
						+ (fileNext.exists() ? "" : "not ")
						+ "exist."
						);
			}

			if (fileNext.exists()) {
				try {
					mNextPlayer = new MediaPlayer();
					mNextPlayer
							.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mNextPlayer.setDataSource(path);
					mNextPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									if (ZLogger.isDebug) {
										ZLogger.d(LOG_TAG, "(mNextPlayer-onCompletion) initVideoPlayer();");
										ZLogger.d(LOG_TAG, "(mNextPlayer-onCompletion) Utils.setAudioRingerMode(" +
												Utils.isMuteAudioMode + ")");
									}

									Utils.setAudioRingerMode((MyApplication) mActivity.getApplication(), Utils.isMuteAudioMode);
									
									try {
										VideoSurfaceView.this.initVideoPlayer();
									} catch (IllegalArgumentException e) {
										ZLogger.e(LOG_TAG, e);
									} catch (IllegalStateException e) {
										ZLogger.e(LOG_TAG, e);
									} catch (IOException e) {
										ZLogger.e(LOG_TAG, e);
									}
									mp.setDisplay(null);
									
									if (ZLogger.isDebug) {
										ZLogger.d(LOG_TAG, "(mNextPlayer-onCompletion) mNextPlayer.resizeByVideo(videoPlayer)");
									}
									
									resizeByVideo(videoPlayer);
									videoPlayer.setDisplay(mSurfaceHolder);
									videoPlayer.seekTo(0);
									videoPlayer.start();
								}
							});
					// prepare() blocks until the file is ready, so the player can start
					// immediately when its turn in the loop comes.
					mNextPlayer.prepare();
				} 
				catch (IllegalArgumentException e) {
					ZLogger.e(LOG_TAG, e);
				} catch (SecurityException e) {
					ZLogger.e(LOG_TAG, e);
				} catch (IllegalStateException e) {
					ZLogger.e(LOG_TAG, e);
				} catch (IOException e) {
					ZLogger.e(LOG_TAG, e);
				}
			}
		}
	}

	/**
	 * Rebuilds the config player the same way as initNextPlayer. The field is left null when the
	 * model disables the config screen saver, gives no path, or points to a file that does not
	 * exist.
	 */
	void initConfigPlayer() {
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(initConfigPlayer) modelData.isConfigScreenSaver = ["
					+ modelData.isConfigScreenSaver + "]");
			ZLogger.d(LOG_TAG, "(initConfigPlayer) modelData.mConfigScreenSaverVideoPath = ["
					+ modelData.mConfigScreenSaverVideoPath + "]");
		}

		if (mConfigPlayer != null) {
			mConfigPlayer.stop();
			mConfigPlayer.release();
			mConfigPlayer = null;
		}
		
		Utils.setAudioRingerMode((MyApplication) mActivity.getApplication(), Utils.isMuteAudioMode);

		if (!modelData.isConfigScreenSaver
				|| TextUtils.isEmpty(modelData.mConfigScreenSaverVideoPath)) {
			return;
		}
		
		File fileScreenSaver = new File(modelData.mConfigScreenSaverVideoPath);
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(initConfigPlayer) ["
					+ fileScreenSaver.getAbsolutePath() + "] is "
					+ (fileScreenSaver.exists() ? "" : "not ")
					+ "exist."
					);
		}
		
		if (fileScreenSaver.exists()) {
			try {
				mConfigPlayer = new MediaPlayer();
				mConfigPlayer.setDataSource(modelData.mConfigScreenSaverVideoPath);
				mConfigPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mConfigPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.setDisplay(null);
								
								if (ZLogger.isDebug) {
									ZLogger.d(LOG_TAG, "(mConfigPlayer-onCompletion) Utils.setAudioRingerMode(" +
											Utils.isMuteAudioMode + ")");
								}
								
								Utils.setAudioRingerMode((MyApplication) mActivity.getApplication(), Utils.isMuteAudioMode);

								if (mNextPlayer != null) {
									if (ZLogger.isDebug)
										ZLogger.d(LOG_TAG, "(mConfigPlayer-onCompletion) initNextPlayer();");
									
									initNextPlayer();
									
									if (ZLogger.isDebug) {
										ZLogger.d(LOG_TAG, "(mConfigPlayer-onCompletion) mConfigPlayer.resizeByVideo(mNextPlayer)");
									}

									resizeByVideo(mNextPlayer);
									mNextPlayer.setDisplay(mSurfaceHolder);
									mNextPlayer.seekTo(0);
									mNextPlayer.start();
								} 
								else {
									if (ZLogger.isDebug) {
										ZLogger.d(LOG_TAG, "(mConfigPlayer-onCompletion) initVideoPlayer();");
									}
									
									try {
										initVideoPlayer();
									} catch (IllegalArgumentException e) {
										ZLogger.e(LOG_TAG, e);
									} catch (IllegalStateException e) {
										ZLogger.e(LOG_TAG, e);
									} catch (IOException e) {
										ZLogger.e(LOG_TAG, e);
									}
									
									if (ZLogger.isDebug) {
										ZLogger.d(LOG_TAG, "(mConfigPlayer-onCompletion) mConfigPlayer.resizeByVideo(videoPlayer)");
									}

									resizeByVideo(videoPlayer);
									videoPlayer.setDisplay(mSurfaceHolder);
									videoPlayer.seekTo(0);
									videoPlayer.start();
								}
							}
						});
				mConfigPlayer.prepare();
			}
			catch (IllegalArgumentException e) {
				ZLogger.e(LOG_TAG, e);
			} catch (SecurityException e) {
				ZLogger.e(LOG_TAG, e);
			} catch (IllegalStateException e) {
				ZLogger.e(LOG_TAG, e);
			} catch (IOException e) {
				ZLogger.e(LOG_TAG, e);
			}
		}
	}

	/**
	 * Creates and prepares the main video player for the named video, or for
	 * the screen saver when no name is set. If the video file is missing, the
	 * activity is finished and MainWebViewActivity is started instead.
	 */
	public void initVideoPlayer() throws IllegalArgumentException,
			IllegalStateException, IOException {
		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(initVideoPlayer) start ...");
		
		// Releasing first means each call leaves exactly one main player. This also covers calls
		// made from the completion handlers of the other two players.
		if (videoPlayer != null) {
			videoPlayer.stop();
			videoPlayer.release();
			videoPlayer = null;
		}
		
		Utils.setAudioRingerMode((MyApplication) mActivity.getApplication(), Utils.isMuteAudioMode);

		String filePath = null;

		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(initVideoPlayer) mVideoName = ["
					+ ((mVideoName == null) ? "NULL" : mVideoName) + "]");
			ZLogger.d(LOG_TAG, "(initVideoPlayer) modelData.screenSaverName = ["
					+ ((modelData.screenSaverName == null) ? "NULL"
							: modelData.screenSaverName) + "]");
			ZLogger.d(LOG_TAG, "(initVideoPlayer) modelData.realPlayScreenSaverName = ["
					+ ((modelData.realPlayScreenSaverName == null) ? "NULL"
							: modelData.realPlayScreenSaverName) + "]");
		}

		// With no video name set, the screen saver plays. Its video path comes from
		// realPlayScreenSaverName and its subtitle path from screenSaverName, the tab's own entry.
		if (TextUtils.isEmpty(mVideoName)) {
			filePath = modelData
					.makeVideoPath(modelData.realPlayScreenSaverName);
			srtPath = modelData.makeSubPath(modelData.screenSaverName);
			if (ZLogger.isDebug)
			{
				ZLogger.d(LOG_TAG, "(initVideoPlayer) (empty) filePath = [" + filePath + "]");
				ZLogger.d(LOG_TAG, "(initVideoPlayer) (empty) srtPath = [" + srtPath + "]");
			}
		}
		else {
			filePath = modelData.makeVideoPath(mVideoName);
			srtPath = modelData.makeSubPath(mVideoName);
			if (ZLogger.isDebug)
			{
				ZLogger.d(LOG_TAG, "(initVideoPlayer) (not empty) filePath = [" + filePath + "]");
				ZLogger.d(LOG_TAG, "(initVideoPlayer) (not empty) srtPath = [" + srtPath + "]");
			}
		}

		// No subtitles on devices with a cover
		if (Utils.hasCover()) {
			srtPath = null;
		}
		
		videoPlayer = new MediaPlayer();

		File file = new File(filePath);
		if (!file.exists()) {
			// Before leaving, this sets the system "lockscreen_sounds_enabled" setting to 1 when
			// Utils.isLockScreenSoundsEnabled is set, as releaseMP does.
			if (Utils.isLockScreenSoundsEnabled) {
				Settings.System.putInt(mActivity.getContentResolver(),
						"lockscreen_sounds_enabled", 1);
			}

			mActivity.finish();
			
			if (ZLogger.isDebug) {
				ZLogger.d(LOG_TAG, "(initVideoPlayer) filePath = [" + filePath + "] is not exist.");
				ZLogger.d(LOG_TAG, "(initVideoPlayer) start Activity - MainWebViewActivity.class");
			}

			Intent intent = new Intent();
			intent.setClass(mActivity, MainWebViewActivity.class);
			mActivity.startActivity(intent);
		}
		else {
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(initVideoPlayer) filePath = ["+filePath+"] is exist.");

			videoPlayer.setDataSource(filePath);

			// Keeps the screen on and holds a partial wake lock while this player plays.
			videoPlayer.setScreenOnWhilePlaying(true);
			videoPlayer.setWakeMode(getContext(), PowerManager.PARTIAL_WAKE_LOCK);

			// The caption views are looked up here, before prepare(), so they already exist when
			// onPrepared starts the subtitle task and when onCompletion clears them.
			initSubTitle();

			videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					ZLogger.e(LOG_TAG, "(videoPlayer-onError) start ===========================================");
					ZLogger.e(LOG_TAG, "(videoPlayer-onError) mp = [" + (mp == null ? "NULL" : "NOT NULL") + "]");
					ZLogger.e(LOG_TAG, "(videoPlayer-onError) what = [" + what + "]");
					ZLogger.e(LOG_TAG, "(videoPlayer-onError) extra = [" + extra + "]");
					ZLogger.e(LOG_TAG, "(videoPlayer-onError) end =============================================");
					return false;
				}
			});

			mIsPlayingScreenSaver = true;
			videoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// This view's onPrepared and onCompletion drive the main player. prepare() runs
			// synchronously, so a file that cannot be opened is reported to the caller as an
			// IOException.
			videoPlayer.setOnPreparedListener(this);
			videoPlayer.setOnCompletionListener(this);
			videoPlayer.prepare();
		}
	}

	/**
	 * Finds the caption views among the parent's children, so the parent must be a FrameLayout
	 * that contains subtitleView and subtitleViewBG. Both views get modelData.subtitleFont and
	 * bold type, and the background view's paint is widened by a 5-pixel stroke.
	 */
	private void initSubTitle() {
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(initSubTitle) isAlreadyInitSubtitle = ["
					+ isAlreadyInitSubtitle + "]");
		}
		
		if (isAlreadyInitSubtitle) {
			return;
		}
		
		FrameLayout framelayout = (FrameLayout) getParent();
		subTitleView = (TextView) framelayout.findViewById(R.id.subtitleView);
		subTitleViewBG = (TextView) framelayout.findViewById(R.id.subtitleViewBG);

		subTitleView.setTextSize(modelData.subtitleFont);
		subTitleViewBG.setTextSize(modelData.subtitleFont);
		
		subTitleView.setTypeface(Typeface.DEFAULT_BOLD);
		subTitleViewBG.setTypeface(Typeface.DEFAULT_BOLD);

		TextPaint tp = subTitleViewBG.getPaint();
		tp.setStrokeWidth(5);
		tp.setStyle(Paint.Style.FILL_AND_STROKE);
		tp.setFakeBoldText(true);

		isAlreadyInitSubtitle = true;
	}

	/**
	 * Handles the end of the main video. In screen-saver mode it hands over to the config player
	 * if one exists, otherwise to the preference player, otherwise it replays the same player; a
	 * named video instead releases everything and finishes the activity. Captions are cleared
	 * first because the poller only updates them while a player is playing.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		subTitleView.setText("");
		subTitleViewBG.setText("");
		
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(onCompletion) start ===================================================================");
			ZLogger.d(LOG_TAG, "(onCompletion) mVideoName = ["
							+ mVideoName
							+ "] is "
							+ (TextUtils.isEmpty(mVideoName) ? "" : "not ")
							+ "empty.");
			ZLogger.d(LOG_TAG, "(onCompletion) mConfigPlayer = ["
					+ (mConfigPlayer == null ? "NULL" : "NOT NULL") + "]");
			ZLogger.d(LOG_TAG, "(onCompletion) mNextPlayer = ["
					+ (mNextPlayer == null ? "NULL" : "NOT NULL") + "]");
		}
		
		if (TextUtils.isEmpty(mVideoName)) {
			if (ZLogger.isDebug) {
				ZLogger.d(LOG_TAG, "(onCompletion) Utils.setAudioRingerMode(" +
						Utils.isMuteAudioMode + ")");
			}
			
			Utils.setAudioRingerMode((MyApplication) mActivity.getApplication(), Utils.isMuteAudioMode);

			// A non-null config player only shows that the config screen saver is available.
			// initConfigPlayer rebuilds it before it plays.
			if (mConfigPlayer != null) {
				if (ZLogger.isDebug)
					ZLogger.d(LOG_TAG, "(onCompletion) initConfigPlayer();");
				
				initConfigPlayer();
				
				if (ZLogger.isDebug)
					ZLogger.d(LOG_TAG, "(onCompletion) run - mConfigPlayer");
				
				mp.setDisplay(null);

				if (ZLogger.isDebug) {
					ZLogger.d(LOG_TAG, "(onCompletion) mConfigPlayer.resizeByVideo(mConfigPlayer)");
				}

				resizeByVideo(mConfigPlayer);
				mConfigPlayer.setDisplay(mSurfaceHolder);
				mConfigPlayer.seekTo(0);
				mConfigPlayer.start();
			} 
			else {
				if (mNextPlayer != null) {
					if (ZLogger.isDebug) {
						ZLogger.d(LOG_TAG, "(onCompletion) initNextPlayer();");
					}
					initNextPlayer();
					// The shop's video may have been cleared or removed meanwhile: then this one plays again.
					if (mNextPlayer == null) {
						mp.start();
						return;
					}
					
					if (ZLogger.isDebug) {
						ZLogger.d(LOG_TAG, "(onCompletion) run - mNextPlayer");
					}
					mp.setDisplay(null);

					if (ZLogger.isDebug) {
						ZLogger.d(LOG_TAG, "(onCompletion) mNextPlayer.resizeByVideo(mNextPlayer)");
					}

					resizeByVideo(mNextPlayer);
					mNextPlayer.setDisplay(mSurfaceHolder);
					mNextPlayer.seekTo(0);
					mNextPlayer.start();
				} 
				else {
					if (ZLogger.isDebug) {
						ZLogger.d(LOG_TAG, "(onCompletion) run - mp.start()");
					}
					// With neither of the other players present, the main player starts again; a
					// MediaPlayer started after completion plays from the beginning.
					mp.start();
				}
			}
		} 
		else {
			if (ZLogger.isDebug) {
				ZLogger.d(LOG_TAG, "(onCompletion) releaseMP()");
			}
			// A named video plays only once, so its end closes the activity.
			releaseMP();
			mActivity.finish();
		}
		
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(onCompletion) end ===================================================================");
		}
	}

	/**
	 * Starts a new subtitle parse for the current srtPath each time the main player is prepared.
	 * Then it attaches the main player to the holder and starts it from zero.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		subsFetchTask = new SubtitleProcessingTask();
		subsFetchTask.execute();

		if (videoPlayer != null) {
			if (ZLogger.isDebug) {
				ZLogger.d(LOG_TAG, "(onPrepared) Utils.setAudioRingerMode(" +
						Utils.isMuteAudioMode + ")");
			}

			Utils.setAudioRingerMode((MyApplication) mActivity.getApplication(), Utils.isMuteAudioMode);
			
			videoPlayer.setDisplay(mSurfaceHolder);
			videoPlayer.seekTo(0);
			videoPlayer.start();
			
			if (ZLogger.isDebug) {
				ZLogger.d(LOG_TAG, "(onPrepared) videoPlayer.getVideoWidth() = [" + videoPlayer.getVideoWidth() + "]");
				ZLogger.d(LOG_TAG, "(onPrepared) videoPlayer.getVideoHeight() = [" + videoPlayer.getVideoHeight() + "]");
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder sh, int format, int w, int h) {
	}

	/**
	 * The order matters. The two screen-saver players must exist before the main one plays,
	 * because onCompletion chooses the next step by checking whether their fields are null. An
	 * IllegalArgumentException, IllegalStateException or IOException from these steps is only
	 * logged.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder sh) {
		try {
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(surfaceCreated) initNextPlayer();");
			initNextPlayer();
			
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(surfaceCreated) initConfigPlayer();");
			initConfigPlayer();
			
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(surfaceCreated) initVideoPlayer();");
			initVideoPlayer();
		} catch (IllegalArgumentException e) {
			ZLogger.e(LOG_TAG, e);
		} catch (IllegalStateException e) {
			ZLogger.e(LOG_TAG, e);
		} catch (IOException e) {
			ZLogger.e(LOG_TAG, e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder sh) {
		releaseMP();
	}

	/**
	 * Writes the value under the "VIDEO_INDEX" key of the preferences with the same name, using a
	 * synchronous commit. releaseMP stores -1 whenever it frees the main player.
	 */
	private void storeVideoIndex(int value) {
		SharedPreferences settings = mActivity.getSharedPreferences(
				"VIDEO_INDEX", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("VIDEO_INDEX", value);
		editor.commit();
	}

	/**
	 * Stops caption polling and cancels a subtitle parse that is still running.
	 */
	public void finishSubtitle() {
		if (subtitleDisplayHandler != null) {
			subtitleDisplayHandler.removeCallbacks(subtitleProcessesor);
			if (subsFetchTask != null) {
				subsFetchTask.cancel(true);
			}
		}
	}

	/**
	 * Removes queued caption polls first, so none runs against a player being released. It then
	 * stops, resets and releases each existing player and sets its field to null, so a second call
	 * skips them. Finally it restores the lock-screen sounds setting when
	 * Utils.isLockScreenSoundsEnabled is set.
	 */
	public void releaseMP() {
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(releaseMP) start ...");
		}

		if (subtitleDisplayHandler != null)
			subtitleDisplayHandler.removeCallbacks(subtitleProcessesor);

		if (videoPlayer != null) {
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(releaseMP) release videoPlayer.");
			
			videoPlayer.setOnTimedTextListener(null);
			videoPlayer.stop();
			videoPlayer.reset();
			videoPlayer.release();
			videoPlayer = null;
			storeVideoIndex(-1);
		}
		
		if (mConfigPlayer != null) {
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(releaseMP) release mConfigPlayer.");
			
			mConfigPlayer.stop();
			mConfigPlayer.reset();
			mConfigPlayer.release();
			mConfigPlayer = null;
		}
		
		if (mNextPlayer != null) {
			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(releaseMP) release mNextPlayer.");
			mNextPlayer.stop();
			mNextPlayer.reset();
			mNextPlayer.release();
			mNextPlayer = null;
		}

		if (Utils.isLockScreenSoundsEnabled) {
			Settings.System.putInt(mActivity.getContentResolver(),
					"lockscreen_sounds_enabled", 1);
		}
	}

	/**
	 * Any finger-down ends playback and finishes the activity, opening MainWebViewActivity first
	 * only when mIsPlayingScreenSaver is set. The event is still passed to super, so normal touch
	 * dispatch continues.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (videoPlayer != null) {
				releaseMP();
			}

			// Repeated here because releaseMP, which does the same, is skipped when there is no
			// main player.
			if (Utils.isLockScreenSoundsEnabled) {
				Settings.System.putInt(mActivity.getContentResolver(),
						"lockscreen_sounds_enabled", 1);
			}

			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(dispatchTouchEvent) mIsPlayingScreenSaver = ["
						+ mIsPlayingScreenSaver + "]");

			if (mIsPlayingScreenSaver) {
				if (ZLogger.isDebug) {
					ZLogger.d(LOG_TAG, "(dispatchTouchEvent) start Activity - MainWebViewActivity.class");
				}
				
				Intent intent = new Intent();
				intent.setClass(mActivity, MainWebViewActivity.class);
				mActivity.startActivity(intent);
			}
			mActivity.finish();
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * Does nothing unless mIsPlayingScreenSaver is set. Otherwise it acts like a touch, then
	 * clears the flag so a second call is ignored.
	 */
	public void StopScreenSaver() {
		if (ZLogger.isDebug)
			ZLogger.d(LOG_TAG, "(StopScreenSaver) mIsPlayingScreenSaver = ["
					+ mIsPlayingScreenSaver + "]");

		if (mIsPlayingScreenSaver) {
			if (videoPlayer != null)
				releaseMP();

			if (Utils.isLockScreenSoundsEnabled) {
				Settings.System.putInt(mActivity.getContentResolver(),
						"lockscreen_sounds_enabled", 1);
			}

			if (ZLogger.isDebug)
				ZLogger.d(LOG_TAG, "(StopScreenSaver) start Activity - MainWebViewActivity.class");

			Intent intent = new Intent();
			intent.setClass(mActivity, MainWebViewActivity.class);
			mActivity.startActivity(intent);
			mActivity.finish();

			mIsPlayingScreenSaver = false;
		}
	}

	// Every 100 ms, shows the caption matching the playback position.
	private final Runnable subtitleProcessesor = new Runnable() {
		@Override
		public void run() {
			// Polls only while the main player is playing, so paused or finished playback leaves
			// the caption views as they were.
			if ((videoPlayer != null) && videoPlayer.isPlaying()) {
				int currentPos = videoPlayer.getCurrentPosition();
				
				Collection<Caption> subtitles = srt.captions.values();

				// Captions are checked in the collection's iteration order. Each matching caption,
				// and each caption already past, calls onTimedText, so the last call wins. For
				// example, with A at 0–2000 ms and B at 3000–5000 ms in that order, position 4000
				// hides for A and then shows B; at 2500, A hides and B does nothing, so no text
				// shows.
				for (Caption caption : subtitles) {
					if (currentPos >= caption.start.mseconds
							&& currentPos <= caption.end.mseconds) {
						onTimedText(caption, currentPos);
					} else if (currentPos > caption.end.mseconds) {
						onTimedText(null, currentPos);
					}
				}
			}
			// Reposts itself every time, so polling continues until releaseMP or finishSubtitle
			// removes it.
			subtitleDisplayHandler.postDelayed(this, 100);
		}
	};

	/**
	 * A null caption hides both views. Otherwise the caption's HTML is reduced to plain text with
	 * Html.fromHtml, trimmed, and put into both views so the outline copy matches the text.
	 */
	public void onTimedText(Caption text, int currentPos) {
		if (text == null) {
			subTitleView.setVisibility(View.INVISIBLE);
			subTitleViewBG.setVisibility(View.INVISIBLE);
		} 
		else {
			String captionText = Html.fromHtml(text.content).toString()
					.trim();

			subTitleViewBG.setText(captionText);
			subTitleViewBG.setVisibility(View.VISIBLE);

			subTitleView.setText(captionText);
			subTitleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parses the SRT file off the UI thread, then starts caption polling on the UI thread when a
	 * parse result exists.
	 */
	public class SubtitleProcessingTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// A null or empty srtPath, or a missing file, skips parsing. Any parse error is logged
			// and leaves srt unchanged.
			if (!TextUtils.isEmpty(srtPath)) {
				File srtFile = new File(srtPath);
				if (srtFile.exists()) {
					try {
						InputStream is = new FileInputStream(srtFile);
						SRT formatSRT = new SRT();
						srt = formatSRT.parseFile(srtPath, is);
					} catch (Exception e) {
						ZLogger.e(LOG_TAG, "(SubtitleProcessingTask-doInBackground) error in downloadinf subs");
						ZLogger.e(LOG_TAG, e);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) { 
			// Polling starts only when srt is set, because subtitleProcessesor reads srt.captions
			// without a null check. The views are cleared first so no text from an earlier video
			// remains.
			if (srt != null) {
				subTitleView.setText("");
				subTitleViewBG.setText("");
				subtitleDisplayHandler.post(subtitleProcessesor);
			}
			super.onPostExecute(result);
		}
	}
}
