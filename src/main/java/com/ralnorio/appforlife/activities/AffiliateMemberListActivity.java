/*
 * Shows the organization's members in a searchable, letter-indexed list and lets the signed-in
 * user grant or remove admin rights for other members. onCreate copies the shared member list into
 * allModelItemsList, which the filter searches, and mFilteredItemsList, which the adapter displays
 * and the filter replaces. Tapping a row opens a confirmation dialog, and confirming runs
 * callMakeAdmin. callMakeAdmin saves the row position and new flag in changePos and changeStatus,
 * then starts an APICallAsyncTask with this activity as callback. onCompleteHttpResponse reads
 * those two fields back to update the row once the response arrives.
 */
package com.ralnorio.appforlife.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.customviews.IndexableListView;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.MemberInoModel;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;
import com.ralnorio.appforlife.utilities.StringMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements HttpResponseCallback so the make-admin task can hand its JSON result back to
 * onCompleteHttpResponse.
 */
public class AffiliateMemberListActivity extends ActivityFragmentBase implements HttpResponseCallback {

    private IndexableListView mListView;
    Context mContext;
    Activity mActivity;
    EditText searchET;
    AffiliateListAdapter adapter;
    ShowMessagesDialogsUtitly showMsgUtil;
    /**
     * Header letter of the most recently bound row; getView carries it from one call to the next,
     * so its value depends on bind order.
     */
    private String indexChar = "";
    CustomTypeFace customTypeFace;
    TextView membersLblTv, membersTv;
    /**
     * allModelItemsList is the full set the filter searches; mFilteredItemsList is what the
     * adapter reads and is reassigned as a whole by publishResults.
     */
    private List<MemberInoModel> mFilteredItemsList, allModelItemsList;
    OrganizationInfoModel orgDetailInfo = null;
    /**
     * changePos and changeStatus are written by callMakeAdmin and read in onCompleteHttpResponse,
     * because the callback receives only the JSON and an error string.
     */
    private int changePos;
    private int changeStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        setContentView(R.layout.affiliate_member_list_layout);
        showMsgUtil = ShowMessagesDialogsUtitly.getInstance(mContext);
        mListView = (IndexableListView) findViewById(R.id.listview);
        searchET = (EditText) findViewById(R.id.searchET);
        membersLblTv = (TextView) findViewById(R.id.membersLblTv);
        membersTv = (TextView) findViewById(R.id.membersTv);
        // addAll copies references, so both lists are separate from AppConsts.members_list but
        // share its member objects; a setIs_admin call on a row also changes the shared list's
        // object.
        allModelItemsList = new ArrayList<MemberInoModel>();
        allModelItemsList.addAll(AppConsts.members_list);
        mFilteredItemsList = new ArrayList<MemberInoModel>();
        mFilteredItemsList.addAll(allModelItemsList);
        customTypeFace = new CustomTypeFace(mContext);
        // Read from a static field of AffiliateAdminActivity; callMakeAdmin takes the org id from
        // it.
        orgDetailInfo = AffiliateAdminActivity.orgDetailInfo;
        initViews();
    }

    /**
     * Replaces the shown list with nine generated members for i = 1 to 9: only i = 1 is admin,
     * prayers offered is i, social score is 2i, and the user id is i followed by "id", for example
     * "4id".
     */
    public void constructMembers() {
        mFilteredItemsList = new ArrayList<MemberInoModel>();
        for (int i = 1; i < 10; i++) {
            MemberInoModel memberInoModel = new MemberInoModel();
            memberInoModel.setIs_admin(1 == i ? 1 : 0);
            if (i == 3) {
                memberInoModel.setName("Tamsin");
            } else {
                memberInoModel.setName("member name " + i);
            }
            memberInoModel.setPrayed_offered(i);
            memberInoModel.setSocial_score(i * 2);
            memberInoModel.setUser_id(i + "id");
            mFilteredItemsList.add(memberInoModel);
        }
    }

    private void initViews() {
        customTypeFace.set_type_face(CustomTypeFace.HelveticaNeueLTPro_Md, searchET);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, membersLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, membersTv);
        // With no members the adapter is never created or attached, so adapter stays null.
        if (mFilteredItemsList != null && mFilteredItemsList.size() > 0) {
            adapter = new AffiliateListAdapter();
            mListView.setAdapter(adapter);
            mListView.setFastScrollEnabled(true);
        }
    }

    public void onClickBackBtn(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.hideKeyboard(mActivity);
        finish();
    }

    private class AffiliateListAdapter extends BaseAdapter implements SectionIndexer, Filterable {

        /**
         * getSections exposes these 27 one-character labels, A to Z then "#", to the fast-scroll
         * index; getPositionForSection reads mSections.charAt(i) for any section above 0.
         */
        private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

        @Override
        public int getCount() {
            return mFilteredItemsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFilteredItemsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AffiliateHolder holder;
            View view = convertView;
            // Inflates the row and looks up its three views only when there is no recycled view;
            // the holder stored as the tag saves those lookups and font settings on reuse.
            if (convertView == null) {
                holder = new AffiliateHolder();
                LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                view = inflator.inflate(R.layout.affiliate_list_item_layout, parent, false);
                holder.groupIndexLblTv = (TextView) view.findViewById(R.id.groupIndexLblTv);
                customTypeFace.set_type_face(CustomTypeFace.HelveticaNeueLTPro_Md, holder.groupIndexLblTv);
                holder.affiliateNameTv = (TextView) view.findViewById(R.id.affiliateNameTv);
                customTypeFace.set_type_face(CustomTypeFace.Helvetica_LT_55_Roman, holder.affiliateNameTv);
                holder.affiliateRoleTv = (TextView) view.findViewById(R.id.affiliateRoleTv);
                customTypeFace.set_type_face(CustomTypeFace.Helvetica_LT_55_Roman, holder.affiliateRoleTv);
                view.setTag(holder);
            } else {
                holder = (AffiliateHolder) view.getTag();
            }
            // A row shows a letter header when its initial differs from the previous row's, in
            // whatever order rows are bound: "Anna", "Alan", "Ben" give headers A, none, B.
            if (position == 0) {
                // An empty first name keeps indexChar (at first "") as the header.
                if (mFilteredItemsList.size() > 0 && mFilteredItemsList.get(0).getName().length() > 0) {
                    indexChar = mFilteredItemsList.get(0).getName().substring(0, 1);
                    indexChar = indexChar.toUpperCase(Locale.getDefault());
                }
                holder.groupIndexLblTv.setVisibility(View.VISIBLE);
                holder.groupIndexLblTv.setText("" + indexChar);
            } else {
                if (!mFilteredItemsList.get(position).getName().regionMatches(true, 0, mFilteredItemsList.get(position - 1).getName(), 0, 1)) {
                    holder.groupIndexLblTv.setVisibility(View.VISIBLE);
                    if (mFilteredItemsList.get(position).getName().length() > 0) {
                        indexChar = mFilteredItemsList.get(position).getName().substring(0, 1);
                        indexChar = indexChar.toUpperCase(Locale.getDefault());
                        holder.groupIndexLblTv.setText("" + indexChar);
                    }
                } else {
                    holder.groupIndexLblTv.setVisibility(View.GONE);
                }
            }
            holder.affiliateNameTv.setText("" + mFilteredItemsList.get(position).getName());
            // The signed-in user's own row always reads Admin, whatever its is_admin value.
            if (mFilteredItemsList.get(position).getUser_id().equals(AppConsts.usreInfoModel.getUser_id())) {
                holder.affiliateRoleTv.setText("Admin");
            } else {
                if (mFilteredItemsList.get(position).getIs_admin() == 1) {
                    holder.affiliateRoleTv.setText("Admin");
                } else {
                    holder.affiliateRoleTv.setText("Member");
                }
            }
            // The listener is set again on every bind because rows are recycled and each listener
            // captures the position it was bound for.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the signed-in user's own row does nothing. For anyone else the
                    // request flips the flag: is_admin 1 sends 0 with a removal message, any other
                    // value sends 1.
                    if (!mFilteredItemsList.get(position).getUser_id().equals(AppConsts.usreInfoModel.getUser_id())) {
                        String message = "";
                        int isAdmin = 1;
                        if (mFilteredItemsList.get(position).getIs_admin() == 1) {
                            message = "Are you sure to remove " + mFilteredItemsList.get(position).getName() + " as Admin?";
                            isAdmin = 0;
                        } else {
                            message = "Are you sure to make " + mFilteredItemsList.get(position).getName() + " as Admin?";
                        }
                        showMakeAdminDialog(message, position, isAdmin);
                    }
                }
            });
            return view;
        }

        /**
         * setCancelable(false) means only Yes or No closes the dialog; Yes passes the captured
         * position and new flag to callMakeAdmin.
         */
        private void showMakeAdminDialog(String msg, final int pos, final int isAdmin) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AffiliateMemberListActivity.this);
            alertDialogBuilder.setTitle(R.string.app_name);
            alertDialogBuilder.setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            callMakeAdmin(pos, isAdmin);
                        }
                    }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        /**
         * Finds the position of the first list item whose name starts with the character of the given section,
         * falling back to earlier sections when none matches. Section 0 matches names starting with a digit.
         */
        @Override
        public int getPositionForSection(int section) {
            // Walks back from the requested section to earlier ones until some name matches. If
            // nothing matches, it returns 0. An empty name matches no section.
            for (int i = section; i >= 0; i--) {
                // Each pass over a section scans every row, so a lookup can cost (section + 1) ×
                // getCount() checks, and section 0 makes ten checks per row.
                for (int j = 0; j < getCount(); j++) {
                    if (i == 0) {
                        // Names starting with a digit
                        for (int k = 0; k <= 9; k++) {
                            if (mFilteredItemsList.get(j).getName().length() > 0 && StringMatcher.match(String.valueOf(mFilteredItemsList.get(j).getName()
                                    .toUpperCase(Locale.getDefault()).charAt(0)), String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (mFilteredItemsList.get(j).getName().length() > 0 && StringMatcher.match(String.valueOf(mFilteredItemsList.get(j).getName()
                                .toUpperCase(Locale.getDefault()).charAt(0)), String.valueOf(mSections.charAt(i))))
                            return j;
                    }
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            // Builds a new String array of the 27 labels on each call.
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        private ModelFilter modelFilter;

        @Override
        public android.widget.Filter getFilter() {
            // Creates the filter on first request and returns the same instance afterwards.
            if (modelFilter == null) {
                modelFilter = new ModelFilter();
            }
            return modelFilter;
        }

        private class ModelFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test: "an" matches both "Anna" and
                // "Brian".
                String filterString = constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();
                if (filterString != null && filterString.toString().length() > 0) {
                    ArrayList<MemberInoModel> tempList = new ArrayList<MemberInoModel>();
                    int count = allModelItemsList.size();
                    for (int i = 0; i < count; i++) {
                        MemberInoModel member = allModelItemsList.get(i);
                        if (member.getName().toLowerCase().contains(filterString)) {
                            tempList.add(member);
                        }
                    }
                    results.count = tempList.size();
                    results.values = tempList;
                } else {
                    // An empty search returns allModelItemsList itself rather than a copy, so
                    // after publishResults both fields point to the same list.
                    synchronized (this) {
                        results.values = allModelItemsList;
                        results.count = allModelItemsList.size();
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android's Filter calls publishResults on the UI thread, so swapping the list
                // reference and notifying the adapter here keeps getCount and getView consistent
                // with each other.
                mFilteredItemsList = (ArrayList<MemberInoModel>) results.values;
                AffiliateListAdapter.this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called when the make-admin request returns its response.
     *
     * @param jsonObjectresponse
     * @param error
     */
    @Override
    public void onCompleteHttpResponse(JSONObject jsonObjectresponse, String error) {
        if (jsonObjectresponse != null) {
            // optInt returns 0 when "status" is missing, and that value is then compared with
            // AppConsts.IS_OK.
            int status = jsonObjectresponse.optInt("status");
            if (status == AppConsts.IS_OK) {
                showMsgUtil.showToastMessage("Admin made successfully.");
                // The flag is changed locally only on success, at the position saved by
                // callMakeAdmin; notifyDataSetChanged rebinds the rows so the role text updates.
                mFilteredItemsList.get(changePos).setIs_admin(changeStatus);
                adapter.notifyDataSetChanged();
            } else {
                // optString returns an empty string when the response has no "error" key, so the
                // toast can be blank.
                showMsgUtil.showToastMessage(jsonObjectresponse.optString("error"));
            }
        } else {
            showMsgUtil.showMessageDialog(error, null);
        }
        // Hides the progress dialog in every branch, pairing with the one shown in callMakeAdmin.
        showMsgUtil.hideProgressDialog();
    }

    private void callMakeAdmin(int pos, int isAdmin) {
        // Saved before the request starts, since the response callback carries no row information.
        changePos = pos;
        changeStatus = isAdmin;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Log.v("TESTV", "callMakeAdmin orgId : " + orgDetailInfo.getOrg_id()
                + " , userId : " + mFilteredItemsList.get(pos).getUser_id());
        // Sends four form values: the user's token, the org id, the target user id, and the new
        // is_admin flag. The "" + prefix turns each value, including a null, into a string.
        nameValuePairs.add(new BasicNameValuePair("token", "" + AppConsts.usreInfoModel.getToken()));
        nameValuePairs.add(new BasicNameValuePair("org_id", "" + orgDetailInfo.getOrg_id()));
        nameValuePairs.add(new BasicNameValuePair("user_id", "" + mFilteredItemsList.get(pos).getUser_id()));
        nameValuePairs.add(new BasicNameValuePair("is_admin", "" + isAdmin));
        // The progress dialog is shown before the task starts and is hidden only in
        // onCompleteHttpResponse.
        showMsgUtil.showProgressDialog("Request in progress...");
        new APICallAsyncTask(mContext, AffiliateMemberListActivity.this,
                AppConsts.MAKE_ADMIN_URL, "Request in progress...", nameValuePairs).execute();
    }

    /**
     * Holds a row's three views so getView can reuse them on recycled rows.
     */
    class AffiliateHolder {
        TextView groupIndexLblTv, affiliateNameTv, affiliateRoleTv;
    }
}
