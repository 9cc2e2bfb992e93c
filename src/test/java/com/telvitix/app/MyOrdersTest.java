/*
 * Follows orders for buyer and seller. Orders are created and moved through their states by direct
 * calls to the stub (ordered, acted with an order path, paidFromWallet), and then the app is
 * signed in. The tests drive MyOrderActivity's lists, 0 for buying and 1 for selling, and
 * MyOrderDetailsActivity. Each step is checked on screen through status text, button labels,
 * dialogs and toasts, and in the order map, whose orderStatus and other fields change as the app's
 * requests reach the stub. The same detail buttons do different things depending on status, so
 * their labels are asserted before they are tapped.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.telvitix.app.activity.EditOrderActivity;
import com.telvitix.app.activity.EvaluateOrderActivity;
import com.telvitix.app.activity.MyOrderActivity;
import com.telvitix.app.activity.MyOrderDetailsActivity;
import com.telvitix.app.activity.OrderStatusActivity;
import com.telvitix.app.view.LoadingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** My buy and sell orders, an order's actions by status, editing an order. */
public class MyOrdersTest extends OrderTestBase {

    @Test
    public void myBuyAndSellOrdersOpenTheirDetail() {
        Map<String, Object> me = certified("13800000001", "secret1");
        Map<String, Object> bought = ordered(me, account("13800000002", "pw"));
        Map<String, Object> sold = ordered(certified("13800000003", "pw"), me);
        // The sell order is confirmed first, so when both orders are listed it is in a different
        // state from the buy order.
        acted(me, sold, "/order/confirmOrder/");

        MyOrderActivity orders = myOrders("13800000001", "secret1");
        ListView buying = orderList(orders, 0);
        // The row is matched by order id, and rows == 1 shows that the sell order is not in the
        // buy list.
        waitFor("my buy order", () -> rowWith(buying, (String) bought.get("orderId")) == 0 && rows(buying) == 1);
        View row = rowAt(buying, 0);
        // The buy row names the other party as seller and shows the 5000 deposit, while the sell
        // row below names the buyer.
        assertNotNull(exact(row, "待卖家确认订单"));
        assertNotNull(exact(row, "卖方"));
        assertNotNull(find(row, "订金5000"));

        ListView selling = orderList(orders, 1);
        waitFor("my sell order", () -> rowWith(selling, (String) sold.get("orderId")) == 0 && rows(selling) == 1);
        row = rowAt(selling, 0);
        assertNotNull(exact(row, "待买家支付"));
        assertNotNull(exact(row, "买方"));
        assertNotNull(find(row, "用户0003"));
        tapRow(selling, (String) sold.get("orderId"));
        MyOrderDetailsActivity detail = nextOf(MyOrderDetailsActivity.class);
        showsStatus(detail, "待买家支付");
        // While the buyer has to pay, the ll_is_sell_buy_order area is hidden on the seller's
        // detail.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_is_sell_buy_order).getVisibility());
    }

