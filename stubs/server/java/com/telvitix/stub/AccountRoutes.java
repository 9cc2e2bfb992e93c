package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.util.Map;

/** Sign-in, registration, password reset, the current user, and the app's session-wide calls. */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StubServer s) {
        final Store st = s.store;

        s.open("/user/tcheckcode", req -> {
            String phone = req.str("phone");
            String type = req.str("type", "");
            if (phone == null || phone.isEmpty()) return Reply.fail(101, "手机号不能为空");
            boolean known = st.find("user", "phone", phone) != null;
            if (type.equals("REGISTER") && known) return Reply.fail(101, "该手机号已注册");
            if (type.equals("RESETPWD") && !known) return Reply.fail(101, "该手机号未注册");
            st.sendSms(phone, type);
            String token = Store.newUid();
            st.table("smsToken").add(map("token", token, "phone", phone, "type", type));
            return map("token", token);
        });

        s.open("/user/tfastregister", req -> {
            String phone = req.str("phone");
            Reply refused = checkCode(st, req, "REGISTER");
            if (refused != null) return refused;
            if (st.find("user", "phone", phone) != null) return Reply.fail(101, "该手机号已注册");
            String invite = req.str("inviteCode");
            Map<String, Object> inviter = invite == null ? null : st.find("user", "inviteCode", invite);
            if (invite != null && inviter == null) return Reply.fail(101, "邀请码无效");
            Map<String, Object> user = st.addUser(phone, req.str("name", phone), req.str("pwd"));
            if (inviter != null) user.put("invitedBy", inviter.get("uid"));
            return st.newToken((String) user.get("uid"));
        });

        s.open("/user/tlogin", req -> {
            Map<String, Object> user = st.find("user", "phone", req.str("phone"));
            if (user == null || !String.valueOf(user.get("pwd")).equals(req.str("pwd"))) {
                return Reply.fail(101, "手机号或密码错误");
            }
            return st.newToken((String) user.get("uid"));
        });

        s.open("/user/tresetpwd", req -> {
            Reply refused = checkCode(st, req, "RESETPWD");
            if (refused != null) return refused;
            Map<String, Object> user = st.find("user", "phone", req.str("phone"));
            if (user == null) return Reply.fail(101, "该手机号未注册");
            user.put("pwd", req.str("pwd"));
            return st.newToken((String) user.get("uid"));
        });

        s.user("/user/logout", req -> {
            st.dropToken(req.str("tk"));
            return null;
        });

        s.user("/user/userInfo", req -> publicUser(req.user));

        s.open("/userAction/add", req -> {
            st.table("userAction").add(map("uid", req.uid(), "actionId", req.lng("actionId", 0),
                    "content", req.str("content"), "time", Store.now()));
            return null;
        });
    }

    /** Checks the SMS token and code that the app sends back with a registration or reset. */
    static Reply checkCode(Store st, Request req, String type) {
        String phone = req.str("phone");
        Map<String, Object> sent = st.find("smsToken", "token", req.str("token"));
        if (sent == null || !Store.same(sent.get("phone"), phone) || !Store.same(sent.get("type"), type)) {
            return Reply.fail(101, "请先获取验证码");
        }
        String code = st.sms(phone, type);
        if (code == null || !code.equals(req.str("code"))) return Reply.fail(101, "验证码错误");
        return null;
    }

    /** The user as the app reads it, without what only the server keeps. */
    static Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> out = new java.util.LinkedHashMap<>(user);
        out.remove("pwd");
        return out;
    }
}
