/*
 * Shows the signed-in user's profile header (photo, name, yearly counts and social score) above a
 * three-tab host whose tabs each hold a container fragment. onCreate reads the landing tab, builds
 * the views and tabs, then fetches the profile when online and a user model is held in
 * AppConsts.usreInfoModel. The response replaces that shared model, fills the header, refreshes
 * the first tab's list if it exists and selects the landing tab. Back presses go first to the
 * current tab's container so it can pop its own stack. A new profile picture comes from camera or
 * gallery, then a crop whose intent returns through getCropIntent, and the cropped file is shown
 * and handed to the config tab fragment.
 */
package com.ralnorio.appforlife.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTabHost;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.fragments.BaseContainerFragment;
import com.ralnorio.appforlife.interfaces.CropCallbackInterface;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.UserInfoModel;
import com.ralnorio.appforlife.profilefragments.AffiliateTabFragment;
import com.ralnorio.appforlife.profilefragments.MyProfileConfigTabFragment;
import com.ralnorio.appforlife.profilefragments.PrayerTabFragment;
import com.ralnorio.appforlife.profilefragments.Tab1Container;
import com.ralnorio.appforlife.profilefragments.Tab2Container;
import com.ralnorio.appforlife.profilefragments.Tab3Container;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Acts as the HTTP callback for its own profile request and as the crop callback for
 * AppUtils.doCrop, so both flows report back into this activity.
 */
