package com.ralnorio.appforlife.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

/**
 * A ViewPager with a chosen page transition (Standard: the plain slide) that keeps the object
 * shown at each position.
 */
public class TransitionViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard
    }

    private TransitionEffect mEffect = TransitionEffect.Standard;
    private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

    public TransitionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setObjectForPosition(Object object, int position) {
        mObjs.put(position, object);
    }

    public void removeObjectForPosition(int position) {
        mObjs.remove(position);
    }
}
