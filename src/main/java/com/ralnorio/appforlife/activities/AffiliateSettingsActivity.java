/*
 * Shows an organization's saved details in a read-only form, lets the user unlock single fields
 * for editing, pick and crop a new picture, and send the whole form back to the server. onCreate
 * binds the views, fills the type spinner and copies the shared AppConsts.organizationDetailInfo
 * into the form through setDataInViews. updateOrganizationInfo posts every field as name/value
 * pairs through APICallAsyncTask, and onCompleteHttpResponse stores the returned model back into
 * the shared holders and refills the form. Picture selection runs camera or gallery, then crop,
 * through onActivityResult, leaving the cropped file path in AppConsts.IMAGE_PATH_FOR_UPLOAD for
 * the next update.
 */
package com.ralnorio.appforlife.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.customadapters.SpinnerAdapter;
import com.ralnorio.appforlife.interfaces.CropCallbackInterface;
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

public class AffiliateSettingsActivity extends ActivityFragmentBase implements HttpResponseCallback, View.OnClickListener, CropCallbackInterface {

    /**
     * Static so the static setAffiliateImage can reach it; each onCreate overwrites it with this
     * instance's view.
     */
    private static ImageView myaffiliateBgImg;
    /**
     * Static context used by setAffiliateImage and the async tasks; it holds whichever instance
     * ran onCreate last.
     */
    private static Context context;
    private ShowMessagesDialogsUtitly showMsgUtil;
    private CustomTypeFace customTypeFace;
    private Spinner orgTypeSpinner;
    private ImageView orgSpinnerDDImg, myaffiliateIcon;
    private TextView uploadImgBtnTv;
    private Activity mActivity;
    private EditText orgNameET, orgEmailET, orgPhoneET, orgAddressET, orgCityET, addTagET, aboutOrgET, stateNameET;
    private Button editOrgTypeBtn, editOrgNameBtn, editOrgEmailBtn, editPhoneBtn, editAddressBtn, editOrgCityBtn,
            editTagBtn, updateAffiliateBtn, requestSuperBtn, requestSuperInfoBtn;
    private TextView orgNameLblTv, orgTypeLbl, orgEmailLblTv, phoneLblTv, addressLblTv, cityLblTv, stateLblTv;
    private AppUtils appUtils;
    /**
     * Copy of AppConsts.organizationDetailInfo; while it is null, both setDataInViews and
     * updateOrganizationInfo return without doing anything.
     */
    private OrganizationInfoModel orgDetailInfo = null;
    /**
     * Read from the "isSuperAdmin" intent extra with a default of false; when true, the
     * request-super row is hidden.
     */
    private Boolean isSuperAdmin;
    /**
     * Reset to "" at the start of every onActivityResult and set only by a successful crop result.
     */
    String imagePath = "";
    /**
     * Spinner items; positions 0 to 3 must line up with the church, clinic, organization and
     * school strings used in setDataInViews and updateOrganizationInfo.
     */
    private List<String> orgTypesList;
    private LinearLayout requestSuper;
    private CheckBox forwardNotifications;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mActivity = this;

        setContentView(R.layout.affiliate_settings_layout);

        orgTypeSpinner = (Spinner) findViewById(R.id.orgTypeSpinner);
        orgSpinnerDDImg = (ImageView) findViewById(R.id.orgSpinnerDDImg);
        myaffiliateIcon = (ImageView) findViewById(R.id.myaffiliateIcon);
        myaffiliateBgImg = (ImageView) findViewById(R.id.myaffiliateBgImg);
        uploadImgBtnTv = (TextView) findViewById(R.id.uploadImgBtnTv);
        uploadImgBtnTv.setOnClickListener(this);

        orgNameLblTv = (TextView) findViewById(R.id.orgNameLblTv);
        orgTypeLbl = (TextView) findViewById(R.id.orgTypeLbl);
        orgEmailLblTv = (TextView) findViewById(R.id.orgEmailLblTv);
        phoneLblTv = (TextView) findViewById(R.id.phoneLblTv);
        addressLblTv = (TextView) findViewById(R.id.addressLblTv);
        cityLblTv = (TextView) findViewById(R.id.cityLblTv);
        stateLblTv = (TextView) findViewById(R.id.stateLblTv);

        orgNameET = (EditText) findViewById(R.id.orgNameET);
        orgEmailET = (EditText) findViewById(R.id.orgEmailET);
        orgPhoneET = (EditText) findViewById(R.id.orgPhoneET);
        orgAddressET = (EditText) findViewById(R.id.orgAddressET);
        orgCityET = (EditText) findViewById(R.id.orgCityET);
        stateNameET = (EditText) findViewById(R.id.stateNameET);
        addTagET = (EditText) findViewById(R.id.addTagET);
        aboutOrgET = (EditText) findViewById(R.id.aboutOrganizationET);

