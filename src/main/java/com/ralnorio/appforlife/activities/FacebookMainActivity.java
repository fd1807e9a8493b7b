package com.ralnorio.appforlife.activities;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.ralnorio.appforlife.fragments.FacebookMainFragment;
import com.ralnorio.appforlife.interfaces.FBAccessTokenCallback;

/**
 * Hosts FacebookMainFragment directly in the root content view, without its own layout.
 */
public class FacebookMainActivity extends ActivityFragmentBase implements FBAccessTokenCallback {
    FacebookMainFragment mainFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager has already restored the fragment. Adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // Add the fragment on initial activity setup
            mainFragment = FacebookMainFragment.getNewInstance(this, "Log in with Facebook");
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, mainFragment)
                    .commit();
        } else {
            // Or set the fragment from restored state info
            mainFragment = (FacebookMainFragment) getSupportFragmentManager()
                    .findFragmentById(android.R.id.content);
        }


    }

    @Override
    public void onAccessTokenReceived(AccessToken accessToken) {
        // Hands the token back to the screen that started this one, which signs in with it.
        setResult(RESULT_OK, new Intent().putExtra("accessToken", accessToken));
        finish();
    }
}
