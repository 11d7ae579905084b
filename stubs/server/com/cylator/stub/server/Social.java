package com.cylator.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.cylator.stub.server.StubServer.Call;
import static com.cylator.stub.server.StubServer.Fail;
import static com.cylator.stub.server.StubServer.Handler;
import static com.cylator.stub.server.StubServer.money;
import static com.cylator.stub.server.StubServer.o;

/** favorite, Favorite, Subscribe, Message, Comment, Group, Fashion and ShareProduct methods. */
class Social {
    private static final Random RANDOM = new Random();
    private static final String ALNUM = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static void register(Map<String, Handler> m, State st) {
        Set<String> tipsClosed = new HashSet<>();

        // ---- favorites: type 1 product, 2 brand, 3 recommendation, 5 site, 7 special follow of a brand, 8 star, 9 note ----
        m.put("favorite.favorite", c -> {
            State.User u = c.user();
            favTarget(st, c.i("type"), c.i("pid"));
            u.favs(c.i("type")).add(String.valueOf(c.i("pid")));
            return true;
        });
        m.put("favorite.unFavorite", c -> {
            if (!c.user().favs(c.i("type")).remove(String.valueOf(c.i("pid")))) throw new Fail("Not followed");
            return true;
        });
        m.put("Favorite.favoriteByIds", c -> {
            State.User u = c.user();
            int n = 0;
            for (JsonElement e : c.arr("ids")) {
                favTarget(st, c.i("type"), e.getAsInt());
                if (u.favs(c.i("type")).add(e.getAsString())) n++;
            }
            return o("msg", n > 0 ? "Followed " + n : "", "type", c.i("type"));
        });
        m.put("favorite.listByType", c -> {
            State.User u = c.user();
            int type = c.i("type");
            List<JsonObject> l = new ArrayList<>();
            for (String id : u.favs(type == 1 || type == 2 ? type : 3)) {
                int i = Integer.parseInt(id);
                if (type == 1) {
                    JsonObject p = st.pr(st.products.get(i), u);
                    p.addProperty("name", st.products.get(i).title);
                    l.add(p);
                } else if (type == 2) {
                    State.Brand b = st.brands.get(i);
                    l.add(o("bid", id, "pid", id, "name", b.name, "chineseName", b.displayName, "firstName", b.letter, "logo", b.logo, "pic", b.logo));
                } else {
                    State.Activity a = st.activities.get(i);
                    l.add(o("aaid", id, "id", id, "pic", a.pic, "title", a.title));
                }
            }
            return o("list", State.page(l, c.page(), c.perPage(20)));
        });
        m.put("favorite.listLikeBrandUser", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (State.User x : st.users.values()) if (x.favs(2).contains(String.valueOf(c.i("brandId")))) l.add(st.userJson(x));
            for (JsonObject j : l) j.remove("skey");
            return o("list", l, "total", l.size());
        });
        // GuideFollowDialog: the brands and the sites the user does not follow yet (all of them for a caller whose session ended)
        m.put("Favorite.listGuessBrand", c -> {
            State.User u = c.userOrNull();
            List<JsonObject> l = new ArrayList<>();
            for (State.Brand b : st.brands.values()) if (!st.fav(u, 2, b.id)) l.add(st.brandJson(b, u));
            return o("list", l);
        });
        m.put("Favorite.listGuessSite", c -> {
            State.User u = c.userOrNull();
            List<JsonObject> l = new ArrayList<>();
            for (State.Site x : st.sites.values()) if (!st.fav(u, 5, x.id)) l.add(st.siteJson(x, u));
            return o("list", l);
        });

        // ---- wait list ----
        m.put("Subscribe.addToWaitList", c -> {
            State.Product p = st.product(Integer.parseInt(c.s("pid").split("_")[0]));
            c.user().waitList.add(p.pid + "_" + st.sku(p, c.s("attrId")));
            return new JsonObject(); // Void callers: Gson makes a Void of an object, "true" would not cast
        });
        m.put("Subscribe.removeToWaitList", c -> {
            State.Product p = st.product(Integer.parseInt(c.s("pid").split("_")[0]));
            if (!c.user().waitList.remove(p.pid + "_" + st.sku(p, c.s("attrId")))) throw new Fail("Not on the wait list");
            return new JsonObject();
        });
        m.put("Subscribe.listWaitList", c -> {
            State.User u = c.user();
            List<JsonObject> l = new ArrayList<>();
            for (String key : u.waitList) {
                String[] k = key.split("_", 2);
                State.Product p = st.products.get(Integer.parseInt(k[0]));
                JsonObject j = st.pr(p, u);
                j.addProperty("attrId", k[1]);
                j.addProperty("attrStr", st.attrText(p, k[1]));
                j.addProperty("isOutStock", st.stock(p, k[1]) == 0);
                l.add(j);
            }
            return o("list", State.page(l, c.page(), c.perPage(20)));
        });

