package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.util.Map;

/**
 * The IM side of the user table: a user's IM card (IMUserInfo) with the token the IM service
 * accepts ("uid@..."; only the signed-in user gets his own), the platform's fixed channels
 * (seed imChannels), and a counterpart's phone for the call button.
 */
final class ImRoutes {
    private ImRoutes() {
    }

    static void register(StubServer s) {
        final Store st = s.store;

        s.user("/im/rong/getRongToken", req -> {
            String uid = req.str("uid");
            Map<String, Object> channel = uid == null ? null : st.<Map<String, Map<String, Object>>>seed("imChannels").get(uid);
            if (channel != null) return map("uuid", uid, "name", channel.get("name"), "picUrl", channel.get("picUrl"), "token", null);
            Map<String, Object> user = st.find("user", "uid", uid);
            if (user == null) return Reply.fail(101, "用户不存在");
            String token = uid.equals(req.uid()) ? uid + "@" + Store.newUid() : null;
            return map("uuid", uid, "name", user.get("name"), "picUrl", user.get("picUrl"), "token", token);
        });

        s.user("/im/rong/getPhone", req -> {
            Map<String, Object> user = st.find("user", "uid", req.str("uid"));
            if (user == null) return Reply.fail(101, "用户不存在");
            return user.get("phone");
        });
    }
}
