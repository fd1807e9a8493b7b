/*
 * Shows the thank-you screen: it inflates its layout, sets fonts on the two labels and writes the
 * donated amount from its arguments into the message, with no other state or behaviour.
 */
package com.ralnorio.appforlife.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.CustomTypeFace;

/**
 * Donation step 3: thanks the donor and shows the amount given.
 */
public class SponsorCallView3Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.sponsorcall_layout3, container, false);
        TextView thankYouLblTv = (TextView) inflatedView.findViewById(R.id.thankYouLblTv);
        TextView donatedAmountTv = (TextView) inflatedView.findViewById(R.id.donatedAmountTv);
        CustomTypeFace customTypeFace = new CustomTypeFace(getActivity());
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, thankYouLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, donatedAmountTv);
        // The amount must be in the arguments under AMOUNT_SPONSORED_STR, as step 2 puts it; e.g.
        // 25 reads "Your donation of $25 has been received.", and a missing key shows $0.
        donatedAmountTv.setText("Your donation of $" + getArguments().getInt(AppConsts.AMOUNT_SPONSORED_STR) + " has been received.");
        return inflatedView;
    }
}
