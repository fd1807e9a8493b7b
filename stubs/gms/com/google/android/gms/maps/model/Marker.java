// Stands in for Google Play services: a marker on the map; nothing is drawn.
package com.google.android.gms.maps.model;

public class Marker {
    private final String id;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Info windows are not drawn; GoogleMap.clickMarker asks the adapter for one. */
    public void showInfoWindow() {
    }
}
