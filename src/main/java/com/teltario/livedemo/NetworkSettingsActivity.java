/*
 * A settings screen with one checkbox that says whether WiFi should be turned off. onCreate binds
 * to the remote LiveDemoService through its AIDL interface, and onDestroy unbinds. Save applies
 * the choice to WiFi through Utils and stores it under "IS_DISCONNECT_WIFI". It tells the service
 * when bound, shows a toast and updates the static Utils.isDisconnectWiFi, which sets the checkbox
 * the next time the screen opens. Back closes the screen without saving.
 */
package com.teltario.livedemo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.teltario.livedemo.utils.LiveDemoSettings;
import com.teltario.livedemo.utils.Utils;
import com.teltario.livedemo.utils.ZLogger;
import com.teltario.livedemoservice.service.ILiveDemoService;

public class NetworkSettingsActivity extends Activity implements View.OnClickListener {

    private static final String LOG_TAG = "LiveDemoUI3:NetworkSettingsActivity";

    /**
     * This stays null until onServiceConnected runs, and becomes null again after a disconnect.
     * Every use checks for null, so a save made before the bind finishes skips only the remote
     * call.
     */
    private ILiveDemoService mService;

    private Context appContext;

    private Button mBtnNetworkSave;

    private Button mBtnNetworkBack;

    private CheckBox mCheckBoxDisableWiFi;

    /**
     * Both callbacks run on the main thread, the same thread as onClick, so mService needs no
     * locking.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the raw binder into a typed ILiveDemoService whose calls can throw
            // RemoteException.
            mService = ILiveDemoService.Stub.asInterface(service);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();

        setContentView(R.layout.activity_network_settings);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(onCreate) start ...");
        }

        // The service is named by a string and turned into an explicit intent, because bindService
        // rejects implicit service intents on current Android.
        Intent intent = new Intent(Utils.createExplicitIntent(appContext,
                "com.teltario.livedemoservice.service.LiveDemoService"));
        // When this returns false, onServiceConnected never runs and mService stays null for the
        // life of the screen.
        boolean bind = bindService(intent, connection, BIND_AUTO_CREATE);
        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(onCreate) bind = [" + bind + "]");
        }

        mCheckBoxDisableWiFi = (CheckBox) findViewById(R.id.checkbox_disconnect_wifi);
        mBtnNetworkSave = (Button) findViewById(R.id.btn_network_save);
        mBtnNetworkSave.setOnClickListener(this);
        mBtnNetworkBack = (Button) findViewById(R.id.btn_network_back);
        mBtnNetworkBack.setOnClickListener(this);

        // The checkbox starts from the static flag set by earlier saves, not from
        // LiveDemoSettings.
        if (Utils.isDisconnectWiFi) {
            mCheckBoxDisableWiFi.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the bindService call in onCreate, so the connection does not outlive the
        // activity.
        unbindService(connection);
    }

    @Override
    public void onClick(View view) {
        if (ZLogger.isDebug) {
            ZLogger.d(LOG_TAG, "(onClick) view = [" + view.getId() + "]");
        }

        switch (view.getId()) {
        case R.id.btn_network_save:
            if (ZLogger.isDebug) {
                ZLogger.d(LOG_TAG, "(onClick) <btn_network_save>");
            }
            // Both branches take the same steps in the same order: change WiFi, persist the flag,
            // notify the service, show a toast, then update the static flag.
            if (mCheckBoxDisableWiFi.isChecked()) {
                // The result of the WiFi change is only logged; the setting is stored and the
                // toast shown even when it is false.
                boolean result = Utils.disableWiFi(appContext);
                LiveDemoSettings.putBoolean("IS_DISCONNECT_WIFI", true);
                try {
                    if (ZLogger.isDebug) {
                        ZLogger.d(LOG_TAG, "(confirmBtn) mService=[" + (mService == null ? "NULL" : "NOT NULL") + "]");
                    }
                    // When the service is unbound the remote call is skipped, but the persisted
                    // setting still records the choice.
                    if (mService != null) {
                        mService.setDisconnectWiFi(true);
                    }
                } catch (RemoteException e) {
                    ZLogger.e(LOG_TAG, e);
                }
                String message = appContext.getResources().getString(R.string.toast_enable_disconnect_wifi_success);
                if (ZLogger.isDebug) {
                    ZLogger.d(LOG_TAG, "(onClick) <btn_network_save - true> result = [" + result + "]");
                    ZLogger.d(LOG_TAG, "(onClick) <btn_network_save - true> message = [" + message + "]");
                }
                Toast.makeText(this.appContext, message, Toast.LENGTH_SHORT).show();
                // This is set last, so reopening the screen shows the checkbox in the state just
                // saved.
                Utils.isDisconnectWiFi = true;
            } else {
                boolean result = Utils.enableWiFi(appContext);
                LiveDemoSettings.putBoolean("IS_DISCONNECT_WIFI", false);
                try {
                    if (ZLogger.isDebug) {
                        ZLogger.d(LOG_TAG, "(confirmBtn) mService=[" + (mService == null ? "NULL" : "NOT NULL") + "]");
                    }
                    if (mService != null) {
                        mService.setDisconnectWiFi(false);
                    }
                } catch (RemoteException e) {
                    ZLogger.e(LOG_TAG, e);
                }
                String message = appContext.getResources().getString(R.string.toast_disable_disconnect_wifi_success);
                if (ZLogger.isDebug) {
                    ZLogger.d(LOG_TAG, "(onClick) <btn_network_save - false> result = [" + result + "]");
                    ZLogger.d(LOG_TAG, "(onClick) <btn_network_save - false> message = [" + message + "]");
                }
                Toast.makeText(this.appContext, message, Toast.LENGTH_SHORT).show();
                Utils.isDisconnectWiFi = false;
            }
            break;
        case R.id.btn_network_back:
            if (ZLogger.isDebug) {
                ZLogger.d(LOG_TAG, "(onClick) <btn_network_back>");
            }
            this.finish();
            break;
        }
    }
}
