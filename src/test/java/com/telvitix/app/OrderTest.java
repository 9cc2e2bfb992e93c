/*
 * End-to-end tests of creating a guarantee-trade order: each test seeds users and a car source or
 * quote through the base helpers, then drives the real screens from sign-in through the order
 * form, and finally checks both the order detail screen and the row the stub server stored. Form
 * validation is exercised by submitting with something missing, reading the toast, then fixing
 * that field and submitting again. All checks on stored data go through the inherited
 * `server.store`, and the tests read the single order as row 0 of the "order" table.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvitix.app.activity.CreateOrderActivity;
import com.telvitix.app.activity.MyOrderDetailsActivity;
import com.telvitix.app.activity.QuoteDetailsActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;

import android.widget.ListView;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/** A guarantee-trade order created from a car source or a quote. */
public class OrderTest extends OrderTestBase {

    @Test
    public void buyerCreatesAnOrderFromACarSource() throws Exception {
        Map<String, Object> seller = account("13800000002", "pw");
        String source = publish(seller, 10101, "矿石白", 300000, 1, 310000);
        Map<String, Object> buyer = certified("13800000001", "secret1");
        // The source published just above is the newest on the market tab, so this opens it.
        ObraVikDetailActivity detail = openNewestSource("13800000001", "secret1");
        assertEquals("发起担保交易", text(detail, R.id.btn_create_order));

        // The seller's company is not certified: a warning first.
        click(detail, R.id.btn_create_order);
        // Confirming the warning dialog is what leads on to the order form.
        tapInDialog("创建订单");
        CreateOrderActivity form = next(CreateOrderActivity.class);
        assertEquals("3系", text(form, R.id.tv_car_series));
        assertEquals("2020款320Li 时尚型", text(form, R.id.tv_car_moudle));
        assertEquals("矿石白/黑色", text(form, R.id.tv_car_color));
        assertEquals("300000", text(form, R.id.tv_price));
        type(form, R.id.tv_orde_amount, "2");
        type(form, R.id.tv_buy_order_payment, "0");
        type(form, R.id.tv_order_payment, "3000");
        // The first submit has no plate region chosen and is refused before anything is sent.
        click(form, R.id.btn_creater_order);
        assertTrue(toasted("未选择上牌地"));
        click(form, R.id.rl_regist_number_address);
        pickRegion("江苏省", "苏州市");
        click(form, R.id.btn_creater_order);
        // With the region set, the buyer deposit of 0 is the next thing refused.
        assertTrue(toasted("买家订金必须大于0"));
        type(form, R.id.tv_buy_order_payment, "5000");
        type(form, R.id.ed_order_remaket, "月底前提车");
        click(form, R.id.btn_creater_order);

        // Only a successful submit leaves the form (it finishes) for the new order's detail
        // screen.
        MyOrderDetailsActivity order = next(MyOrderDetailsActivity.class);
        assertTrue(toasted("创建订单成功"));
        assertTrue(form.isFinishing());
        showsStatus(order, "待卖家确认订单");
        assertTrue(dialogSays("正等待卖家确认订单内容"));
        List<Map<String, Object>> rows = server.store.table("order");
        assertEquals(1, rows.size());
        Map<String, Object> row = rows.get(0);
        assertEquals(buyer.get("uid"), row.get("buyerUid"));
        assertEquals(seller.get("uid"), row.get("sellerUid"));
        assertEquals(source, row.get("obraVikUid"));
        assertEquals(2, row.get("quantity"));
        // compareTo rather than equals, because BigDecimal.equals also compares scale: 5000 and
        // 5000.00 would be unequal.
        assertEquals(0, new BigDecimal("5000").compareTo((BigDecimal) row.get("buyerDeposit")));
        assertEquals("苏州市", row.get("city"));
        assertEquals(row.get("orderId"), text(order, R.id.tv_order_number));
        // The row keeps only the city, while the detail screen joins province and city with two
        // spaces.
        assertEquals("江苏省  苏州市", text(order, R.id.tv_register_number_address));
        assertEquals("2", text(order, R.id.tv_orde_amount));
        assertEquals("月底前提车", text(order, R.id.ed_order_remaket));
        // Only the ending is compared, so any text the screen puts before the last step doesn't
        // matter.
        assertTrue(text(order, R.id.tv_order_status_detail).endsWith("买家创建订单，等待卖家确认"));
    }

