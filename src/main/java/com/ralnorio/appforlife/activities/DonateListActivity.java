/*
 * Shows a donation list screen by placing a new DonateListFragment into the main content container
 * when the activity is created, committing even if state was already saved; its back button
 * handler simply defers to the normal back behaviour.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.fragments.DonateListFragment;

public class DonateListActivity extends ActivityFragmentBase{

    Context mContext;
    DonateListFragment donationListFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.donate_list_layout);
        mContext = this;
        donationListFragment = new DonateListFragment();
        FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
        fragTran.replace(R.id.mainContentFragment,donationListFragment);
        fragTran.commitAllowingStateLoss();
        initViews();
    }

    /**
     * Click handler for the back button, treated the same as the system back key.
     */
    public void onClickDonateListBackBtn(View v)
    {
        onBackPressed();
    }

    public void initViews(){

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
