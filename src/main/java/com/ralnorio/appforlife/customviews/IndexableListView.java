/*
 * Overlays a touchable section index on a ListView. The fast-scroll getter and setter are taken
 * over as the index's on/off switch: they only track mIndexEnabled and do not call the superclass,
 * so ListView's own fast scroller is not switched on through them. getSections returns sections
 * only when the index is on and the adapter is a SectionIndexer with at least one, and draw and
 * both touch methods rely on it. A touch that starts inside the strip is taken from the list and
 * held through mTouchingStrip until it ends, each move jumping to the section under the finger.
 */
package com.ralnorio.appforlife.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView that, with fast scroll on, draws its adapter's sections (A-Z) in a strip along the
 * right edge; touching a letter jumps to that section.
 */
public class IndexableListView extends ListView {
    /**
     * stripLeft converts this with mDensity, e.g. 20dp at density 2 puts the strip's left edge
     * 40px from the right.
     */
    private static final int STRIP_WIDTH_DP = 20;
    private boolean mIndexEnabled;
    /**
     * Set by a down inside the strip and kept through the moves, so a finger that slides out of
     * the strip still picks sections; any other action clears it.
     */
    private boolean mTouchingStrip;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public boolean isFastScrollEnabled() {
        return mIndexEnabled;
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        mIndexEnabled = enabled;
        invalidate();
    }

    private Object[] getSections() {
        ListAdapter adapter = getAdapter();
        if (!mIndexEnabled || !(adapter instanceof SectionIndexer)) {
            return null;
        }
        Object[] sections = ((SectionIndexer) adapter).getSections();
        // An empty array counts as no index, so the drawing and touch maths never divide the
        // height among zero sections.
        return sections != null && sections.length > 0 ? sections : null;
    }

    private float stripLeft() {
        return getWidth() - STRIP_WIDTH_DP * mDensity;
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn after super.draw so the letters sit on top of the list rows.
        super.draw(canvas);
        Object[] sections = getSections();
        if (sections == null) {
            return;
        }
        float sectionHeight = (float) getHeight() / sections.length;
        // Text is 80% of a section's height but at most 12dp, e.g. 26 sections in a 520px list at
        // density 2 give 20px rows and 16px text, not 24px.
        mPaint.setTextSize(Math.min(sectionHeight * 0.8f, 12 * mDensity));
        float x = stripLeft() + STRIP_WIDTH_DP * mDensity / 2;
        for (int i = 0; i < sections.length; i++) {
            // The baseline sits half a text size below the row's centre, e.g. row 0 of 20px with
            // 16px text draws at y 18.
            canvas.drawText(String.valueOf(sections[i]), x, sectionHeight * i + (sectionHeight + mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down is claimed here; once this returns true the rest of the gesture goes to
        // onTouchEvent instead of the rows.
        if (getSections() != null && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= stripLeft()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Object[] sections = getSections();
        // Handled here if a strip gesture is already running or this is a down inside the strip;
        // any other touch scrolls the list as usual.
        if (sections != null && (mTouchingStrip || (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= stripLeft()))) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mTouchingStrip = true;
                    // Maps Y to a section by proportion, e.g. y 300 in a 520px list of 26 sections
                    // gives 15; the clamp covers a finger above or below the list.
                    int section = (int) (ev.getY() * sections.length / getHeight());
                    section = Math.max(0, Math.min(sections.length - 1, section));
                    setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
                    break;
                // Up, cancel and other actions end the strip gesture but are still consumed.
                default:
                    mTouchingStrip = false;
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
