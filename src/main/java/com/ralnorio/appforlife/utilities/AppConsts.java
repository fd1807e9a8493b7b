/*
 * Holds the app's shared constants and global mutable state: server endpoint URLs, user-facing
 * message strings, intent and preference keys, picture request codes, and public static fields
 * that any class can read or overwrite. These fields hold dialogs, downloaded models, lists,
 * paging counters and screen flags, and nothing here synchronizes access to them. Every URL is
 * built from SERVER_ROOT once, when the class is first loaded, so the appforlife.server property
 * must be set before any code touches AppConsts. Two helpers are included: one shows a styled long
 * toast inside an activity, and one converts dp to pixels.
 */
package com.ralnorio.appforlife.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.models.HomeInfoModel;
import com.ralnorio.appforlife.models.LearnBlogInfoModel;
import com.ralnorio.appforlife.models.MemberInoModel;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.models.PrayersInfoModel;
import com.ralnorio.appforlife.models.SuperOrganizationModel;
import com.ralnorio.appforlife.models.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

public class AppConsts {
    public AppConsts() {
    }

    public static final boolean DEBUG = true;
    public static Uri file = null;

    public static final String DEBUG_TAG = "TESTV";
    public static final String FB_URL = "https://www.facebook.com/ExampleOrg/";
    public static final String TWITTER_URL = "https://twitter.com/exampleorg";

    // The server's root comes from the setting appforlife.server (the start and the tests point it at
    // the stand-in server); every server call, picture and web page goes under it.
    public static final String SERVER_ROOT = System.getProperty("appforlife.server", "https://services.host.example/");
    /**
     * Each endpoint below is BASE_URL plus a path, so SERVER_ROOT must end with a slash. With the
     * default root, LOGIN_URL ends in "/api/auth/login".
     */
    public static final String BASE_URL = SERVER_ROOT + "api/";

    public static final String REGISTER_URL = BASE_URL + "auth/register";
    public static final String REGISTER_WITH_FB_URL = BASE_URL + "auth/register_with_fb";
    public static final String LOGIN_WITH_FB_URL = BASE_URL + "auth/login_with_fb";
    public static final String LOGIN_URL = BASE_URL + "auth/login";
    public static final String FORGOT_PWD_URL = BASE_URL + "auth/forget_password";
    /**
     * These three URLs end in "?" or "?id=" so callers can append query text directly. For
     * example, PROFILE_URL + "42" yields ".../api/profile?id=42", and nothing is escaped on the
     * way.
     */
    public static final String HOME_INDEX_URL = BASE_URL + "home/index?";
    public static final String UPDATE_PROFILE_URL = BASE_URL + "profile/edit";
    public static final String UPDATE_ORGANIZATION_URL = BASE_URL + "organizations/update";
    public static final String EDIT_PROFILE_URL = BASE_URL + "profile/edit/user_id";
    public static final String PROFILE_URL = BASE_URL + "profile?id=";
    public static final String ORGANIZATION_DETAIL_URL = BASE_URL + "organizations/?id=";
    public static final String PRAYERS_PRAY_URL = BASE_URL + "prayers/pray";
    public static final String PRAYERS_PRAY_ALL_URL = BASE_URL + "prayers/pray_all";
    public static final String PRAYERS_SAVE_URL = BASE_URL + "prayers/save";
    public static final String DONATE_URL = BASE_URL + "donation/donate";
    public static final String SEND_NOTIFICATION_URL = BASE_URL + "organizations/send_notification";
    public static final String AFFILIATE_WITH_ORG_URL = BASE_URL + "organizations/affiliate";
    public static final String SEND_PRAYER_REQUEST_URL = BASE_URL + "organizations/send_prayer_request";
    public static final String ALL_ORG_URL = BASE_URL + "organizations/all";
    public static final String ORGANIZATION_AFFILIATE_LIST = BASE_URL + "organizations/affiliate_list";
    public static final String ALL_BLOGS_URL = BASE_URL + "blog/all";
    public static final String ALL_PRAYERS_URL = BASE_URL + "prayers/all";
    public static final String ADD_ORGANIZATION_URL = BASE_URL + "organizations/add";

    /**
     * The super-organization endpoints sit beside the plain ones but use separate paths. Choosing
     * between affiliate_list and affiliate_list_super is left to the caller.
     */
    public static final String ORGANIZATION_SUPER_AFFILIATE_LIST = BASE_URL + "organizations/affiliate_list_super";
    public static final String SEND_NOTIFICATION_SUPER_URL = BASE_URL + "organizations/send_notification_super";
    public static final String REQUEST_SUPER_URL = BASE_URL + "organizations/request_super";
    public static final String ORGANIZATION_AFFILIATE_SUPER = BASE_URL + "organizations/affiliate_super";

    public static final String MAKE_ADMIN_URL = BASE_URL + "organizations/make_admin";

    public static final String STATUS = "status";
    public static final int IS_OK = 0;


    public static final int HANDLER_PUSH_NOTIFICATION = 1;


