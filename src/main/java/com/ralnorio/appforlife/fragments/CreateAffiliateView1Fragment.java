/*
 * First step of creating an organization: it collects the organization type, name, contact and
 * address fields. Once all are filled, it writes them to the shared AppConsts.requestOrgInfoModel
 * and asks the host CreateAffiliateActivity to show CreateAffilateView2Fragment, which submits
 * them. The four type checkboxes behave as a single choice, and each tap updates the model's type
 * at once. Views are bound in onCreateView and get fonts, listeners and defaults in
 * onActivityCreated, and one onClick handles every control by view id.
 */
package com.ralnorio.appforlife.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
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
import com.ralnorio.appforlife.activities.CreateAffiliateActivity;
import com.ralnorio.appforlife.interfaces.SendMessageCallback;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.Objects;

/**
 * Registered as the click listener for the Next and upload buttons and for all four type
 * checkboxes.
 */
public class CreateAffiliateView1Fragment extends Fragment implements View.OnClickListener {

    private EditText emailET;
    private EditText addressET;
    private EditText cityET;
    private EditText stateET;
    CustomTypeFace customTypeFace;
    private CheckBox churchCBox;
    private CheckBox schoolCBox;
    private CheckBox clinicOrCenterCBox;
    private CheckBox proLifeCBox;
    private EditText orgNameET;
    private EditText phoneET;
    private Button createAffNext1Btn;
    private Button uploadPicBtn;
    private EditText zipCode;
    /**
     * Host activity, assigned in onActivityCreated.
     */
    Context mContext;
    private ShowMessagesDialogsUtitly showMsgUtil;
    private TextView selectOrgLblTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No container means no view, and the view fields then stay null.
        if(container == null){
            return null;
        }
        View view = inflater.inflate(R.layout.create_affiliate_layout1,container,false);
        selectOrgLblTv = view.findViewById(R.id.selectOrgLblTv);
        orgNameET = (EditText) view.findViewById(R.id.orgNameET);
        emailET = (EditText) view.findViewById(R.id.emailET);
        phoneET = (EditText) view.findViewById(R.id.phoneET);
        addressET = (EditText) view.findViewById(R.id.addressET);
        cityET = (EditText) view.findViewById(R.id.cityET);
        stateET = (EditText) view.findViewById(R.id.stateET);
        zipCode = (EditText) view.findViewById(R.id.zipCode);
        createAffNext1Btn = (Button) view.findViewById(R.id.createAffNext1Btn);
        uploadPicBtn = (Button) view.findViewById(R.id.uploadPicBtn);
        churchCBox = (CheckBox) view.findViewById(R.id.churchCBox);
        schoolCBox = (CheckBox) view.findViewById(R.id.schoolCBox);
        clinicOrCenterCBox = (CheckBox) view.findViewById(R.id.clinicOrCenterCBox);
        proLifeCBox = (CheckBox) view.findViewById(R.id.proLifeCBox);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        customTypeFace = new CustomTypeFace(mContext);
        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(mContext);

        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, selectOrgLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, churchCBox);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, schoolCBox);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, clinicOrCenterCBox);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, proLifeCBox);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, orgNameET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, emailET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, phoneET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, addressET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, cityET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, stateET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, uploadPicBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, createAffNext1Btn);

        createAffNext1Btn.setOnClickListener(this);
        uploadPicBtn.setOnClickListener(this);
        churchCBox.setOnClickListener(this);
        schoolCBox.setOnClickListener(this);
        clinicOrCenterCBox.setOnClickListener(this);
        proLifeCBox.setOnClickListener(this);

        // The type defaults to "church", so the shared model has a type even if no checkbox is
        // tapped; back from step 2 keeps the one chosen.
        if (AppConsts.requestOrgInfoModel.getType() == null)
            AppConsts.requestOrgInfoModel.setType("church");

        // The country-code constructor of PhoneNumberFormattingTextWatcher needs API 21, so older
        // devices get no live formatting and the number is kept as typed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            phoneET.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
        }
    }

    /**
     * Clears every type box; each caller then checks exactly one, so the boxes act like a radio
     * group.
     */
    private void uncheckAll(){
        churchCBox.setChecked(false);
        schoolCBox.setChecked(false);
        clinicOrCenterCBox.setChecked(false);
        proLifeCBox.setChecked(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // A tap has already toggled the box, so re-checking it after uncheckAll keeps it
            // checked even when the user taps the box that was already selected.
            case R.id.churchCBox:
                uncheckAll();
                AppConsts.requestOrgInfoModel.setType("church");
                churchCBox.setChecked(true);
                break;

            case R.id.schoolCBox:
                uncheckAll();
                AppConsts.requestOrgInfoModel.setType("school");
                schoolCBox.setChecked(true);
                break;

            case R.id.clinicOrCenterCBox:
                uncheckAll();
                AppConsts.requestOrgInfoModel.setType("clinic");
                clinicOrCenterCBox.setChecked(true);
                break;

            case R.id.proLifeCBox:
                uncheckAll();
                AppConsts.requestOrgInfoModel.setType("organization");
                proLifeCBox.setChecked(true);
                break;

            case R.id.createAffNext1Btn:
                String orgnaization_name = orgNameET.getText().toString();
                String email = emailET.getText().toString();
                String address = addressET.getText().toString();
                String city = cityET.getText().toString();
                String state = stateET.getText().toString();
                String zipcode = zipCode.getText().toString();
                // stripSeparators drops formatting characters, so "(555) 123-4567" becomes
                // "5551234567" before it is checked and stored.
                String phNumber = PhoneNumberUtils.stripSeparators(phoneET.getText().toString());

                Log.v("AFLTest", "Phone : " + phNumber);
                // Only empty strings are rejected; whitespace-only input passes, and nothing is
                // trimmed or format-checked. On failure nothing is written to the model.
                if (orgnaization_name.equals("") || email.equals("") || address.equals("") || city.equals("") || state.equals("") || zipcode.equals("") || phNumber.equals("")) {
                    showMsgUtil.showMessageDialog("All fields are required", null);
                } else {
                    // The model is updated only after validation succeeds, and step two reads
                    // these values when it builds its request.
                    AppConsts.requestOrgInfoModel.setName(orgnaization_name);
                    AppConsts.requestOrgInfoModel.setEmail(email);
                    AppConsts.requestOrgInfoModel.setLocation(address);
                    AppConsts.requestOrgInfoModel.setCity(city);
                    AppConsts.requestOrgInfoModel.setState(state);
                    AppConsts.requestOrgInfoModel.setZipcode(zipcode);
                    AppConsts.requestOrgInfoModel.setPhone(phNumber);
                    // The keyboard is hidden before the fragment swap so it does not stay over the
                    // next step.
                    hideKeyboard();
                    // The arguments bundle is empty; step two gets its data from the shared model,
                    // not from arguments.
                    Bundle bundle = new Bundle();
                    CreateAffilateView2Fragment fragment = new CreateAffilateView2Fragment();
                    fragment.setArguments(bundle);
                    ((CreateAffiliateActivity) Objects.requireNonNull(getActivity())).onMenuItemClick(fragment);
                }
                break;

            case R.id.uploadPicBtn:
                // The callback body is empty, so this fragment takes no action on the dialog's
                // answer.
                ShowMessagesDialogsUtitly.getInstance(getActivity()).showSelectPictureDialog(new SendMessageCallback() {
                    @Override
                    public void onClickYes(int flag) {

                    }
                }, getActivity(), false);
                break;

            default:
                break;
        }
    }

    private void hideKeyboard() {
        // Only hide the keyboard when some view has focus
        View view = Objects.requireNonNull(getActivity()).getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
