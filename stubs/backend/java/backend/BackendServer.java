// Stand-in for the shop backend: loopback HTTP server (JDK HttpServer) answering every POST path the app calls,
// and for Aliyun OSS object upload/download (path-style /<bucket>/<key>, as the OSS SDK sends to an IP endpoint).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class BackendServer {
    static final int OK = 100000;
    static final int NOT_LOGGED_IN = 201000;
    static final int NO_PHONE_BOUND = 201699;
    static final int FAIL = 300000;

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Thrown by handlers: answered as {"code":code,"message":message,"data":null}. */
    static final class ApiException extends Exception {
        final int code;

        ApiException(int code, String message) {
            super(message);
            this.code = code;
        }

        ApiException(String message) {
            this(FAIL, message);
        }
    }

    /** One request: the caller (null when logged out), the token and the unwrapped "data" model. */
    static final class Ctx {
        final Db db;
        final String path;
        final String token;
        final JsonObject user;
        final JsonElement data;

        Ctx(Db db, String path, String token, JsonObject user, JsonElement data) {
            this.db = db;
            this.path = path;
            this.token = token;
            this.user = user;
            this.data = data;
        }

        /** The model as an object ({} when absent or not an object). */
        JsonObject m() {
            return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        }

        String uid() {
            return user == null ? null : Json.s(user, "id");
        }

        /** The caller's shop, or an error when the caller has none. */
        JsonObject myShop() throws ApiException {
            JsonObject shop = user == null ? null : db.shops.get(Json.s(user, "shopId"));
            if (shop == null) {
                throw new ApiException("您还没有店铺");
            }
            return shop;
        }
    }

    interface Handler {
        JsonElement handle(Ctx c) throws ApiException;
    }

    private final Db db;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> anonymous = new HashSet<>();
    private HttpServer server;

    private BackendServer(Db db) {
        this.db = db;
        UserApi.register(this);
        GoodsApi.register(this);
        OrderApi.register(this);
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** A path the app calls while logged out: answered without a token. */
    void open(String path, Handler h) {
        routes.put(path, h);
        anonymous.add(path);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed loaded and the IM store reset. */
    public static BackendServer start(int port) {
        Db db = Db.seeded();
        BackendServer s = new BackendServer(db);
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        s.server.createContext("/", s::serve);
        s.server.setExecutor(null);
        s.server.start();
        db.baseUrl = s.baseUrl();
        OrderApi.seedTraces(db);
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The in-memory state this stand-in holds (users, goods, carts, orders …). */
    public Db db() {
        return db;
    }

    /** Code sent by sendSms to this phone (null if none). */
    public String lastSmsCode(String phone) {
        return db.lastSmsCode(phone);
    }

    /** A token that logs this user in directly (issued on first call). */
    public String tokenOf(String userId) {
        return db.tokenOf(userId);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (oss(ex, path)) {
                return;
            }
            if ("GET".equalsIgnoreCase(ex.getRequestMethod()) && path.startsWith("/download/")) {
                send(ex, 200, "application/vnd.android.package-archive", "placeholder apk".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("GET".equalsIgnoreCase(ex.getRequestMethod()) && path.startsWith("/trace/")) {
                String html = "<html><body><h3>物流信息</h3><p>" + path.substring("/trace/".length()) + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler h = routes.get(path);
            JsonObject reply;
            if (h == null) {
                reply = error(404000, "接口不存在: " + path);
            } else {
                reply = call(path, h, ex.getRequestHeaders().getFirst("Authorization"), readAll(ex.getRequestBody()));
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    GSON.toJson(error(500000, "服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * OSS stand-in: PUT /<bucket>/<key> (PutObject) stores the bytes under "bucket/key" for the configured bucket
     * and answers 200 with an ETag; GET of a stored object serves it back. Signatures are not verified.
     */
    private boolean oss(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        String key = path.startsWith("/") ? path.substring(1) : path;
        if ("PUT".equalsIgnoreCase(method)) {
            byte[] bytes = readBytes(ex.getRequestBody());
            synchronized (db) {
                String bucket = Json.s(db.ossConfig, "Bucket", "");
                if (bucket.isEmpty() || !key.startsWith(bucket + "/") || key.length() == bucket.length() + 1) {
                    send(ex, 404, "application/xml", ("<Error><Code>NoSuchBucket</Code><Message>" + path
                            + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
                    return true;
                }
                db.ossObjects.put(key, bytes);
            }
            // Aliyun OSS derives the ETag of a simple PutObject from the MD5 of the bytes; this
            // stub sends a new sequential id instead, so equal uploads get different ETags.
            ex.getResponseHeaders().set("ETag", "\"" + db.newId() + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", db.newId());
            ex.sendResponseHeaders(200, -1);
            return true;
        }
        if ("GET".equalsIgnoreCase(method)) {
            byte[] bytes;
            synchronized (db) {
                bytes = db.ossObjects.get(key);
            }
            if (bytes != null) {
                send(ex, 200, "application/octet-stream", bytes);
                return true;
            }
        }
        // OSS answers a GET for a missing object with a 404 NoSuchKey error; this stub returns
        // false and lets the request fall through to the backend routes.
        return false;
    }

    private JsonObject call(String path, Handler h, String token, String body) {
        JsonElement data = null;
        if (body != null && !body.trim().isEmpty()) {
            try {
                JsonElement parsed = JsonParser.parseString(body);
                if (parsed.isJsonObject()) {
                    JsonObject o = parsed.getAsJsonObject();
                    data = o.has("data") ? o.get("data") : (o.size() > 0 ? o : null);
                } else {
                    data = parsed;
                }
            } catch (RuntimeException e) {
                return error(FAIL, "请求格式错误");
            }
        }
        if (data != null && data.isJsonNull()) {
            data = null;
        }
        synchronized (db) {
            JsonObject user = db.userByToken(token == null ? null : token.trim());
            if (user == null && !anonymous.contains(path)) {
                return error(NOT_LOGGED_IN, "请先登录");
            }
            try {
                JsonElement out = h.handle(new Ctx(db, path, token, user, data));
                JsonObject reply = new JsonObject();
                reply.addProperty("code", OK);
                reply.addProperty("message", "success");
                reply.add("data", out == null ? JsonNull.INSTANCE : out);
                return reply;
            } catch (ApiException e) {
                return error(e.code, e.getMessage());
            }
        }
    }

    static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", JsonNull.INSTANCE);
        return reply;
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port);
        System.out.println("backend stand-in listening on " + s.baseUrl());
    }
}
