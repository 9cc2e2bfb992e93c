package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A user's own profile (avatar, main brands, notice switches, VIP), other members' public
 * profiles, the dealer search and the invitation page.
 */
final class UserRoutes {
    private UserRoutes() {
    }

    static void register(StubServer s) {
        final Store st = s.store;

        s.user("/user/modifyUserHeadPic", req -> {
            req.user.put("picUrl", req.str("headPicUrl", ""));
            return AccountRoutes.publicUser(req.user);
        });

        // The app sends the chosen brand ids joined with ";" (none: an empty text).
        s.user("/user/mainBrand", req -> {
            List<Object> chosen = new ArrayList<>();
            for (String id : req.str("mainBrand", "").split(";")) {
                if (id.isEmpty()) continue;
                Map<String, Object> brand = brand(st, id);
                if (brand == null) return Reply.fail(101, "品牌不存在");
                chosen.add(brand);
            }
            if (chosen.size() > 8) return Reply.fail(101, "您最多可选择8种主营品牌");
            req.user.put("mainBrand", chosen);
            return AccountRoutes.publicUser(req.user);
        });

        // The profile form: the user's own fields, region names from the ids given, brand names
        // joined with ",", and the ID card and business card photos as private-file URLs.
        s.user("/user/userProfile", req -> {
            Map<String, Object> u = req.user;
            Map<String, Object> cert = st.find("userCert", "uid", req.uid());
            StringBuilder brands = new StringBuilder();
            for (Object b : (List<?>) u.get("mainBrand")) brands.append(((Map<?, ?>) b).get("name")).append(',');
            return map("name", u.get("name"), "picUrl", u.get("picUrl"), "company", u.get("company"),
                    "type", u.get("type"), "userCertStatus", u.get("userCertStatus"),
                    "province", st.regionName(u.get("provinceId")), "provinceId", u.get("provinceId"),
                    "city", st.regionName(u.get("cityId")), "cityId", u.get("cityId"), "street", u.get("street"),
                    "mainBrands", brands.toString(),
                    "idCardFaceUrl", cert == null ? null : CertRoutes.privateUrl(req, cert.get("idCardFace")),
                    "idCardBackUrl", cert == null ? null : CertRoutes.privateUrl(req, cert.get("idCardBack")),
                    "businessCard", cert == null ? null : CertRoutes.privateUrl(req, cert.get("businessCard")));
        });

        // Completing the profile hands its ID card and business card photos in for personal
        // certification: under review (1) until the platform's reviewer decides.
        s.user("/user/modifyinfo", req -> {
            Map<String, Object> u = req.user;
            u.putAll(map("name", req.str("name", ""), "company", req.str("company", ""), "type", req.integer("type", 0),
                    "provinceId", req.lng("provinceId", 0), "cityId", req.lng("cityId", 0), "street", req.str("street", "")));
            if (req.str("picUrl") != null) u.put("picUrl", req.str("picUrl"));
            Map<String, Object> cert = st.find("userCert", "uid", req.uid());
            if (cert == null) cert = st.insert("userCert", map("uid", req.uid(), "name", u.get("name")));
            cert.putAll(map("idCardFace", CertRoutes.fileName(req.str("idCardFaceUrl")),
                    "idCardBack", CertRoutes.fileName(req.str("idCardBackUrl")),
                    "businessCard", CertRoutes.fileName(req.str("businessCardUrl")), "createTime", Store.now()));
            u.put("userCertStatus", 1);
            return AccountRoutes.publicUser(u);
        });

        s.open("/user/search", req -> {
            String word = req.str("keyword", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : st.table("user")) {
                if (!word.isEmpty() && (has(u.get("name"), word) || has(u.get("company"), word))) {
                    out.add(map("uid", u.get("uid"), "name", u.get("name"), "picUrl", u.get("picUrl"),
                            "companyName", u.get("company"), "vip", u.get("vip"),
                            "userCertStatus", u.get("userCertStatus"), "companyCertStatus", u.get("companyCertStatus")));
                }
            }
            return out;
        });

        s.open("/user/userInfo/{uid}", req -> {
            Map<String, Object> u = st.find("user", "uid", req.var("uid"));
            if (u == null) return Reply.fail(101, "用户不存在");
            return map("id", u.get("id"), "uid", u.get("uid"), "name", u.get("name"), "picUrl", u.get("picUrl"),
                    "company", u.get("company"), "companyId", u.get("companyId"), "type", u.get("type"),
                    "province", area(st, u, "province"), "city", area(st, u, "city"), "mainBrand", u.get("mainBrand"),
                    "userCertStatus", u.get("userCertStatus"), "companyCertStatus", u.get("companyCertStatus"),
                    "vip", u.get("vip"));
        });

        // Who invited me, how many I invited (and how many of them are certified), and one page of them.
        s.user("/user/inviteuser/info/{page}", req -> {
            List<Map<String, Object>> mine = st.where("user", u -> Store.same(u.get("invitedBy"), req.uid()));
            int certified = 0;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : mine) {
                if (certStatus(u) > 0) certified++;
                rows.add(invitee(u));
            }
            Map<String, Object> inviter = st.find("user", "uid", req.user.get("invitedBy"));
            return map("inviteMe", inviter == null ? null : invitee(inviter), "inviteCount", mine.size(),
                    "certCount", certified, "myInvite", Reply.page(rows, req.page(), 20));
        });