        editOrgTypeBtn = (Button) findViewById(R.id.editOrgTypeBtn);
        editOrgNameBtn = (Button) findViewById(R.id.editOrgNameBtn);
        editOrgEmailBtn = (Button) findViewById(R.id.editOrgEmailBtn);
        editPhoneBtn = (Button) findViewById(R.id.editPhoneBtn);
        editAddressBtn = (Button) findViewById(R.id.editAddressBtn);
        editOrgCityBtn = (Button) findViewById(R.id.editOrgCityBtn);
        editTagBtn = (Button) findViewById(R.id.editTagBtn);
        updateAffiliateBtn = (Button) findViewById(R.id.updateAffiliateBtn);
        requestSuper = (LinearLayout) findViewById(R.id.requestSuper);
        requestSuperBtn = (Button) findViewById(R.id.requestSuperBtn);
        requestSuperInfoBtn = (Button) findViewById(R.id.requestSuperInfoBtn);


        forwardNotifications = (CheckBox) findViewById(R.id.forwardNotifications);

        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(this);

        customTypeFace = new CustomTypeFace(this);

        TextView actTitle = (TextView) findViewById(R.id.activity_main_content_title);
        actTitle.setText(getIntent().getStringExtra("title"));
        isSuperAdmin = getIntent().getBooleanExtra("isSuperAdmin", false);


        if (isSuperAdmin) {
            requestSuper.setVisibility(View.GONE);
        }

        DummyDataUtil dummyDataUtil = new DummyDataUtil();

        orgTypesList = dummyDataUtil.getoOrganizationTypesList();

