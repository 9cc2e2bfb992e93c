/*
 * Shared helpers for the seek-car tests, built on CarSourceTestBase. request and quoted post,
 * through CertSteps.post, the fields the app's screens send, and return the new row's uid. square,
 * open and pickRegion drive the app to a loaded list, a loaded detail or a chosen region. The
 * dialog helpers search Robolectric's shown dialogs, newest first, and tap by exact label. Most
 * helpers wait rather than assert at once, since screens load asynchronously.
 */
package com.telvitix.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telvitix.app.activity.SeekCarDetailActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Helpers of the seek-car tests: requests other users published, the seek-car tab, the region picker, dialogs. */
public abstract class SeekCarTestBase extends CarSourceTestBase {

    /**
     * A buyer publishes a request for a catalog trim with the fields PublishSeekCarActivity sends
     * (no carName: the server names it after the trim, as the screen does); returns its uid.
     */
    protected String request(Map<String, Object> buyer, long categoryId, String outColor, long cityId, String... more) {
        // Defaults come first. carSeriesId is categoryId / 100 in long arithmetic, so 10101 gives
        // 101 and 0 gives 0. Extras are appended, so a repeated key appears twice, and the tests
        // expect its later value to apply.
        List<String> kv = new ArrayList<>(Arrays.asList("outColor", outColor, "innerColor", "黑色",
                "carSeriesId", String.valueOf(categoryId / 100), "cityId", String.valueOf(cityId), "availablePeriod", "7",
                "isInputCar", "0", "carCategoryId", String.valueOf(categoryId), "remark", "", "contactType", "0"));
        kv.addAll(Arrays.asList(more));
        return CertSteps.post(this, buyer, "/carsearch/publish", kv.toArray(new String[0]));
    }

    /**
     * The dealer's quote on the request as the quote screen sends it: 1万 under the guide
     * price (of trim 10101: 309900 yuan naked), pickup in 3 days, papers with the car, 5 days
     * valid, 800 yuan freight. Returns its uid.
     */
    protected String quoted(String csearchUid, Map<String, Object> dealer) {
        CertSteps.post(this, dealer, "/quote/publish/" + csearchUid, "quoteIsDown", "1", "quoteType", "0",
                "quoteMoney", "10000", "nakedCarPrice", "309900", "pickupPeriod", "3", "invoicePeriod", "0",
                "shippingFee", "800", "availablePeriod", "5", "remark", "可上牌");
        // The quote uid is read back from the store by request and dealer uid; get(0) throws if
        // the post created no quote.
        return (String) server.store.where("quote", q -> csearchUid.equals(q.get("csearchUid"))
                && dealer.get("uid").equals(q.get("userUid"))).get(0).get("uid");
    }

    /** From the launcher: the user signs in and opens the seek-car tab; returns its list once loaded. */
    protected ListView square(MainActivity main) {
        tab(main, 3);
        ListView list = (ListView) main.findViewById(R.id.ddlv_information);
        // Waits for at least one row, so the square must hold a request or this times out.
        waitFor("the square", () -> list.getAdapter() != null && rows(list) > 0);
        return list;
    }

    /** The request shown in a row of the list with this text, opened. */
    protected SeekCarDetailActivity open(ListView list, String text) {
        tapRow(list, text);
        SeekCarDetailActivity detail = nextOf(SeekCarDetailActivity.class);
        // The detail counts as loaded once its model header has text.
        waitFor("the detail", () -> !text(detail, R.id.tv_header_car_details).isEmpty());
        return detail;
    }

    /** The user picks a province and a city in the region picker the screen opened. */
    protected void pickRegion(String province, String city) {
        // The picker dialog has two NumberPicker columns: province, then city.
        waitFor("the region picker", () -> dialogShows() && all(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                NumberPicker.class).size() == 2);
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> columns = all(d.getWindow().getDecorView(), NumberPicker.class);
        spin(columns.get(0), province);
        // The province must be spun first, since the city column shows the values filled in for
        // it.
        spin(columns.get(1), city);
        exact(d.getWindow().getDecorView(), "确定").performClick();
        idleFor(100);
    }

    /**
     * setValue does not call the change listener, so it is called by hand with the old and new
     * index. That call is what refills the city column after a province change. The name must be
     * among the displayed values, or the assertion fails with it.
     */
    private void spin(NumberPicker picker, String name) {
        int old = picker.getValue();
        int to = Arrays.asList(picker.getDisplayedValues()).indexOf(name);
        assertTrue(name, to >= 0);
        picker.setValue(to);
        NumberPicker.OnValueChangeListener l = shadowOf(picker).getOnValueChangeListener();
        if (l != null) l.onValueChange(picker, old, to);
    }

    /** Waits until the app starts this screen (other started screens skipped); its intent. */
    protected Intent started(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            // Drains every started intent and keeps the last match. Other intents are discarded,
            // so a later call cannot find them.
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static boolean dialogShows() {
        // Only the latest dialog is considered.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** The newest showing dialog's view with exactly this text, or null. */
    private static TextView inDialogs(String label) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest dialog first, so the top dialog wins when two show the same label.
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView v = shown.get(i).isShowing() ? exact(shown.get(i).getWindow().getDecorView(), label) : null;
            if (v != null) return v;
        }
        return null;
    }

    /** Waits for a dialog showing this text, and taps the view with exactly that text. */
    protected void tapInDialog(String label) {
        waitFor("a dialog with " + label, () -> inDialogs(label) != null);
        View target = inDialogs(label);
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
        idleFor(100);
    }

    /** Whether a showing dialog has a text containing this. */
    protected static boolean dialogSays(String part) {
        // Substring match over all showing dialogs, unlike the exact match used for tapping.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), part) != null) return true;
        }
        return false;
    }
}
