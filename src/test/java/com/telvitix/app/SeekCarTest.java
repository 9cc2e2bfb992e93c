/*
 * Robolectric tests that take a signed-in user from the seek-car square through filtering, keyword
 * search and publishing a request. Requests and sources are seeded by the SeekCarTestBase helpers,
 * and the tests move from screen to screen with next(). pickCar drives the three catalog lists and
 * hands their results back to the form. publishForm leads a certified user to that form. Results
 * are checked both on screen and in server.store rows, and the radar test walks the view tree to
 * count the dealer headers shown.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitix.app.activity.CarBrandListActivity;
import com.telvitix.app.activity.CarCategoryListActivity;
import com.telvitix.app.activity.CarSeriesListActivity;
import com.telvitix.app.activity.FuzzySearchCarSearchResultActivity;
import com.telvitix.app.activity.MemberDetailActivity;
import com.telvitix.app.activity.PublishSeekCarActivity;
import com.telvitix.app.activity.RadarActivity;
import com.telvitix.app.activity.ScreenActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.SeekCarSearchResultActivity;
import com.telvitix.app.activity.obravik.BlurryObravikSearchActivity;
import com.telvitix.app.view.RaderHeaderView;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The seek-car square, its filter and search; publishing a request and the radar. */
public class SeekCarTest extends SeekCarTestBase {

    @Test
    public void squareListsRequestsAndFiltersThemByRegion() {
        Map<String, Object> buyer = account("13800000002", "pw");
        request(buyer, 10101, "矿石白", 320500);
        request(buyer, 10102, "宝石黑", 330100);
        // Two requests at 320500 (江苏省 苏州市) and one at 330100, so the region filter below must keep
        // exactly two.
        request(buyer, 40101, "珍珠白", 320500);
        account("13800000001", "secret1");
        ListView list = square(signIn("13800000001", "secret1"));
        waitFor("the three requests", () -> rows(list) == 3);
        // This user has set no main brand, so the square first raises a notice that must be
        // dismissed.
        assertTrue(dialogSays("你还未设置主营品牌"));
        tapInDialog("知道了");
        // Row 1 is the 2.0G request of trim 40101. Its model label ends with two spaces as
        // displayed.
        View camry = rowAt(list, 1);
        assertEquals("2021款2.0G 豪华版  ", ((TextView) camry.findViewById(R.id.tv_car_modle)).getText().toString());
        assertEquals("卖江苏省", ((TextView) camry.findViewById(R.id.tv_province)).getText().toString());
        assertEquals("珍珠白/黑色", ((TextView) camry.findViewById(R.id.tv_text_color)).getText().toString());

        MainActivity main = (MainActivity) list.getContext();
        // The filter is reached through the view with exactly the text 筛选 in the main window.
        exact(main.getWindow().getDecorView(), "筛选").performClick();
        ScreenActivity filter = next(ScreenActivity.class);
        click(filter, R.id.rl_sell_address);
        pickRegion("江苏省", "苏州市");
        assertEquals("江苏省 苏州市", text(filter, R.id.tv_sell_address));
        click(filter, R.id.btn_sure_screen);
        SeekCarSearchResultActivity result = next(SeekCarSearchResultActivity.class);
        ListView rows = (ListView) result.findViewById(R.id.ddlv_information);
        waitFor("the requests in Suzhou", () -> rows.getAdapter() != null && rows(rows) == 2);
        // The 325Li request at 330100 is filtered out.
        assertEquals(-1, rowWith(rows, "325Li"));
        SeekCarDetailActivity detail = open(rows, "320Li");
        assertEquals("2020款320Li 时尚型", text(detail, R.id.tv_header_car_details));
    }

