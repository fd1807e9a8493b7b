package com.ralnorio.appforlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.ralnorio.appforlife.activities.ActivityVishHomeMenu;
import com.ralnorio.appforlife.activities.LoginActivity;
import com.ralnorio.appforlife.utilities.AppConsts;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Runs the app against the stand-in server, started once and reset to its data file for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StandInServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("appforlife.server", server.root());
            System.setProperty("appforlife.tinyurl", server.root());
        }
        server.reset();
        Screens.setUpDevice();
        AppConsts.usreInfoModel = null;
        AppConsts.homeInfoModel = null;
        AppConsts.bestLocation = null;
        AppConsts.device_id = null;
        AppConsts.handlerActivity = null;
        AppConsts.IMAGE_PATH_FOR_UPLOAD = "";
        AppConsts.alertDialog = null;
        AppConsts.mProgressDialog = null;
        // FileProvider keeps the folders of the first test that used it; each test has folders of its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** The picture Glide has put into each view (a URL, a Uri or a file; drawables of the app's own are left out). */
    protected final Map<View, Object> pictures = Collections.synchronizedMap(new HashMap<>());

    @Before
    public void watchPictures() {
        Glide.tearDown();
        Glide.init(RuntimeEnvironment.getApplication(), new GlideBuilder().addGlobalRequestListener(new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource source, boolean isFirstResource) {
                if (!(model instanceof Integer))
                    pictures.put(((ViewTarget<?, ?>) target).getView(), model);
                return false;
            }
        }));
    }

    /** Lets the server calls of the test end within it, so that no late answer reaches the next test. */
    @After
    public void endTest() {
        finishBackgroundWork();
        Glide.tearDown();
    }

    /** Waits until the server calls started so far (AsyncTask's serial queue) have answered. */
    protected static void finishBackgroundWork() {
        shadowOf(Looper.getMainLooper()).idle(); // a click's posted work may start a call
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) {
        if (!Screens.idleUntil(condition, 10000))
            throw new AssertionError("timed out");
    }

    /** Jumps to the middle of a list, then to its last row: the second jump rebinds the rows that the first left behind. */
    protected static void recycleRows(ListView list, int last) {
        list.setSelection(last / 2);
        waitFor(() -> list.getFirstVisiblePosition() == last / 2);
        list.setSelection(last);
        waitFor(() -> list.getLastVisiblePosition() == last);
    }

    /** The device's location fix in Austin (near orgs 1, 2 and 4), as far as AppConsts.bestLocation. */
    protected static void fixInAustin() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(-97.74);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        waitFor(() -> AppConsts.bestLocation != null);
    }

    /** Another app on the device, answering an action (with a data type, or none). */
    protected static ComponentName installApp(String packageName, String action, String type) {
        ComponentName app = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = type == null ? new IntentFilter(action) : IntentFilter.create(action, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.addActivityIfNotPresent(app);
        apps.addIntentFilterForActivity(app, filter);
        return app;
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The text of the app's message dialog (ShowMessagesDialogsUtitly.showMessageDialog), once shown. */
    protected static String dialogMessage() {
        waitFor(() -> AppConsts.alertDialog != null && AppConsts.alertDialog.isShowing()
                && AppConsts.alertDialog.findViewById(R.id.dialogmessage) != null);
        return ((TextView) AppConsts.alertDialog.findViewById(R.id.dialogmessage)).getText().toString();
    }

    /** Signs in on the sign-in screen; returns the screen it opens next. */
    protected static Intent signIn(String email, String password) {
        return signIn(email, password, false);
    }

    /** Signs in on the sign-in screen, ticking "remember me" when asked; returns the screen it opens next. */
    protected static Intent signIn(String email, String password, boolean rememberMe) {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        type(login, R.id.emailET, email);
        type(login, R.id.passwordET, password);
        if (rememberMe)
            click(login, R.id.rememberMeCB);
        click(login, R.id.loginBtn);
        return Screens.nextStarted(10000);
    }

    /** A finger's tap on the view at (x, y), in the view's own coordinates. */
    protected static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Taps a menu row of the home screen (0 is the row on top, each later row one below), once the
     * home takes touches again (it takes none while its numbers count up or its menus settle).
     */
    protected static void tapMenu(ActivityVishHomeMenu home, int row) {
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(home, "isAnimating"));
        float active = home.getResources().getDimension(R.dimen.home_menu_active_height);
        float y = row == 0 ? active / 2 : active + (row - 0.5f) * home.getResources().getDimension(R.dimen.home_menu_silent_height);
        tap(home.findViewById(R.id.llMain), 100, y);
    }

    /** Taps a home menu row; the screen it starts. */
    protected static Intent tapped(ActivityVishHomeMenu home, int row) {
        tapMenu(home, row);
        return Screens.nextStarted(5000);
    }

    /** Signs in as Mary (an admin of Grace Community Church in the data file) and opens the home screen. */
    protected static ActivityVishHomeMenu home() {
        Intent intent = signIn("mary@example.com", "pray4life");
        assertNotNull(intent);
        assertEquals(ActivityVishHomeMenu.class.getName(), intent.getComponent().getClassName());
        return Screens.open(ActivityVishHomeMenu.class, intent);
    }
}
