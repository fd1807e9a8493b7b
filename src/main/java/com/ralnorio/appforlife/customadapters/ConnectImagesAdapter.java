/*
 * Shows each affiliate's picture in a connect_horizontal_list_item row and reports taps by
 * position through ListItemClickCallback.whichItemClicked. getView inflates a row once and keeps
 * its single ImageView in a holder stored as the row's tag. On every bind it clears that view,
 * then either lets Picasso load the item's URL as given or sets the placeholder as the background.
 */
package com.ralnorio.appforlife.customadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.interfaces.ListItemClickCallback;
import com.ralnorio.appforlife.models.MyAffiliateInfo;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ConnectImagesAdapter extends BaseAdapter {

	Context mContext;
	ListItemClickCallback callback;
	List<MyAffiliateInfo> affiliatesList = new ArrayList<MyAffiliateInfo>();
	AppUtils appUtils;
	CustomTypeFace customTypeFace;

	public ConnectImagesAdapter(List<MyAffiliateInfo> affiliatesList, Context mContext,
			ListItemClickCallback callback) {
		super();
		
		this.mContext = mContext;
		this.callback = callback;
		this.affiliatesList = affiliatesList;
		appUtils = new AppUtils(mContext);
		customTypeFace = new CustomTypeFace(mContext);
	}
	
	/**
	 * Swaps in the new list by reference and triggers a redraw of all rows.
	 */
	public void updateOrdersList(List<MyAffiliateInfo> affiliatesList) {
		this.affiliatesList = affiliatesList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return affiliatesList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the MyAffiliateInfo at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ConnectionInfoHolder holder = new ConnectionInfoHolder();
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.connect_horizontal_list_item, parent, false);

			holder.hlv_img = (ImageView) v
					.findViewById(R.id.hlv_img);
			

			v.setTag(holder);
		} else {
			holder = (ConnectionInfoHolder) v.getTag();
		}

		// Clearing first stops a recycled row from showing the previous affiliate's picture, both
		// while the new one loads and when the item has no URL.
		holder.hlv_img.setBackgroundResource(0);
		holder.hlv_img.setImageResource(0);
		holder.hlv_img.setImageBitmap(null);
		
		if (affiliatesList.get(position).getImage_url() != null
				&& !(affiliatesList.get(position).getImage_url().trim().equals("")))
		{
			// The stored URL is loaded unchanged, not rebuilt from the server root. Picasso scales
			// the picture to fit inside the view and shows the placeholder if the load fails.
			Picasso.with(mContext)
					.load(affiliatesList.get(position).getImage_url())
					.error(R.drawable.image).fit()
					.centerInside().into(holder.hlv_img);
			

		} else {
			// A null, empty or blank URL gets the placeholder as the background, not as the image.
			holder.hlv_img.setBackgroundResource(R.drawable.image);
		}

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callback.whichItemClicked(position);

			}
		});

		return v;
	}

	class ConnectionInfoHolder {

		ImageView hlv_img;
	}

}
