/*
 * Collects a donation amount for the affiliate named in the launching intent and passes it to
 * SponsorDonationActivity. The amount comes either from one of three preset check boxes worth 25,
 * 50 or 100, or from a free-entry field. The two inputs exclude each other: picking a preset
 * empties and locks the field, and focusing the field unchecks every preset and zeroes the amount.
 * A label mirrors the current choice as a dollar figure, and the donate button hands the amount on
 * through the shared AppConsts.AMOUNT_SPONSORED value rather than an intent extra.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

public class AffiliateSponsorActivity extends ActivityFragmentBase implements View.OnClickListener {

    Context mContext;
    ShowMessagesDialogsUtitly showMsgUtils;
    AppUtils appUtils;
    CustomTypeFace customTypeFace;

    CheckBox twentyfiveDollarsCB, fiftyDollarsCB, hundredDollarsCB;

    TextView affliateSponsorLblTv, affiliateNameTv, amountSelectLblTv, otherAmountLblTv, donationSupportMsgTv,
            affiliateCurrentDonationLblTv, affiliateAmountDonatedTv, affiliateDontateTtlTv;

    EditText affiliateDonateAmountET;

    Button affiliateDonateBtn;

    /**
     * This is the amount submitted when the free-entry field is empty, so a user who touches
     * nothing submits 50. Each preset click sets it, and tapping the field resets it to 0.
     */
    int amountForDonation = 50;

    String affiliateName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affiliate_sponsorship);
        mContext = this;
        appUtils = new AppUtils(this);
        showMsgUtils = ShowMessagesDialogsUtitly.getInstance(mContext);
        customTypeFace = new CustomTypeFace(mContext);

        initViews();

        // Extras are optional; with none, the name label shows an empty string.
        if (getIntent().getExtras() != null) {
            affiliateName = getIntent().getExtras().getString("affiliateName");
        }
        affiliateNameTv.setText(affiliateName);
    }

    /**
     * Binds every label, input and button, applies the typefaces, and wires the listeners that
     * keep the presets and the free-entry field mutually exclusive.
     */
    private void initViews() {
        affiliateDontateTtlTv = (TextView) findViewById(R.id.affiliateDontateTtlTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, affiliateDontateTtlTv);
        affliateSponsorLblTv = (TextView) findViewById(R.id.affliateSponsorLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, affliateSponsorLblTv);
        affiliateNameTv = (TextView) findViewById(R.id.affiliateNameTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, affiliateNameTv);
        amountSelectLblTv = (TextView) findViewById(R.id.amountSelectLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, amountSelectLblTv);
        otherAmountLblTv = (TextView) findViewById(R.id.otherAmountLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, otherAmountLblTv);
        donationSupportMsgTv = (TextView) findViewById(R.id.donationSupportMsgTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, donationSupportMsgTv);
        affiliateCurrentDonationLblTv = (TextView) findViewById(R.id.affiliateCurrentDonationLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, affiliateCurrentDonationLblTv);
        affiliateAmountDonatedTv = (TextView) findViewById(R.id.affiliateAmountDonatedTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, affiliateAmountDonatedTv);
        affiliateDonateAmountET = (EditText) findViewById(R.id.affiliateDonateAmountET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, affiliateDonateAmountET);

        twentyfiveDollarsCB = (CheckBox) findViewById(R.id.twentyfiveDollarsCB);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, twentyfiveDollarsCB);
        fiftyDollarsCB = (CheckBox) findViewById(R.id.fiftyDollarsCB);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, fiftyDollarsCB);
        hundredDollarsCB = (CheckBox) findViewById(R.id.hundredDollarsCB);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, hundredDollarsCB);

        affiliateDonateBtn = (Button) findViewById(R.id.affiliateDonateBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, affiliateDonateBtn);

        twentyfiveDollarsCB.setOnClickListener(this);
        fiftyDollarsCB.setOnClickListener(this);
        hundredDollarsCB.setOnClickListener(this);
        affiliateDonateAmountET.setOnClickListener(this);

        // Gaining focus, whether from a tap or from requestFocus in onClick, clears all presets,
        // so a typed amount never sits alongside a checked box.
        affiliateDonateAmountET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    uncheckAll();
                }
            }
        });

        affiliateDonateAmountET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Mirrors the typed text as it is, so typing 75 shows $75. It also fires when
            // clearFocus empties the field, leaving just $ until uncheckAll rewrites the label.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                affiliateAmountDonatedTv.setText("$" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void onClickaffiliateSponsorBackBtn(View v) {
        finish();
    }

    /**
     * Text in the field overrides any preset, so 75 becomes 75. Text that is not an int, such as
     * 7.5, becomes 0. With an empty field, the last preset or the initial 50 is kept. A result of
     * 0 shows a dialog and stays here; otherwise the amount is stored in
     * AppConsts.AMOUNT_SPONSORED before the next screen opens.
     */
    public void onClickAffiliateDonateBtn(View v) {
        String enteredAmount = affiliateDonateAmountET.getText().toString();
        if (!enteredAmount.equals(""))
            try {
                amountForDonation = Integer.parseInt(enteredAmount);
            } catch (NumberFormatException e) {
                amountForDonation = 0;
            }

        if (amountForDonation == 0) {
            showMsgUtils.showMessageDialog("Please select donation amount", null);
        } else {
            AppConsts.AMOUNT_SPONSORED = amountForDonation;
            Intent intent = new Intent(this, SponsorDonationActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shows the current amountForDonation in the label, so callers must set the amount first. For
     * example, tapping the 25 box sets 25, this then shows $25, and the box is rechecked
     * afterwards.
     */
    private void uncheckAll() {
        twentyfiveDollarsCB.setChecked(false);
        fiftyDollarsCB.setChecked(false);
        hundredDollarsCB.setChecked(false);
        affiliateAmountDonatedTv.setText("");
        affiliateAmountDonatedTv.setText("$" + amountForDonation);
    }

    /**
     * Each preset calls clearFocus first, so the typed text and the field's focus are dropped
     * before the amount changes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.twentyfiveDollarsCB:
                clearFocus();
                amountForDonation = 25;
                uncheckAll();
                twentyfiveDollarsCB.setChecked(true);
                affiliateDonateAmountET.clearFocus();
                break;
            case R.id.fiftyDollarsCB:
                clearFocus();
                amountForDonation = 50;
                uncheckAll();
                fiftyDollarsCB.setChecked(true);
                break;
            case R.id.hundredDollarsCB:
                clearFocus();
                amountForDonation = 100;
                uncheckAll();
                hundredDollarsCB.setChecked(true);
                affiliateDonateAmountET.clearFocus();
                break;
            // Zeroing the amount makes the donate button refuse until a number is typed. The field
            // is then made focusable again, because a preset click had turned that off. Its focus
            // request triggers the focus listener's uncheckAll, which shows $0.
            case R.id.affiliateDonateAmountET:
                amountForDonation = 0;

                if (affiliateDonateAmountET.getText().toString().equals("")) {
                    affiliateAmountDonatedTv.setText("$0");
                }

                affiliateDonateAmountET.setFocusable(true);
                affiliateDonateAmountET.setFocusableInTouchMode(true);
                affiliateDonateAmountET.requestFocus();
                break;
        }
    }

    /**
     * Also makes the field unfocusable, so a stray touch cannot pull focus back. Only the field's
     * own click case restores focusability.
     */
    private void clearFocus() {
        // A chosen preset replaces any typed amount.
        affiliateDonateAmountET.setText("");
        affiliateDonateAmountET.clearFocus();
        affiliateDonateAmountET.setFocusableInTouchMode(false);
        affiliateDonateAmountET.setFocusable(false);
    }
}
