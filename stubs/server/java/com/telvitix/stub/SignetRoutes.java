package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The company e-seal (signet): the three-step application (company info, corporate account, the
 * micro-deposit the company reads on its bank statement), the seal, its enabling with a signed
 * letter, the holder's transfer and the colleagues authorised to use it; the bank, branch and bank
 * region lookups of the seed bankSigns.json. The company and its members are CertRoutes' tables.
 *
 * Table signetApply (one running per company): processStatus 1 company info saved, 2 account saved
 * and the deposit made (payAmount, what the bank statement shows), 3 amount verified; a cancelled
 * application is dropped. Table signet (one per company): status 2 made, not enabled; 3 enabling
 * under review (the reviewer's approval is set in the store: status 4); 4 enabled; holderUid /
 * holderPhone: who holds it. companyMember.isAuthSign 1: authorised to use it (the holder may
 * always). /company/signet/status answers for the signed-in user: 0 none, 1 applying, 2, 3 as the
 * seal, and for an enabled seal 5 when the user may use it, else 4.
 */
final class SignetRoutes {
    private SignetRoutes() {
    }

    private static final int PAGE = 10;
    private static final Random RANDOM = new Random();
    private static final String ID_NUMBER = "\\d{17}[0-9Xx]";

    static void register(StubServer s) {
        final Store st = s.store;

        s.user("/company/signet/status", req -> {
            Map<String, Object> seal = signet(st, req);
            if (seal == null) return map("status", applying(st, req) == null ? 0 : 1);
            int status = ((Number) seal.get("status")).intValue();
            if (status == 4 && mayUse(st, seal, req.uid())) status = 5;
            return map("status", status);
        });

        s.user("/company/signet/apply/check", req -> {
            Map<String, Object> a = applying(st, req);
            if (a == null || Store.same(a.get("uid"), req.uid())) return null;
            return st.find("user", "uid", a.get("uid")).get("name");
        });

        s.user("/company/signet/apply/detail", req -> {
            Map<String, Object> a = applying(st, req);
            return a == null ? null : map("id", a.get("id"), "processStatus", a.get("processStatus"));
        });

        s.user("/company/signet/apply/save/stepCompany", req -> {
            if (!Store.same(req.user.get("companyCertStatus"), 3)) return Reply.fail(101, "请先完成企业认证");
            if (signet(st, req) != null) return Reply.fail(101, "公司已有电子签章");
            // the e-sign service takes 18-character ID numbers: the applicant's, and the legal person's when given
            String id = req.str(req.integer("userType", 0) == 1 ? "legalIdcard" : "agencyIdcard", "");
            String legalId = req.str("legalIdcard", id);
            if (!id.matches(ID_NUMBER) || !legalId.matches(ID_NUMBER)) return Reply.fail(101, "身份证号码有误");
            Map<String, Object> a = applying(st, req);
            if (a == null) {
                a = st.insert("signetApply", map("companyId", req.user.get("companyId"), "uid", req.uid(), "createTime", Store.now()));
            }
            for (String k : new String[]{"userType", "name", "certType", "organCode", "legalName", "legalIdcard", "agencyName", "agencyIdcard"}) {
                a.put(k, req.str(k));
            }
            a.put("processStatus", 1);
            return null;
        });

        s.user("/company/signet/apply/save/stepAccount", req -> {
            Map<String, Object> a = apply(st, req, 1);
            if (a == null) return Reply.fail(101, "申请不存在");
            for (String k : new String[]{"bankNo", "bankName", "bankProvince", "bankCity", "bankBranch"}) {
                if (req.str(k, "").isEmpty()) return Reply.fail(101, "请填写完整的对公账户信息");
                a.put(k, req.str(k));
            }
            a.put("bankNumber", req.str("bankNumber"));
            a.put("processStatus", 2);
            deposit(a);
            return null;
        });

        s.user("/company/signet/apply/payAgain", req -> {
            Map<String, Object> a = apply(st, req, 2);
            if (a == null) return Reply.fail(101, "申请不存在");
            deposit(a);
            return null;
        });

        s.user("/company/signet/apply/payAuth", req -> {
            Map<String, Object> a = apply(st, req, 2);
            if (a == null) return Reply.fail(101, "申请不存在");
            if (Math.abs(req.dbl("cash", -1) - Double.parseDouble((String) a.get("payAmount"))) > 0.001) {
                return Reply.fail(101, "打款金额不正确");
            }
            a.put("processStatus", 3);
            st.insert("signet", map("companyId", a.get("companyId"), "accountId", "ES" + (10000000 + RANDOM.nextInt(90000000)),
                    "status", 2, "sealData", sealImage(), "holderUid", null, "holderPhone", null, "letters", null,
                    "createTime", Store.now()));
            return null;
        });

        s.user("/company/signet/apply/cancel", req -> {
            Map<String, Object> a = apply(st, req, 0);
            if (a == null) return Reply.fail(101, "申请不存在");
            st.table("signetApply").remove(a);
            return null;
        });

        s.user("/company/signet/detail", req -> {
            Map<String, Object> seal = signet(st, req);
            if (seal == null) return null;
            Map<String, Object> holder = st.find("user", "uid", seal.get("holderUid"));
            return map("status", seal.get("status"), "accountId", seal.get("accountId"),
                    "holderName", holder == null ? null : holder.get("name"), "holderPhone", seal.get("holderPhone"),
                    "isHolder", Store.same(seal.get("holderUid"), req.uid()) ? 1 : 0, "sealData", seal.get("sealData"));
        });

        s.user("/company/signet/enable/checkCode", req -> {
            if (req.str("userPhone", "").isEmpty()) return Reply.fail(101, "请输入手机号码");
            return sendCode(st, req.str("userPhone"), "SIGNET_ENABLE");
        });

        s.user("/company/signet/enable/submit", req -> {
            Map<String, Object> seal = signet(st, req);
            if (seal == null || !Store.same(seal.get("status"), 2)) return Reply.fail(101, "电子签章不可启用");
            if (req.str("letters", "").isEmpty()) return Reply.fail(101, "请上传启用签章函");
            Reply refused = checkCode(st, req, req.str("userPhone"), "SIGNET_ENABLE");
            if (refused != null) return refused;
            seal.putAll(map("status", 3, "letters", req.str("letters"), "holderUid", req.uid(), "holderPhone", req.str("userPhone")));
            return null;
        });

        s.user("/company/signet/attorn/checkCode", req -> {
            Map<String, Object> seal = held(st, req);
            return seal == null ? Reply.fail(101, "您不是持章人") : sendCode(st, (String) seal.get("holderPhone"), "SIGNET_ATTORN");
        });

        s.user("/company/signet/attorn", req -> {
            Map<String, Object> seal = held(st, req);
            if (seal == null) return Reply.fail(101, "您不是持章人");
            Map<String, Object> to = member(st, seal, req.str("userUuid"));
            if (to == null) return Reply.fail(101, "请选择转让对象！");
            Reply refused = checkCode(st, req, (String) seal.get("holderPhone"), "SIGNET_ATTORN");
            if (refused != null) return refused;
            Map<String, Object> u = st.find("user", "uid", to.get("uid"));
            seal.putAll(map("holderUid", u.get("uid"), "holderPhone", u.get("phone")));
            return null;
        });

        s.user("/company/signet/auth/checkCode", req -> {
            Map<String, Object> seal = held(st, req);
            return seal == null ? Reply.fail(101, "您不是持章人") : sendCode(st, (String) seal.get("holderPhone"), "SIGNET_AUTH");
        });

        s.user("/company/signet/auth", req -> {
            Map<String, Object> seal = held(st, req);
            if (seal == null) return Reply.fail(101, "您不是持章人");
            Reply refused = checkCode(st, req, (String) seal.get("holderPhone"), "SIGNET_AUTH");
            if (refused != null) return refused;
            List<?> list = StubServer.GSON.fromJson(req.str("j", "[]"), List.class);
            for (Object o : list) {
                Map<?, ?> item = (Map<?, ?>) o;
                Map<String, Object> m = member(st, seal, (String) item.get("userUuid"));
                if (m != null) m.put("isAuthSign", Store.same(item.get("isAuth"), 1) ? 1 : 0);
            }
            return null;
        });

        s.user("/company/signet/user/list", req -> Reply.page(users(st, req), req.integer("pageNo", 0), PAGE));

        s.user("/company/signet/user/count", req -> users(st, req).size());

        s.user("/loan/sendMail", req -> {
            if (!req.str("email", "").contains("@")) return Reply.fail(101, "邮箱格式不正确");
            st.insert("mail", map("uid", req.uid(), "email", req.str("email"), "subject", "启用签章函模板", "time", Store.now()));
            return null;
        });

        s.open("/bankSign/list", req -> {
            String word = req.str("name", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> bank : banks(st)) {
                if (((String) bank.get("name")).contains(word)) out.add(map("name", bank.get("name")));
            }
            return Reply.page(out, req.integer("pageNo", 0), PAGE);
        });

        s.open("/bankSign/listSub", req -> {
            String word = req.str("name", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : branches(st, req.str("bankSign"))) {
                if (((String) b.get("name")).contains(word) && matches(b, "province", req.str("province"))
                        && matches(b, "city", req.str("city"))) {
                    out.add(map("name", b.get("name"), "cnapsCode", b.get("cnapsCode")));
                }
            }
            return Reply.page(out, req.integer("pageNo", 0), PAGE);
        });

        s.open("/province/list", req -> {
            Set<Object> names = new LinkedHashSet<>();
            for (Map<String, Object> b : branches(st, req.str("bankSign"))) names.add(b.get("province"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object n : names) out.add(map("provinceName", n));
            return out;
        });

        s.open("/city/list", req -> {
            Set<Object> names = new LinkedHashSet<>();
            for (Map<String, Object> b : branches(st, null)) {
                if (matches(b, "province", req.str("province"))) names.add(b.get("city"));
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object n : names) out.add(map("cityName", n));
            return out;
        });
    }

    /** The seal of the signed-in user's company, or null. */
    private static Map<String, Object> signet(Store st, Request req) {
        return companyRow(st, "signet", req.user.get("companyId"));
    }

    /** The seal, when the signed-in user holds it. */
    private static Map<String, Object> held(Store st, Request req) {
        Map<String, Object> seal = signet(st, req);
        return seal != null && Store.same(seal.get("holderUid"), req.uid()) ? seal : null;
    }

    /** The company's running application (not yet verified), or null. */
    private static Map<String, Object> applying(Store st, Request req) {
        for (Map<String, Object> a : st.where("signetApply", a -> Store.same(a.get("companyId"), req.user.get("companyId")))) {
            if (((Number) a.get("processStatus")).intValue() < 3) return a;
        }
        return null;
    }

    /** The running application named by "id", at this step (0: any). */
    private static Map<String, Object> apply(Store st, Request req, int step) {
        Map<String, Object> a = applying(st, req);
        return a != null && Store.same(a.get("id"), req.lng("id", -1))
                && (step == 0 || Store.same(a.get("processStatus"), step)) ? a : null;
    }

    private static Map<String, Object> companyRow(Store st, String table, Object companyId) {
        return companyId == null || Store.same(companyId, 0) ? null : st.find(table, "companyId", companyId);
    }

    /** A joined member of the seal's company. */
    private static Map<String, Object> member(Store st, Map<String, Object> seal, String uid) {
        Map<String, Object> m = st.find("companyMember", "uid", uid);
        return m != null && Store.same(m.get("companyId"), seal.get("companyId")) && Store.same(m.get("status"), 1) ? m : null;
    }

    static boolean mayUse(Store st, Map<String, Object> seal, String uid) {
        Map<String, Object> m = member(st, seal, uid);
        return Store.same(seal.get("holderUid"), uid) || m != null && Store.same(m.get("isAuthSign"), 1);
    }

    /** The company's joined members: include 0 leaves out the signed-in user; isAuthSign 0/1 filters. */
    private static List<Map<String, Object>> users(Store st, Request req) {
        Map<String, Object> seal = companyRow(st, "signet", req.lng("companyId", 0));
        int auth = req.integer("isAuthSign", -1);
        boolean include = req.integer("include", 1) == 1;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : st.where("companyMember", m -> Store.same(m.get("companyId"), req.lng("companyId", 0))
                && Store.same(m.get("status"), 1))) {
            String uid = (String) m.get("uid");
            int may = seal != null && mayUse(st, seal, uid) ? 1 : 0;
            if (!include && uid.equals(req.uid()) || auth >= 0 && may != auth) continue;
            Map<String, Object> u = st.find("user", "uid", uid);
            out.add(map("uuid", uid, "name", u.get("name"), "phone", u.get("phone"), "picUrl", u.get("picUrl"), "isAuthSign", may));
        }
        return out;
    }

    /** A small random amount paid into the company's account (what its bank statement shows), unlike the last one. */
    private static void deposit(Map<String, Object> a) {
        String amount;
        do {
            amount = String.format(Locale.ROOT, "0.%02d", 1 + RANDOM.nextInt(99));
        } while (amount.equals(a.get("payAmount")));
        a.put("payAmount", amount);
        a.put("payTime", Store.now());
    }

    private static Object sendCode(Store st, String phone, String type) {
        st.sendSms(phone, type);
        String token = Store.newUid();
        st.table("smsToken").add(map("token", token, "phone", phone, "type", type));
        return map("token", token);
    }

    private static Reply checkCode(Store st, Request req, String phone, String type) {
        Map<String, Object> sent = st.find("smsToken", "token", req.str("token"));
        if (sent == null || !Store.same(sent.get("phone"), phone) || !Store.same(sent.get("type"), type)) {
            return Reply.fail(101, "请先获取验证码");
        }
        String code = st.sms(phone, type);
        return code != null && code.equals(req.str("code")) ? null : Reply.fail(101, "验证码错误");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> banks(Store st) {
        return (List<Map<String, Object>>) (List<?>) st.seed("bankSigns");
    }

    /** The branches of one bank (every bank's when null). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> branches(Store st, String bank) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : banks(st)) {
            if (bank == null || bank.equals(b.get("name"))) out.addAll((List<Map<String, Object>>) b.get("branches"));
        }
        return out;
    }

    private static boolean matches(Map<String, Object> branch, String key, String value) {
        return value == null || value.isEmpty() || value.equals(branch.get(key));
    }

    /** The seal's image as the e-sign service makes it: a red ring with a star point, PNG in Base64. */
    private static String sealImage() throws Exception {
        int n = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < n; y++) {
            raw.write(0);
            for (int x = 0; x < n; x++) {
                double d = Math.hypot(x - 31.5, y - 31.5);
                boolean red = d > 26 && d < 31 || d < 6;
                raw.write(new byte[]{(byte) 0xe0, 0x20, 0x20, (byte) (red ? 0xff : 0)});
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 6, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
