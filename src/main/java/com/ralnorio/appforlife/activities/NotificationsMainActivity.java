/*
 * Lists the sub-organizations from AppConsts.sub_organizations with checkboxes and keeps the
 * selection in the shared AppConsts.selectedAffiliates. The screen starts with nothing selected.
 * The select-all checkbox rewrites every item's is_checked flag and rebuilds the selection, while
 * a row checkbox adds or removes that one item. Rows show each item's is_checked flag, so a
 * refresh of the adapter mirrors both paths. The compose button opens SendNotificationActivity
 * titled "Super Affiliate".
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.models.SuperOrganizationModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.CustomTypeFace;

import java.util.ArrayList;
import java.util.List;

public class NotificationsMainActivity extends ActivityFragmentBase{
    private List<SuperOrganizationModel> mItems;
    private ListView mListView;
    private String indexChar = "";
    List<String> affiliatesList = new ArrayList<String>();
    CustomTypeFace customTypeFace;
    Context mContext;
    TextView membersTv, membersLblTv;
    EditText searchET;
    OrganizationInfoModel orgDetailInfo=null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.notification_main_layout);
        mListView = (ListView) findViewById(R.id.listview);
        searchET = (EditText) findViewById(R.id.searchET);
        membersLblTv = (TextView) findViewById(R.id.membersLblTv);
        membersTv = (TextView) findViewById(R.id.membersTv);

        // mItems is the same list object as AppConsts.sub_organizations, so flags set by the
        // markAll methods are the ones getView reads.
        mItems = AppConsts.sub_organizations;
        customTypeFace = new CustomTypeFace(mContext);
        initViews();
        // The selection and each item's is_checked flag start cleared.
        AppConsts.selectedAffiliates.clear();
        markAllUnCheck();
    }

    private void initViews(){
        // With a null or empty list no adapter is set, and the list view stays empty.
        if(mItems!=null && mItems.size()>0){
            AffiliateListAdapter affiliateListAdapter = new AffiliateListAdapter();
            mListView.setAdapter(affiliateListAdapter);
            mListView.setFastScrollEnabled(true);
        }
    }





    /**
     * The selection is cleared first. Example: with 3 items, checking leaves 3 selected with every
     * flag true, and unchecking leaves 0 selected. notifyDataSetChanged then rebinds the visible
     * rows.
     */
    public void onCheckButtonClicked(View v) {
        CheckBox cb = (CheckBox) v;
        AppConsts.selectedAffiliates.clear();
        if(cb.isChecked()) {
            markAllCheck();
            ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
        }else{
            markAllUnCheck();
            ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Adds without a contains check, which relies on the caller clearing the selection just
     * before.
     */
    public void markAllCheck(){
        for (int i = 0; i < AppConsts.sub_organizations.size(); i++) {
            SuperOrganizationModel item=AppConsts.sub_organizations.get(i);
            item.set_checked(true);
            AppConsts.selectedAffiliates.add(item);
        }
    }

    public void markAllUnCheck(){
        for (int i = 0; i < AppConsts.sub_organizations.size(); i++) {
            SuperOrganizationModel item=AppConsts.sub_organizations.get(i);
            item.set_checked(false);
        }
    }


    private class AffiliateListAdapter extends BaseAdapter {
        private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows are identified by their position in mItems.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AffiliateHolder holder;
            // A new row is inflated only when none is recycled; the holder and click listener are
            // created once per row view and reused afterward.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.notification_list_item, parent, false);

                holder = new AffiliateHolder();

                holder.affiliateNameTv = (TextView) convertView.findViewById(R.id.affiliateNameTv);
                customTypeFace.set_type_face(CustomTypeFace.Helvetica_LT_55_Roman, holder.affiliateNameTv);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_button);

                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Updates the tapped item's flag and the shared selection from the
                        // checkbox state, using the item stored in the tag.
                        SuperOrganizationModel orgInfo=(SuperOrganizationModel) v.getTag();
                        orgInfo.set_checked(((CheckBox) v).isChecked());
                        if(((CheckBox) v).isChecked()) {
                            // The contains guard keeps an item in the selection at most once.
                            if(!AppConsts.selectedAffiliates.contains(orgInfo)){
                                AppConsts.selectedAffiliates.add(orgInfo);
                            }
                        }else{
                            if(AppConsts.selectedAffiliates.contains(orgInfo)){
                                AppConsts.selectedAffiliates.remove(orgInfo);
                            }

                        }
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (AffiliateHolder) convertView.getTag();
            }


           final SuperOrganizationModel orgInfo=mItems.get(position);
            holder.affiliateNameTv.setText(orgInfo.getName() + "");
            // setChecked does not fire the OnClickListener, so rebinding a recycled row never
            // changes the selection.
            holder.checkBox.setChecked(orgInfo.is_checked());
            // The click listener is set once per row, so it reads the item bound last from the tag.
            holder.checkBox.setTag(orgInfo);

            return convertView;
        }
    }

    public void onClickComposeMessage(View view) {
        Intent intent = new Intent(this, SendNotificationActivity.class);
        intent.putExtra("title", "Super Affiliate");
        startActivity(intent);
    }

    public void onClickBackBtn(View view){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // finish runs after the default back handling, which ensures the activity closes.
        super.onBackPressed();
       finish();
    }




    /**
     * Caches a row's views so getView doesn't look them up again when the row is recycled.
     */
    class AffiliateHolder{
        TextView affiliateNameTv;
        TextView affiliateRoleTv;
        CheckBox checkBox;
        TextView groupIndexLblTv;

    }
}
