/*
 * Converts a Google Play services ConnectionResult error code into a readable message from the
 * app's string resources.
 */
package com.ralnorio.appforlife.location;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.ConnectionResult;
import com.ralnorio.appforlife.R;

/**
 * This class handles defined error codes and provides appropriate error messages
 * for the error codes.
 */
public class LocationServiceErrorMessages {

    /**
     * Private constructor: the class offers only the static lookup and is never instantiated.
     */
    private LocationServiceErrorMessages() {

    }

    /**
     * Looks the string up through the given context's resources, so the message follows that
     * context's locale. Each listed code maps to its own resource. Example:
     * ConnectionResult.NETWORK_ERROR returns the text of R.string.connection_error_network.
     */
    public static String getErrorString(Context resourceContext, int errorCode) {
        Resources resources = resourceContext.getResources();
        String errorString;
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                errorString = resources.getString(R.string.connection_error_missing);
                break;

            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                errorString = resources.getString(R.string.connection_error_outdated);
                break;

            case ConnectionResult.SERVICE_DISABLED:
                errorString = resources.getString(R.string.connection_error_disabled);
                break;

            case ConnectionResult.SIGN_IN_REQUIRED:
                errorString = resources.getString(R.string.connection_error_sign_in_required);
                break;

            case ConnectionResult.INVALID_ACCOUNT:
                errorString = resources.getString(R.string.connection_error_invalid_account);
                break;

            case ConnectionResult.RESOLUTION_REQUIRED:
                errorString = resources.getString(R.string.connection_error_needs_resolution);
                break;

            case ConnectionResult.NETWORK_ERROR:
                errorString = resources.getString(R.string.connection_error_network);
                break;

            case ConnectionResult.INTERNAL_ERROR:
                errorString = resources.getString(R.string.connection_error_internal);
                break;

            case ConnectionResult.SERVICE_INVALID:
                errorString = resources.getString(R.string.connection_error_invalid);
                break;

            case ConnectionResult.DEVELOPER_ERROR:
                errorString = resources.getString(R.string.connection_error_misconfigured);
                break;

            case ConnectionResult.LICENSE_CHECK_FAILED:
                errorString = resources.getString(R.string.connection_error_license_check_failed);
                break;
            
            // Every code not listed above, SUCCESS included, gets the generic
            // connection_error_unknown message.
            default:
                errorString = resources.getString(R.string.connection_error_unknown);
                break;
        }
        return errorString;
    }
}