    @Test
    public void sellerConfirmsTheOrderCallsTheBuyerAndReadsTheTrack() {
        Map<String, Object> seller = certified("13800000002", "pw");
        Map<String, Object> order = ordered(certified("13800000001", "secret1"), seller);
        // The order is opened from list 1, the selling side.
        MyOrderDetailsActivity detail = openOrder("13800000002", "pw", 1, order);
        showsStatus(detail, "待卖家确认订单");
        // In this state btn_modified_order is labelled 确认订单 and confirms the order; for the buyer,
        // the same button opens the editor in the last test.
        assertEquals("确认订单", text(detail, R.id.btn_modified_order));

        click(detail, R.id.btn_modified_order);
        tapInDialog("确定");
        showsStatus(detail, "待买家支付");
        assertTrue(dialogSays("确认订单成功"));
        // After the confirmation the stub records orderStatus 20, which goes with the 待买家支付 status
        // shown.
        assertEquals(20, order.get("orderStatus"));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_is_sell_buy_order).getVisibility());

        click(detail, R.id.tv_buy_take_phone);
        tapInDialog("拨打电话");
        // "拨打电话" starts ACTION_DIAL with the buyer's number as a tel: URI.
        assertEquals("tel:13800000001", startedWith(Intent.ACTION_DIAL).getData().toString());

        click(detail, R.id.rl_to_order_status_detail);
        OrderStatusActivity track = nextOf(OrderStatusActivity.class);
        ListView steps = (ListView) track.findViewById(R.id.lv_order_status);
        // The track lists two steps with the newest first: the seller's confirmation above the
        // buyer's creation.
        waitFor("the track", () -> steps.getCount() == 2);
        assertNotNull(find(rowAt(steps, 0), "卖家已确认订单"));
        assertNotNull(find(rowAt(steps, 1), "买家创建订单"));
    }

    @Test
    public void buyerCancelsAPaidOrderAndAsksForArbitration() {
        Map<String, Object> buyer = certified("13800000001", "secret1");
        Map<String, Object> seller = certified("13800000002", "pw");
        Map<String, Object> paid = ordered(buyer, seller);
        acted(seller, paid, "/order/confirmOrder/");
        // On the first order only the buyer has paid, which leaves it 待卖家支付. The second order also
        // gets the seller's 3000, which brings it to pickup.
        paidFromWallet(buyer, paid, "5000");
        Map<String, Object> delivering = ordered(buyer, seller);
        acted(seller, delivering, "/order/confirmOrder/");
        paidFromWallet(buyer, delivering, "5000");
        paidFromWallet(seller, delivering, "3000");

        ListView buying = orderList(myOrders("13800000001", "secret1"), 0);
        MyOrderDetailsActivity detail = open(buying, paid);
        showsStatus(detail, "待卖家支付");
        click(detail, R.id.btn_cancel_order);
        tapInDialog("确定");
        // Cancelling a paid order moves it to 取消中, and the stub sets orderStatus 80.
        showsStatus(detail, "取消中");
        assertTrue(dialogSays("已支付的担保金将会还给您"));
        assertEquals(80, paid.get("orderStatus"));

        // The order on its way: pick up, or arbitration.
        waitFor("the list refreshed", () -> find(rowAt(buying, rowWith(buying, (String) paid.get("orderId"))), "取消中") != null);
        MyOrderDetailsActivity other = open(buying, delivering);
        showsStatus(other, "待买家提车");
        // At pickup btn_immediately_pay is relabelled to ask for refund arbitration, and
        // confirming it sets orderStatus 90.
        assertEquals("申请退款仲裁", text(other, R.id.btn_immediately_pay));
        click(other, R.id.btn_immediately_pay);
        tapInDialog("确定");
        showsStatus(other, "仲裁中");
        assertTrue(dialogSays("平台客服将根据双方提交的资料进行仲裁"));
        assertEquals(90, delivering.get("orderStatus"));
    }

    /** Pickup, then the buyer evaluates the seller. */
    @Test
    public void buyerPicksUpTheCarAndEvaluatesTheSeller() {
        Map<String, Object> buyer = certified("13800000001", "secret1");
        Map<String, Object> seller = certified("13800000002", "pw");
        Map<String, Object> order = ordered(buyer, seller);
        acted(seller, order, "/order/confirmOrder/");
        paidFromWallet(buyer, order, "5000");
        paidFromWallet(seller, order, "3000");
        MyOrderDetailsActivity detail = openOrder("13800000001", "secret1", 0, order);
        showsStatus(detail, "待买家提车");

        // In this state btn_cancel_order confirms the pickup. Afterwards it becomes 立即评价, and a
        // dialog offers "去评价".
        click(detail, R.id.btn_cancel_order);
        tapInDialog("确定");
        waitFor("the pickup confirmed", () -> toasted("确认提车成功"));
        showsStatus(detail, "交易已完成");
        assertEquals("立即评价", text(detail, R.id.btn_cancel_order));
        tapInDialog("去评价");
        EvaluateOrderActivity evaluate = next(EvaluateOrderActivity.class);
        // The tags load after the screen opens, so the test waits for one of them before tapping.
        waitFor("the tags", () -> findText(evaluate.getWindow().getDecorView(), "交易爽快") != null);
        ((RatingBar) evaluate.findViewById(R.id.rating_bar)).setRating(4);
        clickText(evaluate.getWindow().getDecorView(), "交易爽快");
        clickText(evaluate.getWindow().getDecorView(), "守时守信");
        type(evaluate, R.id.et_evaluate_content, "车况和描述一致");
        click(evaluate, R.id.btn_submit_evaluation);
        waitFor("the evaluation", () -> toasted("评价成功"));
        assertTrue(evaluate.isFinishing());
        waitFor("the detail reloaded", () -> detail.findViewById(R.id.ll_is_sell_buy_order).getVisibility() == View.GONE);

        // The stored evaluation targets the seller, with four stars, the two tapped tags as ids
        // [2, 3] and the typed text, and the order is flagged isBuyerEvaluated 1.
        Map<String, Object> given = server.store.table("evaluation").get(0);
        assertEquals(seller.get("uid"), given.get("toUid"));
        assertEquals(4, given.get("star"));
        assertEquals(java.util.Arrays.asList(2L, 3L), given.get("tagIds"));
        assertEquals("车况和描述一致", given.get("content"));
        assertEquals(1, order.get("isBuyerEvaluated"));
    }

    @Test
    public void buyerEditsTheOrderUntilTheSellerConfirms() {
        Map<String, Object> seller = certified("13800000002", "pw");
        Map<String, Object> order = ordered(certified("13800000001", "secret1"), seller);
        MyOrderDetailsActivity detail = openOrder("13800000001", "secret1", 0, order);
        click(detail, R.id.btn_modified_order);
        EditOrderActivity edit = next(EditOrderActivity.class);
        // The editor opens with the current quantity of 1 and the registration place.
        assertEquals("1", text(edit, R.id.tv_orde_amount));
        assertEquals("江苏省 苏州市", text(edit, R.id.tv_register_number_address));
        type(edit, R.id.tv_orde_amount, "3");
        type(edit, R.id.tv_buy_order_payment, "8000");
        type(edit, R.id.ed_order_remaket, "要原厂脚垫");
        click(edit, R.id.btn_submit_order);
        waitFor("the edit saved", () -> toasted("修改订单成功"));
        assertTrue(edit.isFinishing());
        waitFor("the detail reloaded", () -> "3".equals(text(detail, R.id.tv_orde_amount)));
        // The payment typed as 8000 comes back on the detail as 8000.0元.
        assertEquals("8000.0元", text(detail, R.id.textView9));
        assertEquals("要原厂脚垫", text(detail, R.id.ed_order_remaket));
        assertEquals(3, order.get("quantity"));

        // The seller confirms meanwhile: an edit of the order as it was is refused.
        acted(seller, order, "/order/confirmOrder/");
        click(detail, R.id.btn_modified_order);
        EditOrderActivity late = next(EditOrderActivity.class);
        type(late, R.id.tv_orde_amount, "1");
        click(late, R.id.btn_submit_order);
        waitFor("the refusal", () -> toasted("订单已更新，请刷新后再操作"));
        // After the refusal no LoadingDialog may still be showing.
        assertTrue("the loading dialog is gone", ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        // The quantity stays at the 3 from the earlier edit.
        assertEquals(3, order.get("quantity"));
    }
}
