/*
 * Helpers the order tests build on: seeders that act as a user against the stub server's order and
 * wallet paths with the same fields the screens send, and navigators from the launcher to a car
 * source or to an order. Seeding calls go through CertSteps.post and return rows read back from
 * `server.store`, so a test can later pass those maps to acted or paidFromWallet. The navigators
 * chain: myOrders opens the order list screen, orderList picks the buy or sell page, open taps a
 * row, and openOrder strings the three together.
 */
package com.telvitix.app;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.telvitix.app.activity.MyOrderActivity;
import com.telvitix.app.activity.MyOrderDetailsActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.stub.WalletRoutes;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Helpers of the order tests: orders the parties made earlier (through the server's paths, with
 * the fields the screens send), and the ways from the launcher to a car source and to an order.
 */
public abstract class OrderTestBase extends SeekCarTestBase {

    /** A user who holds a certified identity (the reviewer approved it). */
    protected Map<String, Object> certified(String phone, String pwd) {
        Map<String, Object> u = account(phone, pwd);
        CertSteps.personCertified(this, u);
        return u;
    }

    /**
     * The buyer created an order earlier on the seller's BMW 320Li (CreateOrderActivity's fields:
     * 300000 yuan, deposits 5000 / 3000, plated in Suzhou); its row on the server.
     */
    protected Map<String, Object> ordered(Map<String, Object> buyer, Map<String, Object> seller) {
        // The response body is the new order's id as plain text; it must parse as a Long below.
        String id = CertSteps.post(this, buyer, "/order/createOrder", "sellerUserId", (String) seller.get("uid"),
                "carName", "2020款320Li 时尚型", "outColor", "矿石白", "innerColor", "黑色", "carSeriesId", "101",
                "cityId", "320500", "isInputCar", "0", "carCategoryId", "10101", "nakedCarPrice", "300000",
                "quantity", "1", "buyerDeposit", "5000", "sellerDeposit", "3000", "pickupPeriod", "3",
                "invoicePeriod", "0", "shippingWay", "0", "applyLoan", "0", "remark", "");
        return server.store.find("order", "id", Long.valueOf(id));
    }

    /** A party's action on the order as the detail screen sends it (e.g. "/order/confirmOrder/"). */
    protected void acted(Map<String, Object> user, Map<String, Object> order, String path) {
        // The action path ends with a slash so the order id completes it; the row's current
        // updateTime is sent along with it.
        CertSteps.post(this, user, path + order.get("id"), "updateTime", String.valueOf(order.get("updateTime")));
    }

    /** The party paid his deposit from his wallet, which the platform had credited with it. */
    protected void paidFromWallet(Map<String, Object> user, Map<String, Object> order, String deposit) {
        // The wallet is credited with exactly the deposit before paying, so it holds just enough.
        WalletRoutes.recharge(server.store, (String) user.get("uid"), new BigDecimal(deposit), 1);
        // Asking for a check code both stores an SMS code and returns a body carrying a token.
        String token = CertSteps.post(this, user, "/payment/wallet/checkcode", "orderNo", (String) order.get("orderId"));
        CertSteps.post(this, user, "/payment/wallet/pay", "orderNo", (String) order.get("orderId"), "amount", deposit,
                "code", server.store.sms((String) user.get("phone"), "PAYMENT"),
                "token", token.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1"));
    }

    /** From the launcher: the user signs in and opens the newest car source of the market tab. */
    protected ObraVikDetailActivity openNewestSource(String phone, String pwd) {
        return openNewest(signIn(phone, pwd));
    }

    /** From the launcher: the user signs in and opens his orders from the home tab's icon. */
    protected MyOrderActivity myOrders(String phone, String pwd) {
        MainActivity main = signIn(phone, pwd);
        // The home tab fills in after sign-in, so the icon may not exist yet.
        waitFor("the order icon", () -> main.findViewById(R.id.hiv_order) != null);
        click(main, R.id.hiv_order);
        return nextOf(MyOrderActivity.class);
    }

    /** The list of a page of my orders (0 buy, 1 sell), shown. */
    protected ListView orderList(MyOrderActivity orders, int page) {
        // Page 0 (buy) shows by default; the sell page needs its radio button pressed first.
        if (page == 1) click(orders, R.id.rb_sell_car);
        ViewPager pager = (ViewPager) orders.findViewById(R.id.vp_FindFragment_pager);
        android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        // The fragment's view is created only once the pager shows it, so the list can't be read
        // earlier.
        waitFor("page " + page, () -> f.getView() != null);
        return (ListView) f.getView().findViewById(R.id.mlv_my_buy_order);
    }

    /** From the launcher: the user's order in his buy (0) or sell (1) list, opened and loaded. */
    protected MyOrderDetailsActivity openOrder(String phone, String pwd, int page, Map<String, Object> order) {
        return open(orderList(myOrders(phone, pwd), page), order);
    }

    /** The order's row of the list, tapped; its detail once loaded. */
    protected MyOrderDetailsActivity open(ListView list, Map<String, Object> order) {
        // The row is found by the order number it displays.
        tapRow(list, (String) order.get("orderId"));
        MyOrderDetailsActivity detail = nextOf(MyOrderDetailsActivity.class);
        // The detail loads asynchronously; an empty order number means it hasn't arrived yet.
        waitFor("the order", () -> !text(detail, R.id.tv_order_number).isEmpty());
        return detail;
    }

    /** Waits until the order detail shows this status. */
    protected void showsStatus(MyOrderDetailsActivity detail, String status) {
        waitFor("status " + status, () -> status.equals(text(detail, R.id.tv_order_state)));
    }
}
