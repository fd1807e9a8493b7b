/*
 * Checks that, with no one signed in, the splash screen opens sign-in after between four and five
 * seconds of main-looper time.
 */
package com.ralnorio.appforlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralnorio.appforlife.activities.LoginActivity;
import com.ralnorio.appforlife.activities.SplashActivity;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void splashThenSignInWhenNoOneIsSignedIn() {
        Screens.open(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Nothing has started at the four-second mark; one more second brings the sign-in screen.
        assertNull(Screens.nextStarted(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(1000).getComponent().getClassName());
    }
}
