/*
 * Drives the affiliate-creation screen end to end under Robolectric. create() reaches it from the
 * home screen through the profile's affiliates tab, stepOne fills the first form page, and each
 * test then works the picture dialog, the second page or the back button. Results are checked in
 * three places: the dialog text read from the shared AppConsts.alertDialog, the static AppConsts
 * fields the screen writes, and the organization records and uploaded files on the test server
 * behind server.data. Dialog helpers wait for the dialog to show, so the click that opens it must
 * come first.
 */
package com.ralnorio.appforlife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralnorio.appforlife.activities.ActivityVishHomeMenu;
import com.ralnorio.appforlife.activities.AffiliateAdminActivity;
import com.ralnorio.appforlife.activities.ConnectListActivity;
import com.ralnorio.appforlife.activities.CreateAffiliateActivity;
import com.ralnorio.appforlife.activities.ProfileMainTabActivity;
import com.ralnorio.appforlife.utilities.AppConsts;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import standin.Data;

public class CreateAffiliateTest extends AppTest {

    /**
     * Kept from create() so that createOneWithAPicture can later open the connect list from the
     * same home screen.
     */
    private ActivityVishHomeMenu home;

    /** Signs in as Mary with a fix in Austin, opens her profile's affiliates tab and taps its create link. */
    private CreateAffiliateActivity create() {
        home = home();
        fixInAustin();
        // Menu index 5 is the index HomeTest's tapMenu uses to reach the profile. Tab 0 of its
        // TabHost holds the create-affiliate link, and the click below would find no view if it
        // ran before that tab's content is present.
        ProfileMainTabActivity profile = Screens.open(ProfileMainTabActivity.class, tapped(home, 5));
        ((TabHost) profile.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        waitFor(() -> profile.findViewById(R.id.createAffiliateBtnTv) != null);
        click(profile, R.id.createAffiliateBtnTv);
        // The started intent is taken within 1000 ms and opened as a real activity. Waiting for
        // the first Next button ensures step one is laid out before any field is typed into.
        CreateAffiliateActivity screen = Screens.open(CreateAffiliateActivity.class, Screens.nextStarted(1000));
        waitFor(() -> screen.findViewById(R.id.createAffNext1Btn) != null);
        return screen;
    }

    /**
     * Fills every step-one field with valid values and ticks the school box.
     * stepOneWantsEveryFieldAndBackKeepsThem relies on this set being complete: blanking just the
     * zip code is then what triggers the required-fields error.
     */
    private static void stepOne(CreateAffiliateActivity screen) {
        type(screen, R.id.orgNameET, "Life Chapel");
        type(screen, R.id.emailET, "hi@lifechapel.example");
        type(screen, R.id.phoneET, "512-555-0199");
        type(screen, R.id.addressET, "9 Oak St");
        type(screen, R.id.cityET, "Austin");
        type(screen, R.id.stateET, "TX");
        type(screen, R.id.zipCode, "78704");
        click(screen, R.id.schoolCBox);
    }

    /**
     * Blocks until the app's shared dialog is showing and returns its message text. The dialog is
     * left open, so callers press yesbtn themselves before going on.
     */
    private static String message() {
        waitFor(() -> AppConsts.alertDialog != null && AppConsts.alertDialog.isShowing());
        return ((TextView) AppConsts.alertDialog.findViewById(R.id.dialogmessage)).getText().toString();
    }

    @Test
    public void createOneWithAPicture() throws Exception {
        CreateAffiliateActivity screen = create();
        click(screen, R.id.uploadPicBtn);
        waitFor(() -> AppConsts.alertDialog != null && AppConsts.alertDialog.isShowing());
        AppConsts.alertDialog.findViewById(R.id.chooseFromGalleryBtn).performClick();
        // The gallery hands back a picture, and a crop app (the only one) writes its result where it is told.
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        // Installed before the gallery result arrives, since that result is what makes the screen
        // start the crop.
        installApp("com.example.crop", "com.android.camera.action.CROP", "image/*");
        File picked = new File(screen.getExternalFilesDir(null), "picked.png");
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The screen records in AppConsts.userImgCapturedUri where the crop should write. The test
        // plays the crop app by copying a known PNG to that path before reporting success.
        File cropped = new File(AppConsts.userImgCapturedUri.getPath());
        Files.copy(new File("stubs/server/uploads/organizations/0000000000002.png").toPath(), cropped.toPath());
        // Null result data means the screen has to take the picture from the file path, not from
        // the result intent.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);

        stepOne(screen);
        click(screen, R.id.createAffNext1Btn);
        waitFor(() -> screen.findViewById(R.id.submitOrgBtn) != null);
        type(screen, R.id.specialAddressInstructionET, "Back door");
        type(screen, R.id.addTagET, "youth, prayer");
        type(screen, R.id.aboutOrgET, "Young people praying.");
        click(screen, R.id.submitOrgBtn);
        assertEquals("Organization added successfully", message());
        AppConsts.alertDialog.findViewById(R.id.yesbtn).performClick();
        // Confirming the success dialog finishes the screen with RESULT_OK for whoever started it.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The new organization is expected at index 5. The tags typed as "youth, prayer" come back
        // as the list [youth, prayer]. Members and admins each hold only id 1, the signed-in user.
        Data.Org org = server.data.organizations.get(5);
        assertEquals(Arrays.asList("Life Chapel", "school", "9 Oak St", "Back door", "Young people praying.", "[youth, prayer]", "[1]", "[1]"),
                Arrays.asList(org.name, org.type, org.location, org.location_description, org.org_desc, "" + org.tags, "" + org.members, "" + org.admins));
        // Downloading image_url from the server root and comparing bytes with the cropped file
        // shows that the upload sent the cropped picture unchanged.
        try (InputStream in = new URL(server.root() + org.image_url).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }

        // The admin screen is opened directly with the new org_id and isAffiliate set, and must
        // load the name and a member count of 1.
        AffiliateAdminActivity admin = Screens.open(AffiliateAdminActivity.class,
                new Intent().putExtra("organizationID", org.org_id).putExtra("isAffiliate", true));
        waitFor(() -> "Life Chapel".equals(text(admin, R.id.companyNameLbl)));
        assertEquals("1", text(admin, R.id.membersinGroupTV));

        // Menu index 3 opens the connect list only with a location fix, which create() set up. The
        // new group is expected at row 1.
        ConnectListActivity list = Screens.open(ConnectListActivity.class, tapped(home, 3));
        waitFor(() -> ((ListView) list.findViewById(R.id.connectListView)).getChildCount() > 1);
        ListView rows = list.findViewById(R.id.connectListView);
        assertEquals("Life Chapel", ((TextView) rows.getChildAt(1).findViewById(R.id.connectGroupTltTv)).getText().toString());
    }

    /** Taps the picture button and a source in its dialog; the intent the app starts for the picture. */
    private static Intent pictureFrom(CreateAffiliateActivity screen, int source) {
        click(screen, R.id.uploadPicBtn);
        waitFor(() -> AppConsts.alertDialog != null && AppConsts.alertDialog.isShowing());
        AppConsts.alertDialog.findViewById(source).performClick();
        // Returns the next unread started request, so anything started earlier and not yet read
        // would come back instead; the caller empties the queue first.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aCancelledCameraGalleryOrCropLeavesNoPicture() {
        CreateAffiliateActivity screen = create();
        installApp("com.example.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        installApp("com.example.crop", "com.android.camera.action.CROP", "image/*");
        ShadowActivity shadow = shadowOf(screen);
        while (shadow.getNextStartedActivityForResult() != null); // forgets the screens started so far
        // A cancelled camera result must start nothing further, so no crop request follows.
        shadow.receiveResult(pictureFrom(screen, R.id.takePhotoFromCameraBtn), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());
        // The gallery is tried twice: once cancelled outright, and once returning a file so the
        // crop starts, after which that crop is cancelled.
        shadow.receiveResult(pictureFrom(screen, R.id.chooseFromGalleryBtn), Activity.RESULT_CANCELED, null);
        shadow.receiveResult(pictureFrom(screen, R.id.chooseFromGalleryBtn), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(screen.getExternalFilesDir(null), "picked.png"))));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // After all three cancellations the upload path is still the empty string.
        assertEquals("", AppConsts.IMAGE_PATH_FOR_UPLOAD);
    }

    @Test
    public void aPictureFromTheCameraGoesToTheCrop() {
        // Both apps are installed before create() here, so they exist before the screen opens.
        installApp("com.example.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        installApp("com.example.crop", "com.android.camera.action.CROP", "image/*");
        CreateAffiliateActivity screen = create();
        click(screen, R.id.uploadPicBtn);
        waitFor(() -> AppConsts.alertDialog != null && AppConsts.alertDialog.isShowing());
        AppConsts.alertDialog.findViewById(R.id.takePhotoFromCameraBtn).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // The camera returns no data, as it writes to the EXTRA_OUTPUT Uri it was given. The crop
        // must therefore be aimed at that same Uri.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
    }

    @Test
    public void stepOneWantsEveryFieldAndBackKeepsThem() {
        CreateAffiliateActivity screen = create();
        stepOne(screen);
        // Blanking one field after a full fill isolates the required-fields check to that single
        // gap.
        type(screen, R.id.zipCode, "");
        click(screen, R.id.createAffNext1Btn);
        assertEquals("All fields are required", message());
        AppConsts.alertDialog.findViewById(R.id.yesbtn).performClick();

        type(screen, R.id.zipCode, "78704");
        click(screen, R.id.createAffNext1Btn);
        waitFor(() -> screen.findViewById(R.id.submitOrgBtn) != null);
        // Back on step two returns to step one instead of leaving, so the step-one fields reappear
        // and keep what was typed.
        screen.onBackPressed();
        waitFor(() -> screen.findViewById(R.id.orgNameET) != null);
        assertEquals("Life Chapel", text(screen, R.id.orgNameET));
        assertEquals("78704", text(screen, R.id.zipCode));
        assertTrue(((CheckBox) screen.findViewById(R.id.schoolCBox)).isChecked());
        // The school tick is kept both in the box and in the shared AppConsts.requestOrgInfoModel,
        // whose type reads "school".
        assertEquals("school", AppConsts.requestOrgInfoModel.getType());
    }
}
