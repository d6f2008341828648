/*
 * Shows a spec web page full screen in one WebView built from the first URL of the shared model
 * data's spec list. The WebView is rebuilt on each resume after the previous one is torn down.
 * Orientation is fixed from the model's pad flags. Touches on the web view go through a gesture
 * detector whose double-tap callback sets a flag that the touch listener reads and clears, and a
 * nested WebViewClient zooms back out when the scale drifts above 1 after the page settles.
 * Holding the back key starts a one-shot timer that opens the pincode page, and releasing the key
 * cancels it.
 */
package com.teltario.livedemo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SpecsPageActivity extends Activity {
	private WebView specsWebView;
	MyModelData1 modelData;
	/**
	 * Taken from the model's spec list; only index 0 is loaded.
	 */
	ArrayList<String> mUrlList;
	
	GestureDetector gestureDetector;
    /**
     * Null until the back key is first pressed; each press replaces it with a new Timer.
     */
    private Timer timer = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		modelData = MyModelData1.getInstance(getApplicationContext());
		String myModel = modelData.myModel;

		// Pads not flagged as portrait run in landscape; phones and portrait pads run in portrait.
		if (modelData.mIsPad && !modelData.mIsPortraitPad)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		gestureDetector = new GestureDetector(SpecsPageActivity.this, new GestureListener());

        mUrlList = modelData.mSpecs;
        // Divides the native heap size in bytes by 1024 * 1024 with integer division, so
        // 12,582,912 bytes logs as 12.
        Log.d("devlog", "SpecsPageActivity usedMemory: " +  Debug.getNativeHeapSize()/ 1048576L);
	}
    
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e)
        {
            return false;
        }
        
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
        	// Set here and read by the touch listener right after it feeds the same event to the
        	// detector.
        	mDoubleTap = true;
            return true;
        }
    }
	
    // Swallows the touch that completes a double tap so the web view does not zoom.
    private View.OnTouchListener mWebViewTouchListener = new View.OnTouchListener() {
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean consumeTouch = false;
			gestureDetector.onTouchEvent(event);
	        // The detector reports the double tap while handling the event just passed in, so that
	        // event is consumed and the flag is reset for the next tap.
	        if (mDoubleTap) {
	        	mDoubleTap = false;
	        	consumeTouch = true;
	        }
			return consumeTouch;
		}
	};
	
    /**
     * Shared by the gesture listener and the touch listener, which both run on the UI thread.
     */
    private boolean mDoubleTap = false;

	private WebView createWebView(String url) {
		WebView wv = new WebView(this);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Wide view port plus overview mode fits the page to the view width on load.
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.setWebViewClient(new SpecsPageActivity.NoZoomedWebViewClient());
		wv.loadUrl(url);
		if(this.modelData.myModel.equals("ME173X")){
			wv.setInitialScale(100);
		}else{
			wv.setInitialScale(100);
		}
		wv.setOnTouchListener(mWebViewTouchListener);
		return wv;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the first down event of a held key starts the timer; auto-repeat events while the
		// key is held fall through to super.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			Log.i("test", "back key pressed");
			startTimer();
			// Neither this method nor onKeyUp calls super for the back key, so the framework's
			// back handling is not run from these overrides.
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			Log.i("test", "back key released");
			stopTimer();
			return false;
		}else{
			return super.onKeyUp(keyCode, event);
		}
	}
	
    private void stopTimer(){
    	if(timer!=null) {
    		// Cancelling drops the pending task, so a release before ten seconds keeps the pincode
    		// page from opening; cancelling an already cancelled Timer does nothing.
    		timer.cancel();
    	}
	}



	// Opens the pincode page if the back key is held for 10 seconds.
	private void startTimer() {
        // Created on the UI thread inside onKeyDown, so the message sent from the Timer thread is
        // handled here on the UI thread, where starting an activity is allowed.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            	super.handleMessage(msg);
            	if(msg.what>0){
            		Log.d("test", "time out");
					Intent intent = new Intent();
					intent.setClass(SpecsPageActivity.this, PincodePageActivity.class);
					startActivity(intent);
            	}
            }
        };
        timer = new Timer();
 
        // The task runs once after 10000 ms; its counter starts at 10, so the single message
        // carries what = 10 and passes the check in handleMessage.
        timer.schedule(new TimerTask() {
            int i = 10;
            @Override
            public void run() {
                Message message = new Message();
                message.what = i--;
                handler.sendMessage(message);
            }
        },10000);
        
	}



	@Override
    protected void onResume()
    {
        super.onResume();
        if(specsWebView != null)
        {
            // Tears down the web view from the previous resume so only one is live at a time.
            recycle();
        }
    	// Requires the spec list to have at least one entry. If the first URL is empty, no new
    	// view is set and the screen stays empty after recycle.
    	if(!TextUtils.isEmpty(mUrlList.get(0)))
        {
            specsWebView = createWebView(mUrlList.get(0));
    		setContentView(specsWebView);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        stopTimer();
        // Stops a pending timer so it cannot open the pincode page after the activity is gone.
        recycle();
    }

    void recycle()
    {
        ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
        // Clears the content root before destroying, so the web view is detached from the window
        // first.
        parent.removeAllViews();
        if (specsWebView != null)
        {
            specsWebView.removeAllViews();
            specsWebView.destroy();
        }
    }

	/**
	 * Keeps the page at the scale it settled on while loading. For the first 500 ms after the
	 * client is made, each new scale is recorded. After that, a change to a different scale above
	 * 1.0 triggers one zoomOut step, at most once per 500 ms.
	 */
	public static class NoZoomedWebViewClient extends WebViewClient {

	    private static final String LOG_TAG = "NoZoomedWebViewClient";
	    private static final long STABLE_SCALE_CALCULATION_DURATION = 500;

	    /**
	     * Scales are compared as strings of the float, so 1.0 is stored as "1.0".
	     */
	    private String stableScale = "";
	    private long stableScaleCalculationStart = System.currentTimeMillis();
	    /**
	     * Starts at 0, so the first restore check always passes.
	     */
	    private long restoringScaleStart;

	    NoZoomedWebViewClient() {
	    }

	    @Override
	    public void onScaleChanged(final WebView view, float oldScale, float newScale) {
	        Log.d(LOG_TAG, "onScaleChanged: " + oldScale + " -> " + newScale);

	        long now = System.currentTimeMillis();
	        boolean duringStableScaleCalculation = (now - stableScaleCalculationStart) < STABLE_SCALE_CALCULATION_DURATION;
	        if (duringStableScaleCalculation) {
	            stableScale = "" + newScale;
	        } else {
	            if (!stableScale.equals("" + newScale)) {
	                boolean duringRestoringScale = (now - restoringScaleStart) < STABLE_SCALE_CALCULATION_DURATION;
	                if (!duringRestoringScale) {
	                    Log.d(LOG_TAG, "Zoom out to stableScale: " + stableScale);
	                    restoringScaleStart = now;
	                    // Example: stable "1.0", then a pinch to 2.0 about 800 ms after the client
	                    // was made. This is outside the settling window, the string differs, and
	                    // no restore happened in the last 500 ms, so restoringScaleStart becomes
	                    // now and zoomOut is posted. A change to 1.5 200 ms later is then ignored.
	                    if (Float.compare(newScale, 1.0f) > 0) {
	                        // Posted to the view's queue rather than called from inside the scale
	                        // callback.
	                        view.postDelayed(new Runnable() {

	                            @Override
	                            public void run() {
	                                view.zoomOut();
	                            }
	                        }, 0);
	                    }
	                }
	            }
	        }
	    }
	}
}
