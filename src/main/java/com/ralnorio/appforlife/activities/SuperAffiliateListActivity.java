/*
 * Shows the super organizations already held in AppConsts.super_organizations and lets the user
 * affiliate the current organization with each one or leave it. onCreate binds the views and gives
 * the list to an adapter that draws one row per entry. Each row has a toggle checked from the
 * entry's is_mem flag and an info button that opens ConnectDetailActivity. Tapping a toggle posts
 * the requested state through APICallAsyncTask, using the org id held statically by
 * AffiliateAdminActivity. On success the new flag is written back into the shared list entry.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.models.SuperOrganizationModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;
import com.ralnorio.appforlife.utilities.StringMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SuperAffiliateListActivity extends ActivityFragmentBase {

    Context mContext;
    private ListView mListView;
    private String indexChar = "";
    EditText searchET;
    TextView membersLblTv, membersTv;
    CustomTypeFace customTypeFace;
    ToggleButton toggleBtn;
    /**
     * Points at the same list object as AppConsts.super_organizations, so is_mem changes made
     * after a successful call are seen by any other code that reads that list.
     */
    private List<SuperOrganizationModel> mItems;
    OrganizationInfoModel orgDetailInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.super_affiliate_layout);

        mListView = (ListView) findViewById(R.id.listview);
        searchET = (EditText) findViewById(R.id.searchET);
        membersLblTv = (TextView) findViewById(R.id.membersLblTv);
        membersTv = (TextView) findViewById(R.id.membersTv);

        customTypeFace = new CustomTypeFace(mContext);
        mItems = AppConsts.super_organizations;

        initViews();
    }

    private void initViews() {

        // With a null or empty list no adapter is set, so the list view stays blank and fast
        // scroll is never turned on.
        if (mItems != null && mItems.size() > 0) {
            AffiliateListAdapter mAdapter = new AffiliateListAdapter();
            mListView.setAdapter(mAdapter);
            // Fast scroll reads the adapter's SectionIndexer methods to label the letter sections
            // and jump between them.
            mListView.setFastScrollEnabled(true);
        }

    }

    public void onClickBackBtn(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    /**
     * Stored on each inflated row through setTag, so later binds of a recycled row skip
     * findViewById for the name, role and toggle views.
     */
    class AffiliateHolder {
        TextView affiliateNameTv, affiliateRoleTv, groupIndexLblTv;
        ToggleButton toggleButton;
    }

    private class AffiliateListAdapter extends BaseAdapter implements SectionIndexer {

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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // This fresh holder is used only when a row is inflated; a recycled row replaces it
            // with the holder stored in its tag.
            AffiliateHolder holder = new AffiliateHolder();

            if (convertView == null) {
                LayoutInflater inf = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inf.inflate(R.layout.super_affiliate_list_item, parent, false);

                holder.affiliateNameTv = (TextView) convertView.findViewById(R.id.affiliateNameTv);
                // Fonts are applied once, at inflation, and recycled rows keep them.
                customTypeFace
                        .set_type_face(CustomTypeFace.Helvetica_LT_55_Roman, holder.affiliateNameTv);

                holder.affiliateRoleTv = (TextView) convertView.findViewById(R.id.affiliateRoleTv);
                customTypeFace
                        .set_type_face(CustomTypeFace.Helvetica_LT_55_Roman, holder.affiliateRoleTv);

                holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggleBtn);

                convertView.setTag(holder);
            } else {
                holder = (AffiliateHolder) convertView.getTag();
            }

            final SuperOrganizationModel model = mItems.get(position);
            if (model != null) {
                holder.affiliateNameTv.setText("" + model.getName());
                // The checked state is set on every bind because a recycled row still carries the
                // previous entry's toggle state.
                if (model.isIs_mem()) {
                    holder.toggleButton.setChecked(true);
                } else {
                    holder.toggleButton.setChecked(false);
                }
            }

            ImageButton infoBtn = (ImageButton) convertView.findViewById(R.id.info_btn);
            // A new listener is attached on every bind and replaces the old one, so each click
            // uses the position of the row currently shown.
            infoBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // ConnectDetailActivity receives isAffiliate=true and the selected entry's
                    // org_id as organizationID.
                    Bundle extras = new Bundle();
                    extras.putBoolean("isAffiliate", true);
                    extras.putString("organizationID", mItems.get(position).getOrg_id());
                    Intent intent = new Intent(mContext, ConnectDetailActivity.class);
                    intent.putExtras(extras);
                    mContext.startActivity(intent);
                }
            });

            final ToggleButton toggleBtn = (ToggleButton) convertView.findViewById(R.id.toggleBtn);

            toggleBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // By the time onClick runs the toggle has already flipped, so isChecked is the
                    // state being requested: checked sends type 1 and unchecked sends type 0.
                    if (toggleBtn.isChecked()) {
                        sendAffiliateCall(model, 1);

                    } else {
                        sendAffiliateCall(model, 0);
                    }
                }
            });
            return convertView;
        }

        // Walks back from the requested section; section 0 matches names starting with a digit.
        @Override
        public int getPositionForSection(int section) {
            // For section 2 ("C") the outer loop tries C, then B, then the digit pass at i == 0.
            // Within each pass it returns the first list index whose uppercased first character
            // matches, so the result follows list order. With no match in any pass it falls
            // through to 0.
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {

                    if (i == 0) {
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher
                                    .match(String
                                                    .valueOf(mItems.get(j).getName()
                                                            .toUpperCase(Locale.getDefault())
                                                            .charAt(0)), String.valueOf(k))) {
                                return j;
                            }
                        }
                    } else {
                        if (StringMatcher
                                .match(String
                                                .valueOf(mItems.get(j).getName()
                                                        .toUpperCase(Locale.getDefault()).charAt(0)),
                                        String.valueOf(mSections.charAt(i)))) {
                            return j;
                        }
                    }
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Every position maps to section 0.
            return 0;
        }

        @Override
        public Object[] getSections() {
            // Builds 27 one-character labels, A to Z followed by #, in the same index order that
            // getPositionForSection takes as input.
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        private void sendAffiliateCall(final SuperOrganizationModel pSuperOganization, final int type) {

            List<NameValuePair> mParams = new ArrayList<NameValuePair>();
            mParams.add(new BasicNameValuePair("token", AppConsts.usreInfoModel
                    .getToken()));
            // The org id comes from the static AffiliateAdminActivity.orgDetailInfo; it must be
            // set before a toggle is tapped or this line throws a NullPointerException.
            mParams.add(new BasicNameValuePair("org_id", AffiliateAdminActivity.orgDetailInfo.getOrg_id()));
            mParams.add(new BasicNameValuePair("super_org_id", pSuperOganization.getOrg_id()));
            // type is the state the toggle asks for, "1" to affiliate and "0" to leave, as is the
            // new state on success.
            if (type == 0)
                mParams.add(new BasicNameValuePair("type", "0"));
            else
                mParams.add(new BasicNameValuePair("type", "1"));

            // The empty message keeps APICallAsyncTask.onPreExecute from opening a second dialog,
            // since it opens one only for two specific messages. The task hides this dialog in
            // onPostExecute before it calls back.
            ShowMessagesDialogsUtitly.getInstance(mContext).showProgressDialog("");
            new APICallAsyncTask(mContext, new HttpResponseCallback() {

                @Override
                public void onCompleteHttpResponse(JSONObject response, String errorMsg) {

                    // A null response means the reply did not parse as JSON; no message is shown
                    // and is_mem is left unchanged.
                    if (response != null) {

                        int status = response.optInt("status");
                        // Only a status equal to AppConsts.IS_OK updates is_mem; any other status
                        // shows the server's msg text and leaves the flag as it was.
                        if (status == AppConsts.IS_OK) {
                            if(type == 1) {
                                pSuperOganization.setIs_mem(true);
                                ShowMessagesDialogsUtitly.getInstance(mContext).showMessageDialog("Affiliated successfully", null);
                            } else {
                                pSuperOganization.setIs_mem(false);
                                ShowMessagesDialogsUtitly.getInstance(mContext).showMessageDialog("Removed successfully from affiliate list.", null);
                            }
                        } else {
                            ShowMessagesDialogsUtitly.getInstance(mContext).showMessageDialog(response.optString("msg"), null);
                        }
                    }
                    // Hides the dialog again on every path, even though the task has already
                    // hidden it before calling back.
                    ShowMessagesDialogsUtitly.getInstance(mContext).hideProgressDialog();
                }
            }, AppConsts.ORGANIZATION_AFFILIATE_SUPER,
                    "", mParams).execute();

        }
    }
}
