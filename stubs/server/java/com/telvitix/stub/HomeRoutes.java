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
