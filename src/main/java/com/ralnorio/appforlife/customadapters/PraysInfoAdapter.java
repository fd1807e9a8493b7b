/*
 * Shows a list of prayer requests in two row kinds, saved and unsaved, each with its own layout.
 * The view-type methods make the list recycle a row only for an entry of the same kind. getView
 * inflates a row when none is recycled, keeps its four text views in a holder stored as the view's
 * tag, and then binds the name, a status line with a date, the prayer count and the organization.
 * A tap on a row passes its position to the callback.
 */
package com.ralnorio.appforlife.customadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.interfaces.ListItemClickCallback;
import com.ralnorio.appforlife.models.PrayersInfoModel;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;

import java.util.List;

public class PraysInfoAdapter extends BaseAdapter {

    AppUtils appUtils;
    Context mContext;
    CustomTypeFace myTypeFaceUtil;

    /**
     * Holds the caller's list reference without copying it. No method here replaces it, so changes
     * to that list show once notifyDataSetChanged is called on this adapter.
     */
    List<PrayersInfoModel> prayersInfoList;

    ListItemClickCallback callback;
    public PraysInfoAdapter(
        List<PrayersInfoModel> prayersInfoList,
        Context mContext,
        ListItemClickCallback callback
    ){
        this.mContext = mContext;
        this.callback=callback;
        this.appUtils= new AppUtils(mContext);
        this.prayersInfoList = prayersInfoList;
        myTypeFaceUtil = new CustomTypeFace(mContext);
    }
    @Override
    public int getCount()
    {
        return prayersInfoList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    // Saved and unsaved entries use two row layouts, so the list recycles a row only for an entry
    // of the same kind.
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Saved entries map to type 1 and unsaved ones to type 0, which keeps every type below the
        // count of 2 returned above.
        return prayersInfoList.get(position).saved() ? 1 : 0;
    }
    class ConnectionInfoHolder{
        TextView prayeeNameTv;
        TextView prayActionTv;
        TextView numOfPrayersTv;
        TextView organizationTitleTv;
    }
    @Override
    public View getView(int position,View convertView, ViewGroup parent)
    {
        // prayerObj stays null when the position is past the end of the list. The binding block
        // below is then skipped.
        PrayersInfoModel prayerObj=null;
        if(prayersInfoList.size()>position){
           prayerObj=prayersInfoList.get(position);
        }

        // A fresh holder is made on each call, but for a recycled row it is replaced by the one
        // stored in the tag.
        ConnectionInfoHolder holder = new ConnectionInfoHolder();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            // The layout is picked only when a row is inflated. A recycled row already has the
            // layout of its view type.
            if(prayerObj.saved()){
                convertView = inflater.inflate(R.layout.prays_save_list_item, parent, false);
            }else{
                convertView = inflater.inflate(R.layout.prays_list_item, parent, false);
            }
            holder.prayeeNameTv=(TextView)convertView.findViewById(R.id.prayeeNameTv);
            // All four text views use OpenSans_Light. It is set only on inflation because it stays
            // on a recycled row.
            myTypeFaceUtil.set_type_face(CustomTypeFace.OpenSans_Light,holder.prayeeNameTv);

            holder.organizationTitleTv=(TextView)convertView.findViewById(R.id.organizationTitle);
            myTypeFaceUtil.set_type_face(CustomTypeFace.OpenSans_Light,holder.organizationTitleTv);

            holder.prayActionTv=(TextView)convertView.findViewById(R.id.prayActionTv);
            myTypeFaceUtil.set_type_face(CustomTypeFace.OpenSans_Light,holder.prayActionTv);

            holder.numOfPrayersTv=(TextView)convertView.findViewById(R.id.numOfPrayersTv);
            myTypeFaceUtil.set_type_face(CustomTypeFace.OpenSans_Light,holder.numOfPrayersTv);

            convertView.setTag(holder);
        }else{
            holder = (ConnectionInfoHolder) convertView.getTag();
        }
        if(prayerObj!=null){
            // Concatenating with "" turns each value into text, e.g. a total of 12 prayers shows
            // as "12".
            holder.prayeeNameTv.setText(""+prayerObj.getName());
            if(prayerObj.saved()){
                // The status line is two lines: a label, then the formatted date. Saved entries
                // use the saved date, and unsaved ones use the request date.
                holder.prayActionTv.setText("Saved By Prayers\n"+appUtils.dateStrToTime(prayerObj.getBaby_saved_date()));
            }else{
                holder.prayActionTv.setText("Needs Your Prayers\n"+appUtils.dateStrToTime(prayerObj.getRequested_datetime()));
            }
            holder.numOfPrayersTv.setText(""+prayerObj.getTotal_prayers());
            holder.organizationTitleTv.setText(""+prayerObj.getOrganization_title());
        }

        // A new listener is set on every bind, so a recycled row reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.whichItemClicked(position);
            }
        });
        return convertView;
    }
}
