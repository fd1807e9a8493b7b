/*
 * Shows one organization's details and lets the user call, email, map, donate to, or affiliate
 * with it. onActivityCreated reads the organizationID and isAffiliate arguments, then initViews
 * sets fonts and click listeners and fires the detail request. That request's anonymous callback
 * parses the data into orgDetailInfo, and setDataInViews fills the views. The affiliate request
 * instead uses this fragment as its callback: on success, onCompleteHttpResponse dims the button,
 * raises the shown member count and updates the matching rows in AppConsts.ORG_INFO_LIST. The list
 * screen then shows the change when it resumes. orgDetailInfo stays null until the detail response
 * arrives, which is why most click handlers check it.
 */
package com.ralnorio.appforlife.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.activities.ActivityWebview;
import com.ralnorio.appforlife.activities.MapsActivity;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ConnectionDetailFragment extends Fragment implements HttpResponseCallback 
{
	
	TextView groupAddressTv,groupPhoneNum,groupEmail;
	TextView aboutDetailTv;
	Activity context;
	ImageView connectIcon;
	TextView connectAboutTv,connectGroupTltTv;
	Button affiliateBtn;
	Button donateBtn;
	ImageView connectBgImg;
	ImageView connectTransparentImg;
	AppUtils appUtils;
	TextView numOfPraysOfferedByThisGroupTv,numOfPraysOfferedLblTv;
	TextView numOfPrayersOfferedConnDetailTv,prayersOfferedByGroupConnDetailLblTv;
	TextView numOfMembersInGroupTv,membersInGroupLblTv;
	TextView amountDonationReceived,amountOfDonationReceivedLblTv;
	ShowMessagesDialogsUtitly showMsgUtil;
	
	LinearLayout mapLL;
	boolean isMapShown=false;
	
	/**
	 * Taken from the arguments only; setDataInViews uses it to show the button as already
	 * affiliated, whatever the server response says.
	 */
	boolean isAffiliate=false;
	/**
	 * Stays empty if the argument is missing; it is used both in the detail URL and in the donate
	 * URL.
	 */
	String organizationID="";
	OrganizationInfoModel orgDetailInfo;
	
	// custom font type face
	CustomTypeFace customTypeFace;
	
	/**
	 * Instance list, separate from AppConsts.ORG_INFO_LIST; each successful detail response
	 * appends orgDetailInfo to it.
	 */
	ArrayList<OrganizationInfoModel> ORG_INFO_LIST=new ArrayList<OrganizationInfoModel>();
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		if (container == null)
		{
            return null;
        }
		// Every view is looked up here so initViews and setDataInViews can use the fields after
		// onActivityCreated.
		View fragmentLayoutView=inflater.inflate(R.layout.connect_detail_layout, container, false);
		
		
		connectGroupTltTv=(TextView)fragmentLayoutView.findViewById(R.id.connectGroupTltTv);
		connectBgImg=(ImageView)fragmentLayoutView.findViewById(R.id.connectBgImg);
		connectIcon=(ImageView)fragmentLayoutView.findViewById(R.id.connectIcon);
		connectTransparentImg=(ImageView)fragmentLayoutView.findViewById(R.id.connectTransparentImg);
		
		
		numOfMembersInGroupTv=(TextView)fragmentLayoutView.findViewById(R.id.numOfMembersInGroupTv);
		membersInGroupLblTv=(TextView)fragmentLayoutView.findViewById(R.id.membersInGroupLblTv);
		
		numOfPraysOfferedByThisGroupTv=(TextView)fragmentLayoutView.findViewById(R.id.numOfPraysOfferedByThisGroupTv);
		numOfPraysOfferedLblTv=(TextView)fragmentLayoutView.findViewById(R.id.numOfPraysOfferedLblTv);
		
		numOfPrayersOfferedConnDetailTv=(TextView)fragmentLayoutView.findViewById(R.id.numOfPrayersOfferedConnDetailTv);
		prayersOfferedByGroupConnDetailLblTv=(TextView)fragmentLayoutView.findViewById(R.id.prayersOfferedByGroupConnDetailLblTv);
		
		amountDonationReceived=(TextView)fragmentLayoutView.findViewById(R.id.amountDonationReceived);
		amountOfDonationReceivedLblTv=(TextView)fragmentLayoutView.findViewById(R.id.amountOfDonationReceivedLblTv);
		
		groupAddressTv=(TextView)fragmentLayoutView.findViewById(R.id.groupAddressTv);
		groupPhoneNum=(TextView)fragmentLayoutView.findViewById(R.id.groupPhoneNum);
		groupEmail=(TextView)fragmentLayoutView.findViewById(R.id.groupEmail);
		connectAboutTv=(TextView)fragmentLayoutView.findViewById(R.id.connectAboutTv);
		aboutDetailTv=(TextView)fragmentLayoutView.findViewById(R.id.aboutDetailTv);
		affiliateBtn=(Button)fragmentLayoutView.findViewById(R.id.affiliateBtn);
		donateBtn=(Button)fragmentLayoutView.findViewById(R.id.donateBtn);
		return fragmentLayoutView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		context=ConnectionDetailFragment.this.getActivity();
		
		// Missing keys keep the field defaults, an empty id and not affiliated.
		Bundle bundle=getArguments();
		if(bundle.containsKey("organizationID")){
			organizationID=bundle.getString("organizationID");
		}
		if(bundle.containsKey("isAffiliate")){
			isAffiliate=bundle.getBoolean("isAffiliate");
		}
		showMsgUtil=ShowMessagesDialogsUtitly.getInstance(context);
		appUtils=new AppUtils(context);
		customTypeFace=new CustomTypeFace(context);
		// Must run after onCreateView has bound the views, because it styles them and then starts
		// the detail request.
		initViews(getView());	
		
	}
	private void initViews(View view)
	{
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, connectGroupTltTv);
		
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfMembersInGroupTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, membersInGroupLblTv);
		
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPraysOfferedByThisGroupTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, numOfPraysOfferedLblTv);
		
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPrayersOfferedConnDetailTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, prayersOfferedByGroupConnDetailLblTv);
		
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, amountDonationReceived);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, amountOfDonationReceivedLblTv);
		
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, groupAddressTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, groupPhoneNum);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, groupEmail);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, connectAboutTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, aboutDetailTv);
		
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, affiliateBtn);
		
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, donateBtn);
		
		
		groupPhoneNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // Skips dialing when no detail has loaded or the phone is null or the text "null"
			    // in any letter case. ACTION_DIAL opens the dialer with the number filled in
			    // rather than placing the call.
			    if(orgDetailInfo!=null && orgDetailInfo.getPhone()!=null && !orgDetailInfo.getPhone().equalsIgnoreCase("null")){
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + orgDetailInfo.getPhone()));
				context.startActivity(intent);
			    }
			}
		});
		groupEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The organization's own email is the recipient; the body is HTML, with line
			    // breaks and a link.
			    String toMailId=orgDetailInfo.getEmail();
			    String mailSubject="Check out this great ProLife app";
			    String body="I wanted to share this awesome app with you that sources prayer for those who need it most.  Crisis Pregnancy moms and their unborn children.  Take the time to join the growing community when you have a moment!<br/><br/>URL to app goes here (<a href='https://play.google.com/store/apps/details?id=com.ralnorio.appforlife'>App For Life </a>)";
			    appUtils.sendEmail(toMailId, mailSubject, body, context);
			}
		});
		affiliateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   // Affiliation needs orgDetailInfo for its org_id, so taps before the detail loads
			   // are ignored.
			   if(orgDetailInfo!=null){
			   doAffiliateUserWithOrganization();
			   }
			}
		});
		donateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Uses organizationID from the arguments, so this works before the detail loads.
				// For example, user 12 and organization 7 give SERVER_ROOT +
				// "donation/donate/12/org/7".
				String donateUrl = AppConsts.SERVER_ROOT + "donation/donate/"+AppConsts.usreInfoModel.getUser_id()+"/org/"+organizationID;
				Intent intent = new Intent(getActivity(), ActivityWebview.class);
				intent.putExtra("urlDonate", donateUrl);
				startActivity(intent);
			}
		});
		
		
		groupAddressTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				
				if(orgDetailInfo!=null){
					// MapsActivity receives a one-element list under "OrgInfosList"; putExtra
					// takes the ArrayList as a Serializable.
					ArrayList<OrganizationInfoModel> orgList=new ArrayList<OrganizationInfoModel>();
					orgList.add(orgDetailInfo);
					Intent intent =new Intent(context,MapsActivity.class);
					intent.putExtra("OrgInfosList", orgList);
					startActivity(intent);
				}
			}
		});
		// The request starts only after all listeners are in place.
		doAPICall("Fetching data. Please wait...");
	}

	
	private void doAPICall(String message)
	{
		// The dialog shown here is hidden in the callback whatever the outcome.
		ShowMessagesDialogsUtitly.getInstance(context).showProgressDialog(message);
		APICallAsyncTask mWebServiceAPI = new APICallAsyncTask(context, new HttpResponseCallback() {
					@Override
                    public void onCompleteHttpResponse(JSONObject jsonResponse,String errorMessage) {
						// A null response or a status other than IS_OK leaves the layout's default
						// texts and shows no message.
						if(jsonResponse!=null){
							if(jsonResponse.optInt("status")==AppConsts.IS_OK){
							Gson gson=new Gson();
							 orgDetailInfo = gson.fromJson(jsonResponse.optJSONObject("data").toString(), OrganizationInfoModel.class);
							ORG_INFO_LIST.add(orgDetailInfo);
							setDataInViews();
						}}
						ShowMessagesDialogsUtitly.getInstance(context).hideProgressDialog();
					}
				},AppConsts.ORGANIZATION_DETAIL_URL+organizationID+"&token="+AppConsts.usreInfoModel.getToken(), message,null);
		mWebServiceAPI.execute();
	}	
	
	
	private void setDataInViews(){
		// Mirrors the affiliated state set in onCompleteHttpResponse, but is decided by the
		// argument passed from the list.
		if (isAffiliate) {
			affiliateBtn.setClickable(false);
			affiliateBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.affiliate_dim_btn));
			affiliateBtn.setText("Affiliated");
		}
		
		connectGroupTltTv.setText(orgDetailInfo.getName());
		// The ""+ prefix turns the number into text; setText with an int would be read as a string
		// resource id.
		numOfMembersInGroupTv.setText(""+orgDetailInfo.getMembers());
		
		numOfPraysOfferedByThisGroupTv.setText(""+orgDetailInfo.getTotal_prayers());
		
		numOfPrayersOfferedConnDetailTv.setText(""+orgDetailInfo.getSocial_score());
		
		amountDonationReceived.setText("$"+orgDetailInfo.getDonation_recived());
		
		// For example, city A and state B display as "A ,B".
		groupAddressTv.setText(orgDetailInfo.getCity()+" ,"+orgDetailInfo.getState());
		groupPhoneNum.setText(orgDetailInfo.getPhone());
		groupEmail.setText(orgDetailInfo.getEmail());
		// Both a real null and the text "null" count as no description and show "---".
		if(orgDetailInfo.getOrg_desc()!=null && !orgDetailInfo.getOrg_desc().equals("null")){
		aboutDetailTv.setText(orgDetailInfo.getOrg_desc());
		}
		else{
			aboutDetailTv.setText("---");
		}
		// The match is case-sensitive; any other type leaves the icon the layout gives it.
		if(orgDetailInfo.getType().equals("church")){
			connectIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.church_icon));
		}
		else if(orgDetailInfo.getType().equals("clinic")){
			connectIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hospital_icon));
		}
		else if(orgDetailInfo.getType().equals("organization")){
			connectIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.organzation_icon));
		}
		else if(orgDetailInfo.getType().equals("school")){
			connectIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.school_icon));
		}

		appUtils.printLog("ImageUrl==>", "URL==>"+orgDetailInfo.getImage_url());
		if(orgDetailInfo.getImage_url()!=null && !orgDetailInfo.getImage_url().trim().equals("")){
			String url = orgDetailInfo.getImage_url();
	        // For a url shorter than 17 characters, for example 10, Math.max(0, -7) is 0 and the
	        // whole url is kept.
	        if (url.length() > 0) {
	        	// the last 17 characters of the image url are the uploaded file name
	        	String iUrl = AppConsts.SERVER_ROOT + "assets/uploads/organizations/"+ url.substring(Math.max(0, url.length() - 17));
	        	
	        	// The thumbnail request shows R.drawable.image in connectBgImg until the full
	        	// image loads.
	        	Glide.with(context).load(iUrl)
				.thumbnail(Glide.with(context).load(R.drawable.image)).into(connectBgImg);
	        }
		}
	}
	/**
	 * Posts the token and org_id to AFFILIATE_WITH_ORG_URL with this fragment as the callback, so
	 * the result arrives in onCompleteHttpResponse below. Callers must have checked that
	 * orgDetailInfo is non-null.
	 */
	protected void doAffiliateUserWithOrganization()
	{
			List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
			reqParams.add(new BasicNameValuePair("token",""+AppConsts.usreInfoModel.getToken()));
			reqParams.add(new BasicNameValuePair("org_id",""+orgDetailInfo.getOrg_id()));
			showMsgUtil.showProgressDialog("Affiliation with organization in process.\n Please wait...");
			APICallAsyncTask mWebServiceAPI = new APICallAsyncTask(context,this,AppConsts.AFFILIATE_WITH_ORG_URL,"Affiliation with organization in process.\n Please wait...",reqParams);
			mWebServiceAPI.execute();
	}	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * Handles only the affiliation result; the detail request has its own anonymous callback in
	 * doAPICall.
	 */
	@Override
	public void onCompleteHttpResponse(JSONObject jsonResponse, String errorMessage) 
	{
	if(jsonResponse!=null)
		{	
			
			Log.v("AFLTest", "jsonResponse add Affiliate : "+jsonResponse.toString());
			if(jsonResponse.optInt("status")==AppConsts.IS_OK)
			{
				showMsgUtil.showMessageDialog("Affiliated with "+orgDetailInfo.getName()+" successfully", null);
				affiliateBtn.setClickable(false);
				affiliateBtn.setText("Affiliated");
				setIsOrgAffiliated(orgDetailInfo.getOrg_id());
				affiliateBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.affiliate_dim_btn));
				// The count shown is raised by one locally without fetching the detail again.
				numOfMembersInGroupTv.setText(""+(orgDetailInfo.getMembers()+1));
				
				if(AppConsts.ORG_INFO_LIST!=null){
					// Every row with this org id in the shared list is incremented, so the list
					// screen shows the new count when ConnectListFragment resumes.
					for(OrganizationInfoModel model : AppConsts.ORG_INFO_LIST){
						if(model.getOrg_id().equals(orgDetailInfo.getOrg_id())){
							model.setMembers(model.getMembers()+1);
						}
					}
				}
			}
			else
			{
				// The server's "error" field is shown as a toast.
				showMsgUtil.showToastMessage(jsonResponse.optString("error"));
			}
		}
		else{
			// With no JSON at all, the task's errorMessage is shown in a dialog instead.
			showMsgUtil.showMessageDialog(errorMessage,null);
		}
		// Hides the dialog opened in doAffiliateUserWithOrganization after either outcome.
		showMsgUtil.hideProgressDialog();
	}
	
	/**
	 * Marks only the first row with a matching id and then stops; any later duplicate rows keep
	 * their old flag.
	 */
	private void setIsOrgAffiliated(String id){
		for(int i = 0; i < AppConsts.ORG_INFO_LIST.size(); i++){
			if(AppConsts.ORG_INFO_LIST.get(i).getOrg_id().equals(id)){
				AppConsts.ORG_INFO_LIST.get(i).setAffiliate(true);
				break;
			}
		}
	}

	
}
