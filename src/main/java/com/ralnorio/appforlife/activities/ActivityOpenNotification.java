/*
 * Handles a tap on a push notification. It checks whether a user is signed in. If not, it sends
 * the user through the splash screen toward prayer content; if so, it shows the notification's
 * message as a toast. Either way it then closes itself.
 */
package com.ralnorio.appforlife.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;

public class ActivityOpenNotification extends ActivityFragmentBase {

    AppUtils apputils;
    SharedPrefUtil sharedPrefUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("TESTV","NOTIFICATION 1234");
        setContentView(R.layout.activity_open_notification);

        apputils = new AppUtils(this);
        sharedPrefUtil = new SharedPrefUtil(this);

        initUi();
    }

    private void initUi() {
        // A user counts as signed out when the shared user model is null or its user id is null or
        // empty.
        if (AppConsts.usreInfoModel==null||AppConsts.usreInfoModel.getUser_id()==null || AppConsts.usreInfoModel.getUser_id().length()==0) {
            Log.v("TESTV","NOTIFICATION LOGIN OR PRAYLIST");
            Intent mainIntent = new Intent(getApplicationContext(), SplashActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            mainIntent.putExtra("goto","prayer");
            startActivity(mainIntent);
        } else {
            Log.v("TESTV","NOTIFICATION PRAYS");
            AppConsts.showPushNotifToast(getIntent().getStringExtra("message"), this);
        }

        // Runs on both branches, so this screen never stays on the back stack.
        finish();
    }

}
