/*
 * Runs VideoPlayerActivity under Robolectric: start() builds it from an explicit intent and fires
 * the surface callbacks the OS would, and idle() moves the main looper's clock so captions, clip
 * ends and broadcasts come due. Each sample video is given a 3000 ms duration in setUp, and every
 * MediaPlayer created lands in players. Tests rewrite config.xml, setting_demo.xml or preferences
 * before starting the screen, then check captions, audio and which activity starts next.
 */
package com.teltario.livedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltario.livedemo.service.BatteryService;
import com.teltario.livedemo.utils.LiveDemoSettings;
import com.teltario.livedemo.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** VideoPlayerActivity as the LiveDemoService app starts it and service.BatteryService. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.teltario.livedemo.service") // its clock follows the looper's
public class VideoPlayerTest {
	/**
	 * shadowOf(app) queues the activities and services started through it; assertOpensMain and the
	 * battery test read that queue.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept in creation order: players.get(0) is a test's first player, and playing() searches from
	 * the newest.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private File apd;

	@Before
	public void setUp() throws Exception {
		apd = Host.prepare();
		// The device's media decoders: each video of the sample content lasts 3 s.
		for (String name : new String[] {"demo-video-intro.mp4", "demo-video-screensaver.mp4"})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(apd, "Movies/" + name).getPath()), new MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// AsyncTask background work runs synchronously on the calling thread, so no test waits on
		// another thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the screen with the service's intent and plays the OS's part: the surface is created. */
	private ActivityController<VideoPlayerActivity> start(String videoName) {
		Intent intent = new Intent().setClassName(app, VideoPlayerActivity.class.getName())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With no video_name extra the screen takes the screensaver path that the later tests
		// check.
		if (videoName != null)
			intent.putExtra("video_name", videoName);
		ActivityController<VideoPlayerActivity> activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
		View view = activity.get().findViewById(R.id.video_surface_view);
		if (view != null) {
			ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
			// The fake holder never reports a surface by itself, so each registered callback gets
			// surfaceCreated here.
			for (SurfaceHolder.Callback cb : holder.getCallbacks())
				cb.surfaceCreated(holder);
		}
		idle(0);
		return activity;
	}

	private static void idle(long ms) {
		// Advances the clock by ms, running every task that comes due; idle(0) runs only what is
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void assertOpensMain(Activity activity) {
		// getNextStartedActivity removes the oldest recorded start, so each check consumes one;
		// with none recorded it returns null.
		assertEquals(MainWebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void videoPlaysWithCaptionsEndsAndTouchReturns() {
		Activity activity = start("demo-video-intro.mp4").get();
		TextView sub = activity.findViewById(R.id.subtitleView), subBG = activity.findViewById(R.id.subtitleViewBG);
		assertTrue(players.get(0).isPlaying());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
		// Trace with the 3000 ms clip: at 1500 ms the caption shows on both views, at 2200 ms it
		// is hidden, and at 3200 ms the clip is over and the screen finishes without starting
		// another.
		idle(1500);
		assertEquals("Meet the new phone", sub.getText().toString());
		assertEquals("Meet the new phone", subBG.getText().toString());
		assertEquals(View.VISIBLE, subBG.getVisibility());
		idle(700);
		assertEquals(View.INVISIBLE, sub.getVisibility());
		idle(1000);
		assertTrue(activity.isFinishing());
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		activity = start("demo-video-intro.mp4").get();
		activity.findViewById(R.id.video_surface_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertOpensMain(activity);
	}

	@Test
	public void volumeKeysKeepMuteMode() throws Exception {
		LiveDemoSettings.putBoolean("IS_MUTE_AUDIO_MODE", true); // the device's setting
		Utils.initSysProp(app);
		// Utils.isMuteAudioMode is static, so finally resets it for the tests that follow.
		try {
			Activity activity = start("demo-video-intro.mp4").get();
			AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
			// Volume 7 and normal ringer are set after the start, so the 0 and RINGER_MODE_SILENT
			// below come from handling the key.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
			audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		} finally {
			Utils.isMuteAudioMode = false;
		}
	}

	@Test
	public void missingVideoOpensMain() {
		assertOpensMain(start("no-such-video.mp4").get());
	}

	/** The configured video (config.xml add_video/video_path) and the shop's one follow the screensaver, then it comes again. */
	@Test
	public void screensaverChainsTheConfiguredAndTheShopVideo() throws Exception {
		File configured = new File(apd, "Movies/demo-video-intro.mp4"), shop = new File(app.getFilesDir(), "shop.mp4");
		Files.write(shop.toPath(), new byte[] {1});
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(shop.getPath()), new MediaInfo(3000, 0));
		File config = new File(apd, "config.xml");
		// Appends add_video and video_path before the closing </config> tag.
		Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), "UTF-8")
				.replace("</config>", "<add_video>1</add_video><video_path>" + configured + "</video_path></config>").getBytes("UTF-8"));
		app.getSharedPreferences("shop_settings", 0).edit().putString("screensaver", shop.getPath()).commit();
		start(null);
		File screensaver = new File(apd, "Movies/demo-video-screensaver.mp4");
		// Each 3100 ms step passes the 3000 ms end of the playing clip, giving the order
		// screensaver, configured, shop, screensaver.
		for (File video : new File[] {screensaver, configured, shop, screensaver}) {
			assertEquals(DataSource.toDataSource(video.getPath()), playing().getDataSource());
			idle(3100);
		}
	}

