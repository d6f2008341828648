/*
 * Lets the user pick device images and a change interval for a wallpaper demo, then saves the
 * choice and broadcasts it. onCreate starts a background task that queries the media store for
 * images and fills three parallel lists (paths, titles, micro thumbnails), holding a lock on the
 * thumbnail list, while a progress dialog the user cannot dismiss is shown. When loading ends,
 * saved selections are matched back to list positions and the adapter is attached, so the list
 * appears only after loading. Tapping rows toggles checks. OK stores the set and interval index in
 * shared preferences and broadcasts them. onDestroy cancels the task and recycles the thumbnails.
 */
package com.teltario.livedemo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltario.livedemo.utils.Utils;
import com.teltario.livedemo.utils.ZLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WallpagerActivity extends Activity implements
        OnClickListener,
        OnItemClickListener {
    private static final String LOG_TAG = "LiveDemoUI3:WallpagerActivity";

    ListView mListView;
    Spinner mSpinner;
    SharedPreferences mSP;
    MyAdapter mAdapter;
    /**
     * Indexed by spinner position, and the saved position is turned into one of these values
     * before broadcasting, e.g. position 2 sends 10.
     */
    int[] mIntervals = { 3, 5, 10, 20, 30 };
    /**
     * mImageTitles, mImagePaths and mThumbnails are parallel: index i of each describes the same
     * image row, and only ProgressTask appends to them.
     */
    List<String> mImageTitles = new ArrayList<String>();
    List<String> mImagePaths = new ArrayList<String>();
    List<Bitmap> mThumbnails = new ArrayList<Bitmap>();
    /**
     * Keyed by list position, not by path; a missing key means unchecked.
     */
    SparseBooleanArray mCheckState = new SparseBooleanArray();
    private ProgressTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        (mTask = new ProgressTask()).execute();

        setContentView(R.layout.activity_wallpager);

        mSP = getSharedPreferences("shop_settings", MODE_PRIVATE);

        mAdapter = new MyAdapter(this);
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        mSpinner = (Spinner)findViewById(R.id.spinner);

        // Set allow rotate
        if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(onCreate) Utils.isAutoRotate = [" + Utils.isAutoRotate + "]");
        if (Utils.isAutoRotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A task still loading stops adding rows, and its dialog goes with this screen.
        mTask.cancel(false);
        mTask.mDialog.dismiss();
        // Same lock the task takes when appending, so no row is added while bitmaps are being
        // recycled; a task that sees the cancel inside that lock recycles its own pending bitmap
        // instead.
        synchronized (mThumbnails) {
            for (Bitmap thumbnail : mThumbnails) {
                // A null entry is possible when no thumbnail could be obtained for an image.
                if (thumbnail != null && !thumbnail.isRecycled()) {
                    thumbnail.recycle();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_ok:
                Set<String> images = getSelectedImages();

                int pos = mSpinner.getSelectedItemPosition();
                // Set and interval are written in two separate commits under the "wallpager" and
                // "wallpager_interval" keys that initCheckState reads back.
                mSP.edit().putStringSet("wallpager", images).commit();
                mSP.edit().putInt("wallpager_interval", pos).commit();
                // Copied into an ArrayList because the bundle's string-list extra takes that type.
                sendImagesToService(new ArrayList<String>(images), pos);

                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // An absent entry reads as false, so the first tap on a row checks it.
        boolean isChecked = !mCheckState.get(position, false);
        mCheckState.put(position, isChecked);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after the lists are loaded, since saved paths are matched against mImagePaths;
     * saved paths no longer found are skipped. E.g. saved {a, c} with paths [a, b, c] checks
     * positions 0 and 2.
     */
    private void initCheckState() {
        Set<String> paths = mSP.getStringSet("wallpager", null);
        if (paths != null) {
            for (int i = 0; i < mImagePaths.size(); i++) {
                if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(initCheckState) paths = [" + paths
                        + "], mImagePaths.get(" + i + ") = [" + mImagePaths.get(i) + "]");
                if (paths.contains(mImagePaths.get(i))) {
                    mCheckState.put(i, true);
                }
            }
        }

        // Defaults to the first interval when nothing was saved.
        int pos = mSP.getInt("wallpager_interval", 0);
        if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(initCheckState) pos = [" + pos + "]");
        mSpinner.setSelection(pos);
    }

    /**
     * Collects paths of checked rows into a HashSet, so duplicate paths collapse and list order is
     * lost; empty when nothing is checked.
     */
    Set<String> getSelectedImages() {
        Set<String> paths = new HashSet<String>();
        for (int i = 0; i < mImagePaths.size(); i++) {
            if (mCheckState.get(i, false)) {
                paths.add(mImagePaths.get(i));
            }
        }
        if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(getSelectedImages) paths = [" + paths + "]");
        return paths;
    }

    private void sendImagesToService(ArrayList<String> images, int pos) {
        if (ZLogger.isDebug) ZLogger.d(LOG_TAG, "(sendImagesToService) images = [" + images + "], pos = [" + pos + "]");

        // All data travels in a nested bundle under the "wallpaper" extra.
        Intent mIntent = new Intent("com.teltario.intent.action.ignore");
        Bundle bundle = new Bundle();
        bundle.putBoolean("wallpaper_demo", true);
        bundle.putStringArrayList("key_wallpaper_files", images);
        // The position is sent as the interval value it indexes, not as the index.
        bundle.putInt("wallpaper_change", mIntervals[pos]);
        mIntent.putExtra("wallpaper", bundle);
        sendBroadcast(mIntent);
    }

    /**
     * Reads the activity's lists directly; the row count comes from the titles list.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mImageTitles.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageTitles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A recycled row has checkbox, name and icon all reset below, so no state from its
            // previous position remains.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.app_protection_item, parent, false);
            } else {
                view = convertView;
            }
            CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
            cb.setChecked(mCheckState.get(position, false));
            TextView tv = (TextView) view.findViewById(R.id.name);
            tv.setText(mImageTitles.get(position));
            ImageView iv = (ImageView) view.findViewById(R.id.icon);
            iv.setImageBitmap(mThumbnails.get(position));
            return view;
        }
    } /* End of class MyAdapter */

    private class ProgressTask extends AsyncTask<Void, Void, Integer> {
        private static final int STATE_FINISH = 1;

        ProgressDialog mDialog;
        /**
         * Column order matters: doInBackground reads them by index 0, 1 and 2.
         */
        String mProjection[] = { "_id", "_data", "title" };
        // Images only
        String mSelection = "media_type = 1";
        String[] mSelectionArgs = null;
        String mSortOrder = null;

        @Override
        protected void onPreExecute() {
            // Keeps the screen on while loading; onPostExecute clears the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mDialog = new ProgressDialog(WallpagerActivity.this);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            ContentResolver mContentResolver = getContentResolver();
            // A null cursor leaves the lists empty and still reports STATE_FINISH.
            Cursor cursor = mContentResolver.query(
                    Files.getContentUri("external"),
                    mProjection,
                    mSelection,
                    mSelectionArgs,
                    mSortOrder);
            if (cursor != null) {
                try {
                    // Cancellation is checked before each row as well as again inside the lock.
                    while (!isCancelled() && cursor.moveToNext()) {
                        // A row is added only once all of it is read, so the lists keep one length.
                        String path = cursor.getString(1);
                        String title = cursor.getString(2);
                        long id = cursor.getLong(0);
                        // Fetched outside the lock so onDestroy is not held up while it loads.
                        Bitmap thumbnail = Thumbnails.getThumbnail(mContentResolver,
                                id, Thumbnails.MICRO_KIND, null);
                        synchronized (mThumbnails) {
                            if (isCancelled()) { // onDestroy has freed the others already
                                if (thumbnail != null) thumbnail.recycle();
                                break;
                            }
                            mImagePaths.add(path);
                            mImageTitles.add(title);
                            mThumbnails.add(thumbnail);
                        }
                    }
                } catch (Exception e) {
                    // Any failure ends loading; rows already appended stay and are shown.
                    ZLogger.e(LOG_TAG, e);
                } finally {
                    cursor.close();
                }
            }
            return STATE_FINISH;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Not reached after cancel, since AsyncTask calls onCancelled instead of
            // onPostExecute.
            switch (result) {
                case STATE_FINISH:
                    mDialog.dismiss();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // Check state is restored before the adapter is attached, so the first draw
                    // already shows saved selections.
                    initCheckState();
                    mListView.setAdapter(mAdapter);
                    break;

                default:
                    break;
            }
        }
    } /* End of ProgressTask */

} /* End of WallpagerActivity */
