package com.ralnorio.appforlife.pushnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnorio.appforlife.activities.GCMIntentService;

/**
 * Receives the push service's intents and passes each to GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClass(context, GCMIntentService.class);
        context.startService(intent);
    }
}
