package com.telvitix.stub;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The stub server's in-memory state: tables of JSON-style rows (keys are the JSON keys the app
 * reads), sessions, SMS codes, and the seed data files. Tests may read and set it directly, the way
 * the platform's staff would (a reviewer's approval, a wallet's opening balance).
 */
public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** phone + "|" + type -> the last SMS code sent. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Object> seeds = new HashMap<>();
    private final Random random = new Random();
    private long nextId = 1;

    public static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** Adds a row; gives it a long "id" (and "uid" when asked) unless it has one. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        if (!row.containsKey("id")) row.put("id", nextId++);
        table(table).add(0, row);
        return row;
    }

    public synchronized Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(key), value)) return row;
        }
        return null;
    }

    public synchronized List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (p.test(row)) out.add(row);
        }
        return out;
    }

    /** Equal as JSON values: 5, 5L and "5" are the same id. */
    public static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return String.valueOf(a).equals(String.valueOf(b));
    }

    /** An account as registration makes it (the JSON keys of the app's User bean, plus the password). */
    public synchronized Map<String, Object> addUser(String phone, String name, String pwd) {
        return insert("user", StubServer.map("uid", newUid(), "phone", phone, "pwd", pwd, "name", name,
                "picUrl", "", "company", "", "companyId", 0L, "type", 0, "userCertStatus", 0,
                "companyCertStatus", 0, "companyAuthzStatus", 0, "companyMemberFlag", 0, "isAdmin", 0,
                "loanCreditStatus", 0, "vip", 0, "inviteCode", String.valueOf(100000 + table("user").size()),
                "mainBrand", new ArrayList<>(), "createTime", now()));
    }

    public synchronized String newToken(String uid) {
        String tk = newUid() + newUid();
        tokens.put(tk, uid);
        return tk;
    }

    public synchronized void dropToken(String tk) {
        tokens.remove(tk);
    }

    public synchronized Map<String, Object> userByToken(String tk) {
        String uid = tk == null ? null : tokens.get(tk);
        return uid == null ? null : find("user", "uid", uid);
    }

    /** Makes and keeps a 6-digit SMS code for this phone and purpose (the text the user would receive). */
    public synchronized String sendSms(String phone, String type) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone + "|" + type, code);
        return code;
    }

    /** The last SMS code sent to this phone for this purpose (a test reads it as a person reads the SMS). */
    public synchronized String sms(String phone, String type) {
        return smsCodes.get(phone + "|" + type);
    }

    /** A seed data file of stubs/server/seed, parsed as JSON (lists and maps). */
    @SuppressWarnings("unchecked")
    public synchronized <T> T seed(String name) {
        if (!seeds.containsKey(name)) {
            try (InputStream in = Store.class.getResourceAsStream("/stub-seed/" + name + ".json")) {
                seeds.put(name, StubServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Object.class));
            } catch (Exception e) {
                throw new IllegalStateException("seed " + name, e);
            }
        }
        return (T) seeds.get(name);
    }

    /** The name of a province or city id of the app's region asset (seed regions.json), or null. */
    public String regionName(Object id) {
        Map<String, Object> names = seed("regions");
        return id == null ? null : (String) names.get(String.valueOf(id).replaceAll("\\.0$", ""));
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
