/*
 * Hosts a four-tab screen (features, videos, specs, accessories) plus an optional promotion tab,
 * also switched by a row of four custom top buttons. On create it reads a setting and the "Prom"
 * intent extra, locks orientation, and finishes at once unless five model XML files exist under
 * modelData.headPath. Before the tabs are built, each feature page whose PNG is missing is
 * rendered in one off-screen WebView inside the tab content area. Each page is saved on a worker
 * thread, and the next load is posted back to the main thread through mHandler, behind a
 * non-cancelable progress dialog. onDestroy removes those WebViews and clears the shared model
 * data.
 */
package com.teltario.livedemo;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.teltario.livedemo.MyModelData1.FeatureItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class MainHostsActivity extends TabActivity {

	ProgressBar progressBar;
	Timer timer = null;

	ArrayList<String> demoNameList = null;
	private String[] tabName;
	private Class[] classes;
	TabHost tabHost;

	MyModelData1 modelData;

	int mCurrentIndex = 0;
    /**
     * Read from the "settings" preferences here and overwritten by the "enable" extra in
     * onNewIntent; in this class it is only consulted inside onNewIntent.
     */
    boolean mIsPromEnable = true;
    /**
     * True when the launching intent carries "Prom"; the first top button then starts highlighted
     * and the promotion tab is not selected.
     */
    boolean mIsFromProm = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        mIsPromEnable = preferences.getBoolean("enable", true);
        Intent intent = getIntent();
        mIsFromProm = intent.getBooleanExtra("Prom", false);
		
		String featureStr = getResources().getString(R.string.main_title1);
		String videoStr = getResources().getString(R.string.main_title2);
		String specsStr = getResources().getString(R.string.main_title3);
		String accStr = getResources().getString(R.string.main_title4);
		
		tabName = new String[] {featureStr, videoStr, specsStr, accStr};
		
		modelData = MyModelData1.getInstance(getApplicationContext());
		String myModel = modelData.myModel;
		
		// Only pads not flagged as portrait pads run in landscape; every other device is locked to
		// portrait.
		if(modelData.mIsPad && !modelData.mIsPortraitPad) {
			//横屏平板
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// Each branch sets the same four pages; position i must match tabName[i], because
		// createTable pairs them by index.
		if(myModel.replaceAll(" ", "").equalsIgnoreCase("PadFoneInfinity")) {
			classes = new Class[] { FeaturePageActivity2.class,
					VideoPageActivity3.class, SpecsPageActivity.class,
					AccPageActivity.class};
		} else if(myModel.replaceAll(" ", "").equalsIgnoreCase("PadFoneInfinity_Pad")) {
			classes = new Class[] { FeaturePageActivity2.class,
					VideoPageActivity3.class, SpecsPageActivity.class,
					AccPageActivity.class};
		} else {
			classes = new Class[] { FeaturePageActivity2.class,
					VideoPageActivity3.class, SpecsPageActivity.class,
					AccPageActivity.class  };
		}
		
		// A missing file ends the activity before setContentView, so no view field is set;
		// onDestroy then finds mWebViews null and skips the WebView cleanup.
		if (isAllXmlExists()) {
			
		} else {
			finish();
			return;
		}
		
		setContentView(R.layout.main_tabhost);

		Utils.Initial(this);
		Utils.setBrightnessToHighest();
		
		// initTopButtons must follow setContentView because it looks views up, and it sets
		// mTopbarNormal, which is tested just below.
		initTopButtons();
		createScreenshot();
		createTable();
		
		// When the model supplies a top bar bitmap, it replaces the resource backgrounds on all
		// four buttons; the first button gets the highlighted image if the launch came from
		// "Prom".
		if(mTopbarNormal!=null) {
			for(FrameLayout fl : topButtonList){
				fl.setBackground(mTopbarNormal);
			}
			if(mIsFromProm)
				topButtonList.get(0).setBackground(mTopbarOver);
		}
	 }
	ArrayList<Integer> mButtonIDList;
	ArrayList<TextView> topBtnTextList;
	ArrayList<FrameLayout> topButtonList;
	private void initTopButtons()
	{
		FrameLayout topButton1=null;
		topButton1=(FrameLayout)findViewById(R.id.topbutton1);
		topButton1.setOnClickListener(topButtonClickListener);
		if(mIsFromProm)
			topButton1.setBackgroundResource(R.drawable.topbar_btn_over);

		FrameLayout topButton2=null;
		topButton2=(FrameLayout)findViewById(R.id.topbutton2);
		topButton2.setOnClickListener(topButtonClickListener);

		FrameLayout topButton3=null;
		topButton3=(FrameLayout)findViewById(R.id.topbutton3);
		topButton3.setOnClickListener(topButtonClickListener);

		FrameLayout topButton4=null;
		topButton4=(FrameLayout)findViewById(R.id.topbutton4);
		topButton4.setOnClickListener(topButtonClickListener);
		
		topButtonList = new ArrayList<FrameLayout> ();
		topButtonList.add(topButton1);
		topButtonList.add(topButton2);
		topButtonList.add(topButton3);
		topButtonList.add(topButton4);

		TextView topBtnText1 = (TextView)findViewById(R.id.top_btn_text1);
		if(mIsFromProm)
			topBtnText1.setTextColor(Color.rgb(255, 255, 255));

		TextView topBtnText2 = (TextView)findViewById(R.id.top_btn_text2);
		TextView topBtnText3 = (TextView)findViewById(R.id.top_btn_text3);
		TextView topBtnText4 = (TextView)findViewById(R.id.top_btn_text4);
		topBtnTextList = new ArrayList<TextView> ();
		topBtnTextList.add(topBtnText1);
		topBtnTextList.add(topBtnText2);
		topBtnTextList.add(topBtnText3);
		topBtnTextList.add(topBtnText4);
		mButtonIDList = new ArrayList<Integer> ();
		mButtonIDList.add(R.id.topbutton1);
		mButtonIDList.add(R.id.topbutton2);
		mButtonIDList.add(R.id.topbutton3);
		mButtonIDList.add(R.id.topbutton4);
		
		// Entry 0 of mIconTopbarList is the normal background and entry 1 the highlighted one;
		// with no normal bitmap both stay null and setBackground falls back to the drawable
		// resources.
		mTopbarNormal = (BitmapDrawable)modelData.mIconTopbarList.get(0);

		if(mTopbarNormal.getBitmap() == null) {
			mTopbarNormal = null;
		} else {
			mTopbarOver   = (BitmapDrawable)modelData.mIconTopbarList.get(1);
		}
		

	}
	
	BitmapDrawable mTopbarNormal;
	BitmapDrawable mTopbarOver  ;
	/**
	 * The tab index is the position of the clicked view's id in mButtonIDList; for example,
	 * topbutton3 gives 2, which highlights the third button and selects the specs page.
	 */
	OnClickListener topButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id=v.getId();
			int index=mButtonIDList.indexOf(id);
	        mCurrentIndex=index;
			for(int i=0;i<topButtonList.size();i++){
			    if(i==mCurrentIndex){
			        topBtnTextList.get(i).setTextColor(Color.rgb(255, 255, 255));
			        setBackground(topButtonList.get(i),mTopbarOver,R.drawable.topbar_btn_over);
			    }else{
			        topBtnTextList.get(i).setTextColor(Color.rgb(0, 52, 59));
			        setBackground(topButtonList.get(i),mTopbarNormal,R.drawable.topbar_btn_normal);
			    }
			}
			
			tabHost.setCurrentTab(index);
		}
	};
	
	/**
	 * A null picture means no model bitmap, so the given drawable resource is used instead.
	 */
	void setBackground(FrameLayout button,BitmapDrawable pic,int id){
		if(pic==null)
			button.setBackgroundResource(id);
		else
			button.setBackground(pic);
	}

	/**
	 * 检测xml是否都存在
	 * */
	public boolean isAllXmlExists() {
		// The checks short-circuit, stopping at the first missing file.
		return isXmlExists("accessories.xml") &&
				isXmlExists("features.xml") &&
				isXmlExists("promote.xml") &&
				isXmlExists("specs.xml") &&
				isXmlExists("videos.xml");
	}
	
	public boolean isXmlExists(String name) {
		// headPath is joined without a separator, so it must already end with one.
		File file = new File(modelData.headPath + name);
		return file.exists();
	}

	private void createTable() {
		tabHost = getTabHost();
		TabHost.TabSpec tabSpec;

		Resources res = this.getResources();

		// 逐一创建TabSpec,并将各Activity与其TabSpec绑定在一起
		for (int i = 0; i < tabName.length; i++) {
			tabSpec = tabHost.newTabSpec("tab" + i)
					.setIndicator(tabName[i], null)
					.setContent(new Intent(this, classes[i]));
			tabHost.addTab(tabSpec);
		}

		String myModel = modelData.myModel;
		// With a promotion, the default launch opens on it; a launch from "Prom" stays on tab 0,
		// the first tab added.
		if (modelData.mHasProm) {
			tabSpec = tabHost.newTabSpec("tab" + 5).setIndicator("promo", null)
					.setContent(new Intent(this, PromotionPage.class));
			tabHost.addTab(tabSpec);
			if (!mIsFromProm)
				tabHost.setCurrentTab(4);
		}
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		 // Both extras are re-read so a reused instance follows the newest intent.
		 mIsFromProm = intent.getBooleanExtra("Prom", false);
		 mIsPromEnable = intent.getBooleanExtra("enable", true);
		// Coming from "Prom" jumps to the first tab and highlights its button; the other buttons
		// keep their current styling.
		if(mIsFromProm){
			if(tabHost!=null){
				tabHost.setCurrentTab(0);
				FrameLayout mHomeButton = (FrameLayout)findViewById(R.id.topbutton1);
				mHomeButton.setOnClickListener(topButtonClickListener);
				if (mIsPromEnable && !mIsFromProm) {
				} else {
					setBackground(mHomeButton,mTopbarOver,R.drawable.topbar_btn_over);
				}
				TextView topBtnText1 = (TextView)findViewById(R.id.top_btn_text1);
				if (mIsPromEnable && !mIsFromProm) {
				} else {
					topBtnText1.setTextColor(Color.rgb(255, 255, 255));
				}
			}	
		}else{
		    // Otherwise every button is reset to normal and the promotion tab at index 4 is
		    // selected.
		    if(topButtonList!=null&&topBtnTextList!=null&&tabHost!=null){
		        for(int i=0;i<topButtonList.size();i++){
	                topBtnTextList.get(i).setTextColor(Color.rgb(0, 52, 59));
	                setBackground(topButtonList.get(i),mTopbarNormal,R.drawable.topbar_btn_normal);
	            }

		        tabHost.setCurrentTab(4);
		    }
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mWebViews exists only when createScreenshot found missing images.
		if(mWebViews!=null) {
			for(WebView wv:mWebViews) {
				mTabContent.removeView(wv);
				wv.destroy();
			}
		}
		modelData.clear();
		Log.d("MainHostsActivity", "onDestroy()");
	}
	
 	/**
 	 * Static and set by createScreenshot; getFeatures, isScreenshotExist and LoadedListener all
 	 * build PNG paths from it.
 	 */
 	public static String mFilePath;
	
	/**
	 * Collects, across every group in mFeaturesMap, the items whose PNG is not yet saved, in the
	 * map's value iteration order.
	 */
	List<FeatureItem> getFeatures() {
		List<FeatureItem> mFeaturesList = new ArrayList<FeatureItem>();
		Collection<List<FeatureItem>> featureLists = modelData.mFeaturesMap.values();
		Iterator<List<FeatureItem>> iter = featureLists.iterator();
		while (iter.hasNext()) {
			List<FeatureItem> featureList = iter.next();

			for(FeatureItem fi : featureList) {
				if(!modelData.isExist(mFilePath + "/" + fi.key + ".png")) {
					mFeaturesList.add(fi);
				}
			}					
		}
		return mFeaturesList;
	}
	
	boolean isScreenshotExist() {
		// Only the first item of group "1" and the last item of group "6" are checked; for
		// example, a group "6" of four items checks index 3.
		String first = modelData.mFeaturesMap.get("1").get(0).key;
		int location = modelData.mFeaturesMap.get("6").size() - 1;
		String   last = modelData.mFeaturesMap.get("6").get(location).key;
		return modelData.isExist(mFilePath + "/" + first + ".png") 
		    && modelData.isExist(mFilePath + "/" + last  + ".png");
	}
	
	ArrayList<WebView> mWebViews;
	ViewGroup          mTabContent;
	
	void createScreenshot() {
		// The path is external storage, a fixed folder, the device type and then a locale folder,
		// so images are kept per device type and language.
		mFilePath = Environment.getExternalStorageDirectory() + "/.AsusLiveDemo/" + modelData.getDeviceType() + "/";
		// indexOf > 0 requires "en_US" after the first character of the first feature's name; a
		// match selects the en_US folder, otherwise the default locale string is used.
		if (modelData.mFeaturesMap.get("1").get(0).name.indexOf("en_US") > 0) {
			mFilePath = mFilePath + "en_US";
		} else {
			mFilePath = mFilePath + Locale.getDefault().toString();
		}
		List<FeatureItem> mFeaturesList = getFeatures();
		// With nothing missing, no dialog or WebView is created.
		if (!mFeaturesList.isEmpty()) {
			File path = new File(mFilePath);
			if (!path.exists()) {
				path.mkdirs();
			}

			mDialog = new ProgressDialog(this);
			mDialog.setTitle("Loading");
			mDialog.setMessage("creating Screenshot, waiting for a minute");
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();

			// Keeps the screen on while pages render; the final posted runnable clears the flag.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			mWebViews = new ArrayList<WebView>();
			mTabContent = (ViewGroup)findViewById(android.R.id.tabcontent);
			loadWebView(mFeaturesList);
		}
	}
	/**
	 * One WebView serves every page; the listener starts the first load, since the blank view's
	 * first picture has no URL.
	 */
	void loadWebView(List<FeatureItem> features) {
		WebView webView = new WebView(this);
		mWebViews.add(webView);
		mTabContent.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setUseWideViewPort(true);      
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Together with wide viewport and overview mode, this lets the page lay out at its full
		// width for capture.
		webView.setInitialScale(1);
		webView.setPictureListener(new LoadedListener(features));
	}
	ProgressDialog mDialog;
	/**
	 * Created while the activity is constructed on the main thread, so posts from the worker
	 * thread run where the WebView and dialog may be touched.
	 */
	Handler mHandler = new Handler();
	// Saves each rendered feature page as a PNG, then loads the next one
	class LoadedListener implements WebView.PictureListener, Runnable {
		/**
		 * mIndex is the next feature to save; only run advances it, and the main-thread runnable
		 * reads it when it executes.
		 */
		int mIndex = 0;
		boolean mFirst = true;
		List<FeatureItem> mFeatures;
		WebView mView;
		Picture mPicture;
		long mStart;
		String mOldUrl;
		public LoadedListener(List<FeatureItem> features) {
			mFeatures = features;
			mStart = System.currentTimeMillis();
		}
		@Override
		@Deprecated
		public void onNewPicture(WebView view, Picture picture) {
			mView = view;
			String url = view.getUrl();
			// The first picture comes from the empty view; loading the first feature starts the
			// chain.
			if (url == null) {
				view.loadUrl(mFeatures.get(0).name);
			} else {
				Log.d("scott", "url = " + url);
				// Pictures arrive repeatedly for one page, so saving starts only on a URL change;
				// for example, pictures for A, A, then B save A once and then B.
				if (!url.equals(mOldUrl)) {
					mOldUrl = url;
					// For apps targeting API 18 or above the picture is always null, so the page is captured.
					mPicture = (picture != null) ? picture : view.capturePicture();
					new Thread(this).start();
				}
			}
		}
		@Override
		public void run() {
			// One picture throughout, even if the main thread captures another meanwhile.
			Picture picture = mPicture;
			int width  = picture.getWidth();
			int height = picture.getHeight();
			Log.d("scott", "mIndex = " + mIndex);
			try {
				// The bitmap matches the full page picture. A 1080 by 5000 page needs about 21.6 MB
				// at 4 bytes per pixel; an empty picture or a page too large for memory is skipped.
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				picture.draw(canvas);
				// The file is named after the feature key; for PNG the quality value 90 is
				// ignored.
				String fileName = mFilePath + "/" + mFeatures.get(mIndex).key + ".png";
				FileOutputStream fos = new FileOutputStream(fileName);
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.close();
				bitmap.recycle();
			} catch (Exception | OutOfMemoryError e) {
				Log.e("scott", String.valueOf(e));
			}
		    // Advanced even after a failed save so one bad page does not stall the chain; with
		    // three features, after index 2 it becomes 3, which equals the size, and the dialog is
		    // dismissed.
		    mIndex++;
		    if (mIndex < mFeatures.size()) {
		    	mHandler.post(new Runnable() {
					@Override
					public void run() {
			    		// Clears the old page before loading the next so its pictures do not
			    		// trigger another save.
			    		mView.clearView();
			    		mView.loadUrl(mFeatures.get(mIndex).name);
					}
		    	});
		    } else {
		    	Log.d("scott", mIndex + " use time :" + (System.currentTimeMillis() - mStart));
		    	mHandler.post(new Runnable() {
					@Override
					public void run() {
						mDialog.dismiss();
				    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
		    	});
		    }
		}
	}
}
