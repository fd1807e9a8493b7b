/*
 * Hosts three tabs in a FragmentTabHost, each a container fragment with its own back stack, and
 * opens on the second one. Back presses pop the current tab's container and finish the activity
 * only when nothing was popped. Image picking for the affiliate also passes through here. A
 * gallery or camera result goes to AppUtils.doCrop with this activity as the
 * CropCallbackInterface, getCropIntent starts the crop, and the crop result is stored in
 * AppConsts.IMAGE_PATH_FOR_UPLOAD before MyAffiliateConfigTabFragment.setAffiliateImage is called.
 * The fragments read the intent extras and the shared organization info through the getters.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.fragments.BaseContainerFragment;
import com.ralnorio.appforlife.interfaces.CropCallbackInterface;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.myaffilatefragments.AffiliateTab1Container;
import com.ralnorio.appforlife.myaffilatefragments.AffiliateTab2Container;
import com.ralnorio.appforlife.myaffilatefragments.AffiliateTab3Container;
import com.ralnorio.appforlife.myaffilatefragments.MyAffiliateConfigTabFragment;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

public class MyAffiliateTabActivity extends ActivityFragmentBase implements CropCallbackInterface{
    private FragmentTabHost mTabHost;
    /**
     * Each tag names a tab spec and is also the key used in onBackPressed to find that tab's
     * container fragment.
     */
    private final static String TAB_1_TAG = "tab_1";
    private final static String TAB_2_TAG = "tab_2";
    private final static String TAB_3_TAG = "tab_3";
    /**
     * These are the raw intent extras exposed through getBundle, and they are null when the intent
     * carried none.
     */
    Bundle bundle;
    Context mContext;
    ImageView connectBgImg;
    TextView myaffilate_main_content_ttlTv;
    CustomTypeFace customTypeFace;
    OrganizationInfoModel orgDetailInfo;
    String imagePath="";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaffiliate_maintab_layout);
        bundle = getIntent().getExtras();
        mContext=this;
        customTypeFace=new CustomTypeFace(this);
        InitView();
    }

    public Bundle getBundle(){
        return bundle;
    }

    /**
     * Lets a tab fragment store the loaded organization so the other tabs can read it through
     * getOrgInfo.
     */
    public void setOrgDetailInfo(OrganizationInfoModel orgDetailInfo){
        this.orgDetailInfo=orgDetailInfo;
    }

    public OrganizationInfoModel getOrgInfo(){
        return orgDetailInfo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void InitView(){
        myaffilate_main_content_ttlTv=(TextView) findViewById(R.id.myaffilate_main_content_ttlTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, myaffilate_main_content_ttlTv);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before addTab; realtabcontent is the view that holds the selected tab's
        // fragment.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.getTabWidget().setDividerPadding(0);
        mTabHost.setPadding(0,0,0,0);

        mTabHost.addTab(setIndicator(this, mTabHost.newTabSpec(TAB_1_TAG),
                R.drawable.tab_member_selector, "Tab Affiliates",R.drawable.tab_members_select), AffiliateTab1Container.class, null);
        mTabHost.addTab(setIndicator(this, mTabHost.newTabSpec(TAB_2_TAG),
                R.drawable.tab_note_selector, "Tab Notif",R.drawable.tab_note_select), AffiliateTab2Container.class, null);
        mTabHost.addTab(setIndicator(this, mTabHost.newTabSpec(TAB_3_TAG),
                R.drawable.tab_config_selector, "Tab AffiliateInfo",R.drawable.tab_setting_select), AffiliateTab3Container.class, null);

        // Tab indexes start at 0, so index 1 opens the tab_2 notifications tab first.
        mTabHost.setCurrentTab(1);
    }

    public void onClickmyAffiliateBackBtn(View view) {
        onBackPressed();
    }

    public void onClickBackBtn(View view) {
        onBackPressed();
    }

    /**
     * Example: on tab_3 with a pushed detail fragment, popFragment returns true and the activity
     * stays. With nothing left to pop it returns false and finish runs.
     */
    public void onBackPressed(){
        boolean isPoped = false;
        String curFragTag = mTabHost.getCurrentTabTag();

        if (curFragTag.equals(TAB_1_TAG)) {
            BaseContainerFragment container = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(TAB_1_TAG);
            isPoped = container.popFragment();
        }
        else if (curFragTag.equals(TAB_2_TAG)) {
            BaseContainerFragment container = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(TAB_2_TAG);
            isPoped = container.popFragment();
        }
        else if (curFragTag.equals(TAB_3_TAG)) {
            BaseContainerFragment container = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(TAB_3_TAG);
            isPoped = container.popFragment();
        }

        if (!isPoped) {
            finish();
        }
    }

    /**
     * Builds a custom tab view: resId is the background selector of the whole tab, and icon is set
     * as the image's background.
     */
    private TabHost.TabSpec setIndicator(Context context, TabHost.TabSpec spec, int resId, String title, int icon) {
        View v = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
        v.setBackgroundResource(resId);
        TextView tv = (TextView)v.findViewById(R.id.txt_tabtxt);
        ImageView iv= (ImageView)v.findViewById(R.id.img_tabtxt);
        tv.setText(title);
        iv.setBackgroundResource(icon);
        return spec.setIndicator(v);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resets the path on every result, so a path from an earlier crop is never reused.
        imagePath="";

        // Code 2 takes the picked URI from the returned intent. Code 1 crops the URI already
        // stored in AppConsts.orgImgCaptureUri. Code 3 is the crop result. A cancelled one
        // changes nothing.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case AppConsts.CHOOSE_FROM_GALLERY:
                AppConsts.orgImgCaptureUri = data.getData();
                // The gallery URI is saved into AppConsts.orgImgCaptureUri first, so the gallery
                // path and the camera path both crop from the same field.
                new AppUtils(mContext).doCrop(this, AppConsts.orgImgCaptureUri, this);
                break;
            case AppConsts.CAPTURE_FROM_CAMERA:
                new AppUtils(mContext).doCrop(this, AppConsts.orgImgCaptureUri, this);
                break;
            case AppConsts.CROP_FROM_CAMERA:
                // The crop result path is taken from AppConsts.userImgCapturedUri, and the
                // assignment happens inside the log call.
                Log.e("Testing:imagePath ", imagePath = AppConsts.userImgCapturedUri.getPath());
                Log.e("Testing:imagePath ", imagePath);
                if(imagePath!=null) {
                    AppConsts.IMAGE_PATH_FOR_UPLOAD = imagePath;
                    MyAffiliateConfigTabFragment.setAffiliateImage();
                }

                break;
        }

    }



    @Override
    public void getCropIntent(Intent intent) {
        startActivityForResult(intent, AppConsts.CROP_FROM_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1000 with a non-empty result array is handed to OpenDialog.
        if (requestCode == 1000 && grantResults.length > 0) {
            ShowMessagesDialogsUtitly.OpenDialog(grantResults, mContext);
        }
    }
}
