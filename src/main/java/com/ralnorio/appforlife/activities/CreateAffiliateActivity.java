/*
 * Hosts a multi-step affiliate creation flow in one fragment container, starting on the first step
 * and swapping steps through onMenuItemClick. currentFragment and previousFragment track what is
 * shown, so the back key steps from the second or third view back through earlier ones before
 * leaving the screen. It also runs the image flow: camera or gallery results go to
 * AppUtils.doCrop, the crop intent comes back through getCropIntent, and the cropped path is
 * written into the static AppConsts.requestOrgInfoModel that onCreate replaces with a fresh
 * instance.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.fragments.CreateAffilateView2Fragment;
import com.ralnorio.appforlife.fragments.CreateAffiliateView1Fragment;
import com.ralnorio.appforlife.fragments.CreateAffiliateView3Fragment;
import com.ralnorio.appforlife.interfaces.CropCallbackInterface;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import org.json.JSONObject;

public class CreateAffiliateActivity extends ActivityFragmentBase implements View.OnClickListener, HttpResponseCallback, CropCallbackInterface {
    Context mContext;
    ShowMessagesDialogsUtitly msgDialogUtility;
    SharedPrefUtil sharedPrefUtil;
    CustomTypeFace customTypeFace;
    CreateAffiliateView1Fragment createAffiliateView1Fragment;
    Fragment previousFragment, currentFragment;
    AppUtils utils;

    TextView affiliateDetailTtlTv;

    String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_affiliate_main_layout);
        // Replaced on every creation, so values from an earlier run, including the image URL set
        // in onActivityResult, do not carry over.
        AppConsts.requestOrgInfoModel = new OrganizationInfoModel();
        mContext = this;
        utils = new AppUtils(mContext);
        customTypeFace = new CustomTypeFace(mContext);
        msgDialogUtility = ShowMessagesDialogsUtitly.getInstance(mContext);
        sharedPrefUtil = new SharedPrefUtil(mContext);
        initViews();
    }


    public void initViews()
    {
        affiliateDetailTtlTv = (TextView)findViewById(R.id.affiliateDetailTtlTv);
        customTypeFace.set_type_face(CustomTypeFace.HelveticaNeueLTPro_Md,affiliateDetailTtlTv);
        populateCreateAffiliateView1Fragment();
    }

    /**
     * Shows frag in the container and updates the navigation pair: previousFragment takes the old
     * currentFragment, except that a second-step fragment always records the first step as
     * previous. A null frag commits nothing yet still clears currentFragment.
     */
    public void onMenuItemClick(Fragment frag) {
        FragmentTransaction fragTran = getSupportFragmentManager(
        ).beginTransaction();
        previousFragment = currentFragment;
        if (frag != null) {

            // Trace: View1 then View2 then View3 leaves previous as View2; back from View3 calls
            // this with View2, so previous first becomes View3 and is then forced to View1, and a
            // second back returns to View1.
            if (frag instanceof CreateAffilateView2Fragment) {
                previousFragment = createAffiliateView1Fragment;
            }
            fragTran.replace(R.id.mainContentFragment, frag);
            fragTran.commitAllowingStateLoss();
        }
        fragTran.isAddToBackStackAllowed();
        currentFragment = frag;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    public void onClickaffiliateBackBtn(View v)
    {
        onBackPressed();
    }

    /**
     * Only the second and third steps are handled here, by returning to previousFragment; on any
     * other fragment, including the first step, the default back behaviour applies.
     */
    @Override
    public void onBackPressed() {

        if(currentFragment instanceof CreateAffilateView2Fragment)
        {

            onMenuItemClick(previousFragment);
        }else if(currentFragment instanceof CreateAffiliateView3Fragment)
        {
            onMenuItemClick(previousFragment);
        }else {
            super.onBackPressed();

        }
    }

    /**
     * If another step is showing, this returns to the existing first-step fragment instead of
     * making one; otherwise it builds a new first-step fragment with empty arguments and makes it
     * both current and previous.
     */
    private void populateCreateAffiliateView1Fragment() {

        if (currentFragment != null && currentFragment != createAffiliateView1Fragment) {
            if (createAffiliateView1Fragment != null) {
                onMenuItemClick(createAffiliateView1Fragment);
            }
            return;
        }

        Bundle b = new Bundle();
        FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
        createAffiliateView1Fragment = new CreateAffiliateView1Fragment();
        createAffiliateView1Fragment.setArguments(b);
        fragTran.replace(R.id.mainContentFragment, createAffiliateView1Fragment);
        fragTran.commitAllowingStateLoss();
        previousFragment = currentFragment = createAffiliateView1Fragment;

    }

    /**
     * Request codes: 1 is a camera capture into orgImgCaptureUri, 2 is a gallery pick, and 3 is
     * the crop result. Each needs a crop or a store step; a cancelled one changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // Cleared on every result before the result code is checked, so imagePath only holds a
         // value after a successful crop in this call.
         imagePath = "";
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case AppConsts.CAPTURE_FROM_CAMERA:
                // The camera wrote into AppConsts.orgImgCaptureUri before this result, so that URI
                // is what gets cropped; doCrop hands its intent back through getCropIntent.
                new AppUtils(mContext).doCrop(this, AppConsts.orgImgCaptureUri,this);
                break;
            case AppConsts.CHOOSE_FROM_GALLERY:
                // A gallery result without a data URI is ignored; otherwise the picked URI
                // replaces orgImgCaptureUri and goes through the same crop step as a camera image.
                if (data.getData() != null) {
                    AppConsts.orgImgCaptureUri = data.getData();
                    new AppUtils(mContext).doCrop(this, AppConsts.orgImgCaptureUri,this);
                }
                break;
            case AppConsts.CROP_FROM_CAMERA:
                // The crop result is read from AppConsts.userImgCapturedUri, not from the returned
                // data intent.
                imagePath = AppConsts.userImgCapturedUri.getPath();
                Log.e("Testing:imagePath ", imagePath);
                // getPath can return null for a URI without a path, so the upload path and the
                // model's image URL are only set when one exists.
                if(imagePath != null)
                {
                    AppConsts.IMAGE_PATH_FOR_UPLOAD = imagePath;
                    ShowMessagesDialogsUtitly.getInstance(mContext).
                            showToastMessage("Image Loaded...");

                    AppConsts.requestOrgInfoModel.setImage_url(imagePath);//Setting URL to Model Class
                }
                break;
        }

    }




    @Override
    public void onCompleteHttpResponse(JSONObject jobj, String methodcalledby) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1000 is handled; its results go to OpenDialog when any grant results
        // came back, and other codes reach only the base class.
        if (requestCode == 1000) {
            if (grantResults.length > 0) {
                ShowMessagesDialogsUtitly.OpenDialog(grantResults, mContext);
            }
        }
    }

    @Override
    public void getCropIntent(Intent cropIntent) {
        startActivityForResult(cropIntent, AppConsts.CROP_FROM_CAMERA);
    }
}
