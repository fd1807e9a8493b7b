package com.ralnorio.appforlife.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.pushnotifications.GCMConstants;
import com.ralnorio.appforlife.pushnotifications.GCMRegistrar;
import com.ralnorio.appforlife.utilities.AppConsts;

/**
 * Starts push registration for the given activity as soon as it is constructed, so no separate
 * call is needed.
 */
public class GCMMainClass
{
	Context mContext;
	Activity activity;
	ProgressDialog mProgressDialog;
	final String SERVER_URL = AppConsts.BASE_URL;
	
	
	public GCMMainClass(Activity activity)
	{
		this.activity=activity;
		// Must be set before checkNotNull runs, because the error message is read through
		// mContext.
		mContext = this.activity;
		checkNotNull(SERVER_URL, "SERVER_URL");
		checkNotNull(GCMConstants.GCM_SENDER_ID, "SENDER_ID");
		GCMRegistrar.checkDevice(this.activity);
		GCMRegistrar.checkManifest(this.activity);
		
		String regId = GCMRegistrar.getRegistrationId(this.activity);
		
        // An empty id takes the register path; a stored id is registered again only if it is not
        // marked as registered on the server.
        if (regId.equals(""))
        {
        	Log.d("GCM RegistrationMessage", "Not Registered");
            GCMRegistrar.register(this.activity, GCMConstants.GCM_SENDER_ID);
        }
        else
        {
            if (GCMRegistrar.isRegisteredOnServer(this.activity)) {
            	Log.d("GCM RegistrationMessage", activity.getString(R.string.already_registered));
            }
            else {
            	GCMRegistrar.register(this.activity, GCMConstants.GCM_SENDER_ID);
            }
        }
	}
	
	/**
     * Checks whether a value is not {@literal null}. This method is used to
     * check if parameters passed to methods or constructors are not {@literal
     * null}.
     * 
     * @param value
     *            the value to check
     * @param name
     *            the name of the variable to check, used for reporting in the
     *            exception
     * @throws NullPointerException
     *             if the check fails
     */
    private void checkNotNull(Object value, String name) 
    {
        // The exception message names the missing setting through the error_config string.
        if (value == null) 
        {
            throw new NullPointerException(mContext.getString(R.string.error_config, name));
        }
    }
}
