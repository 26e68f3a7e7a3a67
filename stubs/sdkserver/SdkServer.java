/*
 * Stand-in for the login-and-payment SDK's remote server, which cannot be reached here.
 * A small HTTP server on loopback (at the base URL from the app's assets/servers.txt) that
 * keeps its own accounts, tokens, orders, reset mails, pay-error logs and events in memory and
 * computes every answer from the request: sign up / sign in / guest / Facebook / auto login,
 * password reset, order ids and orders, Google Play and Amazon pay notifies, pay-error logs,
 * the stats events (assets/stats.txt points there too),
 * the pay rule and notice settings, and the tiny HTML pages (pay, mol, Facebook, float window).
 * It also stands in for Facebook's own login: it issues the access tokens that its Facebook page
 * hands the app and that the Facebook login must present.
 * Requests carrying a "signature" parameter are checked with HMAC-SHA256 under the app key
 * (from assets/go_config.json).
 */
package sdkserver;

import android.content.Context;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SdkServer {
    private static SdkServer running;

    private final String base, appId, appKey;
    private HttpServer http;

    // Settings (restored by reset()).
    public volatile String vmSwitch, vmChannel;
    public volatile int level;
    public volatile String forceUpdateInfo, notice, noticeUrl;
    /** When set, /api/servers answers this text instead of the host list. */
    public volatile String hostListAnswer;

    /** Pay-error logs received at /rest/v2/log/android. */
    public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    /** Events received at /api/platform/event. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static final class Account { String uuid, username, password, email, status = "normal", fcmToken; }
    private static final class Order { String id, uuid, productId, deviceType, extInfo, receipt; boolean paid; }

    private final Map<String, Account> accounts = new HashMap<String, Account>(); // by username
    private final Map<String, String> tokens = new HashMap<String, String>();     // token -> username
    private final Map<String, String> guests = new HashMap<String, String>();     // device id -> username
    private final Map<String, String> facebook = new HashMap<String, String>();   // fb user -> username
    private final Map<String, String> facebookTokens = new HashMap<String, String>(); // access token -> fb user
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private final List<String> resetMails = new ArrayList<String>();

    SdkServer(String baseUrl, String appId, String appKey) {
        this.base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        this.appId = appId;
        this.appKey = appKey;
        reset();
    }

    public static synchronized SdkServer start(Context context) {
        if (running != null) {
            running.reset();
            return running;
        }
        try {
            String baseUrl = null;
            for (String line : readAsset(context, "servers.txt").split("\r?\n")) {
                if (!line.trim().isEmpty()) { baseUrl = line.trim(); break; }
            }
            if (baseUrl == null) throw new IllegalStateException("servers.txt has no base URL");
            JSONObject cfg = JSON.parseObject(readAsset(context, "go_config.json"));
            SdkServer s = new SdkServer(baseUrl, cfg.getString("IG_APPID"), cfg.getString("IG_APPKEY"));
            s.listen();
            running = s;
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the SDK stand-in server", e);
        }
    }

    public static synchronized SdkServer get() { return running; }

    /** Stops the running server, so that no host answers. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public String baseUrl() { return base; }

    public void reset() {
        vmSwitch = "on"; vmChannel = ""; level = 0;
        forceUpdateInfo = ""; notice = ""; noticeUrl = ""; hostListAnswer = null;
    }

    /** An access token for the Facebook user {@code name}, as Facebook's login would give. */
    public synchronized String facebookToken(String name) {
        String t = UUID.randomUUID().toString().replace("-", "");
        facebookTokens.put(t, name);
        return t;
    }

    void listen() throws IOException {
        URI u = URI.create(base);
        final HttpServer h = HttpServer.create(new InetSocketAddress(u.getHost(), u.getPort()), 0);
        http = h;
        h.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdkserver");
            t.setDaemon(true);
            return t;
        }));
        h.createContext("/", this::handle);
        // Threads inherit daemon status from their creator: start from a daemon thread so the
        // server's dispatcher thread is a daemon too and the JVM can exit.
        Thread starter = new Thread(h::start, "sdkserver-start");
        starter.setDaemon(true);
        starter.start();
        try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            Object[] answer;
            synchronized (this) { answer = route(path, p); }
            if (answer == null) send(ex, 404, "text/plain; charset=utf-8", "not found");
            else send(ex, 200, (String) answer[0], (String) answer[1]);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Returns {contentType, body}, or null for 404. */
    private Object[] route(String path, Map<String, String> p) {
        if (!PATHS.contains(path)) return null;
        boolean notify = path.startsWith("/rest/v2/pay/notify/");
        boolean page = path.equals("/rest/v2/pay") || path.equals("/rest/v2/pay/mol");
        String refusal = null;
        int code = 0;
        if (p.containsKey("signature") && !sign(p).equals(p.get("signature"))) {
            code = 10001; refusal = "bad signature";
        } else if (p.containsKey("app_id") && !p.get("app_id").equals(appId)) {
            code = 10002; refusal = "unknown app";
        }
        if (refusal != null) {
            if (notify) return text("fail");
            if (page) return html("Refused", esc(refusal));
            return refuse(code, refusal);
        }
        switch (path) {
            case "/api/servers": {
                if (hostListAnswer != null) return new Object[] {"application/json; charset=utf-8", hostListAnswer};
                JSONArray a = new JSONArray();
                a.add(base);
                return new Object[] {"application/json; charset=utf-8", a.toJSONString()};
            }
            case "/rest/v2/svm/nosign":
                return ok(obj("vmSwitch", vmSwitch, "vmChannel", vmChannel, "level", level));
            case "/rest/v2/config":
                return ok(obj("appId", appId));
            case "/rest/v2/passport/signup": {
                String account = v(p, "account"), password = v(p, "password"), email = v(p, "email");
                if (account.isEmpty() || password.isEmpty()) return refuse(10003, "missing account or password");
                if (accounts.containsKey(account)) return refuse(10101, "account exists");
                if (!password.equals(v(p, "confirm_password"))) return refuse(10102, "passwords differ");
                if (!email.contains("@")) return refuse(10103, "invalid email");
                Account a = newAccount(account);
                a.password = password;
                a.email = email;
                return ok(obj("username", account, "token", newToken(account), "isNew", 1));
            }
            case "/rest/v2/passport/signin": {
                Account a = accounts.get(v(p, "account"));
                if (a == null || a.password == null || !a.password.equals(v(p, "password"))) {
                    return refuse(10104, "wrong account or password");
                }
                return ok(obj("username", a.username, "token", newToken(a.username), "isNew", 0));
            }
            case "/rest/v2/passport/reset": {
                String email = v(p, "email");
                for (Account a : accounts.values()) {
                    if (!email.isEmpty() && email.equals(a.email)) {
                        resetMails.add(email + " " + a.username);
                        return ok("sent");
                    }
                }
                return refuse(10105, "email not registered");
            }
            case "/rest/v2/": {
                Account a = byToken(v(p, "token"));
                if (a == null) return refuse(10201, "invalid token");
                if (!v(p, "fcm_token").isEmpty()) a.fcmToken = p.get("fcm_token");
                Map<String, String> s = new TreeMap<String, String>();
                s.put("uuid", a.uuid); s.put("username", a.username); s.put("account_status", a.status);
                return ok(obj("uuid", a.uuid, "username", a.username, "account_status", a.status, "signature", sign(s)));
            }
            case "/rest/v2/passport/try":
                return linked(guests, v(p, "device_id"), "guest_");
            case "/rest/v2/passport/facebook": {
                String user = facebookTokens.get(v(p, "account"));
                if (user == null) return refuse(10201, "invalid token");
                return linked(facebook, user, "fb_");
            }
            case "/rest/v2/order/id":
                return ok(obj("id", newOrder(null, null).id));
            case "/rest/v2/order/create": {
                Account a = byToken(v(p, "token"));
                if (a == null || !a.uuid.equals(v(p, "uuid"))) return refuse(10201, "invalid token");
                Order o = newOrder(a.uuid, v(p, "product_id"));
                o.deviceType = v(p, "device_type");
                o.extInfo = v(p, "extInfo");
                return ok(obj("order_id", o.id));
            }
            case "/rest/v2/pay/notify/GooglePlay": {
                Order o = orders.get(v(p, "order_id"));
                JSONObject purchase = null;
                try { purchase = JSON.parseObject(v(p, "originalJson")); } catch (RuntimeException ignored) { }
                if (o == null || purchase == null || o.productId == null
                        || !o.id.equals(purchase.getString("developerPayload"))
                        || !o.productId.equals(purchase.getString("productId"))
                        || !"0".equals(String.valueOf(purchase.get("purchaseState")))) {
                    return text("fail");
                }
                o.paid = true;
                return text("ok");
            }
            case "/rest/v2/pay/notify/Amazon": {
                Order o = orders.get(v(p, "orderId"));
                if (o == null || v(p, "receiptId").isEmpty()) return text("fail");
                o.paid = true;
                o.receipt = p.get("receiptId");
                return text("ok");
            }
            case "/rest/v2/log/android":
                logs.add("order_id=" + v(p, "order_id") + " error_detail=" + v(p, "error_detail")
                        + " occured_time=" + v(p, "occured_time"));
                return refuse(10770, "stored");
            case "/api/platform/event":
                events.add("app_id=" + v(p, "app_id") + " event_name=" + v(p, "event_name") + " user_id="
                        + v(p, "user_id") + " amount=" + v(p, "amount") + " ext=" + v(p, "ext"));
                return ok(null);
            case "/mobile/v1/icon": {
                Account a = byToken(v(p, "token"));
                if (a == null) return refuse(10201, "invalid token");
                return ok(obj("userCenter", base + "/mobile/v1/user?uuid=" + a.uuid,
                        "fbPage", base + "/mobile/v1/fanpage",
                        "customer", base + "/mobile/v1/customer?uuid=" + a.uuid));
            }
            case "/mobile/v1/notice":
                return ok(obj("forceUpdateInfo", forceUpdateInfo, "notice", notice, "url", noticeUrl));
            case "/rest/v2/pay":
            case "/rest/v2/pay/mol": {
                Account a = byToken(v(p, "token"));
                if (a == null || !a.uuid.equals(v(p, "uuid"))) return html("Refused", "invalid token");
                String close = button("Close", "Morefun.onClose('{}')");
                if (path.equals("/rest/v2/pay/mol")) {
                    return html("MOL pay", "<p>MOL pay for " + esc(a.username) + ", tag " + esc(v(p, "tag"))
                            + "</p>" + close);
                }
                Order o;
                if (v(p, "order_id").isEmpty()) {
                    o = newOrder(a.uuid, v(p, "product_id"));
                } else {
                    o = orders.get(p.get("order_id"));
                    if (o == null || (o.uuid != null && !o.uuid.equals(a.uuid))) return html("Refused", "unknown order");
                    if (o.uuid == null) o.uuid = a.uuid;
                    if (o.productId == null || o.productId.isEmpty()) o.productId = v(p, "product_id");
                }
                if (o.deviceType == null) o.deviceType = v(p, "device_type");
                if (o.extInfo == null) o.extInfo = v(p, "extInfo");
                return html("Pay", "<p>Order " + esc(o.id) + ", product " + esc(o.productId) + "</p>"
                        + button("Google Play", "Morefun.onCallGooglePay('" + jsq(o.id) + "')")
                        + button("Amazon", "Morefun.onCallAmazonPay('{}')") + close);
            }
            case "/mobile/v1/passport/facebook":
                if (v(p, "name").isEmpty()) {
                    return html("Facebook login", "<input id=\"n\" placeholder=\"Facebook name\">" + button("Log in",
                            "location.search = '?name=' + encodeURIComponent(document.getElementById('n').value)"));
                }
                return html("Facebook login", "<script>Morefun.FB_Login('" + jsq(v(p, "name")) + "', '', '"
                        + facebookToken(v(p, "name")) + "')</script>");
            case "/mobile/v1/user":
                return html("User center", "<p>User center of " + esc(v(p, "uuid")) + "</p>");
            case "/mobile/v1/fanpage":
                return html("Fan page", "<p>Fan page</p>");
            case "/mobile/v1/customer":
                return html("Customer service", "<p>Customer service for " + esc(v(p, "uuid")) + "</p>");
            default:
                return null; // not reached: PATHS lists every case
        }
    }

    private static final Set<String> PATHS = new HashSet<String>(Arrays.asList(
            "/api/servers", "/rest/v2/svm/nosign", "/rest/v2/config", "/rest/v2/passport/signup",
            "/rest/v2/passport/signin", "/rest/v2/passport/reset", "/rest/v2/", "/rest/v2/passport/try",
            "/rest/v2/passport/facebook", "/rest/v2/order/id", "/rest/v2/order/create",
            "/rest/v2/pay/notify/GooglePlay", "/rest/v2/pay/notify/Amazon", "/rest/v2/log/android",
            "/mobile/v1/icon", "/mobile/v1/notice", "/rest/v2/pay", "/rest/v2/pay/mol",
            "/mobile/v1/passport/facebook", "/mobile/v1/user", "/mobile/v1/fanpage", "/mobile/v1/customer",
            "/api/platform/event"));

    /** Guest and Facebook logins: one account per key, created on first use. */
    private Object[] linked(Map<String, String> links, String key, String prefix) {
        if (key.isEmpty()) return refuse(10003, "missing parameter");
        String username = links.get(key);
        int isNew = 0;
        if (username == null) {
            do {
                username = prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
            } while (accounts.containsKey(username));
            newAccount(username);
            links.put(key, username);
            isNew = 1;
        }
        return ok(obj("username", username, "token", newToken(username), "isNew", isNew));
    }

    private Account newAccount(String username) {
        Account a = new Account();
        a.uuid = UUID.randomUUID().toString();
        a.username = username;
        accounts.put(username, a);
        return a;
    }

    private String newToken(String username) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, username);
        return t;
    }

    private Account byToken(String token) {
        String u = tokens.get(token);
        return u == null ? null : accounts.get(u);
    }

    private Order newOrder(String uuid, String productId) {
        Order o = new Order();
        o.id = UUID.randomUUID().toString().replace("-", "");
        o.uuid = uuid;
        o.productId = productId;
        orders.put(o.id, o);
        return o;
    }

    /** HMAC-SHA256 (lowercase hex, app key) over the sorted name=value pairs, minus signature and fcm_token. */
    String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (e.getKey().equals("signature") || e.getKey().equals("fcm_token")) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    private static String v(Map<String, String> p, String name) {
        return p.containsKey(name) ? p.get(name) : "";
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static Object[] ok(Object data) {
        JSONObject o = obj("messageCode", 10000, "message", "ok", "data", data);
        return new Object[] {"application/json; charset=utf-8", o.toJSONString()};
    }

    private static Object[] refuse(int code, String message) {
        return new Object[] {"application/json; charset=utf-8", obj("messageCode", code, "message", message).toJSONString()};
    }

    private static Object[] text(String s) { return new Object[] {"text/plain; charset=utf-8", s}; }

    private static Object[] html(String title, String body) {
        return new Object[] {"text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>"};
    }

    private static String button(String label, String onclick) {
        return "<button onclick=\"" + esc(onclick) + "\">" + esc(label) + "</button>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String jsq(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                into.put(name, value);
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }
}
