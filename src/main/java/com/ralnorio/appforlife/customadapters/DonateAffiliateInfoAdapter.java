/*
 * Lists a user's affiliates in connect_list_item rows. Each row has a background picture, a type
 * icon, the title, "city , state", a member count and a prayers-offered count, and taps are
 * forwarded by position to ListItemClickCallback.whichItemClicked. getView inflates a row once,
 * finds its views, sets their fonts and keeps them in a ConnectionInfoHolder tag. Each bind then
 * cancels any pending Glide load, resets the picture and loads a URL built from
 * AppConsts.SERVER_ROOT and the last 17 characters of the stored value. setImageInViewHolder
 * offers an AQuery path that fetches a bitmap and resizes it to the device width by 180 dp.
 */
package com.ralnorio.appforlife.customadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.interfaces.ListItemClickCallback;
import com.ralnorio.appforlife.models.MyAffiliateInfo;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;

import java.util.ArrayList;
import java.util.List;

public class DonateAffiliateInfoAdapter extends BaseAdapter {

	Context mContext;
	ListItemClickCallback callback;
	List<MyAffiliateInfo> affiliatesList = new ArrayList<MyAffiliateInfo>();
	AppUtils appUtils;
	CustomTypeFace myTypeFaceUtil;
	/**
	 * The AQuery instance that setImageInViewHolder uses for its image request and its ajax
	 * request.
	 */
	AQuery aq;

	public DonateAffiliateInfoAdapter(List<MyAffiliateInfo> affiliatesList, Context mContext,
			ListItemClickCallback callback) {
		super();
		
		this.mContext = mContext;
		this.callback = callback;
		this.affiliatesList = affiliatesList;
		appUtils = new AppUtils(mContext);
		myTypeFaceUtil = new CustomTypeFace(mContext);
		aq = new AQuery(mContext);
	}
	
	
	@Override
	public int getCount() {
		// No method in this class replaces affiliatesList, so the count always follows the list
		// given to the constructor.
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
		// A new holder is made on each bind, but it is replaced by the tag's holder when a row is
		// recycled.
		ConnectionInfoHolder holder = new ConnectionInfoHolder();
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.connect_list_item, parent, false);

			holder.connectBgImg = (ImageView) v.findViewById(R.id.connectBgImg);
			holder.connectIcon = (ImageView) v.findViewById(R.id.connectIcon);
			holder.connectGroupTltTv = (TextView) v.findViewById(R.id.connectGroupTltTv);
			myTypeFaceUtil.set_type_face(CustomTypeFace.OpenSans_Light, holder.connectGroupTltTv);
			holder.connectGroupAddressTv = (TextView) v.findViewById(R.id.connectGroupAddressTv);
			myTypeFaceUtil.set_type_face(CustomTypeFace.OpenSans_Regular, holder.connectGroupAddressTv);
			holder.numOfMembersInGroupTv = (TextView) v.findViewById(R.id.numOfMembersInGroupTv);
			myTypeFaceUtil.set_type_face(CustomTypeFace.OpenSans_Light, holder.numOfMembersInGroupTv);
			holder.membersInGroupLblTv = (TextView) v.findViewById(R.id.membersInGroupLblTv);
			myTypeFaceUtil.set_type_face(CustomTypeFace.OpenSans_Regular, holder.membersInGroupLblTv);
			holder.numOfPrayersOfferedTv = (TextView) v.findViewById(R.id.numOfPrayersOfferedTv);
			myTypeFaceUtil.set_type_face(CustomTypeFace.OpenSans_Light, holder.numOfPrayersOfferedTv);
			holder.prayersOfferedByGroupLblTv = (TextView) v.findViewById(R.id.prayersOfferedByGroupLblTv);
			myTypeFaceUtil.set_type_face(CustomTypeFace.OpenSans_Regular, holder.prayersOfferedByGroupLblTv);

