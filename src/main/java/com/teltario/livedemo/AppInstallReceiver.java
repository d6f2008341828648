/*
 * Starts LiveDemoService by its explicit class name when the package that holds it is replaced.
 */
package com.teltario.livedemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AppInstallReceiver extends BroadcastReceiver{
    
    private static final String TAG = "AppInstallReceiver";

    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, intent.getAction() + " " + intent.getDataString());
        // Other package broadcasts, and replacements of any other package, are only logged.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            if (intent.getDataString().equals("package:com.teltario.livedemoservice")) {
                Intent in = new Intent();
                in.setClassName("com.teltario.livedemoservice", "com.teltario.livedemoservice.service.LiveDemoService");
                context.startService(in);
            }
        }
    }

}
