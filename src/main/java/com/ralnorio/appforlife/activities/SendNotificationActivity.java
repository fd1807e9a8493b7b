/*
 * Lets an admin type a message and post it as a notification, either to one organization or to
 * several selected affiliates. onCreate binds the views and reads the title and org id extras.
 * Each onStart rebuilds the comma-joined receiver names from the shared
 * AppConsts.selectedAffiliates list. The send handler chooses the multi-organization call when
 * that list has entries and the single call when it is empty. Both calls build form fields from
 * the user token and the static AffiliateAdminActivity.orgDetailInfo, show a progress dialog and
 * run an APICallAsyncTask. Its callback reports the result and, on success, returns to an admin
 * screen.
 */
package com.ralnorio.appforlife.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.interfaces.SendMessageCallback;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.models.SuperOrganizationModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendNotificationActivity extends ActivityFragmentBase {

	/**
	 * Activity state
	 */
	Context context;
	CustomTypeFace customTypeFace;
	
	/**
	 * UI components
	 */
	TextView sendNotifLblTv,receiverNamesTv;
	EditText personNameET,personMsgET;
	RelativeLayout receiversNameLayout;
	ImageView myaffiliateIcon,myaffiliateBgImg;
	ImageButton sendNotifBtn;
	Bundle bundle;
	/**
	 * Comma-joined names of the selected affiliates, rebuilt by constructNames; it stays empty
	 * when nothing is selected, and sendSuperNotificationsCall treats that as a missing field.
	 */
	String namesStr="";
	boolean multipleNotifications = false;
	OrganizationInfoModel orgDetailInfo = null;
	/**
	 * Holds the org_id intent extra and is null when the launching intent lacks it, since
	 * getStringExtra returns null for absent keys.
	 */
	String organizationID = "";
	Activity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		mActivity = this;
		setContentView(R.layout.send_notification_layout);
		sendNotifLblTv = (TextView)findViewById(R.id.sendNotifLblTv);
		receiverNamesTv = (TextView)findViewById(R.id.nameList);
		personMsgET = (EditText)findViewById(R.id.personMsgET);
		receiversNameLayout = (RelativeLayout)findViewById(R.id.tolists);
		myaffiliateIcon = (ImageView)findViewById(R.id.myaffiliateIcon);
		sendNotifBtn = (ImageButton)findViewById(R.id.sendNotifBtn);
		Intent i = getIntent();
		String title = i.getStringExtra("title");
		organizationID = i.getStringExtra("org_id");
	
		TextView pageTitle = (TextView)findViewById(R.id.activity_main_content_title);
		pageTitle.setText(title);
		
		myaffiliateBgImg = (ImageView)findViewById(R.id.myaffiliateBgImg);
		
		// Checked once at creation; onStart refreshes the names text but never changes this
		// layout's visibility.
		if(AppConsts.selectedAffiliates.size()==0){
			receiversNameLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Joins every selected affiliate name with commas and then drops the trailing comma, e.g.
	 * names A and B give "A,B," and then "A,B"; an empty list leaves namesStr as "".
	 */
	private void constructNames(){
		
		namesStr = "";
		
		for(int itr = 0;itr<AppConsts.selectedAffiliates.size();itr++){
			SuperOrganizationModel superOrg = AppConsts.selectedAffiliates.get(itr);
			namesStr += superOrg.getName()+",";
		}
		
		// Guards the substring so an empty string, which has no trailing comma, is never cut to
		// length -1.
		if(namesStr.endsWith(",")){
			namesStr = namesStr.substring(0,namesStr.length()-1);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Rebuilt on every start so the label follows changes made to the shared selection while
		// this screen was in the background.
		constructNames();
		receiverNamesTv.setText(namesStr);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Posts one message to all selected affiliates; the server receives their ids as a single
	 * comma-separated orgs_to_send field.
	 */
	private void sendSuperNotificationsCall(){
		
		if(namesStr.equals("")||personMsgET.getText().toString().equals("")){
			ShowMessagesDialogsUtitly.getInstance(context).showMessageDialog("All fields are required",null);
			return;
		}
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("token", AppConsts.usreInfoModel.getToken()));
		// The sender org id comes from AffiliateAdminActivity's static model, which must already
		// be set when this runs.
		postData.add(new BasicNameValuePair("org_id", AffiliateAdminActivity.orgDetailInfo.getOrg_id()));
		String orgIds = "";
		// Same join as constructNames but over ids, e.g. ids 4 and 9 give "4,9".
		for(int itr = 0;itr<AppConsts.selectedAffiliates.size();itr++){
			
			SuperOrganizationModel superOrg = AppConsts.selectedAffiliates.get(itr);
			orgIds += superOrg.getOrg_id()+",";
		}
		if(orgIds.endsWith(",")){
			orgIds = orgIds.substring(0,orgIds.length()-1);
		}
		postData.add(new BasicNameValuePair("orgs_to_send",orgIds));
		postData.add(new BasicNameValuePair("message", personMsgET.getText().toString()));
		String SUPER_ORG_NOTIFICATION_URL = AppConsts.SEND_NOTIFICATION_SUPER_URL;
		Log.d("AFLTest", "URL "+SUPER_ORG_NOTIFICATION_URL);
		Log.d("AFLTest", "org_id "+AffiliateAdminActivity.orgDetailInfo.getOrg_id());
		Log.d("AFLTest", "orgs_to_send "+orgIds);
		Log.d("AFLTest", "message "+personMsgET.getText().toString());
		// The progress dialog opened here is closed only at the end of the response callback.
		ShowMessagesDialogsUtitly.getInstance(context).showProgressDialog("Sending notification. Please wait...");
		Log.d("AFLTEST", "bEFORE onCompleteHttpResponse");
		APICallAsyncTask apiCall = new APICallAsyncTask(context, new HttpResponseCallback() {
			
			@Override
			public void onCompleteHttpResponse(JSONObject response, String responseStr) {
				Log.d("AFLTEST", "INSIDE onCompleteHttpResponse");
				if(null != response)
				{
					// optInt returns 0 when status is missing, so a reply without status is
					// handled as a failure unless IS_OK is 0.
					if(response.optInt("status") == AppConsts.IS_OK)
					{
						// The selection is cleared only on success, so after a failed send the
						// chosen affiliates remain for a retry.
						AppConsts.selectedAffiliates.clear();
						ShowMessagesDialogsUtitly.getInstance(context).showMessageDialog("Your message has been sent.",new SendMessageCallback() {
							
							@Override
							public void onClickYes(int index) {
								((Activity)context).runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an
										// existing SuperAffiliateAdminActivity in the task,
										// including this one, instead of stacking a new copy on
										// top.
										Intent intent = new Intent(context, SuperAffiliateAdminActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}
								});
								
							}
						});
					}
					else
					{
						// On failure the server's msg text is shown as it is.
						ShowMessagesDialogsUtitly.getInstance(context).showMessageDialog(response.optString("msg"),null);
					}
				}
				// Runs on every response, including null ones, so the progress dialog always
				// closes; a null response shows no message at all.
				ShowMessagesDialogsUtitly.getInstance(context).hideProgressDialog();
			}
		}, SUPER_ORG_NOTIFICATION_URL, "Sending notification. Please wait...", postData);
		
		apiCall.execute();
	}
	
	/**
	 * Posts to the single-organization endpoint, checking only the message because no receivers
	 * are chosen on this path.
	 */
	private void sendSingleNotification(){
		
		if(personMsgET.getText().toString().equals("")){
			ShowMessagesDialogsUtitly.getInstance(context).showMessageDialog("All fields are required",null);
			return;
		}
		
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("token", AppConsts.usreInfoModel.getToken()));
		postData.add(new BasicNameValuePair("org_id", AffiliateAdminActivity.orgDetailInfo.getOrg_id()));
		// The sender's organization name is sent along with its id.
		postData.add(new BasicNameValuePair("name", AffiliateAdminActivity.orgDetailInfo.getName()));
		postData.add(new BasicNameValuePair("message", personMsgET.getText().toString()));
		String Notification_URL = AppConsts.SEND_NOTIFICATION_URL;
		
		ShowMessagesDialogsUtitly.getInstance(context).showProgressDialog("Sending notification. Please wait...");
		
		APICallAsyncTask apiCall = new APICallAsyncTask(context, new HttpResponseCallback() {
			
			@Override
			public void onCompleteHttpResponse(JSONObject result, String rawResult) {
				
				if(null != result)
				{
					if(result.optInt("status") == AppConsts.IS_OK)
					{
						ShowMessagesDialogsUtitly.getInstance(context).showMessageDialog("Your message has been sent.",new SendMessageCallback() {
							
							@Override
							public void onClickYes(int index) {
								((Activity)context).runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										// Success returns to AffiliateAdminActivity rather than
										// the super-admin screen used by the multi-organization
										// path.
										Intent intent = new Intent(context, AffiliateAdminActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}
								});
								
							}
						});
					}
					else
					{
						ShowMessagesDialogsUtitly.getInstance(context).showMessageDialog(result.optString("msg"),null);
					}
				}
				ShowMessagesDialogsUtitly.getInstance(context).hideProgressDialog();
			}
		}, Notification_URL, "Sending notification. Please wait...", postData);
		
		apiCall.execute();
	}
	/**
	 * Alert Dialog to show the success message for send to organization
	 */
	
	public void showAlert()
	{
		// Builds a plain confirmation dialog whose Done button only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage("Your message has been sent.");
		builder.setPositiveButton("Done", new DialogInterface.OnClickListener(){
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        }
	    });
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.show();
	}
	
	private void initViews()
	{
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, sendNotifLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, personNameET);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, personMsgET);
		
	}
	
	/**
	 * An empty selection routes to the single send, so opening this screen without chosen
	 * affiliates always posts for the admin's own organization.
	 */
	public void onClickSendNotifications(View v){
		
		if(AppConsts.selectedAffiliates.size()>0){
			sendSuperNotificationsCall();
		}else{
			sendSingleNotification();
		}
	}
	
	public void onClickBackBtn(View v){
		// The keyboard is hidden after onBackPressed has already started finishing this activity.
		onBackPressed();
		AppUtils.hideKeyboard(mActivity);
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		finish();
		
	}

}
