/*
 * Exercises Facebook sign-in and registration under Robolectric without the Facebook app.
 * facebookSignIn taps the SDK's login button, catches the FacebookActivity intent it starts,
 * builds the SDK's own token result by reflection and feeds it back as an activity result. Each
 * test then checks what the app did with that token: the next screen started, the user stored on
 * the test server, and the session in AppConsts.usreInfoModel. Screens are built with
 * ActivityControllers so the lifecycle around results can be driven step by step. The @After hook
 * clears the SDK's current token so a sign-in cannot carry into the next test.
 */
package com.ralnorio.appforlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.ralnorio.appforlife.activities.ActivityVishHomeMenu;
import com.ralnorio.appforlife.activities.FBRegisterActivity;
import com.ralnorio.appforlife.activities.FacebookMainActivity;
import com.ralnorio.appforlife.activities.LoginActivity;
import com.ralnorio.appforlife.activities.SignupActivity;
import com.ralnorio.appforlife.utilities.AppConsts;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import standin.Data.User;

/** Facebook sign-in and registration (issues 16 and 19): up to Facebook's sign-in, and on from the token it hands over. */
public class FacebookTest extends AppTest {

    /**
     * The permissions each login button must request, in this order because List equality is
     * ordered. It is also the granted set of every token the test fabricates.
     */
    private static final List<String> ASKED = Arrays.asList("public_profile", "email");

