/*
 * Container tab that hosts MyProfileConfigTabFragment: it inflates the shared container layout
 * and, on its first onActivityCreated only, creates that fragment and passes it to
 * replaceFragment. The IsViewInited flag stops later calls on the same instance from replacing it
 * again.
 */
package com.ralnorio.appforlife.profilefragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.fragments.BaseContainerFragment;

public class Tab3Container extends BaseContainerFragment{
    private boolean IsViewInited;
    /**
     * Holds the hosted fragment created in initView; it stays null until the first
     * onActivityCreated.
     */
    MyProfileConfigTabFragment profileConfigFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("Tab3", "Tab3");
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
        profileConfigFragment = new MyProfileConfigTabFragment();
        replaceFragment(profileConfigFragment, false);
    }

}
