/*
 * Serves a car catalog read from the store's carCatalog seed: it lists brands, a brand's series
 * and a series' trims, returns a trim's outer or inner colours, and runs a keyword search capped
 * at 20 results. Every request walks the nested brands, series and categories lists again.
 */
package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The car catalog (seed carCatalog.json): brands with their pinyin initial, series with their
 * producer, categories (trims) with price, model year, mode and outer/inner colours, and the
 * keyword search over it.
 */
final class CatalogRoutes {
    private CatalogRoutes() {
    }

    static void register(StubServer s) {
        final Store st = s.store;

        s.open("/car/carbrand", req -> brandList(st));

        s.open("/car/carseries/{id}", req -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : brands(st)) {
                if (!Store.same(b.get("id"), req.var("id"))) continue;
                for (Map<String, Object> x : list(b, "series")) out.add(series(b, x));
            }
            return out;
        });

        s.open("/car/cartype/{id}", req -> {
            List<Object> out = new ArrayList<>();
            Map<String, Object>[] path = series(st, req.var("id"));
            if (path != null) {
                for (Map<String, Object> c : list(path[1], "categories")) out.add(category(path[0], path[1], c));
            }
            return out;
        });

        s.open("/car/carOutColor/{id}", req -> colours(st, req.var("id"), "outColors"));
        s.open("/car/carInnerColor/{id}", req -> colours(st, req.var("id"), "innerColors"));

        // Every word of the keyword must occur in the brand, series or trim name. searchSeries=1
        // also offers whole series, and a car source whose code is the keyword.
        s.open("/car/searchCarType", req -> {
            List<Object> out = new ArrayList<>();
            String keyword = req.str("keyword", "").trim().toLowerCase();
            if (keyword.isEmpty()) return out;
            boolean withSeries = req.integer("searchSeries", 0) == 1;
            if (withSeries) {
                for (Map<String, Object> row : st.table("obravik")) {
                    if (keyword.equalsIgnoreCase(String.valueOf(row.get("obraVikCode")))) {
                        out.add(map("source", 1, "uid", row.get("uid"),
                                "title", row.get("obraVikCode") + " " + row.get("carName")));
                    }
                }
            }
            String[] words = keyword.split("\\s+");
            for (Map<String, Object> b : brands(st)) {
                for (Map<String, Object> x : list(b, "series")) {
                    String seriesText = b.get("name") + " " + x.get("name");
                    if (withSeries && contains(seriesText, words)) out.add(found(b, x, null));
                    for (Map<String, Object> c : list(x, "categories")) {
                        if (contains(seriesText + " " + c.get("model") + " " + c.get("name"), words)) out.add(found(b, x, c));
                    }
                }
            }
            return out.size() > 20 ? new ArrayList<>(out.subList(0, 20)) : out;
        });
    }

    /** The brands as the app reads them (bean CarBrand: id, name, picUrl, py). */
    static List<Map<String, Object>> brandList(Store st) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : brands(st)) out.add(brand(b));
        return out;
    }

    static List<Map<String, Object>> brands(Store st) {
        Map<String, Object> catalog = st.seed("carCatalog");
        return list(catalog, "brands");
    }

    /** {brand, series} of a series id, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object>[] series(Store st, Object seriesId) {
        for (Map<String, Object> b : brands(st)) {
            for (Map<String, Object> x : list(b, "series")) {
                if (Store.same(x.get("id"), seriesId)) return new Map[]{b, x};
            }
        }
        return null;
    }

    /** {brand, series, category} of a category id, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object>[] category(Store st, Object categoryId) {
        for (Map<String, Object> b : brands(st)) {
            for (Map<String, Object> x : list(b, "series")) {
                for (Map<String, Object> c : list(x, "categories")) {
                    if (Store.same(c.get("id"), categoryId)) return new Map[]{b, x, c};
                }
            }
        }
        return null;
    }

    /** A trim's name as the app shows it (CarCategory.getName): the model year before the name. */
    static String categoryName(Map<String, Object> c) {
        return "" + c.get("model") + c.get("name");
    }

    static Map<String, Object> brand(Map<String, Object> b) {
        return map("id", b.get("id"), "name", b.get("name"), "picUrl", b.get("picUrl"), "py", b.get("py"));
    }

    static Map<String, Object> series(Map<String, Object> b, Map<String, Object> x) {
        return map("id", x.get("id"), "name", x.get("name"), "producer", x.get("producer"), "carBrand", brand(b));
    }

    static Map<String, Object> category(Map<String, Object> b, Map<String, Object> x, Map<String, Object> c) {
        return map("id", c.get("id"), "name", c.get("name"), "model", c.get("model"), "price", c.get("price"),
                "isConfigCar", c.get("isConfigCar"), "mode", c.get("mode"), "carSeries", series(b, x));
    }

    private static Map<String, Object> found(Map<String, Object> b, Map<String, Object> x, Map<String, Object> c) {
        String title = b.get("name") + " " + x.get("name") + (c == null ? "" : " " + c.get("model") + " " + c.get("name"));
        return map("source", 0, "title", title, "carBrandId", b.get("id"), "carBrandName", b.get("name"),
                "carSeriesId", x.get("id"), "carSeriesName", x.get("name"), "producer", x.get("producer"),
                "carCategoryId", c == null ? null : c.get("id"), "carCategoryName", c == null ? null : c.get("name"),
                "model", c == null ? null : c.get("model"), "price", c == null ? 0 : c.get("price"));
    }

    private static Object colours(Store st, String categoryId, String key) {
        Map<String, Object>[] path = category(st, categoryId);
        return path == null ? new ArrayList<>() : path[2].get(key);
    }

    private static boolean contains(String text, String[] words) {
        String t = text.toLowerCase();
        for (String w : words) {
            if (!t.contains(w) && !t.replace(" ", "").contains(w)) return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        return (List<Map<String, Object>>) m.get(key);
    }
}
