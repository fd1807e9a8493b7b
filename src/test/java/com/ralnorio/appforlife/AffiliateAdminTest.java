/*
 * Robolectric tests that sign in, walk through the affiliate admin screens the way a person taps
 * them, and check both what the screens show and what server.data holds afterwards. Where a test
 * needs a different starting point, it edits server.data before opening any screen. Nothing
 * navigates by itself: each test reads the next started intent and opens that screen explicitly.
 * Background work and the main looper are drained before each check of views or server state, and
 * the app's dialogs are answered through answered or yes.
 */
package com.ralnorio.appforlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralnorio.appforlife.activities.ActivityVishHomeMenu;
import com.ralnorio.appforlife.activities.AffiliateAdminActivity;
import com.ralnorio.appforlife.activities.AffiliateListActivity;
import com.ralnorio.appforlife.activities.AffiliateMemberListActivity;
import com.ralnorio.appforlife.activities.AffiliateSettingsActivity;
import com.ralnorio.appforlife.activities.MakeAdminAffiliateActivity;
import com.ralnorio.appforlife.activities.MyAffiliateTabActivity;
import com.ralnorio.appforlife.activities.NotificationsMainActivity;
import com.ralnorio.appforlife.activities.PrayListActivity;
import com.ralnorio.appforlife.activities.ProfileMainTabActivity;
import com.ralnorio.appforlife.activities.SendNotificationActivity;
import com.ralnorio.appforlife.activities.SendPrayerRequestActivity;
import com.ralnorio.appforlife.activities.SuperAffiliateAdminActivity;
import com.ralnorio.appforlife.activities.SuperAffiliateListActivity;
import com.ralnorio.appforlife.utilities.AppConsts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import standin.Data;

public class AffiliateAdminTest extends AppTest {

    /** Signs in, opens the profile's affiliates tab and taps the affiliate of a row (1 the first); the screen it opens, loaded. */
    private static <T extends Activity> T affiliate(String email, int row, Class<T> screen) {
        // Every call signs in again with the shared password; the intent from tapped(home, 5) is
        // what opens the profile.
        ActivityVishHomeMenu home = Screens.open(ActivityVishHomeMenu.class, signIn(email, "pray4life"));
        ProfileMainTabActivity profile = Screens.open(ProfileMainTabActivity.class, tapped(home, 5));
        // The profile loads its affiliates in the background, so the list would still be empty if
        // this work were not finished first.
        finishBackgroundWork();
        tab(profile, 0);
        ListView list = profile.findViewById(R.id.profile_affiliates_lv);
        // The row is built straight from the adapter with no convertView, so rows beyond the
        // visible ones can be tapped too.
        list.getAdapter().getView(row, null, list).performClick();
        // The tap only records a started intent, and opening it here creates the screen. If
        // nothing starts within a second, open gets null and builds the screen with no intent.
        T opened = Screens.open(screen, Screens.nextStarted(1000));
        finishBackgroundWork();
        return opened;
    }

    /** Mary's Grace Community Church. */
    private static AffiliateAdminActivity grace() {
        return affiliate("mary@example.com", 1, AffiliateAdminActivity.class);
    }

    private static <T extends Activity> T next(Class<T> screen) {
        Intent intent = Screens.nextStarted(5000);
        // If nothing was started within five seconds, this fails with a NullPointerException
        // rather than an assertion message.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Screens.open(screen, intent);
    }

