/*
 * Shows one organization's detail screen as a fragment. It fetches the organization by the id
 * passed in its arguments, fills the counts, contact fields, description, type icon and banner
 * image, and lets the user dial, email, open a map, donate or affiliate. onCreateView binds the
 * views, onActivityCreated reads the arguments and builds helpers, and initViews sets fonts and
 * listeners and then starts the detail request. That request's callback stores the parsed model in
 * orgDetailInfo, which every click handler checks for null, so taps made before the response
 * arrives do nothing. Affiliation posts a second request whose result comes back through this
 * fragment's own onCompleteHttpResponse.
 */
package com.ralnorio.appforlife.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Serves as the callback for the affiliation request only; the detail fetch uses its own anonymous
 * callback.
 */
public class AffiliateDetailActivity extends Fragment implements HttpResponseCallback {

    /**
     * Host activity, captured in onActivityCreated and null before then, so the helpers and the
     * request that use it are created only after it is set.
     */
    Activity context;
    TextView groupAddressTv, groupPhoneNum, groupEmail, connectAboutTv, aboutDetailTv, numOfPrayersOfferedConnDetailTv, prayersOfferedByGroupConnDetailLblTv,
            numOfPraysOfferedByThisGroupTv, numOfPraysOfferedLblTv, numOfMembersInGroupTv, membersInGroupLblTv, amountDonationReceived, amountOfDonationReceivedLblTv,
            connectGroupTltTv;
    ImageView connectBgImg, connectIcon, connectTransparentImg;
    LinearLayout mapLL;
    boolean isMapShown = false;
    /**
     * Read from the arguments; when true, setDataInViews shows the affiliate button as already
     * affiliated.
     */
    boolean isAffiliate = false;
    Button affiliateBtn, donateBtn;
    /**
     * Null until the detail response is parsed; each click handler tests it before use.
     */
    OrganizationInfoModel orgDetailInfo;
    CustomTypeFace customTypeFace;
    AppUtils appUtils;
    ShowMessagesDialogsUtitly showMsgUtil;
    /**
     * Appended as-is to the detail URL; stays empty when the arguments lack the key.
     */
    String organizationID = "";
    /**
     * Collects each parsed detail model; it is separate from the static AppConsts.ORG_INFO_LIST
     * that setIsOrgAffiliated updates.
     */
    ArrayList<OrganizationInfoModel> ORG_INFO_LIST = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container, no view is inflated and the method returns null.
        if (container == null) {
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(R.layout.connect_detail_layout, container, false);

        // Views are bound here, before onActivityCreated, so that initViews can style them and
        // attach listeners.
        initializeXmlId(rootView);
        return rootView;
    }

    /**
     * This method initialized all xml id's of layout file.
     *
     * @param rootView
     */
    private void initializeXmlId(View rootView) {

        connectGroupTltTv = (TextView) rootView.findViewById(R.id.connectGroupTltTv);
        connectBgImg = (ImageView) rootView.findViewById(R.id.connectBgImg);
        connectIcon = (ImageView) rootView.findViewById(R.id.connectIcon);
        connectTransparentImg = (ImageView) rootView.findViewById(R.id.connectTransparentImg);

        numOfMembersInGroupTv = (TextView) rootView.findViewById(R.id.numOfMembersInGroupTv);
        membersInGroupLblTv = (TextView) rootView.findViewById(R.id.membersInGroupLblTv);
        numOfPraysOfferedByThisGroupTv = (TextView) rootView.findViewById(R.id.numOfPraysOfferedByThisGroupTv);
        numOfPraysOfferedLblTv = (TextView) rootView.findViewById(R.id.numOfPraysOfferedLblTv);
        numOfPrayersOfferedConnDetailTv = (TextView) rootView.findViewById(R.id.numOfPrayersOfferedConnDetailTv);
        prayersOfferedByGroupConnDetailLblTv = (TextView) rootView.findViewById(R.id.prayersOfferedByGroupConnDetailLblTv);
        amountDonationReceived = (TextView) rootView.findViewById(R.id.amountDonationReceived);
        amountOfDonationReceivedLblTv = (TextView) rootView.findViewById(R.id.amountOfDonationReceivedLblTv);

        groupAddressTv = (TextView) rootView.findViewById(R.id.groupAddressTv);
        groupPhoneNum = (TextView) rootView.findViewById(R.id.groupPhoneNum);
        groupEmail = (TextView) rootView.findViewById(R.id.groupEmail);

        connectAboutTv = (TextView) rootView.findViewById(R.id.connectAboutTv);
        aboutDetailTv = (TextView) rootView.findViewById(R.id.aboutDetailTv);
        affiliateBtn = (Button) rootView.findViewById(R.id.affiliateBtn);
        donateBtn = (Button) rootView.findViewById(R.id.donateBtn);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        // Expects the fragment to have an arguments bundle. Each key is read only when present;
        // otherwise the field defaults of an empty id and false stay.
        Bundle args = getArguments();

        if (args.containsKey("organizationID")) {
            organizationID = args.getString("organizationID");
        }
        if (args.containsKey("isAffiliate")) {
            isAffiliate = args.getBoolean("isAffiliate");
        }


        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(context);
        appUtils = new AppUtils(context);
        customTypeFace = new CustomTypeFace(context);
        // getView returns the view built in onCreateView. initViews also starts the network fetch,
        // so the helpers above must exist first.
        initViews(getView());

    }


