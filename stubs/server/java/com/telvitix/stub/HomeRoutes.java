package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.util.List;
import java.util.Map;

/**
 * The home tab: counters over what the store holds for the user, banners, headlines and the
 * server's popup message from seed files.
 */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StubServer s) {
        final Store st = s.store;

        s.user("/user/base/home", req -> {
            Map<String, Object> home = st.seed("home");
            String uid = req.uid();
            return map("bannerList", home.get("bannerList"), "secBanners", home.get("secBanners"),
                    "thirdBanners", home.get("thirdBanners"),
                    "obraVikCount", count(st, "obravik", uid), "carSearchCount", count(st, "carsearch", uid),
                    "quoteCount", count(st, "quote", uid), "orderCount", count(st, "order", uid),
                    "loanCount", count(st, "loan", uid), "logisticsCount", count(st, "logistics", uid));
        });

        // The old home's buy page: quotes on my requests still seeking, my buy orders under way.
        s.user("/user/buyerinfo", req -> {
            Map<String, Object> home = st.seed("home");
            String uid = req.uid();
            long quotes = st.where("quote", q -> {
                Map<String, Object> search = st.find("carsearch", "uid", q.get("csearchUid"));
                return search != null && SeekCarRoutes.seeking(search) && Store.same(search.get("userUid"), uid);
            }).size();
            return map("carSearchQuote", quotes, "orderBuyOngoing", ongoing(st, "buyerUid", uid),
                    "bannerList", home.get("bannerList"), "secBanners", home.get("tradeSecBanners"));
        });

        // The old home's sell page: requests still seeking that my car sources on sale serve and I
        // have not quoted on, my quotes on requests still seeking, my sell orders under way.
        s.user("/user/sellerinfo", req -> {
            Map<String, Object> home = st.seed("home");
            String uid = req.uid();
            List<Map<String, Object>> sources = st.where("obravik", r -> Store.same(r.get("userUid"), uid)
                    && Store.same(r.get("saleStatus"), 0));
            long matching = st.where("carsearch", r -> SeekCarRoutes.seeking(r)
                    && sources.stream().anyMatch(source -> SeekCarRoutes.matches(r, source))
                    && SeekCarRoutes.quotes(st, r).stream().noneMatch(q -> Store.same(q.get("userUid"), uid))).size();
            long quotes = st.where("quote", q -> {
                Map<String, Object> search = st.find("carsearch", "uid", q.get("csearchUid"));
                return search != null && SeekCarRoutes.seeking(search) && Store.same(q.get("userUid"), uid);
            }).size();
            return map("obraVikMatching", matching, "myQuote", quotes, "orderSellOngoing", ongoing(st, "sellerUid", uid),
                    "bannerList", home.get("bannerList"), "secBanners", home.get("tradeSecBanners"));
        });

        s.open("/information/bannerList", req -> st.seed("information"));

        // Each popup message the platform publishes (table popup) is handed to a user once; then none (null).
        s.user("/mc/receivePopupMessage", req -> {
            for (Map<String, Object> p : st.table("popup")) {
                if (st.where("popupReceived", r -> Store.same(r.get("uid"), req.uid())
                        && Store.same(r.get("popupId"), p.get("id"))).isEmpty()) {
                    st.table("popupReceived").add(map("uid", req.uid(), "popupId", p.get("id"), "time", Store.now()));
                    return p;
                }
            }
            return null;
        });
    }

    /** The user's orders as buyer or seller (roleKey) not yet done, cancelled or arbitrated (status under 100). */
    private static long ongoing(Store st, String roleKey, String uid) {
        return st.where("order", o -> Store.same(o.get(roleKey), uid) && ((Number) o.get("orderStatus")).intValue() < 100).size();
    }

    /**
     * Rows of a table that belong to the user: a uid field of the row (userUid, buyerUid...) or of
     * one of its nested users (user, buyer, seller...) is his.
     */
    @SuppressWarnings("unchecked")
    static int count(Store st, String table, String uid) {
        return st.where(table, row -> {
            for (Map.Entry<String, Object> e : row.entrySet()) {
                Object v = e.getValue();
                if (e.getKey().endsWith("Uid") && Store.same(v, uid)) return true;
                if (v instanceof Map && Store.same(((Map<String, Object>) v).get("uid"), uid)) return true;
            }
            return false;
        }).size();
    }
}
