/*
 * Lists prayers from the shared AppConsts.PRAYERS_INFO_LIST and asks for further pages as the user
 * scrolls to the end. When the last row becomes visible and AppConsts.hasMorePrayers is set, the
 * scroll listener shows a footer progress row and calls populatePraysList(false) on the host
 * PrayListActivity. The footer's visibility doubles as the pending-request flag: while it is
 * shown, no further page is requested, so it has to be hidden through setFooterVisibility before
 * the next page can load. Tapping a prayer whose saved() is false opens
 * PrayerDetailViewPagerActivity.
 */
package com.ralnorio.appforlife.fragments;

import android.content.Context;
import android.content.Intent;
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
import com.ralnorio.appforlife.activities.PrayListActivity;
import com.ralnorio.appforlife.activities.PrayerDetailViewPagerActivity;
import com.ralnorio.appforlife.customadapters.PraysInfoAdapter;
import com.ralnorio.appforlife.interfaces.ListItemClickCallback;
import com.ralnorio.appforlife.models.PrayersInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;

public class PraysListFragment extends Fragment implements ListItemClickCallback {

    private ListView prays_LV;

    //ADAPTER WHICH WILL HANDLE THE DATA OF THE LISTVIEW
    private PraysInfoAdapter adapter;

    /**
     * Footer progress row. Besides showing that a page is loading, its VISIBLE state blocks new
     * page requests in onScroll.
     */
    RelativeLayout footerProgressRL;

    private Context mContext;

    //GET DATA FROM SHARED PREFERENCES
    private SharedPrefUtil sharedPrefUtil;

    //CREATING OBJECT OF CUSTOM ALERT DIALOG
    ShowMessagesDialogsUtitly showMsgDialog;

    // APP UTILITY OBJECT
    AppUtils utils;

    /**
     * Replaced in onActivityCreated by the shared list object, so rows added to that list appear
     * after notifyAdapterUpdate.
     */
    private ArrayList<PrayersInfoModel> prayersInfoList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // Clears the shared back-press flag each time this view is created.
        AppConsts.isBackPressed = false;
        View inflatedView = inflater.inflate(R.layout.prayslist_fragment_layout, container, false);
        footerProgressRL = inflatedView.findViewById(R.id.footerProgressRL);
        return inflatedView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        setHasOptionsMenu(true);
        prayersInfoList = AppConsts.PRAYERS_INFO_LIST;
        sharedPrefUtil = new SharedPrefUtil(mContext);
        utils = new AppUtils(mContext);

        prays_LV = (ListView) getView().findViewById(R.id.prays_listView);

        Log.v("TESTV", "PRAYERS INFO LIST" + prayersInfoList);

        // The adapter is only created when the shared list already has rows. With a null or empty
        // list the ListView has no adapter, totalItemCount stays 0, and the scroll listener never
        // requests a page.
        if (prayersInfoList!=null && prayersInfoList.size()>0) {
            adapter = new PraysInfoAdapter(
                    prayersInfoList,
                    mContext,
                    this
            );

            prays_LV.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }


        prays_LV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // A visible footer means a page request is already pending, so the repeated scroll
                // callbacks during loading do not send duplicate requests.
                if(footerProgressRL.getVisibility() == View.VISIBLE) return;

                // LOAD THE NEXT PAGE ONCE THE LAST ITEM IS VISIBLE
                if ( firstVisibleItem + visibleItemCount == totalItemCount && AppConsts.hasMorePrayers && totalItemCount > 0 ) {

                    // The condition holds when the last row is on screen; for example,
                    // firstVisibleItem 12 plus visibleItemCount 8 equals totalItemCount 20. The
                    // totalItemCount check keeps an empty list from triggering a load, and the
                    // cast requires the host activity to be PrayListActivity.
                    setFooterVisibility(View.VISIBLE);
                    ((PrayListActivity) getActivity()).populatePraysList(false);
                }
            }
        });
    }

    /**
     * Any value other than VISIBLE, including INVISIBLE, hides the footer with GONE, so it takes
     * no space and the scroll guard lets the next page load.
     */
    public void setFooterVisibility(int visibility) {
        if(visibility == View.VISIBLE)
            footerProgressRL.setVisibility(visibility);
        else footerProgressRL.setVisibility(View.GONE);
    }

    /**
     * Redraws the rows after the shared list changes. Does nothing if the adapter was never
     * created because the list was empty at start.
     */
    public void notifyAdapterUpdate() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();

            if(AppConsts.prayersCallIteration > 1) {
                int pageSize = AppConsts.pageSize;
                int prayersCallIteration = AppConsts.prayersCallIteration;
            }
        }
    }

    @Override
    public void whichItemClicked(int position) {

        Bundle dataBundle = new Bundle();

        // A null or empty list means the tap is ignored.
        if (prayersInfoList != null && prayersInfoList.size() != 0) {

            // Entries whose saved() returns true do not open the detail screen.
            if(prayersInfoList.get(position).saved()) return;

            // The tapped model goes under "connection_info" and its index under "whichItem"; for
            // example, tapping the first row sends 0.
            dataBundle.putSerializable(
                    "connection_info",
                    prayersInfoList.get(position)
            );

            dataBundle.putInt("whichItem", position);

            Intent detailViewScreen = new Intent(getActivity(), PrayerDetailViewPagerActivity.class);
            detailViewScreen.putExtras(dataBundle);

            startActivity(detailViewScreen);

        }
    }
}
