/*
 * Container fragment for the profile's first tab. It inflates the shared container layout and, the
 * first time its activity is created, puts a new AffiliateTabFragment into it through
 * replaceFragment; getTabFragment then hands that fragment out.
 */
package com.ralnorio.appforlife.profilefragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.fragments.BaseContainerFragment;

public class Tab1Container extends BaseContainerFragment{
    /**
     * Set once so onActivityCreated adds AffiliateTabFragment only on the first call for this
     * container instance.
     */
    private boolean IsViewInited;
    AffiliateTabFragment affiliateTabFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("Tab1", "Tab1");
        return inflater.inflate(R.layout.container_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this guard, a second onActivityCreated on the same instance would build and swap
        // in another AffiliateTabFragment, and the one held in the field would be replaced.
        if (!IsViewInited) {
            IsViewInited = true;
            initView();
        }
    }

    private void initView(){
        affiliateTabFragment = new AffiliateTabFragment();
        replaceFragment(affiliateTabFragment, false);
    }

    /**
     * Returns null until onActivityCreated has run once, because initView is the only place the
     * field is set.
     */
    public Fragment getTabFragment(){
        return affiliateTabFragment;
    }

}