    // SP shared prefrences strings
    public static final String SP_USER_EMAIL = "user_email";
    /**
     * These are key names under which values are stored in shared preferences, not the stored
     * values themselves.
     */
    public static final String SP_USER_PASSWORD = "user_password";
    public static final String SP_IS_REMEMBER_ME = "remember_me";

    // Messages
    public static final String FETCHING_DATA_MSG = "Fetching data. Please wait...";
    public static final String PAYMENT_IN_PROGRESS_MSG = "Payment in progress...";
    public static final String MAKING_ADMIN = "Request in progress...";
    public static final String LOGIN_PROGRESS_MSG = "Logging in. Please wait...";
    public static final String SEND_NOTIFICATION_MSG = "Sending notification. Please wait...";
    public static final String DIFFERENT_PWRD_MSG = "Password fields are differnt. Please try again.";
    public static final String SIGNUP_PROGRESS_MSG = "Sign up in progress. Please wait...";
    public static final String ALL_FIELDS_REQUIRED_MSG = "All fields are required";
    public static final String PAYMENT_IN_PROCESS = "Payment in process. Please wait...";
    public static final String TOS_CBOX_MSG = "Please check the terms of service.";
    public static final String NO_INTERNET_CONNECTTION = "Please Enable Your Internet Connection...";
    public static final String SEND_PRAYER_REQUEST_MSG = "Sending prayer request. Please wait...";
    public static final String WRONG_CARD_NUMBER = "Please enter a valid 16 digit card number.";
    public static final String WRONG_CVC_NUM = "Please enter a valid 3 digit CVC number.";
    public static final String WRONG_YEAR_SELECTION = "Please select valid card expiry year.";
    public static final String REGISTER_SUCCESS_MSG = "Congratulations! You are now member of App For Life";
    public static final String AFFILIATE_WITH_ORG_MSG = "Affiliation with organization in process.\n Please wait...";
    public static final String UPDATE_PROFILE_MSG = "Updating profile data...";
    public static final String ADD_ORG_MSG = "Creating Organization. Please wait...";
    public static final String UPDATING_ORG_MSG = "Updating organization. Please wait...";
    public static final String INVALID_EMAIL_MSG = "Please enter a valid email address";
    public static final String CHANGE_PROFILE_MSG = "Do you want to change your profile type? If you change your profile type, you will receive a different number of notifications.";
    public static final String CHANGE_OU_NOTIFICATIONS_MSG = "Do you want to change your Options United notifcation settings?";
    public static final String NO_AFFILIATION_MESSAGE = "There are no Affiliates near you.You can start one now in your profile near you if you want to build a community.";
    public static final String NO_AFFILIATION_MESSAGE_MAP = "There are no Affiliates near this area.";
    public static final String NO_USER_PROFILE = "User profile information is empty.";
    public static final String SERVER_ERROR1 = "Server/Network Error occured";
    public static final String LOCAITON_SETTING_TITLE = "Location settings!";
    public static final String LOADING = "Loading Please wait...";
    public static final String MESSAGE_NO_LOCATION_SERVICE_ENABLED = "Location service of your device is not enabled.\n Do you want to open location settings?";

    // Consts For Static Urls
    public static final String APP_FOR_LIFE_TERMS_URL = SERVER_ROOT + "terms";

    //Call Intent From Deatil Info Activity
    public static final String WHICH_ITEM = "whichItem";
    public static final String ORGANIZATION = "organization";
    public static final String SCHOOL = "school";
    public static final String CLINIC = "clinic";
    public static final String CHURCH = "church";
    public static final String noSimCardMsg = "No sim card found. You cannot make call.";

    //Email intent Parts
    public static final String EMAIL_STR = "info@mail.example";
    /**
     * The body mixes plain text with HTML line breaks and an anchor tag, so it reads as intended
     * only where the email body is interpreted as HTML.
     */
    public static final String EMAIL_BODY = "I wanted to share this awesome app with you that sources prayer for those who need it most.  Crisis Pregnancy moms and their unborn children.  Take the time to join the growing community when you have a moment!" +
            "<br/>" +
            "<br/>" + "URL to app goes here (<a href='https://play.google.com/store/apps/details?id=com.ralnorio.appforlife'>App For Life </a>)";

    public static final String EMAIL_SUBJECT = "Check out this great ProLife app";

    // Extras Strings For intent
    public static final String BLOG_INFO_STR = "blog_info";
    public static final String ORG_INFO_STR = "connection_info";
    public static final String AMOUNT_SPONSORED_STR = "amount_sponsored_str";

    // DIALOGS
    public static Dialog alertDialog;
    public static ProgressDialog mProgressDialog;


    // Get Image/Picture action codes
    public static final int CAPTURE_FROM_CAMERA = 1;
    public static final int CHOOSE_FROM_GALLERY = 2;
    public static final int CROP_FROM_CAMERA = 3;


