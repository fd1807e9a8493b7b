/*
 * Tests the profile screen's three tabs and the ways out of it. profile runs a given way of
 * leaving home, then builds ProfileMainTabActivity from the started intent. It keeps the
 * controller in screen, so a test can pause and resume the same activity around results from other
 * apps. Tab switches go through the TabHost and idle the main looper. picture waits for an image
 * request on profileBgImg and returns its source. Tests read views, toasts and dialogs, and read
 * server.data back to confirm each change was stored.
 */
package com.ralnorio.appforlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralnorio.appforlife.activities.ActivityVishHomeMenu;
import com.ralnorio.appforlife.activities.ActivityWebview;
import com.ralnorio.appforlife.activities.AffiliateAdminActivity;
import com.ralnorio.appforlife.activities.ConnectDetailActivity;
import com.ralnorio.appforlife.activities.ConnectListActivity;
import com.ralnorio.appforlife.activities.CreateAffiliateActivity;
import com.ralnorio.appforlife.activities.LoginActivity;
import com.ralnorio.appforlife.activities.ProfileMainTabActivity;
import com.ralnorio.appforlife.activities.SplashActivity;
import com.ralnorio.appforlife.activities.SuperAffiliateAdminActivity;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

import standin.Data;

/**
 * NATIVE graphics mode makes Bitmap drawing and compress produce real pixels and bytes. The camera
 * test compares those bytes with the file the server keeps.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

    /**
     * Set by each profile call and used to pause and resume that activity while the camera and
     * crop results arrive.
     */
    private ActivityController<ProfileMainTabActivity> screen;

    /** Home, its profile menu, and the profile once the server has answered. */
    private ProfileMainTabActivity profile() {
        // tapMenu index 5 is the home row that opens the profile.
        return profile(home -> tapMenu(home, 5));
    }

    private ProfileMainTabActivity profile(Consumer<ActivityVishHomeMenu> way) {
        ActivityVishHomeMenu home = home();
        way.accept(home);
        // Built with Robolectric.buildActivity rather than Screens.open, so the controller can be
        // kept. setup takes the activity through create, start and resume.
        screen = Robolectric.buildActivity(ProfileMainTabActivity.class, Screens.nextStarted(5000)).setup();
        // Finishing background work lets the profile show the server's answer before the test
        // reads any view.
        finishBackgroundWork();
        return screen.get();
    }

    /** Taps a tab (0 affiliates, 1 prayer level, 2 your information): the host's tab widget selects it so. */
    private static void tab(Activity profile, int index) {
        ((TabHost) profile.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        // Idling the main looper runs the work the tab change posts, before the new tab's views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The your-information tab's picture button, once the home's calls have ended (a message of theirs closed). */
    private static void changePicture(Activity profile, int source) {
        // Calls started from home can end with a message in AppConsts.alertDialog. Pressing its
        // yesbtn closes it, so AppConsts.alertDialog next holds the source dialog that
        // uploadImgBtnTv opens.
        finishBackgroundWork();
        if (AppConsts.alertDialog != null && AppConsts.alertDialog.isShowing())
            AppConsts.alertDialog.findViewById(R.id.yesbtn).performClick();
        tab(profile, 2);
        click(profile, R.id.uploadImgBtnTv);
        // source is a button id in that dialog, takePhotoFromCameraBtn or chooseFromGalleryBtn.
        AppConsts.alertDialog.findViewById(source).performClick();
    }

    private static void yes() {
        // Confirms the latest alert with its positive button, then lets the request that starts
        // finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        finishBackgroundWork();
    }

    private Object picture(Activity screen) {
        View view = screen.findViewById(R.id.profileBgImg);
        // The source is a URL string for server pictures and a Uri for the cropped file, so the
        // result is typed Object.
        waitFor(() -> pictures.containsKey(view));
        return pictures.get(view);
    }

    @Test
    public void showsTheProfileAndOpensEachAffiliateByRole() {
        // Makes the user a member and admin of org 4. The third checked row expects it to open
        // SuperAffiliateAdminActivity.
        server.data.org("4").members.add("1");
        server.data.org("4").admins.add("1");
        ProfileMainTabActivity profile = profile();
        assertEquals("Prayer Level", text(profile, R.id.affiliateTv));
        assertEquals("Mary Jones", text(profile, R.id.profileNameTv));
        assertEquals("1", text(profile, R.id.numOfPrayersOfferedThisYear));
        assertEquals("1", text(profile, R.id.numOfBabiesSavedTv));
        assertEquals("11", text(profile, R.id.socialScoreCountTv));
        assertEquals(server.root() + "assets/uploads/profile/0000000000031.png", picture(profile));

        tab(profile, 0);
        ListView list = profile.findViewById(R.id.profile_affiliates_lv);
        assertEquals(5, list.getCount());
        String[] titles = {"Grace Community Church", "Hope Pregnancy Clinic", "Texas Life Alliance"};
        Class<?>[] opens = {AffiliateAdminActivity.class, ConnectDetailActivity.class, SuperAffiliateAdminActivity.class};
        for (int i = 0; i < 3; i++) {
            // Items 1 to 3 are built directly through getView, so they need not be laid out on
            // screen.
            View row = list.getAdapter().getView(i + 1, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.affialiateTtlTv)).getText().toString());
            row.performClick();
            Intent next = Screens.nextStarted(1000);
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
            // The expected organizationID is i + 1 for the first two rows and 4 for the third,
            // giving 1, 2 and 4.
            assertEquals(String.valueOf(i + 1 == 3 ? 4 : i + 1), next.getStringExtra("organizationID"));
            assertTrue(next.getBooleanExtra("isAffiliate", false));
        }

        profile.onBackPressed();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void thePrayerLevelTabChangesTheLevelAndTheNotificationsAfterAsking() {
        ProfileMainTabActivity profile = profile();
        click(profile, R.id.lifeSupportRL);
        // lifeSupportRL asks before it changes anything. The negative button must keep the stored
        // level at Frontline.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        finishBackgroundWork();
        assertEquals("Frontline", server.data.userById("1").membership_level);

        click(profile, R.id.lifeSupportRL);
        // After yes, the level becomes Life Support and the two notification checkboxes swap
        // visibility.
        yes();
        assertEquals("Life Support", server.data.userById("1").membership_level);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.receiveSupportNotifChkBox).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.notifChkBox).getVisibility());

        click(profile, R.id.ouNotificationsRL);
        // ouNotificationsRL also asks first. Yes stores notification_receive_from_ou as 0 and
        // hides ouNotifChkBox.
        yes();
        assertEquals(0, server.data.userById("1").notification_receive_from_ou);
        assertEquals(View.GONE, profile.findViewById(R.id.ouNotifChkBox).getVisibility());

        // A second profile screen, loaded after the changes, must show the same visibility, so the
        // state is not held only in the first screen's views.
        ProfileMainTabActivity again = Screens.open(ProfileMainTabActivity.class, null);
        finishBackgroundWork();
        assertEquals(View.VISIBLE, again.findViewById(R.id.receiveSupportNotifChkBox).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ouNotifChkBox).getVisibility());
    }

    private static void information(Activity profile, String name, String email, String password, String location) {
        // Each field sits behind its edit button, so the button is clicked before typing.
        // updateProfileBtn then sends all four fields.
        click(profile, R.id.editFnameBtn);
        type(profile, R.id.fNameET, name);
        click(profile, R.id.editEmailBtn);
        type(profile, R.id.emailET, email);
        click(profile, R.id.editpasswordBtn);
        type(profile, R.id.passwordET, password);
        click(profile, R.id.editlocationBtn);
        type(profile, R.id.locationET, location);
        click(profile, R.id.updateProfileBtn);
    }

    @Test
    public void yourInformationTabUpdatesNameEmailPasswordAndLocation() {
        // device_id is set before the profile loads, and the update must store it as the user's
        // android_token.
        AppConsts.device_id = "push-id-7";
        ProfileMainTabActivity profile = profile();
        tab(profile, 2);
        assertEquals("Your Information", text(profile, R.id.affiliateTv));
        assertEquals("mary@example.com", text(profile, R.id.emailET));
        information(profile, "Mary Brown", "mary.brown@example.com", "newsecret", "Dallas, TX");
        finishBackgroundWork();
        Data.User mary = server.data.userById("1");
        // Comparing two lists gives one failure message that shows all five fields at once.
        assertEquals(Arrays.asList("Mary Brown", "mary.brown@example.com", "newsecret", "Dallas, TX", "push-id-7"),
                Arrays.asList(mary.name, mary.email, mary.password, mary.location, mary.android_token));
        // The prayer level tab's header must show the new name, so the update also refreshes the
        // shown profile.
        tab(profile, 1);
        assertEquals("Mary Brown", text(profile, R.id.profileNameTv));
    }

    @Test
    public void yourInformationTabRefusesAnEmptyFieldABadEmailAndATakenOne() {
        ProfileMainTabActivity profile = profile();
        tab(profile, 2);
        information(profile, "Mary Brown", "", "newsecret", "Dallas, TX");
        // The first two toasts are read without finishing background work. The taken address is
        // reported only after the server answers, and the stored name must stay unchanged.
        assertEquals("All fields are required", ShadowToast.getTextOfLatestToast());
        information(profile, "Mary Brown", "mary.brown@example", "newsecret", "Dallas, TX");
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        information(profile, "Mary Brown", "john@example.com", "newsecret", "Dallas, TX");
        finishBackgroundWork();
        assertEquals("This e-mail is already registered", ShadowToast.getTextOfLatestToast());
        assertEquals("Mary Jones", server.data.userById("1").name);
    }


    @Test
    public void aNewPictureFromTheCameraIsCroppedUploadedAndShown() throws Exception {
        // Registers handlers for the camera and crop actions so both intents have an app to start.
        installApp("com.example.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        installApp("com.example.crop", "com.android.camera.action.CROP", "image/*");
        // A solid 1080 by 864 bitmap is compressed to JPEG. These bytes become the crop's output
        // file, and the server must later hold them byte for byte.
        Bitmap bitmap = Bitmap.createBitmap(1080, 864, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 90));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] cropped = jpeg.toByteArray();
        ProfileMainTabActivity profile = profile();
        changePicture(profile, R.id.takePhotoFromCameraBtn);
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The activity is paused while the camera and crop results come in, as when another app is
        // in front. It is resumed once they are delivered.
        screen.pause();
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop takes as its input the file the camera was told to write.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        Uri croppedFile = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the JPEG to the crop's EXTRA_OUTPUT path itself, so the crop result
        // carries no data.
        Files.write(Paths.get(croppedFile.getPath()), cropped);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        // Clearing pictures makes picture wait for a new request: the cropped file's Uri, shown
        // after resume.
        pictures.clear();
        screen.resume();
        assertEquals(croppedFile, picture(profile));

        // The picture reaches the server through a profile update, sent here with a password typed
        // in.
        type(profile, R.id.passwordET, "pray4life");
        click(profile, R.id.updateProfileBtn);
        finishBackgroundWork();
        String kept = server.data.userById("1").image_url;
        assertTrue(kept, kept.startsWith("assets/uploads/profile/"));
        // Reading the kept file back from the server checks that the cropped JPEG was uploaded
        // unchanged.
        try (InputStream in = new URL(server.root() + kept).openStream()) {
            assertTrue(Arrays.equals(cropped, in.readAllBytes()));
        }
        pictures.clear();
        tab(profile, 1);
        // With pictures cleared, the prayer level tab must load the picture from the path the
        // server kept.
        assertEquals(server.root() + kept, picture(profile));
    }

    @Test
    public void aCancelledCameraOrCropChangesNoPicture() {
        installApp("com.example.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        installApp("com.example.crop", "com.android.camera.action.CROP", "image/*");
        ProfileMainTabActivity profile = profile();
        changePicture(profile, R.id.takePhotoFromCameraBtn);
        // A cancelled camera must start no crop. Every remaining started activity is drained, and
        // none may carry the crop action.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertNotEquals("com.android.camera.action.CROP", next.getAction());

        changePicture(profile, R.id.takePhotoFromCameraBtn);
        // This round gets past the camera and cancels the crop. A profile update afterwards must
        // still store the new name.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        information(profile, "Mary Brown", "mary@example.com", "pray4life", "Austin, TX");
        finishBackgroundWork();
        assertEquals("Mary Brown", server.data.userById("1").name);
    }

    @Test
    public void aPictureFromTheGalleryGoesToTheCrop() throws Exception {
        installApp("com.example.crop", "com.android.camera.action.CROP", "image/*");
        ProfileMainTabActivity profile = profile();
        changePicture(profile, R.id.chooseFromGalleryBtn);
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The gallery is opened through a chooser.
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "mary.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting a MediaStore row gives a real content Uri, and the crop must take that same
        // Uri as its data.
        Uri picked = profile.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
    }

    @Test
    public void theFooterOpensCreateAffiliateAndConnectAndDonateNowItsPage() {
        ProfileMainTabActivity profile = profile(home -> {
            // This way out of home waits for sendNotifBtn to show, then taps it, which opens the
            // profile on the affiliates header.
            waitFor(() -> home.findViewById(R.id.sendNotifBtn).getVisibility() == View.VISIBLE);
            click(home, R.id.sendNotifBtn);
        });
        assertEquals("Your Affiliates", text(profile, R.id.affiliateTv));
        ListView list = profile.findViewById(R.id.profile_affiliates_lv);
        // Item 3 is the footer with the create and connect buttons. After the list reloads with
        // org 5, item 3 becomes that organization's row.
        View footer = list.getAdapter().getView(3, null, list);
        footer.findViewById(R.id.createAffiliateBtnTv).performClick();
        Intent create = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(CreateAffiliateActivity.class.getName(), create.getComponent().getClassName());
        // Org 5 joins the user's memberships before the create screen returns OK, so the reload
        // that follows lists it.
        server.data.org("5").members.add("1");
        shadowOf(profile).receiveResult(create, Activity.RESULT_OK, null);
        finishBackgroundWork();
        assertEquals("Dallas Family Church", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.affialiateTtlTv)).getText().toString());

        footer.findViewById(R.id.adoptLiftAffiliateTv).performClick();
        // With no location fix, the connect button shows the location alert. After fixInAustin,
        // the same button opens ConnectListActivity.
        assertEquals("Location Services must be enabled for this feature.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        fixInAustin();
        footer.findViewById(R.id.adoptLiftAffiliateTv).performClick();
        assertEquals(ConnectListActivity.class.getName(), Screens.nextStarted(1000).getComponent().getClassName());

        tab(profile, 1);
        click(profile, R.id.llDonateNow);
        Intent page = Screens.nextStarted(1000);
        assertEquals(ActivityWebview.class.getName(), page.getComponent().getClassName());
        // The donate URL is the server root plus donation/donate, user id 1 and "general".
        assertEquals(server.root() + "donation/donate/1/general", page.getStringExtra("urlDonate"));
    }

    @Test
    public void logOutClearsTheKeptSignInAndTheNextStartAsksAgain() {
        // The third argument, true, asks for the kept sign-in that logout must clear.
        ActivityVishHomeMenu home = Screens.open(ActivityVishHomeMenu.class, signIn("mary@example.com", "pray4life", true));
        tapMenu(home, 5);
        ProfileMainTabActivity profile = Screens.open(ProfileMainTabActivity.class, Screens.nextStarted(5000));
        finishBackgroundWork();
        click(profile, R.id.logout_id);
        Intent next = Screens.nextStarted(1000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK empties the task, so back cannot return to the
        // signed-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(profile.isFinishing());
        LoginActivity again = Screens.open(LoginActivity.class, next);
        // The login screen starts with empty fields, so no kept email or password is filled in.
        assertEquals("", text(again, R.id.emailET));
        assertEquals("", text(again, R.id.passwordET));

        Screens.open(SplashActivity.class, null);
        // Idling the looper for five seconds runs the splash screen's delayed step. It must then
        // go to login, and is_logged_in reads back as -1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(5000).getComponent().getClassName());
        assertEquals(-1, new SharedPrefUtil(RuntimeEnvironment.getApplication()).getValueForKey("is_logged_in"));
    }
}
