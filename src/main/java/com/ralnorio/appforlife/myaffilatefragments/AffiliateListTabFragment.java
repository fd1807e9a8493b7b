/*
 * Shows an organization's members in a list with first-letter headers, fast scrolling and a role
 * label on each row. onActivityCreated gets the organization from the hosting
 * MyAffiliateTabActivity. initViews then sets fonts and attaches the adapter only when the member
 * list is non-empty. The inner adapter reads the shared mItems list and draws a letter header on a
 * row whose initial differs from the row above. Tapping a member other than the current user opens
 * MakeAdminAffiliateActivity with the organization id and that member; tapping the current user
 * only shows a message.
 */
package com.ralnorio.appforlife.myaffilatefragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.activities.MakeAdminAffiliateActivity;
import com.ralnorio.appforlife.activities.MyAffiliateTabActivity;
import com.ralnorio.appforlife.customviews.IndexableListView;
import com.ralnorio.appforlife.models.MemberInoModel;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;
import com.ralnorio.appforlife.utilities.StringMatcher;

import java.util.List;
import java.util.Locale;

public class AffiliateListTabFragment extends Fragment {
	Context mContext;
	CustomTypeFace customTypeFace;
	private IndexableListView mListView;
	/**
	 * Scratch value rewritten on every getView call. It first holds the initial of the row above,
	 * then the row's own initial when a header is shown.
	 */
	private String indexChar = "";
	/**
	 * Taken from the organization model without copying. The adapter reads it by index on every
	 * call.
	 */
	private List<MemberInoModel> mItems;
	EditText searchET;
	TextView membersLblTv,membersTv;
	/**
	 * Stays null if the activity supplies no organization, in which case initViews attaches no
	 * adapter.
	 */
	OrganizationInfoModel orgDetailInfo=null;

