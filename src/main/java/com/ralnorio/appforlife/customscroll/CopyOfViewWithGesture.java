/*
 * Turns a vertical LinearLayout of cells into a snapping picker. Dragging shifts the list's top
 * margin while the cell at the boundary shrinks from the active height and the next one grows from
 * the silent height, its label sliding toward center and enlarging. When a touch ends without a
 * click, heights and label states are snapshotted and an animation settles the tallest cell at the
 * top. A short, nearly still touch on a cell goes to the activity as a menu click instead. Globals
 * sizes must be set, then setUpViews and loadHeightArray called, before any touch.
 */
package com.ralnorio.appforlife.customscroll;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.activities.MainActivity;

import java.util.ArrayList;

public class CopyOfViewWithGesture extends RelativeLayout implements GestureDetector.OnGestureListener {

    /**
     * Feeds every dispatched event to this class's listener callbacks; only onDown and onScroll
     * act on them.
     */
    private GestureDetectorCompat mDetector;
    /**
     * True while the settle animation runs, so a touch ending mid-animation doesn't start another
     * one.
     */
    private Boolean _isAnimating = false;
    private  LinearLayout upperView = null;
    /**
     * One entry per child of upperView in the same index order; created by loadHeightArray and
     * refreshed by updateHeightArray.
     */
    public ArrayList<CellProperties> propertiesList;
    /**
     * Height one cell gains or loses per pixel of scroll, (ActiveHeight - SilentHeight) /
     * SilentHeight; with 100 and 300 it is 2.
     */
    float HeightScaleFactor = 0;
    /**
     * Child cell under the current touch, set by its touch listener on the down and cleared at
     * each new down.
     */
    View viewTouched;
    Context context;
    /**
     * Time and position of the last down, recorded by onDown and compared on release to tell a
     * click from a drag.
     */
    private long pressStartTime;
    private float pressedX;
    private float pressedY;
    /**
     * Click limits are 1000 ms and 15 dp, since distance converts pixels to density-independent
     * units.
     */
    private static final int MAX_CLICK_DURATION = 1000;
    private static final int MAX_CLICK_DISTANCE = 15;
    MainActivity activity;
    public CopyOfViewWithGesture(Context context)
    {
        super(context);

        this.context = context;
        mDetector = new GestureDetectorCompat(context,this);
    }

    /**
     * Leaves context unset; setUpViews supplies it.
     */
    public CopyOfViewWithGesture(Context context, AttributeSet attr) {

        super(context, attr);

        mDetector = new GestureDetectorCompat(context,this);
    }

    /**
     * Must run after inflation, since it looks up the child with id upper, and after Globals
     * heights are set; SilentHeight must be nonzero for the scale factor.
     */
    public  void setUpViews(MainActivity activity)
    {
        this.context = activity;
        this.activity = activity;
        upperView = (LinearLayout)findViewById(R.id.upper);

        upperView.setBackgroundColor(Color.BLACK);


        HeightScaleFactor = (float)(Globals.ActiveHeight - Globals.SilentHeight)/Globals.SilentHeight;
    }