    /*
     * This method inistialize the values to the views
     */
    private void initViews(View rootView) {

        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, connectGroupTltTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfMembersInGroupTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, membersInGroupLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPraysOfferedByThisGroupTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, numOfPraysOfferedLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPrayersOfferedConnDetailTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, prayersOfferedByGroupConnDetailLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, amountDonationReceived);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, amountOfDonationReceivedLblTv);


        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, groupAddressTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, groupPhoneNum);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, groupEmail);

        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, connectAboutTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, aboutDetailTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, affiliateBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, donateBtn);


        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved; a missing or blank number is ignored.
        groupPhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (orgDetailInfo != null && orgDetailInfo.getPhone() != null && !orgDetailInfo.getPhone().equalsIgnoreCase("")) {
                    Intent intentCall = new Intent(Intent.ACTION_DIAL);
                    intentCall.setData(Uri.parse("tel:" + orgDetailInfo.getPhone()));
                    startActivity(intentCall);
                }


            }
        });


        groupEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before the detail arrives there is no address to send to, so the tap is ignored.
                if (orgDetailInfo == null)
                    return;
                String emailID = orgDetailInfo.getEmail();
                String subject = "Check out this great ProLife app";
                // The body uses HTML tags for its line breaks and link.
                String body = "I wanted to share this awesome app with you that sources prayer for those who need it most.  Crisis Pregnancy moms and their unborn children.  Take the time to join the growing community when you have a moment!<br/><br/>URL to app goes here " +
                        "(<a href='https://play.google.com/store/apps/details?id=com.ralnorio.appforlife'>App For Life " +
                        "</a>)";
                appUtils.sendEmail(emailID, subject, body, context);

            }
        });

        affiliateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Affiliation needs the org_id from the loaded model.
                if (orgDetailInfo != null) {
                    doAffiliateUserWithOrganization();
                }
            }
        });

        donateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (orgDetailInfo != null) {

                    // The sponsor type is passed through a shared static field, while the
                    // organization name goes as an intent extra.
                    AppConsts.sponsorType = "org";
                    Intent i = new Intent(context, AffiliateSponsorActivity.class);
                    i.putExtra("affiliateName", orgDetailInfo.getName());
                    context.startActivity(i);

                }
            }
        });


        groupAddressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (orgDetailInfo != null) {
                    // The map screen takes a list under the OrgInfosList key, so the single
                    // organization is wrapped in a one-element list.
                    ArrayList<OrganizationInfoModel> orgInfoList = new ArrayList<OrganizationInfoModel>();
                    orgInfoList.add(orgDetailInfo);
                    Intent i = new Intent(context, MapsActivity.class);
                    i.putExtra("OrgInfosList", orgInfoList);
                    startActivity(i);
                }
            }
        });

        // Runs after all listeners are set; the progress dialog shown here stays up until the
        // response callback hides it.
        doAPICall("Fetching data. Please wait...");

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Request code 1 matches the code sent by isPermissionGranted; other codes are ignored.
        switch (requestCode) {

            case 1:

                // An empty results array, as when the request is cancelled, counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(FacebookSdk.getApplicationContext(),"Permission granted", Toast.LENGTH_SHORT).show();


                } else {

                    Toast.makeText(FacebookSdk.getApplicationContext(),"Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Returns true when CALL_PHONE is already held. Otherwise it starts a request with code 1 and
     * returns false at once, before the user answers.
     */
    public boolean isPermissionGranted() {
        // Runtime permission checks apply only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {

                Log.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CALL_PHONE}, 1);

                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted");
            return true;
        }


    }


    private void doAPICall(String msg) {

        ShowMessagesDialogsUtitly.getInstance(context).showProgressDialog(msg);

        // Example: with organizationID "42" the URL is the detail base, then "42&token=", then the
        // token, so the base is expected to end where the id value goes. The static user model
        // must already hold a token.
        String pUrl = AppConsts.ORGANIZATION_DETAIL_URL + organizationID + "&token=" + AppConsts.usreInfoModel.getToken();
        // The last argument is null, so no name-value pairs are sent, unlike the affiliation call.
        APICallAsyncTask task = new APICallAsyncTask(context, new HttpResponseCallback() {
            @Override
            public void onCompleteHttpResponse(JSONObject response, String serverResponse) {

                if (response != null) {

                    // optInt gives 0 when status is missing, so the views are filled only when
                    // status equals IS_OK.
                    int status = response.optInt("status");
                    if (status == AppConsts.IS_OK) {

                        // Gson maps the fields of the data object onto the model. It is stored
                        // before setDataInViews runs, so the click handlers can see it from then
                        // on.
                        orgDetailInfo = new Gson().fromJson(response.optJSONObject("data").toString(), OrganizationInfoModel.class);
                        ORG_INFO_LIST.add(orgDetailInfo);
                        setDataInViews();


                    }
                }
                // The dialog is hidden on every path, including a null response or a non-OK
                // status.
                ShowMessagesDialogsUtitly.getInstance(context).hideProgressDialog();
            }
        }, pUrl, msg, null);

        task.execute();
    }

    /*
    * This method sets the data to the views.
    * */
    private void setDataInViews() {
        
        // Runs before the null check, so an organization already affiliated shows a dimmed button
        // that cannot be clicked.
        if(isAffiliate){
            affiliateBtn.setClickable(false);
            affiliateBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.affiliate_dim_btn));
            affiliateBtn.setText("Affiliated");
        }

        if (orgDetailInfo != null) {
            connectGroupTltTv.setText(orgDetailInfo.getName());
            numOfMembersInGroupTv.setText(String.valueOf(orgDetailInfo.getMembers()));
            numOfPraysOfferedByThisGroupTv.setText(String.valueOf(orgDetailInfo.getTotal_prayers()));
            numOfPrayersOfferedConnDetailTv.setText(String.valueOf(orgDetailInfo.getSocial_score()));
            // Shows the donation value as returned, after a dollar sign, with no number
            // formatting.
            amountDonationReceived.setText("$" + orgDetailInfo.getDonation_recived());
            // Example: city Austin and state TX show as "Austin ,TX".
            groupAddressTv.setText(orgDetailInfo.getCity() + " ," + orgDetailInfo.getState());
            groupPhoneNum.setText(orgDetailInfo.getPhone());
            groupEmail.setText(orgDetailInfo.getEmail());


        // A literal "null" string from the server is treated like a missing description and shows
        // "---".
        if (orgDetailInfo.getOrg_desc() != null && !orgDetailInfo.getOrg_desc().equals("null")) {
            aboutDetailTv.setText(orgDetailInfo.getOrg_desc());
        } else {
            aboutDetailTv.setText("---");
        }

            // Only the four known types set an icon; any other type leaves the layout's default.
            if (orgDetailInfo.getType().equals("church")) {
                connectIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.church_icon));
            } else if (orgDetailInfo.getType().equals("clinic")) {
                connectIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hospital_icon));
            } else if (orgDetailInfo.getType().equals("organization")) {
                connectIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.organzation_icon));
            } else if (orgDetailInfo.getType().equals("school")) {
                connectIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.school_icon));
            }

            //IMAGEURL
            appUtils.printLog("ImageUrl==>","URL==>" +orgDetailInfo.getImage_url() );
            // A blank or whitespace-only URL skips loading, which leaves the banner as the layout
            // set it.
            if(orgDetailInfo.getImage_url()!=null && !orgDetailInfo.getImage_url().trim().equals("")) {
                String imageUrl = orgDetailInfo.getImage_url();
                // Example: a stored path 40 characters long keeps the characters from index 23 on.
                // A path shorter than 17 characters is kept whole, because Math.max stops the
                // start index from going below zero.
                if (imageUrl.length() > 0) {
                    // the server file name is the last 17 characters of the stored path
                    imageUrl = AppConsts.SERVER_ROOT + "assets/uploads/organizations/" + imageUrl.substring(Math.max(0, imageUrl.length() - 17));
                    // Glide shows the local drawable as a thumbnail until the remote image loads
                    // into the banner.
                    Glide.with(context).load(imageUrl)
                            .thumbnail(Glide.with(context).load(R.drawable.image))
                            .into(connectBgImg);
                }


            }

        }
    }
    /*
     * This method performs the affiliate User with a particular organization
     */
    protected void doAffiliateUserWithOrganization() {
        // Posts the session token and the organization id as form pairs. Appending an empty string
        // turns each value into text, so a null becomes "null".
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("token", AppConsts.usreInfoModel.getToken() + ""));
        valuePairs.add(new BasicNameValuePair("org_id", orgDetailInfo.getOrg_id() + ""));

        String msg = "Affiliation with organization in process.\n Please wait...";

        showMsgUtil.showProgressDialog(msg);

        // The fragment itself is the callback, so the result arrives in onCompleteHttpResponse
        // below.
        APICallAsyncTask task = new APICallAsyncTask(context, AffiliateDetailActivity.this,
                AppConsts.AFFILIATE_WITH_ORG_URL, msg, valuePairs);

        task.execute();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCompleteHttpResponse(JSONObject response, String serverResponse) {

        // A null response means the request failed, and serverResponse holds the text to show.
        if (response != null) {
            int status = response.optInt("status");
            if (status == AppConsts.IS_OK) {
                showMsgUtil.showMessageDialog("Affiliated with " + orgDetailInfo.getName() + " successfully", null);
                affiliateBtn.setClickable(false);
                affiliateBtn.setText("Affiliated");
                // Also marks the matching entry in the shared static organization list.
                setIsOrgAffiliated(orgDetailInfo.getOrg_id());
                affiliateBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.affiliate_dim_btn));
                // The member count is raised locally rather than fetched again. When getMembers
                // returns a number, + groups left to right, so 12 becomes 13 before it turns into
                // text.
                numOfMembersInGroupTv.setText(orgDetailInfo.getMembers() + 1 + "");

            } else {
                // Shows the server's error text; optString yields an empty string when the key is
                // absent.
                showMsgUtil.showToastMessage(response.optString("error"));

            }
        } else {
            showMsgUtil.showMessageDialog(serverResponse, null);

        }
        // Hidden on every path, whether the request succeeded, failed or returned a non-OK status.
        showMsgUtil.hideProgressDialog();

    }

    private void setIsOrgAffiliated(String orgId) {

        // A linear scan that marks only the first entry whose org_id matches, then stops; when no
        // entry matches, nothing changes.
        for (int i = 0; i < AppConsts.ORG_INFO_LIST.size(); i++) {

            if (AppConsts.ORG_INFO_LIST.get(i).getOrg_id().equals(orgId)) {
                AppConsts.ORG_INFO_LIST.get(i).setAffiliate(true);
                break;
            }
        }


    }

}
