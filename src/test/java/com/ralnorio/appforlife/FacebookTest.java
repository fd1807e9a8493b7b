package com.ralnorio.appforlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.ralnorio.appforlife.activities.ActivityVishHomeMenu;
import com.ralnorio.appforlife.activities.FBRegisterActivity;
import com.ralnorio.appforlife.activities.LoginActivity;
import com.ralnorio.appforlife.activities.SignupActivity;
import com.ralnorio.appforlife.utilities.AppConsts;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import standin.Data.User;

/** Facebook sign-in and registration (issue 16): up to Facebook's sign-in, and on from the token it hands over. */
public class FacebookTest extends AppTest {

    private static final List<String> ASKED = Arrays.asList("public_profile", "email");

    @After
    public void signOutOfFacebook() {
        if (FacebookSdk.isInitialized())
            AccessToken.setCurrentAccessToken(null);
    }

    private static <T extends Activity> ActivityController<T> screen(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static ActivityController<SignupActivity> signupOf(ActivityController<LoginActivity> login) {
        click(login.get(), R.id.usreSignupBtn);
        return screen(SignupActivity.class, Screens.nextStarted(1000));
    }

    /**
     * Taps the screen's Facebook button, which starts Facebook's sign-in; Facebook hands over the
     * token (the host's part) and the screen is in front again. Returns the screen the app opens next.
     */
    private static Intent facebookSignIn(ActivityController<?> screen, String token) {
        click(screen.get(), R.id.login_button);
        assertEquals(FacebookActivity.class.getName(), Screens.nextStarted(1000).getComponent().getClassName());
        screen.pause().stop();
        AccessToken.setCurrentAccessToken(new AccessToken(token, FacebookSdk.getApplicationId(), "4711",
                ASKED, null, null, null, null, null, null));
        screen.restart().start().resume();
        return Screens.nextStarted(10000);
    }

    @Test
    public void facebookButtonOnSignInAndRegistrationAsksForProfileAndEmail() {
        ActivityController<LoginActivity> login = screen(LoginActivity.class, null);
        for (Activity activity : new Activity[] {login.get(), signupOf(login).get()}) {
            View button = activity.findViewById(R.id.login_button);
            assertTrue(button.isShown());
            assertEquals(ASKED, ReflectionHelpers.callInstanceMethod(button, "getPermissions"));
        }
    }

    @Test
    public void registerWithFacebookThenSignInWithFacebookOpenHome() {
        Intent next = facebookSignIn(signupOf(screen(LoginActivity.class, null)), "fb-token-eve");
        assertEquals(ActivityVishHomeMenu.class.getName(), next.getComponent().getClassName());
        User eve = server.data.users.get(server.data.users.size() - 1);
        assertEquals("fb-token-eve", eve.fb_token);
        assertEquals(eve.token, AppConsts.usreInfoModel.getToken());

        LoginManager.getInstance().logOut();
        AppConsts.usreInfoModel = null;
        next = facebookSignIn(screen(LoginActivity.class, null), "fb-token-eve");
        assertEquals(ActivityVishHomeMenu.class.getName(), next.getComponent().getClassName());
        assertEquals(eve.token, AppConsts.usreInfoModel.getToken());
        assertEquals(eve.name, AppConsts.usreInfoModel.getName());
    }

    @Test
    public void signInWithAnUnknownFacebookTokenShowsTheServersError() {
        assertNull(facebookSignIn(screen(LoginActivity.class, null), "fb-token-nobody"));
        assertEquals("No account for this Facebook sign-in, please register with Facebook first", dialogMessage());
        assertNull(AppConsts.usreInfoModel);
    }

    @Test
    public void fbRegisterFormRegistersAndOpensHome() {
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
