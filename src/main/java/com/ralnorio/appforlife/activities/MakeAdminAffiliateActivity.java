/*
 * Shows one organisation member's profile and lets the signed-in user make that member an admin.
 * onCreate reads the organisation id and a MemberInoModel from the intent extras, then fetches the
 * member's profile through an anonymous callback that fills the views. Checking the checkbox posts
 * to MAKE_ADMIN_URL with the activity itself as callback. Both requests depend on
 * AppConsts.usreInfoModel, which must already be set.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.MemberInoModel;
import com.ralnorio.appforlife.models.UserInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MakeAdminAffiliateActivity extends ActivityFragmentBase implements HttpResponseCallback {

	ImageView myaffiliateBgImg;
	TextView affiliateAdminTtl, affiliateNameTv, numOfPraysOfferedTv, socialScoreTv, memberstatus_tv,
	numOfPraysOfferedTvLblTv, amountOfDonationReceivedLblTv;
	CustomTypeFace customTypeface;
	CheckBox rememberMeCB;
	AppUtils appUtils;
	/**
	 * memberInfo comes from the intent and supplies the user id, name, prayer count and social
	 * score. memberDetailInfo comes from the profile response, and only its image URL is used.
	 */
	MemberInoModel memberInfo;
	UserInfoModel memberDetailInfo;
	String OrgId;
	ShowMessagesDialogsUtitly showMsgUtil;
	
	Context mContext;
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_make_admin);
		mContext = this;
		showMsgUtil = ShowMessagesDialogsUtitly.getInstance(MakeAdminAffiliateActivity.this);
		appUtils = new AppUtils(mContext);
		customTypeface = new CustomTypeFace(mContext);
		
		// The intent must carry extras with OrgId and UserInfo; getExtras returning null would
		// throw on the next line.
		Bundle b = getIntent().getExtras();
		OrgId = b.getString("OrgId");
		memberInfo = (MemberInoModel) b.getSerializable("UserInfo");
		
		// Views must be looked up first, because the profile callback writes into them through
		// populateProfileData.
		initViews();
		profileApiCall();
		
	}

	private void initViews() {
		
		myaffiliateBgImg = (ImageView) findViewById(R.id.myaffiliateBgImg);
		
		affiliateAdminTtl = (TextView) findViewById(R.id.affiliateAdminTtl);
		customTypeface.set_type_face(CustomTypeFace.OpenSans_Regular, affiliateAdminTtl);
		
		affiliateNameTv = (TextView) findViewById(R.id.affiliateNameTv);
		customTypeface.set_type_face(CustomTypeFace.OpenSans_Light, affiliateNameTv);
		
		numOfPraysOfferedTv = (TextView) findViewById(R.id.numOfPraysOfferedTv);
		customTypeface.set_type_face(CustomTypeFace.OpenSans_Light, numOfPraysOfferedTv);

		numOfPraysOfferedTvLblTv = (TextView) findViewById(R.id.numOfPraysOfferedTvLblTv);
		customTypeface.set_type_face(CustomTypeFace.OpenSans_Regular, numOfPraysOfferedTvLblTv);
		
		socialScoreTv = (TextView) findViewById(R.id.socialScoreTv);
		customTypeface.set_type_face(CustomTypeFace.OpenSans_Light, socialScoreTv);
		
		amountOfDonationReceivedLblTv = (TextView) findViewById(R.id.amountOfDonationReceivedLblTv);
		customTypeface.set_type_face(CustomTypeFace.OpenSans_Regular, amountOfDonationReceivedLblTv);
		
		memberstatus_tv = (TextView) findViewById(R.id.memberstatus_tv);
		customTypeface.set_type_face(CustomTypeFace.OpenSans_Light, memberstatus_tv);
		
		rememberMeCB = (CheckBox) findViewById(R.id.rememberMeCB);
		customTypeface.set_type_face(CustomTypeFace.OpenSans_Light, rememberMeCB);
		
		rememberMeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only checking the box sends a request; unchecking sends nothing. The string
				// concatenation turns a null value into the text "null"; for example, a missing
				// OrgId is sent as org_id=null.
				if (isChecked) {
					 
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// Reads the token from the login-time global; if usreInfoModel is null, this
					// throws.
					nameValuePairs.add(new BasicNameValuePair("token", ""+AppConsts.usreInfoModel.getToken()));
					nameValuePairs.add(new BasicNameValuePair("org_id", ""+OrgId));
					nameValuePairs.add(new BasicNameValuePair("user_id", ""+memberInfo.getUser_id()));
					nameValuePairs.add(new BasicNameValuePair("is_admin", "1"));
					
					showMsgUtil.showProgressDialog("Request in progress...");
					APICallAsyncTask apiCallAsyncTask = new APICallAsyncTask(mContext, MakeAdminAffiliateActivity.this, AppConsts.MAKE_ADMIN_URL,
							"Request in progress...", nameValuePairs);
					apiCallAsyncTask.execute();
				}
			}
		});
	
	}
	
	public void onClickAdminBackBtn(View src){
		finish();
	}
	
	
	/**
	 * Skipped entirely when no user model is set. The URL is PROFILE_URL with the member's id
	 * appended, so an id of 42 gives PROFILE_URL + "42". No parameters are sent.
	 */
	private void profileApiCall(){

		if(AppConsts.usreInfoModel != null){

			showMsgUtil.showProgressDialog("Fetching data. Please wait...");
			String url = AppConsts.PROFILE_URL+memberInfo.getUser_id();
			// A separate callback keeps the profile response apart from the activity's own
			// onCompleteHttpResponse, which handles the admin request.
			APICallAsyncTask apiCallAsyncTask = new APICallAsyncTask(this, new HttpResponseCallback() {

				@Override
				public void onCompleteHttpResponse(JSONObject jObj, String errorMsg) {

					if(jObj != null){

						if(jObj.optInt("status") == AppConsts.IS_OK){

							memberDetailInfo = new Gson().fromJson(
									jObj.optJSONObject("data").toString(), UserInfoModel.class);
							populateProfileData();
						}else{
							showMsgUtil.showToastMessage(jObj.optString("error"));
						}

					}else{
						
						showMsgUtil.showMessageDialog(""+errorMsg, null);
						
					}

					showMsgUtil.hideProgressDialog();

				}
			}, url, "Fetching data. Please wait...", null);
			apiCallAsyncTask.execute();
		}
	}
	
	
	/**
	 * The text values come from the intent's memberInfo, not the response. The image loads only
	 * when the response has a non-empty URL, scaled to fit inside myaffiliateBgImg.
	 */
	private void populateProfileData(){
		if (memberDetailInfo != null) {
			
			numOfPraysOfferedTv.setText(""+memberInfo.getPrayed_offered());
			affiliateNameTv.setText(""+memberInfo.getName());
			socialScoreTv.setText(""+memberInfo.getSocial_score());
			if(memberDetailInfo.getImage_url() != null && !memberDetailInfo.getImage_url().equals("")){
				Picasso.with(mContext).load(memberDetailInfo.getImage_url()).fit().centerInside().into(myaffiliateBgImg);
			}
		}
	}

	/**
	 * Handles only the make-admin request started from the checkbox, and hides the dialog shown
	 * there.
	 */
	@Override
	public void onCompleteHttpResponse(JSONObject jObj, String errorMsg) {
		
		if(jObj != null){

			if(jObj.optInt("status") == AppConsts.IS_OK){
					
				showMsgUtil.showToastMessage("Admin made successfully.");
				
			}else{
				showMsgUtil.showToastMessage(jObj.optString("error"));
			}

		}else{
			showMsgUtil.showMessageDialog(errorMsg, null);
		}

		showMsgUtil.hideProgressDialog();
		
	}
}
