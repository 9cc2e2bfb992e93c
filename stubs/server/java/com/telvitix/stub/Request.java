package com.telvitix.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request to the stub server: form, query and multipart fields, path variables, the signed-in user. */
public class Request {
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> vars = new HashMap<>();
    /** Multipart file parts: field name -> {original file name, bytes}. */
    public final Map<String, Object[]> files = new HashMap<>();
    /** The user whose tk came with the request, or null. */
    public Map<String, Object> user;
    public final StubServer server;

    private Request(StubServer server, String path) {
        this.server = server;
        this.path = path;
    }

    /** A request the server makes of its own from form fields, for this user. */
    static Request form(StubServer server, Map<String, String> params, Map<String, Object> user) {
        Request r = new Request(server, "");
        r.params.putAll(params);
        r.user = user;
        return r;
    }

    static Request parse(StubServer server, HttpExchange ex) throws IOException {
        Request r = new Request(server, ex.getRequestURI().getRawPath());
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = StubServer.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            r.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        r.user = server.store.userByToken(r.params.get("tk"));
        return r;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = StubServer.decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(k, eq < 0 ? "" : StubServer.decode(pair.substring(eq + 1)));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = between(head, "name=\"", "\"");
            String fileName = between(head, "filename=\"", "\"");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, new Object[]{fileName, bytes});
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String start, String end) {
        int i = s.indexOf(start);
        if (i < 0) return null;
        int j = s.indexOf(end, i + start.length());
        return j < 0 ? null : s.substring(i + start.length(), j);
    }

    /** A form field, or null when absent; the text "null" the app sends for a null counts as absent. */
    public String str(String name) {
        String v = params.get(name);
        return v == null || v.equals("null") ? null : v;
    }

    public String str(String name, String def) {
        String v = str(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public long lng(String name, long def) {
        String v = str(name);
        if (v == null || v.isEmpty()) return def;
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int integer(String name, int def) {
        return (int) lng(name, def);
    }

    public double dbl(String name, double def) {
        String v = str(name);
        if (v == null || v.isEmpty()) return def;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String var(String name) {
        return vars.get(name);
    }

    public int page() {
        String v = vars.containsKey("page") ? vars.get("page") : str("page");
        try {
            return v == null ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String uid() {
        return user == null ? null : (String) user.get("uid");
    }
}