			v.setTag(holder);
		} else {
			holder = (ConnectionInfoHolder) v.getTag();
		}

		if (affiliatesList.size() > 0)  {

				// The old image is cleared back to the layout's placeholder, and its load cancelled,
				// on every bind, so a row with no URL does not keep the previous affiliate's picture.
				Glide.with(mContext).clear(holder.connectBgImg);
				// Zeroing the background leaves only the placeholder image in view until Glide
				// delivers the picture.
				holder.connectBgImg.setBackgroundResource(0);
				holder.connectBgImg.setImageResource(R.drawable.image);

				if (affiliatesList.get(position).getImage_url() != null
									&& !affiliatesList.get(position).getImage_url().trim().equals("")) {
									
									// only the last 17 characters (the file name) of the stored url are used
									String image_url = affiliatesList.get(position).getImage_url();
									if(image_url.length() >0){
										// Math.max guards short values. A 30-character value gives
										// substring(13), which is its last 17 characters, while a
										// 9-character value gives substring(0), which is the whole
										// string.
										String new_image_url = AppConsts.SERVER_ROOT + "assets/uploads/organizations/"+image_url.substring(Math.max(0, image_url.length() - 17));
										// The placeholder drawable is loaded as a thumbnail, so it
										// shows while the remote picture loads.
										Glide.with(mContext)
										.load(new_image_url)
										.thumbnail(Glide.with(mContext).load(R.drawable.image))
										.into(holder.connectBgImg);
									}
									
								}

			// The heading is filled from the title field, and the second count comes from prayers
			// offered.
			holder.connectGroupTltTv.setText(affiliatesList.get(position).getTitle());
			holder.connectGroupAddressTv.setText(affiliatesList.get(position).getCity() +" , "+affiliatesList.get(position).getState());
			// String.valueOf is needed because setText with an int would look the int up as a
			// string resource id.
			holder.numOfMembersInGroupTv.setText(String.valueOf(affiliatesList.get(position).getMembers()));
			holder.numOfPrayersOfferedTv.setText(String.valueOf(affiliatesList.get(position).getPrayers_offered()));
			// The icon is chosen by an exact, case-sensitive match on church, clinic, organization
			// or school. Any other type sets no icon here.
			if (affiliatesList.get(position).getType().equals("church")) {

				holder.connectIcon
				.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.church_icon));

			} else if (affiliatesList.get(position).getType().equals("clinic")) {
				holder.connectIcon
				.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.hospital_icon));

			} else if (affiliatesList.get(position).getType().equals("organization")) {

				holder.connectIcon
				.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.organzation_icon));

			} else if (affiliatesList.get(position).getType().equals("school")) {

				holder.connectIcon
				.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.school_icon));

			}

		}


		// The listener is reset on each bind so it reports the position this row now shows.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callback.whichItemClicked(position);

			}
		});

		return v;
	}

	/**
	 * Requests the image into connectBgImg through AQuery with the placeholder, then fetches it
	 * again as a Bitmap. The callback swaps in a copy resized to the device width by 180 dp.
	 */
	private void setImageInViewHolder(final ImageView connectBgImg, String url_string_image) {

		aq.id(connectBgImg).image(url_string_image, true, true, AppConsts.DEVICE_WIDTH, R.drawable.image);
		
		aq.ajax(url_string_image, Bitmap.class, 0L, new AjaxCallback<Bitmap>() { 
			@Override
			public void callback(String url, Bitmap bmp, AjaxStatus status) {
				super.callback(url, bmp, status);

				float scale = 0.0f;

				int imageWidth = bmp.getWidth();
				int imageHeight = bmp.getHeight();
				// bounding is the target height: 180 dp converted to pixels for this screen.
				int bounding = AppUtils.dpToPx(mContext.getResources(), 180); 

				int deviceWidth = AppConsts.DEVICE_WIDTH;

				Log.i("Test", "original width = " + Integer.toString(imageWidth));
				Log.i("Test", "original height = " + Integer.toString(imageHeight));
				Log.i("Test", "bounding = " + Integer.toString(bounding));

				// Scale by the larger of the two factors so the image
				// covers the whole bounding box.
				float xScale = ((float) deviceWidth) / imageWidth;
				float yScale = ((float) bounding) / imageHeight;
				// Example: a device width of 720, a bounding of 360 and a 400x500 image give
				// xScale 1.8 and yScale 0.72. The scale is 1.8, and the bitmap becomes 720x900.
				if (xScale >= yScale) {
					scale = xScale;
				} else {
					scale = yScale;
				}

				Log.i("Test", "xScale = " + Float.toString(xScale));
				Log.i("Test", "yScale = " + Float.toString(yScale));
				Log.i("Test", "scale = " + Float.toString(scale));

				// Create a matrix for the scaling and add 
				// the scaling data
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);

				// Create a new bitmap and convert it to a format understood by the ImageView 
				Bitmap scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, imageWidth, imageHeight, matrix, true);

				int newBmpWidth = scaledBitmap.getWidth();
				int newBmpHeight = scaledBitmap.getHeight();


				// The scaled bitmap is forced to exactly DEVICE_WIDTH by bounding, so in the
				// example 720x900 is squeezed to 720x360, not cropped.
				Bitmap bmpCapImg = Bitmap.createScaledBitmap(scaledBitmap, AppConsts.DEVICE_WIDTH, bounding, true);

				BitmapDrawable drawable = new BitmapDrawable(bmpCapImg);
				connectBgImg.setImageDrawable(drawable);

			}
		});	

	}

	/**
	 * Holds the views found once per inflated row and is kept as the row's tag. The two label
	 * fields only receive fonts, never text.
	 */
	class ConnectionInfoHolder {

		ImageView connectBgImg;
		ImageView connectIcon;

		TextView connectGroupTltTv;
		TextView connectGroupAddressTv;

		TextView numOfMembersInGroupTv;
		TextView membersInGroupLblTv;

		TextView numOfPrayersOfferedTv;
		TextView prayersOfferedByGroupLblTv;

	}
}
