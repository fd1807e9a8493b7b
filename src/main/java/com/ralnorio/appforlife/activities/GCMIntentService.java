/*
 * Handles push messaging events through GCMBaseIntentService, which is built with the sender id
 * from GCMConstants. A new registration id is kept both in AppConsts.device_id and in shared
 * preferences under shared_pref_GCMDeviceID. Each incoming message becomes a PushNotifObject
 * filled from its "message" and "sender_id" extras and is passed to GCMUtilty; the remaining
 * callbacks only log.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.models.PushNotifObject;
import com.ralnorio.appforlife.pushnotifications.GCMBaseIntentService;
import com.ralnorio.appforlife.pushnotifications.GCMConstants;
import com.ralnorio.appforlife.pushnotifications.GCMRegistrar;
import com.ralnorio.appforlife.pushnotifications.GCMUtilty;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        super(GCMConstants.GCM_SENDER_ID);
    }

    @Override
    public void onRegistered(Context context, String registrationId) {

        Log.i(TAG, "Device registered: regId = " + registrationId + "\n\n" + getString(R.string.gcm_registered));
        AppConsts.device_id = registrationId;
        //save device id
        SharedPrefUtil sharedPrefUtil=new SharedPrefUtil(context);
        sharedPrefUtil.saveSharedPrefValue(AppConsts.shared_pref_GCMDeviceID,registrationId);
    }

    @Override
    public void onUnregistered(Context context, String registrationId) {

        Log.i(TAG, "Device unregistered");
        if (!GCMRegistrar.isRegisteredOnServer(context)) {

            // This callback results from the call to unregister made on
            // GCMRegistrar when the device is not registered with GCM
            // server.
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        AppUtils utils = new AppUtils(context);

        // Any exception while reading the extras or handling the notification, including missing
        // extras, is caught and logged, so a malformed message is dropped instead of stopping the
        // service.
        try {
            utils.printLog("Received extra info: ", intent.getExtras().toString());

            PushNotifObject pushNotifObject = new PushNotifObject();
            pushNotifObject.setMessage_id(intent.getStringExtra("message"));
            pushNotifObject.setSender_id(intent.getStringExtra("sender_id"));

            GCMUtilty gcmUtilty = new GCMUtilty(context);
            gcmUtilty.notificationReceived(pushNotifObject);

        } catch (Exception e) {
            utils.printStactTrace(e);
        }
    }

    @Override
    public void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");

    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    public boolean onRecoverableError(Context context, String errorId) {

        Log.i(TAG, "Received recoverable error: " + errorId);
        // Defers to the base class, whose return value is passed back unchanged.
        return super.onRecoverableError(context, errorId);
    }
}
