/*
 * Drives the main-brand picker end to end against the stub server. Each test creates an account,
 * signs in, opens the me tab at index 4 and taps the main-brand row to reach SettingMainProducts.
 * Brand names are read from the loaded list adapter instead of being hard-coded, so taps and
 * assertions follow whatever order the stub returns. Submitting taps the title bar's right view
 * and waits for the page to finish. Results are then checked in the stub's account map and in
 * either the me-tab label or the app's current user.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.telvitix.app.activity.SettingMainProducts;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;
import com.telvitix.stub.StubServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** My main brands, chosen from the brand list on the me tab's main-brand row; at most 8. */
public class MainBrandTest extends UserAreaTestBase {

    @Test
    public void chosenBrandsAreSavedAndShownOnTheMeTab() {
        Map<String, Object> me = account("13800000065", "secret1");
        MainActivity main = signIn("13800000065", "secret1");
        tab(main, 4);
        // An account with no main brands shows the "--" placeholder, so the later label change
        // proves that the save reached the tab.
        assertEquals("--", text(main, R.id.tv_main_brand));
        tap(view(main, R.id.ll_main_brand));
        SettingMainProducts page = next(SettingMainProducts.class);
        List<String> names = brandNames(page);
        ListView brands = brands(page);
        // Index 1 is tapped before index 0 to show that the saved order follows the tap order, not
        // the list order. With list names A then B tapped as B, A, the label reads "B、A" and the
        // first stored entry is B.
        tapRow(brands, names.get(1));
        tapRow(brands, names.get(0));
        submit(page);

        waitFor("the brands on the me tab", () -> text(main, R.id.tv_main_brand).equals(names.get(1) + "、" + names.get(0)));
        assertEquals(names.get(1), ((Map<?, ?>) ((List<?>) me.get("mainBrand")).get(0)).get("name"));
        assertEquals(2, ((List<?>) me.get("mainBrand")).size());
    }

    @Test
    public void aNinthBrandIsRefusedAndATappedTagIsDropped() {
        Map<String, Object> me = account("13800000066", "secret1");
        MainActivity main = signIn("13800000066", "secret1");
        tab(main, 4);
        tap(view(main, R.id.ll_main_brand));
        SettingMainProducts page = next(SettingMainProducts.class);
        List<String> names = brandNames(page);
        // The list is fetched again through brands(page) for each of nine taps against the limit
        // of 8. The ninth is refused with the toast below, which leaves eight chosen.
        for (int i = 0; i < 9; i++) tapRow(brands(page), names.get(i));
        assertTrue("您最多可选择8种主营品牌", toasted("您最多可选择8种主营品牌"));
        // The chosen brands show as tags above the list; tapping one drops it.
        tap(withText(page.findViewById(R.id.tfl), names.get(0)));
        submit(page);

        // Eight chosen minus the tag dropped for names.get(0) leaves 7, and names.get(1) becomes
        // the head of the stored list.
        waitFor("the saved brands", () -> ((List<?>) me.get("mainBrand")).size() == 7);
        assertEquals(names.get(1), ((Map<?, ?>) ((List<?>) me.get("mainBrand")).get(0)).get("name"));
        // The test also waits for the app's current user to hold the same 7 brands, not only the
        // stub's account map.
        waitFor("the app's user", () -> BaseApplication.getCurrentUser().getMainBrand().size() == 7);
    }

    @Test
    public void withoutItsBrandListThePageShowsRetryAndASavedTagStillDrops() {
        Map<String, Object> me = account("13800000067", "secret1");
        // The account is seeded with one saved brand before sign-in, so its tag is on the page
        // even though the brand list never loads.
        me.put("mainBrand", new ArrayList<>(Collections.singletonList(StubServer.map("id", 1, "name", "宝马", "py", "B"))));
        MainActivity main = signIn("13800000067", "secret1");
        tab(main, 4);
        // Nothing answers from here on, so the brand list never loads.
        offline();
        tap(view(main, R.id.ll_main_brand));
        SettingMainProducts page = next(SettingMainProducts.class);
        MultipleStatusView status = first(page.getWindow().getDecorView(), MultipleStatusView.class);
        // The status view is found by type anywhere in the window's decor view, and its error
        // status is the retry view the test name refers to.
        waitFor("the retry view", () -> status.getViewStatus() == MultipleStatusView.STATUS_ERROR);

        tap(withText(page.findViewById(R.id.tfl), "宝马"));
        // Once no child of the tag layout carries the text, withText gives null, so this proves
        // that the tap removed the tag.
        assertNull(withText(page.findViewById(R.id.tfl), "宝马"));
    }

    private static ListView brands(SettingMainProducts page) {
        // The sticky-header list wraps a plain ListView, and rows, the adapter and taps all go
        // through that inner list.
        return ((StickyListHeadersListView) page.findViewById(R.id.lv_car_brand)).getWrappedList();
    }

    /** The brand names in the order the list shows them, once it has loaded. */
    private List<String> brandNames(SettingMainProducts page) {
        ListView list = brands(page);
        // The wait needs at least 9 items because the limit test taps nine distinct brands, and
        // names.get(8) would fail on a shorter list.
        waitFor("the brand list", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 9);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a CarbrandChecked, and the displayed name comes from its car
            // brand.
            names.add(((com.telvitix.app.bean.CarbrandChecked) list.getAdapter().getItem(i)).getCarBrand().getName());
        }
        return names;
    }

    private void submit(SettingMainProducts page) {
        // The title bar's right view submits, and waiting for isFinishing makes the caller's
        // checks run only after the page has started to close.
        tap(((TobView) page.findViewById(R.id.tobview)).getRightView());
        waitFor("the page to close", page::isFinishing);
    }
}
