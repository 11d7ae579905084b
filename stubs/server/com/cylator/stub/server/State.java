package com.cylator.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.cylator.stub.server.StubServer.money;
import static com.cylator.stub.server.StubServer.o;

/** The stand-in's data: the seed, and what the calls change. */
class State {
    static final long DAY = 24 * 3600;

    // ---- seed shapes (field names = seed.json keys) ----
    static class Category {
        int id, parentId, type;
        String name, icon;
    }

    static class Brand {
        int id;
        String name, displayName, letter, logo, banner, intro;
        boolean hot;
    }

    static class Site {
        int id, successRate;
        String name, chineseName, country, countryId, flag, logo, banner, intro, speed;
        boolean hot;
        double carriage;
    }

    static class Attr {
        String label;
        boolean isSize;
        List<Val> values = new ArrayList<>();
    }

    static class Val {
        String id, name, pic;
    }

    static class Product {
        int pid, brandId, siteId, categoryId, weight;
        String title, sitePrice, intro, introEn, url;
        double price, originalPrice, exclusivePrice;
        List<String> pics = new ArrayList<>();
        List<Attr> attrs = new ArrayList<>();
        Map<String, Integer> stock = new HashMap<>();
        List<String> gifts = new ArrayList<>();
        int views;
    }

    static class Coupon {
        int cid, siteId, brandId, activityId, total, left, days;
        String name, intro;
        double money, minSpend;
    }

    static class Activity {
        int id, type, categoryId, did;
        String title, intro, pic;
        List<Integer> brandIds = new ArrayList<>(), pids = new ArrayList<>(), couponIds = new ArrayList<>();
    }

    static class Group {
        int groupId, pid, typeId, requireNumber;
        String attrId;
        double groupPrice;
    }

    static class Star {
        int starId;
        String title, authorName, content, pic;
        List<Integer> pids = new ArrayList<>();
    }

    static class Note {
        int id, classifyId;
        String title, pic;
        JsonObject jump;
    }

    static class Seed {
        List<Category> categories;
        List<Brand> brands;
        List<Site> sites;
        List<Product> products;
        List<Coupon> coupons;
        List<Activity> activities;
        List<Group> groups;
        List<Star> stars;
        List<Note> notes;
        JsonArray noteClassifies, messages, comments, countries, levels, refundReasons, hotKeywords;
        JsonObject banners, regions;
    }

    // ---- state the calls change ----
    static class Address {
        int aid, province, city, county;
        String name, phone, idcard, address, post, photoFront, photoBack;
        boolean isDefault;
    }

    static class Message {
        int id;
        String title, content, time;
        JsonObject jump;
        int pid;
    }

    static class UserCoupon {
        int cuid;
        Coupon coupon;
        boolean used;
        long endTime;
    }

    static class Finance {
        int payId;
        String name, type;
        double amount, balance;
        long time;
    }

    static class User {
        String uid, phone, skey, password = "", nickname, email = "", sex = "0", birthday = "", avatar, regDate;
        String inviteCode;
        int levelId = 1, points;
        double purse;
        boolean registLayerShown, profileAsked;
        List<Address> addresses = new ArrayList<>();
        Map<Integer, LinkedHashSet<String>> favorites = new HashMap<>();
        LinkedHashSet<String> waitList = new LinkedHashSet<>();
        LinkedList<Integer> history = new LinkedList<>();
        List<Message> messages = new ArrayList<>();
        List<UserCoupon> coupons = new ArrayList<>();
        List<Finance> finance = new ArrayList<>();
        Map<Integer, Integer> groupLeaders = new HashMap<>(); // group id -> the leader order of the group the user was invited to

        LinkedHashSet<String> favs(int type) {
            return favorites.computeIfAbsent(type, k -> new LinkedHashSet<>());
        }
    }

    static class CartItem {
        int pid, num;
        String attrId;
        boolean chosen = true;
        String gift = "";

        String productId() {
            return pid + "_" + attrId;
        }
    }

    static class Line {
        int pid, num;
        String attrId;
        double price;
        boolean commented;
    }

    static class Order {
        String oid, orderNumber, uid, idcard = "", photoFront = "", photoBack = "", payWay = "";
        int status = 1, siteId, couponId, groupId, leaderOid, groupType;
        List<Line> lines = new ArrayList<>();
        Address address;
        double goods, carriage, couponPrice, purseUsed, due;
        long time, paidAt, shippedAt, finishedAt;
        boolean shared;
    }

    static class Charge {
        int id, spid;
        String uid, oid, payWay;
        double price;
        boolean paid;
    }

    static class Comment {
        int commentId, postId, type, pid, rank, parentId;
        String uid, nickname, comment, attrId = "", time, orderId;
        List<String> pics = new ArrayList<>();
        Set<String> likes = new LinkedHashSet<>();
    }

