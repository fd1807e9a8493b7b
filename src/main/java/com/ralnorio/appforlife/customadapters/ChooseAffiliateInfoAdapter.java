/*
 * Binds a list of organizations to choose_affiliate_list_item rows, each showing a picture, the
 * name and "city, state", and keeps one row highlighted as the selection. getView inflates a row
 * only when none is recycled, caches its views in a ConnectionInfoHolder stored as the row's tag,
 * then on every bind resets and reloads the image, fills the text and colours the row. A click
 * stores the row's index in positionSelected, reports it through
 * ListItemClickCallback.whichItemClicked and then redraws the list, which moves the blue highlight
 * to the clicked row.
 */
package com.ralnorio.appforlife.customadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.interfaces.ListItemClickCallback;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;

import java.util.ArrayList;
import java.util.List;

public class ChooseAffiliateInfoAdapter extends BaseAdapter {

	Context mContext;
	ListItemClickCallback callback;
	List<OrganizationInfoModel> orgInfoList = new ArrayList<OrganizationInfoModel>();
	AppUtils appUtils;
	CustomTypeFace myTypeFaceUtil;

	/**
	 * Index of the highlighted row. It starts at 0, so the first row is blue before any click, and
	 * updateOrdersList does not reset it.
	 */
	int positionSelected = 0; // for the background color change
	
	public ChooseAffiliateInfoAdapter(	List<OrganizationInfoModel> orgInfoList,
										Context mContext,
										ListItemClickCallback callback) {
		super();
		
		this.mContext = mContext;
		this.callback = callback;
		this.orgInfoList = orgInfoList;
		appUtils = new AppUtils(mContext);
		myTypeFaceUtil = new CustomTypeFace(mContext);

		if(orgInfoList.size()>0){
			positionSelected = 0; // default is the first item selected
		}
	}
	
	/**
	 * Replaces the backing list by reference and redraws every row.
	 */
	public void updateOrdersList(List<OrganizationInfoModel> orgInfoList) {
		this.orgInfoList = orgInfoList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return orgInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the OrganizationInfoModel at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is made on each bind, but it is discarded for the one kept in the tag when
		// a row is recycled.
		ConnectionInfoHolder holder = new ConnectionInfoHolder();
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.choose_affiliate_list_item, parent, false);

			holder.image_affiliate_list_item0 = (ImageView) v
					.findViewById(R.id.image_affiliate_list_item0);
			
			holder.orgTtlTv = (TextView) v.findViewById(R.id.orgTtlTv);
			myTypeFaceUtil.set_type_face(
					CustomTypeFace.OpenSans_Light,
					holder.orgTtlTv);
			
			holder.orgAddressDesTv = (TextView) v.findViewById(R.id.orgAddressDesTv);
			myTypeFaceUtil.set_type_face(
					CustomTypeFace.OpenSans_Regular,
					holder.orgAddressDesTv);
			
			

			v.setTag(holder);
		} else {
			holder = (ConnectionInfoHolder) v.getTag();
		}

		// A recycled row can still hold, or still be loading, the previous item's picture. Clearing
		// it here keeps a row without an image URL from showing it.
		Glide.with(mContext).clear(holder.image_affiliate_list_item0);
		// The background, the image resource and the bitmap are all zeroed, so nothing from the
		// previous bind survives in either the background or the foreground.
		holder.image_affiliate_list_item0.setBackgroundResource(0);
		holder.image_affiliate_list_item0.setImageResource(0);
		holder.image_affiliate_list_item0.setImageBitmap(null);
		
		if (orgInfoList.get(position).getImage_url() != null
				&& !(orgInfoList.get(position).getImage_url().trim().equals("")))
		{
			// only the last 17 characters (the file name) of the stored url are used
			String image_url = orgInfoList.get(position).getImage_url();
			if(image_url.length() >0){
				// Math.max guards short values. A 40-character value gives substring(23), which is
				// its last 17 characters, while a 10-character value gives substring(0), which is
				// the whole string.
				String new_image_url = AppConsts.SERVER_ROOT + "assets/uploads/organizations/"+image_url.substring(Math.max(0, image_url.length() - 17));
				Glide.with(mContext)
				.load(new_image_url)
				.thumbnail(Glide.with(mContext).load(R.drawable.image))
				.into(holder.image_affiliate_list_item0);
			}
			
			
		} else {
			// When there is no usable URL, the placeholder is set as the view's background rather
			// than as its image.
			holder.image_affiliate_list_item0
					.setBackgroundResource(R.drawable.image);
		}

		// Concatenating with an empty string means a null name shows as the text "null" instead of
		// throwing.
		holder.orgTtlTv.setText(""
				+ orgInfoList.get(position).getName());
		
		holder.orgAddressDesTv.setText(""
				+ orgInfoList.get(position).getCity()+ ", "+orgInfoList.get(position).getState());
		

		// A new listener is set on each bind so that it captures this row's current position.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				positionSelected = position; // change the position selected here

				callback.whichItemClicked(position);
				// The redraw makes every visible row rebind, so the old row loses its blue and the
				// clicked row gains it.
				notifyDataSetChanged();

			}
		});
		
		// Both branches set a background on every bind, so a recycled row never keeps another
		// position's highlight.
		if(position==positionSelected){
			
			v.setBackgroundColor(mContext.getResources().getColor(R.color.blue_frontline_color));
			
		}else{
			v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.blackborder_box));
			
		}

		return v;
	}

	class ConnectionInfoHolder {

		ImageView image_affiliate_list_item0;

		TextView orgTtlTv;
		TextView orgAddressDesTv;
		


	}
	
	
}
