/*
 * Collects and checks card details for a donation whose amount arrives in the fragment arguments,
 * then posts them to the donate endpoint. onCreateView only finds the views; onActivityCreated,
 * which needs the host, styles them, reads the amount, fills the expiry spinners and wires the
 * button. donate checks the fields in order and shows the first failing message, or opens a
 * progress dialog and starts APICallAsyncTask with this fragment as callback.
 * onCompleteHttpResponse closes the dialog, passes the reply to the optional outer callback and,
 * on success, hands SponsorCallView3Fragment with the same amount to the SponsorDonationActivity
 * host.
 */
package com.ralnorio.appforlife.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.activities.SponsorDonationActivity;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.customadapters.SpinnerAdapter;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.DummyDataUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Donation step 2: the card details. The button checks them and sends the donation; when the
 * server accepts it the host moves on to the confirmation, SponsorCallView3Fragment.
 */
public class SponsorCallView2Fragment extends Fragment implements HttpResponseCallback {
    private Context mContext;
    /**
     * Set only by the two-argument constructor; otherwise null and skipped.
     */
    private HttpResponseCallback responseCallback;
    /**
     * Whole dollars from the arguments: shown, sent as amount and passed on to step 3.
     */
    private int amountSponsoredIn$;
    private TextView donationAmountLblTv, donationAmountTv, cardNumberLblTv, expiryLblTv, cvcLblTv;
    private EditText cardNumberET, cvcNumberET;
    private Spinner monthSpinner, yearSpinner;
    private Button donateBtn;
    /**
     * Set in onActivityCreated, where the button is also wired, so donate and the reply callback
     * find it ready.
     */
    private ShowMessagesDialogsUtitly showMsgUtil;

    /**
     * Empty constructor the framework uses when it recreates the fragment; that path leaves
     * responseCallback null.
     */
    public SponsorCallView2Fragment() {
    }

