/*
 * Loads the main tab's data and routes the replies back to an IMainTabView. Each load method only
 * asks the MainTabInteractor to start a request and returns at once. Every reply, good or bad,
 * comes back through the single callback built in createResponseCallback, which picks a branch by
 * the request type string, parses successful JSON with Gson and calls the matching view method.
 * The two banner setup methods turn entity lists into lists of image URLs for a ConvenientBanner.
 * The static handleBannerType turns a numeric jump type into a screen launch, an event-bus tab
 * switch, a dialog or a toast, and needs no presenter instance.
 */
package com.cylator.android.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.GiftResult;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.MainTabInteractor;
import com.cylator.android.modle.category.Brand;
import com.cylator.android.modle.event.ChangeBingoTabEvent;
import com.cylator.android.modle.event.ChangeMainHomeTabEvent;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.event.ChangeStarHomeTabEvent;
import com.cylator.android.modle.maintab.MainTabData;
import com.cylator.android.modle.maintab.ProductSpecial;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.ui.Fragment.BrandNavFragment;
import com.cylator.android.ui.Fragment.GroupOrderListFragment;
import com.cylator.android.ui.Fragment.MyTabFragment;
import com.cylator.android.ui.Fragment.RecommendNavFragment;
import com.cylator.android.ui.Fragment.ShareGoodsDialog;
import com.cylator.android.ui.activity.AddressManagerActivity;
import com.cylator.android.ui.activity.BrandCouponActivity;
import com.cylator.android.ui.activity.BrandDetailActivity;
import com.cylator.android.ui.activity.BrandDiscountActivity;
import com.cylator.android.ui.activity.CouponActivity;
import com.cylator.android.ui.activity.GroupListActivity;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.MessageActivity;
import com.cylator.android.ui.activity.MobileVipActivity;
import com.cylator.android.ui.activity.MultiBrandActivity;
import com.cylator.android.ui.activity.OrderDetailActivity;
import com.cylator.android.ui.activity.PickCouponPagerCenterActivity;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.ui.activity.ProductListActivity;
import com.cylator.android.ui.activity.QRCodeLoginActivity;
import com.cylator.android.ui.activity.SaleActivity;
import com.cylator.android.ui.activity.ShareInviteActivity;
import com.cylator.android.ui.activity.SimpleActivity;
import com.cylator.android.ui.activity.SiteDetailActivity;
import com.cylator.android.ui.activity.SpecialDetailActivity;
import com.cylator.android.ui.activity.StarNoteListActivity;
import com.cylator.android.ui.activity.SubmitServiceMessageActivity;
import com.cylator.android.ui.activity.UserCenterActivity;
import com.cylator.android.ui.activity.ViewHistoryActivity;
import com.cylator.android.ui.activity.WaitListActivity;
import com.cylator.android.ui.activity.WebViewActivity;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.ui.interfaces.IMainTabView;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.convenient.BannerViewHolder;
import com.cylator.android.widget.convenient.CBViewHolderCreator;
import com.cylator.android.widget.convenient.ConvenientBanner;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The last parsed replies are kept in fields, so each new successful reply replaces the one before
 * it. The presenter is also the IFavoriteView of its own FavoritePresenter, and all of those
 * callbacks have empty bodies.
 */
public class MainTabPresenter implements IFavoriteView {

    /**
     * Created once in the constructor and tied to the shared reply callback, so every load method
     * below reports back through responseOK or responseError.
     */
    private MainTabInteractor interactor;
    private Context context;
    private IMainTabView view;
    /**
     * Replaced by each successful index.getIndexInfo reply just before the view gets it.
     */
    private MainTabData mainTabData;
    private Brand brand;
    /**
     * Three request types write to this one field: special offers, today's updates and
     * recommendations. Whichever reply arrives last wins, and the field does not record which
     * request filled it.
     */
    private ProductSpecial productSpecial;
    private FavoritePresenter favoritePresenter;

    public MainTabPresenter(Context context, IMainTabView view) {
        this.context = context;
        this.view = view;
        // The callback is passed in when the interactor is built, so replies to every request made
        // through this interactor reach this presenter's view field.
        this.interactor = new MainTabInteractor(this.context, createResponseCallback());
        // Registers this presenter as the favorite view, so FavoritePresenter results are
        // delivered to the empty callbackFavorite methods near the end.
        favoritePresenter = new FavoritePresenter(this.context, this);
    }

