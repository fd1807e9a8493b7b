/*
 * Shows one organization's figures on a tab and lets the user post a named message to it.
 * onActivityCreated styles the views, reads the organization ID from the hosting
 * MyAffiliateTabActivity's bundle and wires the send button. Each onResume then fetches the
 * organization details, and setDataInViews fills the views and hands the parsed model back to the
 * activity. Both the fetch and the send go through APICallAsyncTask with the user's token from
 * AppConsts, and each shows a progress dialog that its callback hides. The ID must be read before
 * the first resume, because the fetch URL is built from it.
 */
package com.ralnorio.appforlife.myaffilatefragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.activities.MyAffiliateTabActivity;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendNotifTabFragment extends Fragment {
    TextView myaffiliateGroupTltTv,
            numOfMembersInGroupTv,
            membersInGroupLblTv,
            numOfPraysOfferedByThisGroupTv,
            numOfPraysOfferedLblTv,
            numOfPrayersOfferedConnDetailTv,
            socialscoreLblTv,
            amountDonationReceived,
            amountOfDonationReceivedLblTv,
            sendNotifLblTv;
    EditText personNameET,
            personMsgET;
    ImageView myaffiliateIcon, myaffiliateBgImg;
    CustomTypeFace customTypeFace;
    Context context;
    Button sendNotifBtn;
    Bundle bundle;
    /**
     * Stays empty when the bundle has no "organizationID" key, and both the fetch URL and the
     * org_id parameter then carry that empty value.
     */
    String organizationID = "";
    /**
     * Null until a fetch returns status IS_OK, and replaced on each later successful fetch.
     */
    OrganizationInfoModel orgDetailInfo = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.sendnotif_tab_layout, container,
                false);

        // These lookups only assign fields; fonts are applied later in initViews, which depends on
        // every field here being set.
        myaffiliateGroupTltTv = view.findViewById(R.id.myaffiliateGroupTltTv);
        numOfMembersInGroupTv = view.findViewById(R.id.numOfMembersInGroupTv);
        membersInGroupLblTv = view
                .findViewById(R.id.membersInGroupLblTv);
        numOfPraysOfferedByThisGroupTv = view
                .findViewById(R.id.numOfPraysOfferedByThisGroupTv);
        numOfPraysOfferedLblTv = view
                .findViewById(R.id.numOfPraysOfferedLblTv);
        numOfPrayersOfferedConnDetailTv = view
                .findViewById(R.id.numOfPrayersOfferedConnDetailTv);
        socialscoreLblTv = view
                .findViewById(R.id.socialscoreLblTv);
        amountDonationReceived = view
                .findViewById(R.id.amountDonationReceived);
        amountOfDonationReceivedLblTv = view
                .findViewById(R.id.amountOfDonationReceivedLblTv);
        sendNotifLblTv = view
                .findViewById(R.id.sendNotifLblTv);
        personNameET = view.findViewById(R.id.personNameET);
        personMsgET = view.findViewById(R.id.personMsgET);
        myaffiliateIcon = view.findViewById(R.id.myaffiliateIcon);
        sendNotifBtn = view.findViewById(R.id.sendNotifBtn);
        myaffiliateBgImg = view.findViewById(R.id.myaffiliateBgImg);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity serves as the context for dialogs, API tasks and Glide loads in the methods
        // below.
        context = getActivity();
        customTypeFace = new CustomTypeFace(getActivity());
        // initViews must run after onCreateView has assigned the view fields.
        initViews();

        // The host must be a MyAffiliateTabActivity whose bundle is non-null, since containsKey is
        // called on it right away.
        bundle = ((MyAffiliateTabActivity) getActivity()).getBundle();

        if (bundle.containsKey("organizationID")) {
            organizationID = bundle.getString("organizationID");
        }

        sendNotifBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check has no trim, so a name or message made only of spaces counts as filled
                // in.
                if (!personNameET.getText().toString().equals("") &&
                        !personMsgET.getText().toString().equals("")) {
                    // The form sent holds four pairs, for example token=<user token>,
                    // org_id=<organizationID>, name="Ann", message="Hello".
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("token", AppConsts.usreInfoModel.getToken()));
                    params.add(new BasicNameValuePair("org_id", organizationID));
                    params.add(new BasicNameValuePair("name", personNameET.getText().toString()));
                    params.add(new BasicNameValuePair("message", personMsgET.getText().toString()));

                    ShowMessagesDialogsUtitly.getInstance(context).showProgressDialog("Sending notification. Please wait...");

                    new APICallAsyncTask(context, new HttpResponseCallback() {
                        @Override
                        public void onCompleteHttpResponse(JSONObject response, String jsonObjectString) {
                            // A null response shows no message, but the progress dialog is still
                            // hidden below.
                            if (response != null) {
                                if (response.optInt("status") == AppConsts.IS_OK) {
                                    ShowMessagesDialogsUtitly.getInstance(context).showMessageDialog("Notification sent successfully", null);
                                } else {
                                    // optString gives an empty string when the response has no
                                    // "msg" field, so the dialog may show no text.
                                    ShowMessagesDialogsUtitly.getInstance(context).showMessageDialog(response.optString("msg"), null);
                                }
                            }
                            // Runs for every outcome, so the progress dialog never outlives the
                            // request.
                            ShowMessagesDialogsUtitly.getInstance(context).hideProgressDialog();
                        }
                    },
                            AppConsts.SEND_NOTIFICATION_URL,
                            "Sending notification. Please wait...",
                            params).execute();
                } else {
                    // Shown when either field is empty, and nothing is sent.
                    ShowMessagesDialogsUtitly.getInstance(context).showMessageDialog("All fields are required", null);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The details are fetched again on every resume, so they refresh when the user comes back
        // from another screen.
        doAPICall();
        super.onResume();
    }

    // fetch the organization details
    private void doAPICall() {
        ShowMessagesDialogsUtitly.getInstance(context).showProgressDialog("Fetching data. Please wait...");
        // The ID and token travel in the URL itself, so the params argument is null.
        new APICallAsyncTask(context, new HttpResponseCallback() {
            @Override
            public void onCompleteHttpResponse(JSONObject response, String jsonObjectString) {
                if (response != null) {
                    if (response.optInt("status") == AppConsts.IS_OK) {
                        // Gson maps the response's "data" object onto OrganizationInfoModel; a
                        // non-OK status leaves the previous model and the views unchanged.
                        orgDetailInfo = new Gson().fromJson(response.optJSONObject("data").toString(), OrganizationInfoModel.class);
                        setDataInViews();
                    }
                }
                ShowMessagesDialogsUtitly.getInstance(context).hideProgressDialog();
            }
        },
                AppConsts.ORGANIZATION_DETAIL_URL + organizationID + "&token=" + AppConsts.usreInfoModel.getToken(),
                "Fetching data. Please wait...",
                null).execute();
    }

    /**
     * Passes the model to the activity first, even when it is null, so other tabs can read it; the
     * views are filled only for a non-null model.
     */
    private void setDataInViews() {
        ((MyAffiliateTabActivity) getActivity()).setOrgDetailInfo(orgDetailInfo);
        if (orgDetailInfo != null) {
            myaffiliateGroupTltTv.setText(orgDetailInfo.getName());
            numOfMembersInGroupTv.setText(String.valueOf(orgDetailInfo.getMembers()));
            numOfPraysOfferedByThisGroupTv.setText(String.valueOf(orgDetailInfo.getTotal_prayers()));
            numOfPrayersOfferedConnDetailTv.setText(String.valueOf(orgDetailInfo.getSocial_score()));
            amountDonationReceived.setText("$" + orgDetailInfo.getDonation_recived());

            // The type string picks the icon; a type matching none of the four keeps the icon set
            // in the layout.
            if (orgDetailInfo.getType().equals("church")) {
                myaffiliateIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.church_icon));
            } else if (orgDetailInfo.getType().equals("clinic")) {
                myaffiliateIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hospital_icon));
            } else if (orgDetailInfo.getType().equals("organization")) {
                myaffiliateIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.organzation_icon));
            } else if (orgDetailInfo.getType().equals("school")) {
                myaffiliateIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.school_icon));
            }

            if (orgDetailInfo.getImage_url() != null && !orgDetailInfo.getImage_url().trim().equals("")) {
                String imageUrl = orgDetailInfo.getImage_url();
                if (imageUrl.length() > 0) {
                    // Keeps at most the last 17 characters: a 30-character path keeps characters
                    // 13 to 29, while a 10-character path stays whole.
                    imageUrl = imageUrl.substring(Math.max(0, imageUrl.length() - 17));
                    imageUrl = AppConsts.SERVER_ROOT + "assets/uploads/organizations/" + imageUrl;
                    // The local drawable passed to thumbnail is shown until the remote image has
                    // loaded.
                    Glide
                            .with(context)
                            .load(imageUrl)
                            .thumbnail(Glide.with(context).load(R.drawable.image))
                            .into(myaffiliateBgImg);
                }
            }
        }
    }

    /**
     * Values and input fields get the light face; only the send label gets the regular one.
     */
    private void initViews() {
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, myaffiliateGroupTltTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfMembersInGroupTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, membersInGroupLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPraysOfferedByThisGroupTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPraysOfferedLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPrayersOfferedConnDetailTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, socialscoreLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, amountDonationReceived);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, amountOfDonationReceivedLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, sendNotifLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, personNameET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, personMsgET);
    }
}
