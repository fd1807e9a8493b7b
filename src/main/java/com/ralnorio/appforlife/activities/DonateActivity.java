/*
 * Shows the donation screen: it styles its labels and buttons, wires the back button to finish and
 * the donate button to a toast, and moves a number label along a seek bar so it sits above the
 * thumb. The seek bar's width is only known after layout, so a one-shot global layout listener
 * stores it in seekbarWidth and places the label for the starting value 5. Later changes re-place
 * the label through setWidthPercentage using that stored width.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

public class DonateActivity extends ActivityBase {

    Context context;
    AppUtils appUtils;
    ShowMessagesDialogsUtitly showMsgUtil;
    CustomTypeFace customTypeFace;
    SeekBar callSelectionSeekBar;
    Button donateListBackBtn, donateBtn;
    TextView donate_layout_ttl_tv, contributingLblTvTv, contributionTxtTv, callSelectionNumLblTv,progressTv, averagePriceInMarketing,
            currentDonationLblTv, productOfDonationTv, productDonationResultTv,
            matchingDonationLblTv, matchingDonationValTv, totalDonationLblTv, totalDonationValTv;
    /**
     * Zero until the first layout pass reports the seek bar's measured width.
     */
    int seekbarWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donate_layout);
        context = this;
        customTypeFace = new CustomTypeFace(this);
        appUtils = new AppUtils(context);
        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(context);
        initViews();
    }

    private void initViews(){
        donate_layout_ttl_tv = (TextView) findViewById(R.id.donate_layout_ttl_tv);
        customTypeFace.set_type_face(CustomTypeFace.Helvetica_LT_65_Medium, donate_layout_ttl_tv);

        contributingLblTvTv  = (TextView) findViewById(R.id.contributingLblTvTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, contributingLblTvTv);

        contributionTxtTv  = (TextView) findViewById(R.id.contributionTxtTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, contributionTxtTv);

        callSelectionNumLblTv  = (TextView) findViewById(R.id.callSelectionNumLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, callSelectionNumLblTv);

        progressTv  = (TextView) findViewById(R.id.progressTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, progressTv);

        averagePriceInMarketing  = (TextView) findViewById(R.id.averagePriceInMarketing);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, averagePriceInMarketing);

        currentDonationLblTv  = (TextView) findViewById(R.id.currentDonationLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, currentDonationLblTv);

        productOfDonationTv  = (TextView) findViewById(R.id.productOfDonationTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, productOfDonationTv);

        productDonationResultTv  = (TextView) findViewById(R.id.productDonationResultTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, productDonationResultTv);

        matchingDonationLblTv  = (TextView) findViewById(R.id.matchingDonationLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, matchingDonationLblTv);

        matchingDonationValTv  = (TextView) findViewById(R.id.matchingDonationValTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, matchingDonationValTv);

        totalDonationLblTv  = (TextView) findViewById(R.id.totalDonationLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, totalDonationLblTv);

        totalDonationValTv  = (TextView) findViewById(R.id.totalDonationValTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, totalDonationValTv);


        donateListBackBtn = (Button) findViewById(R.id.donateListBackBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, donateListBackBtn);
        donateListBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        donateBtn = (Button) findViewById(R.id.donateBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, donateBtn);
        donateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMsgUtil.showToastMessage("Donate button Clicked.");
            }
        });

        callSelectionSeekBar = (SeekBar) findViewById(R.id.callSelectionSeekBar);
        // The same LayoutParams object is captured and changed on every update, so each call only
        // moves its leftMargin.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressTv.getLayoutParams();
        ViewTreeObserver vto = callSelectionSeekBar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removed at once so the width is read after the first layout only, not on every
                // later layout pass.
                callSelectionSeekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                seekbarWidth = callSelectionSeekBar.getMeasuredWidth();
                setWidthPercentage(seekbarWidth, 5, params);
            }
        });

        // Set before the change listener is attached, so this does not call setWidthPercentage;
        // the first label position comes from the layout listener instead.
        callSelectionSeekBar.setProgress(5);
        callSelectionSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    int progress = 5;

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progresValue, boolean fromUser) {
                        progress = progresValue;
                        setWidthPercentage(seekbarWidth, progress, params);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

    }


    /**
     * Turns a progress value into a left margin for progressTv by splitting the width into 20
     * integer steps. Example: width 610 and progress 12 gives 610 / 20 = 30, then 30 * 12 = 360;
     * "12" has two characters, so 35 is taken off for a margin of 325, while progress 5 gives 150
     * with no offset.
     */
    private void setWidthPercentage(int width,int progressValue, LinearLayout.LayoutParams param)
    {
        // With width 0, before layout, the margin stays 0, or becomes -35 for a two-digit value.
        if(width!=0)
            width = (width  / 20) * progressValue;
        progressTv.setText(progressValue + "");
        int s = 0;
        s = progressTv.getText().toString().length();

        if (s>=2)
        {
            width = width - 35;
        }
        // At progress 20 the text still updates, but the margin is left where the previous value
        // put it.
        if(progressValue!=20){
        param.leftMargin = width;
        progressTv.setLayoutParams(param);}
    }
}
