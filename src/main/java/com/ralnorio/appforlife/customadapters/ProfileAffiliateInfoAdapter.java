/*
 * Fills one list row for each affiliate in the given list: logo, title, member, affiliate and
 * prayer counts, and a type icon. Rows are recycled through a view holder kept in the row's tag,
 * so getView resets the image, colors, visibility and icon on every call before applying the rules
 * for the current entry. Styling is layered in order: defaults first, then admin, then super, then
 * the type icon, so later rules win where they overlap. A row tap reports its position to the
 * ListItemClickCallback.
 */
package com.ralnorio.appforlife.customadapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.interfaces.ListItemClickCallback;
import com.ralnorio.appforlife.models.MyAffiliateInfo;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;

import java.util.ArrayList;
import java.util.List;

public class ProfileAffiliateInfoAdapter extends BaseAdapter {

    Context mContext;
    AppUtils appUtils;
    CustomTypeFace customTypeFace;
    /**
     * The constructor replaces this with the caller's list reference, so changes to that list show
     * once the adapter is notified and redrawn.
     */
    List<MyAffiliateInfo> affiliatesList = new ArrayList<MyAffiliateInfo>();
    ListItemClickCallback callback;

    public ProfileAffiliateInfoAdapter(List<MyAffiliateInfo> affiliatesList, Context context, ListItemClickCallback callback) {
        mContext = context;
        this.callback = callback;
        this.affiliatesList = affiliatesList;
        appUtils = new AppUtils(context);
        customTypeFace = new CustomTypeFace(mContext);
    }

    @Override
    public int getCount() {
        return affiliatesList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the affiliate model, and getItemId is the
        // position as well.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's views after the first inflate, so recycled rows skip the findViewById
     * lookups.
     */
    class ConnectionInfoHolder {
        ImageView image_affiliate_list_item;
        TextView affialiateCountTv, affialiateTtlTv, affialiateMembersLblTv, affialiateLblTv, affialiateMembersCountTv,
                affialiatePrayersCountTv, affialiatePrayersLblTv;
        ImageView affiliateInfoImg;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new holder is made on every call, but it is replaced by the tagged holder when
        // convertView is recycled.
        ConnectionInfoHolder holder = new ConnectionInfoHolder();
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.affiliate_tab_list_item, parent, false);

            holder.image_affiliate_list_item = rowView.findViewById(R.id.image_affiliate_list_item);

            holder.affialiateTtlTv = rowView.findViewById(R.id.affialiateTtlTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, holder.affialiateTtlTv);

            holder.affialiateMembersCountTv = rowView.findViewById(R.id.affialiateMembersCountTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, holder.affialiateMembersCountTv);

            holder.affialiateMembersLblTv = rowView.findViewById(R.id.affialiateMembersLblTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, holder.affialiateMembersLblTv);

            holder.affialiateCountTv = rowView.findViewById(R.id.affialiateCountTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, holder.affialiateCountTv);


            holder.affialiateLblTv = rowView.findViewById(R.id.affialiateLblTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, holder.affialiateLblTv);

            holder.affialiatePrayersCountTv = rowView.findViewById(R.id.affialiatePrayersCountTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, holder.affialiatePrayersCountTv);

            holder.affialiatePrayersLblTv = rowView.findViewById(R.id.affialiatePrayersLblTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, holder.affialiatePrayersLblTv);

            holder.affiliateInfoImg = rowView.findViewById(R.id.affiliateInfoImg);

            rowView.setTag(holder);
        } else {
            holder = (ConnectionInfoHolder) rowView.getTag();
        }

        // Clears the image left by the row this view last showed, and cancels its load, so an old
        // logo does not appear while the new one loads or when there is none.
        Glide.with(mContext).clear(holder.image_affiliate_list_item);
        holder.image_affiliate_list_item.setBackgroundResource(0);
        holder.image_affiliate_list_item.setImageResource(0);
        holder.image_affiliate_list_item.setImageBitmap(null);

        // A null, empty or whitespace-only image path shows the placeholder drawable as a
        // background instead of loading an image.
        if (affiliatesList.get(position).getImage_url() != null && !affiliatesList.get(position).getImage_url().trim().equals("")) {

            String tempImg = affiliatesList.get(position).getImage_url();

            if (tempImg.length() > 0) {

                // keep only the trailing file name of the stored image path
                tempImg = tempImg.substring(Math.max(0, tempImg.length() - 17));

                String imgUrl = AppConsts.SERVER_ROOT + "assets/uploads/organizations/" + tempImg;

                // The bundled placeholder is shown as a thumbnail while the server image loads.
                Glide
                        .with(mContext)
                        .load(imgUrl)
                        .thumbnail(Glide.with(mContext).load(R.drawable.image))
                        .into(holder.image_affiliate_list_item);
            }

        } else {
            holder.image_affiliate_list_item.setBackgroundResource(R.drawable.image);
        }
        // Setting Title
        holder.affialiateTtlTv.setText("" + affiliatesList.get(position).getTitle());