    /**
     * Both dimensions stay 0 until something assigns them, so any size computed from them before
     * then is 0.
     */
    public static int DEVICE_WIDTH = 0;
    public static int DEVICE_HEIGHT = 0;

    // Path of the image to upload to the server
    public static String IMAGE_PATH_FOR_UPLOAD = "";

    // MODELDS
    public static UserInfoModel usreInfoModel;
    public static HomeInfoModel homeInfoModel;
    public static boolean hasMorePrayers = false;
    public static boolean hasMoreConnects = false;

    // LISTS FOR SAVING RECEIVED DATA
    public static final ArrayList<Integer> NOTIFICATION_LIST = new ArrayList<Integer>();
    public static List<SuperOrganizationModel> super_organizations = new ArrayList<SuperOrganizationModel>();
    /**
     * Unlike the lists around it, members_list, ORG_INFO_LIST and PRAYERS_INFO_LIST start as null.
     * Code that reads them before they are first assigned must check for null.
     */
    public static List<MemberInoModel> members_list;
    public static ArrayList<OrganizationInfoModel> ORG_INFO_LIST;
    public static List<SuperOrganizationModel> sub_organizations = new ArrayList<SuperOrganizationModel>();
    public static ArrayList<PrayersInfoModel> PRAYERS_INFO_LIST;
    public static ArrayList<OrganizationInfoModel> ORG_INFO_SEARCH_LIST = new ArrayList<OrganizationInfoModel>();
    public static ArrayList<LearnBlogInfoModel> LEARN_BLOG_INFO_MODEL_LSIT = new ArrayList<LearnBlogInfoModel>();

    //Organization info model used at the detail info screen.
    public static OrganizationInfoModel organizationDetailInfo;

    //Organization info  model to fill name and address of organizaion a admin want to make Super
    public static OrganizationInfoModel requestOrgInfoModel;

    // Prefrences
    public static String shared_pref_GCMDeviceID = "gcm_device_id";

    public static List<SuperOrganizationModel> selectedAffiliates = new ArrayList<SuperOrganizationModel>();

    // Handler created for notifcation toast when activity is in foreground.
    public static Handler handlerActivity;

    //Push Notification Vars
    public static String device_id = "gcm_device_id";

    /**
     * A plain static flag with no owner. Whatever sets it must also clear it, or every later
     * reader still sees true.
     */
    public static boolean isPageRemoved = false;

    //Detail screen intent identifier (i.e Sponsor Org(Church/School/Clinic) OR Request Payment)
    public static String sponsorType = "";

    /**
     * Starts at 25 but is not final, so the amount shown later is whatever the last writer stored.
     */
    public static int AMOUNT_SPONSORED = 25;

    public static String OrganizationId = "";

    /**
     * These counters and capture URIs are process-wide. They keep their values between screens
     * until reset, and are null or 0 at start.
     */
    public static int call_sponsered = 0;
    public static Uri orgImgCaptureUri;
    public static Uri userImgCapturedUri;

    // It is used to get the origin of current open activity from where the detail screen is called.
    public static String OriginScreen = "";

    public static boolean isPictureCapture = false;
    public static boolean isBackPressed = false;

    //Best even Location receieved from background service..
    public static Location bestLocation;

    public static String profile_picture = "profile_picture";
    public static String org_picture = "org_picture";

    /**
     * The paging counters start at different values, 1 for prayers and 2 for connects, with a page
     * size of 25. Resetting them means writing these exact start values back, not 0.
     */
    public static int prayersCallIteration = 1;
    public static int prayersMade = 0;

    public static int pageSize = 25;
    public static int connectsIteration = 2;

    /**
     * Builds a custom toast from the toast_prayer layout, puts the message in its text view with
     * the medium Helvetica face, and shows it for the long duration. Toast creation needs a thread
     * with a Looper, so callers off the main thread go through a Handler such as handlerActivity.
     */
    public static void showPushNotifToast(String message, Activity activity) {

        Log.i(AppConsts.DEBUG_TAG, "addMessageOnUi From Handler : " + message);
        // The root passed to inflate is looked up in the activity's own views. If the activity has
        // no view with that id, the layout is inflated without a parent.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_prayer,
                (ViewGroup) activity.findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        // A new CustomTypeFace is built on every call, so repeated notifications each construct
        // their own helper.
        CustomTypeFace typeface = new CustomTypeFace(activity);
        text.setTypeface(typeface.get_type_face(CustomTypeFace.Helvetica_LT_65_Medium));

        Toast toast = new Toast(activity.getApplicationContext());
        // The toast sits at the bottom centre, lifted 50 pixels above the bottom edge, with no
        // horizontal shift.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Converts dp to pixels by scaling with the screen's horizontal dpi over the 160 baseline and
     * rounding to the nearest int. For example, with xdpi 320, 10 dp gives 10 * (320 / 160) = 20
     * px, and with xdpi 240, 15 dp gives 22.5, which rounds to 23.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The division is done in float because xdpi is a float, so fractional ratios are kept
        // until Math.round.
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

}
