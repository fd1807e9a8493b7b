/*
 * Container tab that hosts PrayerTabFragment: it inflates the shared container layout and, on its
 * first onActivityCreated, hands a new PrayerTabFragment to replaceFragment from
 * BaseContainerFragment. The IsViewInited flag stops later calls on the same instance from adding
 * another one.
 */
package com.ralnorio.appforlife.profilefragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.fragments.BaseContainerFragment;

public class Tab2Container extends BaseContainerFragment{
    private boolean IsViewInited;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("Tab2", "Tab2");
        return inflater.inflate(R.layout.container_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!IsViewInited) {
            IsViewInited = true;
            initView();
        }
    }

    private void initView(){
        replaceFragment(new PrayerTabFragment(), false);
    }

}
