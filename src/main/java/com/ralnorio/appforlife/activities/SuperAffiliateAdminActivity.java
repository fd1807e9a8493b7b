/*
 * Adapts the affiliate admin screen for a super affiliate. It reuses the parent's views, retitles
 * the top bar and shows the view-affiliates button. Viewing affiliates and sending notifications
 * both first fetch the sub-organizations of AppConsts.OrganizationId into the shared
 * AppConsts.sub_organizations list. The switchTo field then decides which screen opens. Settings
 * opens AffiliateSettingsActivity flagged as super admin, and Back simply finishes.
 */
package com.ralnorio.appforlife.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.SuperOrganizationModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperAffiliateAdminActivity extends AffiliateAdminActivity {
	
	/**
	 * Set by each button handler before the fetch and read in the fetch callback, so the last
	 * button pressed decides where the user lands.
	 */
	String switchTo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		bundle = getIntent().getExtras();
		
		mContext = this;
		mActivity = this;
		
		customTypeFace = new CustomTypeFace(this);
		topbarTitle.setText("Super Affiliate");
		viewAffiliatesBtn.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onClickAffiliateBackBtn(View view) {
		onBackPressed();
		
	}

	public void onClickedViewAffiliates(View view) {
		switchTo = "ViewMembers";
		doAPICallToFetchAffiliates("Fetching Data...");
	}
	
	@Override
	public void onClickedSettings(View view) {
		Intent intent = new Intent(SuperAffiliateAdminActivity.this, AffiliateSettingsActivity.class);
		intent.putExtra("title", "Super Affiliate");
		intent.putExtra("isSuperAdmin",true);
		startActivity(intent);
	}
	@Override
	public void onClickedSendNotifications(View view) {
		switchTo = "SendNotif";
		doAPICallToFetchAffiliates("Fetching Data...");
	}
	
	/**
	 * Shows a progress dialog, requests the affiliate list with the organization id as a query
	 * parameter and no form params, and handles the reply in an anonymous callback.
	 */
	private void doAPICallToFetchAffiliates(String msg) {
		ShowMessagesDialogsUtitly.getInstance(SuperAffiliateAdminActivity.this).showProgressDialog(msg);
		final Activity activity=SuperAffiliateAdminActivity.this;
		APICallAsyncTask apiCallAsyncTask = new APICallAsyncTask(
				SuperAffiliateAdminActivity.this, new HttpResponseCallback() {
					
					@Override
					public void onCompleteHttpResponse(JSONObject jsonReult, String error) {
						if(jsonReult != null) {
							if(jsonReult.optInt("status") == AppConsts.IS_OK) {
								// The shared list is cleared before refilling, so it holds only
								// this reply's entries; an entry missing "org_id" or "name" is
								// skipped after its stack trace is printed.
								AppConsts.sub_organizations.clear();
								JSONArray superOrgModelsArray = jsonReult.optJSONObject("data").optJSONArray("sub_orgs");
								
								for (int i = 0; i < superOrgModelsArray.length(); i++) {
									try {
										SuperOrganizationModel model = new SuperOrganizationModel();
										JSONObject superOrgModelObj = superOrgModelsArray.getJSONObject(i);
										model.setOrg_id(superOrgModelObj.getString("org_id"));
										model.setName(superOrgModelObj.getString("name"));
										AppConsts.sub_organizations.add(model);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// Navigation is posted to the UI thread; any switchTo value other
								// than "ViewMembers" opens notifications and marks the origin as
								// "SuperAffiliate".
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if(switchTo.equals("ViewMembers")) {
											startActivity(new Intent(mContext, AffiliateListActivity.class));
										} else {
											AppConsts.OriginScreen = "SuperAffiliate";
											Intent i = new Intent(mContext, NotificationsMainActivity.class);
											i.putExtra("org_id",AppConsts.OrganizationId);
											startActivity(i);
										}
									}
								});
							}
						}
						// Hidden on every path; a null reply or a non-OK status only closes the
						// dialog and opens nothing.
						ShowMessagesDialogsUtitly.getInstance(activity).hideProgressDialog();
					}
				}, AppConsts.ORGANIZATION_AFFILIATE_LIST + "?org_id="+ AppConsts.OrganizationId, msg, null);
		apiCallAsyncTask.execute();
		
	}
	
	

    /**
     * Overrides Back to finish this activity directly, without calling the inherited handler.
     */
    @Override
    public void onBackPressed(){
    	finish();
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    

}
