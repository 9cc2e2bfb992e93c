/*
 * Registers the quote handlers on the shared Store. publish and edit both run fill, which checks
 * the form and writes it into a map; edit fills a copy and copies it back only when fill accepts
 * it. mine limits edit and delete to the quoter, while detail and my join each quote with its
 * seek-car request through SeekCarRoutes.
 */
package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Quotes on seek-car requests (table "quote", key uid): csearchUid is the request, userUid the
 * quoter; status 0, quoteIsDown, quoteType (0 money, else points), quoteMoney, quotePoint,
 * nakedCarPrice, pickupPeriod, invoicePeriod (0 = papers go with the car), shippingFee,
 * availablePeriod (days from the last publish or edit to expireTime), remark, createTime,
 * updateTime. A dealer quotes once on a request still seeking, not on his own.
 */
final class QuoteRoutes {
    private QuoteRoutes() {
    }

    static void register(StubServer s) {
        final Store st = s.store;

        s.user("/quote/publish/{uid}", req -> {
            Map<String, Object> search = st.find("carsearch", "uid", req.var("uid"));
            if (search == null) return Reply.fail(101, "该寻车不存在");
            if (!SeekCarRoutes.seeking(search)) return Reply.fail(101, "该寻车已结束");
            if (Store.same(search.get("userUid"), req.uid())) return Reply.fail(101, "不能给自己的寻车报价");
            if (SeekCarRoutes.quotes(st, search).stream().anyMatch(q -> Store.same(q.get("userUid"), req.uid()))) {
                return Reply.fail(101, "您已报过价");
            }
            Map<String, Object> row = map("uid", Store.newUid(), "csearchUid", search.get("uid"), "userUid", req.uid(),
                    "status", 0, "createTime", Store.now());
            String wrong = fill(row, req);
            if (wrong != null) return Reply.fail(101, wrong);
            st.insert("quote", row);
            return null;
        });

        s.user("/quote/edit/{uid}", req -> {
            Map<String, Object> row = mine(st, req);
            if (row == null) return Reply.fail(101, "该报价不存在");
            Map<String, Object> edited = new LinkedHashMap<>(row);
            String wrong = fill(edited, req);
            if (wrong != null) return Reply.fail(101, wrong);
            row.putAll(edited);
            return null;
        });

        s.user("/quote/delete/{uid}", req -> {
            Map<String, Object> row = mine(st, req);
            if (row == null) return Reply.fail(101, "该报价不存在");
            st.table("quote").remove(row);
            return null;
        });

        // The quote with its request's car and its quoter's card.
        s.user("/quote/detail/{uid}", req -> {
            Map<String, Object> row = st.find("quote", "uid", req.var("uid"));
            Map<String, Object> search = row == null ? null : st.find("carsearch", "uid", row.get("csearchUid"));
            if (search == null) return Reply.fail(101, "该报价不存在");
            Map<String, Object> out = SeekCarRoutes.withUser(st, row, row.get("userUid"));
            for (String k : new String[]{"seriesId", "seriesName", "categoryId", "categoryPrice", "isInputCar", "carName",
                    "outColor", "innerColor", "brandPicUrl"}) {
                out.put(k, search.get(k));
            }
            return out;
        });

        // My quotes, the latest first, each under its request (uid = the request's uid) and its requester's badges.
        s.user("/quote/my/{page}", req -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> q : st.where("quote", q -> Store.same(q.get("userUid"), req.uid()))) {
                Map<String, Object> search = st.find("carsearch", "uid", q.get("csearchUid"));
                if (search == null) continue;
                Map<String, Object> row = SeekCarRoutes.view(st, search);
                for (String k : new String[]{"quoteType", "quoteMoney", "quotePoint", "nakedCarPrice", "quoteIsDown",
                        "createTime", "updateTime"}) {
                    row.put(k, q.get(k));
                }
                out.add(row);
            }
            return Reply.page(out, req.page(), SeekCarRoutes.PAGE_SIZE);
        });

        s.user("/quote/comment/add", req -> {
            Map<String, Object> row = st.find("quote", "uid", req.str("quoteUid"));
            if (row == null) return Reply.fail(101, "该报价不存在");
            String label = req.str("label", "");
            String content = req.str("content", "");
            if (label.isEmpty() && content.isEmpty()) return Reply.fail(101, "请选择评价标签或填写评价内容");
            st.insert("quoteComment", map("quoteUid", row.get("uid"), "userUid", req.uid(), "label", label,
                    "content", content, "createTime", Store.now()));
            return null;
        });

        s.user("/quote/userPhone/{uid}/{useruid}", req -> {
            Map<String, Object> row = st.find("quote", "uid", req.var("uid"));
            if (row == null || !Store.same(row.get("userUid"), req.var("useruid"))) return Reply.fail(101, "该报价不存在");
            return st.find("user", "uid", row.get("userUid")).get("phone");
        });
    }

    private static Map<String, Object> mine(Store st, Request req) {
        Map<String, Object> row = st.find("quote", "uid", req.var("uid"));
        return row != null && Store.same(row.get("userUid"), req.uid()) ? row : null;
    }

    /** The quote fields of a publish or edit form into the row; the refusal, or null. */
    private static String fill(Map<String, Object> row, Request req) {
        int type = req.integer("quoteType", 0);
        long naked = req.lng("nakedCarPrice", 0);
        long pickup = req.lng("pickupPeriod", -1);
        long invoice = req.lng("invoicePeriod", -1);
        long days = req.lng("availablePeriod", 0);
        long fee = req.lng("shippingFee", -1);
        if (naked <= 0) return "成交价格为空";
        if (pickup < 0) return "提车时间为空";
        if (invoice < 0) return "手续时间为空";
        if (days <= 0) return "请填写有效期";
        if (fee < 0) return "请填写运费";
        row.put("quoteIsDown", req.integer("quoteIsDown", 0) == 1);
        row.put("quoteType", type);
        row.put("quoteMoney", type == 0 ? req.lng("quoteMoney", 0) : 0L);
        row.put("quotePoint", type == 0 ? 0.0 : req.dbl("quotePoint", 0));
        row.put("nakedCarPrice", naked);
        row.put("pickupPeriod", pickup);
        row.put("invoicePeriod", invoice);
        row.put("shippingFee", fee);
        row.put("availablePeriod", days);
        row.put("remark", req.str("remark", ""));
        row.put("updateTime", Store.now());
        row.put("expireTime", Store.now() + days * CarSourceRoutes.DAY);
        return null;
    }
}
