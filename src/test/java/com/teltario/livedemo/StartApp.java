/*
 * Nothing here asserts anything: it launches the app once, with Host.prepare and a registered
 * LiveDemoServiceStandIn, as the settings tests do. The dump of the view tree is depth-first, and
 * the screen is then drawn at a fixed window size into a bitmap.
 */
package com.teltario.livedemo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teltario.stubs.LiveDemoServiceStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test: outside surefire's name patterns). Run it with
 * mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It does the host's part, starts the launcher activity, prints what the WebView loaded and the
 * views on screen, and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.prepare();
		new LiveDemoServiceStandIn(1).register(RuntimeEnvironment.getApplication());
		MainWebViewActivity activity = Host.launch();
		WebView webView = activity.findViewById(R.id.webview_page);
		// Prints null when the layout has no view with this ID.
		System.out.println("Loaded: " + (webView == null ? null : shadowOf(webView).getLastLoadedUrl()));
		View decor = activity.getWindow().getDecorView();
		print(decor, "");
		// Measures and lays out the whole window at exactly 480 × 800, so the drawing matches the
		// bitmap's size.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		// The class's native graphics mode is what makes this draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void print(View v, String indent) {
		// Views without an ID report a non-positive value and get an empty name; all others print
		// their resource entry name.
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		System.out.println(indent + v.getClass().getSimpleName() + " " + id);
		if (v instanceof ViewGroup) {
			// Children are printed depth-first, each level indented two spaces more than its
			// parent.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
