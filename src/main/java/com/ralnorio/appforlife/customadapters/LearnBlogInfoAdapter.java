/*
 * Shows a list of blog entries, one row per entry, with a photo, title, date, author and short
 * text. getView inflates a row only when the list has none to recycle, and keeps the row's views
 * in a holder stored as the view's tag. It reads every value by position from the list given to
 * the constructor or to updateOrdersList. Glide loads the photo from its URL. A tap on a row
 * passes the row's position to the callback.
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
import com.ralnorio.appforlife.models.LearnBlogInfoModel;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;

import java.util.ArrayList;
import java.util.List;

public class LearnBlogInfoAdapter extends BaseAdapter {

    AppUtils appUtils;
    Context mContext;
    CustomTypeFace myTypeFaceUtil;

    /**
     * The constructor replaces this empty list with the caller's list reference, so the adapter
     * reads that same list and not a copy.
     */
    List<LearnBlogInfoModel> learnInfoModelList =new ArrayList<LearnBlogInfoModel>();

    ListItemClickCallback callback;
    public LearnBlogInfoAdapter(
        List<LearnBlogInfoModel> learnInfoModelList,
        Context mContext,
        ListItemClickCallback callback
    ){
        this.mContext = mContext;
        this.callback=callback;
        this.learnInfoModelList = learnInfoModelList;
        appUtils= new AppUtils(mContext);
        myTypeFaceUtil = new CustomTypeFace(mContext);
    }
    /**
     * Swaps in the new list reference and tells the list view to rebind, so getCount and getView
     * read the new list from the next layout on.
     */
    public void updateOrdersList(List<LearnBlogInfoModel> learnInfoModelList){
        this.learnInfoModelList = learnInfoModelList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount()
    {
        // The list must be non-null. This count bounds the positions getView is asked for.
        return learnInfoModelList.size();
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
    /**
     * Caches the five row views so findViewById runs only once per inflated row. A recycled row
     * gets its holder back from the view tag.
     */
    static class ConnectionInfoHolder{
        ImageView learnBlogImg;
        TextView blogTitleTv;
        TextView blogDateTv;
        TextView blogAuthorTv;
        TextView blogShortDescTv;
    }
    @Override
    public View getView(int position,View convertView, ViewGroup parent)
    {
        // A fresh holder is made on each call, but for a recycled row it is replaced by the one
        // stored in the tag.
        ConnectionInfoHolder holder = new ConnectionInfoHolder();
        // Fonts are set only on inflation because they stay on the views when a row is recycled.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.learn_list_item, parent, false);
            holder.learnBlogImg=(ImageView)convertView.findViewById(R.id.learnBlogImg);

            holder.blogTitleTv=(TextView)convertView.findViewById(R.id.blogTitleTv);
            myTypeFaceUtil.set_type_face(CustomTypeFace.OpenSans_Regular,holder.blogTitleTv);
            holder.blogDateTv=(TextView)convertView.findViewById(R.id.blogDateTv);
            myTypeFaceUtil.set_type_face(CustomTypeFace.OpenSans_Regular,holder.blogDateTv);
            holder.blogAuthorTv=(TextView)convertView.findViewById(R.id.blogAuthorTv);
            myTypeFaceUtil.set_type_face(CustomTypeFace.OpenSans_Regular,holder.blogAuthorTv);
            holder.blogShortDescTv=(TextView)convertView.findViewById(R.id.blogShortDescTv);
            myTypeFaceUtil.set_type_face(CustomTypeFace.OpenSans_Regular,holder.blogShortDescTv);
            convertView.setTag(holder);
        }else{
            holder = (ConnectionInfoHolder) convertView.getTag();
        }
        // Clears the recycled row's previous picture, and cancels its load, before Glide loads the
        // new one with the bundled drawable as the thumbnail meanwhile, or when there is none.
        Glide.with(mContext).clear(holder.learnBlogImg);
        // Leaves the view blank, so a row whose entry has no usable photo URL shows nothing from
        // its previous entry, since the Glide load below is then skipped.
        holder.learnBlogImg.setImageResource(0);
        holder.learnBlogImg.setBackgroundResource(0);
        holder.learnBlogImg.setImageBitmap(null);
        // A URL of only spaces, for example "  ", trims to "" and is treated like null, so no load
        // starts.
        if(learnInfoModelList.get(position).getPhoto_url()!=null && !learnInfoModelList.get(position).getPhoto_url().trim().equals("")){
            Glide.with(mContext)
                .load(learnInfoModelList.get(position).getPhoto_url())
                .thumbnail(Glide.with(mContext).load(R.drawable.image))
                .into(holder.learnBlogImg);
        }
        holder.blogTitleTv.setText(learnInfoModelList.get(position).getTitle());
        holder.blogDateTv.setText(learnInfoModelList.get(position).getCreated());
        // The author gets a prefix, e.g. author "Ann" shows as "By Ann".
        holder.blogAuthorTv.setText("By "+ learnInfoModelList.get(position).getAuthor());
        // The content is trimmed, so it must be non-null.
        holder.blogShortDescTv.setText(learnInfoModelList.get(position).getContent().trim());
        // A new listener is set on every bind, so a recycled row reports its current position and
        // not the one it was built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.whichItemClicked(position);
            }
        });
        return convertView;
    }
}