        // Fonts and click listeners are set here, before the adapter exists, since none of them
        // depend on spinner data.
        initViews();

        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, R.layout.org_spinner_layout, orgTypesList);

        // The adapter must be attached before setDataInViews, because setSelection on a spinner
        // with no items has nothing to select.
        orgTypeSpinner.setAdapter(spinnerAdapter);

        orgDetailInfo = AppConsts.organizationDetailInfo;

        setDataInViews();

        orgSpinnerDDImg.setOnClickListener(this);
    }

    /**
     * Applies light or regular OpenSans faces to labels, fields and buttons, and routes the edit
     * and update buttons to onClick.
     */
    private void initViews() {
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
     * Copies orgDetailInfo into the form and first locks the text fields by removing focus and
     * focusability, so they stay read-only until an edit button unlocks one.
     */
    private void setDataInViews() {
        if (orgDetailInfo == null)
            return;

        removeFocusFromViews();

        // Maps the stored type string to a spinner position, for example "clinic" gives 1; a type
        // matching none of the four strings leaves the current selection unchanged.
        if (orgDetailInfo.getType().equals("church")) {
            orgTypeSpinner.setSelection(0, false);
        } else if (orgDetailInfo.getType().equals("clinic")) {
            orgTypeSpinner.setSelection(1, false);
        } else if (orgDetailInfo.getType().equals("organization")) {
            orgTypeSpinner.setSelection(2, false);
        } else if (orgDetailInfo.getType().equals("school")) {
            orgTypeSpinner.setSelection(3, false);
        }

        Log.v("TESTV", "Address : " + orgDetailInfo.getLocation());

        // A null getter result leaves the field empty.
        orgNameET.setText(orgDetailInfo.getName());
        orgAddressET.setText(orgDetailInfo.getLocation());
        orgPhoneET.setText(orgDetailInfo.getPhone());
        orgEmailET.setText(orgDetailInfo.getEmail());
        orgCityET.setText(orgDetailInfo.getCity());
        stateNameET.setText(orgDetailInfo.getState());
        // The box is checked only when the stored value is exactly "1"; any other string leaves it
        // unchecked.
        forwardNotifications.setChecked(orgDetailInfo.getForwardSuperNotifications().equals("1"));
        String tags = "";

        // Tags are joined with single spaces, so ["food", "youth"] becomes "food youth"; a null or
        // empty list leaves the field as "".
        if (orgDetailInfo.getTags() != null && orgDetailInfo.getTags().size() > 0) {
            for (int i = 0; i < orgDetailInfo.getTags().size(); i++) {
                if (i == 0)
                    tags = orgDetailInfo.getTags().get(i);
                else
                    tags = tags + " " + orgDetailInfo.getTags().get(i);
            }
        }

        addTagET.setText("" + tags);
        aboutOrgET.setText(orgDetailInfo.getOrg_desc());

        Log.d("ImageUrl==>", "URL==>" + orgDetailInfo.getImage_url());
        if (orgDetailInfo.getImage_url() != null) {
            if (!orgDetailInfo.getImage_url().trim().equals("")) {
            }
        }
    }

    /**
     * Clears focus and makes each field unfocusable; aboutOrgET is not in this set, so it stays
     * editable.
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

        stateNameET.clearFocus();
        stateNameET.setFocusable(false);

        addTagET.clearFocus();
        addTagET.setFocusable(false);
    }

    /**
     * Loads the file at AppConsts.IMAGE_PATH_FOR_UPLOAD into the background image, scaled by fit
     * and centerInside to sit inside the view's bounds; it relies on onCreate having set the
     * static context and image view.
     */
    public static void setAffiliateImage() {
        Picasso.with(context)
                .load(new File(AppConsts.IMAGE_PATH_FOR_UPLOAD))
                .fit().centerInside()
                .into(myaffiliateBgImg);
    }

    /**
     * Builds the form post from the current field contents plus org_id and the user's token, shows
     * a progress dialog, and starts the request whose reply arrives in onCompleteHttpResponse.
     */
    private void updateOrganizationInfo() {
        List<NameValuePair> params = new ArrayList<>();

        if (orgDetailInfo == null)
            return;

        params.add(new BasicNameValuePair("org_id", "" + orgDetailInfo.getOrg_id()));
        params.add(new BasicNameValuePair("token", "" + AppConsts.usreInfoModel.getToken()));

        // Reverses the mapping used when filling the form, so position 2 sends "organization"; a
        // position outside 0 to 3 sends no type field.
        switch (orgTypeSpinner.getSelectedItemPosition()) {
            case 0:
                params.add(new BasicNameValuePair("type", "church"));
                break;

            case 1:
                params.add(new BasicNameValuePair("type", "clinic"));
                break;

            case 2:
                params.add(new BasicNameValuePair("type", "organization"));
                break;

            case 3:
                params.add(new BasicNameValuePair("type", "school"));
                break;
        }

        params.add(new BasicNameValuePair("name", "" + orgNameET.getText().toString()));
        params.add(new BasicNameValuePair("email", "" + orgEmailET.getText().toString()));
        params.add(new BasicNameValuePair("phone", "" + orgPhoneET.getText().toString()));
        params.add(new BasicNameValuePair("location", "" + orgAddressET.getText().toString()));
        params.add(new BasicNameValuePair("city", "" + orgCityET.getText().toString()));
        params.add(new BasicNameValuePair("org_desc", "" + aboutOrgET.getText().toString()));
        // Tags go up as the raw field text, space-separated as setDataInViews wrote them.
        params.add(new BasicNameValuePair("tags", "" + addTagET.getText().toString()));
        params.add(new BasicNameValuePair("state", "" + stateNameET.getText().toString()));
        // Sends "1" when the box is checked and "0" otherwise, the same encoding setDataInViews
        // reads back.
        params.add(new BasicNameValuePair("forward_super_notifications", "" + ((forwardNotifications.isChecked()) ? "1" : "0")));


        // A non-empty upload path adds an "image" parameter and uses the constructor taking the
        // extra "org_picture" argument; otherwise the plain form post is sent.
        if (AppConsts.IMAGE_PATH_FOR_UPLOAD != null && !AppConsts.IMAGE_PATH_FOR_UPLOAD.equals("")) {

            showMsgUtil.showProgressDialog("Updating organization. Please wait...");
            params.add(new BasicNameValuePair("image", "" + AppConsts.IMAGE_PATH_FOR_UPLOAD));

            APICallAsyncTask asyncTask = new APICallAsyncTask(context, this, AppConsts.UPDATE_ORGANIZATION_URL
                    , "Updating organization. Please wait...", params, "org_picture");
            asyncTask.execute();
        } else {
            showMsgUtil.showProgressDialog("Updating organization. Please wait...");
            APICallAsyncTask asyncTask = new APICallAsyncTask(context, this, AppConsts.UPDATE_ORGANIZATION_URL
                    , "Updating organization. Please wait...", params);
            asyncTask.execute();
        }
    }

    /**
     * Handles the update reply: on status IS_OK the "data" object is parsed with Gson and stored
     * here, in AffiliateAdminActivity and in AppConsts, then the form is refilled and relocked.
     */
    @Override
    public void onCompleteHttpResponse(JSONObject jsonObject, String responseStr) {
        if (jsonObject != null) {
            int status = jsonObject.optInt("status");
            if (status == AppConsts.IS_OK) {
                orgDetailInfo = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), OrganizationInfoModel.class);
                AffiliateAdminActivity.orgDetailInfo = orgDetailInfo;
                AppConsts.organizationDetailInfo = orgDetailInfo;

                setDataInViews();

                showMsgUtil.showMessageDialog("Your organization has been successfully updated.", null);
            } else
                showMsgUtil.showToastMessage(jsonObject.optString("error"));
        } else
            showMsgUtil.showMessageDialog(responseStr, null);

        // Runs on every path, closing the dialog opened in updateOrganizationInfo.
        showMsgUtil.hideProgressDialog();
    }

    /**
     * Undoes removeFocusFromViews for one field: focusability plus focusable-in-touch-mode let a
     * tap place the cursor, then the keyboard is asked for with SHOW_IMPLICIT.
     */
    public void requestFocusForEdit(EditText editET) {
        editET.setFocusable(true);
        editET.setFocusableInTouchMode(true);
        editET.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editET, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * View-taking handler doing the same unlock as requestFocusForEdit for the name field; the
     * handlers below repeat it for their own fields.
     */
    public void onClickedEdiOrgName(View view) {
        orgNameET.setFocusable(true);
        orgNameET.setFocusableInTouchMode(true);
        orgNameET.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(orgNameET, InputMethodManager.SHOW_IMPLICIT);
    }

    public void onClickedEmail(View view) {
        orgEmailET.setFocusable(true);
        orgEmailET.setFocusableInTouchMode(true);
        orgEmailET.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(orgEmailET, InputMethodManager.SHOW_IMPLICIT);
    }

    public void onClickedEditPhone(View view) {

        orgPhoneET.setFocusable(true);
        orgPhoneET.setFocusableInTouchMode(true);
        orgPhoneET.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(orgPhoneET, InputMethodManager.SHOW_IMPLICIT);
    }

    public void onClickedEditAddress(View view) {

        orgAddressET.setFocusable(true);
        orgAddressET.setFocusableInTouchMode(true);
        orgAddressET.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(orgAddressET, InputMethodManager.SHOW_IMPLICIT);
    }

    public void onClickedEditCity(View view) {

        orgCityET.setFocusable(true);
        orgCityET.setFocusableInTouchMode(true);
        orgCityET.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(orgCityET, InputMethodManager.SHOW_IMPLICIT);
    }

    public void onClickedTags(View view) {

        addTagET.setFocusable(true);
        addTagET.setFocusableInTouchMode(true);
        addTagET.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(addTagET, InputMethodManager.SHOW_IMPLICIT);
    }

    public void onClickedAboutOrg(View view) {

        aboutOrgET.setFocusable(true);
        aboutOrgET.setFocusableInTouchMode(true);
        aboutOrgET.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(aboutOrgET, InputMethodManager.SHOW_IMPLICIT);
    }

    public void onClickedEditState(View view) {
        stateNameET.setFocusable(true);
        stateNameET.setFocusableInTouchMode(true);
        stateNameET.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(stateNameET, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Opens the picture-source dialog with this activity and a callback that does nothing.
     */
    public void onClickedUploadCamera(View view) {
        ShowMessagesDialogsUtitly.getInstance(this).showSelectPictureDialog(new SendMessageCallback() {
            @Override
            public void onClickYes(int fromWhich) {

            }
        }, this, false);
    }

    /**
     * Asks the server to make this organization a super affiliate; the URL ends with the org id,
     * so org 42 posts to REQUEST_SUPER_URL + "/42", with no parameters.
     */
    public void onClickedRequestSuper(View view) {

        // Without organization data there is no id for the URL, so nothing is shown or sent.
        if (orgDetailInfo == null) {
            return;
        }

        showMsgUtil.showProgressDialog("Sending request...");
        // The request row is hidden only once the server has taken the request.
        APICallAsyncTask asyncTask = new APICallAsyncTask(context, new HttpResponseCallback() {
            @Override
            public void onCompleteHttpResponse(JSONObject jsonObject, String response) {
                showMsgUtil.hideProgressDialog();
                // A null reply falls back to AppConsts.SERVER_ERROR1 as the toast text; a non-OK
                // status shows the server's "error" string.
                if (jsonObject != null && jsonObject.optInt("status") == AppConsts.IS_OK) {
                    requestSuper.setVisibility(View.GONE);
                    showMsgUtil.showToastMessage("Your request has been sent!");
                } else
                    showMsgUtil.showToastMessage(jsonObject != null ? jsonObject.optString("error") : AppConsts.SERVER_ERROR1);
            }
        }, AppConsts.REQUEST_SUPER_URL + "/" + orgDetailInfo.getOrg_id(), "Sending request...", null);

        asyncTask.execute();
    }

    /**
     * Shows a fixed explanation of what a super affiliate is, with no network call.
     */
    public void onClickedRequestSuperInfo(View view) {
        showMsgUtil.showMessageDialog("A super affiliate is an organization that oversees other affiliates or is a leader of a group of affiliates. For example a super affiliate can be the organizer of a group of pregnancy centers in a region, or the Culture of Life Chair for the Knights of Columbus or a Respect Life Coordinator at a diocese that oversees work with parishes and/or pregnancy centers", null);
    }

    /**
     * Same action as the update button: it posts the whole form.
     */
    public void onClickLoginBtn(View view) {
        updateOrganizationInfo();
    }

    public void onClickBackBtn(View view) {

        onBackPressed();
        // The keyboard is hidden after the back handling, so a field left open for editing does
        // not leave the keyboard showing.
        AppUtils.hideKeyboard(mActivity);

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches by comparing the tapped view's identity with the stored buttons; a view that
     * matches none of them does nothing.
     */
    @Override
    public void onClick(View v) {

        if (v == updateAffiliateBtn) {
            updateOrganizationInfo();
        } else if (v == uploadImgBtnTv) {
            showMsgUtil.showSelectPictureDialog(new SendMessageCallback() {
                @Override
                public void onClickYes(int fromWhich) {

                }
            }, this, false);
        } else if (v == orgSpinnerDDImg) {
            // The arrow image opens the spinner's dropdown as if the spinner itself were tapped.
            orgTypeSpinner.performClick();
        } else if (v == editOrgNameBtn) {
            requestFocusForEdit(orgNameET);
        } else if (v == editOrgEmailBtn) {
            requestFocusForEdit(orgEmailET);
        } else if (v == editPhoneBtn) {
            requestFocusForEdit(orgPhoneET);
        } else if (v == editAddressBtn) {
            requestFocusForEdit(orgAddressET);
        } else if (v == editOrgCityBtn) {
            requestFocusForEdit(orgCityET);
        } else if (v == editTagBtn) {
            requestFocusForEdit(addTagET);
        }

    }

    /**
     * Drives the picture flow: camera and gallery results are passed on to cropping, and the crop
     * result becomes the upload path and the shown image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePath = "";

        // Request codes: 1 is the camera result, 2 the gallery result and 3 the crop result
        // started by getCropIntent. A cancelled camera, pick or crop changes nothing.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case AppConsts.CAPTURE_FROM_CAMERA:// User selected camera
                // The camera result carries no URI here, so the crop uses the one already held in
                // AppConsts.orgImgCaptureUri.
                new AppUtils(context).doCrop(this, AppConsts.orgImgCaptureUri, this);
                break;

            case AppConsts.CHOOSE_FROM_GALLERY:// User select gallery
                // The picked image's URI is stored in the shared field before cropping, replacing
                // any earlier capture URI.
                AppConsts.orgImgCaptureUri = data.getData();
                new AppUtils(this).doCrop(this, AppConsts.orgImgCaptureUri, this);

                break;

            case AppConsts.CROP_FROM_CAMERA:// Cropped image is ready
                // The cropped image's path is read from AppConsts.userImgCapturedUri.
                imagePath = AppConsts.userImgCapturedUri.getPath();
                Log.e("Testing:imagePath ", imagePath);
                if (imagePath != null) {

                    // Setting the global upload path makes the next updateOrganizationInfo take
                    // the branch that sends the image.
                    AppConsts.IMAGE_PATH_FOR_UPLOAD = imagePath;
                    setAffiliateImage();
                    ShowMessagesDialogsUtitly.getInstance(this).showToastMessage("Image Loaded...");

                }
                break;
            default:
                break;

        }
    }

    /**
     * Starts the crop intent received through CropCallbackInterface under CROP_FROM_CAMERA, so its
     * result reaches the crop case of onActivityResult.
     */
    @Override
    public void getCropIntent(Intent data) {
        startActivityForResult(data, AppConsts.CROP_FROM_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1000 with a non-empty result array is handed to
        // ShowMessagesDialogsUtitly.OpenDialog; every other request code is ignored after the base
        // call.
        if (requestCode == 1000) {
            if (grantResults.length > 0) {
                ShowMessagesDialogsUtitly.OpenDialog(grantResults, context);
            }
        }
    }


}
