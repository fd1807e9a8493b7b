// Stands in for Google Play services: the fused provider, fed by the device's LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    /** Hands the listener each fix of the device's providers until the client disconnects. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        client.requestLocationUpdates(request.getInterval(), listener::onLocationChanged);
    }
}
