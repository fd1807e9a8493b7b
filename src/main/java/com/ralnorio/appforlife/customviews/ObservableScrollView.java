/*
 * Passes each scroll position change, after ScrollView has handled it, to one listener set through
 * setScrollViewListener; setting another replaces it, and null stops the calls.
 */
package com.ralnorio.appforlife.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.ralnorio.appforlife.interfaces.ScrollViewListener;

/**
 * A ScrollView that tells its ScrollViewListener of every scroll change.
 */
public class ObservableScrollView extends ScrollView {
    /**
     * Only one listener is held at a time.
     */
    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener the view still scrolls, just without the callback.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
