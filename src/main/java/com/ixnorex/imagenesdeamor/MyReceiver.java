package com.ixnorex.imagenesdeamor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

/**
 * Receives the daily alarm set by MainActivity.setAlarm and starts the notification service.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, new Intent(context, MyAlarmService.class));
    }
}
