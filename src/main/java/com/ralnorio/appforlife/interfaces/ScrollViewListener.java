/*
 * Callback for ObservableScrollView scroll changes, giving the new and old x and y offsets.
 */
package com.ralnorio.appforlife.interfaces;

import com.ralnorio.appforlife.customviews.ObservableScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
