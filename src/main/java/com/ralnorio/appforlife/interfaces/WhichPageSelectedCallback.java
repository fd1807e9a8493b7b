/*
 * Lets a caller report the selected page, request a POST to an endpoint with name-value pairs, and
 * repopulate the prays list.
 */
package com.ralnorio.appforlife.interfaces;

import java.util.List;

import org.apache.http.NameValuePair;

public interface WhichPageSelectedCallback {
    int whichPageSelected(int position);

    void doAPICallPost(List<NameValuePair> nameValuePairList, String endPoint);

    void populatePraysList(boolean isRefresh);
}
