/*
 * Runs a home screen of seven stacked menu rows. The row indexed by vOnTop is drawn at the active
 * height with a large centred title, rows below it are at the silent height, and rows already
 * passed shrink to half height above it. A vertical drag resizes and shifts the rows with the
 * finger. On release, one of four settle methods animates either to the neighbouring row or back,
 * with positions measured from translations captured at touch-down. onCreate binds the views and
 * draws any cached home data, then fetches fresh home data, caches it, draws it with count-up
 * timers and follows it with affiliate and advertisement requests. The shared isAnimating flag
 * blocks dragging while counters run or rows settle.
 */
package com.ralnorio.appforlife.activities;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.ValueAnimator;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.customviews.AutoResizeTextView;
import com.ralnorio.appforlife.customviews.CircularSeekBar;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.HomeInfoModel;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.models.UserInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;
import com.squareup.picasso.Picasso;
import com.stripe.android.model.DragData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVishHomeMenu extends ActivityFragmentBase {

    /**
     * Points to this activity once initData runs. The network tasks, Glide, Picasso and the
     * affiliate inflater use it, so initData must run before any request starts. Being static, it
     * keeps the last activity until the next onCreate replaces it.
     */
    public static Context mContext;

    private CustomTypeFace customTypeFace;
    private AppUtils apUtils;

    private View vMain;
    /**
     * One row view per entry of VMENUS, filled by initMenu. Each row is tagged with its index as
     * text, which onClickMenuItem's affiliate prefix check does not match, so row taps reach its
     * id switch.
     */
    private View[] vMenus;
    /**
     * Row ids in on-screen order. The array index is the menu index that vOnTop, the settle
     * methods and the tap mapping all use, so reordering it changes which row opens what.
     */
    private final int[] VMENUS = new int[]{R.id.rlMenu1, R.id.rlMenu2, R.id.rlMenu3, R.id.rlMenu4, R.id.rlMenu5, R.id.rlMenu6, R.id.rlMenu7};
    private TextView[] vMenuLabels;
    /**
     * Entry i is looked up inside row i. With six entries for seven rows, the last row has no
     * resizable image, which is why the drag and settle methods compare indexes with
     * vMenuImages.length before touching an image.
     */
    private final int[] VIMAGES = new int[]{R.id.mainMenutransparentImg, R.id.mainMenutransparentImg, R.id.mainSponsorImg, R.id.mainConnectBgImg, R.id.mainLearnImg, R.id.mainprofileBgImg};
    /**
     * A zero entry means the row has no title label and leaves vMenuLabels null there; rows 0 and
     * 6 are such rows, and each method that animates a label tests for null first.
     */
    private final int[] VTEXTVIEWS = new int[]{0, R.id.prayersMainMenuTtlLbl, R.id.sponsorTtlTv, R.id.connectTtlTv, R.id.learnMenuTtlTv, R.id.profileTtlLbl, 0};
    private ImageView[] vMenuImages;
    /**
     * Index of the row currently at the active height, from 0 to VMENUS.length - 1. Only
     * updateTopByNext and updateTopByPrev change it, each by one step.
     */
    private int vOnTop;
    /**
     * True while the home counters run or for tMenuSlide ms after a release. While it is set, the
     * touch listener on vMain refuses events, so no drag starts mid-animation. disableTouch clears
     * it from a Timer thread rather than the UI thread.
     */
    private boolean isAnimating;

    /**
     * Measure specs for the title labels: width capped at the screen width and height
     * unconstrained, so getMeasuredWidth gives the label's natural width at the font size just
     * set.
     */
    private int widthMeasureSpec;
    private int heightMeasureSpec;
    /**
     * Pixel sizes loaded in initData, except tMenuSlide, which is the full slide time in ms.
     * heightHiddenMenu is half of heightActiveMenu and is the height a row's image shrinks to once
     * that row moves above the top row.
     */
    private int screenWidth, screenHeight, tMenuSlide, heightActiveMenu, heightSilentMenu, heightHiddenMenu, minFontSize, maxFontSize,marginLeftMenuLabel;
    private ImageView lifeCommunityPhoto, lifeCommunityAddPhoto;
    private TextView optionsUSMsgLblTv, connectTtlTv, addAConnectionTv, belongToTv, numOfGroupsInMilesLblTv, numOfGroupsIn5MilesTv, groupsInLifeCommunityLblTv, numofGroupsInCommunityTv, amountDonatedTv, donatedThisWeekLblTv, totalCallsSponsoredTv, callsSponsoredThisWeekLblTv, costPerCallLbl, costPerCallAmoutTv, sponsorTtlTv, participationByLblTv, participationPercentTv, numOfPrayersNeededTv, womenNeedPrayerLblTv, numOfPrayersHome, numOfSavesHome, prayersMainMenuTtlLbl, numOfBabiesSavedTv, helpUsMsgLblTv, profileTtlLbl, numOfNewBlogs;
    private TextView raisedAmountTv, raisedToSponsorCallLbl, babiesSavedLblTv;
    private TextView totalPrayersOfferedTv, copyRightTv, numOfPrayersThisWeekTv, numOfPrayersLblTv, socialScoreTv, socialScoreLblTv, learnMenuTtlTv, learnMenublogTitleTv, learnMenublogDateTv, learnMenublogAuthorTv, learnMenublogShortDescTv, totalPrayersOfferedLblTv, yourParticpationPercentTv;
    private TextView yourParticipationLblTv;
    /**
     * Values currently shown by the count-up. The 100 defaults hold only until initHomeUi sets
     * each one to its target minus 100, or to 0 for a target under 100, so the timer needs at most
     * 100 ticks per counter.
     */
    private int myNumCount = 100;
    private int prayersOffered, babiesSaved, babiesCount = 100;
    private int raised, sponsorCount = 100;
    /**
     * Public and static; initHomeUi writes the women-need text into it.
     */
    public static AutoResizeTextView prayerCountsAlertTv;
    /**
     * Per row, the X translation that centres the label at the maximum font: (screenWidth -
     * labelWidth) / 2. A 1080 px screen and a 400 px label give 340.
     */
    private int[] widthMaxLabel;
    /**
     * Static because the static runnables read them. initUi must bind both bars before initHomeUi
     * posts those runnables.
     */
    private static CircularSeekBar othersParticipationSeekbar, selfParticipationSeekbar;
    /**
     * Targets for the two seek bar runnables, read from the home data and capped at 100 in
     * initHomeUi.
     */
    private static float frontLinersParticipation, yourParticipation;

    /**
     * Current value of the front liners runnable. It starts at 1 and goes back to 1 when the
     * target is reached, so a later post counts up again from the start. With a target of 3.5, the
     * bar shows 1, 2, 3 and 4, and the run that shows 4 stops.
     */
    private static int frontLinersStep = 1;
    // Steps the front liners seek bar up to the participation value, one unit per tick
    private static Runnable frontLinersParticipationRunnable = new Runnable() {
        @Override
        public void run() {
            othersParticipationSeekbar.setProgress(frontLinersStep);
            // An int is compared with a float, so for a fractional target the last value shown is
            // the first whole number not below it.
            if (frontLinersStep < frontLinersParticipation) {
                frontLinersStep++;
                // Re-posting with a 1 ms delay puts each step in its own main looper message, so
                // the bar is redrawn between steps instead of jumping to the end.
                handler.postDelayed(frontLinersParticipationRunnable, 1);
            } else {
                frontLinersStep = 1;
                // removeCallbacks clears every queued post of this same runnable object, including
                // one left by an earlier initHomeUi call that shares frontLinersStep.
                handler.removeCallbacks(frontLinersParticipationRunnable);
            }
        }
    };

    /**
     * Step counter for the self participation bar. As with frontLinersStep, every post of its
     * runnable shares it, and it goes back to 1 at the end.
     */
    private static int yourStep = 1;
    /**
     * Each tick shows yourStep + 1, one ahead of the counter, and re-posts with a 1 ms delay while
     * the counter is below yourParticipation. A target of 3 shows 2, 3 and then 4 before stopping.
     */
    private static Runnable yourParticipationRunnable = new Runnable() {
        @Override
        public void run() {
            selfParticipationSeekbar.setProgress(yourStep + 1);
            if (yourStep < yourParticipation) {
                yourStep++;
                handler.postDelayed(yourParticipationRunnable, 1);
            } else {
                yourStep = 1;
                handler.removeCallbacks(yourParticipationRunnable);
            }
        }
    };

    /**
     * Label widths of the prayers row (index 1) and the learn row (index 4) at the minimum and
     * maximum font. The badge counts sit just right of these labels, so a badge's X is the label's
     * X plus the matching width.
     */
    private int widthNumOfPrayers, widthMinNumOfPrayers, widthMaxNumOfPrayers, widthOfLearn, widthMinOfLearn, widthMaxOfLearn;
    private ImageView mainMenutransparentImg;
    /**
     * Shown only to organization admins by initHomeUi, which then hides numOfPrayersNeededTv in
     * its place.
     */
    private ImageButton sendNotifBtn;

    private ImageView mainConnectBgImg;
    private ImageView mainLearnImg;
    private ImageView ivAdvertisement;
    private LinearLayout llHorizontalImgs;
    /**
     * timerHome drives the count-up every 10 ms after a 100 ms delay. timerPray polls every 10 ms
     * after 200 ms and is created when the prayers row first reaches the top. stopHomeTimer
     * cancels both.
     */
    private Timer timerHome, timerPray;
    private ImageView mainprofileBgImg, learnBgImg;
    private ShowMessagesDialogsUtitly showMsgUtil;
    /**
     * Built on the application context and holds the background image index. The separate
     * sharedPrefUtil field, built on the activity, holds the new_needs and new_saves badge counts.
     */
    private SharedPrefUtil sharedPref;
    private ImageView mmProfFbImg, mmProfTwitterImg, mmProfMailImg;
    /**
     * Advertisement link from the last ads response. A later response without a url leaves it
     * unchanged, and openAdvertisement may rewrite it with a scheme prefix.
     */
    private String urlAds;
    /**
     * Set the first time updateTopByNext lands on row 1, so startPrayTimer runs at most once per
     * activity instance.
     */
    private boolean isPrayAnimated;
    SharedPrefUtil sharedPrefUtil;



    /**
     * Created in onCreate on the main thread before any method posts to it; static so the static
     * runnables can reach it.
     */
    private static Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPrefUtil = new SharedPrefUtil(this);
        setContentView(R.layout.activity_vish_main);
        // Must be assigned before initHomeUiFromCache, whose call to initHomeUi posts the seek bar
        // runnables.
        handler = new Handler();
        // Order matters. initData loads the sizes that initMenu lays the rows out with. initMenu
        // finds numOfPrayersHome and numOfSavesHome, which initUi styles. initUi binds the image
        // that initUiData sets.
        initData();
        initMenu();
        initUi();
        initUiData();




        // Fixes arrive asynchronously through locationListener; getUserHomeData below sends 0 for
        // both coordinates if no fix is stored yet.
        initGoogleLocationService();
        // updateGcmIdCall and getUserProfile both replace AppConsts.usreInfoModel when they
        // succeed, so the later response decides its contents.
        updateGcmIdCall();
        getUserProfile();
        // The cached copy gives the screen data before the network answers; getUserHomeData then
        // redraws the screen and rewrites the cache file.
        initHomeUiFromCache();
        getUserHomeData();
    }

    /**
     * Stays null when Play services are unavailable. Otherwise it is built and connected in
     * initGoogleLocationService and disconnected in onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Only logs. No retry is made here, so AppConsts.bestLocation keeps whatever value it already
     * had.
     */
    private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Log.v("AFLTest", "onConnectionFailed");
        }
    };

    /**
     * Once connected, asks the fused provider for high-accuracy fixes every 5000 ms, delivered to
     * locationListener.
     */
    private GoogleApiClient.ConnectionCallbacks connectionsCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        private LocationRequest mLocationRequest;

        @Override
        public void onConnected(Bundle bundle) {
            Log.v("AFLTest", "onConnected");
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(5000);

            // Request location updates
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, locationListener);

        }

        @Override
        public void onConnectionSuspended(int i) {
            // Only logs the cause code; nothing is re-requested here.
            Log.v("AFLTest", "onConnectionSuspended " + i);
        }
    };

    /**
     * Stores each fix in the shared AppConsts.bestLocation, which getUserHomeData and both connect
     * checks read, and reveals the within-5-miles group count views.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.v("AFLTest", "onLocationChanged : lat: " + location.getLatitude() + ", long: " + location.getLongitude());
            AppConsts.bestLocation = location;
            numOfGroupsIn5MilesTv.setVisibility(View.VISIBLE);
            numOfGroupsInMilesLblTv.setVisibility(View.VISIBLE);

        }
    };

    private void initGoogleLocationService() {
        // Without a SUCCESS status the client is never built, so mGoogleApiClient stays null and
        // this activity stores no location.
        int statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ActivityVishHomeMenu.this);
        if (statusCode != ConnectionResult.SUCCESS) {
            Log.v("AFLTest", "initGoogleLocationService - " + statusCode);
        } else {
            // Create an instance of GoogleAPIClient.
            mGoogleApiClient = new GoogleApiClient.Builder(ActivityVishHomeMenu.this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(connectionsCallbacks)
                    .addOnConnectionFailedListener(onConnectionFailedListener)
                    .build();
            mGoogleApiClient.connect();
        }
    }

    private void initData() {

        // Screen size in pixels from the default display. The width centres the labels and caps
        // their measurement.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Row heights, label font range and label margin all come from dimension resources, so the
        // drag maths scales with the device's density.
        heightSilentMenu = getResources().getDimensionPixelSize(R.dimen.home_menu_silent_height);
        heightActiveMenu = getResources().getDimensionPixelSize(R.dimen.home_menu_active_height);
        minFontSize = getResources().getDimensionPixelSize(R.dimen.home_menu_title_min_font);
        maxFontSize = getResources().getDimensionPixelSize(R.dimen.home_menu_title_max_font);
        marginLeftMenuLabel = getResources().getDimensionPixelSize(R.dimen.home_menu_title_margin_left);

        // Half the active height; 200 px gives 100 px. A row that moves above the top row shrinks
        // its image to this size.
        heightHiddenMenu = heightActiveMenu / 2;

        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // Full slide duration in ms. Settle durations are scaled from it, and disableTouch blocks
        // touch for exactly this long.
        tMenuSlide = 500;

        Log.v("TESTV", "heightActiveMenu: " + heightActiveMenu + ":" + heightSilentMenu);

        // These utilities use the application context, while mContext and showMsgUtil use this
        // activity.
        sharedPref = new SharedPrefUtil(getApplicationContext());
        apUtils = new AppUtils(getApplicationContext());
        mContext = this;
        customTypeFace = new CustomTypeFace(getApplicationContext());
        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(this);

    }

    private void initMenu() {
        vMain = findViewById(R.id.llMain);
        // Drags are taken on the whole main layout, not on single rows. dragDataChat maps taps to
        // rows from the touch coordinates.
        vMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                if (!isAnimating)
                    return dragDataChat.onTouchEvent(v, m);
                else
                    return false;
            }
        });

        vMenus = new View[VMENUS.length];
        vMenuLabels = new TextView[VMENUS.length];
        widthMaxLabel = new int[VMENUS.length];
        // Running Y offset. Row 0 starts at 0, and each later row starts below the one before it,
        // which is the active height for row 0 and the silent height otherwise. With 200 and 100
        // px, the rows start at 0, 200, 300, 400, 500, 600 and 700.
        float translationYMenu = 0;

        for (int i = 0; i < VMENUS.length; i++) {
            vMenus[i] = findViewById(VMENUS[i]);
            vMenus[i].setTag("" + i);
            vMenus[i].setTranslationY(translationYMenu);
            translationYMenu += i == 0 ? heightActiveMenu : heightSilentMenu;

            if (VTEXTVIEWS[i] > 0) {
                vMenuLabels[i] = (TextView) vMenus[i].findViewById(VTEXTVIEWS[i]);
                // Measured first at the maximum font to find the centred position used when the
                // row is on top, then again at the minimum font, which is the size a silent row
                // keeps.
                vMenuLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, maxFontSize);
                vMenuLabels[i].measure(widthMeasureSpec, heightMeasureSpec);
                final int width = vMenuLabels[i].getMeasuredWidth();
                widthMaxLabel[i] = ((screenWidth - width) / 2);
                Log.v("TESTV", "Menu width: " + i + ":" + width + ":" + screenWidth + ":" + widthMaxLabel[i]);
                // Silent labels sit at the left margin. No labelled row starts on top, because row
                // 0 has no label.
                vMenuLabels[i].setTranslationX(marginLeftMenuLabel);


                vMenuLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, minFontSize);
                vMenuLabels[i].measure(widthMeasureSpec, heightMeasureSpec);
                final int widthMin = vMenuLabels[i].getMeasuredWidth();

                // For the prayers row, both badge counts are placed right after the label at its
                // minimum-font width.
                if (i == 1) {
                    widthNumOfPrayers = widthMin;
                    widthMaxNumOfPrayers = width;
                    widthMinNumOfPrayers = widthMin;

                    numOfPrayersHome = (TextView) vMenus[i].findViewById(R.id.numOfPrayersHome);
                    numOfPrayersHome.setTranslationX(marginLeftMenuLabel + widthNumOfPrayers);

                    numOfSavesHome = (TextView) vMenus[i].findViewById(R.id.numOfSavesHome);
                    int numOfPrayersHomeWidth = numOfPrayersHome.getMeasuredWidth();
                    numOfSavesHome.setTranslationX(marginLeftMenuLabel + widthNumOfPrayers + numOfPrayersHomeWidth);

                } else if (i == 4) {
                    widthOfLearn = widthMin;
                    widthMaxOfLearn = width;
                    widthMinOfLearn = widthMin;

                    numOfNewBlogs = (TextView) vMenus[i].findViewById(R.id.numOfNewBlogs);
                    numOfNewBlogs.setTranslationX(marginLeftMenuLabel + widthOfLearn);
                }
            }
        }

        vMenuImages = new ImageView[VIMAGES.length];
        for (int i = 0; i < VIMAGES.length; i++) {
            // The image heights match the row layout: the top row's image gets the active height
            // and every other image the silent height.
            vMenuImages[i] = (ImageView) vMenus[i].findViewById(VIMAGES[i]);
            if (i == 0) {
                vMenuImages[i].getLayoutParams().height = heightActiveMenu;
            } else {
                vMenuImages[i].getLayoutParams().height = heightSilentMenu;
            }
        }


        // Row 0 starts on top, matching the translations set above.
        vOnTop = 0;

    }

    private void initUi() {

        mainMenutransparentImg = findViewById(R.id.mainMenutransparentImg);
        totalPrayersOfferedTv = (TextView) findViewById(R.id.totalPrayersOfferedTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, totalPrayersOfferedTv);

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

        //seekbars
        sendNotifBtn = (ImageButton) findViewById(R.id.sendNotifBtn);
        // The participation bars are display-only: disabled, unfocusable and without a touch
        // delegate, so only the runnables move them.
        othersParticipationSeekbar = (CircularSeekBar) findViewById(R.id.othersParticipationSeekbar);
        othersParticipationSeekbar.setEnabled(false);
        othersParticipationSeekbar.setFocusable(false);
        othersParticipationSeekbar.setTouchDelegate(null);


        selfParticipationSeekbar = (CircularSeekBar) findViewById(R.id.selfParticipationSeekbar);
        selfParticipationSeekbar.setEnabled(false);
        selfParticipationSeekbar.setFocusable(false);
        selfParticipationSeekbar.setTouchDelegate(null);
        //seekbars end here
        prayersMainMenuTtlLbl = (TextView) findViewById(R.id.prayersMainMenuTtlLbl);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, prayersMainMenuTtlLbl);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPrayersHome);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfSavesHome);

        numOfPrayersNeededTv = (TextView) findViewById(R.id.numOfPrayersNeededTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPrayersNeededTv);
        womenNeedPrayerLblTv = (TextView) findViewById(R.id.womenNeedPrayerLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, womenNeedPrayerLblTv);
        participationPercentTv = (TextView) findViewById(R.id.participationPercentTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, participationPercentTv);
        participationByLblTv = (TextView) findViewById(R.id.participationByLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, participationByLblTv);
        yourParticpationPercentTv = (TextView) findViewById(R.id.yourParticpationPercentTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, yourParticpationPercentTv);
        yourParticipationLblTv = (TextView) findViewById(R.id.yourParticipationLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, yourParticipationLblTv);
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
        addAConnectionTv = (TextView) findViewById(R.id.addAConnectionTv);
        // Reacts only while the connect row, index 3, is on top; a tap while that row is silent
        // does nothing here.
        addAConnectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (vOnTop == 3) {
                    onClickMenuItem(v);
                }
            }
        });
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, addAConnectionTv);
        connectTtlTv = (TextView) findViewById(R.id.connectTtlTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, connectTtlTv);
        numofGroupsInCommunityTv = (TextView) findViewById(R.id.numofGroupsInCommunityTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numofGroupsInCommunityTv);
        groupsInLifeCommunityLblTv = (TextView) findViewById(R.id.groupsInLifeCommunityLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, groupsInLifeCommunityLblTv);
        numOfGroupsIn5MilesTv = (TextView) findViewById(R.id.numOfGroupsIn5MilesTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfGroupsIn5MilesTv);
        numOfGroupsInMilesLblTv = (TextView) findViewById(R.id.numOfGroupsInMilesLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, numOfGroupsInMilesLblTv);
        belongToTv = (TextView) findViewById(R.id.belongToTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, belongToTv);
        learnMenuTtlTv = (TextView) findViewById(R.id.learnMenuTtlTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, learnMenuTtlTv);
        learnMenublogTitleTv = (TextView) findViewById(R.id.learnMenublogTitleTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, learnMenublogTitleTv);
        learnMenublogDateTv = (TextView) findViewById(R.id.learnMenublogDateTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, learnMenublogDateTv);
        learnMenublogAuthorTv = (TextView) findViewById(R.id.learnMenublogAuthorTv);
        learnBgImg = (ImageView) findViewById(R.id.mainLearnImg);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, learnMenublogAuthorTv);
        learnMenublogShortDescTv = (TextView) findViewById(R.id.learnMenublogShortDescTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, learnMenublogShortDescTv);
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

        ivAdvertisement = (ImageView) findViewById(R.id.ivAdvertisement);
        // Routed through onClickMenuItem, whose ivAdvertisement case opens urlAds.
        ivAdvertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickMenuItem(view);
            }
        });

        // Filled with affiliate logos by getUserProfile.
        llHorizontalImgs = (LinearLayout) findViewById(R.id.llHorizontalImgs);

        // The three social icons are routed by view id in onClickMenuItem.
        mmProfFbImg = (ImageView) findViewById(R.id.mmProfFbImg);
        mmProfFbImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMenuItem(v);
            }
        });
        mmProfTwitterImg = (ImageView) findViewById(R.id.mmProfTwitterImg);
        mmProfTwitterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMenuItem(v);
            }
        });
        mmProfMailImg = (ImageView) findViewById(R.id.mmProfMailImg);
        mmProfMailImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMenuItem(v);
            }
        });

        mainConnectBgImg = (ImageView) findViewById(R.id.mainConnectBgImg);
        mainLearnImg = (ImageView) findViewById(R.id.mainLearnImg);
        mainprofileBgImg = (ImageView) findViewById(R.id.mainprofileBgImg);

        // Its id has a case in onClickMenuItem, which opens the group named in
        // AppConsts.homeInfoModel.
        lifeCommunityPhoto = (ImageView) findViewById(R.id.lifeCommunityPhoto);


    }

    private void initUiData() {

        // On first run the key is seeded with 1, so the first launch shows photo1 and stores 2.
        if (sharedPref.getSharedPrefValue("mainMenutransparentImg") == null) {
            sharedPref.saveSharedPrefValue("mainMenutransparentImg", "1");
        }

        // Rotates the home background image on each launch
        int imageIndex = Integer.parseInt(sharedPref.getSharedPrefValue("mainMenutransparentImg"));
        // The stored value names the image to show now and is advanced for the next launch: 0 to
        // 1, 1 to 2, 2 to 3 and 3 back to 0. A value outside 0 to 3 matches no branch, so the
        // layout's own image stays and the key is not advanced.
        if (imageIndex == 0) {
            mainMenutransparentImg.setImageResource(R.drawable.photo);
            sharedPref.saveSharedPrefValue("mainMenutransparentImg", "1");

        } else if (imageIndex == 1) {
            mainMenutransparentImg.setImageResource(R.drawable.photo1);
            sharedPref.saveSharedPrefValue("mainMenutransparentImg", "2");

        } else if (imageIndex == 2) {
            mainMenutransparentImg.setImageResource(R.drawable.photo2);
            sharedPref.saveSharedPrefValue("mainMenutransparentImg", "3");

        } else if (imageIndex == 3) {
            mainMenutransparentImg.setImageResource(R.drawable.photo3);
            sharedPref.saveSharedPrefValue("mainMenutransparentImg", "0");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initHomeUiFromCache() {
        // The name must match the one getUserHomeData writes. The file lives in the app's external
        // cache directory.
        String FILENAME = "AFL_Home_Data.txt";
        File file = new File(getExternalCacheDir(), FILENAME);
        // With no cached file, nothing is drawn until the home request answers.
        if (file.exists()) {
            StringBuilder text = new StringBuilder();

            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;
                // Lines are joined without separators, which does no harm to the single-line JSON
                // text that getUserHomeData writes.
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.v("TESTV", "User Home Data Exist : " + text.toString());
            Gson gson = new Gson();
            // The parsed model becomes the shared AppConsts.homeInfoModel that initHomeUi reads.
            AppConsts.homeInfoModel = gson.fromJson(text.toString(), HomeInfoModel.class);
            // The new counts of the cached copy were added to the stored totals when it arrived.
            AppConsts.homeInfoModel.getPrayer().setNew_needs("0");
            AppConsts.homeInfoModel.getPrayer().setNew_saves("0");
            initHomeUi();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Play services client built in initGoogleLocationService.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        // Only timerPray is cancelled here; timerHome is cancelled by stopHomeTimer when the
        // counters finish.
        if (timerPray != null) {
            timerPray.cancel();
        }

    }

    @Override
    public void onBackPressed() {
        // Back shows a yes/no dialog instead of finishing; yes calls finishAffinity, which closes
        // this activity and those below it with the same affinity.
        showMyExitDialog();
    }


    /**
     * Loads up to 50 organizations with the user's token into AppConsts.ORG_INFO_LIST. It runs
     * only after a successful home response and reads AppConsts.usreInfoModel when the URL is
     * built.
     */
    private void getUserAffiliateList() {
        Log.v("TESTV", "getUserAffiliateList called");
        new APICallAsyncTask(mContext, new HttpResponseCallback() {
            @Override
            public void onCompleteHttpResponse(JSONObject jsonResponse, String errorResponse) {


                if (null != jsonResponse) {
                    int statusCode = jsonResponse.optInt("status");
                    if (statusCode == AppConsts.IS_OK) {
                        JSONArray jData = jsonResponse.optJSONArray("data");
                        // The list is reset to empty before parsing, so a response without a data
                        // array leaves an empty list rather than the previous one.
                        AppConsts.ORG_INFO_LIST = new ArrayList<>();
                        Log.v("TESTV", "getUserAffiliateList alled: before initHomeUi " + jData);
                        if (jData != null) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<OrganizationInfoModel>>() {
                            }.getType();

                            AppConsts.ORG_INFO_LIST = gson.fromJson(jData.toString(), type);
                            Log.v("TESTV", "getUserAffiliateList called: before initHomeUi in if");

                        }

                    } else {
                        // A non-OK status shows a dialog. A null response falls through without
                        // any message.
                        showMsgUtil.showMessageDialog("jsonResponse empty", null);
                    }

                }
            }
        }, AppConsts.ALL_ORG_URL + "?token=" + AppConsts.usreInfoModel.getToken() + "&limit=50", "", null).execute();
    }

    private void getUserHomeData() {
        // Nothing is requested when no user model is loaded.
        if (AppConsts.usreInfoModel != null) {
            // Coordinates stay 0 when no fix is stored yet.
            double latitude = 0;
            double longitude = 0;
            if (AppConsts.bestLocation != null) {
                latitude = AppConsts.bestLocation.getLatitude();
                longitude = AppConsts.bestLocation.getLongitude();
            }
            // The user id, coordinates and token are all sent as query parameters.
            String HOME_URL = AppConsts.HOME_INDEX_URL + "user_id=" + AppConsts.usreInfoModel.getUser_id() + "&lat=" + latitude + "&lng=" + longitude + "&token=" + AppConsts.usreInfoModel.getToken();
            Log.d("TESTV", "HomeUrl requested");


            new APICallAsyncTask(mContext, new HttpResponseCallback() {
                @Override
                public void onCompleteHttpResponse(JSONObject jsonResponse, String errorResponse) {
                    Log.v("AFLTest", "HomeInfoModel onCompleteHttpResponse");
                    if (null != jsonResponse) {
                        int statusCode = jsonResponse.optInt("status");

                        Log.v("AFLTest", "HomeInfoModel onCompleteHttpResponse jsonResponse : " + jsonResponse);
                        if (statusCode == AppConsts.IS_OK) {
                            Gson gson = new Gson();
                            // data is parsed into the shared model and also written as raw text to
                            // the cache file for the next launch.
                            AppConsts.homeInfoModel = gson.fromJson(jsonResponse.optJSONObject("data").toString(), HomeInfoModel.class);
                            // Cache the home data so the next launch can show it immediately
                            try {
                                String FILENAME = "AFL_Home_Data.txt";
                                File file = new File(getExternalCacheDir(), FILENAME);
                                if (!file.exists()) {
                                    file.createNewFile();
                                }
                                // FileWriter opened without append truncates the file, so the
                                // newest response replaces the previous content.
                                FileWriter fileWriter = new FileWriter(file.getAbsoluteFile());
                                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                                bufferedWriter.write(jsonResponse.optJSONObject("data").toString());
                                bufferedWriter.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Drawing comes first; the affiliate and ads requests are sent only
                            // after a successful home response.
                            initHomeUi();
                            getUserAffiliateList();
                            startAdvertiseDownload();
                        } else {

                            // Both failure paths close any progress dialog and show a toast. The
                            // cached screen, if one was drawn, stays as it is.
                            ShowMessagesDialogsUtitly.getInstance(ActivityVishHomeMenu.this).hideProgressDialog();
                            showMsgUtil.showToastMessage(jsonResponse.optString("error"));
                        }

                    } else {
                        ShowMessagesDialogsUtitly.getInstance(ActivityVishHomeMenu.this).hideProgressDialog();

                        showMsgUtil.showToastMessage("Server error Please try again...");


                    }
                }
            }, HOME_URL, "", null).execute();
        }
    }

    private void startHomeTimer() {
        // Blocks dragging for the whole count-up; stopHomeTimer clears the flag.
        isAnimating = true;
        // A count-up still running from an earlier call (the cached data) gives way to this one.
        if (timerHome != null) {
            timerHome.cancel();
        }
        timerHome = new Timer();
        // The first tick comes after 100 ms, then one every 10 ms. Each tick hands work to the UI
        // thread through cancelTimerCheckRunnable, so the TimerTask itself touches no views.
        timerHome.scheduleAtFixedRate(new TimerTask() {

            public void run() {

                cancelTimerCheckRunnable();
            }

        }, 100, 10);

    }

    private void startPrayTimer() {

        // Created only from updateTopByNext. Its ticks run on the Timer thread and move to the UI
        // thread for the check.
        timerPray = new Timer();
        timerPray.scheduleAtFixedRate(new TimerTask() {

            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Ends the count-up when both seek bar step counters exactly equal their
                        // float targets; stopHomeTimer also cancels this timer.
                        if(frontLinersStep == frontLinersParticipation && yourStep == yourParticipation){
                            stopHomeTimer();
                        }

                    }
                });
            }

        }, 200, 10);
    }

    // Counts the home totals up one step and stops the timer once all have reached their targets
    private void cancelTimerCheckRunnable() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each counter moves up by at most one per tick and stops at its target.
                if (myNumCount < prayersOffered) {
                    myNumCount++;
                }
                // Locale.US grouping shows 12345 as 12,345 whatever the device locale.
                totalPrayersOfferedTv.setText("" + NumberFormat.getInstance(Locale.US).format(myNumCount));

                if (babiesCount < babiesSaved) {
                    babiesCount++;
                }
                numOfBabiesSavedTv.setText("" + NumberFormat.getInstance(Locale.US).format(babiesCount));

                if (sponsorCount < raised) {
                    sponsorCount++;
                }
                raisedAmountTv.setText("$ " + NumberFormat.getInstance(Locale.US).format(sponsorCount));

                // Stopping compares the largest shown value with the largest target. A shown value
                // never passes its own target, and each starts at most 100 below it, so the
                // counter with the largest target is the last to arrive. Targets 5000, 300 and 50
                // start at 4900, 200 and 0; after 100 ticks, 5000 equals 5000 and the timer stops.
                int max = myNumCount;

                if (babiesCount > max) {
                    max = babiesCount;
                }
                if (sponsorCount > max) {
                    max = sponsorCount;
                }
                int max2 = prayersOffered;

                if (babiesSaved > max2) {
                    max2 = babiesSaved;
                }
                if (raised > max2) {
                    max2 = raised;
                }
                if (max == max2) {
                    stopHomeTimer();
                }
            }
        });
    }

    private void stopHomeTimer() {
        // Cancelling an already cancelled Timer has no effect, so both the count-up and the prayer
        // poll may reach here.
        if (timerHome != null) {
            timerHome.cancel();
        }
        // Re-enables dragging.
        isAnimating = false;

        if (timerPray != null) {
            timerPray.cancel();
        }


    }

    /**
     * Draws AppConsts.homeInfoModel. It starts the three counters below their targets, updates the
     * badge counts kept in preferences, starts the seek bar runnables and the count-up timer, and
     * fills the sponsor, connect, learn and profile texts. It runs once for the cached copy and
     * again for each fresh response.
     */
    private void initHomeUi() {

        Log.v("TESTV", "setHomeData called");

        prayersOffered = AppConsts.homeInfoModel.getApp_for_life().getTotal_prayers();
        Log.v("TESTV", "setHomeData called prayersOffered" + prayersOffered);
        // A total of 4321 starts the count at 4221; a total of 40 starts it at 0.
        if (prayersOffered < 100) {
            myNumCount = 0;

        } else {
            myNumCount = prayersOffered - 100;
        }
        Log.v("TESTV", "setHomeData called myNumCount" + myNumCount);

        totalPrayersOfferedTv.setText("" + NumberFormat.getInstance(Locale.US).format(myNumCount));

        babiesSaved = AppConsts.homeInfoModel.getApp_for_life().getBabies_saved();
        if (babiesSaved < 100) {
            babiesCount = 0;

        } else {
            babiesCount = babiesSaved - 100;
        }
        Log.v("TESTV", "setHomeData called babiesCount" + babiesCount);

        numOfBabiesSavedTv.setText("" + NumberFormat.getInstance(Locale.US).format(babiesCount));

        raised = AppConsts.homeInfoModel.getApp_for_life().getRaised();
        if (raised < 100) {
            sponsorCount = 0;

        } else {
            sponsorCount = raised - 100;
        }
        raisedAmountTv.setText("$" + NumberFormat.getInstance(Locale.US).format(sponsorCount));
        Log.v("TESTV", "setHomeData called sponsorCount" + sponsorCount);

        String women_need = AppConsts.homeInfoModel.getPrayer().getWomen_need();
        // Badge counts persist across launches: the stored count plus the response's new count is
        // saved back and shown. A stored 3 plus a new 2 shows and stores 5.
        int alert_count = sharedPrefUtil.getValueForKey("new_needs");
        int new_saves_count = sharedPrefUtil.getValueForKey("new_saves");

        // Negative stored values count as 0.
        if (alert_count < 0) {
            alert_count = 0;
        }

        if (new_saves_count < 0) {
            new_saves_count = 0;
        }
        int needs_count = alert_count+Integer.parseInt(AppConsts.homeInfoModel.getPrayer().getNew_needs());
        int saves_count = new_saves_count+Integer.parseInt(AppConsts.homeInfoModel.getPrayer().getNew_saves());

        sharedPrefUtil.saveValueForKey("new_needs",needs_count);
        sharedPrefUtil.saveValueForKey("new_saves", saves_count);
        // The visibility set here for the needed count is overridden further down by the admin
        // check.
        if (needs_count > 0) {
            numOfPrayersNeededTv.setVisibility(View.VISIBLE);
        } else {
            numOfPrayersNeededTv.setVisibility(View.INVISIBLE);
        }

        if (saves_count > 0) {
            numOfSavesHome.setVisibility(View.VISIBLE);
        } else {
            numOfSavesHome.setVisibility(View.INVISIBLE);
        }

        // The prayers badge becomes GONE rather than INVISIBLE when the count is zero, so it gives
        // up its space in the row.
        if (needs_count > 0) {
            numOfPrayersHome.setVisibility(View.VISIBLE);
        } else {
            numOfPrayersHome.setVisibility(View.GONE);
        }

        frontLinersParticipation = AppConsts.homeInfoModel.getPrayer().getParticipation_frontliners();
        yourParticipation = AppConsts.homeInfoModel.getPrayer().getYour_participation();

        numOfPrayersNeededTv.setText(women_need);
        numOfPrayersHome.setText(String.valueOf(needs_count));
        numOfSavesHome.setText(String.valueOf(saves_count));
        prayerCountsAlertTv.setText(women_need);
        participationPercentTv.setText(frontLinersParticipation + getString(R.string.Percentage_symbol));

        // Admins see the send button in place of the women-need count; everyone else sees the
        // count.
        if (AppConsts.homeInfoModel.getPrayer().getOrganization_admin()) {
            sendNotifBtn.setVisibility(View.VISIBLE);
            numOfPrayersNeededTv.setVisibility(View.INVISIBLE);
        } else {
            sendNotifBtn.setVisibility(View.INVISIBLE);
            numOfPrayersNeededTv.setVisibility(View.VISIBLE);

        }

        yourParticpationPercentTv.setText(yourParticipation + getString(R.string.Percentage_symbol));

        // Values above 100 are capped before the runnables read them, and the bar is set to 100 at
        // once; the front liners runnable still steps it up from its counter afterwards.
        if (frontLinersParticipation > 100) {
            frontLinersParticipation = 100;
            othersParticipationSeekbar.setProgress(100f);
        }

        // Posting delays the first step to a later main-loop turn; each later step is posted by
        // the runnable itself.
        handler.post(frontLinersParticipationRunnable);

        if (yourParticipation > 100) {
            yourParticipation = 100;
            selfParticipationSeekbar.setProgress(100f);
        } else {
            // For a target of 100 or less, the self bar is set straight to the target first, and
            // its runnable then redraws it step by step.
            selfParticipationSeekbar.setProgress(yourParticipation);
        }
        handler.post(yourParticipationRunnable);

        // Started after the counters have their start values, which the first tick reads.
        startHomeTimer();

        // Sponsor values are shown as received, with a dollar prefix and no number formatting.
        costPerCallAmoutTv.setText("$" + AppConsts.homeInfoModel.getSponsor().getCost_per_call());
        amountDonatedTv.setText("$" + AppConsts.homeInfoModel.getSponsor().getDonated_this_week());
        totalCallsSponsoredTv.setText("" + AppConsts.homeInfoModel.getSponsor().getCalls_this_week());

        numofGroupsInCommunityTv.setText("" + AppConsts.homeInfoModel.getConnect().getGroups_in_app());
        numOfGroupsIn5MilesTv.setText("" + AppConsts.homeInfoModel.getConnect().getGroups_within_5_miles());
        belongToTv.setText("YOU BELONG TO " +
                AppConsts.homeInfoModel.getConnect().getYou_belong_to_groups() + " APP FOR LIFE GROUPS");
        learnMenublogTitleTv.setText("" + AppConsts.homeInfoModel.getLearn_blog_post().getTitle());
        learnMenublogDateTv.setText("" + AppConsts.homeInfoModel.getLearn_blog_post().getDate());
        learnMenublogAuthorTv.setText("" + AppConsts.homeInfoModel.getLearn_blog_post().getAuthor());
        learnMenublogShortDescTv.setText("" + AppConsts.homeInfoModel.getLearn_blog_post().getContent());
        // Glide shows the bundled learn image as a thumbnail until the blog image loads.
        Glide.with(mContext).load(AppConsts.homeInfoModel.getLearn_blog_post().getBlog_image())
                .thumbnail(Glide.with(mContext).load(R.drawable.learn_profile_img)).into(learnBgImg);
        // This only hides the badge when there are no new blogs; a positive count leaves the badge
        // with the visibility it already has.
        int new_blogs = Integer.parseInt(AppConsts.homeInfoModel.getLearn_blog_post().getNew_blogs());
        if (new_blogs <= 0) {
            numOfNewBlogs.setVisibility(View.GONE);
        }
        numOfNewBlogs.setText("" + new_blogs);

        numOfPrayersThisWeekTv.setText("" + AppConsts.homeInfoModel.getProfile().getPrayers_this_week());
        socialScoreTv.setText("" + AppConsts.homeInfoModel.getProfile().getSocial_score());

    }

    /**
     * Sends email, name, token and the stored device id to the profile update endpoint with a
     * progress message, and stores the returned user model. Nothing is sent unless a user model
     * with an email is loaded.
     */
    public void updateGcmIdCall() {
        List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
        if (AppConsts.usreInfoModel != null && AppConsts.usreInfoModel.getEmail() != null) {
            Log.d("AFLTest", "AppConsts.usreInfoModel : " + AppConsts.usreInfoModel);
            Log.d("AFLTest", "AppConsts.usreInfoModel.getEmail() : " + AppConsts.usreInfoModel.getEmail());
            nvPairs.add(new BasicNameValuePair("email", AppConsts.usreInfoModel.getEmail()));
            nvPairs.add(new BasicNameValuePair("name", AppConsts.usreInfoModel.getName()));
            nvPairs.add(new BasicNameValuePair("token", AppConsts.usreInfoModel.getToken()));
            nvPairs.add(new BasicNameValuePair("android_token", AppConsts.device_id));
            Log.d("AFLTest", "updateGcmIdCall name: " + AppConsts.usreInfoModel.getName() + " Email: " + AppConsts.usreInfoModel.getEmail() +
                    " device id: " + AppConsts.device_id);
            new APICallAsyncTask(mContext, new HttpResponseCallback() {
                @Override
                public void onCompleteHttpResponse(JSONObject jsonResponse, String errorResponse) {
                    Log.d("AFLTest", "jsonResponse HomeUrl: " + jsonResponse);
                    if (null != jsonResponse) {
                        int statusCode = jsonResponse.optInt("status");
                        if (statusCode == AppConsts.IS_OK) {
                            Gson gson = new Gson();
                            // A successful answer replaces the shared user model that later
                            // requests read their token from.
                            AppConsts.usreInfoModel = gson.fromJson(jsonResponse.optJSONObject("data").toString(), UserInfoModel.class);

                        } else {
                            showMsgUtil.showToastMessage(jsonResponse.optString("error"));

                        }

                    } else {
                        showMsgUtil.showToastMessage("Server error please try again...");

                    }
                }
            }, AppConsts.UPDATE_PROFILE_URL, "Updating profile data...", nvPairs, null).execute();
        }
    }


    /**
     * Fetches the user's profile by id, stores it as AppConsts.usreInfoModel and rebuilds the
     * affiliate logo strip from its affiliates.
     */
    public void getUserProfile() {


        if (AppConsts.usreInfoModel != null) {

            String PROFILE_URL = AppConsts.PROFILE_URL + AppConsts.usreInfoModel.getUser_id();
            Log.v("TESTV", "getUserProfile : " + PROFILE_URL);
            new APICallAsyncTask(ActivityVishHomeMenu.this, new HttpResponseCallback() {
                @Override
                public void onCompleteHttpResponse(JSONObject jsonResponse, String errorResponse) {
                    if (null != jsonResponse) {
                        int statusCode = jsonResponse.optInt("status");
                        if (statusCode == AppConsts.IS_OK) {
                            Gson gson = new Gson();
                            AppConsts.usreInfoModel = gson.fromJson(jsonResponse.optJSONObject("data").toString(), UserInfoModel.class);
                            if (AppConsts.usreInfoModel != null && AppConsts.usreInfoModel.getAffiliates() != null && AppConsts.usreInfoModel.getAffiliates().size() > 0) {
                                // Old logos are removed first, so a second response does not
                                // append duplicates.
                                if (llHorizontalImgs.getChildCount() > 0)
                                    llHorizontalImgs.removeAllViews();

                                int len = AppConsts.usreInfoModel.getAffiliates().size();

                                // One params object is shared by every logo after the first: wrap
                                // width, full height and a 7 px left gap. The first logo keeps its
                                // inflated defaults, so the strip starts flush.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                layoutParams.setMargins(7, 0, 0, 0);

                                for (int i = 0; i < len; i++) {
                                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    ImageView view = (ImageView) inflater.inflate(R.layout.connect_horizontal_list_item, llHorizontalImgs, false);
                                    // The tag carries the organization id; onClickMenuItem strips
                                    // the affiliate prefix and opens the detail screen with the
                                    // rest.
                                    view.setTag("affiliate" + AppConsts.usreInfoModel.getAffiliates().get(i).getOrg_id());
                                    String url = AppConsts.usreInfoModel.getAffiliates().get(i).getImage_url();
                                    // A null or blank image URL leaves the item without a Picasso
                                    // load.
                                    if (url != null && !url.trim().equals("")) {
                                        Picasso.with(mContext).load(url.trim()).placeholder(R.drawable.image).fit().centerInside().into(view);

                                    }

                                    if (i > 0) {
                                        llHorizontalImgs.addView(view, layoutParams);
                                    } else {
                                        llHorizontalImgs.addView(view);
                                    }


                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            onClickMenuItem(v);
                                        }
                                    });
                                }

                            }


                        } else {
                            showMsgUtil.showToastMessage(jsonResponse.optString("error"));
                            // Two toasts are queued on failure: the server's error text, then a
                            // generic one.
                            showMsgUtil.showToastMessage("response error from server");

                        }

                    } else {
                        // A null response shows a dialog that includes errorResponse.
                        showMsgUtil.showMessageDialog("Server error" + errorResponse, null);
                    }
                }
            }, PROFILE_URL, "", null).execute();
        }
    }


    /**
     * Routes every tap, affiliate logos by their tag and everything else by view id. Row taps from
     * dragDataChat pass the row view, whose tag is only its index text, so they reach the switch.
     * rlMenu1 and rlMenu7 have no case there and do nothing.
     */
    public void onClickMenuItem(View view) {

        if (view.getTag() != null && view.getTag().toString().startsWith("affiliate")) {
            // Removing the prefix leaves the id, so the tag affiliate42 gives organization id 42.
            String organizationId = view.getTag().toString().replace("affiliate", "");
            Intent intent = new Intent(mContext, ConnectDetailActivity.class);
            intent.putExtra("organizationID", organizationId);
            startActivity(intent);
        } else {
            switch (view.getId()) {
                case R.id.rlMenu2:
                    onClickPrayerLayout(view);

                    break;
                case R.id.rlMenu3:
                    onClickSponsorLayout(view);

                    break;
                case R.id.rlMenu4:
                    onClickconnectLayout(view);
                    break;
                case R.id.rlMenu5:
                    onClickLearnLayout(view);
                    break;
                case R.id.rlMenu6:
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
                case R.id.addAConnectionTv:
                    // Both connect entry points need a stored location fix; without one they show
                    // an alert instead.
                    if (AppConsts.bestLocation == null) {
                        showOkAlertMsg("", "Location Services must be enabled for this future.");
                    } else {
                        Intent intent = new Intent(this, ConnectListActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.lifeCommunityPhoto:
                    // Opens the group whose id comes from the home data's connect section.
                    Intent intent = new Intent(mContext, ConnectDetailActivity.class);
                    intent.putExtra("organizationID", AppConsts.homeInfoModel.getConnect().getGroup_id());
                    startActivity(intent);
                    break;
                case R.id.ivAdvertisement:
                    openAdvertisement(view);
                    break;


            }
        }
    }


    public void onClickPrayerLayout(View v) {
        apUtils.printLog("onClickPrayerLayout", "onClickPrayerLayout called");
        Intent intent = new Intent(this, PrayListActivity.class);
        startActivity(intent);
    }

    public void onClickSponsorLayout(View v) {
        // Sets the shared AppConsts.sponsorType to sponsor before starting the sponsor screen.
        AppConsts.sponsorType = "sponsor";
        apUtils.printLog("onClickSponsorLayout", "onClickSponsorLayout called");
        Intent intent = new Intent(this, SponsorCallActivity.class);
        startActivity(intent);
    }

    public void onClickProfileLayout(View v) {
        Intent intent = new Intent(this, ProfileMainTabActivity.class);
        startActivity(intent);
    }

    public void onClickSendNotification(View v) {
        // Opens the profile screen with the tab extra set to tab_1.
        Intent intent = new Intent(this, ProfileMainTabActivity.class);
        intent.putExtra("tab", "tab_1");
        startActivity(intent);
    }

    public void onClickLearnLayout(View v) {
        Intent intent = new Intent(this, LearnListActivity.class);
        startActivity(intent);
    }

    public void onClickconnectLayout(View v) {
        if (AppConsts.bestLocation == null) {
            showOkAlertMsg("", "Location Services must be enabled for this future.");
        } else {
            Intent intent = new Intent(this, ConnectListActivity.class);
            startActivity(intent);
        }
    }


    /**
     * A cancellable dialog with one button that only dismisses it.
     */
    public void showOkAlertMsg(String msgTitle, String msgDes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(msgTitle);
        builder.setMessage(msgDes);
        builder.setNeutralButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Opens a fixed social profile page in the browser through AppUtils.
     */
    public void onClickMmProfFbImg(View v) {
        apUtils.openUrlInBrowser("https://www.facebook.com/ExampleOrganization/", mContext);
    }

    public void onClickMmProfTwitterImg(View v) {
        apUtils.openUrlInBrowser("https://twitter.com/exampleorganization", mContext);
    }

    /**
     * Starts an email share with a fixed recipient, subject and HTML body through AppUtils.
     */
    public void onClickMmProfMailImg(View v) {
        apUtils.sendEmail("info@mail.example", "Check out this great ProLife app", "I wanted to share this awesome app with you that sources prayer for those who need it most.  Crisis Pregnancy moms and their unborn children.  Take the time to join the growing community when you have a moment!<br/><br/>URL to app goes here (<a href='https://play.google.com/store/apps/details?id=com.ralnorio.appforlife'>App For Life </a>)", mContext);
    }

    /**
     * Requests the current advertisement with the user's token, stores its link in urlAds and
     * loads its banner into ivAdvertisement. The request is given the application context.
     */
    private void startAdvertiseDownload() {

        Log.v("TESTV", "jsonResponse HomeUrl ADvertise IMAGE DOWNLOAD");
        new APICallAsyncTask(getApplicationContext(), new HttpResponseCallback() {
            @Override
            public void onCompleteHttpResponse(JSONObject jsonResponse, String errorResponse) {
                JSONObject jObj;
                Log.d("AFLTest", "jsonResponse HomeUrl ADvertise: " + jsonResponse);
                try {

                    jObj = jsonResponse.getJSONObject("data");

                    String advertisement_image = null;
                    // url and banner are each optional. A missing or null url leaves urlAds
                    // unchanged, and a missing or null banner leaves the image source null.
                    if (jObj.has("url")) {
                        if (!jObj.isNull("url")) {
                            urlAds = jObj.getString("url");
                        }
                    }
                    if (jObj.has("banner")) {
                        if (!jObj.isNull("banner")) {
                            advertisement_image = jObj.getString("banner");
                        }
                    }

                    // For one specific banner path under the server root, the view's background is
                    // made transparent.
                    if ((AppConsts.SERVER_ROOT + "assets/uploads/advertisers/33748-vertical-logo-large.png").equals(advertisement_image)) {
                        ivAdvertisement.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                    // Glide falls back to the bundled banner when the load fails, including for a
                    // null source.
                    Glide.with(mContext).load(advertisement_image).error(R.drawable.advertise_banner).into(ivAdvertisement);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, AppConsts.BASE_URL + "home/ads" + "?token=" + AppConsts.usreInfoModel.getToken(), "", null).execute();
    }

    /**
     * Opens urlAds in a viewer app and adds a scheme when the link has none.
     */
    private void openAdvertisement(View view) {
        if (urlAds == null) {
            return;
        }
        if (!urlAds.startsWith("https://") && !urlAds.startsWith("http://")) {
            urlAds = "http://" + urlAds;
        }

        if (!urlAds.equals("") && !urlAds.equals("http://")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(urlAds));
            startActivity(i);
        }


    }

    /**
     * Not cancellable, so back or an outside tap does not dismiss it; only yes or no closes it.
     */
    private void showMyExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(getResources().getString(R.string.appExitMsg)).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        finishAffinity();
                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Touch handler for the menu stack. It records where a gesture starts and each row's
     * translation at that moment, lets updateViewTranslations follow the drag, and on release
     * settles the rows and maps a short tap to a row.
     */
    private DragData dragDataChat = new DragData() {
        @Override
        public boolean onTouchEvent(View v, MotionEvent event) {
            final int action = event.getAction();
            final float x = event.getX();
            final float y = event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {

                    Log.v("TESTV", "ACTION_DOWN_Chat: " + x + ":" + y);

                    // mFlag marks a gesture in progress; moves that arrive without a preceding
                    // down are refused.
                    mFlag = true;
                    mLastMotionX = x;
                    mFirstMotionX = x;
                    mLastMotionY = y;
                    mFirstMotionY = y;

                    // Snapshot of every row's Y at touch-down. All drag and settle positions are
                    // this snapshot plus an offset, so it must be taken before any move.
                    mMenuY = new float[VMENUS.length];
                    for (int i = 0; i < VMENUS.length; i++) {
                        mMenuY[i] = vMenus[i].getTranslationY();
                    }
                    return true;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (mFlag) {
                        // Measured from the touch-down point, not from the last move; a negative
                        // value means the finger went up.
                        final float deltaY = y - mFirstMotionY;
                        mLastMotionX = x;
                        mLastMotionY = y;

                        if (deltaY < 0) {
                            mUp = true;
                        } else {
                            mUp = false;
                        }

                        // The rows follow the finger only while the drag is shorter than one
                        // active height; past that, they stay where they were last drawn.
                        if (Math.abs(deltaY) < heightActiveMenu) {
                            updateViewTranslations(deltaY);
                        }

                        return true;
                    } else {
                        return false;
                    }
                }

                // Up, outside and cancel all settle the rows the same way.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL: {
                    Log.v("TESTV", "ACTION_UP");
                    mFlag = false;

                    float deltaYC = Math.abs(y - mFirstMotionY);
                    float deltaXC = Math.abs(x - mFirstMotionX);

                    // The direction comes from the last move, so a gesture with no move keeps the
                    // direction of the previous one.
                    if (mUp) {
                        // Passing the silent height commits the change of row; a shorter drag
                        // springs back. With a silent height of 100, an upward drag of 150 moves
                        // the next row to the top, and one of 60 returns.
                        if (deltaYC > heightSilentMenu) {

                            updateTopByNext((int) Math.abs(y - mFirstMotionY));
                        } else {
                            resetTopFromNext((int) deltaYC);
                        }
                    } else {
                        if (deltaYC > heightSilentMenu) {

                            updateTopByPrev((int) deltaYC);
                        } else {
                            resetTopFromPrev((int) deltaYC);
                        }
                    }

                    // Touch is blocked for tMenuSlide while the settle animations run.
                    disableTouch();
                    // main menu click
                    if (deltaXC < 10 && deltaYC < 10) {
                        // A tap moves under 10 px each way; one that lands inside the active
                        // height opens the top row.
                        if (mFirstMotionY < heightActiveMenu) {
                            Log.v("TESTV", "Menu click if: " + y + ":" + vOnTop + ":" + heightActiveMenu + ":" + heightSilentMenu);

                            onClickMenuItem(vMenus[vOnTop]);
                        } else {
                            // Below the active row every silent row is heightSilentMenu tall and
                            // holds the menus after the top one. With an active height of 200, a
                            // silent height of 100, vOnTop 2 and a tap at y 450, menuY is 250,
                            // silentRow is 2 and menu 5 is opened.
                            float menuY = y - heightActiveMenu;
                            int silentRow = (int) (menuY / heightSilentMenu);
                            int menuIndex = vOnTop + 1 + silentRow;
                            Log.v("TESTV", "Menu click else: " + y + ":" + menuY + ":" + heightActiveMenu + ":" + heightSilentMenu + ":" + silentRow + ":" + vOnTop);
                            // A tap below the last silent row gives an index past the end and
                            // opens nothing.
                            if (menuIndex < VMENUS.length) {
                                onClickMenuItem(vMenus[menuIndex]);
                            }
                        }
                        return true;
                    }
                    // Returning false after a drag leaves the up event unconsumed.
                    return false;
                }
            }
            return false;
        }
    };

    /**
     * Sets isAnimating, then clears it after tMenuSlide ms from a new Timer's thread.
     */
    private void disableTouch() {
        isAnimating = true;
        final Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isAnimating = false;
            }
        }, tMenuSlide);
    }

    /**
     * Springs back after a downward drag shorter than the silent height. Rows return to their
     * touch-down positions, the top image regrows to the active height, the previous image returns
     * to the hidden height, and the top label goes back to centred at maximum size.
     */
    private void resetTopFromPrev(int px) {
        if (vOnTop > 0) {
            // The time scales with the distance still to cover: active 200 and px 60 give 500 *
            // 140 / 200 = 350 ms. A release farther than the active height would give a negative
            // time, and 200 ms is used instead.
            int duration = (tMenuSlide * (heightActiveMenu - px)) / heightActiveMenu;
            if (duration < 0) duration = 200;
            ObjectAnimator.ofFloat(vMenus[vOnTop], "translationY", dragDataChat.mMenuY[vOnTop]).setDuration(duration).start();
            ObjectAnimator.ofFloat(vMenus[vOnTop - 1], "translationY", dragDataChat.mMenuY[vOnTop - 1]).setDuration(duration).start();

            for (int i = vOnTop + 1; i < VMENUS.length; i++) {
                ObjectAnimator.ofFloat(vMenus[i], "translationY", dragDataChat.mMenuY[i]).setDuration(duration).start();
            }

            // The last row has no image entry, so this check skips it.
            if (vOnTop < vMenuImages.length) {
                RelativeLayout.LayoutParams r1lp = (RelativeLayout.LayoutParams) vMenuImages[vOnTop].getLayoutParams();
                final int top = vOnTop;

                ValueAnimator anim = ValueAnimator.ofInt(r1lp.height, heightActiveMenu);
                // The growing image runs 200 ms shorter than the slide, with 0 as the floor: 350
                // ms gives 150 ms, and anything under 200 ms gives 0.
                int d = duration < 200 ? 200 : duration;
                anim.setDuration(d - 200);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Log.v("TESTV", "animation: " + animation.getAnimatedValue() + ":" + animation.getRepeatCount());

                        RelativeLayout.LayoutParams r2lp = (RelativeLayout.LayoutParams) vMenuImages[top].getLayoutParams();
                        r2lp.height = (Integer) animation.getAnimatedValue();
                        vMenuImages[top].setLayoutParams(r2lp);
                    }
                });

                anim.start();
            }

            // With vOnTop at most 6, vOnTop - 1 is at most 5 and always inside vMenuImages.
            if (vOnTop - 1 < vMenuImages.length) {
                RelativeLayout.LayoutParams r1lp = (RelativeLayout.LayoutParams) vMenuImages[vOnTop - 1].getLayoutParams();
                final int top = vOnTop - 1;

                ValueAnimator anim = ValueAnimator.ofInt(r1lp.height, heightHiddenMenu);
                anim.setDuration(duration);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Log.v("TESTV", "animation: " + animation.getAnimatedValue() + ":" + animation.getRepeatCount());

                        RelativeLayout.LayoutParams r2lp = (RelativeLayout.LayoutParams) vMenuImages[top].getLayoutParams();
                        r2lp.height = (Integer) animation.getAnimatedValue();
                        vMenuImages[top].setLayoutParams(r2lp);
                    }
                });

                anim.start();
            }

            // The top label is animated back to its centred X and to the maximum font, starting
            // from its current size.
            if (vMenuLabels[vOnTop] != null) {
                ObjectAnimator.ofFloat(vMenuLabels[vOnTop], "translationX", widthMaxLabel[vOnTop]).setDuration(duration).start();

                final int top2 = vOnTop;
                ValueAnimator animText = ValueAnimator.ofFloat(vMenuLabels[top2].getTextSize(), maxFontSize);
                animText.setDuration(duration);
                animText.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        vMenuLabels[top2].setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) animation.getAnimatedValue());
                    }
                });

                animText.start();

                // Badges follow their label: rows 1 and 4 move their counts to the centred label's
                // right edge at maximum width.
                if (vOnTop == 1) {
                    ObjectAnimator.ofFloat(numOfPrayersHome, "translationX", widthMaxLabel[top2] + widthMaxNumOfPrayers).setDuration(duration).start();
                    ObjectAnimator.ofFloat(numOfSavesHome, "translationX", widthMaxLabel[top2] + widthMaxNumOfPrayers).setDuration(duration).start();
                } else if (vOnTop == 4) {
                    ObjectAnimator.ofFloat(numOfNewBlogs, "translationX", widthMaxLabel[top2] + widthMaxOfLearn).setDuration(duration).start();
                }
            }
        }
    }

    /**
     * Springs back after an upward drag shorter than the silent height. Rows return to their
     * snapshot, the top image regrows, the next image returns to the silent height, and the next
     * label goes back to the left margin at minimum size.
     */
    private void resetTopFromNext(int px) {
        if (vOnTop < VMENUS.length - 1) {
            // Here the time grows with the distance dragged rather than the distance left: px 60
            // with active 200 gives 150 ms.
            int duration = (tMenuSlide * px) / heightActiveMenu;
            if (duration < 0) duration = 200;
            ObjectAnimator.ofFloat(vMenus[vOnTop], "translationY", dragDataChat.mMenuY[vOnTop]).setDuration(duration).start();
            ObjectAnimator.ofFloat(vMenus[vOnTop + 1], "translationY", dragDataChat.mMenuY[vOnTop + 1]).setDuration(duration).start();

            for (int i = vOnTop + 2; i < VMENUS.length; i++) {
                ObjectAnimator.ofFloat(vMenus[i], "translationY", dragDataChat.mMenuY[i]).setDuration(duration).start();
            }

            // The guard keeps vOnTop at most 5 here, inside the six images, so no index check is
            // made.
            RelativeLayout.LayoutParams r1lp = (RelativeLayout.LayoutParams) vMenuImages[vOnTop].getLayoutParams();
            final int top = vOnTop;

            ValueAnimator anim = ValueAnimator.ofInt(r1lp.height, heightActiveMenu);
            int d = duration < 200 ? 200 : duration;
            anim.setDuration(d - 200);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    RelativeLayout.LayoutParams r2lp = (RelativeLayout.LayoutParams) vMenuImages[top].getLayoutParams();
                    r2lp.height = (Integer) animation.getAnimatedValue();
                    vMenuImages[top].setLayoutParams(r2lp);
                }
            });
            anim.start();

            if (vOnTop + 1 < vMenuImages.length) {

                RelativeLayout.LayoutParams r1lp2 = (RelativeLayout.LayoutParams) vMenuImages[vOnTop + 1].getLayoutParams();
                final int top2 = vOnTop + 1;

                ValueAnimator anim2 = ValueAnimator.ofInt(r1lp2.height, heightSilentMenu);
                anim2.setDuration(duration);
                anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Log.v("TESTV", "animation: " + animation.getAnimatedValue() + ":" + animation.getRepeatCount());

                        RelativeLayout.LayoutParams r2lp = (RelativeLayout.LayoutParams) vMenuImages[top2].getLayoutParams();
                        r2lp.height = (Integer) animation.getAnimatedValue();
                        vMenuImages[top2].setLayoutParams(r2lp);
                    }
                });

                anim2.start();
            }

            if (vMenuLabels[vOnTop + 1] != null) {
                final int top3 = vOnTop + 1;
                ObjectAnimator.ofFloat(vMenuLabels[top3], "translationX", marginLeftMenuLabel).setDuration(duration).start();

                ValueAnimator animText = ValueAnimator.ofFloat(vMenuLabels[top3].getTextSize(), minFontSize);
                animText.setDuration(duration);
                animText.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        vMenuLabels[top3].setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) animation.getAnimatedValue());
                    }
                });

                animText.start();

                if (vOnTop + 1 == 1) {
                    ObjectAnimator.ofFloat(numOfPrayersHome, "translationX", marginLeftMenuLabel + widthMinNumOfPrayers).setDuration(duration).start();
                    ObjectAnimator.ofFloat(numOfSavesHome, "translationX", marginLeftMenuLabel + widthMinNumOfPrayers).setDuration(duration).start();
                } else if (vOnTop + 1 == 4) {
                    ObjectAnimator.ofFloat(numOfNewBlogs, "translationX", marginLeftMenuLabel + widthMinOfLearn).setDuration(duration).start();
                }
            }
        }
    }

    /**
     * Makes the next row the top one. Relative to the touch-down snapshot, the top row moves up by
     * the hidden height, the next row by the active height and the rest by the silent height. With
     * rows at 0, 200 and 300 px and heights of 200, 100 and 100, they end at -100, 0 and 200.
     */
    private void updateTopByNext(int px) {
        if (vOnTop < VMENUS.length - 1) {
            // The time shrinks as the drag grows: px 150 with active 200 gives 125 ms. The next
            // row's image then grows in 0 ms, because its time is floored at 200 and reduced by
            // 200.
            int duration = (tMenuSlide * (heightActiveMenu - px)) / heightActiveMenu;
            if (duration < 0) duration = 200;
            ObjectAnimator.ofFloat(vMenus[vOnTop], "translationY", dragDataChat.mMenuY[vOnTop] - heightHiddenMenu).setDuration(duration).start();
            ObjectAnimator.ofFloat(vMenus[vOnTop + 1], "translationY", dragDataChat.mMenuY[vOnTop + 1] - heightActiveMenu).setDuration(duration).start();

            for (int i = vOnTop + 2; i < VMENUS.length; i++) {
                ObjectAnimator.ofFloat(vMenus[i], "translationY", dragDataChat.mMenuY[i] - heightSilentMenu).setDuration(duration).start();
            }

            RelativeLayout.LayoutParams r1lp = (RelativeLayout.LayoutParams) vMenuImages[vOnTop].getLayoutParams();
            final int top = vOnTop;

            ValueAnimator anim = ValueAnimator.ofInt(r1lp.height, heightHiddenMenu);
            anim.setDuration(duration);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    Log.v("TESTV", "animation: " + animation.getAnimatedValue() + ":" + animation.getRepeatCount());

                    RelativeLayout.LayoutParams r2lp = (RelativeLayout.LayoutParams) vMenuImages[top].getLayoutParams();
                    r2lp.height = (Integer) animation.getAnimatedValue();
                    vMenuImages[top].setLayoutParams(r2lp);
                }
            });
            anim.start();

            // The next image is resized only when that row has an image entry; the last row has
            // none.
            if (vOnTop + 1 < vMenuImages.length) {

                RelativeLayout.LayoutParams r1lp2 = (RelativeLayout.LayoutParams) vMenuImages[vOnTop + 1].getLayoutParams();
                final int top2 = vOnTop + 1;

                ValueAnimator anim2 = ValueAnimator.ofInt(r1lp2.height, heightActiveMenu);
                int d = duration < 200 ? 200 : duration;
                anim2.setDuration(d - 200);
                anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Log.v("TESTV", "animation: " + animation.getAnimatedValue() + ":" + animation.getRepeatCount());

                        RelativeLayout.LayoutParams r2lp = (RelativeLayout.LayoutParams) vMenuImages[top2].getLayoutParams();
                        r2lp.height = (Integer) animation.getAnimatedValue();
                        vMenuImages[top2].setLayoutParams(r2lp);
                    }
                });

                anim2.start();
            }

            // The new top label slides to its centred X and grows to the maximum font.
            if (vMenuLabels[vOnTop + 1] != null) {
                final int top3 = vOnTop + 1;
                ObjectAnimator.ofFloat(vMenuLabels[top3], "translationX", widthMaxLabel[top3]).setDuration(duration).start();

                ValueAnimator animText = ValueAnimator.ofFloat(vMenuLabels[top3].getTextSize(), maxFontSize);
                animText.setDuration(duration);
                animText.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        vMenuLabels[top3].setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) animation.getAnimatedValue());
                    }
                });

                animText.start();

                if (vOnTop + 1 == 1) {
                    ObjectAnimator.ofFloat(numOfPrayersHome, "translationX", widthMaxLabel[top3] + widthMaxNumOfPrayers).setDuration(duration).start();
                    ObjectAnimator.ofFloat(numOfSavesHome, "translationX", widthMaxLabel[top3] + widthMaxNumOfPrayers).setDuration(duration).start();
                } else if (vOnTop + 1 == 4) {
                    ObjectAnimator.ofFloat(numOfNewBlogs, "translationX", widthMaxLabel[top3] + widthMaxOfLearn).setDuration(duration).start();
                }
            }

            // vOnTop advances only after every animation above has captured its index in a final
            // local.
            vOnTop++;

            // The first arrival at the prayers row starts the prayer poll; isPrayAnimated limits
            // it to one start.
            if (vOnTop == 1 && !isPrayAnimated) {
                isPrayAnimated = true;
                startPrayTimer();
            }
        }
    }

    /**
     * Makes the previous row the top one, the reverse of updateTopByNext. The top row moves down
     * by the active height, the previous row by the hidden height and the rows below by the silent
     * height, all relative to the touch-down snapshot.
     */
    private void updateTopByPrev(int px) {
        if (vOnTop > 0) {
            int duration = (tMenuSlide * (heightActiveMenu - px)) / heightActiveMenu;
            if (duration < 0) duration = 200;
            ObjectAnimator.ofFloat(vMenus[vOnTop], "translationY", dragDataChat.mMenuY[vOnTop] + heightActiveMenu).setDuration(duration).start();
            ObjectAnimator.ofFloat(vMenus[vOnTop - 1], "translationY", dragDataChat.mMenuY[vOnTop - 1] + heightHiddenMenu).setDuration(duration).start();

            for (int i = vOnTop + 1; i < VMENUS.length; i++) {
                ObjectAnimator.ofFloat(vMenus[i], "translationY", dragDataChat.mMenuY[i] + heightSilentMenu).setDuration(duration).start();
            }

            if (vOnTop < vMenuImages.length) {
                RelativeLayout.LayoutParams r1lp = (RelativeLayout.LayoutParams) vMenuImages[vOnTop].getLayoutParams();
                final int top = vOnTop;

                ValueAnimator anim = ValueAnimator.ofInt(r1lp.height, heightSilentMenu);
                anim.setDuration(duration);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Log.v("TESTV", "animation: " + animation.getAnimatedValue() + ":" + animation.getRepeatCount());

                        RelativeLayout.LayoutParams r2lp = (RelativeLayout.LayoutParams) vMenuImages[top].getLayoutParams();
                        r2lp.height = (Integer) animation.getAnimatedValue();
                        vMenuImages[top].setLayoutParams(r2lp);
                    }
                });
                anim.start();
            }

            if (vOnTop - 1 < vMenuImages.length) {

                RelativeLayout.LayoutParams r1lp2 = (RelativeLayout.LayoutParams) vMenuImages[vOnTop - 1].getLayoutParams();
                final int top2 = vOnTop - 1;

                // The previous row's image regrows to the active height, using the same 200 ms
                // shorter time as in the other settle methods.
                ValueAnimator anim2 = ValueAnimator.ofInt(r1lp2.height, heightActiveMenu);
                int d = duration < 200 ? 200 : duration;
                anim2.setDuration(d - 200);
                anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Log.v("TESTV", "animation: " + animation.getAnimatedValue() + ":" + animation.getRepeatCount());

                        RelativeLayout.LayoutParams r2lp = (RelativeLayout.LayoutParams) vMenuImages[top2].getLayoutParams();
                        r2lp.height = (Integer) animation.getAnimatedValue();
                        vMenuImages[top2].setLayoutParams(r2lp);
                    }
                });

                anim2.start();
            }

            // The old top label returns to the left margin at the minimum font.
            if (vMenuLabels[vOnTop] != null) {
                final int top3 = vOnTop;
                ObjectAnimator.ofFloat(vMenuLabels[top3], "translationX", marginLeftMenuLabel).setDuration(duration).start();

                ValueAnimator animText = ValueAnimator.ofFloat(vMenuLabels[top3].getTextSize(), minFontSize);
                animText.setDuration(duration);
                animText.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        vMenuLabels[top3].setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) animation.getAnimatedValue());
                    }
                });

                animText.start();

                if (vOnTop == 1) {
                    ObjectAnimator.ofFloat(numOfPrayersHome, "translationX", marginLeftMenuLabel + widthMinNumOfPrayers).setDuration(duration).start();
                    ObjectAnimator.ofFloat(numOfSavesHome, "translationX", marginLeftMenuLabel + widthMinNumOfPrayers).setDuration(duration).start();
                } else if (vOnTop == 4) {
                    ObjectAnimator.ofFloat(numOfNewBlogs, "translationX", marginLeftMenuLabel + widthMinOfLearn).setDuration(duration).start();
                }
            }
            // Decremented last, after the animations have taken their indexes.
            vOnTop--;
        }
    }

    // Follows the finger while dragging: resizes and moves the active and neighbouring menus
    private void updateViewTranslations(float py) {
        Log.v("TESTV", "updateViewTranslations: " + py);

        // Upward drag, only when a row below exists; py is negative here. With py -100, an active
        // height of 200 and silent and hidden heights of 100, the top image becomes 150 px and its
        // row rises 50, the next image becomes 200 px and its row rises 100, and later rows rise
        // 50.
        if (dragDataChat.mUp && vOnTop < vMenus.length - 1) {
            int silentOffset = (int) (py * heightSilentMenu / heightActiveMenu);
            int height = (int) py;
            int hiddenOffset = (int) (py * heightHiddenMenu / heightActiveMenu);

            RelativeLayout.LayoutParams r1lp = (RelativeLayout.LayoutParams) vMenuImages[vOnTop].getLayoutParams();
            r1lp.height = heightActiveMenu + hiddenOffset;
            vMenuImages[vOnTop].setLayoutParams(r1lp);

            if (vOnTop + 1 < vMenuImages.length) {
                RelativeLayout.LayoutParams r1lp2 = (RelativeLayout.LayoutParams) vMenuImages[vOnTop + 1].getLayoutParams();
                r1lp2.height = heightSilentMenu - height;
                vMenuImages[vOnTop + 1].setLayoutParams(r1lp2);
            }

            vMenus[vOnTop].setTranslationY(dragDataChat.mMenuY[vOnTop] + hiddenOffset);
            vMenus[vOnTop + 1].setTranslationY(dragDataChat.mMenuY[vOnTop + 1] + height);

            for (int j = vOnTop + 2; j < vMenus.length; j++) {
                vMenus[j].setTranslationY(dragDataChat.mMenuY[j] + silentOffset);
            }

            if (vMenuLabels[vOnTop + 1] != null) {
                // The next label grows and slides toward its centred X in proportion to the drag,
                // so a quarter of the active height covers a quarter of both changes.
                int fontStep = (int) Math.abs(py * (maxFontSize - minFontSize) / heightActiveMenu);
                vMenuLabels[vOnTop + 1].setTextSize(TypedValue.COMPLEX_UNIT_PX, minFontSize + fontStep);

                int labelShift = (int) Math.abs(py * (widthMaxLabel[vOnTop + 1] - marginLeftMenuLabel) / heightActiveMenu);
                vMenuLabels[vOnTop + 1].setTranslationX(marginLeftMenuLabel + labelShift);

                if (vMenuLabels[vOnTop + 1].equals(prayersMainMenuTtlLbl)) {
                    Log.v("TESTV", "Counter : Prayers");
                }

                // A badge's X is the label's current X plus the label's last measured width.
                if (vOnTop + 1 == 1) {
                    widthNumOfPrayers = vMenuLabels[1].getMeasuredWidth();
                    numOfPrayersHome.setTranslationX(marginLeftMenuLabel + labelShift + widthNumOfPrayers);
                    numOfSavesHome.setTranslationX(marginLeftMenuLabel + labelShift + widthNumOfPrayers);
                } else if (vOnTop + 1 == 4) {
                    widthOfLearn = vMenuLabels[4].getMeasuredWidth();
                    numOfNewBlogs.setTranslationX(marginLeftMenuLabel + labelShift + widthOfLearn);
                }
            }
        }

        // Downward drag, only when a row above exists; py is positive. With py 100 and the same
        // sizes, the top image shrinks to 150 px and its row drops 100, the previous image grows
        // to 200 px and its row drops 50, and later rows drop 50.
        if (!dragDataChat.mUp && vOnTop > 0) {
            int silentOffset = (int) (py * heightSilentMenu / heightActiveMenu);
            int height = (int) py;
            int hiddenOffset = (int) (py * heightHiddenMenu / heightActiveMenu);

            if (vOnTop < vMenuImages.length) {
                RelativeLayout.LayoutParams r1lp = (RelativeLayout.LayoutParams) vMenuImages[vOnTop].getLayoutParams();
                r1lp.height = heightActiveMenu - hiddenOffset;
                vMenuImages[vOnTop].setLayoutParams(r1lp);
            }

            if (vOnTop - 1 < vMenuImages.length) {
                RelativeLayout.LayoutParams r1lp2 = (RelativeLayout.LayoutParams) vMenuImages[vOnTop - 1].getLayoutParams();
                r1lp2.height = heightHiddenMenu + height;
                vMenuImages[vOnTop - 1].setLayoutParams(r1lp2);
            }

            vMenus[vOnTop].setTranslationY(dragDataChat.mMenuY[vOnTop] + height);
            vMenus[vOnTop - 1].setTranslationY(dragDataChat.mMenuY[vOnTop - 1] + hiddenOffset);

            for (int j = vOnTop + 1; j < vMenus.length; j++) {
                vMenus[j].setTranslationY(dragDataChat.mMenuY[j] + silentOffset);
            }

            // The top label shrinks and slides from its centred X toward the left margin in the
            // same proportion.
            if (vMenuLabels[vOnTop] != null) {
                int fontStep = (int) Math.abs(py * (maxFontSize - minFontSize) / heightActiveMenu);
                vMenuLabels[vOnTop].setTextSize(TypedValue.COMPLEX_UNIT_PX, maxFontSize - fontStep);

                int labelShift = (int) Math.abs(py * (widthMaxLabel[vOnTop] - marginLeftMenuLabel) / heightActiveMenu);
                Log.v("TESTV", "TEXTTRANS: " + labelShift + ":" + widthMaxLabel[vOnTop]);
                vMenuLabels[vOnTop].setTranslationX(widthMaxLabel[vOnTop] - labelShift);

                if (vOnTop == 1) {
                    widthNumOfPrayers = vMenuLabels[1].getMeasuredWidth();
                    numOfPrayersHome.setTranslationX(widthMaxLabel[vOnTop] - labelShift + widthNumOfPrayers);
                    numOfSavesHome.setTranslationX(widthMaxLabel[vOnTop] - labelShift + widthNumOfPrayers);
                } else if (vOnTop == 4) {
                    widthOfLearn = vMenuLabels[4].getMeasuredWidth();
                    numOfNewBlogs.setTranslationX(widthMaxLabel[vOnTop] - labelShift + widthOfLearn);
                }
            }
        }
    }
}
