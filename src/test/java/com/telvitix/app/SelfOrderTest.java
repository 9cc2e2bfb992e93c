/*
 * Drives the buyer's side of ordering the platform's own car sources, end to end against the
 * in-process test server. selfRunSource seeds the store with the platform account and a source
 * published under it. tab switches the order list's pager and waits until that page's fragment has
 * a view. The first test goes from a source's detail screen through the order form to the list,
 * checking both the stored onlineOrder row and the shown row. The second creates orders over HTTP,
 * changes one row straight in the store, then drives the list, detail, cancel and hotline flows;
 * the store rows are the same maps the server updates.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.telvitix.app.activity.CreateSelfOrderActivity;
import com.telvitix.app.activity.SelfOrderDetailActivity;
import com.telvitix.app.activity.SelfOrderListActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.view.TobView;

import org.junit.Test;

import java.util.Map;

/** Buying a self-run car source online, my self-run orders. */
public class SelfOrderTest extends OrderTestBase {

    /**
     * A car source of the platform's own company (id 10000, its account set up by the platform)
     * with a 20000 yuan deposit and both insurances; its uid.
     */
    private String selfRunSource(String outColor) throws Exception {
        // The account is looked up first so that a second call in the same test, as the second
        // test makes, reuses it instead of creating another account with the same phone.
        Map<String, Object> platform = server.store.find("user", "phone", "13900000000");
        if (platform == null) {
            platform = account("13900000000", "pw");
            // The company fields are written straight into the stored user row, and only when it
            // is first created, so a reused account keeps them.
            platform.put("companyId", 10000L);
            platform.put("company", "平台自营");
            platform.put("companyCertStatus", 3);
        }
        // The trailing key/value pair sets the buyer deposit; the order form later shows this
        // 20000 as "20,000元".
        String uid = publish(platform, 10101, outColor, 300000, 1, 310000, "buyerDeposit", "20000");
        // Insurance is set on the stored source after publishing; the order form shows this value
        // as both insurances.
        server.store.find("obravik", "uid", uid).put("insurance", 2);
        return uid;
    }

    /** The list of a tab of the self-run orders (0 all, 1 to confirm, 2 in trade, 3 done). */
    private ListView tab(SelfOrderListActivity orders, int page) {
        ViewPager pager = (ViewPager) orders.findViewById(R.id.view_pager);
        // The page is selected before its fragment is read, so the pager can attach that page.
        pager.setCurrentItem(page);
        android.support.v4.app.Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        // The fragment has a view only once the pager has attached it; without the wait,
        // findViewById below would be called on null.
        waitFor("tab " + page, () -> f.getView() != null);
        return (ListView) f.getView().findViewById(R.id.lv_self_order_list);
    }

    @Test
    public void buyerOrdersASelfRunCarSource() throws Exception {
        // The source is created before the buyer signs in, so openNewestSource lands on it.
        String source = selfRunSource("矿石白");
        Map<String, Object> buyer = certified("13800000001", "secret1");
        ObraVikDetailActivity detail = openNewestSource("13800000001", "secret1");
        assertEquals("一键下单", text(detail, R.id.btn_create_order));
        click(detail, R.id.btn_create_order);

        CreateSelfOrderActivity form = next(CreateSelfOrderActivity.class);
        assertEquals("20,000元", text(form, R.id.tv_deposit));
        assertEquals("交强险和商业险", text(form, R.id.tv_store_insurance));
        assertEquals("东区  上海市", text(form, R.id.tv_car_region));
        type(form, R.id.et_remark, "周末看车");
        click(form, R.id.btn_create_order);

        SelfOrderListActivity orders = next(SelfOrderListActivity.class);
        // The form finishes once the order is placed, so going back does not return to it.
        assertTrue(form.isFinishing());
        // Only one order exists in this test, so row 0 of the table is the one just created.
        Map<String, Object> row = server.store.table("onlineOrder").get(0);
        assertEquals(buyer.get("uid"), row.get("buyerUid"));
        assertEquals(source, row.get("obraVikUid"));
        assertEquals("周末看车", row.get("remark"));
        ListView all = tab(orders, 0);
        // rowWith must return 0: the new order has to be the first row of the all tab, not merely
        // listed.
        waitFor("the order listed", () -> rowWith(all, "订单号 " + row.get("orderNo")) == 0);
        assertNotNull(exact(rowAt(all, 0), "待确认"));
    }

