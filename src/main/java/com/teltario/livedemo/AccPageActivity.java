/*
 * Shows the first page of MyModelData1's mAccs list full screen in a WebView, fixed to landscape
 * or portrait by the device flags. onResume destroys any previous WebView and builds a new one, so
 * each return to the activity reloads the page. Pressing back does not leave the screen: it
 * schedules a one-shot Timer, releasing back cancels it, and if the Timer fires, a Handler made on
 * the main thread opens PincodePageActivity. A GestureDetector on the WebView flags double taps so
 * the touch listener can consume them.
 */
package com.teltario.livedemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetJavaScriptEnabled")
public class AccPageActivity extends Activity{
    
    private WebView accWebView;
    
    ArrayList<String> mUrlList;
    
    private Timer timer = null;//holding the back key for 10 seconds returns to the pincode page
    MyModelData1 modelData;
    GestureDetector gestureDetector;
    
    private boolean mDoubleTap = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modelData = MyModelData1.getInstance(getApplicationContext());
        String myModel = modelData.myModel;
        // Only a landscape pad is locked to landscape; phones and portrait pads are locked to
        // portrait.
        if (modelData.mIsPad && !modelData.mIsPortraitPad)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } 
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        
        gestureDetector = new GestureDetector(this, new GestureListener());
        
        // Only index 0 is read later, so the list must hold at least one entry by onResume.
        mUrlList = modelData.mAccs;
        
        Log.d("scott", "AccPageActivity usedMemory: " + Debug.getNativeHeapSize()/1024/1024);
    }
    
    @Override
    protected void onResume() {
    
        super.onResume();
        
        // Removes and destroys the WebView left from an earlier resume before its replacement is
        // built, so only one instance is alive at a time.
        if (accWebView != null) {
            recycle();
        }
        // With an empty first URL no WebView is built and the previous content view stays removed,
        // leaving a blank screen.
        if (!TextUtils.isEmpty(mUrlList.get(0))) {
            accWebView = createWebView(mUrlList.get(0));
            setContentView(accWebView);
            
        }
    }
    
    private WebView createWebView(String url) {
        final WebView webView = new WebView(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);        
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        // Wide viewport plus overview mode fits the page width to the screen, and zoom support is
        // off.
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        
        webView.setWebViewClient(new SpecsPageActivity.NoZoomedWebViewClient());
        webView.loadUrl(url);
        if (modelData.myModel.equals("ME173X") || modelData.myModel.equalsIgnoreCase("ME302C")) {
            webView.setInitialScale(100);
        } else {
            webView.setInitialScale(100);
        }
        // Routes every touch through mWebViewTouchListener so double taps can be consumed before
        // the page sees them.
        webView.setOnTouchListener(mWebViewTouchListener);
        // Blocks the calling thread for 200 ms after loadUrl, before the view is returned and set
        // as content.
        SystemClock.sleep(200);

        return webView;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//pressing back starts the timer that returns to the pincode screen
        
        boolean result;
        
        // Skipping super for the first back event, and again in onKeyUp, keeps Activity from
        // running its default back handling, so the activity is not finished.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startTimer();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        
        boolean result;
        
        // Releasing back cancels the pending Timer; only a press still held when it fires opens
        // the pincode page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            stopTimer();                 
            result = false;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        
        return result;
    }
    
    private void stopTimer() {//stop timer to return pincode page
        
        if (timer != null) {
            timer.cancel();
        }
    }
    
    private void startTimer() {//start to return pincode page
        
        // The Handler is made on the thread that calls onKeyDown, so startActivity in
        // handleMessage runs there and not on the Timer's thread.
        Handler handler = new Handler() {
            
            @Override
            public void handleMessage(Message msg) {
                
                super.handleMessage(msg);
                if (msg.what > 0) {                
                    Log.d("test", "time out");
                    Intent intent = new Intent();
                    intent.setClass(AccPageActivity.this, PincodePageActivity.class);
                    startActivity(intent);
                }
            }
        };
        timer = new Timer();
        timer.schedule(new TimerTask() {
            int i = 10;
            public void run() {
                
                Message message = new Message();
                // The task runs once, 10000 ms after scheduling, so what is 10 and passes the
                // check in handleMessage.
                message.what = i--;
                handler.sendMessage(message);
            }
        }, 10000);
    }
    
    @Override
    protected void onDestroy() {
    
        super.onDestroy();
        
        // Cancels a pending Timer so the pincode page cannot be opened after this activity is
        // gone.
        stopTimer();
        recycle();
    }
    
    void recycle() {
        // Detach the WebView from the window before destroying it; with an empty first URL there
        // is none.
        ViewGroup viewGroup = (ViewGroup)findViewById(android.R.id.content);   
        viewGroup.removeAllViews();
        if (accWebView != null) {
            accWebView.removeAllViews();
            accWebView.destroy();
        }
    }
    
    private View.OnTouchListener mWebViewTouchListener = new View.OnTouchListener(){
       public boolean onTouch(View v, MotionEvent event) {
           boolean result = false;
           // The detector calls onDoubleTap on the second tap, which sets mDoubleTap before the
           // check below.
           gestureDetector.onTouchEvent(event);
           
           // Returns true only for the event that finished a double tap, so the WebView does not
           // get it; the flag is cleared so later events pass through.
           if (mDoubleTap) {
               Log.d("test", "double tapped");
               mDoubleTap = false;
               result = true;
           }

           return result;
       }
   };

   private class GestureListener extends GestureDetector.SimpleOnGestureListener {

       public boolean onDown(MotionEvent e) {
           return false;
       }
       
       public boolean onDoubleTap(MotionEvent e) {
           float x = e.getX();
           float y = e.getY();
           
           mDoubleTap = true;
           return true;

       }
  }
}
