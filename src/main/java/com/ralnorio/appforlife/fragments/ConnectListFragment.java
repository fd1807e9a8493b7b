/*
 * Lists organizations from one of two static lists in AppConsts and loads further pages as the
 * user scrolls to the bottom. onActivityCreated picks the list from the isFromSearch argument,
 * builds the adapter and installs the scroll listener. That listener shows the loading footer and
 * asks the host ConnectListActivity for the next page. The host is then expected to call
 * notifyAdapterUpdate and setFooterVisibility. A tapped row opens a ConnectionDetailFragment
 * through the host activity. onResume rebuilds the adapter so changes made to the shared list
 * elsewhere show up.
 */
package com.ralnorio.appforlife.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.activities.ConnectListActivity;
import com.ralnorio.appforlife.customadapters.ConnectInfoAdapter;
import com.ralnorio.appforlife.interfaces.ListItemClickCallback;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;

public class ConnectListFragment extends Fragment implements ListItemClickCallback
{
    private ListView connectsLV;
    /**
     * Stays null while the chosen list is empty, so notifyAdapterUpdate then does nothing to the
     * list.
     */
    private ConnectInfoAdapter adapter;
    private SharedPrefUtil sharedPrefUtil;
    private AppUtils utils;
    private ShowMessagesDialogsUtitly showMsgDialog;
    private Context mContext;
    
    /**
     * While this footer is VISIBLE, the scroll listener treats a page load as already in progress.
     */
    private RelativeLayout connectfooterProgressRL;
    /**
     * Pointed at AppConsts.ORG_INFO_LIST or ORG_INFO_SEARCH_LIST itself rather than a copy, so row
     * lookups in whichItemClicked see entries added to those lists.
     */
    private ArrayList<OrganizationInfoModel> orgInfoArrayList=new ArrayList<OrganizationInfoModel>();
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (container == null)
		{
			return null;
		}
		View fragLayaoutView = inflater.inflate(R.layout.connectlist_fragment_layout, container, false);
		connectfooterProgressRL =(RelativeLayout)fragLayaoutView.findViewById(R.id.connectfooterProgressRL);
		
		return fragLayaoutView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mContext = ConnectListFragment.this.getActivity();
		setHasOptionsMenu(true);
		 Log.v("TESTV","isFromSearch"+getArguments().getBoolean("isFromSearch"));
		// A missing isFromSearch key reads as false, which selects the full list rather than the
		// search results.
		if(getArguments().getBoolean("isFromSearch"))
			{
				orgInfoArrayList = AppConsts.ORG_INFO_SEARCH_LIST;
				
			}
		else
			{
				orgInfoArrayList = AppConsts.ORG_INFO_LIST;	
			}
		
		
		sharedPrefUtil=new SharedPrefUtil(mContext);
		utils=new AppUtils(mContext);
		showMsgDialog=ShowMessagesDialogsUtitly.getInstance(mContext);
		 connectsLV=(ListView)getView().findViewById(R.id.connectListView);
		
		// An empty or null list leaves the ListView without an adapter.
		if(orgInfoArrayList!=null &&orgInfoArrayList.size()>0){
			
			adapter = new ConnectInfoAdapter(orgInfoArrayList, mContext,this);
			connectsLV.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		
		// onScroll fires repeatedly while scrolling and also when the list is laid out. A list
		// that fits on screen, for example 0 + 10 == 10, therefore asks for the next page at once
		// when hasMoreConnects is true.
		connectsLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Returning here stops a second page request while one is still loading.
				if (connectfooterProgressRL.getVisibility() == View.VISIBLE) {
					showMsgDialog.hideProgressDialog();
						return;
					}
					// load the next page once the last item is visible
					if ((firstVisibleItem + visibleItemCount == totalItemCount) && AppConsts.hasMoreConnects) {
					// The footer is shown before the request so that later onScroll calls hit the
					// early return above.
					setFooterVisibility(View.VISIBLE);
					((ConnectListActivity)getActivity()).populateConnectionInfoList(false);	
					
				}
			}
		});
	}
	
	/**
	 * The host must set this back to a hidden value when a page arrives; otherwise the listener
	 * never requests another page.
	 */
	public void setFooterVisibility(int visibility){
		connectfooterProgressRL.setVisibility(visibility);
	}
	
	/**
	 * Called after a page has been appended. It refreshes the adapter, then jumps to the first row
	 * of the new page so the user lands on the fresh data.
	 */
	public void notifyAdapterUpdate(){
		if(adapter!=null){
		Log.v("TESTV","isFromSearch"+getArguments().getBoolean("isFromSearch"));
		if(getArguments().getBoolean("isFromSearch"))
		{
			orgInfoArrayList = AppConsts.ORG_INFO_SEARCH_LIST;
			
		}
		else
		{
			orgInfoArrayList = AppConsts.ORG_INFO_LIST;	
		}
			adapter.notifyDataSetChanged();
			
		}
		// The page just loaded: has_more has already counted the next one.
		int page = AppConsts.connectsIteration - (AppConsts.hasMoreConnects ? 1 : 0);
		// Pages 1 and 2 leave the scroll position where the user left it.
		if(page>2){
			// This assumes 25 rows per page. For example, page 3 gives position 50,
			// the first row of the third page.
			int pos = ((page -1)*25);
			if(connectsLV!=null){
				connectsLV.setSelection(pos);
			}
		}
	}
	
	

	@Override
	public void whichItemClicked(int position){
		Bundle bundle =new Bundle();
		if(orgInfoArrayList!=null&&orgInfoArrayList.size()!=0){
			bundle.putBoolean("isAffiliate", orgInfoArrayList.get(position).isAffiliate());
			bundle.putString("organizationID", orgInfoArrayList.get(position).getOrg_id());
			ConnectionDetailFragment connectionDetailFragment =new ConnectionDetailFragment();
		   connectionDetailFragment.setArguments(bundle);
		   ((ConnectListActivity)getActivity()).onMenuItemClick(connectionDetailFragment);
		}	
	}
	@Override
	public void onResume()
	{
		super.onResume();
		
		// A fresh adapter is built on every resume, which picks up affiliate flags and member
		// counts changed in AppConsts.ORG_INFO_LIST by the detail screen.
		if(orgInfoArrayList!=null &&orgInfoArrayList.size()>0){
			
			adapter = new ConnectInfoAdapter(orgInfoArrayList, mContext,this);
			connectsLV.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

}
