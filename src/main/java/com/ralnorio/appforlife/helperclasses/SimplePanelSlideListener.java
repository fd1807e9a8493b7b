/*
 * Provides empty bodies for all six PanelSlideListener callbacks, so a caller can subclass it and
 * override only the panel events it cares about instead of implementing every one.
 */
package com.ralnorio.appforlife.helperclasses;

import android.view.View;

import com.ralnorio.appforlife.interfaces.PanelSlideListener;

public class SimplePanelSlideListener implements PanelSlideListener {

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelExpanded(View panel) {

    }

    @Override
    public void onPanelCollapsed(View panel) {

    }

    @Override
    public void onPanelAnchored(View panel) {

    }

    @Override
    public void onPanelHidden(View panel) {

    }

    @Override
    public void onPanelClicked(View panel) {

    }
}