	private ShadowMediaPlayer playing() {
		// Newest first, since the player made for the next clip is the one expected to play.
		for (int i = players.size() - 1; i >= 0; i--)
			if (players.get(i).isPlaying()) return shadowOf(players.get(i));
		throw new AssertionError("nothing plays");
	}

	/** The screensaver that setting_demo.xml names plays with its own subtitles, loops, and stops on the broadcast. */
	@Test
	public void screensaverLoopsAndStopsOnBroadcast() throws Exception {
		File setting = new File(apd, "setting_demo.xml"), lobby = new File(apd, "Movies/lobby-loop.mp4");
		Files.write(setting.toPath(), new String(Files.readAllBytes(setting.toPath()), "UTF-8")
				.replace("demo-video-screensaver.mp4", "lobby-loop.mp4").getBytes("UTF-8"));
		Files.write(lobby.toPath(), new byte[] {1});
		// Captions the lobby video from 1 s to 2 s; the file takes the video's name plus _en_US.
		Files.write(new File(apd, "Movies/lobby-loop_en_US.srt").toPath(), "1\n00:00:01,000 --> 00:00:02,000\nWelcome to the shop\n".getBytes("UTF-8"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lobby.getPath()), new MediaInfo(3000, 0));
		Activity activity = start(null).get();
		assertEquals(DataSource.toDataSource(lobby.getPath()), shadowOf(players.get(0)).getDataSource());
		// At 1500 ms the caption shows; at 3500 ms the 3000 ms clip has restarted, so it is about
		// 500 ms in and the screen stays.
		idle(1500);
		assertEquals("Welcome to the shop", ((TextView) activity.findViewById(R.id.subtitleView)).getText().toString());
		idle(2000);
		assertTrue(players.get(0).isPlaying());
		assertTrue(players.get(0).getCurrentPosition() < 1000); // started again at its end
		assertFalse(activity.isFinishing());
		app.sendBroadcast(new Intent(VideoPlayerActivity.ACTION_STOP_SCREENSAVER));
		idle(0);
		assertOpensMain(activity);
	}

	@Test
	public void batteryTemperatureGatesTheScreensaver() throws Exception {
		File config = new File(apd, "config.xml");
		Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), "UTF-8")
				.replace("<has_Temperature>0", "<has_Temperature>1").getBytes("UTF-8"));
		ActivityController<VideoPlayerActivity> first = start(null); // nothing stored yet: it plays
		assertFalse(first.get().isFinishing());
		// The OS runs the service the screen started and sends it the battery state.
		ServiceController<BatteryService> battery = Robolectric.buildService(BatteryService.class,
				shadowOf(app).getNextStartedService()).create();
		// 370 tenths arrive and 37 is stored; with 37 the next start opens the main screen.
		battery(370);
		assertEquals(37, app.getSharedPreferences("XML_DATE", 0).getInt(BatteryService.KEY_TEMP, 0));
		assertOpensMain(start(null).get());
		battery(360);
		assertOpensMain(start(null).get()); // 36, but not yet for 20 minutes
		// 21 minutes pass, beyond the 20 named above; after 36 is sent again, a start plays.
		idle(21 * 60 * 1000);
		battery(360);
		ActivityController<VideoPlayerActivity> at36 = start(null);
		assertFalse(at36.get().isFinishing());
		battery(370);
		assertOpensMain(start(null).get());
		// first and at36 are the screens still open, and the service was only created, so these
		// three are destroyed.
		first.destroy();
		at36.destroy();
		battery.destroy();
	}

	private void battery(int tenthsOfDegree) {
		// Sticky, so a receiver registered later still gets it; "temperature" is BatteryManager's
		// extra in tenths of a degree Celsius.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", tenthsOfDegree));
		idle(0);
	}
}
