/*
 * Callback delivering a Facebook SDK AccessToken once it is received.
 */
package com.ralnorio.appforlife.interfaces;

import com.facebook.AccessToken;

public interface FBAccessTokenCallback {
    void onAccessTokenReceived(AccessToken accessToken);
}
