package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Seek-car requests (table "carsearch", key uid; the JSON keys of CSearchListInfo, CSearchInfo and
 * MyCSearchListInfo), their requester in userUid. status 0 seeking, 1 found, 2 ended; a request
 * past its expireTime is answered as ended. The quotes on a request are the rows of table "quote"
 * whose csearchUid is its uid (their quoter in userUid). A request matches a car source on sale of
 * another user of the same series and, unless the request names a model of its own, the same trim.
 */
final class SeekCarRoutes {
    private SeekCarRoutes() {
    }

    static final int PAGE_SIZE = 10;
    private static final long DAY = CarSourceRoutes.DAY;

    static void register(StubServer s) {
        final Store st = s.store;

        // The region is the city (its province is the first two digits of its id); the answer is the new uid.
        s.user("/carsearch/publish", req -> {
            Map<String, Object>[] series = CatalogRoutes.series(st, req.str("carSeriesId"));
            boolean input = req.integer("isInputCar", 0) == 1;
            Map<String, Object>[] cat = input ? null : CatalogRoutes.category(st, req.str("carCategoryId"));
            if (series == null || (input ? req.str("carName", "").isEmpty() : cat == null || cat[1] != series[1])) {
                return Reply.fail(101, "还没选择车型");
            }
            if (req.str("outColor", "").isEmpty()) return Reply.fail(101, "外观颜色为空");
            long cityId = req.lng("cityId", 0);
            if (st.regionName(cityId) == null) return Reply.fail(101, "销售地址为空");
            long days = req.lng("availablePeriod", 0);
            if (days <= 0) return Reply.fail(101, "请填写有效期");
            String remark = req.str("remark", "");
            if (remark.length() > 200) return Reply.fail(101, "其他要求不能超过200字");
            long provinceId = cityId - cityId % 10000;
            String categoryName = cat == null ? req.str("carName") : CatalogRoutes.categoryName(cat[2]);
            Map<String, Object> row = map("uid", Store.newUid(), "userUid", req.uid(), "status", 0,
                    "brandId", series[0].get("id"), "brandName", series[0].get("name"), "brandPicUrl", series[0].get("picUrl"),
                    "seriesId", series[1].get("id"), "seriesName", series[1].get("name"),
                    "categoryId", cat == null ? null : cat[2].get("id"), "categoryName", categoryName,
                    "categoryPrice", cat == null ? 0 : cat[2].get("price"), "isInputCar", input,
                    "carName", req.str("carName", categoryName), "mode", cat == null ? 0 : cat[2].get("mode"),
                    "outColor", req.str("outColor"), "innerColor", req.str("innerColor", ""),
                    "provinceId", provinceId, "province", st.regionName(provinceId), "cityId", cityId,
                    "city", st.regionName(cityId), "carSearchRemark", remark, "contactType", req.integer("contactType", 0),
                    "availablePeriod", days, "createTime", Store.now(), "expireTime", Store.now() + days * DAY);
            st.insert("carsearch", row);
            row.put("carSearchCode", String.format("S%06d", (Long) row.get("id")));
            return row.get("uid");
        });

        s.open("/carsearch/list/{page}", req -> page(st, st.where("carsearch", r -> is(req, "carBrandId", r.get("brandId"))
                && is(req, "carSeriesId", r.get("seriesId")) && is(req, "carCategoryId", r.get("categoryId"))
                && is(req, "provinceId", r.get("provinceId")) && is(req, "cityId", r.get("cityId"))), req.page()));
        s.user("/carsearch/my/{page}", req -> page(st, st.where("carsearch", r -> Store.same(r.get("userUid"), req.uid())), req.page()));

        // Requests still seeking of the brands I deal in (my main brands) that I have not quoted on.
        s.user("/carsearch/relate/{page}", req -> {
            List<Object> brands = new ArrayList<>();
            for (Object b : (List<?>) req.user.get("mainBrand")) brands.add(((Map<?, ?>) b).get("id"));
            List<Map<String, Object>> rows = st.where("carsearch", r -> seeking(r) && !Store.same(r.get("userUid"), req.uid())
                    && brands.stream().anyMatch(b -> Store.same(b, r.get("brandId")))
                    && quotes(st, r).stream().noneMatch(q -> Store.same(q.get("userUid"), req.uid())));
            return map("list", page(st, rows, req.page()), "total", rows.size());
        });

        // Recommended to a seller: others' requests still seeking that one of my car sources on
        // sale serves, or of one of my main brands; as the old screens read them (bean CarSearch).
        s.user("/car/recCarSearch/{page}", req -> {
            List<Object> brands = CarSourceRoutes.mainBrands(req);
            List<Map<String, Object>> sources = st.where("obravik", r -> Store.same(r.get("userUid"), req.uid())
                    && Store.same(r.get("saleStatus"), 0));
            List<Map<String, Object>> rows = st.where("carsearch", r -> seeking(r) && !Store.same(r.get("userUid"), req.uid())
                    && (sources.stream().anyMatch(source -> matches(r, source))
                    || brands.stream().anyMatch(b -> Store.same(b, r.get("brandId")))));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : Reply.page(rows, req.page(), PAGE_SIZE)) {
                Map<String, Object>[] series = CatalogRoutes.series(st, r.get("seriesId"));
                Map<String, Object>[] cat = r.get("categoryId") == null ? null : CatalogRoutes.category(st, r.get("categoryId"));
                out.add(map("id", r.get("id"), "uid", r.get("uid"), "carSearchCode", r.get("carSearchCode"),
                        "carSeries", CatalogRoutes.series(series[0], series[1]),
                        "carCategory", cat == null ? null : CatalogRoutes.category(cat[0], cat[1], cat[2]),
                        "carName", r.get("carName"), "outColor", r.get("outColor"), "innerColor", r.get("innerColor"),
                        "province", map("name", r.get("province")), "city", map("name", r.get("city")),
                        "status", r.get("status"), "createTime", r.get("createTime"), "expireTime", r.get("expireTime")));
            }
            return out;
        });

