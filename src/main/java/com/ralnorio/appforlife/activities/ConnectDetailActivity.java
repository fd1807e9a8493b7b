/*
 * Shows one connection's details by hosting ConnectionDetailFragment in the list layout,
 * forwarding the launching intent's extras unchanged as the fragment's arguments. onCreate starts
 * location updates, hides the search icon and sets the connect title. It then calls
 * onMenuItemClick, which needs activity_main_content_title to be bound already.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.fragments.ConnectionDetailFragment;
import com.ralnorio.appforlife.location.LocationClientUpdateUtil;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

public class ConnectDetailActivity extends ActivityFragmentBase {
    TextView connectSearchIconTv, activity_main_content_title;
    AppUtils utils;
    Context mContext;
    ShowMessagesDialogsUtitly showMsgUtil;
    SharedPrefUtil sharedPrefUtil;
    Handler timerHandler;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_list_layout);
        mContext = this;
        utils = new AppUtils(this);
        bundle = getIntent().getExtras();
        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(mContext);
        // Location updates start here, before the fragment is attached, through the instance
        // returned by LocationClientUpdateUtil.getInstance.
        LocationClientUpdateUtil locationUtil = LocationClientUpdateUtil.getInstance(mContext);
        locationUtil.startUpdates(null);
        locationUtil.getLocation();
        sharedPrefUtil = new SharedPrefUtil(mContext);
        timerHandler = new Handler();
        initViews();

        onMenuItemClick();
    }

    public void initViews() {
        connectSearchIconTv = (TextView) findViewById(R.id.connectSearchIconTv);
        connectSearchIconTv.setVisibility(View.GONE);
        activity_main_content_title = (TextView) findViewById(R.id.activity_main_content_title);
        activity_main_content_title.setText(getResources().getString(R.string.connect));
    }

    /**
     * Gives the title the toolbar background and adds the fragment. commitAllowingStateLoss lets
     * the commit go ahead even after state has been saved, in which case the change may be lost on
     * restore.
     */
    public void onMenuItemClick() {
        ConnectionDetailFragment fragment = new ConnectionDetailFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        activity_main_content_title.setBackgroundDrawable(getResources().getDrawable((R.drawable.tolbar_bg)));

        transaction.add(R.id.mainContentFragment, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Defers to default back handling; the transaction above is not added to the back stack, so
     * this finishes the activity.
     */
    public void onClickconnectListBackBtn(View view) {
        onBackPressed();
    }
}