        // An application waits for the platform's review, which sets the user's vip and vipExpireTime.
        s.user("/user/vip/apply", req -> {
            if (st.where("vipApply", a -> Store.same(a.get("uid"), req.uid()) && Store.same(a.get("status"), 0)).isEmpty()) {
                st.insert("vipApply", map("uid", req.uid(), "status", 0, "createTime", Store.now()));
            }
            return null;
        });

        s.user("/user/vip/detail", req -> {
            Object expire = req.user.get("vipExpireTime");
            return map("level", req.user.get("vip"),
                    "expireTime", expire == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(((Number) expire).longValue())));
        });

        // type 1 = SMS, 2 = push; onoff 1 = on. The settings read back as offSms / offPush (1 = off).
        s.user("/user/setting/notice", req -> {
            req.user.put(req.integer("type", 0) == 1 ? "offSms" : "offPush", req.integer("onoff", 1) == 1 ? 0 : 1);
            return null;
        });

        s.user("/user/setting/notice/info", req -> map("offSms", req.user.getOrDefault("offSms", 0),
                "offPush", req.user.getOrDefault("offPush", 0)));
    }

    private static Map<String, Object> brand(Store st, String id) {
        for (Map<String, Object> b : CatalogRoutes.brandList(st)) {
            if (Store.same(b.get("id"), id)) return b;
        }
        return null;
    }

    private static boolean has(Object field, String word) {
        return field != null && field.toString().contains(word);
    }

    /** 2 = company certified, 1 = personally certified, 0 = neither (the invite list's userType). */
    private static int certStatus(Map<String, Object> u) {
        return Store.same(u.get("companyCertStatus"), 3) ? 2 : Store.same(u.get("userCertStatus"), 3) ? 1 : 0;
    }

    private static Map<String, Object> invitee(Map<String, Object> u) {
        return map("uid", u.get("uid"), "name", u.get("name"), "picUrl", u.get("picUrl"), "companyName", u.get("company"),
                "userType", certStatus(u), "createTime", u.get("createTime"));
    }

    /** A user's province or city as the app reads it ({name}), from the region id the user gave. */
    private static Object area(Store st, Map<String, Object> u, String key) {
        if (u.get(key) instanceof Map) return u.get(key);
        String name = st.regionName(u.get(key + "Id"));
        return map("name", name == null ? "" : name);
    }
}
