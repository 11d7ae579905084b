/*
 * Registers the shopping handlers (cart, item detail, checkout, orders, coupons, charges and group
 * buys) into the method map, all reading and changing one shared State. A buy-now line is kept per
 * user id in a map local to register, so the Product.buyNowItem, Product.chooseGift and
 * Product.submitBuyNowItem handlers share it. Cart or buy-now lines go through settle for the
 * checkout page and through submit to become an order. submit takes stock, marks a fitting coupon
 * used, and pays from the purse when the balance covers the amount due. An order's status (1 to 5)
 * indexes STATUS, and cancelOrder, finishOrder and the charge handlers only accept particular
 * statuses.
 */
package com.cylator.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.cylator.stub.server.StubServer.Call;
import static com.cylator.stub.server.StubServer.Fail;
import static com.cylator.stub.server.StubServer.Handler;
import static com.cylator.stub.server.StubServer.money;
import static com.cylator.stub.server.StubServer.o;

/** product.* (cart, item, checkout), order.*, coupons, charges and the purse, group checkout. */
class Buying {
    static final String[] STATUS = {"All", "To pay", "To ship", "Shipping", "Finished", "Cancelled"};
    static final double EXPRESS_EXTRA = 20;

    static void register(Map<String, Handler> m, State st) {
        Map<String, State.CartItem> buyNow = new HashMap<>();

        m.put("product.getItem", c -> {
            State.Product p = st.product(c.i("pid"));
            State.User u = c.userOrNull();
            if (u != null) {
                u.history.remove((Integer) p.pid);
                u.history.addFirst(p.pid);
            }
            p.views++;
            JsonObject d = detail(st, p, c.s("attrId"), u, c.b("isAppExclusive"));
            State.Share s = st.shares.get(c.i("shareId"));
            if (s != null && s.pid == p.pid) d.getAsJsonObject("shareFriend").addProperty("showRateShare", Social.shareJson(st, s, u).get("showRateShare").getAsBoolean());
            return d;
        });
        m.put("Product.fastAddCart", c -> detail(st, st.product(c.i("pid")), c.s("attrId"), c.userOrNull(), false));
        m.put("product.updateProduct", c -> o("rmbPrice", money(st.product(c.i("pid")).price)));
        m.put("product.translateIntro", c -> {
            State.Product p = st.product(c.i("pid"));
            String text = c.s("to").equals("en") && p.introEn != null ? p.introEn : p.intro;
            return o("introduction", o("hasTitle", true, "list", List.of(o("title", "Intro", "content", text))));
        });
        m.put("Product.getProductByUrl", c -> {
            String url = c.s("url").trim();
            for (State.Product p : st.products.values()) if (!url.isEmpty() && url.startsWith(p.url)) return o("pid", p.pid);
            throw new Fail("This link is not supported yet");
        });
        m.put("product.changeImage", c -> {
            State.Product p = st.product(c.i("pid"));
            List<String> pics = new ArrayList<>();
            for (State.Attr a : p.attrs) for (State.Val v : a.values) if (v.id.equals(c.s("colorId")) && v.pic != null) pics.add(v.pic);
            pics.addAll(p.pics);
            return o("bigImageList", pics, "imageList", pics);
        });
        m.put("product.getRecommendList", c -> {
            State.Product p = st.product(c.i("pid"));
            List<JsonObject> l = new ArrayList<>();
            for (State.Product x : st.products.values())
                if (x.pid != p.pid && (x.categoryId == p.categoryId || x.brandId == p.brandId))
                    l.add(o("pid", String.valueOf(x.pid), "pic", x.pics.get(0), "title", x.title, "rmbPrice", money(x.price)));
            return l;
        });
        m.put("product.chooseItem", c -> {
            State.Product p = st.product(c.i("pid"));
            String sku = c.s("attrId").isEmpty() ? "" : st.sku(p, c.s("attrId"));
            int left = sku.isEmpty() ? st.totalStock(p) : st.stock(p, sku);
            List<JsonObject> info = new ArrayList<>();
            for (State.Attr a : p.attrs)
                for (State.Val v : a.values) if (("_" + sku + "_").contains("_" + v.id + "_")) info.add(o("label", a.label, "value", v.name));
            return o("attrId", sku, "isOutStock", left > 0 ? "0" : "1", "hasStock", st.totalStock(p) > 0,
                    "allOutStock", st.totalStock(p) == 0 ? 1 : 0, "rmbPrice", p.price, "originalRmbPrice", money(p.originalPrice),
                    "couponRmbPrice", money(p.price), "chinaRmbPrice", money(p.originalPrice), "sitePrice", p.sitePrice,
                    "carriage", (int) st.sites.get(p.siteId).carriage, "productUrl", p.url, "pic", p.pics.get(0),
                    "almostSoldOut", left > 0 && left <= 2, "bigImageList", p.pics, "imageList", p.pics, "attrInfo", info,
                    "recommendSimilar", o("categoryId", p.categoryId, "brandIdList", List.of(String.valueOf(p.brandId)), "pid", p.pid,
                            "removePidList", List.of(String.valueOf(p.pid)), "sortId", 0));
        });
        m.put("product.addItem", c -> {
            State.Product p = st.product(c.i("pid"));
            int num = Math.max(1, c.i("productNum", 1));
            String sku = st.sku(p, c.s("attrId"));
            LinkedHashMap<String, State.CartItem> cart = st.cart(c.cartKey());
            State.CartItem it = cart.get(p.pid + "_" + sku);
            int want = num + (it == null ? 0 : it.num);
            if (st.stock(p, sku) < want) throw new Fail(st.stock(p, sku) == 0 ? "This item is sold out" : "Only " + st.stock(p, sku) + " left");
            if (it == null) {
                it = new State.CartItem();
                it.pid = p.pid;
                it.attrId = sku;
                cart.put(it.productId(), it);
            }
            it.num = want;
            it.chosen = true;
            return o("cartNumber", st.cartNumber(cart), "cart", o("cartNum", String.valueOf(it.num), "cartText", p.title,
                    "cartAttr", st.attrText(p, sku), "cartKey", it.productId()));
        });
        m.put("product.getCartNumber", c -> o("cartNumber", st.cartNumber(st.cart(c.cartKey()))));
        m.put("product.listCart", c -> cartJson(st, st.cart(c.cartKey())));
        m.put("product.updateCart", c -> {
            LinkedHashMap<String, State.CartItem> cart = st.cart(c.cartKey());
            String msg = "OK";
            for (JsonElement e : c.arr("productInfo")) {
                if (!e.isJsonObject()) continue; // "default": just answer the cart
                JsonObject x = e.getAsJsonObject();
                State.CartItem it = cart.get(x.get("productId").getAsString());
                if (it == null) continue;
                int num = x.get("productNum").getAsInt();
                it.chosen = x.get("isChoose").getAsBoolean();
                if (num <= 0) {
                    cart.remove(it.productId());
                    continue;
                }
                int left = st.stock(st.products.get(it.pid), it.attrId);
                if (num > left && left > 0) {
                    msg = "Only " + left + " left of " + st.products.get(it.pid).title;
                    num = left;
                }
                it.num = num;
            }
            List<String> chosen = new ArrayList<>();
            for (State.CartItem it : cart.values()) if (it.chosen) chosen.add(it.productId());
            return o("errCode", 200, "errMessage", msg, "result", o("cartInfo", cartJson(st, cart), "chooseProductList", chosen));
        });
        m.put("Cart.clearOutOfStock", c -> {
            LinkedHashMap<String, State.CartItem> cart = st.cart(c.cartKey());
            State.User u = c.userOrNull();
            int n = 0;
            for (State.CartItem it : new ArrayList<>(cart.values()))
                if (st.stock(st.products.get(it.pid), it.attrId) == 0) {
                    cart.remove(it.productId());
                    if (u != null) u.waitList.add(it.productId());
                    n++;
                }
            return o("message", n + " sold-out items cleared; we will tell you when they are back");
        });
        m.put("Product.chooseGift", c -> {
            State.CartItem it = st.cart(c.cartKey()).get(c.s("productId"));
            State.User u = c.userOrNull();
            if (it == null && u != null && buyNow.containsKey(u.uid) && buyNow.get(u.uid).productId().equals(c.s("productId"))) it = buyNow.get(u.uid);
            if (it == null || !st.products.get(it.pid).gifts.contains(c.s("giftName"))) throw new Fail("This gift cannot be chosen");
            it.gift = c.s("giftName");
            return o("message", "Gift chosen: " + it.gift);
        });
        m.put("product.confirmCart", c -> {
            State.User u = c.user();
            return settle(st, u, fromCart(st, u, c.arr("chooseProductList")), 0);
        });
        m.put("Product.buyNowItem", c -> {
            State.User u = c.user();
            State.CartItem it = buyNowLine(st, c.s("pid"), c.s("attrId"), Math.max(1, c.i("num", 1)));
            State.CartItem last = buyNow.get(u.uid);
            if (last != null && last.productId().equals(it.productId())) it.gift = last.gift;
            buyNow.put(u.uid, it);
            return settle(st, u, List.of(it), 0);
        });
        m.put("order.checkOrder", c -> {
            State.User u = c.user();
            for (State.CartItem it : fromCart(st, u, c.arr("chooseProductList"))) {
                State.Product p = st.products.get(it.pid);
                if (st.stock(p, it.attrId) < it.num) return o("result", false, "message", p.title + " has only " + st.stock(p, it.attrId) + " left");
            }
            return o("result", true, "message", "");
        });
        m.put("product.submitCart", c -> {
            State.User u = c.user();
            List<State.CartItem> items = fromCart(st, u, c.arr("chooseProductList"));
            State.Order o = submit(st, u, items, c, 0);
            LinkedHashMap<String, State.CartItem> cart = st.cart(u.uid);
            for (State.CartItem it : items) cart.remove(it.productId());
            return submitted(st, o, cart);
        });
        m.put("Product.submitBuyNowItem", c -> {
            State.User u = c.user();
            State.CartItem last = buyNow.get(u.uid);
            int num = last != null && (last.pid + "_").equals(c.s("pid").split("_")[0] + "_") ? last.num : 1;
            State.CartItem it = buyNowLine(st, c.s("pid"), c.s("attrId"), num);
            State.Order o = submit(st, u, List.of(it), c, 0);
            buyNow.remove(u.uid);
            return submitted(st, o, st.cart(u.uid));
        });
        m.put("Group.buyGroupItem", c -> {
            State.User u = c.user();
            State.Group g = group(st, c.i("groupId"));
            State.CartItem it = buyNowLine(st, String.valueOf(g.pid), c.s("attrId").isEmpty() ? g.attrId : c.s("attrId"), Math.max(1, c.i("num", 1)));
            return settle(st, u, List.of(it), g.groupPrice);
        });
        m.put("Group.submitBuyGroupItem", c -> {
            State.User u = c.user();
            State.Group g = group(st, c.i("groupId"));
            State.CartItem it = buyNowLine(st, String.valueOf(g.pid), c.s("attrId").isEmpty() ? g.attrId : c.s("attrId"), Math.max(1, c.i("num", 1)));
            State.Order o = submit(st, u, List.of(it), c, g.groupPrice);
            o.groupId = g.groupId;
            o.groupType = c.i("groupType", 1);
            int leader = c.i("leaderOid") > 0 ? c.i("leaderOid") : u.groupLeaders.getOrDefault(g.groupId, 0);
            o.leaderOid = leader > 0 ? leader : Integer.parseInt(o.oid);
            return submitted(st, o, st.cart(u.uid));
        });
        m.put("order.listOrderStatus", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (int i = 0; i < 5; i++) l.add(o("name", STATUS[i], "status", String.valueOf(i)));
            return l;
        });
        m.put("Order.listGroupOrderStatus", c -> List.of(o("name", "All", "status", "group"),
                o("name", "Grouping", "status", "grouping"), o("name", "Grouped", "status", "grouped")));
        m.put("order.listOrderByStatus", c -> {
            State.User u = c.user();
            String s = c.s("status");
            List<State.Order> hit = new ArrayList<>();
            for (State.Order x : st.ordersOf(u.uid)) {
                boolean ok;
                if (s.equals("group")) ok = x.groupId > 0;
                else if (s.equals("grouping")) ok = x.groupId > 0 && groupLeft(st, x) > 0;
                else if (s.equals("grouped")) ok = x.groupId > 0 && groupLeft(st, x) == 0;
                else ok = s.isEmpty() || s.equals("0") || s.equals(String.valueOf(x.status));
                if (ok) hit.add(x);
            }
            List<JsonObject> l = new ArrayList<>();
            for (State.Order x : State.page(hit, c.page(), c.perPage(20))) l.add(orderJson(st, x));
            return l;
        });
        m.put("order.getOrderDetail", c -> orderJson(st, st.order(c.user(), c.s("orderNumber"))));
        m.put("order.cancelOrder", c -> {
            State.User u = c.user();
            State.Order o = st.order(u, c.s("orderNumber"));
            if (o.status != 1) throw new Fail("Only an unpaid order can be cancelled");
            o.status = 5;
            for (State.Line l : o.lines) {
                State.Product p = st.products.get(l.pid);
                p.stock.put(l.attrId, st.stock(p, l.attrId) + l.num);
            }
            for (State.UserCoupon uc : u.coupons) if (uc.cuid == o.couponId) uc.used = false;
            return true;
        });
        m.put("Order.finishOrder", c -> {
            State.Order o = st.order(c.user(), c.s("orderNumber"));
            if (o.status != 3) throw new Fail("Only a shipped order can be confirmed");
            o.status = 4;
            o.finishedAt = System.currentTimeMillis() / 1000;
            return true;
        });
        m.put("order.getOrderTracking", c -> {
            State.Order o = st.order(c.user(), c.s("orderNumber"));
            List<JsonObject> tracking = new ArrayList<>();
            for (JsonObject e : events(o)) tracking.add(0, o("time", e.get("time"), "info", e.get("info"),
                    "event", o("orderType", 1, "transferType", "express", "orderId", o.oid, "transferNumber", "T" + o.oid)));
            JsonObject line = new JsonObject();
            String[] labels = {"Ordered", "Paid", "Shipped", "Received"};
            for (int i = 0; i < 4; i++) {
                boolean done = o.status != 5 && o.status >= i + 1;
                line.add(String.valueOf(i + 1), o("label", labels[i], "isDone", done, "time", done && i < events(o).size() ? events(o).get(i).get("time").getAsString() : ""));
            }
            return o("tracking", tracking, "timeLine", line);
        });
        m.put("order.getOrderTrackingEvent", c -> {
            State.Order o = st.order(c.user(), c.s("orderId"));
            return events(o);
        });
        m.put("Order.listIndexOrderStatus", c -> {
            State.User u = c.userOrNull();
            List<JsonObject> l = new ArrayList<>();
            if (u != null) for (State.Order x : st.ordersOf(u.uid)) if (x.status == 1 || x.status == 3) l.add(orderJson(st, x));
            return o("list", l, "type", u == null ? 1 : l.isEmpty() ? 2 : 3);
        });
        m.put("Order.editOrderIdcard", c -> {
            State.Order o = st.order(c.user(), c.s("orderNumber"));
            if (!Accounts.idCardValid(c.s("idcard"))) throw new Fail("This ID card number is not valid");
            o.idcard = c.s("idcard");
            o.photoFront = c.s("photoFrontUrl");
            o.photoBack = c.s("photoBackUrl");
            return o("message", "ID card saved");
        });
        m.put("order.listRecentOrders", c -> {
            List<JsonObject> l = new ArrayList<>();
            int pid = c.i("pid");
            for (State.Order x : st.orders.values()) {
                if (x.status == 1 || x.status == 5 || l.size() >= Math.max(1, c.i("num", 5))) continue;
                for (State.Line line : x.lines)
                    if (line.pid == pid) {
                        State.User b = st.userByUid(x.uid);
                        l.add(0, o("avatar", b.avatar, "message", b.nickname + " bought " + line.num, "friendTime", State.date(x.time),
                                "address", Accounts.regionName(st, x.address.province, x.address.city, 0)));
                    }
            }
            return o("list", l);
        });

