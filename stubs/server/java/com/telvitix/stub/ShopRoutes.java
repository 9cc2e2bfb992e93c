package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The dealer's shop ("vshop"): one shop per user (table "vshop": uid, uuid, name, address, remark,
 * picUrl, goodsIds = its recommended show cars, gallery = picture urls), its show cars (table
 * "vgoods", keys of bean GoodsInfo plus uid, uuid), its retail price quotes (table "vquota", keys of
 * bean QuotaInfo plus uid, uuid, totalPrice) and its customers: the leads the platform passes to a
 * dealer (table "vshopCustomer", keyed by the dealer's phone "shopPhone", seeded from vshop.json
 * with the shop home's banners). Car names come from the catalog (CatalogRoutes). The previewUrl of
 * each is a link /h5/{vshop|goods|quota}/{uuid} on this server (web pages it does not render); the
 * share cards of /share/index (WebPageRoutes) types 10 shop, 11 show car, 12 quote link to them.
 */
final class ShopRoutes {
    static final int PAGE_SIZE = 10;

    private ShopRoutes() {
    }

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        final Store st = s.store;
        Map<String, Object> seed = st.seed("vshop");
        for (Object lead : (List<Object>) seed.get("leads")) {
            st.table("vshopCustomer").add(new LinkedHashMap<>((Map<String, Object>) lead));
        }

        s.user("/vshop/index", req -> map("customerCount", customers(st, req).size(),
                "vshop", shopInfo(s, shop(st, req)), "bannerList", seed.get("banners")));

        s.user("/vshop/info", req -> {
            Map<String, Object> shop = shop(st, req);
            List<Object> goods = new ArrayList<>();
            for (Object id : (List<Object>) shop.get("goodsIds")) {
                Map<String, Object> g = st.find("vgoods", "id", id);
                goods.add(map("id", g.get("id"), "goodsId", g.get("id"), "carName", g.get("carName"),
                        "carPicUrl", picOf(g), "sellPrice", wan(g.get("nakedCarPrice")), "carBrandName", g.get("carBrandName"),
                        "carSeriesName", g.get("carSeriesName"), "carCategoryName", g.get("carCategoryName")));
            }
            List<Object> gallery = new ArrayList<>();
            for (Object url : (List<Object>) shop.get("gallery")) gallery.add(map("url", url));
            return map("vshop", shopInfo(s, shop), "goods", goods, "gallery", gallery);
        });

        // goodsIds [{"id":"12"}] and pics [{"url":...}] are left out when empty.
        s.user("/vshop/save", req -> {
            if (req.str("name", "").trim().isEmpty()) return Reply.fail(101, "请填写展厅名称");
            List<Object> goodsIds = new ArrayList<>();
            for (Map<String, Object> g : jsonList(req.str("goodsIds"))) {
                Map<String, Object> goods = own(st, "vgoods", req, g.get("id"));
                if (goods == null) return Reply.fail(101, "展车不存在");
                goodsIds.add(goods.get("id"));
            }
            List<Object> gallery = new ArrayList<>();
            for (Map<String, Object> p : jsonList(req.str("pics"))) gallery.add(p.get("url"));
            shop(st, req).putAll(map("name", req.str("name").trim(), "address", req.str("address", ""),
                    "remark", req.str("remark", ""), "picUrl", req.str("picUrl", ""), "goodsIds", goodsIds, "gallery", gallery));
            return null;
        });

        s.user("/vshop/customer/list/{page}", req -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : customers(st, req)) {
                out.add(map("name", c.get("name"), "phone", c.get("phone"), "city", c.get("city"),
                        "carSeriesName", c.get("carSeriesName"), "carName", c.get("carName"),
                        "officialPrice", c.get("officialPrice"), "msg", c.get("msg"), "createTime", c.get("createTime")));
            }
            return Reply.page(out, req.page(), PAGE_SIZE);
        });

        s.user("/vshop/goods/list/{page}", req -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> g : st.where("vgoods", g -> Store.same(g.get("uid"), req.uid()))) {
                out.add(map("id", g.get("id"), "uuid", g.get("uuid"), "carSeriesName", g.get("carSeriesName"),
                        "carName", g.get("carName"), "carPicUrl", picOf(g), "sellPrice", wan(g.get("nakedCarPrice")),
                        "previewUrl", previewUrl(s, "goods", g)));
            }
            return Reply.page(out, req.page(), PAGE_SIZE);
        });

        s.user("/vshop/goods/{goodsId}", req -> {
            Map<String, Object> g = own(st, "vgoods", req, req.var("goodsId"));
            return g == null ? Reply.fail(101, "展车不存在") : g;
        });

        s.user("/vshop/goods/add", req -> {
            Map<String, Object> car = car(st, req);
            if (car == null) return Reply.fail(101, "请选择车型");
            Reply refused = checkGoods(req);
            if (refused != null) return refused;
            car.putAll(map("uid", req.uid(), "uuid", Store.newUid(), "createTime", Store.now()));
            return st.insert("vgoods", goods(car, req)).get("id");
        });

        s.user("/vshop/goods/modify/{goodsId}", req -> {
            Map<String, Object> g = own(st, "vgoods", req, req.var("goodsId"));
            if (g == null) return Reply.fail(101, "展车不存在");
            Reply refused = checkGoods(req);
            if (refused != null) return refused;
            goods(g, req);
            return null;
        });

        s.user("/vshop/goods/delete", req -> {
            Map<String, Object> g = own(st, "vgoods", req, req.str("goodsId"));
            if (g == null) return Reply.fail(101, "展车不存在");
            st.table("vgoods").remove(g);
            Map<String, Object> shop = st.find("vshop", "uid", req.uid());
            if (shop != null) ((List<Object>) shop.get("goodsIds")).removeIf(id -> Store.same(id, g.get("id")));
            return null;
        });

        s.user("/vshop/quota/list/{page}", req -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> q : st.where("vquota", q -> Store.same(q.get("uid"), req.uid()))) {
                out.add(map("id", q.get("id"), "uuid", q.get("uuid"), "name", q.get("name"),
                        "carSeriesName", q.get("carSeriesName"), "carName", q.get("carName"),
                        "sellPrice", wan(q.get("totalPrice")), "previewUrl", previewUrl(s, "quota", q)));
            }
            return Reply.page(out, req.page(), PAGE_SIZE);
        });

        s.user("/vshop/quota/{quotaId}", req -> {
            Map<String, Object> q = own(st, "vquota", req, req.var("quotaId"));
            return q == null ? Reply.fail(101, "报价单不存在") : q;
        });

        s.user("/vshop/quota/add", req -> {
            Map<String, Object> car = car(st, req);
            if (car == null) return Reply.fail(101, "请选择车型");
            Reply refused = checkQuota(req);
            if (refused != null) return refused;
            car.putAll(map("uid", req.uid(), "uuid", Store.newUid(), "createTime", Store.now()));
            return st.insert("vquota", quota(car, req)).get("id");
        });

        // The car stays as it was published: the app sends no car here.
        s.user("/vshop/quota/modify/{quotaId}", req -> {
            Map<String, Object> q = own(st, "vquota", req, req.var("quotaId"));
            if (q == null) return Reply.fail(101, "报价单不存在");
            Reply refused = checkQuota(req);
            if (refused != null) return refused;
            quota(q, req);
            return null;
        });

        s.user("/vshop/quota/delete", req -> {
            Map<String, Object> q = own(st, "vquota", req, req.str("quotaId"));
            if (q == null) return Reply.fail(101, "报价单不存在");
            st.table("vquota").remove(q);
            return null;
        });
    }

    /** The share card of a shop (type 10), a show car (11) or a quote (12) by its uuid; null for other types. */
    static Map<String, Object> shareCard(StubServer s, int type, String uuid) {
        Store st = s.store;
        if (type == 10) {
            Map<String, Object> shop = st.find("vshop", "uuid", uuid);
            if (shop == null) return null;
            return map("title", shop.get("name"), "msg", (shop.get("address") + " " + shop.get("remark")).trim(),
                    "picUrl", shop.get("picUrl"), "targetUrl", previewUrl(s, "vshop", shop));
        }
        if (type == 11) {
            Map<String, Object> g = st.find("vgoods", "uuid", uuid);
            if (g == null) return null;
            return map("title", g.get("carSeriesName") + " " + g.get("carName"),
                    "msg", g.get("outColor") + "/" + g.get("innerColor") + " 裸车价" + wan(g.get("nakedCarPrice")),
                    "picUrl", picOf(g), "targetUrl", previewUrl(s, "goods", g));
        }
        if (type == 12) {
            Map<String, Object> q = st.find("vquota", "uuid", uuid);
            if (q == null) return null;
            return map("title", q.get("name"), "msg", q.get("carSeriesName") + " " + q.get("carName") + " 落地价"
                    + wan(q.get("totalPrice")), "picUrl", "", "targetUrl", previewUrl(s, "quota", q));
        }
        return null;
    }

    /** The signed-in user's shop, opened on first use under the user's name. */
    private static Map<String, Object> shop(Store st, Request req) {
        Map<String, Object> shop = st.find("vshop", "uid", req.uid());
        if (shop == null) {
            shop = st.insert("vshop", map("uid", req.uid(), "uuid", Store.newUid(), "name", req.user.get("name"),
                    "address", "", "remark", "", "picUrl", "", "goodsIds", new ArrayList<>(), "gallery", new ArrayList<>()));
        }
        return shop;
    }

    private static Map<String, Object> shopInfo(StubServer s, Map<String, Object> shop) {
        return map("uuid", shop.get("uuid"), "name", shop.get("name"), "address", shop.get("address"),
                "remark", shop.get("remark"), "picUrl", shop.get("picUrl"), "previewUrl", previewUrl(s, "vshop", shop));
    }

    private static String previewUrl(StubServer s, String kind, Map<String, Object> row) {
        return s.baseUrl() + "/h5/" + kind + "/" + row.get("uuid");
    }

    private static List<Map<String, Object>> customers(Store st, Request req) {
        return st.where("vshopCustomer", c -> Store.same(c.get("shopPhone"), req.user.get("phone")));
    }

    private static Map<String, Object> own(Store st, String table, Request req, Object id) {
        Map<String, Object> row = id == null ? null : st.find(table, "id", id);
        return row != null && Store.same(row.get("uid"), req.uid()) ? row : null;
    }

    /**
     * The car of a new show car or quote from the catalog: a trim (carCategoryId), else a series
     * with the dealer's own model name (carSeriesId, carName); null when neither is known.
     */
    private static Map<String, Object> car(Store st, Request req) {
        Map<String, Object>[] path = CatalogRoutes.category(st, req.str("carCategoryId"));
        boolean input = path == null;
        if (input) path = CatalogRoutes.series(st, req.str("carSeriesId"));
        String carName = req.str("carName", "");
        if (path == null || carName.isEmpty()) return null;
        return map("carBrandId", path[0].get("id"), "carBrandName", path[0].get("name"), "carBrandPicUrl", path[0].get("picUrl"),
                "carSeriesId", path[1].get("id"), "carSeriesName", path[1].get("name"), "isInputCar", input,
                "carCategoryId", input ? 0L : path[2].get("id"), "carCategoryName", input ? carName : CatalogRoutes.categoryName(path[2]),
                "carName", carName, "guidePrice", input ? 0 : req.integer("guidePrice", 0));
    }

    private static Reply checkGoods(Request req) {
        if (req.str("outColor", "").isEmpty()) return Reply.fail(101, "请选择颜色");
        if (req.integer("nakedCarPrice", 0) <= 0) return Reply.fail(101, "请填写裸车价");
        return null;
    }

    private static Map<String, Object> goods(Map<String, Object> g, Request req) {
        List<Object> pics = new ArrayList<>();
        for (Map<String, Object> p : jsonList(req.str("pics"))) pics.add(map("url", p.get("url")));
        g.putAll(map("outColor", req.str("outColor"), "innerColor", req.str("innerColor", ""),
                "nakedCarPrice", req.integer("nakedCarPrice", 0), "platePrice", req.integer("platePrice", 0),
                "purchasePrice", req.integer("purchasePrice", 0), "travelPrice", req.integer("travelPrice", 0),
                "saliPrice", req.integer("saliPrice", 0), "businessPrice", req.integer("businessPrice", 0),
                "totalPrice", req.integer("totalPrice", 0), "insureExplain", req.str("insureExplain", ""),
                "remark", req.str("remark", ""), "pics", pics));
        return g;
    }

    private static Reply checkQuota(Request req) {
        if (req.str("name", "").isEmpty()) return Reply.fail(101, "报价单名称为空");
        if (req.str("outColor", "").isEmpty()) return Reply.fail(101, "请选择颜色");
        if (req.integer("nakedCarPrice", 0) <= 0) return Reply.fail(101, "请填写裸车价");
        return null;
    }

    private static Map<String, Object> quota(Map<String, Object> q, Request req) {
        q.putAll(map("name", req.str("name"), "customerName", req.str("customerName", ""),
                "outColor", req.str("outColor"), "innerColor", req.str("innerColor", ""),
                "nakedCarPrice", req.integer("nakedCarPrice", 0), "platePrice", req.integer("platePrice", 0),
                "purchasePrice", req.integer("purchasePrice", 0), "travelPrice", req.integer("travelPrice", 0),
                "saliPrice", req.integer("saliPrice", 0), "businessPrice", req.integer("businessPrice", 0),
                "totalPrice", req.integer("totalPrice", 0), "insureExplain", req.str("insureExplain", ""),
                "personalOpts", options(req.str("personalOpts")), "plateOpts", options(req.str("plateOpts")),
                "mortgageOpts", options(req.str("mortgageOpts"))));
        return q;
    }

    /** Option rows [{name, value}] as sent (QuotaOptionInfo). */
    private static List<Object> options(String json) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : jsonList(json)) out.add(map("name", o.get("name"), "value", o.get("value")));
        return out;
    }

    private static List<Map<String, Object>> jsonList(String json) {
        if (json == null || json.trim().isEmpty()) return new ArrayList<>();
        List<Map<String, Object>> list = StubServer.GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    private static Object picOf(Map<String, Object> g) {
        List<?> pics = (List<?>) g.get("pics");
        return pics.isEmpty() ? g.get("carBrandPicUrl") : ((Map<?, ?>) pics.get(0)).get("url");
    }

    /** A price in yuan as the app shows prices in 万 (125000 -> "12.50万"). */
    private static String wan(Object yuan) {
        return String.format("%.2f万", ((Number) yuan).doubleValue() / 10000);
    }
}