    /**
     * responseCallback, when not null, is also handed the server's reply to the donation.
     */
    public SponsorCallView2Fragment(Context context, HttpResponseCallback responseCallback) {
        // This context is replaced by getActivity() in onActivityCreated.
        mContext = context;
        this.responseCallback = responseCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.sponsorcall_layout2, container, false);
        donationAmountLblTv = (TextView) inflatedView.findViewById(R.id.donationAmountLblTv);
        donationAmountTv = (TextView) inflatedView.findViewById(R.id.donationAmountTv);
        cardNumberLblTv = (TextView) inflatedView.findViewById(R.id.cardNumberLblTv);
        cardNumberET = (EditText) inflatedView.findViewById(R.id.cardNumberET);
        expiryLblTv = (TextView) inflatedView.findViewById(R.id.expiryLblTv);
        monthSpinner = (Spinner) inflatedView.findViewById(R.id.monthSpinner);
        yearSpinner = (Spinner) inflatedView.findViewById(R.id.yearSpinner);
        cvcLblTv = (TextView) inflatedView.findViewById(R.id.cvcLblTv);
        cvcNumberET = (EditText) inflatedView.findViewById(R.id.cvcNumberET);
        donateBtn = (Button) inflatedView.findViewById(R.id.donateBtn);
        return inflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity becomes the context for the dialogs, fonts, adapters and the network
        // task.
        mContext = getActivity();
        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(mContext);
        CustomTypeFace customTypeFace = new CustomTypeFace(mContext);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, donationAmountLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, donationAmountTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, cardNumberLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, cardNumberET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, expiryLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, cvcLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, cvcNumberET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, donateBtn);

        // A fragment created without arguments fails here; a bundle without the key reads as 0.
        amountSponsoredIn$ = getArguments().getInt(AppConsts.AMOUNT_SPONSORED_STR);
        donationAmountTv.setText("$" + amountSponsoredIn$);

        DummyDataUtil dummyDataUtil = new DummyDataUtil();
        // The spinners' items come from DummyDataUtil, and donate relies on their order, with a
        // prompt at index 0.
        monthSpinner.setAdapter(new SpinnerAdapter(mContext, R.layout.spinner_layout, dummyDataUtil.getMonthsNumberArrayList()));
        yearSpinner.setAdapter(new SpinnerAdapter(mContext, R.layout.spinner_layout, dummyDataUtil.getYearsList()));

        donateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                donate();
            }
        });
    }

    private void donate() {
        // Trimming lets surrounding spaces pass the digit checks, but spaces inside the number
        // still fail them.
        String cardNumber = cardNumberET.getText().toString().trim();
        String cvc = cvcNumberET.getText().toString().trim();
        // Index 0 of both spinners is the "Month"/"Year" prompt; a month's index is its number
        // and index 1 of the years is the current year.
        int month = monthSpinner.getSelectedItemPosition();
        int yearPos = yearSpinner.getSelectedItemPosition();
        // Exactly 16 digits, so a number typed in groups with spaces is refused.
        if (!cardNumber.matches("\\d{16}")) {
            showMsgUtil.showMessageDialog(AppConsts.WRONG_CARD_NUMBER, null);
        } else if (!cvc.matches("\\d{3}")) {
            showMsgUtil.showMessageDialog(AppConsts.WRONG_CVC_NUM, null);
        } else if (month == 0) {
            showMsgUtil.showMessageDialog(AppConsts.ALL_FIELDS_REQUIRED_MSG, null);
        } else if (yearPos == 0 || (yearPos == 1 && month < Calendar.getInstance().get(Calendar.MONTH) + 1)) {
            showMsgUtil.showMessageDialog(AppConsts.WRONG_YEAR_SELECTION, null);
        } else {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // The token comes from the static AppConsts.usreInfoModel, which must be set before
            // this runs.
            nameValuePairs.add(new BasicNameValuePair("token", AppConsts.usreInfoModel.getToken()));
            nameValuePairs.add(new BasicNameValuePair("amount", "" + amountSponsoredIn$));
            nameValuePairs.add(new BasicNameValuePair("card_number", cardNumber));
            nameValuePairs.add(new BasicNameValuePair("cvc", cvc));
            nameValuePairs.add(new BasicNameValuePair("exp_month", "" + month));
            // The year goes as the spinner item's text, while the month goes as its index.
            nameValuePairs.add(new BasicNameValuePair("exp_year", yearSpinner.getSelectedItem().toString()));
            // Sponsor type and organisation are read from AppConsts static fields, not from this
            // fragment's arguments.
            nameValuePairs.add(new BasicNameValuePair("sponsor_type", AppConsts.sponsorType));
            nameValuePairs.add(new BasicNameValuePair("org_id", AppConsts.OrganizationId));
            // The dialog stays up until onCompleteHttpResponse hides it.
            showMsgUtil.showProgressDialog(AppConsts.PAYMENT_IN_PROGRESS_MSG);
            // Runs in the background and reports back through onCompleteHttpResponse on this
            // fragment.
            new APICallAsyncTask(mContext, this, AppConsts.DONATE_URL, AppConsts.PAYMENT_IN_PROGRESS_MSG, nameValuePairs).execute();
        }
    }

    /**
     * Status 0 means the donation went through; any other reply shows the server's error, which
     * says what was (not) charged.
     */
    @Override
    public void onCompleteHttpResponse(JSONObject jsonObject, String errorMsg) {
        // Hidden first so no outcome below leaves the progress dialog on screen.
        showMsgUtil.hideProgressDialog();
        if (responseCallback != null) {
            // The outer callback gets the raw reply, success or failure, before this fragment
            // reacts to it.
            responseCallback.onCompleteHttpResponse(jsonObject, errorMsg);
        }
        if (jsonObject == null) {
            // A null reply means nothing usable came back, shown as the generic server error.
            showMsgUtil.showMessageDialog(AppConsts.SERVER_ERROR1, null);
        } else if (jsonObject.optInt(AppConsts.STATUS) == AppConsts.IS_OK) {
            // Step 3 reads the amount from its own arguments under the same key; the host must be
            // a SponsorDonationActivity, or the cast below throws.
            SponsorCallView3Fragment sponsorCallView3Fragment = new SponsorCallView3Fragment();
            Bundle bundle = new Bundle();
            bundle.putInt(AppConsts.AMOUNT_SPONSORED_STR, amountSponsoredIn$);
            sponsorCallView3Fragment.setArguments(bundle);
            ((SponsorDonationActivity) getActivity()).onMenuItemClick(sponsorCallView3Fragment);
        } else {
            // The server's own error text is shown as it stands.
            showMsgUtil.showMessageDialog(jsonObject.optString("error"), null);
        }
    }
}
