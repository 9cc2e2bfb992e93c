/*
 * Helpers for the car-source tests. `publish` posts a form-encoded car source straight to the
 * server's publish path as a given seller, using a fresh token for that seller and default fields
 * that extra pairs can override. The remaining helpers walk the catalog and colour pickers,
 * handing each picker's result back down the chain; they open the market tab's newest list and its
 * first detail, and find, scroll to and tap list rows by their visible text. Row lookups scroll
 * the list with `setSelection` so that the wanted row has a child view before it is read or
 * tapped.
 */
package com.telvitix.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import android.support.design.widget.TabLayout;

import com.telvitix.app.activity.CarBrandListActivity;
import com.telvitix.app.activity.CarCategoryListActivity;
import com.telvitix.app.activity.CarSeriesListActivity;
import com.telvitix.app.activity.ColorSelectActivity;
import com.telvitix.app.activity.ColorSelectActivityInner;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;
import com.telvitix.stub.StubServer;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Helpers of the car-source tests: car sources a seller published (posted to the server's
 * publish path as the publish screen sends them), the market tab, rows and texts on screen.
 */
public abstract class CarSourceTestBase extends AppTestBase {

    /**
     * A seller publishes a car source of a catalog trim with the fields PublishObraVikActivity
     * sends (a car on hand, quoted 10000 yuan under the guide price; no carName, so the server
     * names it after the trim, as the screen does); more = extra field, value pairs. Returns its uid.
     */
    protected String publish(Map<String, Object> seller, long categoryId, String outColor, int nakedCarPrice,
                             int carRegion, long provinceId, String... more) throws Exception {
        // Insertion order fixes the order of fields in the body, and a later `put` of the same key
        // replaces the default in place.
        Map<String, String> p = new LinkedHashMap<>();
        p.put("outColor", outColor);
        p.put("innerColor", "黑色");
        // The series id is derived from the trim id by integer division: trim 12345 gives series
        // 123.
        p.put("carSeriesId", String.valueOf(categoryId / 100));
        p.put("isInputCar", "0");
        p.put("isStock", "0");
        p.put("carCategoryId", String.valueOf(categoryId));
        p.put("quoteIsDown", "1");
        p.put("quoteType", "0");
        p.put("quoteMoney", "10000");
        p.put("nakedCarPrice", String.valueOf(nakedCarPrice));
        p.put("carRegion", String.valueOf(carRegion));
        p.put("availablePeriod", "7");
        p.put("carStatus", "1");
        p.put("pickupPeriod", "3");
        p.put("invoicePeriod", "0");
        p.put("areaRemark", "");
        p.put("remark", "");
        p.put("provinceId", String.valueOf(provinceId));
        // Pairs are read two at a time; a key already set replaces its default, and an odd count
        // throws on the missing value.
        for (int i = 0; i < more.length; i += 2) p.put(more[i], more[i + 1]);
        // Put last, so that no extra pair can replace the seller's token.
        p.put("tk", server.store.newToken((String) seller.get("uid")));
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (body.length() > 0) body.append('&');
            // Only the values are URL-encoded; the keys are the fixed field names above and extra
            // keys as given.
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/obravik/publish").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(readAll(c), StandardCharsets.UTF_8);
        Map<?, ?> json = StubServer.GSON.fromJson(reply, Map.class);
        // If the reply has no data, the whole reply becomes the failure message.
        assertNotNull(reply, json.get("data"));
        // `data` is a list whose first element is the published car source; its uid is returned.
        return (String) ((Map<?, ?>) ((List<?>) json.get("data")).get(0)).get("uid");
    }

