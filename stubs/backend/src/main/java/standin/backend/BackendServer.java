/*
 * Stand-in for the app's backend server (hzy.app.networklibrary.base.API, reached through HttpClient
 * at <base>/cbdriver/), which cannot be had. It serves every endpoint the app calls, at the same
 * paths ("/cbdriver" prefix optional), from form posts and query parameters, answering the app's
 * envelope {"status":200,"msg":"...","data":...} (HTTP 200; status 401 when the token_cbdriver
 * header is missing or unknown on an endpoint that needs login; 400 with a Chinese msg when a rule
 * refuses). State lives in memory (Store); orders move on by themselves every step (system property
 * standin.stepSeconds, default 30, 0 = only by /standin/advance).
 *
 * Test-only endpoints (GET or POST, query or form):
 *   /standin/lastCode?phone=P            data: the last sms code sent to P (also printed to stdout)
 *   /standin/advance?orderId=ID          moves a ride order one status on (0-3), or ships a mall order (1)
 *   /standin/setUpgrade?softType=&version=&downloadUrl=&description=&isForceUpdating=   protocol -10
 *   /standin/setBanner?url=&skipHtml=&type=0   the splash banner (empty url removes banners of that type)
 *   /standin/app.apk                     the package file that the update's downloadUrl names by default
 * One-key login: the carrier token "onekey:" + phone resolves to that phone in getMobile.
 */
package standin.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BackendServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String TOKEN_HEADER = "token_cbdriver";
    static final String BASE = "/cbdriver";

    private final HttpServer server;
    final Store store;
    private final Map<String, Api.Handler> handlers = new HashMap<>();
    private final Map<String, Boolean> needsLogin = new HashMap<>();
    /** The parameter that names the user on these paths, as API.kt names it: it must be the token's user. */
    private static final Map<String, String> USER_PARAM = new HashMap<>();
    static {
        for (String path : new String[]{"/user/info", "/order/orderList", "/user/userCoupon_list", "/user/isReceive", "/user/receiveNewUserCoupon"}) {
            USER_PARAM.put(Api.CONSUMER + path, "userId");
        }
        USER_PARAM.put(Api.CONSUMER + "/user/update_info", "id");
        for (String path : new String[]{"/user/receiverAddrPage", "/user/receiverAddrSave", "/user/receiverAddrUpdate"}) {
            USER_PARAM.put(Api.CONSUMER + path, "ownerId");
        }
    }
    /** The package file served at /standin/app.apk. */
    static final byte[] PACKAGE = new byte[64 * 1024];

    private BackendServer(int port) throws IOException {
        store = new Store(Long.getLong("standin.stepSeconds", 30) * 1000,
                Double.parseDouble(System.getProperty("standin.lat", "31.8206")),
                Double.parseDouble(System.getProperty("standin.lon", "117.2272")));
        AccountApi.register(this);
        RideApi.register(this);
        MallApi.register(this);
        InfoApi.register(this);
        route("/standin/lastCode", false, req -> {
            String code = req.store.lastCodes.get(req.text("phone"));
            if (code == null) throw Api.refuse("该手机号没有收到验证码");
            return code;
        });
        route("/standin/advance", false, BackendServer::advance);
        route("/standin/setUpgrade", false, req -> {
            for (String key : new String[]{"version", "downloadUrl", "description"}) {
                if (req.params.containsKey(key)) req.store.upgrade.put(key, req.text(key));
            }
            if (req.has("softType")) req.store.upgrade.put("softType", req.integer("softType", 0));
            if (req.has("isForceUpdating")) {
                boolean force = Boolean.parseBoolean(req.text("isForceUpdating")) || "1".equals(req.text("isForceUpdating"));
                req.store.upgrade.put("isForceUpdating", force);
            }
            return req.store.upgrade;
        });
        route("/standin/setBanner", false, req -> {
            String type = String.valueOf(req.integer("type", 0));
            req.store.banners.removeIf(banner -> banner[2].equals(type));
            if (req.has("url")) req.store.banners.add(new String[]{req.text("url"), req.text("skipHtml"), type});
            return "";
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.createContext("/standin/app.apk", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, PACKAGE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PACKAGE);
            }
        });
        server.start();
        store.upgrade.put("downloadUrl", "http://127.0.0.1:" + port() + "/standin/app.apk");
    }

    /** Starts the stand-in on 127.0.0.1 at the given port (0 = a free one). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void route(String path, boolean login, Api.Handler handler) {
        handlers.put(path, handler);
        needsLogin.put(path, login);
    }

    private static Object advance(Api.Req req) {
        String id = req.text("orderId");
        Store.Order order = req.store.orders.get(id);
        Store.MallOrder mallOrder = req.store.mallOrders.get(id);
        if (order != null && order.status <= 3) {
            if (!req.store.step(order, req.now)) throw Api.refuse("暂无可接单司机");
            return order.status;
        }
        if (mallOrder != null && mallOrder.status == 1) {
            req.store.ship(mallOrder, req.now);
            return mallOrder.status;
        }
        throw Api.refuse(order == null && mallOrder == null ? "订单不存在" : "订单当前状态无法推进");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String body;
        try {
            String path = exchange.getRequestURI().getPath();
            System.out.println("[backend] " + exchange.getRequestMethod() + " " + path);
            if (path.startsWith(BASE + "/")) path = path.substring(BASE.length());
            Api.Handler handler = handlers.get(path);
            if (handler == null) {
                reply(exchange, 404, "{\"status\":404,\"msg\":\"接口不存在\"}");
                return;
            }
            Map<String, String> params = new HashMap<>();
            form(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String raw = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) form(raw, params);
            synchronized (store) {
                long now = System.currentTimeMillis();
                store.tick(now);
                Store.User user = store.userByToken(exchange.getRequestHeaders().getFirst(TOKEN_HEADER));
                String userParam = USER_PARAM.get(path);
                if (needsLogin.get(path) && user == null) {
                    body = envelope(401, "登录已失效，请重新登录", null);
                } else if (userParam != null && user != null && params.containsKey(userParam)
                        && !params.get(userParam).equals(String.valueOf(user.id))) {
                    body = envelope(Api.REFUSED, "用户信息不符", null);
                } else {
                    try {
                        body = envelope(200, "操作成功", handler.handle(new Api.Req(params, user, store, now)));
                    } catch (Api.Refused e) {
                        body = envelope(e.status, e.getMessage(), null);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = envelope(500, "服务器内部异常", null);
        }
        reply(exchange, 200, body);
    }

    private static String envelope(int status, String message, Object data) {
        Map<String, Object> envelope = Api.map("status", status, "msg", message, "data", data);
        return GSON.toJson(envelope);
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void form(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int equalsAt = pair.indexOf('=');
            String key = URLDecoder.decode(equalsAt < 0 ? pair : pair.substring(0, equalsAt), "UTF-8");
            if (!key.isEmpty()) into.put(key, equalsAt < 0 ? "" : URLDecoder.decode(pair.substring(equalsAt + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /** Starts on the port given (or a free one) on 127.0.0.1 and prints the port. */
    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in listening on 127.0.0.1:" + server.port() + " (base http://127.0.0.1:" + server.port() + BASE + "/)");
    }
}