        // Urgent: still seeking and ending within a day, the soonest first.
        s.open("/carsearch/urgency/{page}", req -> {
            List<Map<String, Object>> rows = st.where("carsearch",
                    r -> seeking(r) && (Long) r.get("expireTime") - Store.now() < DAY);
            rows.sort((a, b) -> Long.compare((Long) a.get("expireTime"), (Long) b.get("expireTime")));
            return page(st, rows, req.page());
        });

        s.open("/carsearch/search", req -> search(st, req));

        // The old screens open a request by its numeric id.
        s.open("/carsearch/detail/{uid}", req -> {
            Map<String, Object> row = CarSourceRoutes.byKey(st, "carsearch", req.var("uid"));
            if (row == null) return Reply.fail(101, "该寻车不存在");
            Map<String, Object> out = view(st, row);
            List<Object> quotes = new ArrayList<>();
            for (Map<String, Object> q : quotes(st, row)) quotes.add(withUser(st, q, q.get("userUid")));
            out.put("quotes", quotes);
            out.put("matchSourceCount", sources(st, row).size());
            return out;
        });

        // Requests still seeking that a car source would serve (not its seller's own).
        s.open("/carsearch/match/{uid}/{page}", req -> {
            Map<String, Object> source = st.find("obravik", "uid", req.var("uid"));
            if (source == null) return Reply.fail(101, "该车源不存在");
            return page(st, st.where("carsearch", r -> seeking(r) && matches(r, source)), req.page());
        });
        s.open("/obravik/list/match/{uid}/{page}", req -> {
            Map<String, Object> row = st.find("carsearch", "uid", req.var("uid"));
            if (row == null) return Reply.fail(101, "该寻车不存在");
            return CarSourceRoutes.page(st, sources(st, row), req.page());
        });

        // The radar: the sellers of the matching car sources, each once.
        s.user("/carsearch/matchUser/{uid}", req -> {
            Map<String, Object> row = st.find("carsearch", "uid", req.var("uid"));
            if (row == null) return Reply.fail(101, "该寻车不存在");
            Map<Object, Object> users = new LinkedHashMap<>();
            for (Map<String, Object> source : sources(st, row)) {
                Map<String, Object> u = st.find("user", "uid", source.get("userUid"));
                users.put(u.get("uid"), map("uid", u.get("uid"), "name", u.get("name"), "company", u.get("company"),
                        "picUrl", u.get("picUrl"), "userCertStatus", u.get("userCertStatus"),
                        "companyCertStatus", u.get("companyCertStatus")));
            }
            return map("matchCount", users.size(), "matchUser", new ArrayList<>(users.values()));
        });

        s.user("/carsearch/success/{uid}", req -> end(st, req, 1));
        s.user("/carsearch/finish/{uid}", req -> end(st, req, 2));
        s.user("/carsearch/delete/{uid}", req -> {
            Map<String, Object> row = mine(st, req);
            if (row == null) return Reply.fail(101, "该寻车不存在");
            st.table("carsearch").remove(row);
            return null;
        });

        s.user("/carsearch/comment/add", req -> {
            Map<String, Object> row = st.find("carsearch", "uid", req.str("csearchUid"));
            if (row == null) return Reply.fail(101, "该寻车不存在");
            String label = req.str("label", "");
            String content = req.str("content", "");
            if (label.isEmpty() && content.isEmpty()) return Reply.fail(101, "请选择评价标签或填写评价内容");
            st.insert("carsearchComment", map("csearchUid", row.get("uid"), "userUid", req.uid(), "label", label,
                    "content", content, "createTime", Store.now()));
            return null;
        });

