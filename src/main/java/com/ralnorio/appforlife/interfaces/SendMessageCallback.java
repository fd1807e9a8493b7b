/*
 * Callback fired with an item position when yes is clicked.
 */
package com.ralnorio.appforlife.interfaces;

public interface SendMessageCallback {
    void onClickYes(int position);
}
