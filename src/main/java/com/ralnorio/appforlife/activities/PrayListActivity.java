/*
 * Shows the prayer list in one of two modes chosen by a segmented control, needs or saves, and
 * keeps the items in the shared static list AppConsts.PRAYERS_INFO_LIST. A mode change resets the
 * paging counters and the list, zeroes the matching new-item counter in shared preferences, and
 * calls populatePraysList. That method requests limit = prayersCallIteration × pageSize items and
 * merges the reply into the list. The first reply after a reset puts a new PraysListFragment in
 * mainContentFragment, and later replies only refresh that fragment's adapter. The pray-all button
 * posts the user token and then reloads from the first page in the same way.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.fragments.PraysListFragment;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.PrayersInfoModel;
import com.ralnorio.appforlife.pushnotifications.GCMUtilty;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrayListActivity extends ActivityFragmentBase implements
		View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	Context mContext;
	/**
	 * When currentFragment is null no list fragment is shown yet. The fetch callback builds a new
	 * fragment only in that state, so setting it to null forces a fresh one.
	 */
	Fragment currentFragment,previousFragment;
	PraysListFragment praysListFragment;
	AppUtils utils;
	ShowMessagesDialogsUtitly showMsgUtil;
	SharedPrefUtil sharedPrefUtil;
	SegmentedGroup modeSegment;
	Handler timerHandler;
	/**
	 * Title of the screen now shown; it is copied to previousTitle on each fragment swap.
	 */
	String currentTile;
	/**
	 * Mode flag sent as saved=1 or saved=0 in the list request; it is true on the saves tab.
	 */
	boolean saved = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.prays_layout);

		modeSegment = (SegmentedGroup) findViewById(R.id.modeSegment);

		mContext = this;
		utils = new AppUtils(this);
		showMsgUtil = ShowMessagesDialogsUtitly.getInstance(mContext);
		sharedPrefUtil = new SharedPrefUtil(mContext);
		timerHandler = new Handler();
		// Zeroes the stored new-needs count each time the screen is created.
		sharedPrefUtil.saveValueForKey("new_needs", 0);
		initViews();
	}



	public void initViews() {
		if (AppConsts.PRAYERS_INFO_LIST!=null) {
			// Clears the shared list in place rather than replacing it, so every holder of that
			// same list object sees it empty.
			AppConsts.PRAYERS_INFO_LIST.clear();
		}
		Log.v("TESTV", "Prayers Info List initViews: ");

		// The listener is attached before the needs button is checked, so checking it runs
		// onCheckedChanged and with it the first fetch. If the button were already checked in the
		// layout, no change would fire.
		modeSegment.setOnCheckedChangeListener(this);
		RadioButton needsRb = (RadioButton)findViewById(R.id.modeSegmentNeeds);

		needsRb.setChecked(true);

	}


	@Override
	protected void onDestroy() {
		// Resets paging so the next list load starts from the first page.
		AppConsts.prayersCallIteration=1;
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// When a list fragment exists, coming back to the screen hides any leftover progress
		// dialog and redraws from the shared list without a new request.
		if(AppConsts.PRAYERS_INFO_LIST!=null && praysListFragment!=null) {

			showMsgUtil.hideProgressDialog();
			Log.v("TESTV", "PrayListActivity onResume");
			praysListFragment.notifyAdapterUpdate();
		}
		else{
			if(!AppConsts.isBackPressed) {
			}

		}
		// Clears the push-notification counter each time the screen comes to the front.
		GCMUtilty.resetNotificationCounter(mContext);

	}

	/**
	 * Swaps in the given fragment without using the back stack and remembers the one it replaces.
	 * A null fragment leaves the container as it was but still becomes current.
	 */
	public void onMenuItemClick(final Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		previousFragment = currentFragment;
		previousTitle = currentTile;
		if (fragment != null) {
			ft.replace(R.id.mainContentFragment, fragment);
			ft.commitAllowingStateLoss();
		}
		ft.isAddToBackStackAllowed();
		// The adapter is refreshed only when the list fragment was the one being replaced.
		if (currentFragment instanceof PraysListFragment) {
			currentFragment = fragment;
			if(praysListFragment!=null) {
				praysListFragment.notifyAdapterUpdate();
			}

		} else {
			currentFragment = fragment;

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	public void onClickprayListBackBtn(View view) {
		finish();
	}

	public void onClickPrayAllBtn(View view) {

		ShowMessagesDialogsUtitly.getInstance(mContext).showProgressDialog("Praying for all...");

		List<NameValuePair> requestBodyParams=new ArrayList<NameValuePair>();
		// Without a token nothing is sent, and the dialog just opened is closed again.
		if(AppConsts.usreInfoModel!=null&&AppConsts.usreInfoModel.getToken()!=null){
			requestBodyParams.add(new BasicNameValuePair("token",AppConsts.usreInfoModel.getToken()));
		}
		else{
			ShowMessagesDialogsUtitly.getInstance(mContext).hideProgressDialog();
			return;
		}



		HttpResponseCallback callback=new HttpResponseCallback() {
			@Override
			public void onCompleteHttpResponse(JSONObject jo, String errorMsg) {
				// Whatever the pray-all reply is, paging and the list are reset and the fragment
				// references are cleared. populatePraysList then starts from page one and builds a
				// new fragment.
				ShowMessagesDialogsUtitly.getInstance(mContext).hideProgressDialog();
				AppConsts.prayersCallIteration=1;
				if (AppConsts.PRAYERS_INFO_LIST!=null) {
					AppConsts.PRAYERS_INFO_LIST.clear();
				}
				if (praysListFragment!=null) {
					praysListFragment.notifyAdapterUpdate();
				}
				praysListFragment=null;
				currentFragment=null;
				previousFragment=null;
				populatePraysList(true);
			}
		};
		APICallAsyncTask prayAllAsynctask =new APICallAsyncTask(mContext, callback,AppConsts.PRAYERS_PRAY_ALL_URL,"Praying for all...",requestBodyParams);
		prayAllAsynctask.execute();

	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching tabs discards the page count, the list and the fragment, so the fetch at the
		// end creates a fresh fragment for the new mode.
		AppConsts.prayersCallIteration=1;
		praysListFragment=null;
		currentFragment=null;
		previousFragment=null;
		if (AppConsts.PRAYERS_INFO_LIST!=null) {
			AppConsts.PRAYERS_INFO_LIST.clear();
		}
		switch (checkedId) {
			case R.id.modeSegmentNeeds:
				saved = false;
				sharedPrefUtil.saveValueForKey("new_needs", 0);
				break;
			case R.id.modeSegmentSaves:
				saved = true;
				sharedPrefUtil.saveValueForKey("new_saves", 0);
				break;
		}

		populatePraysList(true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	/**
	 * A showDialog of true is a full load behind a progress dialog. A false value is the quiet
	 * path, where the callback hides the fragment's footer, so praysListFragment must already
	 * exist.
	 */
	public void populatePraysList(final boolean showDialog) {

		Log.v("TESTV", "Prayers Info List populatePraysList: ");
		String showMessage="";
		if (showDialog) {
			showMessage= "Fetching data. Please wait...";
		}else{
			showMessage="";
		}
		// A missing profile stops the load with a message, and past this check the token is read
		// from the in-memory profile.
		if (AppConsts.usreInfoModel==null)

		{
			showMsgUtil.showMessageDialog("User profile information is empty.", null);
			return;
		}
		String token ="";
		if (AppConsts.usreInfoModel!=null) {
			token = AppConsts.usreInfoModel.getToken();
		}else {
			token =sharedPrefUtil.getSharedPrefValue("user_token");
		}
		Log.v("TESTV", "PraysCallIteration : " + AppConsts.prayersMade);
		Log.v("TESTV", "PraysCallIteration : " + AppConsts.pageSize);

		// Step back by the number of pages already consumed by prayers made
		if (AppConsts.prayersMade>0){
			// With prayersMade 25 and pageSize 10, div is 2 and rem is 5, so the iteration drops
			// by 3. From 4 it becomes 1; from 2 it would reach -1 and is clamped to 1.
			int div = AppConsts.prayersMade/ AppConsts.pageSize;
			int rem = AppConsts.prayersMade% AppConsts.pageSize;
			if (rem==0){
				AppConsts.prayersCallIteration= AppConsts.prayersCallIteration-div;
			}
			else{
				AppConsts.prayersCallIteration= AppConsts.prayersCallIteration-(div+1);
			}
			if (AppConsts.prayersCallIteration<=0) {
				AppConsts.prayersCallIteration=1;
			}
		}

		Log.v("TESTV", "PraysCallIteration : " + AppConsts.prayersCallIteration);
		Log.v("TESTV", "PraysCallIteration : " + AppConsts.pageSize);
		// The request asks for every item up to this count, not one page. Iteration 3 with
		// pageSize 10 gives limit=30, and items already held are skipped in the merge.
		int count = AppConsts.prayersCallIteration* AppConsts.pageSize;



		List<NameValuePair> requestBodyParams = null;


		if (AppUtils.isOnline(mContext)) {
			final String finalShowMessage = showMessage;
			if (showDialog) {
				showMsgUtil.showProgressDialog(finalShowMessage);
			}
			HttpResponseCallback callback = new HttpResponseCallback() {

				@Override
				public void onCompleteHttpResponse(JSONObject jo, String errorMsg) {
					if (!showDialog) {
						praysListFragment.setFooterVisibility(View.GONE);
					}
					if (jo != null) {
						int status = jo.optInt("status");

						if (status==AppConsts.IS_OK){
							JSONObject dataJo = jo.optJSONObject("data");

							// A has_more of true advances the iteration, so the next call asks for
							// one more page.
							AppConsts.hasMorePrayers = dataJo.optBoolean("has_more");
							if (AppConsts.hasMorePrayers) {
								AppConsts.prayersCallIteration++;
							}

							AppConsts.call_sponsered = dataJo.optInt("call_sponsered");

							JSONArray prayersJa = dataJo.optJSONArray("prayers");
							if(AppConsts.PRAYERS_INFO_LIST==null) {
								AppConsts.PRAYERS_INFO_LIST =
										new ArrayList<PrayersInfoModel>();
							}

							if (prayersJa != null) {
								// Once a prayers array arrives, the prayed count is cleared, so
								// the step-back above applies to one fetch only.
								AppConsts.prayersMade=0;
								Gson gson = new Gson();
								ArrayList<PrayersInfoModel> prayers = gson.fromJson(
										prayersJa.toString(),
										new TypeToken<List<PrayersInfoModel>>() {
										}.getType());


								Log.v("TESTV", "PrayerId Server : " +prayers.toString());
								Log.v("TESTV", "PrayerId Local : " + AppConsts.PRAYERS_INFO_LIST.toString());


								// Add only prayers not already in the list
								if(prayers.size()>0){
									for (int i = 0; i < prayers.size(); i++) {
										// indexOf compares items with PrayersInfoModel.equals, so
										// what counts as a duplicate depends on that method.
										int foundIndex = AppConsts.PRAYERS_INFO_LIST.indexOf(prayers.get(i));
										Log.v("TESTV", "Filtering Else foundIndex : " + foundIndex);

										if (foundIndex==-1){
											AppConsts.PRAYERS_INFO_LIST.add(prayers.get(i));
										}
									}

									Log.v("TESTV", "PRAYERS INFO LIST" + AppConsts.PRAYERS_INFO_LIST );
								}


								showMsgUtil.hideProgressDialog();
							}
							else if (prayersJa==null) {
								showMsgUtil.hideProgressDialog();
							}
							showMsgUtil.hideProgressDialog();

						} else {
							showMsgUtil.hideProgressDialog();
							showMsgUtil.showToastMessage(jo.optString("error"));
						}

						// This runs for any parsed reply, an error status included, so the
						// fragment appears even when the server reports an error.
						if (currentFragment == null) {
							Bundle args = new Bundle();
							FragmentTransaction ft = getSupportFragmentManager()
									.beginTransaction();
							praysListFragment = new PraysListFragment();
							praysListFragment.setArguments(args);
							ft.replace(R.id.mainContentFragment, praysListFragment);
							ft.commitAllowingStateLoss();
							currentFragment = praysListFragment;
							previousFragment = praysListFragment;
							currentTile = previousTitle = getResources().getString(R.string.prayersTtl);
							praysListFragment.notifyAdapterUpdate();
						} else if (praysListFragment != null) {
							praysListFragment.notifyAdapterUpdate();
						}
						showMsgUtil.hideProgressDialog();

					} else {
						showMsgUtil.hideProgressDialog();
							showMsgUtil.showMessageDialog(errorMsg, null);
					}
				}
			};

			// Token, limit and mode travel as query parameters, and the body parameter list is
			// null.
			APICallAsyncTask getPrayersAsynctask = new APICallAsyncTask(mContext,
					callback, AppConsts.ALL_PRAYERS_URL + "?token=" + token +
					"&limit=" + count +
					"&saved=" + (saved ? "1" : "0"), finalShowMessage, requestBodyParams);
			getPrayersAsynctask.execute();

		}else{
			showMsgUtil.showToastMessage("Please Enable Your Internet Connection...");
		}

	}

	/**
	 * Title saved on each fragment swap and set together with currentTile when the list fragment
	 * is first shown.
	 */
	String previousTitle="";
}