    @Test
    public void keywordSearchListsMatchingRequestsAndNarrowsThemByProvince() {
        Map<String, Object> buyer = account("13800000002", "pw");
        request(buyer, 10101, "矿石白", 320500);
        request(buyer, 10102, "宝石黑", 330100);
        request(buyer, 10201, "曜岩黑", 320500);
        account("13800000001", "secret1");
        MainActivity main = signIn("13800000001", "secret1");
        square(main);
        main.findViewById(R.id.rlyt_to_search).performClick();
        BlurryObravikSearchActivity search = next(BlurryObravikSearchActivity.class);
        type(search, R.id.ed_seach_text, "3系");
        // After typing, tapping tv_cancle runs the search and opens the fuzzy result screen.
        click(search, R.id.tv_cancle);
        FuzzySearchCarSearchResultActivity result = next(FuzzySearchCarSearchResultActivity.class);
        ListView rows = (ListView) result.findViewById(R.id.lv_search_car_search_list);
        waitFor("the 3系 requests", () -> rowWith(rows, "320Li") >= 0 && rowWith(rows, "325Li") >= 0);
        // 3系 matches the 320Li and 325Li requests, but not the 525Li of trim 10201.
        assertEquals(-1, rowWith(rows, "525Li"));

        // The province popup narrows the list to 浙江省, leaving only the 325Li request at 330100.
        click(result, R.id.tv_province);
        tapRow((ListView) popup(result).findViewById(R.id.listview), "浙江省");
        waitFor("Zhejiang only", () -> rowWith(rows, "320Li") < 0 && rowWith(rows, "325Li") >= 0);
        SeekCarDetailActivity detail = open(rows, "325Li");
        assertEquals("杭州市", text(detail, R.id.textView4));
    }

    /** On the publish form: the model through brand, series and trim lists, then the colours. */
    private void pickCar(PublishSeekCarActivity form, String brand, String series, String trim, String out, String inner) {
        click(form, R.id.rl_car_moudle);
        CarBrandListActivity brands = next(CarBrandListActivity.class);
        tapRow(((StickyListHeadersListView) brands.findViewById(R.id.lv_car_brand)).getWrappedList(), brand);
        CarSeriesListActivity seriesList = next(CarSeriesListActivity.class);
        tapRow(((StickyListHeadersListView) seriesList.findViewById(R.id.lv_car_series)).getWrappedList(), series);
        CarCategoryListActivity trims = next(CarCategoryListActivity.class);
        tapRow(((StickyListHeadersListView) trims.findViewById(R.id.lv_car_category)).getWrappedList(), trim);
        // Each list was started by the one before it, so results go back innermost first: trim to
        // series, series to brand, brand to form. Only then does the form hold the model, which
        // the colour pick needs; without it the form toasts 请先选择车型.
        returnResult(trims, seriesList);
        returnResult(seriesList, brands);
        returnResult(brands, form);

        pickColours(form, R.id.rl_car_color, out, inner);
    }

    /** A personally certified user signs in, taps the centre publish button, then "发布寻车". */
    private PublishSeekCarActivity publishForm(Map<String, Object> buyer) {
        // The buyer must have been created with password secret1, since that is what is used to
        // sign in. Certification comes first, because an uncertified user gets a notice instead of
        // the form.
        CertSteps.personCertified(this, buyer);
        MainActivity main = signIn((String) buyer.get("phone"), "secret1");
        click(main, R.id.rl_publish);
        clickText(popup(), "发布寻车");
        return next(PublishSeekCarActivity.class);
    }

