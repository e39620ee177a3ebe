package backend;

import com.lanveto.utils.AcosUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import tv.yixia.component.third.net.bb.ApiHelp;

/**
 * Stand-in for the app's back-end server: one HTTP server on 127.0.0.1 (JDK httpserver).
 * <ul>
 * <li>Paths: each part of the back end registers a {@link Handler} for a path prefix with {@link #route}; the
 * longest matching prefix answers. Answers are built from the request ({@link Arrival}) and from
 * data files under stubs/data/ ({@link #readData}), read relative to the working directory (the
 * project root for tests and the runner).</li>
 * <li>Every request is kept ({@link #received}); its form, JSON or query parameters are parsed,
 * encrypted bodies (application/octet-stream, AcosUtil) decrypted, and its Sign header checked.</li>
 * <li>Faults on request: {@link #fail} answers an HTTP error, {@link #drop} closes the connection
 * without an answer (a dead host), {@link #delay} holds the answer.</li>
 * <li>A client without the session cookie gets one (bb_sid, one day), as a real server would.</li>
 * </ul>
 * The app reaches it only through its test-environment switch: see {@link #pointApp()}.
 */
public final class StubServer {

    /** Answers the requests under one path prefix. */
    public interface Handler {
        Reply handle(Arrival arrival) throws Exception;
    }