    public  void loadHeightArray()
    {
        // Rebuilds the list from scratch, so calling it again after children change keeps indexes
        // aligned.
        propertiesList = new ArrayList<>();
        for (int i = 0; i < upperView.getChildCount(); i++) {

            // Returning false lets the down continue to the cell's own handling; the listener only
            // records which cell was touched.
            upperView.getChildAt(i).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    viewTouched = v;
                    return false;
                }
            });

            // Placeholder values; the first updateHeightArray call at swipe end replaces them.
            CellProperties cellProperties =  new CellProperties(0,0.0f);
            propertiesList.add(cellProperties);
        }

    }

    public LinearLayout getLinearLayout()
    {
        return upperView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Each touch starts with no cell recorded; a cell's listener records itself on the down.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            viewTouched = null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // A touch counts as a click when it lasts under MAX_CLICK_DURATION and ends within
                // MAX_CLICK_DISTANCE dp of the down, e.g. 300 ms and 5 dp.
                long pressDuration = System.currentTimeMillis() - pressStartTime;
                    if (pressDuration < MAX_CLICK_DURATION && distance(pressedX, pressedY, event.getX(), event.getY()) < MAX_CLICK_DISTANCE) {
                        //click event has occurred
                        if ( viewTouched != null) {
                               activity.onClickMenuItem(viewTouched);
                            // Returning here skips the detector and super, so no settle runs and
                            // children don't receive this up.
                            return false;
                        }

                    }

                // Any other release, including a cancel or a short tap outside every cell, snaps
                // the list unless the settle animation is already running.
                if (!_isAnimating)
                    EndSwipeMethod();
        }
        // The detector sees each event before children do, so onDown records the press and
        // onScroll moves the list.
        mDetector.onTouchEvent(event);

        return super.dispatchTouchEvent(event);
    }



    /**
     * Straight-line distance in pixels, returned in dp so the click threshold is density
     * independent; a 30 px move at density 2 gives 15 dp.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
        return pxToDp(distanceInPx);
    }

    private float pxToDp(float px) {
        try {
        // If the density lookup throws, the pixel value is returned unchanged.
        float density = context.getResources().getDisplayMetrics().density;
            px = px / density;
        }
        catch (Exception ex)
        {

        }

        return  px;

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true keeps the detector tracking the gesture so later onScroll calls arrive.
        pressStartTime = System.currentTimeMillis();
        pressedX = e.getX();
        pressedY = e.getY();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Damps the drag so the list moves two thirds as far as the finger; distanceY is positive
        // when the finger moves up.
        distanceY = distanceY / 1.5f;
        if (!(this.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return false;
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) (upperView.getLayoutParams());


        // Example: topMargin -40 and a damped upward drag of 20 px gives moveBy -60, pulling the
        // list up.
        int moveBy = (int) (marginLayoutParams.topMargin - distanceY);


        // Only negative margins are applied, so the list can't be pulled down past its first cell;
        // a move to zero or above is ignored.
        if (moveBy < 0) {
                marginLayoutParams.topMargin = moveBy;
                AdjustHeight(moveBy);
                upperView.requestLayout();
        }

        return true;
    }

    /**
     * Splits the scrolled distance into a whole cell index and the remainder within it, then
     * shares height between that cell and the next so their sum stays ActiveHeight + SilentHeight.
     * Example: SilentHeight 100, ActiveHeight 300, margin -250 gives child 2, difference 50, and
     * heights 200 and 200.
     */
    private void AdjustHeight(final int margin) {
        int _topMArgin = Math.abs(margin);
        int currentChild = _topMArgin / Globals.SilentHeight;

        // The last child has no next cell to grow, so scrolling into it changes no heights.
        if (currentChild < upperView.getChildCount() - 1)
        {
            int difference = _topMArgin - Globals.SilentHeight * currentChild;

            int childHeight_Current = (int) (Globals.ActiveHeight - (HeightScaleFactor * difference));

            View child = upperView.getChildAt(currentChild);
            LinearLayout.LayoutParams paramsCurrentChild = (LinearLayout.LayoutParams) child.getLayoutParams();
            paramsCurrentChild.height = childHeight_Current;
            child.setLayoutParams(paramsCurrentChild);

            int childHeight_Next = (int) (Globals.SilentHeight + (HeightScaleFactor * difference));
            child = upperView.getChildAt(currentChild + 1);
            LinearLayout.LayoutParams paramsNextChild = (LinearLayout.LayoutParams) child.getLayoutParams();
            paramsNextChild.height = childHeight_Next;
            child.setLayoutParams(paramsNextChild);

            // The growing cell's label is its second child; a third TextView child, if present,
            // shifts the centered target left by half its width.
            RelativeLayout min = (RelativeLayout) upperView.getChildAt(currentChild + 1);

            if (!(min.getChildAt(1) instanceof TextView))
                return;
            TextView minText = (TextView) min.getChildAt(1);

            int imageAdjustment = 0;
            if (min.getChildAt(2) instanceof TextView) {
                TextView arrowText = (TextView) min.getChildAt(2);
                imageAdjustment = arrowText.getMeasuredWidth() / 2;
            }
             // Padding goes linearly from InitialXPadding at difference 0 to targetXPos at one
             // full cell; with width 600, no arrow and difference 50 of 100 it is 30 + 270 * 0.5 =
             // 165.
             int targetXPos = (int) (getWidth() / (double) 2) - imageAdjustment;
             int xPadding = (int) ( Globals.InitialXPadding +
                    ((float) (targetXPos - Globals.InitialXPadding) / Globals.SilentHeight) * (difference));

            // Font size grows the same way, from MinFontSize toward MaxFontSize as difference
            // nears SilentHeight.
            float textFactor = (Globals.MaxFontSize - Globals.MinFontSize) / Globals.SilentHeight;
            minText.setPadding(xPadding, 0, 0, 0);
            minText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Globals.MinFontSize + (textFactor * (difference)));
        }
    }
    /**
     * Snapshots current heights and labels, then animates the list over 700 ms so the tallest cell
     * ends at the top at ActiveHeight and the others head back to SilentHeight.
     */
    void EndSwipeMethod()
    {

        updateHeightArray();
        final MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) (upperView.getLayoutParams());


        final int largestIndex = GetLargestHeightIndex();
        Log.v("Gesture", "Largest Index:" + largestIndex);

        final int startValueY = marginLayoutParams.topMargin;
        // Every cell above the chosen one ends at SilentHeight, so scrolling by index times
        // SilentHeight puts it at the top; index 3 with 100 gives -300.
        final int endValueY = Globals.SilentHeight * (largestIndex) * -1;


        // Cancels any animation still attached to the list before starting the new one.
        upperView.clearAnimation();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                t.setTransformationType(Transformation.TYPE_MATRIX);

                // Each frame interpolates from the snapshot taken above, not from the previous
                // frame, so values land on their targets at time 1.
                marginLayoutParams.topMargin = (int) (startValueY + ((endValueY - startValueY) * interpolatedTime));
                SetEndSwipeHeight(largestIndex,interpolatedTime);
                upperView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(700); // in ms
        a.setInterpolator(new DecelerateInterpolator());
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                _isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _isAnimating = false;
            }
        });
        upperView.startAnimation(a);

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {


        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Copies each cell's height, label text size and left padding into propertiesList, which must
     * have an entry per child; SetEndSwipeHeight interpolates from these values.
     */
    void updateHeightArray() {
        for (int i = 0; i < upperView.getChildCount(); i++) {
            View current = upperView.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) current.getLayoutParams();
            CellProperties cellProperties = propertiesList.get(i);
            cellProperties.setCellHeight(params.height);

            RelativeLayout max = (RelativeLayout) upperView.getChildAt(i);
            if (max.getChildAt(1) instanceof TextView) {
                TextView maxText = (TextView) max.getChildAt(1);
                // getTextSize() returns pixels, the unit the animation applies it in, as it does
                // Globals' font sizes.
                cellProperties.setFontSize(maxText.getTextSize());
                cellProperties.setTextXValue(maxText.getPaddingLeft());
            }
        }
    }


    /**
     * Works on the snapshot from updateHeightArray; ties keep the earlier index and all-zero
     * heights give 0.
     */
    int GetLargestHeightIndex() {
        int largest = 0;
        int largestIndex = 0;
        for (int i = 0; i < upperView.getChildCount(); i++) {

            int size = propertiesList.get(i).getCellHeight();

            if (size > largest) {
                largest = size;
                largestIndex = i;
            }
        }
        return largestIndex;
    }

      /**
       * For frame time t from 0 to 1, moves each height, label padding and text size from its
       * snapshot toward its target: ActiveHeight, centered padding and MaxFontSize for the chosen
       * cell, SilentHeight and InitialXPadding for the rest.
       */
      void SetEndSwipeHeight(int largestIndex, float interpolatedTime)
    {

        for (int i = 0; i < upperView.getChildCount(); i++) {
            View current = upperView.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) current.getLayoutParams();
            CellProperties cellProperties = propertiesList.get(i);

            if (i == largestIndex) {
                // Example: snapshot 200, ActiveHeight 300 and t 0.5 give 250.
                params.height = cellProperties.getCellHeight() + (int) ((Globals.ActiveHeight - cellProperties.getCellHeight()) * interpolatedTime);

            } else {
                // A cell already exactly at SilentHeight is left alone; the test reads the live
                // height while the step comes from the snapshot.
                if (params.height > Globals.SilentHeight)
                    params.height = cellProperties.getCellHeight() - (int) (((float) cellProperties.getCellHeight() - Globals.SilentHeight) * interpolatedTime);
                else if (params.height < Globals.SilentHeight)
                    params.height = cellProperties.getCellHeight() + (int) (((float) Globals.SilentHeight - cellProperties.getCellHeight()) * interpolatedTime);
            }
            current.setLayoutParams(params);

            RelativeLayout max = (RelativeLayout) upperView.getChildAt(i);
            if (!(max.getChildAt(1) instanceof TextView))
                return;
            TextView maxText = (TextView) max.getChildAt(1);

            int imageAdjustment = 0;
            if (max.getChildAt(2) instanceof TextView) {
                TextView arrowText = (TextView) max.getChildAt(2);
                imageAdjustment = arrowText.getMeasuredWidth() / 2;
            }


            // Same centering target as AdjustHeight, but measured from the cell's own width
            // instead of this layout's.
            int targetXPos = (int) (max.getWidth() / (double) 2) - imageAdjustment;

            if (i == largestIndex) {
                int xPadding = (int) (cellProperties.getTextXValue() + (targetXPos - cellProperties.getTextXValue()) * interpolatedTime);
                maxText.setPadding(xPadding, 0, 0, 0);
                maxText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellProperties.getFontSize() +
                        ((Globals.MaxFontSize - cellProperties.getFontSize()) * interpolatedTime));
            } else {
                maxText.setPadding((int) (cellProperties.getTextXValue() - (cellProperties.getTextXValue() -
                        Globals.InitialXPadding) * interpolatedTime), 0, 0, 0);
                // Labels of the other cells jump straight to MinFontSize instead of easing down.
                maxText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Globals.MinFontSize);

            }


        }
    }
}
