/*
 * Exercises push registration and incoming push messages in Robolectric by sending the broadcasts
 * the push service would send and then running the service those broadcasts start. The helpers
 * deliver, message, manager and notifications share the one application object, whose shadow keeps
 * the queue of started services and the posted notifications. The first test follows registration
 * from the first splash start to the home screen sending the id to the test server. The other
 * tests show the two ways a message can surface: as a notification when no screen is in front, or
 * as a toast while a screen is resumed.
 */
package com.ralnorio.appforlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnorio.appforlife.activities.ActivityOpenNotification;
import com.ralnorio.appforlife.activities.ActivityVishHomeMenu;
import com.ralnorio.appforlife.activities.GCMIntentService;
import com.ralnorio.appforlife.activities.SplashActivity;
import com.ralnorio.appforlife.pushnotifications.GCMConstants;
import com.ralnorio.appforlife.utilities.AppConsts;
import com.ralnorio.appforlife.utilities.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Push registration and messages, delivered to the app's receiver as the push service would. */
public class PushTest extends AppTest {

    /**
     * All helpers use this one application, so the broadcasts sent, the started-service queue read
     * by getNextStartedService and the notification manager all refer to the same shadow state.
     */
    private final Application app = RuntimeEnvironment.getApplication();


    /** The push service's broadcast to the app; the service it starts runs as the system would run it. */
    private void deliver(Intent intent) {
        // The push service addresses the app by using its package name as the broadcast category,
        // and the same category is added here so the broadcast reaches the app's receiver in the
        // same way.
        app.sendBroadcast(intent.addCategory(app.getPackageName()));
        // Idling the main looper runs the receiver now, so it has started its service before the
        // queue is read on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService removes the intent it returns, so the assertion below checks this
        // delivery's hand-off and no earlier one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records a started service and never runs it, so the service is built
        // here and onStartCommand is driven by hand with flags 0 and start id 1.
        Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
    }

    private void message(String text) {
        // The "message" extra becomes the text the user sees, as EXTRA_TEXT of the notification in
        // one test and as the toast text in another.
        deliver(new Intent(GCMConstants.ACTION_RECEIVE).putExtra("message", text).putExtra("sender_id", "1"));
    }

    private NotificationManager manager() {
        return app.getSystemService(NotificationManager.class);
    }

    private List<Notification> notifications() {
        // Reads every notification this manager's shadow has recorded, so the size checks below
        // count all that were posted.
        return shadowOf(manager()).getAllNotifications();
    }

    @Test
    public void registersAtTheFirstStartAndHomeSendsTheId() {
        // On the first start there is no kept id, so the splash screen asks for one by starting a
        // service in the Play services package with the app's sender id.
        Screens.open(SplashActivity.class, null);
        Intent register = shadowOf(app).getNextStartedService();
        assertEquals(GCMConstants.ACTION_REGISTER, register.getAction());
        assertEquals("com.google.android.gms", register.getPackage());
        assertEquals(GCMConstants.GCM_SENDER_ID, register.getStringExtra("sender"));

        // Answers the registration request the way the push service would, by sending the
        // registration id.
        deliver(new Intent(GCMConstants.ACTION_REGISTRATION).putExtra("registration_id", "push-77"));
        // The id reaches AppConsts.device_id after the service has handled it, so the test polls
        // for it; the shared preferences hold it only once that has happened.
        waitFor(() -> "push-77".equals(AppConsts.device_id));
        assertEquals("push-77", new SharedPrefUtil(app).getSharedPrefValue(AppConsts.shared_pref_GCMDeviceID));
        Screens.open(SplashActivity.class, null);
        // The second start finds the kept id, so no registration service is started at all.
        assertNull(shadowOf(app).getNextStartedService());
        home();
        // Opening the home screen sends the kept id to the server, where it becomes user 1's
        // android_token.
        waitFor(() -> "push-77".equals(server.data.userById("1").android_token));
    }

    @Test
    public void aMessageWithNoScreenInFrontIsANotificationThatOpensIt() throws Exception {
        message("Pray for the Smith family");
        waitFor(() -> notifications().size() == 1);
        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pray for the Smith family", notification.extras.getString(Notification.EXTRA_TEXT));
        // What Android 8+ and 12+ ask before they show it and let it be tapped.
        assertNotNull(manager().getNotificationChannel(notification.getChannelId()));
        assertTrue(shadowOf(notification.contentIntent).isImmutable());

        // Firing the pending intent starts the activity it wraps, and nextStarted waits up to 1000
        // ms for that start.
        notification.contentIntent.send();
        Intent tapped = Screens.nextStarted(1000);
        assertEquals(ActivityOpenNotification.class.getName(), tapped.getComponent().getClassName());
        AppConsts.usreInfoModel = null; // no one signed in (a late answer to an earlier test's home may have signed Mary in)
        // With nobody signed in, the screen the notification opens hands over to the splash
        // screen, passing goto "prayer" so the flow can continue after sign-in.
        Screens.open(ActivityOpenNotification.class, tapped);
        Intent splash = Screens.nextStarted(1000);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("prayer", splash.getStringExtra("goto"));

        // After home has signed a user in, the same tapped intent shows the message text as the
        // push toast and does not go to the splash screen.
        home();
        Screens.open(ActivityOpenNotification.class, tapped);
        assertEquals("Pray for the Smith family", toastText());
    }

    @Test
    public void aMessageWhileAScreenIsInFrontIsAToastAndOnceItIsLeftANotification() {
        // setup runs create, start and resume, so the home screen is in front when the message
        // arrives.
        ActivityController<ActivityVishHomeMenu> home = Robolectric.buildActivity(ActivityVishHomeMenu.class,
                signIn("mary@example.com", "pray4life")).setup();
        message("Thank you for praying");
        waitFor(() -> "Thank you for praying".equals(toastText()));
        // While a screen is in front, the message is shown only as a toast and no notification is
        // posted.
        assertTrue(notifications().isEmpty());

        // Pausing the screen means it is no longer in front, so the next message becomes a
        // notification.
        home.pause();
        message("Pray for the Smith family");
        waitFor(() -> notifications().size() == 1);
    }

    /** The text of the latest push toast (AppConsts.showPushNotifToast); null if the latest toast is another. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // The push toast has a custom view that holds R.id.text. Any other toast, or the lack of a
        // toast, gives null, so waitFor keeps polling until the push toast appears.
        return toast == null || toast.getView() == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }
}
