/*
 * Donation-amount screen where the user picks a preset amount of 25, 50 or 100 with three
 * checkboxes, or types one into an edit text, and then goes on to the donation step. The chosen
 * amount lives in amountForDonation and is mirrored as "$<amount>" in affiliateAmountDonatedTv.
 * Checkbox clicks remove focus from the edit text, set the amount, clear every choice through
 * uncheckAll and recheck the tapped box. Tapping the edit text zeroes the amount and focuses the
 * field, and gaining focus also runs uncheckAll. The donate button reads any typed amount, stores
 * it in AppConsts.AMOUNT_SPONSORED and starts SponsorDonationActivity.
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

public class GeneralSponsorActivity extends ActivityFragmentBase implements View.OnClickListener
{
	Context mContext;
	CheckBox twentyfiveDollarsCB,fiftyDollarsCB,hundredDollarsCB;
	/**
	 * Amount sent when donate is pressed with an empty text field and no checkbox or field tap
	 * since the screen opened.
	 */
	int amountForDonation = 50;
	EditText affiliateDonateAmountET;
	AppUtils appUtils;
	ShowMessagesDialogsUtitly showMsgUtils;
	CustomTypeFace customTypeFace;
	TextView affiliateDontateTtlTv,affliateSponsorLblTv,affiliateNameTv,affiliateCurrentDonationLblTv,affiliateAmountDonatedTv,
	amountSelectLblTv,otherAmountLblTv,donationSupportMsgTv;
	Button affiliateDonateBtn;
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_donation);
        
        mContext=GeneralSponsorActivity.this;
        appUtils=new AppUtils(GeneralSponsorActivity.this);
        showMsgUtils=ShowMessagesDialogsUtitly.getInstance(mContext);
        customTypeFace=new CustomTypeFace(mContext);
        
        initViews();
	}
    private void initViews() 
    {
    	affiliateDontateTtlTv=(TextView)findViewById(R.id.affiliateDontateTtlTv);
    	customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, affiliateDontateTtlTv);
    	affliateSponsorLblTv=(TextView)findViewById(R.id.affliateSponsorLblTv);
    	customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, affliateSponsorLblTv);
    	affiliateNameTv=(TextView)findViewById(R.id.affiliateNameTv);
    	customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, affiliateNameTv);
    	amountSelectLblTv=(TextView)findViewById(R.id.amountSelectLblTv);
    	customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, amountSelectLblTv);
    	otherAmountLblTv=(TextView)findViewById(R.id.otherAmountLblTv);
    	customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, otherAmountLblTv);
    	donationSupportMsgTv=(TextView)findViewById(R.id.donationSupportMsgTv);
    	customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, donationSupportMsgTv);
    	affiliateCurrentDonationLblTv=(TextView)findViewById(R.id.affiliateCurrentDonationLblTv);
    	customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, affiliateCurrentDonationLblTv);
    	affiliateAmountDonatedTv=(TextView)findViewById(R.id.affiliateAmountDonatedTv);
    	customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, affiliateAmountDonatedTv);
    	affiliateDonateAmountET=(EditText)findViewById(R.id.affiliateDonateAmountET);
    	customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, affiliateDonateAmountET);
    	twentyfiveDollarsCB=(CheckBox)findViewById(R.id.twentyfiveDollarsCB);
    	customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, twentyfiveDollarsCB);
    	fiftyDollarsCB=(CheckBox)findViewById(R.id.fiftyDollarsCB);
    	customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, fiftyDollarsCB);
    	hundredDollarsCB=(CheckBox)findViewById(R.id.hundredDollarsCB);
    	customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, hundredDollarsCB);
    	affiliateDonateBtn=(Button)findViewById(R.id.affiliateDonateBtn);
    	customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, affiliateDonateBtn);
    	
    	twentyfiveDollarsCB.setOnClickListener(this);
    	fiftyDollarsCB.setOnClickListener(this);
    	hundredDollarsCB.setOnClickListener(this);
    	affiliateDonateAmountET.setOnClickListener(this);
    
    	// Gaining focus clears the checkboxes and any typed text, so a typed amount never coexists
    	// with a checked preset.
    	affiliateDonateAmountET.setOnFocusChangeListener(new View.OnFocusChangeListener() 
    	{
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) 
			{
				if(hasFocus==true)
				{
					uncheckAll();
				}
			}
		});
    	affiliateDonateAmountET.addTextChangedListener(new TextWatcher() 
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Mirrors typed text as it changes: typing "12" shows "$12", and clearing the
				// field shows "$".
				affiliateAmountDonatedTv.setText("$"+s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{

			}
			
			@Override
			public void afterTextChanged(Editable editable) 
			{
				
			}
		});
    	
	}
   
    public void onClickaffiliateSponsorBackBtn(View view)
    {
    	finish();
    }
    
    public void onClickAffiliateDonateBtn(View view)
    {
    	String amountStr=affiliateDonateAmountET.getText().toString();
    	// An empty field keeps the last preset; after tapping the 100 box the text was cleared by
    	// uncheckAll, so 100 is sent.
    	if(!amountStr.equals(""))
    	{
    		try {
    			// Text such as "12.5", "abc" or a number beyond int range throws, leaving the
    			// amount at 0.
    			amountForDonation=Integer.parseInt(amountStr);
    		} catch (NumberFormatException e) {
    			amountForDonation=0;
    		}
    	}

    	// Zero is reached after tapping the field and leaving it empty, since that tap sets the
    	// amount to 0, or with an amount that is not a whole number of dollars.
    	if(this.amountForDonation==0)
    	{
    		showMsgUtils.showMessageDialog("Please select donation amount", null);
    	}
    	else
    	{
    		// The intent carries no extras, so the next screen gets the amount only through this
    		// static field.
    		AppConsts.AMOUNT_SPONSORED=this.amountForDonation;
    		Intent intent=new Intent(GeneralSponsorActivity.this,SponsorDonationActivity.class);
			startActivity(intent);
    		
    	}
    }
    
    /**
     * Resets all three checkboxes and the typed text, then shows the current amount in the label.
     */
    private void uncheckAll()
    {
    	twentyfiveDollarsCB.setChecked(false);
    	fiftyDollarsCB.setChecked(false);
    	hundredDollarsCB.setChecked(false);
    	// Clearing the text fires the text watcher, which writes "$"; the next line must run after
    	// it to show the real amount.
    	affiliateDonateAmountET.setText("");
    	affiliateAmountDonatedTv.setText("$"+this.amountForDonation);
    }

	@Override
	public void onClick(View clickedView) 
	{
		switch (clickedView.getId()) {
		case R.id.twentyfiveDollarsCB:
			// Each preset sets the amount before uncheckAll, so the label shows the new value,
			// e.g. "$25" for this box.
			this.clearFocus();
			
			this.amountForDonation=25;
			uncheckAll();
			twentyfiveDollarsCB.setChecked(true);
			
			break;
		case R.id.fiftyDollarsCB:
			this.clearFocus();
			this.amountForDonation=50;
			uncheckAll();
			fiftyDollarsCB.setChecked(true);
			break;
		case R.id.hundredDollarsCB:
			this.clearFocus();
			this.amountForDonation=100;
			uncheckAll();
			hundredDollarsCB.setChecked(true);
			break;
		case R.id.affiliateDonateAmountET:
			// Zero marks "nothing chosen yet", which the donate button rejects unless digits are
			// typed.
			this.amountForDonation=0;
			String amountDonatedStr=affiliateDonateAmountET.getText().toString();
			if(amountDonatedStr.equals(""))
			{
				affiliateAmountDonatedTv.setText("$0");
			}
			// The field was made unfocusable by clearFocus, so it has to be made focusable again
			// before requestFocus can work; gaining focus then triggers the listener, which runs
			// uncheckAll.
			affiliateDonateAmountET.setFocusable(true);
			affiliateDonateAmountET.setFocusableInTouchMode(true);
			affiliateDonateAmountET.requestFocus();
			break;
		
		default:
			break;
		}
	}
	/**
	 * Making the field unfocusable means the next tap on it reaches onClick as a click instead of
	 * only moving focus into the field.
	 */
	private void clearFocus()
	{
		affiliateDonateAmountET.clearFocus();
		affiliateDonateAmountET.setFocusableInTouchMode(false);
		affiliateDonateAmountET.setFocusable(false);
	}
}