    static class Share {
        int spid, pid, voiceId;
        String uid, attrId, reason, shareCode;
        double price;
        boolean hideTitle;
        long time;
        Map<String, Integer> rates = new LinkedHashMap<>();
        Set<String> paidBy = new LinkedHashSet<>();
    }

    final String base;
    final Seed seed;
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Brand> brands = new LinkedHashMap<>();
    final Map<Integer, Site> sites = new LinkedHashMap<>();
    final Map<Integer, Coupon> coupons = new LinkedHashMap<>();
    final Map<Integer, Activity> activities = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> usersBySkey = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, LinkedHashMap<String, CartItem>> carts = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Charge> charges = new HashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<Integer, Share> shares = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> qrLogins = new HashMap<>();
    final Map<String, String> pushTokens = new HashMap<>();
    final List<JsonObject> customerMessages = new ArrayList<>();
    boolean serviceOnline;
    final long now = System.currentTimeMillis() / 1000;
    int seq = 1000;

    State(String base) {
        this.base = base;
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            // image paths in the seed ("/img/..") point at the stand-in itself
            String text = new java.util.Scanner(r).useDelimiter("\\A").next().replace("\"/img/", "\"" + base + "/img/");
            seed = StubServer.GSON.fromJson(text, Seed.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (Product p : seed.products) products.put(p.pid, p);
        for (Brand b : seed.brands) brands.put(b.id, b);
        for (Site s : seed.sites) sites.put(s.id, s);
        for (Coupon c : seed.coupons) coupons.put(c.cid, c);
        for (Activity a : seed.activities) activities.put(a.id, a);
        for (JsonElement e : seed.comments) {
            JsonObject j = e.getAsJsonObject();
            Comment c = new Comment();
            c.commentId = ++seq;
            c.uid = "0";
            c.nickname = j.get("nickname").getAsString();
            c.postId = j.get("postId").getAsInt();
            c.type = j.get("type").getAsInt();
            c.pid = j.has("pid") ? j.get("pid").getAsInt() : 0;
            c.rank = j.get("rank").getAsInt();
            c.comment = j.get("comment").getAsString();
            if (j.has("pics")) for (JsonElement p : j.getAsJsonArray("pics")) c.pics.add(p.getAsString());
            c.time = date(now - DAY);
            comments.add(c);
        }
    }

    int next() {
        return ++seq;
    }

    static String date(long sec) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(sec * 1000));
    }

    String img(String name) {
        return base + "/img/" + name + ".png";
    }

    // ---- users ----
    User userByPhone(String phone) {
        User u = users.get(phone);
        if (u == null) throw new StubServer.Fail("No user with phone " + phone);
        return u;
    }

    User userByUid(String uid) {
        for (User u : users.values()) if (u.uid.equals(uid)) return u;
        return null;
    }

    /** The user of that phone, registered on first login; a fresh skey for each login. */
    User login(String phone) {
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.uid = String.valueOf(next());
            u.phone = phone;
            u.nickname = "User" + phone.substring(Math.max(0, phone.length() - 4));
            u.avatar = img("avatar");
            u.regDate = date(now);
            u.inviteCode = "INV" + u.uid;
            for (JsonElement e : seed.messages) {
                JsonObject j = e.getAsJsonObject();
                Message m = new Message();
                m.id = next();
                m.title = j.get("title").getAsString();
                m.content = j.get("content").getAsString();
                m.jump = j.has("jump") ? j.getAsJsonObject("jump") : null;
                m.pid = j.has("pid") ? j.get("pid").getAsInt() : 0;
                m.time = date(now);
                u.messages.add(m);
            }
            users.put(phone, u);
        }
        if (u.skey != null) usersBySkey.remove(u.skey);
        u.skey = java.util.UUID.randomUUID().toString().replace("-", "");
        usersBySkey.put(u.skey, u);
        return u;
    }

    void addFinance(User u, String name, String type, double amount) {
        u.purse = Math.round((u.purse + amount) * 100) / 100.0;
        Finance f = new Finance();
        f.payId = next();
        f.name = name;
        f.type = type;
        f.amount = amount;
        f.balance = u.purse;
        f.time = System.currentTimeMillis() / 1000;
        u.finance.add(0, f);
    }

    JsonObject levelOf(User u) {
        JsonObject cur = null, nextLevel = null;
        for (JsonElement e : seed.levels) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("point").getAsInt() <= u.points) cur = l;
            else if (nextLevel == null) nextLevel = l;
        }
        u.levelId = cur.get("levelId").getAsInt();
        return o("cur", cur, "next", nextLevel);
    }

    /** UserResult / UserInfoResult fields of a user. */
    JsonObject userJson(User u) {
        JsonObject lv = levelOf(u);
        JsonObject cur = lv.getAsJsonObject("cur");
        JsonObject nx = lv.has("next") ? lv.getAsJsonObject("next") : cur;
        boolean newMsg = !u.messages.isEmpty();
        return o("uid", u.uid, "skey", u.skey, "uName", u.nickname, "uPhone", u.phone, "nickname", u.nickname,
                "telPhone", u.phone, "largeAvatar", u.avatar, "avatarIsDefault", u.avatar.equals(img("avatar")),
                "email", u.email, "canChangeEmail", true, "sex", u.sex.equals("1") ? "Male" : u.sex.equals("2") ? "Female" : "", "birthday", u.birthday,
                "levelId", u.levelId, "levelName", cur.get("name").getAsString(), "point", u.points,
                "levelPoint", String.valueOf(cur.get("point").getAsInt()),
                "nextLevelId", nx.get("levelId").getAsInt(), "nextLevelName", nx.get("name").getAsString(),
                "nextLevelPoint", nx.get("point").getAsInt(),
                "nextLevelNeedPoint", Math.max(0, nx.get("point").getAsInt() - u.points),
                "purse", money(u.purse), "hasNewMsg", newMsg, "regDate", u.regDate, "cardNum", "");
    }

    // ---- products ----
    Product product(int pid) {
        Product p = products.get(pid);
        if (p == null) throw new StubServer.Fail("This product does not exist");
        return p;
    }

    /** The sku key of the chosen attr ids: the product's own order, missing ones filled with the first value. */
    String sku(Product p, String attrId) {
        List<String> given = new ArrayList<>();
        if (attrId != null) for (String s : attrId.split("_")) if (!s.isEmpty()) given.add(s);
        StringBuilder sb = new StringBuilder();
        for (Attr a : p.attrs) {
            String pick = null;
            for (Val v : a.values) if (given.contains(v.id)) pick = v.id;
            if (pick == null) {
                for (Val v : a.values) if (pick == null && stockWith(p, v.id) > 0) pick = v.id;
                if (pick == null) pick = a.values.get(0).id;
            }
            if (sb.length() > 0) sb.append('_');
            sb.append(pick);
        }
        return sb.toString();
    }

    boolean validSku(Product p, String attrId) {
        return p.stock.containsKey(attrId == null ? "" : attrId);
    }

    int stock(Product p, String sku) {
        Integer n = p.stock.get(sku);
        return n == null ? 0 : n;
    }

    int stockWith(Product p, String valueId) {
        int n = 0;
        for (Map.Entry<String, Integer> e : p.stock.entrySet())
            if (("_" + e.getKey() + "_").contains("_" + valueId + "_")) n += e.getValue();
        return n;
    }

    int totalStock(Product p) {
        int n = 0;
        for (int v : p.stock.values()) n += v;
        return n;
    }

    String attrText(Product p, String sku) {
        StringBuilder sb = new StringBuilder();
        for (Attr a : p.attrs)
            for (Val v : a.values)
                if (("_" + sku + "_").contains("_" + v.id + "_")) sb.append(sb.length() > 0 ? " " : "").append(a.label).append(':').append(v.name);
        return sb.toString();
    }

    String discount(Product p) {
        return String.format(java.util.Locale.US, "%.1f", p.price * 10 / p.originalPrice);
    }

    boolean fav(User u, int type, Object id) {
        return u != null && u.favs(type).contains(String.valueOf(id));
    }

    JsonObject siteJson(Site s, User u) {
        return o("id", s.id, "siteId", s.id, "name", s.name, "displayName", s.name, "chineseName", s.chineseName,
                "siteChineseName", s.chineseName, "logo", s.logo, "siteLogo", s.logo, "squareLogo", s.logo, "smallLogo", s.logo,
                "pic", s.banner, "flag", s.flag, "country", s.countryId, "countryName", s.country, "intro", s.intro,
                "speed", s.speed, "successRate", s.successRate, "isHot", s.hot, "isFavorite", fav(u, 5, s.id),
                "favoriteCount", favCount(5, s.id), "letter", s.name.substring(0, 1).toUpperCase(), "isOpenIndex", true,
                "jump", o("type", 24, "siteId", s.id, "title", s.name));
    }

    JsonObject brandJson(Brand b, User u) {
        return o("id", b.id, "bid", String.valueOf(b.id), "name", b.name, "displayName", b.displayName, "logo", b.logo,
                "pic", b.banner, "intro", b.intro, "brandStory", b.intro, "key", b.letter, "brandIsHot", b.hot,
                "isFavorite", fav(u, 2, b.id), "favoriteCount", favCount(2, b.id));
    }

    int favCount(int type, Object id) {
        int n = 0;
        for (User x : users.values()) if (x.favs(type).contains(String.valueOf(id))) n++;
        return n;
    }

    /** A ProductResult of the product. */
    JsonObject pr(Product p, User u) {
        Brand b = brands.get(p.brandId);
        Site s = sites.get(p.siteId);
        boolean out = totalStock(p) == 0;
        String sku = sku(p, "");
        return o("pid", String.valueOf(p.pid), "title", p.title, "shortTitle", p.title, "pic", p.pics.get(0),
                "imageList", p.pics, "smallPic", p.pics, "bigPic", p.pics,
                "rmbPrice", money(p.price), "rmb_price", money(p.price), "chinaRmbPrice", money(p.originalPrice),
                "originalRmbPrice", money(p.originalPrice), "original_rmb_price", money(p.originalPrice),
                "couponRmbPrice", money(p.price), "sitePrice", p.sitePrice, "discount", discount(p),
                "brandId", String.valueOf(p.brandId), "siteId", String.valueOf(p.siteId), "categoryId", String.valueOf(p.categoryId),
                "attrId", sku, "attrStr", attrText(p, sku), "flag", s.flag, "displayName", b.displayName,
                "isOutStock", out, "outofstock", out, "isFavorite", fav(u, 1, p.pid), "productUrl", p.url,
                "shipMessage", s.speed, "couponMessage", "", "productWeight", p.weight,
                "brandInfo", o("bid", String.valueOf(b.id), "name", b.name, "logo", b.logo, "displayName", b.displayName, "intro", b.intro, "isFavorite", fav(u, 2, b.id)),
                "siteInfo", o("id", s.id, "name", s.name, "logo", s.logo, "chineseName", s.chineseName, "countryName", s.country, "isHot", s.hot),
                "priceInfo", o("currency", o("symbol", "¥", "sellingPrice", money(p.price), "originalPrice", money(p.originalPrice))),
                "picInfo", o("width", 400, "height", 400, "ratio", "1", "ratio2", "1", "size", 1));
    }

    List<JsonObject> prs(List<Product> ps, User u) {
        List<JsonObject> l = new ArrayList<>();
        for (Product p : ps) l.add(pr(p, u));
        return l;
    }

    List<Product> productsOf(List<Integer> pids) {
        List<Product> l = new ArrayList<>();
        for (int pid : pids) if (products.containsKey(pid)) l.add(products.get(pid));
        return l;
    }

    static <T> List<T> page(List<T> all, int page, int perPage) {
        int from = Math.min(all.size(), (page - 1) * perPage);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + perPage)));
    }

    static int pages(int n, int perPage) {
        return Math.max(1, (n + perPage - 1) / perPage);
    }

    // ---- carts ----
    LinkedHashMap<String, CartItem> cart(String key) {
        return carts.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }

    int cartNumber(Map<String, CartItem> cart) {
        int n = 0;
        for (CartItem i : cart.values()) n += i.num;
        return n;
    }

    /** Moves a device's guest cart into the user's cart at login. */
    void mergeGuestCart(String uuid, User u) {
        LinkedHashMap<String, CartItem> guest = carts.remove("guest:" + (uuid == null ? "" : uuid));
        if (guest == null) return;
        LinkedHashMap<String, CartItem> mine = cart(u.uid);
        for (CartItem i : guest.values()) {
            CartItem m = mine.get(i.productId());
            if (m == null) mine.put(i.productId(), i);
            else m.num += i.num;
        }
    }

    // ---- orders and charges ----
    List<Order> ordersOf(String uid) {
        List<Order> l = new ArrayList<>();
        for (Order o : orders.values()) if (o.uid.equals(uid)) l.add(0, o);
        return l;
    }

    Order order(User u, String oidOrNumber) {
        for (Order o : orders.values())
            if (o.uid.equals(u.uid) && (o.oid.equals(oidOrNumber) || o.orderNumber.equals(oidOrNumber))) return o;
        throw new StubServer.Fail("This order does not exist");
    }

    /** Marks an order paid; its goods bring points. */
    void orderPaid(Order o) {
        o.status = 2;
        o.paidAt = System.currentTimeMillis() / 1000;
        User u = userByUid(o.uid);
        u.points += (int) (o.goods);
    }

    /** The payment provider confirmed a charge: a top-up fills the purse, an order is paid. */
    void completeCharge(Charge c) {
        if (c == null || c.paid) return;
        c.paid = true;
        User u = userByUid(c.uid);
        if (c.oid != null && !c.oid.isEmpty()) {
            Order o = order(u, c.oid);
            if (o.status == 1) orderPaid(o);
        } else if (c.spid > 0) {
            Share s = shares.get(c.spid);
            if (s != null && s.paidBy.add(u.uid)) addFinance(userByUid(s.uid), "Share earnings " + s.shareCode, "earn", s.price);
        } else {
            addFinance(u, "Top-up", "charge", c.price);
        }
    }
}
