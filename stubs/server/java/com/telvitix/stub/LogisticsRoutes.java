package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Car transport: the cities served, the destinations reachable from an origin, and the price of a
 * route by the rule of seed logistics.json (distance x rate of the car type, a handling fee, and an
 * insurance share of the car's price). Orders are taken by phone at the number the seed gives.
 */
final class LogisticsRoutes {
    private LogisticsRoutes() {
    }

    static void register(StubServer s) {
        final Store st = s.store;

        s.open("/logistics/origin/list", req -> rule(st).get("cities"));

        s.open("/logistics/destination/list", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> city : cities(st)) {
                if (route(st, req.str("origin"), (String) city.get("city")) != null) out.add(city);
            }
            return out;
        });

        s.open("/logistics/priceQuery", req -> {
            Map<String, Object> route = route(st, req.str("origin"), req.str("destination"));
            if (route == null) return Reply.fail(101, "该线路暂未开通");
            Map<String, Object> types = cast(rule(st).get("carTypes"));
            Map<String, Object> type = cast(types.get(String.valueOf(req.integer("carType", -1))));
            if (type == null) return Reply.fail(101, "请选择车型");
            long freight = Math.round(num(route.get("km")) * num(type.get("perKm")));
            long handling = Math.round(num(type.get("handling")));
            long insurance = Math.round(req.lng("totalPrice", 0) * num(rule(st).get("insuranceRate")));
            return map("marketPrice", freight, "deposit", handling, "insurance", insurance,
                    "totalBill", freight + handling + insurance);
        });

        s.open("/shipping/customerPhone", req -> rule(st).get("customerPhone"));
    }

    private static Map<String, Object> rule(Store st) {
        return st.seed("logistics");
    }

    private static List<Map<String, Object>> cities(Store st) {
        return cast(rule(st).get("cities"));
    }

    /** The route between two cities, either way round, or null. */
    private static Map<String, Object> route(Store st, String a, String b) {
        List<Map<String, Object>> routes = cast(rule(st).get("routes"));
        for (Map<String, Object> r : routes) {
            if ((Store.same(r.get("from"), a) && Store.same(r.get("to"), b))
                    || (Store.same(r.get("from"), b) && Store.same(r.get("to"), a))) {
                return r;
            }
        }
        return null;
    }

    private static double num(Object o) {
        return ((Number) o).doubleValue();
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }
}
