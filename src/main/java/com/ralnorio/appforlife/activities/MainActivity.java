/*
 * Serves as the app's home screen. It stacks menu panels inside a gesture-driven container,
 * fetches the signed-in user's home summary, profile and ad banner, and shows counts and images on
 * those panels. onCreate binds the views and starts a Play services location client. It also
 * registers a one-shot layout listener that sizes the panels and then hands them to the container,
 * and it sends the profile update and the profile fetch. Each onResume requests home data; the
 * reply goes through onCompleteHttpResponse to setHomeData, which posts counter and seek-bar
 * runnables to a shared Handler. User, location and home models are shared through static
 * AppConsts fields, and taps route through the onClick methods to other activities.
 */
package com.ralnorio.appforlife.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.customscroll.Globals;
import com.ralnorio.appforlife.customscroll.ViewWithGesture;
import com.ralnorio.appforlife.customviews.AutoResizeTextView;
import com.ralnorio.appforlife.customviews.CircularSeekBar;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.interfaces.ListItemClickCallback;
import com.ralnorio.appforlife.models.HomeInfoModel;
import com.ralnorio.appforlife.models.UserInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements
		HttpResponseCallback, ListItemClickCallback {
	/**
	 * Set to this activity in onCreate before any helper is built; async tasks, Glide, Picasso and
	 * the inflater below all take their context from here.
	 */
	public static Context mContext;
	/**
	 * Panels 2 to 6 get the collapsed height in the layout listener; menu_layout7 is only looked
	 * up.
	 */
	View menu_layout2_prayers, menu_layout3_sponsor, menu_layout4_connect,
			menu_layout5_learn, menu_layout6_profile, menu_layout7;
	SharedPrefUtil sharedPref;
	AppUtils apUtils;
	CustomTypeFace customTypeFace;
	ImageView mainMenutransparentImg, mainConnectBgImg, mainLearnImg,
			mainprofileBgImg;
	/**
	 * Base values that the counter runnables add their step to; setHomeData stores the server
	 * total minus the span to be animated.
	 */
	int prayersOffered, raised, babiesSaved;
	TextView copyRightTv, optionsUSMsgLblTv;
	ImageView mmProfFbImg, mmProfTwitterImg, mmProfMailImg;
	Button alertIconBtn;
	private GoogleApiClient mGoogleApiClient;
	private ImageView ivAdvertisement;
	private String urlAds;

	// ********************** Prayers menu **********************************
	TextView totalPrayersOfferedLblTv, prayersMainMenuTtlLbl, womenNeedPrayerLblTv,
			yourParticipationLblTv, participationByLblTv;
	/**
	 * Bound in initViews; setHomeData writes the same women-need text here as in
	 * numOfPrayersNeededTv.
	 */
	public static AutoResizeTextView prayerCountsAlertTv;
	/**
	 * Row of affiliate logos; getUserProfile clears and refills it each time the profile reply has
	 * affiliates.
	 */
	public static LinearLayout LL_HorizontalImgs;
	TextView totalPrayersOfferedTv, numOfPrayersNeededTv, participationPercentTv,
			yourParticpationPercentTv;
	/**
	 * Reset to 0 and then set to the matching base value on each setHomeData call.
	 */
	private static int previousTotalPrays = 0, previousbabiesSaved = 0,
			previousSponsored = 0;
	CircularSeekBar othersParticipationSeekbar, selfParticipationSeekbar;
	/**
	 * Percentages from the home reply; the text shows the raw value, while the seek-bar runnables
	 * use a copy capped at 100.
	 */
	float frontLinersParticipation, yourParticipation;
	/**
	 * Gesture container; it needs the panels resized before setUpViews and loadHeightArray, and it
	 * later takes the affiliate row's touch handling.
	 */
	ViewWithGesture rl;

	// ****************************** Sponsor Menu *********************
	TextView raisedToSponsorCallLbl, costPerCallLbl, donatedThisWeekLblTv,
			callsSponsoredThisWeekLblTv, sponsorTtlTv, raisedAmountTv,
			costPerCallAmoutTv, amountDonatedTv, totalCallsSponsoredTv;
	TextView numOfBabiesSavedTv, babiesSavedLblTv;

	// ************************** Connect menu ************************
	TextView addAConnectionTv, connectTtlTv, groupsInLifeCommunityLblTv,
			belongToTv;
	TextView numOfGroupsInMilesLblTv, numofGroupsInCommunityTv, numOfGroupsIn5MilesTv;
	ImageView lifeCommunityPhoto, lifeCommunityAddPhoto;

	// ************************** Learn menu ************************
	TextView learnMenuTtlTv, learnMenublogTitleTv, learnMenublogDateTv,
			learnMenublogAuthorTv, learnMenublogShortDescTv;

	// ************************** Profile menu ************************
	TextView profileTtlLbl, numOfPrayersThisWeekTv, numOfPrayersLblTv,
			socialScoreTv, socialScoreLblTv, helpUsMsgLblTv;

	// ************ Show Msgs Callbacks ************************************
	ShowMessagesDialogsUtitly showMsgUtil;
	/**
	 * Created in onCreate on the main thread; every counter and seek-bar runnable is posted here,
	 * so their view updates run on the UI thread.
	 */
	Handler handler;

	/**
	 * Each fix replaces AppConsts.bestLocation, which doApiCall sends as coordinates and which the
	 * connect actions require to be non-null; a fix also reveals the 5-mile group count and its
	 * label.
	 */
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			Log.v("AFLTest", "onLocationChanged : lat: " + location.getLatitude() + ", long: "
					+ location.getLongitude());
			// Update location
			AppConsts.bestLocation = location;
			numOfGroupsIn5MilesTv.setVisibility(View.VISIBLE);
			numOfGroupsInMilesLblTv.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Once the client connects, it asks for high-accuracy updates every 5000 ms, delivered to
	 * locationListener.
	 */
	private GoogleApiClient.ConnectionCallbacks connectionsCallbacks = new GoogleApiClient.ConnectionCallbacks() {
		private LocationRequest mLocationRequest;

		@Override
		public void onConnectionSuspended(int cause) {
			Log.v("AFLTest", "onConnectionSuspended " + cause);
		}

		@Override
		public void onConnected(Bundle connectionHint) {
			Log.v("AFLTest", "onConnected");
			mLocationRequest = LocationRequest.create();
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			mLocationRequest.setInterval(5000);
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
					mLocationRequest, locationListener);
		}
	};

	/**
	 * Failure is only logged, so bestLocation keeps whatever value it had and the connect actions
	 * keep showing the location alert while it is null.
	 */
	private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			Log.v("AFLTest", "onConnectionFailed");
		}
	};

	// ************ Counting animations for the home numbers ****************
	int myNumCount = 100, tempNumOfPrayers = 1;
	/**
	 * Shows prayersOffered plus a step that runs from 1 to myNumCount, then resets the step for
	 * the next run. Example: a total of 350 gives base 250 and count 100, so the last frame reads
	 * 250 + 100 = 350, formatted with US grouping ("1,234").
	 */
	Runnable prayersNumRunnable = new Runnable() {
		@Override
		public void run() {
			if (tempNumOfPrayers <= myNumCount) {
				totalPrayersOfferedTv.setText(""
						+ NumberFormat.getInstance(Locale.US).format(prayersOffered + tempNumOfPrayers));
				tempNumOfPrayers++;
				handler.postDelayed(this, -1000);
			} else {
				tempNumOfPrayers = 1;
				handler.removeCallbacks(this);
			}
		}
	};

	/**
	 * The babies step starts at 0, not 1. When the total is under 100 the base is 0, so the
	 * counter runs from 0 to the exact total; for example, 40 gives frames 0 through 40.
	 */
	int temNumOfBabies = 0, babiesCount = 100;
	/**
	 * Same stepping as the prayers counter, driving numOfBabiesSavedTv up to babiesSaved +
	 * babiesCount, which equals the server total.
	 */
	Runnable babiesSavedRunnable = new Runnable() {
		@Override
		public void run() {
			if (temNumOfBabies <= babiesCount) {
				numOfBabiesSavedTv.setText(""
						+ NumberFormat.getInstance(Locale.US).format(babiesSaved + temNumOfBabies));
				previousbabiesSaved = previousbabiesSaved + temNumOfBabies;
				temNumOfBabies++;
				handler.postDelayed(this, -1000);
			} else {
				temNumOfBabies = 0;
				handler.removeCallbacks(this);
			}
		}
	};

	int tempSponsoredCalls = 0, sponsorCount = 100;
	/**
	 * Writes the raised amount with a "$" prefix using the same stepping. Example: 1500 raised
	 * gives base 1400 and count 100, so frames run from $1,400 to $1,500.
	 */
	Runnable sponsorCallRunnable = new Runnable() {
		@Override
		public void run() {
			if (tempSponsoredCalls <= sponsorCount) {
				raisedAmountTv.setText("$"
						+ NumberFormat.getInstance(Locale.US).format(raised + tempSponsoredCalls));
				previousSponsored = previousSponsored + tempSponsoredCalls;
				tempSponsoredCalls++;
				handler.postDelayed(this, -1000);
			} else {
				tempSponsoredCalls = 0;
				handler.removeCallbacks(this);
			}
		}
	};

	int frontLinersStep = 1;
	/**
	 * Sets the bar to the step, then increments it while it is below the float target, posting
	 * again after 1 ms. Example: 42.5 sets progress 42, steps to 43, sets 43, then stops and
	 * resets to 1 for the next home refresh.
	 */
	Runnable frontLinersParticipationRunnable = new Runnable() {
		@Override
		public void run() {
			othersParticipationSeekbar.setProgress(frontLinersStep);
			if (frontLinersStep < frontLinersParticipation) {
				frontLinersStep++;
				handler.postDelayed(this, 1);
			} else {
				frontLinersStep = 1;
				handler.removeCallbacks(this);
			}
		}
	};

	int yourStep = 1;
	/**
	 * Uses the same one-per-post stepping against yourParticipation to drive
	 * selfParticipationSeekbar, resetting the step to 1 when done.
	 */
	Runnable yourParticipationRunnable = new Runnable() {
		@Override
		public void run() {
			selfParticipationSeekbar.setProgress(yourStep + 1);
			if (yourStep < yourParticipation) {
				yourStep++;
				handler.postDelayed(this, 1);
			} else {
				yourStep = 1;
				handler.removeCallbacks(this);
			}
		}
	};

	/**
	 * If Play services reports anything but SUCCESS, no client is built; mGoogleApiClient stays
	 * null (onDestroy checks this) and doApiCall sends 0.0 coordinates.
	 */
	private void initGoogleLocationService() {
		int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if (resp != ConnectionResult.SUCCESS) {
			Log.v("AFLTest", "initGoogleLocationService - " + resp);
			return;
		}

		mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
				.addConnectionCallbacks(connectionsCallbacks)
				.addOnConnectionFailedListener(onConnectionFailedListener).build();
		// Connecting is asynchronous; the result arrives through connectionsCallbacks or
		// onConnectionFailedListener.
		mGoogleApiClient.connect();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymain_layout);
		ActionBar mActionBar = getSupportActionBar();
		// The Handler must exist before setHomeData posts runnables; that only happens after an
		// async reply, which arrives after onCreate.
		handler = new Handler();
		mActionBar.hide();
		// Must be assigned before the helpers below, which are all built from mContext.
		mContext = MainActivity.this;

		sharedPref = new SharedPrefUtil(this);
		apUtils = new AppUtils(mContext);
		customTypeFace = new CustomTypeFace(mContext);
		showMsgUtil = ShowMessagesDialogsUtitly.getInstance(mContext);

		initGoogleLocationService();

		rl = (ViewWithGesture) findViewById(R.id.rl);
		rl.setBackgroundColor(Color.BLACK);

		LL_HorizontalImgs = (LinearLayout) findViewById(R.id.llHorizontalImgs);
		menu_layout2_prayers = findViewById(R.id.menu_layout2);
		menu_layout3_sponsor = findViewById(R.id.menu_layout3);
		menu_layout4_connect = findViewById(R.id.menu_layout4);
		menu_layout5_learn = findViewById(R.id.menu_layout5);
		menu_layout6_profile = findViewById(R.id.menu_layout6);
		menu_layout7 = findViewById(R.id.menu_layout7);

		// menu_layout1 is the panel that gets the expanded height; the others get the collapsed
		// one.
		final View view = findViewById(R.id.menu_layout1);
		ViewTreeObserver vto = menu_layout2_prayers.getViewTreeObserver();
		// Waits for the first layout pass before setting heights. It gives panels 2 to 6 the
		// Globals collapsed height and menu_layout1 the active height, then lets rl read the
		// resized panels.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				ViewTreeObserver obs = view.getViewTreeObserver();

				menu_layout2_prayers
						.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
								Globals.SilentHeight));
				menu_layout3_sponsor.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, Globals.SilentHeight));
				menu_layout4_connect.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, Globals.SilentHeight));
				menu_layout5_learn.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, Globals.SilentHeight));
				menu_layout6_profile.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, Globals.SilentHeight));
				view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						Globals.ActiveHeight));

				// Removed before the container setup, because the new layout params trigger
				// further layout passes that would otherwise re-run this block.
				obs.removeOnGlobalLayoutListener(this);
				rl.setUpViews(MainActivity.this);
				rl.loadHeightArray();
			}
		});

		// Must run before the image rotation below, which needs mainMenutransparentImg bound. It
		// also starts the ad download, which reads the user token.
		initViews();
		// The preference holds the index (0 to 3) of the next background photo. Each launch shows
		// that photo and stores the following index, wrapping 3 to 0. On the first launch (null)
		// it stores 1 and leaves the layout's own image.
		String countStr = sharedPref.getSharedPrefValue("mainMenutransparentImg");
		if (countStr == null) {
			sharedPref.saveSharedPrefValue("mainMenutransparentImg", "" + 1);
		} else {
			int count = Integer.parseInt(countStr);
			if (count == 0) {
				mainMenutransparentImg.setImageResource(R.drawable.photo);
				sharedPref.saveSharedPrefValue("mainMenutransparentImg", "" + 1);
			}
			// A separate if, but count is the value already read, so index 0 shows only photo and
			// stores 1; it does not fall through to photo1.
			if (count == 1) {
				mainMenutransparentImg.setImageResource(R.drawable.photo1);
				sharedPref.saveSharedPrefValue("mainMenutransparentImg", "" + 2);
			} else if (count == 2) {
				mainMenutransparentImg.setImageResource(R.drawable.photo2);
				sharedPref.saveSharedPrefValue("mainMenutransparentImg", "" + 3);
			} else if (count == 3) {
				mainMenutransparentImg.setImageResource(R.drawable.photo3);
				sharedPref.saveSharedPrefValue("mainMenutransparentImg", "" + 0);
			}
		}

		// A "CallingClass" extra reloads the user model from serialized storage if it is missing,
		// then opens the prayer list at once.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("CallingClass") != null) {
			if (AppConsts.usreInfoModel == null) {
				AppConsts.usreInfoModel = UserInfoModel.loadSerializedObject(mContext);
			}
			onClickPrayerLayout(null);
		}
		// Both calls return without a request when AppConsts.usreInfoModel is null.
		updateGcmIdCall();
		getUserProfile();
	}

	@Override
	protected void onResume() {
		// Home data is requested on every resume, so the counters replay with fresh numbers each
		// time the screen returns.
		doApiCall();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client exists only when Play services was available in initGoogleLocationService.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onBackPressed() {
		showMyExitDialog();
	}

	/**
	 * Builds the home query from the user id, the last fix (0.0, 0.0 without one) and the token.
	 * The log cuts the URL at "&token=" so the token is not printed. The reply goes to this
	 * activity's onCompleteHttpResponse. The affiliates fetch runs even when no user is loaded.
	 */
	private void doApiCall() {
		if (AppConsts.usreInfoModel != null) {
			double lat = 0.0, lan = 0.0;
			if (AppConsts.bestLocation != null) {
				lat = AppConsts.bestLocation.getLatitude();
				lan = AppConsts.bestLocation.getLongitude();
			}
			String HomeUrl = AppConsts.HOME_INDEX_URL + "user_id="
					+ AppConsts.usreInfoModel.getUser_id()
					+ "&lat=" + lat + "&lng=" + lan + "&token="
					+ AppConsts.usreInfoModel.getToken();
			Log.d("AFLTest", "HomeUrl : " + HomeUrl.substring(0, HomeUrl.indexOf("&token=")));
			APICallAsyncTask homeApiCall = new APICallAsyncTask(MainActivity.mContext,
					MainActivity.this, HomeUrl, "", null);
			homeApiCall.execute();
		} else {
			showMsgUtil.showMessageDialog("User Information is empty", null);
		}
		new AppUtils(mContext).fetchAffiliatesApiCall(mContext);
	}

	/**
	 * Posts email, name, token and AppConsts.device_id to the profile update URL with a progress
	 * message. A status of IS_OK replaces AppConsts.usreInfoModel with the returned data;
	 * otherwise the error is shown as a toast, or errorMsg in a dialog when there is no reply. It
	 * is skipped when there is no user or the email is null.
	 */
	public void updateGcmIdCall() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (AppConsts.usreInfoModel != null) {
			if (AppConsts.usreInfoModel.getEmail() != null) {
				Log.d("AFLTest", "AppConsts.usreInfoModel : " + AppConsts.usreInfoModel);
				Log.d("AFLTest", ""
						+ "AppConsts.usreInfoModel.getEmail() : "
						+ AppConsts.usreInfoModel.getEmail());
				nameValuePairs.add(new BasicNameValuePair("email", AppConsts.usreInfoModel
						.getEmail()));
				nameValuePairs
						.add(new BasicNameValuePair("name", AppConsts.usreInfoModel.getName()));
				nameValuePairs.add(new BasicNameValuePair("token", AppConsts.usreInfoModel
						.getToken()));
				nameValuePairs.add(new BasicNameValuePair("android_token", AppConsts.device_id));
				Log.d("AFLTest", "updateGcmIdCall name: "
						+ AppConsts.usreInfoModel.getName() + " Email: "
						+ AppConsts.usreInfoModel.getEmail() + " device id: "
						+ AppConsts.device_id);
				APICallAsyncTask updateProfileAsyncTask = new APICallAsyncTask(mContext,
						new HttpResponseCallback() {

							@Override
							public void onCompleteHttpResponse(JSONObject jsonResponse,
									String errorMsg) {
								Log.d("AFLTest", "jsonResponse HomeUrl: " + jsonResponse);
								if (jsonResponse != null) {
									if (jsonResponse.optInt("status") == AppConsts.IS_OK) {
										Gson gson = new Gson();
										AppConsts.usreInfoModel = gson.fromJson(
												jsonResponse.optJSONObject("data").toString(),
												UserInfoModel.class);
									} else {
										showMsgUtil.showToastMessage(jsonResponse
												.optString("error"));
									}
								} else {
									showMsgUtil.showMessageDialog(errorMsg, null);
								}
							}
						}, AppConsts.UPDATE_PROFILE_URL, "Updating profile data...",
						nameValuePairs, null);
				updateProfileAsyncTask.execute();
			}
		}
	}

	/**
	 * The view is not read, so onCreate can pass null when it opens the prayer list directly.
	 */
	public void onClickPrayerLayout(View view) {
		apUtils.printLog("onClickPrayerLayout", "onClickPrayerLayout called");
		startActivity(new Intent(MainActivity.this, PrayListActivity.class));
	}

	public void onClickSponsorLayout(View view) {
		// The sponsor type is stored in shared AppConsts before the sponsor screen starts.
		AppConsts.sponsorType = "sponsor";
		apUtils.printLog("onClickSponsorLayout", "onClickSponsorLayout called");
		startActivity(new Intent(MainActivity.this, SponsorCallActivity.class));
	}

	public void onClickProfileLayout(View view) {
		startActivity(new Intent(MainActivity.this, ProfileMainTabActivity.class));
	}

	public void onClickLearnLayout(View view) {
		startActivity(new Intent(MainActivity.this, LearnListActivity.class));
	}

	public void onClickconnectLayout(View view) {
		// The connect list requires a location fix; without one an alert is shown and nothing
		// starts.
		if (AppConsts.bestLocation == null) {
			showOkAlertMsg("", "Location Services must be enabled for this future.");
			return;
		}
		startActivity(new Intent(MainActivity.this, ConnectListActivity.class));
	}

	/***********************************************************/
	/**
	 * @Desc it able to show alert message view with ok button.
	 * @param title
	 *            Title of the alert you want to show
	 * @param message
	 *            message you want to show on alert view
	 */
	public void showOkAlertMsg(String title, String message) {
		// A cancelable dialog whose single neutral "ok" button only dismisses it.
		AlertDialog.Builder alertBox = new AlertDialog.Builder(MainActivity.this);
		alertBox.setCancelable(true);
		alertBox.setTitle(title);
		alertBox.setMessage(message);
		alertBox.setNeutralButton("ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertBox.show();
	}

	// ********************** Private inner methods
	// ******************************************
	private void initViews() {
		// Binds each home view and applies fonts: mostly Light for numbers and titles and Regular
		// for captions.
		mainMenutransparentImg = (ImageView) findViewById(R.id.mainMenutransparentImg);
		// ********* For Prayers Menu View **************//
		totalPrayersOfferedTv = (TextView) findViewById(R.id.totalPrayersOfferedTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,
				totalPrayersOfferedTv);

		prayerCountsAlertTv = (AutoResizeTextView) findViewById(R.id.prayerCountsAlertTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, prayerCountsAlertTv);

		totalPrayersOfferedLblTv = (TextView) findViewById(R.id.totalPrayersOfferedLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, totalPrayersOfferedLblTv);

		numOfBabiesSavedTv = (TextView) findViewById(R.id.numOfBabiesSavedTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfBabiesSavedTv);

		babiesSavedLblTv = (TextView) findViewById(R.id.babiesSavedLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, babiesSavedLblTv);

		raisedAmountTv = (TextView) findViewById(R.id.raisedAmountTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, raisedAmountTv);

		raisedToSponsorCallLbl = (TextView) findViewById(R.id.raisedToSponsorCallLbl);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, raisedToSponsorCallLbl);

		othersParticipationSeekbar = (CircularSeekBar) findViewById(R.id.othersParticipationSeekbar);
		// Both circular bars are disabled, unfocusable and given no touch delegate, so only the
		// participation runnables move them.
		othersParticipationSeekbar.setEnabled(false);
		othersParticipationSeekbar.setFocusable(false);
		othersParticipationSeekbar.setTouchDelegate(null);

		selfParticipationSeekbar = (CircularSeekBar) findViewById(R.id.selfParticipationSeekbar);
		selfParticipationSeekbar.setEnabled(false);
		selfParticipationSeekbar.setFocusable(false);
		selfParticipationSeekbar.setTouchDelegate(null);

		prayersMainMenuTtlLbl = (TextView) findViewById(R.id.prayersMainMenuTtlLbl);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, prayersMainMenuTtlLbl);

		numOfPrayersNeededTv = (TextView) findViewById(R.id.numOfPrayersNeededTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPrayersNeededTv);

		womenNeedPrayerLblTv = (TextView) findViewById(R.id.womenNeedPrayerLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, womenNeedPrayerLblTv);

		participationPercentTv = (TextView) findViewById(R.id.participationPercentTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, participationPercentTv);

		participationByLblTv = (TextView) findViewById(R.id.participationByLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, participationByLblTv);

		yourParticpationPercentTv = (TextView) findViewById(R.id.yourParticpationPercentTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,
				yourParticpationPercentTv);

		yourParticipationLblTv = (TextView) findViewById(R.id.yourParticipationLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, yourParticipationLblTv);

		// ********* For Sponsor call Menu View **************//
		sponsorTtlTv = (TextView) findViewById(R.id.sponsorTtlTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, sponsorTtlTv);

		costPerCallAmoutTv = (TextView) findViewById(R.id.costPerCallAmoutTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, costPerCallAmoutTv);

		costPerCallLbl = (TextView) findViewById(R.id.costPerCallLbl);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, costPerCallLbl);

		amountDonatedTv = (TextView) findViewById(R.id.amountDonatedTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, amountDonatedTv);

		donatedThisWeekLblTv = (TextView) findViewById(R.id.donatedThisWeekLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, donatedThisWeekLblTv);

		totalCallsSponsoredTv = (TextView) findViewById(R.id.totalCallsSponsoredTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, totalCallsSponsoredTv);

		callsSponsoredThisWeekLblTv = (TextView) findViewById(R.id.callsSponsoredThisWeekLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, callsSponsoredThisWeekLblTv);

		// ********* For Connect call Menu View **************//
		addAConnectionTv = (TextView) findViewById(R.id.addAConnectionTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, addAConnectionTv);

		connectTtlTv = (TextView) findViewById(R.id.connectTtlTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, connectTtlTv);

		numofGroupsInCommunityTv = (TextView) findViewById(R.id.numofGroupsInCommunityTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light,
				numofGroupsInCommunityTv);

		groupsInLifeCommunityLblTv = (TextView) findViewById(R.id.groupsInLifeCommunityLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, groupsInLifeCommunityLblTv);

		numOfGroupsIn5MilesTv = (TextView) findViewById(R.id.numOfGroupsIn5MilesTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfGroupsIn5MilesTv);

		numOfGroupsInMilesLblTv = (TextView) findViewById(R.id.numOfGroupsInMilesLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, numOfGroupsInMilesLblTv);

		belongToTv = (TextView) findViewById(R.id.belongToTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, belongToTv);

		// ********* For Learn call Menu View **************//
		learnMenuTtlTv = (TextView) findViewById(R.id.learnMenuTtlTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, learnMenuTtlTv);

		learnMenublogTitleTv = (TextView) findViewById(R.id.learnMenublogTitleTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, learnMenublogTitleTv);

		learnMenublogDateTv = (TextView) findViewById(R.id.learnMenublogDateTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, learnMenublogDateTv);

		learnMenublogAuthorTv = (TextView) findViewById(R.id.learnMenublogAuthorTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, learnMenublogAuthorTv);

		learnMenublogShortDescTv = (TextView) findViewById(R.id.learnMenublogShortDescTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, learnMenublogShortDescTv);

		// ********* For Proflile call Menu View **************//
		profileTtlLbl = (TextView) findViewById(R.id.profileTtlLbl);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, profileTtlLbl);

		numOfPrayersThisWeekTv = (TextView) findViewById(R.id.numOfPrayersThisWeekTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPrayersThisWeekTv);

		numOfPrayersLblTv = (TextView) findViewById(R.id.numOfPrayersLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, numOfPrayersLblTv);

		socialScoreTv = (TextView) findViewById(R.id.socialScoreTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, socialScoreTv);

		socialScoreLblTv = (TextView) findViewById(R.id.socialScoreLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, socialScoreLblTv);

		helpUsMsgLblTv = (TextView) findViewById(R.id.helpUsMsgLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, helpUsMsgLblTv);

		copyRightTv = (TextView) findViewById(R.id.copyRightTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, copyRightTv);

		optionsUSMsgLblTv = (TextView) findViewById(R.id.optionsUSMsgLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, optionsUSMsgLblTv);

		// These image views receive the banner, the social links and the panel photos loaded by
		// startAdvertiseDownload and setHomeData.
		ivAdvertisement = (ImageView) findViewById(R.id.ivAdvertisement);
		mmProfFbImg = (ImageView) findViewById(R.id.mmProfFbImg);
		mmProfTwitterImg = (ImageView) findViewById(R.id.mmProfTwitterImg);
		mmProfMailImg = (ImageView) findViewById(R.id.mmProfMailImg);
		mainConnectBgImg = (ImageView) findViewById(R.id.mainConnectBgImg);
		mainLearnImg = (ImageView) findViewById(R.id.mainLearnImg);
		mainprofileBgImg = (ImageView) findViewById(R.id.mainprofileBgImg);
		lifeCommunityPhoto = (ImageView) findViewById(R.id.lifeCommunityPhoto);

		// Started after ivAdvertisement is bound, because the banner reply loads into it.
		startAdvertiseDownload();
	}

	/**
	 * The URL is built from AppConsts.usreInfoModel's token, so a user model must be loaded first.
	 * The reply's data.url goes to urlAds for openAdvertisement, and data.banner is loaded by
	 * Glide; a missing or null field leaves urlAds unchanged and passes a null banner. A
	 * JSONException, for example when "data" is absent, is printed and ignored.
	 */
	private void startAdvertiseDownload() {
		Log.v("TESTV", "jsonResponse HomeUrl ADvertise IMAGE DOWNLOAD");
		APICallAsyncTask adsApiCall = new APICallAsyncTask(MainActivity.mContext,
				new HttpResponseCallback() {

					@Override
					public void onCompleteHttpResponse(JSONObject jsonResponse, String errorMSg) {
						Log.d("AFLTest", "jsonResponse HomeUrl ADvertise: " + jsonResponse);
						try {
							JSONObject jData = jsonResponse.getJSONObject("data");
							if (jData.has("url") && !jData.isNull("url")) {
								urlAds = jData.getString("url");
							}
							String strAdd = null;
							if (jData.has("banner") && !jData.isNull("banner")) {
								strAdd = jData.getString("banner");
							}
							Glide.with(mContext).load(strAdd).into(ivAdvertisement);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, AppConsts.BASE_URL + "home/ads?token=" + AppConsts.usreInfoModel.getToken(), "", null);
		adsApiCall.execute();
	}

	/**
	 * An affiliate logo carries the tag "affiliate" plus its org id (set in getUserProfile); for
	 * example, tag "affiliate12" opens the detail screen with organizationID "12". Any other view
	 * is dispatched by its id.
	 */
	public void onClickMenuItem(View view) {
		if (view.getTag() != null && view.getTag().toString().startsWith("affiliate")) {
			String organizationId = view.getTag().toString().replace("affiliate", "");
			Intent i = new Intent(mContext, ConnectDetailActivity.class);
			i.putExtra("organizationID", organizationId);
			startActivity(i);
			return;
		}
		switch (view.getId()) {
			case R.id.lifeCommunityPhoto:
				Intent i = new Intent(mContext, ConnectDetailActivity.class);
				// Reads the group id from the last home reply, so it needs AppConsts.homeInfoModel
				// loaded.
				i.putExtra("organizationID", AppConsts.homeInfoModel.getConnect().getGroup_id());
				startActivity(i);
				break;
			case R.id.menu_layout2:
				onClickPrayerLayout(view);
				break;

			case R.id.menu_layout3:
				onClickSponsorLayout(view);
				break;

			case R.id.menu_layout4:
				onClickconnectLayout(view);
				break;

			case R.id.addAConnectionTv:
				// Same location requirement as onClickconnectLayout.
				if (AppConsts.bestLocation == null) {
					showOkAlertMsg("", "Location Services must be enabled for this future.");
					return;
				}
				startActivity(new Intent(MainActivity.this, ConnectListActivity.class));
				break;

			case R.id.ivAdvertisement:
				openAdvertisement(view);
				break;

			case R.id.menu_layout5:
				onClickLearnLayout(view);
				break;

			case R.id.menu_layout6:
				onClickProfileLayout(view);
				break;

			case R.id.mmProfFbImg:
				onClickMmProfFbImg(view);
				break;

			case R.id.mmProfTwitterImg:
				onClickMmProfTwitterImg(view);
				break;

			case R.id.mmProfMailImg:
				onClickMmProfMailImg(view);
				break;

			default:
				break;
		}
	}

	private void openAdvertisement(View view) {
		// urlAds stays null until the ad reply supplies a url.
		apUtils.openUrlInBrowser(urlAds, mContext);
	}

	/**
	 * Handles the home reply. A status of IS_OK parses data into AppConsts.homeInfoModel and
	 * refreshes the panels; another status shows the error as a toast; a null reply shows errorMsg
	 * in a dialog.
	 */
	@Override
	public void onCompleteHttpResponse(JSONObject jsonResponse, String errorMsg) {
		Log.v("AFLTest", "HomeInfoModel onCompleteHttpResponse");
		if (jsonResponse != null) {
			Log.v("AFLTest", "HomeInfoModel onCompleteHttpResponse jsonResponse : " + jsonResponse);
			if (jsonResponse.optInt("status") == AppConsts.IS_OK) {
				Gson gson = new Gson();
				AppConsts.homeInfoModel = gson.fromJson(jsonResponse.optJSONObject("data")
						.toString(), HomeInfoModel.class);
				setHomeData();
				Log.v("AFLTest", "HomeInfoModel : " + AppConsts.homeInfoModel.toString());
			} else {
				showMsgUtil.showToastMessage(jsonResponse.optString("error"));
			}
		} else {
			showMsgUtil.showMessageDialog("" + errorMsg, null);
		}
		// A "goto" value of "prayer" is overwritten with an empty string after this reply, so
		// later replies do not see it again.
		if ("prayer".equals(getIntent().getStringExtra("goto"))) {
			getIntent().putExtra("goto", "");
		}
	}

	/**
	 * Each panel image is loaded only when its URL is non-blank, so a blank URL keeps the current
	 * image.
	 */
	private void setHomeData() {
		Log.v("TESTV", "setHomeData called");
		if (AppConsts.homeInfoModel != null) {
			if (AppConsts.homeInfoModel.getConnect().getGroup_image() != null
					&& !AppConsts.homeInfoModel.getConnect().getGroup_image().trim().equals("")) {
				Picasso.with(MainActivity.mContext)
						.load(AppConsts.homeInfoModel.getConnect().getGroup_image()).error(R.drawable.image).into(lifeCommunityPhoto);
			}

			if (AppConsts.homeInfoModel.getLearn_blog_post().getBlog_image() != null
					&& !AppConsts.homeInfoModel.getLearn_blog_post().getBlog_image().trim().equals("")) {
				Picasso.with(MainActivity.mContext)
						.load(AppConsts.homeInfoModel.getLearn_blog_post().getBlog_image()).error(R.drawable.image).into(mainLearnImg);
			}

			if (AppConsts.homeInfoModel.getProfile().getUser_image() != null
					&& !AppConsts.homeInfoModel.getProfile().getUser_image().trim().equals("")) {
				String prImg = AppConsts.homeInfoModel.getProfile().getUser_image();
				if (prImg.length() > 0) {
					// Keeps the last 17 characters of user_image, or all of them if shorter, and
					// appends them to the server's profile upload path. For example, a
					// 40-character value contributes characters 23 to 39. The placeholder drawable
					// loads as the thumbnail.
					String strLastLink = prImg.substring(Math.max(0, prImg.length() - 17));
					String profilePic = AppConsts.SERVER_ROOT + "assets/uploads/profile/" + strLastLink;
					Glide.with(mContext)
							.load(profilePic)
							.thumbnail(Glide.with(mContext)
									.load(R.drawable.image))
							.into(mainprofileBgImg);
				}
			}

			prayersOffered = AppConsts.homeInfoModel.getApp_for_life().getTotal_prayers();
			Log.v("TESTV", "setHomeData called prayersOffered" + prayersOffered);
			Log.v("TESTV", "setHomeData called previousTotalPrays" + previousTotalPrays);
			previousTotalPrays = 0;
			Log.v("TESTV", "setHomeData called previousTotalPrays IN IF");
			// Totals below 100 animate from the start to the total with a base of 0; larger totals
			// animate only their last 100. Example: 75 gives myNumCount 75 and base 0, while 1000
			// gives 100 and base 900.
			if (prayersOffered < 100) {
				myNumCount = prayersOffered;
				prayersOffered = 0;
			} else {
				myNumCount = 100;
				prayersOffered = prayersOffered - 100;
			}
			previousTotalPrays = prayersOffered;
			Log.v("TESTV", "setHomeData called myNumCount" + myNumCount);
			Log.v("TESTV", "setHomeData called prayersOffered" + prayersOffered);
			handler.post(prayersNumRunnable);

			babiesSaved = AppConsts.homeInfoModel.getApp_for_life().getBabies_saved();
			previousbabiesSaved = 0;
			if (babiesSaved < 100) {
				babiesCount = babiesSaved;
				babiesSaved = 0;
			} else {
				babiesCount = 100;
				babiesSaved = babiesSaved - 100;
			}
			previousbabiesSaved = babiesSaved;
			Log.v("TESTV", "setHomeData called babiesCount" + babiesCount);
			handler.post(babiesSavedRunnable);

			raised = AppConsts.homeInfoModel.getApp_for_life().getRaised();
			previousSponsored = 0;
			if (raised < 100) {
				sponsorCount = raised;
				raised = 0;
			} else {
				sponsorCount = 100;
				raised = raised - 100;
			}
			previousSponsored = raised;
			Log.v("TESTV", "setHomeData called sponsorCount" + sponsorCount);
			handler.post(sponsorCallRunnable);

			// The text uses the raw floats, so 120 shows "120.0%", while the bar below is capped
			// at 100.
			String women_need = AppConsts.homeInfoModel.getPrayer().getWomen_need();
			frontLinersParticipation = AppConsts.homeInfoModel.getPrayer()
					.getParticipation_frontliners();
			yourParticipation = AppConsts.homeInfoModel.getPrayer().getYour_participation();
			numOfPrayersNeededTv.setText("" + women_need);
			prayerCountsAlertTv.setText("" + women_need);
			participationPercentTv.setText(frontLinersParticipation + "%");
			yourParticpationPercentTv.setText(yourParticipation + "%");

			if (frontLinersParticipation > 100) {
				frontLinersParticipation = 100;
			}
			handler.post(frontLinersParticipationRunnable);

			if (yourParticipation > 100) {
				yourParticipation = 100;
			}
			handler.post(yourParticipationRunnable);

			// The sponsor figures are shown as returned, with "$" added to the two amounts.
			costPerCallAmoutTv.setText("$" + AppConsts.homeInfoModel.getSponsor().getCost_per_call());
			amountDonatedTv.setText("$"
					+ AppConsts.homeInfoModel.getSponsor().getDonated_this_week());
			totalCallsSponsoredTv.setText(""
					+ AppConsts.homeInfoModel.getSponsor().getCalls_this_week());

			numofGroupsInCommunityTv.setText(""
					+ AppConsts.homeInfoModel.getConnect().getGroups_in_app());
			numOfGroupsIn5MilesTv.setText(""
					+ AppConsts.homeInfoModel.getConnect().getGroups_within_5_miles());
			// The connect caption embeds the group count the user belongs to.
			belongToTv.setText("YOU BELONG TO "
					+ AppConsts.homeInfoModel.getConnect().getYou_belong_to_groups()
					+ " APP FOR LIFE GROUPS");

			learnMenublogTitleTv.setText(""
					+ AppConsts.homeInfoModel.getLearn_blog_post().getTitle());
			learnMenublogDateTv.setText(""
					+ AppConsts.homeInfoModel.getLearn_blog_post().getDate());
			learnMenublogAuthorTv.setText(""
					+ AppConsts.homeInfoModel.getLearn_blog_post().getAuthor());
			learnMenublogShortDescTv.setText(""
					+ AppConsts.homeInfoModel.getLearn_blog_post().getContent());

			numOfPrayersThisWeekTv.setText(""
					+ AppConsts.homeInfoModel.getProfile().getPrayers_this_week());
			socialScoreTv.setText(""
					+ AppConsts.homeInfoModel.getProfile().getSocial_score());
		}
	}

	/**
	 * Opens a fixed social page in the browser through apUtils.
	 */
	public void onClickMmProfFbImg(View view) {
		apUtils.openUrlInBrowser("https://www.facebook.com/example/", mContext);
	}

	public void onClickMmProfTwitterImg(View view) {
		apUtils.openUrlInBrowser("https://twitter.com/example", mContext);
	}

	/**
	 * Opens an email with a fixed recipient and subject and an HTML body that links to the app's
	 * store page.
	 */
	public void onClickMmProfMailImg(View view) {
		apUtils.sendEmail(
				"info@mail.example",
				"Check out this great ProLife app",
				"I wanted to share this awesome app with you that sources prayer for those who need it most.  Crisis Pregnancy moms and their unborn children.  Take the time to join the growing community when you have a moment!<br/><br/>URL to app goes here (<a href='https://play.google.com/store/apps/details?id=com.ralnorio.appforlife'>App For Life </a>)",
				mContext);
	}

	/**
	 * Fetches the profile by user id and replaces AppConsts.usreInfoModel with the result. If the
	 * result has affiliates, the logo row is rebuilt; otherwise the existing row is left as it is.
	 */
	public void getUserProfile() {
		if (AppConsts.usreInfoModel != null) {
			String profileUrl = AppConsts.PROFILE_URL + AppConsts.usreInfoModel.getUser_id();
			APICallAsyncTask profileApiCall = new APICallAsyncTask(MainActivity.this,
					new HttpResponseCallback() {

						@Override
						public void onCompleteHttpResponse(JSONObject jsonResponse, String errorMSg) {
							if (jsonResponse != null) {
								if (jsonResponse.optInt("status") == AppConsts.IS_OK) {
									Gson gson = new Gson();
									AppConsts.usreInfoModel = gson.fromJson(
											jsonResponse.optJSONObject("data").toString(),
											UserInfoModel.class);
									if (AppConsts.usreInfoModel != null
											&& AppConsts.usreInfoModel.getAffiliates() != null
											&& AppConsts.usreInfoModel.getAffiliates().size() > 0) {
										// Old logos are cleared so repeated fetches do not
										// duplicate them.
										if (LL_HorizontalImgs.getChildCount() > 0)
											LL_HorizontalImgs.removeAllViews();
										int count = 0;
										count = AppConsts.usreInfoModel.getAffiliates().size();
										LayoutParams lp = new LayoutParams(
												ViewGroup.LayoutParams.WRAP_CONTENT,
												ViewGroup.LayoutParams.MATCH_PARENT);
										// The margin is in pixels; only logos after the first get
										// it, so the row starts flush with its left edge.
										lp.setMargins(7, 0, 0, 0);
										for (int i = 0; i < count; i++) {
											LayoutInflater inflater = (LayoutInflater) MainActivity.mContext
													.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
											ImageView imgView = (ImageView) inflater.inflate(
													R.layout.connect_horizontal_list_item,
													LL_HorizontalImgs, false);
											// The tag links the logo to onClickMenuItem's
											// affiliate branch.
											imgView.setTag("affiliate"
													+ AppConsts.usreInfoModel.getAffiliates().get(i)
															.getOrg_id());
											String strImage = AppConsts.usreInfoModel
													.getAffiliates().get(i).getImage_url();
											if (strImage != null
													&& !strImage.trim().equals(""))
												Picasso.with(MainActivity.mContext)
														.load(strImage.trim())
														.placeholder(R.drawable.image)
														.fit().centerInside().into(imgView);
											if (i > 0)
												LL_HorizontalImgs.addView(imgView, lp);
											else
												LL_HorizontalImgs.addView(imgView);
										}
										// Touch handling for the rebuilt row is handed to the
										// gesture container after every logo is added.
										rl.setTouchListenerForAffiliates(LL_HorizontalImgs);
									}
								} else {
									showMsgUtil.showToastMessage(jsonResponse
											.optString("error"));
								}
							} else {
								showMsgUtil.showMessageDialog("" + errorMSg, null);
							}
						}
					}, profileUrl, "", null);
			profileApiCall.execute();
		}
	}

	/**
	 * Divides pixels by the display density; for example, 300 px at density 2.0 gives 150 dp. On
	 * any exception it returns the input unchanged.
	 */
	private float pxToDp(float px) {
		float dp = px;
		try {
			DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
			dp = px / metrics.density;
		} catch (Exception e) {
		}
		return dp;
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose: yes finishes the activity and no
	 * dismisses the dialog.
	 */
	private void showMyExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(getResources().getString(R.string.appExitMsg))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								MainActivity.this.finish();
							}
						})
				.setNegativeButton(getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								dialog.dismiss();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Required by ListItemClickCallback; the clicked index is ignored on this screen.
	 */
	@Override
	public void whichItemClicked(int which) {
	}
}
