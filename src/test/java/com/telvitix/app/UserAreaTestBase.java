/*
 * Helpers for tests that drive the app from its main screen: switching tabs, waiting for views,
 * tapping views, list rows and dialog items by their text, logging out, and handing a result back
 * to the screen that asked for it. Each tap idles the main looper afterwards, so the work a click
 * posted has run before the next step looks for its outcome.
 */
package com.telvitix.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitix.app.activity.LoginActivity;
import com.telvitix.app.activity.SettingActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ways through the main screen's tabs and the app's dialogs, for the profile, settings and logistics tests. */
public abstract class UserAreaTestBase extends AppTestBase {

    /** Switches the main screen to a tab by tapping its indicator (0 home ... 4 me). */
    protected void tab(MainActivity main, int index) {
        TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
        // The indicator itself is tapped, so the tab's own click listener runs; the wait then
        // holds until the host reports the new tab.
        host.getTabWidget().getChildTabViewAt(index).performClick();
        waitFor("tab " + index, () -> host.getCurrentTab() == index);
    }

    /** From the main screen: me tab, settings, log out and confirm; the login screen opens. */
    protected LoginActivity logout(MainActivity main) {
        // Index 4 is the me tab, which holds the settings icon.
        tab(main, 4);
        tap(view(main, R.id.iv_setting));
        SettingActivity settings = next(SettingActivity.class);
        click(settings, R.id.btn_logout);
        dialogConfirm();
        return nextOf(LoginActivity.class);
    }

    /** Waits until a view with this id is in the screen (tab contents and list headers come late). */
    protected View view(Activity a, int id) {
        // An array, because the lambda cannot assign a local; isShown keeps out views that exist
        // but sit on a hidden tab.
        final View[] found = new View[1];
        waitFor(a.getResources().getResourceEntryName(id), () -> (found[0] = a.findViewById(id)) != null && found[0].isShown());
        return found[0];
    }

    protected void tap(View v) {
        assertNotNull(v);
        v.performClick();
        // Idling runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root showing exactly this text, or null. */
    protected static TextView withText(View root, String text) {
        // Depth first, root before children in child order, so the earliest match wins; the whole
        // text must match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the item of the latest dialog that shows this text (a list sheet's row, a button). */
    protected void dialogTap(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        tap(withText(d.getWindow().getDecorView(), text));
    }


    /** Taps the confirm button of the latest message dialog. */
    protected void dialogConfirm() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
    }

    /** Waits for a list row showing this text, and taps it as a finger would. */
    protected void tapRow(AdapterView<?> list, String text) {
        final int[] at = {-1};
        waitFor("row " + text, () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Every row is built anew from the adapter, so rows off screen are found too; the
                // assignment stores the index and always yields true.
                if (withText(list.getAdapter().getView(i, null, list), text) != null) return (at[0] = i) >= 0;
            }
            return false;
        });
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Once a screen opened for a result has finished, hands its result back to the screen that opened it. */
    protected void returnResult(Activity opener, Activity done) {
        waitFor(done.getClass().getSimpleName() + " to finish", done::isFinishing);
        // Robolectric does not deliver results by itself: receiveResult matches done's intent to
        // the request that started it and calls the opener's onActivityResult with done's result.
        shadowOf(opener).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
