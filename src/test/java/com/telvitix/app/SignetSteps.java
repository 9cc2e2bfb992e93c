/*
 * Builds the e-seal states the tests start from by posting to the stub server's e-seal paths as
 * the certified admin and, where no path is used, writing into the server's store. Each step first
 * runs the one before it: applied saves step 1, accountSaved adds step 2, sealMade verifies step
 * 3, and enabled submits the enabling and then sets the seal's status directly. One call therefore
 * reaches any state from a certified company. The readers fetch the company's rows from the store
 * by companyId, which every step expects the admin map to carry.
 */
package com.telvitix.app;

import org.json.JSONObject;

import java.util.Map;

/**
 * E-seal steps other tests build on, through the server's own e-seal paths (as the company's admin
 * took them earlier) and the reviewer's approval set in the store. The admin comes from
 * CertSteps.companyCertified; call them before signIn. Tables: signetApply (processStatus, payAmount),
 * signet (status 2 made, 3 under review, 4 enabled; holderUid, holderPhone), companyMember.isAuthSign.
 */
public final class SignetSteps {
    private SignetSteps() {
    }

    /** A colleague asked to join the admin's company and the admin agreed. */
    public static void joined(AppTestBase t, Map<String, Object> admin, Map<String, Object> user) {
        // companyId goes through Number so that any numeric type stored in the map gives the long
        // passed on. The colleague must ask before the admin can agree, so these two posts keep
        // this order.
        CertSteps.asksToJoin(t, user, ((Number) admin.get("companyId")).longValue());
        CertSteps.post(t, admin, "/user/agreeJoinCompany/" + user.get("uid"));
    }

    /** Step 1 saved (the admin as legal person): the application waits for the bank account. Returns its id. */
    public static String applied(AppTestBase t, Map<String, Object> admin) {
        CertSteps.post(t, admin, "/company/signet/apply/save/stepCompany", "userType", "1",
                "name", String.valueOf(admin.get("company")), "certType", "2", "organCode", "91320500MA1P000001",
                "legalName", String.valueOf(admin.get("name")), "legalIdcard", "110101199003078888");
        // The id is not taken from the post's reply but read back from the store's application
        // row, so it is the id the later steps send.
        return String.valueOf(application(t, admin).get("id"));
    }

    /** Step 2 saved too: the server has paid the small amount into the account. Returns the application's id. */
    public static String accountSaved(AppTestBase t, Map<String, Object> admin) {
        // Step 2 needs step 1's application id, so step 1 always runs first here.
        String id = applied(t, admin);
        CertSteps.post(t, admin, "/company/signet/apply/save/stepAccount", "id", id, "bankNo", "6222020000001234567",
                "bankName", "中国工商银行", "bankProvince", "江苏省", "bankCity", "苏州市",
                "bankBranch", "中国工商银行苏州分行营业部", "bankNumber", "102305000018");
        return id;
    }

    /** Step 3 verified with the amount the bank statement shows: the seal is made, not enabled (status 2). */
    public static void sealMade(AppTestBase t, Map<String, Object> admin) {
        String id = accountSaved(t, admin);
        // The cash sent is the payAmount the server stored for this application, the figure the
        // tests treat as shown on the bank statement; SignetTest shows a different value being
        // refused.
        CertSteps.post(t, admin, "/company/signet/apply/payAuth", "id", id,
                "cash", (String) application(t, admin).get("payAmount"));
    }

    /** The admin enabled the seal with the signed letter and an SMS code, and the reviewer approved: the admin holds it (status 4). */
    public static void enabled(AppTestBase t, Map<String, Object> admin) {
        sealMade(t, admin);
        String phone = (String) admin.get("phone");
        try {
            // The token from checkCode has to go with submit, so checkCode must come first; the
            // SMS code is then read from the store under SIGNET_ENABLE for the same phone.
            String token = new JSONObject(CertSteps.post(t, admin, "/company/signet/enable/checkCode", "userPhone", phone))
                    .getString("token");
            CertSteps.post(t, admin, "/company/signet/enable/submit", "letters", t.server.saveFile("letter.png", CertSteps.png()),
                    "userPhone", phone, "code", t.server.store.sms(phone, "SIGNET_ENABLE"), "token", token);
        } catch (Exception e) {
            // JSON parsing throws checked exceptions; wrapping them fails the calling test without
            // every caller needing a throws clause.
            throw new AssertionError(e);
        }
        // The map find returns is the store's own row, as the tests' waits on such maps show, so
        // this put changes the seal in place and no server path is taken for the approval.
        signet(t, admin).put("status", 4); // the reviewer approves the letter
    }

    /** The company's e-seal application (the latest). */
    public static Map<String, Object> application(AppTestBase t, Map<String, Object> admin) {
        return t.server.store.find("signetApply", "companyId", admin.get("companyId"));
    }

    /** The company's e-seal, or null. */
    public static Map<String, Object> signet(AppTestBase t, Map<String, Object> admin) {
        // Null until step 3 has made the seal, so callers that ran only earlier steps must check
        // before reading fields.
        return t.server.store.find("signet", "companyId", admin.get("companyId"));
    }
}
