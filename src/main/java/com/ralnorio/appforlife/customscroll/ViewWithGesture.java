/*
 * A vertical list container that turns vertical drags into an expanding-cell effect, snaps to the
 * tallest cell on release, and detects taps on its cells and icons. Drags reach onScroll through
 * the gesture detector, which shifts the inner list's top margin upward, and AdjustHeight trades
 * height and text sizing between the cell being passed and the next one. On release or cancel,
 * EndSwipeMethod snapshots each cell's height, font size and padding into propertiesList, picks
 * the tallest cell and animates the margin and the cells until that cell is fully expanded. Taps
 * are detected by recording the child that got the down, checking elapsed time and travel at
 * release, and passing that child to the activity. setUpViews must run before loadHeightArray, and
 * both must run before any touch, because the gesture code reads the fields and the list they
 * fill.
 */
package com.ralnorio.appforlife.customscroll;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.activities.MainActivity;
import com.ralnorio.appforlife.utilities.CustomTypeFace;

import java.util.ArrayList;

public class ViewWithGesture extends RelativeLayout implements GestureDetector.OnGestureListener {

    private GestureDetectorCompat mDetector;
    /**
     * True from the start of a snap until its animation ends; dispatchTouchEvent skips a new snap
     * while it is set, so a release during the 200 ms animation does not restart it.
     */
    private Boolean _isAnimating = false;
    private LinearLayout upperView = null;
    ImageView mmProfFbImg, ivAdvertisement, mmProfTwitterImg, mmProfMailImg;
    TextView addAConnectionTv;
    Context context;
    MainActivity activity;
    /**
     * Where and when the current gesture went down, set in onDown and read at release for the tap
     * test.
     */
    private float pressedX;
    private float pressedY;
    private long pressStartTime;
    /**
     * Tap limits: the press must last under 1000 ms and move under 15, measured in dp because
     * distance converts pixels to dp.
     */
    private static final int MAX_CLICK_DURATION = 1000;
    private static final int MAX_CLICK_DISTANCE = 15;
    /**
     * Child that received the current ACTION_DOWN, or null when the touch landed on no listened
     * child.
     */
    View viewTouched;
    /**
     * One entry per child of upperView, in the same order, holding the height, title font size and
     * title padding captured just before a snap.
     */
    public ArrayList<CellProperties> propertiesList;
    /**
     * How much a cell's height changes per pixel of scroll, set in setUpViews.
     */
    float HeightScaleFactor = 0;


    /**
     * Both constructors make this view its own gesture listener, so onDown and onScroll receive
     * the events fed in dispatchTouchEvent.
     */
    public ViewWithGesture(Context context) {
        super(context);
        mDetector = new GestureDetectorCompat(context, this);
    }

    public ViewWithGesture(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetectorCompat(context, this);
    }

    /**
     * Must run after the child layout with these ids is inside this view, and before
     * loadHeightArray or any touch, since later code reads these fields and context.
     */
    public void setUpViews(MainActivity context) {
        this.context = context;
        activity = context;
        upperView = (LinearLayout) findViewById(R.id.upper);
        upperView.setBackgroundColor(Color.BLACK);
        mmProfFbImg = (ImageView) findViewById(R.id.mmProfFbImg);
        ivAdvertisement = (ImageView) findViewById(R.id.ivAdvertisement);
        mmProfTwitterImg = (ImageView) findViewById(R.id.mmProfTwitterImg);
        mmProfMailImg = (ImageView) findViewById(R.id.mmProfMailImg);
        addAConnectionTv = (TextView) findViewById(R.id.addAConnectionTv);
        new CustomTypeFace(context).set_type_face(CustomTypeFace.OpenSans_Light, addAConnectionTv);
        // The cast applies before the division, so this is float division: ActiveHeight 250 and
        // SilentHeight 100 give 1.5, not 1.
        HeightScaleFactor = (float) (Globals.ActiveHeight - Globals.SilentHeight) / Globals.SilentHeight;
    }

