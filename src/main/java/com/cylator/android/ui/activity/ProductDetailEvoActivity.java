/*
 * Product detail screen: it loads one product through ProductDetailPresenter, draws its price,
 * site, brand, coupon, tag and group-buy sections from the returned ProductDetail, and drives the
 * bottom buy bar. The base-class hooks have to run in order: initVariables reads the intent
 * extras, creates the presenters and registers on the event bus; initViews binds the views;
 * loadData then picks the group or the normal detail request. The presenter answers through
 * onDataResponseOK, which fills the views, builds ColorCategoryPresenter and the share entity, and
 * starts a separate price refresh. The field productDetail is shared, mutable state. Attribute
 * selections (getAttrEvent, onColorCallbackData) and the price refresh rewrite its fields and then
 * redraw through updateProductDetailData. mIsFromGroup is fixed for the whole session and decides
 * whether setBottomView drives the group bar or the normal cart bar.
 */
package com.cylator.android.ui.activity;

import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.api.BuyGroupItemRequest;
import com.cylator.android.api.UpdateProductRequest;
import com.cylator.android.api.AddToWaitListRequest;
import com.cylator.android.api.CustomerOnlineCheckRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.BrandCommentResult;
import com.cylator.android.bean.CheckCustomerIsOnlineResult;
import com.cylator.android.bean.CommonMessgeResult;
import com.cylator.android.bean.CouponPagerResult;
import com.cylator.android.bean.GroupProductItemResult;
import com.cylator.android.bean.LikeBrandUserListResult;
import com.cylator.android.bean.ListRecentOrdersItemResult;
import com.cylator.android.bean.ProductDetailResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.bean.TagResult;
import com.cylator.android.bean.UserGetCouponResult;
import com.cylator.android.modle.DetailGuessYouLikeListAdapter;
import com.cylator.android.modle.ShoppingCart.SettleAccount;
import com.cylator.android.modle.adapter.ProductShipInfoListAdapter;
import com.cylator.android.modle.event.AttrEvent;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.event.ProductNumEvent;
import com.cylator.android.modle.event.ShoppingCartNumEvent;
import com.cylator.android.modle.productdetail.ProductColors;
import com.cylator.android.modle.productdetail.ProductDetail;
import com.cylator.android.modle.productdetail.ProductDetailByColorAndSize;
import com.cylator.android.modle.productdetail.RecommendData;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.modle.user.ViewHistoryEntity;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.presenter.FavoriteSetPresenter;
import com.cylator.android.presenter.RecommendPresenter;
import com.cylator.android.presenter.SettlePayPresenter;
import com.cylator.android.presenter.SharePresenter;
import com.cylator.android.presenter.ViewHistoryPresenter;
import com.cylator.android.presenter.ColorCategoryPresenter;
import com.cylator.android.presenter.AddToCartAnimator;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.presenter.ProductDetailPresenter;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.Fragment.LocalPicFragmentDialog;
import com.cylator.android.ui.interfaces.IColorCategoryDialogView;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.ui.interfaces.IProductDetailView;
import com.cylator.android.ui.interfaces.IRecommendView;
import com.cylator.android.ui.interfaces.ISettleAccountView;
import com.cylator.android.ui.interfaces.IViewHistory;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.ViewUtils;
import com.cylator.android.utils.ViewSizeUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.widget.CustomHistoryDialog;
import com.cylator.android.widget.DetailRefreshHeader;
import com.cylator.android.widget.MyGridView;
import com.cylator.android.widget.ObservableScrollView;
import com.cylator.android.widget.ProductBrandBanner;
import com.cylator.android.widget.ProductImageBanner;
import com.cylator.android.widget.ProductTabView;
import com.cylator.android.widget.RemainTimeView;
import com.cylator.android.widget.ScrollViewListener;
import com.cylator.android.widget.ViewWrapper;
import com.cylator.android.widget.BottomDialog;
import com.com.highlight.HighLight;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.flyco.roundview.RoundTextView;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.squareup.otto.Subscribe;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenters and the event bus call many of the public methods below as callbacks, so they run
 * after an asynchronous response rather than from this class's own flow. The same instance is
 * passed to each presenter both as Context and as the callback target.
 */
