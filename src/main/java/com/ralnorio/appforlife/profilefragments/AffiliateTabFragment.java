/*
 * Builds the profile tab that lists the user's affiliates, with a header of the user's yearly
 * counts and a footer holding create and adopt actions. All data comes from the shared
 * AppConsts.usreInfoModel. onActivityCreated attaches the header and footer, copies the affiliates
 * into affList behind a ProfileAffiliateInfoAdapter, and fills the header through populateData.
 * The adapter reports taps back through whichItemClicked, which opens a super-admin, admin or
 * detail screen depending on the tapped affiliate's flags. The host can call notifyList to copy
 * the list again after the shared model changes.
 */
package com.ralnorio.appforlife.profilefragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.activities.AffiliateAdminActivity;
import com.ralnorio.appforlife.activities.ConnectDetailActivity;
import com.ralnorio.appforlife.activities.ConnectListActivity;
import com.ralnorio.appforlife.activities.CreateAffiliateActivity;
import com.ralnorio.appforlife.activities.ProfileMainTabActivity;
import com.ralnorio.appforlife.activities.SuperAffiliateAdminActivity;
import com.ralnorio.appforlife.customadapters.ProfileAffiliateInfoAdapter;
import com.ralnorio.appforlife.interfaces.ListItemClickCallback;
import com.ralnorio.appforlife.models.MyAffiliateInfo;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.AppUtils;
import com.ralnorio.appforlife.utilities.CustomTypeFace;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AffiliateTabFragment extends Fragment implements ListItemClickCallback {
    private TextView profileNameTv,
            numOfPrayersOfferedThisYear,
            numOfCallsSponsoredTv,
            numOfBabiesSavedTv,
            socialScoreCountTv;
    private ImageView profileBgImg;
    private CustomTypeFace customTypeFace;
    private ListView profile_affiliates_lv;
    private Context mContext;
    private ProfileAffiliateInfoAdapter profileAffiliateInfoAdapter;
    /**
     * A separate copy of the model's affiliates that the adapter reads; notifyList refills it in
     * place so the adapter keeps the same list object.
     */
    private List<MyAffiliateInfo> affList;
    /**
     * Both are inflated without a parent in onCreateView, searched in initHeaderView and
     * initViews, and added to the ListView in onActivityCreated.
     */
    private View header, footer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.affiliate_tab_layout, container,
                false);

        // requireNonNull throws if the fragment is not attached to an activity at this point.
        header = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.profile_header_layout, null);
        footer = getActivity().getLayoutInflater().inflate(R.layout.footer_view, null);

        profile_affiliates_lv = view.findViewById(R.id.profile_affiliates_lv);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        customTypeFace = new CustomTypeFace(getActivity());
        // initViews looks up its views in the footer, not in the view passed to it, so the footer
        // must already be inflated.
        initViews(getView());
        ((ProfileMainTabActivity) Objects.requireNonNull(getActivity())).setTabLabel(getActivity().getResources().getString(R.string.yourAffiliates));

        // The header fields must be looked up here before populateData writes to them.
        initHeaderView();
        // Header and footer are added before setAdapter, which ListView requires on older platform
        // versions.
        profile_affiliates_lv.addHeaderView(header);
        profile_affiliates_lv.addFooterView(footer);

        // Without a user model the list gets no adapter and the header keeps its layout text;
        // populateData checks the model again.
        if (AppConsts.usreInfoModel != null) {
            hasCreatedAffiliate();
            Log.v("TESTV", "afflist" + AppConsts.usreInfoModel.getAffiliates());
            // affList and the adapter are created only on this path, so notifyList can rely on
            // them only if the model and its affiliates were non-null here.
            affList = new ArrayList<>();

            if (AppConsts.usreInfoModel.getAffiliates() != null) {
                affList.addAll(AppConsts.usreInfoModel.getAffiliates());

                profileAffiliateInfoAdapter = new ProfileAffiliateInfoAdapter(affList, mContext, this);
                profile_affiliates_lv.setAdapter(profileAffiliateInfoAdapter);
                profileAffiliateInfoAdapter.notifyDataSetChanged();
                Log.v("AFLTest", "Size of AppConsts.usreInfoModel.getAffiliates() 1 "+ AppConsts.usreInfoModel.getAffiliates().size());
            }
        }

        populateData();
    }

    /**
     * Assigns the four header value fields in light type, and styles the header labels in regular
     * type without keeping them.
     */
    private void initHeaderView() {
        profileBgImg = header.findViewById(R.id.profileBgImg);
        profileNameTv = header.findViewById(R.id.profileNameTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, profileNameTv);
        numOfPrayersOfferedThisYear = header.findViewById(R.id.numOfPrayersOfferedThisYear);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPrayersOfferedThisYear);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, (TextView) header.findViewById(R.id.prayersOfferedLbl));
        numOfCallsSponsoredTv = header.findViewById(R.id.numOfCallsSponsoredTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfCallsSponsoredTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, (TextView) header.findViewById(R.id.numOfPraysOfferedLblTv));
        numOfBabiesSavedTv = header.findViewById(R.id.numOfBabiesSavedTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfBabiesSavedTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, (TextView) header.findViewById(R.id.babiesSavedLblTv));
        socialScoreCountTv = header.findViewById(R.id.socialScoreCountTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, socialScoreCountTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, (TextView) header.findViewById(R.id.socialScoreLblTv));
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, (TextView) header.findViewById(R.id.affiliateTv));
    }

    /**
     * Each value goes through String.valueOf before reaching setText, so that a number is shown as
     * text instead of being taken as a resource ID.
     */
    private void populateData() {
        if (AppConsts.usreInfoModel != null) {
            if (AppConsts.usreInfoModel.getImage_url() != null) {
                if (!AppConsts.usreInfoModel.getImage_url().equals("")) {
                    String imageUrl = AppConsts.usreInfoModel.getImage_url();
                    if (imageUrl.length() > 0) {
                        // Keeps at most the last 17 characters: a 25-character path keeps
                        // characters 8 to 24, while a 12-character path stays whole.
                        imageUrl = imageUrl.substring(Math.max(0, imageUrl.length() - 17));
                        imageUrl = AppConsts.SERVER_ROOT + "assets/uploads/profile/" + imageUrl;
                        // The profile_main_img drawable loads as a thumbnail and stays visible
                        // until the remote image arrives.
                        Glide
                                .with(mContext)
                                .load(imageUrl)
                                .thumbnail(Glide.with(mContext).load(R.drawable.profile_main_img))
                                .into(profileBgImg);
                    }
                }
            }
            profileNameTv.setText(AppConsts.usreInfoModel.getName());
            numOfPrayersOfferedThisYear.setText(String.valueOf(AppConsts.usreInfoModel.getPrayers_offered_this_year()));
            numOfCallsSponsoredTv.setText(String.valueOf(AppConsts.usreInfoModel.getCalls_sponsored_this_year()));
            numOfBabiesSavedTv.setText(String.valueOf(AppConsts.usreInfoModel.getBabies_saved_this_year()));
            socialScoreCountTv.setText(String.valueOf(AppConsts.usreInfoModel.getSocial_score()));
        }

    }

    /**
     * Expects onActivityCreated to have built affList and the adapter. Clearing first means a null
     * affiliate list leaves affList empty without a notifyDataSetChanged call.
     */
    public void notifyList() {
        affList.clear();
        if (AppConsts.usreInfoModel.getAffiliates() != null) {
            affList.addAll(AppConsts.usreInfoModel.getAffiliates());
            profileAffiliateInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConsts.usreInfoModel != null && AppConsts.usreInfoModel.getAffiliates() != null) {
            AppConsts.usreInfoModel.getAffiliates().size();
        }
    }

    private void initViews(View view) {
        // The actions live in the footer view, so they scroll with the end of the list.
        final TextView adoptAffiliateTv = footer.findViewById(R.id.adoptLiftAffiliateTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, adoptAffiliateTv);

        final TextView createAffiliateTv = footer.findViewById(R.id.createAffiliateBtnTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, createAffiliateTv);

        createAffiliateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the hosting activity with request code 99, so the result is
                // delivered to the activity's onActivityResult.
                Objects.requireNonNull(getActivity()).startActivityForResult(new Intent(mContext, CreateAffiliateActivity.class), 99);
            }
        });
        adoptAffiliateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null bestLocation is taken to mean no location is available, and the alert
                // replaces the list screen.
                if (AppConsts.bestLocation == null) {
                    showOkAlertMsg();
                } else {
                    Objects.requireNonNull(getActivity()).startActivityForResult(new Intent(mContext, ConnectListActivity.class), 99);
                }
            }
        });

    }

    //Method to display simple Alert Dialog
    private void showOkAlertMsg() {
        // A cancelable dialog with an empty title and one neutral "ok" button that only dismisses
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle("");
        builder.setMessage("Location Services must be enabled for this feature.");
        builder.setNeutralButton(
                "ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request and result codes.
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("AFLTest", "onActivityResult fragment "+ requestCode + ", " + resultCode);
    }

    @Override
    public void whichItemClicked(int position) {
        // position indexes getAffiliates() directly rather than affList; the two hold the same
        // items as long as affList was last copied from it.
        if (AppConsts.usreInfoModel != null && AppConsts.usreInfoModel.getAffiliates().size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isAffiliate", true);
            // The destination screen receives isAffiliate=true and the tapped affiliate's org_id
            // under "organizationID".
            bundle.putString("organizationID", AppConsts.usreInfoModel.getAffiliates().get(position).getOrg_id());

            // For example, is_admin 1 with is_super 1 opens SuperAffiliateAdminActivity, is_admin
            // 1 with is_super 0 opens AffiliateAdminActivity, and is_admin 0 opens
            // ConnectDetailActivity whatever is_super holds.
            if (AppConsts.usreInfoModel.getAffiliates().get(position).getIs_admin() == 1) {
                if (AppConsts.usreInfoModel.getAffiliates().get(position).getIs_super() == 1) {
                    Intent intent = new Intent(mContext, SuperAffiliateAdminActivity.class);
                    intent.putExtras(bundle);
                    Log.v("AFLTest", " SuperAffiliateAdminActivity ");
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, AffiliateAdminActivity.class);
                    intent.putExtras(bundle);
                    Log.v("AFLTest", " AffiliateAdminActivity ");
                    mContext.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(mContext, ConnectDetailActivity.class);
                intent.putExtras(bundle);
                Log.v("AFLTest", " ConnectDetailActivity ");
                mContext.startActivity(intent);
            }
        }

    }

    /**
     * Delegates to AppUtils.hasCreatedAffiliate, which onActivityCreated calls before building the
     * list.
     */
    private void hasCreatedAffiliate() {
        AppUtils.hasCreatedAffiliate();
    }
}
