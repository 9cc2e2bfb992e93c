/*
 * Registers the deposit-payment handlers. alipay/sign records an unpaid payment row and answers an
 * order string built from it. The wallet path needs checkcode first: pay looks up its smsToken by
 * phone, type and order number, then checks the code and the amount, freezes the deposit and moves
 * the order on.
 */
package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Paying an order's deposit (/payment/*): the party who owes it now (OrderRoutes.payer) signs an
 * Alipay payment (table payment: orderId, uid, channel, amount, outTradeNo, status 0 unpaid; the
 * payment itself happens outside, in Alipay), or pays from his wallet with an SMS code: the
 * deposit is held as a guarantee freeze of his balance, and the order moves on (the buyer's paid:
 * 40, the seller's: 60).
 */
final class PaymentRoutes {
    private PaymentRoutes() {
    }

    static void register(StubServer s) {
        final Store st = s.store;

        s.user("/payment/alipay/sign/{orderId}", req -> {
            Map<String, Object> order = st.find("order", "id", req.var("orderId"));
            String payer = order == null ? null : OrderRoutes.payer(order, req.uid());
            if (payer == null) return Reply.fail(101, "当前订单状态不能支付");
            if (!Store.same(order.get("updateTime"), req.lng("updateTime", 0))) return Reply.fail(101, "订单已更新，请刷新后再操作");
            String outTradeNo = order.get("orderId") + "-" + payer + "-" + (st.table("payment").size() + 1);
            Object amount = order.get(payer + "Deposit");
            st.insert("payment", map("orderId", order.get("id"), "uid", req.uid(), "channel", "alipay", "amount", amount,
                    "outTradeNo", outTradeNo, "status", 0, "createTime", Store.now()));
            return "out_trade_no=" + outTradeNo + "&total_amount=" + amount + "&subject=担保订金" + order.get("orderId");
        });

        s.user("/payment/wallet/checkcode", req -> {
            Map<String, Object> order = st.find("order", "orderId", req.str("orderNo"));
            if (order == null || OrderRoutes.payer(order, req.uid()) == null) return Reply.fail(101, "当前订单状态不能支付");
            String phone = (String) req.user.get("phone");
            st.sendSms(phone, "PAYMENT");
            String token = Store.newUid();
            st.table("smsToken").add(map("token", token, "phone", phone, "type", "PAYMENT", "orderNo", order.get("orderId")));
            return map("token", token);
        });

        s.user("/payment/wallet/pay", req -> {
            String phone = (String) req.user.get("phone");
            Map<String, Object> sent = st.find("smsToken", "token", req.str("token"));
            if (sent == null || !Store.same(sent.get("phone"), phone) || !Store.same(sent.get("type"), "PAYMENT")
                    || !Store.same(sent.get("orderNo"), req.str("orderNo"))) {
                return Reply.fail(101, "请先获取验证码");
            }
            String code = st.sms(phone, "PAYMENT");
            if (code == null || !code.equals(req.str("code"))) return Reply.fail(101, "验证码错误");
            Map<String, Object> order = st.find("order", "orderId", req.str("orderNo"));
            String payer = OrderRoutes.payer(order, req.uid());
            if (payer == null) return Reply.fail(101, "当前订单状态不能支付");
            BigDecimal due = WalletRoutes.money(order.get(payer + "Deposit"));
            BigDecimal amount = OrderRoutes.money(req.str("amount"));
            if (amount == null || amount.compareTo(due) != 0) return Reply.fail(101, "支付金额与订单担保订金不符");
            Map<String, Object> held = WalletRoutes.freeze(st, req.uid(), 2, due, "订单担保订金", (String) order.get("orderId"),
                    "订单" + order.get("orderId"));
            if (held == null) return Reply.fail(101, "余额不足");
            st.table("smsToken").remove(sent);
            order.put(payer + "HasPay", 1);
            order.put(payer + "PayType", 3);
            order.put(payer + "PaymentId", String.valueOf(held.get("id")));
            boolean buyer = payer.equals("buyer");
            OrderRoutes.move(st, order, buyer ? 40 : 60, buyer ? "买家已支付担保订金，等待卖家支付" : "卖家已支付担保订金，等待买家提车");
            return null;
        });
    }
}
