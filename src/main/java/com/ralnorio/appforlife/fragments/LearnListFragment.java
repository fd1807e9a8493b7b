/*
 * Shows the shared list of learn blog entries in a ListView and opens a detail pager for the
 * tapped entry. Once the host activity exists, the list is taken from the static
 * AppConsts.LEARN_BLOG_INFO_MODEL_LSIT. It is handed to LearnBlogInfoAdapter along with this
 * fragment as the click callback, and the adapter reports taps back through whichItemClicked. Code
 * that changes that shared list can call notifyAdapterUpdate to redraw the rows.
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
import com.ralnorio.appforlife.activities.LearnDetailViewPagerActivity;
import com.ralnorio.appforlife.customadapters.LearnBlogInfoAdapter;
import com.ralnorio.appforlife.interfaces.ListItemClickCallback;
import com.ralnorio.appforlife.models.LearnBlogInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;

public class LearnListFragment extends Fragment implements ListItemClickCallback {

    /**
     * Looked up in onActivityCreated, so it is null before that point.
     */
    ListView learnBlogLv;

    //ADAPTER WHICH WILL HANDLE THE DATA OF THE LISTVIEW
    LearnBlogInfoAdapter adapter;

    Context mContext;

    //GET DATA FROM SHARED PREFERENCES
    SharedPrefUtil sharedPrefUtil;

    //CREATING OBJECT OF CUSTOM ALERT DIALOG
    ShowMessagesDialogsUtitly showMsgDialog;

    // APP UTILITY OBJECT
    AppUtils utils;

    /**
     * Replaced in onActivityCreated by the shared list object from AppConsts, so the adapter and
     * the click handler both read that same list.
     */
    private ArrayList<LearnBlogInfoModel> learnBlogInfoList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container there is nowhere to attach the view, so nothing is inflated.
        if (container == null) {
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.learnlist_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helpers below need a Context, which is only available once the activity has been
        // created.
        mContext = getActivity();
        setHasOptionsMenu(true);
        learnBlogInfoList = AppConsts.LEARN_BLOG_INFO_MODEL_LSIT;
        sharedPrefUtil = new SharedPrefUtil(mContext);
        utils = new AppUtils(mContext);
        showMsgDialog = ShowMessagesDialogsUtitly.getInstance(mContext);

        // Relies on onCreateView having returned a view, since getView() returns that inflated
        // layout.
        learnBlogLv = (ListView) getView().findViewById(R.id.learnBlogLv);

        // Passing this lets the adapter call whichItemClicked when a row is tapped.
        adapter = new LearnBlogInfoAdapter(
                learnBlogInfoList,
                mContext,
                this
        );

        learnBlogLv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until onActivityCreated has created the adapter. After that it redraws the rows
     * from the shared list that the adapter holds.
     */
    public void notifyAdapterUpdate() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void whichItemClicked(int position) {

        Bundle dataBundle = new Bundle();


        // A null or empty list means there is no entry to pass, so the tap is ignored.
        if (learnBlogInfoList != null && learnBlogInfoList.size() != 0) {
            // The model is sent as a Serializable under "connection_info" and its index under
            // "whichItem", so the pager can open at the tapped entry; for example, tapping the
            // third row sends whichItem 2.
            dataBundle.putSerializable(
                    "connection_info",
                    learnBlogInfoList.get(position)
            );

            dataBundle.putInt("whichItem", position);

            Intent detailViewScreen = new Intent(getActivity(), LearnDetailViewPagerActivity.class);
            detailViewScreen.putExtras(dataBundle);

            getActivity().startActivity(detailViewScreen);

        }

    }
}
