package com.ralnorio.appforlife.customviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Watches a view's touches and remembers whether the last one was a horizontal swipe; it never
 * consumes them, so the view's click still fires.
 */
public class SwipeDetector implements View.OnTouchListener {
    private static final int MIN_DISTANCE_DP = 50;
    private float downX, downY;
    private boolean swiped;

    public boolean swipeDetected() {
        return swiped;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiped = false;
                break;
            case MotionEvent.ACTION_UP:
                float deltaX = Math.abs(event.getX() - downX);
                float deltaY = Math.abs(event.getY() - downY);
                swiped = deltaX > MIN_DISTANCE_DP * v.getResources().getDisplayMetrics().density && deltaX > deltaY;
                break;
        }
        return false;
    }
}
