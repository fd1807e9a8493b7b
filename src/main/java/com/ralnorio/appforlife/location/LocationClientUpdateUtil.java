package com.ralnorio.appforlife.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * <b>
 * <p>
 * Util Class  For Reuse Code Purpose.
 * </p>
 * </b>
 */
public class LocationClientUpdateUtil {
    boolean mUpdatesRequested = false;
    private LocationRequest mLocationRequest;
    private ProgressBar mActivityIndicator;
    /**
     * Process-wide instance. The context passed on the first getInstance call is kept for good,
     * and later calls ignore their argument.
     */
    private static LocationClientUpdateUtil instance;
    Context context;

    private LocationClientUpdateUtil(Context context) {
        this.context = context;
        mLocationRequest = LocationRequest.create();
        // Asks for a fix every 50000 ms (50 s) at high accuracy, but accepts fixes as often as
        // every 1000 ms (1 s).
        mLocationRequest.setInterval(50000);
        // Use high accuracy
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(1000);
        mUpdatesRequested = false;


    }

    public static LocationClientUpdateUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LocationClientUpdateUtil(context);
        }
        return instance;
    }

    public void onStart() {

    }

    public void onStop() {

    }


    /**
     * Verify that Google Play services is available before making a request.
     *
     * @return true if Google Play services is available, otherwise false
     */
    private boolean servicesConnected() {

        // Check that Google Play services is available
        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            // In debug mode, log the status
            Log.d("LocationSample", "play_services_available");

            // Continue
            return true;
            // Google Play services was not available for some reason
        } else {
            // Every result other than SUCCESS, including a missing, disabled or outdated service,
            // gives false.
            Log.e("LocationSample", "GooglePlayServicesUtil  ");

            return false;
        }
    }

    /**
     * Checks whether Google Play services is available.
     */
    public void getLocation() {

        // The result is discarded. No location is fetched or stored here.
        servicesConnected();

    }

    /**
     * Shows the activity indicator if a geocoder and Google Play services are available.
     */
    public void getAddress() {

        // In Gingerbread and later, use Geocoder.isPresent()
        // to see if a geocoder is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !Geocoder.isPresent()) {
            // No geocoder is present. Issue an error message
            Toast.makeText(context, "no_geocoder_available", Toast.LENGTH_LONG).show();
            // Returns before the Play services check, so without a geocoder the indicator is never
            // shown.
            return;
        }

        if (servicesConnected()) {

            // Show an activity indicator
            if (mActivityIndicator != null) {
                // The indicator is changed only when it is non-null.
                mActivityIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A subclass of AsyncTask that calls getFromLocation() in the background.
     * The class uses the following generic types:
     * Location - A {@link android.location.Location} object containing the current location,
     * passed as the input parameter to doInBackground()
     * Void     - indicates that progress units are not used by this subclass
     * String   - An address passed to onPostExecute()
     */
    protected class GetAddressTask extends
            AsyncTask<Location, Void, String> {
        /**
         * Uses its own context for the Geocoder, separate from the singleton's context.
         */
        Context taskContext;

        public GetAddressTask(Context context) {
            super();
            taskContext = context;
        }

        /**
         * Get a geocoding service instance, pass latitude and longitude to it, format the returned
         * address, and return the address to the UI thread.
         */
        @Override
        protected String doInBackground(Location... params) {
            // Runs off the UI thread because getFromLocation blocks. Only params[0] is used, and
            // it must be non-null. Failures come back as result strings instead of exceptions.
            Geocoder geocoder =
                    new Geocoder(taskContext, Locale.getDefault());

            // Get the current location from the input parameter list
            Location location = params[0];

            // Create a list to contain the result address
            List<Address> addresses = null;

            // Try to get an address for the current location. Catch IO or network problems
            try {

                // Return at most 1 address
                addresses = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1
                );

                // Catch network or other I/O problems
            } catch (IOException e) {

                // Log an error and return an error message
                Log.e("LocationSample", "IO_Exception_getFromLocation");

                // print the stack trace
                e.printStackTrace();

                // Return an error message
                return ("IO_Exception_getFromLocation");

                // Catch incorrect latitude or longitude values
            } catch (IllegalArgumentException e) {

                // Construct a message containing the invalid arguments
                String errorString =
                        ("illegal_argument_exception " +
                                location.getLatitude() +
                                " " +
                                location.getLongitude());
                // Log the error and print the stack trace
                Log.e("LocationSample", errorString);
                // The returned text includes the rejected coordinates. For latitude 95.0 and
                // longitude 10.0 it is "illegal_argument_exception 95.0 10.0".
                e.printStackTrace();

                // The first address line is used when the address has one (getMaxAddressLineIndex
                // is -1 when it has none). A null locality or country is concatenated as the text
                // "null".
                return errorString;
            }
            // If the reverse geocode returned an address
            if (addresses != null && addresses.size() > 0) {

                // Get the first address
                Address address = addresses.get(0);
                // Format the first line of address
                String addressText = (address.getMaxAddressLineIndex() >= 0) ?
                        address.getAddressLine(0) :
                        "";

                // Return the text
                return ("address_output_string " +
                        addressText +
                        " " +
                        address.getLocality() +
                        " " +
                        address.getCountryName());

                // If there aren't any addresses, post a message
            } else {
                // Reached when the geocoder returns null or an empty list.
                return ("no_address_found");
            }
        }

        /**
         * Turns off the activity indicator and logs the address.
         */
        @Override
        protected void onPostExecute(String address) {
            // Turn off the progress bar
            if (mActivityIndicator != null) {
                // AsyncTask runs onPostExecute on the UI thread, so the view can be changed here.
                mActivityIndicator.setVisibility(View.GONE);
            }

            Log.e("GetAddressTask", "address= " + address);
        }


    }


    /**
     * The flag is set before the Play services check, so it records the request even when services
     * are unavailable.
     */
    public void startUpdates(View v) {
        // Set the default value to true
        mUpdatesRequested = true;

        // Check for Google Play services
        if (servicesConnected()) {

            // Then request location updates
            startPeriodicUpdates();

        }
    }

    /**
     * Marks updates as not requested and stops them.
     */
    public void stopUpdates() {
        // Set the default value to false
        mUpdatesRequested = false;

        // Check for Google Play services
        if (servicesConnected()) {

            // Then stop location updates
            stopPeriodicUpdates();

        }
    }

    /**
     * Called by startUpdates()
     */
    private void startPeriodicUpdates() {
        Log.e("startPeriodicUpdates", "location_requested");

    }

    /**
     * Called by stopUpdates()
     */
    private void stopPeriodicUpdates() {
        Log.e("stopPeriodicUpdates", "location_updates_stopped");

    }


    /**
     * Logs a Google Play services connection error.
     *
     * @param errorCode An error code returned from onConnectionFailed
     */
    private void showErrorDialog(int errorCode) {
        Log.e("LocationUtils.CONNECTION_FAILURE_RESOLUTION_REQUEST", "Error: 9000");
    }


}
