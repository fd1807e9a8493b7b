/*
 * Hosts the Facebook SDK login button and hands a valid access token to the FBAccessTokenCallback
 * given to getNewInstance. onCreate initialises the SDK, creates the CallbackManager and starts a
 * token tracker that requests the user's profile whenever a new non-null token appears.
 * onCreateView configures the button with the public_profile and email permissions and records a
 * successful login in shared preferences. Login results reach that callback only because
 * onActivityResult forwards them to the CallbackManager. onResume then reports the current token
 * if the button flag is set. The fragment must be made through getNewInstance so that the callback
 * is set before onResume calls it.
 */
package com.ralnorio.appforlife.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.interfaces.FBAccessTokenCallback;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookMainFragment extends Fragment {

    private static final String TAG = "FacebookMainFragment";
    private static final String PUBLIC_PROFILE = "public_profile";
    private static final String EMAIL = "email";
    private AccessTokenTracker accessTokenTracker;
    private AccessToken accessToken;
    private LoginButton authButton;
    private Activity mContext;
    /**
     * Set by getNewInstance on the instance it makes, so each fragment reports to its own screen.
     */
    private FBAccessTokenCallback fbAccessTokenCallback;
    /**
     * Starts true, so the first onResume reports an already valid token even without a click.
     */
    private Boolean button_clicked = true;
    CallbackManager callbackManager;

    private SharedPrefUtil mSharedPrefUtil;
    /**
     * Static, so it is shared by all instances and holds the text from the latest getNewInstance
     * call.
     */
    private static String fbBtnText;


    public static FacebookMainFragment getNewInstance(FBAccessTokenCallback objFBAccessTokenCallback, String _fbBtnText) {
        FacebookMainFragment fragment = new FacebookMainFragment();
        fragment.fbAccessTokenCallback = objFBAccessTokenCallback;
        fbBtnText = _fbBtnText;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigns mContext inline; the SDK is initialised before the CallbackManager and tracker
        // are created.
        FacebookSdk.sdkInitialize(mContext = getActivity());

        callbackManager = CallbackManager.Factory.create();

        mSharedPrefUtil = new SharedPrefUtil(mContext);

        // Logging out yields a null current token, so a profile request is made only for a token
        // that is present.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken != null)
                    LoadUserPrfile(currentAccessToken);
            }
        };
        accessTokenTracker.startTracking();
        accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            if (button_clicked) {
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.facebook_login_layout, container, false);
        authButton = (LoginButton) view.findViewById(R.id.login_button);
        // Makes the login result come back to this fragment's onActivityResult rather than the
        // activity's.
        authButton.setFragment(FacebookMainFragment.this);
        // Uses the installed Facebook app when present and falls back to the web login dialog
        // otherwise.
        authButton.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        authButton.setPermissions(Arrays.asList(PUBLIC_PROFILE, EMAIL));
        new CustomTypeFace(getActivity()).set_type_face(CustomTypeFace.OpenSans_Light,authButton);
        accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_clicked = true;
            }
        });
        authButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                mSharedPrefUtil.savebooleanValue("isFacebookLogin", true);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the callback registered in onCreateView would never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A token is reported at most once per click, since the flag is cleared after each check and
        // set again by the button. Expired tokens are never reported.
        if (button_clicked) {
            accessToken = AccessToken.getCurrentAccessToken();
            boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
            if (isLoggedIn && button_clicked) {
                fbAccessTokenCallback.onAccessTokenReceived(accessToken);
            }
            button_clicked = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops listening for token changes once the fragment is destroyed, so the tracker no
        // longer calls into it.
        accessTokenTracker.stopTracking();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a Graph "me" request for the given token and runs it asynchronously; onCompleted runs
     * when the reply arrives.
     */
    private void LoadUserPrfile(AccessToken newAccessToken) {
        GraphRequest request = GraphRequest.newMeRequest(newAccessToken, new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject me, GraphResponse response) {
                // A failed request (no network, a refused token) brings no object.
                if (me == null)
                    return;
                // optString yields an empty string for any field the reply lacks, such as email
                // when that permission was not granted.
                String first_name = me.optString("first_name");
                String last_name = me.optString("last_name");
                String email = me.optString("email");
                String id = me.optString("id");

                RequestOptions requestOptions = new RequestOptions();
                requestOptions.dontAnimate();
            }
        });
        Bundle parameters = new Bundle();
        // Limits the reply to these four fields.
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
