// Stands in for Google Play services: a marker icon, kept as its drawable resource id (never drawn).
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
