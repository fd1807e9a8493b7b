/*
 * Runs the donation flow in the shared sponsor layout, titled "Donate". It starts with
 * SponsorCallView2Fragment and passes it the amount from AppConsts.AMOUNT_SPONSORED. Fragments are
 * swapped with replace transactions without the back stack. currentFragment and previousFragment
 * let Back from SponsorCallView3Fragment return to the fragment shown before it. The HTTP callback
 * is empty.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.fragments.SponsorCallView2Fragment;
import com.ralnorio.appforlife.fragments.SponsorCallView3Fragment;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import org.json.JSONObject;

public class SponsorDonationActivity extends ActivityFragmentBase implements View.OnClickListener, HttpResponseCallback {

	Context mContext;
	ShowMessagesDialogsUtitly msgDialogUtility;
	CustomTypeFace customTypeFace;
	AppUtils utils;

	SharedPrefUtil sharedPrefUtil;

	TextView sponsorerdetailTtlTv;
    int amountSponsoredIn$;

	/**
	 * These fields stand in for the fragment back stack; unlike the sponsor-call activity,
	 * previousFragment is always just the fragment that was current before the last swap.
	 */
	Fragment currentFragment;
	Fragment previousFragment;
	SponsorCallView2Fragment sponsorCallView2Fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sponsor_main_layout);
		mContext = this;
		utils = new AppUtils(this);
		customTypeFace = new CustomTypeFace(mContext);
		msgDialogUtility = ShowMessagesDialogsUtitly.getInstance(mContext);
		sharedPrefUtil = new SharedPrefUtil(mContext);
		initViews();
	}

	public void initViews() {
		sponsorerdetailTtlTv = (TextView) findViewById(R.id.sponsorerdetailTtlTv);
		customTypeFace.set_type_face(CustomTypeFace.HelveticaNeueLTPro_Md, sponsorerdetailTtlTv);
        sponsorerdetailTtlTv.setText("Donate");
		populateSponsorView2Fragment();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
	}

	/**
	 * Records the outgoing fragment as previous and replaces the container with menuFragment. A
	 * null argument leaves the screen as it is but clears currentFragment.
	 */
	public void onMenuItemClick(Fragment menuFragment) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		previousFragment = currentFragment;

		if (menuFragment != null) {

			boolean isViewThreeFrgmntVisible = (menuFragment instanceof SponsorCallView3Fragment);
			fragmentTransaction.replace(R.id.mainContentFragment, menuFragment);
			// Committing with state loss allowed means a swap made after the state was saved is
			// not lost to an exception, though it may not survive a restore.
			fragmentTransaction.commitAllowingStateLoss();
		}
		boolean isAddToBackStackAllowed = fragmentTransaction
				.isAddToBackStackAllowed();
		currentFragment = menuFragment;
	}

	public void onClicksponsorBackBtn(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {

		// Back from view 3 goes to whatever fragment was shown before it; Back from any other
		// screen falls through to the default handling.
		if (currentFragment instanceof SponsorCallView3Fragment) {
			onMenuItemClick(previousFragment);
		} else {
			super.onBackPressed();
		}
	}


	/**
	 * When another fragment is showing, it re-shows the existing view-2 fragment (if there is one)
	 * and returns. Otherwise it builds a new one, which happens on the first call from initViews.
	 */
	private void populateSponsorView2Fragment() {

		if (currentFragment != null && currentFragment != sponsorCallView2Fragment) {

			if (sponsorCallView2Fragment != null) {
				onMenuItemClick(sponsorCallView2Fragment);
			}
			return;
		}

				Bundle mbundle = new Bundle();
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				sponsorCallView2Fragment = new SponsorCallView2Fragment(this, null);
				sponsorCallView2Fragment.setArguments(mbundle);
                // The donation amount is taken from the shared AppConsts.AMOUNT_SPONSORED value
                // under the "amount_sponsored_str" key, even though it is stored as an int.
                mbundle.putInt("amount_sponsored_str", AppConsts.AMOUNT_SPONSORED);
				fragmentTransaction.replace(R.id.mainContentFragment,
						sponsorCallView2Fragment);
				fragmentTransaction.commitAllowingStateLoss();

				// Setting both fields to the new fragment means a later swap records it as the
				// page to go back to.
				currentFragment = sponsorCallView2Fragment;
				previousFragment = currentFragment;
	}

	@Override
	public void onCompleteHttpResponse(JSONObject jsonReult, String error) {

	}

}
