package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Car sources (table "obravik", key uid; the JSON keys of CSourceInfo / CSourceListInfo /
 * MyCSourceListInfo): the server's own publish path (also for a pasted text, line by line), the
 * seller's edits, deletes, sale status and refreshes, the market lists, search with its facets,
 * detail, comments ("obravikComment"), browse records ("obravikBrowse"), reports ("obravikReport")
 * and the seller's phone. saleStatus 0 is on sale, 1 off sale; only sources on sale are listed.
 * A source's sale period (availablePeriod days) runs from its last update (offSaleTime).
 * The seller's name, company and certification, the counts and the matching seek-car requests
 * (table "carsearch") are read at answer time.
 */
final class CarSourceRoutes {
    private CarSourceRoutes() {
    }

    static final int PAGE_SIZE = 10;
    static final long DAY = 24L * 3600 * 1000;
    /** carRegion 1..5, as the detail screen names them. */
    static final String[] REGIONS = {"", "东区", "南区", "西区", "北区", "全国"};
    /** CarCategory.mode 0..6. */
    static final String[] MODES = {"国产", "中规", "美规", "中东", "加版", "欧规", "墨版"};

    static void register(StubServer s) {
        final Store st = s.store;

        s.user("/obravik/publish", req -> publish(st, req));

        s.user("/obravik/modify/{uid}", req -> {
            Map<String, Object> row = mine(st, req, req.var("uid"));
            if (row == null) return Reply.fail(101, "该车源不存在");
            Map<String, Object> edited = new LinkedHashMap<>(row);
            Reply refused = fill(st, req, edited);
            if (refused != null) return refused;
            row.putAll(edited);
            row.put("updateTime", Store.now());
            return null;
        });
        s.user("/obravik/delete/{uid}", req -> {
            Map<String, Object> row = mine(st, req, req.var("uid"));
            if (row == null) return Reply.fail(101, "该车源不存在");
            st.table("obravik").remove(row);
            return null;
        });

        // Putting on sale and refreshing start a new sale period; uids of the batch paths are ";"-separated.
        s.user("/obravik/onsale/{uid}", req -> sale(st, req, req.var("uid"), 0));
        s.user("/obravik/offsale/{uid}", req -> sale(st, req, req.var("uid"), 1));
        s.user("/obravik/batchOnsale", req -> batch(st, req, 0));
        s.user("/obravik/batchOffsale", req -> batch(st, req, 1));
        s.user("/obravik/batchRefresh", req -> batch(st, req, -1));

        s.user("/obravik/list/my/{page}", req -> page(st, mine(st, req), req.page()));
        s.user("/obravik/mybrand/list", req -> {
            Map<Object, Map<String, Object>> brands = new LinkedHashMap<>();
            for (Map<String, Object> row : mine(st, req)) {
                Map<String, Object> b = brands.computeIfAbsent(row.get("brandId"),
                        k -> map("id", k, "name", row.get("brandName"), "carCount", 0));
                b.put("carCount", (Integer) b.get("carCount") + 1);
            }
            return new ArrayList<>(brands.values());
        });
        s.user("/obravik/list/detail", req -> {
            List<Object> out = new ArrayList<>();
            for (String uid : req.str("uids", "").split(";")) {
                Map<String, Object> row = st.find("obravik", "uid", uid);
                if (row != null) out.add(view(st, row));
            }
            return out;
        });

        // A pasted text: each line that names a catalog trim (series and trim name) is a car source.
        s.user("/obravik/parse/batch", req -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> form : parse(st, req.str("content", ""))) {
                Map<String, Object> draft = map("subMitStatus", 0);
                fill(st, Request.form(req.server, form, req.user), draft);
                out.add(draft);
            }
            return out;
        });
        s.user("/obravik/submit/bulk", req -> {
            List<Map<String, String>> forms = parse(st, req.str("content", ""));
            if (forms.isEmpty()) return Reply.fail(101, "没有识别出车源信息，请检查后重新提交");
            for (Map<String, String> form : forms) publish(st, Request.form(req.server, form, req.user));
            return null;
        });

        s.open("/obravik/list/{page}", req -> page(st, onSale(st), req.page()));
        // Special offers: sources quoted under the guide price, the largest cut first.
        s.open("/obravik/list/sale/{page}", req -> {
            List<Map<String, Object>> sale = new ArrayList<>();
            for (Map<String, Object> row : onSale(st)) {
                if (Boolean.TRUE.equals(row.get("quoteIsDown"))) sale.add(row);
            }
            sale.sort((a, b) -> Long.compare(cut(b), cut(a)));
            return page(st, sale, req.page());
        });
        s.open("/obravik/list/user/{useruid}/{page}", req -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> row : onSale(st)) {
                if (Store.same(row.get("userUid"), req.var("useruid"))) mine.add(row);
            }
            return page(st, mine, req.page());
        });

        s.open("/obravik/search", req -> search(st, req));

        // Recommended to a buyer: others' sources on sale that serve one of my requests still
        // seeking, or of one of my main brands; as the old screens read them (bean ObraVik).
        s.user("/car/recObraVik/{page}", req -> {
            List<Object> brands = mainBrands(req);
            List<Map<String, Object>> searches = st.where("carsearch", r -> Store.same(r.get("userUid"), req.uid())
                    && SeekCarRoutes.seeking(r));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : onSale(st)) {
                if (!Store.same(r.get("userUid"), req.uid()) && (searches.stream().anyMatch(q -> SeekCarRoutes.matches(q, r))
                        || brands.stream().anyMatch(b -> Store.same(b, r.get("brandId"))))) {
                    rows.add(r);
                }
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> row : Reply.page(rows, req.page(), PAGE_SIZE)) {
                Map<String, Object> source = view(st, row);
                Map<String, Object>[] series = CatalogRoutes.series(st, row.get("seriesId"));
                Map<String, Object>[] cat = row.get("categoryId") == null ? null : CatalogRoutes.category(st, row.get("categoryId"));
                source.put("carSeries", CatalogRoutes.series(series[0], series[1]));
                source.put("carCategory", cat == null ? null : CatalogRoutes.category(cat[0], cat[1], cat[2]));
                source.put("user", map("uid", row.get("userUid"), "name", source.get("userName"), "company", source.get("userCompany"),
                        "userCertStatus", source.get("userCertStatus"), "companyCertStatus", source.get("companyCertStatus")));
                out.add(source);
            }
            return out;
        });

        // The detail screen and a list row's refresh read the same car source (the old screens
        // open it by its numeric id).
        for (String path : new String[]{"/obravik/item/detail/{uid}", "/obravik/item/csourceinfo/{uid}",
                "/obravik/item/mycsourceinfo/{uid}"}) {
            s.open(path, req -> {
                Map<String, Object> row = byKey(st, "obravik", req.var("uid"));
                return row == null ? Reply.fail(101, "该车源不存在") : view(st, row);
            });
        }

        s.user("/obravik/comment/add", req -> {
            Map<String, Object> row = st.find("obravik", "uid", req.str("csourceUid"));
            if (row == null) return Reply.fail(101, "该车源不存在");
            String label = req.str("label", "");
            String content = req.str("content", "");
            if (label.isEmpty() && content.isEmpty()) return Reply.fail(101, "请选择评价标签或填写评价内容");
            st.insert("obravikComment", map("csourceUid", row.get("uid"), "userUid", req.uid(), "label", label,
                    "content", content, "createTime", Store.now()));
            return null;
        });
        s.open("/obravik/comment/list", req -> Reply.page(st.where("obravikComment",
                c -> Store.same(c.get("csourceUid"), req.str("csourceUid"))), req.page(), PAGE_SIZE));

        s.user("/obravik/browse/add", req -> {
            Map<String, Object> row = byKey(st, "obravik", req.str("csourceUid"));
            if (row == null) return Reply.fail(101, "该车源不存在");
            st.insert("obravikBrowse", map("csourceUid", row.get("uid"), "userUid", req.uid(), "createTime", Store.now()));
            return null;
        });
        s.open("/obravik/browse/list", req -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : Reply.page(st.where("obravikBrowse",
                    r -> Store.same(r.get("csourceUid"), req.str("csourceUid"))), req.page(), PAGE_SIZE)) {
                Map<String, Object> u = st.find("user", "uid", b.get("userUid"));
                out.add(map("userName", u.get("name"), "userPicUrl", u.get("picUrl"), "companyName", u.get("company"),
                        "vip", u.get("vip"), "userCertStatus", u.get("userCertStatus"),
                        "companyCertStatus", u.get("companyCertStatus"), "createTime", b.get("createTime")));
            }
            return out;
        });

        s.user("/obravik/report/{uid}", req -> {
            Map<String, Object> row = st.find("obravik", "uid", req.var("uid"));
            if (row == null) return Reply.fail(101, "该车源不存在");
            int reason = req.integer("reason", 0);
            if (reason != 1 && reason != 2) return Reply.fail(101, "请选择举报原因！");
            String remark = req.str("remark", "");
            if (remark.length() > 250) return Reply.fail(101, "举报字数不能超过250个字！");
            st.insert("obravikReport", map("csourceUid", row.get("uid"), "userUid", req.uid(), "reason", reason,
                    "remark", remark, "createTime", Store.now()));
            return null;
        });

        s.user("/obravik/userPhone/{uid}/{useruid}", req -> {
            Map<String, Object> row = st.find("obravik", "uid", req.var("uid"));
            if (row == null || !Store.same(row.get("userUid"), req.var("useruid"))) return Reply.fail(101, "该车源不存在");
            return st.find("user", "uid", row.get("userUid")).get("phone");
        });
    }

    /**
     * Publishes a car source of the signed-in user from the publish form. The same car (model,
     * colours, region) that its seller has on sale is updated, not doubled.
     */
    static Object publish(Store st, Request req) {
        Map<String, Object> row = map("userUid", req.uid());
        Reply refused = fill(st, req, row);
        if (refused != null) return refused;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> old : onSale(st)) {
            if (Store.same(old.get("userUid"), req.uid()) && Objects.equals(old.get("carName"), row.get("carName"))
                    && Objects.equals(old.get("outColor"), row.get("outColor"))
                    && Objects.equals(old.get("innerColor"), row.get("innerColor"))
                    && Store.same(old.get("carRegion"), row.get("carRegion"))
                    && Store.same(old.get("provinceId"), row.get("provinceId"))) {
                old.putAll(row);
                old.put("updateTime", Store.now());
                out.add(map("operation", 1, "uid", old.get("uid")));
                return out;
            }
        }
        row.put("uid", Store.newUid());
        row.put("saleStatus", 0);
        row.put("isProxy", 0);
        row.put("insurance", 0);
        row.put("createTime", Store.now());
        row.put("updateTime", Store.now());
        st.insert("obravik", row);
        row.put("obraVikCode", String.format("C%06d", (Long) row.get("id")));
        out.add(map("operation", 0, "uid", row.get("uid")));
        return out;
    }

    /** A row by its uid, or by its numeric id (as the old screens name it); or null. */
    static Map<String, Object> byKey(Store st, String table, String key) {
        Map<String, Object> row = st.find(table, "uid", key);
        return row != null || key == null || !key.matches("\\d+") ? row : st.find(table, "id", Long.valueOf(key));
    }

    /** The ids of the signed-in user's main brands. */
    static List<Object> mainBrands(Request req) {
        List<Object> ids = new ArrayList<>();
        for (Object b : (List<?>) req.user.get("mainBrand")) ids.add(((Map<?, ?>) b).get("id"));
        return ids;
    }

    /** A car source of the signed-in user, or null. */
    private static Map<String, Object> mine(Store st, Request req, String uid) {
        Map<String, Object> row = st.find("obravik", "uid", uid);
        return row != null && Store.same(row.get("userUid"), req.uid()) ? row : null;
    }

    /** The user's sources of one sale status (and brand, when asked), the latest updated first. */
    private static List<Map<String, Object>> mine(Store st, Request req) {
        List<Map<String, Object>> rows = st.where("obravik", r -> Store.same(r.get("userUid"), req.uid())
                && Store.same(r.get("saleStatus"), req.integer("saleStatus", 0)) && is(req, "brandId", r.get("brandId")));
        rows.sort((a, b) -> Long.compare((Long) b.get("updateTime"), (Long) a.get("updateTime")));
        return rows;
    }

    /** Sets a source's sale status (-1: refresh only); on sale again, its sale period starts anew. */
    private static Object sale(Store st, Request req, String uid, int status) {
        Map<String, Object> row = mine(st, req, uid);
        if (row == null) return Reply.fail(101, "该车源不存在");
        if (status >= 0) row.put("saleStatus", status);
        if (status <= 0) row.put("updateTime", Store.now());
        return null;
    }

    private static Object batch(Store st, Request req, int status) {
        int done = 0;
        for (String uid : req.str("uids", "").split(";")) {
            if (mine(st, req, uid) != null) {
                sale(st, req, uid, status);
                done++;
            }
        }
        return done == 0 ? Reply.fail(101, "请先选择车源后再进行操作！") : null;
    }

    private static final Pattern QUOTE = Pattern.compile("([下加])(\\d+(?:\\.\\d+)?)(万|点)");

    /**
     * The lines of a pasted text that name a catalog trim, each as the publish form would send
     * it: the longest trim name of a series named on the line, its colours on the line, a quote
     * such as 下1.5万 / 加2万 / 下3点 (none: the guide price), a region word (none: 全国) and a province.
     */
    static List<Map<String, String>> parse(Store st, String content) {
        List<Map<String, String>> out = new ArrayList<>();
        Map<String, Object> provinces = st.seed("regions");
        for (String line : content.split("\n")) {
            String text = line.replace(" ", "").toLowerCase();
            Map<String, Object>[] found = null;
            for (Map<String, Object> b : CatalogRoutes.brands(st)) {
                for (Map<String, Object> x : CatalogRoutes.list(b, "series")) {
                    if (!text.contains(String.valueOf(x.get("name")).replace(" ", "").toLowerCase())) continue;
                    for (Map<String, Object> c : CatalogRoutes.list(x, "categories")) {
                        String name = String.valueOf(c.get("name")).replace(" ", "").toLowerCase();
                        if (text.contains(name) && (found == null || name.length() > String.valueOf(found[2].get("name")).length())) {
                            found = CatalogRoutes.category(st, c.get("id"));
                        }
                    }
                }
            }
            if (found == null) continue;
            Map<String, Object> c = found[2];
            long guide = ((Number) c.get("price")).longValue();
            Map<String, String> form = new LinkedHashMap<>();
            form.put("carSeriesId", String.valueOf(found[1].get("id")));
            form.put("carCategoryId", String.valueOf(c.get("id")));
            form.put("isInputCar", "0");
            form.put("outColor", firstIn(line, CatalogRoutes.list(c, "outColors")));
            form.put("innerColor", firstIn(line, CatalogRoutes.list(c, "innerColors")));
            Matcher m = QUOTE.matcher(text);
            long naked = guide;
            form.put("quoteIsDown", "1");
            form.put("quoteType", "0");
            if (m.find()) {
                boolean down = m.group(1).equals("下");
                double amount = Double.parseDouble(m.group(2));
                form.put("quoteIsDown", down ? "1" : "0");
                if (m.group(3).equals("万")) {
                    long money = Math.round(amount * 10000);
                    form.put("quoteMoney", String.valueOf(money));
                    naked = down ? guide - money : guide + money;
                } else {
                    form.put("quoteType", "1");
                    form.put("quotePoint", String.valueOf(amount));
                    naked = Math.round(guide * (down ? 100 - amount : 100 + amount) / 100 / 100) * 100;
                }
            }
            form.put("nakedCarPrice", String.valueOf(naked));
            form.put("carRegion", "5");
            for (int i = 1; i < REGIONS.length; i++) {
                if (line.contains(REGIONS[i])) form.put("carRegion", String.valueOf(i));
            }
            for (Map.Entry<String, Object> p : provinces.entrySet()) {
                if (p.getKey().endsWith("0000") && line.contains(String.valueOf(p.getValue()))) form.put("provinceId", p.getKey());
            }
            for (String k : new String[]{"availablePeriod", "pickupPeriod", "invoicePeriod"}) form.put(k, "7");
            form.put("carStatus", "1");
            out.add(form);
        }
        return out;
    }

    private static String firstIn(String line, List<?> names) {
        for (Object name : names) {
            if (line.contains(String.valueOf(name))) return String.valueOf(name);
        }
        return "";
    }

    /**
     * Sets a car source's fields from the publish form (PublishObraVikActivity's params; the edit
     * form sends the same ones but no carName, and province 0 for a region not picked again: the
     * source keeps its own): the model from the catalog, prices, colours, region, periods, remarks
     * and pictures. Answers the refusal, or null.
     */
    static Reply fill(Store st, Request req, Map<String, Object> row) {
        Map<String, Object>[] series = CatalogRoutes.series(st, req.str("carSeriesId"));
        boolean input = req.integer("isInputCar", 0) == 1;
        Map<String, Object>[] cat = input ? null : CatalogRoutes.category(st, req.str("carCategoryId"));
        if (series == null || (!input && (cat == null || cat[1] != series[1]))) return Reply.fail(101, "请选择车型");
        if (req.lng("nakedCarPrice", 0) <= 0) return Reply.fail(101, "请填写裸车价");
        String categoryName = cat == null ? req.str("carName", (String) row.getOrDefault("carName", ""))
                : CatalogRoutes.categoryName(cat[2]);
        row.put("brandId", series[0].get("id"));
        row.put("brandName", series[0].get("name"));
        row.put("brandPicUrl", series[0].get("picUrl"));
        row.put("seriesId", series[1].get("id"));
        row.put("seriesName", series[1].get("name"));
        row.put("categoryId", cat == null ? null : cat[2].get("id"));
        row.put("categoryName", categoryName);
        row.put("carName", req.str("carName", categoryName));
        row.put("mode", cat == null ? 0 : cat[2].get("mode"));
        row.put("isConfigCar", cat == null ? 0 : cat[2].get("isConfigCar"));
        row.put("isInputCar", input);
        row.put("guidePrice", req.lng("guidePrice", cat == null ? 0 : (Long) cat[2].get("price")));
        row.put("outColor", req.str("outColor", ""));
        row.put("innerColor", req.str("innerColor", ""));
        row.put("quoteIsDown", req.integer("quoteIsDown", 0) == 1);
        row.put("quoteType", req.integer("quoteType", 0));
        row.put("quoteMoney", req.lng("quoteMoney", 0));
        row.put("quotePoint", req.dbl("quotePoint", 0));
        row.put("nakedCarPrice", req.lng("nakedCarPrice", 0));
        long provinceId = req.lng("provinceId", 0);
        row.put("carRegion", req.integer("carRegion", 0));
        row.put("provinceId", provinceId);
        row.put("provinceName", st.regionName(provinceId));
        for (String k : new String[]{"availablePeriod", "carStatus", "pickupPeriod", "invoicePeriod", "isStock", "carNum", "buyerDeposit"}) {
            row.put(k, req.lng(k, 0));
        }
        for (String k : new String[]{"areaRemark", "remark", "configRemark", "vinCode"}) {
            row.put(k, req.str(k, ""));
        }
        List<?> pics = req.str("pics") == null ? new ArrayList<>() : StubServer.GSON.fromJson(req.str("pics"), List.class);
        row.put("pics", pics);
        row.put("hasPic", pics.isEmpty() ? 0 : 1);
        return null;
    }

    /** A car source as the app reads it: the row, its seller's card, its counts and its sale period's end. */
    static Map<String, Object> view(Store st, Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<>(row);
        Map<String, Object> u = st.find("user", "uid", row.get("userUid"));
        if (u != null) {
            out.put("userName", u.get("name"));
            out.put("userPicUrl", u.get("picUrl"));
            out.put("userCompany", u.get("company"));
            out.put("companyName", u.get("company"));
            out.put("companyId", u.get("companyId"));
            out.put("userCertStatus", u.get("userCertStatus"));
            out.put("companyCertStatus", u.get("companyCertStatus"));
            out.put("vip", u.get("vip"));
        }
        out.put("browseCount", st.where("obravikBrowse", b -> Store.same(b.get("csourceUid"), row.get("uid"))).size());
        out.put("commentCount", st.where("obravikComment", c -> Store.same(c.get("csourceUid"), row.get("uid"))).size());
        out.put("matchCount", st.where("carsearch", r -> SeekCarRoutes.seeking(r) && SeekCarRoutes.matches(r, row)).size());
        if (row.containsKey("updateTime")) {
            out.put("offSaleTime", (Long) row.get("updateTime") + ((Number) row.get("availablePeriod")).longValue() * DAY);
        }
        return out;
    }

    /** Sources on sale, the latest published or updated first. */
    static List<Map<String, Object>> onSale(Store st) {
        List<Map<String, Object>> rows = st.where("obravik", r -> Store.same(r.get("saleStatus"), 0));
        rows.sort((a, b) -> Long.compare((Long) b.get("updateTime"), (Long) a.get("updateTime")));
        return rows;
    }

    static List<Object> page(Store st, List<Map<String, Object>> rows, int page) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : Reply.page(rows, page, PAGE_SIZE)) out.add(view(st, row));
        return out;
    }

    private static long cut(Map<String, Object> row) {
        return (Long) row.get("guidePrice") - (Long) row.get("nakedCarPrice");
    }

    /**
     * Keyword and filters (-1 or absent = any) over the sources on sale; the facets count the
     * matching sources by brand, trim, outer colour, mode and region.
     */
    private static Object search(Store st, Request req) {
        String[] words = req.str("keyword", "").trim().toLowerCase().split("\\s+");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> row : onSale(st)) {
            String text = ("" + row.get("brandName") + row.get("seriesName") + row.get("carName") + row.get("categoryName")
                    + row.get("obraVikCode") + row.get("provinceName") + row.get("outColor") + row.get("guidePrice")).toLowerCase();
            boolean match = true;
            for (String w : words) match &= text.contains(w);
            if (match && is(req, "carBrandId", row.get("brandId")) && is(req, "carSeriesId", row.get("seriesId"))
                    && is(req, "carCategoryId", row.get("categoryId")) && is(req, "mode", row.get("mode"))
                    && is(req, "carRegion", row.get("carRegion")) && is(req, "outColor", row.get("outColor"))) {
                hits.add(row);
            }
        }
        Map<String, Map<String, Object>> brands = new LinkedHashMap<>();
        Map<String, Map<String, Object>> categories = new LinkedHashMap<>();
        Map<String, Map<String, Object>> colours = new LinkedHashMap<>();
        Map<String, Map<String, Object>> modes = new LinkedHashMap<>();
        Map<String, Map<String, Object>> regions = new LinkedHashMap<>();
        for (Map<String, Object> row : hits) {
            Map<String, Object>[] b = CatalogRoutes.series(st, row.get("seriesId"));
            count(brands, row.get("brandId"), row.get("brandName"), b[0].get("py"));
            if (row.get("categoryId") != null) {
                Map<String, Object>[] c = CatalogRoutes.category(st, row.get("categoryId"));
                count(categories, row.get("categoryId"), c[2].get("name") + ";" + c[2].get("price"), c[2].get("model"));
            }
            count(colours, row.get("outColor"), row.get("outColor"), null);
            count(modes, row.get("mode"), MODES[((Number) row.get("mode")).intValue()], null);
            int region = ((Number) row.get("carRegion")).intValue();
            count(regions, region, region < REGIONS.length ? REGIONS[region] : "", null);
        }
        return map("carBrandCategory", new ArrayList<>(brands.values()), "carCategory", new ArrayList<>(categories.values()),
                "outColor", new ArrayList<>(colours.values()), "modeCategory", new ArrayList<>(modes.values()),
                "carRegionCategory", new ArrayList<>(regions.values()),
                "obraVikList", page(st, hits, req.integer("pn", 0)));
    }

    private static boolean is(Request req, String param, Object value) {
        return req.str(param) == null || Store.same(req.str(param), value);
    }

    private static void count(Map<String, Map<String, Object>> facet, Object value, Object name, Object group) {
        Map<String, Object> f = facet.get(String.valueOf(value));
        if (f == null) {
            f = map("name", name, "value", String.valueOf(value), "count", 0, "group", group);
            facet.put(String.valueOf(value), f);
        }
        f.put("count", (Integer) f.get("count") + 1);
    }

    /**
     * The share card (ShareInfo {title, msg, picUrl, targetUrl}) of one car source, /share/index
     * type 1: its link is the app's own link to it (the manifest's telvitix://app, read by SplashActivity).
     */
    static Object shareCard(Store st, String uid) {
        Map<String, Object> row = st.find("obravik", "uid", uid);
        if (row == null) return Reply.fail(101, "该车源不存在");
        List<?> pics = (List<?>) row.get("pics");
        Object pic = pics.isEmpty() ? row.get("brandPicUrl") : ((Map<?, ?>) pics.get(0)).get("url");
        String region = REGIONS[((Number) row.get("carRegion")).intValue()];
        return map("title", row.get("brandName") + " " + row.get("seriesName") + " " + row.get("carName"),
                "msg", row.get("outColor") + "/" + row.get("innerColor") + " " + region + " 裸车价"
                        + row.get("nakedCarPrice") + "元",
                "picUrl", pic, "targetUrl", "telvitix://app?obraVikId=" + row.get("uid"));
    }
}
