/*
 * Checks the home menu screen and the older MainActivity home against the test server. It covers
 * the numbers and texts they show, the screen each menu starts, touch locking while a menu
 * animates, and what stops once a screen is destroyed. Tests use home() when the screen is only
 * read, and build it with a controller after signIn when they must drive pause, stop and destroy.
 * Private state (isAnimating, vOnTop, urlAds) is read by reflection. Static AppConsts fields and
 * saved preferences carry values from one opening of home to the next, which several tests rely on
 * by opening it twice.
 */
package com.ralnorio.appforlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnorio.appforlife.activities.ActivityVishHomeMenu;
import com.ralnorio.appforlife.activities.ConnectDetailActivity;
import com.ralnorio.appforlife.activities.ConnectListActivity;
import com.ralnorio.appforlife.activities.LearnListActivity;
import com.ralnorio.appforlife.activities.MainActivity;
import com.ralnorio.appforlife.activities.PrayListActivity;
import com.ralnorio.appforlife.activities.ProfileMainTabActivity;
import com.ralnorio.appforlife.activities.SplashActivity;
import com.ralnorio.appforlife.activities.SponsorCallActivity;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends AppTest {

    /**
     * Class name of the next started activity, waiting up to five seconds. It throws a
     * NullPointerException if nothing starts.
     */
    private static String started() {
        return Screens.nextStarted(5000).getComponent().getClassName();
    }

    @Test
    public void showsTheNumbersTheServerComputedAndTheCachedCopyFirst() {
        ActivityVishHomeMenu home = home();
        // The raised amount arrives formatted with a dollar sign and thousands separator; once it
        // shows, the other numbers are read without further waiting.
        waitFor(() -> text(home, R.id.raisedAmountTv).equals("$ 12,950"));
        assertEquals("6", text(home, R.id.totalPrayersOfferedTv));
        assertEquals("1", text(home, R.id.numOfBabiesSavedTv));
        assertEquals("3", text(home, R.id.numOfPrayersNeededTv));
        assertEquals("$25", text(home, R.id.costPerCallAmoutTv));
        assertEquals("5", text(home, R.id.numofGroupsInCommunityTv));
        assertEquals("YOU BELONG TO 2 APP FOR LIFE GROUPS", text(home, R.id.belongToTv));
        assertEquals("Why prayer matters", text(home, R.id.learnMenublogTitleTv));
        assertEquals("1", text(home, R.id.numOfPrayersThisWeekTv));
        assertEquals("11", text(home, R.id.socialScoreTv));
        assertEquals("25.0%", text(home, R.id.yourParticpationPercentTv));

        // Making a blog newer and invalidating the user's token before reopening means the server
        // refuses with the invalid-token toast. The blog title and needed count must still be the
        // earlier ones, served from the cached copy.
        server.data.blogs.get(2).created = "2026-12-16";
        server.data.userById("1").token = "signed-out";
        ActivityVishHomeMenu again = Screens.open(ActivityVishHomeMenu.class, null);
        waitFor(() -> "Invalid token, please sign in again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Why prayer matters", text(again, R.id.learnMenublogTitleTv));
        assertEquals("3", text(again, R.id.numOfPrayersNeededTv));
    }

    @Test
    public void reopenedHomeCountsTheNewNeedsOnceAndATapStillLocksTouches() throws InterruptedException {
        ActivityVishHomeMenu home = home();
        finishBackgroundWork();
        assertEquals("3", text(home, R.id.numOfPrayersHome));
        ActivityVishHomeMenu again = Screens.open(ActivityVishHomeMenu.class, null);
        finishBackgroundWork();
        // Reopening must not count the same new needs again, so the badge stays at 3 rather than
        // growing.
        assertEquals("3", text(again, R.id.numOfPrayersHome));

        // Once the opening animation has ended, a tap with real time around it must set
        // isAnimating again after the looper runs, locking touches during the menu's animation.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(again, "isAnimating"));
        Thread.sleep(50);
        tapMenu(again, 0);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((Boolean) ReflectionHelpers.getField(again, "isAnimating"));
    }

    @Test
    public void aClosedHomeLeavesNoTimerRunning() throws InterruptedException {
        signIn("mary@example.com", "pray4life");
        ActivityController<ActivityVishHomeMenu> screen = Robolectric.buildActivity(ActivityVishHomeMenu.class).setup();
        finishBackgroundWork();
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(screen.get(), "isAnimating"));
        View menus = screen.get().findViewById(R.id.llMain);
        // Touch positions are in units of the silent menu row height: down at 8 rows, then moved
        // and lifted 1.5 rows higher. With a 60 px row, for example, the swipe goes from y=480 to
        // y=390.
        float row = menus.getResources().getDimension(R.dimen.home_menu_silent_height), y = 8 * row;
        long now = SystemClock.uptimeMillis();
        menus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        menus.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, y - 1.5f * row, 0));
        menus.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, y - 1.5f * row, 0));
        assertEquals(1, (int) (Integer) ReflectionHelpers.getField(screen.get(), "vOnTop")); // the prayer menu is on top
        // After destroy, waiting, idling and waiting again, the main looper must have nothing
        // queued, showing that no timer keeps posting.
        screen.pause().stop().destroy();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void eachMenuOpensItsSection() {
        ActivityVishHomeMenu home = home();
        // Menu indexes 1, 2, 4 and 5 open prayer, sponsor, learn and profile; the sponsor menu
        // also sets the shared sponsor type.
        tapMenu(home, 1);
        assertEquals(PrayListActivity.class.getName(), started());
        tapMenu(home, 2);
        assertEquals(SponsorCallActivity.class.getName(), started());
        assertEquals("sponsor", AppConsts.sponsorType);
        tapMenu(home, 4);
        assertEquals(LearnListActivity.class.getName(), started());
        tapMenu(home, 5);
        assertEquals(ProfileMainTabActivity.class.getName(), started());

        // Without a location fix, index 3 shows the location alert instead of opening connect.
        tapMenu(home, 3);
        assertEquals("Location Services must be enabled for this future.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The affiliate strip has two images; tapping the second opens its detail screen with
        // organizationID "2".
        LinearLayout strip = home.findViewById(R.id.llHorizontalImgs);
        waitFor(() -> strip.getChildCount() == 2);
        strip.getChildAt(1).performClick();
        Intent detail = Screens.nextStarted(1000);
        assertEquals(ConnectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("organizationID"));

        // The notification button only shows once loaded; it opens the profile on tab_1.
        waitFor(() -> home.findViewById(R.id.sendNotifBtn).getVisibility() == View.VISIBLE);
        click(home, R.id.sendNotifBtn);
        Intent profile = Screens.nextStarted(1000);
        assertEquals(ProfileMainTabActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("tab_1", profile.getStringExtra("tab"));
    }

    @Test
    public void aLocationFixOpensConnectAndCountsTheGroupsNearby() {
        ActivityVishHomeMenu home = home();
        fixInAustin();
        // fixInAustin stores the fix in AppConsts.bestLocation, which also reveals the
        // nearby-groups count.
        assertEquals(30.27, AppConsts.bestLocation.getLatitude(), 1e-9);
        assertEquals(View.VISIBLE, home.findViewById(R.id.numOfGroupsIn5MilesTv).getVisibility());
        tapMenu(home, 3);
        assertEquals(ConnectListActivity.class.getName(), started());

        // A reopened home shows 3 groups within 5 miles from the stored fix.
        ActivityVishHomeMenu again = Screens.open(ActivityVishHomeMenu.class, null);
        waitFor(() -> text(again, R.id.numOfGroupsIn5MilesTv).equals("3"));
    }

    @Test
    public void theAdAndTheSocialIconsOpenTheirPages() {
        ActivityVishHomeMenu home = home();
        // Waits until the ad link read from the screen's urlAds field equals the server's ad url,
        // so the tap opens the loaded ad.
        waitFor(() -> server.data.ad.url.equals(adLink(home)));
        click(home, R.id.ivAdvertisement);
        assertEquals("http://www.example.org/sponsor", Screens.nextStarted(1000).getDataString());
        click(home, R.id.mmProfFbImg);
        assertEquals(Intent.ACTION_VIEW, Screens.nextStarted(1000).getAction());
        click(home, R.id.mmProfTwitterImg);
        assertTrue(Screens.nextStarted(1000).getDataString().startsWith("https://twitter.com/"));
        click(home, R.id.mmProfMailImg);
        // The mail icon starts a chooser; the send intent it wraps sits in EXTRA_INTENT.
        Intent mail = Screens.nextStarted(1000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Check out this great ProLife app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private static String adLink(ActivityVishHomeMenu home) {
        return org.robolectric.util.ReflectionHelpers.getField(home, "urlAds");
    }

    @Test
    public void sendsThePushIdAndFillsTheAffiliateStripFromTheProfile() {
        // Set before home opens, so it is the push id sent to the server as the user's
        // android_token.
        AppConsts.device_id = "push-id-1";
        ActivityVishHomeMenu home = home();
        waitFor(() -> "push-id-1".equals(server.data.userById("1").android_token));
        LinearLayout strip = home.findViewById(R.id.llHorizontalImgs);
        waitFor(() -> strip.getChildCount() == 2);
        // The first strip child is an ImageView tagged affiliate1.
        assertEquals("affiliate1", strip.getChildAt(0).getTag());
        assertTrue(strip.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void thePhotoRotationWrapsAfterTheFourthPhoto() {
        SharedPrefUtil prefs = new SharedPrefUtil(RuntimeEnvironment.getApplication());
        // With "3" saved, this opening shows photo3 and the next opening wraps back to the first
        // photo.
        prefs.saveSharedPrefValue("mainMenutransparentImg", "3");
        ActivityVishHomeMenu home = home();
        assertEquals(R.drawable.photo3, shadowOf(((ImageView) home.findViewById(R.id.mainMenutransparentImg)).getDrawable()).getCreatedFromResId());
        ActivityVishHomeMenu again = Screens.open(ActivityVishHomeMenu.class, null);
        assertEquals(R.drawable.photo, shadowOf(((ImageView) again.findViewById(R.id.mainMenutransparentImg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theOlderHomeOpensWithTheSameNumbersAndStopsFollowingTheLocationOnceClosed() {
        signIn("mary@example.com", "pray4life");
        // The older home is built with a controller so it can be destroyed below.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity older = screen.get();
        waitFor(() -> text(older, R.id.totalPrayersOfferedTv).equals("6"));
        assertEquals("YOU BELONG TO 2 APP FOR LIFE GROUPS", text(older, R.id.belongToTv));

        // A GPS fix simulated after destroy must leave AppConsts.bestLocation null, showing the
        // screen stopped listening for updates.
        screen.pause().stop().destroy();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppConsts.bestLocation);
    }

    @Test
    public void onTheOlderHomeATapBesideTheMenusOpensNothingMore() {
        Screens.open(SplashActivity.class, null); // sets the menus' heights
        signIn("mary@example.com", "pray4life");
        MainActivity older = Screens.open(MainActivity.class, null);
        View home = older.findViewById(R.id.rl), learn = older.findViewById(R.id.menu_layout5);
        // A tap 5 px inside the learn menu's top opens learn; a tap 5 px above the container's
        // bottom, below the last menu, must open nothing.
        tap(home, 100, learn.getTop() + 5);
        assertEquals(LearnListActivity.class.getName(), started());
        tap(home, 100, home.getHeight() - 5); // below the last menu
        assertNull(Screens.nextStarted(1000));
    }

    @Test
    public void backAsksToExitAndYesClosesTheApp() {
        ActivityVishHomeMenu home = home();
        // Back shows an exit dialog; its positive button finishes the home screen.
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(exit);
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
