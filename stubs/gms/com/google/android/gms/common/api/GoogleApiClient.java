// Stands in for Google Play services: connects at once (onConnected on the main thread) and serves
// location updates from the device's LocationManager until disconnect.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> locationListeners = new ArrayList<>();
    private ConnectionCallbacks connectionCallbacks;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    /**
     * The connection always succeeds on the main looper's next turn; in Play services it can fail,
     * and then the failure listener is called.
     */
    public void connect() {
        handler.post(() -> {
            if (connectionCallbacks != null) {
                connectionCallbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (LocationListener listener : locationListeners) {
            locationManager.removeUpdates(listener);
        }
        locationListeners.clear();
    }

    /**
     * Used by FusedLocationApi: registers the listener with every enabled device provider (passive
     * left out, it repeats the others) until disconnect.
     */
    public void requestLocationUpdates(long intervalMillis, LocationListener listener) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                locationManager.requestLocationUpdates(provider, intervalMillis, 0, listener, Looper.getMainLooper());
            }
        }
        locationListeners.add(listener);
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        /**
         * The given API is ignored here, whereas the Play services builder records each API added
         * to it.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // Only the last callbacks given are kept, whereas the Play services builder keeps
            // every set of callbacks added.
            client.connectionCallbacks = callbacks;
            return this;
        }

        /** The stand-in never fails to connect, so the listener is not kept. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
