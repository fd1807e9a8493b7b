/*
 * Callback that passes an Intent back through getCropIntent.
 */
package com.ralnorio.appforlife.interfaces;

import android.content.Intent;

public interface CropCallbackInterface {
    void getCropIntent(Intent intent);
}
