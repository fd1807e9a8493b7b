/*
 * Reads, writes, removes and clears string, int and boolean values in the private
 * SharedPreferences file named by PREFS_NAME. Each method looks the file up again through the
 * stored Context and, for writes, opens its own editor, so calls need no set order and share only
 * that file. Exceptions in writes are passed to appUtils.printStactTrace and never reach the
 * caller.
 */
package com.ralnorio.appforlife.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtil {
    private Context mContext;
    private AppUtils appUtils;
    private static SharedPreferences mSharedPref;
    private static SharedPreferences.Editor prefsEditor;
    private static String PREFS_NAME = "pref";

    /**
     * The context is kept so every method can open the same preferences file later.
     */
    public SharedPrefUtil(Context context) {
        this.mContext = context;
        appUtils = new AppUtils(context);
    }

    public String getSharedPrefValue(String key) {
        // Returns null when the key was never saved or has been removed.
        SharedPreferences mSharedPref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return mSharedPref.getString(key, null);
    }

    public void saveSharedPrefValue(final String key, final String value) {
        try {
            SharedPreferences mSharedPref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = mSharedPref.edit();
            prefsEditor.putString(key, value);
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a following get in this process already sees the new value.
            prefsEditor.apply();
        } catch (Exception e) {
            appUtils.printStactTrace(e);
        }
    }

    public void saveValueForKey(final String key, final int value) {
        try {
            SharedPreferences mSharedPref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = mSharedPref.edit();
            prefsEditor.putInt(key, value);
            prefsEditor.apply();
        } catch (Exception e) {
            appUtils.printStactTrace(e);
        }
    }

    public int getValueForKey(String key) {
        SharedPreferences mSharedPref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With -1 as the default, a stored -1 and an absent key read the same.
        return mSharedPref.getInt(key, -1);
    }

    public void removeSharedPrefValue(String key) {
        try {
            SharedPreferences mSharedPref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = mSharedPref.edit();
            prefsEditor.remove(key);
            prefsEditor.apply();
        } catch (Exception e) {
            appUtils.printStactTrace(e);
        }
    }

    public void clearSharedPref() {
        try {
            SharedPreferences mSharedPref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = mSharedPref.edit();
            // Removes every key in the file, not only those written through this class.
            prefsEditor.clear();
            prefsEditor.apply();
        } catch (Exception e) {
            appUtils.printStactTrace(e);
        }
    }

    public void savebooleanValue(final String key, final boolean value) {
        try {
            SharedPreferences mSharedPref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = mSharedPref.edit();
            prefsEditor.putBoolean(key, value);
            prefsEditor.apply();
        } catch (Exception e) {
            appUtils.printStactTrace(e);
        }
    }

    public boolean getBooleanValue(String key) {
        SharedPreferences mSharedPref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A key that was never saved reads as false, the same as a stored false.
        return mSharedPref.getBoolean(key, false);
    }
}
