/*
 * Stand-in for the device's WebView rendering (a Robolectric shadow of WebView), which Robolectric
 * lacks: its WebView draws nothing and calls no PictureListener. This one does what a device does for
 * an app that targets API 18 or above: the first render of the empty view and each loadUrl call
 * onNewPicture(view, null) on the main thread, and capturePicture() answers a plain white Picture of
 * a screen-sized page. Tests turn it on with @Config(shadows = WebViewRenderingStandIn.class).
 */
package com.teltario.stubs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Callbacks are only posted to the main looper, so a test must run that looper to see them; unlike
 * on a device, one is posted for every loadUrl even if the page never loads, and capturePicture
 * ignores the page's content.
 */
@Implements(WebView.class)
public class WebViewRenderingStandIn extends ShadowWebView {
	@RealObject
	private WebView view;
	private WebView.PictureListener listener;

	@Implementation
	protected void setPictureListener(WebView.PictureListener listener) {
		this.listener = listener;
		render();
	}

	@Override
	@Implementation
	protected void loadUrl(String url) {
		super.loadUrl(url);
		render();
	}

	@Implementation
	protected Picture capturePicture() {
		DisplayMetrics screen = view.getResources().getDisplayMetrics();
		Picture page = new Picture();
		Canvas canvas = page.beginRecording(screen.widthPixels, screen.heightPixels);
		canvas.drawColor(Color.WHITE);
		page.endRecording();
		return page;
	}

	private void render() {
		if (listener != null) {
			final WebView.PictureListener target = listener;
			new Handler(Looper.getMainLooper()).post(() -> target.onNewPicture(view, null));
		}
	}
}
