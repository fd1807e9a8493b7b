/*
 * Drives a Google Map for a list of organizations: it plots one coloured pin per supported
 * organization type, remembers which pin belongs to which organization, and opens a detail screen
 * when a pin's info window is tapped. It also serves as the map's location source, relaying
 * platform LocationManager fixes to the map and re-plotting pins when a fix falls outside the
 * visible area. getLocationSource(map) must run first so the map field is set; setGoogleMapRelated
 * then starts GPS or network updates and getRoutes draws the pins. Camera moves read the shared
 * AppConsts.bestLocation, and getRoutes rewrites the shared AppConsts.ORG_INFO_LIST.
 */
package com.ralnorio.appforlife.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.activities.ConnectDetailActivity;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoogleMapPathSetupUtil implements LocationListener, LocationSource {
    Activity mContext;
    /**
     * Marker ID to organization ID, both as strings; filled by getRoutes and read by getOrgID when
     * an info window is tapped. Entries are never removed, so plotting again adds new marker IDs
     * beside the old ones.
     */
    private HashMap<String, String> pinOrgIDsMap = new HashMap<String, String>();
    AppUtils utilFunc;
    ArrayList<OrganizationInfoModel> arrayListOrgsInfo;
    private LocationManager locationManager;
    private Criteria myCriteria;
    /**
     * The map's callback for new fixes; set by activate, cleared by deactivate, and while it is
     * null onLocationChanged forwards nothing.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private GoogleMap map;
    ShowMessagesDialogsUtitly showMsgUtil;
    /**
     * Platform location updates arrive at most once every 5000 ms.
     */
    private static final long MIN_TIME = 5000;
    /**
     * And only after the device has moved at least 50 metres.
     */
    private static final float MIN_DISTANCE = 50;
    LocationClientUpdateUtil locationClient;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show up in the
     * next getRoutes. The location client comes from a process-wide singleton, so it is shared
     * with every other user of LocationClientUpdateUtil.
     */
    public GoogleMapPathSetupUtil(Activity context, ArrayList<OrganizationInfoModel> arrayListOrgsInfo) {
        this.mContext = context;
        this.utilFunc = new AppUtils(mContext);
        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(mContext);
        this.arrayListOrgsInfo = arrayListOrgsInfo;
        locationClient = LocationClientUpdateUtil.getInstance(context);
        locationClient.onStart();
    }

    /**
     * Called by the map when this object becomes its location source; from then on fixes are
     * forwarded to the map's listener.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void deactivate() {
        // Clearing the listener stops forwarding, but platform updates registered by
        // setGoogleMapRelated keep arriving until removeUpdates is called, since stopUpdates on
        // the client only resets its flag and logs.
        mListener = null;
        locationClient.stopUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes arriving before activate or after deactivate are dropped; once active, map must
        // already have been set through getLocationSource, because the bounds check below reads
        // it.
        if (mListener != null) {
            mListener.onLocationChanged(location);

            // Reload the pins when the new location is outside the visible map area
            if (!map.getProjection().getVisibleRegion().latLngBounds.contains(new LatLng(location.getLatitude(), location.getLongitude()))) {
                // Re-plots without recentring, as showInCenterMap is false. Example: the visible
                // region spans latitudes 40 to 41 and a fix at 41.5 falls outside it, so the pins
                // are drawn again.
                getRoutes(true, false);
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Stores the map for later pin and camera work and returns this object for use as the map's
     * LocationSource; getRoutes, enableLocation and removeUpdates do nothing useful until this has
     * run.
     */
    public LocationSource getLocationSource(GoogleMap map) {
        this.map = map;
        return this;
    }

    /**
     * Registers this object for platform location updates, preferring GPS and falling back to the
     * network provider; both paths need ACCESS_FINE_LOCATION. When that permission is missing it
     * only requests it with request code 111 and registers no updates in this call.
     */
    public void setGoogleMapRelated() {
        locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        // Creating an empty criteria object
        myCriteria = new Criteria();
        myCriteria.setAccuracy(Criteria.ACCURACY_FINE); //setting Criteria to be more accurate
        if (locationManager != null) {
            boolean isLocGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            boolean isLocNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);


            // GPS wins when both providers are on; the network provider is tried only when GPS is
            // off.
            if (isLocGPSEnabled) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    // No permission yet, request it
                    ActivityCompat.requestPermissions(mContext,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            111);
                } else {
                    // Permission has already been granted
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME,
                            MIN_DISTANCE, this);
                }
            } else if (isLocNetworkEnabled) {
                // From Network Provider, once the same permission is granted as for GPS above
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            111);
                } else {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME,
                            MIN_DISTANCE, this);
                }
            }
            // If we were unable to get location from either GPS or Network Provider
            else {
                // Alert user to enable GPS or Network
                showMsgUtil.showToastMessage("Please make sure that location service are on.");
            }

        } else {
            showMsgUtil.showToastMessage("Something went wrong with location manager.");
        }
    }

    /**
     * Publishes the organization list to AppConsts.ORG_INFO_LIST, then, when a map is set and a
     * network is connected, adds one marker per organization of a known type and moves the camera.
     */
    public void getRoutes(boolean isMapClear, boolean showInCenterMap) {

        // Clearing before addAll makes the shared list mirror this object's list instead of
        // accumulating duplicates across calls.
        AppConsts.ORG_INFO_LIST.clear();

        AppConsts.ORG_INFO_LIST.addAll(arrayListOrgsInfo);

        // Without a map nothing is drawn, though the shared list above has already been refreshed.
        if (map != null) {

            // Offline, the map is left as it is and only a toast is shown.
            if (utilFunc.isNetwrokConnected()) {
                ArrayList<LatLng> latLng = new ArrayList<>();
                if (arrayListOrgsInfo != null && arrayListOrgsInfo.size() > 0) {

                    for (OrganizationInfoModel orgInfo : arrayListOrgsInfo) {

                        Log.v("TESTV", "setGoogleMapRelated  arrayListOrgsInfo : " + arrayListOrgsInfo.size());
                        Log.v("TESTV", "setGoogleMapRelated  orgInfo Type : " + orgInfo.getType());
                        Marker marker = null;
                        // Types are matched exactly and case-sensitively: church is blue, clinic
                        // purple, school and organization green. Any other type leaves marker
                        // null, so that organization gets no pin, no pinOrgIDsMap entry and no
                        // part in the camera target.
                        if (orgInfo.getType().equals("church")) {
                            marker = map.addMarker(new MarkerOptions().position(new LatLng(orgInfo.getLat(), orgInfo.getLng()))
                                    .title(orgInfo.getName())
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon_blue)));
                        } else if (orgInfo.getType().equals("clinic")) {
                            marker = map.addMarker(new MarkerOptions().position(new LatLng(orgInfo.getLat(), orgInfo.getLng()))
                                    .title(orgInfo.getName())
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon_purple)));
                        } else if (orgInfo.getType().equals("school")) {
                            marker = map.addMarker(new MarkerOptions().position(new LatLng(orgInfo.getLat(), orgInfo.getLng()))
                                    .title(orgInfo.getName())
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon_green)));
                        } else if (orgInfo.getType().equals("organization")) {
                            marker = map.addMarker(new MarkerOptions().position(new LatLng(orgInfo.getLat(), orgInfo.getLng()))
                                    .title(orgInfo.getName())
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon_green)));
                        }

                        if (marker != null) {
                            // The map shows one info window at a time, so after the loop the last
                            // plotted organization's window is the one left open.
                            marker.showInfoWindow();
                            // Keyed by the marker's ID string so a tapped marker can be traced
                            // back to its organization through getOrgID.
                            pinOrgIDsMap.put(marker.getId() + "", orgInfo.getOrg_id() + "");
                            latLng.add(new LatLng(orgInfo.getLat(), orgInfo.getLng()));
                        }
                    }


                }
                // getLocation only checks Google Play services availability; the position itself
                // comes from AppConsts.bestLocation, and when that is missing a toast is shown but
                // the camera step still runs.
                locationClient.getLocation();
                if (AppConsts.bestLocation == null) {
                    showMsgUtil.showToastMessage("Unable to get location.");
                }

                // With pins, the camera moves only when showInCenterMap is true, to the last
                // plotted pin; with no pins it falls back to the best known location. Example:
                // three pins plotted and showInCenterMap true centres on the third at zoom 10.
                if (latLng.size() > 0) {
                    if (showInCenterMap) // if it is true, move the map to the last pin location
                    {
                        Log.v("TESTV", "Map Clear Call :" + latLng);
                        moveToLocation(latLng.get(latLng.size() - 1));
                    }
                } else {
                    moveToLocation(null);
                }
            } else {
                showMsgUtil.showToastMessage("Network not available.");
            }
        } else {
            showMsgUtil.showToastMessage("Something went wrong.");
        }
    }

    /***
     * Move the camera to the given location, or to the best known location when it is null.
     *
     * @param geoLocation
     */
    private void moveToLocation(LatLng geoLocation) {
        // Zoom level 10 is used both for the given point and for the fallback; if both are null
        // the camera stays put. Any exception from the map is printed and swallowed.
        try {
            Log.v("TESTV", "Map Clear Call geoLocation:" + geoLocation);
            if (geoLocation == null) {
                locationClient.getLocation();
                if (AppConsts.bestLocation != null) {
                    geoLocation = new LatLng(AppConsts.bestLocation.getLatitude(), AppConsts.bestLocation.getLongitude());
                    CameraUpdate center = CameraUpdateFactory.newLatLngZoom(geoLocation, 10);
                    map.animateCamera(center);
                }
            }

            if (geoLocation != null) {
                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(geoLocation, 10);
                map.animateCamera(center);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centres the camera on the midpoint of the points' latitude and longitude extremes, then
     * animates to zoom 19.5. Example: points (10, 20) and (14, 30) give south 14, north 10, west
     * 30, east 20, so the centre is (12, 25).
     */
    private void moveToCenterLocation(List<LatLng> latLngList) {
        // These starting values are placeholders only: the first point overwrites all four, and an
        // empty list never reads them.
        double south = Integer.MAX_VALUE;
        double north = Integer.MIN_VALUE;
        double west = Integer.MAX_VALUE;
        double east = Integer.MIN_VALUE;
        boolean isFirstTime = true;
        for (LatLng region : latLngList) {
            double lat = region.latitude;
            double lng = region.longitude;
            if (isFirstTime) {
                isFirstTime = false;
                south = lat;
                north = lat;
                west = lng;
                east = lng;
            } else {
                south = Math.max(lat, south);
                north = Math.min(lat, north);
                west = Math.max(lng, west);
                east = Math.min(lng, east);
            }
        }
        LatLng centerGeoLoc = null;
        try {
            if (latLngList.size() > 0) {
                centerGeoLoc = new LatLng((south + north) / 2, (west + east) / 2);
            } else {
                locationClient.getLocation();
                if (AppConsts.bestLocation != null) {
                    centerGeoLoc = new LatLng(AppConsts.bestLocation.getLatitude(), AppConsts.bestLocation.getLongitude());
                }
            }

            if (centerGeoLoc != null) {
                CameraUpdate center = CameraUpdateFactory.newLatLng(centerGeoLoc);
                map.moveCamera(center);

            }
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(19.5f);
            map.animateCamera(zoom);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Turns on the map's own my-location layer; needs both setGoogleMapRelated and
     * getLocationSource to have run, otherwise it does nothing.
     */
    public void enableLocation() {
        if (locationManager != null && map != null) {
            map.setMyLocationEnabled(true);
        }
    }

    /**
     * Counterpart of requestLocationUpdates in setGoogleMapRelated, unregistering this listener
     * from the LocationManager; guarded the same way as enableLocation.
     */
    public void removeUpdates() {
        if (locationManager != null && map != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Info window adapter that shows a marker's title in the map_contact_info layout and sends
     * info-window taps to the organization detail screen, using the outer object's context, map
     * and organization list.
     */
    public class MyInfoWindow implements GoogleMap.InfoWindowAdapter {
        /**
         * Last view built by getInfoWindow, handed back again by getInfoContents; null until
         * getInfoWindow first runs.
         */
        View view;

        @Override
        public View getInfoWindow(Marker marker) {
            // A new view is inflated on every call, with the marker title as its only content.
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.map_contact_info, null, false);
            TextView mTvTitle = (TextView) view.findViewById(R.id.nameTxtView);
            mTvTitle.setText(marker.getTitle());
            Log.v("TESTV", "Map Clear Call geoLocation:" + view);


            // The click listener is set on the map again each time a window is built, replacing
            // the previous one; all of them run the same lookup, so taps behave the same whichever
            // was set last.
            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // An unknown marker yields a null orgID, which equals no organization ID, so
                    // nothing opens; otherwise the first organization whose ID equals orgID
                    // launches ConnectDetailActivity and the loop stops.
                    final String orgID = getOrgID(marker.getId() + "");
                    for (OrganizationInfoModel orgInfo : arrayListOrgsInfo) {
                        if (!orgInfo.getOrg_id().equals(orgID)) {
                            continue;
                        }
                        Intent intent = new Intent(mContext, ConnectDetailActivity.class);
                        // The detail screen receives the ID as a string along with the affiliate
                        // flag.
                        intent.putExtra("organizationID", orgInfo.getOrg_id() + "");
                        intent.putExtra("isAffiliate", orgInfo.isAffiliate());
                        mContext.startActivity(intent);
                        break;
                    }
                }
            });
            return view;
        }

        /**
         * The map calls this only when getInfoWindow returns null, which the inflated view here
         * never is.
         */
        @Override
        public View getInfoContents(Marker marker) {
            return view;
        }
    }

    /**
     * Returns the organization ID for a marker ID, or null when no pins have been recorded or the
     * marker is unknown.
     */
    public String getOrgID(String pinId) {
        String orgID = null;
        if (pinOrgIDsMap != null && pinOrgIDsMap.size() > 0) {
            orgID = pinOrgIDsMap.get(pinId);

        }
        return orgID;
    }

}
