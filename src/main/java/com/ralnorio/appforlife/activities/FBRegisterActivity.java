/*
 * Runs a sign-up form: it styles and wires the fields, checks the input on submit, and posts
 * email, password, name and phone to AppConsts.REGISTER_URL through APICallAsyncTask, which
 * reports back through onCompleteHttpResponse. On success the returned user data is parsed into
 * the static AppConsts.usreInfoModel and the home menu screen is started; otherwise an error is
 * shown. The "goto" extra from the starting intent is passed on to whichever screen comes next,
 * and both back paths open the login screen instead of just closing this one.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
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

public class FBRegisterActivity extends ActivityBase implements HttpResponseCallback, View.OnClickListener {

    private Context mContext;
    ShowMessagesDialogsUtitly showMsgUtil;
    AppUtils appUtils;

    TextView registerTtlTv, registerSubtmitTv, registrationTtlTv, registerDetailTxtTv;
    EditText fullNameET, registrationEmailET, passwordET, passwordConfirmET, phoneET;
    CustomTypeFace getTypeFace;
    CheckBox termsAgreementCB;
    ImageButton registrationInfImgBtn;
    Button registerWithFBBtn;
    SharedPrefUtil sharedPrefUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_layout);
        mContext = this;
        appUtils = new AppUtils(this);
        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(mContext);
        sharedPrefUtil = new SharedPrefUtil(mContext);
        initViews();
    }

    private void initViews(){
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
        // The terms box starts checked, so submit is blocked only if the user unchecks it.
        termsAgreementCB.setChecked(true);

        registrationInfImgBtn = (ImageButton) findViewById(R.id.registrationInfImgBtn);
        registrationInfImgBtn.setOnClickListener(this);

        registerWithFBBtn = (Button) findViewById(R.id.registerWithFBBtn);
        getTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, registerWithFBBtn);
        registerWithFBBtn.setOnClickListener(this);
    }



    /**
     * Checks run in a fixed order and stop at the first failure with a toast: the terms box, then
     * that none of the five fields is empty, then the email format, then that both passwords
     * match. Fields are not trimmed, so a single space counts as filled. Only after all pass are
     * the parameters built and the request started.
     */
    public void onClickRegisterSubtmitTv()
    {
        if(!termsAgreementCB.isChecked()) {
            showMsgUtil.showToastMessage("Please check the terms of service.");
            return;
        }
        String fullName = fullNameET.getText().toString();
        String email = registrationEmailET.getText().toString();
        String password = passwordET.getText().toString();
        String confirmPassword = passwordConfirmET.getText().toString();
        String phoneNumber = phoneET.getText().toString();
        if(!fullName.equals("") && !email.equals("") && !password.equals("") &&
                !confirmPassword.equals("") && !phoneNumber.equals("") )
        {
            //code for Validation for Email

            boolean isValidEmail = AppUtils.isValidEmailAddress(email);
            if(!isValidEmail)
            {
                showMsgUtil.showToastMessage("Please enter a valid email address");
                return;
            }
            if(!password.equals(confirmPassword))
            {
                showMsgUtil.showToastMessage("Password fields are differnt. Please try again.");
                return;
            }


            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("email", email));
            params.add(new BasicNameValuePair("password", password));
            params.add(new BasicNameValuePair("name", fullName));
            params.add(new BasicNameValuePair("phone", phoneNumber));
            // The progress dialog opened here is closed in onCompleteHttpResponse, whatever the
            // outcome.
            showMsgUtil.showProgressDialog("Sign up in progress. Please wait...");
            APICallAsyncTask registerAPI = new APICallAsyncTask(mContext, this, AppConsts.REGISTER_URL,
                    "Sign up in progress. Please wait...", params);
            registerAPI.execute();

        }else{
            showMsgUtil.showToastMessage("All fields are required");
        }
    }

    public void onClickRegBackBtn(View v)
    {
        startLoginActivity();
    }

    /**
     * The system back key also goes to the login screen rather than only closing this one.
     */
    @Override
    public void onBackPressed() {
        startLoginActivity();
    }

    private void startLoginActivity(){
        // Forwards the "goto" extra this screen was started with, which is null when none was
        // given.
        appUtils.startNewActivity(this, LoginActivity.class, true, getIntent().getStringExtra("goto"));
    }
    @Override
    public void onCompleteHttpResponse(JSONObject jobj, String methodCalledBy) {
        if(jobj!=null)
        {
            int errorNumber = jobj.optInt("status");
            if(errorNumber == 0){
                //Success

                //Get User Information
                AppConsts.usreInfoModel = new Gson().fromJson(jobj.optJSONObject("data").toString(), UserInfoModel.class);

                //Registration and Login Done
                appUtils.startNewActivity(this, ActivityVishHomeMenu.class, true, getIntent().getStringExtra("goto"));

            }else{
                showMsgUtil.showToastMessage(jobj.optString("error"));
            }
        }else{
            showMsgUtil.showMessageDialog(methodCalledBy, null);
        }
        // Runs after every branch, so the dialog from onClickRegisterSubtmitTv is dismissed on
        // success and failure alike.
        showMsgUtil.hideProgressDialog();
    }

    @Override
    public void onClick(View v)
    {
        // Views are matched by reference against the fields set in initViews, so only those three
        // views trigger anything here.
        if(v == registerSubtmitTv)
        {
            onClickRegisterSubtmitTv();
        }
        else if(v == registrationInfImgBtn)
        {
            onClickRegistrationInfImgBtn();
        }

        else if(v == registerWithFBBtn)
        {
            onClickRegisterWithFBBtn();
        }
    }

    public void onClickRegisterWithFBBtn()
    {

    }

    public void onClickRegistrationInfImgBtn()
    {

    }
}
