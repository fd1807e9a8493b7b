/*
 * Shows the user's prayer profile tab: header counters, two circular participation rings, three
 * membership rows (Frontline, Life Support, Patron) and a notifications row, all filled from the
 * shared AppConsts.usreInfoModel. onCreateView looks the views up and stores them in static
 * fields. onActivityCreated then sets the static context and handler, wires the click listeners
 * and runs populateData. updateData can later run populateData again against the last stored
 * views. Each ring counts up through its own static Runnable, reposted on the shared Handler one
 * step at a time. Tapping a membership row or the notifications row asks for confirmation, sends
 * an update through APICallAsyncTask and redraws the rows with setProfileState only when the
 * response status equals AppConsts.IS_OK.
 */
package com.ralnorio.appforlife.profilefragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ralnorio.appforlife.R;
import com.ralnorio.appforlife.activities.ActivityWebview;
import com.ralnorio.appforlife.activities.ProfileMainTabActivity;
import com.ralnorio.appforlife.asynctasks.APICallAsyncTask;
import com.ralnorio.appforlife.customviews.CircularSeekBar;
import com.ralnorio.appforlife.interfaces.HttpResponseCallback;
import com.ralnorio.appforlife.interfaces.SendMessageCallback;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.CustomTypeFace;
import com.ralnorio.appforlife.utilities.ShowMessagesDialogsUtitly;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One onClick serves every clickable row; the views are told apart by identity against the stored
 * fields.
 */
public class PrayerTabFragment extends Fragment implements View.OnClickListener {

    private TextView praysTabparticipationByLblTv;

    /**
     * Static so the static populateData and setProfileState can reach them without a fragment
     * instance; each onCreateView overwrites them with the newest views.
     */
    private static TextView praysTabyourParticipationLblTv,frontlineLbl,lifeSupportLblTv,
            receiveNotifLblTv,patronLblTv,receiveSupportNotifLbl,receivePatronNotifLbl,ouNotificationsLblTv
            ,receiveOuNotifLbl,appForLifeSaveLifeLblTv,donateNowTv;

    private static TextView activity_main_content_title,
            profileNameTv,numOfPrayersOfferedThisYear,numOfCallsSponsoredTv,numOfBabiesSavedTv
            ,praysTabparticipationPercentTv, praysTabyourParticpationPercentTv,socialScoreCountTv;

    private LinearLayout llDonateNow;
    /**
     * Percentages copied from the model in populateData; the ring Runnables compare their counters
     * against them each time they run.
     */
    private static float frontLinersParticipation=0, yourParticipation=0;
    /**
     * Set in onActivityCreated and used by Glide and by the dialog helper, including inside the
     * network callbacks.
     */
    static Context mContext;
    private CustomTypeFace customTypeFace;
    private static RelativeLayout lifeSupportRL,frontLineRL,patronRL,ouNotificationsRL;
    private static CheckBox notifChkBox,receiveSupportNotifChkBox,patronNotifChkBox,ouNotifChkBox;
    private static CircularSeekBar praysTabothersParticipationSeekbar,praysTabselfParticipationSeekbar;
    private static ImageView profileBgImg;

    private static Handler handler;

