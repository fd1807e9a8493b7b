/*
 * Handles account registration by two routes that share one request helper and one response
 * handler. The form route checks the terms box, the required fields, the email format, the
 * password match and connectivity, then posts to REGISTER_URL. The Facebook route posts a received
 * access token to REGISTER_WITH_FB_URL. On success the response data becomes the global
 * AppConsts.usreInfoModel, the login details are saved to shared preferences and the home menu
 * opens. Back navigation, by button or system key, goes to LoginActivity. Both exits pass on the
 * goto extra this screen was started with.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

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

public class SignupActivity extends ActivityFragmentBase implements
		HttpResponseCallback, View.OnClickListener, FBAccessTokenCallback {

	/*
	 * ACTIVITY VARIABLES
	 */
	FacebookMainFragment mainFragment;
	private Context mContext;
	AppUtils appUtils;
	ShowMessagesDialogsUtitly showMsgUtil;
	SharedPrefUtil sharedPrefUtil;
	/**
	 * Kept as fields so the asynchronous response handler can save them after the call returns. On
	 * the Facebook route they keep whatever the form last set, or null if the form was never
	 * submitted.
	 */
	private String email, password;
	/*
	 * UI VARIABLE
	 */
	TextView registerTtlTv, registerSubtmitTv, registerDetailTxtTv,registrationTtlTv;
	EditText fullNameET, registrationEmailET, passwordET, passwordConfirmET;
	EditText phoneET;
	/*
	 * UTILITIES VARIABLE
	 */
	CustomTypeFace getTypeFace;

	CheckBox termsAgreementCB;
	ImageButton registrationInfImgBtn;
	Button registerWithFBBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_layout);
		mContext = this;
		appUtils = new AppUtils(SignupActivity.this);
		showMsgUtil = ShowMessagesDialogsUtitly.getInstance(mContext);
		sharedPrefUtil = new SharedPrefUtil(mContext);
		initViews();
		// The fragment gets this activity and a button label; replace swaps out any fragment
		// already in the registerWithFBFL container.
		mainFragment = FacebookMainFragment.getNewInstance(this,"Register with Facebook");
		
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.registerWithFBFL,
						mainFragment).commit();
	}

	public void onClickRegistrationInfoImgBtn() {
		appUtils.openUrlInBrowser(AppConsts.APP_FOR_LIFE_TERMS_URL, mContext);
	}

	/*
	 * Initialize Views from xml layout.
	 */

	private void initViews() {

		getTypeFace = new CustomTypeFace(mContext);
		registerTtlTv = (TextView) findViewById(R.id.registerTtlTv);
		getTypeFace.set_type_face(CustomTypeFace.HelveticaNeueLTPro_Md, registerTtlTv);
		registerSubtmitTv = (TextView) findViewById(R.id.registerSubtmitTv);
		getTypeFace.set_type_face(CustomTypeFace.HelveticaNeueLTPro_Md, registerSubtmitTv);
		registerSubtmitTv.setOnClickListener(this);
		registrationTtlTv = (TextView) findViewById(R.id.registrationTtlTv);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, registrationTtlTv);

		registerDetailTxtTv = (TextView) findViewById(R.id.registerDetailTxtTv);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, registerDetailTxtTv);

		fullNameET = (EditText) findViewById(R.id.fullNameET);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, fullNameET);

		registrationEmailET = (EditText) findViewById(R.id.registrationEmailET);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, registrationEmailET);

		passwordET = (EditText) findViewById(R.id.passwordET);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, passwordET);

		passwordConfirmET = (EditText) findViewById(R.id.passwordConfirmET);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, passwordConfirmET);

		phoneET = (EditText) findViewById(R.id.phoneET);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, phoneET);

		termsAgreementCB = (CheckBox) findViewById(R.id.termsAgreementCB);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, termsAgreementCB);
		// Pre-checked, so the terms check in onClickRegisterSubtmitTv fails only when the user
		// unchecks it.
		termsAgreementCB.setChecked(true);

		registrationInfImgBtn = (ImageButton) findViewById(R.id.registrationInfImgBtn);
		registrationInfImgBtn.setOnClickListener(this);

		registerWithFBBtn = (Button) findViewById(R.id.registerWithFBBtn);
		getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, registerWithFBBtn);
		registerWithFBBtn.setOnClickListener(this);

		// The country-code constructor of PhoneNumberFormattingTextWatcher exists from API 21, so
		// older devices get no live formatting.
		if (Build.VERSION.SDK_INT >= 21) {
			phoneET.addTextChangedListener(new PhoneNumberFormattingTextWatcher(
					"US"));
		}
	}

	public void onClickRegisterSubtmitTv() {

		if (!termsAgreementCB.isChecked()) {
			showMsgUtil
					.showToastMessage("Please check the terms of service.");
			return;
		}

		String username = fullNameET.getText().toString();
		email = registrationEmailET.getText().toString();
		password = passwordET.getText().toString();
		String pwdConfirm = passwordConfirmET.getText().toString();
		// stripSeparators removes formatting characters, e.g. "(555) 123-4567" becomes
		// "5551234567", so only digits are checked and posted.
		String phoneNumber = PhoneNumberUtils.stripSeparators(phoneET.getText()
				.toString());
		// Checks run in a fixed order (terms, empty fields, email format, password match), and
		// only the first failure is reported as a toast.
		if (username.equals("") || email.equals("") || password.equals("")
				|| pwdConfirm.equals("") || phoneNumber.equals("")) {
			showMsgUtil.showToastMessage("All fields are required");
			return;
		}

		if (!AppUtils.isValidEmailAddress(email)) {
			showMsgUtil.showToastMessage("Please enter a valid email address");
			return;
		}
		if (!password.equals(pwdConfirm)) {
			showMsgUtil
					.showToastMessage("Password fields are differnt. Please try again.");
			return;
		}
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("email", email));
		postData.add(new BasicNameValuePair("password", password));
		postData.add(new BasicNameValuePair("name", username));
		postData.add(new BasicNameValuePair("phone", phoneNumber));

		// Connectivity is checked only on the form route; onAccessTokenReceived calls doApiCall
		// directly.
		if (AppUtils.isOnline(mContext)) {
			doApiCall(postData,
					AppConsts.REGISTER_URL);
		} else {
			showMsgUtil.showToastMessage("Please Enable Your Internet Connection...");
		}
	}

	public void onClickRegBackBtn(View view) {
		startLoginActivity();
	}

	@Override
	public void onBackPressed() {
		startLoginActivity();
	}

	private void startLoginActivity() {
		// Forwards this activity's goto extra, so the intended destination survives switching
		// between the login and signup screens.
		appUtils.startNewActivity(SignupActivity.this, LoginActivity.class,
				true, getIntent().getStringExtra("goto"));
	}

	@Override
	public void onCompleteHttpResponse(JSONObject jsonObject, String response) {

		// The progress dialog is closed before any branch, so it closes on success, on failure and
		// on a null response alike.
		ShowMessagesDialogsUtitly.getInstance(mContext).hideProgressDialog();

		if (null != jsonObject) {
			if (jsonObject.optInt("status") == AppConsts.IS_OK) {

				// The data object is parsed with Gson into the shared user model that other
				// screens read the session token from.
				AppConsts.usreInfoModel = new Gson().fromJson(
						jsonObject.optJSONObject("data").toString(),
						UserInfoModel.class);
				// Stores the remember_me flag, the credentials and an is_logged_in value of 1. The
				// Facebook route saves whatever email and password the fields hold at that moment.
				sharedPrefUtil.saveSharedPrefValue(
						"remember_me", "remember_me");
				sharedPrefUtil
						.saveSharedPrefValue("user_email", email);
				sharedPrefUtil.saveSharedPrefValue("user_password",
						password);
				sharedPrefUtil.saveValueForKey("is_logged_in", 1);
				appUtils.startNewActivity(SignupActivity.this,
						ActivityVishHomeMenu.class, true, getIntent()
								.getStringExtra("goto"));
			} else {
				// Failures here read the server's error key, unlike the msg key used by the
				// notification screens.
				showMsgUtil.showMessageDialog(jsonObject.optString("error"),
						null);
			}
		} else {
			showMsgUtil.showMessageDialog("Oop's an error occured!!", null);
		}

	}

	@Override
	public void onClick(View view) {
		// Dispatches by view identity across the three views that initViews registered with this
		// listener.
		if (view == registerSubtmitTv) {
			onClickRegisterSubtmitTv();
		} else if (view == registrationInfImgBtn) {
			onClickRegistrationInfoImgBtn();
		} else if (view == registerWithFBBtn) {
			onClickRegisterWithFBBtn();
		}
	}

	public void onClickRegisterWithFBBtn() {
	}

	@Override
	public void onAccessTokenReceived(AccessToken token) {
		// Only the Facebook token string is posted, under the token field name.
		String accessToken = token.getToken();

		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("token", accessToken));
		doApiCall(postData,
				AppConsts.REGISTER_WITH_FB_URL);
	}

	/**
	 * Shared by both routes. It opens the progress dialog and passes this activity as the
	 * callback, so every result reaches onCompleteHttpResponse.
	 */
	private void doApiCall(List<NameValuePair> postData, String url) {
		ShowMessagesDialogsUtitly.getInstance(mContext).showProgressDialog(
				"Sign up in progress. Please wait...");
		APICallAsyncTask signUpAPI = new APICallAsyncTask(mContext, this,
				url, "Sign up in progress. Please wait...", postData);
		signUpAPI.execute();
	}
}
