package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * The wallet (balance, bills, frozen funds, withdrawals) and the receiving accounts (bank cards,
 * Alipay). Tables: "wallet" (one row per user "uid": balance, frozenAmount), "walletBill" (uid,
 * title, type 1 income / 2 expense, tradeAmount, billNo, createTime, tradeType 1 recharge /
 * 2 withdraw / 3 transfer, referId = id of the row of "walletRecharge" / "walletWithdraw" /
 * "walletTransfer"), "walletFreeze" (uid, tradeType 1 withdraw / 2 guarantee, title, amount,
 * freezeTime, outTradeNo, remark), "bankcard" (uid, type 1 bank / 2 Alipay, name, account, bankId,
 * bank, subBank, logoUrl). Other areas move money with the public helpers below.
 */
public final class WalletRoutes {
    static final int BILL_PAGE_SIZE = 20;

    private WalletRoutes() {
    }

    static void register(StubServer s) {
        final Store st = s.store;

        s.user("/wallet/account/info", req -> account(st, req.uid()));

        s.user("/wallet/account/bill/list", req -> {
            final int type = req.integer("type", 0);
            List<Map<String, Object>> bills = st.where("walletBill", b -> Store.same(b.get("uid"), req.uid())
                    && (type != 1 && type != 2 || Store.same(b.get("type"), type)));
            return Reply.page(bills, req.page(), BILL_PAGE_SIZE);
        });

        s.user("/wallet/recharge/detail", req -> own(st, "walletRecharge", req));
        s.user("/wallet/transfer/detail", req -> own(st, "walletTransfer", req));
        s.user("/wallet/withdraw/detail", req -> own(st, "walletWithdraw", req));
        s.user("/wallet/withdraw/apply/info", req -> own(st, "walletWithdraw", req));

        s.user("/wallet/freeze/list", req -> st.where("walletFreeze", f -> Store.same(f.get("uid"), req.uid())));
        s.user("/wallet/freeze/detail", req -> own(st, "walletFreeze", req));

        s.user("/wallet/withdraw/checkcode", req -> {
            Reply refused = checkAmount(st, req);
            if (refused != null) return refused;
            String phone = (String) req.user.get("phone");
            st.sendSms(phone, "WITHDRAW");
            String token = Store.newUid();
            st.table("smsToken").add(map("token", token, "phone", phone, "type", "WITHDRAW"));
            return map("token", token);
        });

        s.user("/wallet/withdraw/apply/submit", req -> {
            String phone = (String) req.user.get("phone");
            Map<String, Object> sent = st.find("smsToken", "token", req.str("token"));
            if (sent == null || !Store.same(sent.get("phone"), phone) || !Store.same(sent.get("type"), "WITHDRAW")) {
                return Reply.fail(101, "请先获取验证码");
            }
            String code = st.sms(phone, "WITHDRAW");
            if (code == null || !code.equals(req.str("code"))) return Reply.fail(101, "验证码错误");
            Reply refused = checkAmount(st, req);
            if (refused != null) return refused;
            String account = req.str("account", "");
            if (account.isEmpty() || req.str("accountName", "").isEmpty()) return Reply.fail(101, "请选择收款账号");
            st.table("smsToken").remove(sent);

            BigDecimal amount = new BigDecimal(req.str("amount"));
            String remark = (req.integer("type", 1) == 1 ? req.str("bankName", "") + " " : "支付宝 ") + account;
            Map<String, Object> withdraw = st.insert("walletWithdraw", map("uid", req.uid(), "applyAmount", amount,
                    "realAmount", amount, "title", "提现", "remark", remark, "billNo", billNo(st), "createTime", Store.now(),
                    "arrivalTime", null, "account", account, "accountName", req.str("accountName"),
                    "type", req.integer("type", 1), "bankName", req.str("bankName"), "subBank", req.str("subBank")));
            freeze(st, req.uid(), 1, amount, "提现", (String) withdraw.get("billNo"), remark);
            bill(st, req.uid(), 2, amount, "提现", (String) withdraw.get("billNo"), 2, withdraw.get("id"));
            return withdraw.get("id");
        });

        s.open("/bank/recommend/list", req -> st.seed("banks"));

        s.user("/user/bankcard/list", req -> st.where("bankcard", c -> Store.same(c.get("uid"), req.uid())));

        s.user("/user/bankcard/add", req -> {
            int type = req.integer("type", 1);
            Reply refused = checkCard(req, type);
            if (refused != null) return refused;
            Map<String, Object> card = map("uid", req.uid(), "type", type, "name", req.str("name"),
                    "account", req.str("account"), "bankId", null, "bank", null, "subBank", null, "logoUrl", null);
            if (type == 1) setBank(st, card, req);
            return st.insert("bankcard", card).get("id");
        });

        s.user("/user/bankcard/edit", req -> {
            Object found = own(st, "bankcard", req);
            if (!(found instanceof Map)) return found;
            @SuppressWarnings("unchecked")
            Map<String, Object> card = (Map<String, Object>) found;
            Reply refused = checkCard(req, ((Number) card.get("type")).intValue());
            if (refused != null) return refused;
            card.put("name", req.str("name"));
            card.put("account", req.str("account"));
            if (Store.same(card.get("type"), 1)) setBank(st, card, req);
            return null;
        });

        s.user("/user/bankcard/delete", req -> {
            Object card = own(st, "bankcard", req);
            if (!(card instanceof Map)) return card;
            st.table("bankcard").remove(card);
            return null;
        });
    }