        // ---- coupons ----
        m.put("Coupon.listCouponCenter", c -> {
            State.User u = c.userOrNull();
            LinkedHashMap<Integer, List<JsonObject>> bySite = new LinkedHashMap<>();
            for (State.Coupon x : st.coupons.values()) bySite.computeIfAbsent(x.siteId, k -> new ArrayList<>()).add(couponCard(st, x, u));
            List<JsonObject> l = new ArrayList<>();
            for (Map.Entry<Integer, List<JsonObject>> e : bySite.entrySet())
                l.add(o("pic", e.getKey() == 0 ? st.img("coupons") : st.sites.get(e.getKey()).banner, "list", e.getValue()));
            return o("exchangeCouponUrl", st.base + "/coupon/exchange", "couponList", l);
        });
        m.put("User.getCoupon", c -> pick(st, c.user(), c.i("cid")));
        m.put("User.getCouponList", c -> {
            State.User u = c.user();
            int n = 0;
            String last = "No coupon picked";
            for (JsonElement e : c.arr("couponList")) {
                JsonObject r = pick(st, u, e.getAsInt());
                if (r.get("result").getAsBoolean()) n++;
                else last = r.get("message").getAsString();
            }
            return o("result", n > 0, "message", n > 0 ? n + " coupons picked" : last);
        });
        m.put("user.listCoupon", c -> {
            State.User u = c.user();
            int type = c.i("type", 3);
            long now = System.currentTimeMillis() / 1000;
            List<JsonObject> l = new ArrayList<>();
            for (State.UserCoupon uc : u.coupons) {
                int t = uc.used ? 2 : uc.endTime < now ? 4 : 3;
                if (t == type) l.add(userCoupon(st, uc, -1));
            }
            return o("exchangeCouponUrl", st.base + "/coupon/exchange", "list", State.page(l, c.page(), c.perPage(20)));
        });