    private static void tab(Activity screen, int index) {
        ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        // Idling runs the work the tab switch posted, so the new tab's views are current before
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's message dialog says this; its button closes it and starts what it starts. */
    private static void answered(String message) {
        assertEquals(message, dialogMessage());
        // The app's own dialog is reached through the static AppConsts.alertDialog, not through
        // ShadowAlertDialog as in yes.
        AppConsts.alertDialog.findViewById(R.id.yesbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Yes to the app's question; the server's answer awaited. */
    private static void yes(String question) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts a server call, so its background work is finished before the
        // caller checks toasts or server data.
        finishBackgroundWork();
    }

    /** A view with no id, found by its text or description. */
    private static View labelled(View in, String label) {
        ArrayList<View> found = new ArrayList<>();
        in.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Throws IndexOutOfBoundsException when nothing matches; when several views match, the
        // first one in traversal order is used.
        return found.get(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger touching at one x and lifted further right on the same line of the list. */
    private static void touch(ListView list, float fromX, float toX, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time, with the up 100 ms later and no moves in between, so
        // the list sees a single jump from fromX to toX. Equal x values make it a plain tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAdminScreenShowsTheOrganisationsFiguresAndPicture() {
        // Adds user 2 to the prayed_by list of prayer 2 before the screen loads, which the
        // expected "1" for prayers in the group relies on.
        server.data.prayers.get(2).prayed_by.add("2");
        AffiliateAdminActivity admin = grace();
        assertEquals("My Affiliate", text(admin, R.id.top_bar_title));
        assertEquals(Arrays.asList("Grace Community Church", "2", "1", "24", "$1250.00"),
                Arrays.asList(text(admin, R.id.companyNameLbl), text(admin, R.id.membersinGroupTV), text(admin, R.id.prayersinGroupTV),
                        text(admin, R.id.socialScoreTv), text(admin, R.id.donationsTV)));
        View picture = admin.findViewById(R.id.connectBgImg);
        // The picture arrives asynchronously; pictures maps each view to the URL that was loaded
        // into it.
        waitFor(() -> pictures.containsKey(picture));
        assertEquals(server.root() + "assets/uploads/organizations/0000000000001.png", pictures.get(picture));
    }

    @Test
    public void membersWithALetterIndexAreMadeAdminAndBackAfterAsking() {
        Data.Org grace = server.data.org("1");
        // Twelve Zoes make the list scroll and add a Z section. With Mary, John and the nameless
        // member, that gives the 15 rows asserted below.
        for (int i = 1; i <= 12; i++) {
            Data.User user = new Data.User();
            user.user_id = "z" + i;
            user.name = "Zoe " + i;
            user.email = "zoe" + i + "@example.com";
            server.data.users.add(user);
            grace.members.add(user.user_id);
        }
        // Placed last, after the twelve Zoes.
        namelessMember(grace.members.size());
        click(grace(), R.id.viewMembers);
        AffiliateMemberListActivity members = next(AffiliateMemberListActivity.class);
        ListView list = members.findViewById(R.id.listview);
        assertEquals(15, list.getCount());
        // Each section letter is its own text view before the first name with that letter, so M
        // and J each appear once and Z appears before Zoe 1.
        assertTrue(Screens.visibleText(members), Screens.visibleText(members).contains("M | Mary Jones | Admin | J | John Smith | Member | Z | Zoe 1 | Member"));

        // Child 1 is John's row, the second visible one.
        list.getChildAt(1).performClick();
        yes("Are you sure to make John Smith as Admin?");
        assertEquals("Admin made successfully.", ShadowToast.getTextOfLatestToast());
        // Mary stays admin, and John (user 2) is appended after her.
        assertEquals(Arrays.asList("1", "2"), grace.admins);
        assertEquals("Admin", text(list.getChildAt(1), R.id.affiliateRoleTv));
        list.getChildAt(1).performClick();
        yes("Are you sure to remove John Smith as Admin?");
        assertEquals(Collections.singletonList("1"), grace.admins);
        assertEquals("Member", text(list.getChildAt(1), R.id.affiliateRoleTv));

        // scrolling back up binds Zoe 2 before Zoe 1, whose header shows all the same
        list.getAdapter().getView(3, null, list);
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.groupIndexLblTv).getVisibility());

        // '#', the last section, matches no name (nor the empty one) and falls back to Z
        float hash = (26 + 0.5f) / 27 * list.getHeight();
        // 2 px from the right edge lands on the index bar, and the same x for down and up makes it
        // a tap.
        touch(list, list.getWidth() - 2, list.getWidth() - 2, hash);
        // Position 2 is Zoe 1, the first Z row after Mary and John.
        assertEquals(2, list.getFirstVisiblePosition());
    }

    @Test
    public void aNamelessFirstMemberIsListedWithNoLetter() {
        // Inserted at position 0, so the list opens with a member whose name is empty.
        namelessMember(0);
        click(grace(), R.id.viewMembers);
        AffiliateMemberListActivity members = next(AffiliateMemberListActivity.class);
        // No letter comes before the nameless row's texts, while Mary still gets her M.
        assertTrue(Screens.visibleText(members), Screens.visibleText(members).contains("admin | Member | M | Mary Jones | Admin"));
    }

    /** A member of Grace Community Church with no name, at the given place among its members. */
    private static void namelessMember(int place) {
        Data.User nameless = new Data.User();
        nameless.user_id = "z";
        nameless.email = "z@example.com";
        nameless.name = "";
        server.data.users.add(nameless);
        // Inserted at place, so 0 puts the member first and members.size() puts it last.
        server.data.org("1").members.add(place, "z");
    }

    /** Opens the picture dialog's gallery; the picker it starts. */
    private static ShadowActivity.IntentForResult gallery(Activity screen) {
        click(screen, R.id.uploadImgBtnTv);
        AppConsts.alertDialog.findViewById(R.id.chooseFromGalleryBtn).performClick();
        // The picker is started for a result, which the test delivers itself through
        // receiveResult.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void settingsUpdateTheFieldsAndPictureAndAskForSuperStatus() throws Exception {
        // A null phone must show as an empty field.
        server.data.org("1").phone = null;
        click(grace(), R.id.settings);
        AffiliateSettingsActivity settings = next(AffiliateSettingsActivity.class);
        assertEquals("100 Congress Ave", text(settings, R.id.orgAddressET));
        assertEquals("prayer family", text(settings, R.id.addTagET));
        assertEquals("", text(settings, R.id.orgPhoneET));

        // Makes a crop activity resolvable for images, so a successful pick goes on to cropping.
        installApp("com.example.crop", "com.android.camera.action.CROP", "image/*");
        // Because the cancelled pick starts nothing else, the next gallery call returns a fresh
        // picker.
        shadowOf(settings).receiveResult(gallery(settings).intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult gallery = gallery(settings);
        shadowOf(settings).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(settings.getExternalFilesDir(null), "picked.png"))));
        // Cancelling the crop must leave no picture queued, which shows as an empty
        // IMAGE_PATH_FOR_UPLOAD.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("", AppConsts.IMAGE_PATH_FOR_UPLOAD);
        shadowOf(settings).receiveResult(gallery(settings).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(settings.getExternalFilesDir(null), "picked.png"))));
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        // Nothing performs the crop here, so the test writes a real PNG where the app expects the
        // crop output.
        File cropped = new File(AppConsts.userImgCapturedUri.getPath());
        Files.copy(new File("stubs/server/uploads/organizations/0000000000002.png").toPath(), cropped.toPath());
        ImageView picture = settings.findViewById(R.id.myaffiliateBgImg);
        Drawable before = picture.getDrawable();
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Decoding is asynchronous; each check idles the looper for 100 ms so the new drawable can
        // be posted and replace the old one.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getDrawable() != null && picture.getDrawable() != before;
        });

        click(settings, R.id.editOrgNameBtn);
        type(settings, R.id.orgNameET, "Grace Church Austin");
        click(settings, R.id.editAddressBtn);
        type(settings, R.id.orgAddressET, "200 Congress Ave");
        click(settings, R.id.editTagBtn);
        type(settings, R.id.addTagET, "prayer youth");
        type(settings, R.id.aboutOrganizationET, "Praying for Austin.");
        ((Spinner) settings.findViewById(R.id.orgTypeSpinner)).setSelection(1);
        click(settings, R.id.forwardNotifications);
        click(settings, R.id.updateAffiliateBtn);
        answered("Your organization has been successfully updated.");
        Data.Org org = server.data.org("1");
        // location_description keeps its old value because it is never edited. The tags text is
        // split on spaces into a list, and the forwarding checkbox becomes "1".
        assertEquals(Arrays.asList("Grace Church Austin", "clinic", "200 Congress Ave", "Side entrance on 1st Street", "Praying for Austin.", "[prayer, youth]", "1"),
                Arrays.asList(org.name, org.type, org.location, org.location_description, org.org_desc, "" + org.tags, org.forward_super_notifications));
        // The uploaded picture must match the cropped file byte for byte, fetched from the path
        // the organisation now records.
        try (InputStream in = new URL(server.root() + org.image_url).openStream()) {
            assertTrue(Arrays.equals(Files.readAllBytes(cropped.toPath()), in.readAllBytes()));
        }
        assertEquals("Grace Church Austin", text(settings, R.id.orgNameET));
        assertEquals("prayer youth", text(settings, R.id.addTagET));

        // Without the organisation the server refuses; its message is shown as a toast, and the
        // request section stays visible so the request can be sent again.
        server.data.organizations.remove(org);
        click(settings, R.id.requestSuperBtn);
        finishBackgroundWork();
        assertEquals("No such organization", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.requestSuper).getVisibility());
        server.data.organizations.add(org);
        click(settings, R.id.requestSuperBtn);
        finishBackgroundWork();
        assertEquals("Your request has been sent!", ShadowToast.getTextOfLatestToast());
        assertTrue(org.super_requested);
        assertEquals(View.GONE, settings.findViewById(R.id.requestSuper).getVisibility());
    }

    @Test
    public void notifyTheMembersAndSendAPrayerRequestTheySeeAmongTheNeeds() {
        AffiliateAdminActivity admin = grace();
        click(admin, R.id.sendNotification);
        SendNotificationActivity send = next(SendNotificationActivity.class);
        // A plain affiliate's notification screen hides the recipient list.
        assertEquals(View.GONE, send.findViewById(R.id.tolists).getVisibility());
        type(send, R.id.personMsgET, "Prayer vigil on Friday at 7");
        click(send, R.id.sendNotifBtn);
        answered("Your message has been sent.");
        // After the dialog's button, the app's next started screen is the admin screen.
        assertEquals(AffiliateAdminActivity.class.getName(), Screens.nextStarted(1000).getComponent().getClassName());
        Data.Notification sent = server.data.notifications.get(0);
        // to_users holds only John (user 2), not Mary, who sent it.
        assertEquals(Arrays.asList("1", "Grace Community Church", "Prayer vigil on Friday at 7", "[2]"),
                Arrays.asList(sent.org_id, sent.name, sent.message, "" + sent.to_users));

        labelled(admin.getWindow().getDecorView(), "Prayer request").performClick();
        SendPrayerRequestActivity request = next(SendPrayerRequestActivity.class);
        type(request, R.id.personNameEditText, "Rachel, 12 weeks");
        click(request, R.id.sendPrayerRequestButton);
        answered("Your prayer request has been sent.");
        assertEquals(AffiliateAdminActivity.class.getName(), Screens.nextStarted(1000).getComponent().getClassName());

        // John, a Grace member, opens the second home menu entry; the new request must show there
        // with Grace's name.
        tapMenu(Screens.open(ActivityVishHomeMenu.class, signIn("john@example.com", "pray4life")), 1);
        PrayListActivity prayers = next(PrayListActivity.class);
        // The list fills from a background load, so this waits instead of reading once.
        waitFor(() -> Screens.visibleText(prayers).contains("Rachel, 12 weeks | Grace Community Church | Needs Your Prayers"));
    }

    @Test
    public void aSuperAffiliateRemovesAnAffiliateBySwipingAndNotifiesThePickedOnes() {
        // Puts St. Mary School (org 3) under John's super affiliate (org 4), so three affiliates
        // are listed.
        server.data.org("3").supers.add("4");
        SuperAffiliateAdminActivity admin = affiliate("john@example.com", 2, SuperAffiliateAdminActivity.class);
        assertEquals("Super Affiliate", text(admin, R.id.top_bar_title));
        click(admin, R.id.viewAffiliates);
        AffiliateListActivity affiliates = next(AffiliateListActivity.class);
        assertTrue(Screens.visibleText(affiliates).contains("G | Grace Community Church | H | Hope Pregnancy Clinic | S | St. Mary School"));
        ListView list = affiliates.findViewById(R.id.listview);
        View hope = list.getChildAt(1);
        // Drags right from x=10 to half the width through the middle of Hope's row.
        touch(list, 10, list.getWidth() / 2f, hope.getTop() + hope.getHeight() / 2f);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.deletBtn).getVisibility());
        // Only the swiped row shows its delete button.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.deletBtn).getVisibility());
        list.getChildAt(1).findViewById(R.id.deletBtn).performClick();
        answered("Removed successfully from affiliate list.");
        // Hope (org 2) keeps no super affiliate, and the list drops to two rows.
        assertEquals(Collections.emptyList(), server.data.org("2").supers);
        assertEquals(2, list.getCount());

        click(admin, R.id.sendNotification);
        NotificationsMainActivity pick = next(NotificationsMainActivity.class);
        ListView rows = pick.findViewById(R.id.listview);
        assertEquals("Grace Community Church", text(rows.getChildAt(0), R.id.affiliateNameTv));
        // Row 1 is now St. Mary School, because Hope is gone.
        rows.getChildAt(1).findViewById(R.id.check_button).performClick();
        labelled(pick.getWindow().getDecorView(), "Compose").performClick();
        SendNotificationActivity send = next(SendNotificationActivity.class);
        assertEquals("St. Mary School", text(send, R.id.nameList));
        type(send, R.id.personMsgET, "Rally at the Capitol on Saturday");
        click(send, R.id.sendNotifBtn);
        answered("Your message has been sent.");
        assertEquals(SuperAffiliateAdminActivity.class.getName(), Screens.nextStarted(1000).getComponent().getClassName());
        Data.Notification sent = server.data.notifications.get(0);
        // The notice goes out as org 4 to to_users [3].
        assertEquals(Arrays.asList("4", "Rally at the Capitol on Saturday", "[3]"), Arrays.asList(sent.org_id, sent.message, "" + sent.to_users));

        click(admin, R.id.settings);
        // A super affiliate's settings hide the request-super section.
        assertEquals(View.GONE, next(AffiliateSettingsActivity.class).findViewById(R.id.requestSuper).getVisibility());
    }

    /**
     * Binds the given position into the given row as a recycled convertView would; null builds a
     * fresh row instead.
     */
    private static CheckBox tick(ListView rows, int position, View row) {
        return rows.getAdapter().getView(position, row, rows).findViewById(R.id.check_button);
    }

    @Test
    public void theNotificationPickKeepsEachTickOnItsAffiliate() {
        server.data.org("3").supers.add("4");
        click(affiliate("john@example.com", 2, SuperAffiliateAdminActivity.class), R.id.sendNotification);
        ActivityController<NotificationsMainActivity> pick = Robolectric.buildActivity(NotificationsMainActivity.class, Screens.nextStarted(5000)).setup();
        ListView rows = pick.get().findViewById(R.id.listview);
        // One row view is reused for positions 2 and 0, as in scrolling. The tick must come back
        // when the view is bound to 2 again, not stay with the view.
        View row = rows.getChildAt(0);
        tick(rows, 2, row).performClick();
        // Ticking adds the affiliate to the static AppConsts.selectedAffiliates.
        assertEquals(1, AppConsts.selectedAffiliates.size());
        assertEquals("St. Mary School", AppConsts.selectedAffiliates.get(0).getName());
        tick(rows, 0, row);
        assertTrue(tick(rows, 2, row).isChecked());

        // After All and a recreation, a freshly built row 0 shows unticked.
        labelled(pick.get().getWindow().getDecorView(), "All").performClick();
        pick.recreate();
        assertFalse(tick(pick.get().findViewById(R.id.listview), 0, null).isChecked());
    }

    @Test
    public void anAffiliateLeavesOneSuperAffiliateAndJoinsAnother() {
        // Makes Dallas Family Church (org 5) a super affiliate, so two super affiliates are
        // listed.
        server.data.org("5").is_super = true;
        click(grace(), R.id.superAffiliate);
        SuperAffiliateListActivity supers = next(SuperAffiliateListActivity.class);
        ListView list = supers.findViewById(R.id.listview);
        assertEquals(2, list.getCount());
        // Texas, which Grace already belongs to, is row 0 and its toggle is checked.
        View dallas = list.getChildAt(1), texas = list.getChildAt(0);
        assertEquals("Texas Life Alliance", text(texas, R.id.affiliateNameTv));
        assertTrue(((ToggleButton) texas.findViewById(R.id.toggleBtn)).isChecked());
        assertFalse(((ToggleButton) dallas.findViewById(R.id.toggleBtn)).isChecked());

        texas.findViewById(R.id.toggleBtn).performClick();
        answered("Removed successfully from affiliate list.");
        dallas.findViewById(R.id.toggleBtn).performClick();
        answered("Affiliated successfully");
        // Grace ends up with only Dallas as its super affiliate.
        assertEquals(Collections.singletonList("5"), server.data.org("1").supers);

        // With Dallas no longer super, the server refuses and names it. After the flag is
        // restored, joining succeeds without adding Dallas twice.
        server.data.org("5").is_super = false;
        dallas.findViewById(R.id.toggleBtn).performClick();
        answered("Dallas Family Church is not a super affiliate");
        server.data.org("5").is_super = true;
        dallas.findViewById(R.id.toggleBtn).performClick();
        answered("Affiliated successfully");
        assertEquals(Collections.singletonList("5"), server.data.org("1").supers);
    }

    @Test
    public void anAdminNoLongerIsRefusedAndToldWhy() {
        AffiliateAdminActivity admin = grace();
        // Mary loses admin rights only after the admin screen has loaded, so the screen still
        // offers admin actions and the server must refuse them.
        server.data.org("1").admins.remove("1");
        click(admin, R.id.viewMembers);
        ListView list = next(AffiliateMemberListActivity.class).findViewById(R.id.listview);
        list.getChildAt(1).performClick();
        yes("Are you sure to make John Smith as Admin?");
        assertEquals("Only an admin of Grace Community Church can do this", ShadowToast.getTextOfLatestToast());
        // The refusal leaves John's role unchanged.
        assertEquals("Member", text(list.getChildAt(1), R.id.affiliateRoleTv));

        click(admin, R.id.sendNotification);
        SendNotificationActivity send = next(SendNotificationActivity.class);
        type(send, R.id.personMsgET, "Hello");
        click(send, R.id.sendNotifBtn);
        // Here the refusal comes as the app's dialog rather than a toast, and no notification is
        // stored.
        assertEquals("Only an admin of Grace Community Church can do this", dialogMessage());
        assertTrue(server.data.notifications.isEmpty());
    }

    @Test
    public void theMyAffiliateTabsNotifyOpenMakeAdminAndUpdateTheOrganisation() {
        home();
        // After home(), the tab screen is opened directly with organizationID 1.
        MyAffiliateTabActivity tabs = Screens.open(MyAffiliateTabActivity.class, new Intent().putExtra("organizationID", "1"));
        finishBackgroundWork();
        assertEquals("Grace Community Church", text(tabs, R.id.myaffiliateGroupTltTv));
        View picture = tabs.findViewById(R.id.myaffiliateBgImg);
        waitFor(() -> pictures.containsKey(picture));
        assertEquals(server.root() + "assets/uploads/organizations/0000000000001.png", pictures.get(picture));
        type(tabs, R.id.personNameET, "Pastor Mary");
        type(tabs, R.id.personMsgET, "Choir practice moves to Thursday");
        click(tabs, R.id.sendNotifBtn);
        answered("Notification sent successfully");
        Data.Notification sent = server.data.notifications.get(0);
        assertEquals(Arrays.asList("Pastor Mary", "Choir practice moves to Thursday", "[2]"), Arrays.asList(sent.name, sent.message, "" + sent.to_users));

        tab(tabs, 0);
        ListView members = tabs.findViewById(R.id.listview);
        assertTrue(Screens.visibleText(tabs), Screens.visibleText(tabs).contains("M | Mary Jones | Admin | J | John Smith | Member"));
        members.getChildAt(0).performClick();
        // Tapping Mary's own row gets this answer, while John's row opens the make-admin screen.
        answered("You are already admin");
        members.getChildAt(1).performClick();
        MakeAdminAffiliateActivity make = next(MakeAdminAffiliateActivity.class);
        finishBackgroundWork();
        // John's figures are 2 prayers offered and a social score of 12.
        assertEquals(Arrays.asList("John Smith", "2", "12"),
                Arrays.asList(text(make, R.id.affiliateNameTv), text(make, R.id.numOfPraysOfferedTv), text(make, R.id.socialScoreTv)));
        // On this screen, ticking rememberMeCB is what makes John an admin.
        click(make, R.id.rememberMeCB);
        finishBackgroundWork();
        assertEquals("Admin made successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1", "2"), server.data.org("1").admins);

        tab(tabs, 2);
        // A cancelled gallery pick must leave the loaded fields as they are.
        shadowOf(tabs).receiveResult(gallery(tabs).intent, Activity.RESULT_CANCELED, null);
        assertEquals("100 Congress Ave", text(tabs, R.id.orgAddressET));
        click(tabs, R.id.editOrgNameBtn);
        type(tabs, R.id.orgNameET, "Grace Church Austin");
        click(tabs, R.id.editAddressBtn);
        type(tabs, R.id.orgAddressET, "200 Congress Ave");
        click(tabs, R.id.updateAffiliateBtn);
        finishBackgroundWork();
        Data.Org org = server.data.org("1");
        // location_description and org_desc were not edited and keep their values.
        assertEquals(Arrays.asList("Grace Church Austin", "200 Congress Ave", "Side entrance on 1st Street", "A church family praying for mothers and babies in Austin."),
                Arrays.asList(org.name, org.location, org.location_description, org.org_desc));
        assertEquals("Grace Church Austin", text(tabs, R.id.myaffiliateGroupTltTv));

        tab(tabs, 0);
        // Back is searched only inside the parent of membersTv, so the first tab's Back is the one
        // tapped.
        labelled((View) tabs.findViewById(R.id.membersTv).getParent(), "Back").performClick();
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void theMyAffiliateTabsSendBeforeTheOrganisationHasLoadedAndIndexPastANamelessMember() {
        namelessMember(server.data.org("1").members.size());
        home();
        CountDownLatch slowNetwork = new CountDownLatch(1);
        // A task parked on AsyncTask's serial executor holds back every later AsyncTask, so the
        // organisation is still unloaded when the message is sent. Counting down lets the queued
        // work run.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                slowNetwork.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        MyAffiliateTabActivity tabs = Screens.open(MyAffiliateTabActivity.class, new Intent().putExtra("organizationID", "1"));
        type(tabs, R.id.personNameET, "Pastor Mary");
        type(tabs, R.id.personMsgET, "Choir practice moves to Thursday");
        click(tabs, R.id.sendNotifBtn);
        slowNetwork.countDown();
        // The send must still succeed with its message intact once the load finishes.
        answered("Notification sent successfully");
        assertEquals("Choir practice moves to Thursday", server.data.notifications.get(0).message);

        tab(tabs, 0);
        ListView members = tabs.findViewById(R.id.listview);
        // Band 25 of 27 is Z, and its middle is 25.5/27 of the height, about 944 px of 1000. No
        // name starts with Z here and the nameless member is last, yet the first visible position
        // must stay 0.
        touch(members, members.getWidth() - 2, members.getWidth() - 2, (25 + 0.5f) / 27 * members.getHeight());
        assertEquals(0, members.getFirstVisiblePosition());
    }
}
