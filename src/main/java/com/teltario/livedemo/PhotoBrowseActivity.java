/*
 * A swipeable, endless carousel of the image files listed in MyModelData1.mFHDFiles. The ViewPager
 * has one PageView per file plus two wrap pages at the ends. The adapter maps each page to a file
 * index, and onPageSelected jumps from a wrap page to its real twin without animation. Bitmaps are
 * decoded on an AsyncTask and kept in an LruCache sized in kilobytes, while each PageView holds
 * only a weak reference and decodes its file again in onDraw if the bitmap is gone or recycled.
 * Back opens MainWebViewActivity.
 */
package com.teltario.livedemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.teltario.livedemo.data.MyModelData1;
import com.teltario.livedemo.utils.Utils;
import com.teltario.livedemo.utils.ZLogger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PhotoBrowseActivity extends Activity implements ViewPager.OnPageChangeListener {

    private static final String LOG_TAG = "LiveDemoUI3:PhotoBrowseActivity";

    /**
     * This has the same value as the platform's View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.
     */
    public static final int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 0x00001000;

    /**
     * Keys are file paths; each entry's size is counted in kilobytes to match cacheSize.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    private ViewPager mViewPager;

    /**
     * Index 0 and the last index are the wrap pages; indices 1 to size-2 show the files in order.
     */
    List<PageView> mViews = new ArrayList<PageView>();

    /**
     * When this list is null or empty, no pages are made and the adapter reports a count of zero.
     */
    List<String> mFHDFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(onCreate) start ...");
        }

        setContentView(R.layout.activity_photobrowse);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        int currentOrientation = getResources().getConfiguration().orientation;
        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(onCreate) currentOrientation = [" + currentOrientation + "]");
        }

        MyModelData1 modelData = MyModelData1.getInstance(this.getApplicationContext(), currentOrientation);
        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(onCreate) modelData.mIsPad = [" + modelData.mIsPad + "]");
            ZLogger.d(LOG_TAG, "(onCreate) modelData.mIsPortraitPad = [" + modelData.mIsPortraitPad + "]");
            ZLogger.d(LOG_TAG, "(onCreate) modelData.mIsPortraitScreenXLarge = [" + modelData.mIsPortraitScreenXLarge + "]");
            ZLogger.d(LOG_TAG, "(onCreate) Utils.isAutoRotate = [" + Utils.isAutoRotate + "]");
        }

        if (Utils.isAutoRotate) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (!modelData.mIsPad && !Utils.hasCover()) {
            if (ZLogger.isDebug) {
                ZLogger.d(LOG_TAG, "(onCreate) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)");
            }
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (ZLogger.isDebug) {
                ZLogger.d(LOG_TAG, "(onCreate) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)");
            }
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // For a 64 MiB heap, maxMemory is 65536 and cacheSize is 6553, about 6.4 MB of decoded
        // pixels.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 10;

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(onCreate) maxMemory = [" + maxMemory + "], cacheSize = [" + cacheSize + "]");
        }

        // Cache sized in kilobytes, a tenth of the maximum heap
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Integer division means a bitmap under 1024 bytes counts as 0 toward the limit.
                return bitmap.getByteCount() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Recycling frees the pixels at once. A PageView still pointing at this bitmap
                // sees isRecycled in onDraw and starts a new decode.
                oldValue.recycle();
                oldValue = null;
                System.gc();
                if (ZLogger.isDebug) {
                    ZLogger.d(LOG_TAG, "(mMemoryCache-entryRemoved) PhotoBrowse evict = [" + evicted + "]");
                }
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };

        mViewPager = (ViewPager) findViewById(R.id.photos);

        mFHDFiles = MyModelData1.getInstance(this.getApplicationContext()).mFHDFiles;

        if (mFHDFiles != null && !mFHDFiles.isEmpty()) {
            // Two extra pages wrap around to give an endless carousel
            for (int i = 0; i < mFHDFiles.size() + 2; i++) {
                PageView iv = new PageView(this);
                mViews.add(iv);
            }
        }

        mViewPager.setAdapter(new PhotoAdapter());
        mViewPager.setOnPageChangeListener(this);
        // This starts on page 1, the first real file, so the leading wrap page is not shown first.
        mViewPager.setCurrentItem(1);

    }

    @Override
    public void onBackPressed() {

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(onBackPressed) start Activity - MainWebViewActivity.class");
        }

        // The web view activity is started before super finishes this one, so back lands there
        // rather than on whatever lies below.
        Intent intent = new Intent(this, MainWebViewActivity.class);
        startActivity(intent);

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        mViewPager.removeAllViews();
        // evictAll calls entryRemoved for each entry, so every cached bitmap is recycled when the
        // screen closes.
        mMemoryCache.evictAll();

        super.onDestroy();
    }

    /**
     * Shows the picture from the cache, or starts a task that decodes it.
     */
    public void loadBitmap(String key, PageView pageView) {
        final Bitmap bitmap = getBitmapFromMemCache(key);
        if (bitmap != null) {
            pageView.setBitmap(bitmap);
            // onDraw decodes the page again by this key once the cache has dropped the bitmap.
            pageView.key = key;
        } else {
            // On a cache miss the file is decoded off the main thread, and the task both caches
            // the result and gives it to the page.
            BitmapWorkerTask task = new BitmapWorkerTask(pageView);
            task.execute(key);
        }
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry is never replaced, because a replacement would call entryRemoved and
        // recycle a bitmap a page may still be drawing.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * This is set in doInBackground and read in onPostExecute as the cache key and the page's
         * key.
         */
        private String data = "";

        /**
         * The reference is weak, so a pending decode does not keep its page, and with it the
         * activity, alive.
         */
        private final WeakReference<PageView> pageViewReference;

        public BitmapWorkerTask(PageView pageView) {
            pageViewReference = new WeakReference<PageView>(pageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            Bitmap bitmap = null;

            data = params[0];
            File fileImage = new File(data);

            // A missing file returns null, and onPostExecute then does nothing.
            if (!fileImage.exists()) {

                ZLogger.d(LOG_TAG, "(BitmapWorkerTask-doInBackground) [" + data + "] is not exist.");

            } else {

                if (ZLogger.isDebug) {
                    ZLogger.d(LOG_TAG, "(BitmapWorkerTask-doInBackground) loading... [" + data + "]");
                }

                try {
                    // decodeFile decodes at full size and returns null for a file it cannot
                    // decode.
                    bitmap = BitmapFactory.decodeFile(data);
                } catch (Exception e) {
                    ZLogger.e(LOG_TAG, e);
                }

            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            if (ZLogger.isDebug) {
                ZLogger.d(LOG_TAG, "(BitmapWorkerTask-onPostExecute) loaded... [" + data + "]");
            }

            if (pageViewReference != null && bitmap != null) {
                // The bitmap is cached before the page check, so it is kept even if its page is
                // already gone.
                addBitmapToMemoryCache(data, bitmap);
                PageView pageView = pageViewReference.get();
                if (pageView != null) {
                    pageView.setBitmap(bitmap);
                    pageView.key = data;
                }
            }

        }
    }

    class PageView extends View {
        /**
         * The reference is weak, so the cache owns the bitmap; after eviction and garbage
         * collection, get() returns null.
         */
        WeakReference<Bitmap> mPic;
        /**
         * The path of the bitmap last given to this page, which onDraw uses to decode it again.
         */
        String key;

        public PageView(Context context) {
            super(context);
        }

        public PageView(Context context, Bitmap pic) {
            super(context);
            mPic = new WeakReference<Bitmap>(pic);
        }

        public void setBitmap(Bitmap bm) {
            mPic = new WeakReference<Bitmap>(bm);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A null mPic means no load has finished yet, so nothing is drawn.
            if (mPic != null) {
                Bitmap bitmap = mPic.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, 0, 0, null);
                } else {
                    BitmapWorkerTask task = new BitmapWorkerTask(this);
                    task.execute(key);
                }
            }
            super.onDraw(canvas);
        }

    }

    class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View collection, int position) {

            PageView iv = mViews.get(position);

            // With 3 files there are 5 pages: page 0 shows file 2, pages 1 to 3 show files 0 to 2,
            // and page 4 shows file 0.
            int fileIndex = 0;
            if (position == 0) {
                fileIndex = mFHDFiles.size() - 1;
            } else if (position == mViews.size() - 1) {
                fileIndex = 0;
            } else {
                fileIndex = position - 1;
            }

            if (ZLogger.isDebug) {
                ZLogger.d(LOG_TAG, "(PhotoAdapter-instantiateItem) fileIndex = [" + fileIndex + "]");
            }

            loadBitmap(mFHDFiles.get(fileIndex), iv);

            ((ViewPager) collection).addView(iv, 0);
            // The view itself is the page's key object, which is why isViewFromObject compares by
            // identity.
            return iv;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView(mViews.get(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // With 5 pages, selecting page 0 jumps to page 3 (same file 2), and selecting page 4 jumps
        // to page 1 (same file 0). Passing false skips the animation, so the swap is not visible.
        int newposition = position;
        if (position == 0) {
            newposition = mViews.size() - 2;
        } else if (position == mViews.size() - 1) {
            newposition = 1;
        }
        if (newposition != position) {
            mViewPager.setCurrentItem(newposition, false);
        }

    }

}