    @Test
    public void buyerOrdersOnADealersQuote() {
        Map<String, Object> buyer = certified("13800000001", "secret1");
        String request = request(buyer, 10101, "矿石白", 320500);
        Map<String, Object> dealer = certified("13800000002", "pw");
        String quoteUid = quoted(request, dealer);
        // The buyer opens his own request from the square to see the quotes made on it.
        SeekCarDetailActivity mine = open(square(signIn("13800000001", "secret1")), "320Li");
        ListView quotes = (ListView) mine.findViewById(R.id.lv_seekDedatils);
        // The dealer's quote row is found by the dealer's user name.
        tapRow(quotes, "用户0002");
        QuoteDetailsActivity quote = nextOf(QuoteDetailsActivity.class);
        // The quote loads asynchronously; acting before its price is shown would meet an empty
        // screen.
        waitFor("the quote", () -> !text(quote, R.id.tv_transaction_price).isEmpty());
        click(quote, R.id.btn_create_order);
        tapInDialog("知道了");

        CreateOrderActivity form = nextOf(CreateOrderActivity.class);
        // The form takes its price from the dealer's quote, 309900.
        assertEquals("309900", text(form, R.id.tv_price));
        assertEquals("矿石白/黑色", text(form, R.id.tv_car_color));
        type(form, R.id.tv_orde_amount, "1");
        type(form, R.id.tv_buy_order_payment, "5000");
        type(form, R.id.tv_order_payment, "5000");
        click(form, R.id.rl_regist_number_address);
        pickRegion("江苏省", "苏州市");
        click(form, R.id.btn_creater_order);

        MyOrderDetailsActivity order = next(MyOrderDetailsActivity.class);
        showsStatus(order, "待卖家确认订单");
        Map<String, Object> row = server.store.table("order").get(0);
        assertEquals(quoteUid, row.get("quoteId"));
        assertEquals(dealer.get("uid"), row.get("sellerUid"));
        // An order made on a quote links the quote and has no car-source uid.
        assertEquals(null, row.get("obraVikUid"));
        // Compared as a Long: an int 309900 boxed as Integer would not equal the stored value.
        assertEquals(309900L, row.get("nakedCarPrice"));
    }

    /** A car the seller named himself (no catalog trim): the order keeps his name for it. */
    @Test
    public void anOrderOfACarTypedByHand() throws Exception {
        // The trailing name/value pairs make this a hand-typed car named "3系 改装版" instead of a
        // catalog trim.
        publish(account("13800000002", "pw"), 10101, "矿石白", 300000, 1, 310000, "isInputCar", "1", "carName", "3系 改装版");
        certified("13800000001", "secret1");
        ObraVikDetailActivity detail = openNewestSource("13800000001", "secret1");
        click(detail, R.id.btn_create_order);
        tapInDialog("创建订单");
        CreateOrderActivity form = next(CreateOrderActivity.class);
        assertEquals("3系 改装版", text(form, R.id.tv_car_moudle));
        type(form, R.id.tv_orde_amount, "1");
        type(form, R.id.tv_buy_order_payment, "5000");
        type(form, R.id.tv_order_payment, "0");
        click(form, R.id.rl_regist_number_address);
        pickRegion("浙江省", "杭州市");
        click(form, R.id.btn_creater_order);

        MyOrderDetailsActivity order = next(MyOrderDetailsActivity.class);
        showsStatus(order, "待卖家确认订单");
        assertEquals("3系 改装版", text(order, R.id.tv_car_moudle));
        // With no catalog trim there is no guide price, so the screen shows its placeholder.
        assertEquals("无", text(order, R.id.tv_guide_price));
        Map<String, Object> row = server.store.table("order").get(0);
        assertEquals(true, row.get("isInputCar"));
        assertEquals(null, row.get("categoryId"));
    }

    @Test
    public void anUncertifiedBuyerIsSentToCertification() throws Exception {
        publish(account("13800000002", "pw"), 10101, "矿石白", 300000, 1, 310000);
        // A plain account with no certified identity, unlike the other buyers.
        account("13800000001", "secret1");
        ObraVikDetailActivity detail = openNewestSource("13800000001", "secret1");
        click(detail, R.id.btn_create_order);
        tapInDialog("创建订单");
        // The form is never reached; the wait ends once the certification notice is shown.
        waitFor("the certification notice", () -> dialogSays("您还未完成身份认证，身份认证通过后才可创建订单"));
        assertTrue(server.store.table("order").isEmpty());
    }
}
