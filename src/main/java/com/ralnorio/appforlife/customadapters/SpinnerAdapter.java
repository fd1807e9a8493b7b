/*
 * Spinner adapter over a list of strings that draws the closed spinner view with the OpenSans
 * Light face and a transparent background.
 */
package com.ralnorio.appforlife.customadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.utilities.CustomTypeFace;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {
	Context context;
	CustomTypeFace customTypeFace;

	public SpinnerAdapter(Context context, int textViewResourceId,
                          List<String> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;

		customTypeFace = new CustomTypeFace(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the closed spinner view is styled here. Dropdown rows come from getDropDownView,
		// which is not overridden, so they keep the default look.
		View v = super.getView(position, convertView, parent);

		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, v);
		if (position == 0) {
			v.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		} else {
			v.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		return v;
	}

}
