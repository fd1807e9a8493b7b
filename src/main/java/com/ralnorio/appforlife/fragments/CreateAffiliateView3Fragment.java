/*
 * Final step of creating an organization: the user picks at most one church, clinic, school and
 * other organization as affiliates, then submits everything to the server. Each "add" click opens
 * a list dialog whose callback stores the chosen model in one of four affiliate fields and reveals
 * its name row. The matching "edit" click clears that field and hides the row. On submit the form
 * is built from the shared AppConsts models plus the affiliate ids and posted by APICallAsyncTask.
 * The reply returns to onCompleteHttpResponse, which shows the outcome and, on success, closes the
 * host activity.
 */
package com.ralnorio.appforlife.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.interfaces.ChooseAffiliateCallback;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.interfaces.SendMessageCallback;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CreateAffiliateView3Fragment extends Fragment implements View.OnClickListener, HttpResponseCallback {
	// member variables
	Context mContext;

	// GUI member variables
	private TextView affiliationLblTv;
	private TextView isThisOrgMsgTv;
	private TextView churchAffiliationLblTv;
	private TextView churchNameTv;
	private TextView clinicAffiliationLblTv;
	private TextView schoolAffiliationLblTv;
	private TextView prolifeAffiliationLblTv;
	private TextView clinicNameTv;
	private TextView schoolNameTv;
	private TextView prolifeOrgNameTv;
	private TextView editclinicBtnTv;
	private TextView editSchoolBtnTv;
	private TextView editorgBtnTv;
	private Button submitOrgBtn;

	private TextView editChurchBtnTv;
	private TextView addClinicBtnTv;
	private TextView addSchoolBtnTv;
	private TextView addProLifeBtnTv;
	private TextView addChurchAffilBtnTv;


	/**
	 * Rows holding each chosen affiliate's name; shown when one is picked and hidden again by its
	 * edit button.
	 */
	RelativeLayout churchAflNameRL,clinicAflNameRL,schoolAflNameRL,orgAflNameRL;


	// Class member variables
	ShowMessagesDialogsUtitly showMsgUtil;
	CustomTypeFace customTypeFace;
	/**
	 * Chosen affiliates, one per kind; null means none, and submit sends only the non-null ones.
	 */
	OrganizationInfoModel churchAffiliateInfo = null;
	OrganizationInfoModel clinicAffiliateInfo = null;
	OrganizationInfoModel schoolAffiliateInfo = null;
	OrganizationInfoModel orgAffiliateInfo = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container there is nothing to attach to, so no view is built and the view
		// fields stay null.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.create_affiliate_layout3,
				container, false);

		affiliationLblTv = (TextView) view.findViewById(R.id.affiliationLblTv);
		isThisOrgMsgTv = (TextView) view.findViewById(R.id.isThisOrgMsgTv);
		churchAffiliationLblTv = (TextView) view.findViewById(R.id.churchAffiliationLblTv);
		churchNameTv = (TextView) view.findViewById(R.id.churchNameTv);
		clinicAffiliationLblTv = (TextView) view.findViewById(R.id.clinicAffiliationLblTv);
		schoolAffiliationLblTv = (TextView) view.findViewById(R.id.schoolAffiliationLblTv);
		prolifeAffiliationLblTv = (TextView) view.findViewById(R.id.prolifeAffiliationLblTv);
		addChurchAffilBtnTv = (TextView) view.findViewById(R.id.addChurchAffilBtnTv);
		clinicNameTv = (TextView) view.findViewById(R.id.clinicNameTv);
		editclinicBtnTv = (TextView) view.findViewById(R.id.editclinicBtnTv);
		schoolNameTv = (TextView) view.findViewById(R.id.schoolNameTv);
		editSchoolBtnTv = (TextView) view.findViewById(R.id.editSchoolBtnTv);
		prolifeOrgNameTv = (TextView) view.findViewById(R.id.prolifeOrgNameTv);
		editorgBtnTv = (TextView) view.findViewById(R.id.editorgBtnTv);

		editChurchBtnTv = (TextView) view.findViewById(R.id.editChurchBtnTv);
		addClinicBtnTv = (TextView) view.findViewById(R.id.addClinicBtnTv);
		addSchoolBtnTv = (TextView) view.findViewById(R.id.addSchoolBtnTv);
		addProLifeBtnTv = (TextView) view.findViewById(R.id.addProLifeBtnTv);
		submitOrgBtn = (Button) view.findViewById(R.id.submitOrgBtn);

		churchAflNameRL = (RelativeLayout) view.findViewById(R.id.churchAflNameRL);
		clinicAflNameRL= (RelativeLayout) view.findViewById(R.id.clinicAflNameRL);
		schoolAflNameRL = (RelativeLayout) view.findViewById(R.id.schoolAflNameRL);
		orgAflNameRL = (RelativeLayout) view.findViewById(R.id.orgAflNameRL);


		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();

		// Clears every earlier choice each time the activity is created, so submit sends only
		// affiliates picked since then.
		churchAffiliateInfo = null;
		clinicAffiliateInfo = null;
		schoolAffiliateInfo = null;
		orgAffiliateInfo = null;

		// Shared helper used here for the pick dialogs, the progress dialog and the result
		// messages.
		showMsgUtil = ShowMessagesDialogsUtitly.getInstance(getActivity());
		
		// setiing custom type face
		customTypeFace = new CustomTypeFace(mContext);
		// Labels and names use OpenSans_Light, the add/edit action texts use OpenSans_Regular.
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,affiliationLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,isThisOrgMsgTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,churchAffiliationLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,churchNameTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,clinicAffiliationLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,schoolAffiliationLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,prolifeAffiliationLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,clinicNameTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,schoolNameTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,prolifeOrgNameTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular,editclinicBtnTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular,editSchoolBtnTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular,editorgBtnTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular,addChurchAffilBtnTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular,editChurchBtnTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular,addClinicBtnTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular,addSchoolBtnTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular,addProLifeBtnTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,submitOrgBtn);

		// Every add, edit and submit control routes to the single onClick switch below.
		addChurchAffilBtnTv.setOnClickListener(this);
		addClinicBtnTv.setOnClickListener(this);
		addSchoolBtnTv.setOnClickListener(this);
		addProLifeBtnTv.setOnClickListener(this);

		editChurchBtnTv.setOnClickListener(this);
		editclinicBtnTv.setOnClickListener(this);
		editSchoolBtnTv.setOnClickListener(this);
		editorgBtnTv.setOnClickListener(this);

		editChurchBtnTv.setOnClickListener(this);
		submitOrgBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The view id selects the action: add ids open a pick dialog, edit ids drop a choice, and
		// submitOrgBtn sends the form.
		switch (v.getId()) {
		case R.id.addChurchAffilBtnTv:
			// The kind string ("church" here) is passed to the dialog; the callback replaces any
			// earlier choice and shows its name, with ""+ turning whatever getName returns into
			// text.
			showMsgUtil.showAffiliateListDialog("church", getActivity(), new ChooseAffiliateCallback() {

				@Override
				public void onAffiliateSuccess(OrganizationInfoModel infoModel) {
					churchAffiliateInfo = infoModel;
					churchNameTv.setText(""+churchAffiliateInfo.getName());
					churchAflNameRL.setVisibility(View.VISIBLE);
				}
			});
			break;
		case R.id.addClinicBtnTv:
			showMsgUtil.showAffiliateListDialog("clinic", getActivity(), new ChooseAffiliateCallback() {

				@Override
				public void onAffiliateSuccess(OrganizationInfoModel infoModel) {
					clinicAffiliateInfo = infoModel;
					clinicNameTv.setText(""+clinicAffiliateInfo.getName());
					clinicAflNameRL.setVisibility(View.VISIBLE);
				}
			});
			break;
		case R.id.addProLifeBtnTv:
			// The "organization" kind fills the pro-life row and orgAffiliateInfo.
			showMsgUtil.showAffiliateListDialog("organization", getActivity(), new ChooseAffiliateCallback() {

				@Override
				public void onAffiliateSuccess(OrganizationInfoModel infoModel) {
					orgAffiliateInfo = infoModel;
					prolifeOrgNameTv.setText(""+orgAffiliateInfo.getName());
					orgAflNameRL.setVisibility(View.VISIBLE);
				}
			});
			break;
		case R.id.addSchoolBtnTv:
			showMsgUtil.showAffiliateListDialog("school", getActivity(), new ChooseAffiliateCallback() {

				@Override
				public void onAffiliateSuccess(OrganizationInfoModel infoModel) {
					schoolAffiliateInfo = infoModel;
					schoolNameTv.setText(""+schoolAffiliateInfo.getName());
					schoolAflNameRL.setVisibility(View.VISIBLE);
				}
			});
			break;
		case R.id.editChurchBtnTv:
			// Edit really removes the choice: the name is cleared, the model nulled so submit
			// leaves it out, and the row hidden; only this church case also re-enables the text
			// view.
			churchNameTv.setEnabled(true);
			churchNameTv.setText("");
			churchAffiliateInfo = null;
			churchAflNameRL.setVisibility(View.GONE);
			break;
		case R.id.editSchoolBtnTv:
			schoolNameTv.setText("");
			schoolAffiliateInfo = null;
			schoolAflNameRL.setVisibility(View.GONE);
			break;
		case R.id.editclinicBtnTv:
			clinicAffiliateInfo = null;
			clinicNameTv.setText("");
			clinicAflNameRL.setVisibility(View.GONE);
			break;
		case R.id.editorgBtnTv:
			prolifeOrgNameTv.setText("");
			orgAffiliateInfo = null;
			orgAflNameRL.setVisibility(View.GONE);
			break;
		case R.id.submitOrgBtn:
			// Fields come from the shared AppConsts.usreInfoModel, requestOrgInfoModel and
			// bestLocation, so each must be non-null at this point or the getter calls throw; ""+
			// makes a null value be sent as the text "null".
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token", ""+AppConsts.usreInfoModel.getToken()));
			nameValuePairs.add(new BasicNameValuePair("type", ""+AppConsts.requestOrgInfoModel.getType()));
			nameValuePairs.add(new BasicNameValuePair("name", ""+AppConsts.requestOrgInfoModel.getName()));
			nameValuePairs.add(new BasicNameValuePair("email", ""+AppConsts.requestOrgInfoModel.getEmail()));
			nameValuePairs.add(new BasicNameValuePair("phone", ""+AppConsts.requestOrgInfoModel.getPhone()));
			nameValuePairs.add(new BasicNameValuePair("location", ""+AppConsts.requestOrgInfoModel.getLocation()));
			// Coordinates are sent as Java decimal strings, e.g. 40.7128 and -74.006.
			nameValuePairs.add(new BasicNameValuePair("lat", String.valueOf(AppConsts.bestLocation.getLatitude())));
			nameValuePairs.add(new BasicNameValuePair("lng", String.valueOf(AppConsts.bestLocation.getLongitude())));
			nameValuePairs.add(new BasicNameValuePair("city", ""+AppConsts.requestOrgInfoModel.getCity()));
			nameValuePairs.add(new BasicNameValuePair("zipcode", ""+AppConsts.requestOrgInfoModel.getZipcode()));
			nameValuePairs.add(new BasicNameValuePair("address_instructions", ""+AppConsts.requestOrgInfoModel.getLocation_description()));
			nameValuePairs.add(new BasicNameValuePair("description", ""+AppConsts.requestOrgInfoModel.getOrg_desc()));
			// Tags are sent only when the list is non-empty, joined with ", " in list order;
			// ["food","shelter"] becomes "food, shelter".
			if(AppConsts.requestOrgInfoModel.getTags() != null && AppConsts.requestOrgInfoModel.getTags().size()>0)
			{
				String tags = "";
				for(int i=0; i<AppConsts.requestOrgInfoModel.getTags().size(); i++)
				{
					if(i==0)
						tags = tags + AppConsts.requestOrgInfoModel.getTags().get(i);
					else
						tags = tags + ", " + AppConsts.requestOrgInfoModel.getTags().get(i);
				}
				nameValuePairs.add(new BasicNameValuePair("tags", ""+tags));
			}
			
			// handling all affiliates info
			   String affiliateIdName = "";
			   if(churchAffiliateInfo != null)
				   affiliateIdName = churchAffiliateInfo.getOrg_id();
			   if(clinicAffiliateInfo != null)
			   {
				   if(affiliateIdName.equals(""))
					   affiliateIdName = clinicAffiliateInfo.getOrg_id();
				   else
					   affiliateIdName = affiliateIdName+", "+clinicAffiliateInfo.getOrg_id();
			   }
			   if(schoolAffiliateInfo != null)
			   {
				   if(affiliateIdName.equals(""))
					   affiliateIdName = schoolAffiliateInfo.getOrg_id();
				   else
					   affiliateIdName = affiliateIdName+", "+schoolAffiliateInfo.getOrg_id();
			   }
			   if(orgAffiliateInfo != null)
			   {
				   if(affiliateIdName.equals(""))
					   affiliateIdName = orgAffiliateInfo.getOrg_id();
				   else
					   affiliateIdName = affiliateIdName+", "+orgAffiliateInfo.getOrg_id();
			   }
			   nameValuePairs.add(new BasicNameValuePair("affiliations", ""+(affiliateIdName)));
			   
			// With an image URL, the "image" field is added and the constructor taking the extra
			// "org_picture" argument is used; otherwise the plain form is posted. Both paths show
			// the same progress dialog, which onCompleteHttpResponse hides.
			if(AppConsts.requestOrgInfoModel.getImage_url() != null)
			{
				showMsgUtil.showProgressDialog("Creating Organization. Please wait...");
				nameValuePairs.add(new BasicNameValuePair("image", ""+AppConsts.requestOrgInfoModel.getImage_url()));
				new APICallAsyncTask(mContext, this, AppConsts.ADD_ORGANIZATION_URL,
						"Creating Organization. Please wait...", nameValuePairs,"org_picture").execute();
			}else
			{
				showMsgUtil.showProgressDialog("Creating Organization. Please wait...");
				new APICallAsyncTask(mContext, this, AppConsts.ADD_ORGANIZATION_URL,
						"Creating Organization. Please wait...", nameValuePairs).execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called by APICallAsyncTask when the post finishes. A null object is shown using the task's
	 * message; otherwise status is compared with AppConsts.IS_OK. Success shows a dialog whose
	 * button finishes the host activity, and failure shows the server's "msg". The progress dialog
	 * is hidden last in every case.
	 */
	@Override
	public void onCompleteHttpResponse(JSONObject jsonObject, String message) {
		if(jsonObject != null)
		{
			int status = jsonObject.optInt("status");
			if(status == AppConsts.IS_OK)
			{
				showMsgUtil.showMessageDialog("Organization added successfully", new SendMessageCallback() {

					@Override
					public void onClickYes(int positionCliked) {
						getActivity().finish();
					}
				});
			}
			else
			{
				showMsgUtil.showMessageDialog(jsonObject.optString("msg"), null);
			}
		}else
		{
			showMsgUtil.showMessageDialog(message, null);
		}
		showMsgUtil.hideProgressDialog();
	}
}