public class ProfileMainTabActivity extends ActivityFragmentBase implements HttpResponseCallback, CropCallbackInterface {
    /**
     * These tags name the tab specs and are also the fragment tags looked up in onBackPressed and
     * onCompleteHttpResponse; landingTab must hold one of them for setCurrentTabByTag to find a
     * tab.
     */
    private static final String TAB_1_TAG = "tab_1";
    private static final String TAB_2_TAG = "tab_2";
    private static final String TAB_3_TAG = "tab_3";
    //Permissions Request Code
    public static final int RequestPermissionCode = 1000;
    CustomTypeFace customTypeFace;
    RelativeLayout profileMainImgRL, registrationHdrRL;
    public ImageView profileBgImg;
    TextView activity_main_content_title, logoutTv, profileNameTv, numOfPrayersOfferedThisYear, prayersOfferedLbl, numOfCallsSponsoredTv, numOfPraysOfferedLblTv;
    TextView numOfBabiesSavedTv, babiesSavedLblTv, socialScoreCountTv, socialScoreLblTv, affiliateTv;
    ShowMessagesDialogsUtitly showMsgUtil;
    private FragmentTabHost mTabHost;
    /**
     * Cleared at the start of every onActivityResult and set only when a crop result arrives.
     */
    String imagePath = "";
    Context mContext;
    Activity mActivity;
    /**
     * Tag of the tab to select once the profile response has been handled; it is not applied if no
     * request is made.
     */
    private String landingTab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_main_layout);
        // A builder with no detections yields a VM policy that checks nothing, and setting it
        // replaces whatever VM policy was in force for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        mContext = ProfileMainTabActivity.this;
        mActivity = ProfileMainTabActivity.this;
        customTypeFace = new CustomTypeFace(ProfileMainTabActivity.this);
        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(ProfileMainTabActivity.this);
        // A "tab" extra picks the landing tab; without it the second tab, "tab_2", is used.
        String landingTabFromIntent = getIntent().getStringExtra("tab");
        if(landingTabFromIntent!=null){
            landingTab = landingTabFromIntent;
        }else{
            landingTab = TAB_2_TAG;
        }
        // Views and the tab host must exist before the request, because the response handler
        // writes to the header views and to mTabHost.
        InitView();
        if(AppUtils.isOnline(mContext)) {
            doApiCall();
        }
        else{
            showMsgUtil.showToastMessage("Please Enable Your Internet Connection...");
        }
    }
    /**
     * Does nothing when no user model is held, so there is no id to build the URL from. For a user
     * id of 42 the URL is PROFILE_URL followed by "42". The progress dialog shown here is hidden
     * in onCompleteHttpResponse.
     */
    private void doApiCall() {
        if(AppConsts.usreInfoModel!=null) {
            ShowMessagesDialogsUtitly.getInstance(ProfileMainTabActivity.this).showProgressDialog("Loading Please wait...");
            String url = AppConsts.PROFILE_URL + AppConsts.usreInfoModel.getUser_id();
            Log.d("AFLTest","get profileUrl: "+url);
            // This activity, as HttpResponseCallback, is passed in as the first argument.
            APICallAsyncTask getProfileAsyncTask = new APICallAsyncTask(this, ProfileMainTabActivity.this, url, "Loading Please wait...!", null);
            getProfileAsyncTask.execute();
        }
    }
    @Override protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Binds the header views, applies the fonts, builds the tab host and wires the logout link.
     */
    private void InitView(){
        profileMainImgRL = (RelativeLayout) findViewById(R.id.profileMainImgRL);
        registrationHdrRL = (RelativeLayout) findViewById(R.id.registrationHdrRL);
        profileBgImg = (ImageView) findViewById(R.id.profileBgImg);
        logoutTv = (TextView)findViewById(R.id.logout_id);
        activity_main_content_title=(TextView)findViewById(R.id.activity_main_content_title);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular,activity_main_content_title);
        profileNameTv=(TextView)findViewById(R.id.profileNameTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,profileNameTv);
        numOfPrayersOfferedThisYear=(TextView)findViewById(R.id.numOfPrayersOfferedThisYear);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,numOfPrayersOfferedThisYear);
        prayersOfferedLbl=(TextView)findViewById(R.id.prayersOfferedLbl);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular,prayersOfferedLbl);
        numOfCallsSponsoredTv=(TextView)findViewById(R.id.numOfCallsSponsoredTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,numOfCallsSponsoredTv);
        numOfPraysOfferedLblTv=(TextView)findViewById(R.id.numOfPraysOfferedLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular,numOfPraysOfferedLblTv);
        numOfBabiesSavedTv=(TextView)findViewById(R.id.numOfBabiesSavedTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,numOfBabiesSavedTv);
        babiesSavedLblTv=(TextView)findViewById(R.id.babiesSavedLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular,babiesSavedLblTv);
        socialScoreCountTv=(TextView)findViewById(R.id.socialScoreCountTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,socialScoreCountTv);
        socialScoreLblTv=(TextView)findViewById(R.id.socialScoreLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular,socialScoreLblTv);
        affiliateTv=(TextView)findViewById(R.id.affiliateTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,affiliateTv);
        mTabHost = findViewById(android.R.id.tabhost);
        // setup must run before any addTab; each tab's container fragment is placed into
        // realtabcontent.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.getTabWidget().setDividerPadding(0);
        mTabHost.setPadding(0, 0, 0, 0);
        // Set first tab content and label
        mTabHost.addTab(setIndicator(this, mTabHost.newTabSpec(TAB_1_TAG), R.drawable.tab_chain_selector, "Tab Chain",R.drawable.tab_chain_select),
                Tab1Container.class, null);
        // Set second tab content and label
        mTabHost.addTab(setIndicator(this, mTabHost.newTabSpec(TAB_2_TAG), R.drawable.tab_pray_selector, "Tab Pray",R.drawable.tab_prayer_select),
                Tab2Container.class, null);
        // Set third tab content and label
        mTabHost.addTab(setIndicator(this, mTabHost.newTabSpec(TAB_3_TAG), R.drawable.tab_config_selector, "Tab Config",R.drawable.tab_setting_select),
                Tab3Container.class, null);
        // Index 1 is the second tab added, tag "tab_2"; the landing tab replaces it after the
        // profile response.
        mTabHost.setCurrentTab(1);
        // Logout blanks the stored email and password, sets is_logged_in to -1, signs out of
        // Facebook and clears the Facebook flag before opening the login screen. NEW_TASK together
        // with CLEAR_TASK makes the login activity the only one in a fresh task.
        logoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        SharedPrefUtil prefUtil = new SharedPrefUtil(mContext);
                        prefUtil.saveSharedPrefValue("user_email", "");
                        prefUtil.saveSharedPrefValue("user_password", "");
                        prefUtil.saveValueForKey("is_logged_in", -1);
                        LoginManager.getInstance().logOut();
                        prefUtil.savebooleanValue("isFacebookLogin", false);
                        Intent loginIntent = new Intent(getApplicationContext(),LoginActivity.class);
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        loginIntent.putExtra("EXIT", true);
                        startActivity(loginIntent);
                        finish();
                    }
                });
            }
        });
    }
    /**
     * Hides the keyboard, then follows the same path as the system back key.
     */
    public void onClickprofileBackBtn(View v){
        AppUtils.hideKeyboard(mActivity);
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // The current tab's container gets the first chance to pop its own back stack; popFragment
        // returning false means nothing was popped and the activity finishes. requireNonNull
        // throws if no fragment carries the current tab's tag.
        String currentTab = mTabHost.getCurrentTabTag();
        boolean isProcessed = false;
        switch (currentTab){
            case TAB_1_TAG:
                isProcessed = ((BaseContainerFragment) Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag(TAB_1_TAG))).popFragment();
                break;
            case TAB_2_TAG:
                isProcessed = ((BaseContainerFragment) Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag(TAB_2_TAG))).popFragment();
                break;

            case TAB_3_TAG:
                isProcessed = ((BaseContainerFragment) Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag(TAB_3_TAG))).popFragment();
                break;

        }
        if (!isProcessed) {
            finish();
        }
    }
    /**
     * Builds a custom tab indicator: tab_item is inflated without a parent, resId becomes the item
     * background and tabImgId the icon background beside the label.
     */
    private TabHost.TabSpec setIndicator(Context ctx, TabHost.TabSpec spec, int resId, String text, int tabImgId) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.tab_item, null);
        v.setBackgroundResource(resId);
        TextView tv = (TextView) v.findViewById(R.id.txt_tabtxt);
        ImageView tabImg = (ImageView)v.findViewById(R.id.img_tabtxt);
        tv.setText(text);
        tabImg.setBackgroundResource(tabImgId);
        return spec.setIndicator(v);
    }
    /**
     * Writes to affiliateTv in the profile header, not to any tab indicator.
     */
    public void setTabLabel(String label){
        affiliateTv.setText(label);
    }

    /**
     * Succeeds only when "status" equals AppConsts.IS_OK; a missing status reads as 0 through
     * optInt.
     */
    @Override
    public void onCompleteHttpResponse(JSONObject jsonResponse, String errorMsg) {
        if(jsonResponse!=null) {
            if (jsonResponse.optInt("status") == AppConsts.IS_OK) {
                // The "data" object replaces the shared user model for every screen that reads it;
                // requireNonNull throws if "data" is absent.
                AppConsts.usreInfoModel = new Gson().fromJson(Objects.requireNonNull(jsonResponse.optJSONObject("data")).toString(), UserInfoModel.class);
                Log.d("AFLTest","get usreInfoModel: "+jsonResponse);
                // An answer that comes after the screen is closed has no views left to show it in.
                if(isDestroyed()) return;
                populateProfileData();
                // The first tab's container exists only once that tab has been created, so its
                // list is refreshed only when the fragment is found; its inner fragment is cast to
                // AffiliateTabFragment.
                if(getSupportFragmentManager().findFragmentByTag(TAB_1_TAG)!=null){
                    AffiliateTabFragment affiliateTabFrag = (AffiliateTabFragment) ((Tab1Container)Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag(TAB_1_TAG))).getTabFragment();
                    affiliateTabFrag.notifyList();
                }
            } else {
                // The server's "error" text is shown; optString gives an empty string when it is
                // missing.
                showMsgUtil.showToastMessage(jsonResponse.optString("error"));
            }
        }else{
            // A null response means the request failed, and errorMsg explains it.
            showMsgUtil.showMessageDialog(errorMsg,null);
        }
        // Runs after success, server error and failed request alike, except after the early return
        // above.
        ShowMessagesDialogsUtitly.getInstance(ProfileMainTabActivity.this).hideProgressDialog();
        mTabHost.setCurrentTabByTag(landingTab);
    }
    /**
     * Fills the header from the shared model and then tells PrayerTabFragment to refresh, even
     * when no model is held.
     */
    private void populateProfileData(){
        if(AppConsts.usreInfoModel!=null){
            String entireImage = AppConsts.usreInfoModel.getImage_url();
            if(entireImage!=null && entireImage.length()>0) {
                // Keeps only the last 17 characters of the stored image URL and appends them to
                // the upload folder; for an image URL of 40 characters, characters 23 to 39 are
                // kept. A URL shorter than 17 characters is kept whole.
                String remImage = AppConsts.SERVER_ROOT + "assets/uploads/profile/"+entireImage.substring(Math.max(0, entireImage.length() - 17));
                // The local profile_main_img drawable serves as a thumbnail shown until the remote
                // image has loaded.
                Glide.with(mContext).load(remImage)
                        .thumbnail(Glide.with(mContext).load(R.drawable.profile_main_img)).into(profileBgImg);
            }
            profileNameTv.setText(Objects.requireNonNull(AppConsts.usreInfoModel).getName());
            // Counts are shown with String.valueOf, so a value of 12 appears as "12".
            numOfPrayersOfferedThisYear.setText(String.valueOf(AppConsts.usreInfoModel.getPrayers_offered_this_year()));
            numOfCallsSponsoredTv.setText(String.valueOf(AppConsts.usreInfoModel.getCalls_sponsored_this_year()));
            numOfBabiesSavedTv.setText(String.valueOf(AppConsts.usreInfoModel.getBabies_saved_this_year()));
            socialScoreCountTv.setText(String.valueOf(AppConsts.usreInfoModel.getSocial_score()));
        }
        PrayerTabFragment.updateData();

    }
    /**
     * Request codes map to steps of the picture flow: capture or gallery pick, then crop, plus 99,
     * which only reloads the profile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePath = "";
        Log.v("AFLTest", "onActivityResult " + requestCode + ", " + resultCode);
        switch (requestCode) {
            case AppConsts.CAPTURE_FROM_CAMERA:
                AppUtils auUtil = new AppUtils(mContext);
                // Crops the URI stored in AppConsts.userImgCapturedUri before the camera was
                // launched, once the camera reports a picture taken.
                if (resultCode == RESULT_OK)
                    auUtil.doCrop(ProfileMainTabActivity.this, AppConsts.userImgCapturedUri, this);
                break;
            // A null intent means no image was returned and nothing happens.
            case AppConsts.CHOOSE_FROM_GALLERY:
                if (data != null) {
                    // On Xiaomi devices only gallery URIs whose text contains
                    // "com.google.android.apps.photos" go on to cropping; any other URI only shows
                    // a toast.
                    if(Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")){
                        AppConsts.userImgCapturedUri = data.getData();
                        if(AppConsts.userImgCapturedUri.toString().contains("com.google.android.apps.photos")){
                            AppUtils auUtil2 = new AppUtils(mContext);
                            auUtil2.doCrop(ProfileMainTabActivity.this, AppConsts.userImgCapturedUri, this);
                        }else{
                            Toast.makeText(mContext, "Please Load Images from google photos", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        // On other makers any returned URI is stored and cropped.
                        AppConsts.userImgCapturedUri = data.getData();
                        AppUtils auUtil2 = new AppUtils(mContext);
                        auUtil2.doCrop(ProfileMainTabActivity.this, AppConsts.userImgCapturedUri, this);
                    }

                }
                break;
            // The crop result is read from the path of the stored URI, not from the returned
            // intent.
            case AppConsts.CROP_FROM_CAMERA:
                    imagePath = AppConsts.userImgCapturedUri.getPath();
                    Log.e("Testing:imagePath ", imagePath);
                    // Only a successful crop with a non-null path updates the picture.
                    if (imagePath != null && resultCode == RESULT_OK) {
                        profileBgImg.setImageURI(AppConsts.userImgCapturedUri);
                        File profImgFile = new File(imagePath);
                        // The cropped file is wrapped in a content URI under the
                        // "com.ralnorio.appforlife.fileprovider" authority, and that URI replaces
                        // the stored one before Glide reloads the image.
                        AppConsts.userImgCapturedUri = FileProvider.getUriForFile(mContext, "com.ralnorio.appforlife.fileprovider", profImgFile);
                        Glide.with(this).load(AppConsts.userImgCapturedUri).into(profileBgImg);
                        // The config tab receives the file path so it can use the new picture.
                        MyProfileConfigTabFragment.setUpdatePicFromUri(imagePath);
                        AppConsts.isPictureCapture = false;
                    }
                break;
            // A result with request code 99 triggers a fresh profile fetch, which again goes
            // through onCompleteHttpResponse.
            case 99:
                Log.v("AFLTest", "DoApiCall()");
                doApiCall();
                break;
        }
    }

    /**
     * Starts the crop intent with CROP_FROM_CAMERA as request code, so its result lands in that
     * case of onActivityResult.
     */
    @Override
    public void getCropIntent(Intent cropIntent) {
        startActivityForResult(cropIntent,
                AppConsts.CROP_FROM_CAMERA);
    }
    /**
     * Only RequestPermissionCode (1000) is handled; an empty grantResults array, as when the
     * request is interrupted, opens no dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        switch (requestCode) {
            case ProfileMainTabActivity.RequestPermissionCode:
                if (grantResults.length > 0) {
                    ShowMessagesDialogsUtitly.OpenDialog(grantResults, mContext);
                }

                break;
        }
    }
}