    @Test
    public void mySelfRunOrdersListDetailAndCancelWithAReason() throws Exception {
        Map<String, Object> buyer = certified("13800000001", "secret1");
        // Orders are created through the create endpoint with the buyer's session, skipping the
        // form; each call publishes its own source, told apart by colour.
        CertSteps.post(this, buyer, "/onlineOrder/create", "obraVikUuid", selfRunSource("矿石白"), "buyerUuid", (String) buyer.get("uid"));
        CertSteps.post(this, buyer, "/onlineOrder/create", "obraVikUuid", selfRunSource("雪山白"), "buyerUuid", (String) buyer.get("uid"));
        // Rows are read by index in creation order; both maps stay live, so status changes made by
        // the server show up in them.
        Map<String, Object> confirmed = server.store.table("onlineOrder").get(0);
        Map<String, Object> pending = server.store.table("onlineOrder").get(1);
        // The platform's salesman confirms the second order.
        confirmed.put("status", 1);
        confirmed.put("confirmTime", "2024-05-01 10:00");

        MainActivity main = signIn("13800000001", "secret1");
        tab(main, 4);
        // The badge view may be absent until the me tab has loaded, hence the null check before
        // its text is read; "2" counts both orders.
        waitFor("the badge", () -> main.findViewById(R.id.tv_self_order_num) != null && "2".equals(text(main, R.id.tv_self_order_num)));
        click(main, R.id.llyt_self_order);
        SelfOrderListActivity orders = next(SelfOrderListActivity.class);
        ListView all = tab(orders, 0);
        // The adapter is checked before rows is read, since the list has none until its data
        // arrives.
        waitFor("both orders", () -> all.getAdapter() != null && rows(all) == 2);
        ListView toConfirm = tab(orders, 1);
        // The to-confirm tab must hold exactly one row, and that row must be the unconfirmed
        // order.
        waitFor("the pending order", () -> toConfirm.getAdapter() != null && rows(toConfirm) == 1
                && rowWith(toConfirm, "订单号 " + pending.get("orderNo")) == 0);

        tapRow(toConfirm, "订单号 " + pending.get("orderNo"));
        SelfOrderDetailActivity detail = next(SelfOrderDetailActivity.class);
        waitFor("the detail", () -> "待确认".equals(text(detail, R.id.tv_order_status)));
        assertEquals(pending.get("orderNo"), text(detail, R.id.tv_order_no));
        // The operate button opens a reason dialog; choosing a reason cancels the order, and that
        // reason is shown as the close reason.
        click(detail, R.id.btn_operate);
        tapInDialog("价格因素");
        waitFor("the order cancelled", () -> "已取消".equals(text(detail, R.id.tv_order_status)));
        assertEquals("价格因素", text(detail, R.id.tv_close_reason));
        // The server writes status 3 into the same stored map on cancel.
        assertEquals(3, pending.get("status"));
        ListView done = tab(orders, 3);
        waitFor("the cancelled order under done", () -> done.getAdapter() != null && rows(done) == 1
                && find(rowAt(done, 0), "已取消") != null);
        // The to-confirm list already shown must drop the cancelled order without being reopened.
        waitFor("the pending tab emptied", () -> rows(toConfirm) == 0);

        // The service hotline.
        ((TobView) detail.findViewById(R.id.tob_view)).getRightView().performClick();
        tapInDialog("拨打电话");
        // The dial intent carries the hotline number as a tel: URI.
        assertEquals("tel:4000000000", startedWith(Intent.ACTION_DIAL).getData().toString());
    }
}
