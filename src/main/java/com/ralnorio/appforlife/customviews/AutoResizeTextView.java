/*
 * Fits text to the view's box by shrinking its size. Each text change puts back the size the view
 * was created with and raises mNeedsResize; the next layout pass then measures the text at that
 * size, and one pixel smaller at a time, until it fits the space inside the compound padding or
 * reaches 8sp. The flag links the two callbacks, so the measuring runs at most once per layout
 * that follows a text change.
 */
package com.ralnorio.appforlife.customviews;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that, on each new text, shrinks its text size (down to 8sp) until the text fits its box.
 */
public class AutoResizeTextView extends TextView {
    private final float mMaxTextSize;
    private boolean mNeedsResize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size from the layout attributes is read once and is the upper bound every resize
        // starts from.
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Skips calls that come before the constructor has set mMaxTextSize, while it is still 0.
        if (mMaxTextSize > 0) {
            // Going back to the largest size first lets a shorter text grow again after a longer
            // one shrank it.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxTextSize);
        }
        mNeedsResize = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mNeedsResize) {
            mNeedsResize = false;
            resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                    bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
        }
    }

    private void resizeText(int width, int height) {
        CharSequence text = getText();
        if (width <= 0 || height <= 0 || text.length() == 0) {
            return;
        }
        // 8sp in pixels for this display; the loop never measures below it.
        float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        while (size > minTextSize) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            if (layout.getHeight() <= height) {
                break;
            }
            // Steps are one pixel, e.g. a 40px start tries 40, 39, 38 and so on until the layout
            // height fits.
            size--;
        }
        // Raises a result that ran past the floor, e.g. a start of 21.5 with a floor of 21 ends at
        // 20.5 and is set to 21; a start at or below the floor skips the loop and gets the floor.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minTextSize));
    }
}
