/*
 * Registers the signed-in handlers for online orders on self-run sources in the shared Store.
 * create copies the car source's fields into a new row at status 0 and numbers it from its id once
 * it is inserted. list and count filter the user's rows by status. detail and cancel go through
 * mine, which hides other buyers' orders, and cancel works only at status 0.
 */
package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Online orders of self-run car sources (/onlineOrder/*): the sources of the platform's own
 * company (id 10000, as the app tells them). Table onlineOrder: the keys of the app's SelfOrderInfo
 * (status 0 to confirm, 1 in trade, 2 done, 3 cancelled, 4 closed; times as text), buyerUid and
 * obraVikUid. The platform's staff confirm, complete or close an order in the store.
 */
final class OnlineOrderRoutes {
    static final long SELF_RUN_COMPANY = 10000;
    private static final int PAGE = 10;
    private static final String[] INSURANCE = {"否", "交强险", "交强险和商业险"};

    private OnlineOrderRoutes() {
    }

    static void register(StubServer s) {
        final Store st = s.store;

        s.user("/onlineOrder/create", req -> {
            Map<String, Object> source = st.find("obravik", "uid", req.str("obraVikUuid"));
            if (source == null || !Store.same(source.get("saleStatus"), 0)) return Reply.fail(101, "该车源不存在");
            Map<String, Object> seller = st.find("user", "uid", source.get("userUid"));
            if (!Store.same(seller.get("companyId"), SELF_RUN_COMPANY)) return Reply.fail(101, "该车源不是自营车源");
            if (!req.uid().equals(req.str("buyerUuid"))) return Reply.fail(101, "请先登录");
            Number invoice = (Number) source.get("invoicePeriod");
            Map<String, Object> order = map("orderNo", null, "status", 0, "buyerUid", req.uid(), "obraVikUid", source.get("uid"),
                    "seriesName", source.get("seriesName"), "carName", source.get("carName"),
                    "outerColor", source.get("outColor"), "innerColor", source.get("innerColor"),
                    "guidePrice", source.get("guidePrice"), "nakedPrice", source.get("nakedCarPrice"),
                    "deposit", source.get("buyerDeposit"), "insuranceDisplay", INSURANCE[((Number) source.get("insurance")).intValue()],
                    "pickPeriod", source.get("pickupPeriod"),
                    "invoicePeriodDisplay", invoice.intValue() == 0 ? "手续随车" : invoice + "天以内",
                    "carRegion", source.get("carRegion"), "carProvince", source.get("provinceName"), "pickType", "平台物流",
                    "remark", req.str("remark", ""), "orderTime", time(), "confirmTime", null, "completeTime", null,
                    "cancelTime", null, "cancelReason", null, "closeTime", null, "closeReason", null);
            st.insert("onlineOrder", order);
            order.put("orderNo", "ZY" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", (Long) order.get("id")));
            return null;
        });

        // The "done" tab (status 2) holds every ended order: done, cancelled or closed.
        s.user("/onlineOrder/list", req -> {
            int status = req.integer("status", -1);
            List<Map<String, Object>> mine = st.where("onlineOrder", o -> req.uid().equals(o.get("buyerUid"))
                    && (status < 0 || (status == 2 ? ((Number) o.get("status")).intValue() >= 2 : Store.same(o.get("status"), status))));
            return Reply.page(mine, req.integer("pageNo", 0), PAGE);
        });

        s.user("/onlineOrder/detail", req -> {
            Map<String, Object> order = mine(st, req);
            return order == null ? Reply.fail(101, "订单不存在") : order;
        });

        s.user("/onlineOrder/cancel", req -> {
            Map<String, Object> order = mine(st, req);
            if (order == null) return Reply.fail(101, "订单不存在");
            if (!Store.same(order.get("status"), 0)) return Reply.fail(101, "订单已确认，不能取消");
            String remark = req.str("cancelRemark", "");
            order.put("status", 3);
            order.put("cancelTime", time());
            order.put("cancelReason", req.str("cancelReason", "") + (remark.isEmpty() ? "" : " " + remark));
            return null;
        });

        // The me tab's badge: the orders not ended yet.
        s.user("/onlineOrder/count", req -> st.where("onlineOrder", o -> req.uid().equals(o.get("buyerUid"))
                && ((Number) o.get("status")).intValue() < 2).size());
    }

    private static Map<String, Object> mine(Store st, Request req) {
        Map<String, Object> order = st.find("onlineOrder", "id", req.lng("id", -1));
        return order != null && req.uid().equals(order.get("buyerUid")) ? order : null;
    }

    private static String time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
