/*
 * Receives a sliding panel's events: continuous slide offset updates plus expanded, collapsed,
 * anchored, hidden and clicked states.
 */
package com.ralnorio.appforlife.interfaces;

import android.view.View;

public interface PanelSlideListener {
    void onPanelSlide(View panel, float slideOffset);

    void onPanelExpanded(View panel);

    void onPanelCollapsed(View panel);

    void onPanelAnchored(View panel);

    void onPanelHidden(View panel);

    void onPanelClicked(View panel);
}
