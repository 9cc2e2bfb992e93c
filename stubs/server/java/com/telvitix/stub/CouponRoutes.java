package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * My coupons: the coupons the platform gave a user (table coupon: userUid, status, picUrl), by
 * status, a page of `length` at a time.
 */
final class CouponRoutes {
    private CouponRoutes() {
    }

    static void register(StubServer s) {
        final Store st = s.store;

        s.user("/coupon/myCoupon", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : st.where("coupon", c -> Store.same(c.get("userUid"), req.uid())
                    && Store.same(c.get("status"), req.integer("status", 0)))) {
                out.add(map("picUrl", c.get("picUrl")));
            }
            return Reply.page(out, req.page(), req.integer("length", 20));
        });
    }
}
