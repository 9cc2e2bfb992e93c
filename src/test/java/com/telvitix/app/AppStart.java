/*
 * Boots the app the way a device would, against an in-process server, and prints each screen it
 * reaches together with the visible texts of that screen. Each round lets the screen settle,
 * prints it, taps enter if it is the guide, and then polls the shadow application for the next
 * started activity, which becomes the screen of the following round. It stops after ten screens,
 * or when no new screen starts within the polling window; the server is always stopped at the end.
 */
package com.telvitix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.activity.GuideActivity;
import com.telvitix.app.activity.SplashActivity;
import com.telvitix.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start (README): runs the stub server, boots the app under Robolectric from the
 * manifest's Application and launcher activity, and prints each screen it reaches and the texts it
 * shows. On the guide it taps the enter button, as a first-time user would.
 * Run: mvn -B -ntp -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The port comes from the system property stub.port and defaults to 0.
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 0));
        // The app takes its API host from this property, so it has to be set before any screen is
        // built.
        System.setProperty("telvitix.apiHost", server.baseUrl());
        System.out.println("stub server: " + server.baseUrl());
        try {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // At most ten screens are visited, which bounds the walk even if screens keep starting
            // one another.
            for (int step = 0; step < 10 && screen != null; step++) {
                settle(3000);
                print(screen);
                if (screen instanceof GuideActivity) screen.findViewById(R.id.btn_enter).performClick();
                Intent next = null;
                // Polls up to 100 times with 100 ms of looper time each, so a screen gets about 10
                // s of app time to start its successor before the walk ends.
                for (int i = 0; i < 100 && next == null; i++) {
                    settle(100);
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                // Builds the next screen from the started intent's component class name, handing
                // it the same intent so its extras reach the screen.
                screen = next == null ? null : Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Advances the main looper in 100 ms steps and sleeps 5 ms of real time between steps, so
     * server replies on other threads can arrive; 3000 gives 30 steps, and a value that is not a
     * multiple of 100 rounds up (150 gives 2 steps).
     */
    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getSimpleName() + " shows " + texts);
    }

    private static void collect(View v, List<String> texts) {
        // `isShown` is false when the view or any ancestor is hidden, so a whole hidden subtree is
        // skipped.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Marks text that sits in an EditText, so an entered or preset value can be told apart
            // from a label.
            String hint = v instanceof android.widget.EditText ? " (input)" : "";
            texts.add(((TextView) v).getText() + hint);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
