/*
 * Keeps the app's persisted settings and login session behind one lazily created instance, writing
 * each value through PreferenceUtils under a fixed key. saveUserLogin stores skey and uid, and
 * isLoggedIn only checks that skey is non-empty. fetchAliUserInfo announces the login and signs in
 * to IM once user info arrives, and clearUserData wipes the session fields, cookies and IM state.
 * Search history is kept as one Gson JSON string and cookies as one "#@#"-joined string. Guide
 * flags default to true and flip to false when dismissed, and the class also holds URL, ratio and
 * key-name constants.
 */
package com.cylator.android.application;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cylator.android.bean.AliUserInfoResult;
import com.cylator.android.bean.UserResult;
import com.cylator.android.modle.ShoppingCart.ShoppingCart;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.event.ShoppingCartNumEvent;
import com.cylator.android.modle.productlist.SearchSuggest;
import com.cylator.android.modle.user.SearchResultEntity;
import com.cylator.android.api.GetAliUserInfoRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.IMManager;
import com.cylator.android.utils.PreferenceUtils;
import com.cylator.android.utils.PushUtils;
import com.cylator.android.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AppSettings {

    /**
     * Both flags are compile-time constants, so changing one requires rebuilding every class that
     * reads it.
     */
    public static final boolean debugEnabled = false;
    public static final boolean strictMode = false;
    public static final String encodedText = "ODQyMjdiZDZjZTA2YWU3YTQ5NzUxMDE5MzJkOWM1NzM=";
    /**
     * apiUrl holds the same text as prodApiUrl, and devApiUrl is the only other endpoint here.
     */
    public static final String apiUrl = "https://open.shop.example/api.php";
    public static final String devApiUrl = "https://devopen.shop.example/api.php";
    public static final String prodApiUrl = "https://open.shop.example/api.php";
    public static final String charsetName = "utf-8";
    /**
     * Each scale constant's name gives its value, rounded, with "_" for the decimal point. For
     * example, scale1_8556 is 1002f / 540 = 1.85555…, shown as 1.8556, and scale1_96875 is 504f /
     * 256 = 1.96875 exactly.
     */
    public static final float scale1_9086 = 1.9086021F;
    public static final float scale5_0 = 5.0F;
    public static final float scale6_8182 = 6.818182F;
    /**
     * The "f" on the numerator forces float division. Written as 1242 / 342, the int quotient
     * would be 3 before widening, losing the fraction that gives 3.6316.
     */
    public static final float scale3_6316 = 1242f / 342;
    public static final float scale1_96875 = 504f / 256;
    public static final float scale0_8625 = 1656f / 1920;
    public static final float scale1_5 = 1.5F;
    public static final float scale4_1667 = 4.1666665F;
    public static final float scale2_3026 = 2.3026316F;
    public static final float scale2_7 = 216f / 80;
    public static final float scale2_2321 = 2.232143F;
    public static final float scale1_875 = 1.875F;
    public static final float scale3_2609 = 1500f / 460;
    public static final float scale2_6786 = 2250f / 840;
    public static final float scale1_8519 = 250f / 135;
    public static final float scale2_5357 = 2.5357144F;
    public static final float scale4_6875 = 1350f / 288;
    public static final float scale7_6531 = 7.6530614F;
    public static final float scale2_2903 = 2.2903225F;
    public static final float scale1_15 = 92f / 80;
    public static final float scale1_8556 = 1002f / 540;
    public static final float scale3_3125 = 1060f / 320;
    public static final float scale1_4151 = 750f / 530;
    public static final float scale1_4130 = 1.4129555F;
    public static final float scale1_25 = 750f / 600;
    /**
     * versionKey is a prefix that is combined with the app's version code, not a key used on its
     * own.
     */
    private static final String versionKey = "version";
    private static final String skinVersionKey = "skin_version";
    private static final String firstAddWaitListKey = "first_add_wait_list";
    /**
     * Each guide key backs one is…Guide/dismiss…Guide pair below. Changing a key's text makes that
     * guide show again for every user, because the stored false under the old key is no longer
     * read.
     */
    private static final String guideSiteKey = "guide_site";
    private static final String guideSiteQuickSearchKey = "guide_site_quick_search";
    private static final String guideBrandCategoryKey = "guide_brand_category";
    private static final String guideBrandCategorySortKey = "guide_brand_category_sort";
    private static final String guideBrandCategoryDragListKey = "guide_brand_category_drag_list";
    private static final String guideOrderServiceKey = "guide_order_service";
    private static final String guideGoodsShareKey = "guide_goods_share";
    private static final String guideProductFilterKey = "guide_product_filter";
    private static final String guideSiteMoreKey = "guide_site_more";
    private static final String guideAutoAddressKey = "guide_auto_address";
    private static final String guideFriendsShareKey = "guide_friends_share";
    private static final String guideMaintabMessageKey = "guide_maintab_message";
    private static final String guideFavoriteLongDeleteKey = "guide_favorite_long_delete";
    private static final String guideWaitlistLongDeleteKey = "guide_waitlist_long_delete";
    private static final String guideMainFriendTeaseSquareKey = "guide_main_friend_tease_square";
    private static final String guideEditTeaseHowPlayKey = "guide_edit_tease_how_play";
    private static final String guideMainBingoTabFirstKey = "guide_main_bingo_tab_first";
    private static final String guideMainBingoTabKey = "guide_main_bingo_tab";
    private static final String guideOrderCommentShareKey = "guide_order_comment_share";
    private static final String guideSearchListFilterKey = "guide_search_list_filter";
    private static final String guideSearchListSizeKey = "guide_search_list_size";
    private static final String guideHomeTopUrlKey = "guide_home_top_url";
    private static final String guideBingoMyBrandKey = "guide_bingo_my_brand";
    private static final String guideStarDetailKey = "guide_star_detail";
    /**
     * This one static cart is shared through getCart. It is held in memory here rather than
     * written through PreferenceUtils.
     */
    private static ShoppingCart cart;
    /**
     * Unlike the guide keys, guideFlag is an in-memory static. It resets to false on each process
     * start and is read and written through static methods without needing the instance.
     */
    private static boolean guideFlag = false;

    /**
     * The constructor is private, so InstanceHolder is the only creator. The null check means the
     * static cart is built once.
     */
    private AppSettings() {
        if (cart == null) {
            cart = new ShoppingCart();
        }
    }

    /**
     * This is the initialisation-on-demand holder. The JVM initialises InstanceHolder, and so
     * builds the instance, on the first getInstance call, and class initialisation is serialised,
     * so concurrent first calls still get one instance.
     */
    private static class InstanceHolder {
        private static AppSettings instance = new AppSettings();
    }

    public static AppSettings getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the same cart object each time, so every caller shares and mutates it.
     */
    public ShoppingCart getCart() {
        return cart;
    }

    /**
     * Returns null, not an empty SearchSuggest, when nothing is stored or after clearSearchHistory
     * has stored "", so callers must check for null.
     */
    public SearchSuggest getSearchHistory() {
        Gson gson = new Gson();
        String json = PreferenceUtils.getStringOrEmpty("user_search_history");
        SearchSuggest suggestSuggest = null;
        if (json != null && !"".equals(json)) {
            suggestSuggest = gson.fromJson(json, SearchSuggest.class);
        }
        return suggestSuggest;
    }

    /**
     * The read, parse and write run on a new thread, so this method returns before the history is
     * updated. A getSearchHistory call right afterwards may still see the old list.
     */
    public void addSearchHistory(final SearchResultEntity entity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception below, such as unparsable stored JSON or a null result list, is
                // swallowed by the catch. The stored history is left as it was, because the write
                // is the last step.
                try {
                    Gson gson = new Gson();
                    String json = PreferenceUtils.getStringOrEmpty("user_search_history");
                    SearchSuggest suggestSuggest = null;
                    // An empty stored string starts a fresh history with an empty list, so
                    // getResult() is never null on this path.
                    if ("".equals(json)) {
                        ArrayList<SearchResultEntity> result = new ArrayList<>();
                        suggestSuggest = new SearchSuggest();
                        suggestSuggest.setErrCode(200);
                        suggestSuggest.setErrMessage("OK");
                        suggestSuggest.setResult(result);
                    } else {
                        suggestSuggest = gson.fromJson(json, SearchSuggest.class);
                    }
                    // A name already present ends the call with no change, so a repeated search
                    // neither duplicates nor moves to the front. The comparison is exact and
                    // case-sensitive through String.equals.
                    for (int i = 0; i < suggestSuggest.getResult().size(); i++) {
                        if (suggestSuggest.getResult() != null && suggestSuggest.getResult().get(i) != null
                                && suggestSuggest.getResult().get(i).getName() != null && suggestSuggest.getResult().get(i).getName().equals(entity.getName())) {
                            return;
                        }
                    }
                    // Newest entries go first, at index 0. If the list then exceeds 10, the last,
                    // oldest entry is dropped: 10 entries plus 1 makes 11, so index 10 is removed
                    // and 10 remain.
                    suggestSuggest.getResult().add(0, entity);
                    if (suggestSuggest.getResult().size() > 10) {
                        suggestSuggest.getResult().remove(suggestSuggest.getResult().size() - 1);
                    }
                    PreferenceUtils.putString("user_search_history", gson.toJson(suggestSuggest));
                } catch (Exception ignore) {
                }
            }
        }).start();
    }

    /**
     * Stores "" rather than removing the key. getSearchHistory treats that as no history and
     * addSearchHistory as a fresh start.
     */
    public void clearSearchHistory() {
        PreferenceUtils.putString("user_search_history", "");
    }

    // Cookies are stored as key=value pairs joined by "#@#"
    public void saveCookies(HashMap<String, String> map) {
        // Stores every pair followed by "#@#". Keys must not contain "=" and neither keys nor
        // values may contain "#@#", because getCookieMap splits on both. An empty map stores "".
        Iterator<String> iterator = map.keySet().iterator();
        StringBuffer sb = new StringBuffer();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = map.get(key);
            sb.append(key).append("=").append(value).append("#@#");
        }
        PreferenceUtils.putString("Cookie", sb.toString());
    }

    /**
     * Turns a stored "a=1#@#b=2#@#" into "a=1; b=2; ", keeping a trailing "; " because every pair
     * was saved with a trailing separator.
     */
    public String getCookieString() {
        return PreferenceUtils.getStringOrEmpty("Cookie").replace("#@#", "; ");
    }

    public HashMap<String, String> getCookieMap() {
        String map = PreferenceUtils.getStringOrEmpty("Cookie");
        HashMap<String, String> mapCookie = new HashMap<>();
        if (map == null || "".equals(map)) {
            return mapCookie;
        }
        // String.split drops trailing empty strings, so the separator after the last pair yields
        // no empty entry: "a=1#@#b=2#@#" gives ["a=1", "b=2"].
        String[] cookies = map.split("#@#");
        if (cookies != null && cookies.length > 0) {
            for (int i = 0; i < cookies.length; i++) {
                // Only the text before the first "=" becomes the key and the rest becomes the
                // value.
                String[] pair = cookies[i].split("=", 2);
                // A piece with no "=" is kept with an empty value, so "flag" maps "flag" to "".
                mapCookie.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
        }
        return mapCookie;
    }

    /**
     * Clears cookies first, then the stored session and profile fields, then posts
     * LoginEvent(false) to listeners, then handles IM. Search history, guide flags, the bingo
     * values and the push-token flag are left as they are.
     */
    public void clearUserData() {
        clearCookies();
        setUid("");
        setSkey("");
        setUserName("");
        setPhone("");
        setAvatar("");
        setLevelName("");
        // Stores 0 explicitly, which differs from the default of 1 that getLevelId passes for this
        // key.
        setLevelId(0);
        setVipPoint(0);
        setUserPurse("");
        setCountProduct(0);
        setCountBrand(0);
        // Uses setShoppingCartNumber rather than updateShoppingCartNumber, so no
        // ShoppingCartNumEvent is posted for the reset count.
        setShoppingCartNumber(0);
        EventBusHelper.post(new LoginEvent(false));
        // IM logout runs only when the IM login flag is set. The stored IM user id and the flag
        // are reset afterwards either way.
        if (CylatorApplication.sLoginIMSuccess){
            IMManager.getInstance().logout();
        }
        AppSettings.getInstance().setImUserId("");
        CylatorApplication.sLoginIMSuccess = false;
    }

    /**
     * Drops only the skey and uid entries from the stored cookie map and rewrites the rest. It
     * then clears every WebView cookie through CookieManager and finally empties Volley's cache.
     */
    public void clearCookies() {
        HashMap<String, String> map = getCookieMap();
        if (map.containsKey("skey")) {
            map.remove("skey");
        }
        if (map.containsKey("uid")) {
            map.remove("uid");
        }
        saveCookies(map);
        // CookieSyncManager.getInstance() requires createInstance to have run first, so
        // createInstance comes before the sync. sync() then pushes the cookie removal out.
        CookieSyncManager.createInstance(AppUtils.getContext());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Volley.newRequestQueue builds a queue over a disk cache in the app's cache directory.
        // Clearing this queue's cache empties the responses stored in that directory, including
        // those written by other queues that use it.
        RequestQueue mQueue = Volley.newRequestQueue(AppUtils.getContext());
        if (mQueue != null && mQueue.getCache() != null) {
            mQueue.getCache().clear();
        }
    }

    /**
     * Defaults to true, so the card shows until it is set to false.
     */
    public boolean isShowHomeActivityCard() {
        return PreferenceUtils.getBoolean("show_home_activity_card", true);
    }

    public void setShowHomeActivityCard(boolean showHomeActivityCard) {
        PreferenceUtils.putBoolean("show_home_activity_card", showHomeActivityCard);
    }

    public void setAppRunTime(int appRunTime) {
        PreferenceUtils.putInt("app_run_time", appRunTime);
    }

    public int getAppRunTime() {
        return PreferenceUtils.getInt("app_run_time", 0);
    }

    public void setClickCartTime(long clickCartTime) {
        PreferenceUtils.putLong("click_cart_time", clickCartTime);
    }

    public long getClickCartTime() {
        return PreferenceUtils.getLong("click_cart_time", 0L);
    }

    /**
     * uid is stored under its own key, separate from any "uid" entry inside the "Cookie" string,
     * so each must be cleared on its own, as clearUserData does with both.
     */
    public void setUid(String uid) {
        PreferenceUtils.putString("uid", uid);
    }

    public String getUid() {
        return PreferenceUtils.getStringOrEmpty("uid");
    }

    public void setSkey(String skey) {
        PreferenceUtils.putString("skey", skey);
    }

    public String getSkey() {
        return PreferenceUtils.getStringOrEmpty("skey");
    }

    public void setUserName(String userName) {
        PreferenceUtils.putString("userName", userName);
    }

    public String getUserName() {
        return PreferenceUtils.getStringOrEmpty("userName");
    }

    public String getAvatar() {
        return PreferenceUtils.getStringOrEmpty("avatar");
    }

    public void setAvatar(String avatar) {
        PreferenceUtils.putString("avatar", avatar);
    }

    public void setPhone(String phone) {
        PreferenceUtils.putString("phone", phone);
    }

    public String getPhone() {
        return PreferenceUtils.getStringOrEmpty("phone");
    }

    public void setLevelName(String levelName) {
        PreferenceUtils.putString("level_name", levelName);
    }

    public String getLevelName() {
        return PreferenceUtils.getStringOrEmpty("level_name");
    }

    public void setLevelId(int levelId) {
        PreferenceUtils.putInt("level_id", levelId);
    }

    public int getLevelId() {
        return PreferenceUtils.getInt("level_id", 1);
    }

    public void setVipPoint(int vipPoint) {
        PreferenceUtils.putInt("vip_point", vipPoint);
    }

    public int getVipPoint() {
        return PreferenceUtils.getInt("vip_point", 0);
    }

    public void setUserPurse(String userPurse) {
        PreferenceUtils.putString("user_purse", userPurse);
    }

    public String getUserPurse() {
        return PreferenceUtils.getStringOrEmpty("user_purse");
    }

    public void setCountProduct(int countProduct) {
        PreferenceUtils.putInt("count_product", countProduct);
    }

    public int getCountProduct() {
        return PreferenceUtils.getInt("count_product", 0);
    }

    public void setCountBrand(int countBrand) {
        PreferenceUtils.putInt("count_brand", countBrand);
    }

    public int getCountBrand() {
        return PreferenceUtils.getInt("count_brand", 0);
    }

    public void setBingoUrl(String bingoUrl) {
        PreferenceUtils.putString("bingo_url", bingoUrl);
    }

    public String getBingoUrl() {
        return PreferenceUtils.getStringOrEmpty("bingo_url");
    }

    public void setBingoTitle(String bingoTitle) {
        PreferenceUtils.putString("bingo_title", bingoTitle);
    }

    public String getBingoTitle() {
        return PreferenceUtils.getStringOrEmpty("bingo_title");
    }

    /**
     * Login state rests only on skey. saveUserLogin makes it non-empty, clearUserData sets it to
     * "" and flips this to false, and uid is not checked.
     */
    public boolean isLoggedIn() {
        String key = getSkey();
        return !"".equals(key);
    }

    /**
     * The key is "version" plus the version code, so each new version code reads a key never
     * written and gets the true default. For example, code "42" uses "version42", and
     * markVersionShown writes false to that same key.
     */
    public boolean isVersionFirstRun() {
        String key = AppUtils.getVersionCode();
        return PreferenceUtils.getBoolean(versionKey + key, true);
    }

    public void markVersionShown() {
        String key = AppUtils.getVersionCode();
        PreferenceUtils.putBoolean(versionKey + key, false);
    }

    public void setShoppingCartNumber(int number) {
        PreferenceUtils.putInt("Shopping_cart_number", number);
    }

    public int getShoppingCartNumber() {
        return PreferenceUtils.getInt("Shopping_cart_number", 0);
    }

    /**
     * Persists the count before posting, so listeners that read getShoppingCartNumber during the
     * event see the new count. jump is passed through in the event unchanged.
     */
    public void updateShoppingCartNumber(int number, boolean jump) {
        setShoppingCartNumber(number);
        EventBusHelper.post(new ShoppingCartNumEvent(number, jump));
    }

    /**
     * Nothing in this class resets this flag to false, not even clearUserData.
     */
    public void markPushTokenUploaded() {
        PreferenceUtils.putBoolean("push_token_upload", true);
    }

    public boolean isPushTokenUploaded() {
        return PreferenceUtils.getBoolean("push_token_upload", false);
    }

    public void setImUserId(String imUserId) {
        PreferenceUtils.putString("im_userid", imUserId);
    }

    public String getImUserId() {
        return PreferenceUtils.getStringOrEmpty("im_userid");
    }

    public void setLoginPicUrl(String loginPicUrl) {
        PreferenceUtils.putString("login_pic_url", loginPicUrl);
    }

    public boolean isCartSoldOut() {
        return PreferenceUtils.getBoolean("cart_sold_out", true);
    }

    public void setCartSoldOut(boolean cartSoldOut) {
        PreferenceUtils.putBoolean("cart_sold_out", cartSoldOut);
    }

    public String getLoginPicUrl() {
        return PreferenceUtils.getStringOrEmpty("login_pic_url");
    }

    /**
     * Stores only skey and uid. Other profile fields, such as userName and avatar, need their own
     * setters.
     */
    public void saveUserLogin(UserResult user) {
        AppSettings.getInstance().setSkey(user.skey);
        AppSettings.getInstance().setUid(user.uid);
    }

    /**
     * Queues the user-info request and, without waiting for its reply, shows the success toast,
     * posts LoginEvent(true) and tries the push-id upload. IM login happens later, and only from
     * the request's success callback.
     */
    public void fetchAliUserInfo() {
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new GetAliUserInfoRequest()) {
            @Override
            public void onSuccess(Object obj) {
                // The cast assumes the request yields an AliUserInfoResult. Any other type throws
                // ClassCastException inside the callback, and IM login is then skipped.
                AliUserInfoResult result = (AliUserInfoResult) obj;
                onAliUserInfo(result);
            }

            public void onAliUserInfo(AliUserInfoResult result) {
                // ApiRequest's own onSuccess runs with the result before loginIm starts.
                super.onSuccess(result);
                loginIm(result);
            }
        });
        ToastUtils.showToast("登录成功");
        EventBusHelper.post(new LoginEvent(true));

        // A failure in the push-id upload is swallowed, so it cannot interrupt a login that has
        // already been announced.
        try {
            PushUtils.uploadPushIdIf(true);
        } catch (Exception ignore) {

        }
    }

    /**
     * The IM user id is stored before the login attempt, so it stays set even if the login fails.
     * sLoginIMSuccess becomes true only in onSuccess, and progress and errors are ignored.
     */
    private void loginIm(AliUserInfoResult result) {
        AppSettings.getInstance().setImUserId(result.userid);
        CylatorApplication.loginIM(new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                CylatorApplication.sLoginIMSuccess = true;
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int err, String info) {
            }
        });
    }

    /**
     * Every is…Guide/dismiss…Guide pair reads with a default of true and writes false. Each guide
     * therefore shows until it is dismissed once, and stays hidden while the stored preference
     * remains.
     */
    public boolean isStarDetailGuide() {
        return PreferenceUtils.getBoolean(guideStarDetailKey, true);
    }

    public void dismissStarDetailGuide() {
        PreferenceUtils.putBoolean(guideStarDetailKey, false);
    }

    public boolean isBingoMyBrandGuide() {
        return PreferenceUtils.getBoolean(guideBingoMyBrandKey, true);
    }

    public void dismissBingoMyBrandGuide() {
        PreferenceUtils.putBoolean(guideBingoMyBrandKey, false);
    }

    public boolean isHomeTopUrlGuide() {
        return PreferenceUtils.getBoolean(guideHomeTopUrlKey, true);
    }

    public void dismissHomeTopUrlGuide() {
        PreferenceUtils.putBoolean(guideHomeTopUrlKey, false);
    }

    public boolean isSearchListFilterGuide() {
        return PreferenceUtils.getBoolean(guideSearchListFilterKey, true);
    }

    public void dismissSearchListFilterGuide() {
        PreferenceUtils.putBoolean(guideSearchListFilterKey, false);
    }

    public boolean isSearchListSizeGuide() {
        return PreferenceUtils.getBoolean(guideSearchListSizeKey, true);
    }

    public void dismissSearchListSizeGuide() {
        PreferenceUtils.putBoolean(guideSearchListSizeKey, false);
    }

    public boolean isOrderCommentShareGuide() {
        return PreferenceUtils.getBoolean(guideOrderCommentShareKey, true);
    }

    public void dismissOrderCommentShareGuide() {
        PreferenceUtils.putBoolean(guideOrderCommentShareKey, false);
    }

    public boolean isMainBingoTabFirstGuide() {
        return PreferenceUtils.getBoolean(guideMainBingoTabFirstKey, true);
    }

    public void dismissMainBingoTabFirstGuide() {
        PreferenceUtils.putBoolean(guideMainBingoTabFirstKey, false);
    }

    public boolean isMainBingoTabGuide() {
        return PreferenceUtils.getBoolean(guideMainBingoTabKey, true);
    }

    public void dismissMainBingoTabGuide() {
        PreferenceUtils.putBoolean(guideMainBingoTabKey, false);
    }

    public boolean isEditTeaseHowPlayGuide() {
        return PreferenceUtils.getBoolean(guideEditTeaseHowPlayKey, true);
    }

    public void dismissEditTeaseHowPlayGuide() {
        PreferenceUtils.putBoolean(guideEditTeaseHowPlayKey, false);
    }

    public boolean isMainFriendTeaseSquareGuide() {
        return PreferenceUtils.getBoolean(guideMainFriendTeaseSquareKey, true);
    }

    public void dismissMainFriendTeaseSquareGuide() {
        PreferenceUtils.putBoolean(guideMainFriendTeaseSquareKey, false);
    }

    /**
     * These static accessors for the in-memory flag can be called without getInstance.
     */
    public static boolean isGuideFlag() {
        return guideFlag;
    }

    public static void setGuideFlag(boolean flag) {
        guideFlag = flag;
    }

    public boolean isFavoriteLongDeleteGuide() {
        return PreferenceUtils.getBoolean(guideFavoriteLongDeleteKey, true);
    }

    public void dismissFavoriteLongDeleteGuide() {
        PreferenceUtils.putBoolean(guideFavoriteLongDeleteKey, false);
    }

    public boolean isWaitlistLongDeleteGuide() {
        return PreferenceUtils.getBoolean(guideWaitlistLongDeleteKey, true);
    }

    public void dismissWaitlistLongDeleteGuide() {
        PreferenceUtils.putBoolean(guideWaitlistLongDeleteKey, false);
    }

    public boolean isMaintabMessageGuide() {
        return PreferenceUtils.getBoolean(guideMaintabMessageKey, true);
    }

    public void dismissMaintabMessageGuide() {
        PreferenceUtils.putBoolean(guideMaintabMessageKey, false);
    }

    public boolean isAutoAddressGuide() {
        return PreferenceUtils.getBoolean(guideAutoAddressKey, true);
    }

    public void dismissAutoAddressGuide() {
        PreferenceUtils.putBoolean(guideAutoAddressKey, false);
    }

    public boolean isFriendsShareGuide() {
        return PreferenceUtils.getBoolean(guideFriendsShareKey, true);
    }

    public void dismissFriendsShareGuide() {
        PreferenceUtils.putBoolean(guideFriendsShareKey, false);
    }

    public boolean isSiteGuide() {
        return PreferenceUtils.getBoolean(guideSiteKey, true);
    }

    public void dismissSiteGuide() {
        PreferenceUtils.putBoolean(guideSiteKey, false);
    }

    public boolean isSiteQuickSearchGuide() {
        return PreferenceUtils.getBoolean(guideSiteQuickSearchKey, true);
    }

    public void dismissSiteQuickSearchGuide() {
        PreferenceUtils.putBoolean(guideSiteQuickSearchKey, false);
    }

    public boolean isProductFilterGuide() {
        return PreferenceUtils.getBoolean(guideProductFilterKey, true);
    }

    public void dismissProductFilterGuide() {
        PreferenceUtils.putBoolean(guideProductFilterKey, false);
    }

    public boolean isSiteMoreGuide() {
        return PreferenceUtils.getBoolean(guideSiteMoreKey, true);
    }

    public void dismissSiteMoreGuide() {
        PreferenceUtils.putBoolean(guideSiteMoreKey, false);
    }

    public boolean isBrandCategoryGuide() {
        return PreferenceUtils.getBoolean(guideBrandCategoryKey, true);
    }

    public void dismissBrandCategoryGuide() {
        PreferenceUtils.putBoolean(guideBrandCategoryKey, false);
    }

    public boolean isBrandCategorySortGuide() {
        return PreferenceUtils.getBoolean(guideBrandCategorySortKey, true);
    }

    public void dismissBrandCategorySortGuide() {
        PreferenceUtils.putBoolean(guideBrandCategorySortKey, false);
    }

    public boolean isOrderServiceGuide() {
        return PreferenceUtils.getBoolean(guideOrderServiceKey, true);
    }

    public void dismissOrderServiceGuide() {
        PreferenceUtils.putBoolean(guideOrderServiceKey, false);
    }

    public boolean isGoodsShareGuide() {
        return PreferenceUtils.getBoolean(guideGoodsShareKey, true);
    }

    public void dismissGoodsShareGuide() {
        PreferenceUtils.putBoolean(guideGoodsShareKey, false);
    }

    public boolean isBrandCategoryDragListGuide() {
        return PreferenceUtils.getBoolean(guideBrandCategoryDragListKey, true);
    }

    public void dismissBrandCategoryDragListGuide() {
        PreferenceUtils.putBoolean(guideBrandCategoryDragListKey, false);
    }

    /**
     * Reads through PreferenceUtils.getString with an explicit "" default, unlike the
     * getStringOrEmpty reads elsewhere in this class.
     */
    public String getSkinVersion() {
        return PreferenceUtils.getString(skinVersionKey, "");
    }

    public void setSkinVersion(String version) {
        PreferenceUtils.putString(skinVersionKey, version);
    }

    /**
     * Follows the guide pattern: it returns true until dismissFirstAddWaitList stores false.
     */
    public boolean isFirstAddWaitList() {
        return PreferenceUtils.getBoolean(firstAddWaitListKey, true);
    }

    public void dismissFirstAddWaitList() {
        PreferenceUtils.putBoolean(firstAddWaitListKey, false);
    }
}