    /**
     * Null or empty layouts are ignored; only direct children get the listener, so taps on them
     * are reported through onClickMenuItem.
     */
    public void setTouchListenerForAffiliates(LinearLayout linearLayoutSocialIcons) {
        if (linearLayoutSocialIcons != null && linearLayoutSocialIcons.getChildCount() > 0) {
            for (int i = 0; i < linearLayoutSocialIcons.getChildCount(); i++)
                linearLayoutSocialIcons.getChildAt(i).setOnTouchListener(touchListener);
        }
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Records the child a touch went down on and consumes its events. Clicks are reported
            // later through onClickMenuItem.
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN)
                viewTouched = view;
            return true;
        }
    };

    /**
     * Rebuilds propertiesList with one zeroed entry per cell, so it has to run again if cells are
     * added, because the snap code indexes the list by child position.
     */
    public void loadHeightArray() {
        propertiesList = new ArrayList<CellProperties>();

        mmProfFbImg.setOnTouchListener(touchListener);
        mmProfTwitterImg.setOnTouchListener(touchListener);
        mmProfMailImg.setOnTouchListener(touchListener);
        ivAdvertisement.setOnTouchListener(touchListener);
        addAConnectionTv.setOnTouchListener(touchListener);

        for (int i = 0; i < upperView.getChildCount(); i++) {
            CellProperties properties = new CellProperties(0, 0);
            propertiesList.add(properties);
            upperView.getChildAt(i).setOnTouchListener(touchListener);
            // A cell that is not a ViewGroup, or a horizontalLL without the expected nesting,
            // throws here; the exception is swallowed, so that cell's remaining nested views get
            // no listener and the loop moves on to the next cell.
            try {
                ViewGroup vg = (ViewGroup) upperView.getChildAt(i);
                for (int j = 0; j < vg.getChildCount(); j++) {
                    if (vg.getChildAt(j).getId() == R.id.socailMediaIconsLL) {
                        ViewGroup vg2 = (ViewGroup) vg.getChildAt(j);
                        for (int k = 0; k < vg2.getChildCount(); k++)
                            vg2.getChildAt(k).setOnTouchListener(touchListener);
                    } else if (vg.getChildAt(j).getId() == R.id.horizontalLL) {
                        ViewGroup vg2 = (ViewGroup) vg.getChildAt(j);
                        ViewGroup vg3 = (ViewGroup) vg2.getChildAt(0);
                        vg3.getChildAt(2).setOnTouchListener(touchListener);
                    }
                }
            } catch (Exception e) {
            }

        }

    }


    public LinearLayout getLinearLayout() {
        return upperView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch starts with no child recorded; a child's listener records itself on the down.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            viewTouched = null;
        // On release or cancel the list snaps first, unless a snap is already running, even when
        // the gesture turns out to be a tap.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (!_isAnimating)
                EndSwipeMethod();


            // Example: a 200 ms press that moved 10 px on a density-2 screen is 5 dp, so it counts
            // as a tap.
            if ((System.currentTimeMillis() - pressStartTime) < MAX_CLICK_DURATION
                    && distance(pressedX, pressedY, ev.getX(), ev.getY()) < MAX_CLICK_DISTANCE) {
                if (viewTouched != null) {
                    // The tap is reported and the event is still fed to the detector to close its
                    // gesture, but returning false without calling super means the children never
                    // see this release.
                    activity.onClickMenuItem(viewTouched);
                    this.mDetector.onTouchEvent(ev);
                    return false;
                }

            }

        }
        // Be sure to call the superclass implementation
        this.mDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Straight-line distance between the two points, returned in dp.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
        return pxToDp(distanceInPx);
    }

    /**
     * If context is still null because setUpViews has not run, the exception is swallowed and the
     * value comes back unchanged in pixels.
     */
    private float pxToDp(float px) {
        try {
            px = px / context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
        }

        return px;
    }

    /**
     * Runs through the detector on every ACTION_DOWN, before any child sees it, storing the start
     * point and time that the tap test in dispatchTouchEvent compares against.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        pressedX = e.getX();
        pressedY = e.getY();
        pressStartTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scroll is damped: a 30 px drag moves the list 20 px, so a topMargin of -100 becomes
        // -120.
        distanceY = distanceY / 1.5f;
        if (this.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) upperView.getLayoutParams();
            int finalTopMargin = (int) (marginLayoutParams.topMargin - distanceY);

            // Don't launch viewdrag if we hit margin limits
            if (finalTopMargin > 0) {
                return false;
            }

            // There is no lower limit on the margin; AdjustHeight stops resizing once the
            // scrolled-past index reaches the last cell.
            marginLayoutParams.topMargin = finalTopMargin;
            AdjustHeight(finalTopMargin);
            upperView.requestLayout();
            return true;
        }

        return false;
    }


    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Flings are not acted on; the list only settles through the snap run on release.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    /**
     * Resizes only the cell being scrolled past and the one after it, and restyles only the next
     * cell's text; other cells keep whatever height the last snap gave them.
     */
    private void AdjustHeight(
            int topMargin) {
        int abspad = Math.abs(topMargin);
        // Which child is being scrolled past. With margin -250 and SilentHeight 100, index is 2
        // and offsetInCell is 50, so with factor 2 cell 2 becomes 200 and cell 3 becomes 200. The pair
        // always sums to ActiveHeight + SilentHeight.
        int index = abspad / Globals.SilentHeight;
        if (index < upperView.getChildCount() - 1) {
            int offsetInCell = abspad - index * Globals.SilentHeight;
            int height = (int) (Globals.ActiveHeight - (HeightScaleFactor * offsetInCell));
            View v = upperView.getChildAt(index);
            LinearLayout.LayoutParams LayoutParamscurrent = (LinearLayout.LayoutParams) v.getLayoutParams();
            LayoutParamscurrent.height = height;
            v.setLayoutParams(LayoutParamscurrent);
            height = (int) (Globals.SilentHeight + (HeightScaleFactor * offsetInCell)); // next view
            View nextView = upperView.getChildAt(index + 1);
            LinearLayout.LayoutParams LayoutParamsnext = (LinearLayout.LayoutParams) nextView
                    .getLayoutParams();
            LayoutParamsnext.height = height;
            nextView.setLayoutParams(LayoutParamsnext);
            // Each cell must be a RelativeLayout with TextViews at positions 1 and 2, or these
            // casts throw.
            RelativeLayout rlScroll = (RelativeLayout) upperView.getChildAt(index+1);
            TextView titleTv = (TextView) rlScroll.getChildAt(1);
            TextView rightTv = (TextView) rlScroll.getChildAt(2);

            // Padding that would centre the title: half this view's width minus half the right
            // text's measured width, so a width of 400 and right text of 100 give 150.
            float widthForPadding=(float) ((double)getWidth() / (double)2-(double)(rightTv.getMeasuredWidth() / 2));
            // tv padding animation
            float animFactor = (widthForPadding-Globals.InitialXPadding) / (float) Globals.SilentHeight;
            float animFactorOfFont = Globals.MaxFontSize
                    - Globals.MinFontSize;
            animFactorOfFont = animFactorOfFont / (float) Globals.SilentHeight;

            // Sizes are in pixels. Font grows from MinFontSize to MaxFontSize over one SilentHeight
            // of scroll.
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Globals.MinFontSize + (animFactorOfFont * offsetInCell));
            rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Globals.MinFontSize + (animFactorOfFont * offsetInCell));
            float px = Globals.InitialXPadding + (animFactor * offsetInCell);
            if (px <= widthForPadding) {
                titleTv.setPadding((int) px, 0, 0, 0);
            } else {
                // When the computed padding passes the centre value, it is replaced by the centre
                // value minus another half of the right text's width.
                titleTv.setPadding((int) widthForPadding-(rightTv.getMeasuredWidth() / 2), 0, 0, 0);
            }
        }
    }

    /**
     * The flag is set here as well as in onAnimationStart, so a release arriving before the first
     * frame cannot start a second snap.
     */
    void EndSwipeMethod() {
        _isAnimating = true;
        // Snapshot first: each frame interpolates from these stored values, so reading live sizes
        // instead would compound the change every frame.
        updateHeightArray();

        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) upperView.getLayoutParams();
        final int largestIndex = GetLargestHeightIndex();
        final int startValueY = marginLayoutParams.topMargin;
        // The snap target puts the tallest cell at the top: largestIndex 2 with SilentHeight 100
        // gives a margin of -200.
        final int endValueY = Globals.SilentHeight * largestIndex * -1;
        // Stops any snap still attached, so two animations do not both write the margin.
        upperView.clearAnimation();
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                t.setTransformationType(Transformation.TYPE_MATRIX);
                // The margin moves linearly in interpolated time, which the decelerate
                // interpolator eases out over 200 ms.
                marginLayoutParams.topMargin = (int) (startValueY + ((endValueY - startValueY) * interpolatedTime));
                SetEndSwipeHeight(largestIndex, interpolatedTime);
                upperView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(200);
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

    /**
     * Reads every cell's current height, title text size in pixels and title left padding into the
     * entry at the same index; the list must have at least as many entries as there are cells.
     */
    void updateHeightArray() {
        for (int i = 0; i < upperView.getChildCount(); i++) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) upperView.getChildAt(i)
                    .getLayoutParams();
            CellProperties properties = propertiesList.get(i);
            properties.setCellHeight(layoutParams.height);

            RelativeLayout rlScroll = (RelativeLayout) upperView.getChildAt(i);

            TextView titleTv = (TextView) rlScroll.getChildAt(1);

            properties.setFontSize(titleTv.getTextSize());
            properties.setTextXValue(titleTv.getPaddingLeft());
        }
    }

    /**
     * Uses the heights stored by updateHeightArray. Ties go to the lower index because of the
     * strict comparison, and if no height is above zero the result is 0.
     */
    int GetLargestHeightIndex() {
        int largest = 0;
        int largestIndex = 0;
        for (int i = 0; i < upperView.getChildCount(); i++) {
            int vHeight = propertiesList.get(i).getCellHeight();
            if (vHeight > largest) {
                largest = vHeight;
                largestIndex = i;
            }
        }

        return largestIndex;
    }

    /**
     * Drives one animation frame from the stored snapshot: the chosen cell grows toward
     * ActiveHeight and every other cell moves toward SilentHeight, while a cell exactly at
     * SilentHeight is left alone. Example: a stored height of 150 with SilentHeight 100 at time
     * 0.5 gives 125.
     */
    void SetEndSwipeHeight(int largestIndex, float interpolatedTime) {
        for (int i = 0; i < upperView.getChildCount(); i++) {
            View v = upperView.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
            CellProperties properties = propertiesList.get(i);
            if (i == largestIndex) {
                layoutParams.height = properties.getCellHeight() + (int) (((float) Globals.ActiveHeight - (float) properties.getCellHeight()) * interpolatedTime);
            } else if (layoutParams.height > Globals.SilentHeight) {
                layoutParams.height = properties.getCellHeight() - (int) (((float) properties.getCellHeight() - (float) Globals.SilentHeight) * interpolatedTime);
            } else if (layoutParams.height < Globals.SilentHeight) {
                layoutParams.height = properties.getCellHeight() + (int) (((float) Globals.SilentHeight - (float) properties.getCellHeight()) * interpolatedTime);
            }
            v.setLayoutParams(layoutParams);

            RelativeLayout rlScroll = (RelativeLayout) upperView.getChildAt(i);
            TextView titleTv = (TextView) rlScroll.getChildAt(1);
            TextView rightTv = (TextView) rlScroll.getChildAt(2);

            // The centring padding here uses the cell's own width, unlike AdjustHeight, which uses
            // this view's width.
            int widthForPadding=(int) ((double)rlScroll.getWidth() / (double)2)-rightTv.getMeasuredWidth() / 2;


            // The chosen cell's title slides to centre and grows to MaxFontSize. Titles of cells
            // below it at or above SilentHeight slide back to InitialXPadding and drop at once to
            // MinFontSize, while cells above it keep their text as is.
            if (i == largestIndex) {
                titleTv.setPadding((int) (properties.getTextXValue() + ((widthForPadding
                        - properties.getTextXValue()) * interpolatedTime)),
                        0,
                        0,
                        0);

                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, properties.getFontSize() + ((Globals.MaxFontSize - properties
                        .getFontSize()) * interpolatedTime));

            } else if (layoutParams.height >= Globals.SilentHeight) {
                if (i > largestIndex) {
                    titleTv
                            .setPadding(
                                    (int) (properties.getTextXValue() - ((properties.getTextXValue() - Globals.InitialXPadding) * interpolatedTime)),
                                    0, 0, 0);
                    titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Globals.MinFontSize);
                }
            }
        }
    }


}
