/*
 * Launches the main screen over freshly copied content and checks what it does. It checks the page
 * the WebView loaded, the window flags, finishing without config.xml, starting with an empty SKU
 * list, and the activities the floating menu and the page bridge start.
 */
package com.teltario.livedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;

import com.teltario.livedemo.utils.JavaScriptHandler;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainWebViewActivityTest {
	private File apd;

	@Before
	public void setUp() throws Exception {
		apd = Host.prepare();
	}

	private static String loadedUrl(MainWebViewActivity activity) {
		// The WebView's shadow records the last URL it was asked to load; it is null when nothing
		// was loaded.
		return shadowOf((WebView) activity.findViewById(R.id.webview_page)).getLastLoadedUrl();
	}

	@Test
	public void loadsTheIntroPageOfTheLocale() {
		MainWebViewActivity main = Host.launch();
		assertEquals("file://" + apd + "/AsusDemo/S1/html/en_US/intro.html", loadedUrl(main));
		// Masking with both flags checks that each one is set and ignores every other window flag.
		int screen = LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertEquals(screen, main.getWindow().getAttributes().flags & screen);
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void localeWithoutItsOwnFolderTakesTheMultiLanguageDefault() {
		// The sample content has no de_DE folder, and the test expects the fr_FR page to be loaded
		// instead.
		assertEquals("file://" + apd + "/AsusDemo/S1/html/fr_FR/intro.html", loadedUrl(Host.launch()));
	}

	@Test
	public void finishesWithoutConfigXml() {
		assertTrue(new File(apd, "config.xml").delete());
		assertTrue(Host.launch().isFinishing());
	}

	/** SKUs.xml that names no setting file: the start goes on, with no intro page to load. */
	@Test
	public void emptySkuListStartsWithoutPage() throws Exception {
		Files.write(new File(apd, "SKUs.xml").toPath(), "<SKUs></SKUs>".getBytes("UTF-8"));
		MainWebViewActivity main = Host.launch();
		assertFalse(main.isFinishing());
		assertNull(loadedUrl(main));
	}

	@Test
	public void floatingMenuOpensSettingsRegistrationAndOffline() {
		MainWebViewActivity activity = Host.launch();
		// Each click starts one activity; getNextStartedActivity takes them in order, so every
		// check reads the intent from the click just before it.
		activity.findViewById(R.id.fab_menu_settings).performClick();
		assertEquals(PassWord.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.fab_menu_register).performClick();
		Intent online = shadowOf(activity).getNextStartedActivity();
		assertEquals(Promote.class.getName(), online.getComponent().getClassName());
		assertTrue(online.getBooleanExtra("online", false));
		activity.findViewById(R.id.fab_menu_offline).performClick();
		assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("online", true));
	}

	@Test
	public void pageBridgeGoesBackToHome() {
		MainWebViewActivity activity = Host.launch();
		WebView webView = activity.findViewById(R.id.webview_page);
		((JavaScriptHandler) shadowOf(webView).getJavascriptInterface("MainJSHandler")).jsCallBackToHome();
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
