/*
 * Covers the sign-up, sign-in, splash-start, permission, forgotten-password and exit flows by
 * driving the real activities in Robolectric against the test server. A test opens a screen, fills
 * its fields, taps its buttons, and then checks three things: the next activity started, the
 * toasts and dialogs shown, and the users recorded on the server and in AppConsts.usreInfoModel.
 * The splash tests move the main-looper clock forward past the splash delay before they read the
 * next started screen. One test reuses another as its setup, so the order of calls within a test
 * matters.
 */
package com.ralnorio.appforlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.ralnorio.appforlife.activities.ActivityVishHomeMenu;
import com.ralnorio.appforlife.activities.LoginActivity;
import com.ralnorio.appforlife.activities.SignupActivity;
import com.ralnorio.appforlife.activities.SplashActivity;
import com.ralnorio.appforlife.utilities.AppConsts;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SignInTest extends AppTest {

    /**
     * Opens sign-in, taps sign-up and opens the screen that tap started, then fills all five
     * fields with valid values that match each other. The form is returned without being
     * submitted, so each caller can change a field before it submits.
     */
    private static SignupActivity signupForm() {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        click(login, R.id.usreSignupBtn);
        SignupActivity signup = Screens.open(SignupActivity.class, Screens.nextStarted(1000));
        type(signup, R.id.fullNameET, "Eve Adams");
        type(signup, R.id.registrationEmailET, "eve@example.com");
        type(signup, R.id.passwordET, "secret1");
        type(signup, R.id.passwordConfirmET, "secret1");
        type(signup, R.id.phoneET, "5125550199");
        return signup;
    }

    @Test
    public void signUpCreatesTheUserAndOpensHome() {
        SignupActivity signup = signupForm();
        // A valid submit creates the user on the server and sets AppConsts.usreInfoModel, then
        // opens home; the wait is up to 10000 ms because a server round trip comes before home
        // opens.
        click(signup, R.id.registerSubtmitTv);
        Intent next = Screens.nextStarted(10000);
        assertEquals(ActivityVishHomeMenu.class.getName(), next.getComponent().getClassName());
        assertEquals("Eve Adams", server.data.userByEmail("eve@example.com").name);
        assertEquals("5125550199", server.data.userByEmail("eve@example.com").phone);
        assertEquals("Eve Adams", AppConsts.usreInfoModel.getName());
    }

    @Test
    public void signUpFormRefusesDifferentPasswordsAndEmptyFields() {
        SignupActivity signup = signupForm();
        type(signup, R.id.passwordConfirmET, "secret2");
        click(signup, R.id.registerSubtmitTv);
        assertEquals(AppConsts.DIFFERENT_PWRD_MSG, ShadowToast.getTextOfLatestToast());
        type(signup, R.id.passwordConfirmET, "secret1");
        type(signup, R.id.fullNameET, "");
        click(signup, R.id.registerSubtmitTv);
        assertEquals(AppConsts.ALL_FIELDS_REQUIRED_MSG, ShadowToast.getTextOfLatestToast());
        // Each refused submit shows only a toast. Waiting 300 ms with no screen started, and
        // finding no user on the server, shows that no request got through.
        assertNull(Screens.nextStarted(300));
        assertNull(server.data.userByEmail("eve@example.com"));
    }

    @Test
    public void signInRemembersTheUserForTheNextStart() {
        // Passing true keeps the sign-in for later starts; signIn returns the intent of the screen
        // that opened next, and that screen is home here.
        assertEquals(ActivityVishHomeMenu.class.getName(), signIn("john@example.com", "pray4life", true).getComponent().getClassName());
        assertEquals("token-john", AppConsts.usreInfoModel.getToken());

        // A fresh sign-in screen comes pre-filled with the kept e-mail and password.
        LoginActivity again = Screens.open(LoginActivity.class, null);
        assertEquals("john@example.com", text(again, R.id.emailET));
        assertEquals("pray4life", text(again, R.id.passwordET));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() {
        // signIn gives null when no next screen opens, and the server's own error text is shown in
        // the message dialog instead.
        assertNull(signIn("mary@example.com", "wrong"));
        assertEquals("Invalid password", dialogMessage());
        View dialog = (View) AppConsts.alertDialog.findViewById(R.id.dialogmessage).getParent();
        // The dialog's root view must be at least 280 dp wide; density turns dp into pixels, so
        // with a density of 2 that means at least 560 px.
        assertTrue(dialog.getWidth() >= 280 * dialog.getResources().getDisplayMetrics().density);
        assertNull(AppConsts.usreInfoModel);
    }

    @Test
    public void withoutRememberMeTheNextStartOpensSignIn() {
        assertEquals(ActivityVishHomeMenu.class.getName(), signIn("john@example.com", "pray4life").getComponent().getClassName());
        // Clearing the in-memory user means the splash screen can decide only from what was kept.
        AppConsts.usreInfoModel = null;
        Screens.open(SplashActivity.class, null);
        // Moves the main-looper clock forward 5 seconds, which is past the splash delay, so the
        // splash screen moves on; StartTest shows the switch happens between 4 and 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(10000).getComponent().getClassName());
    }

    @Test
    public void splashSignsInByItselfWithAKeptSignIn() {
        // Used as setup, this leaves the credentials kept and token-john as the expected token.
        signInRemembersTheUserForTheNextStart();
        AppConsts.usreInfoModel = null;
        Screens.open(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = Screens.nextStarted(10000);
        assertEquals(ActivityVishHomeMenu.class.getName(), next.getComponent().getClassName());
        assertEquals("token-john", AppConsts.usreInfoModel.getToken());
    }

    @Test
    public void splashWithoutNetworkOpensSignInWithTheKeptSignIn() {
        signInRemembersTheUserForTheNextStart();
        // With every network marked disconnected, the splash screen cannot sign in with the kept
        // credentials and has to fall back to the sign-in screen.
        for (NetworkInfo network : RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getAllNetworkInfo())
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        Screens.open(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = Screens.nextStarted(1000);
        // Mapping a missing intent to null makes the assertion fail with a message and not with a
        // NullPointerException.
        assertEquals(LoginActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void aRefusedLocationIsNotAskedForAgain() {
        // Denying the permission makes the sign-in screen ask for location when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = Screens.open(LoginActivity.class, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The same request object is still the last one recorded, so answering "denied" triggered
        // no second request.
        assertSame(asked, shadowOf(login).getLastRequestedPermission());
    }

    @Test
    public void forgotPasswordSendsTheEmailAndShowsTheAnswer() {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        click(login, R.id.forgotPwdTv);
        // The dialog overload of type, defined below, fills the dialog's own e-mail field.
        type(AppConsts.alertDialog, "nobody@example.com");
        AppConsts.alertDialog.findViewById(R.id.submitBtn).performClick();
        // An unknown e-mail leaves the server's error in a toast and keeps the dialog open, so the
        // same dialog is used again next.
        waitFor(() -> "No account with this e-mail".equals(ShadowToast.getTextOfLatestToast()));

        type(AppConsts.alertDialog, "ann@example.com");
        AppConsts.alertDialog.findViewById(R.id.submitBtn).performClick();
        assertEquals("We have sent the instructions to reset your password to ann@example.com.", dialogMessage());
    }

    /**
     * Unlike the inherited type, which takes an activity and a field id, this one writes into the
     * dialog's R.id.emailET field.
     */
    private static void type(android.app.Dialog dialog, String email) {
        ((android.widget.EditText) dialog.findViewById(R.id.emailET)).setText(email);
    }

    @Test
    public void backOnSignInAsksToExit() {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        // Pressing back on the sign-in screen asks for confirmation before leaving and does not
        // close the screen at once.
        login.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(exit);
        assertEquals(login.getString(R.string.appExitMsg), shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal the negative button started finish before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
    }
}
