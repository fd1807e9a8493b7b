/*
 * Shows one organization's details in editable fields, lets the user unlock individual fields and
 * submit the edited values to the server, then redraws the screen from the server's reply. The
 * organization model comes from the hosting MyAffiliateTabActivity in onActivityCreated and is
 * written back to that activity after every successful update. Views are looked up in onCreateView
 * and filled in onActivityCreated, so the layout exists before any data is set. A static image
 * view and context let setAffiliateImage show a locally picked picture without a fragment
 * instance, and updateOrganizationInfo sends that picture's path when one is set.
 */
package com.ralnorio.appforlife.myaffilatefragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.activities.MyAffiliateTabActivity;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.customadapters.SpinnerAdapter;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.interfaces.SendMessageCallback;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.DummyDataUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Tab fragment that is both the click listener for its buttons and the HTTP callback for the
 * update request, so responses come back through onCompleteHttpResponse.
 */
public class MyAffiliateConfigTabFragment extends Fragment implements HttpResponseCallback, View.OnClickListener {
    /**
     * Static so setAffiliateImage can use it; it holds the activity from the most recent
     * onActivityCreated call.
     */
    static Context context;
    TextView myaffiliateGroupTltTv, numOfMembersInGroupTv, membersInGroupLblTv, numOfPraysOfferedByThisGroupTv, numOfPrayersOfferedConnDetailTv,
            amountDonationReceived, addressLblTv, socialscoreLblTv, numOfPraysOfferedLblTv, orgNameLblTv, orgEmailLblTv, orgTypeLbl,
            phoneLblTv, cityLblTv, stateLblTv, amountOfDonationReceivedLblTv, sendNotifLblTv, uploadImgBtnTv;
    /**
     * Static for the same reason as context; it points at the view from the most recent
     * onCreateView.
     */
    static ImageView myaffiliateBgImg;
    ImageView myaffiliateIcon, orgSpinnerDDImg;
    Spinner orgTypeSpinner;
    /**
     * The order of this list must match the indices 0 to 3 used in setDataInViews and in the
     * switch in updateOrganizationInfo.
     */
    List<String> orgTypesList;
    CustomTypeFace customTypeFace;
    Button editTagBtn, editOrgNameBtn, editOrgEmailBtn, editPhoneBtn, editAddressBtn, editOrgCityBtn, editOrgTypeBtn, updateAffiliateBtn;
    EditText orgNameET, orgEmailET, orgPhoneET, orgAddressET, orgCityET, stateNameET, addTagET;
    AppUtils appUtils;
    ShowMessagesDialogsUtitly showMsgUtil;
    /**
     * Stays null until onActivityCreated reads it from the activity, and is replaced by each
     * successful server response.
     */
    OrganizationInfoModel orgDetailInfo = null;

