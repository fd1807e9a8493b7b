package com.ralnorio.appforlife.activities;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralnorio.appforlife.utilities.AppConsts;

/**
 * Base of the plain activities: while the screen is in front, push messages show as a toast on it.
 */
public class ActivityBase extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        AppConsts.handlerActivity = pushNotifHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConsts.handlerActivity = null;
    }

    static Handler pushNotifHandler(final Activity activity) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == AppConsts.HANDLER_PUSH_NOTIFICATION) {
                    AppConsts.showPushNotifToast((String) msg.obj, activity);
                }
            }
        };
    }
}
