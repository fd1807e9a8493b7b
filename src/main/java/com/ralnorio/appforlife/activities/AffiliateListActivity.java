/*
 * Shows the shared sub-organization list as an alphabetical, letter-grouped list in which each row
 * has an info button and a delete button revealed by swiping. onCreate copies the shared static
 * list, sorts it by name, marks the first item of each initial letter as a group header, and only
 * then calls initViews to attach the adapter. The adapter reads and changes the header and swiped
 * flags stored on the model objects themselves. A confirmed delete removes the item from the
 * displayed list and refreshes the view.
 */
package com.ralnorio.appforlife.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.customviews.IndexableListView;
import com.ralnorio.appforlife.customviews.SwipeDetector;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.models.OrganizationInfoModel;
import com.ralnorio.appforlife.models.SuperOrganizationModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;
import com.ralnorio.appforlife.utilities.StringMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AffiliateListActivity extends ActivityFragmentBase {
	IndexableListView mListView;
	/**
	 * Sorted list that the adapter displays and that the swipe, delete and section lookup code
	 * indexes by row position.
	 */
	List<SuperOrganizationModel> mFilteredItemsList;
	/**
	 * Unsorted copy of the source list, used as the search source by the filter.
	 */
	List<SuperOrganizationModel> allModelItemsList;
	Context mContext;
	EditText searchET;
	CustomTypeFace customTypeFace;
	/**
	 * Upper-case first letter of the group currently being marked during the header pass in
	 * onCreate.
	 */
	String indexChar = "";
	TextView membersLblTv, membersTv;
	OrganizationInfoModel orgDetailInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.myaffiliate_list_tab_layout);
		mListView = (IndexableListView) findViewById(R.id.listview);
		searchET = (EditText) findViewById(R.id.searchET);
		membersLblTv = (TextView) findViewById(R.id.membersLblTv);
		membersTv = (TextView) findViewById(R.id.membersTv);
		customTypeFace = new CustomTypeFace(mContext);

		allModelItemsList = new ArrayList<SuperOrganizationModel>();
		// Only references are copied, so the header and swiped flags set below change the same
		// model objects held in AppConsts.sub_organizations.
		allModelItemsList.addAll(AppConsts.sub_organizations);
		mFilteredItemsList = new ArrayList<SuperOrganizationModel>();
		mFilteredItemsList.addAll(allModelItemsList);

		// Case-insensitive sort puts names with the same initial next to each other, which the
		// single-pass header marking below depends on.
		Collections.sort(mFilteredItemsList, new Comparator<SuperOrganizationModel>() {
			@Override
			public int compare(SuperOrganizationModel lhs, SuperOrganizationModel rhs) {
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			}
		});

		// The first item always opens a group; for example "apple" gets the header "A".
		if (mFilteredItemsList.size() > 0) {
			indexChar = mFilteredItemsList.get(0).getName().substring(0, 1).toUpperCase(Locale.getDefault());
			mFilteredItemsList.get(0).setHavingHeader(true);
			mFilteredItemsList.get(0).setIndexCharValue(indexChar);
		}

		// For sorted names "apple", "Avocado", "banana": "Avocado" starts with "A", so it gets no
		// header, and "banana" gets the header "B". An empty name fails startsWith, so it is
		// flagged as a header but gets no index letter, and indexChar keeps its previous value.
		for (int i = 1; i < mFilteredItemsList.size(); i++) {
			Log.v("TESTV", "set : " + mFilteredItemsList.get(i).getName() + " indexChar : " + indexChar);
			if (!mFilteredItemsList.get(i).getName().toUpperCase(Locale.getDefault()).startsWith(indexChar.toUpperCase(Locale.getDefault()))) {
				mFilteredItemsList.get(i).setHavingHeader(true);

				if (mFilteredItemsList.get(i).getName().length() > 0) {
					mFilteredItemsList.get(i).setIndexCharValue(mFilteredItemsList.get(i).getName().substring(0, 1).toUpperCase(Locale.getDefault()));
					indexChar = mFilteredItemsList.get(i).getName().substring(0, 1).toUpperCase(Locale.getDefault());
				}
			} else {
				// The flag is cleared explicitly because these shared objects may still carry a
				// header flag from an earlier creation of this activity.
				mFilteredItemsList.get(i).setHavingHeader(false);
			}
		}
		initViews();
	}

	private void initViews() {
		customTypeFace.set_type_face(CustomTypeFace.HelveticaNeueLTPro_Md, searchET);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, membersLblTv);
		customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, membersTv);

		// With an empty list no adapter is attached, so the list view shows nothing and fast
		// scrolling stays off.
		if (mFilteredItemsList != null && mFilteredItemsList.size() > 0) {
			AffiliateListAdapter adapter = new AffiliateListAdapter();
			mListView.setAdapter(adapter);
			mListView.setFastScrollEnabled(true);
		}
	}

	public void onClickBackBtn(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The keyboard is hidden after super.onBackPressed and before finish, while
		// getCurrentFocus can still return the focused view.
		hideKeyboard();
		finish();
	}

	private void hideKeyboard() {
		View currentFocus = getCurrentFocus();
		// The soft keyboard is hidden only when some view has focus, because its window token is
		// needed.
		if (currentFocus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Caches the views of a row in the row's tag so that reused rows skip findViewById.
	 */
	class AffiliateHolder {
		TextView groupIndexLblTv, affiliateNameTv;
		ImageButton deleteBtn, infoButton;
	}

	private class AffiliateListAdapter extends BaseAdapter implements SectionIndexer, Filterable {

		/**
		 * Labels for the fast-scroll sections: 26 letters followed by "#", 27 in all; a section
		 * index is a position in this string.
		 */
		private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
		private ModelFilter modelFilter;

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
			// A fresh holder is built on every call, but for a reused row it is replaced by the
			// holder stored in the tag.
			AffiliateHolder holder = new AffiliateHolder();
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.affiliate_list_item, parent, false);

				holder.groupIndexLblTv = (TextView) convertView.findViewById(R.id.groupIndexLblTv);
				customTypeFace.set_type_face(CustomTypeFace.HelveticaNeueLTPro_Md, holder.groupIndexLblTv);

				holder.affiliateNameTv = (TextView) convertView.findViewById(R.id.affiliateNameTv);
				customTypeFace.set_type_face(CustomTypeFace.Helvetica_LT_55_Roman, holder.affiliateNameTv);

				holder.deleteBtn = (ImageButton) convertView.findViewById(R.id.deletBtn);

				holder.infoButton = (ImageButton) convertView.findViewById(R.id.infoBtn);

				convertView.setTag(holder);
			} else {
				holder = (AffiliateHolder) convertView.getTag();
			}

			Log.v("TESTV", "asd " + mFilteredItemsList.get(position).isHavingHeader());
			if (mFilteredItemsList.get(position).isHavingHeader()) {
				holder.groupIndexLblTv.setVisibility(View.VISIBLE);
				holder.groupIndexLblTv.setText(mFilteredItemsList.get(position).getIndexCharValue());
			} else {
				holder.groupIndexLblTv.setVisibility(View.GONE);
			}
			holder.affiliateNameTv.setText(mFilteredItemsList.get(position).getName() + "");

			// Listeners are attached again on every bind so that they capture this call's position
			// rather than the position the reused row showed before.
			ImageButton infoBtn = (ImageButton) convertView.findViewById(R.id.infoBtn);
			infoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// ConnectDetailActivity receives the affiliate flag and the organization id of
					// the clicked row.
					bundle.putBoolean("isAffiliate", true);
					bundle.putString("organizationID", mFilteredItemsList.get(position).getOrg_id());
					Intent i = new Intent(mContext, ConnectDetailActivity.class);
					i.putExtras(bundle);
					mContext.startActivity(i);
				}
			});

			// Visibility is set from the model's swiped flag on every bind, so a reused row does
			// not keep a delete button from another item.
			if (mFilteredItemsList.get(position).isSwiped()) {
				holder.deleteBtn.setVisibility(View.VISIBLE);
			} else {
				holder.deleteBtn.setVisibility(View.GONE);
			}

			ImageButton delBtn = (ImageButton) convertView.findViewById(R.id.deletBtn);
			delBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendDeleteAffiliateCall(mFilteredItemsList.get(position), v);
				}
			});

			// Each bind gets a new SwipeDetector as the touch listener; the click listener below
			// asks it whether the gesture was a swipe, so a plain tap does nothing.
			final SwipeDetector swipeDetecter = new SwipeDetector();
			convertView.setOnTouchListener(swipeDetecter);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (swipeDetecter.swipeDetected()) {
						Log.d("SADAS", "Swipe detected...");
						// All other rows are cleared first, so after the toggle at most one row
						// has its delete button showing.
						hideAllOtherDelete(position);
						if (!mFilteredItemsList.get(position).isSwiped()) {
							mFilteredItemsList.get(position).setSwiped(true);
						} else {
							mFilteredItemsList.get(position).setSwiped(false);
						}
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		/**
		 * Clears the swiped flag on every displayed item except the one at swipeIndex; it does not
		 * redraw.
		 */
		private void hideAllOtherDelete(int swipeIndex) {
			for (int i = 0; i < mFilteredItemsList.size(); i++) {
				if (i != swipeIndex) {
					mFilteredItemsList.get(i).setSwiped(false);
				}
			}
		}

		/**
		 * Toggles the given view between VISIBLE and GONE.
		 */
		private void changeDelBtnVisibity(View view) {
			if (view.getVisibility() == View.GONE) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}

		/**
		 * Posts a form with the user token, the parent organization id taken from
		 * SuperAffiliateAdminActivity.orgDetailInfo, the affiliate's org_id and type "0" to
		 * AppConsts.ORGANIZATION_AFFILIATE_SUPER. A progress dialog stays up until the callback
		 * runs.
		 */
		private void sendDeleteAffiliateCall(final SuperOrganizationModel pSuperOganization, final View delBtnView) {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("token", AppConsts.usreInfoModel.getToken()));
			nameValuePair.add(new BasicNameValuePair("super_org_id", SuperAffiliateAdminActivity.orgDetailInfo.getOrg_id()));
			nameValuePair.add(new BasicNameValuePair("org_id", pSuperOganization.getOrg_id()));
			nameValuePair.add(new BasicNameValuePair("type", "0"));

			ShowMessagesDialogsUtitly.getInstance(mContext).showProgressDialog("");
			APICallAsyncTask task = new APICallAsyncTask(mContext, new HttpResponseCallback() {
				@Override
				public void onCompleteHttpResponse(JSONObject pResult, String url) {
					// On a null result only the progress dialog is hidden; the row keeps its
					// swiped state and its button.
					if (pResult != null) {
						if (pResult.optInt("status") == AppConsts.IS_OK) {
							ShowMessagesDialogsUtitly.getInstance(mContext).showMessageDialog("Removed successfully from affiliate list.", null);
							// The item is removed only from the displayed list; allModelItemsList
							// still holds it.
							mFilteredItemsList.remove(pSuperOganization);
							((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
						} else {
							ShowMessagesDialogsUtitly.getInstance(mContext).showMessageDialog(pResult.optString("msg"), null);
						}
						// After either a success or a server error message, the swipe is cleared
						// and the button's visibility is toggled.
						pSuperOganization.setSwiped(false);
						changeDelBtnVisibity(delBtnView);
					}
					ShowMessagesDialogsUtitly.getInstance(mContext).hideProgressDialog();
				}
			}, AppConsts.ORGANIZATION_AFFILIATE_SUPER, "", nameValuePair);
			task.execute();
		}

		@Override
		public int getPositionForSection(int section) {
			// Walk back from the requested section to the first one that has a matching item
			for (int i = section; i >= 0; i--) {
				// Each step scans every row in order and returns the first row whose first
				// character StringMatcher.match accepts. For example, if section 3 ("D") matches
				// no row but "C" does, the first "C" row is returned.
				for (int j = 0; j < getCount(); j++) {
					// For section zero the first character is tested against each digit 0 to 9
					// instead of a letter from mSections.
					if (i == 0) {
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(String.valueOf(mFilteredItemsList.get(j).getName().toUpperCase(Locale.getDefault()).charAt(0)), String.valueOf(k)))
								return j;
						}
					} else {
						if (StringMatcher.match(String.valueOf(mFilteredItemsList.get(j).getName().toUpperCase(Locale.getDefault()).charAt(0)), String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}
			// If nothing matches from the requested section back to section zero, the list jumps
			// to the top.
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Always reports section zero, whatever the position.
			return 0;
		}

		@Override
		public Object[] getSections() {
			// Builds the 27 one-character labels from mSections in order.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++) {
				sections[i] = String.valueOf(mSections.charAt(i));
			}
			return sections;
		}

		@Override
		public Filter getFilter() {
			// The filter is created on first use and then reused.
			if (modelFilter == null) {
				modelFilter = new ModelFilter();
			}
			return modelFilter;
		}

		private class ModelFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Matching is case-insensitive: the constraint and each name are lower-cased, so
				// "side" matches "North Side".
				constraint = constraint.toString().toLowerCase();
				FilterResults result = new FilterResults();
				if (constraint != null && constraint.toString().length() > 0) {
					ArrayList<SuperOrganizationModel> filteredItems = new ArrayList<SuperOrganizationModel>();
					for (int i = 0, l = allModelItemsList.size(); i < l; i++) {
						SuperOrganizationModel model = allModelItemsList.get(i);
						// Rows are searched in the unsorted list, so the matches come out in
						// source order and their header flags are not recomputed.
						if (model.getName().toLowerCase().contains(constraint))
							filteredItems.add(model);
					}
					result.count = filteredItems.size();
					result.values = filteredItems;
				} else {
					// An empty constraint yields the whole unsorted list.
					synchronized (this) {
						result.values = allModelItemsList;
						result.count = allModelItemsList.size();
					}
				}
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
			}
		}
	}
}