    /** The user's row of a table by the "id" sent, or a refusal. */
    private static Object own(Store st, String table, Request req) {
        Map<String, Object> row = st.find(table, "id", req.lng("id", -1));
        return row != null && Store.same(row.get("uid"), req.uid()) ? row : Reply.fail(101, "记录不存在");
    }

    private static Reply checkAmount(Store st, Request req) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.str("amount", ""));
        } catch (NumberFormatException e) {
            return Reply.fail(101, "请输入提现金额");
        }
        if (amount.signum() <= 0) return Reply.fail(101, "请输入提现金额");
        if (amount.compareTo(money(account(st, req.uid()).get("balance"))) > 0) {
            return Reply.fail(101, "单笔提现金额不能超过可用余额");
        }
        return null;
    }

    private static Reply checkCard(Request req, int type) {
        if (req.str("account", "").isEmpty()) return Reply.fail(101, "请填写账户号");
        if (req.str("name", "").isEmpty()) return Reply.fail(101, "请填写账户名");
        if (type == 1 && req.str("bank", "").isEmpty()) return Reply.fail(101, "银行名为空");
        return null;
    }

    /** Bank, branch and the bank of the seed list (its logo); a bank typed by hand has bankId 0. */
    private static void setBank(Store st, Map<String, Object> card, Request req) {
        long bankId = req.lng("bankId", 0);
        card.put("bank", req.str("bank"));
        card.put("subBank", req.str("subBank"));
        card.put("bankId", bankId);
        card.put("logoUrl", null);
        List<Map<String, Object>> banks = st.seed("banks");
        for (Map<String, Object> b : banks) {
            if (Store.same(b.get("id"), bankId)) card.put("logoUrl", b.get("logoUrl"));
        }
    }

    private static String billNo(Store st) {
        return "B" + Store.now() + st.table("walletBill").size();
    }

    private static Map<String, Object> bill(Store st, String uid, int type, BigDecimal amount, String title,
                                            String billNo, int tradeType, Object referId) {
        return st.insert("walletBill", map("uid", uid, "title", title, "type", type, "tradeAmount", amount,
                "billNo", billNo, "createTime", Store.now(), "tradeType", tradeType, "referId", referId));
    }

    static BigDecimal money(Object v) {
        return v == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(v));
    }

    /** The user's wallet row (balance, frozenAmount), made empty on first use. */
    public static Map<String, Object> account(Store st, String uid) {
        synchronized (st) {
            Map<String, Object> w = st.find("wallet", "uid", uid);
            return w != null ? w : st.insert("wallet", map("uid", uid, "balance", BigDecimal.ZERO,
                    "frozenAmount", BigDecimal.ZERO));
        }
    }

    /** The platform credits money to the balance (channel 1 Alipay, 2 WeChat, 3 transfer slip), with its bill. */
    public static Map<String, Object> recharge(Store st, String uid, BigDecimal amount, int channel) {
        synchronized (st) {
            Map<String, Object> w = account(st, uid);
            w.put("balance", money(w.get("balance")).add(amount));
            Map<String, Object> r = st.insert("walletRecharge", map("uid", uid, "amount", amount,
                    "billNo", billNo(st), "channel", channel, "createTime", Store.now()));
            bill(st, uid, 1, amount, "充值", (String) r.get("billNo"), 1, r.get("id"));
            return r;
        }
    }

    /**
     * Moves money from the balance to the frozen amount (tradeType 1 withdraw, 2 guarantee);
     * null when the balance is short.
     */
    public static Map<String, Object> freeze(Store st, String uid, int tradeType, BigDecimal amount, String title,
                                             String outTradeNo, String remark) {
        synchronized (st) {
            Map<String, Object> w = account(st, uid);
            BigDecimal balance = money(w.get("balance"));
            if (amount.compareTo(balance) > 0) return null;
            w.put("balance", balance.subtract(amount));
            w.put("frozenAmount", money(w.get("frozenAmount")).add(amount));
            return st.insert("walletFreeze", map("uid", uid, "tradeType", tradeType, "title", title, "amount", amount,
                    "freezeTime", Store.now(), "outTradeNo", outTradeNo, "remark", remark));
        }
    }

    /**
     * Money in (type 1) or out (type 2) of the balance, e.g. an order paid or received, with its
     * bill; null when the balance is short.
     */
    public static Map<String, Object> transfer(Store st, String uid, int type, BigDecimal amount, String title,
                                               String outTradeNo, String remark) {
        synchronized (st) {
            Map<String, Object> w = account(st, uid);
            BigDecimal balance = money(w.get("balance"));
            if (type == 2 && amount.compareTo(balance) > 0) return null;
            w.put("balance", type == 1 ? balance.add(amount) : balance.subtract(amount));
            Map<String, Object> t = st.insert("walletTransfer", map("uid", uid, "type", type, "amount", amount,
                    "title", title, "billNo", billNo(st), "outTradeNo", outTradeNo, "remark", remark,
                    "createTime", Store.now()));
            bill(st, uid, type, amount, title, (String) t.get("billNo"), 3, t.get("id"));
            return t;
        }
    }
}
