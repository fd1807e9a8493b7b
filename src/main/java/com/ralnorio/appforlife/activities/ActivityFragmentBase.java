package com.ralnorio.appforlife.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnorio.appforlife.utilities.AppConsts;

/**
 * Base of the fragment activities: while the screen is in front, push messages show as a toast on it.
 */
public class ActivityFragmentBase extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        AppConsts.handlerActivity = ActivityBase.pushNotifHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConsts.handlerActivity = null;
    }
}
