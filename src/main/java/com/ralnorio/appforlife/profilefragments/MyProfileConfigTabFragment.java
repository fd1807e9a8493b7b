/*
 * Shows and edits the signed-in user's profile in a tab of ProfileMainTabActivity. It reads the
 * shared user model in AppConsts.usreInfoModel, fills the stat labels and edit fields, and loads
 * the profile picture with Glide. Edit buttons unlock single fields, and the update button checks
 * the fields and sends them through APICallAsyncTask to the update-profile URL. The static
 * updatePicFromUri holds a picked picture path across fragment instances: onResume shows it, the
 * update request attaches it, and a successful response clears it and replaces the shared user
 * model.
 */
package com.ralnorio.appforlife.profilefragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.activities.ProfileMainTabActivity;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.interfaces.SendMessageCallback;
import com.ralnorio.appforlife.models.UserInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * This is the Your Information tab's fragment
 */
public class MyProfileConfigTabFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in onCreate and again in onActivityCreated; Glide and APICallAsyncTask both take
     * this context.
     */
    private Context mContext;
    private Button updateProfileBtn, editFnameBtn, editEmailBtn, editlocationBtn, editpasswordBtn;
    private EditText fNameET, lNameET, emailET, passwordET, locationET;
    private SharedPrefUtil sharedPrefUtil;
    /**
     * activity_main_content_title is looked up in onCreateView but only styled in initViews;
     * uploadImgBtnTv is a text view used as a click target.
     */
    private TextView activity_main_content_title, profileNameTv, numOfPrayersOfferedThisYear, numOfCallsSponsoredTv, socialScoreCountTv, numOfBabiesSavedTv, uploadImgBtnTv;
    private ShowMessagesDialogsUtitly showMsgUtil;
    private CustomTypeFace customTypeFace;
    private ImageView profileBgImg;
    /**
     * Static, so every instance shares it and it outlives this fragment. It holds a local file
     * path of a picked picture, and non-null means an image is waiting to be sent. Only
     * setUpdatePicFromUri sets it, and only a successful update response sets it back to null.
     */
    private static String updatePicFromUri;


    public MyProfileConfigTabFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.my_profile_config_tab_layout, container, false);
        // Taken from the root view here because onActivityCreated's initViews applies its typeface
        // later and does not look it up again.
        activity_main_content_title=(TextView) rootView.findViewById(R.id.activity_main_content_title);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-read here because onActivityCreated runs after onCreate, and the helpers below need a
        // context.
        mContext= getContext();
        customTypeFace= new CustomTypeFace(mContext);
        showMsgUtil=ShowMessagesDialogsUtitly.getInstance(mContext);

        sharedPrefUtil= new SharedPrefUtil(mContext);

        ((ProfileMainTabActivity) Objects.requireNonNull(getActivity())).setTabLabel(getActivity().getResources().getString(R.string.yourInformation));
        // getView is non-null here because onCreateView returned the inflated root.
        initViews(Objects.requireNonNull(getView()));
        // Must follow initViews, since populateData writes into the views that initViews looks up.
        populateData();
        // Stores the same pending path again, since the setter ignores null or empty values; the
        // picture itself is drawn later in onResume.
        if(updatePicFromUri!=null&&!updatePicFromUri.equals("")) {
            setUpdatePicFromUri(updatePicFromUri);
        }
    }

    /**
     * populates data on labels
     */
    private void populateData() {
        // When no user model is loaded, nothing is filled and the views keep their layout
        // defaults.
        if(AppConsts.usreInfoModel!=null) {
            if(AppConsts.usreInfoModel.getImage_url()!=null&&!AppConsts.usreInfoModel.getImage_url().equals("")) {
                String urlImg=AppConsts.usreInfoModel.getImage_url();

                if(urlImg.length()>0) {
                    //Use the last 17 characters of the image url as the file name
                    String hashCode=urlImg.substring(Math.max(0, urlImg.length()-17));
                    urlImg=AppConsts.SERVER_ROOT + "assets/uploads/profile/"+hashCode;


                    // The drawable thumbnail shows while the server image loads.
                    Glide.with(mContext)
                            .load(urlImg)
                            .thumbnail(Glide.with(mContext).load(R.drawable.profile_main_img))
                            .into(profileBgImg);
                }

            }

            // requireNonNull cannot fail here, because the outer check already ensures the model
            // is not null.
            profileNameTv.setText( Objects.requireNonNull(AppConsts.usreInfoModel).getName());
            numOfPrayersOfferedThisYear.setText(String.valueOf(AppConsts.usreInfoModel.getPrayers_offered_this_year()));
            numOfCallsSponsoredTv.setText(String.valueOf(AppConsts.usreInfoModel.getCalls_sponsored_this_year()));
            numOfBabiesSavedTv.setText(String.valueOf(AppConsts.usreInfoModel.getBabies_saved_this_year()));
            socialScoreCountTv.setText(String.valueOf(AppConsts.usreInfoModel.getSocial_score()));


            // The first-name field gets the whole name; nothing is written to lNameET.
            fNameET.setText(AppConsts.usreInfoModel.getName());
            emailET.setText(AppConsts.usreInfoModel.getEmail());
            locationET.setText(AppConsts.usreInfoModel.getLocation());
            // The password comes from shared preferences under the "user_password" key, not from
            // the user model.
            passwordET.setText(sharedPrefUtil.getSharedPrefValue("user_password"));
        }
    }

    /**
     * initialize all views
     * @param v root view of the fragment
     */
    private void initViews(View v) {
        profileBgImg =(ImageView) v.findViewById(R.id.profileBgImg);
        // The pattern for each line is to find the view and set its typeface: values and inputs
        // use OpenSans_Light, and captions and buttons use OpenSans_Regular.
        profileNameTv=(TextView)v.findViewById(R.id.profileNameTv); customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, profileNameTv);
        numOfPrayersOfferedThisYear =(TextView)v.findViewById(R.id.numOfPrayersOfferedThisYear);customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPrayersOfferedThisYear);
        TextView prayersOfferedLbl=(TextView)v.findViewById(R.id.prayersOfferedLbl);customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, prayersOfferedLbl);
        numOfCallsSponsoredTv=(TextView)v.findViewById(R.id.numOfCallsSponsoredTv);customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfCallsSponsoredTv);
        TextView praysOfferedLbl=(TextView)v.findViewById(R.id.numOfPraysOfferedLblTv);customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, praysOfferedLbl);
        numOfBabiesSavedTv=(TextView)v.findViewById(R.id.numOfBabiesSavedTv);customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfBabiesSavedTv);
        TextView babiesSavedLbl=(TextView)v.findViewById(R.id.babiesSavedLblTv);customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, babiesSavedLbl);
        socialScoreCountTv=(TextView)v.findViewById(R.id.socialScoreCountTv);customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, socialScoreCountTv);
        TextView socialScoreLbl=(TextView)v.findViewById(R.id.socialScoreLblTv);customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, socialScoreLbl);
        TextView affiliate=(TextView)v.findViewById(R.id.affiliateTv);customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, affiliate);
        uploadImgBtnTv=(TextView)v.findViewById(R.id.uploadImgBtnTv);customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, uploadImgBtnTv);
        TextView fNameLbl=(TextView)v.findViewById(R.id.fNameLblTv);customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, fNameLbl);
        TextView lNameLbl=(TextView)v.findViewById(R.id.lNameLblTv);customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, lNameLbl);
        TextView emailLbl=(TextView)v.findViewById(R.id.EmailLblTv);customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, emailLbl);
        TextView passwordLbl=(TextView)v.findViewById(R.id.passwordLblTv);customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, passwordLbl);
        TextView locationLbl=(TextView)v.findViewById(R.id.locationLblTv);customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, locationLbl);
        //setup edit texts
        fNameET=(EditText)v.findViewById(R.id.fNameET); customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, fNameET);fNameET.setOnFocusChangeListener(focusChangeListener);
        // No focus listener is attached here, and editlNameBtn gets no click listener, so this
        // screen gives no way to unlock the last-name field.
        lNameET=(EditText)v.findViewById(R.id.lNameET); customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, lNameET);
        emailET=(EditText)v.findViewById(R.id.emailET); customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, emailET);emailET.setOnFocusChangeListener(focusChangeListener);
        passwordET=(EditText)v.findViewById(R.id.passwordET); customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, passwordET);passwordET.setOnFocusChangeListener(focusChangeListener);
        locationET=(EditText)v.findViewById(R.id.locationET); customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, locationET); locationET.setOnFocusChangeListener(focusChangeListener);

        //setupButtons
        editFnameBtn=(Button) v.findViewById(R.id.editFnameBtn); customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, editFnameBtn);editFnameBtn.setOnClickListener(this);
        // This is a local variable without a click listener, so onClick never receives it.
        Button editlNameBtn=(Button)v.findViewById(R.id.editlNameBtn); customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, editlNameBtn);
        editEmailBtn=(Button)v.findViewById(R.id.editEmailBtn); customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, editEmailBtn);editEmailBtn.setOnClickListener(this);
        editpasswordBtn=(Button)v.findViewById(R.id.editpasswordBtn); customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, editpasswordBtn);editpasswordBtn.setOnClickListener(this);
        updateProfileBtn=(Button)v.findViewById(R.id.updateProfileBtn); customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, updateProfileBtn);

        editlocationBtn=(Button)v.findViewById(R.id.editlocationBtn); customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, editlocationBtn);editlocationBtn.setOnClickListener(this);
        //setOnclicks
        uploadImgBtnTv.setOnClickListener(this);
        updateProfileBtn.setOnClickListener(this);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, activity_main_content_title);
        // Runs last, after every view is found, so the prayer tab refresh happens once per view
        // setup.
        populateProfileData();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored button references.
        if(v==uploadImgBtnTv) {
            // The callback is empty, and the activity plus true are passed on to the dialog helper
            // as given.
            showMsgUtil.showSelectPictureDialog(new SendMessageCallback() {
                @Override
                public void onClickYes(int from) {
                }
            }, getActivity(), true);
        } else if(v==updateProfileBtn) {
            onClickUpdateProfileBtn(v);
        } else if(v==editFnameBtn) {
            makeETEditable(fNameET);
        } else if(v==editEmailBtn) {
            makeETEditable(emailET);
        }
        // The password and location checks form a second if chain that runs after the first; a
        // view matches at most one button, so at most one branch takes effect.
        if(v==editpasswordBtn) {
            makeETEditable(passwordET);
        } else if(v==editlocationBtn) {
            makeETEditable(locationET);
        }
    }

    /**
     * Make edittext editable by removing default blocked state of the EditText and places cursor at end of text in EditText
     * @param et EditText to be made editable
     */
    private void makeETEditable(EditText et) {
        // Both focus flags are set so the field takes touch and keyboard input again after
        // disableAllET turned focus off.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        // Puts the cursor after the last character, so a 5-character value gets the cursor at
        // index 5.
        et.setSelection(et.getText().length());
    }

    /**
     * Its handler is empty, so focus changes on the fields do nothing.
     */
    private View.OnFocusChangeListener focusChangeListener =new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    /**
     * Disables all edittext so none are editable
     */
    private void disableAllET() {
        // Each field loses focus before setFocusable(false), so none keeps the keyboard;
        // makeETEditable turns a single field back on.
        fNameET.clearFocus();
        fNameET.setFocusable(false);
        lNameET.clearFocus();
        lNameET.setFocusable(false);
        emailET.clearFocus();
        emailET.setFocusable(false);
        passwordET.clearFocus();
        passwordET.setFocusable(false);
        locationET.clearFocus();
        locationET.setFocusable(false);
    }

    /**
     * Refreshes the prayer tab data
     */
    private void populateProfileData() {
        // A static call, made at the end of initViews and after each successful profile update.
        PrayerTabFragment.updateData();
    }

    /**
     * Null or empty values are ignored, so this setter cannot clear a pending picture.
     */
    public static void setUpdatePicFromUri(String uri) {
        if(uri!=null&&!uri.equals("")) {
            updatePicFromUri =uri;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captures the context early; onActivityCreated assigns it again.
        mContext= getContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When no picture is pending, resuming does not touch the image.
        if(updatePicFromUri !=null) {
            File file= new File(updatePicFromUri);
            // Integer division gives whole kilobytes: a file of 800 bytes gives 0 and falls back
            // to the server image, while 2048 bytes gives 2 and loads the local file. File.length
            // returns 0 for a missing file, which also leads to the fallback.
            long imageSize= file.length()/1024;

            if(Integer.parseInt(String.valueOf(imageSize))>0) {
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(updatePicFromUri)))
                        .into(profileBgImg);
            } else {
                // The fallback builds the server URL the same way populateData does.
                if(AppConsts.usreInfoModel!=null) {
                    if(AppConsts.usreInfoModel.getImage_url()!=null&&!AppConsts.usreInfoModel.getImage_url().equals("")) {
                        String urlImg= AppConsts.usreInfoModel.getImage_url();

                        if(urlImg.length()>0) {
                            //Use the last 17 characters of the image url as the file name
                            String hashCode= urlImg.substring(Math.max(0, urlImg.length() - 17));

                            urlImg= AppConsts.SERVER_ROOT + "assets/uploads/profile/" + hashCode;

                            Glide.with(mContext)
                                    .load(urlImg)
                                    .thumbnail(Glide.with(mContext).load(R.drawable.profile_main_img))
                                    .into(profileBgImg);
                        }


                    }
                }
            }
        }
    }

    /**
     * When user presses update profile button
     * @param v Update profile button
     */
    private void onClickUpdateProfileBtn(View v) {
        // The last-name field is not read, so it is never sent.
        String fName= fNameET.getText().toString();
        String email= emailET.getText().toString();
        String password= passwordET.getText().toString();
        String location= locationET.getText().toString();

        // Location is not required and may be sent empty.
        if(fName.equals("")||email.equals("")||password.equals("")) {
            showMsgUtil.showToastMessage("All fields are required");
        } else if(!AppUtils.isValidEmailAddress(email)) {
            showMsgUtil.showToastMessage("Please enter a valid email address");
        } else {
            List<NameValuePair> valuePairs= new ArrayList<>();
            valuePairs.add(new BasicNameValuePair("email", email));
            valuePairs.add(new BasicNameValuePair("password", password));
            valuePairs.add(new BasicNameValuePair("name", fName));
            valuePairs.add(new BasicNameValuePair("location", location));

            // Needs AppConsts.usreInfoModel to be non-null, since the session token is read from
            // it.
            valuePairs.add(new BasicNameValuePair("token", AppConsts.usreInfoModel.getToken()));
            valuePairs.add(new BasicNameValuePair("android_token", AppConsts.device_id));

            // The image pair carries the local file path, and AppConsts.profile_picture is passed
            // as the picture key; without a pending picture the key is null.
            if(updatePicFromUri !=null) {
                valuePairs.add(new BasicNameValuePair("image", updatePicFromUri));
                doApiCall(valuePairs, AppConsts.profile_picture);
            } else {
                doApiCall(valuePairs, null);
            }

        }
    }

    /**
     * Do API call for the update profile service
     * @param valuePairs Values to be passed
     * @param identifier Key of the picture to upload, or null for none
     */
    private void doApiCall(List<NameValuePair> valuePairs, String identifier) {
        // The callback hides the progress dialog, then handles a JSON reply or the error message.
        APICallAsyncTask apiCallAsyncTask= new APICallAsyncTask(mContext, new HttpResponseCallback() {
            @Override
            public void onCompleteHttpResponse(JSONObject jsonObject, String errorMsg) {
                showMsgUtil.hideProgressDialog();
                if(jsonObject!=null) {
                    // optInt returns 0 when "status" is missing, so a reply without it goes to the
                    // error branch unless IS_OK is 0.
                    if(jsonObject.optInt("status")==AppConsts.IS_OK) {
                        // Clearing the path stops onResume from reloading the local file and stops
                        // later updates from attaching it again.
                        updatePicFromUri =null;
                        // Replaces the whole shared model with the reply's "data" object;
                        // requireNonNull throws if "data" is absent. populateData is not run again
                        // here, so the labels keep their earlier values.
                        AppConsts.usreInfoModel= new Gson().fromJson(Objects.requireNonNull(jsonObject.optJSONObject("data")).toString(), UserInfoModel.class);
                        populateProfileData();
                        disableAllET();
                    } else {
                        // optString gives an empty string when the reply has no "error" field.
                        showMsgUtil.showToastMessage(jsonObject.optString("error"));
                    }
                } else {
                    // A null JSON reply means the task failed, and its errorMsg is shown in a
                    // dialog.
                    showMsgUtil.showMessageDialog(errorMsg, null);
                }
                showMsgUtil.hideProgressDialog();
            }
        }, AppConsts.UPDATE_PROFILE_URL, "Updating profile data...", valuePairs, identifier);
        // The task gets the URL, the progress text, the pairs and the picture key; the callback
        // above handles the result.
        apiCallAsyncTask.execute();
    }
}
