/*
 * Shows six tabs of feature pages, each a ViewPager whose pages are plain views that draw a PNG
 * bitmap decoded off the UI thread and kept in a shared in-memory LRU cache. onCreate builds
 * parallel lists of buttons, icons, adapters and pagers that all share one 0-based tab index. A
 * button click or onResume sets mCurrentIndex, swaps button icons, and changeViewPagers shows only
 * the selected pager. When a pager instantiates a page, loadBitmap either draws a cached bitmap at
 * once or starts a worker that decodes the file, caches it and hands it to the page if the page
 * still exists. Holding the back key for ten seconds opens the pincode page.
 */
package com.teltario.livedemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FeaturePageActivity2 extends Activity{

	static final int MSG_LOADING_FINISH = 1;

	/**
	 * Selected tab, 0 to 5; it indexes mButtonList, both icon lists, mAdapterList and
	 * mViewPagerList alike.
	 */
	private int mCurrentIndex = 0;
	private int mCurrentVideoIndex = 0;
	
	public MyModelData1 modelData;

	private ArrayList<Integer> mButtonIDList;
	private ArrayList<Integer> mSubIndexList;
	private ArrayList<Button> mButtonList;
	/**
	 * The down icon marks the selected tab's button and the up icon every other one; both are read
	 * by tab index 0 to 5.
	 */
	private ArrayList<Drawable> mButtonDownIconList, mButtonUpIconList;

	private ViewPager mViewPager1;
	private ViewPager mViewPager2;
	private ViewPager mViewPager3;
	private ViewPager mViewPager4;
	private ViewPager mViewPager5;
	private ViewPager mViewPager6;
	/**
	 * Tab i shows the feature list stored under key i+1.
	 */
	private ArrayList<List<MyModelData1.FeatureItem>> mFeaturesListList;

	private ArrayList<ViewPager> mViewPagerList;
	private ArrayList<UrlPageAdapter> mAdapterList;
	/**
	 * Reassigned by each createAdapter call, so after onCreate it refers to the sixth adapter's
	 * page list; each adapter keeps its own reference.
	 */
	private ArrayList<View> mPageViews;

	Handler mHandler;
	
	private Timer timer = null;
	private LruCache<String, Bitmap> mMemoryCache;

	GestureDetector gestureDetector;
	
	private boolean mDoubleTap = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		modelData = MyModelData1.getInstance(getApplicationContext());
		String myModel = modelData.myModel;
		if (modelData.mIsPad && !modelData.mIsPortraitPad)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Native heap size in MiB, since 1048576 is 1024 times 1024.
		Log.d("scott", "FeaturePageActivity2 usedMemory1: " + Debug.getNativeHeapSize()/1048576L);

		gestureDetector = new GestureDetector(this, new GestureListener());
		
		// Get the maximum available memory for this application
		final int maxMemory =(int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use half of the available memory for the cache, in kB
		final int cacheSize = maxMemory / 2;

		// Limit and entry sizes are both in KiB: a 64 MiB heap limit gives maxMemory 65536 and a
		// 32768 KiB cache, and a 1024x768 ARGB_8888 bitmap counts as 3072.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
		    @Override
		    protected int sizeOf(String key, Bitmap bitmap) {
		        return bitmap.getByteCount() / 1024;
		    }

		    // Runs for evictions, explicit removals, evictAll and replaced keys; once the bitmap
		    // is recycled, a PageView still holding it stops drawing it and getItemPosition flags
		    // that page for rebuilding.
		    @Override
		    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) 
		    {
		        // Free the removed bitmap right away
		        oldValue.recycle();
		        System.gc();
		        Log.d("scott", "evict = " + evicted);
		        super.entryRemoved(evicted, key, null, newValue);
		    }
		};

		// The layout must be set before createViewPage and the findViewById calls below can find
		// their views.
		setContentView(R.layout.feature_page2);

		{
			{
				mButtonIDList = new ArrayList<Integer>();

				// The placeholder at index 0 makes indexOf return 1 to 6 for the six buttons; an
				// unknown id gives -1 and is rejected by the index >= 1 check.
				mButtonIDList.add(0);
				mButtonIDList.add(R.id.feature_btn1);
				mButtonIDList.add(R.id.feature_btn2);
				mButtonIDList.add(R.id.feature_btn3);
				mButtonIDList.add(R.id.feature_btn4);
				mButtonIDList.add(R.id.feature_btn5);
				mButtonIDList.add(R.id.feature_btn6);

				mSubIndexList = new ArrayList<Integer>();

				mSubIndexList.add(0);
				mSubIndexList.add(0);
				mSubIndexList.add(0);
				mSubIndexList.add(0);
				mSubIndexList.add(0);
				mSubIndexList.add(0);

				mButtonDownIconList = modelData.mIconDownList;

				mButtonUpIconList = modelData.mIconUpList;

				mFeaturesListList = new ArrayList<List<MyModelData1.FeatureItem>>();
					mAdapterList  = new ArrayList<UrlPageAdapter>();

					// A missing key gives null, which the for-each loop in createAdapter would
					// reject with a NullPointerException.
					mFeaturesListList.add(modelData.mFeaturesMap.get("1"));
					mFeaturesListList.add(modelData.mFeaturesMap.get("2"));
					mFeaturesListList.add(modelData.mFeaturesMap.get("3"));
					mFeaturesListList.add(modelData.mFeaturesMap.get("4"));
					mFeaturesListList.add(modelData.mFeaturesMap.get("5"));
					mFeaturesListList.add(modelData.mFeaturesMap.get("6"));

					// Adapters are built before the pagers so they can be attached right after the
					// pagers are looked up.
					mAdapterList.add(createAdapter(mFeaturesListList.get(0)));
					mAdapterList.add(createAdapter(mFeaturesListList.get(1)));
					mAdapterList.add(createAdapter(mFeaturesListList.get(2)));
					mAdapterList.add(createAdapter(mFeaturesListList.get(3)));
					mAdapterList.add(createAdapter(mFeaturesListList.get(4)));
					mAdapterList.add(createAdapter(mFeaturesListList.get(5)));

				mViewPagerList = new ArrayList<ViewPager>();

				mViewPager1 = createViewPage(R.id.viewPager1);
				mViewPager2 = createViewPage(R.id.viewPager2);
				mViewPager3 = createViewPage(R.id.viewPager3);
				mViewPager4 = createViewPage(R.id.viewPager4);
				mViewPager5 = createViewPage(R.id.viewPager5);
				mViewPager6 = createViewPage(R.id.viewPager6);

				// Position in this list is the tab index, and changeViewPagers acts only when all
				// six are present.
				mViewPagerList.add(mViewPager1);
				mViewPagerList.add(mViewPager2);
				mViewPagerList.add(mViewPager3);
				mViewPagerList.add(mViewPager4);
				mViewPagerList.add(mViewPager5);
				mViewPagerList.add(mViewPager6);
				
				mViewPager1.setAdapter(mAdapterList.get(0));
					mViewPager2.setAdapter(mAdapterList.get(1));
					mViewPager3.setAdapter(mAdapterList.get(2));
					mViewPager4.setAdapter(mAdapterList.get(3));
					mViewPager5.setAdapter(mAdapterList.get(4));
					mViewPager6.setAdapter(mAdapterList.get(5));
					
				// Buttons are added in the same order as their ids in mButtonIDList, so button i
				// belongs to tab i.
				mButtonList = new ArrayList<Button>();
				Button bt;
				bt = (Button)findViewById(R.id.feature_btn1);
				bt.setOnClickListener(mButtonClickListener);
				mButtonList.add(bt);
				bt = (Button)findViewById(R.id.feature_btn2);
				bt.setOnClickListener(mButtonClickListener);
				mButtonList.add(bt);
				bt = (Button)findViewById(R.id.feature_btn3);
				bt.setOnClickListener(mButtonClickListener);
				mButtonList.add(bt);
				bt = (Button)findViewById(R.id.feature_btn4);
				bt.setOnClickListener(mButtonClickListener);
				mButtonList.add(bt);
				bt = (Button)findViewById(R.id.feature_btn5);
				bt.setOnClickListener(mButtonClickListener);
				mButtonList.add(bt);
				bt = (Button)findViewById(R.id.feature_btn6);
				bt.setOnClickListener(mButtonClickListener);
				mButtonList.add(bt);

				bt = null;
			}
		}
		
		Log.d("scott", "FeaturePageActivity2 usedMemory2: " + Debug.getNativeHeapSize()/1048576L);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Returning to this activity always shows the first tab.
		mCurrentIndex = 0;
		
		// Besides switching pagers, this notifies tab 0's adapter, so pages whose bitmaps were
		// recycled while the activity was away are rebuilt.
		changeViewPagers();
		
		// An icon list shorter than six throws IndexOutOfBoundsException here; it is logged and
		// the remaining buttons keep their old background.
		try
		{
			for(int i=0; i<mButtonList.size(); i++)				
				if(mCurrentIndex==i)
				{
					mButtonList.get(i).setBackground(mButtonDownIconList.get(i));
				}
				else
				{
					mButtonList.get(i).setBackground(mButtonUpIconList.get(i));
				}
		}
		catch(Exception ex)
		{
			Log.e("venjee", ex.getMessage());
		}
	}

	/**
	 * Keeps two pages on each side of the current one attached, so up to five pages per pager hold
	 * views and request bitmaps.
	 */
	private ViewPager createViewPage(int viewID)
	{
		ViewPager vp = (ViewPager)findViewById(viewID);
		vp.setOffscreenPageLimit(2);
		return vp;
	}

	/**
	 * Builds one blank PageView per feature item, in list order, so view i and feature i share a
	 * position; the bitmap is requested only later in instantiateItem.
	 */
	private UrlPageAdapter createAdapter(List<MyModelData1.FeatureItem> list){
		mPageViews = new ArrayList<View>();

		for(MyModelData1.FeatureItem item : list)
		{
			mPageViews.add(new PageView(this));
		}
	
		return new UrlPageAdapter(mPageViews, list);
	}

	/**
	 * Builds a WebView that loads url at an initial scale of 100 with wide viewport and overview
	 * mode, both scrollbars hidden and every touch consumed by mWebViewTouchListener.
	 */
	private WebView createWebView(String url) {
		WebView wv = new WebView(this);
		
		// Scrollbars drawn inside the content area
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		
		wv.setVerticalScrollBarEnabled(false); 
		wv.setHorizontalScrollBarEnabled(false);

		wv.setOnTouchListener(mWebViewTouchListener); 
		wv.loadUrl(url);
		
		wv.setInitialScale(100);
	
		return wv;
	}

	private View.OnTouchListener mWebViewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Consume all touches so the web content cannot be interacted with
			return true;
		}
	};

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener(){
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageSelected(int arg0) {
		}
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();

			mDoubleTap = true;
			
			return true;
		}
	}

	/**
	 * feature_btn3 sits at position 3 in mButtonIDList, so mCurrentIndex becomes 2; the selected
	 * button gets its down icon, the rest their up icons, then the pagers are switched.
	 */
	private View.OnClickListener mButtonClickListener = new View.OnClickListener(){
		public void onClick(View v){
			int id = v.getId();
			int index = mButtonIDList.indexOf(id);
			if(index >= 1)
			{
				mCurrentIndex = index - 1;

				{
					for(int i=0; i<mButtonList.size(); i++)				
					{
						if(mCurrentIndex==i)
							mButtonList.get(i).setBackground(mButtonDownIconList.get(i));
						else
							mButtonList.get(i).setBackground(mButtonUpIconList.get(i));
					}
				}

				changeViewPagers();
			}
		}
	};

	/**
	 * notifyDataSetChanged makes the selected pager call getItemPosition for each attached page,
	 * so pages whose bitmap was recycled or collected are destroyed and instantiated again, which
	 * reloads them.
	 */
	private void changeViewPagers(){
		
		mAdapterList.get(mCurrentIndex).notifyDataSetChanged();

		if(mViewPagerList.size() == 6)
		{
			for(int i=0; i<mViewPagerList.size(); i++)
			{
				if(mViewPagerList.get(i)==null)
				{
					continue;
				}

				if(i == mCurrentIndex)
				{
					mViewPagerList.get(i).setVisibility(View.VISIBLE);
					// Every time a tab is shown it jumps back to its first page without a scroll
					// animation.
					mViewPagerList.get(i).setCurrentItem(0, false);
				}
				else
				{
					// INVISIBLE rather than GONE, so hidden pagers keep their layout space.
					mViewPagerList.get(i).setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void changePreviewer()
	{
		MyModelData1.VideoItem vi = getCurrentFeatureItem().vi;
	}

	/**
	 * The cast holds because each pager's adapter is the UrlPageAdapter set in onCreate.
	 */
	private MyModelData1.FeatureItem getCurrentFeatureItem()
	{
		ViewPager vp = mViewPagerList.get(mCurrentIndex);
		UrlPageAdapter adapter = (UrlPageAdapter)vp.getAdapter();
		return adapter.getItem(vp.getCurrentItem());
	}

	/**
	 * Pairs a feature list with a view list of the same length, position for position; views are
	 * created once and reused, so instantiateItem attaches the stored view instead of building
	 * one.
	 */
	class UrlPageAdapter extends PagerAdapter {
		private List<MyModelData1.FeatureItem> mFeatures;
		private ArrayList<View> mPageViews;

		UrlPageAdapter(ArrayList<View> pageList, List<MyModelData1.FeatureItem> featureList){
			mFeatures = featureList;
			mPageViews = pageList;
		}
		
		public View getItemView(int index)
		{
			return mPageViews.get(index);
		}
		
		/**
		 * Puts a new WebView, loading the feature's name as its URL, in the slot at index, then
		 * tears the old view down through recycleWebView.
		 */
		public void ReSetItemView(int index)
		{
			View oldwv = mPageViews.get(index);
			mPageViews.remove(index);
			mPageViews.add(index, createWebView(mFeatures.get(index).name));
			recycleWebView((WebView)oldwv);
		}

		public MyModelData1.FeatureItem getItem(int index){
			return mFeatures.get(index);
		}

		@Override
		public int getCount() {
			return mFeatures.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by their view, since instantiateItem returns the view itself as
			// the key object.
			return view == object;
		}

		/**
		 * POSITION_NONE makes the pager destroy and instantiate the page again, which calls
		 * loadBitmap anew; pages with no bitmap yet or a live one get the superclass result,
		 * POSITION_UNCHANGED.
		 */
		@Override
		public int getItemPosition(Object object)
		{
			Log.d("scott", "..............");
			PageView pv = (PageView)object;

			// Force the page to be recreated when its bitmap is gone
			if(pv.mPic != null) {
				Bitmap bm = pv.mPic.get();
				if(bm == null || bm.isRecycled()) {
					return POSITION_NONE;
				}
			}
			
			return super.getItemPosition(object);
		}
		
		/**
		 * The view is detached but stays in mPageViews for reuse.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPageViews.get(position));
		}
		
		/**
		 * A cached bitmap is set before the view is attached; otherwise the page shows its
		 * background until the worker finishes.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			Log.d("scott", "index " + position);
			PageView pv = (PageView)mPageViews.get(position);
			loadBitmap(getItem(position).key, pv);

			((ViewPager) container).addView(pv);
			return mPageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	
		@Override
		public void finishUpdate(View arg0) {
		}
	}

	private void storeVideoIndex(int index) {
    SharedPreferences settings = getSharedPreferences("VIDEO_INDEX", MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    // commit writes synchronously on the calling thread.
    editor.putInt("VIDEO_INDEX", index);
    editor.commit();
  }

  /**
   * Opens the video player with the name of the video attached to the feature on the selected
   * tab's visible page.
   */
  private void startVideoActivity(int index) {
    MyModelData1.VideoItem v = getCurrentFeatureItem().vi;
    Intent intent = new Intent();
    intent.setClass(this, VideoPlayerActivity.class);
    intent.putExtra("video_name", v.name);
    startActivity(intent);
  }

	// Holding back starts a timer that opens the pincode page
	public boolean onKeyDown(int keyCode,KeyEvent event) {
	  // Only the first back-key down (repeat count 0) starts the timer; super is not called for
	  // it, so the key skips the activity's default back handling.
	  boolean ret = true;
	
	  if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
	    Log.i("test","back key pressed");
	    startTimer();
	    ret = false;
	  }
	  else {
	    ret = super.onKeyDown(keyCode,event);
	  }
	
	  return ret;
	}

	/**
	 * Releasing back before ten seconds pass cancels the pending task, so only a hold of at least
	 * ten seconds reaches the pincode page.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	  boolean ret = true;
	  
	  if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
	    Log.i("test","back key released");
	    stopTimer();
	    ret = false;
	  }
	  else {
	    ret = super.onKeyUp(keyCode, event);
	  }
	
	  return ret;
	}
	
	private void stopTimer()
	{
	  if(null != timer)
	  {
	    timer.cancel();
	  }
	}
        
	/**
	 * A new Timer and Handler are made on every back press; the Handler is created on the UI
	 * thread, so handleMessage runs there and may start an activity.
	 */
	private void startTimer()
	{
	  Handler handler = new Handler(){
	    @Override
	    public void handleMessage(android.os.Message msg) {
	      super.handleMessage(msg);
	      // The task runs once, so msg.what is always 10 here and the check passes.
	      if(msg.what > 0)
	      {
	        Log.d("test", "time out");
	        Intent intent = new Intent();
	        intent.setClass(FeaturePageActivity2.this, PincodePageActivity.class);
	        startActivity(intent);
	      }
	    }
	  };
	
	  timer = new Timer();
	  // The counter is posted before it is decremented, so with one scheduled run only 10 is ever
	  // sent.
	  TimerTask Task = new TimerTask() {
	    int i = 10;
	    @Override
	    public void run() {
	        Message msg = new Message();
	        msg.what = i--;
	        handler.sendMessage(msg);
	    }
	  };
	  // One run after 10000 ms on the Timer's own background thread, which is why the result is
	  // passed through the Handler.
	  timer.schedule(Task, 10000);
	
	}

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    // Menu items are inflated only when mHasProm is false, and the settings item is then hidden.
    if(!modelData.mHasProm)
    {
      getMenuInflater().inflate(R.menu.activity_main, menu);
      menu.findItem(R.id.menu_settings).setVisible(false);
    }
    return true;   
  }	
  
  /**
   * Both items open Promote by class name; the online extra is true for register and false for
   * pre_offline, and any other item is still reported handled.
   */
  public boolean onOptionsItemSelected(MenuItem item) {
    super.onOptionsItemSelected(item);
    if (item.getItemId() == R.id.menu_register) {
      Intent intent = new Intent();
      intent.setClassName(getPackageName(), "com.teltario.livedemo.Promote");
      intent.putExtra("online", true);
      startActivity(intent);
    }
    else if (item.getItemId() == R.id.menu_pre_offline) {
      Intent intent = new Intent();
      intent.setClassName(getPackageName(), "com.teltario.livedemo.Promote");
      intent.putExtra("online", false);
      startActivity(intent);
    }
    return true;
  }


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending back-key task so the pincode page cannot open after destruction;
		// evictAll then recycles every cached bitmap through entryRemoved.
		stopTimer();
		
		mViewPager1.removeAllViews();
		
		mMemoryCache.evictAll();
	}
    
	void recycleWebView(WebView wv) {
		wv.removeAllViews();
		wv.destroy();
	}
		
	/**
	 * resId is the feature key, used both as the cache key and as the file name the worker
	 * decodes.
	 */
	public void loadBitmap(String resId, PageView pv) {
	    final Bitmap bitmap = getBitmapFromMemCache(resId);
	    if (bitmap != null) {
	    	pv.setBitmap(bitmap);
	    } else {
	        BitmapWorkerTask task = new BitmapWorkerTask(pv);
	        task.execute(resId);
	    }
	}
	
	/**
	 * Keeps the first bitmap stored for a key; if two workers decode the same key, the later
	 * bitmap still reaches its page but is not cached.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
	        mMemoryCache.put(key, bitmap);
	    }
	}
	
	public Bitmap getBitmapFromMemCache(String key) {
	    return mMemoryCache.get(key);
	}
	
	/**
	 * Holds its bitmap only weakly, with the cache as the strong owner, so a bitmap that is
	 * evicted and recycled, or collected, simply stops being drawn.
	 */
	static class PageView extends View {
		WeakReference<Bitmap> mPic;

	    public PageView(Context context) {
	        super(context);
	        setBackgroundColor(Color.WHITE);
	    }

	    public PageView(Context context, Bitmap pic) {
	        super(context);
	        this.mPic = new WeakReference<Bitmap>(pic);
	    }
	    
	    public void setBitmap(Bitmap bm) {
	    	this.mPic = new WeakReference<Bitmap>(bm);
	    	invalidate();
	    }

	    /**
	     * The bitmap is drawn unscaled at the top-left corner.
	     */
	    @Override
	    protected void onDraw(Canvas canvas) {
	    	if(mPic != null) {
		    	Bitmap pic = mPic.get();
		        if (pic != null && pic.isRecycled() == false) {
		    		canvas.drawBitmap(pic, 0F, 0F, null);
		    	}
	    	}
	    	
	    	super.onDraw(canvas);
	    }
	}
	
	/**
	 * doInBackground runs on a worker thread; onPostExecute runs on the UI thread, so the cache
	 * write and setBitmap happen there.
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	    private final WeakReference<PageView> pageViewReference;
	    private String data = "";

	    public BitmapWorkerTask(PageView pv) {
	        // Use a weak reference to ensure the PageView can be garbage collected
	    	pageViewReference = new WeakReference<PageView>(pv);
	    }

	    @Override
	    protected Bitmap doInBackground(String... params) {
	        data = params[0];
	        Log.d("scott", "loading..." + data);
	        // decodeFile returns null for a missing or undecodable file; onPostExecute then does
	        // nothing and the page stays blank.
	        return BitmapFactory.decodeFile(MainHostsActivity.mFilePath + "/" + data + ".png");
	    }

	    @Override
	    protected void onPostExecute(Bitmap bitmap) {
	    	Log.d("scott", "loaded..." + data);
	        if (pageViewReference != null && bitmap != null) {
	        	addBitmapToMemoryCache(data, bitmap);
	            PageView pv = pageViewReference.get();
	            if (pv != null) {
	            	pv.setBitmap(bitmap);
	            }
	        }
	    }
	}
	
}