    /**
     * Builds the one reply handler shared by all requests. The requestType string chosen by the
     * interactor picks the branch. On success, an unknown type is ignored; on failure, any type
     * other than index.getIndexInfo gets a callbackMessage.
     */
    private BaseInteractor.OnResponseDataCallback createResponseCallback() {
        BaseInteractor.OnResponseDataCallback callback = new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String requestType, String resultStr, String in) {
                Gson gson = new Gson();
                // Starts as an empty string, so if resultStr is not valid JSON the catch branch
                // still passes a non-null message, empty in that case.
                String msg = "";
                try {
                    JSONObject resultObj = new JSONObject(resultStr);
                    // optInt gives 0 when errCode is missing, so such a reply goes to the failure
                    // branch. Only an errCode of exactly 200 counts as success.
                    int errCode = resultObj.optInt("errCode");
                    msg = resultObj.optString("errMessage");
                    switch (requestType) {
                        // A failed home-data reply goes to onMainTabFailed, while the product-list
                        // types below report failures through callbackMessage.
                        case "index.getIndexInfo":
                            if (errCode == 200) {
                                mainTabData = gson.fromJson(resultStr, MainTabData.class);
                                view.callBackData(mainTabData);
                            } else {
                                view.onMainTabFailed(msg);
                            }
                            break;
                        // This case and the next two share one parse target and one view callback.
                        // They differ only in which request produced the reply.
                        case "specialoffer.listSpecialOffer":
                            if (errCode == 200) {
                                productSpecial = gson.fromJson(resultStr, ProductSpecial.class);
                                view.callBackSpecial(productSpecial);
                            } else {
                                view.callbackMessage(msg);
                            }
                            break;
                        case "search.todayUpdate":
                            if (errCode == 200) {
                                productSpecial = gson.fromJson(resultStr, ProductSpecial.class);
                                view.callBackSpecial(productSpecial);
                            } else {
                                view.callbackMessage(msg);
                            }
                            break;
                        case "recommend.recommendOnlyForYou":
                            if (errCode == 200) {
                                productSpecial = gson.fromJson(resultStr, ProductSpecial.class);
                                view.callBackSpecial(productSpecial);
                            } else {
                                view.callbackMessage(msg);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    switch (requestType) {
                        case "index.getIndexInfo":
                            view.onMainTabFailed(msg);
                            break;
                        default:
                            view.callbackMessage(msg);
                            break;
                    }

                }
            }

            @Override
            public void responseError(String requestType, VolleyError volleyError) {
                LogUtils.logDebug("err:" + volleyError.getMessage());
                switch (requestType) {
                    case "index.getIndexInfo":
                        if (volleyError != null && !TextUtils.isEmpty(volleyError.getMessage())) {
                            view.onMainTabFailed(volleyError.getMessage());
                        }
                        break;
                    default:
                        view.callbackMessage(AppUtils.getString(R.string.network_err));
                        break;
                }
            }
        };
        return callback;
    }

    /**
     * Passes image loading straight to the interactor, with url and size unchanged.
     */
    public void loadImage(ImageView imageView, String url, int size) {
        interactor.loadImage(imageView, url, size);
    }

    /**
     * Starts the request and returns at once. The result reaches the view later through the shared
     * callback, not through a return value.
     */
    public void loadIndexInfo() {
        interactor.getIndexInfo();
    }

    /**
     * siteId is passed through unchanged. The reply is handled in the shared product-list branch.
     */
    public void loadSpecialOffer(int siteId) {
        interactor.listSpecialOffer(siteId);
    }

    public void loadTodayUpdate(int siteId) {
        interactor.todayUpdate(siteId);
    }

    /**
     * lastId and favoriteId are forwarded unchanged. The reply also lands in the shared
     * productSpecial field.
     */
    public void loadRecommendForYou(int lastId, int favoriteId) {
        interactor.recommendForYou(lastId, favoriteId);
    }

