/*
 * Keeps personal and company certification, company membership and authorisation in store tables
 * and in the signed-in user's map, and sets each status field to 1 on apply. Uploaded file URLs
 * are stored as bare file names, and they are rebuilt as privateFile links when read back.
 */
package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Personal and company certification, company search and membership, company authorisation, and
 * the private files behind them (ID cards, licences), which only a signed-in user can fetch.
 * Status numbers as the app reads them (user.userCertStatus, user.companyCertStatus,
 * user.companyAuthzStatus): 0 none, 1 under review, 2 refused, 3 certified; the reviewer's
 * decision is set in the store. companyMember.status: 0 asks to join, 1 joined.
 */
final class CertRoutes {
    private CertRoutes() {
    }

    /** privateFile?type= key -> field of the companyAuthz row. */
    private static final String[][] AUTHZ_FILES = {{"agentIdCardFace", "agentIdCardFaceUrl"},
            {"agentIdCardBack", "agentIdCardBackUrl"}, {"agentAuthzDoc", "agentAuthzDoc"},
            {"legalIdCardFace", "legalIdCardFaceUrl"}, {"legalIdCardBack", "legalIdCardBackUrl"},
            {"authzLicense", "licenseUrl"}};

    static void register(StubServer s) {
        final Store st = s.store;

        s.user("/user/applyPersonalCert", req -> {
            if (req.str("name", "").isEmpty() || req.str("idCardNum", "").isEmpty()) {
                return Reply.fail(101, "请填写姓名和身份证号");
            }
            if (req.str("idCardFaceUrl", "").isEmpty() || req.str("idCardBackUrl", "").isEmpty()) {
                return Reply.fail(101, "请上传身份证照片");
            }
            st.table("userCert").remove(st.find("userCert", "uid", req.uid()));
            st.insert("userCert", map("uid", req.uid(), "name", req.str("name"), "idCardNum", req.str("idCardNum"),
                    "idCardFace", fileName(req.str("idCardFaceUrl")), "idCardBack", fileName(req.str("idCardBackUrl")),
                    "businessCard", fileName(req.str("businessCardUrl")), "createTime", Store.now()));
            req.user.put("userCertStatus", 1);
            return AccountRoutes.publicUser(req.user);
        });

        s.user("/user/userCert/detail", req -> {
            Map<String, Object> cert = st.find("userCert", "uid", req.uid());
            if (cert == null) return null;
            return map("name", cert.get("name"), "idCardNum", cert.get("idCardNum"),
                    "idCardFaceUrl", privateUrl(req, cert.get("idCardFace")),
                    "idCardBackUrl", privateUrl(req, cert.get("idCardBack")),
                    "businessCard", privateUrl(req, cert.get("businessCard")));
        });

        // Three body variants: companyId (join), company + region (create), type + url only (the
        // user's own company name, no caller).
        s.user("/user/applyCompanyCert", req -> {
            if (req.str("companyId") != null) return join(st, req);
            String name = req.str("company", (String) req.user.get("company"));
            if (name == null || name.isEmpty()) return Reply.fail(101, "请填写公司名称");
            String file = fileName(req.str(req.integer("type", 0) == 2 ? "businessCardUrl" : "licenseUrl"));
            if (file == null || file.isEmpty()) return Reply.fail(101, "请上传营业执照");
            leave(st, req.user);
            long provinceId = req.lng("provinceId", 0);
            long cityId = req.lng("cityId", 0);
            Map<String, Object> company = st.insert("company", map("companyName", name, "type", req.integer("type", 0),
                    "provinceId", provinceId, "cityId", cityId, "province", st.regionName(provinceId),
                    "city", st.regionName(cityId), "street", req.str("street"), "certFile", file,
                    "adminUid", req.uid(), "createTime", Store.now()));
            st.insert("companyMember", map("companyId", company.get("id"), "uid", req.uid(), "status", 1,
                    "isAdmin", true, "certWay", 1, "createTime", Store.now()));
            req.user.putAll(map("companyCertStatus", 1, "companyId", company.get("id"), "company", name, "isAdmin", 1));
            return null;
        });

        s.user("/user/companyCert/detail", req -> {
            Map<String, Object> company = st.find("company", "id", req.user.get("companyId"));
            Map<String, Object> member = membership(st, req.uid());
            if (company == null || member == null) return null;
            Object url = privateUrl(req, company.get("certFile"));
            boolean card = Store.same(company.get("type"), 2);
            return map("company", company.get("companyName"), "type", company.get("type"),
                    "certWay", member.get("certWay"), "provinceName", company.get("province"),
                    "cityName", company.get("city"), "street", company.get("street"),
                    "licenseUrl", card ? null : url, "businessCardUrl", card ? url : null);
        });

        s.user("/company/search", req -> {
            String word = req.str("companyName", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : st.where("company", c -> String.valueOf(c.get("companyName")).contains(word))) {
                out.add(map("id", c.get("id"), "companyName", c.get("companyName"), "province", c.get("province"),
                        "city", c.get("city"), "type", c.get("type")));
            }
            return out;
        });

        s.user("/user/companyMember", req -> {
            boolean admin = Store.same(req.user.get("isAdmin"), 1);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : st.where("companyMember", m -> Store.same(m.get("companyId"), req.user.get("companyId"))
                    && (admin || Store.same(m.get("status"), 1)))) {
                Map<String, Object> u = st.find("user", "uid", m.get("uid"));
                out.add(map("uid", m.get("uid"), "userName", u.get("name"), "phone", u.get("phone"),
                        "picUrl", u.get("picUrl"), "isAdmin", m.get("isAdmin"), "status", m.get("status")));
            }
            out.sort((a, b) -> Boolean.compare((Boolean) b.get("isAdmin"), (Boolean) a.get("isAdmin")));
            return out;
        });

