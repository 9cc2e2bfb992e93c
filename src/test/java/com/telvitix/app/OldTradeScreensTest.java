/*
 * Reaches trade screens that the app's navigation does not open. Fragments are put into
 * MainActivity by posting a NavFragmentEvent on the default EventBus, and activities are started
 * with show or their own start method. State is seeded in the stub first: certified accounts,
 * published sources, requests, quotes, orders and main brands through CertSteps.post. Navigation
 * is checked in two ways. opens checks only the class of the next started intent, while a row tap
 * is followed to the real next screen. dropStarted clears earlier intents so that each check sees
 * only what its own tap started.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.activity.CarDealerSearchActivity;
import com.telvitix.app.activity.EdPriceActivity;
import com.telvitix.app.activity.EditSeekCarQuoteActivity;
import com.telvitix.app.activity.MyBuyOrderActivity;
import com.telvitix.app.activity.MyOrderDetailsActivity;
import com.telvitix.app.activity.MyQuoteListActivity;
import com.telvitix.app.activity.MySeeKCarActivity;
import com.telvitix.app.activity.MySellOrderActivity;
import com.telvitix.app.activity.PublishSeekCarActivity;
import com.telvitix.app.activity.QuoteDetailsActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.activity.obravik.BlurryObravikSearchActivity;
import com.telvitix.app.activity.obravik.MyObraVikListActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.activity.orderloans.MyLoanApplicationListActivity;
import com.telvitix.app.event.NavFragmentEvent;
import com.telvitix.app.newbean.QuoteInfo;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;

import org.junit.Test;

import java.util.Map;

import app.obravik.HomePageFragment;
import app.obravik.SeekCarSquareFragment;
import de.greenrobot.event.EventBus;

/**
 * Screens of the first commit that no route reaches, on quotes and orders: the old home (buy and
 * sell pages), my buy / sell orders, my quotes, the old seek-car square and the old quote editor.
 * Fragments are shown in the main screen the way the app switches its content (NavFragmentEvent);
 * activities by their own start.
 */
public class OldTradeScreensTest extends OrderTestBase {

    /** The user signs in and the main screen shows this fragment. */
    private MainActivity showInMain(Map<String, Object> user, Fragment fragment) {
        // Sign-in uses the phone and pwd keys of the account map.
        MainActivity main = signIn((String) user.get("phone"), (String) user.get("pwd"));
        // The event is posted after sign-in, and the 100 ms idle lets the main screen swap in the
        // fragment before callers look up its views.
        EventBus.getDefault().post(new NavFragmentEvent(fragment));
        idleFor(100);
        return main;
    }

    /** The page of a pager of fragments, once its view is there. */
    private View page(ViewPager pager, int index) {
        // A fragment's view exists only after the pager has created that page, which is why the
        // helper waits for it.
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        waitFor("page " + index, () -> f.getView() != null);
        return f.getView();
    }

    /** Tapping the view starts this screen (not shown). */
    private void opens(View v, Class<? extends Activity> cls) {
        // Earlier started intents are cleared so that getNextStartedActivity below returns the one
        // started by this tap.
        dropStarted();
        v.performClick();
        idleFor(100);
        Intent i = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started for " + cls.getSimpleName(), i);
        // Only the component's class name is compared, and the intent's extras are not checked.
        assertEquals(cls.getName(), i.getComponent().getClassName());
    }