    @Test
    public void publishedRequestReachesTheDealersOfMatchingSources() throws Exception {
        publish(account("13800000003", "pw"), 10101, "矿石白", 300000, 1, 310000);
        publish(account("13800000004", "pw"), 10101, "雪山白", 305000, 2, 440000);
        publish(account("13800000005", "pw"), 10102, "宝石黑", 340000, 1, 310000);
        Map<String, Object> buyer = account("13800000001", "secret1");
        // Trim 10101 is sold by 0003 and 0004, and 10102 by 0005. The buyer's own 10101 source is
        // also present, yet only 0003 and 0004 may be reached.
        publish(buyer, 10101, "矿石白", 300000, 1, 310000);
        PublishSeekCarActivity form = publishForm(buyer);
        pickCar(form, "宝马", "3系", "320Li 时尚型", "矿石白", "黑色");
        assertEquals("矿石白/黑色", text(form, R.id.tv_publice_color));
        click(form, R.id.rl_sell_address);
        pickRegion("江苏省", "苏州市");
        type(form, R.id.ed_validity, "5");
        click(form, R.id.rl_contact);
        // 不公开 is stored as contactType 1; left alone, the field stores 0, as in the next test.
        tapInDialog("不公开");
        click(form, R.id.et_demand);
        // The demand dialog holds an EditText, and its text becomes carSearchRemark.
        first(dialog().getWindow().getDecorView(), EditText.class).setText("要现车");
        tapInDialog("确定");
        click(form, R.id.btn_nav_right);

        RadarActivity radar = next(RadarActivity.class);
        // Publishing closes the form as the radar opens.
        assertTrue(form.isFinishing());
        Map<String, Object> row = server.store.table("carsearch").get(0);
        assertEquals(buyer.get("uid"), row.get("userUid"));
        assertEquals("2020款320Li 时尚型", row.get("carName"));
        assertEquals("江苏省", row.get("province"));
        assertEquals("苏州市", row.get("city"));
        // availablePeriod comes back from the store as a long, while contactType is an int.
        assertEquals(5L, row.get("availablePeriod"));
        assertEquals(1, row.get("contactType"));
        assertEquals("要现车", row.get("carSearchRemark"));
        // Sellers of the same trim, each shown once a second; not the buyer's own source nor another trim's.
        waitFor("both dealers notified", () -> "成功推送了2位车商".equals(text(radar, R.id.tv_math_number)));
        // The count text appears before the headers, which show one a second. A further second
        // lets both appear before counting.
        idleFor(1000);
        List<RaderHeaderView> shown = shownHeaders(radar.getWindow().getDecorView(), new ArrayList<>());
        assertEquals(2, shown.size());
        String name = shown.get(0).getTvName().getText().toString();
        // Either dealer may be shown first.
        assertTrue(name, name.contains("用户0003") || name.contains("用户0004"));
        shown.get(0).performClick();
        MemberDetailActivity member = next(MemberDetailActivity.class);
        // The member screen's name must be contained in the header's label.
        waitFor("the dealer", () -> !text(member, R.id.tv_name).isEmpty() && name.contains(text(member, R.id.tv_name)));
    }

    /**
     * Depth-first walk collecting each RaderHeaderView whose own visibility is VISIBLE. A header
     * that is not visible is not added, but is searched like any other view group. The visibility
     * of ancestors is never checked.
     */
    private static List<RaderHeaderView> shownHeaders(View v, List<RaderHeaderView> out) {
        if (v instanceof RaderHeaderView && v.getVisibility() == View.VISIBLE) out.add((RaderHeaderView) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shownHeaders(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void formNeedsModelColourAndRegionAndTakesTheHintedValidity() {
        PublishSeekCarActivity form = publishForm(account("13800000001", "secret1"));
        // With nothing picked, saving toasts 还没选择车型, and the colour row refuses until a model is
        // chosen.
        click(form, R.id.btn_nav_right);
        assertTrue(toasted("还没选择车型"));
        click(form, R.id.rl_car_color);
        assertTrue(toasted("请先选择车型"));
        pickCar(form, "丰田", "凯美瑞", "2.0G 豪华版", "火山红", "米色");
        click(form, R.id.btn_nav_right);
        // With model and colours but no region, saving is refused and nothing reaches the server.
        assertTrue(toasted("销售地址为空"));
        assertTrue(server.store.table("carsearch").isEmpty());

        click(form, R.id.rl_sell_address);
        pickRegion("浙江省", "杭州市");
        click(form, R.id.btn_nav_right);
        RadarActivity radar = next(RadarActivity.class);
        // With validity left empty, the hinted value 2 is stored; contact left alone stores 0.
        assertEquals(2L, server.store.table("carsearch").get(0).get("availablePeriod"));
        assertEquals(0, server.store.table("carsearch").get(0).get("contactType"));
        // No seller has such a car.
        waitFor("no dealer", () -> "暂未匹配到相关的车商".equals(text(radar, R.id.tv_math_number)));
    }

    @Test
    public void onlyACertifiedUserMayPublish() {
        account("13800000001", "secret1");
        MainActivity main = signIn("13800000001", "secret1");
        click(main, R.id.rl_publish);
        clickText(popup(), "发布寻车");
        waitFor("the certification notice", () -> dialogSays("您还未完成身份认证，身份认证通过后才可发布寻车"));
        // Every started intent is drained, and none may be the publish form. The loop ends when
        // the queue is empty.
        for (android.content.Intent i; (i = org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertFalse(PublishSeekCarActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }
}
