/*
 * Wraps Android logging under one tag, prefixing each message and formatting it only when the tag
 * is loggable at the given priority.
 */
package com.ralnorio.appforlife.pushnotifications;

import android.util.Log;

class GCMLogger {
    private final String mTag;
    private final String mLogPrefix;

    GCMLogger(String tag, String logPrefix) {
        this.mTag = tag;
        this.mLogPrefix = logPrefix;
    }

    protected void log(int priority, String format, Object... args) {
        if (Log.isLoggable(mTag, priority)) {
            String message = String.format(format, args);
            Log.println(priority, mTag, mLogPrefix + message);
        }
    }
}
