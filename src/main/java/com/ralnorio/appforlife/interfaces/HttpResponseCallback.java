/*
 * Callback receiving a JSON response with its endpoint, so one handler can tell requests apart.
 */
package com.ralnorio.appforlife.interfaces;

import org.json.JSONObject;

public interface HttpResponseCallback {
    void onCompleteHttpResponse(JSONObject jsonObject, String endPoint);
}