        // The requester's phone: for a company admin, or, when the requester shows it, for one who quoted.
        s.user("/carsearch/userPhone/{uid}/{useruid}", req -> {
            Map<String, Object> row = st.find("carsearch", "uid", req.var("uid"));
            if (row == null || !Store.same(row.get("userUid"), req.var("useruid"))) return Reply.fail(101, "该寻车不存在");
            if (!Store.same(req.user.get("isAdmin"), 1)) {
                if (!Store.same(row.get("contactType"), 0)) return Reply.fail(101, "寻车人已设置隐藏手机号码，请等待寻车人联系您！");
                if (quotes(st, row).stream().noneMatch(q -> Store.same(q.get("userUid"), req.uid()))) {
                    return Reply.fail(101, "请您先报价");
                }
            }
            return st.find("user", "uid", row.get("userUid")).get("phone");
        });
    }

    /** A request as the app reads it: the row, its status, its requester's card and its quote count. */
    static Map<String, Object> view(Store st, Map<String, Object> row) {
        Map<String, Object> out = withUser(st, row, row.get("userUid"));
        out.put("status", seeking(row) || !Store.same(row.get("status"), 0) ? row.get("status") : 2);
        out.put("quoteCount", quotes(st, row).size());
        return out;
    }

    static Map<String, Object> withUser(Store st, Map<String, Object> row, Object uid) {
        Map<String, Object> out = new LinkedHashMap<>(row);
        Map<String, Object> u = st.find("user", "uid", uid);
        if (u != null) {
            out.put("userName", u.get("name"));
            out.put("userPicUrl", u.get("picUrl"));
            out.put("userCompany", u.get("company"));
            out.put("userCertStatus", u.get("userCertStatus"));
            out.put("companyCertStatus", u.get("companyCertStatus"));
            out.put("vip", u.get("vip"));
        }
        return out;
    }

    static List<Object> page(Store st, List<Map<String, Object>> rows, int page) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : Reply.page(rows, page, PAGE_SIZE)) out.add(view(st, row));
        return out;
    }

    static boolean seeking(Map<String, Object> row) {
        return Store.same(row.get("status"), 0) && (Long) row.get("expireTime") > Store.now();
    }

    static List<Map<String, Object>> quotes(Store st, Map<String, Object> row) {
        return st.where("quote", q -> Store.same(q.get("csearchUid"), row.get("uid")));
    }

    static boolean matches(Map<String, Object> search, Map<String, Object> source) {
        return Store.same(search.get("seriesId"), source.get("seriesId")) && !Store.same(search.get("userUid"), source.get("userUid"))
                && (search.get("categoryId") == null || Store.same(search.get("categoryId"), source.get("categoryId")));
    }

    /** The car sources on sale that match a request, the latest first. */
    static List<Map<String, Object>> sources(Store st, Map<String, Object> search) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> source : CarSourceRoutes.onSale(st)) {
            if (matches(search, source)) out.add(source);
        }
        return out;
    }

    private static Map<String, Object> mine(Store st, Request req) {
        Map<String, Object> row = st.find("carsearch", "uid", req.var("uid"));
        return row != null && Store.same(row.get("userUid"), req.uid()) ? row : null;
    }

    /** The requester ends his request still seeking: found (1) or cancelled (2). */
    private static Object end(Store st, Request req, int status) {
        Map<String, Object> row = mine(st, req);
        if (row == null) return Reply.fail(101, "该寻车不存在");
        if (!seeking(row)) return Reply.fail(101, "该寻车已结束");
        row.put("status", status);
        return null;
    }

    private static boolean is(Request req, String param, Object value) {
        return req.str(param) == null || Store.same(req.str(param), value);
    }

    /**
     * Keyword and filters (-1 or absent = any) over all requests; the facets count the matching
     * requests by brand, mode and province.
     */
    private static Object search(Store st, Request req) {
        String[] words = req.str("keyword", "").trim().toLowerCase().split("\\s+");
        Predicate<Map<String, Object>> hit = r -> {
            String text = ("" + r.get("brandName") + r.get("seriesName") + r.get("carName") + r.get("carSearchCode")
                    + r.get("province") + r.get("city") + r.get("outColor")).toLowerCase();
            for (String w : words) {
                if (!text.contains(w)) return false;
            }
            return is(req, "carBrandId", r.get("brandId")) && is(req, "carSeriesId", r.get("seriesId"))
                    && is(req, "carCategoryId", r.get("categoryId")) && is(req, "mode", r.get("mode"))
                    && is(req, "provinceId", r.get("provinceId"));
        };
        List<Map<String, Object>> hits = st.where("carsearch", hit);
        Map<String, Map<String, Object>> brands = new LinkedHashMap<>();
        Map<String, Map<String, Object>> modes = new LinkedHashMap<>();
        Map<String, Map<String, Object>> provinces = new LinkedHashMap<>();
        for (Map<String, Object> r : hits) {
            count(brands, r.get("brandId"), r.get("brandName"));
            count(modes, r.get("mode"), CarSourceRoutes.MODES[((Number) r.get("mode")).intValue()]);
            count(provinces, r.get("provinceId"), r.get("province"));
        }
        return map("carBrandCategory", new ArrayList<>(brands.values()), "modeCategory", new ArrayList<>(modes.values()),
                "provinceCategory", new ArrayList<>(provinces.values()), "carSearchList", page(st, hits, req.integer("pn", 0)));
    }

    private static void count(Map<String, Map<String, Object>> facet, Object value, Object name) {
        Map<String, Object> f = facet.computeIfAbsent(String.valueOf(value),
                k -> map("name", name, "value", k, "count", 0));
        f.put("count", (Integer) f.get("count") + 1);
    }
}
