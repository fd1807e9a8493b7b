/*
 * Lists the logged-in user's affiliates and opens a donation web page for the one tapped.
 * onActivityCreated copies the affiliates from AppConsts.usreInfoModel into a list owned by this
 * fragment and hands it to DonateAffiliateInfoAdapter. The adapter reports taps back by position
 * through whichItemClicked, which indexes that same list. With no user or no affiliates, no
 * adapter is set and the list stays empty.
 */
package com.ralnorio.appforlife.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.activities.ActivityWebview;
import com.ralnorio.appforlife.customadapters.DonateAffiliateInfoAdapter;
import com.ralnorio.appforlife.interfaces.ListItemClickCallback;
import com.ralnorio.appforlife.models.MyAffiliateInfo;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.List;

public class DonateListFragment extends Fragment implements ListItemClickCallback {

    // class member variables
	Context mContext;
	ListView donateLV;
	DonateAffiliateInfoAdapter adapter;
	private List<MyAffiliateInfo> orgInfoArrayList;
	ShowMessagesDialogsUtitly showMsgDialog;
	SharedPrefUtil sharedPrefUtil;
	AppUtils utils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        return inflater.inflate(
                R.layout.donate_list_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
    	setHasOptionsMenu(true);

    	donateLV  = (ListView)getView().findViewById(R.id.donateListView);
		// The adapter works on this copy, so list positions match the indexes used in
		// whichItemClicked.
		orgInfoArrayList = new ArrayList<MyAffiliateInfo>();

		if(AppConsts.usreInfoModel != null && AppConsts.usreInfoModel.getAffiliates() != null)
		{ 
			orgInfoArrayList.addAll(AppConsts.usreInfoModel.getAffiliates());
			adapter = new DonateAffiliateInfoAdapter(orgInfoArrayList, mContext, DonateListFragment.this);
			donateLV.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
    }


	@Override
	public void whichItemClicked(int position) {
		MyAffiliateInfo affiliateInfo = orgInfoArrayList.get(position);

		// For user 7 and org 42 this gives SERVER_ROOT + "donation/donate/7/org/42", passed to
		// ActivityWebview under the "urlDonate" extra.
		String donateUrl = AppConsts.SERVER_ROOT + "donation/donate/"+AppConsts.usreInfoModel.getUser_id()+"/org/"+affiliateInfo.getOrg_id();
		Intent intentWebView = new Intent(getActivity(), ActivityWebview.class);
		intentWebView.putExtra("urlDonate", donateUrl);
		startActivity(intentWebView);
	}
}
