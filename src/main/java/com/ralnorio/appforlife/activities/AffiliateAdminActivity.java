/*
 * Dashboard for an organization admin. On create it binds the name, count and score views, copies
 * the organization id from the "organizationID" extra into the shared AppConsts.OrganizationId,
 * styles the text and requests the organization's details. When the response arrives, the parsed
 * model is kept in a static field and in AppConsts.organizationDetailInfo, and the views are
 * filled from it. Button handlers open the member list, settings, send-notification and
 * prayer-request screens, or fetch the super-organization list into AppConsts.super_organizations
 * before opening its list screen. Several of these read AppConsts.OrganizationId, so it must be
 * set first.
 */
package com.ralnorio.appforlife.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.models.SuperOrganizationModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AffiliateAdminActivity extends ActivityFragmentBase {
    ImageButton viewMemebersBtn,viewAffiliatesBtn,settingsBtn,superAffiliateBtn, sendNotiButton;
    TextView topbarTitle,connectGroupTltTv,numOfMembersInGroupTv,
            membersInGroupLblTv,  numOfPraysOfferedByThisGroupTv, numOfPraysOfferedLblTv,
            amountDonationReceived,amountOfDonationReceivedLblTv ,socialScoreDigits,socialScoreLabelTv;

    Bundle bundle;
	Context mContext;
    /**
     * Static, so it is shared by every instance and outlives this activity; set by the details
     * response or setOrgDetailInfo, and null until either of them has run.
     */
    public static OrganizationInfoModel orgDetailInfo;

    TextView companyName;
    ImageView companyIcon;
    protected ImageView connectBgImg;
    protected CustomTypeFace customTypeFace;
	protected TextView myaffilate_main_content_ttlTv;
    /**
     * Each successful details response appends one entry, so repeated calls leave several entries
     * in this list.
     */
    ArrayList<OrganizationInfoModel> ORG_INFO_LIST = new ArrayList<>();
    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = AffiliateAdminActivity.this;
        setContentView(R.layout.affiliate_admin_layout);
        viewMemebersBtn = (ImageButton) findViewById(R.id.viewMembers);
        viewAffiliatesBtn = (ImageButton) findViewById(R.id.viewAffiliates);
        viewAffiliatesBtn.setVisibility(View.GONE);
        settingsBtn = (ImageButton) findViewById(R.id.settings);
        superAffiliateBtn = (ImageButton) findViewById(R.id.superAffiliate);
        sendNotiButton = (ImageButton) findViewById(R.id.sendNotification);
        topbarTitle = (TextView)findViewById(R.id.top_bar_title);
        topbarTitle.setText("My Affiliate");
        connectGroupTltTv = (TextView)findViewById(R.id.connectGroupTltTv);
        connectBgImg = (ImageView)findViewById(R.id.connectBgImg);
        numOfMembersInGroupTv = (TextView)findViewById(R.id.membersinGroupTV);
        membersInGroupLblTv = (TextView)findViewById(R.id.membersinGroupLbl);
        numOfPraysOfferedByThisGroupTv = (TextView)findViewById(R.id.prayersinGroupTV);
        numOfPraysOfferedLblTv = (TextView)findViewById(R.id.prayersinGroupLbl);
        amountOfDonationReceivedLblTv = (TextView)findViewById(R.id.donationsLbl);
        amountDonationReceived = (TextView)findViewById(R.id.donationsTV);
        // This second lookup replaces the one a few lines above, so connectGroupTltTv refers to
        // the companyNameLbl view, which is the one InitView styles and setDataInViews fills.
        connectGroupTltTv = (TextView)findViewById(R.id.companyNameLbl);
        companyIcon = (ImageView)findViewById(R.id.companyIcon);
        socialScoreLabelTv = (TextView)findViewById(R.id.socialScoreLbl);
        socialScoreDigits =(TextView)findViewById(R.id.socialScoreTv);

        bundle = getIntent().getExtras();
        // Without extras the previous AppConsts.OrganizationId is kept, so the screen shows
        // whichever organization was last set.
        if (bundle!=null) {
            AppConsts.OrganizationId = bundle.getString("organizationID");
        }
		mContext = AffiliateAdminActivity.this;
        customTypeFace = new CustomTypeFace(this);
        // Must run after the view lookups above, since it styles the fields they set.
        InitView();

        doAPICall("");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Does nothing when no organization id is set. Otherwise it shows the progress dialog and
     * requests the details, appending the id and the signed-in user's token to
     * ORGANIZATION_DETAIL_URL.
     */
    private void doAPICall(String msg){
        if(AppConsts.OrganizationId!=null){
            Log.v("TESTV", "ShowDAta doAPICall orgId : " + AppConsts.OrganizationId + " , msg" + msg);
            ShowMessagesDialogsUtitly.getInstance(this).showProgressDialog(msg);

            final AffiliateAdminActivity context = AffiliateAdminActivity.this;
            new APICallAsyncTask(this, new HttpResponseCallback() {
                @Override
                public void onCompleteHttpResponse(JSONObject json_response, String msg) {
                    // Only a non-null response whose "status" equals AppConsts.IS_OK is used; any
                    // other result just hides the dialog, leaving the views and orgDetailInfo as
                    // they were.
                    if(json_response!=null && json_response.optInt("status")==AppConsts.IS_OK){
                        JSONObject jsonDataOrgInfo = json_response.optJSONObject("data");
                            // The "data" object is turned back into a string and mapped by Gson
                            // onto the fields of OrganizationInfoModel.
                            orgDetailInfo = new Gson().fromJson(jsonDataOrgInfo.toString(), OrganizationInfoModel.class);
                            AppConsts.organizationDetailInfo = orgDetailInfo;
                            ORG_INFO_LIST.add(orgDetailInfo);

                            setDataInViews();
                    }

                    // Hidden on success and failure alike.
                    ShowMessagesDialogsUtitly.getInstance(context).hideProgressDialog();
                }

            }, AppConsts.ORGANIZATION_DETAIL_URL + AppConsts.OrganizationId + "&token=" + AppConsts.usreInfoModel.getToken(), msg, null).execute();
        }
    }

    private void setDataInViews() {
        connectGroupTltTv.setText(orgDetailInfo.getName());
        numOfMembersInGroupTv.setText(String.valueOf(orgDetailInfo.getMembers()));
        numOfPraysOfferedByThisGroupTv.setText(String.valueOf(orgDetailInfo.getTotal_prayers()));
        socialScoreDigits.setText(String.valueOf(orgDetailInfo.getSocial_score()));
        amountDonationReceived.setText("$"+ orgDetailInfo.getDonation_recived());

        // Only the four types church, clinic, organization and school pick an icon; any other type
        // leaves the icon background unchanged.
        if(orgDetailInfo.getType().equals("church")) {
            companyIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.church_icon));
        } else
        if(orgDetailInfo.getType().equals("clinic")) {
            companyIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.hospital_icon));
        } else
        if(orgDetailInfo.getType().equals("organization")) {
            companyIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.organzation_icon));
        }else
        if(orgDetailInfo.getType().equals("school")) {
            companyIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.school_icon));
        }

        Log.d("ImageUrl==>","URL==>"+ orgDetailInfo.getImage_url());
        // A null or blank image path skips the picture, leaving connectBgImg with whatever it
        // showed before.
        if(orgDetailInfo.getImage_url()!= null && !orgDetailInfo.getImage_url().trim().equals("")){
            String urlOrgImg = orgDetailInfo.getImage_url();
            if (urlOrgImg.length()>0) {
                // Only the trailing file name of the stored path is used
                String urlNew = urlOrgImg.substring(Math.max(0, urlOrgImg.length() - 17));

                // The kept suffix is the last 17 characters: a 40-character path keeps characters
                // 23 to 39, and a path shorter than 17 is kept whole through Math.max. The suffix
                // is then appended to the organizations uploads folder under the server root.
                String url = AppConsts.SERVER_ROOT + "assets/uploads/organizations/" + urlNew;
                // The bundled profile image loads as a thumbnail request alongside the full image
                // and is shown until the image from the server is ready.
                Glide
                        .with(mContext)
                        .load(url)
                        .thumbnail(Glide.with(mContext).load(R.drawable.profile_main_img))
                        .into(connectBgImg);
            }
        }
        }

    /**
     * Returns the extras read in onCreate, which is null when the activity was started without
     * any.
     */
    public Bundle getBundle(){
        return bundle;
    }

    /**
     * Writes the static field, so the value is seen by every instance and by onClickedViewMembers.
     */
    public void setOrgDetailInfo(OrganizationInfoModel organizationDetailInfo) {
        orgDetailInfo = organizationDetailInfo;
    }

    public OrganizationInfoModel getOrgInfo(){
        return orgDetailInfo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void InitView() {
        myaffilate_main_content_ttlTv = (TextView) findViewById(R.id.myaffilate_main_content_ttlTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, myaffilate_main_content_ttlTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, connectGroupTltTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfMembersInGroupTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, membersInGroupLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPraysOfferedByThisGroupTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, numOfPraysOfferedLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, amountDonationReceived);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, amountOfDonationReceivedLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, socialScoreDigits);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, socialScoreLabelTv);
    }

    /**
     * Routes through the overridden onBackPressed, which finishes the activity.
     */
    public void onClickAffiliateBackBtn(View v){
        onBackPressed();
    }

    /**
     * Does nothing until orgDetailInfo is set; the member list is handed over through
     * AppConsts.members_list rather than the intent.
     */
    public void onClickedViewMembers(View v){

        if (orgDetailInfo!=null) {
            AppConsts.members_list = orgDetailInfo.getMembers_list();
            Intent intent = new Intent(this, AffiliateMemberListActivity.class);
            startActivity(intent);
        }

    }



    public void onClickedSettings(View v) {
        Intent intent = new Intent(this, AffiliateSettingsActivity.class);
        intent.putExtra("title", "My Affiliate");
        intent.putExtra("isSuperAdmin", false);

        startActivity(intent);
    }

    public void onClickedSuperAffiliate(View v){
        doAPICallToFetchSuperOrganizations("");
    }

    public void onClickedSendNotifications(View v){
        // The shared selection is emptied and the origin marked as "Affiliate" before the screen
        // opens, so it starts without affiliates picked on a previous visit.
        AppConsts.selectedAffiliates.clear();
        AppConsts.OriginScreen = "Affiliate";
        Intent intent = new Intent(this, SendNotificationActivity.class);
        intent.putExtra("title","My Affiliate");
        intent.putExtra("org_id", AppConsts.OrganizationId);

        startActivity(intent);
    }

    public void onClickedSendPrayerRequest(View v) {
        // Same preparation as for notifications: clears the shared selection, marks the origin and
        // passes the organization id.
        AppConsts.selectedAffiliates.clear();
        AppConsts.OriginScreen = "Affiliate";

        Intent intent = new Intent(this, SendPrayerRequestActivity.class);
        intent.putExtra("title","My Affiliate");
        intent.putExtra("org_id", AppConsts.OrganizationId);
        startActivity(intent);

    }

    /**
     * Shows the progress dialog and requests the super-organization list for
     * AppConsts.OrganizationId, passed as the org_id query parameter.
     */
    private void doAPICallToFetchSuperOrganizations(String msg){
        ShowMessagesDialogsUtitly.getInstance(this).showProgressDialog(msg);

        final AffiliateAdminActivity context = AffiliateAdminActivity.this;
        new APICallAsyncTask(this, new HttpResponseCallback() {
            @Override
            public void onCompleteHttpResponse(JSONObject json_response, String msg) {
                if(json_response!=null && json_response.optInt("status")==AppConsts.IS_OK){
                    // The shared list is cleared only on success, so a failed request leaves the
                    // previous entries in place.
                    AppConsts.super_organizations.clear();
                    JSONArray supOrgArray = json_response.optJSONObject("data").optJSONArray("super_orgs");
                    // Each element is parsed on its own. If any of org_id, name or is_mem is
                    // missing or of the wrong type, that element is skipped, because add comes
                    // after the reads. For example, three elements where the second lacks is_mem
                    // give a list of two.
                    for (int i = 0;i < supOrgArray.length(); i++){
                        try {

                        SuperOrganizationModel supOrgModel = new SuperOrganizationModel();
                        JSONObject element = supOrgArray.getJSONObject(i);
                        supOrgModel.setOrg_id(element.getString("org_id"));
                        supOrgModel.setName(element.getString("name"));
                            supOrgModel.setIs_mem(element.getBoolean("is_mem"));
                        AppConsts.super_organizations.add(supOrgModel);
                         } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Started only after the loop has filled the shared list, and posted through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, SuperAffiliateListActivity.class);
                            startActivity(intent);
                        }
                    });

                }

                ShowMessagesDialogsUtitly.getInstance(context).hideProgressDialog();
            }

        }, AppConsts.ORGANIZATION_SUPER_AFFILIATE_LIST + "?org_id=" + AppConsts.OrganizationId, msg, null).execute();
    }


    /**
     * Finishes directly without calling the superclass, so the back button always closes this
     * screen.
     */
    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
