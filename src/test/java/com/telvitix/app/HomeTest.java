/*
 * Robolectric tests of the main screen's home tab and its other tabs, run against a stub server
 * whose store each test seeds before signing a user in and opening the home screen. One test
 * checks the icon counters, the headline and the server's popup message. One clicks each icon and
 * the search bar and expects its screen, then checks the guide mask laid after each return to the
 * screen. One pulls the list down to reload a counter, and one taps tabs 2 to 4 and finds each
 * fragment nested in the main content fragment. The private helpers find popup windows among the
 * window manager's root views and drive a pull gesture.
 */
package com.telvitix.app;

import static com.telvitix.stub.StubServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TabHost;

import com.telvitix.app.activity.MyOrderActivity;
import com.telvitix.app.activity.MyQuoteCenterActivity;
import com.telvitix.app.activity.MySeeKCarActivity;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.activity.logistics.LogisticsActivity;
import com.telvitix.app.activity.obravik.BlurryObravikSearchActivity;
import com.telvitix.app.activity.obravik.MyObraVikListActivity;
import com.telvitix.app.activity.orderloans.MyLoanApplicationListActivity;
import com.telvitix.app.widget.refreshListview.JdRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.obravik.MeFragment;
import app.obravik.ObraVikMarketFragment;
import app.obravik.SeekCarInfoFragment;

/** The home tab of the main screen, and the other tabs. */
public class HomeTest extends MainScreenTestBase {

    @Test
    public void homeShowsCountersHeadlinesAndThePopup() {
        String uid = user("13800000011");
        // What the user holds on the platform (car sources, a seek-car request, an order as buyer).
        server.store.insert("obravik", map("carName", "A4L", "user", map("uid", uid)));
        server.store.insert("obravik", map("carName", "Q5L", "user", map("uid", uid)));
        // This car source belongs to another uid, so the car-source icon counts 2, not 3.
        server.store.insert("obravik", map("carName", "X3", "user", map("uid", "someone-else")));
        server.store.insert("carsearch", map("carName", "A6L", "user", map("uid", uid)));
        server.store.insert("order", map("buyer", map("uid", uid), "seller", map("uid", "someone-else")));
        // the platform publishes a popup message
        server.store.insert("popup", map("message", "春季车展报名开始", "bgPicUrl", "", "openType", 0,
                "targetUrl", "http://m.dealerapp.example/activity/spring.html"));
        MainActivity main = home("13800000011");

        // The counts follow the seeded rows: 2 own car sources, 1 seek-car request, no quote (an
        // empty label, not "0"), and 1 order where the user is the buyer.
        assertEquals("2", iconNumber(main, R.id.hiv_obravik));
        assertEquals("1", iconNumber(main, R.id.hiv_carseek));
        assertEquals("", iconNumber(main, R.id.hiv_quote));
        assertEquals("1", iconNumber(main, R.id.hiv_order));
        assertEquals("平台新增物流服务", text(main, R.id.ad_text));

        // The server's popup message opens its page (openType 0).
        inDialog(dialog(), "春季车展报名开始").performClick();
        // The page opened is checked by the URL its web view loaded, which must be the popup row's
        // targetUrl.
        WebViewActivity page = next(WebViewActivity.class);
        assertEquals("http://m.dealerapp.example/activity/spring.html", loadedUrl(page, R.id.webview));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void iconsAndSearchBarOpenTheirScreens() {
        user("13800000012");
        MainActivity main = home("13800000012");
        // Each pair is a view id to click and the activity class that click must start; keeping
        // them in one Object[][] is why the cast below is unchecked.
        Object[][] targets = {
                {R.id.hiv_loan, MyLoanApplicationListActivity.class}, {R.id.hiv_obravik, MyObraVikListActivity.class},
                {R.id.hiv_carseek, MySeeKCarActivity.class}, {R.id.hiv_quote, MyQuoteCenterActivity.class},
                {R.id.hiv_order, MyOrderActivity.class}, {R.id.hiv_smile_shop, LogisticsActivity.class},
                {R.id.ed_seach_text, BlurryObravikSearchActivity.class}};
        // Each click's screen is checked before the next click, so the screens open in table
        // order.
        for (Object[] t : targets) {
            click(main, (Integer) t[0]);
            next((Class<Activity>) t[1]);
        }

        // Each return from a screen lays the guide mask again; a tap on an earlier one still closes it.
        View mask = null;
        // Two rounds: each notes the popups already present, cycles the activity from pause back
        // to resume, and waits for a popup that was not there before; only the first round's mask
        // is kept, so the tap below hits the older of the two.
        for (int i = 0; i < 2; i++) {
            List<View> earlier = popups();
            lifecycle(main).pause().stop().restart().start().resume();
            waitFor("the mask laid again", () -> newPopup(earlier) != null);
            if (mask == null) mask = newPopup(earlier);
        }
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point (100, 100) make a tap.
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // After 100 ms of idling, the tapped mask must have left its window.
        idleFor(100);
        assertFalse(mask.isAttachedToWindow());
    }

    @Test
    public void pullToRefreshReloadsTheCounters() {
        String uid = user("13800000013");
        MainActivity main = home("13800000013");
        // No quote exists yet, so the label is empty; the quote inserted next can only show after
        // a reload.
        assertEquals("", iconNumber(main, R.id.hiv_quote));

        server.store.insert("quote", map("user", map("uid", uid)));
        pullDown((JdRefreshLayout) main.findViewById(R.id.test_recycler_view_frame));
        waitFor("the new quote count", () -> "1".equals(iconNumber(main, R.id.hiv_quote)));
    }

    /** The popup windows on the screen, oldest first (earlier tests' ones included). */
    private static List<View> popups() {
        // Scans every root view the window manager holds and keeps those whose class is named
        // PopupDecorView, the decor view a PopupWindow is shown in.
        List<View> out = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root.getClass().getSimpleName().equals("PopupDecorView")) out.add(root);
        }
        return out;
    }

    /** The first popup window on the screen that is not one of these, or null. */
    private static View newPopup(List<View> earlier) {
        for (View v : popups()) {
            // View does not override equals, so a popup counts as new only if its root view object
            // was absent from the earlier list.
            if (!earlier.contains(v)) return v;
        }
        return null;
    }

    /** A finger pulls the list down and lets go (the header's animations take no time, as with animations off). */
    private void pullDown(JdRefreshLayout frame) {
        // Zero close durations let the refresh header snap back within the test's idle time.
        frame.setDurationToClose(0);
        frame.setDurationToCloseHeader(0);
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // From y 100 the finger moves in 20 px steps to 600 (25 moves), a 500 px drag, then lifts
        // at 600.
        for (int y = 120; y <= 600; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void theOtherTabsShowTheirFragments() {
        user("13800000014");
        MainActivity main = home("13800000014");
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // Each pair is a tab index and the fragment class that tab must show.
        Object[][] targets = {{2, ObraVikMarketFragment.class}, {3, SeekCarInfoFragment.class}, {4, MeFragment.class}};
        for (Object[] t : targets) {
            tabs.getTabWidget().getChildTabViewAt((Integer) t[0]).performClick();
            // Half a second of idling lets the tab switch and its fragment transaction finish.
            idleFor(500);
            // The tab's fragment sits inside the fragment in flyt_main_content, so it is looked up
            // through that fragment's child manager.
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.flyt_main_content)
                    .getChildFragmentManager().findFragmentById(R.id.realtabcontent);
            assertTrue(((Class<?>) t[1]).isInstance(shown));
            // Being of the right class is not enough: the fragment's view must also be on screen.
            assertTrue(shown.getView().isShown());
        }
    }
}
