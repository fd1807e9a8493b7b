/*
 * Shows the pending prayer requests in AppConsts.PRAYERS_INFO_LIST as swipeable pages, with one
 * PrayerDetailPagerFragment per entry. The constructor fills static fields (context, callback,
 * pager and helpers) that every page fragment reads, so pages depend on an adapter having been
 * built, and a newer adapter replaces what older pages see. Tapping a page's pray button posts the
 * prayer through the callback, removes the entry from the shared list, and hands off to delteItem,
 * which reports the next page to select and moves the pager. The boost button opens a share dialog
 * whose Twitter option uses a shortened link once it arrives.
 */
package com.ralnorio.appforlife.customadapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.customviews.TransitionViewPager;
import com.ralnorio.appforlife.interfaces.ShareOnSocialMediaCallbackInterface;
import com.ralnorio.appforlife.interfaces.TinyUrlMessageCallback;
import com.ralnorio.appforlife.interfaces.WhichPageSelectedCallback;
import com.ralnorio.appforlife.models.PrayersInfoModel;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;
import com.ralnorio.appforlife.utilities.TinyUrl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PraysPagerAdapter extends FragmentStatePagerAdapter {

    static CustomTypeFace customTypeFace;
    /**
     * After the constructor or updatePrayersList runs, this points at the same list object as
     * AppConsts.PRAYERS_INFO_LIST, so removals from that list change getCount at once.
     */
    static ArrayList<PrayersInfoModel> prayersList = new ArrayList<PrayersInfoModel>();
    static AppUtils appUtils;
    static Context context;
    static WhichPageSelectedCallback whichPageCallback;

    static TransitionViewPager mViewPager;
    /**
     * Holds the link that the Twitter share reads when tapped. Because it is static, a boost on
     * any page overwrites it, and it holds the full url until the shortened one arrives.
     */
    static String tinyShareUrl;

    public PraysPagerAdapter(FragmentManager fm, TransitionViewPager mViewPager, Context mContext, WhichPageSelectedCallback callback) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state, while the pages beside it stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        context = mContext;
        whichPageCallback = callback;
        prayersList = AppConsts.PRAYERS_INFO_LIST;
        customTypeFace = new CustomTypeFace(context);
        appUtils = new AppUtils(mContext);

        // Sets the static pager through this. getItem and the static delete path both use the
        // pager, so it must be set before any page is built.
        this.mViewPager = mViewPager;

    }

    @Override
    public Fragment getItem(int position) {

        // Builds a fresh page that carries only its index, and the page reads its data from the
        // shared list when its view is made. Past the end of the list, no page is made and null is
        // returned.
        if (AppConsts.PRAYERS_INFO_LIST.size() > position) {
            PrayerDetailPagerFragment fragment = new PrayerDetailPagerFragment();
            Bundle args = new Bundle();
            args.putInt(PrayerDetailPagerFragment.ARG_SECTION_NUMBER, position);
            fragment.setArguments(args);

            // Pairs with removeObjectForPosition in the pray handler, which drops the same index
            // when the entry is removed.
            mViewPager.setObjectForPosition(fragment, position);
            return fragment;
        } else {
            return null;
        }

    }

    @Override
    public int getCount() {
        // Follows the shared list, so each removal shrinks the page count by one.
        return prayersList.size();
    }

    @Override
    public float getPageWidth(int position) {
        // Keeps the default width of one full page per position.
        return super.getPageWidth(position);
    }


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No page has a title, so null is returned for every position.
        return null;
    }

    /**
     * Page showing a single prayer request.
     */
    public static class PrayerDetailPagerFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        public static final String ARG_SECTION_NUMBER = "section_number";

        private TextView organizationTitleTv, helpToSpreadWordTv, prayeeNameTv, prayActionTv, prayAliasTv, prayerTimeTv,
                prayerRequestPostedTv, prayerCountSoFarTv, socialScoreCountTv, prayerRequestPosted, socialScoreLblTv;
        private Button prayBtn, boostPrayerBtn;

        public PrayerDetailPagerFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The position is fixed when the page is created. It indexes the static list, so the
            // list must still hold an entry at that index when the view is made.
            final int position = getArguments().getInt(ARG_SECTION_NUMBER);

            View rootView = null;
            // Admin entries get the save layout and all others get the info layout. Both layouts
            // must contain every view id looked up below, because none of them is checked for
            // null.
            if (prayersList.get(position).isAdmin()) {
                rootView = inflater.inflate(R.layout.prayerpager_save_info_layout, container, false);
            } else {
                rootView = inflater.inflate(R.layout.prayerpager_info_layout, container, false);
            }

            organizationTitleTv = rootView.findViewById(R.id.organizationTitleTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, organizationTitleTv);

            prayeeNameTv = rootView.findViewById(R.id.prayeeNameTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, prayeeNameTv);

            prayActionTv = rootView.findViewById(R.id.prayActionTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, prayActionTv);

            prayAliasTv = rootView.findViewById(R.id.prayAliasTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, prayAliasTv);

            prayerTimeTv = rootView.findViewById(R.id.prayerTimeTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, prayerTimeTv);

            prayerRequestPostedTv = rootView.findViewById(R.id.prayerRequestPostedTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, prayerRequestPostedTv);

            prayerCountSoFarTv = rootView.findViewById(R.id.prayerCountSoFarTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, prayerCountSoFarTv);

            prayerRequestPosted = rootView.findViewById(R.id.prayerRequestPosted);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, prayerRequestPosted);

            helpToSpreadWordTv = rootView.findViewById(R.id.helpToSpreadWordTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, helpToSpreadWordTv);

            socialScoreCountTv = rootView.findViewById(R.id.socialScoreCountTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, socialScoreCountTv);

            socialScoreLblTv = rootView.findViewById(R.id.socialScoreLblTv);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, socialScoreLblTv);

            prayBtn = rootView.findViewById(R.id.prayBtn);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, prayBtn);

            boostPrayerBtn = rootView.findViewById(R.id.boostPrayerBtn);
            customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, boostPrayerBtn);

            prayeeNameTv.setText("" + prayersList.get(position).getName());
            prayerTimeTv.setText("" + appUtils.dateStrToTime(prayersList.get(position).getRequested_datetime()));

            // Total prayers must be a decimal integer string, or parseInt throws. For 0 or 1 the
            // label switches to the singular text; otherwise the layout's own text stays.
            if (Integer.parseInt(prayersList.get(position).getTotal_prayers()) < 2) {
                prayerRequestPosted.setText("PRAYER SO FAR");
            }
            organizationTitleTv.setText(prayersList.get(position).getOrganization_title());
            prayerCountSoFarTv.setText(prayersList.get(position).getTotal_prayers());
            socialScoreCountTv.setText(prayersList.get(position).getSocial_score());

            prayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Prayer Page SUBMITTED
                    AppConsts.isPageRemoved = true;
                    AppConsts.prayersMade++;


                    // Skipped when the list has already shrunk to this index or below, for example
                    // position 4 with 4 entries left. Admin entries post the token and prayer id
                    // to the save url, and others post them to the pray url.
                    if (position < AppConsts.PRAYERS_INFO_LIST.size()) {

                        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
                        postParams.add(new BasicNameValuePair("token", AppConsts.usreInfoModel.getToken()));
                        postParams.add(new BasicNameValuePair("prayer_id", AppConsts.PRAYERS_INFO_LIST.get(position).getPrayer_id()));

                        if (prayersList.get(position).isAdmin()) {
                            whichPageCallback.doAPICallPost(postParams, AppConsts.PRAYERS_SAVE_URL);
                        } else {
                            whichPageCallback.doAPICallPost(postParams, AppConsts.PRAYERS_PRAY_URL);

                        }

                        Log.v("TESTV", "delteItem BEFORE AppConsts.PRAYERS_INFO_LIST.size()" + AppConsts.PRAYERS_INFO_LIST.size());

                        // The entry is removed before delteItem runs, so delteItem's size checks
                        // see the count after the removal.
                        AppConsts.PRAYERS_INFO_LIST.remove(position);

                        mViewPager.removeObjectForPosition(position);
                        // Passes this page as the object that delteItem removes when the list
                        // becomes empty.
                        delteItem(mViewPager, position, PrayerDetailPagerFragment.this);

                    }
                }
            });

            boostPrayerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The Twitter button reads tinyShareUrl when it is tapped, so until the TinyUrl
                    // callback stores the short link it shares this prayer's full url.
                    String url = (AppConsts.PRAYERS_INFO_LIST.get(position).getUrl());
                    // The email message is built here from the full url, not from the shortened
                    // link.
                    final String name = (AppConsts.PRAYERS_INFO_LIST.get(position).getName());
                    final String message = appUtils.getPrayerEmailMsgString(name, url);

                    tinyShareUrl = url;
                    // The short link arrives later through the callback and replaces tinyShareUrl.
                    // The dialog is shown without waiting for it.
                    new TinyUrl(context).getTinyUrl(url, new TinyUrlMessageCallback() {
                        @Override
                        public void onReceiveTinyUrl(String tinyUrl) {

                            tinyShareUrl = tinyUrl;
                        }
                    });

                    ShowMessagesDialogsUtitly.getInstance(context).showShareOnSocialMediaDialog(new ShareOnSocialMediaCallbackInterface() {
                        @Override
                        public void onClickTwitterBtn() {
                            String text = "Join me in urgent prayer for " + name + " as she considers life. ";
                            // Both the text and the link are url-encoded into the query string of
                            // Twitter's tweet intent.
                            String url = String.format("https://twitter.com/intent/tweet?text=%s&url=%s",
                                    appUtils.urlEncode(text),
                                    appUtils.urlEncode(tinyShareUrl));
                            appUtils.shareOnTwitter(url);
                        }

                        @Override
                        public void onClickMessengerBtn() {

                            // Messenger, Facebook and email use the full url or the prepared
                            // message, not the shortened link.
                            appUtils.sendSMS("", appUtils.getSMSMsgString(name, url));
                        }

                        @Override
                        public void onClickFacebookBtn() {

                            appUtils.shareOnFacebook(url);

                        }

                        @Override
                        public void onClickEmailBtn() {

                            // Email goes to a fixed address with a fixed subject, carrying the
                            // message built when boost was tapped.
                            appUtils.sendEmail("info@sample-host.example", "Urgent Request for Prayer", message, context);

                        }
                    });
                }
            });


            return rootView;
        }
    }


    /**
     * Chooses the page to report after an entry has been removed from the shared list. For
     * example, with 5 entries and position 3 removed, 4 entries remain and page 2 is reported;
     * removing position 0 reports page 0.
     */
    public static void delteItem(ViewGroup container, int position, Object object) {

        appUtils.printLog("Prayer page deleted ", "Delete positon of viewpager==> " + position);


        // When exactly two entries are left, the callback's populatePraysList(true) is called
        // before the page choice below.
        if (AppConsts.PRAYERS_INFO_LIST.size() == 2) {
            whichPageCallback.populatePraysList(true);
        }


        // With no entries left, the last page fragment is removed through its own fragment
        // manager, and -1 tells the callback that no page is selected.
        if (AppConsts.PRAYERS_INFO_LIST.size() == 0) {
            Fragment fragment = (Fragment) object;
            FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();

            whichPageCallback.whichPageSelected(-1);
        } else {
            if (position - 1 >= 0) {
                Log.v("TESTV", "delteItem position - 1 >= 0 : " + (position - 1));
                whichPageCallback.whichPageSelected(position - 1);
            } else if (position - 1 < 0 && AppConsts.PRAYERS_INFO_LIST.size() > 0) {
                Log.v("TESTV", "delteItem position - 1 < 0 : ");

                whichPageCallback.whichPageSelected(0);
            }


        }

        // Runs in every case, including the empty one, and moves the pager to the removed index.
        updatePrayersList(position);

    }


    public static void updatePrayersList(int selectedPosition) {
        Log.v("TESTV", "updatePrayersList selectedPosition" + selectedPosition);


        // Re-points the adapter's list at the shared one, then moves the pager to the given index.
        // After a removal, that index holds the entry that followed the removed one, if there is
        // one.
        prayersList = AppConsts.PRAYERS_INFO_LIST;
        mViewPager.setCurrentItem(selectedPosition);
    }


}
