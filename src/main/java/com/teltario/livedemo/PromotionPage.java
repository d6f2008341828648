/*
 * Shows a full-screen promotion page: a WebView loads the first promotion URL, and an optional
 * text overlay shows the sale period, message and price from the "settings" preferences written by
 * SettingDialog. MyModelData1 supplies the URL list, the screen orientation, the overlay and
 * back-button positions, and the text colour. onCreate and onStart both clear the texts and refill
 * them, so a change saved while the page was hidden shows up when it returns. Holding Back starts
 * a timer that opens the pincode page, and the menu leads to the password and
 * promotion-registration screens.
 */
package com.teltario.livedemo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PromotionPage extends Activity {
    GestureDetector gestureDetector;
    RelativeLayout mBackToMainButton;
    private WebView mWebView;
    TextView mTime = null;
    TextView mInfo = null;
    TextView mPrice = null;
    LinearLayout mData;
    SharedPreferences msharedPreferences;

    /**
     * Whether the overlay texts are filled; it is reread from preferences on each onStart, and
     * false is used when the key is missing.
     */
    boolean mIsenable = false;
    private boolean mDoubleTap = false;
    /**
     * Back-hold timer; it stays null until the first Back press.
     */
    private Timer timer = null;
    MyModelData1 modelData;

    /**
     * Shared list taken from MyModelData1; only index 0 is ever loaded.
     */
    ArrayList<String> mUrlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotionpage);
        gestureDetector = new GestureDetector(this,
                new GestureListener());
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mWebView = (WebView) findViewById(R.id.promWebView2);
        mTime = (TextView) findViewById(R.id.time);
        mInfo = (TextView) findViewById(R.id.info);
        mPrice = (TextView) findViewById(R.id.price);
        mData = (LinearLayout) findViewById(R.id.data);
        // Blanks any layout placeholder text before the preference values are applied.
        clearData();
        modelData = MyModelData1.getInstance(this);
        // Pads are forced to landscape unless MyModelData1 marks them as portrait pads; every
        // other device is forced to portrait.
        if (modelData.mIsPad && !modelData.mIsPortraitPad) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        msharedPreferences = getSharedPreferences(PromotionSetting.SETTINGKEY, MODE_PRIVATE);
        mIsenable = msharedPreferences.getBoolean(PromotionSetting.KEY_ENABLE, false);
        mUrlList=modelData.mProms;
        mBackToMainButton = (RelativeLayout) findViewById(R.id.backtomain);
        mBackToMainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(getPackageName(), MainHostsActivity.class.getName());
                // The "Prom" extra tells MainHostsActivity that it was opened from this page.
                intent.putExtra("Prom", true);
                startActivity(intent);
            }
        });
        // The layout's gravity placement is kept only when both offsets are 0; otherwise gravity
        // is cleared and the button moves to the absolute x/y.
        if(modelData.mBackX!=0||modelData.mBackY!=0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBackToMainButton.getLayoutParams();
            layoutParams.gravity = Gravity.NO_GRAVITY;
            mBackToMainButton.setX(modelData.mBackX);
            mBackToMainButton.setY(modelData.mBackY);
        }
        if (mIsenable) {

            Inidata();
        }
        Log.d("devtrace", "PromotionPage usedMemory: " + Debug.getNativeHeapSize()/1024/1024);
    }

    /**
     * Consumes every touch so the promotion WebView cannot be scrolled, zoomed or clicked.
     */
    private View.OnTouchListener mWebViewTouchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            // Return true to ignore WebView touch events
            return true;
        }
    };

    /**
     * Builds a WebView with the same non-interactive, fit-to-width settings that onStart applies
     * to mWebView.
     */
    private WebView createWebView(String url) {
        WebView webview = new WebView(this);
        webview.setOnTouchListener(mWebViewTouchListener);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.loadUrl(url);
        webview.setInitialScale(100);
        return webview;
    }

    @Override
    protected void onStart() {
        super.onStart();
        clearData();
        try {
            // Rereading the flag here picks up a change saved in SettingDialog while this page was
            // stopped.
            mIsenable = msharedPreferences.getBoolean(PromotionSetting.KEY_ENABLE, false);
            // Any exception, for example from an empty or null URL list, is swallowed by the catch
            // below, so the page stays blank instead of crashing.
            if (!TextUtils.isEmpty(mUrlList.get(0))) {
                mWebView.setOnTouchListener(mWebViewTouchListener);
                // Wide viewport plus overview mode scales the page to the screen width, and the
                // initial scale of 100 keeps it at 1:1.
                mWebView.getSettings().setUseWideViewPort(true);
                mWebView.getSettings().setLoadWithOverviewMode(true);
                mWebView.setInitialScale(100);
                mWebView.loadUrl(mUrlList.get(0));
            }
            if (mIsenable) {
                Inidata();

            }
        } catch (Exception e) {}
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Texts are blanked whenever the page is hidden, and onStart fills them again.
        clearData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Settings go through the password screen; the two registration items open Promote with
        // "online" set to true or false.
        if (item.getItemId() == R.id.menu_settings) {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), PassWord.class.getName());
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_register) {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), Promote.class.getName());
            intent.putExtra("online", true);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_pre_offline) {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), Promote.class.getName());
            intent.putExtra("online", false);
            startActivity(intent);
        }

        return true;
    }

    /**
     * Positions the overlay and builds its three lines from preferences; the time line is
     * "begin-end" in the d/m/yyyy form SettingDialog saves.
     */
    void Inidata() {
        mData.setX(modelData.mPromX);
        mData.setY(modelData.mPromY);
        mTime = (TextView) findViewById(R.id.time);
        mInfo = (TextView) findViewById(R.id.info);
        mPrice = (TextView) findViewById(R.id.price);
        String timebeg = msharedPreferences.getString(PromotionSetting.KEY_TIMEBEG, "");
        String timeend = msharedPreferences.getString(PromotionSetting.KEY_TIMEEND, "");
        timebeg = timebeg + "-" + timeend;
        mTime.setText(timebeg);
        String info = msharedPreferences.getString(PromotionSetting.KEY_MSG, "");
        mInfo.setText(info);
        // The stored ints are indices into PromotionSetting's arrays, e.g. storage 2, unit 1 and
        // price "299" give "32G € 299".
        String price = PromotionSetting.Storage[msharedPreferences.getInt(PromotionSetting.KEY_STORAGE, 0)];
        String unit = PromotionSetting.Unit[msharedPreferences.getInt(PromotionSetting.KEY_UNIT, 0)];
        String prices = price + " " + unit + " " + msharedPreferences.getString(PromotionSetting.KEY_PRICE, "");
        mPrice.setText(prices);
        setTextColor(modelData.mPromColor);
    }
    /**
     * Accepts any string Color.parseColor understands, such as "#FF0000"; an empty or unparsable
     * value leaves the current colours unchanged.
     */
    private void setTextColor(String color) {
        if (!TextUtils.isEmpty(color)){
            try {
                int iColor = Color.parseColor(color);
                mTime.setTextColor(iColor);
                mInfo.setTextColor(iColor);
                mPrice.setTextColor(iColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
    void clearData() {
        // Guards against calls made before the views are found.
        try {
            mTime.setText("");
            mInfo.setText("");
            mPrice.setText("");
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the first Back down event starts the timer; repeats from a held key go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startTimer();
            // Super is skipped for Back, so the Activity's default Back handling does not run from
            // onKeyDown or onKeyUp.
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Releasing Back before the delay cancels the pending task, so the pincode page does
            // not open.
            stopTimer();
            result = false;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void startTimer() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what > 0) {
                    Log.d("test", "time out");
                    Intent intent = new Intent();
                    intent.setClass(PromotionPage.this, PincodePageActivity.class);
                    startActivity(intent);

                }
            }
        };
        timer = new Timer();
        // Holding back for 10 seconds opens the pincode page
        timer.schedule(new TimerTask() {
            // The one-shot task runs once, so the message carries 10, which passes the what > 0
            // check in handleMessage.
            int i = 10;

            @Override
            public void run() {
                // The TimerTask runs on the Timer thread; the Handler created on the UI thread is
                // used to start the activity there.
                Message message = new Message();
                message.what = i--;
                handler.sendMessage(message);
            }
        }, 10 * 1000);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        recycle();
    }
    void recycle(){
    }
    // try to process double tap event
    private class GestureListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        // event when double tap occurs
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            // Only records that a double tap happened; returning true marks the event as handled.
            mDoubleTap = true;
            return true;
        }
    }

}
