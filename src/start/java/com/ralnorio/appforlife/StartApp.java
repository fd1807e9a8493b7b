package com.ralnorio.appforlife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.ralnorio.appforlife.activities.LoginActivity;
import com.ralnorio.appforlife.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import standin.StandInServer;

/**
 * The start: runs the stand-in server, launches the launcher screen under Robolectric, lets the
 * splash time pass and follows the screens the app opens, printing each with its visible text and
 * saving a screenshot in target/screens. With -Dstart.email and -Dstart.password it signs in on the
 * sign-in screen with them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int shown;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(Integer.getInteger("start.port", 0));
        System.setProperty("appforlife.server", server.root());
        System.setProperty("appforlife.tinyurl", server.root());
        System.out.println("Stand-in server at " + server.root());

        Screens.setUpDevice();
        Activity screen = Screens.open(SplashActivity.class, null);
        show(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        while ((screen = Screens.openNext(10000)) != null) {
            show(screen);
            String email = System.getProperty("start.email");
            if (screen instanceof LoginActivity && email != null) {
                ((EditText) screen.findViewById(R.id.emailET)).setText(email);
                ((EditText) screen.findViewById(R.id.passwordET)).setText(System.getProperty("start.password", ""));
                ((Button) screen.findViewById(R.id.loginBtn)).performClick();
            } else if (screen instanceof LoginActivity) {
                break;
            }
        }
        server.stop();
    }

    private void show(Activity screen) throws Exception {
        Screens.idleUntil(() -> false, 1500);
        File file = new File("target/screens", String.format("%02d-%s.png", ++shown, screen.getClass().getSimpleName()));
        Screens.screenshot(screen, file);
        System.out.println("== " + screen.getClass().getSimpleName() + " (" + file + ")");
        System.out.println(Screens.visibleText(screen));
    }
}
