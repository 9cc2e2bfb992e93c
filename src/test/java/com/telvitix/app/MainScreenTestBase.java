/*
 * Base for main-screen tests on top of AppTestBase. user and home share the "pw" + phone password
 * rule, so a test needs only the phone number. home blocks until the banner pager has an adapter,
 * the headline text is set and the stub server is idle. The other helpers find views by exact
 * text, read started intents from Robolectric's shadow application, and read a WebView's last
 * loaded URL.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the main-screen tests: the home tab's views, dialogs, started screens, web pages. */
public abstract class MainScreenTestBase extends AppTestBase {

    /** A user the platform holds; his password is "pw" + phone. Returns his uid. */
    protected String user(String phone) {
        // The password follows the same rule that home uses to sign in.
        return (String) account(phone, "pw" + phone).get("uid");
    }

    /** That user signs in; waits until the home tab has shown its first loads (banners, headlines) and the server is idle. */
    protected MainActivity home(String phone) {
        MainActivity main = signIn(phone, "pw" + phone);
        waitFor("the home tab's first loads", () -> ((ViewPager) main.findViewById(R.id.adv_pager)).getAdapter() != null
                && text(main, R.id.ad_text).length() > 0 && !server.busy());
        // A short idle after the three conditions lets UI work queued by the last responses
        // finish.
        idleFor(100);
        return main;
    }

    /** The count a home icon shows under its title ("" when hidden). */
    protected String iconNumber(Activity a, int id) {
        // The count label is the icon view's third child, so this depends on the icon's child
        // order.
        TextView number = (TextView) ((ViewGroup) a.findViewById(id)).getChildAt(2);
        return number.getVisibility() == View.VISIBLE ? number.getText().toString() : "";
    }

    /** Waits for the app to start an activity; returns its intent. */
    protected Intent nextIntent() {
        final Intent[] i = new Intent[1];
        // Each getNextStartedActivity call consumes one intent, so the one that ends the wait is
        // captured in the array and returned.
        waitFor("an activity to start", () -> (i[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return i[0];
    }

    /** Waits for the app to start a screen and checks that it is this one (without showing it). */
    protected void started(Class<?> cls) {
        // Only the class name in the intent is compared; the screen is never created.
        assertEquals(cls.getName(), nextIntent().getComponent().getClassName());
    }

    /** The view of a dialog (or any view tree) that shows this text. */
    protected static View withText(View root, String text) {
        // Matches the whole text exactly, searches depth first, returns the first match and
        // returns null when none is found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    protected static View inDialog(Dialog d, String text) {
        View v = withText(d.getWindow().getDecorView(), text);
        // Fails with the missing text named instead of returning null.
        assertNotNull("no \"" + text + "\" in the dialog", v);
        return v;
    }

    protected static String loadedUrl(Activity a, int webViewId) {
        // Robolectric's WebView shadow records the URL of the most recent loadUrl call.
        return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
    }
}
