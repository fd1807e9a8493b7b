/*
 * Shows organizations as markers on a Google Map and reloads them around wherever the camera
 * settles. The list can arrive as an intent extra. The map fragment delivers the map later to
 * onMapReady, which installs the marker listener and calls setUpMap. setUpMap adds the camera
 * listener (unless a marker click is pending) and draws the list through GoogleMapPathSetupUtil.
 * Each camera change posts a request built from the new center, and its response replaces
 * ORG_INFO_LIST and redraws the map. The static isMarkerCliked flag, set by a marker tap and
 * cleared by the next camera change or by onDestroy, skips one reload after a tap.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.location.GoogleMapPathSetupUtil;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    private GoogleMap mMap;
    /**
     * Because isMarkerCliked is static, every instance of this activity shares it, which is why
     * onDestroy resets it.
     */
    private static boolean isCameraChanged,isMarkerCliked;
    private LatLng mapCenterLatLng;
    ImageView closeMapImgBtn;
    /**
     * Holds the organizations currently drawn; it starts from the intent extra and is cleared and
     * refilled by each successful response.
     */
    ArrayList<OrganizationInfoModel> ORG_INFO_LIST;
    private Timer tUpdateMap;
    Handler messageHandler=new Handler();
    Button connectListBackBtn;
    GoogleMapPathSetupUtil googleMapPathSetupUtil;
    Context mContext;
    ShowMessagesDialogsUtitly showMsgUtil;
    private MapView myMapView;
    TextView activity_main_content_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        mContext=this;

        Bundle args= getIntent().getExtras();
        if (args != null && args.containsKey("OrgInfosList")) {
            // The extra is cast straight to ArrayList; when it is absent, the list stays null
            // until the first response fills it.
            ORG_INFO_LIST= (ArrayList<OrganizationInfoModel>) args.getSerializable("OrgInfosList");
        }
        setUpMapIfNeeded();
        initViews();

        // With exactly one organization the close image is hidden, and the back button remains the
        // way out.
        if(ORG_INFO_LIST!=null && ORG_INFO_LIST.size()==1){
            closeMapImgBtn.setVisibility(View.GONE);
        }
    }


    private void initViews() {
        activity_main_content_title=(TextView) findViewById(R.id.activity_main_content_title);
        closeMapImgBtn=(ImageView) findViewById(R.id.closeMapImgBtn);

        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(mContext);

        CustomTypeFace customTypeFace=new CustomTypeFace(this);
        customTypeFace.set_type_face(CustomTypeFace.HelveticaNeueLTPro_Md, activity_main_content_title);
    }

    public void onClickconnectListBackBtn(View view) {
        onBackPressed();
    }


    public void onClickConnectSearchIconTv(View view) {
    }

    public void onClickCloseMapImgBtn(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onMapReady has set mMap, this call does nothing, so resuming neither requests a
        // second map nor re-adds listeners.
        setUpMapIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isMarkerCliked=false;
    }


    /**
     * The map is only requested here and arrives through onMapReady, which is where mMap is
     * actually assigned and setUpMap runs.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            SupportMapFragment mappFrag=(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            if(mappFrag!=null){
                mappFrag.getMapAsync(this);
            }


            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }
    }


    /**
     * Turns on the traffic and my-location layers, wires the camera listener unless a marker tap
     * is pending, then draws the list in map mode (true).
     */
    private void setUpMap() {
        mMap.setTrafficEnabled(true);
        mMap.setMyLocationEnabled(true);
        if(!isMarkerCliked) {
            initMap();
        }
        setGoogleMapRelated(true);
    }

    private void initMap(){
        // Reload the organizations around the new center whenever the camera moves
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                startUpdateMapTimer(cameraPosition.target);
            }
        });



    }




    /**
     * The check runs in a Runnable posted to the main looper. Example: a tap sets the flag, and
     * because onMarkerClick returns false the map centers on the marker. The resulting camera
     * change sees the flag, skips the request and clears the flag, so the next pan fetches again.
     */
    private void startUpdateMapTimer(final LatLng latLng) {
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isMarkerCliked) {
                    populateConnectionInfoList(true, latLng.latitude, latLng.longitude);
                }
                if(isMarkerCliked){
                    isMarkerCliked=false;
                }
            }
        });
    }

    /**
     * Clears every marker first and rebuilds the helper from the current list. When the list is
     * null, a helper built earlier is reused. isMapView is true from setUpMap and false after a
     * response.
     */
    private void setGoogleMapRelated(boolean isMapView){
        mMap.clear();

        if(ORG_INFO_LIST!=null){
            googleMapPathSetupUtil=new GoogleMapPathSetupUtil(this, ORG_INFO_LIST);
            Log.v("TESTV","setGoogleMapRelated  ORG_INFO_LIST : "+ORG_INFO_LIST.size());

        }

        if(googleMapPathSetupUtil!=null) {
            googleMapPathSetupUtil.getLocationSource(mMap);
            googleMapPathSetupUtil.setGoogleMapRelated();
            googleMapPathSetupUtil.getRoutes(true,isMapView);

            mMap.setInfoWindowAdapter(googleMapPathSetupUtil.new MyInfoWindow());
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // The helper maps the marker id back to an organization id. The loop opens
                    // ConnectDetailActivity for the first matching organization, passing its id as
                    // a string and its affiliate flag; with no match, nothing opens.
                    String markerID=marker.getId();
                    String orgID = googleMapPathSetupUtil.getOrgID(markerID);
                    Log.e("Org ID==>", "Org ID==>  " +orgID);

                    for (OrganizationInfoModel baseOrgInfo : ORG_INFO_LIST) {
                        if (!baseOrgInfo.getOrg_id().equals(orgID)) {
                            continue;
                        }

                            Intent intent = new Intent(mContext, ConnectDetailActivity.class);
                            intent.putExtra("organizationID", "" + baseOrgInfo.getOrg_id());
                            intent.putExtra("isAffiliate", baseOrgInfo.isAffiliate());
                            startActivity(intent);
                            break;
                    }

                }
            });
        }
    }


    /**
     * Does nothing while no user info model is loaded. Example: at lat 12.5 and lng 77.6 the URL
     * ends "?token=<token>&limit=50&lat=12.5&lng=77.6". pageInfo becomes "isMapView" only in map
     * mode.
     */
    public void populateConnectionInfoList(final boolean isMapView, double latitude, double longitude) {
        String connectListUrl = null;

        if (AppConsts.usreInfoModel == null) {
            return;
        }

        if(showMsgUtil==null){
            showMsgUtil = ShowMessagesDialogsUtitly.getInstance(mContext);
        }

        String pageInfo = "";
        pageInfo = isMapView ? "isMapView" : "";

        connectListUrl = AppConsts.ALL_ORG_URL + "?token=" + AppConsts.usreInfoModel.getToken()
                + "&limit=50&lat="+latitude+"&lng="+longitude;

        // The logged URL hides the token behind asterisks.
        Log.v("AFLTest", "connectListUrl : " + AppConsts.ALL_ORG_URL + "?token=***"
                + "&limit=50&lat=" + latitude + "&lng=" + longitude);

        APICallAsyncTask connectListAppPostAsyncTask = new APICallAsyncTask(mContext, new HttpResponseCallback() {
            @Override
            public void onCompleteHttpResponse(JSONObject jsonObject, String responseCall) {
                showMsgUtil.hideProgressDialog();
                if (jsonObject != null) {
                    Log.v("AFLTest", "connectListUrl jsonResp : " + jsonObject);
                    int statusCode = jsonObject.optInt("status");
                    if (statusCode == AppConsts.IS_OK) {
                        JSONObject jsonObject_data = jsonObject.optJSONObject("data");
                        JSONArray jsonArray_organizations = jsonObject_data.optJSONArray("organizations");
                        // The list is emptied before the array is checked, so with no
                        // organizations it stays empty and the early return skips the redraw.
                        if (ORG_INFO_LIST == null) {
                            ORG_INFO_LIST = new ArrayList<>();
                        } else {
                            ORG_INFO_LIST.clear();
                        }

                        if (jsonArray_organizations == null || (!(jsonArray_organizations.length() > 0))) {
                            showMsgUtil.hideProgressDialog();
                            showMsgUtil.showMessageDialog("There are no Affiliates near this area.", null);
                            return;
                        }else {
                            // Gson parses the array into models, and the contains check, which
                            // uses the model's equals, drops repeated entries.
                            ArrayList<OrganizationInfoModel> tempList = new Gson().fromJson(jsonArray_organizations.toString(),
                                    new TypeToken<List<OrganizationInfoModel>>() {
                                    }.getType());
                            for (OrganizationInfoModel orgModel : tempList) {
                                if (!ORG_INFO_LIST.contains(orgModel)) {
                                    ORG_INFO_LIST.add(orgModel);
                                }
                            }
                        }
                    } else {
                        // With a status other than IS_OK, the error text is shown as a toast, the
                        // list is left as it was, and the map is still redrawn below.
                        showMsgUtil.showToastMessage(jsonObject.optString("error"));
                    }
                    setGoogleMapRelated(false);
                    showMsgUtil.hideProgressDialog();

                } else {
                    // A null JSON object means the call failed, and responseCall is shown as the
                    // dialog message.
                    showMsgUtil.showMessageDialog("" + responseCall, null);
                }
            }
        }, connectListUrl, pageInfo, null);
        connectListAppPostAsyncTask.execute();
    }




    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.mMap = googleMap;
        if (this.mMap != null) {
            mMap.setOnMarkerClickListener(this);
            // Runs only once the map exists, so setUpMap can rely on a non-null mMap.
            setUpMap();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        isMarkerCliked=true;
        // Returning false keeps the map's default behavior, so it centers on the marker and opens
        // its info window; that camera move is the one startUpdateMapTimer skips.
        return false;
    }
}
