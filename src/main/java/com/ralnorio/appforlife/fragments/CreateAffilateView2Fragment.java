/*
 * Second step of creating an organization: it reads address instructions, a comma-separated tag
 * list and a description, and stores them on the shared AppConsts.requestOrgInfoModel that step
 * one filled. It then posts every collected field as name/value pairs to
 * AppConsts.ADD_ORGANIZATION_URL through APICallAsyncTask. Views are bound in onCreateView and
 * only get fonts and listeners in onActivityCreated, so that order must hold. The task reports
 * back through onCompleteHttpResponse, which shows the outcome and, on success, closes the host
 * activity with RESULT_OK.
 */
package com.ralnorio.appforlife.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.interfaces.SendMessageCallback;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as its own HttpResponseCallback and is passed as the callback to each APICallAsyncTask it
 * starts.
 */
public class CreateAffilateView2Fragment extends Fragment implements HttpResponseCallback {

    private CheckBox receiveDonationCbox;
    private EditText specialAddressInstructionET;
    private EditText addTagET;
    private EditText aboutOrgET;
    private Button submitOrgBtn;
    private ShowMessagesDialogsUtitly showMsgUtil;
    private TextView addressInstructionsLbl;
    private TextView editAddressBtnTv;
    private TextView addTagsLbl;
    private TextView editTagBtnTv;
    private TextView aboutOrgLbl;
    private TextView editAboutOrgBtnTv;
    /**
     * Host activity, set in onActivityCreated; it is null before that, so it must not be used from
     * onCreateView.
     */
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container the fragment builds no view, and every view field stays null.
        if(container == null){
            return null;
        }
        View view = inflater.inflate(R.layout.create_affiliate_layout2,container,false);
        receiveDonationCbox = (CheckBox) view.findViewById(R.id.receiveDonationCbox);
        specialAddressInstructionET = (EditText) view.findViewById(R.id.specialAddressInstructionET);
        addTagET = (EditText) view.findViewById(R.id.addTagET);
        addressInstructionsLbl = view.findViewById(R.id.addressInstructionsLbl);
        editAddressBtnTv = view.findViewById(R.id.editAddressBtnTv);
        addTagsLbl = view.findViewById(R.id.addTagsLbl);
        editTagBtnTv = view.findViewById(R.id.editTagBtnTv);
        aboutOrgLbl = view.findViewById(R.id.aboutOrgLbl);
        editAboutOrgBtnTv = view.findViewById(R.id.editAboutOrgBtnTv);
        aboutOrgET = (EditText) view.findViewById(R.id.aboutOrgET);
        submitOrgBtn = (Button) view.findViewById(R.id.submitOrgBtn);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(getActivity());
        CustomTypeFace customTypeFace = new CustomTypeFace(mContext);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, receiveDonationCbox);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, addressInstructionsLbl);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, editAddressBtnTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, specialAddressInstructionET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, addTagsLbl);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, editTagBtnTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, addTagET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular,aboutOrgLbl);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, editAboutOrgBtnTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, aboutOrgET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, submitOrgBtn);

        // Each edit link makes its field focusable before requesting focus, since requestFocus has
        // no effect on a view that cannot take focus. It then asks the input method to show the
        // soft keyboard for that field.
        editAddressBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                specialAddressInstructionET.setFocusable(true);
                specialAddressInstructionET.setFocusableInTouchMode(true);
                specialAddressInstructionET.requestFocus();
                // Objects.requireNonNull throws if the fragment is detached when the link is
                // tapped.
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(specialAddressInstructionET, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        editTagBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTagET.setFocusable(true);
                addTagET.setFocusableInTouchMode(true);
                addTagET.requestFocus();
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(addTagET, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        editAboutOrgBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutOrgET.setFocusable(true);
                aboutOrgET.setFocusableInTouchMode(true);
                aboutOrgET.requestFocus();
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(aboutOrgET, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        submitOrgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three fields of this step are written to the shared model first, so the
                // pairs below read them back from it.
                AppConsts.requestOrgInfoModel.setLocation_description(specialAddressInstructionET.getText().toString());
                AppConsts.requestOrgInfoModel.setOrg_desc(aboutOrgET.getText().toString());
                // The regex splits on commas and drops the spaces around them: "a , b,c" gives [a,
                // b, c]. An empty field gives a one-element list holding "", so the size check
                // below passes and "tags" is sent empty.
                AppConsts.requestOrgInfoModel.setTags(Arrays.asList(addTagET.getText().toString().split("\\s*,\\s*")));
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                // Prefixing "" turns each value into a String; a null value becomes the text
                // "null".
                nameValuePairs.add(new BasicNameValuePair("token", ""+ AppConsts.usreInfoModel.getToken()));
                nameValuePairs.add(new BasicNameValuePair("type", ""+AppConsts.requestOrgInfoModel.getType()));
                nameValuePairs.add(new BasicNameValuePair("name", ""+AppConsts.requestOrgInfoModel.getName()));
                nameValuePairs.add(new BasicNameValuePair("email", ""+AppConsts.requestOrgInfoModel.getEmail()));
                nameValuePairs.add(new BasicNameValuePair("phone", ""+AppConsts.requestOrgInfoModel.getPhone()));
                nameValuePairs.add(new BasicNameValuePair("state", ""+AppConsts.requestOrgInfoModel.getState()));
                nameValuePairs.add(new BasicNameValuePair("location", ""+AppConsts.requestOrgInfoModel.getLocation()));
                Log.v("TESTV", "Best Location : "+AppConsts.bestLocation);
                // lat and lng are added only when a best location is known; otherwise the request
                // carries neither.
                if(AppConsts.bestLocation != null) {
                    nameValuePairs.add(new BasicNameValuePair("lat", String.valueOf(AppConsts.bestLocation.getLatitude())));
                    nameValuePairs.add(new BasicNameValuePair("lng", String.valueOf(AppConsts.bestLocation.getLongitude())));
                }
                nameValuePairs.add(new BasicNameValuePair("city", ""+AppConsts.requestOrgInfoModel.getCity()));
                nameValuePairs.add(new BasicNameValuePair("zipcode", ""+AppConsts.requestOrgInfoModel.getZipcode()));
                nameValuePairs.add(new BasicNameValuePair("address_instructions", ""+AppConsts.requestOrgInfoModel.getLocation_description()));
                nameValuePairs.add(new BasicNameValuePair("description", ""+AppConsts.requestOrgInfoModel.getOrg_desc()));
                if(AppConsts.requestOrgInfoModel.getTags() != null && AppConsts.requestOrgInfoModel.getTags().size()>0) {
                    // Rejoins the tags with ", ", so [a, b, c] becomes "a, b, c". The first tag is
                    // taken as is so that no separator leads.
                    String tagStr = "";
                    for (int i = 0; i < AppConsts.requestOrgInfoModel.getTags().size(); i++) {
                        if (i == 0) {
                            tagStr = AppConsts.requestOrgInfoModel.getTags().get(i);
                        } else {
                            tagStr += ", " + AppConsts.requestOrgInfoModel.getTags().get(i);
                        }
                    }
                    nameValuePairs.add(new BasicNameValuePair("tags", "" + tagStr));
                }
                // affiliates is always sent as an empty string.
                nameValuePairs.add(new BasicNameValuePair("affiliates", ""));
                // With an image path, the "image" pair is added and the task constructor taking
                // the extra "org_picture" argument is used; without one, the shorter form is used.
                // Both branches show the same progress message first.
                if(AppConsts.requestOrgInfoModel.getImage_url()!= null) {
                    showMsgUtil.showProgressDialog("Creating Organization. Please wait...");
                    nameValuePairs.add(new BasicNameValuePair("image", ""+AppConsts.requestOrgInfoModel.getImage_url()));
                    new APICallAsyncTask(mContext, CreateAffilateView2Fragment.this, AppConsts.ADD_ORGANIZATION_URL, "Creating Organization. Please wait...", nameValuePairs, "org_picture").execute();
                } else {
                    showMsgUtil.showProgressDialog("Creating Organization. Please wait...");
                    new APICallAsyncTask(mContext, CreateAffilateView2Fragment.this, AppConsts.ADD_ORGANIZATION_URL, "Creating Organization. Please wait...", nameValuePairs).execute();
                }
            }
        });
    }

    @Override
    public void onCompleteHttpResponse(JSONObject jsonObject, String errorMessage) {
        // When no JSON object arrives, the errorMessage passed alongside it is shown instead.
        if(jsonObject!= null){
            // optInt returns 0 when "status" is missing or not numeric, so such a reply takes the
            // failure branch unless IS_OK is 0.
            if(jsonObject.optInt("status") == AppConsts.IS_OK){
                showMsgUtil.showMessageDialog("Organization added successfully", new SendMessageCallback() {
                    @Override
                    public void onClickYes(int flag) {
                        Log.v("AFLTest", "onBackPressed called4");
                        // An empty Intent carries RESULT_OK back to whichever activity started the
                        // host, and the host is then finished once the user confirms the dialog.
                        Intent intent=new Intent();
                        getActivity().setResult(Activity.RESULT_OK,intent);
                        getActivity().finish();
                    }
                });
            }else{
                // On any other status the reply's "msg" field is shown and the activity stays
                // open.
                showMsgUtil.showMessageDialog(jsonObject.optString("msg"), null);
            }
        }else{
            showMsgUtil.showMessageDialog(errorMessage, null);
        }
        // The progress dialog is hidden after every branch, including the success branch whose
        // dialog is still waiting for the user.
        showMsgUtil.hideProgressDialog();
    }
}
