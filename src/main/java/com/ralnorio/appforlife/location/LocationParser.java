/*
 * Reads the formatted_address string from the first object of a JSON results array, returning null
 * when the array is empty, the key is missing or null, or reading the JSON fails.
 */
package com.ralnorio.appforlife.location;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationParser {

    public static String parseAddress(JSONArray results, Context mContext) {
        JSONObject jsonObj = null;
        String formatted_address = null;

        try {

            if (results.length() > 0) {
                jsonObj = results.getJSONObject(0);
                if (!jsonObj.isNull("formatted_address")) {
                    formatted_address = jsonObj.getString("formatted_address");
                }
            }

            if (results != null)
                System.out.println("formatted_address is: " + formatted_address);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return formatted_address;
    }
}