    public MyAffiliateConfigTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and looks up views here; fonts, most listeners and data are applied in
        // onActivityCreated, once a context is available.
        View view = inflater.inflate(R.layout.myaffiliate_configtab_layout, container, false);
        // id for all views
        myaffiliateBgImg=(ImageView)view.findViewById(R.id.myaffiliateBgImg);
        myaffiliateGroupTltTv = (TextView) view.findViewById(R.id.myaffiliateGroupTltTv);
        numOfMembersInGroupTv = (TextView) view.findViewById(R.id.numOfMembersInGroupTv);
        membersInGroupLblTv = (TextView) view.findViewById(R.id.membersInGroupLblTv);
        numOfPraysOfferedByThisGroupTv = (TextView) view.findViewById(R.id.numOfPraysOfferedByThisGroupTv);
        numOfPraysOfferedLblTv = (TextView) view.findViewById(R.id.numOfPraysOfferedLblTv);
        numOfPrayersOfferedConnDetailTv = (TextView) view.findViewById(R.id.numOfPrayersOfferedConnDetailTv);
        socialscoreLblTv = (TextView) view.findViewById(R.id.socialscoreLblTv);
        amountDonationReceived = (TextView) view.findViewById(R.id.amountDonationReceived);
        amountOfDonationReceivedLblTv = (TextView) view.findViewById(R.id.amountOfDonationReceivedLblTv);
        sendNotifLblTv = (TextView) view.findViewById(R.id.sendNotifLblTv);
        orgTypeSpinner = (Spinner) view.findViewById(R.id.orgTypeSpinner);
        orgSpinnerDDImg = (ImageView) view.findViewById(R.id.orgSpinnerDDImg);
        myaffiliateIcon = (ImageView) view.findViewById(R.id.myaffiliateIcon);
        uploadImgBtnTv = (TextView) view.findViewById(R.id.uploadImgBtnTv);
        // The upload button is the only view that gets its listener here; the edit and update
        // buttons get theirs in initViews.
        uploadImgBtnTv.setOnClickListener(this);
        orgNameLblTv = (TextView) view.findViewById(R.id.orgNameLblTv);
        orgTypeLbl = (TextView) view.findViewById(R.id.orgTypeLbl);
        orgEmailLblTv = (TextView) view.findViewById(R.id.orgEmailLblTv);
        phoneLblTv = (TextView) view.findViewById(R.id.phoneLblTv);

        addressLblTv = (TextView) view.findViewById(R.id.addressLblTv);
        cityLblTv = (TextView) view.findViewById(R.id.cityLblTv);
        stateLblTv = (TextView) view.findViewById(R.id.stateLblTv);

        orgNameET = (EditText) view.findViewById(R.id.orgNameET);
        orgEmailET = (EditText) view.findViewById(R.id.orgEmailET);
        orgPhoneET = (EditText) view.findViewById(R.id.orgPhoneET);

        orgAddressET = (EditText) view.findViewById(R.id.orgAddressET);
        orgCityET = (EditText) view.findViewById(R.id.orgCityET);
        stateNameET = (EditText) view.findViewById(R.id.stateNameET);
        addTagET = (EditText) view.findViewById(R.id.addTagET);

        editOrgTypeBtn = (Button) view.findViewById(R.id.editOrgTypeBtn);
        editOrgNameBtn = (Button) view.findViewById(R.id.editOrgNameBtn);
        editOrgEmailBtn = (Button) view.findViewById(R.id.editOrgEmailBtn);
        editPhoneBtn = (Button) view.findViewById(R.id.editPhoneBtn);
        editAddressBtn = (Button) view.findViewById(R.id.editAddressBtn);
        editOrgCityBtn = (Button) view.findViewById(R.id.editOrgCityBtn);
        editTagBtn = (Button) view.findViewById(R.id.editTagBtn);
        updateAffiliateBtn = (Button) view.findViewById(R.id.updateAffiliateBtn);

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Stored in the static field, so setAffiliateImage uses this activity from now on.
        context = getActivity();
        // The hosting activity must be a MyAffiliateTabActivity, or this cast throws; a null
        // result makes setDataInViews and updateOrganizationInfo return early.
        orgDetailInfo = ((MyAffiliateTabActivity) getActivity()).getOrgInfo();
        appUtils = new AppUtils(context);
        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(context);
        customTypeFace = new CustomTypeFace(context);
        orgTypesList = new DummyDataUtil().getoOrganizationTypesList();

