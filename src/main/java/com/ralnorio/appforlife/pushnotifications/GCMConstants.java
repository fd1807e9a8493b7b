package com.ralnorio.appforlife.pushnotifications;

/**
 * The app's push sender id, and the intents and extras it exchanges with the push service.
 */
public final class GCMConstants {

    // Placeholder project number of the app's push sender.
    public static final String GCM_SENDER_ID = "123456789012";

    public static final String PUSH_SERVICE_PACKAGE = "com.google.android.gms";
    public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public static final String EXTRA_APP = "app";
    public static final String EXTRA_SENDER = "sender";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String EXTRA_TOTAL_DELETED = "total_deleted";

    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private GCMConstants() {
    }
}
