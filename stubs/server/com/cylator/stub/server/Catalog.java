package com.cylator.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static com.cylator.stub.server.StubServer.Fail;
import static com.cylator.stub.server.StubServer.Handler;
import static com.cylator.stub.server.StubServer.money;
import static com.cylator.stub.server.StubServer.o;

/** index, recommend, specialoffer, search, product.search/listCategory, Site, Category, brand, activity, Exclusive. */
class Catalog {
    static final String[] SORTS = {"Default", "Price up", "Price down", "Newest", "Discount"};
    // the sorts of a special's page (BrandDetailActivity, BrandDropDownTab): 1 price up and 5 price down sit on their own tab
    static final String[] ACTIVITY_SORTS = {"Default", "Discount", "Popular", "Newest"};
    static final int[] ACTIVITY_SORT_IDS = {0, 2, 3, 4};

    static void register(Map<String, Handler> m, State st) {
        Map<String, List<Integer>> navOrder = new HashMap<>();
        Set<String> homeActivitySeen = new LinkedHashSet<>();
        JsonObject b = st.seed.banners;

        m.put("index.getIndexInfo", c -> {
            State.User u = c.userOrNull();
            List<JsonObject> groups = new ArrayList<>();
            for (State.Group g : st.seed.groups) groups.add(Social.groupItem(st, g));
            List<JsonObject> sites = new ArrayList<>();
            for (State.Site s : st.sites.values()) sites.add(o("type", 24, "siteId", s.id, "title", s.name, "pic", s.logo));
            List<JsonObject> brands = new ArrayList<>();
            for (State.Brand x : st.brands.values()) brands.add(o("type", 4, "title", x.name, "pic", x.logo, "brandIdList", List.of(String.valueOf(x.id))));
            List<JsonObject> cats = new ArrayList<>();
            for (State.Category x : st.seed.categories) if (x.parentId == 0) cats.add(o("type", 4, "title", x.name, "pic", x.icon, "categoryId", x.id));
            List<JsonObject> recent = new ArrayList<>();
            for (State.Order x : st.orders.values())
                if (x.status >= 2 && x.status <= 4 && recent.size() < 10) {
                    State.Product p = st.products.get(x.lines.get(0).pid);
                    recent.add(0, o("pic", p.pics.get(0), "title", p.title, "pid", String.valueOf(p.pid), "attrId", x.lines.get(0).attrId));
                }
            return o("top", o("jump", b.get("top")), "icon", b.get("icon"), "banner", b.get("home"), "hot", b.get("hot"), "ad", b.get("ad"),
                    "groupList", groups, "category", cats, "site", sites, "brand", brands, "country", List.of(), "listRecentlyUser", recent,
                    "dailyList", o("pic", st.img("daily"), "title", "One a day", "list", b.get("daily")),
                    "sale", o("updateNum", discounted(st).size(), "nextPage", "", "list", sales(st)),
                    "noteList", Social.notes(st, st.seed.notes, u), "dailyProductList", List.of(), "forYou", forYou(st, 1, u),
                    "isLogin", u != null, "needFavorite", u != null && u.favs(2).isEmpty(), "lotteryUrl", b.get("lottery"));
        });
        m.put("Index.getActivityData", c -> o("list", forYou(st, c.page(), c.userOrNull())));
        m.put("Index.getHomeActivity", c -> {
            boolean first = homeActivitySeen.add(c.params.getOrDefault("uuid", ""));
            return o("activity", first ? b.get("homeActivity") : o("type", 0));
        });
        m.put("recommend.recommendOnlyForYou", c -> {
            State.User u = c.userOrNull();
            Set<Integer> liked = new LinkedHashSet<>();
            if (u != null) {
                for (int pid : u.history) liked.add(st.products.get(pid).categoryId);
                for (String pid : u.favs(1)) if (st.products.containsKey(Integer.parseInt(pid))) liked.add(st.products.get(Integer.parseInt(pid)).categoryId);
            }
            List<State.Product> l = new ArrayList<>(st.products.values());
            l.sort(Comparator.comparing(p -> liked.contains(p.categoryId) ? 0 : 1));
            return o("list", st.prs(State.page(l, c.page(), c.perPage(20)), u));
        });
        m.put("recommend.onlyForYou", c -> {
            State.Product p = c.i("pid") > 0 ? st.products.get(c.i("pid")) : null;
            List<State.Product> l = new ArrayList<>();
            for (State.Product x : st.products.values()) if (p == null || (x.pid != p.pid && (x.categoryId == p.categoryId || x.brandId == p.brandId))) l.add(x);
            return o("list", st.prs(State.page(l, c.page(), 20), c.userOrNull()));
        });
        m.put("specialoffer.listSpecialOffer", c -> {
            int cat = c.obj("conditions").has("categoryId") ? c.obj("conditions").get("categoryId").getAsInt() : 0;
            List<State.Product> l = new ArrayList<>();
            for (State.Product p : discounted(st)) if (cat == 0 || inCategory(st, p, cat)) l.add(p);
            List<JsonObject> items = new ArrayList<>();
            for (State.Product p : State.page(l, c.page(), 20)) {
                JsonObject j = st.pr(p, c.userOrNull());
                j.addProperty("historyMinPrice", money(p.originalPrice));
                j.addProperty("dropRmbPrice", money(p.originalPrice - p.price));
                items.add(j);
            }
            return o("banner", b.get("sale"), "header", o("category", o("list", topCategories(st))), "list", items);
        });
        m.put("search.listSuggest", c -> {
            String k = c.s("keyword").trim().toLowerCase();
            List<JsonObject> l = new ArrayList<>();
            if (k.isEmpty()) return l;
            for (State.Brand x : st.brands.values()) if (x.name.toLowerCase().contains(k)) l.add(o("name", x.name, "brandId", String.valueOf(x.id), "keyword", ""));
            for (State.Category x : st.seed.categories) if (x.name.toLowerCase().contains(k)) l.add(o("name", x.name, "categoryId", String.valueOf(x.id), "keyword", ""));
            for (State.Site x : st.sites.values()) if (x.name.toLowerCase().contains(k)) l.add(o("name", x.name, "siteId", String.valueOf(x.id), "keyword", ""));
            for (State.Product x : st.products.values()) if (x.title.toLowerCase().contains(k)) l.add(o("name", x.title, "keyword", x.title));
            return l;
        });
        m.put("search.listHot", c -> {
            List<JsonObject> words = new ArrayList<>();
            for (JsonElement e : st.seed.hotKeywords) words.add(o("type", 4, "title", e.getAsString(), "keyword", e.getAsString()));
            List<JsonObject> brands = new ArrayList<>();
            for (State.Brand x : st.brands.values()) if (x.hot) brands.add(o("type", 4, "title", x.name, "pic", x.logo, "brandIdList", List.of(String.valueOf(x.id))));
            return o("keyword", words, "brand", brands);
        });
        m.put("product.search", c -> {
            JsonObject cond = c.obj("conditions");
            State.User u = c.userOrNull();
            List<State.Product> hit = search(st, cond);
            int pp = c.perPage(20);
            JsonObject f = facets(st, cond, u);
            return o("searchConditions", cond, "productList", st.prs(State.page(hit, c.page(), pp), u), "resultType", 1,
                    "currentPage", c.page(), "totalPage", State.pages(hit.size(), pp), "filter", f,
                    "headers", o("totalNum", hit.size(), "costTime", 1, "status", 1));
        });
        m.put("Search.listSizeFilter", c -> {
            JsonObject cond = c.obj("conditions");
            Set<String> chosen = ids(cond, "sizeIdList");
            JsonObject noSize = cond.deepCopy();
            noSize.remove("sizeIdList");
            LinkedHashMap<String, String> sizes = new LinkedHashMap<>();
            for (State.Product p : search(st, noSize))
                for (State.Attr a : p.attrs) if (a.isSize) for (State.Val v : a.values) if (st.stockWith(p, v.id) > 0) sizes.put(v.id, v.name);
            List<JsonObject> l = new ArrayList<>();
            for (Map.Entry<String, String> e : sizes.entrySet())
                l.add(o("name", e.getValue(), "sizeId", Integer.parseInt(e.getKey()), "type", 0, "isSelected", chosen.contains(e.getKey())));
            return o("type", 1, "name", "Size", "list", l);
        });
        m.put("product.listCategory", c -> o("category", categoryTree(st)));
        m.put("Category.listCategory", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (State.Category x : st.seed.categories) if (x.parentId == 0) l.add(o("categoryId", x.id, "name", x.name, "categoryType", 1));
            l.add(o("categoryId", 0, "name", "Brands", "categoryType", 2));
            return o("defaultId", l.get(0).get("categoryId"), "defaultType", 1, "list", l);
        });
        m.put("Category.getCategory", c -> {
            if (c.i("categoryType") == 2) return o("data", positions(st, c.userOrNull(), 0), "list", List.of(), "banner", b.get("brand"));
            int id = c.i("categoryId");
            List<JsonObject> roots = new ArrayList<>();
            for (State.Category x : st.seed.categories)
                if (x.parentId == id) {
                    List<JsonObject> leaves = new ArrayList<>();
                    for (State.Brand br : st.brands.values())
                        if (!search(st, o("categoryId", x.id, "brandIdList", List.of(br.id))).isEmpty())
                            leaves.add(o("name", br.name, "pic", br.logo, "type", 2, "jump", o("type", 4, "categoryId", x.id, "brandIdList", List.of(String.valueOf(br.id)))));
                    roots.add(o("name", x.name, "icon", x.icon, "type", 1, "list", leaves));
                }
            if (roots.isEmpty()) throw new Fail("This category does not exist");
            return o("list", roots, "data", List.of(), "banner", b.get("category"));
        });
        m.put("brand.listBrands", c -> {
            int cat = c.i("categoryId");
            JsonObject cond = o("categoryId", cat, "siteIdList", c.arr("siteList"));
            return brandFilter(st, search(st, cond), Set.of());
        });
        m.put("Brand.listSelectedBrands", c -> {
            State.User u = c.userOrNull();
            TreeMap<String, List<JsonObject>> byLetter = new TreeMap<>();
            List<JsonObject> hot = new ArrayList<>(), keys = new ArrayList<>();
            for (State.Brand x : st.brands.values()) {
                byLetter.computeIfAbsent(x.letter, k -> new ArrayList<>()).add(brandItem(st, x, u));
                if (x.hot) hot.add(brandItem(st, x, u));
            }
            List<JsonObject> letters = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : byLetter.entrySet()) {
                keys.add(o("name", e.getKey(), "letter", e.getKey(), "type", 0));
                letters.add(o("key", o("name", e.getKey(), "letter", e.getKey(), "type", 1), "list", e.getValue()));
            }
            return o("version", "1", "banner", b.get("brand"), "updateBrand", false, "newBrandList", letters, "hotBrand", hot, "keyList", keys);
        });
        m.put("Brand.listFindPage", c -> {
            List<JsonObject> header = new ArrayList<>();
            for (State.Category x : st.seed.categories) if (x.parentId == 0) header.add(o("positionName", x.name, "banner", x.icon, "positionId", x.id));
            int first = header.get(0).get("positionId").getAsInt();
            return o("header", header, "positionId", first, "list", findPage(st, first, 1, c.userOrNull()));
        });
        m.put("Brand.listFindByPositionId", c -> findPage(st, c.i("positionId"), c.page(), c.userOrNull()));
        m.put("Brand.listMyFollowPage", c -> {
            State.User u = c.userOrNull();
            List<JsonObject> info = new ArrayList<>(), all = new ArrayList<>();
            if (u != null)
                for (String id : u.favs(2)) {
                    State.Brand x = st.brands.get(Integer.parseInt(id));
                    // the page holds the first followed brand; the app asks Brand.getBrandInfo for each next one
                    if (info.isEmpty()) info.add(bingoBrand(st, x, u));
                    all.add(o("id", x.id, "brandId", x.id, "name", x.name, "logo", x.logo, "banner", x.banner, "brandIsHot", x.hot, "favoriteCount", st.favCount(2, x.id)));
                }
            return o("brandInfo", info, "haveFollowBrand", !info.isEmpty(), "list", positions(st, u, 0), "allFollowBrands", all, "hasBrandData", !info.isEmpty());
        });
        m.put("Brand.listMoreBrand", c -> o("list", positions(st, c.userOrNull(), 0)));
        m.put("Brand.getBrandInfo", c -> {
            State.Brand x = st.brands.get(c.i("brandId"));
            if (x == null) throw new Fail("This brand does not exist");
            return o("list", List.of(bingoBrand(st, x, c.userOrNull())));
        });
        m.put("Brand.changeBrand", c -> {
            List<JsonObject> all = brandsIn(st, c.i("positionId"), c.userOrNull());
            int n = Math.max(1, c.i("number", 6));
            List<JsonObject> l = new ArrayList<>();
            // each call moves the batch on by one brand, so that "change" shows another set
            int start = all.isEmpty() ? 0 : st.next() % all.size();
            for (int i = 0; i < Math.min(n, all.size()); i++) l.add(all.get((start + i) % all.size()));
            return o("brandList", l);
        });
        m.put("activity.listBrand", c -> activityList(st, c, 2, navOrder));
        m.put("activity.listRecommend", c -> activityList(st, c, 3, navOrder));
        m.put("Activity.sortNav", c -> {
            List<Integer> order = new ArrayList<>();
            for (JsonElement e : c.arr("navList")) order.add(e.getAsInt());
            navOrder.put(navKey(c, c.i("sortType")), order);
            return ordered(topCategories(st), order);
        });
        m.put("activity.getBrand", c -> {
            State.User u = c.userOrNull();
            if (c.params.getOrDefault("ver", "1.0").equals("1.1")) {
                State.Activity a = activity(st, Integer.parseInt(c.s("id").split(",")[0].trim()));
                List<JsonObject> assoc = new ArrayList<>();
                List<JsonObject> brandList = new ArrayList<>();
                for (int bid : a.brandIds) {
                    State.Brand br = st.brands.get(bid);
                    assoc.add(Catalog.brandResult(st, br, u));
                    List<State.Product> ps = st.productsOf(a.pids);
                    ps.removeIf(p -> p.brandId != bid);
                    brandList.add(o("brand", o("brandName", br.name, "logo", br.logo, "picList", List.of(o("pic", br.banner, "intro", br.intro)),
                            "moreSearch", o("brandIdList", List.of(br.id))), "activityData", st.prs(ps, u)));
                }
                return o("brand", o("title", a.title, "couponList", coupons(st, a, u), "intro", a.intro, "pic", a.pic, "endTime", st.now + 7 * State.DAY, "tagType", 0),
                        "brandList", brandList, "association", o("title", "Brands", "list", assoc), "share", share(st, a));
            }
            State.Activity a = activity(st, c.i("id"));
            List<State.Product> ps = st.productsOf(a.pids);
            if (c.b("filterSoldOut")) ps.removeIf(p -> st.totalStock(p) == 0);
            activitySort(ps, c.i("sortId"));
            int pp = c.perPage(20);
            State.Brand br = st.brands.get(a.brandIds.get(0));
            // the footer under the last page: the other brand specials
            List<JsonObject> more = new ArrayList<>();
            for (State.Activity x : st.activities.values()) if (x.type == 2 && x.id != a.id) more.add(activityJson(st, x, u));
            List<JsonObject> sorts = new ArrayList<>();
            for (int i = 0; i < ACTIVITY_SORTS.length; i++) sorts.add(o("sortId", ACTIVITY_SORT_IDS[i], "text", ACTIVITY_SORTS[i]));
            return o("brand", o("id", String.valueOf(a.id), "bid", String.valueOf(br.id), "title", a.title, "brandName", br.name, "banner", a.pic,
                            "avatar", br.logo, "pic", a.pic, "intro", a.intro, "startTime", State.date(st.now), "endTime", st.now + 7 * State.DAY,
                            "isFavorite", st.fav(u, 2, br.id), "couponList", coupons(st, a, u), "tagType", 0, "isOffline", 0,
                            "moreSearch", o("brandIdList", List.of(br.id))),
                    "currentPage", c.page(), "totalPage", State.pages(ps.size(), pp), "activityData", st.prs(State.page(ps, c.page(), pp), u),
                    "sort", sorts, "isMultiBrand", a.brandIds.size() > 1, "share", share(st, a), "association", o("title", "More specials", "list", more));
        });
        m.put("activity.getRecommend", c -> {
            State.User u = c.userOrNull();
            State.Activity a = activity(st, c.i("id"));
            List<JsonObject> data = new ArrayList<>();
            for (State.Product p : State.page(st.productsOf(a.pids), c.page(), 20)) {
                State.Site s = st.sites.get(p.siteId);
                data.add(o("pid", String.valueOf(p.pid), "attrId", st.sku(p, ""), "intro", p.intro, "title", p.title, "pic", p.pics.get(0), "picList", p.pics,
                        "rmb_price", money(p.price), "original_rmb_price", money(p.originalPrice), "view_count", String.valueOf(p.views),
                        "siteId", String.valueOf(s.id), "discount", st.discount(p), "shipMessage", s.speed, "flag", s.flag, "isFavorite", st.fav(u, 1, p.pid)));
            }
            return o("id", String.valueOf(a.id), "title", a.title, "bid", a.brandIds.isEmpty() ? "" : String.valueOf(a.brandIds.get(0)), "banner", a.pic,
                    "avatar", a.pic, "pic", a.pic, "intro", a.intro, "listIntro", a.intro, "startTime", State.date(st.now), "isOffline", 0,
                    "isFavorite", st.fav(u, 3, a.id), "activityData", data, "association", o("title", "", "list", List.of()), "share", share(st, a));
        });
        m.put("Activity.getActivity", c -> {
            State.User u = c.userOrNull();
            State.Activity a = activity(st, c.i("id"));
            JsonObject filter = c.obj("filter");
            List<State.Product> ps = new ArrayList<>();
            // the app's BrandFilterRequest: brandIdList, categoryIdList (an empty or missing list filters nothing)
            Set<String> cats = ids(filter, "categoryIdList"), brandIds = ids(filter, "brandIdList");
            for (State.Product p : st.productsOf(a.pids)) {
                boolean inCat = cats.isEmpty();
                for (String cat : cats) inCat |= inCategory(st, p, Integer.parseInt(cat));
                if (inCat && (brandIds.isEmpty() || brandIds.contains(String.valueOf(p.brandId)))) ps.add(p);
            }
            activitySort(ps, c.i("sortId"));
            int pp = c.perPage(10);
            List<JsonObject> catList = new ArrayList<>(), brands = new ArrayList<>();
            Set<Integer> seenC = new LinkedHashSet<>(), seenB = new LinkedHashSet<>();
            for (State.Product p : st.productsOf(a.pids)) {
                if (seenC.add(p.categoryId)) catList.add(o("name", category(st, p.categoryId).name, "categoryId", p.categoryId, "type", 2));
                if (seenB.add(p.brandId)) brands.add(o("name", st.brands.get(p.brandId).name, "brandId", p.brandId, "type", 1));
            }
            List<JsonObject> sorts = new ArrayList<>();
            for (int i = 0; i < ACTIVITY_SORTS.length; i++) sorts.add(o("sortId", ACTIVITY_SORT_IDS[i], "text", ACTIVITY_SORTS[i]));
            return o("association", o("title", a.title, "list", List.of(), "activityId", a.id, "pic", a.pic, "banner", a.pic, "intro", a.intro),
                    "activityData", o("activityId", a.id, "title", a.title, "intro", a.intro, "pic", a.pic, "banner", a.pic,
                            "endTime", st.now + 7 * State.DAY, "productList", st.prs(State.page(ps, c.page(), pp), u), "couponList", coupons(st, a, u),
                            "currentPage", c.page(), "totalItem", ps.size(), "totalPage", State.pages(ps.size(), pp)),
                    "conditionTitle", List.of("Default", "Price", "Filter"), "sort", sorts,
                    "filter", List.of(o("type", 2, "name", "Category", "list", catList), o("type", 1, "name", "Brand", "list", brands)),
                    "share", share(st, a));
        });
        m.put("Activity.getSale", c -> {
            State.User u = c.userOrNull();
            State.Activity sale = null;
            for (State.Activity a : st.activities.values()) if (a.did == c.i("id")) sale = a;
            if (sale == null) throw new Fail("This sale has ended");
            List<JsonObject> acts = new ArrayList<>();
            for (State.Activity a : st.activities.values()) if (a.type == 2 && !java.util.Collections.disjoint(a.brandIds, sale.brandIds)) acts.add(activityJson(st, a, u));
            return o("pic", sale.pic, "title", sale.title, "couponList", coupons(st, sale, u), "banner", List.of(),
                    "activityList", acts, "nav", List.of(o("pic", sale.pic)),
                    "list", List.of(o("nav", o("pic", sale.pic), "salePic", sale.pic, "saleName", sale.title, "productList", st.prs(st.productsOf(sale.pids), u))));
        });
        m.put("Exclusive.listExclusive", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (State.Product p : st.products.values())
                if (p.exclusivePrice > 0) {
                    int left = st.totalStock(p);
                    l.add(o("pid", p.pid, "title", p.title, "pic", p.pics.get(0), "rmb_price", money(p.exclusivePrice), "chinaRmbPrice", money(p.originalPrice),
                            "original_rmb_price", money(p.price), "attrId", st.sku(p, ""), "showStock", left, "showLeft", left, "isOutStock", left == 0,
                            "jump", o("type", 6, "pid", String.valueOf(p.pid), "attrId", st.sku(p, ""), "isAppExclusive", true)));
                }
            long day = st.now - st.now % State.DAY;
            return o("list", State.page(l, c.page(), c.perPage(20)), "otherIntro", "Prices only in the app",
                    "header", o("list", List.of(o("id", 1, "startTime", day, "endTime", day + State.DAY, "isCurrent", 1))), "banner", b.get("exclusive"));
        });
        for (String name : new String[]{"Site.listSite", "Site.listAllSite", "Site.listAllNewSite", "Site.listSitePage", "Site.listAllHotSiteList",
                "Site.getSiteIndex", "Site.listOneKeySite", "Site.listSupportSiteList"})
            m.put(name, c -> sites(st, name, c));
    }

    private static Object sites(State st, String name, StubServer.Call c) {
        State.User u = c.userOrNull();
        List<JsonObject> all = new ArrayList<>();
        for (State.Site s : st.sites.values()) all.add(st.siteJson(s, u));
        List<JsonObject> hot = new ArrayList<>();
        for (State.Site s : st.sites.values())
            if (s.hot) hot.add(o("siteId", s.id, "displayName", s.name, "logo", s.logo, "isFavorite", st.fav(u, 5, s.id), "background", s.banner,
                    "intro", s.intro, "jump", o("type", 24, "siteId", s.id)));
        switch (name) {
            case "Site.listSite": {
                LinkedHashMap<String, List<JsonObject>> byCountry = new LinkedHashMap<>();
                for (State.Site s : st.sites.values()) byCountry.computeIfAbsent(s.countryId, k -> new ArrayList<>()).add(st.siteJson(s, u));
                List<JsonObject> header = new ArrayList<>(), list = new ArrayList<>();
                for (Map.Entry<String, List<JsonObject>> e : byCountry.entrySet()) {
                    String country = e.getValue().get(0).get("countryName").getAsString();
                    header.add(o("name", country, "id", Integer.parseInt(e.getKey())));
                    list.add(o("id", Integer.parseInt(e.getKey()), "name", country, "icon", st.img("flag" + e.getKey()), "list", e.getValue()));
                }
                return o("header", header, "banners", st.seed.banners.get("site"), "siteList", list);
            }
            case "Site.listAllSite": {
                TreeMap<String, List<JsonObject>> byLetter = new TreeMap<>();
                for (JsonObject s : all) {
                    s.addProperty("type", 2);
                    byLetter.computeIfAbsent(s.get("letter").getAsString(), k -> new ArrayList<>()).add(s);
                }
                List<JsonObject> keys = new ArrayList<>(), list = new ArrayList<>(), coupon = new ArrayList<>();
                for (Map.Entry<String, List<JsonObject>> e : byLetter.entrySet()) {
                    keys.add(o("name", e.getKey(), "letter", e.getKey()));
                    list.add(o("key", o("name", e.getKey(), "letter", e.getKey(), "type", 1), "list", e.getValue()));
                }
                for (State.Site s : st.sites.values()) {
                    List<JsonObject> cs = new ArrayList<>();
                    for (State.Coupon x : st.coupons.values()) if (x.siteId == s.id) cs.add(o("label", x.name, "message", x.intro, "time", x.days + " days", "couponTip", "", "saveMsg", "", "join", false));
                    if (!cs.isEmpty()) coupon.add(o("id", s.id, "name", s.name, "displayName", s.name, "logo", s.logo, "chineseName", s.chineseName, "couponBanner", s.banner, "couponList", cs));
                }
                return o("keyList", keys, "siteList", list, "couponSiteList", coupon);
            }
            case "Site.listAllNewSite": {
                List<JsonObject> commend = new ArrayList<>();
                for (State.Category x : st.seed.categories)
                    if (x.parentId == 0) {
                        Set<Integer> ids = new LinkedHashSet<>();
                        for (State.Product p : st.products.values()) if (inCategory(st, p, x.id)) ids.add(p.siteId);
                        List<JsonObject> ss = new ArrayList<>();
                        for (int id : ids) ss.add(st.siteJson(st.sites.get(id), u));
                        commend.add(o("classifyName", x.name, "classifyId", x.id, "hasMore", false, "site", ss, "pic", x.icon));
                    }
                List<JsonObject> coupon = new ArrayList<>();
                for (State.Coupon x : st.coupons.values()) if (x.siteId > 0) coupon.add(o("type", 24, "siteId", x.siteId, "title", x.name, "pic", st.sites.get(x.siteId).banner));
                return o("couponSiteList", coupon, "hotList", hot, "bannerList", st.seed.banners.get("site"), "siteList", commend, "siteNewList", all);
            }
            case "Site.listSitePage":
                return o("totalPage", State.pages(all.size(), 10), "nextPage", c.page() < State.pages(all.size(), 10) ? c.page() + 1 : 0,
                        "list", State.page(all, c.page(), 10));
            case "Site.listAllHotSiteList":
                return o("list", hot);
            case "Site.getSiteIndex": {
                State.Site s = st.sites.get(c.i("siteId"));
                if (s == null) throw new Fail("This site does not exist");
                List<JsonObject> cs = new ArrayList<>();
                for (State.Coupon x : st.coupons.values()) if (x.siteId == s.id) cs.add(Buying.couponCard(st, x, u));
                List<State.Product> top = search(st, o("siteIdList", List.of(s.id)));
                Set<Integer> brandIds = new LinkedHashSet<>();
                for (State.Product p : top) brandIds.add(p.brandId);
                List<JsonObject> brandJumps = new ArrayList<>(), acts = new ArrayList<>();
                for (int id : brandIds) brandJumps.add(o("type", 4, "title", st.brands.get(id).name, "pic", st.brands.get(id).logo,
                        "brandIdList", List.of(String.valueOf(id)), "siteIdList", List.of(String.valueOf(s.id))));
                for (State.Activity a : st.activities.values()) if (a.type == 2 && brandIds.contains(a.brandIds.get(0))) acts.add(activityJson(st, a, u));
                return o("siteInfo", o("siteName", s.name, "siteId", String.valueOf(s.id), "siteChineseName", s.chineseName, "displayName", s.name,
                                "siteLogo", s.logo, "siteShipping", "Shipping " + money(s.carriage), "siteShippingMsg", "", "successRate", s.successRate + "%",
                                "speed", s.speed, "deliveryTime", s.speed, "tags", List.of(), "banner", s.banner, "intro", s.intro, "isFavorite", st.fav(u, 5, s.id),
                                "flag", s.flag, "flagMessage", s.country, "showGuarantee", true),
                        "couponList", cs, "carouselList", List.of(o("type", 4, "pic", s.banner, "siteIdList", List.of(String.valueOf(s.id)))),
                        "classifyList", List.of(), "saleAndNew", List.of(), "activityList", acts, "topList", st.prs(top, u), "brandList", brandJumps);
            }
            case "Site.listOneKeySite": {
                LinkedHashMap<String, List<JsonObject>> byCountry = new LinkedHashMap<>();
                for (State.Site s : st.sites.values())
                    byCountry.computeIfAbsent(s.country, k -> new ArrayList<>()).add(o("name", s.name, "siteId", s.id, "logo", s.logo, "url", siteUrl(s)));
                List<JsonObject> l = new ArrayList<>();
                for (Map.Entry<String, List<JsonObject>> e : byCountry.entrySet()) l.add(o("categoryName", e.getKey(), "list", e.getValue()));
                return l;
            }
            default: {
                StringBuilder sb = new StringBuilder();
                for (State.Site s : st.sites.values()) sb.append(sb.length() > 0 ? ", " : "").append(s.name);
                return o("supportList", sb.toString());
            }
        }
    }

    static String siteUrl(State.Site s) {
        return "https://www." + s.name.toLowerCase().replaceAll("[^a-z0-9]", "") + ".example";
    }

    static State.Category category(State st, int id) {
        for (State.Category x : st.seed.categories) if (x.id == id) return x;
        return null;
    }

    static boolean inCategory(State st, State.Product p, int cat) {
        State.Category x = category(st, p.categoryId);
        return p.categoryId == cat || (x != null && x.parentId == cat);
    }

    static List<State.Product> discounted(State st) {
        List<State.Product> l = new ArrayList<>();
        for (State.Product p : st.products.values()) if (p.price < p.originalPrice) l.add(p);
        return l;
    }

    /** The home sale cards (SaleItemResult): one per brand with discounted products, a row per site of them, each product a detail jump. */
    static List<JsonObject> sales(State st) {
        List<JsonObject> l = new ArrayList<>();
        for (State.Brand x : st.brands.values()) {
            List<String> pics = new ArrayList<>();
            List<JsonObject> rows = new ArrayList<>();
            for (State.Site s : st.sites.values()) {
                List<JsonObject> nav = new ArrayList<>();
                for (State.Product p : discounted(st))
                    if (p.brandId == x.id && p.siteId == s.id) nav.add(o("type", 6, "pid", String.valueOf(p.pid), "attrId", st.sku(p, ""), "pic", p.pics.get(0)));
                for (JsonObject j : nav) pics.add(j.get("pic").getAsString());
                if (!nav.isEmpty()) rows.add(o("pic", s.banner, "nav", nav));
            }
            if (!rows.isEmpty()) l.add(o("title", x.name + " sale", "pic", pics, "list", rows));
        }
        return l;
    }

    static Set<String> ids(JsonObject cond, String key) {
        Set<String> s = new LinkedHashSet<>();
        if (cond.has(key) && cond.get(key).isJsonArray()) for (JsonElement e : cond.getAsJsonArray(key)) s.add(e.getAsString());
        return s;
    }

    private static int num(JsonObject cond, String key) {
        try {
            return cond.has(key) && !cond.get(key).isJsonNull() ? (int) Double.parseDouble(cond.get(key).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double price(JsonObject cond, String key, double def) {
        try {
            String v = cond.has(key) && !cond.get(key).isJsonNull() ? cond.get(key).getAsString().trim() : "";
            return v.isEmpty() ? def : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Products matching a SearchRequest: keyword, category, children, brand, site, country, price, size, filters, sort. */
    static List<State.Product> search(State st, JsonObject cond) {
        String k = cond.has("keyword") && !cond.get("keyword").isJsonNull() ? cond.get("keyword").getAsString().trim().toLowerCase() : "";
        int cat = num(cond, "categoryId");
        Set<String> children = ids(cond, "childrenIdList"), brandIds = ids(cond, "brandIdList"), siteIds = ids(cond, "siteIdList"),
                countries = ids(cond, "countryIdList"), removed = ids(cond, "removePidList"), sizes = ids(cond, "sizeIdList"), filters = ids(cond, "filterList");
        double min = price(cond, "minPrice", 0), max = price(cond, "maxPrice", Double.MAX_VALUE);
        List<State.Product> l = new ArrayList<>();
        for (State.Product p : st.products.values()) {
            State.Brand b = st.brands.get(p.brandId);
            State.Site s = st.sites.get(p.siteId);
            if (!k.isEmpty() && !(p.title + " " + b.name + " " + s.name + " " + category(st, p.categoryId).name).toLowerCase().contains(k)) continue;
            if (cat > 0 && !inCategory(st, p, cat)) continue;
            if (!children.isEmpty() && !children.contains(String.valueOf(p.categoryId))) continue;
            if (!brandIds.isEmpty() && !brandIds.contains(String.valueOf(p.brandId))) continue;
            if (!siteIds.isEmpty() && !siteIds.contains(String.valueOf(p.siteId))) continue;
            if (!countries.isEmpty() && !countries.contains(s.countryId)) continue;
            if (removed.contains(String.valueOf(p.pid)) || p.price < min || p.price > max) continue;
            if (!sizes.isEmpty()) {
                boolean any = false;
                for (String sz : sizes) any |= st.stockWith(p, sz) > 0;
                if (!any) continue;
            }
            if (filters.contains("1") && st.totalStock(p) == 0) continue;
            if (filters.contains("2") && p.price >= p.originalPrice) continue;
            l.add(p);
        }
        sort(l, num(cond, "sortId"));
        return l;
    }

    static void activitySort(List<State.Product> l, int sortId) {
        if (sortId == 1) l.sort(Comparator.comparingDouble(p -> p.price));
        if (sortId == 5) l.sort(Comparator.comparingDouble(p -> -p.price));
        if (sortId == 2) l.sort(Comparator.comparingDouble(p -> p.price / p.originalPrice));
        if (sortId == 3) l.sort(Comparator.comparingInt(p -> -p.views));
        if (sortId == 4) l.sort(Comparator.comparingInt(p -> -p.pid));
    }

    static void sort(List<State.Product> l, int sortId) {
        if (sortId == 1) l.sort(Comparator.comparingDouble(p -> p.price));
        if (sortId == 2) l.sort(Comparator.comparingDouble(p -> -p.price));
        if (sortId == 3) l.sort(Comparator.comparingInt(p -> -p.pid));
        if (sortId == 4) l.sort(Comparator.comparingDouble(p -> p.price / p.originalPrice));
    }

    /** The filter panel (ProductFilter) of a search: what can still be chosen, and what is chosen. */
    private static JsonObject facets(State st, JsonObject cond, State.User u) {
        JsonObject base = o("keyword", cond.get("keyword"), "categoryId", cond.get("categoryId"));
        List<State.Product> scope = search(st, base);
        Set<String> chosenBrands = ids(cond, "brandIdList"), chosenSites = ids(cond, "siteIdList"), filters = ids(cond, "filterList");
        List<JsonObject> select = new ArrayList<>();
        for (String id : chosenBrands) {
            JsonObject rest = cond.deepCopy();
            JsonArray left = new JsonArray();
            for (String x : chosenBrands) if (!x.equals(id)) left.add(Integer.parseInt(x));
            rest.add("brandIdList", left);
            State.Brand b = st.brands.get(Integer.parseInt(id));
            if (b != null) select.add(o("text", b.name, "removeConditions", rest));
        }
        Set<Integer> siteIds = new LinkedHashSet<>();
        for (State.Product p : scope) siteIds.add(p.siteId);
        List<JsonObject> sites = new ArrayList<>();
        for (int id : siteIds) {
            JsonObject s = st.siteJson(st.sites.get(id), u);
            s.addProperty("isSelected", chosenSites.contains(String.valueOf(id)));
            sites.add(s);
        }
        List<JsonObject> sorts = new ArrayList<>();
        for (int i = 0; i < SORTS.length; i++) sorts.add(o("sortId", i, "text", SORTS[i]));
        JsonObject brandBanner = null, siteBanner = null;
        if (chosenBrands.size() == 1 && st.brands.containsKey(Integer.parseInt(chosenBrands.iterator().next())))
            brandBanner = st.brandJson(st.brands.get(Integer.parseInt(chosenBrands.iterator().next())), u);
        if (chosenSites.size() == 1 && st.sites.containsKey(Integer.parseInt(chosenSites.iterator().next()))) {
            State.Site s = st.sites.get(Integer.parseInt(chosenSites.iterator().next()));
            siteBanner = o("siteId", s.id, "name", s.name, "logo", s.logo, "pic", s.banner, "isFavorite", st.fav(u, 5, s.id), "siteChineseName", s.chineseName);
        }
        return o("select", select, "banner", brandBanner, "siteBanner", siteBanner, "brand", brandFilter(st, scope, chosenBrands),
                "filterType", o("list", List.of(o("filterId", 1, "text", "In stock", "searchText", "In stock", "isSelected", filters.contains("1")),
                        o("filterId", 2, "text", "On sale", "searchText", "On sale", "isSelected", filters.contains("2")))),
                "hasSizeIdList", scope.stream().anyMatch(p -> p.attrs.stream().anyMatch(a -> a.isSize)), "category", o("hot", hotCategories(st, scope), "list", categoryTree(st)),
                "site", o("list", sites), "sort", o("list", sorts));
    }

    /** The categories of the products found, for the list's hot chips. */
    private static List<JsonObject> hotCategories(State st, List<State.Product> ps) {
        Set<Integer> ids = new LinkedHashSet<>();
        List<JsonObject> l = new ArrayList<>();
        for (State.Product p : ps) if (ids.add(p.categoryId)) l.add(o("id", p.categoryId, "name", category(st, p.categoryId).name));
        return l;
    }

    /** ListBrandResult of the brands among these products. */
    static JsonObject brandFilter(State st, List<State.Product> ps, Set<String> chosen) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (State.Product p : ps) ids.add(p.brandId);
        TreeMap<String, List<JsonObject>> byLetter = new TreeMap<>();
        List<JsonObject> hot = new ArrayList<>();
        for (int id : ids) {
            State.Brand b = st.brands.get(id);
            JsonObject j = o("id", b.id, "name", b.name, "displayName", b.displayName, "key", b.letter, "type", 2, "brandIsHot", b.hot,
                    "isSelected", chosen.contains(String.valueOf(b.id)));
            byLetter.computeIfAbsent(b.letter, k -> new ArrayList<>()).add(j);
            if (b.hot) hot.add(j);
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byLetter.entrySet()) list.add(o("key", e.getKey(), "list", e.getValue()));
        return o("hot", hot, "list", list);
    }

    static List<JsonObject> categoryTree(State st) {
        List<JsonObject> l = new ArrayList<>();
        for (State.Category x : st.seed.categories)
            if (x.parentId == 0) {
                List<JsonObject> subs = new ArrayList<>();
                for (State.Category y : st.seed.categories)
                    if (y.parentId == x.id) {
                        List<JsonObject> items = new ArrayList<>();
                        for (State.Category z : st.seed.categories) if (z.parentId == y.id) items.add(o("id", z.id, "name", z.name));
                        subs.add(o("id", y.id, "name", y.name, "alias", y.name, "icon", y.icon, "smallIcon", y.icon, "color", "#333333", "isHot", false, "subs", items));
                    }
                l.add(o("id", x.id, "name", x.name, "alias", x.name, "icon", x.icon, "smallIcon", x.icon, "color", "#333333", "isHot", true, "subs", subs));
            }
        return l;
    }

    static List<JsonObject> topCategories(State st) {
        List<JsonObject> l = new ArrayList<>();
        l.add(o("id", 0, "name", "All"));
        for (State.Category x : st.seed.categories) if (x.parentId == 0) l.add(o("id", x.id, "name", x.name));
        return l;
    }

    private static List<JsonObject> ordered(List<JsonObject> tabs, List<Integer> order) {
        if (order == null) return tabs;
        List<JsonObject> l = new ArrayList<>();
        for (int id : order) for (JsonObject t : tabs) if (t.get("id").getAsInt() == id) l.add(t);
        for (JsonObject t : tabs) if (!l.contains(t)) l.add(t);
        return l;
    }

    private static String navKey(StubServer.Call c, int type) {
        State.User u = c.userOrNull();
        return (u != null ? u.uid : c.params.getOrDefault("uuid", "")) + ":" + type;
    }

    private static JsonObject activityList(State st, StubServer.Call c, int type, Map<String, List<Integer>> navOrder) {
        State.User u = c.userOrNull();
        JsonObject cond = c.obj("conditions");
        int cat = cond.has("categoryId") ? cond.get("categoryId").getAsInt() : 0;
        List<JsonObject> l = new ArrayList<>();
        for (State.Activity a : st.activities.values()) if (a.type == type && (cat == 0 || a.categoryId == cat)) l.add(activityJson(st, a, u));
        // the tab order a user saved with Activity.sortNav (sortType 1 brands, 2 recommendations)
        List<Integer> order = navOrder.get(navKey(c, type == 2 ? 1 : 2));
        return o("header", o("category", o("list", ordered(topCategories(st), order))), "list", State.page(l, c.page(), c.perPage(20)));
    }

    static State.Activity activity(State st, int id) {
        State.Activity a = st.activities.get(id);
        if (a == null) throw new Fail("This activity has ended");
        return a;
    }

    /** A BrandResult / BannerResult of an activity. */
    /** Home "for you" rows, 3 activities a page (the index holds page 1): a banner with its goods and its jump. */
    static List<JsonObject> forYou(State st, int page, State.User u) {
        List<JsonObject> l = new ArrayList<>();
        for (State.Activity a : State.page(new ArrayList<>(st.activities.values()), page, 3)) {
            int type = a.type != 2 ? a.type : a.brandIds.size() > 1 ? 8 : 2;
            JsonObject x = activityJson(st, a, u);
            x.addProperty("forYouType", 2);
            x.add("jump", o("type", type, "title", a.title, "activityId", String.valueOf(a.id), "did", a.did));
            l.add(x);
        }
        return l;
    }

    static JsonObject activityJson(State st, State.Activity a, State.User u) {
        int favType = a.type == 3 ? 3 : 7;
        return o("id", String.valueOf(a.id), "bid", a.brandIds.isEmpty() ? "" : String.valueOf(a.brandIds.get(0)), "title", a.title, "name", a.title,
                "displayTitle", a.title, "intro", a.intro, "listIntro", a.intro, "pic", a.pic, "banner", a.pic, "avatar", a.pic,
                "startTime", State.date(st.now), "endTime", st.now + 7 * State.DAY, "isOffline", 0, "tagType", 0,
                "isFavorite", st.fav(u, favType, a.id), "favoriteCount", st.favCount(favType, a.id), "isMultiBrand", a.brandIds.size() > 1,
                "isShowNav", false, "activityData", st.prs(st.productsOf(a.pids), u), "productList", st.prs(st.productsOf(a.pids), u), "tagList", List.of());
    }

    static JsonObject brandResult(State st, State.Brand b, State.User u) {
        return o("bid", String.valueOf(b.id), "id", String.valueOf(b.id), "title", b.name, "intro", b.intro, "avatar", b.logo, "pic", b.banner,
                "banner", b.banner, "isFavorite", st.fav(u, 2, b.id), "favoriteCount", st.favCount(2, b.id), "isOffline", 0, "activityData", List.of());
    }

    private static List<JsonObject> coupons(State st, State.Activity a, State.User u) {
        List<JsonObject> l = new ArrayList<>();
        for (int cid : a.couponIds) if (st.coupons.containsKey(cid)) l.add(Buying.couponCard(st, st.coupons.get(cid), u));
        return l;
    }

    private static JsonObject share(State st, State.Activity a) {
        String url = st.base + "/activity/" + a.id;
        return o("title", a.title, "message", a.intro, "pic", a.pic, "url", url, "weixinUrl", url, "weiboShare", a.title + " " + url);
    }

    static JsonObject brandItem(State st, State.Brand b, State.User u) {
        return o("id", b.id, "name", b.name, "logo", b.logo, "letter", b.letter, "displayName", b.displayName, "brandIsHot", b.hot,
                "banner", b.banner, "isFavorite", st.fav(u, 2, b.id), "type", 2, "jump", o("type", 4, "brandIdList", List.of(String.valueOf(b.id))));
    }

    /** The brands with products in a top category (0: all). */
    private static List<JsonObject> brandsIn(State st, int cat, State.User u) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (State.Product p : st.products.values()) if (cat == 0 || inCategory(st, p, cat)) ids.add(p.brandId);
        List<JsonObject> l = new ArrayList<>();
        for (int id : ids) l.add(brandItem(st, st.brands.get(id), u));
        return l;
    }

    /** CategoryBrandItemResult per top category. */
    private static List<JsonObject> positions(State st, State.User u, int only) {
        List<JsonObject> l = new ArrayList<>();
        for (State.Category x : st.seed.categories)
            if (x.parentId == 0 && (only == 0 || x.id == only))
                l.add(o("positionId", x.id, "positionName", x.name, "brandList", brandsIn(st, x.id, u), "banner", List.of()));
        return l;
    }

    static JsonObject bingoBrand(State st, State.Brand b, State.User u) {
        return o("type", 1, "title", b.name, "banner", b.banner,
                "brand", o("bid", String.valueOf(b.id), "name", b.name, "intro", b.intro, "logo", b.logo, "isFavorite", st.fav(u, 2, b.id),
                        "isSpecialFollow", st.fav(u, 7, b.id), "totalFavorite", st.favCount(2, b.id), "favoriteTip", ""),
                "list", st.prs(search(st, o("brandIdList", List.of(b.id))), u), "jump", o("type", 4, "brandIdList", List.of(String.valueOf(b.id))));
    }

    private static JsonObject findPage(State st, int positionId, int page, State.User u) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (State.Product p : st.products.values()) if (inCategory(st, p, positionId)) ids.add(p.brandId);
        List<JsonObject> l = new ArrayList<>();
        for (int id : ids) l.add(bingoBrand(st, st.brands.get(id), u));
        return o("list", State.page(l, page, 5), "banner", st.seed.banners.get("brand"), "totalPage", State.pages(l.size(), 5));
    }
}
