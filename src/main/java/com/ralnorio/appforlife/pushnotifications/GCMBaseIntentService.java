/*
 * Base class for the app's push intent service. onHandleIntent runs each incoming intent on the
 * IntentService worker thread, sends registration answers to handleRegistration, and sends
 * received messages to onMessage or onDeletedMessages, whose callbacks subclasses supply.
 * Registration answers store or clear the id through GCMRegistrar. When the push service is
 * unavailable, the worker sleeps and registers again with the same sender ids, doubling a delay
 * that only a successful registration resets.
 */
package com.ralnorio.appforlife.pushnotifications;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

/**
 * Handles the intents the push service sends the app (registration answers and messages) and
 * hands them to the callbacks; registration answers also update the id kept by GCMRegistrar.
 */
public abstract class GCMBaseIntentService extends IntentService {
    private static final GCMLogger logger = new GCMLogger("GCMBaseIntentService", "[GCMBaseIntentService]: ");
    private static final long FIRST_RETRY_DELAY_MS = 3000;
    /**
     * Static, so the backoff carries over between service instances in one process: 3000, 6000,
     * then 12000 ms on successive failures.
     */
    private static long retryDelayMs = FIRST_RETRY_DELAY_MS;
    private final String[] mSenderIds;

    protected GCMBaseIntentService(String... senderIds) {
        // The worker thread's name lists the senders, so the ids a and b give
        // GCMIntentService-a,b.
        super("GCMIntentService-" + TextUtils.join(",", senderIds));
        mSenderIds = senderIds;
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    /**
     * Called when the push service is not available for now; returns whether to register again
     * (by default yes, after a delay that doubles on each try).
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        logger.log(Log.VERBOSE, "Received intent %s", action);
        if (GCMConstants.ACTION_REGISTRATION.equals(action)) {
            handleRegistration(intent);
        } else if (GCMConstants.ACTION_RECEIVE.equals(action)) {
            if (GCMConstants.MESSAGE_TYPE_DELETED.equals(intent.getStringExtra(GCMConstants.EXTRA_MESSAGE_TYPE))) {
                String total = intent.getStringExtra(GCMConstants.EXTRA_TOTAL_DELETED);
                // A missing count is passed as 0. A count that is not a number throws
                // NumberFormatException out of onHandleIntent.
                onDeletedMessages(this, total == null ? 0 : Integer.parseInt(total));
            } else {
                onMessage(this, intent);
            }
        }
    }

    private void handleRegistration(Intent intent) {
        String registrationId = intent.getStringExtra(GCMConstants.EXTRA_REGISTRATION_ID);
        String error = intent.getStringExtra(GCMConstants.EXTRA_ERROR);
        if (registrationId != null) {
            retryDelayMs = FIRST_RETRY_DELAY_MS;
            GCMRegistrar.setRegistrationId(this, registrationId);
            onRegistered(this, registrationId);
        } else if (intent.getStringExtra(GCMConstants.EXTRA_UNREGISTERED) != null) {
            String oldId = GCMRegistrar.getRegistrationId(this);
            // Stored as "" rather than removed, which matches getRegistrationId's empty string for
            // no id; the old id is read first so onUnregistered still receives it.
            GCMRegistrar.setRegistrationId(this, "");
            onUnregistered(this, oldId);
        } else if (GCMConstants.ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
            if (onRecoverableError(this, error)) {
                logger.log(Log.DEBUG, "Registering again in %d ms", retryDelayMs);
                // The service's single worker thread is blocked here, so later intents wait until
                // the sleep ends.
                SystemClock.sleep(retryDelayMs);
                retryDelayMs *= 2;
                GCMRegistrar.register(this, mSenderIds);
            }
        } else {
            // Any other error, and an answer with neither an id nor the unregistered flag, goes to
            // onError, where errorId may then be null.
            onError(this, error);
        }
    }
}
