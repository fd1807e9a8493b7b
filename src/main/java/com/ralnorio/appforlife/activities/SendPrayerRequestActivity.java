/*
 * Sends a prayer request for a name typed by the user. onCreate binds the views and sets the page
 * title from the title intent extra. The send handler posts the user token, the org id from the
 * static AffiliateAdminActivity.orgDetailInfo and the entered name to SEND_PRAYER_REQUEST_URL
 * through an APICallAsyncTask, with a progress dialog open until the callback runs. On success a
 * confirmation dialog leads back to AffiliateAdminActivity; otherwise the server's msg is shown.
 */
package com.ralnorio.appforlife.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.interfaces.SendMessageCallback;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendPrayerRequestActivity extends ActivityFragmentBase {

	/**
	 * Activity state
	 */
	Context context;
	CustomTypeFace customTypeFace;

	/**
	 * UI components
	 */
	TextView sendPrayerRequestTextView, promptTextView;
	EditText personNameEditText;
	RelativeLayout receiversNameLayout;
	ImageButton sendPrayerRequestButton;

	Bundle bundle;
	/**
	 * Filled from the org_id intent extra and null when that extra is absent; the request itself
	 * reads the org id from AffiliateAdminActivity.
	 */
	String organizationID = "";
	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		mActivity = this;
		setContentView(R.layout.send_prayer_request_layout);
		sendPrayerRequestTextView = (TextView) findViewById(R.id.sendPrayerRequestTextView);
		promptTextView = (TextView) findViewById(R.id.promptTextView);
		personNameEditText = (EditText) findViewById(R.id.personNameEditText);
		sendPrayerRequestButton = (ImageButton) findViewById(R.id.sendPrayerRequestButton);
		Intent i = getIntent();
		String title = i.getStringExtra("title");
		organizationID = i.getStringExtra("org_id");
		TextView pageTitle = (TextView) findViewById(R.id.activity_main_content_title);
		pageTitle.setText(title);
		
	}

	


	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The name is sent as typed, including an empty string, because no field check happens before
	 * the request is built.
	 */
	public void onClickSendPrayerRequest(View v) {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("token",
				AppConsts.usreInfoModel.getToken()));
		postData.add(new BasicNameValuePair("org_id",
				AffiliateAdminActivity.orgDetailInfo.getOrg_id()));
		postData.add(new BasicNameValuePair("name", personNameEditText.getText()
				.toString()));
		String SEND_PRAYER_REQUEST_URL = AppConsts.SEND_PRAYER_REQUEST_URL;
		ShowMessagesDialogsUtitly.getInstance(context).showProgressDialog(
				"Sending prayer request. Please wait...");
		APICallAsyncTask apiCall = new APICallAsyncTask(context,
				new HttpResponseCallback() {

					@Override
					public void onCompleteHttpResponse(JSONObject response,
							String responseStr) {
						if (null != response) {
							// optInt yields 0 for a missing status, so such a reply follows the
							// failure branch unless IS_OK equals 0.
							if (response.optInt("status") == AppConsts.IS_OK) {

								ShowMessagesDialogsUtitly
										.getInstance(context).showMessageDialog(
												"Your prayer request has been sent.",
												new SendMessageCallback() {

													@Override
													public void onClickYes(
															int index) {
														((Activity) context)
																.runOnUiThread(new Runnable() {

																	@Override
																	public void run() {
																		Intent intent = new Intent(
																				context,
																				AffiliateAdminActivity.class);
																		// CLEAR_TOP finishes this activity and anything else
																		// above an existing AffiliateAdminActivity instead
																		// of pushing a duplicate.
																		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																		startActivity(intent);
																	}
																});

													}
												});
							} else {
								// Shows the server's msg on failure; a null response skips both
								// branches and shows nothing.
								ShowMessagesDialogsUtitly.getInstance(context)
										.showMessageDialog(
												response.optString("msg"), null);
							}
						}
						// Runs whatever the response was, so the progress dialog never stays open
						// after the task calls back.
						ShowMessagesDialogsUtitly.getInstance(context)
								.hideProgressDialog();
					}
				}, SEND_PRAYER_REQUEST_URL,
				"Sending prayer request. Please wait...", postData);
		apiCall.execute();
	}

	/**
	 * Alert Dialog to show the success message for send to organization
	 */

	public void showAlert() {
		// Standalone success dialog; its Done button only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage("Your prayer request has been sent.");
		builder.setPositiveButton("Done",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.show();

	}

	private void initViews() {
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, sendPrayerRequestTextView);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, promptTextView);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, promptTextView);

	}
	
	public void onClickBackBtn(View v){
		// The keyboard is hidden first, while the activity is still active, and only then does
		// back handling finish the screen.
		AppUtils.hideKeyboard(mActivity);
		onBackPressed();
	}
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();

	}

}
