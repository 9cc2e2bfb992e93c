package com.telvitix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small working replacement of the app's backend (the real server can't be had): a plain JDK HTTP
 * server on 127.0.0.1. Form-encoded (or multipart) POSTs in, {"status":..,"errorMsg":..,"data":..}
 * out, as the app's HttpHelper.MessageCallback reads it. State lives in an in-memory {@link Store};
 * lookups come from the seed files in stubs/server/seed.
 *
 * Start alone: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *              -Dexec.mainClass=com.telvitix.stub.StubServer -Dstub.port=8080
 */
public class StubServer {

    /** Answers one request: the returned object is the envelope's data (Reply.fail for a refusal). */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public final Store store;
    private final HttpServer http;
    private final File uploads;
    private final List<Route> routes = new ArrayList<>();
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        uploads = Files.createTempDirectory("stub-uploads").toFile();
        store = new Store();
        Routes.registerAll(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** Base URL of this server, e.g. http://127.0.0.1:8080 (what the app's host setting takes). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** A route that needs a signed-in user (no or unknown tk answers 102). */
    public void user(String pattern, Handler h) {
        routes.add(new Route(pattern, true, h));
    }

    /** A public route. */
    public void open(String pattern, Handler h) {
        routes.add(new Route(pattern, false, h));
    }

    /** How many files saveFile has stored. */
    public int savedFiles() {
        File[] files = uploads.listFiles();
        return files == null ? 0 : files.length;
    }

    /** Stores an uploaded file and returns its URL on this server. */
    public String saveFile(String name, byte[] bytes) throws IOException {
        String stored = Store.newUid() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(uploads, stored).toPath(), bytes);
        return baseUrl() + "/files/" + stored;
    }

    /** The bytes behind a URL that saveFile returned, or null. */
    public byte[] readFile(String url) throws IOException {
        if (url == null || !url.contains("/files/")) return null;
        File f = new File(uploads, url.substring(url.lastIndexOf('/') + 1));
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** Whether a request is being answered right now. */
    public boolean busy() {
        return inFlight.get() > 0;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        inFlight.incrementAndGet();
        try {
            if (path.startsWith("/files/")) {
                byte[] b = readFile(path);
                send(ex, b == null ? 404 : 200, b == null ? new byte[0] : b, "application/octet-stream");
                return;
            }
            Request req = Request.parse(this, ex);
            Route route = match(path, req);
            Object out;
            if (route == null) {
                out = Reply.fail(404, "no such path: " + path);
            } else if (route.auth && req.user == null) {
                out = Reply.fail(102, "请先登录");
            } else {
                synchronized (store) {
                    out = route.handler.handle(req);
                }
            }
            if (out instanceof Reply.Raw) {
                Reply.Raw raw = (Reply.Raw) out;
                send(ex, 200, raw.bytes, raw.contentType);
                return;
            }
            Reply r = out instanceof Reply ? (Reply) out : Reply.ok(out);
            send(ex, 200, r.toJson().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (IOException e) {
            // the client went away (a test ended while its request was in flight)
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, Reply.fail(101, "server error: " + e).toJson().getBytes(StandardCharsets.UTF_8),
                    "application/json; charset=utf-8");
        } finally {
            inFlight.decrementAndGet();
        }
    }

    /** Literal routes win over routes with {vars}; among those, the one with fewer vars wins. */
    private Route match(String path, Request req) {
        Route best = null;
        Map<String, String> bestVars = null;
        for (Route r : routes) {
            Matcher m = r.regex.matcher(path);
            if (!m.matches()) continue;
            if (best == null || r.vars.size() < best.vars.size()) {
                best = r;
                bestVars = new HashMap<>();
                for (int i = 0; i < r.vars.size(); i++) bestVars.put(r.vars.get(i), decode(m.group(i + 1)));
            }
        }
        if (bestVars != null) req.vars.putAll(bestVars);
        return best;
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static final class Route {
        final Pattern regex;
        final List<String> vars = new ArrayList<>();
        final boolean auth;
        final Handler handler;

        Route(String pattern, boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(pattern);
            StringBuilder re = new StringBuilder();
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(pattern.substring(last, m.start()))).append("([^/]+)");
                vars.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(pattern.substring(last)));
            regex = Pattern.compile(re.toString());
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8080));
        System.out.println("stub server on " + s.baseUrl());
    }

    /** Builds a JSON-style object: map("a", 1, "b", "x"). */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