    @Test
    public void oldHomeBuyPageShowsMyCountersAndTheSourcesRecommendedToMe() throws Exception {
        Map<String, Object> buyer = certified("13800003301", "pw1");
        Map<String, Object> seller = certified("13800003302", "pw2");
        publish(seller, 10101, "矿石白", 300000, 1, 310000);
        publish(seller, 40101, "珍珠白", 180000, 1, 310000);
        // request returns the new request's uid, which quoted uses to add the seller's quote to
        // it.
        String wanted = request(buyer, 10101, "矿石白", 320500);
        quoted(wanted, seller);
        ordered(buyer, seller);
        // A cancelled order is no longer under way.
        acted(buyer, ordered(buyer, seller), "/order/cancelOrder/");

        MainActivity main = showInMain(buyer, new HomePageFragment());
        View buy = page((ViewPager) main.findViewById(R.id.vp_FindFragment_pager), 0);
        ListView list = (ListView) buy.findViewById(R.id.mlv_search_car);
        // The seller published two sources, but only one is recommended, and it sits at list
        // position 2, where rowWith finds it.
        waitFor("the recommended sources", () -> rows(list) == 1);
        assertEquals(2, rowWith(list, "320Li"));
        // The counter beside the 报价 label reads 1, which matches the one seeded quote.
        waitFor("my counters", () -> "1".equals(label(buy, R.id.tv_icon_number)));
        assertEquals("报价", label(buy, R.id.tv_quote));
        // The order counter reads 1 out of the buyer's two orders, with 进行中 beside it.
        assertEquals("1", label(buy.findViewById(R.id.ll_my_order), R.id.textView2));
        assertEquals("进行中", label(buy, R.id.tv_buyer_order));

        opens(buy.findViewById(R.id.ll_see_car), MySeeKCarActivity.class);
        opens(buy.findViewById(R.id.ll_my_order), MyBuyOrderActivity.class);
        opens(buy.findViewById(R.id.ll_financing), MyLoanApplicationListActivity.class);
        opens(buy.findViewById(R.id.ll_public_car), PublishSeekCarActivity.class);
        // The two banners under the icons: a web page and the dealer search.
        assertEquals(View.VISIBLE, buy.findViewById(R.id.ll_iv_home01).getVisibility());
        assertEquals(View.GONE, buy.findViewById(R.id.ll_iv_home02).getVisibility());
        opens(buy.findViewById(R.id.iv_home_01), WebViewActivity.class);
        opens(buy.findViewById(R.id.iv_home_02), CarDealerSearchActivity.class);

        // The intents are cleared before the row tap so that next() picks up the detail started by
        // this tap.
        dropStarted();
        tapRow(list, "320Li");
        ObraVikDetailActivity detail = next(ObraVikDetailActivity.class);
        waitFor("the source", () -> "2020款320Li 时尚型".equals(text(detail, R.id.tv_car_category)));
    }

    @Test
    public void oldHomeSellPageShowsMyCountersAndTheRequestsRecommendedToMe() throws Exception {
        Map<String, Object> seller = certified("13800003311", "pw1");
        Map<String, Object> buyer = certified("13800003312", "pw2");
        publish(seller, 10101, "矿石白", 300000, 1, 310000);
        request(buyer, 10101, "矿石白", 320500);
        request(buyer, 10201, "碳黑", 320500);
        request(buyer, 40101, "珍珠白", 320500);
        // The seller's main brand is set to "4" through the stub before the page loads.
        CertSteps.post(this, seller, "/user/mainBrand", "mainBrand", "4");
        quoted(request(account("13800003313", "pw3"), 10101, "宝石黑", 330100), seller);
        ordered(buyer, seller);

        MainActivity main = showInMain(seller, new HomePageFragment());
        // rb_sell_car switches the pager to page 1, and this is asserted before that page is read.
        click(main, R.id.rb_sell_car);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_FindFragment_pager);
        assertEquals(1, pager.getCurrentItem());
        View sell = page(pager, 1);
        ListView list = (ListView) sell.findViewById(R.id.mlv_search_car);
        // The requests my 320Li serves (the one I quoted on too) and those of my main brand, not the 525Li one.
        waitFor("the recommended requests", () -> rows(list) == 3);
        // The seller has no source of this car, so the 珍珠白 request is reached through the main
        // brand.
        assertTrue(rowWith(list, "珍珠白") >= 0);
        assertEquals(-1, rowWith(list, "碳黑"));
        waitFor("my counters", () -> "1".equals(label(sell, R.id.tv_icon_number)));
        assertEquals("匹配寻车", label(sell, R.id.tv_math_carsearch));
        assertEquals("1", label(sell.findViewById(R.id.ll_my_quote), R.id.textView1));
        assertEquals("进行中", label(sell, R.id.tv_my_quote));
        assertEquals("1", label(sell.findViewById(R.id.ll_my_order), R.id.textView3));
        assertEquals("进行中", label(sell, R.id.tv_sell_order));

        opens(sell.findViewById(R.id.ll_my_car_source), MyObraVikListActivity.class);
        opens(sell.findViewById(R.id.ll_my_quote), MyQuoteListActivity.class);
        opens(sell.findViewById(R.id.ll_my_order), MySellOrderActivity.class);
        opens(main.findViewById(R.id.iv_help), WebViewActivity.class);

