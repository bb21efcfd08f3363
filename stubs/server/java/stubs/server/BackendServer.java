// Stand-in for the store's real backend (which is not available), for running the app against.
// Serves, on 127.0.0.1:<backend.port> (default 18765):
//   GET|POST /api?route=<name>   the app's routes (form fields or query params; multipart upload)
//   GET /files/<name>            uploaded files (and generated placeholder PNGs)
//   GET /agreement/<name>.html   pages from <seed dir>/agreement/
// Seed data: <backend.seed, default stubs/server/seed>/*.json, relative to the working directory.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    public static final int DEFAULT_PORT = 18765;

    /** Every domain class, each adding its routes. Add new domains here. */
    private static final List<BiConsumer<Map<String, Route>, State>> DOMAINS = List.of(
            Uploads::register,
            AccountRoutes::register,
            StoreOrderRoutes::register,
            ReceiptOrderRoutes::register,
            StatisticsRoutes::register,
            CouponRoutes::register,
            WithdrawRoutes::register,
            GoodsRoutes::register,
            MemberRoutes::register,
            StoreSettingRoutes::register,
            CommissionRoutes::register
    );

    /** Routes answered without a valid yz_token; every other route answers "token_invalid". */
    public static final Set<String> OPEN_ROUTES = Set.of(
            "member.login.index",
            "member.register.sendCodeV2",
            "member.register.changePassword",
            "upload.uploadPic"
    );

    private static BackendServer instance;

    private final State state;
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    private BackendServer() throws IOException {
        state = new State(Path.of(System.getProperty("backend.seed", "stubs/server/seed")));
        for (BiConsumer<Map<String, Route>, State> domain : DOMAINS) domain.accept(routes, state);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/api", this::api);
        http.createContext("/files/", this::files);
        http.createContext("/agreement/", this::agreement);
        http.createContext("/", ex -> send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)));
    }

    /** Starts the server once per JVM and returns it; later calls return the same instance. */
    public static synchronized BackendServer start() {
        if (instance != null) return instance;
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        try {
            BackendServer s = new BackendServer();
            // Started from a daemon thread, so the server's own dispatcher thread is a daemon
            // too and never keeps a test JVM alive.
            Thread starter = new Thread(s.http::start, "backend-stub-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            instance = s;
            System.out.println("[backend] listening on " + baseUrl() + ", seed " + s.state.seedDir().toAbsolutePath());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend stub cannot listen on " + baseUrl() + ": " + e, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Reloads all state from the seed files, drops all login tokens and sets up every route anew. */
    public void reset() {
        synchronized (state) {
            state.reload();
            for (BiConsumer<Map<String, Route>, State> domain : DOMAINS) domain.accept(routes, state);
        }
    }

    public State state() {
        return state;
    }

    public static int port() {
        return Integer.getInteger("backend.port", DEFAULT_PORT);
    }

    /** http://127.0.0.1:<port> */
    public static String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** An absolute URL for a server path such as "files/a.png"; full URLs and "" pass unchanged. */
    public static String url(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty() || pathOrUrl.matches("(?i)https?://.*")) return pathOrUrl;
        return baseUrl() + (pathOrUrl.startsWith("/") ? "" : "/") + pathOrUrl;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        new CountDownLatch(1).await();
    }

    // ---- /api ----

    private void api(HttpExchange ex) throws IOException {
        JsonObject reply;
        String route = "";
        try {
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Request.Upload> files = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            ct = ct == null ? "" : ct;
            if (ct.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(ct), params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            route = params.getOrDefault("route", "");
            reply = dispatch(new Request(route, params, files));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Route.fail("服务器错误: " + e);
        }
        System.out.println("[backend] " + ex.getRequestMethod() + " " + route + " -> "
                + reply.get("result") + " " + reply.get("msg").getAsString());
        send(ex, 200, "application/json; charset=utf-8", Route.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject dispatch(Request req) {
        Route route = routes.get(req.route);
        if (route == null) return Route.fail("unknown route");
        synchronized (state) {
            if (!OPEN_ROUTES.contains(req.route)) {
                Integer uid = state.uidOf(req.token);
                if (uid == null) return Route.fail("token_invalid");
                req.uid = uid;
            }
            try {
                JsonObject out = route.handle(req);
                return out != null ? out : Route.ok("");
            } catch (Exception e) {
                e.printStackTrace();
                return Route.fail("服务器错误: " + e);
            }
        }
    }

    /** a=1&b=2; a "?" counts as a separator too, for clients that append "?k=v" to ".../api?route=x". */
    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("[&?]")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) throw new IllegalArgumentException("multipart without boundary");
        return m.group(1);
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, Request.Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd <= end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                String name = headerParam(head, "name");
                String fileName = headerParam(head, "filename");
                Matcher ctm = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
                String ct = ctm.find() ? ctm.group(1) : null;
                if (name != null) {
                    if (fileName != null) files.put(name, new Request.Upload(name, fileName, ct, content));
                    else params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=(?:\"([^\"]*)\"|([^;\\s]*))").matcher(head);
        if (!m.find()) return null;
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- /files and /agreement ----

    private void files(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] data = Uploads.read(name);
        if (data == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, Uploads.contentType(name), data);
    }

    private void agreement(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/agreement/".length());
        Path file = state.seedDir().resolve("agreement").resolve(name);
        if (!name.matches("[A-Za-z0-9_-]+\\.html") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }
}
