/*
 * Tab container that inflates container_fragment and, on its first onActivityCreated call, places
 * a SendNotifTabFragment there through the base class's replaceFragment. It logs a debug line each
 * time its view is created.
 */
package com.ralnorio.appforlife.myaffilatefragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.fragments.BaseContainerFragment;

public class AffiliateTab2Container extends BaseContainerFragment {

	private boolean IsViewInited;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("TabDebug", "Tab2");
		return inflater.inflate(R.layout.container_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The flag means a repeated onActivityCreated call on the same instance does not replace
		// the child fragment again.
		if (!IsViewInited) {
			IsViewInited = true;
			initView();
		}
	}

	private void initView() {
		replaceFragment(new SendNotifTabFragment(), false);
	}

}