    private static StubServer instance;

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<Arrival> arrivals = Collections.synchronizedList(new ArrayList<Arrival>());
    private final List<Fault> faults = new ArrayList<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
        route("/sdk/", StubServer::echo);
        route("/sdk/game/v1/", GameApiStub::handle);
        route("/static/", StubServer::staticFile);
        route("/v1/config/global", ConfigStub::globalConfig);
        route("/game/ads/", AdsStub::ads);
        DownloadFiles.register(this);
        StatisticsStub.register(this);
    }

    /** Starts the server once per class loader and returns it. */
    public static synchronized StubServer get() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return instance;
    }

    /**
     * Starts the server and points the app at it through its own test-environment switch:
     * engineer mode and test env on, the test_uri_* preferences read by TestEvnIntercept set to the
     * server, and the network clients rebuilt so they pick this up. Needs the app context
     * (core.AppContextHolder) set.
     */
    public static StubServer pointApp() {
        StubServer s = get();
        String base = s.baseUrl();
        core.PreferenceHelper prefs = core.PreferenceHelper.getInstance();
        prefs.putString("test_uri_bb_api", base);
        prefs.putString("test_uri_bb_log_api", base);
        prefs.putString("test_uri_bb_red_package", base);
        prefs.putString("test_uri_bb_config", base);
        prefs.putBoolean("test_env_switch", true);
        app.util.DebugSwitches.setEngineerMode(true);
        app.util.DebugSwitches.setTestEnv(true);
        // a client that an earlier start is still building (under its lock) would land after the
        // reset and miss the switch: let each build finish, then clear them all
        tv.yixia.component.third.net.bb.ApiClient api = tv.yixia.component.third.net.bb.ApiClient.getInstance();
        for (int type : new int[] {0, 1, 4, 200}) {
            api.findSuitableOkHttpClient(type);
        }
        api.resetApi();
        return s;
    }

    public void stop() {
        server.stop(0);
        synchronized (StubServer.class) {
            instance = null;
        }
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Registers (or replaces) the handler of a path prefix such as "/game/ads/". */
    public void route(String pathPrefix, Handler handler) {
        routes.put(pathPrefix, handler);
    }

    /** The requests that arrived so far, oldest first. */
    public List<Arrival> received() {
        synchronized (arrivals) {
            return new ArrayList<>(arrivals);
        }
    }

    public List<Arrival> received(String pathPrefix) {
        List<Arrival> list = new ArrayList<>();
        for (Arrival a : received()) {
            if (a.path.startsWith(pathPrefix)) {
                list.add(a);
            }
        }
        return list;
    }

    public void clearReceived() {
        arrivals.clear();
    }

    /** The next {@code times} requests under the prefix get HTTP {@code status}. */
    public void fail(String pathPrefix, int status, int times) {
        addFault(pathPrefix, Fault.FAIL, status, times);
    }

    /** The next {@code times} requests under the prefix get no answer: the connection is closed. */
    public void drop(String pathPrefix, int times) {
        addFault(pathPrefix, Fault.DROP, 0, times);
    }

    /** The next {@code times} requests under the prefix are answered after {@code millis}. */
    public void delay(String pathPrefix, long millis, int times) {
        addFault(pathPrefix, Fault.DELAY, millis, times);
    }

    private void addFault(String prefix, int kind, long value, int times) {
        synchronized (faults) {
            faults.add(new Fault(prefix, kind, value, times));
        }
    }

    private Fault takeFault(String path) {
        synchronized (faults) {
            for (Iterator<Fault> it = faults.iterator(); it.hasNext(); ) {
                Fault f = it.next();
                if (path.startsWith(f.prefix)) {
                    if (--f.remaining <= 0) {
                        it.remove();
                    }
                    return f;
                }
            }
        }
        return null;
    }

    /** A file under stubs/data/ (relative to the working directory, the project root). */
    public static File dataFile(String name) {
        return new File(new File("stubs", "data"), name);
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Arrival arrival = new Arrival(exchange);
            arrivals.add(arrival);
            Fault fault = takeFault(arrival.path);
            if (fault != null && fault.kind == Fault.DROP) {
                return;
            }
            if (fault != null && fault.kind == Fault.DELAY) {
                Thread.sleep(fault.value);
            }
            Reply reply;
            if (fault != null && fault.kind == Fault.FAIL) {
                reply = Reply.text((int) fault.value, "stub fault " + fault.value);
            } else {
                Handler handler = findHandler(arrival.path);
                reply = handler != null ? handler.handle(arrival)
                        : Reply.text(404, "no stub handler for " + arrival.path);
            }
            if (arrival.cookie("bb_sid") == null) {
                reply.header("Set-Cookie", "bb_sid=" + UUID.randomUUID() + "; Max-Age=86400; Path=/");
            }
            send(exchange, arrival, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, null, Reply.text(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private Handler findHandler(String path) {
        String best = null;
        for (String prefix : routes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private static void send(HttpExchange exchange, Arrival arrival, Reply reply) throws IOException {
        byte[] body = reply.body;
        String type = reply.contentType;
        // An encrypted request gets an encrypted answer, as the real server does.
        if (arrival != null && arrival.encrypted && type.startsWith("application/json")) {
            body = AcosUtil.encryption(new String(body, StandardCharsets.UTF_8));
            type = "application/octet-stream";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The game APIs: echoes what arrived, with the result of the common-parameter check. */
    static Reply echo(Arrival a) throws Exception {
        boolean ok = a.signValid() && a.params.containsKey("_reqId");
        JSONObject data = new JSONObject();
        data.put("path", a.path);
        data.put("method", a.method);
        data.put("params", new JSONObject(a.params));
        data.put("signValid", a.signValid());
        return ok ? ok(data) : answer("E0001", "common parameter check failed", data);
    }

    /** The server's usual answer {code:"A0000", msg:"ok", time:(seconds), data}. */
    public static Reply ok(Object data) throws Exception {
        return answer("A0000", "ok", data);
    }

    public static Reply answer(String code, String msg, Object data) throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        json.put("time", System.currentTimeMillis() / 1000);
        json.put("data", data == null ? JSONObject.NULL : data);
        return Reply.json(json.toString());
    }

    /** Files under stubs/data/static/, e.g. images that ad data points at. */
    static Reply staticFile(Arrival a) throws IOException {
        File file = dataFile(a.path.substring(1));
        if (!file.isFile()) {
            return Reply.text(404, "no file " + a.path);
        }
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".json")
                ? "application/json; charset=utf-8" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(file.toPath()));
    }

    /** One request as it arrived. */
    public static final class Arrival {
        public final long time = System.currentTimeMillis();
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final byte[] body;
        /** The body as text, decrypted when it came encrypted. */
        public final String text;
        public final boolean encrypted;
        /** Form, JSON (top-level values as text) and query parameters. */
        public final Map<String, String> params = new LinkedHashMap<>();

        Arrival(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            body = readAll(exchange.getRequestBody());
            String type = header("Content-Type");
            encrypted = type != null && type.startsWith("application/octet-stream") && body.length > 0;
            String decoded = encrypted ? AcosUtil.decrypt(body) : new String(body, StandardCharsets.UTF_8);
            text = decoded == null ? "" : decoded;
            parseForm(query);
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text);
            } else if (text.trim().startsWith("{")) {
                try {
                    JSONObject json = new JSONObject(text);
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String k = it.next();
                        params.put(k, json.optString(k));
                    }
                } catch (Exception ignored) {
                }
            }
        }

        public String header(String name) {
            return headers.get(name);
        }

        public String cookie(String name) {
            String cookies = header("Cookie");
            if (cookies != null) {
                for (String c : cookies.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
            return null;
        }

        /**
         * The common-parameter signature check: the Sign header must match the signature of the
         * body (JSON text; for forms the sorted key+value pairs without _sign, or the data field)
         * under one of the app's keys.
         */
        public boolean signValid() {
            String sign = header("Sign");
            if (sign == null || sign.isEmpty()) {
                return false;
            }
            List<String> contents = new ArrayList<>();
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                    if (!"_sign".equals(e.getKey())) {
                        sb.append(e.getKey()).append(e.getValue());
                    }
                }
                contents.add(sb.toString());
                contents.add(String.valueOf(params.get("data")));
            } else {
                contents.add(text);
            }
            for (String c : contents) {
                if (sign.equals(ApiHelp.signApi(c)) || sign.equals(ApiHelp.signStatistic(c))
                        || sign.equals(ApiHelp.signGame(c)) || sign.equals(ApiHelp.signRedPacket(c))) {
                    return true;
                }
            }
            return false;
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                String[] kv = pair.split("=", 2);
                try {
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public String toString() {
            return method + " " + path + (query != null ? "?" + query : "") + " " + params;
        }
    }

    /** An answer: status, content type, body and extra headers. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static final class Fault {
        static final int FAIL = 1;
        static final int DROP = 2;
        static final int DELAY = 3;
        final String prefix;
        final int kind;
        final long value;
        int remaining;

        Fault(String prefix, int kind, long value, int remaining) {
            this.prefix = prefix;
            this.kind = kind;
            this.value = value;
            this.remaining = remaining;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