        // ---- messages ----
        m.put("Message.listMessage", c -> {
            State.User u = c.user();
            List<JsonObject> l = new ArrayList<>();
            for (State.Message x : u.messages)
                l.add(o("id", x.id, "title", x.title, "content", x.content, "sendTime", x.time, "bigPic", x.pid > 0 ? st.products.get(x.pid).pics.get(0) : "",
                        "jump", x.jump, "productInfo", x.pid > 0 ? st.pr(st.products.get(x.pid), u) : null));
            return o("list", State.page(l, c.page(), c.perPage(20)));
        });
        m.put("Message.removeMessage", c -> {
            if (!c.user().messages.removeIf(x -> String.valueOf(x.id).equals(c.s("id")))) throw new Fail("This message does not exist");
            return new JsonObject(); // RemoveMessageRequest reads a Void
        });

        // ---- comments: type 1 brand, 3 star ----
        // CommentActivity: filter 1 all, 2 pictures only
        m.put("Comment.listComment", c -> comments(st, c, c.i("postId"), c.i("type"), c.i("filter") == 2 ? 1 : 0, c.i("sort"), c.perPage(10)));
        m.put("Comment.listHotComment", c -> comments(st, c, c.i("postId"), c.i("type"), 0, 2, c.perPage(3)));
        m.put("Comment.listAllComment", c -> comments(st, c, 0, 1, c.i("filter"), c.i("sort"), c.perPage(10)));
        m.put("Comment.postComment", c -> {
            State.User u = c.user();
            if (c.s("comment").trim().isEmpty()) throw new Fail("Please write something");
            int postId = c.i("postId") > 0 ? c.i("postId") : st.product(c.i("pid")).brandId;
            if (c.i("type", 1) == 1 && !st.brands.containsKey(postId)) throw new Fail("This brand does not exist");
            State.Comment x = addComment(st, u, postId, c.i("type", 1), c.s("comment"),
                    c.i("pid"), c.s("attrId"), c.i("rank", 5), c.arr("picList"), null);
            markCommented(st, u, x.pid, x.attrId, null);
            return commentJson(st, x, u);
        });
        m.put("Comment.replyComment", c -> {
            State.User u = c.user();
            State.Comment parent = comment(st, c.i("replyId"));
            if (c.s("comment").trim().isEmpty()) throw new Fail("Please write something");
            State.Comment x = addComment(st, u, parent.postId, parent.type, c.s("comment"), parent.pid, "", 0, new com.google.gson.JsonArray(), null);
            x.parentId = parent.commentId;
            return commentJson(st, x, u);
        });
        m.put("Comment.postMultiComment", c -> {
            State.User u = c.user();
            int n = 0;
            for (JsonElement e : c.arr("comments")) {
                JsonObject j = e.getAsJsonObject();
                String text = j.has("comment") ? j.get("comment").getAsString().trim() : "";
                if (text.isEmpty()) continue;
                int pid = j.get("pid").getAsInt();
                String attrId = j.has("attrId") ? j.get("attrId").getAsString() : "";
                String orderId = j.has("orderId") ? j.get("orderId").getAsString() : null;
                if (!markCommented(st, u, pid, attrId, orderId)) throw new Fail("Only products of a received order can be rated");
                addComment(st, u, st.product(pid).brandId, 1, text, pid, attrId, j.has("rank") ? j.get("rank").getAsInt() : 5,
                        j.has("picList") ? j.getAsJsonArray("picList") : new com.google.gson.JsonArray(), orderId);
                n++;
            }
            if (n == 0) throw new Fail("Please write something");
            return o("message", "Thanks for rating " + n + " products", "count", n);
        });
        m.put("Comment.like", c -> {
            State.User u = c.user();
            State.Comment x = comment(st, c.i("commentId"));
            if (!x.likes.add(u.uid)) throw new Fail("Already liked");
            return o("message", "Liked", "supportNum", x.likes.size(), "commentInfo", commentJson(st, x, u));
        });
        m.put("Comment.unlike", c -> {
            State.User u = c.user();
            State.Comment x = comment(st, c.i("commentId"));
            if (!x.likes.remove(u.uid)) throw new Fail("Not liked");
            return o("message", "Like removed", "supportNum", x.likes.size(), "commentInfo", commentJson(st, x, u));
        });
        m.put("Comment.listAllProducts", c -> {
            State.User u = c.user();
            List<JsonObject> l = new ArrayList<>();
            for (State.Order x : st.ordersOf(u.uid))
                if (x.status == 4)
                    for (State.Line line : x.lines)
                        if (!line.commented) {
                            State.Product p = st.products.get(line.pid);
                            l.add(o("productName", p.title, "attrStr", st.attrText(p, line.attrId), "attrId", line.attrId, "productNum", line.num,
                                    "rmb", money(line.price), "productInfo", st.pr(p, u), "productId", p.pid + "_" + line.attrId, "productPic", p.pics.get(0),
                                    "pid", String.valueOf(p.pid), "brandId", String.valueOf(p.brandId), "orderId", x.oid));
                        }
            return o("list", l);
        });

