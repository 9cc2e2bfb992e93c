package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * What the in-app web pages use: the share card of a page or item (a car source's and the shop's
 * own cards, else templates by type from seed), and the lottery page's calls through the app's JS
 * bridge.
 */
final class WebPageRoutes {
    private WebPageRoutes() {
    }

    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        final Store st = s.store;

        // A template's {uid} is the shared item's id, {name} the sharing user's name.
        s.user("/share/index", req -> {
            if (req.integer("type", 0) == 1) return CarSourceRoutes.shareCard(st, req.str("uid"));
            Map<String, Object> shop = ShopRoutes.shareCard(s, req.integer("type", 0), req.str("uid"));
            if (shop != null) return shop;
            Map<String, Map<String, Object>> templates = st.seed("share");
            Map<String, Object> t = templates.get(req.str("type", ""));
            if (t == null) return Reply.fail(101, "不支持的分享类型");
            Map<String, Object> card = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : t.entrySet()) {
                card.put(e.getKey(), String.valueOf(e.getValue()).replace("{uid}", req.str("uid", ""))
                        .replace("{name}", String.valueOf(req.user.get("name"))));
            }
            return card;
        });

        // One draw by the prizes' weights; only a personally certified user (status 3) may draw.
        s.user("/snatchact/drawLottery", req -> {
            if (!Store.same(req.user.get("userCertStatus"), 3)) return Reply.fail(103, "请先通过个人认证");
            List<Map<String, Object>> prizes = st.seed("lottery");
            long total = 0;
            for (Map<String, Object> p : prizes) total += ((Number) p.get("weight")).longValue();
            long pick = (long) (RANDOM.nextDouble() * total);
            Map<String, Object> prize = prizes.get(0);
            for (Map<String, Object> p : prizes) {
                pick -= ((Number) p.get("weight")).longValue();
                if (pick < 0) {
                    prize = p;
                    break;
                }
            }
            return st.insert("lotteryRecord", map("uid", req.uid(), "prizeName", prize.get("name"), "createTime", Store.now()));
        });

        s.user("/snatchAct/myActivityRecord", req -> st.where("lotteryRecord", r -> Store.same(r.get("uid"), req.uid())));
    }
}
