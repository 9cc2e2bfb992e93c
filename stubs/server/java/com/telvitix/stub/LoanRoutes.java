package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Joint-purchase loans ("BMS"): a certified dealer applies, signs the contract with an SMS code and
 * his company's e-seal, sends the payment receipts and settles. What the platform's staff do between
 * the steps (approving, issuing the contract, reviewing receipts, shipping, the statement) is set in
 * the store.
 *
 * Table loan (keys of the app's LoanInfo; userUid: the applicant): status 1 to confirm, 2 first
 * review, 3 contract to sign, 4 under review, 5 first payment due, 6 car inspection, 7 paying out,
 * 8 to settle, 9 last payment due, 10 car to pick up, 11 done, 12 refused, 13 closed (closeReason
 * "1" the customer cancelled); firstMoneyStatus / lastMoneyStatus of the receipts: 1 sent, 2 refused,
 * 3 sent again, 4 accepted; settlementStatus 1 applied, 3 statement ready (settlementId).
 * Table loanContract: loanId, type 1 sale / 2 service, status 5 to sign / 6 signed, pdfUrl, snapUrl.
 * Table loanShipping: loanId and the keys of LoanBmsShippingInfo. Table loanSettlement: loanId, the
 * keys of LoanBmsSettlementDetailInfo and accounts (LoanBmsSettlementAccountInfo). Table
 * finReceiptCert: the receipts sent, type 12 first payment / 2 last payment.
 */
final class LoanRoutes {
    private LoanRoutes() {
    }

    private static final int PAGE = 10;

    static void register(StubServer s) {
        final Store st = s.store;

        s.user("/loan/bms/list", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : st.where("loan", l -> Store.same(l.get("userUid"), req.uid()))) {
                out.add(map("id", l.get("id"), "loanNo", l.get("loanNo"), "status", l.get("status"),
                        "firstStatus", l.get("firstMoneyStatus"), "tailStatus", l.get("lastMoneyStatus"),
                        "contractAmount", l.get("contractAmount"), "createTime", l.get("createTime"),
                        "appRemark", l.get("appRemark")));
            }
            return Reply.page(out, req.integer("pageNo", 0), PAGE);
        });

        s.user("/loan/bms/add", req -> {
            Map<String, Object> u = req.user;
            if (!Store.same(u.get("userCertStatus"), 3) || !Store.same(u.get("companyCertStatus"), 3)) {
                return Reply.fail(101, "请先完成资质认证（个人认证和企业认证）");
            }
            if (Store.same(u.get("loanCreditStatus"), 0)) return Reply.fail(101, "您暂未开通垫资资格，如需开通请联系客服");
            if (req.dbl("contractAmount", 0) <= 0) return Reply.fail(101, "联合代采金额必须大于0元!");
            String now = time(new Date());
            Map<String, Object> l = map("loanNo", null, "status", 1, "firstMoneyStatus", null, "lastMoneyStatus", null,
                    "contractAmount", new BigDecimal(req.str("contractAmount")), "appRemark", req.str("appRemark"),
                    "brandId", req.lng("brandId", 0), "brandName", req.str("brandName"), "brandLogo", req.str("brandLogo"),
                    "seriesId", req.lng("seriesId", 0), "seriesName", req.str("seriesName"),
                    "categoryId", req.lng("categoryId", 0), "categoryName", req.str("categoryName"),
                    "guidePrice", req.lng("guidePrice", 0), "outerColor", req.str("outerColor"),
                    "innerColor", req.str("innerColor"), "model", req.str("model"), "vinCode", req.str("vinCode"),
                    "pickAddress", req.str("pickAddress"), "salePrice", req.str("salePrice"),
                    "loanAmount", null, "deposit", null, "loanVoucherUrl", null, "loanRemark", null,
                    "settlementStatus", null, "settlementId", null, "cancelReason", null, "remark", null,
                    "closeReason", null, "closeRemark", null, "completeType", 0, "completeRemark", null,
                    "createTime", now, "updateTime", now, "userUid", req.uid(), "companyId", u.get("companyId"));
            st.insert("loan", l);
            l.put("loanNo", "LC" + now.substring(0, 10).replace("-", "") + String.format("%04d", (Long) l.get("id")));
            return null;
        });

        s.user("/loan/bms/detail", req -> {
            Map<String, Object> l = loan(st, req, req.lng("id", -1));
            return l == null ? Reply.fail(101, "代采单不存在") : l;
        });

        s.user("/loan/bms/cancel", req -> {
            Map<String, Object> l = loan(st, req, req.lng("id", -1));
            if (l == null) return Reply.fail(101, "代采单不存在");
            if (!Store.same(l.get("status"), 1) && !Store.same(l.get("status"), 2)) return Reply.fail(101, "当前状态不可撤单");
            l.putAll(map("status", 13, "closeReason", "1", "closeRemark", req.str("remark"),
                    "cancelReason", req.str("remark"), "updateTime", time(new Date())));
            return null;
        });

        s.user("/loan/bms/contract", req -> {
            Map<String, Object> l = loan(st, req, req.lng("id", -1));
            if (l == null) return Reply.fail(101, "代采单不存在");
            for (Map<String, Object> c : st.where("loanContract", c -> Store.same(c.get("loanId"), l.get("id")))) {
                if (Store.same(c.get("type"), req.integer("type", 1))) {
                    return map("id", c.get("id"), "status", c.get("status"), "pdfUrl", c.get("pdfUrl"), "snapUrl", c.get("snapUrl"));
                }
            }
            return null;
        });

        s.user("/loan/bms/sendMsg", req -> {
            String phone = (String) req.user.get("phone");
            st.sendSms(phone, "LOAN_SIGN");
            return phone.substring(0, 3) + "****" + phone.substring(7);
        });

        s.user("/loan/bms/sign", req -> {
            Map<String, Object> c = st.find("loanContract", "id", req.lng("id", -1));
            Map<String, Object> l = c == null ? null : loan(st, req, c.get("loanId"));
            if (l == null || !Store.same(c.get("status"), 5)) return Reply.fail(101, "合同不可签署");
            if (!maySeal(st, req.user)) return Reply.fail(101, "您还未获得公司电子签章授权");
            String code = st.sms((String) req.user.get("phone"), "LOAN_SIGN");
            if (code == null || !code.equals(req.str("code"))) return Reply.fail(101, "验证码错误");
            c.putAll(map("status", 6, "signUid", req.uid(), "signTime", Store.now()));
            if (st.where("loanContract", o -> Store.same(o.get("loanId"), l.get("id")) && Store.same(o.get("status"), 5)).isEmpty()
                    && Store.same(l.get("status"), 3)) {
                l.putAll(map("status", 4, "updateTime", time(new Date())));
            }
            return null;
        });

        s.user("/loan/bms/shipping", req -> {
            Map<String, Object> l = loan(st, req, req.lng("id", -1));
            if (l == null) return Reply.fail(101, "代采单不存在");
            return st.find("loanShipping", "loanId", l.get("id"));
        });

        s.user("/loan/finReceiptCert/submit", req -> {
            Map<String, Object> l = loan(st, req, req.lng("loanId", -1));
            if (l == null) return Reply.fail(101, "代采单不存在");
            int type = req.integer("type", 0);
            String key = type == 12 ? "firstMoneyStatus" : type == 2 ? "lastMoneyStatus" : null;
            if (key == null || !Store.same(l.get("status"), type == 12 ? 5 : 9)) return Reply.fail(101, "当前状态不可上传凭证");
            Object was = l.get(key);
            if (Store.same(was, 1) || Store.same(was, 3) || Store.same(was, 4)) return Reply.fail(101, "凭证已提交，请等待审核");
            if (req.dbl("amount", 0) <= 0) return Reply.fail(101, "转账金额必须大于0元");
            if (req.str("payCertUrl", "").isEmpty()) return Reply.fail(101, "请上传转账凭证");
            st.insert("finReceiptCert", map("loanId", l.get("id"), "type", type, "payAccountNo", req.str("payAccountNo"),
                    "payAccountName", req.str("payAccountName"), "payBankName", req.str("payBankName"),
                    "amount", new BigDecimal(req.str("amount")), "payCertUrl", req.str("payCertUrl"), "createTime", Store.now()));
            l.putAll(map(key, Store.same(was, 2) ? 3 : 1, "updateTime", time(new Date())));
            return null;
        });

        s.user("/loan/bms/settlement/detail", req -> {
            Map<String, Object> m = settlement(st, req);
            if (m == null) return Reply.fail(101, "结算单不存在");
            Map<String, Object> out = new LinkedHashMap<>(m);
            out.remove("accounts");
            return out;
        });

        s.user("/loan/bms/settlement/account", req -> {
            Map<String, Object> m = settlement(st, req);
            return m == null ? Reply.fail(101, "结算单不存在") : m.get("accounts");
        });

        s.user("/loan/bms/settlement/apply", req -> {
            Map<String, Object> l = loan(st, req, req.lng("loanId", -1));
            if (l == null) return Reply.fail(101, "代采单不存在");
            Map<String, Object> last = st.find("loanSettlement", "id", l.get("settlementId"));
            if (last == null || !Store.same(l.get("settlementStatus"), 3)) return Reply.fail(101, "当前状态不可申请结清");
            Date end;
            try {
                end = new SimpleDateFormat("yyyy-MM-dd").parse(req.str("chargeEndTime", ""));
            } catch (ParseException e) {
                return Reply.fail(101, "请选择结清日期");
            }
            if (day(end).compareTo(day(new Date())) < 0) return Reply.fail(101, "选择日期不能小于当前日期！");
            Map<String, Object> m = st.insert("loanSettlement", map("loanId", l.get("id"),
                    "chargeStartTime", last.get("chargeStartTime"), "chargeEndTime", time(end), "applyTime", Store.now()));
            l.putAll(map("settlementId", m.get("id"), "settlementStatus", 1, "updateTime", time(new Date())));
            return null;
        });
    }

    /** The signed-in user's loan with this id, or null. */
    private static Map<String, Object> loan(Store st, Request req, Object id) {
        Map<String, Object> l = st.find("loan", "id", id);
        return l != null && Store.same(l.get("userUid"), req.uid()) ? l : null;
    }

    /** The settlement named by "settlementId", when it is of one of the user's loans. */
    private static Map<String, Object> settlement(Store st, Request req) {
        Map<String, Object> m = st.find("loanSettlement", "id", req.lng("settlementId", -1));
        return m != null && loan(st, req, m.get("loanId")) != null ? m : null;
    }

    /** Whether the user may sign with his company's e-seal: it is enabled and he holds it or was authorised. */
    private static boolean maySeal(Store st, Map<String, Object> user) {
        Object companyId = user.get("companyId");
        Map<String, Object> seal = companyId == null || Store.same(companyId, 0) ? null : st.find("signet", "companyId", companyId);
        return seal != null && Store.same(seal.get("status"), 4) && SignetRoutes.mayUse(st, seal, (String) user.get("uid"));
    }

    private static String time(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }
}