        // ---- group buys ----
        m.put("Group.listGroupIndex", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (State.Group g : st.seed.groups) if (c.i("type") == 0 || g.typeId == c.i("type")) l.add(groupItem(st, g));
            int pp = c.perPage(10);
            return o("list", State.page(l, c.page(), pp), "banner", st.seed.banners.get("group"), "currentPage", c.page(), "totalPage", State.pages(l.size(), pp),
                    "categoryList", List.of(o("typeId", 0, "name", "All"), o("typeId", 1, "name", "Fashion"), o("typeId", 2, "name", "Beauty")),
                    "share", o("title", "Group buys", "url", st.base + "/group", "message", "Buy together for less", "pic", st.img("group")));
        });
        m.put("Group.guessGroup", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (State.Group g : st.seed.groups) if (g.groupId != c.i("ppid")) l.add(groupItem(st, g));
            return o("list", l, "currentPage", 1, "totalPage", 1, "banner", List.of(), "categoryList", List.of());
        });
        m.put("Group.getGroupItem", c -> {
            State.Group g = Buying.group(st, c.i("groupId"));
            State.Product p = st.product(g.pid);
            State.User u = c.userOrNull();
            // a friend's group the user was invited to (its leader's order): the user's next buy of this group joins it
            State.Order lead = st.orders.get("CY" + c.i("leaderOid"));
            if (u != null) u.groupLeaders.put(g.groupId, lead != null && lead.groupId == g.groupId && !lead.uid.equals(u.uid) && Buying.groupLeft(st, lead) > 0 ? lead.leaderOid : 0);
            JsonObject d = Buying.detail(st, p, c.s("attrId").isEmpty() ? g.attrId : c.s("attrId"), c.userOrNull(), false);
            d.add("groupInfo", groupInfo(st, g, c.userOrNull()));
            d.add("priceInfo", o("groupPrice", money(g.groupPrice), "buynowPrice", money(p.price), "originalPrice", money(p.originalPrice)));
            d.addProperty("endTime", st.now + 3 * State.DAY);
            d.addProperty("groupRuleUrl", st.base + "/group/rule");
            return d;
        });
        m.put("Group.changeGroupItem", c -> {
            State.Group g = Buying.group(st, c.i("groupId"));
            State.Product p = st.product(g.pid);
            String sku = st.sku(p, c.s("attrId"));
            int left = st.stock(p, sku);
            List<JsonObject> info = new ArrayList<>();
            for (State.Attr a : p.attrs)
                for (State.Val v : a.values) if (("_" + sku + "_").contains("_" + v.id + "_")) info.add(o("label", a.label, "value", v.name));
            return o("attrInfo", info, "attrId", sku, "sitePrice", p.sitePrice, "isOutStock", left > 0 ? "0" : "1", "rmbPrice", g.groupPrice,
                    "chinaRmbPrice", money(p.originalPrice), "couponRmbPrice", money(g.groupPrice), "originalRmbPrice", money(p.originalPrice),
                    "carriage", (int) st.sites.get(p.siteId).carriage, "bigImageList", p.pics, "imageList", p.pics, "allOutStock", st.totalStock(p) == 0 ? 1 : 0,
                    "pic", p.pics.get(0), "productUrl", p.url, "hasStock", st.totalStock(p) > 0, "almostSoldOut", left > 0 && left <= 2,
                    "priceInfo", o("groupPrice", money(g.groupPrice), "buynowPrice", money(p.price), "originalPrice", money(p.originalPrice)),
                    "groupInfo", groupInfo(st, g, c.userOrNull()));
        });
        m.put("Group.getGroupOrderInfo", c -> {
            State.User u = c.user();
            State.Order o = st.order(u, c.s("orderNumber"));
            if (o.groupId == 0) throw new Fail("This is not a group order");
            State.Group g = Buying.group(st, o.groupId);
            State.Product p = st.products.get(g.pid);
            List<JsonObject> members = new ArrayList<>();
            for (State.Order x : st.orders.values())
                if (x.groupId == o.groupId && x.leaderOid == o.leaderOid && x.status >= 2 && x.status <= 4) {
                    JsonObject j = st.userJson(st.userByUid(x.uid));
                    j.remove("skey");
                    j.addProperty("isLeader", Integer.parseInt(x.oid) == x.leaderOid ? 1 : 0);
                    members.add(j);
                }
            int left = Buying.groupLeft(st, o);
            String url = st.base + "/group/" + g.groupId + "/" + o.leaderOid;
            return o("groupId", g.groupId, "leaderOid", o.leaderOid, "isNewUser", false, "groupProgress", left == 0 ? 2 : 1, "groupType", o.groupType,
                    "requireNumber", g.requireNumber, "needMoreNumber", left, "saleAmount", groupSales(st, g),
                    "share", o("title", "Join my group buy", "url", url, "weixinUrl", url, "message", p.title, "pic", p.pics.get(0),
                            "groupPrice", money(g.groupPrice), "requireNumber", g.requireNumber),
                    "groupInfo", o("buynowPrice", money(p.price), "groupPrice", money(g.groupPrice), "endTime", st.now + 3 * State.DAY,
                            "requireNumber", g.requireNumber, "leftNumber", left, "displayName", p.title),
                    "orderPrice", o.due, "savePrice", (p.price - g.groupPrice) * o.lines.get(0).num,
                    "productInfo", o("pic", p.pics.get(0), "title", p.title, "attrName", st.attrText(p, o.lines.get(0).attrId)), "userList", members);
        });

        // ---- star notes ----
        m.put("Fashion.listIndex", c -> {
            State.User u = c.userOrNull();
            List<JsonObject> top = new ArrayList<>();
            for (State.Star s : st.seed.stars) top.add(o("pic", s.pic, "jump", o("type", 1, "url", st.base + "/star/" + s.starId)));
            return o("totalPage", 1, "currentPage", 1, "totalItem", st.seed.stars.size(), "top", top,
                    "starList", stars(st, st.seed.stars, u), "noteList", notes(st, st.seed.notes, u));
        });
        m.put("Fashion.listStar", c -> starPage(st, new ArrayList<>(st.seed.stars), c));
        m.put("Fashion.getStar", c -> starJson(st, star(st, c.i("starId")), c.userOrNull()));
        m.put("Fashion.guessStar", c -> {
            star(st, c.i("starId"));
            List<State.Star> l = new ArrayList<>(st.seed.stars);
            l.removeIf(s -> s.starId == c.i("starId"));
            return starPage(st, l, c);
        });
        m.put("Fashion.listNoteByClassifyId", c -> notePage(st, c, false));
        m.put("Fashion.listNewNoteByClassifyId", c -> notePage(st, c, true));

        // ---- paid shares ("tease") ----
        m.put("ShareProduct.generatePaidShare", c -> {
            State.User u = c.user();
            State.Product p = st.product(c.i("pid"));
            double price;
            try {
                price = Double.parseDouble(c.s("price"));
            } catch (NumberFormatException e) {
                throw new Fail("Please set a price");
            }
            if (price <= 0) throw new Fail("Please set a price");
            if (c.s("reason").trim().isEmpty() && c.i("voiceId") == 0) throw new Fail("Please say why it is worth it");
            State.Share s = new State.Share();
            s.spid = st.next();
            s.uid = u.uid;
            s.pid = p.pid;
            s.attrId = st.sku(p, c.s("attrId"));
            s.price = price;
            s.reason = c.s("reason");
            s.hideTitle = c.b("isHideTitle");
            s.voiceId = c.i("voiceId");
            s.time = System.currentTimeMillis() / 1000;
            StringBuilder code = new StringBuilder("B");
            for (int i = 0; i < 8; i++) code.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
            s.shareCode = code.append('F').toString();
            st.shares.put(s.spid, s);
            return o("share", shareResult(st, s));
        });
        m.put("ShareProduct.listSquare", c -> {
            State.User u = c.userOrNull();
            List<State.Share> l = new ArrayList<>(st.shares.values());
            if (c.i("sortId") == 2) l.sort(Comparator.comparingInt(s -> -s.rates.size()));
            else l.sort(Comparator.comparingLong(s -> -s.time));
            List<JsonObject> items = new ArrayList<>();
            int pp = c.perPage(5);
            for (State.Share s : State.page(l, c.page(), pp)) items.add(shareJson(st, s, u));
            return o("banner", List.of(), "currentPage", c.page(), "totalPage", State.pages(l.size(), pp), "list", items,
                    "header", List.of(o("sortId", "1", "text", "Newest", "nav", List.of()), o("sortId", "2", "text", "Hottest", "nav", List.of())));
        });
        m.put("ShareProduct.listTop", c -> {
            List<State.User> l = new ArrayList<>(st.users.values());
            l.sort(Comparator.comparingDouble(x -> -earned(st, x)));
            List<JsonObject> items = new ArrayList<>();
            int rank = (c.page() - 1) * c.perPage(10);
            for (State.User x : State.page(l, c.page(), c.perPage(10))) {
                JsonObject j = st.userJson(x);
                j.remove("skey");
                j.addProperty("rank", String.valueOf(++rank));
                j.addProperty("shareEarnAmount", money(earned(st, x)));
                items.add(j);
            }
            State.User u = c.userOrNull();
            JsonObject me = null;
            if (u != null) {
                me = st.userJson(u);
                me.addProperty("rank", String.valueOf(l.indexOf(u) + 1));
                me.addProperty("shareEarnAmount", money(earned(st, u)));
            }
            return o("user", me, "currentPage", c.page(), "totalPage", State.pages(l.size(), c.perPage(10)), "list", items);
        });
        m.put("ShareProduct.preparePay", c -> {
            State.User u = c.user();
            State.Share s = share(st, c.i("spid"));
            return o("purse", money(u.purse), "usePurse", u.purse >= s.price, "sharePrice", money(s.price),
                    "chargePrice", money(u.purse >= s.price ? 0 : s.price),
                    "payInfo", o("weixin", o("id", "1", "name", "WeChat Pay", "pay_way", "weixin"), "alipay", o("id", "2", "name", "Alipay", "pay_way", "alipay")));
        });
        m.put("ShareProduct.payShare", c -> {
            State.User u = c.user();
            State.Share s = share(st, c.i("spid"));
            if (s.paidBy.contains(u.uid) || s.uid.equals(u.uid)) throw new Fail("You can already see this product");
            if (u.purse < s.price) throw new Fail("The purse balance is not enough");
            st.addFinance(u, "Paid share " + s.shareCode, "share", -s.price);
            st.addFinance(st.userByUid(s.uid), "Share earnings " + s.shareCode, "earn", s.price);
            s.paidBy.add(u.uid);
            return o("message", "Paid");
        });
        m.put("ShareProduct.finishPay", c -> {
            State.User u = c.user();
            State.Share s = share(st, c.i("spid"));
            if (!s.paidBy.contains(u.uid)) throw new Fail("The payment has not arrived yet");
            return o("shareProduct", shareJson(st, s, u));
        });
        m.put("ShareProduct.rateShareProduct", c -> {
            State.User u = c.user();
            State.Share s = share(st, c.i("spid"));
            if (!s.paidBy.contains(u.uid)) throw new Fail("Only buyers of the share can rate it");
            s.rates.put(u.uid, c.i("type"));
            return o("shareProduct", shareJson(st, s, u));
        });
        m.put("ShareProduct.listDetail", c -> {
            State.User u = c.user();
            List<JsonObject> l = new ArrayList<>();
            for (State.Share s : st.shares.values())
                if (s.uid.equals(u.uid))
                    for (String buyer : s.paidBy) {
                        JsonObject j = st.userJson(st.userByUid(buyer));
                        j.remove("skey");
                        l.add(o("payUser", j, "price", money(s.price), "time", State.date(s.time)));
                    }
            JsonObject me = st.userJson(u);
            me.addProperty("shareEarnAmount", money(earned(st, u)));
            int pp = c.perPage(20);
            return o("currentPage", c.page(), "totalPage", State.pages(l.size(), pp), "user", me, "list", State.page(l, c.page(), pp));
        });
        m.put("ShareProduct.closeTips", c -> {
            tipsClosed.add(c.user().uid);
            return o("message", "Tips closed");
        });
    }

    private static void favTarget(State st, int type, int id) {
        boolean ok;
        switch (type) {
            case 1: ok = st.products.containsKey(id); break;
            case 2: case 7: ok = st.brands.containsKey(id); break;
            case 3: ok = st.activities.containsKey(id); break;
            case 5: ok = st.sites.containsKey(id); break;
            case 8: ok = st.seed.stars.stream().anyMatch(s -> s.starId == id); break;
            case 9: ok = st.seed.notes.stream().anyMatch(s -> s.id == id); break;
            default: ok = false;
        }
        if (!ok) throw new Fail("Nothing to follow");
    }

    // ---- comments ----
    private static State.Comment comment(State st, int id) {
        for (State.Comment x : st.comments) if (x.commentId == id) return x;
        throw new Fail("This comment does not exist");
    }

    private static State.Comment addComment(State st, State.User u, int postId, int type, String text, int pid, String attrId, int rank,
                                            com.google.gson.JsonArray pics, String orderId) {
        State.Comment x = new State.Comment();
        x.commentId = st.next();
        x.uid = u.uid;
        x.nickname = u.nickname;
        x.postId = postId;
        x.type = type;
        x.comment = text.trim();
        x.pid = pid;
        x.attrId = attrId == null ? "" : attrId;
        x.rank = rank;
        x.orderId = orderId;
        x.time = State.date(System.currentTimeMillis() / 1000);
        for (JsonElement e : pics) x.pics.add(e.getAsString());
        st.comments.add(x);
        return x;
    }

    /** Marks the user's first unrated line of a received order with that product; false when there is none. */
    private static boolean markCommented(State st, State.User u, int pid, String attrId, String orderId) {
        for (State.Order o : st.ordersOf(u.uid))
            if (o.status == 4 && (orderId == null || orderId.isEmpty() || o.oid.equals(orderId) || o.orderNumber.equals(orderId)))
                for (State.Line l : o.lines)
                    if (!l.commented && l.pid == pid) {
                        l.commented = true;
                        return true;
                    }
        return false;
    }

    private static boolean bought(State st, String uid, int pid) {
        for (State.Order o : st.ordersOf(uid)) if (o.status >= 2 && o.status <= 4) for (State.Line l : o.lines) if (l.pid == pid) return true;
        return false;
    }

    static JsonObject commentJson(State st, State.Comment x, State.User u) {
        State.User author = st.userByUid(x.uid);
        JsonObject ui = author != null ? st.userJson(author) : o("uid", 0, "nickname", x.nickname, "largeAvatar", st.img("avatar"));
        ui.remove("skey");
        State.Comment parent = null;
        if (x.parentId > 0) for (State.Comment y : st.comments) if (y.commentId == x.parentId) parent = y;
        List<JsonObject> images = new ArrayList<>();
        for (String p : x.pics) images.add(o("small", p, "big", p));
        List<JsonObject> likers = new ArrayList<>();
        for (String uid : x.likes) {
            JsonObject j = st.userJson(st.userByUid(uid));
            j.remove("skey");
            likers.add(j);
        }
        int floor = 0;
        for (State.Comment y : st.comments) if (y.postId == x.postId && y.type == x.type && y.commentId <= x.commentId) floor++;
        return o("commentId", x.commentId, "uid", Integer.parseInt(x.uid), "type", x.type, "postId", x.postId, "comment", x.comment, "rank", x.rank,
                "floor", floor, "supportNum", x.likes.size(), "isSupport", u != null && x.likes.contains(u.uid), "parentId", x.parentId,
                "parentInfo", parent == null ? null : commentJson(st, parent, u), "productInfo", x.pid > 0 ? st.pr(st.products.get(x.pid), u) : null,
                "createdTime", x.time, "showTime", x.time, "hasBuy", bought(st, x.uid, x.pid) ? 1 : 0, "isSelected", x.pics.isEmpty() ? 0 : 1,
                "userInfo", ui, "picList", x.pics, "bigPicList", x.pics, "imageList", images, "likeUserList", likers, "shareQr", st.img("qrcode"));
    }

    /** filter: 1 with pictures, 2 by buyers, 3 with pictures (the show-off square); sort 2 by likes, otherwise newest. */
    private static JsonObject comments(State st, Call c, int postId, int type, int filter, int sort, int perPage) {
        State.User u = c.userOrNull();
        List<State.Comment> l = new ArrayList<>();
        for (State.Comment x : st.comments) {
            if (x.parentId > 0 && postId == 0) continue;
            if (postId > 0 && (x.postId != postId || x.type != type)) continue;
            if ((filter == 1 || filter == 3) && x.pics.isEmpty()) continue;
            if (filter == 2 && !bought(st, x.uid, x.pid)) continue;
            l.add(x);
        }
        if (sort == 2) l.sort(Comparator.comparingInt(x -> -x.likes.size()));
        else l.sort(Comparator.comparingInt(x -> -x.commentId));
        List<JsonObject> items = new ArrayList<>();
        for (State.Comment x : State.page(l, c.page(), perPage)) items.add(commentJson(st, x, u));
        int pages = State.pages(l.size(), perPage);
        // hasNext as the review lists take it: this (later) page holds rows to append
        return o("currentPage", c.page(), "hasNext", !items.isEmpty(), "total", l.size(), "totalPage", pages, "list", items);
    }

    // ---- groups ----
    static int groupSales(State st, State.Group g) {
        int n = 0;
        for (State.Order o : st.orders.values()) if (o.groupId == g.groupId && o.status >= 2 && o.status <= 4) n++;
        return n;
    }

    static JsonObject groupItem(State st, State.Group g) {
        State.Product p = st.products.get(g.pid);
        return o("ppid", g.groupId, "pid", g.pid, "groupId", g.groupId, "requireNumber", g.requireNumber, "leaderOid", 0, "groupStatus", 1,
                "pic", p.pics.get(0), "displayName", p.title, "saleAmount", groupSales(st, g), "isNew", true, "isNewUser", false, "isLeaderDiscount", false,
                "startTime", st.now - State.DAY, "endTime", st.now + 3 * State.DAY, "originalPrice", money(p.originalPrice),
                "buynowPrice", money(p.price), "groupPrice", money(g.groupPrice));
    }

    private static JsonObject groupInfo(State st, State.Group g, State.User u) {
        return o("groupId", g.groupId, "requireNumber", g.requireNumber, "displayName", st.products.get(g.pid).title,
                "isNewUser", u == null || st.ordersOf(u.uid).isEmpty(), "saleAmount", groupSales(st, g), "groupStatus", 1,
                "startTime", st.now - State.DAY, "endTime", st.now + 3 * State.DAY);
    }

    // ---- stars and notes ----
    private static State.Star star(State st, int id) {
        for (State.Star s : st.seed.stars) if (s.starId == id) return s;
        throw new Fail("This star note does not exist");
    }

    private static JsonObject starJson(State st, State.Star s, State.User u) {
        JsonObject pic = o("url", s.pic, "picInfo", o("size", 1, "width", 400, "height", 400));
        String url = st.base + "/star/" + s.starId;
        return o("starId", s.starId, "title", s.title, "authorName", s.authorName, "authorAvatar", st.img("avatar"), "content", s.content,
                "productList", st.prs(st.productsOf(s.pids), u), "createTime", State.date(st.now - State.DAY), "favoriteCount", st.favCount(8, s.starId),
                "isSupport", st.fav(u, 8, s.starId), "pic", pic, "picList", List.of(pic),
                "share", o("title", s.title, "url", url, "weixinUrl", url, "message", s.content, "pic", s.pic));
    }

    private static List<JsonObject> stars(State st, List<State.Star> l, State.User u) {
        List<JsonObject> r = new ArrayList<>();
        for (State.Star s : l) r.add(starJson(st, s, u));
        return r;
    }

    private static JsonObject starPage(State st, List<State.Star> l, Call c) {
        int pp = c.perPage(10);
        return o("totalPage", State.pages(l.size(), pp), "currentPage", c.page(), "totalItem", l.size(),
                "list", stars(st, State.page(l, c.page(), pp), c.userOrNull()));
    }

    static List<JsonObject> notes(State st, List<State.Note> l, State.User u) {
        List<JsonObject> r = new ArrayList<>();
        for (State.Note n : l) {
            String cls = "";
            for (JsonElement e : st.seed.noteClassifies)
                if (e.getAsJsonObject().get("classifyId").getAsInt() == n.classifyId) cls = e.getAsJsonObject().get("name").getAsString();
            r.add(o("noteId", n.id, "title", n.title, "subTitle", cls, "pic", n.pic, "classifyName", cls, "content", n.title,
                    "createTime", State.date(st.now - State.DAY), "authorAvatar", st.img("avatar"), "authorName", "Editor",
                    "jump", n.jump, "isSupport", st.fav(u, 9, n.id)));
        }
        return r;
    }

    private static JsonObject notePage(State st, Call c, boolean newest) {
        List<State.Note> l = new ArrayList<>();
        for (State.Note n : st.seed.notes) if (c.i("classifyId") == 0 || n.classifyId == c.i("classifyId")) l.add(n);
        if (newest) l.sort(Comparator.comparingInt(n -> -n.id));
        String name = "";
        for (JsonElement e : st.seed.noteClassifies)
            if (e.getAsJsonObject().get("classifyId").getAsInt() == c.i("classifyId")) name = e.getAsJsonObject().get("name").getAsString();
        int pp = c.perPage(10);
        return o("currentPage", c.page(), "totalPage", State.pages(l.size(), pp), "totalItem", l.size(), "header", st.seed.noteClassifies,
                "list", notes(st, State.page(l, c.page(), pp), c.userOrNull()), "name", name);
    }

    // ---- shares ----
    private static State.Share share(State st, int spid) {
        State.Share s = st.shares.get(spid);
        if (s == null) throw new Fail("This share does not exist");
        return s;
    }

    private static double earned(State st, State.User u) {
        double n = 0;
        for (State.Share s : st.shares.values()) if (s.uid.equals(u.uid)) n += s.price * s.paidBy.size();
        return n;
    }

    private static JsonObject shareResult(State st, State.Share s) {
        String url = st.base + "/share/" + s.shareCode;
        return o("title", "A find worth ¥" + money(s.price), "url", url, "weixinUrl", url, "message", "Copy " + s.shareCode + " and open the app",
                "weiboShare", s.shareCode + " " + url, "pic", st.products.get(s.pid).pics.get(0));
    }

    /** A FriendTeaseListItemResult: the product shows to its sharer and to those who paid. */
    static JsonObject shareJson(State st, State.Share s, State.User u) {
        boolean open = u != null && (u.uid.equals(s.uid) || s.paidBy.contains(u.uid));
        State.User owner = st.userByUid(s.uid);
        JsonObject who = st.userJson(owner);
        who.remove("skey");
        String voice = null;
        for (String name : st.uploads.keySet()) if (s.voiceId > 0 && name.startsWith(s.voiceId + "_")) voice = st.base + "/upload/" + name;
        int good = 0;
        for (int t : s.rates.values()) if (t == 1) good++;
        return o("spid", s.spid, "shareCode", s.shareCode, "user", who, "reason", s.reason, "lookPrice", money(s.price),
                "createdTime", State.date(s.time), "showProduct", open, "product", open ? st.pr(st.products.get(s.pid), u) : null,
                "showShare", true, "share", shareResult(st, s), "voice", voice == null ? null : o("url", voice, "duration", 10),
                "leftOpenTime", "", "isTimeOut", false, "showRateShare", open && u != null && !u.uid.equals(s.uid) && !s.rates.containsKey(u.uid),
                "supportNum", good, "totalNum", s.rates.size(), "totalEarnPrice", (int) (s.price * s.paidBy.size()),
                "buttonType", open ? 2 : 1, "supportType", u == null || !s.rates.containsKey(u.uid) ? 0 : s.rates.get(u.uid),
                "productStatus", st.totalStock(st.products.get(s.pid)) > 0 ? 1 : 0);
    }
}