        holder.affialiateMembersCountTv.setText("" + affiliatesList.get(position).getMembers());
        holder.affialiateCountTv.setText("" + affiliatesList.get(position).getAffiliates());

        holder.affialiatePrayersCountTv.setText("" + affiliatesList.get(position).getPrayers_offered());

        // The affiliate count and its label are hidden by default and shown only for super
        // affiliates below. INVISIBLE keeps their space in the layout, so the other columns do not
        // shift.
        holder.affialiateLblTv.setVisibility(View.INVISIBLE);
        holder.affialiateCountTv.setVisibility(View.INVISIBLE);

        // Default styling for plain members: member background, info icon, white title and prayer
        // text, black member text.
        rowView.setBackgroundColor(mContext.getResources().getColor(R.color.affiliate_member_bg_color));
        holder.affiliateInfoImg.setImageResource(R.drawable.info);

        holder.affialiateTtlTv.setTextColor(mContext.getResources().getColor(R.color.white));


        holder.affialiateMembersLblTv.setTextColor(mContext.getResources().getColor(R.color.black));
        holder.affialiateMembersCountTv.setTextColor(mContext.getResources().getColor(R.color.black));


        holder.affialiatePrayersCountTv.setTextColor(mContext.getResources().getColor(R.color.white));
        holder.affialiatePrayersLblTv.setTextColor(mContext.getResources().getColor(R.color.white));

        // Admin entries get the green bar background, the home icon and black text throughout.
        if (affiliatesList.get(position).getIs_admin() == 1) {
            rowView.setBackgroundColor(mContext.getResources().getColor(R.color.affiliateGreenBar_color));
            holder.affiliateInfoImg.setImageResource(R.drawable.home);

            holder.affialiateTtlTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.affialiateMembersLblTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.affialiateMembersCountTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.affialiatePrayersCountTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.affialiatePrayersLblTv.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // Checked after the admin rule, so an entry that is both admin and super ends with the
        // super background and black text.
        if (affiliatesList.get(position).getIs_super() == 1) {
            Log.v("TESTV", "Super type: " + affiliatesList.get(position).getType());
            rowView.setBackgroundColor(mContext.getResources().getColor(R.color.super_affiliate_color));

            holder.affialiateLblTv.setVisibility(View.VISIBLE);
            holder.affialiateCountTv.setVisibility(View.VISIBLE);

            holder.affiliateInfoImg.setImageResource(R.drawable.icon_super_affiliate);

            holder.affialiateTtlTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.affialiateMembersLblTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.affialiateMembersCountTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.affialiateLblTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.affialiateCountTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.affialiatePrayersCountTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.affialiatePrayersLblTv.setTextColor(mContext.getResources().getColor(R.color.black));

            // The plural label is used only for counts above 1, so counts of 0 and 1 read
            // singular.
            if (affiliatesList.get(position).getAffiliates() > 1) {
                holder.affialiateLblTv.setText("/affiliates");
            } else {
                holder.affialiateLblTv.setText("/affiliate");
            }
        }

        // Type is compared last, so a known type's icon replaces the info, home or super icon,
        // while an unknown type keeps the earlier icon. getType must not return null, or the
        // comparison throws.
        if (affiliatesList.get(position).getType().equalsIgnoreCase("church")) {
            holder.affiliateInfoImg.setImageResource(R.drawable.church_icon);
        } else if (affiliatesList.get(position).getType().equalsIgnoreCase("clinic")) {
            holder.affiliateInfoImg.setImageResource(R.drawable.hospital_icon);
        } else if (affiliatesList.get(position).getType().equalsIgnoreCase("organization")) {
            holder.affiliateInfoImg.setImageResource(R.drawable.organzation_icon);
        } else if (affiliatesList.get(position).getType().equalsIgnoreCase("school")) {
            holder.affiliateInfoImg.setImageResource(R.drawable.school_icon);
        }


        // A new listener is attached on every call and captures this call's position, so a
        // recycled row reports its current entry.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                callback.whichItemClicked(position);
            }
        });
        return rowView;
    }
}
