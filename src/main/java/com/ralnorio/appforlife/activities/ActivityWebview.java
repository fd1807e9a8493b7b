/*
 * Shows a page in a WebView whose address arrives in the "urlDonate" extra, with a progress dialog
 * up until a page finishes loading. A custom WebViewClient handles every navigation: ordinary
 * links load in the same view, while two return links schedule a jump back to the home menu five
 * seconds later. The back button and the back control both close the screen.
 */
package com.ralnorio.appforlife.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityWebview extends Activity {


    private Button connectListBackBtn;
    private WebView wvDonate;
    private Context mContext;
    private Activity mActivity;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);

        mContext = this;
        mActivity = this;
        final String url = getIntent().getStringExtra("urlDonate");

        Log.v("TESTV", "Donate Url : " + url);

        connectListBackBtn = (Button) findViewById(R.id.connectListBackBtn);

        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        wvDonate = (WebView) findViewById(R.id.wvDonate);

        // The dialog stays up until onPageFinished hides it, and that hide call runs for each
        // finished page, not only the first.
        ShowMessagesDialogsUtitly.getInstance(mContext).showProgressDialog("Loading Please wait...");
        wvDonate.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Return links end the flow: go back to the main menu after a short delay
                if (url.toLowerCase().contains("https://developer.chrome.com/multidevice/android/intents") ||
                        url.toLowerCase().contains("iosappforlife://")) {
                    // goToMainActivity runs 5000 ms later from the Timer's own thread.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            goToMainActivity();
                        }
                    }, 5000);
                } else {
                    wvDonate.loadUrl(url);
                }
                // Returning true tells the WebView this client has handled the URL, so the view
                // never navigates on its own; every other load goes through the loadUrl call
                // above.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ShowMessagesDialogsUtitly.getInstance(mContext).hideProgressDialog();
            }
        });
        // Set before the first loadUrl so scripts on the initial page can run.
        wvDonate.getSettings().setJavaScriptEnabled(true);

        wvDonate.loadUrl(url);

        connectListBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(mActivity);
                finish();
            }
        });
    }

    private void goToMainActivity() {
        Intent mainIntent = new Intent(this, ActivityVishHomeMenu.class);
        // CLEAR_TOP brings the home menu forward and removes activities above it if it is already
        // in the stack, and this screen also finishes itself.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
