// Stand-in for the app's API server (api.php): the app's protocol, with in-memory state seeded from seed.json.
package com.cylator.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    // a 16x16 grey PNG, served for every image URL of the seed
    private static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR4nGM4QyJgGNUwqmH4agAAWfdkH59x6WsAAAAASUVORK5CYII=");

    private final HttpServer http;
    final State state;
    private final Map<String, Handler> handlers = new HashMap<>();

    interface Handler {
        Object run(Call c);
    }

    /** A refusal: errCode and a message a user can read. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }

        Fail(String message) {
            this(400, message);
        }
    }

    private StubServer(HttpServer http) {
        this.http = http;
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        state = new State(base);
        Accounts.register(handlers, state);
        Buying.register(handlers, state);
        Catalog.register(handlers, state);
        Social.register(handlers, state);
        http.createContext("/api.php", this::api);
        http.createContext("/img/", this::image);
        http.createContext("/upload/", this::upload);
    }

    public static StubServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            StubServer s = new StubServer(http);
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUrl() {
        return state.base + "/api.php";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last login code sent to a phone, as the user reads it in the SMS; null when none was sent. */
    public String lastLoginCode(String phone) {
        synchronized (state) {
            return state.codes.get(phone);
        }
    }

    /** The session key the user with that phone holds now; null before the first login. */
    public String sessionOf(String phone) {
        synchronized (state) {
            State.User u = state.users.get(phone);
            return u == null ? null : u.skey;
        }
    }

    /** Plays that user logging in on another device: the app's session ends, its next call gets errCode 3001. */
    public void loginElsewhere(String phone) {
        synchronized (state) {
            state.login(phone);
        }
    }

    /** The answer to the web login shown as that QR code: "confirmed:<uid>", "refused:<uid>", or null. */
    public String qrLoginAnswer(String loginKey) {
        synchronized (state) {
            return state.qrLogins.get(loginKey);
        }
    }

    /** Whether a device uploaded that push token. */
    public boolean hasPushToken(String token) {
        synchronized (state) {
            return state.pushTokens.containsValue(token);
        }
    }

    /** The purse balance of the user with that phone, in RMB. */
    public double purseBalance(String phone) {
        synchronized (state) {
            return state.userByPhone(phone).purse;
        }
    }

    /** The status of the order with that number: 1 to pay, 2 paid, 3 shipped, 4 received, 5 cancelled. */
    public int orderStatus(String orderNumber) {
        synchronized (state) {
            State.Order o = state.orders.get(orderNumber);
            return o == null ? 0 : o.status;
        }
    }

    /** The ID card number and the front and back photo names an order holds; null when there is no such order. */
    public String[] orderIdCard(String orderNumber) {
        synchronized (state) {
            State.Order o = state.orders.get(orderNumber);
            return o == null ? null : new String[]{o.idcard, o.photoFront, o.photoBack};
        }
    }

    /** The order numbers of the user with that phone, newest first. */
    public java.util.List<String> orderNumbers(String phone) {
        synchronized (state) {
            java.util.List<String> l = new java.util.ArrayList<>();
            for (State.Order o : state.ordersOf(state.userByPhone(phone).uid)) l.add(o.oid);
            return l;
        }
    }

    /** The profile of the user with that phone: "nickname, email, sex code, birthday (epoch seconds), avatar URL". */
    public String profile(String phone) {
        synchronized (state) {
            State.User u = state.userByPhone(phone);
            return u.nickname + ", " + u.email + ", " + u.sex + ", " + u.birthday + ", " + u.avatar;
        }
    }

    /** Whether the user with that phone has answered the request to complete the profile (edited or skipped it). */
    public boolean profileAsked(String phone) {
        synchronized (state) {
            return state.userByPhone(phone).profileAsked;
        }
    }

    /** The product ids the user with that phone viewed, newest first. */
    public java.util.List<Integer> viewHistory(String phone) {
        synchronized (state) {
            return new java.util.ArrayList<>(state.userByPhone(phone).history);
        }
    }

    /** The user's rating of a share (1 worth, 2 not worth), or null. */
    public Integer shareRating(int spid, String phone) {
        synchronized (state) {
            return state.shares.get(spid).rates.get(state.userByPhone(phone).uid);
        }
    }

    /** The titles of the messages of the user with that phone. */
    public java.util.List<String> messageTitles(String phone) {
        synchronized (state) {
            java.util.List<String> l = new java.util.ArrayList<>();
            for (State.Message m : state.userByPhone(phone).messages) l.add(m.title);
            return l;
        }
    }

    /** How many things of a favorite type (1 product, 2 brand, 3 recommendation, 5 site ...) the user with that phone follows. */
    public int favoriteCount(String phone, int type) {
        synchronized (state) {
            return state.userByPhone(phone).favs(type).size();
        }
    }

    /** The ids of the things of a favorite type the user with that phone follows, in the order followed. */
    public java.util.List<String> favoriteIds(String phone, int type) {
        synchronized (state) {
            return new java.util.ArrayList<>(state.userByPhone(phone).favs(type));
        }
    }

    /** How many users follow the thing of that favorite type and id. */
    public int followers(int type, int id) {
        synchronized (state) {
            return state.favCount(type, id);
        }
    }

    /** How many users like the review with that text; -1 when there is none. */
    public int commentLikes(String text) {
        synchronized (state) {
            for (State.Comment c : state.comments) if (c.comment.equals(text)) return c.likes.size();
            return -1;
        }
    }

    /** The photo URLs of the review with that text written by the user with that phone; null when there is none. */
    public java.util.List<String> commentPhotos(String phone, String text) {
        synchronized (state) {
            String uid = state.userByPhone(phone).uid;
            for (State.Comment c : state.comments) if (c.uid.equals(uid) && c.comment.equals(text)) return new java.util.ArrayList<>(c.pics);
            return null;
        }
    }

    /** How many reviews the user with that phone has written. */
    public int commentCount(String phone) {
        synchronized (state) {
            String uid = state.userByPhone(phone).uid;
            int n = 0;
            for (State.Comment c : state.comments) if (uid.equals(c.uid)) n++;
            return n;
        }
    }

    /** The wanted-product requests (Tool.customizedProduct) the stand-in keeps, each as its JSON arguments. */
    public java.util.List<String> wantedRequests() {
        synchronized (state) {
            java.util.List<String> l = new java.util.ArrayList<>();
            for (JsonObject m : state.customerMessages) if (m.get("kind").getAsString().equals("wanted")) l.add(m.get("args").toString());
            return l;
        }
    }

    /** The customer-service messages (Tool.saveCustomerMessage) the stand-in keeps, each as its JSON arguments. */
    public java.util.List<String> serviceMessages() {
        synchronized (state) {
            java.util.List<String> l = new java.util.ArrayList<>();
            for (JsonObject m : state.customerMessages) if (m.get("kind").getAsString().equals("service")) l.add(m.get("args").toString());
            return l;
        }
    }

    /** Plays the service desk being staffed (Tool.checkCustomerIsOnline then jumps to the IM chat) or not. */
    public void setServiceOnline(boolean online) {
        synchronized (state) {
            state.serviceOnline = online;
        }
    }

    /** How many pieces the cart of the user with that phone holds. */
    public int cartCount(String phone) {
        synchronized (state) {
            return state.cartNumber(state.cart(state.userByPhone(phone).uid));
        }
    }

    /** The cart lines of the user with that phone: "pid_attrId" to quantity, a chosen line's key ending in "*". */
    public Map<String, Integer> cartLines(String phone) {
        synchronized (state) {
            Map<String, Integer> l = new java.util.LinkedHashMap<>();
            for (State.CartItem it : state.cart(state.userByPhone(phone).uid).values()) l.put(it.productId() + (it.chosen ? "*" : ""), it.num);
            return l;
        }
    }

    /** The addresses of the user with that phone as "name, street, post", the default one ending in "*". */
    public java.util.List<String> addresses(String phone) {
        synchronized (state) {
            java.util.List<String> l = new java.util.ArrayList<>();
            for (State.Address a : state.userByPhone(phone).addresses) l.add(a.name + ", " + a.address + ", " + a.post + (a.isDefault ? "*" : ""));
            return l;
        }
    }

    /** The ID card number and the front and back photos of that user's address for that receiver; null when there is none. */
    public String[] addressIdCard(String phone, String name) {
        synchronized (state) {
            for (State.Address a : state.userByPhone(phone).addresses) if (a.name.equals(name)) return new String[]{a.idcard, a.photoFront, a.photoBack};
            return null;
        }
    }

    /** Whether the user with that phone holds coupon cid and has used it; null when the user does not hold it. */
    public Boolean couponUsed(String phone, int cid) {
        synchronized (state) {
            for (State.UserCoupon uc : state.userByPhone(phone).coupons) if (uc.coupon.cid == cid) return uc.used;
            return null;
        }
    }

    /** The wait list of the user with that phone: "pid_attrId" keys. */
    public java.util.List<String> waitList(String phone) {
        synchronized (state) {
            return new java.util.ArrayList<>(state.userByPhone(phone).waitList);
        }
    }

    /** Plays the shop shipping a paid order, so that the user can confirm receipt. */
    public void shipOrder(String orderNumber) {
        synchronized (state) {
            State.Order o = state.orders.get(orderNumber);
            if (o == null || o.status != 2) throw new IllegalStateException("Order " + orderNumber + " is not waiting to ship");
            o.status = 3;
            o.shippedAt = System.currentTimeMillis() / 1000;
        }
    }

    /** Plays the payment provider confirming a charge (the SDK paid it); the next User.finishCharge sees it. */
    public void confirmCharge(int chargeId) {
        synchronized (state) {
            state.completeCharge(state.charges.get(chargeId));
        }
    }

    /** Plays the shop listing n more products of a brand and category: copies of a seed product titled "<keyword> 1".."<keyword> n". */
    public void addProducts(int n, int brandId, int categoryId, String keyword) {
        synchronized (state) {
            State.Product model = state.seed.products.get(0);
            for (int i = 1; i <= n; i++) {
                State.Product p = GSON.fromJson(GSON.toJson(model), State.Product.class);
                p.pid = java.util.Collections.max(state.products.keySet()) + 1;
                p.brandId = brandId;
                p.categoryId = categoryId;
                p.title = keyword + " " + i;
                p.views = 0;
                state.products.put(p.pid, p);
            }
        }
    }

    /** Plays the last pieces of a product's sku selling elsewhere: its stock runs out. */
    public void sellOut(int pid, String attrId) {
        synchronized (state) {
            state.product(pid).stock.put(attrId, 0);
        }
    }

    /** Plays the shop releasing an app version: Tool.checkUpdate then offers it, with the APK at that URL. */
    public void publishVersion(String version, String url) {
        synchronized (state) {
            JsonObject up = state.seed.banners.getAsJsonObject("update");
            up.addProperty("newVersion", version);
            up.addProperty("androidUpdateUrl", url);
        }
    }

    /** Plays the shop changing the home pop-up (Index.getHomeActivity) to that banner JSON. */
    public void publishHomeActivity(String banner) {
        synchronized (state) {
            state.seed.banners.add("homeActivity", new JsonParser().parse(banner));
        }
    }

    /** Plays the shop changing one province of the region list (region.listAll): that JSON, or none when null. */
    public void publishRegion(String key, String region) {
        synchronized (state) {
            if (region == null) state.seed.regions.remove(key);
            else state.seed.regions.add(key, new JsonParser().parse(region));
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        Map<String, String> cookies = new HashMap<>();
        String ch = ex.getRequestHeaders().getFirst("Cookie");
        if (ch != null) {
            for (String kv : ch.split(";")) {
                int i = kv.indexOf('=');
                if (i > 0) cookies.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim());
            }
        }
        JsonObject reply = new JsonObject();
        Call c = new Call(state, p, cookies);
        try {
            String method = p.get("method");
            Handler h = method == null ? null : handlers.get(method);
            if (h == null) throw new Fail(404, "Unknown method: " + method);
            Object r;
            synchronized (state) {
                r = h.run(c);
            }
            reply.addProperty("errCode", 200);
            reply.addProperty("errMessage", "");
            reply.add("result", json(r));
        } catch (Fail f) {
            reply.addProperty("errCode", f.code);
            reply.addProperty("errMessage", f.getMessage());
            reply.add("result", JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            reply.addProperty("errCode", 500);
            reply.addProperty("errMessage", "Server error: " + e);
            reply.add("result", JsonNull.INSTANCE);
        }
        if (c.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", c.setCookie);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange ex) throws IOException {
        read(ex.getRequestBody());
        ex.getResponseHeaders().add("Content-Type", "image/png");
        send(ex, 200, PLACEHOLDER);
    }

    private void upload(HttpExchange ex) throws IOException {
        read(ex.getRequestBody());
        String name = ex.getRequestURI().getPath().substring("/upload/".length());
        byte[] data;
        synchronized (state) {
            data = state.uploads.get(name);
        }
        if (data == null) {
            send(ex, 404, new byte[0]);
            return;
        }
        send(ex, 200, data);
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    // ---- JSON helpers shared by the handlers ----

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(json(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    /** An object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    /** One request: its args, the caller and the cookie to set. */
    static class Call {
        final State st;
        final Map<String, String> params;
        final Map<String, String> cookies;
        final JsonObject args;
        String setCookie;

        Call(State st, Map<String, String> params, Map<String, String> cookies) {
            this.st = st;
            this.params = params;
            this.cookies = cookies;
            String a = params.get("args");
            JsonElement e = a == null || a.trim().isEmpty() ? null : new JsonParser().parse(a);
            args = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        boolean has(String k) {
            return args.has(k) && !args.get(k).isJsonNull();
        }

        String s(String k) {
            if (!has(k)) return "";
            JsonElement e = args.get(k);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String k) {
            return i(k, 0);
        }

        int i(String k, int def) {
            try {
                return has(k) ? (int) Double.parseDouble(s(k)) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return has(k) ? Double.parseDouble(s(k)) : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean b(String k) {
            String v = s(k);
            return v.equals("true") || v.equals("1");
        }

        JsonArray arr(String k) {
            if (!has(k)) return new JsonArray();
            JsonElement e = args.get(k);
            if (e.isJsonArray()) return e.getAsJsonArray();
            if (e.isJsonPrimitive()) {
                String s = e.getAsString().trim();
                if (s.startsWith("[")) return new JsonParser().parse(s).getAsJsonArray();
            }
            return new JsonArray();
        }

        JsonObject obj(String k) {
            if (!has(k)) return new JsonObject();
            JsonElement e = args.get(k);
            if (e.isJsonObject()) return e.getAsJsonObject();
            String s = e.getAsString().trim();
            return s.startsWith("{") ? new JsonParser().parse(s).getAsJsonObject() : new JsonObject();
        }

        int page() {
            return Math.max(1, i("page", 1));
        }

        int perPage(int def) {
            int n = i("perPage", def);
            return n > 0 ? n : def;
        }

        /** The logged-in caller (skey from the params or the Cookie), or null. */
        State.User userOrNull() {
            String skey = params.get("skey");
            if (skey == null || skey.isEmpty()) skey = cookies.get("skey");
            return skey == null || skey.isEmpty() ? null : st.usersBySkey.get(skey);
        }

        State.User user() {
            State.User u = userOrNull();
            if (u == null) throw new Fail(3001, "Please log in first");
            return u;
        }

        /** The cart owner: the user, or the device while logged out. */
        String cartKey() {
            State.User u = userOrNull();
            return u != null ? u.uid : "guest:" + params.getOrDefault("uuid", "");
        }
    }
}
