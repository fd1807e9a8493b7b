/*
 * Shortens a URL by URL-encoding it into a GET request to the shortening service and taking the
 * first line of the reply as the short address. getTinyUrl runs the request on an AsyncTask
 * background thread and stores the result in the tinyUrl field. onPostExecute then hands it to the
 * callback on the main thread. Errors are caught and logged through AppUtils, not reported to the
 * caller.
 */
package com.ralnorio.appforlife.utilities;

import android.content.Context;
import android.os.AsyncTask;

import com.ralnorio.appforlife.interfaces.TinyUrlMessageCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TinyUrl {

    // The shortening service's address comes from the setting appforlife.tinyurl.
    static final String API_CREATE_URL = System.getProperty("appforlife.tinyurl", "http://tinyurl.com/") + "api-create.php?url=%s";

    AppUtils appUtils;
    /**
     * Written by the background thread and read in onPostExecute; null means no short address was
     * received.
     */
    String tinyUrl;

    public TinyUrl(Context context) {
        appUtils = new AppUtils(context);
    }

    public void getTinyUrl(final String mUrl, final TinyUrlMessageCallback callback) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {


                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    // The target is encoded so it fits as the url query parameter; for example,
                    // spaces become plus signs.
                    String mUrlString = String.format(API_CREATE_URL, URLEncoder.encode(mUrl));
                    HttpGet httpGet = new HttpGet(mUrlString);
                    HttpResponse response = httpClient.execute(httpGet);
                    InputStream is = response.getEntity().getContent();
                    try {
                        int status = response.getStatusLine().getStatusCode();
                        // A non-200 status becomes an IOException so it takes the same logging
                        // path as network errors, and the finally block still closes the stream.
                        if (status != HttpStatus.SC_OK) {
                            throw new IOException(String.format("unexpected response: %d", Integer.valueOf(status)));
                        }
                        InputStreamReader isr = new InputStreamReader(is, "utf-8");
                        BufferedReader br = new BufferedReader(isr);
                        // Only the first line of the reply is kept.
                        tinyUrl = br.readLine();
                        if (tinyUrl == null) {
                            appUtils.printLog("TinyURL empty message", "TinyURL empty message");
                        }

                    } finally {
                        is.close();
                    }

                } catch (Exception e) {
                    appUtils.printStactTrace(e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                // Runs on the main thread after doInBackground; while tinyUrl is null, the
                // callback is skipped.
                if (tinyUrl != null)
                    callback.onReceiveTinyUrl(tinyUrl);
                super.onPostExecute(aVoid);
            }
        }.execute();

    }
}
