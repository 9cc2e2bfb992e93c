/*
 * Drives the market tab against the test server: one seller publishes sources and another account
 * signs in. The first test walks the brand list, then the series list, then that series' source
 * list, and checks which rows each filter popup leaves. The second test seeds twelve sources and
 * pages the newest list until the app reports no more data. Every list check polls with waitFor,
 * because rows arrive from server replies after the tap that asked for them.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.telvitix.app.activity.CarSeriesListActivity;
import com.telvitix.app.activity.obravik.ObraVikFilterListActivity;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;

import org.junit.Test;

import java.util.Map;

/** The market tab: brand, series, the series' car sources and their filters; the newest list. */
public class MarketTest extends CarSourceTestBase {

    @Test
    public void brandThenSeriesListsItsCarSourcesAndFiltersThem() throws Exception {
        Map<String, Object> seller = account("13800000002", "pw");
        publish(seller, 10101, "矿石白", 300000, 1, 310000);
        publish(seller, 10102, "宝石黑", 340000, 2, 440000);
        publish(seller, 10201, "曜岩黑", 440000, 1, 310000);
        // The viewer is a different account from the seller, so the lists show sources that are
        // not the viewer's own.
        account("13800000001", "secret1");
        MainActivity main = signIn("13800000001", "secret1");

        tab(main, 1);
        // tapRow works on a plain ListView, so the sticky-header list is unwrapped through
        // getWrappedList.
        tapRow(((StickyListHeadersListView) main.findViewById(R.id.lv_car_brand)).getWrappedList(), "宝马");
        CarSeriesListActivity series = next(CarSeriesListActivity.class);
        // The series list fills from a server reply, so the test waits for a known group label
        // before tapping a row.
        waitFor("the series", () -> findText(series.getWindow().getDecorView(), "华晨宝马") != null);
        tapRow(((StickyListHeadersListView) series.findViewById(R.id.lv_car_series)).getWrappedList(), "3系");
        ObraVikFilterListActivity list = next(ObraVikFilterListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_car_source_price_list);
        waitFor("the 3系 sources", () -> rowWith(rows, "320Li") >= 0 && rowWith(rows, "325Li") >= 0);
        // rowWith returns -1 when no row holds the text, so this proves the list is scoped to the
        // chosen series.
        assertEquals(-1, rowWith(rows, "525Li"));

        // Trim: only that trim's source; clearing brings both back.
        click(list, R.id.tv_car_category);
        View trims = popup(list);
        // The trim popup is expected to show the count 2条, matching the two 3系 rows listed above.
        assertNotNull(find(trims, "2条"));
        tapRow(((StickyListHeadersListView) trims.findViewById(R.id.lv_car_category)).getWrappedList(), "325Li");
        waitFor("only 325Li", () -> rowWith(rows, "320Li") < 0 && rowWith(rows, "325Li") >= 0);
        // Once a trim is picked, the filter's label shows that trim's full name.
        assertEquals("2020款325Li M运动套装", text(list, R.id.tv_car_category));
        click(list, R.id.tv_car_category);
        // Tapping the popup's header row clears the trim filter, which brings both rows back.
        popup(list).findViewById(R.id.rlyt_header).performClick();
        waitFor("both again", () -> rowWith(rows, "320Li") >= 0 && rowWith(rows, "325Li") >= 0);

        // Region, then the colours of what is left.
        click(list, R.id.tv_region);
        tapRow((ListView) popup(list).findViewById(R.id.listview), "东区");
        waitFor("only the east", () -> rowWith(rows, "325Li") < 0 && rowWith(rows, "320Li") >= 0);
        // The pause lets the region reload settle, because the colour popup below must offer only
        // the colours of what the region left.
        idleFor(600);
        click(list, R.id.tv_out_color);
        View colours = popup(list);
        assertNotNull(find(colours, "矿石白"));
        assertNull(find(colours, "宝石黑"));
    }

    @Test
    public void newestListPagesUntilEmpty() throws Exception {
        // Eleven accounts (i from 10 to 20) each publish one source; with the one below that makes
        // twelve, more than a first page of ten.
        for (int i = 10; i < 21; i++) publish(account("138000000" + i, "pw"), 40101, "珍珠白", 180000, 2, 440000);
        publish(account("13800000002", "pw"), 10301, "极地白", 650000, 5, 0);
        account("13800000001", "secret1");
        MainActivity main = signIn("13800000001", "secret1");

        ListView list = newest(main);
        waitFor("the first page", () -> rows(list) == 10);
        assertEquals(0, rowWith(list, "xDrive30i"));
        dragToEnd(list);
        // The second drag loads the remaining rows: 10 + 2 = 12.
        waitFor("the second page", () -> rows(list) == 12);
        dragToEnd(list);
        // A third drag finds nothing more; the app toasts and the row count stays at 12.
        waitFor("the end", () -> toasted("没有更多的数据了"));
        assertEquals(12, rows(list));
    }
}
