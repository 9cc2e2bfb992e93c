/*
 * Checks keyword search in the car-source market under Robolectric. The test publishes sources for
 * a seller straight onto the test server; a second user then signs in and opens the market tab and
 * its search box. Typing fills a suggestion list live, and the cancel control runs the search into
 * a result list. That list can be narrowed by region or opened into a source's detail. The keyword
 * is kept as history for the next search.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import com.telvitix.app.activity.obravik.BlurryObravikSearchActivity;
import com.telvitix.app.activity.obravik.FuzzySearchObraVikResultActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.activity.obravik.ObraVikFilterListActivity;

import org.junit.Test;

import java.util.Map;

/** Search car sources by keyword, with live model suggestions. */
public class SearchTest extends CarSourceTestBase {

    /**
     * Four sources, of which a 3系 search should find only the first two; the others check what
     * must stay out.
     */
    private MainActivity marketSearch() throws Exception {
        Map<String, Object> seller = account("13800000002", "pw");
        publish(seller, 10101, "矿石白", 300000, 1, 310000);
        publish(seller, 10102, "宝石黑", 340000, 2, 440000);
        publish(seller, 10201, "曜岩黑", 440000, 1, 310000);
        publish(seller, 40101, "珍珠白", 180000, 3, 510000);
        account("13800000001", "secret1");
        MainActivity main = signIn("13800000001", "secret1");
        // Tab 1 is the market, and its search text opens the search screen.
        tab(main, 1);
        click(main, R.id.tv_search_text);
        return main;
    }

    @Test
    public void keywordListsMatchingSourcesAndOpensOne() throws Exception {
        marketSearch();
        BlurryObravikSearchActivity search = next(BlurryObravikSearchActivity.class);
        type(search, R.id.ed_seach_text, "3系");
        ListView suggestions = (ListView) search.findViewById(R.id.lv_search);
        waitFor("suggestions", () -> rowWith(suggestions, "宝马 3系 2020款 320Li") >= 0);
        // The series entry leads the suggestions ahead of single trims, and nothing from another
        // series appears.
        assertEquals(0, rowWith(suggestions, "宝马 3系"));
        assertEquals(-1, rowWith(suggestions, "5系"));

        // With text typed, this control runs the search rather than closing the screen.
        click(search, R.id.tv_cancle);
        FuzzySearchObraVikResultActivity result = next(FuzzySearchObraVikResultActivity.class);
        assertEquals("3系", text(result, R.id.tv_seach_text));
        ListView rows = (ListView) result.findViewById(R.id.lv_car_source_search_list);
        // Both rows are waited for because the results load after the screen opens.
        waitFor("both 3系 sources", () -> rowWith(rows, "320Li") >= 0 && rowWith(rows, "325Li") >= 0);
        assertEquals(-1, rowWith(rows, "525Li"));
        assertEquals(-1, rowWith(rows, "凯美瑞"));

        click(result, R.id.tv_car_region);
        // Choosing 南区 in the region popup reloads the list with only the 325Li source, the one
        // published with region 2.
        tapRow((ListView) popup(result).findViewById(R.id.listview), "南区");
        waitFor("the south only", () -> rowWith(rows, "320Li") < 0 && rowWith(rows, "325Li") >= 0);

        tapRow(rows, "325Li");
        ObraVikDetailActivity detail = next(ObraVikDetailActivity.class);
        waitFor("the detail", () -> "2020款325Li M运动套装".equals(text(detail, R.id.tv_car_category)));
        // The keyword is kept as history for the next search.
        BlurryObravikSearchActivity again = show(BlurryObravikSearchActivity.class);
        assertEquals("3系", text(again, R.id.tv_01));
    }

    @Test
    public void suggestedTrimListsThatTrimsSources() throws Exception {
        marketSearch();
        BlurryObravikSearchActivity search = next(BlurryObravikSearchActivity.class);
        type(search, R.id.ed_seach_text, "凯美瑞 2.0G");
        ListView suggestions = (ListView) search.findViewById(R.id.lv_search);
        // Picking a trim suggestion opens that trim's filtered list instead of keyword results.
        tapRow(suggestions, "丰田 凯美瑞 2021款 2.0G 豪华版");
        ObraVikFilterListActivity list = next(ObraVikFilterListActivity.class);
        assertEquals("2.0G 豪华版", text(list, R.id.tv_search_text));
        ListView rows = (ListView) list.findViewById(R.id.lv_car_source_price_list);
        waitFor("its source", () -> rowWith(rows, "珍珠白") >= 0);
        assertEquals(-1, rowWith(rows, "3系"));
        // The row shows the region of the source.
        assertNotNull(find(list, "西区"));
    }

    @Test
    public void aResultPastTheFifthShowsItsNewBrowseCountAfterTheVisit() throws Exception {
        Map<String, Object> seller = account("13800000002", "pw");
        // Three trims times two colours gives six sources that match 3系.
        for (long trim = 10101; trim <= 10103; trim++) {
            publish(seller, trim, "雪山白", 300000, 1, 310000);
            publish(seller, trim, "曜岩黑", 300000, 1, 310000);
        }
        account("13800000001", "secret1");
        MainActivity main = signIn("13800000001", "secret1");
        tab(main, 1);
        click(main, R.id.tv_search_text);
        BlurryObravikSearchActivity search = next(BlurryObravikSearchActivity.class);
        type(search, R.id.ed_seach_text, "3系");
        click(search, R.id.tv_cancle);
        FuzzySearchObraVikResultActivity result = nextOf(FuzzySearchObraVikResultActivity.class);
        ListView rows = (ListView) result.findViewById(R.id.lv_car_source_search_list);
        // Six sources and, after the fifth, the row that offers to publish a seek-car request.
        waitFor("the results", () -> rows.getAdapter() != null && rows(rows) == 7);
        // Row 6 is the sixth source, below the inserted request row, and it has not been browsed
        // yet.
        assertEquals("0", ((TextView) rowAt(rows, 6).findViewById(R.id.tv_browse_number)).getText().toString());

        // performItemClick passes 6 as both position and id, as a tap on that row would.
        rows.performItemClick(rowAt(rows, 6), 6, 6);
        ObraVikDetailActivity detail = next(ObraVikDetailActivity.class);
        // Opening the detail records one browse on the server.
        waitFor("the visit recorded", () -> server.store.table("obravikBrowse").size() == 1);
        // The result row under the detail refreshes to the new count of 1.
        waitFor("the row refreshed", () -> "1".equals(((TextView) rowAt(rows, 6)
                .findViewById(R.id.tv_browse_number)).getText().toString()));
        assertEquals("2020款320Li 时尚型", text(detail, R.id.tv_car_category));
    }
}