        s.user("/user/agreeJoinCompany/{uid}", req -> {
            Map<String, Object> m = memberOfMine(st, req);
            if (m == null) return Reply.fail(101, "该用户未申请加入本公司");
            m.put("status", 1);
            Map<String, Object> u = st.find("user", "uid", m.get("uid"));
            u.put("companyCertStatus", 3);
            flagPending(st, req.user);
            return map("uid", u.get("uid"), "userName", u.get("name"), "phone", u.get("phone"),
                    "picUrl", u.get("picUrl"), "isAdmin", false, "status", 1);
        });

        s.user("/user/rejectJoinCompany/{uid}", req -> {
            Map<String, Object> m = memberOfMine(st, req);
            if (m == null || Boolean.TRUE.equals(m.get("isAdmin"))) return Reply.fail(101, "不能移除该用户");
            Map<String, Object> u = st.find("user", "uid", m.get("uid"));
            boolean pending = Store.same(m.get("status"), 0);
            leave(st, u);
            u.put("companyCertStatus", pending ? 2 : 0);
            flagPending(st, req.user);
            return null;
        });

        s.user("/user/transferAdmin/{uid}", req -> {
            Map<String, Object> m = memberOfMine(st, req);
            if (m == null || !Store.same(m.get("status"), 1)) return Reply.fail(101, "只能转让给已加入的成员");
            Map<String, Object> me = membership(st, req.uid());
            me.put("isAdmin", false);
            m.put("isAdmin", true);
            Map<String, Object> u = st.find("user", "uid", m.get("uid"));
            req.user.put("isAdmin", 0);
            u.put("isAdmin", 1);
            st.find("company", "id", req.user.get("companyId")).put("adminUid", u.get("uid"));
            req.user.put("companyMemberFlag", 0);
            flagPending(st, u);
            return null;
        });