        dropStarted();
        // Among the three rows, only the buyer's 320Li request carries the text 矿石白/黑色.
        tapRow(list, "矿石白/黑色");
        SeekCarDetailActivity detail = next(SeekCarDetailActivity.class);
        waitFor("the request", () -> "2020款320Li 时尚型".equals(text(detail, R.id.tv_header_car_details)));
        assertEquals("苏州市", text(detail, R.id.textView4));
    }

    private static String label(View root, int id) {
        // The view is cast to TextView, so every id passed here must name a text view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myBuyAndSellOrdersListTheirOrdersAndOpenThem() {
        Map<String, Object> me = certified("13800003321", "pw1");
        Map<String, Object> other = certified("13800003322", "pw2");
        Map<String, Object> bought = ordered(me, other);
        Map<String, Object> sold = ordered(other, me);
        signIn("13800003321", "pw1");

        MyBuyOrderActivity buy = show(MyBuyOrderActivity.class);
        // Both order screens use the same title bar and list ids, and they are told apart here by
        // title.
        assertEquals("买车订单", ((TobView) buy.findViewById(R.id.cus_public_car)).getTitleView().getText().toString());
        ListView buyList = (ListView) buy.findViewById(R.id.mlv_my_buy_order);
        // The adapter is checked first so the wait does not count rows of a list that has no
        // adapter yet.
        waitFor("my buy order", () -> buyList.getAdapter() != null && rows(buyList) == 1);
        MyOrderDetailsActivity detail = open(buyList, bought);
        assertEquals(bought.get("orderId"), text(detail, R.id.tv_order_number));

        MySellOrderActivity sell = show(MySellOrderActivity.class);
        assertEquals("卖车订单", ((TobView) sell.findViewById(R.id.cus_public_car)).getTitleView().getText().toString());
        ListView sellList = (ListView) sell.findViewById(R.id.mlv_my_buy_order);
        waitFor("my sell order", () -> sellList.getAdapter() != null && rows(sellList) == 1);
        // The buy order must not appear in the sell list.
        assertEquals(-1, rowWith(sellList, (String) bought.get("orderId")));
        open(sellList, sold);
    }

    @Test
    public void myQuotesListTheRequestsIQuotedOnAndOpenThem() {
        Map<String, Object> dealer = certified("13800003331", "pw1");
        Map<String, Object> buyer = account("13800003332", "pw2");
        quoted(request(buyer, 10101, "矿石白", 320500), dealer);
        quoted(request(buyer, 10201, "碳黑", 330100), dealer);
        signIn("13800003331", "pw1");

        MyQuoteListActivity quotes = show(MyQuoteListActivity.class);
        ListView list = (ListView) quotes.findViewById(R.id.ddlv_information);
        // Both seeded quotes are listed before one is opened.
        waitFor("my quotes", () -> rows(list) == 2);
        assertEquals("我的报价", ((TobView) quotes.findViewById(R.id.cus_public_car)).getTitleView().getText().toString());
        tapRow(list, "碳黑/黑色");
        SeekCarDetailActivity detail = next(SeekCarDetailActivity.class);
        waitFor("the request", () -> "2020款525Li 豪华套装".equals(text(detail, R.id.tv_header_car_details)));

        // The quote deleted from its own screen leaves the list.
        waitFor("my quote", () -> detail.findViewById(R.id.ll_my_quote).isShown());
        click(detail, R.id.ll_my_quote);
        QuoteDetailsActivity quote = nextOf(QuoteDetailsActivity.class);
        waitFor("my quote's detail", () -> !text(quote, R.id.tv_transaction_price).isEmpty());
        click(quote, R.id.rlyt_delete_quote);
        tapInDialog("确定");
        waitFor("the quote deleted", quote::isFinishing);
        // Back on the list, it drops to one row, and the deleted 碳黑 request is gone.
        waitFor("the list without it", () -> rows(list) == 1 && rowWith(list, "碳黑/黑色") < 0);
    }

    @Test
    public void oldSeekCarSquareFiltersAllRequestsAndListsRecommendedOnesAndMyQuotes() {
        Map<String, Object> buyer = account("13800003341", "pw1");
        request(buyer, 10101, "矿石白", 320500);
        String quotedOn = request(buyer, 10201, "碳黑", 330100);
        request(buyer, 40101, "珍珠白", 330100);
        Map<String, Object> dealer = certified("13800003342", "pw2");
        // The dealer's main brand is set to "1" before the square is shown.
        CertSteps.post(this, dealer, "/user/mainBrand", "mainBrand", "1");
        quoted(quotedOn, dealer);

        MainActivity main = showInMain(dealer, new SeekCarSquareFragment());
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        View all = page(pager, 0);
        ListView list = (ListView) all.findViewById(R.id.list_view);
        // All three requests show before any filter is applied.
        waitFor("all requests", () -> rows(list) == 3);

        // Brand: the brands of the requests, with their counts.
        all.findViewById(R.id.tv_car_brand).performClick();
        ListView brands = ((StickyListHeadersListView) popup(main).findViewById(R.id.sticky_list_headers_list_view)).getWrappedList();
        tapRow(brands, "宝马");
        // Two BMW requests remain, and the row looked up as 凯美瑞 leaves the list.
        waitFor("the BMW requests", () -> rows(list) == 2 && rowWith(list, "凯美瑞") < 0);
        assertEquals("宝马", label(all, R.id.tv_car_brand));
        // Region: the provinces of what the brand left.
        idleFor(600);
        all.findViewById(R.id.tv_car_region).performClick();
        tapRow((ListView) popup(main).findViewById(R.id.listview), "浙江省");
        // Of the BMW requests, only the 525Li one is in 浙江省.
        waitFor("the BMW requests in Zhejiang", () -> rows(list) == 1 && rowWith(list, "525Li") >= 0);
        assertEquals("浙江省", label(all, R.id.tv_car_region));

        opens(main.findViewById(R.id.rlyt_to_search), BlurryObravikSearchActivity.class);

        // Recommended: the requests of my main brand I have not quoted on; then my quotes.
        ListView recommended = (ListView) page(pager, 1).findViewById(R.id.mlv_my_seek_car_list);
        pager.setCurrentItem(1);
        waitFor("the recommended requests", () -> rows(recommended) == 1 && rowWith(recommended, "320Li") >= 0);
        ListView mine = (ListView) page(pager, 2).findViewById(R.id.ddlv_information);
        pager.setCurrentItem(2);
        waitFor("my quote", () -> rows(mine) == 1 && rowWith(mine, "525Li") >= 0);
        // The intents are cleared so that next() picks up the detail started by this row tap.
        dropStarted();
        tapRow(mine, "525Li");
        SeekCarDetailActivity detail = next(SeekCarDetailActivity.class);
        waitFor("the request", () -> "2020款525Li 豪华套装".equals(text(detail, R.id.tv_header_car_details)));
    }

    @Test
    public void oldQuoteEditorChangesMyQuote() {
        Map<String, Object> dealer = certified("13800003351", "pw1");
        String quoteUid = quoted(request(account("13800003352", "pw2"), 10101, "矿石白", 320500), dealer);
        MainActivity main = signIn("13800003351", "pw1");
        // The quote as the quote detail screen reads it.
        QuoteInfo quote = new Gson().fromJson(CertSteps.post(this, dealer, "/quote/detail/" + quoteUid), QuoteInfo.class);
        EditSeekCarQuoteActivity.start(main, quote);
        EditSeekCarQuoteActivity edit = next(EditSeekCarQuoteActivity.class);
        TobView bar = (TobView) edit.findViewById(R.id.cus_quote_car);
        assertEquals("修改报价", bar.getTitleView().getText().toString());
        assertEquals("3天以内", text(edit, R.id.ed_bring_car));
        assertEquals("手续随车", text(edit, R.id.ed_procedure_time));
        assertEquals("5", text(edit, R.id.ed_validity));
        assertEquals("800", text(edit, R.id.el_freight));
        assertEquals("1.00万", text(edit, R.id.ed_discout));
        // The editor fills every field from the quote, and a 1.00万 discount gives a transaction
        // price of 30.99万.
        assertEquals("30.99万", text(edit, R.id.ed_trastation_price));

        // Without a freight estimate the screen asks for it.
        type(edit, R.id.el_freight, "");
        bar.getRightView().performClick();
        assertTrue(toasted("运费估算"));
        // The editor stays open, which shows the save was stopped.
        assertFalse(edit.isFinishing());

        click(edit, R.id.rl_discount);
        EdPriceActivity price = next(EdPriceActivity.class);
        // rb_coupon_point switches the discount to points, which the stub records as quoteType 1
        // and quotePoint 2.0.
        click(price, R.id.rb_coupon_point);
        type(price, R.id.ed_discout, "2");
        click(price, R.id.tv_save);
        returnResult(price, edit);
        // Two points under the guide price instead of 1万.
        assertEquals("2点", text(edit, R.id.ed_discout));
        // Worked example: 30.99万 at 1万 off implies a 31.99万 guide price, and 2 points off gives
        // 31.99 × 0.98 ≈ 31.35万, stored as 313500.
        assertEquals("31.35万", text(edit, R.id.ed_trastation_price));
        click(edit, R.id.rl_bring_car);
        // Picking 7天以内 is stored as pickupPeriod 7.
        tapInDialog("7天以内");
        type(edit, R.id.ed_validity, "10");
        type(edit, R.id.el_freight, "500");
        bar.getRightView().performClick();
        waitFor("the edit", () -> toasted("修改成功"));
        assertTrue(edit.isFinishing());
        Map<String, Object> row = server.store.find("quote", "uid", quoteUid);
        assertEquals(1, row.get("quoteType"));
        assertEquals(2.0, row.get("quotePoint"));
        assertEquals(313500L, row.get("nakedCarPrice"));
        assertEquals(7L, row.get("pickupPeriod"));
        assertEquals(0L, row.get("invoicePeriod"));
        assertEquals(10L, row.get("availablePeriod"));
        assertEquals(500L, row.get("shippingFee"));
    }
}