public class ProductDetailEvoActivity extends AppBaseActivity implements View.OnClickListener,
        ScrollViewListener, IColorCategoryDialogView, IFavoriteView, IProductDetailView, IViewHistory,IRecommendView,ISettleAccountView {
    /**
     * detail_view and web_view are the two tab pages and are switched between VISIBLE and
     * INVISIBLE. setEmptyView hides main_view while the empty placeholder is shown.
     * product_content is the anchor the add-to-cart hint popup is shown against.
     */
    private RelativeLayout product_content, main_view,web_view,detail_view;
    private TextView addTocat;
    private FrameLayout vg_animate;
    private RoundTextView totalNum;
    private ImageView iv_car;
    /**
     * Taken from iv_bingo's drawable in initDetialMore and started there. It is stopped when the
     * price refresh request finishes, or when a color/size result reaches onColorCallbackData.
     */
    private AnimationDrawable mBingoAnimation;//动画效果
    /**
     * specs_line_more is the collapsible row that performAnimate grows from 0 to the color layout
     * height and shrinks back to 0.
     */
    private LinearLayout mGallery, specs_more, specs_line_more, specs_line_one;
    private RelativeLayout specs;
    private TextView line_when;
    private LinearLayout product_colors_sizes;
    /**
     * The tab listener maps index 1 to the WebView page and any other index to the native detail
     * page.
     */
    private ProductTabView tab_product;

    private ImageView img_flag;
    private TextView product_name, tv_offical_web, tv_title_delivery_time, tv_delivery_time,
            tv_title_success_rate, tv_success_rate,
            tv_title_official_carriage, official_carriage, tv_shipping_msg, tv_site_intro, tv_selected_attrs, tv_attr_flag;
    private ImageView iv_site_img;
    private LinearLayout linear_discount_tag;
    private ImageView iv_post_money;
    private LinearLayout linear_price, linear_group_price;
    /**
     * Countdown used only for app-exclusive products, and only when the response has a positive
     * endTime.
     */
    private RemainTimeView rtv_remain;
    private TextView product_price, product_price_symbol, product_price_tag, product_originalPrice, product_price_china,
            tv_save_message, tv_show_sold_message;
    private TextView tv_group_price, tv_group_rmb_price, tv_sale_num;
    private ImageView iv_ship_type;
    /**
     * follow shows the product favorite icon. iv_bingo holds the frame animation shown while the
     * price refresh runs.
     */
    private ImageView follow, iv_bingo;
    /**
     * Besides its text, the tag of action_follow stores the brand follow state as "selected" or
     * "unselected". The brand branch of onClick reads that tag to decide whether to follow or
     * unfollow.
     */
    private TextView action_follow;
    private ImageView iv_detail_more, iv_more_point;
    private LinearLayout vg_follow;
    /**
     * Besides reporting scrolls, scrollView is the view the pull-to-refresh check tests to see
     * whether the page is at its top.
     */
    private ObservableScrollView scrollView;
    private ImageView iv_cover_service_point, iv_open_tease_small;
    /**
     * Shows the page at the product's detail URL. It starts loading in onDataResponseOK even while
     * its tab is hidden.
     */
    private WebView wv_detail;

    //-----------------商品详情组件-----------------------
    private TextView tv_product_name, tv_vip_price, tv_china_price;
    /**
     * sum_follow and tv_nobody_follow take turns showing the brand follower count, depending on
     * whether the liker list is empty.
     */
    private TextView sum_follow, tv_nobody_follow, tv_to_brand,tv_unworth;
    private TextView tv_brand_name, international_shipping, tvCarriageMessage, tv_product_url, tv_tariff;
    private LinearLayout liner_ship_time;
    /**
     * rela_unLogin_msg is the logged-out banner built by setUnloginMsg. rela_brand_banner wraps
     * the brand activity carousel and is hidden when there are no activities.
     */
    private RelativeLayout rela_unLogin_msg,
            rela_brand_banner;

    /**
     * Image carousel at the top of the page, fed from resList by startScroll.
     */
    private ProductImageBanner productImageBanner;
    private ProductBrandBanner product_brand_banner;
    private FlycoPageIndicaor brand_indicator_circle;

    //更多功能popup
    private RelativeLayout rela_gohome, rela_history, rela_message, rela_service;
    private ImageView iv_point;
    /**
     * Recreated on every tap of iv_detail_more. The menu branches of onClick dismiss it when it is
     * not null.
     */
    private PopupWindow detailMorePopup;
    /**
     * Badge with the unread service message count. Tapping the service entry hides it.
     */
    private RoundTextView tv_unread_count;

    //优惠券
    private LinearLayout linear_coupon_list;
    /**
     * group_coupon_pager_list shows the claimable site coupons. rela_rate_tease is the
     * worth/unworth rating panel.
     */
    private RelativeLayout group_coupon_pager_list, rela_rate_tease;
    private TextView tv_web_coupon_message, tv_web_coupon_action;
    private RelativeLayout group_web_coupon;
    private TextView tv_worth, tv_coupon;
    private LinearLayout group_brand_comment;
    private RelativeLayout rela_coupon_time;
    /**
     * The tags of these two countdowns are set to their own view ids, so the shared
     * countdownEndListener can tell which one ended.
     */
    private CountdownView cv_product_time;
    private LinearLayout line_group_time;
    private CountdownView cv_group_time;

    /**
     * A new instance is made each time the pull-down history gesture returns data.
     */
    private CustomHistoryDialog historyDialog;

    private RelativeLayout rela_cover_sevice;
    private RelativeLayout vg_service;

    /**
     * The last detail response. It is null until the first onDataResponseOK, so click handlers
     * check it before use. Attribute callbacks change its result fields in place and redraw from
     * it.
     */
    private ProductDetail productDetail;
    /**
     * Read once in initVariables. screenWidth sizes the brand name, the brand banner and the group
     * step image.
     */
    private int screenWidth,
            screenHeight;
    /**
     * Taken from the detail response and patched when a full attribute selection changes the price
     * or picture, then pushed to sharePresenter.
     */
    private ShareEntity mShareEntity;
    private int teaseSmallWidth;
    private HighLight mHightLight;
    private PopupWindow addCartPopup;
    /**
     * Null until the first AttrEvent. It is handed to ColorCategoryPresenter and to every
     * updateSelection call, so the selector can reopen with the last choice.
     */
    private ArrayList<String> selectedAttr;
    /**
     * Rebuilt from at most three site coupons on every redraw and shown in tv_coupon.
     */
    private String couponMessage;
    private ProductShipInfoListAdapter productShipInfoListAdapter;
    /**
     * Points at the activity itself, for the launch helpers that need a Context.
     */
    private Context mContext = this;

    /**
     * Layout inflated by the base activity. Every findViewById below depends on the ids in this
     * layout.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_product_detail_evo;
    }

    /**
     * Starts the screen in group mode. isFromGroup makes loadData request the detail by ppid and
     * leaderOid, but pid must still differ from -1 or loadData closes the screen. attrId is always
     * stored as an empty string. Any exception while starting is swallowed, so the call silently
     * does nothing.
     */
    public static void launchFromGroup(Context context, int pid, int ppid, String attrId, int leaderOid,boolean isFromGroup) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, ProductDetailEvoActivity.class);
            intent.putExtra("pid", pid);
            intent.putExtra("ppid",ppid);
            intent.putExtra("attrId", "");
            intent.putExtra("leaderOid",leaderOid);
            intent.putExtra("isFromGroup",isFromGroup);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Same extras as launchFromGroup plus FLAG_ACTIVITY_NEW_TASK, which Android requires when
     * startActivity is called on a Context that is not an Activity.
     */
    public static void launchFromGroupByNewTask(Context context, int pid, int ppid, String attrId, int leaderOid,boolean isFromGroup) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, ProductDetailEvoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pid", pid);
            intent.putExtra("ppid", ppid);
            intent.putExtra("attrId", "");
            intent.putExtra("leaderOid",leaderOid);
            intent.putExtra("isFromGroup",isFromGroup);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * pid arrives as text and is parsed here. A value such as "12a" throws NumberFormatException
     * inside the try, the catch swallows it, and no screen opens. attrId is stored as an empty
     * string rather than left out.
     */
    public static void launch(Context context, String pid) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, ProductDetailEvoActivity.class);
            intent.putExtra("pid", Integer.parseInt(pid));
            intent.putExtra("attrId", "");
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * isByUrl makes onDataResponseOK show the by-URL image dialog once, about a second after the
     * first successful load.
     */
    public static void launch(Context context, String pid, boolean isByUrl) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, ProductDetailEvoActivity.class);
            intent.putExtra("pid", Integer.parseInt(pid));
            intent.putExtra("attrId", "");
            intent.putExtra("isByUrl", isByUrl);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * isAppExclusive is forwarded to loadProductDetail. The response's own isAppExclusive flag,
     * not this extra, decides the exclusive layout.
     */
    public static void launch(Context context, String pid, String attrId, boolean isAppExclusive) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, ProductDetailEvoActivity.class);
            intent.putExtra("pid", Integer.parseInt(pid));
            intent.putExtra("attrId", attrId);
            intent.putExtra("isAppExclusive", isAppExclusive);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Opens a chosen attribute combination. attrId is forwarded to the detail request and later
     * used in the "pid_attrId" cart keys.
     */
    public static void launch(Context context, String pid, String attrId) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, ProductDetailEvoActivity.class);
            intent.putExtra("pid", Integer.parseInt(pid));
            intent.putExtra("attrId", attrId);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * New-task variant of launch(context, pid, attrId), for callers whose Context is not an
     * Activity.
     */
    public static void launchByNewTask(Context context, String pid, String attrId) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, ProductDetailEvoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pid", Integer.parseInt(pid));
            intent.putExtra("attrId", attrId);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * shareId and shareCode go into the detail request. shareId is also the id that the
     * worth/unworth rating buttons send.
     */
    public static void launch(Context context, String pid, String attrId, String shareId, String shareCode) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, ProductDetailEvoActivity.class);
            intent.putExtra("pid", Integer.parseInt(pid));
            intent.putExtra("attrId", attrId);
            intent.putExtra("shareId", shareId);
            intent.putExtra("shareCode", shareCode);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * New-task variant of the share launcher. Its extras are the same as launch(context, pid,
     * attrId, shareId, shareCode).
     */
    public static void launchByNewTask(Context context, String pid, String attrId, String shareId, String shareCode) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, ProductDetailEvoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pid", Integer.parseInt(pid));
            intent.putExtra("attrId", attrId);
            intent.putExtra("shareId", shareId);
            intent.putExtra("shareCode", shareCode);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * -1 marks a missing pid, and loadData closes the screen in that case.
     */
    private int mPid;
    /**
     * Starts from the intent, where getStringExtra gives null if the extra is absent. It is
     * replaced by every AttrEvent, and buy paths join it to the pid as "pid_attrId".
     */
    private String attrId;
    private String mShareId;
    private String mShareCode;
    /**
     * Read from the intent only. Both values are passed on to the detail request and to the retry
     * in setEmptyView.
     */
    private boolean mIsAppExclusive;
    private boolean mIsByUrl;
    private String siteDisplayName;
    private int mPPid;//团购项目id
    private int mleaderOid;//创建者的orderId
    private boolean mIsFromGroup;//从拼团入口打开的
    /**
     * Set by serviceMessagesNumber. It decides whether the "more" menu shows its red dot and
     * whether getUnreadServiceNum re-shows the badge.
     */
    private boolean hasNewService;
    /**
     * Created in initRefreshView rather than initVariables. Pull-to-refresh and the history
     * dialog's clear action both use it.
     */
    private ViewHistoryPresenter viewHistoryPresenter;

    /**
     * Only delegates. All setup happens in the base-class hooks below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Runs before the request is sent, so the progress bar shows at once. Registering here pairs
     * with the unregister in onDestroy. Presenters are created now because loadData and the click
     * handlers use them. colorCategoryPresenter is not created here; it needs a loaded
     * ProductDetail.
     */
    @Override
    protected void initVariables() {
        EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_product_detail");
        showProgressBar();
        EventBusHelper.register(this);
        productDetailPresenter = new ProductDetailPresenter(this, this);
        settleAccountPresenter = new SettlePayPresenter(this);
        favoritePresenter = new FavoritePresenter(this, this);
        recommendPresenter = new RecommendPresenter(this,this);

        // Defaults when an extra is absent: pid and ppid -1, leaderOid 0, boolean flags false.
        // shareId and shareCode are null.
        mPid = getIntent().getIntExtra("pid", -1);
        attrId = getIntent().getStringExtra("attrId");

        mShareId = getIntent().getStringExtra("shareId");
        mShareCode = getIntent().getStringExtra("shareCode");

        mIsAppExclusive = getIntent().getBooleanExtra("isAppExclusive", false);
        mIsByUrl = getIntent().getBooleanExtra("isByUrl", false);

        // The group path in loadData does not check mPPid, so a group launch without ppid sends
        // -1.
        mPPid = getIntent().getIntExtra("ppid", -1);
        mIsFromGroup = getIntent().getBooleanExtra("isFromGroup", false);
        mleaderOid = getIntent().getIntExtra("leaderOid", 0);

        // Cached once. Later layout math uses these values rather than the live view size.
        screenWidth = AppUtils.getScreenWidth();
        screenHeight = AppUtils.getScreenHeight();
    }

    private ProductDetailPresenter productDetailPresenter;
    private SettlePayPresenter settleAccountPresenter;
    private FavoritePresenter favoritePresenter;
    private RecommendPresenter recommendPresenter;
    /**
     * Null until onDataResponseOK creates it, and replaced on each new response. Every click
     * branch that opens the selector checks it for null first.
     */
    private ColorCategoryPresenter colorCategoryPresenter;

    /**
     * Examples: launch(ctx, "42") gives mPid 42 and mIsFromGroup false, so loadProductDetail(42,
     * "", false, null, null) runs. launchFromGroup(ctx, 42, 7, x, 99, true) gives
     * requestProductDetail(7, "", 99). The result arrives at onDataResponseOK or onFailed.
     */
    @Override
    protected void loadData() {
        if (mPid != -1) {
            if (mIsFromGroup) {
                productDetailPresenter.requestProductDetail(mPPid, attrId,mleaderOid);
            } else {
                productDetailPresenter.loadProductDetail(mPid, attrId, mIsAppExclusive,mShareId,mShareCode);
            }
        } else {
            // Without a product id there is nothing to load, so the screen closes at once.
            finish();
        }
    }

    /**
     * The event's contents are ignored. updateOrderNumber reads the current count from AppSettings
     * instead.
     */
    @Subscribe
    public void onUpdateOrderNumber(ShoppingCartNumEvent event) {
        updateOrderNumber();
    }

    /**
     * Quantity chosen in the selector, delivered by ProductNumEvent. oneKeyBuyToList uses it when
     * the one-key purchase does not come from the quantity dialog, and turns 0 into 1.
     */
    private int productNum = 1;

    @Subscribe
    public void onUpdateProductNum(ProductNumEvent event) {
        productNum = event.product_num;
    }

    /**
     * Runs on every LoginEvent for as long as the screen stays registered, which lasts until
     * onDestroy, so it can fire while the screen is in the background.
     */
    @Subscribe
    public void showNewUserGiftView(LoginEvent event) {
        // The logged-out branch needs a loaded `productDetail`. Before the first response it is
        // still null, and `onDataResponseOK` shows the message then.
        if (event.loginState) {
            rela_unLogin_msg.setVisibility(View.GONE);
        } else if (productDetail != null && productDetail.getResult() != null) {
            setUnloginMsg(productDetail.getResult());
        }
    }

    /**
     * While the window has focus, activityFinish is true. showAddCartPopupWindow shows the hint
     * popup only in that state.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        activityFinish = hasFocus;
    }

    /**
     * Binds the frame, bottom bar and WebView views, then calls initDetialMore for the detail
     * page. The bottom bar stays GONE until a detail response arrives, so there is no buy button
     * before data.
     */
    @Override
    protected void initViews() {
        product_content = (RelativeLayout) findViewById(R.id.product_content);
        main_view = (RelativeLayout) findViewById(R.id.main_view);
        bottom_bar = (ViewGroup) findViewById(R.id.bottom_bar);
        bottom_bar.setVisibility(View.GONE);
        bottom_product = (ViewGroup) findViewById(R.id.bottom_product);
        vg_cart = (ViewGroup) findViewById(R.id.vg_cart);
        vg_cart.setOnClickListener(this);
        vg_add_to_car = (ViewGroup) findViewById(R.id.vg_add_to_car);
        vg_add_to_car.setOnClickListener(this);
        addTocat = (TextView) findViewById(R.id.addTocat);

        vg_onekey_buy = (RelativeLayout) findViewById(R.id.vg_onekey_buy);
        // The one-key buy button starts visible. updateAddCarState and the exclusive layout hide
        // it later, depending on stock and product type.
        vg_onekey_buy.setVisibility(View.VISIBLE);
        vg_onekey_buy.setOnClickListener(this);

        vg_animate = (FrameLayout) findViewById(R.id.vg_animate);
        totalNum = (RoundTextView) findViewById(R.id.totalNum);
        iv_car = (ImageView) findViewById(R.id.iv_car);
        bottom_group = (ViewGroup) findViewById(R.id.bottom_group);
        vg_single_buy = (LinearLayout) findViewById(R.id.vg_single_buy);
        vg_single_buy.setOnClickListener(this);
        vg_group_buy = (LinearLayout) findViewById(R.id.vg_group_buy);
        vg_group_buy.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_detail_more = (ImageView) findViewById(R.id.iv_detail_more);
        iv_detail_more.setOnClickListener(this);
        iv_more_point = (ImageView) findViewById(R.id.iv_more_point);
        // The menu dot stays hidden until serviceMessagesNumber reports unread messages.
        iv_more_point.setVisibility(View.GONE);
        findViewById(R.id.iv_share).setOnClickListener(this);

        //运用ScrollView详情介绍+WebView
        detail_view = (RelativeLayout) findViewById(R.id.detail_view);
        web_view = (RelativeLayout) findViewById(R.id.web_view);
        detail_view.setVisibility(View.VISIBLE);
        web_view.setVisibility(View.INVISIBLE);

        tab_product = (ProductTabView) findViewById(R.id.tab_product);
        // Replaced wholesale on each call. Any index other than 1 falls back to the native detail
        // page.
        tab_product.setTabViewListener(new ProductTabView.OnTabviewClickListener() {
            @Override
            public void OnTabClick(int index) {
                if (index == 1) {
                    detail_view.setVisibility(View.INVISIBLE);
                    web_view.setVisibility(View.VISIBLE);
                } else {
                    detail_view.setVisibility(View.VISIBLE);
                    web_view.setVisibility(View.INVISIBLE);
                }
            }
        });

        //WebView
        wv_detail = (WebView) findViewById(R.id.wv_detail);
        // JavaScript is enabled for the detail page. Mixed-content mode exists only from API 21
        // (LOLLIPOP) on, hence the version check around it.
        WebSettings settings = wv_detail.getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_detail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Returning false from shouldOverrideUrlLoading lets the WebView load every link itself
        // instead of passing it to another app.
        wv_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String webUrl) {
                return false;
            }
        });

        // rela_cover_sevice and vg_service are both service entries and share one onClick branch.
        // That branch hides the unread badges before contacting service.
        rela_cover_sevice = (RelativeLayout) findViewById(R.id.rela_cover_sevice);
        rela_cover_sevice.setOnClickListener(this);
        iv_cover_service_point = (ImageView) findViewById(R.id.iv_cover_service_point);
        iv_cover_service_point.setVisibility(View.GONE);
        vg_service = (RelativeLayout) findViewById(R.id.vg_service);
        vg_service.setOnClickListener(this);
        tv_unread_count = (RoundTextView) findViewById(R.id.tv_unread_count);
        // getUnreadServiceNum re-shows a count cached earlier. On a fresh screen hasNewService is
        // still false, so nothing shows until serviceMessagesNumber runs.
        initDetialMore(); //商品详情Views
        getUnreadServiceNum();
    }

    /**
     * Last positive unread count from serviceMessagesNumber. It is kept so getUnreadServiceNum can
     * show the badge again.
     */
    private int unreadServiceNum;

    /**
     * Pull-down frame around the scroll view. The pull opens browsing history; it does not reload
     * the product.
     */
    private PtrClassicFrameLayout mPtrFrame;

    //商品详情各区域的控件
    private void initDetialMore() {
        // Runs first because it creates viewHistoryPresenter, which the refresh handler needs.
        initRefreshView();
        vg_vip_price = (ViewGroup) findViewById(R.id.vg_vip_price);
        vg_price = (ViewGroup) findViewById(R.id.vg_price);
        vg_ship_info = (ViewGroup) findViewById(R.id.vg_ship_info);
        vg_ship_info.setOnClickListener(this);
        vg_activity = (ViewGroup) findViewById(R.id.vg_activity);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_vip_price = (TextView) findViewById(R.id.tv_vip_price);
        tv_save_message = (TextView) findViewById(R.id.tv_save_message);
        rtv_remain = (RemainTimeView) findViewById(R.id.rtv_remain);
        tv_china_price = (TextView) findViewById(R.id.tv_china_price);
        tv_show_sold_message = (TextView) findViewById(R.id.tv_show_sold_message);
        vg_website = (ViewGroup) findViewById(R.id.vg_website);
        img_carriage = (ImageView) findViewById(R.id.img_carriage);
        vg_brand_info = (ViewGroup) findViewById(R.id.vg_brand_info);
        vg_guess = (ViewGroup) findViewById(R.id.vg_guess);
        specs = (RelativeLayout) findViewById(R.id.specs);

        specs_more = (LinearLayout) findViewById(R.id.specs_more);
        specs_more.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        specs_line_more = (LinearLayout) findViewById(R.id.specs_line_more);
        specs_line_one = (LinearLayout) findViewById(R.id.specs_line_one);
        line_when = (TextView) findViewById(R.id.line_when);

        product_colors_sizes = (LinearLayout) findViewById(R.id.product_colors_sizes);
        product_colors_sizes.setOnClickListener(this);

        img_flag = (ImageView) findViewById(R.id.img_flag);
        product_name = (TextView) findViewById(R.id.product_name);
        tv_offical_web = (TextView) findViewById(R.id.tv_offical_web);
        tv_title_delivery_time = (TextView) findViewById(R.id.tv_title_delivery_time);
        tv_delivery_time = (TextView) findViewById(R.id.tv_delivery_time);
        tv_title_success_rate = (TextView) findViewById(R.id.tv_title_success_rate);
        tv_success_rate = (TextView) findViewById(R.id.tv_success_rate);
        tv_title_official_carriage = (TextView) findViewById(R.id.tv_title_official_carriage);
        official_carriage = (TextView) findViewById(R.id.official_carriage);
        vg_site_info = (ViewGroup) findViewById(R.id.vg_site_info);
        rela_site = (ViewGroup) findViewById(R.id.rela_site);
        vg_site_promise = (ViewGroup) findViewById(R.id.vg_site_promise);
        vg_to_site = (ViewGroup) findViewById(R.id.vg_to_site);
        vg_to_site.setOnClickListener(this);
        tv_to_site = (TextView) findViewById(R.id.tv_to_site);
        iv_site_img = (ImageView) findViewById(R.id.iv_site_img);
        tv_site_intro = (TextView) findViewById(R.id.tv_site_intro);
        tv_shipping_msg = (TextView) findViewById(R.id.tv_shipping_msg);
        linear_coupon = (RelativeLayout) findViewById(R.id.linear_coupon);
        linear_coupon.setOnClickListener(this);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_selected_attrs = (TextView) findViewById(R.id.tv_selected_attrs);
        tv_attr_flag = (TextView) findViewById(R.id.tv_attr_flag);

        linear_price = (LinearLayout) findViewById(R.id.linear_price);
        product_price = (TextView) findViewById(R.id.product_price);
        product_price_tag = (TextView) findViewById(R.id.product_price_tag);
        product_originalPrice = (TextView) findViewById(R.id.product_originalPrice);
        product_price_symbol = (TextView) findViewById(R.id.product_price_symbol);
        // Draws the original price with a strike-through once, at bind time. Later text changes
        // keep the flag.
        TextViewUtils.setStrikeThrough(product_originalPrice);
        product_price_china = (TextView) findViewById(R.id.product_price_china);

        linear_group_price = (LinearLayout) findViewById(R.id.linear_group_price);
        tv_group_price = (TextView) findViewById(R.id.tv_group_price);
        tv_group_rmb_price = (TextView) findViewById(R.id.tv_group_rmb_price);

        tv_sale_num = (TextView) findViewById(R.id.tv_sale_num);
        follow = (ImageView) findViewById(R.id.follow);
        action_follow = (TextView) findViewById(R.id.action_follow);
        action_follow.setOnClickListener(this);

        vg_follow = (LinearLayout) findViewById(R.id.vg_follow);
        vg_follow.setOnClickListener(this);
        // Registers the scroll listener. onScrollChanged is currently empty.
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(this);
        this.productImageBanner = (ProductImageBanner) findViewById(R.id.banner_img);

        //品牌故事
        brand_story = (ViewGroup) findViewById(R.id.vg_brand_story);
        iv_bingo = (ImageView) findViewById(R.id.iv_bingo);
        // The image's drawable must be an AnimationDrawable in the layout, otherwise this cast
        // throws ClassCastException. The animation starts at once and is stopped by the price
        // refresh's onFinish.
        mBingoAnimation = (AnimationDrawable) iv_bingo.getDrawable();
        mBingoAnimation.start();
        findViewById(R.id.vg_question).setOnClickListener(this);

        iv_ship_type = (ImageView) findViewById(R.id.iv_ship_type);
        linear_discount_tag = (LinearLayout) findViewById(R.id.linear_discount_tag);
        // The discount tag row and free-post badge stay hidden until updateProductDetailData
        // decides from the response whether to show them.
        linear_discount_tag.setVisibility(View.GONE);
        iv_post_money = (ImageView) findViewById(R.id.iv_post_money);
        iv_post_money.setVisibility(View.GONE);

        sum_follow = (TextView) findViewById(R.id.sum_follow);
        tv_nobody_follow = (TextView) findViewById(R.id.tv_nobody_follow);
        tv_nobody_follow.setVisibility(View.GONE);
        tv_to_brand = (TextView) findViewById(R.id.tv_to_brand);
        group_brand_comment = (LinearLayout) findViewById(R.id.group_brand_comment);
        group_brand_comment.setOnClickListener(this);

        group_coupon_pager_list = (RelativeLayout) findViewById(R.id.group_coupon_pager_list);
        linear_coupon_list = (LinearLayout) findViewById(R.id.linear_coupon_list);
        findViewById(R.id.line_pager).setOnClickListener(this);
        group_coupon_pager_list.setOnClickListener(this);

        tv_web_coupon_message = (TextView) findViewById(R.id.tv_web_coupon_message);
        tv_web_coupon_action = (TextView) findViewById(R.id.tv_web_coupon_action);
        group_web_coupon = (RelativeLayout) findViewById(R.id.group_web_coupon);
        group_web_coupon.setOnClickListener(this);
        // The shop coupon row starts hidden. It appears only when the response carries a non-empty
        // webCoupon message.
        group_web_coupon.setVisibility(View.GONE);
        rela_rate_tease = (RelativeLayout) findViewById(R.id.rela_rate_tease);
        tv_worth = (TextView) findViewById(R.id.tv_worth);
        tv_worth.setOnClickListener(this);
        tv_unworth = (TextView) findViewById(R.id.tv_unworth);
        tv_unworth.setOnClickListener(this);

        product_brand_banner = (ProductBrandBanner) findViewById(R.id.product_brand_banner);
        brand_indicator_circle = (FlycoPageIndicaor) findViewById(R.id.brand_indicator_circle);
        rela_brand_banner = (RelativeLayout) findViewById(R.id.rela_brand_banner);

        tv_brand_name = (TextView) findViewById(R.id.tv_brand_name);

        rela_coupon_time = (RelativeLayout) findViewById(R.id.rela_coupon_time);
        line_group_time = (LinearLayout) findViewById(R.id.line_group_time);

        rela_unLogin_msg = (RelativeLayout) findViewById(R.id.rela_unLogin_msg);
        // Stays hidden until setUnloginMsg runs with a loaded result.
        rela_unLogin_msg.setVisibility(View.GONE);
    }

    /**
     * The pull only counts when the scroll view is at its top, via checkContentCanBePulledDown. It
     * starts a history load, not a data reload. The header stays open until responseCallback or
     * responseErrMessage calls refreshComplete.
     */
    private void initRefreshView() {
        viewHistoryPresenter = new ViewHistoryPresenter(this,this);
        mPtrFrame = (PtrClassicFrameLayout) this.findViewById(R.id.rotate_header_web_view_frame);
        final DetailRefreshHeader header = new DetailRefreshHeader(this);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getHistoryData();
            }
        });
        // With resistance 1.7, a 170px finger move pulls the header about 100px. The pull must
        // pass 1.2 times the header height to trigger. setPullToRefresh(false) fires on release
        // rather than while dragging. The header closes in 200ms and 100ms.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(100);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Always asks for page 1, so each pull shows the newest history. A tracking event is logged as
     * well.
     */
    private void getHistoryData() {
        viewHistoryPresenter.loadViewHistory(1);
        EventTracker.getInstance().trackEvent(this,"click_my_history");
    }

    /**
     * The base class tracks the count first. A positive count is cached and shown on the menu dot
     * and badges. Zero or less clears hasNewService and hides only the menu dot.
     */
    @Override
    public void serviceMessagesNumber(int unreadNum) {
        super.serviceMessagesNumber(unreadNum);
        LogUtils.logDebug("service message-----" + unreadNum);
        if (unreadNum > 0) {
            unreadServiceNum = unreadNum;
            hasNewService = true;
            iv_more_point.setVisibility(View.VISIBLE);
            setUnreadServiceNum(unreadServiceNum);
        } else {
            hasNewService = false;
            iv_more_point.setVisibility(View.GONE);
        }
    }

    /**
     * Re-shows the cached count only while both the flag and the count are positive. Example:
     * after serviceMessagesNumber(3), this shows 3 again.
     */
    public void getUnreadServiceNum() {
        if (hasNewService && unreadServiceNum > 0) {
            setUnreadServiceNum(unreadServiceNum);
        }
    }

    /**
     * The null checks let this run before the views are bound. Only counts above 0 are shown, and
     * UnreadMsgUtils formats them.
     */
    public void setUnreadServiceNum(int unreadNum) {
        if (unreadNum > 0 && tv_unread_count != null && iv_cover_service_point != null) {
            tv_unread_count.setVisibility(View.VISIBLE);
            iv_cover_service_point.setVisibility(View.VISIBLE);
            UnreadMsgUtils.show(tv_unread_count, unreadNum);
        }
    }

    /**
     * This status callback of the history view is not used.
     */
    @Override
    public void responseCallback(StateEnum state) {

    }

    /**
     * Closes the pull header before showing the dialog, so the header is not left open behind it.
     */
    @Override
    public void responseCallback(ViewHistoryEntity viewHistoryEntity) {
        mPtrFrame.refreshComplete();
        showHistoryDialog(viewHistoryEntity.getResult().getList());
    }

    /**
     * On failure only the pull header is closed. No message is shown.
     */
    @Override
    public void responseErrMessage(String message) {
        mPtrFrame.refreshComplete();
    }

    /**
     * Kept to satisfy ScrollViewListener, which is registered on scrollView in initDetialMore.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int old_x, int old_y) {
    }

    /**
     * The cart may change on another screen, so the badge is re-read each time this screen returns
     * to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateOrderNumber();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The count comes from AppSettings, not from this screen. Example: 5 shows a badge of 5, while
     * 0 or a negative count hides the badge.
     */
    private void updateOrderNumber() {
        int orderNum = AppSettings.getInstance().getShoppingCartNumber();
        if (orderNum > 0) {
            totalNum.setVisibility(View.VISIBLE);
            UnreadMsgUtils.show(totalNum, orderNum);
        } else {
            totalNum.setVisibility(View.GONE);
        }
    }

    /**
     * One handler for every clickable view, including views inside the one-key dialog (add, minus,
     * tv_onekey_buy_confirm), the "more" popup (rela_*) and the add-cart hint (iv_product_intro).
     * Those ids only reach here once the dialog or popup has been shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Brand follow toggles on the button's tag: null or "unselected" follows, "selected"
            // unfollows. The tag flips before the request returns. callbackFavoriteState restyles
            // the button only on success. A non-numeric bid makes Integer.parseInt throw.
            case R.id.action_follow:
                //未登录时跳转登录
                if (AppSettings.getInstance().isLoggedIn()) {
                    if (null != productDetail) {
                        Object tag = action_follow.getTag();
                        final String bid = productDetail.getResult().getBrandInfo().getBid();
                        if (tag == null) {
                            currentFavoriteType = 2;
                            favoritePresenter.favorite(Integer.parseInt(bid), 2, "");
                            action_follow.setTag("selected");
                        } else if (tag != null && tag.equals("selected")) {
                            currentFavoriteType = 2;
                            action_follow.setTag("unselected");
                            favoritePresenter.unfavorite(Integer.parseInt(bid), 2, "");
                        } else if (tag != null && tag.equals("unselected")) {
                            currentFavoriteType = 2;
                            action_follow.setTag("selected");
                            favoritePresenter.favorite(Integer.parseInt(bid), 2, "");
                        }
                    }
                } else {
                    LoginActivity.launchByNewTask(mContext);
                }
                break;
            // The dialog_* fields exist only after showOneKeyBuyDialog. Example: "3" becomes "4",
            // and the new quantity is also pushed to the selector presenter.
            case R.id.add:
                dialog_num.setText((Integer.parseInt(dialog_num.getText().toString()) + 1) + "");
                if (colorCategoryPresenter != null) {
                    colorCategoryPresenter.setQuantity(Integer.parseInt(dialog_num.getText().toString()));
                }
                break;
            // Opens brand comments only for a non-blank brand id. The last argument 2 is the type
            // value this screen passes for brand comments.
            case R.id.group_brand_comment:
                if (null != productDetail && null != productDetail.getResult() && null != productDetail.getResult().getBrandInfo()) {
                    ProductDetail.ResultEntity.BrandInfoEntity brandInfo = productDetail.getResult().getBrandInfo();
                    if (!TextViewUtils.isBlankText(brandInfo.getBid())) {
                        CommentActivity.launchBrand(this, TextViewUtils.parseIntSafe(brandInfo.getBid()), brandInfo.getName(), 2);
                    }
                }
                break;
            // Both the coupon row and its divider line open the claim dialog. If the response
            // lists no site coupons, only a toast appears.
            case R.id.group_coupon_pager_list:
            case R.id.line_pager:
                if (null != productDetail && null != productDetail.getResult() && null != productDetail.getResult().siteCouponList && productDetail.getResult().siteCouponList.size() > 0) {
                    productDetailPresenter.showPickCouponDialog();
                } else {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_not_have_coupon_pager));
                }
                break;
            // This row is visible only after a response with a webCoupon message, so productDetail
            // is loaded when it is clicked. With no jump target the tap does nothing.
            case R.id.group_web_coupon:
                if (null != productDetail.getResult().webCoupon.jump) {
                    MainTabPresenter.handleBannerType(mContext, productDetail.getResult().webCoupon.jump);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            // Hides the unread dot on the menu icon before opening the popup. The popup shows its
            // own dot from hasNewService.
            case R.id.iv_detail_more:
                iv_more_point.setVisibility(View.GONE);
                showDetailMorePopupWindow();
                break;
            // The image inside the add-to-cart hint popup. Tapping it opens the shopping cart.
            case R.id.iv_product_intro:
                productDetailPresenter.openShoppingCart();
                break;
            // sharePresenter exists only after the first successful response. The group flag picks
            // which share dialog is shown.
            case R.id.iv_share:
               if(null!=sharePresenter) {
                   sharePresenter.showGroupDialog(mIsFromGroup);
               }
                break;
            case R.id.linear_coupon:
                productDetailPresenter.showCouponMessageDialog();
                break;
            // Quantity never drops below 1. Example: "2" becomes "1", and "1" stays "1". The
            // result is pushed to the selector presenter.
            case R.id.minus:
                if (Integer.parseInt(dialog_num.getText().toString()) > 1) {
                    dialog_num.setText((Integer.parseInt(dialog_num.getText().toString()) - 1) + "");
                } else {
                    dialog_num.setText("1");
                }
                if (colorCategoryPresenter != null) {
                    colorCategoryPresenter.setQuantity(Integer.parseInt(dialog_num.getText().toString()));
                }
                break;
            // Opens the selector with 14 in group mode and 11 otherwise. The chosen attributes
            // come back through getAttrEvent.
            case R.id.product_colors_sizes:
                if (colorCategoryPresenter != null) {

                    if (mIsFromGroup) {
                        colorCategoryPresenter.updateSelection(selectedAttr, 14);
                    } else {
                        colorCategoryPresenter.updateSelection(selectedAttr, 11);
                    }

                }
                break;
            // Hides both unread badges before contacting service. A logged-out user goes to login
            // instead.
            case R.id.rela_cover_sevice:
            case R.id.vg_service:
                tv_unread_count.setVisibility(View.GONE);
                iv_cover_service_point.setVisibility(View.GONE);
                if (AppSettings.getInstance().isLoggedIn()) {
                    checkCustomerIsOnline();
                } else {
                    LoginActivity.launch(mContext);
                }
                break;
            // Returns to the main screen and posts a tab change to index 0. The menu popup is
            // dismissed after the navigation starts.
            case R.id.rela_gohome:
                MainActivity.launch(this);
                EventBusHelper.post(new ChangeMainTabEvent(0));
                EventTracker.getInstance().trackEvent(this, "click_goods_detail_home");
                if (detailMorePopup != null) {
                    detailMorePopup.dismiss();
                }
                break;
            case R.id.rela_history:
                ViewHistoryActivity.launch(this);
                if (detailMorePopup != null) {
                    detailMorePopup.dismiss();
                }
                break;
            case R.id.rela_message:
                MessageActivity.launch(this);
                if (detailMorePopup != null) {
                    detailMorePopup.dismiss();
                }
                break;
            // iv_point is the dot inside the popup. It was bound when the popup was created, so it
            // is not null here.
            case R.id.rela_service:
                iv_point.setVisibility(View.GONE);
                if (AppSettings.getInstance().isLoggedIn()) {
                    checkCustomerIsOnline();
                } else {
                    LoginActivity.launch(this);
                }
                if (detailMorePopup != null) {
                    detailMorePopup.dismiss();
                }
                break;
            case R.id.rela_unLogin_msg:
                LoginActivity.launch(mContext);
                break;
            case R.id.specs_more:
                performAnimate();
                break;
            // Buys with the quantity typed into the dialog, then closes the dialog.
            case R.id.tv_onekey_buy_confirm:
                oneKeyBuyToList(true);
                oneKeyBuyDialog.dismiss();
                break;
            // Rating needs a logged-in user and a share id. 2 marks "not worth" and 1 "worth". The
            // progress bar shows until onRateTeaseProductSuccess hides it.
            case R.id.tv_unworth:
                if (!AppSettings.getInstance().isLoggedIn()) {
                    LoginActivity.launchByNewTask(mContext);
                } else {
                    if (!TextUtils.isEmpty(mShareId)) {
                        showProgressBar();
                        productDetailPresenter.requestRateTeaseProduct(TextViewUtils.parseIntSafe(mShareId), 2);
                    }
                }
                break;
            case R.id.tv_worth:
                if (!AppSettings.getInstance().isLoggedIn()) {
                    LoginActivity.launchByNewTask(mContext);
                } else {
                    if (!TextUtils.isEmpty(mShareId)) {
                        showProgressBar();
                        productDetailPresenter.requestRateTeaseProduct(TextViewUtils.parseIntSafe(mShareId), 1);
                    }
                }
                break;
            // Out of stock: with mHasStock it joins the wait list, otherwise a sold-out toast.
            // App-exclusive: buy now after login. Otherwise: with no attributes the item goes
            // straight to the cart with a flying-dot animation; with attributes the selector opens
            // whether or not attrId is set.
            case R.id.vg_add_to_car:
                if (productDetail != null) {
                    if (productDetail.getResult().isOutStock == 1) {
                        if (!mHasStock) {
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_have_sold_out));
                        } else {
                            addWaitList();
                        }
                    } else {
                        if (productDetail.getResult().isAppExclusive) {
                            // 专享商品直接购买，需要登录
                            if (!AppSettings.getInstance().isLoggedIn()) {
                                LoginActivity.launch(this);
                            } else {
                                // Buy-now key is "pid_attrId". Example: mPid 42 and attrId "7"
                                // give "42_7". The presenter answers through callbackData.
                                ArrayList<String> pids = new ArrayList<>();
                                pids.add(mPid + "_" + attrId);
                                settleAccountPresenter.loadBuyNow(pids, 1, true);
                            }
                        } else {
                            if (!hasAttr) {
                                startBuyAnimate();
                                productDetailPresenter.addToCart();
                            } else if (!TextUtils.isEmpty(attrId)) {
                                if (colorCategoryPresenter != null) {//弹出选择型号
                                    colorCategoryPresenter.updateSelection(selectedAttr, 11);
                                }
                            } else {
                                if (colorCategoryPresenter != null) {//弹出选择型号
                                    colorCategoryPresenter.updateSelection(selectedAttr, 11);
                                }
                            }
                        }
                    }
                }
                break;
            // Opens the cart through the presenter. Every tap does this, with no login check.
            case R.id.vg_cart:
                productDetailPresenter.openShoppingCart();
                break;
            // Toggles the product favorite from mIsFavorite. 1 is the type value used for products
            // here and 2 for brands. The icon changes only when callbackFavoriteState reports
            // success.
            case R.id.vg_follow:
                if (productDetail != null) {
                    if (!mIsFavorite) {
                        favoritePresenter.favorite(mPid, 1, productDetail.getResult().getAttrId());
                        currentFavoriteType = 1;
                    } else {
                        favoritePresenter.unfavorite(mPid, 1, productDetail.getResult().getAttrId());
                        currentFavoriteType = 1;
                    }
                }
                break;
            // Works only in group mode while globalGroupStatus is 1, the value setGroupBottomView
            // stores from the group info. No attributes buys with "", a chosen attrId buys that
            // variant, and otherwise the selector opens with 14.
            case R.id.vg_group_buy:
                if (mIsFromGroup && globalGroupStatus == 1) {//团购中
                    if (vg_group_buy.getVisibility() == View.VISIBLE) {
                        if (!hasAttr) {
                            SettleAccountActivity.launchToGroup(this, mPPid, "", BuyGroupItemRequest.VALUE_1);
                        } else if (!TextUtils.isEmpty(attrId)) {
                            SettleAccountActivity.launchToGroup(this, mPPid, attrId, BuyGroupItemRequest.VALUE_1);
                        } else {
                            if (colorCategoryPresenter != null) {//弹出选择型号
                                colorCategoryPresenter.updateSelection(selectedAttr, 14);
                            }
                        }
                    }
                }
                break;
            // Opens the translated introduction only when the response carried one.
            // updateProductDetailData wires this listener only when the introduction list is
            // non-empty.
            case R.id.vg_introduction:
                if (productDetail != null && productDetail.getResult() != null && productDetail.getResult().introduction != null) {
                    ProductTranslationActivity.launch(mContext, mPid, productDetail.getResult().introduction);
                }
                break;
            // Out of stock: joins the wait list if hasStock, else nothing happens. In stock: no
            // attributes opens the quantity dialog, a chosen attrId buys with productNum, and
            // otherwise the selector opens with 12.
            case R.id.vg_onekey_buy:
                if (productDetail != null) {
                    if (productDetail.getResult().isOutStock == 1) {
                        if (productDetail.getResult().hasStock) {
                            addWaitList();
                        }
                    } else {
                        if (!hasAttr) {
                            showOneKeyBuyDialog();
                        } else if (!TextUtils.isEmpty(attrId)) {
                            oneKeyBuyToList(false);
                        } else {
                            //弹出选择型号
                            if (colorCategoryPresenter != null) {
                                colorCategoryPresenter.updateSelection(selectedAttr, 12);
                            }
                        }
                    }
                }
                break;

            // Opens the FAQ page only if the response has an FAQ URL.
            case R.id.vg_question:
                if (productDetail != null && !TextUtils.isEmpty(productDetail.getResult().FAQUrl)) {
                    WebViewActivity.launch(mContext, productDetail.getResult().FAQUrl);
                }
                break;
            case R.id.vg_ship_info://运输信息
                productDetailPresenter.showShipInfoDialog();
                break;
            // Group-mode single purchase. The stock and attribute rules match vg_onekey_buy, but
            // it launches with VALUE_2 and opens the selector with 15.
            case R.id.vg_single_buy:
                if (mIsFromGroup && globalGroupStatus == 1) {
                    if (productDetail.getResult().isOutStock == 1) {
                        if (productDetail.getResult().hasStock) {
                            addWaitList();
                        }
                    } else {
                        if (!hasAttr) {
                            SettleAccountActivity.launchToGroup(this, mPPid, "", BuyGroupItemRequest.VALUE_2);
                        } else if (!TextUtils.isEmpty(attrId)) {
                            SettleAccountActivity.launchToGroup(this, mPPid, attrId, BuyGroupItemRequest.VALUE_2);
                        } else {
                            if (colorCategoryPresenter != null) {//弹出选择型号
                                colorCategoryPresenter.updateSelection(selectedAttr, 15);
                            }
                        }
                    }
                }
                break;
            // Opens the site page when the index is open and siteId parses above 0. Otherwise it
            // opens a product list filtered by that site id. updateProductDetailData attaches this
            // listener only when site info is present.
            case R.id.vg_site_info:
                if (productDetail.getResult() != null && productDetail.getResult().getSiteInfo() != null && productDetail.getResult().getSiteInfo().siteIndex != null) {
                    ProductDetail.ResultEntity.SiteInfoEntity.SiteInfoIndexEntity siteIndex = productDetail.getResult().getSiteInfo().siteIndex;
                    if (siteIndex.isOpenIndex && !TextViewUtils.isBlankText(siteIndex.siteId) && TextViewUtils.parseIntSafe(siteIndex.siteId) > 0) {
                        SiteDetailActivity.launch(mContext, TextViewUtils.parseIntSafe(siteIndex.siteId));
                    } else {
                        SearchRequest request = new SearchRequest();
                        List<Integer> siteIds = new ArrayList<>();
                        siteIds.add(TextViewUtils.parseIntSafe(siteIndex.siteId));
                        request.setSiteIdList(siteIds);
                        ProductListActivity.launch(mContext, request);
                    }
                }
                break;
            // The promise dialog. The listener is attached only when siteIndex.showGuarantee is
            // true.
            case R.id.vg_site_promise:
                productDetailPresenter.showCylatorPromiseDialog();
                break;
            // Toggles the site follow from siteIndex.isFavorite, with 5 as the type value used for
            // sites here. On success both the model flag and the button text flip; on failure
            // neither changes, so the next tap repeats the same action.
            case R.id.vg_to_site:
                if (AppSettings.getInstance().isLoggedIn()) {
                    if (productDetail != null && productDetail.getResult() != null && productDetail.getResult().getSiteInfo() != null && productDetail.getResult().getSiteInfo().siteIndex != null) {
                        ProductDetail.ResultEntity.SiteInfoEntity.SiteInfoIndexEntity siteIndex = productDetail.getResult().getSiteInfo().siteIndex;
                        boolean isSiteFavorite = siteIndex.isFavorite;
                        final int siteId = TextViewUtils.parseIntSafe(siteIndex.siteId);
                        if (isSiteFavorite) {// 取消关注
                            FavoriteSetPresenter.setFavorite(mContext, false, 5, siteId, "", new FavoriteSetPresenter.FavoriteCallback() {
                                @Override
                                public void favoriteSuccess() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel_follow_site_success));
                                    productDetail.getResult().getSiteInfo().siteIndex.isFavorite = false;
                                    setSiteFavoriteState(false);
                                }

                                @Override
                                public void favoriteFailed() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel_follow_site_fail));
                                }
                            });
                        } else {
                            FavoriteSetPresenter.setFavorite(mContext, true, 5, siteId, "", new FavoriteSetPresenter.FavoriteCallback() {
                                @Override
                                public void favoriteSuccess() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_site_success));
                                    productDetail.getResult().getSiteInfo().siteIndex.isFavorite = true;
                                    setSiteFavoriteState(true);
                                }

                                @Override
                                public void favoriteFailed() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_site_fail));
                                }
                            });
                        }
                    }
                } else {
                    LoginActivity.launch(mContext);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks whether a service agent is online. A returned jump is routed through handleBannerType.
     * A missing jump or a failed request opens the message form instead, so the user always ends
     * up on some contact screen.
     */
    public void checkCustomerIsOnline(){
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this,new CustomerOnlineCheckRequest(1)) {
            @Override
            public void onSuccess(Object result) {
                handleResult((CheckCustomerIsOnlineResult)result);
            }

            public void handleResult(CheckCustomerIsOnlineResult result) {
                super.onSuccess(result);
                if(null!=result&&null!=result.jump){
                    MainTabPresenter.handleBannerType(ProductDetailEvoActivity.this,result.jump);
                }else{
                    SubmitServiceMessageActivity.launch(ProductDetailEvoActivity.this);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                SubmitServiceMessageActivity.launch(ProductDetailEvoActivity.this);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * The button text follows the site follow state. It is called from the redraw and from the
     * follow callbacks.
     */
    private void setSiteFavoriteState(boolean siteFavorite) {
        if (siteFavorite) {
            tv_to_site.setText(AppUtils.getString(R.string.button_follow_site));
        } else {
            tv_to_site.setText(AppUtils.getString(R.string.button_not_follow_site_b));
        }
    }


    /**
     * The buy key is the bare pid when attrId is empty, else "pid_attrId". Example: 42 with ""
     * gives "42", and 42 with "7" gives "42_7". The dialog quantity counts as 1 when blank; the
     * event quantity turns 0 into 1.
     */
    private void oneKeyBuyToList(boolean isFromDialog) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launch(this);
        } else {
            ArrayList<String> attr = new ArrayList<>();
            if (TextUtils.isEmpty(attrId)) {
                attr.add(mPid + "");
            } else {
                attr.add(mPid + "_" + attrId);
            }

            if (isFromDialog) {
                if (TextUtils.isEmpty(dialog_num.getText().toString().trim())) {
                    dialogProductNum = 1;
                } else {
                    dialogProductNum = Integer.parseInt(dialog_num.getText().toString().trim());
                }
                SettleAccountActivity.launchToOneKeyBuy(this, attr, dialogProductNum);
            } else {
                if (productNum == 0) {
                    productNum = 1;
                }
                SettleAccountActivity.launchToOneKeyBuy(this, attr, productNum);
            }
        }
    }

    /**
     * Set to 1 for product favorites and 2 for brand follows by the click handlers, just before
     * the presenter call.
     */
    private int currentFavoriteType;

    /**
     * A new dialog is built for every history load. Its clear action deletes history through
     * viewHistoryPresenter.
     */
    private void showHistoryDialog(List<ViewHistoryEntity.ResultEntity.ListEntity> data) {
        historyDialog = new CustomHistoryDialog(this, data);
        historyDialog.setCanceledOnTouchOutside(true);
        historyDialog.show();
        historyDialog.setOnHistoryDialogClear(new CustomHistoryDialog.OnHistoryDialogClear() {
            @Override
            public void clearHistoryData() {
                viewHistoryPresenter.deleteHistory();
            }
        });
    }

    /**
     * hasUrlSearchProductDialog makes the by-URL dialog show at most once. hasAttr is recomputed
     * on every response and decides whether the buy buttons must open the selector first.
     */
    private boolean hasUrlSearchProductDialog;
    private boolean hasAttr;
    private boolean mIsFavorite;
    /**
     * updateProductDetailData runs again on each price or attribute update. This flag keeps the
     * recommendations to a single request.
     */
    private boolean mIsFirstRun = true;
    private boolean isTeaseSmallTipsShow = true;
    private boolean showCarriageMessage = false;
    private ViewGroup vg_activity, vg_ship_info;
    private ViewGroup vg_site_promise;
    private ViewGroup vg_site_info, vg_to_site;
    private TextView tv_to_site;
    private RelativeLayout linear_coupon;
    private ImageView img_carriage;

    /**
     * Only for launches with isByUrl, and only once. The flag is set before posting, so a second
     * response within the one-second delay does not queue another dialog. The dialog gets an empty
     * jump.
     */
    private void showByUrlSearchProductDialog(final int imageRes) {
        if (mIsByUrl && !hasUrlSearchProductDialog) {
            final BannerTypeResult jump = new BannerTypeResult();
            hasUrlSearchProductDialog = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocalPicFragmentDialog.newInstance(imageRes, jump).show(getSupportFragmentManager(), "LocalPicFragmentDialog");
                }
            }, 1000);
        }
    }

    private int dialogProductNum;//一键购弹出dialog中的改变数量
    private BottomDialog oneKeyBuyDialog;
    private ImageView dialog_img_product, dialog_add, dialog_minus;
    private TextView dialog_name_product, dialog_price_product, dialog_product_price_tag, dialog_num, dialog_buy_confirm;

    /**
     * Builds a new dialog on each call and rebinds the dialog_* fields, which the add, minus and
     * confirm branches of onClick use. It must run after onDataResponseOK, since
     * fillOnekeyBuyDialog uses colorCategoryPresenter.
     */
    private void showOneKeyBuyDialog() {
        View inflate = View.inflate(getApplicationContext(), R.layout.dialog_onekey_buy_bottom, null);
        dialog_img_product = (ImageView) inflate.findViewById(R.id.img_product);
        dialog_minus = (ImageView) inflate.findViewById(R.id.minus);
        dialog_add = (ImageView) inflate.findViewById(R.id.add);
        dialog_name_product = (TextView) inflate.findViewById(R.id.name_product);
        dialog_price_product = (TextView) inflate.findViewById(R.id.price_product);
        dialog_product_price_tag = (TextView) inflate.findViewById(R.id.product_price_tag);
        dialog_num = (TextView) inflate.findViewById(R.id.num);
        dialog_buy_confirm = (TextView) inflate.findViewById(R.id.tv_onekey_buy_confirm);
        dialog_minus.setOnClickListener(this);
        dialog_add.setOnClickListener(this);
        dialog_buy_confirm.setOnClickListener(this);
        //需要根据图片和title来设置
        fillOnekeyBuyDialog();

        oneKeyBuyDialog = new BottomDialog(this, inflate, 0);
        oneKeyBuyDialog.show();
    }

    /**
     * Shows the coupon price when present and not "false", else the plain rmbPrice. Example: rmb
     * "99" with coupon "89" shows "¥89" with the tag. An out-of-stock product also switches the
     * bottom bar to TYPE_OUT.
     */
    private void fillOnekeyBuyDialog() {
        ProductDetail.ResultEntity result = productDetail.getResult();
        List<String> imagesData = productDetail.getResult().getImageList();
        colorCategoryPresenter.loadImage(dialog_img_product, result.getPic());
        if (productDetail.getResult().isOutStock == 0) {

        } else {
            setBottomView(TYPE_OUT);
        }
        dialog_name_product.setText(result.getTitle());
        String rmbPrice = result.getRmbPrice();
        String originalRmbPrice = result.getOriginalRmbPrice();
        dialog_price_product.setText("\u00a5" + rmbPrice);

        String couponRmbPrice = result.getCouponRmbPrice();
        if (couponRmbPrice != null && !"".equals(couponRmbPrice) && !"false".equals(couponRmbPrice)) {
            dialog_product_price_tag.setVisibility(View.VISIBLE);
            dialog_price_product.setText("\u00a5" + couponRmbPrice);
        } else {
            dialog_product_price_tag.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the pid as text with the current attrId, which may be empty. A toast reports success
     * or failure. Nothing else on screen changes.
     */
    private void addWaitList() {
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new AddToWaitListRequest(mPid + "", attrId)) {
            @Override
            public void onSuccess(Object result) {
                handleResult((Void) result);
            }

            public void handleResult(Void result) {
                super.onSuccess(result);
                ToastUtils.showToast(AppUtils.getString(R.string.toast_cart_add_wait_list_success));
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                ToastUtils.showToast(AppUtils.getString(R.string.toast_cart_add_wait_list_failed));
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * ViewWrapper exposes a "height" property for ObjectAnimator. With one value, ofInt animates
     * from the current height to the target over 300ms.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void performAnimate() {
        ViewWrapper wrapper = new ViewWrapper(specs_line_more);
        int expandHeight = wrapper.getHeight();
        // 已展开则收起，否则展开到型号区域的高度
        int view_height = expandHeight > 0 ? 0 : productDetailPresenter.getColorLayoutHeight();
        ObjectAnimator.ofInt(wrapper, "height", view_height).setDuration(300).start();
    }

    /**
     * Drives a width change through a 1..100 ValueAnimator. Example: start 0, end 200, value 50
     * gives fraction 0.5 and width 100. The first frame is already 1%.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void performAnimate(final View target, final int start, final int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator mEvaluator = new IntEvaluator();

            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                //当前进度占整个变化的百分比
                float fraction = (float) (Integer) animator.getAnimatedValue() / 100f;
                Integer startValue = start;
                Integer endValue = end;

                target.getLayoutParams().width = mEvaluator.evaluate(fraction, startValue, endValue);
                target.requestLayout();
            }
        });

        valueAnimator.setDuration(5000).start();
    }

    /**
     * Both points are view centers in screen coordinates. Example: a button at x=500 that is 300px
     * wide starts the dot at x=650.
     */
    private void startBuyAnimate() {
        int[] startLoc = new int[2];
        vg_add_to_car.getLocationOnScreen(startLoc);
        startLoc[0] += vg_add_to_car.getWidth() / 2;
        startLoc[1] += vg_add_to_car.getHeight() / 2;

        ViewGroup vg_cart = (ViewGroup) findViewById(R.id.vg_cart);
        int[] endLoc = new int[2];
        vg_cart.getLocationOnScreen(endLoc);
        endLoc[0] += vg_cart.getWidth() / 2;
        endLoc[1] += vg_cart.getHeight() / 2;

        // The animated dot shows the product image. prepare skips the image if no detail is
        // loaded.
        AddToCartAnimator mCartAnim = new AddToCartAnimator(this, vg_animate, startLoc, endLoc) {
            @Override
            public void prepare(ImageView animatingDot) {
                if (productDetail != null) {
                    ImageDisplayUtils.displayImage(productDetail.getResult().getPic(), animatingDot);
                }
            }
        };
        mCartAnim.start();

    }

    /**
     * Shows the presenter's message as a toast with a space appended.
     */
    @Override
    public void callbackMessage(String msg) {
        ToastUtils.showToast(msg + " ");
    }

    /**
     * Answer to loadBuyNow from the exclusive purchase path. The SettleAccount data is not read;
     * checkout opens for "pid_attrId".
     */
    @Override
    public void callbackData(SettleAccount settleAccount) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(mPid + "_" + attrId);
        SettleAccountActivity.launchToBuyNow(mContext, list);
    }

    /**
     * Main render step for a detail response. It stores the model, picks the exclusive or normal
     * layout, redraws through updateProductDetailData, creates the selector presenter, starts the
     * price refresh and builds the share entity. A null result switches to the empty view.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onDataResponseOK(ProductDetail productDetail) {
        hideProgressBar();
        // Stored before the null check, so a null response also clears the previous model.
        this.productDetail = productDetail;
        setEmptyView(false);
        if (productDetail != null && productDetail.getResult() != null) {
            showByUrlSearchProductDialog(R.drawable.dialog_product_by_url);
            // mHasStock and hasAttr come from the new result. The buy buttons read both.
            mHasStock = productDetail.getResult().hasStock;
            //是否有Attr属性判断
            if (productDetail.getResult().getAttr() != null && productDetail.getResult().getAttr().size() > 0) {
                hasAttr = true;
            } else {
                hasAttr = false;
            }
            // The bottom bar shows only now. In group mode the group bar replaces the normal cart
            // bar.
            bottom_bar.setVisibility(View.VISIBLE);
            //是否从团购进入的详情
            if (mIsFromGroup) {
                bottom_group.setVisibility(View.VISIBLE);
                bottom_product.setVisibility(View.GONE);
            } else {
                bottom_group.setVisibility(View.GONE);
                bottom_product.setVisibility(View.VISIBLE);
            }

            //--------初始设置----------
            productDetailPresenter.setProductDetail(productDetail);
            productDetailPresenter.setProductId(mPid);
            // A preset attribute id makes the attribute row show as already chosen, in red.
            // Otherwise the row prompts for a choice.
            if (!TextUtils.isEmpty(productDetail.getResult().getAttrId())) {
                tv_attr_flag.setText(AppUtils.getString(R.string.button_attr_selected));
                tv_selected_attrs.setTextColor(AppUtils.getColor(R.color.red_light));
                tv_selected_attrs.setText(productDetail.getResult().getAttrId());
            } else {
                tv_attr_flag.setText(AppUtils.getString(R.string.button_attr_unselect));
                tv_selected_attrs.setTextColor(AppUtils.getColor(R.color.color_333));
                tv_selected_attrs.setText(AppUtils.getString(R.string.title_attr));
            }
            //未登录提示
            setUnloginMsg(productDetail.getResult());
            // The rating panel shows only when shareFriend exists and allows rate sharing.
            if(productDetail.getResult().shareFriend!=null){
                if(productDetail.getResult().shareFriend.showRateShare) {
                    rela_rate_tease.setVisibility(View.VISIBLE);
                }else{
                    rela_rate_tease.setVisibility(View.GONE);
                }
            }else{
                rela_rate_tease.setVisibility(View.GONE);
            }
            //------------------------
            if (productDetail.getResult().isAppExclusive) {
                vg_vip_price.setVisibility(View.VISIBLE);
                vg_price.setVisibility(View.GONE);
                vg_ship_info.setVisibility(View.GONE);
                //活动信息
                if (!TextUtils.isEmpty(productDetail.getResult().otherIntroTitle) && !TextUtils.isEmpty(productDetail.getResult().otherIntro)) {
                    vg_activity.setVisibility(View.VISIBLE);
                    TextView tv_activity_title = (TextView) vg_activity.findViewById(R.id.tv_activity_title);
                    TextView tv_activity_info = (TextView) vg_activity.findViewById(R.id.tv_activity_info);
                    tv_activity_title.setText(productDetail.getResult().otherIntroTitle);
                    tv_activity_info.setText(productDetail.getResult().otherIntro);
                } else {
                    vg_activity.setVisibility(View.GONE);
                }
                // PriceTextHelper fills or hides the VIP price from rmbPrice.
                PriceTextHelper.setYenPriceOrHide(tv_vip_price, productDetail.getResult().getRmbPrice());

                if (!TextUtils.isEmpty(productDetail.getResult().exclusiveSaveMessage)) {
                    tv_save_message.setText(productDetail.getResult().exclusiveSaveMessage);
                } else {
                    tv_save_message.setVisibility(View.GONE);
                }
                // An endTime of 0 or less means there is no countdown. Otherwise the view hides
                // itself when the time runs out.
                if (productDetail.getResult().endTime <= 0) {
                    rtv_remain.setVisibility(View.GONE);
                } else {
                    rtv_remain.setVisibility(View.VISIBLE);
                    rtv_remain.setEndTime(productDetail.getResult().endTime);
                    rtv_remain.setCompleteListener(new RemainTimeView.OnTimeComplete() {
                        @Override
                        public void onComplete() {
                            rtv_remain.setVisibility(View.GONE);
                        }
                    });
                }
                if (TextUtils.isEmpty(productDetail.getResult().showSoldMessage)) {
                    tv_show_sold_message.setVisibility(View.GONE);
                } else {
                    tv_show_sold_message.setText(productDetail.getResult().showSoldMessage);
                    tv_show_sold_message.setVisibility(View.VISIBLE);
                }
                // The China price is shown only when present and not zero after trailing zeros are
                // trimmed.
                if (TextUtils.isEmpty(productDetail.getResult().getChinaRmbPrice())) {
                    tv_china_price.setVisibility(View.GONE);
                } else {
                    String trimChinaRmbPrice = TextViewUtils.trimTrailingZeros(productDetail.getResult().getChinaRmbPrice());
                    if (TextViewUtils.isZeroValue(trimChinaRmbPrice)) {
                        tv_china_price.setVisibility(View.GONE);
                    } else {
                        tv_china_price.setText(AppUtils.getString(R.string.china_price_long) + "\u00a5" + trimChinaRmbPrice);
                        tv_china_price.setVisibility(View.VISIBLE);
                    }
                }
                tv_success_rate.setVisibility(View.GONE);
                vg_brand_info.setVisibility(View.GONE);
                vg_guess.setVisibility(View.GONE);

                vg_cart.setVisibility(View.GONE);
                vg_add_to_car.setVisibility(View.VISIBLE);
                vg_onekey_buy.setVisibility(View.GONE);
                // Removes the button's compound drawables, so the exclusive button shows text
                // only.
                addTocat.setCompoundDrawables(null, null, null, null);
                // showLeft 0 turns the button pale and removes its listener, so taps do nothing.
                // Any other value re-attaches the listener.
                if (productDetail.getResult().showLeft == 0) {
                    addTocat.setText(AppUtils.getString(R.string.button_rob_light));
                    addTocat.setTextColor(AppUtils.getColor(R.color.white));
                    vg_add_to_car.setBackgroundColor(AppUtils.getColor(R.color.red30));
                    vg_add_to_car.setOnClickListener(null);
                } else {
                    addTocat.setText(AppUtils.getString(R.string.button_rob_now));
                    addTocat.setTextColor(AppUtils.getColor(R.color.white));
                    vg_add_to_car.setBackgroundColor(AppUtils.getColor(R.color.red_cylator));
                    vg_add_to_car.setOnClickListener(this);
                }

                findViewById(R.id.line_group_rule).setVisibility(View.GONE);
            } else {
                // Normal layout: all price, shipping, brand and guess sections are shown. The
                // activity row is hidden.
                vg_vip_price.setVisibility(View.GONE);
                vg_price.setVisibility(View.VISIBLE);
                vg_ship_info.setVisibility(View.VISIBLE);
                vg_activity.setVisibility(View.GONE);
                tv_success_rate.setVisibility(View.VISIBLE);

                vg_cart.setVisibility(View.VISIBLE);
                // This runs before `updateProductDetailData`, and only for an item in stock:
                // `updateAddCarState(1)` resets `isOutStock` to 0.
                if (productDetail.getResult().isOutStock != 1) {
                    setBottomView(TYPE_CAN_ADD);
                }
                vg_brand_info.setVisibility(View.VISIBLE);
                vg_guess.setVisibility(View.VISIBLE);
            }
            // The WebView loads the detail URL at once, even while its tab is not selected.
            setPicInfoUrl(productDetail.getResult().getDetailUrl());

            updateProductDetailData(productDetail);

            // Built after updateProductDetailData with the current selectedAttr, which is null on
            // the first load. It replaces any presenter from an earlier response.
            colorCategoryPresenter = new ColorCategoryPresenter(ProductDetailEvoActivity.this,mIsFromGroup,mPPid,mPid,selectedAttr,productDetail);

            // Any exception while loading sizes is swallowed, so the price refresh and share setup
            // below still run.
            try {
                if(mIsFromGroup){
                    colorCategoryPresenter.loadSizesForColor(mPPid,attrId);
                }else{
                    colorCategoryPresenter.loadSizesForColor(mPid,attrId);
                }
            } catch (Exception e) {
            }

            // A separate request refreshes the price. On success it redraws through
            // updateProductPrice.
            updateProduct();    //更新价格
            //------------分享数据---------------
            mShareEntity = productDetail.getResult().getShare();
            // Only the first site coupon's message goes into the share text.
            mShareEntity.goodsName = productDetail.getResult().getTitle();
            if (null != productDetail.getResult().getSiteCoupon() && productDetail.getResult().getSiteCoupon().size() > 0) {
                mShareEntity.couponMessage = productDetail.getResult().getSiteCoupon().get(0).getMessage();
            }
            mShareEntity.forbiddenQQ = false;
            mShareEntity.forbiddenWeibo = false;
            mShareEntity.forbiddenWeixin = false;
            mShareEntity.goodsOriginPrice = productDetail.getResult().getOriginalRmbPrice();
            // The share price is the coupon price when it is not blank, else rmbPrice.
            if (!TextViewUtils.isBlankText(productDetail.getResult().getCouponRmbPrice())) {
                mShareEntity.goodsPrice = productDetail.getResult().getCouponRmbPrice();
            } else {
                mShareEntity.goodsPrice = productDetail.getResult().getRmbPrice();
            }
            // The group share fields are filled only in group mode and only when both the group
            // info and the price info exist.
            if (mIsFromGroup && null != productDetail.getResult().groupInfo && null != productDetail.getResult().priceInfo) {
                mShareEntity.requireNumber = productDetail.getResult().groupInfo.requireNumber;
                mShareEntity.buyNowPrice = productDetail.getResult().priceInfo.buynowPrice;
                mShareEntity.groupPrice = productDetail.getResult().priceInfo.groupPrice;
            }
            // Created last, so the share button does nothing until a response has been drawn.
            sharePresenter = new SharePresenter(1,ProductDetailEvoActivity.this,mShareEntity, productDetail.getResult().isAppExclusive);
        } else {
            setEmptyView(true);
        }
    }

    /**
     * Loads the given URL into the detail WebView.
     */
    public void setPicInfoUrl(String webUrl) {
        wv_detail.loadUrl(webUrl);
    }

    /**
     * state :0(out) 1(in)
     *
     * @param state
     */
    private void updateAddCarState(int state) {
        // TYPE_OUT keeps only the main button. With mHasStock it stays enabled as a wait-list
        // button; without, it is disabled and grey. TYPE_CAN_ADD re-enables it, shows one-key buy
        // and sets the model's isOutStock back to 0. Other values change nothing.
        switch (state) {
            case TYPE_OUT:
                vg_add_to_car.setVisibility(View.VISIBLE);
                vg_onekey_buy.setVisibility(View.GONE);
                if (mHasStock) {
                    vg_add_to_car.setEnabled(true);
                    vg_add_to_car.setBackgroundColor(AppUtils.getColor(R.color.red_wait));
                    addTocat.setCompoundDrawables(null, null, null, null);
                    addTocat.setTextColor(getResources().getColor(R.color.white));
                    addTocat.setText(AppUtils.getString(R.string.button_add_wait_list));
                } else {
                    vg_add_to_car.setEnabled(false);
                    vg_add_to_car.setBackgroundColor(AppUtils.getColor(R.color.color_999));
                    addTocat.setCompoundDrawables(null, null, null, null);
                    addTocat.setTextColor(getResources().getColor(R.color.white));
                    addTocat.setText(AppUtils.getString(R.string.button_sold_out));
                }
                break;
            case TYPE_CAN_ADD:
                vg_add_to_car.setEnabled(true);
                vg_add_to_car.setVisibility(View.VISIBLE);
                vg_onekey_buy.setVisibility(View.VISIBLE);
                if (null != productDetail) {
                    productDetail.getResult().isOutStock = 0;
                }
                vg_add_to_car.setBackgroundColor(AppUtils.getColor(R.color.color_333));
                addTocat.setTextColor(getResources().getColor(R.color.white));
                addTocat.setText(AppUtils.getString(R.string.button_add_car));
                break;
        }
    }

    /**
     * Redraws the whole detail section from a model. It runs on the first response, after the
     * price refresh and after each color/size update. Lists are cleared before refill, so repeated
     * calls do not add duplicate rows. The out-of-stock check reads the field productDetail, not
     * the parameter.
     */
    private void updateProductDetailData(ProductDetail detail) {
        if (null != productDetail && productDetail.getResult().isOutStock == 1) {
            setBottomView(TYPE_OUT);
        }
        if (detail != null && detail.getResult() != null) {
            final ProductDetail.ResultEntity result = detail.getResult();
            List<String> list = detail.getResult().getImageList();
            // The VIP label is put in front of the title and colored. Example: a 4-character label
            // gets a red span over indexes 0 to 4.
            if (detail.getResult().isAppExclusive) {
                String title_vip_price = AppUtils.getString(R.string.title_vip_price);
                String productTitle = title_vip_price + result.getTitle();
                int endIndex = title_vip_price.length();
                SpannableStringBuilder style = new SpannableStringBuilder(productTitle);
                style.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.red_cylator)), 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_product_name.setText(style);
                linear_discount_tag.setVisibility(View.GONE); // 专享不显示标签
            } else {
                // Color specs are bound only for non-exclusive products. The presenter fills the
                // collapsible rows that performAnimate expands.
                productDetailPresenter.bindColorSpecs(specs, specs_line_one, specs_line_more, line_when, specs_more);
                // The tag row shows when any one of discount, chargeType 3, productTag or
                // almostSoldOut is present.
                if (!TextUtils.isEmpty(result.discount) || result.chargeType == 3 || !TextViewUtils.isBlankText(result.productTag) || result.almostSoldOut) {
                    linear_discount_tag.setVisibility(View.VISIBLE);
                    LinearLayout linear_discount_bg = (LinearLayout) findViewById(R.id.linear_discount_bg);
                    LinearLayout linear_discount_num = (LinearLayout) findViewById(R.id.linear_discount_num);
                    TextView tv_tag_discount = (TextView) findViewById(R.id.tv_tag_discount);
                    TextView tv_tag_free_post = (TextView) findViewById(R.id.tv_tag_free_post);
                    ImageView iv_almost_sold_out = (ImageView) findViewById(R.id.iv_almost_sold_out);

                    // The free-shipping productTag is hidden when freightType is 2, because that
                    // freight type also shows the icon_free_post badge below. Any other tag is
                    // drawn green for the "new" tag and red otherwise.
                    if (!TextViewUtils.isBlankText(result.productTag)) {
                        if (result.productTag.equals(AppUtils.getString(R.string.free_shipping)) && result.freightType == 2) {
                            linear_discount_bg.setVisibility(View.GONE);
                        } else {
                            linear_discount_bg.setVisibility(View.VISIBLE);
                            tv_tag_free_post.setVisibility(View.VISIBLE);
                            linear_discount_num.setVisibility(View.GONE);
                            if (result.productTag.equals(AppUtils.getString(R.string.tag_new))) {
                                linear_discount_bg.setBackgroundResource(R.drawable.bg_product_tag_green);
                            } else {
                                linear_discount_bg.setBackgroundResource(R.drawable.bg_product_tag_red);
                            }
                            tv_tag_free_post.setText(result.productTag);
                        }
                    } else {
                        linear_discount_bg.setBackgroundResource(R.drawable.bg_product_tag_red);
                        tv_tag_free_post.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(result.discount)) {
                            linear_discount_num.setVisibility(View.VISIBLE);
                            tv_tag_discount.setText(result.discount + "");
                        } else {
                            linear_discount_bg.setVisibility(View.GONE);
                        }
                    }

                    if (result.almostSoldOut) {
                        iv_almost_sold_out.setVisibility(View.VISIBLE);
                    } else {
                        iv_almost_sold_out.setVisibility(View.GONE);
                    }
                } else {
                    linear_discount_tag.setVisibility(View.GONE);
                }
                //是否包邮
                ViewGroup.LayoutParams layoutParams = iv_post_money.getLayoutParams();
                if (result.freightType == 2) {
                    iv_post_money.setVisibility(View.VISIBLE);
                    iv_post_money.setImageResource(R.drawable.icon_free_post);
                    layoutParams.width = (int) (layoutParams.height * 92.0 / 54.0);
                    iv_post_money.setLayoutParams(layoutParams);
                } else if (result.freightType == 3) {
                    iv_post_money.setVisibility(View.VISIBLE);
                    iv_post_money.setImageResource(R.drawable.icon_free_inter_post);
                    layoutParams.width = (int) (layoutParams.height * 222.0 / 66.0);
                    iv_post_money.setLayoutParams(layoutParams);
                } else {
                    iv_post_money.setVisibility(View.GONE);
                }
            }
            //推荐数据只在第一次加载
            if (mIsFirstRun) {
                mIsFirstRun = false;
                if (mIsFromGroup) {
                    //团购猜你喜欢
                    recommendPresenter.loadGuessGroup(mPPid);
                } else {
                    recommendPresenter.loadOnlyForYou(mPid,null);
                }
            }

            // Images are copied into resList after clearing it, then the banner is rebound.
            if (list != null) {
                resList.clear();
                //添加图片
                for (int i = 0; i < list.size(); i++) {
                    resList.add(list.get(i));
                }
                startScroll();
            }
            // The arrow appears only when the coupon has a jump target, which matches the click
            // branch that needs one.
            if (null != detail.getResult().webCoupon && !TextUtils.isEmpty(detail.getResult().webCoupon.message)) {
                group_web_coupon.setVisibility(View.VISIBLE);
                if (null != detail.getResult().webCoupon.jump) {
                    tv_web_coupon_action.setVisibility(View.VISIBLE);
                } else {
                    tv_web_coupon_action.setVisibility(View.GONE);
                }
                tv_web_coupon_message.setText(detail.getResult().webCoupon.message);
            } else {
                group_web_coupon.setVisibility(View.GONE);
            }
            product_name.setText(result.getTitle());
            // Both coupon views start hidden and show only if the built text is non-empty. Example
            // with two coupons, each with a label and a message: "L1\nM1\nL2\nM2". Only the
            // message of the list's last element gets no trailing newline, and at most three
            // coupons are used.
            tv_coupon.setVisibility(View.GONE);
            linear_coupon.setVisibility(View.GONE);
            if (null != result.getSiteCoupon()) {
                couponMessage = "";
                int coupon_size;
                if (result.getSiteCoupon().size() > 3) {
                    coupon_size = 3;
                } else {
                    coupon_size = result.getSiteCoupon().size();
                }
                for (int i = 0; i < coupon_size; i++) {
                    if (result.getSiteCoupon().get(i).getLabel() != null) {
                        couponMessage = couponMessage + result.getSiteCoupon().get(i).getLabel() + "\n";
                    }
                    if (result.getSiteCoupon().get(i).getMessage() != null) {
                        if (i < result.getSiteCoupon().size() - 1) {
                            couponMessage = couponMessage + result.getSiteCoupon().get(i).getMessage() + "\n";
                        } else {
                            couponMessage = couponMessage + result.getSiteCoupon().get(i).getMessage();
                        }
                    }
                }
                if (!TextUtils.isEmpty(couponMessage)) {
                    tv_coupon.setText(couponMessage);
                    tv_coupon.setVisibility(View.VISIBLE);
                    linear_coupon.setVisibility(View.VISIBLE);
                }
            }

            // Shows the third-party message row only for a non-blank thirdMsg.
            if(!TextViewUtils.isBlankText(result.thirdMsg)){
                findViewById(R.id.vg_third).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.tv_third)).setText(result.thirdMsg);
            }else{
                findViewById(R.id.vg_third).setVisibility(View.GONE);
            }

            try{
                // The divider shows if either coupon section is visible.
                if(group_coupon_pager_list.getVisibility()==View.GONE&&linear_coupon.getVisibility()==View.GONE){
                    findViewById(R.id.line_coupon).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.line_coupon).setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                findViewById(R.id.line_coupon).setVisibility(View.GONE);
            }

            // The listener captures this render's result, so it uses the brand id from the latest
            // redraw. It opens a product list filtered by that brand.
            tv_to_brand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转搜索列表，按照品牌搜索
                    String bid = result.getBrandInfo().getBid();
                    SearchRequest request = new SearchRequest();
                    ArrayList<Integer> bids = new ArrayList<Integer>();
                    bids.add(TextViewUtils.parseIntSafe(bid));
                    request.setBrandIdList(bids);
                    ProductListActivity.launch(mContext, request);
                }
            });
            //站点信息
            if (result.getSiteInfo() != null && result.getSiteInfo().siteIndex != null) {
                rela_site.setVisibility(View.VISIBLE);
                siteDisplayName = result.getSiteInfo().siteIndex.displayName;
                ProductDetail.ResultEntity.SiteInfoEntity.SiteInfoIndexEntity siteIndex = result.getSiteInfo().siteIndex;
                // The presenter loads the flag from the model it was given in onDataResponseOK.
                productDetailPresenter.loadFlagImage(img_flag);
                setSiteFavoriteState(result.getSiteInfo().siteIndex.isFavorite);
                //站点承诺
                if (siteIndex.showGuarantee) {
                    vg_site_promise.setVisibility(View.VISIBLE);
                    vg_site_promise.setOnClickListener(this);
                } else {
                    vg_site_promise.setOnClickListener(null);
                    vg_site_promise.setVisibility(View.GONE);
                }

                ImageDisplayUtils.displayImageRoundedRadius(siteIndex.siteLogo, iv_site_img, 5);
                if (!TextUtils.isEmpty(siteIndex.intro)) {
                    tv_site_intro.setVisibility(View.VISIBLE);
                    tv_site_intro.setText(siteIndex.intro);
                } else {
                    tv_site_intro.setVisibility(View.GONE);
                }
                tv_offical_web.setText(siteIndex.displayName + "");
                // Each of the left, middle and right tags fills one title/value pair, and a
                // missing tag or field leaves blank text. Only the middle tag has valueExtend,
                // shown as the shipping message.
                if (siteIndex.siteTagLeft != null) {
                    TagResult siteTagLeft = siteIndex.siteTagLeft;
                    if (!TextUtils.isEmpty(siteTagLeft.name)) {
                        tv_title_delivery_time.setText(siteTagLeft.name);
                    } else {
                        tv_title_delivery_time.setText("");
                    }
                    if (!TextUtils.isEmpty(siteTagLeft.value)) {
                        tv_delivery_time.setText(siteTagLeft.value);
                    } else {
                        tv_delivery_time.setText("");
                    }
                } else {
                    tv_title_delivery_time.setText("");
                    tv_delivery_time.setText("");
                }
                if (siteIndex.siteTagMiddle != null) {
                    TagResult siteTagMiddle = siteIndex.siteTagMiddle;
                    if (!TextUtils.isEmpty(siteTagMiddle.name)) {
                        tv_title_official_carriage.setText(siteTagMiddle.name);
                    } else {
                        tv_title_official_carriage.setText("");
                    }
                    if (!TextUtils.isEmpty(siteTagMiddle.value)) {
                        official_carriage.setText(siteTagMiddle.value);
                    } else {
                        official_carriage.setText("");
                    }
                    if (!TextUtils.isEmpty(siteTagMiddle.valueExtend)) {
                        tv_shipping_msg.setVisibility(View.VISIBLE);
                        tv_shipping_msg.setText(siteTagMiddle.valueExtend);
                    } else {
                        tv_shipping_msg.setVisibility(View.GONE);
                    }
                } else {
                    tv_title_official_carriage.setText("");
                    official_carriage.setText("");
                    tv_shipping_msg.setVisibility(View.GONE);
                }
                if (siteIndex.siteTagRight != null) {
                    TagResult siteTagRight = siteIndex.siteTagRight;
                    if (!TextUtils.isEmpty(siteTagRight.name)) {
                        tv_title_success_rate.setText(siteTagRight.name);
                    } else {
                        tv_title_success_rate.setText("");
                    }
                    if (!TextUtils.isEmpty(siteTagRight.value)) {
                        tv_success_rate.setText(siteTagRight.value);
                    } else {
                        tv_success_rate.setText("");
                    }
                } else {
                    tv_title_success_rate.setText("");
                    tv_success_rate.setText("");
                }
                vg_site_info.setOnClickListener(this);
            } else {
                vg_site_promise.setOnClickListener(null);
                vg_site_info.setOnClickListener(null);
                rela_site.setVisibility(View.VISIBLE);
            }
            //直邮标志
            if (result.shipType == 1) {
                iv_ship_type.setImageResource(R.drawable.icon_ship_direct);
            } else {
                iv_ship_type.setImageResource(R.drawable.icon_ship_indirect);
            }
            // Hidden first, then rebuilt with one small view per coupon. removeAllViews stops
            // redraws from stacking copies. updatePickedState gives the presenter the list before
            // the views are added.
            group_coupon_pager_list.setVisibility(View.GONE);
            if (null != result.siteCouponList && result.siteCouponList.size() > 0) {
                group_coupon_pager_list.setVisibility(View.VISIBLE);
                final List<CouponPagerResult> siteCouponList = result.siteCouponList;
                productDetailPresenter.updatePickedState(siteCouponList);
                linear_coupon_list.removeAllViews();
                for (int i = 0; i < siteCouponList.size(); i++) {
                    View view = View.inflate(mContext, R.layout.item_small_coupon_pager, null);
                    TextView textView = (TextView) view.findViewById(R.id.tv_small_coupon_show);
                    textView.setText(siteCouponList.get(i).showIntro + "");
                    linear_coupon_list.addView(view);
                }
            }
            // Group mode: setGroupBottomView also stores globalGroupStatus, which gates the group
            // buttons. The countdown is tagged with its own id for the shared end listener. The
            // group price replaces the normal price row.
            if (mIsFromGroup) {//团购中
                setGroupBottomView(TYPE_CAN_ADD);
                rela_coupon_time.setVisibility(View.GONE);
                line_group_time.setVisibility(View.VISIBLE);
                final TextView tv_group_time_title = (TextView) findViewById(R.id.tv_group_time_title);
                cv_group_time = (CountdownView) findViewById(R.id.cv_group_time);
                cv_group_time.setTag(R.id.cv_group_time);
                cv_group_time.setOnCountdownEndListener(countdownEndListener);
                linear_price.setVisibility(View.GONE);
                linear_group_price.setVisibility(View.VISIBLE);
                if (null != result.priceInfo) {
                    tv_group_price.setText(result.priceInfo.groupPrice + "");
                    PriceTextHelper.setLabeledText(tv_group_rmb_price, result.priceInfo.buynowPrice, AppUtils.getString(R.string.group_single_buy_title), true);
                }
                LinearLayout line_group_rule = (LinearLayout) findViewById(R.id.line_group_rule);

                //设置团购步骤图的高度
                ImageView iv_group_step = (ImageView) findViewById(R.id.iv_group_step);
                // The step image height is derived from the screen width by ViewSizeUtils.
                ViewSizeUtils.setViewHeight(this, iv_group_step, screenWidth, 0, 6.818182f);

                line_group_rule.setVisibility(View.VISIBLE);
                // Copied into a final local so the click listener can open the rule page.
                final String groupRuleUrl = result.groupRuleUrl;
                findViewById(R.id.group_rule_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.launch(ProductDetailEvoActivity.this, groupRuleUrl);
                    }
                });

                if (null != result.groupInfo) {
                    ProductDetail.ResultEntity.GroupInfoBean groupInfo = result.groupInfo;
                    //新用户打标--------
                    ImageView iv_group_new_user = (ImageView) findViewById(R.id.iv_group_new_user);
                    if (groupInfo.isNewUser) {
                        iv_group_new_user.setVisibility(View.VISIBLE);
                    } else {
                        iv_group_new_user.setVisibility(View.GONE);
                    }
                    //-------
                    if (groupInfo.saleAmount < 1) {
                        tv_sale_num.setVisibility(View.GONE);
                    } else {
                        tv_sale_num.setVisibility(View.VISIBLE);
                        tv_sale_num.setText("/ " + groupInfo.saleAmount + AppUtils.getString(R.string.tag_group_sale_num_right));
                    }
                    //status=3 已结束
                    if (groupInfo.groupStatus != 3) {
                        long longTimeNow = System.currentTimeMillis();
                        if (longTimeNow >= groupInfo.endTime * 1000L || groupInfo.startTime >= groupInfo.endTime) {
                            line_group_time.setVisibility(View.GONE);
                        } else {
                            line_group_time.setVisibility(View.VISIBLE);
                            long groupEndTime = groupInfo.endTime * 1000L;
                            long groupStartTime = groupInfo.startTime * 1000L;
                            long useTime;
                            if (longTimeNow >= groupStartTime) {
                                tv_group_time_title.setText(AppUtils.getString(R.string.time_end_left));
                                useTime = groupEndTime - longTimeNow;
                            } else {
                                tv_group_time_title.setText(AppUtils.getString(R.string.time_start_left));
                                useTime = groupStartTime - longTimeNow;
                            }
                            cv_group_time.start(useTime);
                        }
                    } else {
                        cv_group_time.setVisibility(View.GONE);
                        tv_group_time_title.setText(AppUtils.getString(R.string.group_time_end));
                    }
                } else {
                    line_group_time.setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.line_group_rule).setVisibility(View.GONE);
                //非团购
                rela_coupon_time.setVisibility(View.VISIBLE);
                line_group_time.setVisibility(View.GONE);
                if (result.siteCouponEndTime > 0 && (result.siteCouponEndTime * 1000L - System.currentTimeMillis()) > 0) {
                    long currentTime = result.siteCouponEndTime * 1000L - System.currentTimeMillis();
                    rela_coupon_time.setVisibility(View.VISIBLE);
                    cv_product_time = (CountdownView) findViewById(R.id.cv_product_time);
                    cv_product_time.setTag(R.id.cv_product_time);
                    cv_product_time.setOnCountdownEndListener(countdownEndListener);
                    cv_product_time.start(currentTime);
                } else {
                    rela_coupon_time.setVisibility(View.GONE);
                }
                linear_price.setVisibility(View.VISIBLE);
                linear_group_price.setVisibility(View.GONE);

                //设置价格数值
                String rmbPrice = result.getRmbPrice();
                String originalRmbPrice = result.getOriginalRmbPrice();
                product_price.setText(rmbPrice + "");
                //判断CouponRmbPrice有没有，有就显示
                String couponRmbPrice = result.getCouponRmbPrice();
                if ((couponRmbPrice != null && !"".equals(couponRmbPrice) && !"false".equals(couponRmbPrice))) {
                    product_price_tag.setVisibility(View.VISIBLE);
                    product_price_symbol.setTextColor(AppUtils.getColor(R.color.white));
                    product_price.setTextColor(AppUtils.getColor(R.color.white));
                    product_originalPrice.setTextColor(AppUtils.getColor(R.color.white80));
                    product_price_china.setTextColor(AppUtils.getColor(R.color.white80));
                    linear_price.setBackgroundResource(R.color.red_hot);
                    product_price.setText(couponRmbPrice + "");
                } else {
                    product_price_symbol.setTextColor(AppUtils.getColor(R.color.red_cylator));
                    product_price.setTextColor(AppUtils.getColor(R.color.red_cylator));
                    product_originalPrice.setTextColor(AppUtils.getColor(R.color.color_999));
                    product_price_china.setTextColor(AppUtils.getColor(R.color.color_333));
                    linear_price.setBackgroundResource(R.color.transparent);
                    product_price_tag.setVisibility(View.GONE);
                }
                // The struck-through original price hides when it is empty, "0" or equal to
                // rmbPrice, but a coupon price forces it visible. Example: rmb "99" with original
                // "99" hides it; adding coupon "89" shows it.
                if (originalRmbPrice.equals("") || originalRmbPrice.equals("0") || rmbPrice.equals(originalRmbPrice)) {
                    product_originalPrice.setVisibility(View.GONE);
                    product_originalPrice.setText("");
                } else {
                    product_originalPrice.setVisibility(View.VISIBLE);
                }
                if (couponRmbPrice != null && !"".equals(couponRmbPrice) && !"false".equals(couponRmbPrice)) {
                    product_originalPrice.setVisibility(View.VISIBLE);
                }
                // The text is set by setYenPrice unless the original price is the string "false".
                if (!originalRmbPrice.equals("false")) {
                    PriceTextHelper.setYenPrice(product_originalPrice, rmbPrice, originalRmbPrice);
                }
                // A zero China price clears and hides the row. Otherwise it is shown with its
                // label.
                if (TextViewUtils.isZeroValue(result.getChinaRmbPrice())) {
                    product_price_china.setText("");
                    product_price_china.setVisibility(View.GONE);
                } else {
                    PriceTextHelper.setLabeledText(product_price_china, result.getChinaRmbPrice(), AppUtils.getString(R.string.china_price), false);
                    product_price_china.setVisibility(View.VISIBLE);
                }
            }
            //----------end---------------------------

            //商品标签
            HorizontalScrollView hs_search_tag = (HorizontalScrollView) findViewById(R.id.hs_search_tag);
            if (null != result.productTagList && result.productTagList.size() > 0) {
                hs_search_tag.setVisibility(View.VISIBLE);
                LinearLayout linear_add_pic_list = (LinearLayout) findViewById(R.id.linear_add_pic_list);
                linear_add_pic_list.setVisibility(View.VISIBLE);
                linear_add_pic_list.removeAllViews();
                final List<TagResult> productTagList = result.productTagList;
                for (int i = 0; i < productTagList.size(); i++) {
                    View view = View.inflate(ProductDetailEvoActivity.this, R.layout.item_site_tag_list, null);
                    TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
                    tv_tag.setText(productTagList.get(i).name + "");
                    final BannerTypeResult jump = productTagList.get(i).jump;
                    tv_tag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainTabPresenter.handleBannerType(ProductDetailEvoActivity.this, jump);
                        }
                    });
                    linear_add_pic_list.addView(view);
                }
            } else {
                hs_search_tag.setVisibility(View.GONE);
            }

            // The official product page row shows only with a URL. Its listener reads the URL from
            // this render's result.
            if (!TextUtils.isEmpty(result.getProductUrl())) {
                vg_website.setVisibility(View.VISIBLE);
                vg_website.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.launch(mContext, result.getProductUrl());
                    }
                });
            } else {
                vg_website.setVisibility(View.GONE);
            }

            // The attribute row shows only when the product has attributes, which matches hasAttr.
            if (result.getAttr() != null && result.getAttr().size() > 0) {
                product_colors_sizes.setVisibility(View.VISIBLE);
            } else {
                product_colors_sizes.setVisibility(View.GONE);
            }

            // The size guide row opens the size page with its title and shows only when a size URL
            // exists.
            ViewGroup vg_sizes_url = (ViewGroup) findViewById(R.id.vg_sizes_url);
            if (!TextUtils.isEmpty(result.getSizeInfoUrl())) {
                vg_sizes_url.setVisibility(View.VISIBLE);
                vg_sizes_url.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.launch(mContext, result.getSizeInfoUrl(), result.getSizeInfoTitle());
                    }
                });
            } else {
                vg_sizes_url.setVisibility(View.GONE);
            }

            // Copies the product favorite flag into mIsFavorite and the icon.
            setFavoriteState(result.isFavorite());

            // Brand sections need a non-empty brand id. Example: the name is fitted to the screen
            // width minus 60dp, so 1080px at density 3 gives 900px. If fitting throws, plain text
            // is set.
            if (result.getBrandInfo() != null && !TextUtils.isEmpty(result.getBrandInfo().getBid())) {
                brand_story.setVisibility(View.VISIBLE);
                setFollowState(result.getBrandInfo().isFavorite());
                int brand_width = screenWidth - AndroidUtils.dpToPx(60, this);
                try {
                    TextViewUtils.setTextFitWidth(tv_brand_name, result.getBrandInfo().getName(), brand_width);
                } catch (Exception e) {
                    tv_brand_name.setText(result.getBrandInfo().getName());
                }

                // The brand carousel height comes from ViewSizeUtils with a 15:8 ratio.
                // Auto-scroll is off, and the indicator shows only for more than one page.
                if (result.getBrandInfo().activityList != null && result.getBrandInfo().activityList.size() > 0) {
                    rela_brand_banner.setVisibility(View.VISIBLE);
                    ViewSizeUtils.setBannerHeight(this, screenWidth, 24, product_brand_banner, 15f / 8);
                    product_brand_banner.setAutoScrollEnable(false);
                    product_brand_banner.setSource(result.getBrandInfo().activityList).startScroll();

                    brand_indicator_circle
                            .setIsSnap(true)
                            .setSelectAnimClass(com.flyco.pageindicator.anim.select.ZoomInEnter.class)
                            .setViewPager(product_brand_banner.getViewPager());
                    if (result.getBrandInfo().activityList.size() > 1) {
                        brand_indicator_circle.setVisibility(View.VISIBLE);
                    } else {
                        brand_indicator_circle.setVisibility(View.GONE);
                    }
                } else {
                    rela_brand_banner.setVisibility(View.GONE);
                }

                // Starts the liker list and hot comment requests. Their results arrive in
                // onLikeBrandUserListCallback and onHotBrandCommentCallback.
                getLikeBrandUserList(detail);
                getHotBrandCommentList(detail);
                group_brand_comment.setVisibility(View.VISIBLE);
            } else {
                brand_story.setVisibility(View.GONE);
                group_brand_comment.setVisibility(View.GONE);
            }

            // The introduction row and its listener show only with a non-empty introduction list,
            // which matches the check in the click branch.
            final ViewGroup vg_introduction = (ViewGroup) findViewById(R.id.vg_introduction);
            if (detail.getResult().introduction != null && detail.getResult().introduction.list != null
                    && detail.getResult().introduction.list.size() > 0) {
                vg_introduction.setVisibility(View.VISIBLE);
                vg_introduction.setOnClickListener(this);
            } else {
                vg_introduction.setVisibility(View.GONE);
                vg_introduction.setOnClickListener(null);
            }
        }
    }

    /**
     * mIsFavorite decides whether the vg_follow tap favorites or unfavorites, so it must stay in
     * step with the icon.
     */
    private void setFavoriteState(boolean isFavorite) {
        mIsFavorite = isFavorite;
        if (mIsFavorite) {
            follow.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_saved));
        } else {
            follow.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_save));
        }
    }

    /**
     * The tag set here is the state that the action_follow branch of onClick reads on the next
     * tap.
     */
    private void setFollowState(boolean isFollow) {
        if (isFollow) {
            action_follow.setText(AppUtils.getString(R.string.button_follow));
            action_follow.setTextColor(AppUtils.getColor(R.color.color_ccc));
            action_follow.setBackgroundResource(R.drawable.bg_corner_3px_eded);
            action_follow.setTag("selected");
        } else {
            action_follow.setText(AppUtils.getString(R.string.button_not_follow_brand));
            action_follow.setTextColor(AppUtils.getColor(R.color.white));
            action_follow.setBackgroundResource(R.drawable.bg_corner_3px_red_cylator);
            action_follow.setTag("unselected");
        }
    }

    /**
     * Null until onDataResponseOK creates it. getAttrEvent pushes updated share data into it.
     */
    private SharePresenter sharePresenter;

    /**
     * Images for the top carousel. It is cleared and refilled on each render, and getAttrEvent can
     * replace it with the event's own list.
     */
    private ArrayList<String> resList = new ArrayList<String>();

    /**
     * Rebinds the carousel to resList with auto-scroll off and reattaches the page indicator, so
     * it can run after every image change.
     */
    private void startScroll() {
        if (resList != null || resList.size() <= 0) {
            productImageBanner.setAutoScrollEnable(false);
            productImageBanner.setSource(resList).startScroll();
            indicator(productImageBanner, R.id.indicator_circle);
        }
    }

    private View decorView;

    /**
     * Finds the indicator through the window's decor view and sizes it to resList. It hides at one
     * image or fewer. Any lookup or cast error is only logged.
     */
    private void indicator(final ProductImageBanner banner, final int circleId) {

        decorView = getWindow().getDecorView();
        try {
            FlycoPageIndicaor indicator_circle = (FlycoPageIndicaor) ViewUtils.findView(decorView, circleId);
            indicator_circle
                    .setIsSnap(true)
                    .setSelectAnimClass(com.flyco.pageindicator.anim.select.ZoomInEnter.class)
                    .setViewPager(banner.getViewPager(), resList.size());
            if (resList.size() <= 1) {
                indicator_circle.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.logDebug(e.getMessage());
        }
    }

    /**
     * Integer.parseInt throws if the brand id is not numeric. The presenter answers in
     * onLikeBrandUserListCallback.
     */
    private void getLikeBrandUserList(ProductDetail productDetail) {
        if (productDetail != null && productDetail.getResult() != null && productDetail.getResult().getBrandInfo() != null) {
            final ProductDetail.ResultEntity.BrandInfoEntity brandInfo = productDetail.getResult().getBrandInfo();
            int brandId = Integer.parseInt(brandInfo.getBid());
            productDetailPresenter.requestLikeBrandUsers(brandId);
        }
    }

    /**
     * Shows the comment section before the request, asks for page 1, and hides the section when
     * there is no brand info.
     */
    private void getHotBrandCommentList(ProductDetail productDetail) {
        if (productDetail != null && productDetail.getResult() != null && productDetail.getResult().getBrandInfo() != null) {
            final ProductDetail.ResultEntity.BrandInfoEntity brandInfo = productDetail.getResult().getBrandInfo();
            group_brand_comment.setVisibility(View.VISIBLE);
            int brandId = Integer.parseInt(brandInfo.getBid());
            productDetailPresenter.requestHotBrandComments(brandId, 1);
        } else {
            group_brand_comment.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only to logged-out users with a non-empty message list. Non-blank pieces are joined
     * and type 2 pieces are colored red. Example: "Log in " (type 1) plus "for gift" (type 2)
     * gives a red span from 7 to 15.
     */
    private void setUnloginMsg(final ProductDetail.ResultEntity result) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            if (null != result.showLoginMsg && result.showLoginMsg.size() > 0) {
                rela_unLogin_msg.setVisibility(View.VISIBLE);
                rela_unLogin_msg.setOnClickListener(this);
                TextView tv_login_msg = (TextView) rela_unLogin_msg.findViewById(R.id.tv_login_msg);
                List<CommonMessgeResult> showLoginMsg = result.showLoginMsg;
                String msgContent;
                StringBuilder msg = new StringBuilder();
                for (CommonMessgeResult commonMessgeResult : showLoginMsg) {
                    if (!TextViewUtils.isBlankText(commonMessgeResult.msg)) {
                        msg.append(commonMessgeResult.msg);
                    }
                }
                msgContent = msg.toString();
                if (!TextViewUtils.isBlankText(msgContent)) {
                    SpannableStringBuilder style = new SpannableStringBuilder(msgContent);
                    int from = 0;
                    int to = 0;
                    for (int i = 0; i < showLoginMsg.size(); i++) {
                        final CommonMessgeResult commonMessgeResult = showLoginMsg.get(i);
                        if (!TextViewUtils.isBlankText(commonMessgeResult.msg)) {
                            to = from + commonMessgeResult.msg.length();
                        }
                        // type 为 2 的文字标红
                        if (commonMessgeResult.type == 2) {
                            style.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.red_cylator)), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        from = !TextViewUtils.isBlankText(commonMessgeResult.msg) ? (from + commonMessgeResult.msg.length()) : from;
                    }
                    tv_login_msg.setText(style);
                } else {
                    rela_unLogin_msg.setVisibility(View.GONE);
                    rela_unLogin_msg.setOnClickListener(null);
                }
            } else {
                rela_unLogin_msg.setVisibility(View.GONE);
                rela_unLogin_msg.setOnClickListener(null);
            }
        } else {
            rela_unLogin_msg.setVisibility(View.GONE);
            rela_unLogin_msg.setOnClickListener(null);
        }
    }

    //--------团购时显示的界面，修改bottom的布局
    private int globalGroupStatus;

    /**
     * Status 1 with TYPE_CAN_ADD shows both buttons weighted 3:5, roughly 3/8 and 5/8 of their
     * shared space. Status 1 with state 0 (TYPE_OUT) leaves one full-width button for the wait
     * list or sold out, depending on mHasStock. Any other status, or no group info, shows one
     * full-width informational button.
     */
    private void setGroupBottomView(int state) {
        ProductDetail.ResultEntity result = productDetail.getResult();
        TextView tv_single_price_bottom = (TextView) findViewById(R.id.tv_single_price_bottom);
        TextView tv_single_price_tag = (TextView) findViewById(R.id.tv_single_price_tag);
        TextView tv_group_price_bottom = (TextView) findViewById(R.id.tv_group_price_bottom);
        TextView tv_to_group_num = (TextView) findViewById(R.id.tv_to_group_num);
        if (null != result.groupInfo) {
            ProductDetail.ResultEntity.GroupInfoBean groupInfo = result.groupInfo;
            globalGroupStatus = groupInfo.groupStatus;
            if (groupInfo.groupStatus == 1) {//团购中
                if (state == TYPE_CAN_ADD) {
                    vg_single_buy.setVisibility(View.VISIBLE);
                    vg_single_buy.setBackgroundColor(AppUtils.getColor(R.color.red_comment_lighter));
                    tv_single_price_bottom.setVisibility(View.VISIBLE);
                    tv_single_price_tag.setText(AppUtils.getString(R.string.group_single_buy_title));
                    vg_group_buy.setVisibility(View.VISIBLE);
                    setCarWeight(vg_single_buy, 3f);
                    setCarWeight(vg_group_buy, 5f);
                    tv_to_group_num.setText(groupInfo.requireNumber + AppUtils.getString(R.string.group_people_num_right));
                    if (null != result.priceInfo) {
                        tv_group_price.setText(result.priceInfo.groupPrice + "");
                        tv_single_price_bottom.setText("\u00a5" + result.priceInfo.buynowPrice);
                        tv_group_price_bottom.setText("\u00a5" + result.priceInfo.groupPrice);
                    }
                } else if (state == 0) {
                    if (mHasStock) {
                        vg_single_buy.setVisibility(View.VISIBLE);
                        vg_single_buy.setBackgroundColor(AppUtils.getColor(R.color.red_wait));
                        vg_group_buy.setVisibility(View.GONE);
                        tv_single_price_bottom.setVisibility(View.GONE);
                        setCarWeight(vg_single_buy, 8f);
                        tv_single_price_tag.setText(AppUtils.getString(R.string.button_add_wait_list));
                    } else {
                        vg_single_buy.setVisibility(View.VISIBLE);
                        vg_single_buy.setBackgroundColor(AppUtils.getColor(R.color.color_999));
                        vg_group_buy.setVisibility(View.GONE);
                        tv_single_price_bottom.setVisibility(View.GONE);
                        setCarWeight(vg_single_buy, 8f);
                        tv_single_price_tag.setText(AppUtils.getString(R.string.button_sold_out));
                    }
                }
            } else if (groupInfo.groupStatus == 2) {//待开始
                vg_single_buy.setVisibility(View.VISIBLE);
                vg_single_buy.setBackgroundColor(AppUtils.getColor(R.color.red_comment_lighter));
                vg_group_buy.setVisibility(View.GONE);
                tv_single_price_bottom.setVisibility(View.GONE);
                setCarWeight(vg_single_buy, 8f);
                tv_single_price_tag.setText(AppUtils.getString(R.string.group_next_title));
            } else {//已结束
                vg_single_buy.setVisibility(View.VISIBLE);
                vg_single_buy.setBackgroundColor(AppUtils.getColor(R.color.red_comment_lighter));
                vg_group_buy.setVisibility(View.GONE);
                tv_single_price_bottom.setVisibility(View.GONE);
                setCarWeight(vg_single_buy, 8f);
                tv_single_price_tag.setText(AppUtils.getString(R.string.group_time_end));
            }
        } else {//已结束
            globalGroupStatus = 3;
            vg_single_buy.setVisibility(View.VISIBLE);
            vg_single_buy.setBackgroundColor(AppUtils.getColor(R.color.red_comment_lighter));
            vg_group_buy.setVisibility(View.GONE);
            tv_single_price_bottom.setVisibility(View.GONE);
            setCarWeight(vg_single_buy, 8f);
            tv_single_price_tag.setText(AppUtils.getString(R.string.group_time_end));
        }
    }

    /**
     * Shared by the group and coupon countdowns and told apart by the view id stored as each
     * view's tag. The group counter only stops; the coupon countdown also hides its row.
     */
    private CountdownView.OnCountdownEndListener countdownEndListener = new CountdownView.OnCountdownEndListener() {
        @Override
        public void onEnd(CountdownView view) {
            Object tagId = view.getTag();
            if (tagId != null) {
                // The tag holds an Integer view id set by setTag, and the cast unboxes it for the
                // switch.
                int id = (int) tagId;
                switch (id) {
                    case R.id.cv_group_time://商品团购
                        if (line_group_time != null && cv_group_time != null) {
                            cv_group_time.stop();
                        }
                        break;
                    case R.id.cv_product_time: //商品详情页面
                        if (rela_coupon_time != null && cv_product_time != null) {
                            cv_product_time.stop();
                            rela_coupon_time.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Mirrors window focus from onWindowFocusChanged. The add-cart hint popup shows only while it
     * is true.
     */
    private boolean activityFinish = false;

    /**
     * Requests a fresh price for mPid, even in group mode. On success the model and the views are
     * redrawn. onFinish stops the animation and hides its icon whether the request succeeded or
     * failed.
     */
    private void updateProduct() {
        iv_bingo.setVisibility(View.VISIBLE);
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new UpdateProductRequest(mPid)) {
            @Override
            public void onSuccess(Object result) {
                handleResult((ProductDetailResult) result);
            }

            public void handleResult(ProductDetailResult result) {
                super.onSuccess(result);
                updateProductPrice(result.rmbPrice);
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (mBingoAnimation.isRunning())
                    mBingoAnimation.stop();
                iv_bingo.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Empty prices and a missing model are ignored. Otherwise the model's rmbPrice is replaced and
     * the whole detail section redrawn.
     */
    private void updateProductPrice(String rmbPrice) {
        if (!TextUtils.isEmpty(rmbPrice) && productDetail != null && productDetail.getResult() != null) {
            productDetail.getResult().setRmbPrice(rmbPrice);
            updateProductDetailData(productDetail);
        }
    }

    /**
     * The empty view's retry repeats the original request. In group mode it sends mPPid with an
     * empty attrId and leader 0. main_view may be null before initViews, hence the checks.
     */
    public void setEmptyView(boolean isEmpty) {
        View emptyView = getEmptyView(R.drawable.icon_empty_goods, R.string.empty_product, R.string.empty_refresh,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressBar();
                        if (mIsFromGroup) {
                            productDetailPresenter.requestProductDetail(mPPid, "", 0);
                        } else {
                            productDetailPresenter.loadProductDetail(mPid, attrId, mIsAppExclusive, mShareId, mShareCode);
                        }
                    }
                });
        if (isEmpty) {
            if (main_view != null) {
                main_view.setVisibility(View.GONE);
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (main_view != null) {
                main_view.setVisibility(View.VISIBLE);
            }
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The single routing point for button states. It sends them to the group bar in group mode and
     * to the cart bar otherwise.
     */
    private void setBottomView(int state) {
        if(mIsFromGroup){
            setGroupBottomView(state);
        }else {
            updateAddCarState(state);
        }
    }

    /**
     * Shown 40px from the left and 120px plus the navigation bar height from the bottom. Example:
     * a 144px bar gives 264px. It shows only while the window has focus, and then schedules
     * message 2 to dismiss it after 4 seconds. Exceptions while showing are swallowed.
     */
    private void showAddCartPopupWindow() {
        View contentView = View.inflate(getApplicationContext(), R.layout.layout_edit_tease_popup_view, null);
        ImageView iv_product_intro = (ImageView) contentView.findViewById(R.id.iv_product_intro);
        iv_product_intro.setImageResource(R.drawable.pic_add_shopcart_popup);
        iv_product_intro.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv_product_intro.setOnClickListener(this);
        int popupWidth = iv_product_intro.getMeasuredWidth();
        addCartPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        addCartPopup.setBackgroundDrawable(new ColorDrawable(0));
        addCartPopup.setOutsideTouchable(true);
        int navBarHeight = AppUtils.getNavigationBarHeight(getApplicationContext());
        int distance = 120;
        if (navBarHeight > 0) {
            distance = distance + navBarHeight;
        }
        try {
            if (null != product_content && activityFinish) {
                addCartPopup.showAtLocation(product_content, Gravity.BOTTOM | Gravity.LEFT, 40, distance);
                mHandler.sendEmptyMessageDelayed(2, 4 * 1000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * State codes shared by updateAddCarState and setGroupBottomView. The group method compares
     * against a literal 0 for TYPE_OUT.
     */
    private static final int TYPE_OUT = 0;
    private static final int TYPE_CAN_ADD = 1;
    private ViewGroup bottom_product, bottom_group;
    private ViewGroup vg_cart, vg_group_buy, vg_single_buy;
    private ViewGroup vg_website;
    private RelativeLayout vg_onekey_buy;
    private ViewGroup brand_story, vg_brand_info;
    private ViewGroup vg_vip_price, vg_price, vg_guess, vg_tax;
    private ViewGroup vg_add_to_car;
    private ViewGroup bottom_bar;//底部的layout
    private ViewGroup rela_site;
    /**
     * Created with the activity on the main thread, so messages run on the UI thread. Message 1
     * shows the add-cart hint and message 2 dismisses it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showAddCartPopupWindow();
                    break;
                case 2:
                    // Dismisses only while a hint cycle is active, then sets isShowAddCartPop back
                    // to true so a later add can schedule the hint again.
                    if (addCartPopup != null && !isShowAddCartPop) {
                        try {
                            addCartPopup.dismiss();
                            isShowAddCartPop = true;
                        } catch (Exception e) {
                            LogUtils.logDebug(e.getMessage());
                        }
                    }
                    break;
            }
        }
    };
    /**
     * True means the next successful add may schedule the hint. The add callbacks set it to false
     * and message 2 sets it back.
     */
    private boolean isShowAddCartPop = true;

    /**
     * Builds a new popup on each tap and rebinds the rela_* and iv_point fields used by onClick.
     * Its red dot shows only for a logged-in user with new service messages. A transparent
     * background with outside touch lets a tap outside close it.
     */
    private void showDetailMorePopupWindow() {
        View contentView = View.inflate(getApplicationContext(), R.layout.popup_detail_more_view, null);
        rela_gohome = (RelativeLayout) contentView.findViewById(R.id.rela_gohome);
        rela_gohome.setOnClickListener(this);
        rela_history = (RelativeLayout) contentView.findViewById(R.id.rela_history);
        rela_history.setOnClickListener(this);
        rela_message = (RelativeLayout) contentView.findViewById(R.id.rela_message);
        rela_message.setOnClickListener(this);
        rela_service = (RelativeLayout) contentView.findViewById(R.id.rela_service);
        rela_service.setOnClickListener(this);

        iv_point = (ImageView) contentView.findViewById(R.id.iv_point);
        if (AppSettings.getInstance().isLoggedIn() && hasNewService) {
            iv_point.setVisibility(View.VISIBLE);
        } else {
            iv_point.setVisibility(View.GONE);
        }
        detailMorePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        detailMorePopup.setBackgroundDrawable(new ColorDrawable(0));
        detailMorePopup.setOutsideTouchable(true);
        detailMorePopup.showAsDropDown(iv_detail_more, 0, 0);
    }

    /**
     * 设置weight
     *
     * @param group
     * @param weight
     */
    private void setCarWeight(ViewGroup group, float weight) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) group.getLayoutParams();
        layoutParams.weight = weight;
        group.setLayoutParams(layoutParams);
    }

    /**
     * Converts dp to px first. Example: 10dp at density 2 gives a 20px right margin.
     */
    private void setAddCarMargin(ViewGroup group, float right) {
        int right_px = AndroidUtils.dpToPx(right, this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) group.getLayoutParams();
        layoutParams.rightMargin = right_px;
        group.setLayoutParams(layoutParams);
    }


    /**
     * Product results change the icon and mIsFavorite only on success. Brand successes restyle the
     * button, set its tag and refresh the liker count. Failures only show a toast.
     */
    @Override
    public void callbackFavoriteState(StateEnum stateEnum) {
        switch (stateEnum) {
            case favorite_product_success:
                follow.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_saved));
                mIsFavorite = true;
                ToastUtils.showToast(AppUtils.getString(R.string.toast_favorite_success));
                break;
            case favorite_product_failed:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_favorite_failed));
                break;
            case unFavorite_product_success:
                follow.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_save));
                mIsFavorite = false;
                ToastUtils.showToast(AppUtils.getString(R.string.toast_unfavorite_success));
                break;
            case unFavorite_product_failed:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_unfavorite_failed));
                break;
            case favorite_brand_success:
                action_follow.setText(AppUtils.getString(R.string.button_follow));
                action_follow.setTag("selected");
                action_follow.setTextColor(AppUtils.getColor(R.color.color_ccc));
                action_follow.setBackgroundResource(R.drawable.bg_corner_3px_eded);
                //更新品牌关注信息
                getLikeBrandUserList(productDetail);
                ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_brand_success));
                break;
            case favorite_brand_failed:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_failed));
                break;
            case unFavorite_brand_success:
                action_follow.setText(AppUtils.getString(R.string.button_not_follow_brand));
                action_follow.setTag("unselected");
                action_follow.setTextColor(AppUtils.getColor(R.color.white));
                action_follow.setBackgroundResource(R.drawable.bg_corner_3px_red_cylator);
                //更新品牌关注信息
                getLikeBrandUserList(productDetail);
                ToastUtils.showToast(AppUtils.getString(R.string.toast_unfollow_success));
                break;
            case unFavorite_brand_failed:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_unfollow_failed));
                break;
            default:
                break;
        }
    }

    /**
     * Coupon claim success is not handled on this screen.
     */
    @Override
    public void onPickCouponPagerSuccess(UserGetCouponResult data, int position) {//优惠券领取成功
    }

    /**
     * Hides the progress bar. A "worth" result hides the rating panel; any other result keeps it
     * visible.
     */
    @Override
    public void onRateTeaseProductSuccess(boolean worth) {
        hideProgressBar();
        if (worth) {
            rela_rate_tease.setVisibility(View.GONE);
        } else {
            rela_rate_tease.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCloseTipsSuccess(boolean close) {
    }

    /**
     * On success the stored cart count is updated with plus=true, and the hint popup is scheduled
     * 500ms later, once per hint cycle.
     */
    @Override
    public void onAddToCarCallback(boolean success, int shopCartNum) {
        hideProgressBar();
        if (success) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_add_cart_success));
            boolean plus = true;
            AppSettings.getInstance().updateShoppingCartNumber(shopCartNum, plus);
            if (isShowAddCartPop) {
                mHandler.sendEmptyMessageDelayed(1, 500);
                isShowAddCartPop = false;
            }
        } else {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_add_cart_failed));
        }
    }

    /**
     * Only the two "no product data" messages switch to the empty view; other messages keep the
     * content. An empty or null message only shows the toast.
     */
    @Override
    public void onFailed(String message) {
        hideProgressBar();
        ToastUtils.showToast(message);
        if (!TextUtils.isEmpty(message)) {
            if (message.equals(AppUtils.getString(R.string.error_product_data_inexistence)) || message.equals(AppUtils.getString(R.string.error_product_data_empty))) {
                setEmptyView(true);
            } else {
                setEmptyView(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with `register` in `initVariables`.
        EventBusHelper.unregister(this);
    }

    /**
     * Selector-side add to cart. It schedules the hint popup with the same once-per-cycle rule as
     * onAddToCarCallback.
     */
    @Override
    public void onColorAddToCarCallback() {
        if (isShowAddCartPop) {
            mHandler.sendEmptyMessageDelayed(1, 500);
            isShowAddCartPop = false;
        }
    }

    /**
     * Mirrors the latest stock flag. In TYPE_OUT it decides between the wait-list and sold-out
     * states.
     */
    private boolean mHasStock = false;

    @Override
    public void onColorCallbackData(ProductDetailByColorAndSize productDetail) {
        if (mBingoAnimation.isRunning())
            mBingoAnimation.stop();
        iv_bingo.setVisibility(View.GONE);
        //size的数据更新
        this.productDetail.getResult().hasStock = productDetail.hasStock;
        if (productDetail.rmbPrice != 0.0) {
            this.productDetail.getResult().setRmbPrice(String.valueOf(productDetail.rmbPrice));
        }
        if (!TextUtils.isEmpty(productDetail.originalRmbPrice)) {
            this.productDetail.getResult().setOriginalRmbPrice(productDetail.originalRmbPrice);
        }
        if (!TextUtils.isEmpty(productDetail.couponRmbPrice)) {
            this.productDetail.getResult().setCouponRmbPrice(productDetail.couponRmbPrice);
        }
        // The text value is parsed safely into the numeric out-of-stock flag.
        this.productDetail.getResult().isOutStock = TextViewUtils.parseIntSafe(productDetail.isOutStock);
        mHasStock = productDetail.hasStock;
        if (productDetail.priceInfo != null && this.productDetail.getResult().priceInfo != null) {
            this.productDetail.getResult().priceInfo.buynowPrice = productDetail.priceInfo.buynowPrice;
            this.productDetail.getResult().priceInfo.groupPrice = productDetail.priceInfo.groupPrice;
            this.productDetail.getResult().priceInfo.originalPrice = productDetail.priceInfo.originalPrice;
        }
        if (productDetail.groupInfo != null && this.productDetail.getResult().groupInfo != null) {
            this.productDetail.getResult().groupInfo.groupStatus = productDetail.groupInfo.groupStatus;
            this.productDetail.getResult().groupInfo.requireNumber = productDetail.groupInfo.requireNumber;
            this.productDetail.getResult().groupInfo.startTime = productDetail.groupInfo.startTime;
            this.productDetail.getResult().groupInfo.endTime = productDetail.groupInfo.endTime;
        }

        updateProductDetailData(this.productDetail);
    }


    /**
     * 加入购物车的回调
     */
    @Override
    public void onColorCheckingCallback(StateEnum state, String message, int count) {
        // A successful add passes the returned count to AppSettings with plus=true. Failures only
        // toast.
        hideProgressBar();
        switch (state) {
            case add_success:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_add_cart_success));
                AppSettings.getInstance().updateShoppingCartNumber(count, true);
                break;
            case add_failed:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_add_cart_failed));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the selector's message as a toast.
     */
    @Override
    public void onColorCallbackMessage(String message) {
        ToastUtils.showToast(message);
    }




    /**
     * attrId, selectedAttr and the label always follow the event. Images, price, share data and
     * button state change only when every attribute is chosen.
     */
    @Subscribe
    public void getAttrEvent(AttrEvent attrEvent) {
        String attrSelect = attrEvent.getAttrSelect();
        if (!TextUtils.isEmpty(attrSelect)) {
            tv_attr_flag.setText(AppUtils.getString(R.string.button_attr_selected));
            tv_selected_attrs.setTextColor(AppUtils.getColor(R.color.red_light));
            tv_selected_attrs.setText(attrSelect);
        } else {
            tv_attr_flag.setText(AppUtils.getString(R.string.button_attr_unselect));
            tv_selected_attrs.setTextColor(AppUtils.getColor(R.color.color_333));
            tv_selected_attrs.setText(AppUtils.getString(R.string.title_attr));
        }
        attrId = attrEvent.attrId;
        boolean selectAll = attrEvent.hasSelectAll();
        selectedAttr = attrEvent.getSelectedAttr();
        if (selectAll) {
            // A non-empty event image list replaces resList by reference, then the carousel is
            // rebound.
            ArrayList<String> imageList = attrEvent.getImages();
            if (imageList != null && imageList.size() > 0) {
                resList.clear();
                resList = imageList;
                startScroll();
            }
            mHasStock = attrEvent.hasStock;

            String price = attrEvent.getRmbPrice();
            String originalPrice = attrEvent.getOriginalRmbPrice();
            String couponRmbPrice = attrEvent.getCouponPrice();
            // Price priority is coupon price, then plain price, then the "empty price"
            // placeholder. The chosen text is also the share price.
            if ((couponRmbPrice != null && !"".equals(couponRmbPrice) && !"false".equals(couponRmbPrice))) {
                product_price_tag.setVisibility(View.VISIBLE);
                price = couponRmbPrice;
                product_price.setText(price + "");
                product_price_symbol.setTextColor(AppUtils.getColor(R.color.white));
                product_price.setTextColor(AppUtils.getColor(R.color.white));
                product_originalPrice.setTextColor(AppUtils.getColor(R.color.white80));
                linear_price.setBackgroundResource(R.color.red_hot);
            } else if (price != null && !"".equals(price)) {
                product_price_symbol.setTextColor(AppUtils.getColor(R.color.red_cylator));
                product_price.setTextColor(AppUtils.getColor(R.color.red_cylator));
                product_originalPrice.setTextColor(AppUtils.getColor(R.color.color_999));
                linear_price.setBackgroundResource(R.color.transparent);
                product_price_tag.setVisibility(View.GONE);
                product_price.setText(price + "");
            } else {
                price = AppUtils.getString(R.string.empty_price);
                product_price_symbol.setTextColor(AppUtils.getColor(R.color.red_cylator));
                product_price.setTextColor(AppUtils.getColor(R.color.red_cylator));
                product_originalPrice.setTextColor(AppUtils.getColor(R.color.color_999));
                linear_price.setBackgroundResource(R.color.transparent);
                product_price_tag.setVisibility(View.GONE);
                product_price.setText(AppUtils.getString(R.string.empty_price));
            }
            // A non-blank original price is shown and copied into the share entity. A blank one
            // leaves the earlier text.
            if (!TextViewUtils.isBlankText(originalPrice)) {
                mShareEntity.goodsOriginPrice = originalPrice;
                product_originalPrice.setVisibility(View.VISIBLE);
                product_originalPrice.setText("\u00a5" + originalPrice);
            }
            if (!TextViewUtils.isBlankText(attrEvent.pic)) {
                mShareEntity.pic = attrEvent.pic;
            }
            mShareEntity.goodsPrice = price;

            if(!TextViewUtils.isBlankText(attrEvent.groupPrice)){
                mShareEntity.groupPrice = attrEvent.groupPrice;
            }
            if(!TextViewUtils.isBlankText(attrEvent.singlePrice)){
                mShareEntity.buyNowPrice = attrEvent.singlePrice;
            }
            // The updated share entity is pushed to sharePresenter.
            sharePresenter.setShareEntity(mShareEntity);

            //设置按钮状态
            if (attrEvent.type_state == AttrEvent.STATE_OUT) {
                if (productDetail != null && productDetail.getResult() != null) {
                    productDetail.getResult().isOutStock = 1;
                }
                setBottomView(TYPE_OUT);
            } else {
                if (productDetail != null && productDetail.getResult() != null) {
                    productDetail.getResult().isOutStock = 0;
                }
                setBottomView(TYPE_CAN_ADD);
            }
            // Runs after the state switch, so it can override TYPE_CAN_ADD. Example: "89.5" keeps
            // the button enabled; "0" shows the placeholder and disables it. Text that does not
            // parse, such as the placeholder itself, lands in the catch and also disables it.
            try {
                float rmbPrice = Float.parseFloat(price);
                if (AppUtils.getString(R.string.empty_price).equals(price)) {
                    product_price.setText(price + "");
                    setBottomView(TYPE_OUT);
                    vg_add_to_car.setEnabled(false);
                }
                if (rmbPrice > 0) {
                    product_price.setText(price + "");
                    vg_add_to_car.setEnabled(true);
                } else {
                    product_price.setText(AppUtils.getString(R.string.empty_price));
                    setBottomView(TYPE_OUT);
                    vg_add_to_car.setEnabled(false);
                }
            } catch (NumberFormatException e) {
                setBottomView(TYPE_OUT);
                vg_add_to_car.setEnabled(false);
                product_price_tag.setVisibility(View.GONE);
                product_price.setText(AppUtils.getString(R.string.empty_price));
            }
        }
    }

    /**
     * Replaces the carousel images with the color's image list. A null list keeps the old images.
     */
    @Override
    public void onProductColorCallback(ProductColors productColors) {
        hideProgressBar();
        List<String> list = productColors.getResult().getImageList();
        if (null != list) {
            resList.clear();
            //添加图片
            for (int i = 0; i < list.size(); i++) {
                resList.add(list.get(i));
            }
            startScroll();
        }
    }

    /**
     * Recommendation data is not used here.
     */
    @Override
    public void onRecommendDataCallback(RecommendData recommendData) {
    }

    /**
     * A non-null list shows the section. The count shows only when total is positive. Example: 12
     * gives "(12" plus the localized word and ")".
     */
    @Override
    public void onHotBrandCommentCallback(BrandCommentResult brandCommentResult) {
        // 品牌的评论数
        if (brandCommentResult.list != null) {
            group_brand_comment.setVisibility(View.VISIBLE);
            TextView tv_brand_comment_num = (TextView) findViewById(R.id.tv_brand_comment_num);
            if (brandCommentResult.total > 0) {
                tv_brand_comment_num.setVisibility(View.VISIBLE);
                tv_brand_comment_num.setText("(" + brandCommentResult.total + AppUtils.getString(R.string.button_comment_words) + ")");
            } else {
                tv_brand_comment_num.setVisibility(View.GONE);
            }
        } else {
            group_brand_comment.setVisibility(View.GONE);
        }
    }

    /**
     * The shown number is total, not the list size. Example: total 128 colors characters 0 to 3
     * red. An empty list shows the "nobody follows" text instead.
     */
    @Override
    public void onLikeBrandUserListCallback(LikeBrandUserListResult likeBrandUserListResult) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        if (likeBrandUserListResult != null && likeBrandUserListResult.list.size() > 0) {
            sum_follow.setVisibility(View.VISIBLE);
            tv_nobody_follow.setVisibility(View.GONE);

            int user_sum = likeBrandUserListResult.total;

            String brandLikeNum = user_sum + AppUtils.getString(R.string.button_follow_brand_back);
            SpannableStringBuilder style = new SpannableStringBuilder(brandLikeNum);
            style.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.red_cylator)), 0, String.valueOf(user_sum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sum_follow.setText(style);

        } else {
            sum_follow.setVisibility(View.GONE);
            tv_nobody_follow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity favoriteProductEntity) {

    }

    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity favoriteBrandEntity) {

    }

    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity recommendProductEntity) {

    }

    /**
     * Fills the guess grid with a new adapter in mode 1 under the "guess you like" title. The grid
     * is made non-focusable.
     */
    @Override
    public void onlyForYouSuccess(List<ProductResult> result) {
        hideProgressBar();
        MyGridView gv_guess = (MyGridView) findViewById(R.id.gv_guess);
        gv_guess.setFocusable(false);
        TextView tag_guess = (TextView)findViewById(R.id.tag_guess);
        tag_guess.setText(AppUtils.getString(R.string.guess_you_like));
        DetailGuessYouLikeListAdapter detailGuessYouLikeListAdapter = new DetailGuessYouLikeListAdapter(this,1);
        gv_guess.setAdapter(detailGuessYouLikeListAdapter);
        detailGuessYouLikeListAdapter.setListData(result);
    }

    /**
     * Group recommendations use the same grid with adapter mode 2 and the group title.
     */
    @Override
    public void guessGroupSuccess(List<GroupProductItemResult> list) {
        hideProgressBar();
        MyGridView gv_guess = (MyGridView) findViewById(R.id.gv_guess);
        gv_guess.setFocusable(false);
        TextView tag_guess = (TextView)findViewById(R.id.tag_guess);
        tag_guess.setText(AppUtils.getString(R.string.group_guess_title));
        DetailGuessYouLikeListAdapter detailGuessYouLikeListAdapter = new DetailGuessYouLikeListAdapter(this,2);
        gv_guess.setAdapter(detailGuessYouLikeListAdapter);
        detailGuessYouLikeListAdapter.setListData(list);
    }

    /**
     * A failed recommendation load only hides the progress bar.
     */
    @Override
    public void onCallBackFailed(String message) {
        hideProgressBar();
    }

    /**
     * Recent orders are not shown on this screen.
     */
    @Override
    public void onRecentOrderDataCallback(List<ListRecentOrdersItemResult> list) {

    }
}
