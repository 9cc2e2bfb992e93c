package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.util.List;
import java.util.Map;

/**
 * /share/index: the share card (ShareInfo {title, msg, picUrl, targetUrl}) of what a screen
 * shares, by type. Type 1 is one car source; its link is the app's own link to it (the manifest's
 * telvitix://app, read by SplashActivity). Types 10-12 are the shop's (ShopRoutes.shareCard). Other
 * types come with the screens that share them.
 */
final class ShareRoutes {
    private ShareRoutes() {
    }

    static void register(StubServer s) {
        final Store st = s.store;

        s.user("/share/index", req -> {
            if (req.integer("type", 0) == 1) {
                Map<String, Object> row = st.find("obravik", "uid", req.str("uid"));
                if (row == null) return Reply.fail(101, "该车源不存在");
                List<?> pics = (List<?>) row.get("pics");
                Object pic = pics.isEmpty() ? row.get("brandPicUrl") : ((Map<?, ?>) pics.get(0)).get("url");
                String region = CarSourceRoutes.REGIONS[((Number) row.get("carRegion")).intValue()];
                return map("title", row.get("brandName") + " " + row.get("seriesName") + " " + row.get("carName"),
                        "msg", row.get("outColor") + "/" + row.get("innerColor") + " " + region + " 裸车价"
                                + row.get("nakedCarPrice") + "元",
                        "picUrl", pic, "targetUrl", "telvitix://app?obraVikId=" + row.get("uid"));
            }
            Map<String, Object> shop = ShopRoutes.shareCard(s, req.integer("type", 0), req.str("uid"));
            if (shop != null) return shop;
            return Reply.fail(101, "暂不支持该分享");
        });
    }
}