        s.user("/user/applyCompanyAuthz", req -> {
            st.table("companyAuthz").remove(st.find("companyAuthz", "uid", req.uid()));
            Map<String, Object> row = st.insert("companyAuthz", map("uid", req.uid(), "authzType", req.integer("authzType", 0)));
            for (String[] f : AUTHZ_FILES) row.put(f[1], fileName(req.str(f[1])));
            req.user.put("companyAuthzStatus", 1);
            return authzInfo(req, row);
        });

        s.user("/user/companyAuthzInfo", req -> {
            Map<String, Object> row = st.find("companyAuthz", "uid", req.uid());
            return row == null ? null : authzInfo(req, row);
        });

        // GET download: raw bytes, no envelope. By fileName (the URLs this server hands out) or by
        // type (the signed-in user's authorisation documents).
        s.user("/user/privateFile", req -> {
            String name = req.str("fileName");
            Map<String, Object> row = st.find("companyAuthz", "uid", req.uid());
            for (String[] f : AUTHZ_FILES) {
                if (row != null && f[0].equals(req.str("type"))) name = (String) row.get(f[1]);
            }
            byte[] bytes = name == null ? null : req.server.readFile("/files/" + name);
            return bytes == null ? Reply.fail(101, "文件不存在") : new Reply.Raw(bytes, "application/octet-stream");
        });
    }

    /** Asks to join an existing company: a pending member until its admin agrees. */
    private static Object join(Store st, Request req) {
        Map<String, Object> company = st.find("company", "id", req.lng("companyId", 0));
        if (company == null) return Reply.fail(101, "公司不存在");
        leave(st, req.user);
        st.insert("companyMember", map("companyId", company.get("id"), "uid", req.uid(), "status", 0,
                "isAdmin", false, "certWay", 2, "createTime", Store.now()));
        req.user.putAll(map("companyCertStatus", 1, "companyId", company.get("id"),
                "company", company.get("companyName"), "isAdmin", 0));
        flagPending(st, st.find("user", "uid", company.get("adminUid")));
        return null;
    }

    /** Drops the user's membership of any company. */
    private static void leave(Store st, Map<String, Object> user) {
        st.table("companyMember").remove(membership(st, (String) user.get("uid")));
        user.putAll(map("companyId", 0L, "company", "", "isAdmin", 0));
    }

    private static Map<String, Object> membership(Store st, String uid) {
        return st.find("companyMember", "uid", uid);
    }

    /** The member named in the path, when the signed-in user is the admin of that member's company. */
    private static Map<String, Object> memberOfMine(Store st, Request req) {
        Map<String, Object> m = membership(st, req.var("uid"));
        boolean admin = Store.same(req.user.get("isAdmin"), 1);
        return admin && m != null && Store.same(m.get("companyId"), req.user.get("companyId")) ? m : null;
    }

    /** The admin's red point (user.companyMemberFlag): someone waits to join the company. */
    private static void flagPending(Store st, Map<String, Object> admin) {
        if (admin == null) return;
        boolean pending = !st.where("companyMember", m -> Store.same(m.get("companyId"), admin.get("companyId"))
                && Store.same(m.get("status"), 0)).isEmpty();
        admin.put("companyMemberFlag", pending ? 1 : 0);
    }

    private static Map<String, Object> authzInfo(Request req, Map<String, Object> row) {
        Map<String, Object> out = map("authzType", row.get("authzType"));
        for (String[] f : AUTHZ_FILES) out.put(f[1], privateUrl(req, row.get(f[1])));
        return out;
    }

    /** The stored file's name in a URL this server handed out (the part after "fileName="), or the name itself. */
    static String fileName(String url) {
        return url == null || !url.contains("fileName=") ? url : url.substring(url.indexOf("fileName=") + 9);
    }

    /** The URL the app fetches a private file from; it appends "&tk=" itself. */
    static String privateUrl(Request req, Object fileName) {
        return fileName == null || "".equals(fileName) ? null
                : req.server.baseUrl() + "/user/privateFile?fileName=" + fileName;
    }
}
