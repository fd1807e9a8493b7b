/*
 * Shows a splash video and, after a fixed delay, decides where the user goes next. If the
 * Facebook-login flag is set or the stored "is_logged_in" value is -1, it opens the login screen.
 * Otherwise it logs in again in the background using the email and password kept in shared
 * preferences. onCreate also copies the stored GCM registration id into AppConsts, starts location
 * updates and puts menu dimensions into Globals. The login reply comes back through
 * onCompleteHttpResponse, which opens the home menu or the login screen and passes the incoming
 * "goto" extra along.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.customscroll.Globals;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.location.LocationClientUpdateUtil;
import com.ralnorio.appforlife.models.UserInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SplashActivity extends ActivityBase implements HttpResponseCallback{
	private Context mContext;
    private final int splashTime = 5000;
    AppUtils apputils;
    ShowMessagesDialogsUtitly showMsgUtil;
    SharedPrefUtil sharedPrefUtil;
    /**
     * Posted once from onCreate; the Facebook flag is checked first, so it wins even when
     * "is_logged_in" holds a saved login.
     */
    Runnable splashRunnable = new Runnable() {
		
		@Override
		public void run () {
			// check if user was previously logged in
			int isLogedInOrNot = sharedPrefUtil.getValueForKey("is_logged_in");
			boolean isFacebookLogin = sharedPrefUtil.getBooleanValue("isFacebookLogin");
			if(isFacebookLogin) {
				apputils.startNewActivity(SplashActivity.this,
						LoginActivity.class,true,getIntent().getStringExtra("goto"));
			} else if(isLogedInOrNot == -1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						apputils.startNewActivity(SplashActivity.this,
								LoginActivity.class, true, getIntent().getStringExtra("goto"));
					}
				});
	        } else {
	        	// Calls the no-argument overload, which reads the stored credentials and checks
	        	// connectivity before any request is made.
	        	doAPICall();
	        }
		}
	};
		
		/** Called when the activity is first created. */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_splash_layout);
				
			apputils = new AppUtils(this);
			sharedPrefUtil = new SharedPrefUtil(this);
			
			apputils.getDeviceWidthHeight(this);
			
			showMsgUtil = ShowMessagesDialogsUtitly.getInstance(this);
			
			mContext = this;
			startGCMService();
			Handler splashHandler = new Handler();
			// The Handler is created on the main thread in onCreate, so the runnable runs there
			// 5000 milliseconds later while the video plays.
			splashHandler.postDelayed(splashRunnable, splashTime);
			LocationClientUpdateUtil.getInstance(this).onStart();
			
			playVideo();
			initViewHeight();
		}
		
		/**
		 * Converts the four menu dimensions to pixel offsets and stores them in static Globals
		 * fields so other screens can read them without a Resources lookup.
		 */
		private void initViewHeight() {
			int SilentHeight = getResources().getDimensionPixelOffset(R.dimen.home_menu_silent_height);
			int ActiveHeight = getResources().getDimensionPixelOffset(R.dimen.home_menu_active_height);
			int MinFontSize = getResources().getDimensionPixelOffset(R.dimen.home_menu_title_min_font);
			int MaxFontSize = getResources().getDimensionPixelOffset(R.dimen.home_menu_title_max_font);
			
			
			Globals.ActiveHeight = ActiveHeight;
			Globals.SilentHeight = SilentHeight;
			Globals.MinFontSize = MinFontSize;
			Globals.MaxFontSize = MaxFontSize;
		}
		private void playVideo() {
			Display d = getWindowManager().getDefaultDisplay();
			int w = d.getWidth();
			int h = d.getHeight();
			Uri VURI = null;
			// Both sides must meet the threshold: a 480x800 display gets the full video, while a
			// 320x480 display, or a landscape 800x480 one where the height is only 480, gets the
			// smaller one.
			if(w >= 480 && h >= 800) {
				VURI = Uri.parse("android.resource://" + getPackageName()
						+ "/" + R.raw.splash);
			} else {
				VURI = Uri.parse("android.resource://" + getPackageName()
						+ "/" + R.raw.splash_480x320);
			}
			VideoView videoview = (VideoView) findViewById(R.id.videoview);
			videoview.setMediaController(null);
			videoview.setVideoURI(VURI);
			videoview.requestFocus();
			videoview.start();

		}
		
		/**
		 * Copies the saved registration id into the shared AppConsts.device_id and creates
		 * GCMMainClass only when that id is null or empty.
		 */
		private void startGCMService() {
			String gcmRegId = sharedPrefUtil
					.getSharedPrefValue(AppConsts.shared_pref_GCMDeviceID);
			AppConsts.device_id = gcmRegId;
			if (AppConsts.device_id == null || AppConsts.device_id.equals("")) {
				new GCMMainClass(this);
			}
			Log.v("TESTV", "GcmRegid: " + AppConsts.device_id);

		}
		
		/**
		 * Sends the stored email and password as form pairs; when the device is offline it shows a
		 * toast and opens the login screen instead of making the request.
		 */
		private void doAPICall() {
			String email = sharedPrefUtil.getSharedPrefValue("user_email");
			String password = sharedPrefUtil.getSharedPrefValue("user_password");
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("password", password));
			
			if(AppUtils.isOnline(mContext)) {
				doAPICall(params, AppConsts.LOGIN_URL);
			} else {
				showMsgUtil.showToastMessage("Please Enable Your Internet Connection...");
				apputils.startNewActivity(SplashActivity.this,
						LoginActivity.class,true,getIntent().getStringExtra("goto"));
			}
		}
		
		private void doAPICall(List<NameValuePair> params, String url) {
			
			// The progress dialog opened here is hidden at the end of onCompleteHttpResponse, on
			// every branch.
			ShowMessagesDialogsUtitly.getInstance(this).showProgressDialog("Logging in. Please wait...");
			APICallAsyncTask apiCallAsyncTask = new APICallAsyncTask(this, SplashActivity.this, url, 
					"Logging in. Please wait...", params);
			apiCallAsyncTask.execute();
}

		@Override
		public void onCompleteHttpResponse(JSONObject response, String error) {
			
			if(response != null) {
				// Only a status equal to AppConsts.IS_OK counts as success. The "data" object is
				// parsed into the shared UserInfoModel, and "is_logged_in" is set to 1.
				if(response.optInt("status") == AppConsts.IS_OK) {
					AppConsts.usreInfoModel = new Gson().fromJson(response.optJSONObject("data").toString(), UserInfoModel.class);
					sharedPrefUtil.saveValueForKey("is_logged_in", 1);
					
					apputils.startNewActivity(SplashActivity.this,
							ActivityVishHomeMenu.class,true,getIntent().getStringExtra("goto"));
				} else {
					
					// A non-OK status sends the user back to login and shows the server's "error"
					// text as a toast.
					apputils.startNewActivity(SplashActivity.this,
							LoginActivity.class,true,getIntent().getStringExtra("goto"));
					showMsgUtil.showToastMessage(response.optString("error"));
				}
			} else {
				// A null response shows the error string in a dialog after starting the login
				// screen.
				apputils.startNewActivity(SplashActivity.this,
						LoginActivity.class,true,getIntent().getStringExtra("goto"));
				showMsgUtil.showMessageDialog(error, null);
			}
			ShowMessagesDialogsUtitly.getInstance(SplashActivity.this).hideProgressDialog();
			
		}
}
