/*
 * Pages through the shared AppConsts.PRAYERS_INFO_LIST one prayer at a time, starting at the index
 * given in the whichItem extra, and shows the sponsored-call count below the pager. The
 * PraysPagerAdapter receives this activity as its WhichPageSelectedCallback. Through that
 * callback's methods the pager can jump to a page, post an action to a URL, or load more prayers.
 * populatePraysList repeats the list screen's paging arithmetic and merge, without the saved flag
 * or an online check, and refreshes the adapter after each parsed reply. The paging counters and
 * the list are static in AppConsts, so this screen and the list screen share the same state.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.customadapters.PraysPagerAdapter;
import com.ralnorio.appforlife.customviews.TransitionViewPager;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.interfaces.WhichPageSelectedCallback;
import com.ralnorio.appforlife.models.PrayersInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrayerDetailViewPagerActivity extends ActivityFragmentBase implements
        ViewPager.OnPageChangeListener, WhichPageSelectedCallback {

    TransitionViewPager mViewPager;
    PraysPagerAdapter mSectionsPagerAdapter;
    SharedPrefUtil sharedPrefUtil;
    ShowMessagesDialogsUtitly showMsgUtil;
    /**
     * Index of the page on screen; it is read from the intent at start and updated on each
     * selection.
     */
    int whichItemSelected = 0;
    AppUtils appUtils;
    RelativeLayout praySponsorRL;
    private Context context;

    private TextView sponserdCallsNumTv,
            sponseredCallLblTv, avergaeMarketingAmount, sponserCallTv;
    private Button sponserCallBtn;

    private CustomTypeFace customTypeFace;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prayer_detail_layout);
        this.context = this;
        Bundle bundle = getIntent().getExtras();
        // getExtras is used without a null check, so the launching intent must carry extras.
        // Without the whichItem key the pager opens at page 0.
        if (bundle.containsKey("whichItem")) {
            whichItemSelected = bundle.getInt("whichItem");
        }
        appUtils = new AppUtils(context);
        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(context);
        sharedPrefUtil = new SharedPrefUtil(context);
        customTypeFace = new CustomTypeFace(context);
        mViewPager = (TransitionViewPager) findViewById(R.id.prayerdetail_pager);
        initViews();
        initViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initViewPager() {

        if (mSectionsPagerAdapter != null) {
            mSectionsPagerAdapter = null;
        }
        // The adapter is given the pager, the context and this activity as its callback.
        mSectionsPagerAdapter = new PraysPagerAdapter(
                getSupportFragmentManager(), mViewPager, context, this);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The current item is set before the page listener is added. The manual onPageSelected
        // call below therefore fills the count and padding for the first page shown.
        mViewPager.setCurrentItem(whichItemSelected);

        mViewPager.setTransitionEffect(TransitionViewPager.TransitionEffect.Standard);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setClipToPadding(false);
        // ViewPager treats an offscreen limit below 1 as 1, so one neighbour on each side is still
        // kept.
        mViewPager.setOffscreenPageLimit(0);
        onPageSelected(whichItemSelected);
        mViewPager.setPageMargin(15);

    }

    private void initViews() {
        sponserCallTv = (TextView) findViewById(R.id.sponserCallTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, sponserCallTv);
        avergaeMarketingAmount = (TextView) findViewById(R.id.avergaeMarketingAmount);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, avergaeMarketingAmount);
        sponserdCallsNumTv = (TextView) findViewById(R.id.sponserdCallsNumTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, sponserdCallsNumTv);
        sponseredCallLblTv = (TextView) findViewById(R.id.sponseredCallLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, sponseredCallLblTv);
        sponserCallBtn = (Button) findViewById(R.id.sponserCallBtn);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, sponserCallBtn);
        praySponsorRL = (RelativeLayout) findViewById(R.id.praySponsorRL);
        // Sets the shared sponsorType before opening SponsorCallActivity, and passes along this
        // intent's goto extra.
        sponserCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConsts.sponsorType = "sponsor";
                appUtils.startNewActivity(PrayerDetailViewPagerActivity.this,
                        SponsorCallActivity.class, false, getIntent().getStringExtra("goto"));
            }
        });


    }

    private void fillPrayersInfo(PrayersInfoModel pim) {
        // The count comes from AppConsts.call_sponsered, the value last stored from a list reply.
        sponserdCallsNumTv.setText(""+AppConsts.call_sponsered);
    }

    public void onClickprayBackBtn(View view) {
        // Records the back press in the shared AppConsts flag before closing.
        AppConsts.isBackPressed = true;
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Every change of scroll state, reaching idle included, asks the adapter to refresh its
        // pages.
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        this.whichItemSelected = position;
        // position must be a valid index into the shared list, which is read directly.
        fillPrayersInfo(AppConsts.PRAYERS_INFO_LIST.get(position));
        // The first page keeps 90 px of right padding, the last page 90 px of left padding, and
        // middle pages both. With clipToPadding off, the neighbouring pages show in the padded
        // edges. A one-item list takes the first branch.
        if (position == 0) {
            mViewPager.setPadding(0, 0, 90, 0);
        } else if (position == mSectionsPagerAdapter.getCount() - 1) {
            mViewPager.setPadding(90, 0, 0, 0);
        } else {
            mViewPager.setPadding(90, 0, 90, 0);
        }
    }


    /**
     * When the list has items, rebinds the adapter, scrolls smoothly to position and raises the
     * offscreen limit to 2. With an empty list it hides the sponsor panel instead. Either way it
     * returns position unchanged.
     */
    @Override
    public int whichPageSelected(int position) {

        appUtils.printLog("New Page selected", "New Page selected position==> "
                + position);
        if (AppConsts.PRAYERS_INFO_LIST.size() > 0) {
            // Calling the scroll-state handler directly just refreshes the adapter before it is
            // set on the pager again.
            onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            mViewPager.setCurrentItem(position, true);
            mViewPager.setOffscreenPageLimit(2);
            mSectionsPagerAdapter.notifyDataSetChanged();
        } else {
            praySponsorRL.setVisibility(View.GONE);
        }
        return position;

    }



    /**
     * Shows a progress dialog, posts params to url, and hides the dialog on any reply. A status of
     * 0 rewrites the count label from AppConsts.call_sponsered, which this reply does not change.
     */
    @Override
    public void doAPICallPost(final List<NameValuePair> params, String url) {

        String message="Offering pray in progress...";
        ShowMessagesDialogsUtitly.getInstance(context).showProgressDialog(message);

        HttpResponseCallback callback = new HttpResponseCallback() {
            @Override
            public void onCompleteHttpResponse(JSONObject object, String errorMsg) {

                if(object!=null){
                    int ret = object.optInt("status");
                    if(ret==0){


                        sponserdCallsNumTv.setText(""+ AppConsts.call_sponsered);
                    }
                }
                ShowMessagesDialogsUtitly.getInstance(context).hideProgressDialog();
            }
        };
        APICallAsyncTask prayAsyncTask = new APICallAsyncTask(context, callback,url,message ,params);
        prayAsyncTask.execute();
    }

    /**
     * Unlike the list screen, this always opens the progress dialog, even with an empty message
     * when showDialog is false. It also leaves prayersMade as it is, so while prayersMade stays
     * above 0 the step-back below runs again on every call.
     */
    @Override
    public void populatePraysList(final boolean showDialog) {

        Log.v("TESTV", "populatePraysList al size VISH: " + AppConsts.PRAYERS_INFO_LIST.size());
        String showMessage = "";
        if (showDialog) {
            showMessage = "Fetching data. Please wait...";
        } else {
            showMessage = "";
        }
        if (AppConsts.usreInfoModel == null) {
            showMsgUtil.showMessageDialog("User profile information is empty.", null);
            return;
        }
        String token = "";
        if (AppConsts.usreInfoModel != null) {
            token = AppConsts.usreInfoModel.getToken();
        } else {
            token = sharedPrefUtil.getSharedPrefValue("user_token");
        }


        // Step back by the number of pages already consumed by prayers made
        if (AppConsts.prayersMade > 0) {
            // With prayersMade 10 and pageSize 10, div is 1 and rem is 0, so the iteration goes
            // back one page. A prayersMade of 11 goes back two.
            int div = AppConsts.prayersMade / AppConsts.pageSize;
            int rem = AppConsts.prayersMade % AppConsts.pageSize;
            if (rem == 0) {
                AppConsts.prayersCallIteration = AppConsts.prayersCallIteration - div;
            } else {
                AppConsts.prayersCallIteration = AppConsts.prayersCallIteration - (div + 1);
            }
            if (AppConsts.prayersCallIteration <= 0) {
                AppConsts.prayersCallIteration = 1;
            }
        }


        // The limit asks for all items up to this count, so earlier items come back again and are
        // skipped by the merge below.
        int count = AppConsts.prayersCallIteration * AppConsts.pageSize;


        List<NameValuePair> requestBodyParams = null;

        Log.v("TESTV", "populatePraysList al size  Before IF : " + AppConsts.PRAYERS_INFO_LIST.size());

        Log.v("TESTV", "populatePraysList al size  Before count : " + count + " , AppConsts.pageSize : " + AppConsts.pageSize + " , " + AppConsts.PRAYERS_INFO_LIST.size());
        {
            Log.v("TESTV", "populatePraysList al size  After If : " + AppConsts.PRAYERS_INFO_LIST.size());
            final String finalShowMessage = showMessage;
            showMsgUtil.showProgressDialog(finalShowMessage);

            Log.v("TESTV", "populatePraysList al size  Before Call : " + AppConsts.PRAYERS_INFO_LIST.size());

            HttpResponseCallback callback = new HttpResponseCallback() {

                @Override
                public void onCompleteHttpResponse(JSONObject jo, String errorMsg) {

                    Log.v("TESTV", "populatePraysList onCompleteHttpResponse : " + AppConsts.PRAYERS_INFO_LIST.size());

                    if (jo != null) {
                        int ret = jo.optInt("status");

                        // Success is taken as status 0 here, compared literally.
                        if (ret == 0) {
                            JSONObject dataJo = jo.optJSONObject("data");

                            AppConsts.hasMorePrayers = dataJo.optBoolean("has_more");
                            if (AppConsts.hasMorePrayers) {
                                AppConsts.prayersCallIteration++;
                            }
                            AppConsts.call_sponsered = dataJo.optInt("call_sponsered");
                            JSONArray prayersJa = dataJo.optJSONArray("prayers");
                            if (AppConsts.PRAYERS_INFO_LIST == null) {
                                AppConsts.PRAYERS_INFO_LIST =
                                        new ArrayList<PrayersInfoModel>();
                            }

                            if (prayersJa != null) {

                                Gson gson = new Gson();
                                ArrayList<PrayersInfoModel> al = gson.fromJson(
                                        prayersJa.toString(),
                                        new TypeToken<List<PrayersInfoModel>>() {
                                        }.getType());


                                // Add only prayers not already in the list
                                if (al.size() > 0) {
                                    for (int i = 0; i < al.size(); i++) {
                                        // Duplicates are judged by PrayersInfoModel.equals through
                                        // indexOf. New items are appended in server order, so
                                        // pages already shown keep their positions.
                                        int foundIndex = AppConsts.PRAYERS_INFO_LIST.indexOf(al.get(i));
                                        Log.v("TESTV", "Filtering Else foundIndex : " + foundIndex);

                                        if (foundIndex == -1) {
                                            AppConsts.PRAYERS_INFO_LIST.add(al.get(i));
                                        }
                                    }
                                    Log.v("TESTV", "PRAYERS INFO LIST" + AppConsts.PRAYERS_INFO_LIST);
                                }
                                showMsgUtil.hideProgressDialog();
                                Log.v("TESTV", "PRAYERS INFO LIST" + AppConsts.PRAYERS_INFO_LIST);
                            } else if (prayersJa == null) {
                                showMsgUtil.hideProgressDialog();
                            }


                        } else {
                            showMsgUtil.showToastMessage(jo.optString("error"));
                            showMsgUtil.hideProgressDialog();
                        }


                        // Runs for any parsed reply, an error status included, so the pager
                        // redraws from whatever the list now holds.
                        mSectionsPagerAdapter.notifyDataSetChanged();


                        showMsgUtil.hideProgressDialog();

                    } else {
                        showMsgUtil.showMessageDialog(errorMsg, null);
                    }
                }
            };

            // Only token and limit go in the query; there is no saved parameter here.
            APICallAsyncTask getPrayersAsynctask = new APICallAsyncTask(context,
                    callback, AppConsts.ALL_PRAYERS_URL + "?token=" + token + "&limit=" + count, finalShowMessage, requestBodyParams);
            getPrayersAsynctask.execute();

        }
    }

}
