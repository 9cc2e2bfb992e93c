/*
 * Drives the car-transport quote screen end to end: a seeded account signs in, opens the logistics
 * screen from the home tab, picks origin and destination through SelectCityActivity, then changes
 * car type and declared car value and checks the recomputed freight, insurance premium and total.
 * pickCity and cities work on the sticky-header city list, and withEditor finds the input of the
 * value dialog. Each picker is started by a click and then handed back to the logistics screen
 * with returnResult. The second test checks that a new origin empties the destination and hides
 * the total.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telvitix.app.activity.logistics.CostSettlementActivity;
import com.telvitix.app.activity.logistics.LogisticsActivity;
import com.telvitix.app.activity.logistics.LogisticsProcessActivity;
import com.telvitix.app.activity.logistics.SelectCarTypeActivity;
import com.telvitix.app.activity.logistics.SelectCityActivity;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A car-transport price from the home screen's logistics icon; the order is placed by phone. */
public class LogisticsTest extends UserAreaTestBase {

    @Test
    public void priceOfARouteByCarTypeAndPriceThenOrderByPhone() {
        account("13800000063", "secret1");
        MainActivity main = signIn("13800000063", "secret1");
        tap(view(main, R.id.hiv_smile_shop));
        LogisticsActivity log = next(LogisticsActivity.class);

        // With no origin chosen, tapping the destination only raises this toast, so the origin is
        // picked first.
        click(log, R.id.tv_to_where);
        assertTrue("请先选择始发地！", toasted("请先选择始发地！"));
        click(log, R.id.tv_from_where);
        pickCity(log, "北京");
        click(log, R.id.tv_to_where);
        SelectCityActivity to = next(SelectCityActivity.class);
        ListView destinations = cities(to);
        tapRow(destinations, "天津");
        // Only the cities with a route from the origin are offered.
        assertEquals(5, destinations.getAdapter().getCount());
        returnResult(log, to);
        // Seed rule for 140 km, a standard sedan and a 20万 car: 168 + 200 handling, 200 insurance.
        waitFor("the price", () -> text(log, R.id.tv_total_price).equals("568元"));
        // The seed rule's 168 plus 200 handling gives this 368 freight, and 368 plus the 200
        // premium gives the 568 total.
        assertEquals("368元", text(log, R.id.tv_freight));
        assertEquals("200元", text(log, R.id.tv_insurance_premium));

        click(log, R.id.rlyt_car_type);
        SelectCarTypeActivity type = next(SelectCarTypeActivity.class);
        click(type, R.id.llyt_car_type3);
        returnResult(log, type);
        assertEquals("大型SUV", text(log, R.id.tv_car_type));
        // Only the car type changed here, so the jump from 568 to 852 comes from the
        // type-dependent part of the price.
        waitFor("the large SUV price", () -> text(log, R.id.tv_total_price).equals("852元"));

        click(log, R.id.llyt_car_unit_price);
        // The value dialog's input is found by searching its decor view for the first EditText.
        EditText price = (EditText) withEditor(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        price.setText("30");
        dialogConfirm();
        // The entered value is shown with two decimals and the 万 unit.
        assertEquals("30.00万", text(log, R.id.tv_car_unit_price));
        // Raising the value from 20万 to 30万 lifts the total by exactly 100, from 852 to 952, which
        // matches the premium going from 200 to 300.
        waitFor("the price for a 30万 car", () -> text(log, R.id.tv_total_price).equals("952元"));
        assertEquals("300元", text(log, R.id.tv_insurance_premium));

        click(log, R.id.btn_place_order);
        // Placing an order shows a confirm dialog, and confirming it starts a dial intent for the
        // hotline rather than a placed order.
        waitFor("the call dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        dialogConfirm();
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000-123-789", dial.getData().toString());

        // These two rows only open their own screens, and the test checks only that each one
        // starts.
        click(log, R.id.rlyt_cost_settlement);
        next(CostSettlementActivity.class);
        click(log, R.id.rlyt_process_explain);
        next(LogisticsProcessActivity.class);
    }

    @Test
    public void aNewOriginClearsTheDestinationAndItsPrice() {
        account("13800000064", "secret1");
        MainActivity main = signIn("13800000064", "secret1");
        tap(view(main, R.id.hiv_smile_shop));
        LogisticsActivity log = next(LogisticsActivity.class);
        click(log, R.id.tv_from_where);
        pickCity(log, "上海");
        click(log, R.id.tv_to_where);
        SelectCityActivity to = next(SelectCityActivity.class);
        tapRow(cities(to), "杭州");
        returnResult(log, to);
        // This route's price is not checked, so the test waits only for the total to become
        // visible.
        waitFor("the price", () -> log.findViewById(R.id.tv_total_price).isShown());

        click(log, R.id.tv_from_where);
        pickCity(log, "成都");
        // Choosing a new origin empties the destination label and hides the total until a new
        // route is picked.
        assertEquals("", text(log, R.id.tv_to_where));
        assertEquals(false, log.findViewById(R.id.tv_total_price).isShown());
    }

    /**
     * Precondition: the caller has just clicked the origin label, so the next started screen is
     * the city picker. The picked name must come back as the origin text.
     */
    private void pickCity(LogisticsActivity log, String city) {
        SelectCityActivity from = next(SelectCityActivity.class);
        tapRow(cities(from), city);
        returnResult(log, from);
        assertEquals(city, text(log, R.id.tv_from_where));
    }

    /**
     * Rows are tapped on the plain ListView that StickyListHeadersListView wraps, not on the
     * wrapper.
     */
    private static ListView cities(SelectCityActivity a) {
        return ((StickyListHeadersListView) a.findViewById(R.id.sticky_list_headers_list_view)).getWrappedList();
    }

    /**
     * Searches depth first in child order and returns the first EditText, or null if there is
     * none; the caller would then fail at setText.
     */
    private static android.view.View withEditor(android.view.View root) {
        if (root instanceof EditText) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View v = withEditor(((android.view.ViewGroup) root).getChildAt(i));
                if (v != null) return v;
            }
        }
        return null;
    }
}
