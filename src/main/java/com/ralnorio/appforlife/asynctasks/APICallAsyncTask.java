/*
 * Runs one HTTP request on a background thread and hands the reply, parsed as JSON, to a callback
 * on the main thread. doInBackground picks the request kind from the constructor arguments: a
 * multipart upload when a file keyword is given, a POST when parameters exist, and a GET
 * otherwise. onPreExecute may open a progress dialog, and onPostExecute hides it before calling
 * back. When the reply is not valid JSON, the callback receives null in place of the object.
 */
package com.ralnorio.appforlife.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralnorio.appforlife.httputils.HttpMultipartUtil;
import com.ralnorio.appforlife.httputils.HttpUtils;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class APICallAsyncTask extends AsyncTask<Void, String, String> {
    Context context;
    private HttpUtils httpUtils;
    private String requestUrl;
    List<NameValuePair> requestParams;
    private HttpResponseCallback callback;
    private String dialogMsg;
    String fileKeyword;
    AppUtils utilities;
    ShowMessagesDialogsUtitly showMsgUtil;

    /**
     * Passing a non-null file keyword makes doInBackground send a multipart upload instead of a
     * plain POST.
     */
    public APICallAsyncTask(Context pContext, HttpResponseCallback _callback, String _requestUrl,
                            String _dialogMsg, List<NameValuePair> _requestParams, String fileKeyword) {
        context = pContext;
        requestUrl = _requestUrl;
        callback = _callback;
        dialogMsg = _dialogMsg;
        this.fileKeyword = fileKeyword;
        requestParams = _requestParams;
        httpUtils = new HttpUtils(context);
        utilities = new AppUtils(context);
        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(context);
    }

    public APICallAsyncTask(Context pContext, HttpResponseCallback _callback, String _requestUrl,
                            String _dialogMsg, List<NameValuePair> _requestParams) {
        context = pContext;
        requestUrl = _requestUrl;
        callback = _callback;
        dialogMsg = _dialogMsg;
        fileKeyword = null;
        requestParams = _requestParams;
        httpUtils = new HttpUtils(context);
        utilities = new AppUtils(context);
        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(context);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // dialogMsg must be non-null because equals is called on it. Only these two values open a
        // dialog; any other text, such as "", shows none.
        if (dialogMsg.equals("Updating profile data...")) {
            showMsgUtil.showProgressDialog(dialogMsg);
        } else if (dialogMsg.equalsIgnoreCase("isMapView")) {
            showMsgUtil.showProgressDialog("Fetching data. Please wait...");
        }
    }

    // Lists only the parameter names so tokens and passwords stay out of the log.
    private static String paramNames(List<NameValuePair> params) {
        StringBuilder names = new StringBuilder("[");
        for (NameValuePair pair : params) {
            // The opening bracket makes the length 1, so no comma goes before the first name:
            // token and org_id give "[token, org_id]".
            if (names.length() > 1)
                names.append(", ");
            names.append(pair.getName());
        }
        return names.append(']').toString();
    }

    @Override
    protected String doInBackground(Void... params) {

        if (requestParams != null) {

            Log.d("AFLTest", "HOME request params: " + paramNames(requestParams));
            AppUtils.println("Request Params: ==> " + paramNames(requestParams));

        }
        String httpResponse;
        // The file keyword is checked first, so a multipart upload is chosen even when params are
        // null.
        if (fileKeyword != null)

            httpResponse = new HttpMultipartUtil().httpPostFileToServer(requestUrl, context, requestParams, fileKeyword);
        else if (requestParams != null)
            httpResponse = httpUtils.PostToHttpClient(requestUrl, requestParams);
        else
            httpResponse = httpUtils.getHttpClient(requestUrl, context);
        return httpResponse;
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        // hide progress dialog
        showMsgUtil.hideProgressDialog();

        try {

            // A null result, as from a failed request, becomes the empty string, which JSONObject
            // rejects, so the callback receives a null object.
            if (result == null)
                result = "";

            utilities.printLog("HttpResponse URL=> " + requestUrl, "==> " + result);

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (Exception e) {
                utilities.printStactTrace(e);
            }
            // errorMsg is always null here, so callers learn of a failure only through a null
            // object or the JSON content.
            callback.onCompleteHttpResponse(jsonObject, null);
        } catch (Exception e) {
            // Also catches exceptions thrown inside the callback, so they are logged and the
            // dialog is hidden rather than the exception propagating.
            utilities.printStactTrace(e);
            // hide progress dialog
            showMsgUtil.hideProgressDialog();

        }
    }

}