	public AffiliateListTabFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.myaffiliate_list_tab_layout,container, false);
		
		mListView = (IndexableListView) view.findViewById(R.id.listview);
		searchET		= (EditText) 	view.findViewById(R.id.searchET);
		membersLblTv 	= (TextView) 	view.findViewById(R.id.membersLblTv);
		membersTv 		= (TextView)	view.findViewById(R.id.membersTv);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mContext = getActivity();
		customTypeFace = new CustomTypeFace(getActivity());
		// The cast requires the host to be MyAffiliateTabActivity; any other host throws
		// ClassCastException.
		orgDetailInfo=((MyAffiliateTabActivity)getActivity()).getOrgInfo();
		// Runs here rather than in onCreateView because it needs the context, typeface helper and
		// organization set just above.
		initViews();
	}

	private void initViews() {
		customTypeFace.set_type_face(CustomTypeFace.HelveticaNeueLTPro_Md, searchET);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, membersLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, membersTv);

		if (orgDetailInfo != null) {
			mItems=orgDetailInfo.getMembers_list();

			// With a null or empty member list no adapter is attached, so the list stays blank and
			// the section indexer is never used.
			if (mItems != null && mItems.size() > 0) {

				AffiliateListAdapter adapter = new AffiliateListAdapter();
				mListView.setAdapter(adapter);
				mListView.setFastScrollEnabled(true);
			}
		}
	}

	// Adapter
	private class AffiliateListAdapter extends BaseAdapter implements
	SectionIndexer {

		/**
		 * Twenty-seven labels, A to Z followed by '#'. The position of a label in this string is
		 * the section number passed to getPositionForSection.
		 */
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
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new holder is built on each call but is replaced by the tagged one when a recycled
			// view is reused.
			AffiliateHolder holder = new AffiliateHolder();

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.affiliate_list_item_layout, parent, false);

				holder.groupIndexLblTv = (TextView) convertView
						.findViewById(R.id.groupIndexLblTv);
				customTypeFace.set_type_face(CustomTypeFace.HelveticaNeueLTPro_Md, holder.groupIndexLblTv);

				holder.affiliateNameTv = (TextView) convertView
						.findViewById(R.id.affiliateNameTv);
				customTypeFace.set_type_face(CustomTypeFace.Helvetica_LT_55_Roman, holder.affiliateNameTv);
				
				holder.affiliateRoleTv = (TextView) convertView.findViewById(R.id.affiliateRoleTv);
				customTypeFace.set_type_face(CustomTypeFace.Helvetica_LT_55_Roman, holder.affiliateRoleTv);
				
				// Storing the holder as the tag lets recycled rows skip findViewById and font
				// setup.
				convertView.setTag(holder);

			} else {
				
				holder	=	 (AffiliateHolder) convertView.getTag();
			}

			// Set group Index value: a row shows its initial when the row above has another one,
			// so a row's header does not depend on the order in which rows are drawn.
			indexChar = position > 0 && mItems.get(position - 1).getName().length() > 0
					? mItems.get(position - 1).getName().substring(0, 1).toUpperCase(Locale.getDefault()) : "";
			// A header shows when the name is non-empty and either there is no initial above or
			// the upper-cased name does not start with it. For example, with "anna" above and
			// "Ben" here, indexChar is "A" and "BEN" does not start with it, so header "B" shows.
			// Rows with empty names never get a header.
			if (mItems.get(position).getName().length() > 0 && (indexChar.equals("") || !mItems
					.get(position)
					.getName()
					.toUpperCase(Locale.getDefault())
					.startsWith(indexChar))) {
				holder.groupIndexLblTv.setVisibility(View.VISIBLE);
				indexChar = mItems.get(position).getName().substring(0, 1);
				indexChar = indexChar.toUpperCase(Locale.getDefault());
				holder.groupIndexLblTv.setText(indexChar);
			} else {
				// Hiding the header is needed because a recycled view may still show a header from
				// an earlier row.
				holder.groupIndexLblTv.setVisibility(View.GONE);
			}

			//Set Name 
			holder.affiliateNameTv.setText(""+mItems.get(position).getName());

			// Only the row whose id equals the logged-in user's id is labelled Admin; every other
			// row is labelled Member.
			if(mItems.get(position).getUser_id().equals(AppConsts.usreInfoModel.getUser_id()))
			{
				holder.affiliateRoleTv.setText("Admin");				
			}
			else{
				holder.affiliateRoleTv.setText("Member");
			}


			// A new listener is attached on each bind so it captures this row's position,
			// replacing any listener left on a recycled view.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Same id test as the role label: the current user gets a message and no
					// activity is started.
					if(mItems.get(position).getUser_id().equals(AppConsts.usreInfoModel.getUser_id()))
					{
						ShowMessagesDialogsUtitly.getInstance(mContext).showMessageDialog("You are already admin" , null);
						return;
					}

					Intent intent = new Intent(mContext , MakeAdminAffiliateActivity.class);
					intent.putExtra("OrgId", orgDetailInfo.getOrg_id());
					// MemberInoModel is Serializable, so it travels as an intent extra.
					intent.putExtra("UserInfo" , mItems.get(position));
					mContext.startActivity(intent);
					
			}});
			return convertView;
		}

		@Override
		public Object[] getSections() {
			// Builds one single-character string per label, so section i is character i of
			// mSections.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		@Override
		public int getPositionForSection(int section) {
			// If there is no item for current section, previous section will be
			// selected
			for (int i = section; i >= 0; i--) {
				// Scans every row for the requested section, then for each lower section down to
				// 0, and returns the first row StringMatcher accepts. Section 0 is tested against
				// the digits 0 to 9; every other section is tested against its own label.
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						// For numeric section
						for (int k = 0; k <= 9; k++) {
							if (mItems.get(j).getName().length() > 0 && StringMatcher.match(String.valueOf(mItems
									.get(j).getName()
									.toUpperCase(Locale.getDefault()).charAt(0)), String.valueOf(k)))
								return j;
						}
					} else {
						if (mItems.get(j).getName().length() > 0 && StringMatcher.match(String.valueOf(mItems.get(j)
								.getName().toUpperCase(Locale.getDefault())
								.charAt(0)), String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}
			// Reached when no row matches any section at or below the requested one, so the list
			// jumps to the top.
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Reports section 0 for every position.
			return 0;
		}

	}

	/**
	 * Caches one row's three text views; each instance is stored as its row's view tag.
	 */
	class AffiliateHolder 
	{
		
		TextView groupIndexLblTv,affiliateNameTv,affiliateRoleTv;

	}

}
