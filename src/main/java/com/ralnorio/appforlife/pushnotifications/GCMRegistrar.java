package com.ralnorio.appforlife.pushnotifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralnorio.appforlife.utilities.SharedPrefUtil;

/**
 * Registers the app with the push service and keeps the registration id, and whether the app's
 * server has it, in the app's preferences.
 */
public final class GCMRegistrar {
    private static final String PREF_REGISTRATION_ID = "gcm_registration_id";
    private static final String PREF_ON_SERVER = "gcm_registered_on_server";
    private static final GCMLogger logger = new GCMLogger("GCMRegistrar", "[GCMRegistrar]: ");

    private GCMRegistrar() {
    }

    /**
     * Push messages need Android 2.2 (API 8) or later.
     */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            throw new UnsupportedOperationException("Push messages need Android 2.2 or later; this device runs API " + Build.VERSION.SDK_INT);
        }
    }

    /**
     * The manifest must declare the app's C2D_MESSAGE permission and a receiver for the push
     * service's registration answers.
     */
    public static void checkManifest(Context context) {
        String packageName = context.getPackageName();
        String permission = packageName + ".permission.C2D_MESSAGE";
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("The manifest does not declare the permission " + permission);
        }
        Intent registration = new Intent(GCMConstants.ACTION_REGISTRATION).setPackage(packageName);
        if (context.getPackageManager().queryBroadcastReceivers(registration, 0).isEmpty()) {
            throw new IllegalStateException("The manifest has no receiver for " + GCMConstants.ACTION_REGISTRATION);
        }
    }

    /**
     * Returns "" when the app has no registration id.
     */
    public static String getRegistrationId(Context context) {
        String registrationId = new SharedPrefUtil(context).getSharedPrefValue(PREF_REGISTRATION_ID);
        return registrationId == null ? "" : registrationId;
    }

    static void setRegistrationId(Context context, String registrationId) {
        new SharedPrefUtil(context).saveSharedPrefValue(PREF_REGISTRATION_ID, registrationId);
    }

    public static boolean isRegisteredOnServer(Context context) {
        return new SharedPrefUtil(context).getBooleanValue(PREF_ON_SERVER);
    }

    /**
     * Asks the push service for a registration id; its answer reaches GCMBroadcastReceiver.
     */
    public static void register(Context context, String... senderIds) {
        String senders = TextUtils.join(",", senderIds);
        logger.log(Log.VERBOSE, "Registering app %s with senders %s", context.getPackageName(), senders);
        Intent intent = new Intent(GCMConstants.ACTION_REGISTER);
        intent.setPackage(GCMConstants.PUSH_SERVICE_PACKAGE);
        intent.putExtra(GCMConstants.EXTRA_APP, PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        intent.putExtra(GCMConstants.EXTRA_SENDER, senders);
        context.startService(intent);
    }
}