    @After
    public void signOutOfFacebook() {
        // Only touches AccessToken when the SDK has been initialized, as not every test brings it
        // up.
        if (FacebookSdk.isInitialized())
            AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Runs the activity through create, start and resume, and keeps the controller so tests can
     * later pause, stop and restart it by hand. The intent may be null.
     */
    private static <T extends Activity> ActivityController<T> screen(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static ActivityController<SignupActivity> signupOf(ActivityController<LoginActivity> login) {
        // The sign-up button on the sign-in screen starts registration; that started intent
        // becomes the new controller's intent.
        click(login.get(), R.id.usreSignupBtn);
        return screen(SignupActivity.class, Screens.nextStarted(1000));
    }

    /**
     * A finger taps the screen's Facebook button (at its centre, given to the whole screen), which
     * starts Facebook's sign-in; Facebook answers with the token as its sign-in screen does (the
     * host's part: its activity result) and the screen is in front again.
     */
    private static void facebookSignIn(ActivityController<?> screen, String token) throws Exception {
        View button = screen.get().findViewById(R.id.login_button);
        // Scrolls the button into view so its window position is real, and idles the looper so the
        // scroll and layout settle before the position is read.
        button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The touch goes through normal dispatch from the decor view, not performClick. For
        // example, a 200×50 button at (40, 600) is tapped at (140, 625).
        tap(screen.get().getWindow().getDecorView(), at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
        Intent facebook = Screens.nextStarted(1000);
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());

        // The token result is built from the request the SDK itself packed into the started
        // intent. createTokenResult is not public, so it is looked up by name with the request's
        // own class and made accessible.
        Object request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Parcelable result = (Parcelable) tokenResult.invoke(null, request, new AccessToken(token,
                FacebookSdk.getApplicationId(), "4711", ASKED, null, null, null, null, null, null));
        // The screen is stopped before the result and restarted after it, as Android delivers
        // results to an activity coming back to the front.
        screen.pause().stop();
        shadowOf(screen.get()).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", result));
        screen.restart().start().resume();
    }

    @Test
    public void facebookButtonOnSignInAndRegistrationAsksForProfileAndEmail() {
        ActivityController<LoginActivity> login = screen(LoginActivity.class, null);
        // The same checks run on the sign-in screen and on the registration screen opened from it.
        for (Activity activity : new Activity[] {login.get(), signupOf(login).get()}) {
            View button = activity.findViewById(R.id.login_button);
            assertTrue(button.isShown());
            // getPermissions is reached by reflection to read what the button will ask for.
            assertEquals(ASKED, ReflectionHelpers.callInstanceMethod(button, "getPermissions"));
        }
    }

    @Test
    public void registerWithFacebookThenSignInWithFacebookOpenHome() throws Exception {
        facebookSignIn(signupOf(screen(LoginActivity.class, null)), "fb-token-eve");
        Intent next = Screens.nextStarted(10000);
        assertEquals(ActivityVishHomeMenu.class.getName(), next.getComponent().getClassName());
        // The newest user on the server is the one registration created. Its fb_token must match,
        // and its server token becomes the app's session.
        User eve = server.data.users.get(server.data.users.size() - 1);
        assertEquals("fb-token-eve", eve.fb_token);
        assertEquals(eve.token, AppConsts.usreInfoModel.getToken());

        // Logging out of the SDK and clearing the session make the second pass a fresh sign-in
        // with the same Facebook token, which must find the same account.
        LoginManager.getInstance().logOut();
        AppConsts.usreInfoModel = null;
        facebookSignIn(screen(LoginActivity.class, null), "fb-token-eve");
        next = Screens.nextStarted(10000);
        assertEquals(ActivityVishHomeMenu.class.getName(), next.getComponent().getClassName());
        assertEquals(eve.token, AppConsts.usreInfoModel.getToken());
        assertEquals(eve.name, AppConsts.usreInfoModel.getName());
    }

    /** Native graphics measure the text for real: the long message must fit its view (issue 25). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signInWithAnUnknownFacebookTokenShowsTheServersError() throws Exception {
        facebookSignIn(screen(LoginActivity.class, null), "fb-token-nobody");
        // With an unknown token no screen starts within ten seconds; the server's error goes to
        // the dialog instead.
        assertNull(Screens.nextStarted(10000));
        assertEquals("No account for this Facebook sign-in, please register with Facebook first", dialogMessage());
        TextView message = (TextView) AppConsts.alertDialog.findViewById(R.id.dialogmessage);
        assertTrue(message.getLayout().getHeight() + message.getTotalPaddingTop() + message.getTotalPaddingBottom() <= message.getHeight());
        // A failed sign-in leaves no session.
        assertNull(AppConsts.usreInfoModel);
    }

    @Test
    public void signInThroughTheFacebookScreenHandsTheTokenBackAndOpensHome() throws Exception {
        // The server's user for this address gets a Facebook token, so a sign-in with it matches
        // an account.
        server.data.userByEmail("ann@example.com").fb_token = "fb-token-ann";
        ActivityController<LoginActivity> login = screen(LoginActivity.class, null);
        click(login.get(), R.id.loginWithFBBtn);
        Intent started = Screens.nextStarted(1000);
        // The intent the sign-in screen started is used to build FacebookMainActivity, which then
        // goes through the SDK flow itself.
        ActivityController<FacebookMainActivity> facebookScreen = screen(FacebookMainActivity.class, started);
        facebookSignIn(facebookScreen, "fb-token-ann");
        assertTrue(facebookScreen.get().isFinishing());

        // The Facebook screen's result code and intent are carried back to the sign-in screen by
        // hand, between its stop and restart.
        login.pause().stop();
        shadowOf(login.get()).receiveResult(started, shadowOf(facebookScreen.get()).getResultCode(),
                shadowOf(facebookScreen.get()).getResultIntent());
        login.restart().start().resume();
        assertEquals(ActivityVishHomeMenu.class.getName(), Screens.nextStarted(10000).getComponent().getClassName());
        assertEquals("token-ann", AppConsts.usreInfoModel.getToken());
        // Nothing else starts within three seconds, so the result leads to exactly one home
        // screen.
        assertNull(Screens.nextStarted(3000));
    }

    @Test
    public void afterTheFacebookScreenIsLeftTheSignInScreensButtonSignsIn() throws Exception {
        server.data.userByEmail("ann@example.com").fb_token = "fb-token-ann";
        ActivityController<LoginActivity> login = screen(LoginActivity.class, null);
        click(login.get(), R.id.loginWithFBBtn);
        // The sign-in screen is stopped as if covered by the Facebook screen, which is then backed
        // out of and destroyed before the sign-in screen returns.
        login.pause().stop();
        ActivityController<FacebookMainActivity> facebookScreen = screen(FacebookMainActivity.class, Screens.nextStarted(1000));
        facebookScreen.get().getOnBackPressedDispatcher().onBackPressed();
        facebookScreen.pause().stop().destroy();
        login.restart().start().resume();

        // The sign-in screen's own Facebook button must still work after the Facebook screen has
        // gone.
        facebookSignIn(login, "fb-token-ann");
        assertEquals(ActivityVishHomeMenu.class.getName(), Screens.nextStarted(10000).getComponent().getClassName());
        assertEquals("token-ann", AppConsts.usreInfoModel.getToken());
    }

    @Test
    public void fbRegisterFormRegistersAndOpensHome() {
        // The plain registration form is used with no Facebook step; submitting it must create the
        // server user and the session together.
        FBRegisterActivity form = Screens.open(FBRegisterActivity.class, null);
        type(form, R.id.fullNameET, "Eve Adams");
        type(form, R.id.registrationEmailET, "eve@example.com");
        type(form, R.id.passwordET, "secret1");
        type(form, R.id.passwordConfirmET, "secret1");
        type(form, R.id.phoneET, "5125550199");
        click(form, R.id.registerSubtmitTv);
        assertEquals(ActivityVishHomeMenu.class.getName(), Screens.nextStarted(10000).getComponent().getClassName());
        assertEquals("Eve Adams", server.data.userByEmail("eve@example.com").name);
        assertEquals("Eve Adams", AppConsts.usreInfoModel.getName());
    }
}
