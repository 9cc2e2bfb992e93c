/*
 * Registers the guarantee-trade handlers on the shared Store. Each action goes through step, which
 * checks the party, the role, the updateTime the client read and the allowed statuses, then
 * changes the row and calls move or track. track raises updateTime by at least one, so the next
 * action must send the new value. terms checks and writes the buyer's terms for create and modify;
 * modify works on a copy, so a refusal leaves the row as it was. Evaluations are stored once per
 * side after the order reaches 100, and list and base read them back by the rated user's uid.
 */
package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Guarantee-trade orders (/order/*) and their evaluations (/evaluate/*).
 *
 * Table order: long id, orderId (the order number the screens show), orderStatus, the car and the
 * terms, buyerUid, sellerUid, updateTime (an action sends the one it read; a stale one is refused).
 * Statuses as the screens read them: 10 the seller to confirm, 20 the buyer to pay his deposit,
 * 30 his remittance being checked, 40 the seller to pay, 50 his remittance being checked, 60 the
 * buyer to pick up, 70 deposits being settled, 80 cancelling (a paid deposit going back), 90 in
 * arbitration, 100 done, 110 cancelled, 120 arbitrated. The platform's own steps (a remittance
 * confirmed, a refund, an arbitration's result) are set in the store.
 * Table orderTrack: orderId (the row's id), comment, createTime; one row per step.
 * Table transferSheet: orderId, uid, fromAccountName, amount, photos (file names), createTime.
 * Table evaluation: orderId, fromUid, toUid, isBuyer (1: from the buyer), star, content, tagIds.
 */
final class OrderRoutes {
    private static final int PAGE = 20;

    private OrderRoutes() {
    }

    static void register(StubServer s) {
        final Store st = s.store;

        s.user("/order/createOrder", req -> {
            Map<String, Object> seller = st.find("user", "uid", req.str("sellerUserId"));
            if (seller == null) return Reply.fail(101, "卖家不存在");
            if (Store.same(seller.get("uid"), req.uid())) return Reply.fail(101, "不能和自己创建订单");
            Map<String, Object> quote = req.str("quoteId") == null ? null : st.find("quote", "uid", req.str("quoteId"));
            if (req.str("quoteId") != null && (quote == null || !Store.same(quote.get("userUid"), seller.get("uid")))) {
                return Reply.fail(101, "该报价不存在");
            }
            Map<String, Object>[] series = CatalogRoutes.series(st, req.str("carSeriesId"));
            boolean input = req.integer("isInputCar", 0) == 1;
            Map<String, Object>[] cat = input ? null : CatalogRoutes.category(st, req.str("carCategoryId"));
            if (series == null || (!input && cat == null)) return Reply.fail(101, "请选择车型");
            Map<String, Object> order = map("orderId", null, "orderStatus", 10, "buyerUid", req.uid(),
                    "sellerUid", seller.get("uid"), "obraVikUid", req.str("obraVikUid"), "quoteId", req.str("quoteId"),
                    "isInputCar", input, "seriesId", series[1].get("id"), "seriesName", series[1].get("name"),
                    "categoryId", cat == null ? null : cat[2].get("id"), "categoryPrice", cat == null ? 0 : cat[2].get("price"),
                    "carName", req.str("carName", cat == null ? "" : CatalogRoutes.categoryName(cat[2])),
                    "applyLoan", req.integer("applyLoan", 0), "buyerHasPay", 0, "buyerPayType", 0, "buyerPaymentId", null,
                    "sellerHasPay", 0, "sellerPayType", 0, "sellerPaymentId", null,
                    "isBuyerEvaluated", 0, "isSellerEvaluated", 0, "createTime", Store.now());
            Reply refused = terms(st, req, order);
            if (refused != null) return refused;
            st.insert("order", order);
            order.put("orderId", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", (Long) order.get("id")));
            track(st, order, "买家创建订单，等待卖家确认");
            return order.get("id");
        });

        s.user("/order/modifyOrder/{orderId}", req -> {
            Object found = step(st, req, "buyerUid", 10);
            if (found instanceof Reply) return found;
            Map<String, Object> order = row(found);
            Map<String, Object> changed = new LinkedHashMap<>(order);
            Reply refused = terms(st, req, changed);
            if (refused != null) return refused;
            order.putAll(changed);
            track(st, order, "买家修改了订单，等待卖家确认");
            return null;
        });

        s.user("/order/myBuyOrder/{page}", req -> Reply.page(list(st, req.uid(), true), req.page(), PAGE));
        s.user("/order/mySellOrder/{page}", req -> Reply.page(list(st, req.uid(), false), req.page(), PAGE));

        s.user("/order/orderInfo/{orderId}", req -> {
            Map<String, Object> order = party(st, req);
            return order == null ? Reply.fail(101, "订单不存在") : view(st, order);
        });

        s.user("/order/track/list/{orderId}", req -> {
            Map<String, Object> order = party(st, req);
            if (order == null) return Reply.fail(101, "订单不存在");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : tracks(st, order)) out.add(map("comment", t.get("comment"), "createTime", t.get("createTime")));
            return out;
        });

        s.user("/order/userPhone/{orderId}/{useruid}", req -> {
            Map<String, Object> order = party(st, req);
            String uid = req.var("useruid");
            if (order == null || !uid.equals(order.get("buyerUid")) && !uid.equals(order.get("sellerUid"))) {
                return Reply.fail(101, "订单不存在");
            }
            return st.find("user", "uid", uid).get("phone");
        });

        s.user("/order/confirmOrder/{orderId}", req -> {
            Object found = step(st, req, "sellerUid", 10);
            if (found instanceof Reply) return found;
            move(st, row(found), 20, "卖家已确认订单，等待买家支付担保订金");
            return null;
        });

        // The buyer cancels before the seller has paid; the seller before he confirms. A deposit
        // the buyer paid goes back through the platform (80), else the order is cancelled at once.
        s.user("/order/cancelOrder/{orderId}", req -> {
            Object found = step(st, req, null, 10, 20, 40);
            if (found instanceof Reply) return found;
            Map<String, Object> order = row(found);
            boolean buyer = req.uid().equals(order.get("buyerUid"));
            if (!buyer && !Store.same(order.get("orderStatus"), 10)) return Reply.fail(101, "当前订单状态不能取消");
            boolean paid = Store.same(order.get("orderStatus"), 40);
            move(st, order, paid ? 80 : 110, (buyer ? "买家" : "卖家") + "取消了订单" + (paid ? "，已支付的担保订金退还中" : ""));
            return null;
        });

        s.user("/order/confirmPickup/{orderId}", req -> {
            Object found = step(st, req, "buyerUid", 60);
            if (found instanceof Reply) return found;
            move(st, row(found), 100, "买家已确认提车，交易完成");
            return null;
        });

        s.user("/order/applyJudge/{orderId}", req -> {
            Object found = step(st, req, null, 60);
            if (found instanceof Reply) return found;
            Map<String, Object> order = row(found);
            move(st, order, 90, (req.uid().equals(order.get("buyerUid")) ? "买家" : "卖家") + "申请了退款仲裁，等待平台仲裁");
            return null;
        });

        // Offline remittance of the deposit due: its vouchers wait for the platform to confirm the money.
        s.user("/order/submitTransferSheet/{orderId}", req -> {
            Object found = step(st, req, null, 20, 40);
            if (found instanceof Reply) return found;
            Map<String, Object> order = row(found);
            String payer = payer(order, req.uid());
            if (payer == null) return Reply.fail(101, "当前订单状态不能支付");
            if (req.str("fromAccountName", "").isEmpty()) return Reply.fail(101, "请输入姓名");
            BigDecimal amount = money(req.str("amount"));
            if (amount == null || amount.signum() <= 0) return Reply.fail(101, "请输入汇款金额");
            List<String> photos = new ArrayList<>();
            for (String p : req.str("photoList", "").split(";")) {
                if (!p.isEmpty() && req.server.readFile("/files/" + p) != null) photos.add(p);
            }
            if (photos.isEmpty()) return Reply.fail(101, "请至少上传一张汇款凭证照");
            st.insert("transferSheet", map("orderId", order.get("id"), "uid", req.uid(),
                    "fromAccountName", req.str("fromAccountName"), "amount", amount, "photos", photos, "createTime", Store.now()));
            boolean buyer = payer.equals("buyer");
            move(st, order, buyer ? 30 : 50, (buyer ? "买家" : "卖家") + "提交了转账凭证，等待平台确认到账");
            return null;
        });

        s.open("/evaluate/recTag", req -> st.seed("evaluateTags"));

        s.user("/evaluate/submit/{orderId}", req -> {
            Map<String, Object> order = party(st, req);
            if (order == null) return Reply.fail(101, "订单不存在");
            if (!Store.same(order.get("orderStatus"), 100)) return Reply.fail(101, "交易完成后才能评价");
            boolean buyer = req.uid().equals(order.get("buyerUid"));
            String done = buyer ? "isBuyerEvaluated" : "isSellerEvaluated";
            if (Store.same(order.get(done), 1)) return Reply.fail(101, "您已评价过该订单");
            int star = req.integer("star", 0);
            if (star < 1 || star > 5) return Reply.fail(101, "请选择评分");
            List<Long> tagIds = new ArrayList<>();
            for (String t : req.str("taglib", "").split(";")) {
                if (!t.isEmpty()) tagIds.add(Long.valueOf(t));
            }
            st.insert("evaluation", map("orderId", order.get("id"), "fromUid", req.uid(),
                    "toUid", order.get(buyer ? "sellerUid" : "buyerUid"), "isBuyer", buyer ? 1 : 0, "star", star,
                    "content", req.str("content", ""), "tagIds", tagIds, "createTime", Store.now()));
            order.put(done, 1);
            order.put("updateTime", Store.now());
            return null;
        });

        // A member's evaluations (those others gave him) and the tags given him most.
        s.open("/evaluate/list/{userId}", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : st.where("evaluation", e -> Store.same(e.get("toUid"), req.var("userId")))) {
                Map<String, Object> order = st.find("order", "id", e.get("orderId"));
                out.add(map("userName", st.find("user", "uid", e.get("fromUid")).get("name"), "isBuyer", e.get("isBuyer"),
                        "carName", order.get("carName"), "content", e.get("content"), "star", e.get("star"),
                        "evaluateTaglibInfoList", tags(st, e.get("tagIds")), "orderStatus", order.get("orderStatus"),
                        "createTime", e.get("createTime")));
            }
            return Reply.page(out, req.page(), req.integer("length", PAGE));
        });

        s.open("/evaluate/base/{userId}", req -> {
            List<Object> given = new ArrayList<>();
            for (Map<String, Object> e : st.where("evaluation", e -> Store.same(e.get("toUid"), req.var("userId")))) {
                given.addAll((List<?>) e.get("tagIds"));
            }
            List<Map<String, Object>> hot = tags(st, new ArrayList<>(new java.util.LinkedHashSet<>(given)));
            hot.sort((a, b) -> Long.compare(given.stream().filter(t -> Store.same(t, b.get("id"))).count(),
                    given.stream().filter(t -> Store.same(t, a.get("id"))).count()));
            return map("hotTag", hot);
        });
    }

    /** The terms a buyer writes (on creating and on editing), checked; answers the refusal or null. */
    private static Reply terms(Store st, Request req, Map<String, Object> order) {
        long cityId = req.lng("cityId", 0);
        long provinceId = cityId - cityId % 10000;
        if (st.regionName(cityId) == null) return Reply.fail(101, "未选择上牌地");
        if (req.lng("nakedCarPrice", 0) <= 0) return Reply.fail(101, "请填写裸车价");
        if (req.integer("quantity", 0) <= 0) return Reply.fail(101, "定购数量为空");
        BigDecimal buyerDeposit = money(req.str("buyerDeposit"));
        BigDecimal sellerDeposit = money(req.str("sellerDeposit"));
        if (buyerDeposit == null || buyerDeposit.signum() <= 0) return Reply.fail(101, "买家订金必须大于0");
        if (sellerDeposit == null || sellerDeposit.signum() < 0) return Reply.fail(101, "卖家担保定金为空");
        order.putAll(map("outColor", req.str("outColor", ""), "innerColor", req.str("innerColor", ""),
                "provinceId", provinceId, "province", st.regionName(provinceId), "cityId", cityId, "city", st.regionName(cityId),
                "nakedCarPrice", req.lng("nakedCarPrice", 0), "quantity", req.integer("quantity", 0),
                "buyerDeposit", buyerDeposit, "sellerDeposit", sellerDeposit, "pickupPeriod", req.integer("pickupPeriod", 0),
                "invoicePeriod", req.integer("invoicePeriod", 0), "shippingWay", req.integer("shippingWay", 0),
                "remark", req.str("remark", ""), "updateTime", Store.now()));
        return null;
    }

    static BigDecimal money(String v) {
        try {
            return new BigDecimal(v);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> row(Object o) {
        return (Map<String, Object>) o;
    }

    /** The order of the path's {orderId} when the signed-in user is its buyer or seller, else null. */
    private static Map<String, Object> party(Store st, Request req) {
        Map<String, Object> order = st.find("order", "id", req.var("orderId"));
        return order != null && (req.uid().equals(order.get("buyerUid")) || req.uid().equals(order.get("sellerUid"))) ? order : null;
    }

    /**
     * The order an action is taken on: the user's (as roleKey "buyerUid" / "sellerUid", or either
     * when null), as he last read it (updateTime), in one of these statuses; else the refusal.
     */
    private static Object step(Store st, Request req, String roleKey, Integer... statuses) {
        Map<String, Object> order = party(st, req);
        if (order == null || roleKey != null && !req.uid().equals(order.get(roleKey))) return Reply.fail(101, "订单不存在");
        if (!Store.same(order.get("updateTime"), req.lng("updateTime", 0))) return Reply.fail(101, "订单已更新，请刷新后再操作");
        if (!Arrays.asList(statuses).contains(((Number) order.get("orderStatus")).intValue())) {
            return Reply.fail(101, "当前订单状态不能进行此操作");
        }
        return order;
    }

    /** Who of the two owes his deposit now ("buyer" at 20, "seller" at 40), if it is this user; else null. */
    static String payer(Map<String, Object> order, String uid) {
        if (uid.equals(order.get("buyerUid")) && Store.same(order.get("orderStatus"), 20)) return "buyer";
        if (uid.equals(order.get("sellerUid")) && Store.same(order.get("orderStatus"), 40)) return "seller";
        return null;
    }

    /** The order takes its next status, with a row of its track. */
    static void move(Store st, Map<String, Object> order, int status, String comment) {
        order.put("orderStatus", status);
        track(st, order, comment);
    }

    private static void track(Store st, Map<String, Object> order, String comment) {
        long now = Store.now();
        order.put("updateTime", Math.max(now, (Long) order.getOrDefault("updateTime", 0L) + 1));
        st.insert("orderTrack", map("orderId", order.get("id"), "comment", comment, "createTime", now));
    }

    private static List<Map<String, Object>> tracks(Store st, Map<String, Object> order) {
        return st.where("orderTrack", t -> Store.same(t.get("orderId"), order.get("id")));
    }

    /** An order as the detail screen reads it (OrderInfo): the row, both parties' cards, its last step. */
    private static Map<String, Object> view(Store st, Map<String, Object> order) {
        Map<String, Object> out = new LinkedHashMap<>(order);
        for (String side : new String[]{"buyer", "seller"}) {
            Map<String, Object> u = st.find("user", "uid", order.get(side + "Uid"));
            out.put(side + "Name", u.get("name"));
            out.put(side + "PicUrl", u.get("picUrl"));
            out.put(side + "UserCert", u.get("userCertStatus"));
            out.put(side + "CompanyCert", u.get("companyCertStatus"));
            out.put(side + "CompanyName", u.get("company"));
            out.put(side + "Vip", u.get("vip"));
        }
        Map<String, Object> last = tracks(st, order).get(0);
        out.put("trackComment", last.get("comment"));
        out.put("trackTime", last.get("createTime"));
        return out;
    }

    /** The user's buy (or sell) orders as list rows: his deposit and the other party's card. */
    private static List<Map<String, Object>> list(Store st, String uid, boolean buying) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : st.where("order", o -> uid.equals(o.get(buying ? "buyerUid" : "sellerUid")))) {
            Map<String, Object> other = st.find("user", "uid", o.get(buying ? "sellerUid" : "buyerUid"));
            out.add(map("id", o.get("id"), "orderId", o.get("orderId"), "orderStatus", o.get("orderStatus"),
                    "seriesName", o.get("seriesName"), "carName", o.get("carName"), "isInputCar", o.get("isInputCar"),
                    "outColor", o.get("outColor"), "innerColor", o.get("innerColor"), "categoryPrice", o.get("categoryPrice"),
                    "nakedCarPrice", o.get("nakedCarPrice"), "deposit", o.get(buying ? "buyerDeposit" : "sellerDeposit"),
                    "shippingWay", o.get("shippingWay"), "userName", other.get("name"), "companyName", other.get("company"),
                    "companyId", other.get("companyId"), "vip", other.get("vip"),
                    "userCertStatus", other.get("userCertStatus"), "companyCertStatus", other.get("companyCertStatus")));
        }
        return out;
    }

    /** The evaluation tags (seed evaluateTags) of these ids. */
    private static List<Map<String, Object>> tags(Store st, Object ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> all = st.seed("evaluateTags");
        for (Object id : (List<?>) ids) {
            for (Map<String, Object> t : all) {
                if (Store.same(t.get("id"), id)) out.add(t);
            }
        }
        return out;
    }
}
