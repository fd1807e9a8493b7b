/*
 * Abstract base holding public touch-drag state (first and last X and Y positions and two flags)
 * for subclasses' onTouchEvent.
 */
package com.stripe.android.model;

import android.view.MotionEvent;
import android.view.View;

public abstract class DragData {

	public boolean mFlag = false;
	public float[] mMenuY;
	public float mFirstMotionX = 0;
	public float mLastMotionX = 0;

	public float mFirstMotionY = 0;
	public float mLastMotionY = 0;

	public boolean mUp = false;

	public abstract boolean onTouchEvent(View view, MotionEvent event);
}