    private static Resources resources;
    /**
     * The membership row currently drawn as selected: whichViewToSelect ignores a tap on it, and
     * the notifications toggle redraws with it.
     */
    private static View selecteView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.prays_tab_layout, container, false);

        customTypeFace = new CustomTypeFace(getActivity());
        // Kept statically so setProfileState can look up colours.
        resources = getResources();

        lifeSupportRL = view.findViewById(R.id.lifeSupportRL);
        frontLineRL = view.findViewById(R.id.frontLineRL);
        patronRL = view.findViewById(R.id.patronRL);
        ouNotificationsRL = view.findViewById(R.id.ouNotificationsRL);

        notifChkBox = view.findViewById(R.id.notifChkBox);
        receiveSupportNotifChkBox = view.findViewById(R.id.receiveSupportNotifChkBox);
        patronNotifChkBox = view.findViewById(R.id.patronNotifChkBox);
        ouNotifChkBox = view.findViewById(R.id.ouNotifChkBox);

        praysTabparticipationPercentTv = view.findViewById(R.id.praysTabparticipationPercentTv);
        praysTabparticipationByLblTv = view.findViewById(R.id.praysTabparticipationByLblTv);
        praysTabyourParticpationPercentTv = view.findViewById(R.id.praysTabyourParticpationPercentTv);
        praysTabyourParticipationLblTv = view.findViewById(R.id.praysTabyourParticipationLblTv);
        frontlineLbl = view.findViewById(R.id.frontlineLbl);
        receiveNotifLblTv = view.findViewById(R.id.receiveNotifLblTv);
        lifeSupportLblTv = view.findViewById(R.id.lifeSupportLblTv);
        receiveSupportNotifLbl = view.findViewById(R.id.receiveSupportNotifLbl);
        patronLblTv = view.findViewById(R.id.patronLblTv);
        receivePatronNotifLbl = view.findViewById(R.id.receivePatronNotifLbl);
        ouNotificationsLblTv = view.findViewById(R.id.ouNotificationsLblTv);
        receiveOuNotifLbl = view.findViewById(R.id.receiveOuNotifLbl);
        appForLifeSaveLifeLblTv = view.findViewById(R.id.appForLifeSaveLifeLblTv);
        donateNowTv = view.findViewById(R.id.donateNowTv);
        llDonateNow = view.findViewById(R.id.llDonateNow);

        praysTabothersParticipationSeekbar = view.findViewById(R.id.praysTabothersParticipationSeekbar);
        praysTabselfParticipationSeekbar = view.findViewById(R.id.praysTabselfParticipationSeekbar);

        initTopView(view);

        return view;
    }

    /**
     * Looks up the header counters and applies fonts: Light to the values and Regular to their
     * captions. The captions are cast inline because nothing changes them later.
     */
    private void initTopView(View view){
        profileBgImg = view.findViewById(R.id.profileBgImg);
        profileNameTv = view.findViewById(R.id.profileNameTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, profileNameTv);
        numOfPrayersOfferedThisYear = view.findViewById(R.id.numOfPrayersOfferedThisYear);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfPrayersOfferedThisYear);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, (TextView)view.findViewById(R.id.prayersOfferedLbl));
        numOfCallsSponsoredTv = view.findViewById(R.id.numOfCallsSponsoredTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfCallsSponsoredTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, (TextView)view.findViewById(R.id.numOfPraysOfferedLblTv));
        numOfBabiesSavedTv = view.findViewById(R.id.numOfBabiesSavedTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, numOfBabiesSavedTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, (TextView)view.findViewById(R.id.babiesSavedLblTv));
        socialScoreCountTv = view.findViewById(R.id.socialScoreCountTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, socialScoreCountTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, (TextView)view.findViewById(R.id.socialScoreLblTv));
        TextView affiliateTv = view.findViewById(R.id.affiliateTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, affiliateTv);
    }

    /**
     * Progress counter for the front-liner ring; it starts at 1 and is put back to 1 when a run
     * ends, so the next populateData starts from the bottom.
     */
    static int i = 1;
    /**
     * Sets progress to i, then reposts itself after 1 ms until i is no longer below
     * frontLinersParticipation. The int is compared with a float, so 2.5 gives progress 1, 2, then
     * 3 before it stops.
     */
    private static Runnable frontLinersParticipationRunnable = new Runnable() {
        @Override
        public void run() {
            praysTabothersParticipationSeekbar.setProgress(i);
            if (i < frontLinersParticipation) {
                i++;
                handler.postDelayed(frontLinersParticipationRunnable, 1);
            } else {
                i = 1;
                // removeCallbacks also drops any other pending post of this same Runnable, such as
                // one from a second chain started while the first was still running.
                handler.removeCallbacks(frontLinersParticipationRunnable);
            }
        }
    };

    /**
     * Counter for the self ring; it is reset to 1 when its run ends, the same way as i.
     */
    static int j = 1;
    /**
     * Progress is set to j + 1, so yourParticipation 3 shows 2, 3, 4. With 0 the ring is still set
     * to 1 once, because populateData posts this Runnable unconditionally.
     */
    private static Runnable yourParticipationRunnable = new Runnable() {
        @Override
        public void run() {
            praysTabselfParticipationSeekbar.setProgress(j + 1);
            if (j < yourParticipation) {
                j++;
                handler.postDelayed(yourParticipationRunnable, 1);
            } else {
                j = 1;
                handler.removeCallbacks(yourParticipationRunnable);
            }
        }
    };



    @Override
    public void onActivityCreated(Bundle savedInstenceState) {
        super.onActivityCreated(savedInstenceState);
        mContext = getActivity();
        customTypeFace = new CustomTypeFace(mContext);
        handler = new Handler();
        ((ProfileMainTabActivity) Objects.requireNonNull(getActivity())).setTabLabel(resources.getString(R.string.prayerLevel));

        initViews();
        populateData();
    }

    /**
     * Static entry point so other screens can refresh this tab without a reference to it; it draws
     * into whichever views were stored last.
     */
    public static void updateData(){
        populateData();
    }

    /**
     * Expects onCreateView and onActivityCreated to have run, because the static views, mContext
     * and handler are only set there. If usreInfoModel is null, nothing is filled in; without an
     * image URL only the picture is left out.
     */
    private static void populateData(){
        if (AppConsts.usreInfoModel != null) {

            if (AppConsts.usreInfoModel.getImage_url() !=null && !AppConsts.usreInfoModel.getImage_url().equalsIgnoreCase("")) {
                String profileImg = AppConsts.usreInfoModel.getImage_url();
                if (profileImg.length() > 0) {
                    // Keeps only the last 17 characters of the stored image value (all of a shorter
                    // one).
                    String profile_bg_img = AppConsts.SERVER_ROOT + "assets/uploads/profile/"
                            + profileImg.substring(Math.max(0, profileImg.length() - 17));
                    // The bundled profile_main_img is loaded as the thumbnail, so it shows until
                    // the remote image arrives.
                    Glide.with(mContext).load(profile_bg_img).thumbnail(Glide.with(mContext).load(R.drawable.profile_main_img)).into(profileBgImg);
                }
            }

            profileNameTv.setText(AppConsts.usreInfoModel.getName());
            // The numbers are turned into strings because TextView.setText(int) would treat them
            // as a string resource id.
            numOfPrayersOfferedThisYear.setText(String.valueOf(AppConsts.usreInfoModel.getPrayers_offered_this_year()));
            numOfCallsSponsoredTv.setText(String.valueOf(AppConsts.usreInfoModel.getCalls_sponsored_this_year()));
            numOfBabiesSavedTv.setText(String.valueOf(AppConsts.usreInfoModel.getBabies_saved_this_year()));
            socialScoreCountTv.setText(String.valueOf(AppConsts.usreInfoModel.getSocial_score()));

            frontLinersParticipation = AppConsts.usreInfoModel.getParticipation_frontliners_percent();
            yourParticipation = AppConsts.usreInfoModel.getParticipation_percent();
            String membershipLevel = AppConsts.usreInfoModel.getMembership_level();

            // Set data on seekbar
            praysTabothersParticipationSeekbar.setProgress(0);
            if (frontLinersParticipation > 0)
                handler.post(frontLinersParticipationRunnable);

            praysTabselfParticipationSeekbar.setProgress(0);
            handler.post(yourParticipationRunnable);

            // Float plus "%" gives text such as "45.0%"; String.valueOf returns that string
            // unchanged.
            praysTabparticipationPercentTv.setText(String.valueOf(frontLinersParticipation + "%"));
            praysTabyourParticpationPercentTv.setText(String.valueOf(yourParticipation + "%"));
            // This clamp comes after the label is set, so the text can read above 100%. When
            // populateData runs on the handler's thread, the posted Runnable reads the field later
            // and so stops at 100.
            if (frontLinersParticipation > 100) {
                frontLinersParticipation = 100;
            }

            setMembershipLevel(membershipLevel);
        }else {
            System.out.println("Image is null");
        }
    }

    /**
     * Maps the server's level strings, compared exactly and case-sensitively, to rows; null or any
     * other value leaves the rows as they were. whichViewToSelect sends the same three strings.
     */
    private static void setMembershipLevel(String membershipLevel) {
        if (membershipLevel == null)
            return;
        if (membershipLevel.equals("Frontline")) {
            setProfileState(frontLineRL);
        } else if (membershipLevel.equals("Life Support")) {
            setProfileState(lifeSupportRL);
        } else if (membershipLevel.equals("Patron")) {
            setProfileState(patronRL);
        }
    }

    /**
     * Applies the fonts and registers this fragment as the click listener for the donate row, the
     * three membership rows and the notifications row.
     */
    private void initViews(){

        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, praysTabparticipationPercentTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, praysTabparticipationByLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, praysTabyourParticpationPercentTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Regular, praysTabyourParticipationLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, frontlineLbl);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, receiveNotifLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, lifeSupportLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, receiveSupportNotifLbl);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, patronLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, receivePatronNotifLbl);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, appForLifeSaveLifeLblTv);
        customTypeFace.set_type_face(CustomTypeFace.OpenSans_Light, donateNowTv);

        llDonateNow.setOnClickListener(this);
        lifeSupportRL.setOnClickListener(this);
        frontLineRL.setOnClickListener(this);
        patronRL.setOnClickListener(this);
        ouNotificationsRL.setOnClickListener(this);

        // Frontline is assumed as the selection only for the comparison in whichViewToSelect;
        // nothing is redrawn here.
        selecteView = frontLineRL;
    }

    @Override
    public void onClick(View view) {
        if(view == llDonateNow){
            // Built from SERVER_ROOT, the user id and "/general"; this reads usreInfoModel, so the
            // model must be set when the donate row is tapped.
            String urlDonate=AppConsts.SERVER_ROOT + "donation/donate/"+ AppConsts.usreInfoModel.getUser_id()+ "/general";
            Intent in=new Intent(getActivity(), ActivityWebview.class);
            // The URL is passed to ActivityWebview under the key "urlDonate".
            in.putExtra("urlDonate", urlDonate);
            startActivity(in);
        }else if(view == lifeSupportRL){
            // All three membership rows go through the same confirm-and-update path.
            whichViewToSelect(view);
        }else if(view == frontLineRL){
            whichViewToSelect(view);
        }else if(view == patronRL){
            whichViewToSelect(view);
        }else if(view == ouNotificationsRL){
            toggleOUNotifications();
        }
    }

    /**
     * Resets all three membership rows to the unselected look, then highlights only the given row. A
     * view that is none of them leaves all rows unselected. The notifications row is drawn
     * separately from its flag, and the model must be non-null.
     */
    private static void setProfileState(View row) {

        // Recorded first, so a later notifications toggle redraws this same row.
        selecteView = row;

        // Each membership row is reset to black text on about_box_color with its checkbox hidden;
        // only the matching row is then drawn blue with white text and a visible checkbox.
        notifChkBox.setVisibility(View.GONE);
        receiveSupportNotifChkBox.setVisibility(View.GONE);
        patronNotifChkBox.setVisibility(View.GONE);

        frontlineLbl.setTextColor(resources.getColor(R.color.black));
        receiveNotifLblTv.setTextColor(resources.getColor(R.color.black));
        lifeSupportLblTv.setTextColor(resources.getColor(R.color.black));
        receiveSupportNotifLbl.setTextColor(resources.getColor(R.color.black));
        patronLblTv.setTextColor(resources.getColor(R.color.black));
        receivePatronNotifLbl.setTextColor(resources.getColor(R.color.black));

        lifeSupportRL.setBackgroundColor(resources.getColor(R.color.about_box_color));
        frontLineRL.setBackgroundColor(resources.getColor(R.color.about_box_color));
        patronRL.setBackgroundColor(resources.getColor(R.color.about_box_color));

        if (row == lifeSupportRL) {
            lifeSupportRL.setBackgroundColor(resources.getColor(R.color.blue_frontline_color));
            receiveSupportNotifChkBox.setVisibility(View.VISIBLE);
            lifeSupportLblTv.setTextColor(resources.getColor(R.color.white));
            receiveSupportNotifLbl.setTextColor(resources.getColor(R.color.white));
        } else if (row == frontLineRL) {
            frontLineRL.setBackgroundColor(resources.getColor(R.color.blue_frontline_color));
            notifChkBox.setVisibility(View.VISIBLE);
            frontlineLbl.setTextColor(resources.getColor(R.color.white));
            receiveNotifLblTv.setTextColor(resources.getColor(R.color.white));
        } else if (row == patronRL) {
            patronRL.setBackgroundColor(resources.getColor(R.color.blue_frontline_color));
            patronLblTv.setTextColor(resources.getColor(R.color.white));
            receivePatronNotifLbl.setTextColor(resources.getColor(R.color.white));
            patronNotifChkBox.setVisibility(View.VISIBLE);
        }

        // The notifications row is redrawn on every call from the model flag: 1 shows it selected,
        // and any other value shows it unselected.
        if (AppConsts.usreInfoModel.getNotification_receive_from_ou() == 1) {
            ouNotificationsRL.setBackgroundColor(resources.getColor(R.color.blue_frontline_color));
            ouNotificationsLblTv.setTextColor(resources.getColor(R.color.white));
            receiveOuNotifLbl.setTextColor(resources.getColor(R.color.white));
            ouNotifChkBox.setVisibility(View.VISIBLE);
        } else {
            ouNotificationsRL.setBackgroundColor(resources.getColor(R.color.about_box_color));
            ouNotificationsLblTv.setTextColor(resources.getColor(R.color.black));
            receiveOuNotifLbl.setTextColor(resources.getColor(R.color.black));
            ouNotifChkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation and then flips the notifications flag in the model before sending it.
     * The rows are redrawn only if the server returns IS_OK.
     */
    private void toggleOUNotifications() {

        //confirmation popup
        ShowMessagesDialogsUtitly.getInstance(mContext).
                showMessageDialog("Do you want to change your Northwind Partners notifcation settings?",
                        1, new SendMessageCallback() {
                            @Override
                            public void onClickYes(int exitStatus) {

                                // 1 becomes 0, and any other value becomes 1.
                                int newValue = AppConsts.usreInfoModel.getNotification_receive_from_ou() == 1 ? 0 : 1;
                                AppConsts.usreInfoModel.setNotification_receive_from_ou(newValue);

                                // Form fields sent: email, name, token and the new flag as a
                                // string such as "0" or "1".
                                List<NameValuePair> nameValuePairArrayList = new ArrayList<>();
                                nameValuePairArrayList.add(new BasicNameValuePair("email", AppConsts.usreInfoModel.getEmail()));
                                nameValuePairArrayList.add(new BasicNameValuePair("name", AppConsts.usreInfoModel.getName()));
                                nameValuePairArrayList.add(new BasicNameValuePair("token", AppConsts.usreInfoModel.getToken()));
                                nameValuePairArrayList.add(new BasicNameValuePair("notification_receive_from_ou", AppConsts.usreInfoModel.getNotification_receive_from_ou() + ""));

                                new APICallAsyncTask(mContext, new HttpResponseCallback() {
                                    @Override
                                    public void onCompleteHttpResponse(JSONObject jsonObject, String url) {

                                        ShowMessagesDialogsUtitly.getInstance(mContext).hideProgressDialog();

                                        // A null response shows no message; the progress dialog is
                                        // still hidden.
                                        if(jsonObject != null) {
                                            if (jsonObject.optInt("status") == AppConsts.IS_OK) {
                                                // Redrawing with the current selection refreshes
                                                // only the notifications row's look; the membership
                                                // highlight stays where it was.
                                                setProfileState(selecteView);
                                            } else {
                                                ShowMessagesDialogsUtitly.getInstance(mContext).showToastMessage(jsonObject.optString("error"));
                                            }
                                        }

                                        ShowMessagesDialogsUtitly.getInstance(mContext).hideProgressDialog();
                                    }
                                },AppConsts.UPDATE_PROFILE_URL,"Updating profile data...", nameValuePairArrayList).execute();

                            }
                        });

    }



    /**
     * A tap on the row that is already selected does nothing. Otherwise, after confirmation, the
     * row's level is sent to UPDATE_PROFILE_URL and the row is highlighted only on an IS_OK reply.
     */
    private void whichViewToSelect(final View row) {
        if (row == selecteView) {
            return;
        }

        //confirmation popup
        ShowMessagesDialogsUtitly.getInstance(mContext).
                showMessageDialog("Do you want to change your profile type? If you change your profile type, " +
                        "you will receive a different number of notifications.", 1, new SendMessageCallback() {
                    @Override
                    public void onClickYes(int exitStatus) {

                        // Stays empty for any view other than the three rows, although onClick
                        // only passes those three.
                        String memLevel = "";
                        if (row == lifeSupportRL)
                            memLevel = "Life Support";
                        else if (row == frontLineRL) {
                            memLevel = "Frontline";
                        } else if (row == patronRL) {
                            memLevel = "Patron";
                        }

                        List<NameValuePair> nameValuePairList = new ArrayList<>();
                        nameValuePairList.add(new BasicNameValuePair("email", AppConsts.usreInfoModel.getEmail()));
                        nameValuePairList.add(new BasicNameValuePair("name", AppConsts.usreInfoModel.getName()));
                        nameValuePairList.add(new BasicNameValuePair("membership_level", memLevel));
                        nameValuePairList.add(new BasicNameValuePair("token", AppConsts.usreInfoModel.getToken()));

                        // row is captured as final, so the callback highlights the row that was
                        // tapped rather than the current selecteView.
                        new APICallAsyncTask(mContext, new HttpResponseCallback() {
                            @Override
                            public void onCompleteHttpResponse(JSONObject jsonObject, String url) {

                                if(jsonObject != null) {
                                    if (jsonObject.optInt("status") == AppConsts.IS_OK) {
                                        setProfileState(row);
                                    } else {
                                        ShowMessagesDialogsUtitly.getInstance(mContext).showToastMessage(jsonObject.optString("error"));
                                    }
                                }

                                // Hides the progress dialog whether the response was OK, an error
                                // or null.
                                ShowMessagesDialogsUtitly.getInstance(mContext).hideProgressDialog();
                            }
                        },AppConsts.UPDATE_PROFILE_URL,"Updating profile data...", nameValuePairList).execute();

                    }
                });

    }



}
