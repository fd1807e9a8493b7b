/*
 * Lets the user choose how many calls to sponsor, shows the matching dollar amount, and opens
 * either a donation web page or the donor list. The spinner is filled from DummyDataUtil's number
 * list. Each selection computes 25 dollars per call from the selected position, shows the amount,
 * and stores it in the shared AppConsts.AMOUNT_SPONSORED. Views are looked up in onCreateView and
 * wired up in onActivityCreated, so the listeners depend on that order. The sponsor button builds
 * a URL from AppConsts.SERVER_ROOT and the logged-in user's id and passes it to ActivityWebview,
 * while the drop-down image just opens the spinner.
 */
package com.ralnorio.appforlife.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.activities.ActivityWebview;
import com.ralnorio.appforlife.activities.DonateListActivity;
import com.ralnorio.appforlife.customadapters.SpinnerAdapter;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.DummyDataUtil;

import java.util.ArrayList;
import java.util.List;

public class SponsorCallView1Fragment extends Fragment {
    /**
     * Starts at 25, the amount for one call, which matches position 0. It is overwritten on each
     * spinner selection.
     */
    private int amountSponsoredIn$ = 25;
    private TextView sponsorForAmountTv, appForWomenInCrisisLblTv, howManyCallsLblTv, numOfSponsorshipLblTv, numOfSponsorshipTv, sponsorshipMatchedTvLbl;
    CustomTypeFace customTypeFace;
    Context mContext;
    private Button sponsorBtn, sponsorAffiliateBtn;
    Spinner numOfCallsSpinner;

    ImageView yearSpinnerDDImg;

    /**
     * Replaced in onActivityCreated by DummyDataUtil's list. The amount is worked out from the
     * selected position in this list, not from the text shown.
     */
    List<String> numOfSponsors = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, no view is returned and none of the widget fields are set.
        if (container == null) {
            return null;
        }

        // Every widget field is found here, so onActivityCreated depends on this having returned a
        // view.
        View inflatedView = inflater.inflate(R.layout.sponsorcall_layout1, container, false);

        sponsorForAmountTv = (TextView) inflatedView.findViewById(R.id.sponsorForAmountTv);
        appForWomenInCrisisLblTv = (TextView) inflatedView.findViewById(R.id.appForWomenInCrisisLblTv);
        howManyCallsLblTv = (TextView) inflatedView.findViewById(R.id.howManyCallsLblTv);
        numOfSponsorshipLblTv = (TextView) inflatedView.findViewById(R.id.numOfSponsorshipLblTv);

        numOfSponsorshipTv = (TextView) inflatedView.findViewById(R.id.numOfSponsorshipTv);
        sponsorshipMatchedTvLbl = (TextView) inflatedView.findViewById(R.id.sponsorshipMatchedTvLbl);
        numOfCallsSpinner = (Spinner) inflatedView.findViewById(R.id.numOfCallsSpinner);
        sponsorBtn = (Button) inflatedView.findViewById(R.id.sponsorBtn);
        sponsorAffiliateBtn = (Button) inflatedView.findViewById(R.id.sponsorAffiliateBtn);
        yearSpinnerDDImg = inflatedView.findViewById(R.id.yearSpinnerDDImg);

        return inflatedView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        customTypeFace = new CustomTypeFace(getActivity());


        numOfSponsors = new DummyDataUtil().getNumberArrayList();

        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(mContext, R.layout.spinner_layout, numOfSponsors);
        // Every label and the sponsor button get the OpenSans Light typeface, while
        // sponsorAffiliateBtn keeps the look set in the layout.
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, sponsorForAmountTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, appForWomenInCrisisLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, howManyCallsLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfSponsorshipLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfSponsorshipTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, sponsorshipMatchedTvLbl);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, sponsorBtn);
        numOfCallsSpinner.setAdapter(spinnerAdapter);

        numOfCallsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // EACH SPONSORED CALL COSTS $25
                amountSponsoredIn$ = 25 * (pos + 1);
                // Positions start at 0, so pos 0 gives $25 and pos 3 gives $100. The amount is
                // shown with a leading dollar sign and copied to the shared
                // AppConsts.AMOUNT_SPONSORED.
                numOfSponsorshipTv.setText("$" + amountSponsoredIn$);
                AppConsts.AMOUNT_SPONSORED = amountSponsoredIn$;
                if (adapterView != null) {
                    try {
                        // The first child is the spinner's closed selected view; when it is a
                        // TextView, its background is set to transparent. Any exception here is
                        // printed and does not undo the amount already set.
                        if (adapterView.getChildAt(0) != null && adapterView.getChildAt(0) instanceof TextView) {
                            adapterView.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Makes the first option, one call at $25, the starting selection.
        numOfCallsSpinner.setSelection(0);

        sponsorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no user model or user id the tap does nothing, because the donation URL
                // needs the id.
                if (AppConsts.usreInfoModel != null && AppConsts.usreInfoModel.getUser_id() != null) {
                    // For example, user id 42 gives SERVER_ROOT followed by
                    // "donation/donate/42/sponsor". The selected amount is not part of the URL.
                    String url = AppConsts.SERVER_ROOT + "donation/donate/" + AppConsts.usreInfoModel.getUser_id() + "/sponsor";


                    Intent intent = new Intent(getActivity(), ActivityWebview.class);
                    intent.putExtra("urlDonate", url);
                    startActivity(intent);
                }

            }
        });

        sponsorAffiliateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the donor list with no extras.
                startActivity(new Intent(getActivity(), DonateListActivity.class));

            }
        });

        yearSpinnerDDImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the arrow image opens the spinner's drop-down, just as tapping the
                // spinner itself would.
                numOfCallsSpinner.performClick();
            }
        });
    }
}