    private static byte[] readAll(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // `read` returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** The catalog pickers a form opens: brand, series, trim; the choice comes back to the form. */
    protected void pickCar(Activity form, int rowId, String brand, String series, String trim) {
        // `nextOf` for the brand list because the form may already have started other screens; the
        // series and trim lists are each started by the picker before them, so `next` checks their
        // order.
        click(form, rowId);
        CarBrandListActivity brands = nextOf(CarBrandListActivity.class);
        tapRow(((StickyListHeadersListView) brands.findViewById(R.id.lv_car_brand)).getWrappedList(), brand);
        CarSeriesListActivity seriesList = next(CarSeriesListActivity.class);
        tapRow(((StickyListHeadersListView) seriesList.findViewById(R.id.lv_car_series)).getWrappedList(), series);
        CarCategoryListActivity trims = next(CarCategoryListActivity.class);
        tapRow(((StickyListHeadersListView) trims.findViewById(R.id.lv_car_category)).getWrappedList(), trim);
        // Results go back from the innermost picker outwards (trim to series, series to brand,
        // brand to form), each one after its screen has finished.
        returnResult(trims, seriesList);
        returnResult(seriesList, brands);
        returnResult(brands, form);
    }

    /** The colour pickers: outer colour of the trim, then inner colour. */
    protected void pickColours(Activity form, int rowId, String out, String inner) {
        click(form, rowId);
        ColorSelectActivity outer = next(ColorSelectActivity.class);
        tapRow((ListView) outer.findViewById(R.id.lv_select_out_color), out);
        ColorSelectActivityInner in = next(ColorSelectActivityInner.class);
        tapRow((ListView) in.findViewById(R.id.lv_select_out_color), inner);
        returnResult(in, outer);
        returnResult(outer, form);
    }

    /** The market tab's newest car sources. */
    protected ListView newest(MainActivity main) {
        tab(main, 1);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        ListView list = (ListView) main.findViewById(R.id.lv_car_source_list);
        // The list has no adapter until the newest query has been set up, so the wait avoids a
        // null adapter in `rows`.
        waitFor("the newest list", () -> list.getAdapter() != null);
        return list;
    }

    /** The newest car source of the market tab, opened. */
    protected ObraVikDetailActivity openNewest(MainActivity main) {
        ListView list = newest(main);
        waitFor("the newest list", () -> rows(list) > 0);
        // Clicks the row at position 0 with id 0, as the list would on a tap.
        list.performItemClick(rowAt(list, 0), 0, 0);
        ObraVikDetailActivity detail = nextOf(ObraVikDetailActivity.class);
        // The detail fills in its category text only once the server's reply has arrived.
        waitFor("the detail", () -> !text(detail, R.id.tv_car_category).isEmpty());
        return detail;
    }

    protected void tab(MainActivity main, int index) {
        TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
        host.getTabWidget().getChildTabViewAt(index).performClick();
        idleFor(100);
    }

    /** Waits until a row of the list shows this text, and taps it. */
    protected void tapRow(AbsListView list, String text) {
        // The position is searched again after the wait, because the list may have changed between
        // polls.
        waitFor("a row with " + text, () -> rowWith(list, text) >= 0);
        int p = rowWith(list, text);
        list.performItemClick(rowAt(list, p), p, list.getItemIdAtPosition(p));
        idleFor(100);
    }

    /** Position of the first row (not a header) showing this text, scrolling through the list; or -1. */
    protected int rowWith(AbsListView list, String text) {
        // Lets 50 ms of app time pass first, so that a pending adapter update is laid out.
        idleFor(50);
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        // Header rows are skipped; each row is scrolled into view before its texts are searched.
        for (int p = headers; p < list.getCount(); p++) {
            if (find(rowAt(list, p), text) != null) return p;
        }
        return -1;
    }

    /** The row shown at this position, the list scrolled to it if need be. */
    protected View rowAt(AbsListView list, int p) {
        // Only rows between the first and the last visible position have child views, so the list
        // scrolls first.
        if (p < list.getFirstVisiblePosition() || p > list.getLastVisiblePosition()) {
            list.setSelection(p);
            idleFor(50);
        }
        // Child views are indexed from the first visible row: row 12 with row 10 at the top is
        // child 2.
        return list.getChildAt(p - list.getFirstVisiblePosition());
    }

    /** The user drags the list up until its last row shows, and lets go. */
    protected void dragToEnd(ListView list) {
        // Jumps to the last row, then sends a slow 60 px upward drag (move at 400 ms, release at
        // 800 ms) from the middle of the list, like a finger pulling past the end.
        list.setSelection(list.getCount() - 1);
        idleFor(100);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, y - 60, 0));
        idleFor(100);
    }

    /** The rows a list holds (without its header and footer views). */
    protected static int rows(ListView list) {
        Adapter a = list.getAdapter();
        // Counts the wrapped adapter's rows when the list has headers or footers, so those do not
        // count.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    /** The content of the window a popup of the screen added last. */
    protected View popup(Activity a) {
        // Lets 600 ms of app time pass, so that a popup shown after a delay has added its window.
        idleFor(600);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    /** Waits until the app starts something with this action (skipping other screens it started first). */
    protected Intent startedWith(String action) {
        Intent[] found = new Intent[1];
        waitFor(action, () -> {
            // Drains started intents newest first, as Robolectric hands them on; non-matching ones
            // are consumed and never reach the base's started queue, so `next`/`nextOf` cannot
            // show them afterwards.
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (action.equals(i.getAction())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The first shown TextView under v whose text contains the given part, or null. */
    protected static TextView find(View v, String part) {
        return first(v, t -> t.contains(part));
    }

    /** The first shown TextView under v with exactly this text, or null. */
    protected static TextView exact(View v, String text) {
        return first(v, text::equals);
    }

    private static TextView first(View v, Predicate<String> test) {
        // A null view, or any view that is not VISIBLE, ends the search of that branch along with
        // its children.
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && test.test(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = first(((ViewGroup) v).getChildAt(i), test);
                if (t != null) return t;
            }
        }
        return null;
    }

    protected TextView find(Activity a, String part) {
        TextView t = find(a.getWindow().getDecorView(), part);
        // Fails with the missing text and the screen name, instead of returning null.
        if (t == null) fail("no text " + part + " on " + a.getClass().getSimpleName());
        return t;
    }
}
