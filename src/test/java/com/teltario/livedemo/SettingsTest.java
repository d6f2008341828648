/*
 * Drives the password gate and the shop settings screens behind it through Robolectric, with a
 * recording LiveDemo service registered before every test. Most tests take the full path from the
 * launcher's floating menu through the password dialog and the shop settings list to one screen.
 * They then check what that screen wrote to the "shop_settings" preferences, LiveDemoSettings,
 * files, broadcasts and the service's call list. Screens that load or copy in the background are
 * polled with await, which keeps idling the main looper so their completions get delivered.
 * MediaStoreStandIn supplies known image and video rows for the picker and list tests.
 */
package com.teltario.livedemo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltario.livedemo.utils.LiveDemoSettings;
import com.teltario.stubs.LiveDemoServiceStandIn;
import com.teltario.stubs.MediaStoreStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Records the calls the screens make on the service as strings, so the network test can
	 * compare the latest entry.
	 */
	private LiveDemoServiceStandIn service;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		// Registered before each test so that service calls from the screens end up in this
		// object's call list.
		service = new LiveDemoServiceStandIn(1).register(app);
	}

	/** Launcher -> floating menu settings -> PassWord, with its password dialog. */
	private Dialog passwordDialog() {
		Activity main = Host.launch();
		main.findViewById(R.id.fab_menu_settings).performClick();
		// Unlike idle, runToEndOfTasks also runs tasks scheduled for later, so any delayed work
		// from the click has run before the started intent is read.
		shadowOf(getMainLooper()).runToEndOfTasks();
		Activity pw = Robolectric.buildActivity(PassWord.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(getMainLooper()).idle();
		// The password dialog is found through the fragment that PassWord adds under the tag
		// "reentrance".
		return ((ReEntranceDialogFragment) pw.getFragmentManager().findFragmentByTag("reentrance")).getDialog();
	}

	private static void enter(Dialog dialog, String password) {
		((EditText) dialog.findViewById(R.id.confirmed_password)).setText(password);
		dialog.findViewById(R.id.ok_btn).performClick();
		// Idling delivers what the OK click posted, such as the next activity start or the changed
		// prompt.
		shadowOf(getMainLooper()).idle();
	}

	/** The right password, then the shop settings entry at position; returns the screen it opens. */
	private <T extends Activity> T open(Class<T> screen, int position) {
		Dialog dialog = passwordDialog();
		enter(dialog, "741603");
		// The started intent is read from the dialog's owner activity, the PassWord screen, not
		// from the dialog itself.
		Intent next = shadowOf(dialog.getOwnerActivity()).getNextStartedActivity();
		ShopSettingActivity shop = Robolectric.buildActivity(ShopSettingActivity.class, next).setup().get();
		ListView list = shop.getListView();
		// A real row view from the adapter is passed so the item click listener gets the same
		// arguments as a tap. The position also serves as the row ID.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		next = shadowOf(shop).getNextStartedActivity();
		// Fails early if the entry at this position opens a different screen than the caller asked
		// for.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Tries at most 500 rounds of 10 ms, about five seconds. Each round idles the main looper
		// so results posted from background threads are delivered.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		// Rechecks after the loop so that a condition still false after the time-out fails the
		// test.
		assertTrue(done.getAsBoolean());
	}

	private SharedPreferences shopSettings() {
		return app.getSharedPreferences("shop_settings", Context.MODE_PRIVATE);
	}

	@Test
	public void rightPasswordOpensShopSettings() {
		Dialog dialog = passwordDialog();
		enter(dialog, "741603");
		// The right password closes the PassWord screen and starts the shop settings.
		assertTrue(dialog.getOwnerActivity().isFinishing());
		assertEquals(ShopSettingActivity.class.getName(),
				shadowOf(dialog.getOwnerActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordAsksAgainAndCancelFinishes() {
		Dialog dialog = passwordDialog();
		enter(dialog, "123456");
		// A wrong password keeps the same dialog open and only changes its prompt text.
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.demo_me173_enterpassword_again),
				((TextView) dialog.findViewById(R.id.the_ap_is_locked)).getText().toString());
		dialog.findViewById(R.id.cancel_btn).performClick();
		assertTrue(dialog.getOwnerActivity().isFinishing());
	}

	/** A rotation recreates the screen: the restored password dialog is the only one. */
	@Test
	public void recreatedPasswordScreenShowsOneDialog() {
		ActivityController<PassWord> pw = Robolectric.buildActivity(PassWord.class).setup();
		pw.recreate();
		shadowOf(getMainLooper()).idle();
		// After recreation the restored dialog fragment must be the only one. A count of 2 would
		// mean the screen added a fresh fragment on top of the restored one.
		assertEquals(1, pw.get().getFragmentManager().getFragments().stream().filter(f -> f instanceof ReEntranceDialogFragment).count());
	}

	@Test
	public void shopSettingsEntriesOpenTheirScreens() {
		// Each call goes through the full launcher and password path again, so every entry is
		// checked from a fresh launch.
		open(NetworkSettingsActivity.class, 0);
		open(WallpagerActivity.class, 1);
		open(ScreensaverActivity.class, 2);
	}

	@Test
	public void networkSettingSwitchesWifiAndTellsTheService() {
		NetworkSettingsActivity screen = open(NetworkSettingsActivity.class, 0);
		shadowOf(getMainLooper()).idle();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts enabled so that the first save, with the box checked, has something to
		// switch off.
		wifi.setWifiEnabled(true);
		CheckBox box = screen.findViewById(R.id.checkbox_disconnect_wifi);
		for (boolean checked : new boolean[] { true, false }) {
			box.setChecked(checked);
			screen.findViewById(R.id.btn_network_save).performClick();
			assertEquals(!checked, wifi.isWifiEnabled());
			// The default passed is the opposite of the expected value, so a missing key cannot
			// make the check pass.
			assertEquals(checked, LiveDemoSettings.getBoolean("IS_DISCONNECT_WIFI", !checked));
			// Only the latest recorded call is compared, so each save must end by telling the
			// service the new value.
			assertEquals("setDisconnectWiFi(" + checked + ")", service.calls.get(service.calls.size() - 1));
			assertEquals(app.getString(checked ? R.string.toast_enable_disconnect_wifi_success
					: R.string.toast_disable_disconnect_wifi_success), ShadowToast.getTextOfLatestToast());
		}
	}

	/** Leaving the wallpaper screen while its images still load takes the loading dialog with it. */
	@Test
	public void wallpaperLeftWhileLoadingClosesItsDialog() {
		List<Runnable> loading = new ArrayList<>();
		// Collecting the background tasks instead of running them keeps the image load unfinished
		// while the screen is torn down.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		ActivityController<WallpagerActivity> screen = Robolectric.buildActivity(WallpagerActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Destroying the screen while the load is still pending must dismiss the loading dialog.
		screen.pause().stop().destroy();
		assertFalse(dialog.isShowing());
		// Finishing the held loads after the screen is gone, and delivering their results, must
		// not throw. The test has no other assertion for this part.
		loading.forEach(Runnable::run);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void wallpaperSavesCheckedImagesAndInterval() throws Exception {
		// Installs the MediaStoreStandIn so that the rows inserted below are what the wallpaper
		// list finds.
		MediaStoreStandIn.install();
		String[] paths = new String[3];
		for (int i = 0; i < 3; i++) {
			ContentValues image = new ContentValues();
			// The DATA column holds the file path that the screen saves for each checked image.
			paths[i] = Environment.getExternalStorageDirectory() + "/Pictures/p" + i + ".jpg";
			image.put(MediaStore.MediaColumns.DATA, paths[i]);
			image.put(MediaStore.MediaColumns.TITLE, "p" + i);
			app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		}
		WallpagerActivity screen = open(WallpagerActivity.class, 1);
		ListView list = screen.findViewById(R.id.list);
		// The image list is filled by a background load, so the adapter appears only after some
		// rounds of the main looper.
		await(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// Rows 0 and 2 are checked, so the first and third paths are expected in the saved set.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 2);
		Spinner spinner = screen.findViewById(R.id.spinner);
		// The interval is stored as the spinner position, 2, while the broadcast carries the
		// number of seconds it maps to, 10.
		spinner.setSelection(2);
		assertEquals("10 seconds", spinner.getSelectedItem());
		screen.findViewById(R.id.btn_ok).performClick();

		HashSet<String> checked = new HashSet<>(Arrays.asList(paths[0], paths[2]));
		assertEquals(checked, shopSettings().getStringSet("wallpager", null));
		assertEquals(2, shopSettings().getInt("wallpager_interval", -1));
		// The wallpaper change is sent as a broadcast with this action, carrying a bundle extra
		// named "wallpaper".
		Intent sent = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.teltario.intent.action.ignore".equals(i.getAction())).findFirst().get();
		Bundle wallpaper = sent.getBundleExtra("wallpaper");
		assertEquals(checked, new HashSet<>(wallpaper.getStringArrayList("key_wallpaper_files")));
		assertEquals(10, wallpaper.getInt("wallpaper_change"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void screensaverCopiesPickedVideoAndClearRemovesIt() throws Exception {
		MediaStoreStandIn.install();
		// Only the bytes of this small file matter, because the copy is later compared with it
		// byte for byte.
		File video = new File(Environment.getExternalStorageDirectory(), "Movies/demo.mp4");
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DATA, video.getPath());
		// The insert returns the content URI that the pick result hands back to the screen.
		Uri picked = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);

		ScreensaverActivity screen = open(ScreensaverActivity.class, 2);
		screen.findViewById(R.id.select).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked URI comes back as the data of the result intent, the way a picker returns it.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// The copy runs off the main thread, so the test waits until the screen finishes after
		// saving.
		await(screen::isFinishing);
		// The copy keeps the source's file name in the app's private files directory, and the
		// preference stores the copy's path.
		File copy = new File(app.getFilesDir(), "demo.mp4");
		assertEquals(copy.getPath(), shopSettings().getString("screensaver", null));
		assertTrue(Arrays.equals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath())));

		// Reopening the screen shows the saved path. Clear then removes the preference key
		// entirely, not just its value, and closes the screen.
		screen = open(ScreensaverActivity.class, 2);
		assertEquals(copy.getPath(), ((TextView) screen.findViewById(R.id.path)).getText().toString());
		screen.findViewById(R.id.clear).performClick();
		assertFalse(shopSettings().contains("screensaver"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void cancelledPickClosesScreensaver() {
		ScreensaverActivity screen = open(ScreensaverActivity.class, 2);
		screen.findViewById(R.id.select).performClick();
		// A cancelled pick with no data intent closes the screen and stores nothing.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertTrue(screen.isFinishing());
		assertFalse(shopSettings().contains("screensaver"));
	}
}
