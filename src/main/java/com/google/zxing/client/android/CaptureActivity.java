/*
 * Opens the camera in onResume and releases it in onPause, and starts the preview on the surface
 * the layout's SurfaceView provides. Every preview frame then goes to onPreviewFrame, which tries
 * a decode. The first frame that decodes sets the result and finishes the activity; a frame
 * without a code only resets the reader for the next one.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.teltario.livedemo.R;
import com.teltario.livedemo.utils.ZLogger;

/**
 * Scans a barcode with the back camera: each preview frame is decoded until one holds a code,
 * which is returned with result code 200 in the extra "code".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String LOG_TAG = "LiveDemoUI3:CaptureActivity";
	public static final int RESULT_CODE_SCANNED = 200;

	private Camera mCamera;
	/**
	 * One reader serves every frame; onPreviewFrame resets it after each attempt so no state
	 * carries into the next frame.
	 */
	private final MultiFormatReader mReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() throws a RuntimeException when the camera is busy or unavailable, so
			// the activity logs the error and finishes instead of staying on a blank preview.
			mCamera = Camera.open();
			mCamera.setPreviewCallback(this);
		} catch (RuntimeException e) {
			ZLogger.e(LOG_TAG, e);
			finish();
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// The callback is cleared before stopPreview and release so that no frame is delivered
			// for a camera that is being released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// When onResume failed to open the camera, mCamera is null and the preview is not started.
		if (mCamera == null) return;
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (java.io.IOException e) {
			ZLogger.e(LOG_TAG, e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read from the camera on every frame, so the luminance source always
		// matches the buffer it was handed.
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// The source covers the whole frame from (0,0), uncropped and not mirrored, and takes
			// the leading width×height bytes as luminance, which is where the Y plane sits in the
			// default NV21 preview format.
			Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
			setResult(RESULT_CODE_SCANNED, new Intent().putExtra("code", result.getText()));
			finish();
		} catch (Exception e) {
			// No code in this frame: wait for the next one.
		} finally {
			// The reset runs in finally, so it happens after a failed decode as well as after the
			// successful one.
			mReader.reset();
		}
	}
}
