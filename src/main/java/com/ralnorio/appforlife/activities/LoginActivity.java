/*
 * Runs the login screen. Users sign in either with email and password or with a Facebook access
 * token. Both paths build name/value pairs and go through doAPICall(List, String), which shows a
 * progress dialog and runs APICallAsyncTask with this activity as the callback.
 * onCompleteHttpResponse then parses the user into the shared AppConsts.usreInfoModel, records the
 * login type in preferences, opens ActivityVishHomeMenu and hides the dialog. The isFbLogin flag
 * carries the chosen path from the request through to the response.
 */
package com.ralnorio.appforlife.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.fragments.FacebookMainFragment;
import com.ralnorio.appforlife.interfaces.FBAccessTokenCallback;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.UserInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends ActivityFragmentBase implements HttpResponseCallback, FBAccessTokenCallback{

	EditText emailET, passwordET;
	CheckBox rememberMeCB;
	Button usreSignupBtn, loginBtn, loginWithFBBtn;
	TextView newToApForLifeTv, loginDetailTxtTv, loginTtlTv, LoginHeaderTtlTv, forgotPwdTv;
	/**
	 * Set to false in onCreate and to true by onClickLoginWithFBBtn and onAccessTokenReceived.
	 * onCompleteHttpResponse reads it to store is_logged_in as 1 for email and password or -1 for
	 * Facebook.
	 */
	boolean isFbLogin;
	CustomTypeFace getTypeFace;
	private Context mContext;
	AppUtils appUtils;
	SharedPrefUtil sharedPrefUtil;
	FacebookMainFragment mainFragment;
	ShowMessagesDialogsUtitly showMsgUtil;
	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult to pick out the
	 * location request.
	 */
	public static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogin_layout);

		// mContext must be assigned before showMsgUtil, sharedPrefUtil and initViews, which all
		// use it.
		mContext = LoginActivity.this;
		appUtils = new AppUtils(this);
		showMsgUtil = ShowMessagesDialogsUtitly.getInstance(mContext);
		sharedPrefUtil = new SharedPrefUtil(mContext);
		initViews();
		// Must run after initViews, because it writes into emailET and passwordET, which initViews
		// looks up.
		populateDataInViews();
		mainFragment = FacebookMainFragment.getNewInstance(this, "Log in with Facebook");
		// Replaces whatever is in the loginWithFBFL container with the Facebook fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.loginWithFBFL, mainFragment).commit();
		isFbLogin = false;
		getLocationPermission();
	}

	/**
	 * Asks only when the permission is not yet granted. The answer comes back in
	 * onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_FINE_LOCATION.
	 */
	private void getLocationPermission() {
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_FINE_LOCATION);
		}
	}

	private void initViews(){
		getTypeFace= new CustomTypeFace(mContext);
		LoginHeaderTtlTv = (TextView) findViewById(R.id.LoginHeaderTtlTv);
		getTypeFace.set_type_face(CustomTypeFace.HelveticaNeueLTPro_Md, LoginHeaderTtlTv);

		loginTtlTv = (TextView) findViewById(R.id.loginTtlTv);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, loginTtlTv);

		newToApForLifeTv = (TextView) findViewById(R.id.newToApForLifeTv);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, newToApForLifeTv);

		forgotPwdTv = (TextView) findViewById(R.id.forgotPwdTv);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, forgotPwdTv);

		emailET = (EditText) findViewById(R.id.emailET);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, emailET);

		passwordET= (EditText) findViewById(R.id.passwordET);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, passwordET);

		rememberMeCB = (CheckBox) findViewById(R.id.rememberMeCB);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, rememberMeCB);

		usreSignupBtn= (Button) findViewById(R.id.usreSignupBtn);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, usreSignupBtn);

		loginBtn= (Button) findViewById(R.id.loginBtn);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, loginBtn);

		loginWithFBBtn= (Button) findViewById(R.id.loginWithFBBtn);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, loginWithFBBtn);

		forgotPwdTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMsgUtil.showForgotPassword(mContext);
			}
		});

	}

	private void populateDataInViews(){
		// Prefills the fields from the user_email and user_password keys, which doAPICall writes
		// only when remember me is checked.
		emailET.setText(appUtils.nullToEmptyString(sharedPrefUtil.getSharedPrefValue("user_email")));
		passwordET.setText(appUtils.nullToEmptyString(sharedPrefUtil.getSharedPrefValue("user_password")));
	}

	public void onClickUsreSignupBtn(View vi){
		// Passes on the "goto" extra this activity was started with; onCompleteHttpResponse
		// forwards it the same way.
		appUtils.startNewActivity(this, SignupActivity.class, true, getIntent().getStringExtra("goto"));
	}

	/**
	 * Checks run in a fixed order: both fields non-empty, then a valid email, then online. The
	 * first failure shows its toast and stops. For example, an empty password gives "All fields
	 * are required" even when the email is malformed.
	 */
	public void onClickLoginBtn(View vi){
		String email =  emailET.getText().toString(); 
		String password =  passwordET.getText().toString();
		if(!email.equals("") && !password.equals("")){
			if(AppUtils.isValidEmailAddress(email)){
				if(AppUtils.isOnline(mContext)){

					doAPICall(email, password, rememberMeCB.isChecked());

				}else{
					showMsgUtil.showToastMessage("Please Enable Your Internet Connection...");
				}

			}else{
				showMsgUtil.showToastMessage("Please enter a valid email address");
			}
		}else{
			showMsgUtil.showToastMessage("All fields are required");
		}
	}

	public void onClickLoginWithFBBtn(View vi){

		// The flag is set before the online check, so it is already true even when no Facebook
		// screen opens.
		isFbLogin = true;
		if(AppUtils.isOnline(mContext)){

			Intent fbIntent = new Intent(LoginActivity.this, FacebookMainActivity.class);
			// Request code 0 is what onActivityResult matches to take the returned token.
			startActivityForResult(fbIntent, 0);

		}else{
			showMsgUtil.showToastMessage("Please Enable Your Internet Connection...");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The token FacebookMainActivity hands back, started by onClickLoginWithFBBtn
		if(requestCode == 0 && resultCode == RESULT_OK){
			// Passes the returned token into the same path that FBAccessTokenCallback uses.
			onAccessTokenReceived((AccessToken) data.getParcelableExtra("accessToken"));
		}
	}

	@Override
	public void onBackPressed() {
		// Reads the static context held by ActivityVishHomeMenu and finishes that activity if one
		// is set. It then shows the exit dialog instead of calling super, so Back does not just
		// close this screen.
		ActivityVishHomeMenu vishHomeActivity = (ActivityVishHomeMenu) ActivityVishHomeMenu.mContext;
		if(vishHomeActivity != null){
			vishHomeActivity.finish();
		}
		AppUtils utils = new AppUtils(mContext);
		utils.showMyExitDialog();

	}

	public void onClickForgotPasswordTv(View vi){
		showMsgUtil.showToastMessage("Forgot password view tapped");
	}

	private void doAPICall(String email, String password, boolean rememberMe){

		// The remember-me choice is saved or cleared before the request is sent, whatever the
		// login result turns out to be.
		if(rememberMe){
			sharedPrefUtil.saveSharedPrefValue("remember_me", "remember_me");
			sharedPrefUtil.saveSharedPrefValue("user_email", email);
			sharedPrefUtil.saveSharedPrefValue("user_password", password);
		}else{
			sharedPrefUtil.removeSharedPrefValue("remember_me");
			sharedPrefUtil.removeSharedPrefValue("user_email");
			sharedPrefUtil.removeSharedPrefValue("user_password");
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("password", password));

		// The caller has already checked this; if the device went offline in between, nothing is
		// sent and no message is shown.
		if(AppUtils.isOnline(mContext)){
			doAPICall(nameValuePairs, AppConsts.LOGIN_URL);
		}

	}

	@Override
	public void onCompleteHttpResponse(JSONObject jObj, String errorMsg) {

		if(jObj != null){

			// Only a status equal to AppConsts.IS_OK counts as success. Any other status shows the
			// response's error field in a dialog.
			if(jObj.optInt("status") == AppConsts.IS_OK){

				// Replaces the app-wide user model that other screens read, for example for the
				// token sent by MakeAdminAffiliateActivity.
				AppConsts.usreInfoModel = new Gson().fromJson(
						jObj.optJSONObject("data").toString(), UserInfoModel.class);
				if(!isFbLogin){
					sharedPrefUtil.saveValueForKey("is_logged_in", 1);
				}else{
					sharedPrefUtil.saveValueForKey("is_logged_in", -1);
				}
				appUtils.startNewActivity(this, ActivityVishHomeMenu.class, true, getIntent().getStringExtra("goto"));
				sharedPrefUtil.saveSharedPrefValue("user_token", AppConsts.usreInfoModel.getToken());
				AppConsts.usreInfoModel.saveObject(AppConsts.usreInfoModel, mContext);

			}else{
				showMsgUtil.showMessageDialog(jObj.optString("error"), null);
			}

		}else{
			showMsgUtil.showMessageDialog(errorMsg, null);
		}

		// Hides the dialog that doAPICall showed, on the success, error and null-response paths
		// alike.
		ShowMessagesDialogsUtitly.getInstance(this).hideProgressDialog();

	}

	@Override
	public void onAccessTokenReceived(AccessToken token) {

		isFbLogin = true;
		// token must not be null here, since getToken is called on it directly.
		String fbToken = token.getToken();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", fbToken));

		if(AppUtils.isOnline(mContext)){
			doAPICall(nameValuePairs, AppConsts.LOGIN_WITH_FB_URL);
		}else{
			showMsgUtil.showToastMessage("Please Enable Your Internet Connection...");
		}

	}

	/**
	 * Shared by the email and Facebook paths. Passing this as the callback routes every response
	 * to onCompleteHttpResponse.
	 */
	private void doAPICall(List<NameValuePair> nameValuePairs, String url){

		// Only the count is logged; the params hold passwords and tokens
		AppUtils.println("Request Params for Login==> "+nameValuePairs.size()+" params");
		ShowMessagesDialogsUtitly.getInstance(this).showProgressDialog("Logging in. Please wait...");
		APICallAsyncTask apiCallAsyncTask = new APICallAsyncTask(mContext, this, url,
				"Logging in. Please wait...", nameValuePairs);
		apiCallAsyncTask.execute();
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any other request code is ignored.
		switch (requestCode){
			case MY_PERMISSIONS_REQUEST_FINE_LOCATION:{
				//If request is cancelled, the result arrays are empty
				if ((grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
						&& ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)){
					//Permission denied, ask again unless the user has refused it for good
					getLocationPermission();
				}
				return;
			}
		}
	}
}
