/*
 * Shows a fixed layout with no behaviour of its own: the view is inflated without attaching it to
 * the container, and onActivityCreated only defers to the superclass.
 */
package com.ralnorio.appforlife.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnorio.appforlife.R;

public class AffiliateSponsorFragment extends Fragment {
	
	public AffiliateSponsorFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// With no container there is nowhere to show the layout, so no view is created.
		if (container == null) {
			return null;
		}
		return inflater.inflate(R.layout.fragment_affiliate_sponsor, container, false);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
