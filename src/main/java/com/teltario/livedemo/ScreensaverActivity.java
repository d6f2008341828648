/*
 * Lets the user pick a video from the shared media store, copies it into the app's private files
 * directory on a background task, and saves the copy's path under the "screensaver" key of the
 * "shop_settings" preferences. Selecting a video launches a picker, and its result is resolved to
 * a file path. ProgressTask then shows a non-cancelable dialog and keeps the screen on while
 * backupFile runs off the UI thread. Clearing removes the saved path. The activity finishes after
 * the copy, after clearing, or when the picker returns anything but RESULT_OK.
 */
package com.teltario.livedemo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltario.livedemo.utils.Utils;
import com.teltario.livedemo.utils.ZLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ScreensaverActivity extends Activity implements OnClickListener {

	private static final String LOG_TAG = "LiveDemoUI3:ScreensaverActivity";
	
	/**
	 * doInBackground returns only this value, so onPostExecute's switch always takes its single
	 * case.
	 */
	private static final int STATE_FINISH = 1;
	
	SharedPreferences mSP;
	TextView mPath;
	ProgressDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screensaver_chose);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
        if (ZLogger.isDebug) {
        	ZLogger.d(LOG_TAG, "(onCreate) start ...");
        	ZLogger.d(LOG_TAG, "(onCreate) Utils.isAutoRotate = [" + Utils.isAutoRotate + "]");
        }
        // The orientation follows the sensor only when the shared flag is set; otherwise it is
        // left unchanged.
        if (Utils.isAutoRotate) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        
        mSP = getSharedPreferences("shop_settings", MODE_PRIVATE);
        mPath = (TextView) findViewById(R.id.path);
        // Shows the saved path; with no saved value the text is null, so the view stays empty.
        mPath.setText(mSP.getString("screensaver", null));
        findViewById(R.id.select).setOnClickListener(this);
        findViewById(R.id.clear).setOnClickListener(this);
        
        // Built once here and reused by ProgressTask, which shows and dismisses it. Because it is
        // non-cancelable, back or an outside touch cannot hide it mid-copy.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Backup video, please waiting...");
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select:
			if (ZLogger.isDebug) {
				ZLogger.d(LOG_TAG, "(onClick) select");
			}
			// Request code 0 is not checked in onActivityResult, which treats any OK result as a
			// picked video.
			Intent intent = new Intent(Intent.ACTION_PICK,null);
			intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,"video/*");
			startActivityForResult(intent, 0);
			
			break;

		case R.id.clear:
			if (ZLogger.isDebug) {
				ZLogger.d(LOG_TAG, "(onClick) clear");
			}
			
			Editor editor = mSP.edit();
			// Putting null is treated by SharedPreferences as removing the key, so later reads get
			// their default.
			editor.putString("screensaver", null);
			editor.commit();
			
			finish();
			
			break;

		default:
			break;
		}
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(onActivityResult) requestCode = [" + requestCode 
					+ "], resultCode = [" + resultCode + "]");
		}
		// A cancelled pick finishes at once. An OK result whose path resolves to empty starts
		// nothing and leaves the activity open.
		if (resultCode == RESULT_OK) {
			Uri video = data.getData();
			String videoPath = getRealPathFromURI(video);
			if (!TextUtils.isEmpty(videoPath)) {
				new ProgressTask().execute(videoPath);
			}
		} else {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data); 
	} 
	
	/**
	 * Reads the file-path column from the first row of the URI's query. It returns "" when the
	 * cursor is null or has no rows, which is why the caller tests with TextUtils.isEmpty.
	 */
	public String getRealPathFromURI(Uri contentUri) {
        String fileName = "";
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor != null ) {
        	if (cursor.moveToFirst()) {
        		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        		fileName = cursor.getString(column_index);
        	}
        	cursor.close();
        }
        if (ZLogger.isDebug) {
        	ZLogger.d(LOG_TAG, "(getRealPathFromURI) fileName = [" + fileName + "]");
        }
        return fileName;
    }
	
	// Copies the video into the app's private files dir and returns the copy's path, or null on failure
	public String backupFile(String srcPath) {
    	if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(backupFile) srcPath = [" + srcPath + "]");
		}
    	String backupPath = null;
    	try {
    		File srcFile = new File(srcPath);
    		String srcName = srcFile.getName();
			InputStream is = new FileInputStream(srcFile);
			// The copy keeps the source's file name, so a video with the same name as an earlier
			// copy overwrites it, because MODE_PRIVATE truncates the existing file.
			OutputStream os = ScreensaverActivity.this.openFileOutput(
					srcName, Context.MODE_PRIVATE);
			byte[] buff = new byte[1024];
			int read = 0;
			// Copies in 1 KB chunks until read returns -1 at end of stream; for example, a
			// 2,500-byte file takes writes of 1024, 1024 and 452 bytes.
			while ((read = is.read(buff)) > 0) {
				os.write(buff, 0, read);
			}
			is.close();
			os.close();
			
			File backup = getFilesDir();
			// Set only after both streams close, so any exception leaves backupPath null. The path
			// points at where openFileOutput wrote, under getFilesDir.
			backupPath = backup.getPath() + "/" + srcName;
		} catch (FileNotFoundException e) {
			ZLogger.e(LOG_TAG, e);
		} catch (IOException e) {
			ZLogger.e(LOG_TAG, e);
		}
    	if (ZLogger.isDebug) {
			ZLogger.d(LOG_TAG, "(backupFile) backupPath = [" + backupPath + "]");
		}
    	return backupPath;
    }
	
	/**
	 * Runs backupFile on a worker thread, while onPreExecute and onPostExecute run on the UI
	 * thread, where the dialog and window flags are touched.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Integer> {
		
		String videoPath;
		String backupPath;
		
		@Override
		protected void onPreExecute() {
			// Keeps the screen from sleeping during a long copy; the flag is cleared again in
			// onPostExecute.
			ScreensaverActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			mDialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// With no argument the copy is skipped and backupPath stays null, so the saved setting
			// is left untouched.
			if (params != null && params.length > 0) {
				videoPath = params[0];
				backupPath = backupFile(videoPath);
			}
			return STATE_FINISH;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case STATE_FINISH:
				mDialog.dismiss();
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// A failed copy (null backupPath) keeps the screensaver saved before.
				if (backupPath != null) {
					Editor editor = mSP.edit();
					editor.putString("screensaver", backupPath);
					editor.commit();
				}
				
				finish();
				break;
			}
		}
	}
}