        // ---- charges and purse ----
        m.put("user.listChargeInfo", c -> {
            State.User u = c.user();
            State.Order o = st.order(u, c.s("oid"));
            if (o.status != 1) throw new Fail("This order has been paid or cancelled");
            boolean need = u.purse < o.due;
            return o("endTime", o.time + 1800, "price", money(need ? o.due : 0), "usePurse", money(need ? 0 : o.due),
                    "orderPrice", money(o.due), "isNeedPay", need, "payInfo", o(
                            "weixin", o("id", "1", "name", "WeChat Pay", "pay_way", "weixin", "msg", "", "max_limit", "50000"),
                            "alipay", o("id", "2", "name", "Alipay", "pay_way", "alipay", "msg", "", "max_limit", "50000"),
                            "union", o("id", "3", "name", "UnionPay", "pay_way", "union", "msg", "", "max_limit", "50000")));
        });
        m.put("user.pursePay", c -> {
            State.User u = c.user();
            State.Order o = st.order(u, c.s("oid"));
            if (o.status != 1) throw new Fail("This order has been paid or cancelled");
            if (u.purse < o.due) throw new Fail("The purse balance is not enough");
            payFromPurse(st, u, o);
            return true;
        });
        m.put("user.charge", c -> {
            State.User u = c.user();
            State.Charge ch = new State.Charge();
            ch.id = st.next();
            ch.uid = u.uid;
            ch.oid = c.s("oid");
            ch.payWay = c.s("payWay");
            if (!ch.oid.isEmpty()) {
                State.Order o = st.order(u, ch.oid);
                if (o.status != 1) throw new Fail("This order has been paid or cancelled");
                ch.price = o.due;
            } else if (!c.s("spid").isEmpty()) {
                JsonObject sp = c.obj("spid");
                ch.spid = sp.has("spid") ? sp.get("spid").getAsInt() : c.i("spid");
                State.Share s = st.shares.get(ch.spid);
                if (s == null) throw new Fail("This share does not exist");
                ch.price = s.price;
            } else {
                ch.price = c.d("price");
                if (ch.price <= 0) throw new Fail("Please enter the amount");
            }
            st.charges.put(ch.id, ch);
            JsonElement info;
            String tradeNo = "CH" + ch.id;
            if (ch.payWay.equals("weixin")) {
                // The sign here is a fixed "S" plus the charge id, and the nonce is derived from
                // the id. For an app payment, WeChat Pay expects the merchant's signature computed
                // over these parameters and a random nonce.
                info = o("appid", "wx-stand-in", "partnerId", "10000", "prepayId", "prepay" + ch.id, "packageValue", "Sign=WXPay",
                        "nonceStr", Integer.toHexString(ch.id * 7919), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "S" + ch.id);
            } else if (ch.payWay.equals("alipay")) {
                // The sign here is the same fixed "S" plus the charge id although sign_type says
                // RSA. Alipay's mobile payment expects an RSA signature computed over the listed
                // parameters.
                info = o("partner", "2088000000", "seller_id", "pay@shop.example", "out_trade_no", tradeNo, "subject", "Order " + ch.oid,
                        "body", "Order " + ch.oid, "total_fee", money(ch.price), "notify_url", st.base + "/notify", "service", "mobile.securitypay.pay",
                        "payment_type", "1", "_input_charset", "utf-8", "it_b_pay", "30m", "sign", "S" + ch.id, "sign_type", "RSA",
                        "alipay_type", "1", "queryUrl", st.base + "/query/" + ch.id);
            } else {
                info = StubServer.json(tradeNo);
            }
            return o("id", ch.id, "chargeInfo", info);
        });
        m.put("User.finishCharge", c -> {
            State.User u = c.user();
            State.Charge ch = st.charges.get(c.i("chargeId"));
            if (ch == null || !ch.uid.equals(u.uid)) throw new Fail("This payment does not exist");
            State.Order o = ch.oid.isEmpty() ? null : st.order(u, ch.oid);
            return o("chargeResult", ch.paid, "message", ch.paid ? "Paid" : "The payment has not arrived yet",
                    "orderNumber", o == null ? "" : o.orderNumber, "isGroup", o != null && o.groupId > 0,
                    "groupType", o == null ? 0 : o.groupType, "paySuccessBackUrl", "",
                    "chargeInfo", o("title", ch.paid ? "Payment received" : "Waiting for the payment", "tip", "",
                            "chargePrice", money(ch.price), "chargeType", ch.payWay, "orderTips", "",
                            "gift", ch.paid && o != null && !o.shared ? Accounts.gift(st, u) : null,
                            "orderList", o == null ? List.of() : List.of(o("orderNumber", o.orderNumber, "oid", o.oid, "shopName", st.sites.get(o.siteId).name))));
        });
        m.put("User.getChargeInfo", c -> {
            c.user();
            return o("payment", o("alipay", o("msg", "Top up with Alipay"), "weixin", o("msg", "Top up with WeChat Pay")));
        });
    }

    static State.Group group(State st, int id) {
        for (State.Group g : st.seed.groups) if (g.groupId == id) return g;
        throw new Fail("This group buy does not exist");
    }

    /** Paid orders in the same group as this one (its leader's group). */
    static int groupMembers(State st, State.Order o) {
        int n = 0;
        for (State.Order x : st.orders.values()) if (x.leaderOid == o.leaderOid && x.groupId == o.groupId && x.status >= 2 && x.status <= 4) n++;
        return n;
    }

    static int groupLeft(State st, State.Order o) {
        return Math.max(0, group(st, o.groupId).requireNumber - groupMembers(st, o));
    }

    private static State.CartItem buyNowLine(State st, String pidAndAttr, String attrId, int num) {
        String[] parts = pidAndAttr.split("_", 2);
        State.Product p;
        try {
            p = st.product(Integer.parseInt(parts[0]));
        } catch (NumberFormatException e) {
            throw new Fail("This product does not exist");
        }
        State.CartItem it = new State.CartItem();
        it.pid = p.pid;
        it.attrId = st.sku(p, attrId.isEmpty() && parts.length > 1 ? parts[1] : attrId);
        it.num = num;
        return it;
    }

    private static List<State.CartItem> fromCart(State st, State.User u, JsonArray ids) {
        LinkedHashMap<String, State.CartItem> cart = st.cart(u.uid);
        List<State.CartItem> l = new ArrayList<>();
        for (JsonElement e : ids) {
            State.CartItem it = cart.get(e.getAsString());
            if (it != null) l.add(it);
        }
        if (l.isEmpty()) throw new Fail("Please choose the products to settle");
        return l;
    }

    private static double price(State.Product p, double groupPrice) {
        return groupPrice > 0 ? groupPrice : p.price;
    }

    static JsonObject productEntity(State st, State.CartItem it, double unit) {
        State.Product p = st.products.get(it.pid);
        int left = st.stock(p, it.attrId);
        return o("productId", it.productId(), "pid", String.valueOf(p.pid), "attrId", it.attrId, "productAttrId", it.attrId,
                "productName", p.title, "productText", p.title, "attrStr", st.attrText(p, it.attrId), "productNum", it.num,
                "rmb", money(unit), "productOriginalRmb", money(p.originalPrice), "productPic", p.pics.get(0), "productWeight", p.weight,
                "isChoose", it.chosen, "isOutStock", left == 0 ? "1" : "0", "isThird", "0", "couponMsg", "", "dropRmbPriceMsg", "",
                "productGiftList", List.of(), "hasChooseGift", false, "chooseGiftName", "", "almostSoldOut", left > 0 && left <= 2, "isFinalSale", false);
    }

    /** The gift rows of these lines: one for each line whose product carries gifts, its choices and the one the user chose. */
    private static List<JsonObject> gifts(State st, List<State.CartItem> items) {
        List<JsonObject> l = new ArrayList<>();
        for (State.CartItem it : items) {
            State.Product p = st.products.get(it.pid);
            if (p.gifts.isEmpty()) continue;
            List<JsonObject> choices = new ArrayList<>();
            for (String g : p.gifts) choices.add(o("giftId", choices.size() + 1, "giftName", g, "isChoose", g.equals(it.gift)));
            l.add(o("productId", it.productId(), "pid", String.valueOf(p.pid), "attrId", it.attrId, "productName", "Free gift with " + p.title,
                    "productNum", 1, "rmb", "0.00", "productOriginalRmb", "0.00", "productPic", p.pics.get(0), "productWeight", 0,
                    "productGiftList", choices, "hasChooseGift", !it.gift.isEmpty(), "chooseGiftName", it.gift));
        }
        return l;
    }

    static JsonObject cartJson(State st, LinkedHashMap<String, State.CartItem> cart) {
        LinkedHashMap<Integer, List<State.CartItem>> bySite = new LinkedHashMap<>();
        for (State.CartItem it : cart.values()) bySite.computeIfAbsent(st.products.get(it.pid).siteId, k -> new ArrayList<>()).add(it);
        List<JsonObject> groups = new ArrayList<>();
        double total = 0;
        int number = 0, outOfStock = 0;
        boolean all = !cart.isEmpty();
        for (Map.Entry<Integer, List<State.CartItem>> e : bySite.entrySet()) {
            State.Site s = st.sites.get(e.getKey());
            List<JsonObject> ps = new ArrayList<>();
            boolean siteAll = true;
            for (State.CartItem it : e.getValue()) {
                State.Product p = st.products.get(it.pid);
                boolean out = st.stock(p, it.attrId) == 0;
                if (out) outOfStock++;
                if (it.chosen && !out) {
                    total += p.price * it.num;
                    number += it.num;
                }
                siteAll &= it.chosen;
                ps.add(productEntity(st, it, p.price));
            }
            all &= siteAll;
            groups.add(o("site", o("id", String.valueOf(s.id), "name", s.name, "flag", s.flag, "country", s.country, "isAllChoose", siteAll,
                    "siteAllCouponList", List.of()), "products", ps, "gifts", gifts(st, e.getValue())));
        }
        return o("cart", groups, "totalProductPriceRmb", money(total), "totalNumber", number, "allChoose", all,
                "totalCarriage", "0.00", "shipPriceRMB", "0.00", "supportMessage", "", "supportRmb", "0.00", "customMessage", "",
                "logisticsDesc", "", "outOfStockMessage", outOfStock > 0 ? outOfStock + " items are sold out" : "", "totalOutOfStock", outOfStock);
    }

    private static List<JsonObject> expressList(State.Site s) {
        return List.of(o("expressId", 1, "siteId", s.id, "bigTitle", "Standard", "subTitle", s.speed, "isRecommend", true, "isDefault", true,
                        "tip", "", "expressTip", "", "totalExpressPrice", money(s.carriage), "oldTotalExpressPrice", money(s.carriage),
                        "expressPriceList", List.of(o("name", "Shipping", "price", money(s.carriage), "oldPrice", money(s.carriage)))),
                o("expressId", 2, "siteId", s.id, "bigTitle", "Express", "subTitle", "3-5 days faster", "isRecommend", false, "isDefault", false,
                        "tip", "", "expressTip", "", "totalExpressPrice", money(s.carriage + EXPRESS_EXTRA), "oldTotalExpressPrice", money(s.carriage + EXPRESS_EXTRA),
                        "expressPriceList", List.of(o("name", "Shipping", "price", money(s.carriage + EXPRESS_EXTRA), "oldPrice", money(s.carriage + EXPRESS_EXTRA)))));
    }

    private static boolean couponFits(State st, State.UserCoupon uc, List<State.CartItem> items, double goods) {
        if (uc.used || uc.endTime < System.currentTimeMillis() / 1000 || goods < uc.coupon.minSpend) return false;
        if (uc.coupon.siteId == 0 && uc.coupon.brandId == 0) return true;
        for (State.CartItem it : items) {
            State.Product p = st.products.get(it.pid);
            if ((uc.coupon.siteId == 0 || uc.coupon.siteId == p.siteId) && (uc.coupon.brandId == 0 || uc.coupon.brandId == p.brandId)) return true;
        }
        return false;
    }

    /** The checkout page (SettleAccount result) of these lines. */
    static JsonObject settle(State st, State.User u, List<State.CartItem> items, double groupPrice) {
        LinkedHashMap<Integer, List<State.CartItem>> bySite = new LinkedHashMap<>();
        for (State.CartItem it : items) {
            State.Product p = st.products.get(it.pid);
            if (st.stock(p, it.attrId) < it.num) throw new Fail(p.title + " has only " + st.stock(p, it.attrId) + " left");
            bySite.computeIfAbsent(p.siteId, k -> new ArrayList<>()).add(it);
        }
        double goods = 0, carriage = 0;
        int number = 0;
        List<JsonObject> groups = new ArrayList<>();
        for (Map.Entry<Integer, List<State.CartItem>> e : bySite.entrySet()) {
            State.Site s = st.sites.get(e.getKey());
            double siteGoods = 0;
            int siteNumber = 0;
            List<JsonObject> ps = new ArrayList<>();
            for (State.CartItem it : e.getValue()) {
                double unit = price(st.products.get(it.pid), groupPrice);
                siteGoods += unit * it.num;
                siteNumber += it.num;
                number += it.num;
                ps.add(productEntity(st, it, unit));
            }
            goods += siteGoods;
            carriage += s.carriage;
            groups.add(o("site", o("id", String.valueOf(s.id), "name", s.name, "country", s.country, "flag", s.flag), "products", ps,
                    "gifts", gifts(st, e.getValue()), "expressList", expressList(s), "siteTotal", o("siteTotalProductRmbPrice", money(siteGoods), "productNumber", siteNumber)));
        }
        List<JsonObject> coupons = new ArrayList<>();
        int usable = 0;
        for (State.UserCoupon uc : u.coupons) {
            boolean fits = couponFits(st, uc, items, goods);
            if (fits) usable++;
            coupons.add(userCoupon(st, uc, fits ? 1 : 2));
        }
        State.Address def = null;
        for (State.Address a : u.addresses) if (a.isDefault) def = a;
        JsonObject addr = def == null ? o("aid", 0, "name", "", "phone", "", "wholeAddress", "", "idcard", "", "photoBack", "") : Accounts.address(st, def);
        List<String> lines = new ArrayList<>();
        lines.add(number + " items, goods " + money(goods) + ", shipping " + money(carriage));
        lines.add(def == null ? "No address yet" : "Ship to " + def.name + ", " + addr.get("wholeAddress").getAsString());
        double total = goods + carriage;
        return o("cart", groups, "userAddress", addr, "couponList", coupons, "canUseCouponNumber", usable,
                "confirmMessage", List.of(o("tip", "Please check your order", "list", lines)), "orderTotal", money(total),
                "totalProductPriceRmb", money(goods), "totalNumber", number, "totalCarriage", money(carriage), "shipPriceRMB", money(carriage),
                "userPurse", (float) u.purse, "userNeedPrice", money(Math.max(0, total - u.purse)), "isNeedPay", u.purse < total,
                "hideCoupon", false, "endTime", 0, "leftTime", 0, "saveRmbMsg", "");
    }

    /** Creates the order from these lines: stock leaves, the coupon is used, the purse pays when it covers the total. */
    private static State.Order submit(State st, State.User u, List<State.CartItem> items, Call c, double groupPrice) {
        State.Address addr = null;
        for (State.Address a : u.addresses) if (a.aid == c.i("addressId")) addr = a;
        if (addr == null) throw new Fail("Please add a delivery address");
        State.Order o = new State.Order();
        Map<Integer, Integer> express = new HashMap<>();
        for (JsonElement e : c.arr("expressList"))
            express.put(e.getAsJsonObject().get("siteId").getAsInt(), e.getAsJsonObject().get("expressId").getAsInt());
        List<Integer> sitesSeen = new ArrayList<>();
        for (State.CartItem it : items) {
            State.Product p = st.products.get(it.pid);
            if (st.stock(p, it.attrId) < it.num) throw new Fail(p.title + " has only " + st.stock(p, it.attrId) + " left");
            State.Line l = new State.Line();
            l.pid = it.pid;
            l.attrId = it.attrId;
            l.num = it.num;
            l.price = price(p, groupPrice);
            o.lines.add(l);
            o.goods += l.price * l.num;
            if (!sitesSeen.contains(p.siteId)) {
                sitesSeen.add(p.siteId);
                State.Site s = st.sites.get(p.siteId);
                o.carriage += s.carriage + (express.getOrDefault(s.id, 1) == 2 ? EXPRESS_EXTRA : 0);
            }
        }
        if (c.i("couponId") > 0) {
            State.UserCoupon uc = null;
            for (State.UserCoupon x : u.coupons) if (x.cuid == c.i("couponId") || (uc == null && !x.used && x.coupon.cid == c.i("couponId"))) uc = x;
            if (uc == null || !couponFits(st, uc, items, o.goods)) throw new Fail("This coupon cannot be used for the order");
            uc.used = true;
            o.couponId = uc.cuid;
            o.couponPrice = Math.min(uc.coupon.money, o.goods);
        }
        for (State.Line l : o.lines) {
            State.Product p = st.products.get(l.pid);
            p.stock.put(l.attrId, st.stock(p, l.attrId) - l.num);
        }
        o.oid = String.valueOf(st.next());
        o.orderNumber = "CY" + o.oid;
        o.uid = u.uid;
        o.siteId = sitesSeen.get(0);
        o.address = addr;
        o.idcard = addr.idcard;
        o.payWay = c.s("payWay");
        o.time = System.currentTimeMillis() / 1000;
        o.due = Math.round((o.goods + o.carriage - o.couponPrice) * 100) / 100.0;
        st.orders.put(o.orderNumber, o);
        if (u.purse >= o.due) payFromPurse(st, u, o);
        return o;
    }

    private static JsonObject submitted(State st, State.Order o, LinkedHashMap<String, State.CartItem> cart) {
        return o("oid", o.oid, "isNeedPay", o.status == 1, "payWay", o.status == 1 ? "" : "purse", "cartNumber", st.cartNumber(cart),
                "cart", o("cartNum", String.valueOf(st.cartNumber(cart)), "cartPrice", money(o.due), "cartText", "", "cartAttr", "", "cartKey", ""));
    }

    static void payFromPurse(State st, State.User u, State.Order o) {
        st.addFinance(u, "Order " + o.orderNumber, "pay", -o.due);
        o.purseUsed = o.due;
        st.orderPaid(o);
    }

    private static List<JsonObject> events(State.Order o) {
        List<JsonObject> l = new ArrayList<>();
        l.add(o("time", State.date(o.time), "info", "Order placed"));
        if (o.paidAt > 0) l.add(o("time", State.date(o.paidAt), "info", "Payment received; the order goes to the shop"));
        if (o.shippedAt > 0) l.add(o("time", State.date(o.shippedAt), "info", "Shipped with tracking number T" + o.oid));
        if (o.finishedAt > 0) l.add(o("time", State.date(o.finishedAt), "info", "Received"));
        if (o.status == 5) l.add(o("time", State.date(o.time), "info", "Cancelled"));
        return l;
    }

    /** A UserOrder.ResultEntity. */
    static JsonObject orderJson(State st, State.Order o) {
        List<JsonObject> lines = new ArrayList<>();
        for (State.Line l : o.lines) {
            State.Product p = st.products.get(l.pid);
            lines.add(o("pid", String.valueOf(p.pid), "productId", p.pid + "_" + l.attrId, "attrId", l.attrId, "productName", p.title, "productPic", p.pics.get(0),
                    "productNum", l.num, "rmb", money(l.price), "buyRmb", money(l.price * l.num), "attrStr", st.attrText(p, l.attrId),
                    "shipMsg", st.sites.get(p.siteId).speed, "isFinalSale", false, "isGift", false));
        }
        State.Site s = st.sites.get(o.siteId);
        List<JsonObject> ev = events(o);
        JsonObject group = null;
        if (o.groupId > 0) {
            State.Group g = group(st, o.groupId);
            group = o("leftNumber", groupLeft(st, o), "leaderOid", o.leaderOid, "pid", g.pid, "ppid", g.groupId, "requireNumber", g.requireNumber,
                    "groupStatus", groupLeft(st, o) > 0 ? 1 : 2, "endTime", st.now + 3 * State.DAY);
        }
        return o("oid", o.oid, "orderNumber", o.orderNumber, "orderStatus", o("text", STATUS[o.status]), "status", o.status,
                "name", o.address.name, "phone", o.address.phone, "address", Accounts.address(st, o.address).get("wholeAddress"),
                "idcard", o.idcard, "isVerifyIdCard", Accounts.idCardValid(o.idcard), "leaveMessage", "", "introMsg", "",
                "totalPrice", money(o.due), "totalProductPriceRmb", money(o.goods),
                "tracking", o("time", ev.get(ev.size() - 1).get("time"), "info", ev.get(ev.size() - 1).get("info")),
                "trackingUrl", st.base + "/track#" + o.orderNumber, "productInfo", lines,
                "priceList", o("couponPrice", money(o.couponPrice), "expressDetail", o("bigTitle", "Shipping", "totalExpressPrice", money(o.carriage)), "saveTotalRmb", money(o.couponPrice),
                        "totalPriceRmb", money(o.due), "totalProduct", money(o.goods)),
                "groupInfo", group, "shopName", s.name, "flag", s.flag,
                "showPayButton", o.status == 1, "showCancelButton", o.status == 1, "showFinishButton", o.status == 3,
                "showCommentButton", o.status == 4, "showLogisticsButton", o.status == 3 || o.status == 4,
                "showShareButton", o.status >= 2 && o.status <= 4 && !o.shared, "showGroupShareButton", group != null && groupLeft(st, o) > 0 && o.status >= 2);
    }

    static JsonObject couponCard(State st, State.Coupon x, State.User u) {
        boolean has = false;
        if (u != null) for (State.UserCoupon uc : u.coupons) has |= uc.coupon.cid == x.cid;
        return o("couponId", x.cid, "cid", x.cid, "couponType", x.brandId > 0 ? 2 : 1, "couponName", x.name, "couponIntro", x.intro,
                "showIntro", x.intro, "useIntro", "Orders from " + money(x.minSpend), "Intro", x.intro,
                "useTime", "Valid for " + x.days + " days", "money", (int) x.money, "discount", "", "left", x.left, "total", x.total,
                "showPickUp", 1, "hasPickup", has ? 2 : 1, "moneySymbol", "¥",
                "jump", x.siteId > 0 ? o("type", 24, "siteId", x.siteId) : o("type", 21));
    }

    private static JsonObject pick(State st, State.User u, int cid) {
        State.Coupon x = st.coupons.get(cid);
        if (x == null) return o("result", false, "message", "This coupon does not exist");
        for (State.UserCoupon uc : u.coupons) if (uc.coupon == x) return o("result", false, "message", "You already have this coupon");
        if (x.left <= 0) return o("result", false, "message", "All coupons have been picked");
        x.left--;
        State.UserCoupon uc = new State.UserCoupon();
        uc.cuid = st.next();
        uc.coupon = x;
        uc.endTime = System.currentTimeMillis() / 1000 + x.days * State.DAY;
        u.coupons.add(uc);
        return o("result", true, "message", "Coupon picked");
    }

    /** A CouponEntity.ListEntity; canUse (1 usable, 2 not) for a checkout, -1 when not asked for one. */
    static JsonObject userCoupon(State st, State.UserCoupon uc, int canUse) {
        State.Coupon x = uc.coupon;
        return o("cuid", uc.cuid, "cid", x.cid, "couponName", x.name, "couponIntro", x.intro, "money", money(x.money),
                "couponPrice", money(x.money), "couponType", x.brandId > 0 ? 2 : 1, "isUsed", uc.used ? 1 : 0,
                "couponUseStatus", canUse >= 0 ? canUse : uc.used ? 2 : 1, "useIntro", "Orders from " + money(x.minSpend),
                "useTime", "Until " + State.date(uc.endTime), "source", "Coupon centre", "discount", "",
                "jump", x.siteId > 0 ? o("type", 24, "siteId", x.siteId) : null);
    }

    /** The ProductDetail.ResultEntity of a product at an sku. */
    static JsonObject detail(State st, State.Product p, String attrId, State.User u, boolean exclusive) {
        String sku = attrId == null || attrId.isEmpty() ? "" : st.sku(p, attrId);
        State.Brand b = st.brands.get(p.brandId);
        State.Site s = st.sites.get(p.siteId);
        int left = sku.isEmpty() ? st.totalStock(p) : st.stock(p, sku);
        List<String> inStock = new ArrayList<>();
        for (Map.Entry<String, Integer> e : p.stock.entrySet()) if (e.getValue() > 0) inStock.add(e.getKey());
        List<JsonObject> attrs = new ArrayList<>();
        List<JsonObject> colors = new ArrayList<>();
        for (State.Attr a : p.attrs) {
            List<JsonObject> vals = new ArrayList<>();
            for (State.Val v : a.values) {
                vals.add(o("attrId", v.id, "name", v.name, "url", v.pic, "isSelected", ("_" + sku + "_").contains("_" + v.id + "_"), "isLowest", false,
                        "sizeInfo", List.of()));
                if (!a.isSize) colors.add(o("attrId", v.id, "name", v.name, "url", v.pic == null ? p.pics.get(0) : v.pic));
            }
            attrs.add(o("label", a.label, "value", vals, "isSize", a.isSize, "hasSize", a.isSize));
        }
        List<JsonObject> guess = new ArrayList<>();
        for (State.Product x : st.products.values())
            if (x.pid != p.pid && x.categoryId == p.categoryId) guess.add(o("pid", String.valueOf(x.pid), "pic", x.pics.get(0), "rmbPrice", money(x.price), "title", x.title));
        double price = exclusive && p.exclusivePrice > 0 ? p.exclusivePrice : p.price;
        List<JsonObject> siteCoupons = new ArrayList<>();
        for (State.Coupon x : st.coupons.values()) if (x.siteId == p.siteId || x.brandId == p.brandId) siteCoupons.add(couponCard(st, x, u));
        JsonObject share = o("title", p.title, "message", b.name + " at ¥" + money(price), "pic", p.pics.get(0),
                "url", st.base + "/product/" + p.pid, "weixinUrl", st.base + "/product/" + p.pid, "weiboShare", p.title + " " + st.base + "/product/" + p.pid,
                "goodsName", p.title, "goodsPrice", money(price), "goodsOriginPrice", money(p.originalPrice));
        return o("pid", String.valueOf(p.pid), "title", p.title, "attrId", sku, "colorId", sku.split("_")[0], "pic", p.pics.get(0), "imageList", p.pics,
                "rmbPrice", money(price), "originalRmbPrice", money(p.originalPrice), "chinaRmbPrice", money(p.originalPrice),
                "couponRmbPrice", money(price), "sitePrice", p.sitePrice, "discount", st.discount(p), "productWeight", p.weight,
                "isFavorite", st.fav(u, 1, p.pid), "hasStock", st.totalStock(p) > 0, "isOutStock", left > 0 ? 0 : 1,
                "almostSoldOut", left > 0 && left <= 2, "showLeft", left, "stockInfo", inStock,
                "attr", attrs, "colorList", colors, "guessProducts", guess, "isShowSize", !p.attrs.isEmpty(),
                "brandInfo", o("bid", String.valueOf(b.id), "name", b.name, "logo", b.logo, "intro", b.intro, "isFavorite", st.fav(u, 2, b.id),
                        "activityList", List.of()),
                "siteInfo", o("siteId", String.valueOf(s.id), "siteName", s.name, "siteChineseName", s.chineseName, "siteLogo", s.logo,
                        "successRate", s.successRate + "%", "successRateTip", "", "deliveryTime", s.speed, "flag", s.flag, "flagMessage", s.country,
                        "showGuarantee", true, "isOpenIndex", true),
                "productUrl", p.url, "detailUrl", st.base + "/product/" + p.pid + "/detail", "sizeInfoUrl", st.base + "/product/" + p.pid + "/size",
                "sizeInfoTitle", "Size guide", "siteShippingMessage", s.speed, "carriageMessage", "Shipping " + money(s.carriage),
                "internationalShipping", money(s.carriage), "customMessage", "", "share", share, "siteCouponList", siteCoupons,
                "siteCoupon", List.of(), "serviceList", List.of(o("icon", st.img("service"), "title", "Genuine", "content", "Bought from " + s.name)),
                "introduction", o("hasTitle", true, "list", List.of(o("title", "Intro", "content", p.intro))),
                "isAppExclusive", exclusive && p.exclusivePrice > 0,
                "exclusiveSaveMessage", p.exclusivePrice > 0 ? "Save " + money(p.price - p.exclusivePrice) + " in the app" : "",
                "shareFriend", o("showShareTips", false, "showRateShare", false, "isHide", true), "productTagList", List.of(),
                "showLoginMsg", List.of(), "isThird", 0, "freightType", 1, "shipType", 1, "shipTime", s.speed, "endTime", 0);
    }
}