    /**
     * Collects each entry's pic URL in list order and gives the list to the banner. Each page gets
     * a new BannerViewHolder, the indicator uses the two drawables, and pages move with the
     * accordion transformer. itemBeanList must not be null, because the loop iterates it directly.
     */
    public void setupBanner(ConvenientBanner banner, List<MainTabData.BannerEntity> itemBeanList) {
        ArrayList url_maps = new ArrayList();
        for (MainTabData.BannerEntity imageBean : itemBeanList) {
            url_maps.add(imageBean.getPic());
        }
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerViewHolder();
            }
        }, url_maps)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageTransformer(ConvenientBanner.Transformer.AccordionTransformer)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    /**
     * Works like setupBanner, but reads each recommend entry's banner URL instead of pic.
     */
    public void setupRecommendBanner(ConvenientBanner banner, List<MainTabData.ResultEntity.RecommendListEntity> itemBeanList) {
        ArrayList url_maps = new ArrayList();
        for (MainTabData.ResultEntity.RecommendListEntity bean : itemBeanList) {
            url_maps.add(bean.getBanner());
        }
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerViewHolder();
            }
        }, url_maps)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageTransformer(ConvenientBanner.Transformer.AccordionTransformer)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    /**
     * Sets the drawable for followed or not followed, and stores "1" or "0" in the view's tag, so
     * the current state can be read back from the ImageView itself.
     */
    private void setFollowState(ImageView imageView, boolean isFollow) {
        if (isFollow) {
            imageView.setImageResource(R.drawable.bt_brand_followed);
            imageView.setTag("1");
        } else {
            imageView.setImageResource(R.drawable.bt_brand_follow);
            imageView.setTag("0");
        }
    }
    // 跳转类型 0：无跳转，1：跳WEB，2：品牌页，3：专场页, 4:列表页, 5:全场特卖,6:商品详情,7:订单详情,8:多品牌页,
    // 9:登录页,10:优惠券列表页面,11:个人中心,12:手机专享区,13:消息页,14:购物车,15:收藏夹,16:站点首页，17,推荐导航
    // 18，选品牌，19，分享，20，扫码登录页，21，优惠中心，22，邀请好友 23，采购优惠 24，供货商页面
    // 25，晒单发现 26，拼团首页  27，参团详情，28，晒单笔记列表页，29：晒单笔记编辑页面，
    // 30:优惠券详情页面，31，客服留言 32，客服IM
    // 35参团订单列表，36，我的星评，37,地址管理，38,降价提醒，39，我的足迹
    public static void handleBannerType(Context context, BannerTypeResult bannerEntity) {
        // Every branch runs inside this try, so an exception from a launch, an id parse or a
        // context cast is only logged at debug level and never reaches the caller.
        try {
            // A null entity and type 0 do nothing beyond a debug log. Any type not listed in the
            // switch falls to default and is ignored in the same way.
            if (bannerEntity == null || bannerEntity.type == 0) {
                LogUtils.logDebug("bannerEntity.type = 0,can't launchBrand anywhere!");
            } else {
                switch (bannerEntity.type) {
                    case 1:
                        // A blank URL is skipped rather than opening a web page with no address.
                        if (!TextViewUtils.isBlankText(bannerEntity.url)) {
                            WebViewActivity.launchByNewTask(context, bannerEntity.url);
                        }
                        break;
                    case 2:
                        // activityId is passed as is here and for types 3 and 8, while type 30
                        // parses it to an int first.
                        BrandDetailActivity.launchByNewTask(context, bannerEntity.activityId);
                        break;
                    case 3:
                        SpecialDetailActivity.launchByNewTask(context, bannerEntity.activityId);
                        break;
                    case 4:
                        // Builds a search request from the banner. The keyword, category, sort and
                        // price fields are copied directly, pid is converted from its string form,
                        // and each id list below is set only when it is present and non-empty;
                        // otherwise its setter is never called.
                        SearchRequest searchRequest = new SearchRequest();
                        searchRequest.setKeyword(bannerEntity.keyword);
                        searchRequest.setCategoryId(bannerEntity.categoryId);
                        searchRequest.setSortId(bannerEntity.sortId);
                        searchRequest.setMaxPrice(bannerEntity.maxPrice);
                        searchRequest.setMinPrice(bannerEntity.minPrice);
                        searchRequest.setPid(TextViewUtils.parseIntSafe(bannerEntity.pid));
                        if (bannerEntity.brandIdList != null && bannerEntity.brandIdList.size() > 0) {
                            ArrayList<Integer> brandIdList = new ArrayList<>();
                            for (int i = 0; i < bannerEntity.brandIdList.size(); i++) {
                                // Brand and site ids arrive as strings and are parsed one at a
                                // time. Filter, country and removed-pid ids are copied as
                                // integers, and children ids stay strings.
                                brandIdList.add(TextViewUtils.parseIntSafe(bannerEntity.brandIdList.get(i)));
                            }
                            searchRequest.setBrandIdList(brandIdList);
                        }
                        if (bannerEntity.siteIdList != null && bannerEntity.siteIdList.size() > 0) {
                            ArrayList<Integer> siteIdList = new ArrayList<>();
                            for (int i = 0; i < bannerEntity.siteIdList.size(); i++) {
                                siteIdList.add(TextViewUtils.parseIntSafe(bannerEntity.siteIdList.get(i)));
                            }
                            searchRequest.setSiteIdList(siteIdList);
                        }

                        if (bannerEntity.filterList != null && bannerEntity.filterList.size() > 0) {
                            ArrayList<Integer> filterList = new ArrayList<>();
                            for (int i = 0; i < bannerEntity.filterList.size(); i++) {
                                filterList.add(bannerEntity.filterList.get(i));
                            }
                            searchRequest.setFilterList(filterList);
                        }

                        if(bannerEntity.countryIdList != null && bannerEntity.countryIdList.size() > 0) {
                            ArrayList<Integer> countryIdList = new ArrayList<>();
                            for (int i = 0; i < bannerEntity.countryIdList.size(); i++) {
                                countryIdList.add(bannerEntity.countryIdList.get(i));
                            }
                            searchRequest.setCountryIdList(countryIdList);
                        }

                        if(bannerEntity.removePidList != null && bannerEntity.removePidList.size() > 0) {
                            ArrayList<Integer> removePidList = new ArrayList<>();
                            for (int i = 0; i < bannerEntity.removePidList.size(); i++) {
                                removePidList.add(bannerEntity.removePidList.get(i));
                            }
                            searchRequest.setRemovePidList(removePidList);
                        }

                        if(bannerEntity.childrenIdList != null && bannerEntity.childrenIdList.size() > 0) {
                            ArrayList<String> childrenIdList = new ArrayList<>();
                            for (int i = 0; i < bannerEntity.childrenIdList.size(); i++) {
                                childrenIdList.add(bannerEntity.childrenIdList.get(i));
                            }
                            searchRequest.setChildrenIdList(childrenIdList);
                        }

                        // The search request is fully built before the product list opens, so the
                        // list screen starts with every filter that was present.
                        ProductListActivity.launchByNewTask(context, searchRequest);
                        break;
                    case 5:
                        SaleActivity.launchByNewTask(context);
                        break;
                    case 6:
                        // pid goes to the product detail screen in its raw form here, while type
                        // 27 parses it to an int.
                        ProductDetailEvoActivity.launch(context, bannerEntity.pid, bannerEntity.attrId, bannerEntity.isAppExclusive);
                        break;
                    case 7:
                        OrderDetailActivity.launchByNewTask(context, bannerEntity.orderNumber);
                        break;
                    case 8:
                        MultiBrandActivity.launchByNewTask(context, bannerEntity.activityId);
                        break;
                    case 9:
                        LoginActivity.launchByNewTask(context);
                        break;
                    case 10:
                        // A fixed string argument is passed no matter where the banner was tapped.
                        CouponActivity.launchByNewTask(context, "MyTabFragment");
                        break;
                    case 11:
                        // Uses the user info held in MyTabFragment's static field, so the user
                        // center gets whatever that field holds at the time of the tap.
                        UserCenterActivity.launchByNewTask(context, MyTabFragment.userInfoEntity);
                        break;
                    case 12:
                        MobileVipActivity.launchByNewTask(context);
                        break;
                    case 13:
                        MessageActivity.launchByNewTask(context);
                        break;
                    case 14://购物车
                        // Types 14 and 15 only switch the main tab, and no screen is launched.
                        EventBusHelper.post(new ChangeMainTabEvent(3));
                        break;
                    case 15://收藏夹
                        EventBusHelper.post(new ChangeMainTabEvent(1));
                        break;
                    case 16://站点首页
                        EventBusHelper.post(new ChangeMainTabEvent(0));
                        // new Handler() binds to the calling thread's Looper, so this branch must
                        // run on a thread that has one. The inner home-tab event is posted 100 ms
                        // after the main-tab change, so the main-tab event is always delivered
                        // first.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBusHelper.post(new ChangeMainHomeTabEvent(1));
                            }
                        }, 100);
                        // The tracking event uses the application context from AppUtils rather
                        // than the context passed in.
                        EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_site_home");
                        break;
                    case 17://推荐导航
                        SimpleActivity.launch(context, RecommendNavFragment.class.getName(), AppUtils.getString(R.string.special_detail_title));
                        EventTracker.getInstance().trackEvent(context, "click_home_recommend_more");
                        break;
                    case 18://选品牌
                        SimpleActivity.launch(context, BrandNavFragment.class.getName(), AppUtils.getString(R.string.brand));
                        EventTracker.getInstance().trackEvent(context, "click_home_brand_more");
                        break;
                    case 19://分享
                        // The share dialog opens only when share data is present. context must be
                        // a MainActivity to reach its fragment manager; any other context throws a
                        // ClassCastException, which the outer catch logs.
                        GiftResult inviteShare = bannerEntity.share;
                        if (inviteShare != null) {
                            final String shareType = "shareForFriend";
                            ShareGoodsDialog.newInstance(inviteShare, shareType)
                                    .show(((MainActivity) context).getSupportFragmentManager(), "dialog_fragment");

                        }
                        break;
                    case 20://扫码登录
                        // Both the login key and the key from the banner go to the QR login screen
                        // unchanged.
                        QRCodeLoginActivity.launch(context, bannerEntity.loginKey, bannerEntity.key);
                        break;
                    case 21://优惠中心
                        PickCouponPagerCenterActivity.launch(context);
                        break;
                    case 22://邀请好友
                        ShareInviteActivity.launch(context);
                        EventTracker.getInstance().trackEvent(context, "click_my_invite_friends");
                        break;
                    case 23://采购优惠
                        // Types 23, 24, 27, 28 and 30 need a positive id, and type 27 also needs a
                        // non-blank pid. If that check fails, nothing happens and nothing is
                        // logged.
                        if (bannerEntity.did > 0) {
                            BrandDiscountActivity.launch(context, bannerEntity.did);
                        }
                        break;
                    case 24://供货商页面
                        if (bannerEntity.siteId > 0) {
                            SiteDetailActivity.launch(context, bannerEntity.siteId);
                        }
                        break;
                    case 25://晒单首页
                        // Same main-tab then delayed inner-tab sequence as type 16, but with a
                        // different inner tab index. After posting the events, it also brings
                        // MainActivity forward.
                        EventBusHelper.post(new ChangeMainTabEvent(0));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBusHelper.post(new ChangeMainHomeTabEvent(2));
                            }
                        }, 100);
                        MainActivity.launch(context);
                        EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_comment_home");
                        break;
                    case 26://拼团首页
                        GroupListActivity.launchByNewTask(context);
                        EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_group_home");
                        break;
                    case 27://参团详情
                        if (bannerEntity.groupId > 0 && !TextViewUtils.isBlankText(bannerEntity.pid)) {
                            // pid is parsed to an int here, and the group id, attribute id and
                            // leader order id go to the group-entry launch together.
                            ProductDetailEvoActivity.launchFromGroupByNewTask(context, TextViewUtils.parseIntSafe(bannerEntity.pid), bannerEntity.groupId, bannerEntity.attrId, bannerEntity.leaderOid, true);
                            EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_group_detail");
                        }
                        break;
                    case 28://晒单笔记列表页
                        if (bannerEntity.classifyId > 0) {
                            StarNoteListActivity.launchByNewTask(context, bannerEntity.classifyId);
                            EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_note_list");
                        }
                        break;
                    case 29://晒单笔记编辑页
                        // Types 29 and 36 only show a fixed toast and launch nothing.
                        ToastUtils.showToast("该功能未开放");
                        break;
                    case 30://优惠券详情页面
                        // activityId is parsed twice, once for the check and once for the launch.
                        // For example, "12" opens coupon 12, while a blank value or one that
                        // parses to zero or less does nothing.
                        if (!TextViewUtils.isBlankText(bannerEntity.activityId) && TextViewUtils.parseIntSafe(bannerEntity.activityId) > 0) {
                            BrandCouponActivity.launch(context, TextViewUtils.parseIntSafe(bannerEntity.activityId));
                        }
                        break;
                    case 31://客服留言
                        SubmitServiceMessageActivity.launch(context);
                        break;
                    case 32://客服IM
                        // If the user is logged out, the login screen opens. If logged in with no
                        // message, IM opens directly. If logged in with a message, the message is
                        // sent first, logging into IM first when needed, and IM opens only from
                        // the send's onSuccess. Errors inside this case are caught here and
                        // dropped.
                        try {
                            // The cast happens first so the anonymous callbacks can capture the
                            // activity. A context that is not an Activity throws here, and the
                            // rest of this case is skipped.
                            Activity activity = (Activity) context;
                            if (AppSettings.getInstance().isLoggedIn()) {
                                if (!TextViewUtils.isBlankText(bannerEntity.message)) {
                                    final YWMessage message = CylatorApplication.createMessage(bannerEntity.message);
                                    // sLoginIMSuccess is a static flag on the application class.
                                    // When it is false, the IM login runs first and the send is
                                    // chained inside its onSuccess.
                                    if (CylatorApplication.sLoginIMSuccess) {
                                        CylatorApplication.sendIMMsg(message, new IWxCallback() {
                                            @Override
                                            public void onSuccess(Object... objects) {
                                                LogUtils.logDebug("send im success");
                                                CylatorApplication.launchIM(activity);
                                            }

                                            @Override
                                            public void onError(int i, String s) {

                                            }

                                            @Override
                                            public void onProgress(int i) {

                                            }
                                        });
                                    } else {
                                        // 先登录IM，成功后再发送消息
                                        CylatorApplication.loginIM(new IWxCallback() {
                                            @Override
                                            public void onSuccess(Object... objects) {
                                                CylatorApplication.sendIMMsg(message, new IWxCallback() {
                                                    @Override
                                                    public void onSuccess(Object... objects) {
                                                        LogUtils.logDebug("login success");
                                                        CylatorApplication.launchIM(activity);
                                                    }

                                                    @Override
                                                    public void onError(int i, String s) {

                                                    }

                                                    @Override
                                                    public void onProgress(int i) {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(int i, String s) {

                                            }

                                            @Override
                                            public void onProgress(int i) {

                                            }
                                        });
                                    }
                                } else {
                                    CylatorApplication.launchIM(activity);
                                }

                            } else {
                                LoginActivity.launch(context);
                            }
                        } catch (Exception e) {

                        }
                        break;
                    case 33:
                        // Types 33 and 34 differ only in the star-home tab index. The main-tab
                        // event is posted now, the bingo-tab event at 100 ms and the star-home
                        // event at 200 ms, so the three arrive in that order, and then
                        // MainActivity is launched.
                        EventBusHelper.post(new ChangeMainTabEvent(2));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBusHelper.post(new ChangeBingoTabEvent(0));
                            }
                        }, 100);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBusHelper.post(new ChangeStarHomeTabEvent(0));
                            }
                        }, 200);
                        MainActivity.launch(context);
                        break;
                    case 34:
                        EventBusHelper.post(new ChangeMainTabEvent(2));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBusHelper.post(new ChangeBingoTabEvent(0));
                            }
                        }, 100);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBusHelper.post(new ChangeStarHomeTabEvent(1));
                            }
                        }, 200);
                        MainActivity.launch(context);
                        break;
                    case 35://参团订单列表
                        // Types 35, 37 and 38 need a logged-in user; otherwise they open the login
                        // screen instead of the target.
                        if (AppSettings.getInstance().isLoggedIn()) {
                            SimpleActivity.launch(context, GroupOrderListFragment.class.getName(), AppUtils.getString(R.string.my_tab_group_title));
                        } else {
                            LoginActivity.launch(context);
                        }
                        break;
                    case 36://我的星评
                        ToastUtils.showToast("该功能未开放");
                        break;
                    case 37://地址管理
                        if (AppSettings.getInstance().isLoggedIn()) {
                            AddressManagerActivity.launch(context);
                        } else {
                            LoginActivity.launch(context);
                        }
                        break;
                    case 38://降价提醒
                        if (AppSettings.getInstance().isLoggedIn()) {
                            WaitListActivity.launch(context);
                        } else {
                            LoginActivity.launch(context);
                        }
                        break;
                    case 39://我的足迹
                        // No login check here, unlike types 37 and 38.
                        ViewHistoryActivity.launch(context);
                        EventTracker.getInstance().trackEvent(context, "click_my_history");
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LogUtils.logDebug(e.getMessage());
        }
    }


    /**
     * This and the next three IFavoriteView callbacks have empty bodies, so FavoritePresenter
     * results have no effect on this presenter.
     */
    @Override
    public void callbackFavoriteState(StateEnum status) {

    }

    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity productEntity) {

    }

    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity brandEntity) {

    }

    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity recommendEntity) {

    }

    /**
     * A click listener whose onClick does nothing.
     */
    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };


}
