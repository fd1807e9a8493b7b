// Stands in for Google Play services' GCM client. The push service is the host's and is not
// rebuilt: an upstream send goes nowhere the app could observe.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public void send(String to, String msgId, Bundle data) throws IOException {
    }
}
