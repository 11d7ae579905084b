package com.cylator.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import static com.cylator.stub.server.StubServer.Call;
import static com.cylator.stub.server.StubServer.Fail;
import static com.cylator.stub.server.StubServer.Handler;
import static com.cylator.stub.server.StubServer.money;
import static com.cylator.stub.server.StubServer.o;

/** user.*, User.*, code.*, region, Country, LBS, Device and Tool methods. */
class Accounts {
    private static final Random RANDOM = new Random();

    static void register(Map<String, Handler> m, State st) {
        Map<String, String> thirdBindings = new HashMap<>();
        Map<String, String> phoneByDevice = new HashMap<>();

        m.put("code.getLoginCode", c -> {
            String phone = phone(c);
            st.codes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            return o("code", "");
        });
        m.put("code.getForgetPasswordCode", c -> {
            String phone = phone(c);
            if (!st.users.containsKey(phone)) throw new Fail("This phone number is not registered");
            st.codes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            return true;
        });
        m.put("code.resetPassword", c -> {
            String phone = phone(c);
            checkCode(st, phone, c.s("code"));
            if (c.s("password").length() < 6) throw new Fail("The password needs at least 6 characters");
            st.userByPhone(phone).password = c.s("password");
            return true;
        });
        m.put("user.loginByCode", c -> {
            String phone = phone(c);
            checkCode(st, phone, c.s("code"));
            State.User u = login(c, st, phone, phoneByDevice);
            JsonObject third = c.obj("thirdInfo");
            for (Map.Entry<String, JsonElement> e : third.entrySet())
                thirdBindings.put(thirdKey(e.getKey(), e.getValue().getAsJsonObject()), phone);
            JsonObject j = st.userJson(u);
            return o("user", j, "userInfo", j);
        });
        m.put("user.login", c -> {
            String phone = phone(c);
            State.User known = st.users.get(phone);
            if (known == null || known.password.isEmpty() || !known.password.equals(c.s("password")))
                throw new Fail("Wrong phone number or password");
            State.User u = login(c, st, phone, phoneByDevice);
            JsonObject j = st.userJson(u);
            return o("user", j, "userInfo", j);
        });
        for (String kind : new String[]{"Weixin", "QQ", "Weibo", "Facebook"}) {
            m.put("user.loginBy" + kind, c -> {
                String key = thirdKey(kind.toLowerCase(), c.args);
                if (key.endsWith(":")) throw new Fail("The sign-in was not completed");
                String phone = thirdBindings.get(key);
                JsonObject r = o("isBind", phone != null, "code", c.s("code"), "accessToken", c.s("accessToken"), "openId", c.s("openId"));
                if (phone != null) r.add("user", st.userJson(login(c, st, phone, phoneByDevice)));
                return r;
            });
        }
        m.put("user.registSuccess", c -> {
            State.User u = c.user();
            JsonObject layer = u.registLayerShown ? null : st.seed.banners.getAsJsonObject("registLayer");
            u.registLayerShown = true;
            return o("layer", layer);
        });
        m.put("user.listIndex", c -> {
            State.User u = c.userOrNull();
            if (u == null) return o("isLogin", false);
            int toPay = 0, toShip = 0, shipping = 0;
            for (State.Order x : st.ordersOf(u.uid)) {
                if (x.status == 1) toPay++;
                if (x.status == 2) toShip++;
                if (x.status == 3) shipping++;
            }
            List<JsonObject> icons = new ArrayList<>();
            for (JsonElement e : st.seed.banners.getAsJsonArray("myIcons"))
                icons.add(o("title", e.getAsJsonObject().get("title"), "icon", e.getAsJsonObject().get("pic"), "jump", e));
            return o("isLogin", true, "userInfo", st.userJson(u), "countProduct", u.favs(1).size(), "countBrand", u.favs(2).size(),
                    "countOrderWaitToPay", toPay, "countWaitToShip", toShip, "countShipToChina", shipping,
                    "needPerfect", !u.profileAsked && (u.birthday.isEmpty() || u.avatar.equals(st.img("avatar"))), "iconList", icons,
                    "customerJump", o("type", 31, "title", "Customer service"));
        });
        m.put("User.getUserInfo", c -> c.userOrNull() == null ? o() : o("userInfo", st.userJson(c.user())));
        m.put("user.editUserInfo", c -> {
            State.User u = c.user();
            // an empty field (FinishUserInfo's "pass" sends all empty) keeps the old value
            if (!c.s("nickname").trim().isEmpty()) u.nickname = c.s("nickname").trim();
            if (!c.s("email").isEmpty()) u.email = c.s("email");
            if (c.i("sex") > 0) u.sex = c.s("sex");
            if (c.i("birthday") > 0) u.birthday = c.s("birthday");
            u.profileAsked = true;
            if (c.has("avatar")) u.avatar = upload(st, c.obj("avatar"), "avatar").get("url").getAsString();
            JsonObject j = st.userJson(u);
            j.add("userInfo", st.userJson(u));
            return j;
        });
        m.put("user.viewHistory", c -> {
            State.User u = c.user();
            List<JsonObject> l = new ArrayList<>();
            for (int pid : State.page(u.history, c.page(), c.perPage(10))) {
                State.Product p = st.products.get(pid);
                State.Site s = st.sites.get(p.siteId);
                l.add(o("pid", String.valueOf(pid), "pic", p.pics.get(0), "title", p.title, "rmbPrice", money(p.price),
                        "originalRmbPrice", money(p.originalPrice), "couponMessage", "", "shipMessage", s.speed, "flag", s.flag,
                        "siteId", s.id, "isOutStock", st.totalStock(p) == 0, "isFavorite", st.fav(u, 1, pid)));
            }
            return o("list", l);
        });
        m.put("user.deleteHistory", c -> {
            c.user().history.clear();
            return true;
        });
        m.put("user.listAddress", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (State.Address a : c.user().addresses) l.add(address(st, a));
            return l;
        });
        m.put("user.editAddress", c -> {
            State.User u = c.user();
            State.Address a = null;
            for (State.Address x : u.addresses) if (x.aid == c.i("aid")) a = x;
            if (c.s("name").trim().isEmpty()) throw new Fail("Please enter the receiver's name");
            if (!c.s("phone").matches("\\d{6,15}")) throw new Fail("Please enter a valid phone number");
            if (c.s("address").trim().isEmpty()) throw new Fail("Please enter the address");
            if (regionName(st, c.i("province"), 0, 0) == null) throw new Fail("Please choose the province and city");
            if (a == null) {
                a = new State.Address();
                a.aid = st.next();
                u.addresses.add(a);
            }
            a.name = c.s("name").trim();
            a.phone = c.s("phone");
            a.idcard = c.s("idcard");
            a.address = c.s("address");
            a.province = c.i("province");
            a.city = c.i("city");
            a.county = c.i("county", -1);
            a.post = c.s("post");
            a.photoFront = c.s("photoFrontUrl");
            a.photoBack = c.s("photoBackUrl");
            if (c.i("isDefault") == 1 || u.addresses.size() == 1) setDefault(u, a.aid);
            return address(st, a);
        });
        m.put("user.deleteAddress", c -> {
            State.User u = c.user();
            boolean wasDefault = findAddress(u, c.i("aid")).isDefault;
            u.addresses.remove(findAddress(u, c.i("aid")));
            if (wasDefault && !u.addresses.isEmpty()) u.addresses.get(0).isDefault = true;
            return true;
        });
        m.put("user.setDefaultAddress", c -> {
            State.User u = c.user();
            setDefault(u, findAddress(u, c.i("aid")).aid);
            return true;
        });
        m.put("User.getAliUserInfo", c -> {
            State.User u = c.user();
            return o("userid", "cy" + u.uid, "nick", u.nickname, "icon_url", u.avatar);
        });
        m.put("User.getGift", c -> {
            State.User u = c.user();
            String type = c.s("type");
            JsonObject g = gift(st, u);
            if (type.equals("shareOrder")) {
                // without an order number (the pay result's call), the user's latest paid order
                State.Order x = null;
                if (!c.s("orderNumber").isEmpty()) {
                    x = st.order(u, c.s("orderNumber"));
                    if (x.status == 1 || x.status == 5) return o(); // an unpaid or cancelled order's detail: no red packet
                } else for (State.Order y : st.ordersOf(u.uid)) if (y.status >= 2 && y.status <= 4 && (x == null || y.paidAt > x.paidAt)) x = y;
                if (x == null) throw new Fail("Only a paid order can be shared");
                x.shared = true;
            } else if (!type.equals("shareForFriend")) throw new Fail("Unknown gift type");
            return g;
        });
        m.put("User.listInvite", c -> {
            State.User u = c.user();
            // no call of the app registers an invited friend, so the list stays empty
            return o("currentPage", c.page(), "totalPage", 1, "qrcode", st.img("qrcode"),
                    "inviteCode", u.inviteCode, "inviteRule", "Each friend who signs up with your code brings you both a coupon.", "list", List.of());
        });
        m.put("User.listLevelConfig", c -> {
            State.User u = c.user();
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : st.seed.levels) {
                JsonObject x = e.getAsJsonObject();
                l.add(o("levelId", x.get("levelId"), "levelName", x.get("name"), "points", x.get("point")));
            }
            return o("levelRule", "One point for each yuan paid.", "userInfo", st.userJson(u), "levelConfig", l);
        });
        m.put("user.listFinanceIndex", c -> {
            State.User u = c.user();
            return o("balance", money(u.purse), "tip", "The purse pays orders first", "hasWithdrawButton", u.purse > 0,
                    "list", finances(State.page(u.finance, 1, 5)));
        });
        m.put("user.listFinance", c -> o("list", finances(State.page(c.user().finance, c.page(), c.perPage(10)))));
        m.put("user.getFinanceDetail", c -> {
            for (State.Finance f : c.user().finance) if (f.payId == c.i("payId")) return finances(List.of(f)).get(0);
            throw new Fail("This record does not exist");
        });
        m.put("user.getRefundDetail", c -> {
            State.User u = c.user();
            List<JsonObject> l = new ArrayList<>();
            for (State.Order x : st.ordersOf(u.uid)) if (x.status >= 2 && x.status <= 4) l.add(Buying.orderJson(st, x));
            return o("tip", "Withdrawals reach the account in 3 working days", "maxRefund", money(u.purse),
                    "accountTip", "Alipay account", "orderList", l, "refundReason", st.seed.refundReasons);
        });
        m.put("user.addRefund", c -> {
            State.User u = c.user();
            double amount;
            try {
                amount = Double.parseDouble(c.s("money"));
            } catch (NumberFormatException e) {
                throw new Fail("Please enter the amount");
            }
            if (amount <= 0 || amount > u.purse) return o("result", false, "message", "The amount exceeds the purse balance");
            if (c.s("account").trim().isEmpty()) return o("result", false, "message", "Please enter the account");
            st.addFinance(u, "Withdrawal", "refund", -amount);
            return o("result", true, "message", "Withdrawal requested", "tip", "It reaches " + c.s("account") + " in 3 working days", "money", money(amount));
        });
        m.put("region.listAll", c -> st.seed.regions);
        m.put("Country.listAll", c -> {
            TreeMap<String, JsonArray> byLetter = new TreeMap<>();
            for (JsonElement e : st.seed.countries)
                byLetter.computeIfAbsent(e.getAsJsonObject().get("name").getAsString().substring(0, 1), k -> new JsonArray()).add(e);
            List<JsonObject> l = new ArrayList<>();
            for (Map.Entry<String, JsonArray> e : byLetter.entrySet()) l.add(o("key", e.getKey(), "list", e.getValue()));
            return o("countryList", l);
        });
        m.put("LBS.location", c -> {
            double lng = c.d("lng"), lat = c.d("lat"), best = Double.MAX_VALUE;
            JsonObject r = null;
            for (Map.Entry<String, JsonElement> p : st.seed.regions.entrySet())
                for (Map.Entry<String, JsonElement> ci : p.getValue().getAsJsonObject().getAsJsonObject("subs").entrySet())
                    for (Map.Entry<String, JsonElement> co : ci.getValue().getAsJsonObject().getAsJsonObject("subs").entrySet()) {
                        JsonObject x = co.getValue().getAsJsonObject();
                        double dist = Math.hypot(x.get("lng").getAsDouble() - lng, x.get("lat").getAsDouble() - lat);
                        if (dist < best) {
                            best = dist;
                            JsonObject pv = p.getValue().getAsJsonObject(), cv = ci.getValue().getAsJsonObject();
                            String whole = pv.get("name").getAsString() + cv.get("name").getAsString() + x.get("name").getAsString();
                            r = o("province", pv.get("code").getAsString(), "city", cv.get("code").getAsString(), "county", x.get("code").getAsString(),
                                    "provinceName", pv.get("name"), "cityName", cv.get("name"), "countyName", x.get("name"),
                                    "post", x.get("post"), "address", "", "wholeAddress", whole);
                        }
                    }
            return o("result", r);
        });
        m.put("Device.savepushtoken", c -> {
            if (c.s("token").isEmpty()) throw new Fail("No push token");
            st.pushTokens.put(c.params.getOrDefault("uuid", ""), c.s("token"));
            return true;
        });
        m.put("Tool.uploadPic", c -> upload(st, c.obj("pic"), "pic"));
        m.put("Tool.uploadPrivatePic", c -> {
            c.user();
            return upload(st, c.obj("pic"), "private");
        });
        m.put("Tool.uploadPicList", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : c.arr("picList")) l.add(upload(st, e.getAsJsonObject(), "pic"));
            return l;
        });
        m.put("Tool.uploadVoice", c -> {
            JsonObject u = upload(st, c.obj("voice"), "voice");
            return o("voiceId", u.get("name").getAsString().split("_")[0]);
        });
        m.put("Tool.handleClipboard", c -> {
            for (State.Share s : st.shares.values())
                if (s.shareCode.equalsIgnoreCase(c.s("keyword").trim())) {
                    // the code's dialog shows the product and opens it, whether or not the user paid for the share
                    JsonObject share = Social.shareJson(st, s, c.userOrNull());
                    State.Product p = st.products.get(s.pid);
                    JsonObject product = st.pr(p, c.userOrNull());
                    // the size the friend shared, and the price of buying it oneself
                    product.addProperty("attrId", s.attrId);
                    product.addProperty("attrStr", st.attrText(p, s.attrId));
                    product.addProperty("sharePrice", money(p.price));
                    share.add("product", product);
                    return o("type", 1, "shareProduct", share);
                }
            return o("type", 0);
        });
        m.put("Tool.getFlash", c -> o("banner", st.seed.banners.get("flash")));
        m.put("Tool.getSkin", c -> st.seed.banners.get("skin"));
        m.put("Tool.checkUpdate", c -> {
            JsonObject up = st.seed.banners.getAsJsonObject("update");
            String mine = c.params.getOrDefault("client_ver", "");
            boolean need = !mine.isEmpty() && compareVersions(mine, up.get("newVersion").getAsString()) < 0;
            return o("currentVersion", mine, "needUpdate", need, "mobileType", 2, "newVersion", up.get("newVersion"),
                    "androidUpdateUrl", up.get("androidUpdateUrl"), "updateMsg", up.get("updateMsg"));
        });
        m.put("Tool.confirmLogin", c -> qrLogin(c, st, "confirmed"));
        m.put("Tool.refuseLogin", c -> qrLogin(c, st, "refused"));
        m.put("Tool.guessTelphone", c -> {
            String phone = phoneByDevice.get(c.params.getOrDefault("uuid", ""));
            return o("guessResult", phone != null, "message", phone == null ? "" : "Log in as " + phone + "?", "telphone", phone,
                    "country", phone == null ? null : st.seed.countries.get(0));
        });
        m.put("Tool.customizedProduct", c -> {
            if (c.s("content").trim().isEmpty() && c.s("url").trim().isEmpty()) throw new Fail("Please describe the product you want");
            st.customerMessages.add(o("kind", "wanted", "args", c.args));
            return o("message", "Thanks! We will look for it and tell you at " + c.s("phone"));
        });
        m.put("Tool.checkCustomerIsOnline", c -> {
            State.User u = c.userOrNull();
            if (st.serviceOnline) return o("isOnline", true, "message1", "Customer service is online", "message2", "",
                    "userInfo", u == null ? null : st.userJson(u), "jump", o("type", 32, "title", "Chat with us", "message", "Hello, I have a question"));
            return o("isOnline", false, "message1", "Customer service is offline", "message2", "Leave a message and we will answer soon",
                    "userInfo", u == null ? null : st.userJson(u), "jump", o("type", 31, "title", "Leave a message"));
        });
        m.put("Tool.saveCustomerMessage", c -> {
            if (c.s("message").trim().isEmpty() && c.i("voiceId") == 0 && c.arr("picList").size() == 0) throw new Fail("Please enter your message");
            st.customerMessages.add(o("kind", "service", "args", c.args));
            return o("message", "Message received; we will answer at " + c.s("phone"));
        });
        m.put("Tool.checkIdCard", c -> {
            boolean ok = idCardValid(c.s("cardNumber"));
            return o("result", ok, "message", ok ? "" : "This ID card number is not valid");
        });
        m.put("Tool.getLoginBackground", c -> st.seed.banners.get("loginBackground"));
    }

    /** The red packet a user shares (GiftResult): for inviting friends, and a paid order's. */
    static JsonObject gift(State st, State.User u) {
        String url = st.base + "/invite/" + u.inviteCode;
        return o("title", "A red packet from " + u.nickname, "message", "Open it for a coupon on your next order",
                "pic", st.img("gift"), "url", url, "weixinUrl", url, "weiboShare", "A red packet for you " + url, "price", "10.00",
                "couponShareDetail", u.nickname + " sends you a ¥10.00 coupon: sign up with the invite code " + u.inviteCode);
    }

    private static String phone(Call c) {
        String p = c.s("telphone").trim();
        if (!p.matches("\\d{6,15}")) throw new Fail("Please enter a valid phone number");
        return p;
    }

    private static void checkCode(State st, String phone, String code) {
        String sent = st.codes.get(phone);
        if (sent == null || !sent.equals(code.trim())) throw new Fail("The verification code is wrong");
        st.codes.remove(phone);
    }

    private static State.User login(Call c, State st, String phone, Map<String, String> phoneByDevice) {
        State.User u = st.login(phone);
        st.mergeGuestCart(c.params.get("uuid"), u);
        phoneByDevice.put(c.params.getOrDefault("uuid", ""), phone);
        c.setCookie = "uid=" + u.uid + "#@#skey=" + u.skey;
        return u;
    }

    private static String thirdKey(String kind, JsonObject a) {
        String id = a.has("openId") && !a.get("openId").getAsString().isEmpty() ? a.get("openId").getAsString()
                : a.has("accessToken") ? a.get("accessToken").getAsString() : a.has("code") ? a.get("code").getAsString() : "";
        return kind + ":" + id;
    }

    static JsonObject address(State st, State.Address a) {
        String p = regionName(st, a.province, 0, 0), ci = regionName(st, a.province, a.city, 0), co = a.county > 0 ? regionName(st, a.province, a.city, a.county) : null;
        String whole = (p == null ? "" : p) + (ci == null ? "" : ci) + (co == null ? "" : co) + a.address;
        return o("aid", a.aid, "name", a.name, "phone", a.phone, "idcard", a.idcard, "address", a.address, "province", a.province,
                "provinceName", p, "city", a.city, "cityName", ci, "county", a.county, "countyName", co, "post", a.post,
                "isDefault", a.isDefault, "wholeAddress", whole, "photoFront", privateUrl(st, a.photoFront),
                "photoBack", privateUrl(st, a.photoBack), "photo", privateUrl(st, a.photoFront),
                "isVerifyIdCard", idCardValid(a.idcard), "isCorrectIdCard", idCardValid(a.idcard));
    }

    private static String privateUrl(State st, String name) {
        return name == null || name.isEmpty() ? "" : name.startsWith("http") ? name : st.base + "/upload/" + name;
    }

    static String regionName(State st, int province, int city, int county) {
        JsonObject level = st.seed.regions;
        String name = null;
        for (int code : new int[]{province, city, county}) {
            if (code <= 0) break;
            JsonObject hit = null;
            for (Map.Entry<String, JsonElement> e : level.entrySet())
                if (e.getValue().getAsJsonObject().get("code").getAsInt() == code) hit = e.getValue().getAsJsonObject();
            if (hit == null) return null;
            name = hit.get("name").getAsString();
            level = hit.has("subs") ? hit.getAsJsonObject("subs") : new JsonObject();
        }
        return name;
    }

    private static State.Address findAddress(State.User u, int aid) {
        for (State.Address a : u.addresses) if (a.aid == aid) return a;
        throw new Fail("This address does not exist");
    }

    private static void setDefault(State.User u, int aid) {
        for (State.Address a : u.addresses) a.isDefault = a.aid == aid;
    }

    private static List<JsonObject> finances(List<State.Finance> fs) {
        List<JsonObject> l = new ArrayList<>();
        for (State.Finance f : fs)
            l.add(o("payId", f.payId, "financeTime", f.time, "financeName", f.name, "amount", (f.amount > 0 ? "+" : "") + money(f.amount),
                    "currentBalance", money(f.balance), "financeType", f.type,
                    "detailList", List.of(o("title", "Amount", "content", money(f.amount)), o("title", "Balance after", "content", money(f.balance)),
                            o("title", "Time", "content", State.date(f.time)))));
        return l;
    }

    /** Stores an upload {name, data(base64)} and answers {name, url} on the stand-in. */
    static JsonObject upload(State st, JsonObject file, String kind) {
        String data = file.has("data") ? file.get("data").getAsString() : "";
        if (data.startsWith("data:")) data = data.substring(data.indexOf(',') + 1); // the app sends a data URI
        if (data.isEmpty()) throw new Fail("The file is empty");
        String name = st.next() + "_" + kind + (kind.equals("voice") ? ".amr" : ".jpg");
        st.uploads.put(name, Base64.getMimeDecoder().decode(data));
        return o("name", name, "url", st.base + "/upload/" + name);
    }

    private static JsonObject qrLogin(Call c, State st, String what) {
        State.User u = c.user();
        if (c.s("loginKey").isEmpty()) throw new Fail("This QR code has expired");
        st.qrLogins.put(c.s("loginKey"), what + ":" + u.uid);
        return o("message", what.equals("confirmed") ? "Logged in on the web" : "Web login refused");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A mainland ID card number: 18 characters with the ISO 7064 check digit. */
    static boolean idCardValid(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