        //set Listeners
        initViews();
        // The adapter is attached before setDataInViews so that its setSelection calls index into
        // the loaded type list.
        SpinnerAdapter orgTypeAdapter = new SpinnerAdapter(context, R.layout.org_spinner_layout, orgTypesList);
        orgTypeSpinner.setAdapter(orgTypeAdapter);
        orgSpinnerDDImg.setOnClickListener(this);
        setDataInViews();
    }

    /**
     * Applies light or regular fonts to every label, field and button, and registers this fragment
     * as click listener on the edit and update buttons; it needs customTypeFace, so it runs after
     * that field is created.
     */
    private void initViews() {

        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, myaffiliateGroupTltTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfMembersInGroupTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, membersInGroupLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPraysOfferedByThisGroupTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPraysOfferedLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPrayersOfferedConnDetailTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, socialscoreLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, amountDonationReceived);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, amountOfDonationReceivedLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, sendNotifLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, uploadImgBtnTv);

        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, orgNameLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, orgTypeLbl);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, orgEmailLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, phoneLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, addressLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, cityLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, stateLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, orgNameET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, orgEmailET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, orgPhoneET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, orgAddressET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, orgCityET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, stateNameET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, addTagET);


        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, editOrgTypeBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, editOrgNameBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, editOrgEmailBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, editPhoneBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, editAddressBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, editOrgCityBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, editTagBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, updateAffiliateBtn);

        editOrgNameBtn.setOnClickListener(this);
        editOrgTypeBtn.setOnClickListener(this);
        editOrgEmailBtn.setOnClickListener(this);
        editPhoneBtn.setOnClickListener(this);
        editAddressBtn.setOnClickListener(this);
        editOrgCityBtn.setOnClickListener(this);
        editTagBtn.setOnClickListener(this);
        updateAffiliateBtn.setOnClickListener(this);
        updateAffiliateBtn.setOnClickListener(this);
    }

    /**
     * Copies orgDetailInfo into the views and locks the editable fields; it runs once at start and
     * again after each successful update, so edited fields end up read-only again. With no model
     * it leaves the layout untouched.
     */
    private void setDataInViews() {
        String tagStr = "";
        String imgUrl = "";

        if (orgDetailInfo == null) {
            return;
        } else {
            // Locking the fields first means the user must press an edit button before typing in
            // any of them.
            removeFocusFromViews();
            myaffiliateGroupTltTv.setText(orgDetailInfo.getName());
            orgNameET.setText("" + orgDetailInfo.getName());
            numOfMembersInGroupTv.setText(String.valueOf(orgDetailInfo.getMembers()));
            numOfPraysOfferedByThisGroupTv.setText(String.valueOf(orgDetailInfo.getTotal_prayers()));
            numOfPrayersOfferedConnDetailTv.setText(String.valueOf(orgDetailInfo.getSocial_score()));
            // A donation value of 25, for example, is shown as "$25".
            amountDonationReceived.setText("$" + orgDetailInfo.getDonation_recived());

            // Maps the type string to a spinner index and icon: church 0, clinic 1, organization
            // 2, school 3. Any other string leaves the spinner selection and icon as they were.
            if (orgDetailInfo.getType().equals("church")) {
                orgTypeSpinner.setSelection(0, false);
                myaffiliateIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.church_icon));
            } else if (orgDetailInfo.getType().equals("clinic")) {
                orgTypeSpinner.setSelection(1, false);
                myaffiliateIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hospital_icon));

            } else if (orgDetailInfo.getType().equals("organization")) {
                orgTypeSpinner.setSelection(2, false);
                myaffiliateIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.organzation_icon));

            } else if (orgDetailInfo.getType().equals("school")) {
                orgTypeSpinner.setSelection(3, false);
                myaffiliateIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.school_icon));

            }

            // The "" + prefix turns each getter's value into text before it is set.
            orgAddressET.setText("" + orgDetailInfo.getLocation());
            orgPhoneET.setText("" + orgDetailInfo.getPhone());
            orgEmailET.setText("" + orgDetailInfo.getEmail());
            orgCityET.setText("" + orgDetailInfo.getCity());
            stateNameET.setText("" + orgDetailInfo.getState());

            // Joins the tags with single spaces, so ["youth", "choir", "food"] becomes "youth
            // choir food"; a null or empty list leaves the field as "".
            if (orgDetailInfo.getTags() != null && orgDetailInfo.getTags().size() > 0) {
                for (int j = 0; j < orgDetailInfo.getTags().size(); j++) {
                    if (j == 0) {
                        tagStr=orgDetailInfo.getTags().get(j);
                    } else {
                        tagStr = tagStr + " " + orgDetailInfo.getTags().get(j);
                    }
                }
            }
            addTagET.setText("" + tagStr);

            appUtils.printLog("ImageUrl==>", "URL==>" + orgDetailInfo.getImage_url());
            // A null or whitespace-only image URL skips loading, so the background keeps whatever
            // image it already shows.
            if (orgDetailInfo.getImage_url() != null && !orgDetailInfo.getImage_url().trim().equals("")) {
                String imageUrlStr = orgDetailInfo.getImage_url();
                // The last 17 characters (the whole value when shorter) are appended to the upload
                // base URL. A 40-character stored path, for example, keeps characters 23 to 39.
                if (imageUrlStr.length() > 0) {
                    // only the trailing file name of the stored path is used
                    imageUrlStr = imageUrlStr.substring(Math.max(0, imageUrlStr.length() - 17));
                    imgUrl = AppConsts.SERVER_ROOT + "assets/uploads/organizations/" + imageUrlStr;
                    // The drawable passed to thumbnail is shown while the remote image loads.
                    Glide.with(context).load(imgUrl).thumbnail(
                            Glide.with(context).load(R.drawable.image)).
                            into(myaffiliateBgImg);
                }
            }
        }
    }

    /**
     * Turns off focus on the name, email, phone, address, city and tag fields so they cannot be
     * typed into until requestFocusForEdit turns focus back on.
     */
    private void removeFocusFromViews() {
        orgNameET.clearFocus();
        orgNameET.setFocusable(false);

        orgEmailET.clearFocus();
        orgEmailET.setFocusable(false);

        orgPhoneET.clearFocus();
        orgPhoneET.setFocusable(false);

        orgAddressET.clearFocus();
        orgAddressET.setFocusable(false);

        orgCityET.clearFocus();
        orgCityET.setFocusable(false);

        addTagET.clearFocus();
        addTagET.setFocusable(false);
    }

    /**
     * Loads the local file at AppConsts.IMAGE_PATH_FOR_UPLOAD into the shared background view,
     * scaled to fit inside it. It depends on the static context and myaffiliateBgImg, so it can
     * only be called after this fragment has gone through onCreateView and onActivityCreated.
     */
    public static void setAffiliateImage() {
        File imgFile = new File(AppConsts.IMAGE_PATH_FOR_UPLOAD);
        Picasso.with(context).load(imgFile).fit().centerInside().into(myaffiliateBgImg);
    }

    /**
     * Builds the form parameters from the current field contents and the spinner selection, shows
     * a progress dialog and starts the request; the result arrives in onCompleteHttpResponse,
     * which hides the dialog.
     */
    private void updateOrganizationInfo() {
        List<NameValuePair> params = new ArrayList<>();
        String pramsKey = "";

        // Without a loaded organization there is no org_id to send, so no request is made.
        if (orgDetailInfo == null) {
            return;
        }

        params.add((new BasicNameValuePair("org_id", orgDetailInfo.getOrg_id() + "")));
        // The token comes from the shared AppConsts.usreInfoModel, which must already be set when
        // the update button is pressed.
        params.add((new BasicNameValuePair("token", AppConsts.usreInfoModel.getToken() + "")));

        // Converts the spinner index back to the type string; a position outside 0 to 3, such as
        // when nothing is selected, adds no type parameter.
        int position = orgTypeSpinner.getSelectedItemPosition();
        switch (position) {
            case 0: {
                params.add((new BasicNameValuePair("type", "church")));
                break;
            }
            case 1: {
                params.add((new BasicNameValuePair("type", "clinic")));
                break;
            }
            case 2: {
                params.add((new BasicNameValuePair("type", "organization")));
                break;
            }
            case 3: {
                params.add((new BasicNameValuePair("type", "school")));
                break;
            }
        }

        // Field values are sent as typed, with no checks on format or emptiness.
        params.add((new BasicNameValuePair("name", orgNameET.getText().toString() + "")));
        params.add((new BasicNameValuePair("email", orgEmailET.getText().toString() + "")));
        params.add((new BasicNameValuePair("phone", orgPhoneET.getText().toString() + "")));

        params.add((new BasicNameValuePair("location", orgAddressET.getText().toString() + "")));
        params.add((new BasicNameValuePair("city", orgCityET.getText().toString() + "")));
        params.add((new BasicNameValuePair("tags", addTagET.getText().toString() + "")));
        params.add((new BasicNameValuePair("state", stateNameET.getText().toString() + "")));
        // A null or empty upload path sends only the text fields; otherwise the path is added as
        // "image" and the key org_picture is passed to the six-argument task constructor.
        if (AppConsts.IMAGE_PATH_FOR_UPLOAD == null || AppConsts.IMAGE_PATH_FOR_UPLOAD.equals("")) {
            showMsgUtil.showProgressDialog("Updating organization. Please wait...");
            new APICallAsyncTask(context, this, AppConsts.UPDATE_ORGANIZATION_URL, "Updating organization. Please wait...", params).execute();
        } else {
            pramsKey = "org_picture";
            showMsgUtil.showProgressDialog("Updating organization. Please wait...");
            params.add((new BasicNameValuePair("image", AppConsts.IMAGE_PATH_FOR_UPLOAD + "")));
            new APICallAsyncTask(context, this, AppConsts.UPDATE_ORGANIZATION_URL, "Updating organization. Please wait...", params, pramsKey).execute();
        }
    }

    @Override
    public void onCompleteHttpResponse(JSONObject response, String errorMsg) {
        if (response != null) {
            // Success is a "status" equal to AppConsts.IS_OK; optInt returns 0 when the key is
            // absent.
            if (response.optInt("status") == AppConsts.IS_OK) {
                Gson gson = new Gson();
                // The "data" object is parsed into a fresh model and also handed to the activity,
                // so later getOrgInfo calls return the updated organization.
                orgDetailInfo = gson.fromJson(response.optJSONObject("data").toString(), OrganizationInfoModel.class);
                ((MyAffiliateTabActivity) getActivity()).setOrgDetailInfo(orgDetailInfo);

                setDataInViews();


            } else {
                // optString returns an empty string when the reply has no "error" key.
                showMsgUtil.showToastMessage(response.optString("error"));

            }
        } else {
            showMsgUtil.showMessageDialog(errorMsg, null);

        }

        // Runs after every branch, so the dialog opened in updateOrganizationInfo is closed
        // whatever the outcome.
        showMsgUtil.hideProgressDialog();
    }

    /**
     * Sets both focus flags so the field can take focus again in touch mode after
     * removeFocusFromViews turned focus off, then moves focus to it.
     */
    public void requestFocusForEdit(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    @Override
    public void onClick(View view) {

        if (view == updateAffiliateBtn) {
            updateOrganizationInfo();
        } else if (view == uploadImgBtnTv) {
            // Opens the picture-selection dialog; the callback passed here has an empty body.
            showMsgUtil.showSelectPictureDialog(new SendMessageCallback() {
                @Override
                public void onClickYes(int position) {
                }
            }, getActivity(), false);
        } else if (view == orgSpinnerDDImg) {
            // Clicking the drop-down image opens the spinner as if the spinner itself had been
            // tapped.
            orgTypeSpinner.performClick();
        } else if (view == editOrgNameBtn) {
            requestFocusForEdit(orgNameET);
        } else if (view == editOrgEmailBtn) {
            requestFocusForEdit(orgEmailET);
        } else if (view == editPhoneBtn) {
            requestFocusForEdit(orgPhoneET);
        } else if (view == editAddressBtn) {
            requestFocusForEdit(orgAddressET);
        } else if (view == editOrgCityBtn) {
            requestFocusForEdit(orgCityET);
        } else if (view == editTagBtn) {
            requestFocusForEdit(addTagET);
        }
    }
}
