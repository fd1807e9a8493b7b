/*
 * Callback that delivers the tinyUrl string once it is received.
 */
package com.ralnorio.appforlife.interfaces;

public interface TinyUrlMessageCallback {
    void onReceiveTinyUrl(String tinyUrl);
}
