/*
 * Lists nearby organizations fetched from AppConsts.ALL_ORG_URL, with a search bar, a cancel
 * control and a map button. populateConnectionInfoList builds the request from the user token, the
 * best known location and any search text. It stores the parsed reply in the static
 * AppConsts.ORG_INFO_LIST, then calls populateConnectsList to recreate ConnectListFragment. Paging
 * lives in the static AppConsts.connectsIteration: it grows while the server reports more results
 * and is reset to 2 on a new search, on cancel and on destroy. onMenuItemClick and onBackPressed
 * keep a one-step fragment history, so back from a detail fragment returns to the list.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.fragments.ConnectListFragment;
import com.ralnorio.appforlife.fragments.ConnectionDetailFragment;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectListActivity extends ActivityFragmentBase {
    TextView connectSearchIconTv, activity_main_content_title;
    ImageView openMapImgBtn;
    AppUtils utils;
    Context mContext;
    ConnectListFragment connectionsListFragment;
    ShowMessagesDialogsUtitly showMsgUtil;
    SharedPrefUtil sharedPrefUtil;
    Handler timerHandler;
    private EditText searchET;
    private LinearLayout llCancel;
    /**
     * Stands in for the fragment back stack. onMenuItemClick moves current into previous before
     * switching, and onBackPressed returns to previous while a detail fragment is showing.
     */
    Fragment currentFragment, previousFragment;
    String currentTile, previousTitle = "";
    private RelativeLayout searchBarRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_list_layout);
        mContext = this;
        utils = new AppUtils(this);
        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(mContext);
        sharedPrefUtil = new SharedPrefUtil(mContext);
        timerHandler = new Handler();
        initViews();
    }

    public void initViews() {
        connectSearchIconTv = (TextView) findViewById(R.id.connectSearchIconTv);
        activity_main_content_title = (TextView) findViewById(R.id.activity_main_content_title);
        openMapImgBtn = (ImageView) findViewById(R.id.openMapImgBtn);
        searchET = (EditText) findViewById(R.id.searchET);

        searchBarRL = (RelativeLayout) findViewById(R.id.searchBarRL);
        searchBarRL.setVisibility(View.VISIBLE);

        llCancel = (LinearLayout) findViewById(R.id.llCancel);


        // Cancel acts only when there is search text. It clears the text and resets paging to 2,
        // so the reload is an unsearched request with limit 50.
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchET.getText().toString().length() > 0) {
                    searchET.setText("");
                    AppConsts.connectsIteration = 2;
                    populateConnectionInfoList(true);
                }
            }
        });

        openMapImgBtn.setVisibility(View.VISIBLE);
        activity_main_content_title.setText(getResources().getString(R.string.connect));
        // Drops organizations from an earlier visit so they do not show until this fetch replaces
        // them.
        if (AppConsts.ORG_INFO_LIST != null) {
            AppConsts.ORG_INFO_LIST.clear();
        }
        populateConnectionInfoList(true);

        // The keyboard's search action starts a new search from iteration 2. Other actions return
        // false, so their default handling still runs.
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppConsts.connectsIteration = 2;
                    populateConnectionInfoList(true);
                    handled = true;
                }
                return handled;
            }
        });

        // Passes whatever the latest reply left in the static list, which may still be empty.
        openMapImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConnectListActivity.this, MapsActivity.class);
                intent.putExtra("OrgInfosList", AppConsts.ORG_INFO_LIST);
                startActivity(intent);
            }
        });


        if (AppConsts.ORG_INFO_LIST != null && AppConsts.ORG_INFO_LIST.size() > 0) {
            if (connectionsListFragment != null)
                populateConnectionInfoList(false);
        }

        populateConnectsList();
    }

    /**
     * Replaces the content with the given fragment without using the back stack. A detail fragment
     * hides the search bar and map button and dismisses the keyboard, while the list fragment
     * brings the search bar back. A null fragment skips the transaction but still becomes
     * currentFragment.
     */
    public void onMenuItemClick(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        previousFragment = currentFragment;
        previousTitle = currentTile;

        if (fragment != null) {
            if (fragment != null && fragment == connectionsListFragment) {
                searchBarRL.setVisibility(View.VISIBLE);
            }

            if (fragment instanceof ConnectionDetailFragment) {
                activity_main_content_title.setBackgroundDrawable(getResources().getDrawable((R.drawable.tolbar_bg)));
                searchBarRL.setVisibility(View.GONE);
                openMapImgBtn.setVisibility(View.GONE);
                hideKeyboard();
            }

            transaction.replace(R.id.mainContentFragment, fragment);
            transaction.commitAllowingStateLoss();


        }

        currentTile = activity_main_content_title.getText().toString();

        transaction.isAddToBackStackAllowed();
        if (currentFragment instanceof ConnectionDetailFragment) {
            currentFragment = fragment;
        } else {
            currentFragment = fragment;
        }
    }

    public void onClickconnectListBackBtn(View view) {
        onBackPressed();
    }


    /**
     * From a detail fragment, re-shows the map button and the previous fragment, then restores the
     * connect toolbar background that onMenuItemClick replaced. Otherwise it reports RESULT_OK
     * with an empty intent and finishes.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        if (currentFragment instanceof ConnectionDetailFragment) {
            openMapImgBtn.setVisibility(View.VISIBLE);
            onMenuItemClick(previousFragment);
            activity_main_content_title.setBackgroundDrawable(getResources().getDrawable((R.drawable.tolbar_bg_connect)));
        } else {
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            super.onBackPressed();
        }
    }

    /**
     * Resets the shared counter so the next visit starts again at limit 50, not at the size
     * reached here.
     */
    @Override
    protected void onDestroy() {
        AppConsts.connectsIteration = 2;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requests limit = connectsIteration × 25 organizations from the start, not just the next
     * page. With iteration 2 the URL asks for 50; a has_more reply raises the counter to 3, so the
     * next call asks for 75. Passing false leaves the dialog message empty and hides the list
     * fragment's footer once a reply arrives.
     */
    public void populateConnectionInfoList(boolean showProgressDialog) {
        String connectListUrl;
        String message = "";
        if (showProgressDialog)
            message = "Fetching data. Please wait...";

        // Each iteration loads another page of 25 organizations
        int limit = AppConsts.connectsIteration * 25;
        // A limit of 25, meaning iteration 1, drops the stale list before requesting.
        if (limit == 25 && AppConsts.ORG_INFO_LIST != null && AppConsts.ORG_INFO_LIST.size() > 0) {
            AppConsts.ORG_INFO_LIST.clear();
        }

        // Without AppConsts.usreInfoModel there is no token to send, so nothing is fetched,
        // although the list may already have been cleared above.
        if (AppConsts.usreInfoModel == null) {
            return;
        }
        // A missing location is sent as 0,0 rather than leaving lat and lng out of the query.
        double latitude = 0;
        double longitude = 0;
        if (AppConsts.bestLocation != null) {
            latitude = AppConsts.bestLocation.getLatitude();
            longitude = AppConsts.bestLocation.getLongitude();
        }
        connectListUrl = AppConsts.ALL_ORG_URL + "?token=" + AppConsts.usreInfoModel.getToken() + "&limit=" + limit + "&lat=" + latitude + "&lng=" + longitude;
        Log.v("AFLTest", "connectListUrl : " + AppConsts.ALL_ORG_URL + "?limit=" + limit + "&lat=" + latitude + "&lng=" + longitude);

        // The search text is URI-encoded, so coffee shop is sent as coffee%20shop.
        if (searchET.getText().toString().length() > 0) {
            connectListUrl = AppConsts.ALL_ORG_URL + "?token=" + AppConsts.usreInfoModel.getToken() + "&limit=" + limit + "&lat=" + latitude + "&lng=" + longitude + "&search=" + Uri.encode(searchET.getText().toString());
        }

        // Offline, only a toast appears; the paging counter and the list stay unchanged.
        if (AppUtils.isOnline(mContext)) {
            showMsgUtil.showProgressDialog(message);
            new APICallAsyncTask(mContext, new HttpResponseCallback() {
                @Override
                public void onCompleteHttpResponse(JSONObject jsonResp, String errMsg) {
                    if (!showProgressDialog) {
                        connectionsListFragment.setFooterVisibility(View.GONE);
                    }
                    if (jsonResp != null) {
                        Log.v("AFLTest", "connectListUrl jsonResp : " + jsonResp);
                        if (jsonResp.optInt("status") == AppConsts.IS_OK) {
                            JSONObject data = jsonResp.optJSONObject("data");
                            JSONArray orgInfoArr = data.optJSONArray("organizations");
                            // When has_more is true, the counter advances, so each such reply
                            // enlarges the next request by 25.
                            AppConsts.hasMoreConnects = data.optBoolean("has_more");
                            if (AppConsts.hasMoreConnects)
                                AppConsts.connectsIteration++;
                            // The static list is replaced, never appended to; each reply becomes
                            // the whole list.
                            AppConsts.ORG_INFO_LIST = new ArrayList<>();

                            // An empty result shows the no-affiliates dialog and returns before
                            // populateConnectsList, so outside a search the list fragment is not
                            // rebuilt. During a search, the search list is emptied and the
                            // fragment rebuilt so old matches disappear.
                            if (orgInfoArr == null || orgInfoArr.length() <= 0) {
                                showMsgUtil.hideProgressDialog();
                                Log.v("TESTV", "isFromSearch ELSE " + searchET.getText().toString().length());
                                if (searchET.getText().toString().length() > 0) {
                                    AppConsts.ORG_INFO_SEARCH_LIST.clear();
                                    populateConnectsList();
                                }
                                showMsgUtil.showMessageDialog("There are no Affiliates near you.You can start one now in your profile near you if you want to build a community.",null);
                                return;
                            }

                            // Gson maps each JSON organization onto OrganizationInfoModel. During
                            // a search, the same entries are also copied into
                            // ORG_INFO_SEARCH_LIST.
                            AppConsts.ORG_INFO_LIST = new Gson().fromJson(orgInfoArr.toString(), new TypeToken<List<OrganizationInfoModel>>() {
                            }.getType());

                            Log.v("TESTV", "isFromSearch" + searchET.getText().toString().length());
                            if (searchET.getText().toString().length() > 0) {
                                AppConsts.ORG_INFO_SEARCH_LIST.clear();
                                AppConsts.ORG_INFO_SEARCH_LIST.addAll(AppConsts.ORG_INFO_LIST);
                            }

                        } else {
                            // A non-OK status shows the server's error text, and the fragment is
                            // still rebuilt from whatever the static list holds.
                            showMsgUtil.showToastMessage(jsonResp.optString("error"));
                        }
                        populateConnectsList();
                        showMsgUtil.hideProgressDialog();
                    } else {
                        // A null response shows errMsg in a dialog instead of touching the list.
                        showMsgUtil.showMessageDialog("" + errMsg, null);
                    }
                }
            }, connectListUrl, message, null).execute();
        } else {
            showMsgUtil.showToastMessage("Please Enable Your Internet Connection...");
        }
    }

    /**
     * Recreates ConnectListFragment each time, flagging isFromSearch when the search field has
     * text. commitNowAllowingStateLoss runs synchronously, so the fragment is attached before
     * notifyAdapterUpdate is called. Setting both current and previous to the list makes back from
     * here finish the activity.
     */
    private void populateConnectsList() {
        hideKeyboard();
        Fragment fragment;
        Bundle args = new Bundle();
        Log.v("TESTV", "isFromSearch" + searchET.getText().toString().length());
        if (searchET.getText().toString().length() > 0) {
            args.putBoolean("isFromSearch", true);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = connectionsListFragment = new ConnectListFragment();
        fragment.setArguments(args);
        transaction.replace(R.id.mainContentFragment, fragment);
        transaction.commitNowAllowingStateLoss();

        currentFragment = connectionsListFragment;
        previousFragment = connectionsListFragment;

        currentTile = getResources().getString(R.string.prayersTtl);
        previousTitle = currentTile;
        connectionsListFragment.notifyAdapterUpdate();
    }

    /**
     * Uses the focused view's window token to dismiss the soft keyboard; with nothing focused, it
     * does nothing.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

}
