/*
 * Draws a progress ring: a light grey full circle with a rounded coloured arc over it. setProgress
 * stores the value and invalidates, and onDraw works out the largest square that fits inside the
 * padding each time, centred along the longer side.
 */
package com.ralnorio.appforlife.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a progress of 0 to 100 as an arc drawn clockwise from the top of a circle.
 */
public class CircularSeekBar extends View {
    /**
     * Percent of the ring to fill, turned into degrees in onDraw.
     */
    private float mProgress;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6dp in pixels, used by both paints so the arc lies exactly over the circle.
        float strokeWidth = 6 * getResources().getDisplayMetrics().density;
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(strokeWidth);
        mCirclePaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#ff5a5aaf"));
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is inset because a stroke is centred on the oval's edge; without it the
        // outer half would be cut off at the square's sides.
        float inset = mCirclePaint.getStrokeWidth() / 2;
        // The square's side is the smaller inner dimension, e.g. a 200x120 view with no padding
        // gives size 120, left 40, top 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(mBounds, mCirclePaint);
        // -90 degrees is twelve o'clock, and the sweep runs clockwise, e.g. progress 25 sweeps 90
        // degrees to three o'clock.
        canvas.drawArc(mBounds, -90, 360 * mProgress / 100, false, mProgressPaint);
    }
}
