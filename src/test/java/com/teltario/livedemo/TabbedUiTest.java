/*
 * Exercises the older tab-based UI, reached by calling the intro page's JavaScript interface
 * directly, using the content directory that Host.prepare returns before each test. Tests edit or
 * delete XML files in that directory to switch features off or break values. They save, or let the
 * app render, the feature-page PNGs under external storage, then open single tab screens from the
 * TabHost's content intents. Background work such as page rendering and bitmap loading is awaited
 * by polling with sleeps and main-looper idling. One helper drives the settings dialog for both
 * the promotion page test and the upload test against a local marketing server.
 */
package com.teltario.livedemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.teltario.livedemo.utils.JavaScriptHandler;
import com.teltario.stubs.MktServer;
import com.teltario.stubs.WebViewRenderingStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** The older tabbed UI, opened from the intro page through the JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class TabbedUiTest {
	/**
	 * The feature pages in order. The saved PNG names and widths are both derived from a page's
	 * index here.
	 */
	static final String[] PAGES = {"feature1a", "feature1b", "feature2", "feature3", "feature4", "feature5", "feature6"};
	/**
	 * Root of the prepared content. Tests rewrite config.xml and promote.xml, or delete
	 * videos.xml, under it, and the expected page URLs are built from it.
	 */
	File apd;

	@Before
	public void setUp() throws Exception {
		apd = Host.prepare();
	}

	/** The intro page's button: MainJSHandler.jsCallLauncherApp opens MainHostsActivity. */
	static MainHostsActivity openTabs() {
		// The bridge method is called on the registered JavaScript interface itself, as the page's
		// script would call it, and the activity start it records becomes the tab screen.
		MainWebViewActivity main = Host.launch();
		((JavaScriptHandler) shadowOf((WebView) main.findViewById(R.id.webview_page)).getJavascriptInterface("MainJSHandler"))
				.jsCallLauncherApp("com.teltario.livedemo", "com.teltario.livedemo.MainHostsActivity");
		return Robolectric.buildActivity(MainHostsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Starts the screen of a tab the way the TabHost does, from the tab's content intent. */
	static <T extends Activity> T openTab(MainHostsActivity tabs, String tag, Class<T> screen) {
		// The TabHost would host this intent's activity as the tab content. Here it is built on
		// its own, after checking its class.
		Intent content = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(screen.getName(), content.getComponent().getClassName());
		return Robolectric.buildActivity(screen, content).setup().get();
	}

	/** What an earlier first start left: a PNG of each feature page, each with its own width. */
	static void savePages() throws Exception {
		// The rendered pages live under this fixed path, and the tests show that having all of
		// them there means no rendering dialog.
		File dir = new File(Environment.getExternalStorageDirectory(), ".AsusLiveDemo/S1/en_US");
		dir.mkdirs();
		for (int i = 0; i < PAGES.length; i++) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, PAGES[i] + ".png"))) {
				// Widths of 40 + index make each page identifiable; for example, feature2 at index
				// 2 is 42 pixels wide.
				Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsWithPromotionAndTopButtonsSwitchThem() {
		MainHostsActivity tabs = openTabs();
		TabHost host = tabs.getTabHost();
		String[] labels = {"Features", "Videos", "Specs", "Accessories"};
		for (int i = 0; i < 4; i++) {
			// Tags tab0 to tab3 hold the four content tabs. The promotion tab is tagged tab5, and
			// there is no tab4.
			assertEquals(labels[i], shadowOf(shadowOf(host).getSpecByTag("tab" + i)).getIndicatorLabel());
		}
		assertEquals("promo", shadowOf(shadowOf(host).getSpecByTag("tab5")).getIndicatorLabel());
		// With the promotion tab present, the host opens on it. It is the fifth tab added, so its
		// index is 4.
		assertEquals(4, host.getCurrentTab());
		// The first start renders the feature pages to PNGs behind a progress dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The tab screen forces the window to full brightness.
		assertEquals(1f, tabs.getWindow().getAttributes().screenBrightness, 0f);
		// The third top button selects index 2, the Specs tab, turns its text white and leaves the
		// first button in the unselected colour.
		tabs.findViewById(R.id.topbutton3).performClick();
		assertEquals(2, host.getCurrentTab());
		assertEquals(Color.WHITE, ((TextView) tabs.findViewById(R.id.top_btn_text3)).getCurrentTextColor());
		assertEquals(Color.rgb(0, 52, 59), ((TextView) tabs.findViewById(R.id.top_btn_text1)).getCurrentTextColor());
	}

	/** The device renders each feature page once to a PNG behind the dialog; the next start finds them all. */
	@Test
	@Config(shadows = WebViewRenderingStandIn.class)
	public void firstStartRendersEachFeaturePageOnce() throws Exception {
		// Names are sorted because File.list gives no guaranteed order.
		String[] saved = renderFirstStart();
		Arrays.sort(saved);
		assertArrayEquals(Arrays.stream(PAGES).map(page -> page + ".png").toArray(), saved);
		// Clearing the recorded dialogs lets the second start prove that no rendering dialog
		// appears at all.
		ShadowDialog.reset();
		openTabs();
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Opens the tabs for the first time, waits until the rendering dialog closes; returns the files saved. */
	private static String[] renderFirstStart() throws Exception {
		openTabs();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Polls up to 250 rounds of 20 ms, about five seconds, idling the looper so rendering
		// results posted to the main thread are handled.
		for (int i = 0; i < 250 && dialog.isShowing(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertFalse(dialog.isShowing());
		// Returns the file names from the same directory that savePages writes to.
		return new File(Environment.getExternalStorageDirectory(), ".AsusLiveDemo/S1/en_US").list();
	}

	/** The device gives the first feature page an empty picture. */
	@Implements(WebView.class)
	public static class EmptyFirstPicture extends WebViewRenderingStandIn {
		/**
		 * Only the first capture in a test is replaced, so exactly one page, the first one
		 * rendered, gets an empty picture.
		 */
		private boolean first = true;

		@Override
		@Implementation
		protected Picture capturePicture() {
			// A new Picture has nothing recorded in it, and the renderer does not save a file for
			// such a page.
			Picture picture = first ? new Picture() : super.capturePicture();
			first = false;
			return picture;
		}
	}

	/** A page with an empty picture is left for the next start; the others are saved and the dialog closes. */
	@Test
	@Config(shadows = EmptyFirstPicture.class)
	public void anEmptyPagePictureIsSkipped() throws Exception {
		// Seven pages minus the one with the empty picture leaves six saved files.
		assertEquals(PAGES.length - 1, renderFirstStart().length);
	}

	@Test
	public void withoutXmlContentTheTabsFinish() {
		// Without the videos XML, the tab screen finishes during setup instead of showing tabs.
		assertTrue(new File(apd, "videos.xml").delete());
		assertTrue(openTabs().isFinishing());
	}

	@Test
	public void categoryButtonsSwitchPagersOfTheSavedPages() throws Exception {
		// Saving all the PNGs beforehand means the rendering dialog never appears.
		savePages();
		FeaturePageActivity2 features = openTab(openTabs(), "tab0", FeaturePageActivity2.class);
		assertNull(ShadowDialog.getLatestDialog());
		ViewPager first = features.findViewById(R.id.viewPager1);
		ViewPager second = features.findViewById(R.id.viewPager2);
		assertEquals(View.VISIBLE, first.getVisibility());
		// The first category pager holds feature1a and feature1b, hence 2 pages.
		assertEquals(2, first.getAdapter().getCount());
		// The second category button hides the first pager as INVISIBLE, not GONE, and shows the
		// second pager.
		features.findViewById(R.id.feature_btn2).performClick();
		assertEquals(View.INVISIBLE, first.getVisibility());
		assertEquals(View.VISIBLE, second.getVisibility());
		FeaturePageActivity2.PageView page = (FeaturePageActivity2.PageView) second.getChildAt(0);
		// Page bitmaps load in the background. mPic stays null until the load is delivered on the
		// main thread, which is polled here for about two seconds.
		for (int i = 0; i < 100 && page.mPic == null; i++) {
			Thread.sleep(20);
			idle();
		}
		// A width of 42 identifies feature2 from savePages as the first page of the second pager.
		assertEquals(42, page.mPic.get().getWidth());
	}

	@Test
	public void videoListShowsTitlesAndPlays() {
		VideoPageActivity3 videos = openTab(openTabs(), "tab1", VideoPageActivity3.class);
		ListView list = videos.findViewById(android.R.id.list);
		// The prepared videos XML lists two videos, so row 1 is the second one.
		assertEquals(2, list.getAdapter().getCount());
		VideoPreviewItem row = (VideoPreviewItem) list.getAdapter().getView(1, null, list);
		assertEquals("Camera at night", row.textView_title.getText().toString());
		assertEquals("Low-light shots.", row.textView_content.getText().toString());
		// Play starts the player, passing the video's file name as the video_name extra.
		row.playButton.performClick();
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("demo2.mp4", play.getStringExtra("video_name"));
	}

	/** A landscape pad shows the grid: a finger tap on an item's play button plays that item. */
	@Test
	@Config(qualifiers = "xlarge-land")
	public void padGridTakesTheTapOnPlay() {
		VideoPageActivity3 videos = openTab(openTabs(), "tab1", VideoPageActivity3.class);
		// Idling lets the grid lay out, so its children exist and have positions.
		idle();
		View play = ((VideoPreviewItem) ((GridView) videos.findViewById(R.id.gridView)).getChildAt(1)).playButton;
		int[] at = new int[2];
		play.getLocationInWindow(at);
		// The tap lands in the centre of the play button in window coordinates, so it goes through
		// the grid's own touch handling rather than a direct click.
		float x = at[0] + play.getWidth() / 2f, y = at[1] + play.getHeight() / 2f;
		View window = videos.getWindow().getDecorView();
		// A down at time 0 and an up at 50 ms at the same point form a tap. The idle afterwards
		// runs the click that the view posts on release.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		Intent started = shadowOf(videos).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("demo2.mp4", started.getStringExtra("video_name"));
	}

	@Test
	public void specsAndAccessoriesLoadTheirFirstPages() {
		MainHostsActivity tabs = openTabs();
		Activity specs = openTab(tabs, "tab2", SpecsPageActivity.class);
		Activity accs = openTab(tabs, "tab3", AccPageActivity.class);
		// Both pages load from the locale folder of the prepared content, as file URLs.
		String html = "file://" + apd + "/AsusDemo/S1/html/en_US/";
		assertEquals(html + "spec.html", loadedUrl(specs));
		assertEquals(html + "acc.html", loadedUrl(accs));
	}

	static String loadedUrl(Activity a) {
		// Expects the WebView to be the first child of the content frame; the cast fails if the
		// layout puts anything else there.
		View content = ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf((WebView) content).getLastLoadedUrl();
	}

	/** A caller shows the settings dialog; what it saves shows on the promotion page. */
	static void saveSettings(Activity caller) {
		// The dialog is a fragment, so it is shown through the caller's fragment manager and the
		// looper is idled before the dialog is read.
		SettingDialog.newInstance().show(caller.getFragmentManager(), "settings");
		idle();
		// DatePicker months count from 0, so month 2 is saved and shown as 3. Position 1 in the
		// two spinners gives the 16G storage and the € unit seen on the promotion page.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.time_begin)).updateDate(2026, 2, 1);
		((DatePicker) dialog.findViewById(R.id.time_end)).updateDate(2026, 2, 31);
		((Spinner) dialog.findViewById(R.id.spiner_storage)).setSelection(1);
		((Spinner) dialog.findViewById(R.id.spiner_unit)).setSelection(1);
		((EditText) dialog.findViewById(R.id.edt_price)).setText("299");
		((EditText) dialog.findViewById(R.id.demo_me173_message)).setText("Spring offer");
		// Saving writes the "settings" preferences, starts the upload and finishes the caller.
		dialog.findViewById(R.id.setting_save).performClick();
		idle();
	}

	@Test
	public void promotionPageShowsTheSavedOverlayAndGoesBack() {
		MainHostsActivity tabs = openTabs();
		// The settings are saved from a separate plain activity, because the promotion page reads
		// them from the shared preferences, not from the dialog.
		saveSettings(Robolectric.buildActivity(Activity.class).setup().get());
		PromotionPage page = openTab(tabs, "tab5", PromotionPage.class);
		assertEquals("file://" + apd + "/AsusDemo/S1/html/en_US/promo.html", shadowOf((WebView) page.findViewById(R.id.promWebView2)).getLastLoadedUrl());
		// The stored day/month/year strings for begin and end are joined with a hyphen.
		assertEquals("1/3/2026-31/3/2026", page.mTime.getText().toString());
		assertEquals("Spring offer", page.mInfo.getText().toString());
		// Storage, currency unit and price are combined into one text, whose colour comes from
		// promote.xml.
		assertEquals("16G € 299", page.mPrice.getText().toString());
		assertEquals(Color.parseColor("#B71C1C"), page.mPrice.getCurrentTextColor());
		page.findViewById(R.id.backtomain).performClick();
		Intent back = shadowOf(page).getNextStartedActivity();
		MainHostsActivity again = Robolectric.buildActivity(MainHostsActivity.class, back).setup().get();
		// Going back starts the tab screen again on the first tab, with its top button
		// highlighted.
		assertEquals(0, again.getTabHost().getCurrentTab());
		assertEquals(Color.WHITE, ((TextView) again.findViewById(R.id.top_btn_text1)).getCurrentTextColor());
		// The page's settings menu item leads to the password screen.
		shadowOf(page).getOptionsMenu().performIdentifierAction(R.id.menu_settings, 0);
		assertEquals(PassWord.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void badColourKeepsTheDefault() throws Exception {
		File promote = new File(apd, "promote.xml");
		// "#12" cannot be parsed as a colour, so the price keeps the default colour of a plain
		// TextView.
		Files.write(promote.toPath(), new String(Files.readAllBytes(promote.toPath()), "UTF-8").replace("#B71C1C", "#12").getBytes("UTF-8"));
		// Only "enable" is saved, so storage and unit fall back to their first choices and the
		// price is empty, giving "8G $ ".
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("enable", true).commit();
		PromotionPage page = openTab(openTabs(), "tab5", PromotionPage.class);
		assertEquals("8G $ ", page.mPrice.getText().toString());
		assertEquals(new TextView(page).getCurrentTextColor(), page.mPrice.getCurrentTextColor());
	}

	@Test
	public void settingDialogSavesItsFieldsUploadsThemAndShowsThemAgain() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// The local server receives the upload. It is stopped in finally so that a failing
		// assertion does not leave it running.
		MktServer mkt = new MktServer().start();
		try {
			saveSettings(caller);
			String id = Utils.getDeviceID(caller);
			// The upload runs in the background, so this polls for up to about five seconds for
			// the record stored under this device's ID.
			for (int i = 0; i < 250 && mkt.promotion(id) == null; i++) Thread.sleep(20);
			// Uploaded dates use year-month-day with a time and no zero padding, unlike the
			// day/month/year strings stored locally. Storage and unit are sent as their labels.
			assertEquals(Arrays.asList("2026-3-1 00:00:00", "2026-3-31 00:00:00", "Spring offer", "16G", "299", "€"), mkt.promotion(id));
		} finally {
			mkt.stop();
		}
		// Saving also finishes the activity that showed the dialog.
		assertTrue(caller.isFinishing());
		SharedPreferences saved = caller.getSharedPreferences("settings", 0);
		assertEquals("1/3/2026", saved.getString("timebegin", null));
		assertEquals("31/3/2026", saved.getString("timeend", null));
		// The unit is stored as the spinner position, not as its label.
		assertEquals(1, saved.getInt("unit", 0));
		assertEquals("299", saved.getString("price", null));
		// A fresh dialog on another activity reads the saved preferences back into its fields.
		SettingDialog.newInstance().show(Robolectric.buildActivity(Activity.class).setup().get().getFragmentManager(), "again");
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(31, ((DatePicker) dialog.findViewById(R.id.time_end)).getDayOfMonth());
		assertEquals(1, ((Spinner) dialog.findViewById(R.id.spiner_storage)).getSelectedItemPosition());
		assertEquals("Spring offer", ((EditText) dialog.findViewById(R.id.demo_me173_message)).getText().toString());
	}

	@Test
	public void withoutPromotionPageFourTabsAndTheFeatureMenuOpensPromote() throws Exception {
		File config = new File(apd, "config.xml");
		// Every ">1<" in config.xml becomes ">0<". After that, the promotion tab is absent.
		Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), "UTF-8").replace(">1<", ">0<").getBytes("UTF-8"));
		MainHostsActivity tabs = openTabs();
		assertEquals(null, shadowOf(tabs.getTabHost()).getSpecByTag("tab5"));
		// Without the promotion tab, the host opens on the first tab.
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		FeaturePageActivity2 features = openTab(tabs, "tab0", FeaturePageActivity2.class);
		Menu menu = shadowOf(features).getOptionsMenu();
		// In this mode the settings menu item is hidden, while register opens Promote with the
		// online extra set to true.
		assertFalse(menu.findItem(R.id.menu_settings).isVisible());
		menu.performIdentifierAction(R.id.menu_register, 0);
		Intent promote = shadowOf(features).getNextStartedActivity();
		assertEquals(Promote.class.getName(), promote.getComponent().getClassName());
		assertTrue(promote.getBooleanExtra("online", false));
	}

	@Test
	public void demoPreviewerShowsBackgroundTitleAndContent() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DemoPreviewer previewer = new DemoPreviewer(activity); // a tile built in code
		previewer.setResources(R.drawable.video1_gradient, "Camera", "Low-light shots.");
		// The drawable's created-from resource ID confirms that the background was set from
		// exactly that drawable.
		assertEquals(R.drawable.video1_gradient, shadowOf(previewer.findViewById(R.id.backgroundView).getBackground()).getCreatedFromResId());
		assertEquals("Camera", ((TextView) previewer.findViewById(R.id.preview_title)).getText().toString());
		assertEquals("Low-light shots.", ((TextView) previewer.findViewById(R.id.preview_content)).getText().toString());
	}
}
