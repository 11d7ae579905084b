/*
 * Shows one product's detail page. The activity reads a product id and an optional attribute id
 * from its intent, asks ProductDetailPresenter for the detail, and onDataResponseOK then fills the
 * prices, coupons, shipping, brand block, image banner and bottom buy bar. Later presenter
 * callbacks, Volley requests and Otto events (AttrEvent, ShoppingCartNumEvent, ProductNumEvent)
 * patch the shared productDetail, attrId, mHasStock and price views, then re-run
 * updateProductDetailData or updateAddCarState. Most taps, including those inside the popups and
 * bottom dialogs the activity builds, go through onClick, which dispatches on the view id.
 * onDestroy unregisters from Otto and drops pending handler messages.
 */
package com.cylator.android.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.cylator.android.R;
import com.cylator.android.api.AddToWaitListRequest;
import com.cylator.android.api.UpdateProductRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.BrandCommentResult;
import com.cylator.android.bean.CouponPagerResult;
import com.cylator.android.bean.LikeBrandUserListResult;
import com.cylator.android.bean.ListRecentOrdersItemResult;
import com.cylator.android.bean.ProductDetailResult;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.bean.UserGetCouponResult;
import com.cylator.android.bean.UserInfoResult;
import com.cylator.android.modle.ShoppingCart.SettleAccount;
import com.cylator.android.modle.event.AttrEvent;
import com.cylator.android.modle.event.ChangeMainTabEvent;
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
import com.cylator.android.modle.user.ProductCouponDialogListAdapter;
import com.cylator.android.modle.user.ViewHistoryEntity;
import com.cylator.android.presenter.AddToCartAnimator;
import com.cylator.android.presenter.ColorCategoryPresenter;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.presenter.ProductDetailPresenter;
import com.cylator.android.presenter.SettlePayPresenter;
import com.cylator.android.presenter.SharePresenter;
import com.cylator.android.presenter.ViewHistoryPresenter;
import com.cylator.android.ui.interfaces.IColorCategoryDialogView;
import com.cylator.android.ui.interfaces.IColorCategoryView;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.ui.interfaces.IProductDetailView;
import com.cylator.android.ui.interfaces.ISettleAccountView;
import com.cylator.android.ui.interfaces.IViewHistory;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.ViewUtils;
import com.cylator.android.widget.BottomDialog;
import com.cylator.android.widget.CustomHistoryDialog;
import com.cylator.android.widget.DetailRefreshHeader;
import com.cylator.android.widget.MyHorizontalScrollView;
import com.cylator.android.widget.ObservableScrollView;
import com.cylator.android.widget.ProductImageBanner;
import com.cylator.android.widget.RemainTimeView;
import com.cylator.android.widget.ScrollViewContainer;
import com.cylator.android.widget.ScrollViewListener;
import com.cylator.android.widget.ViewWrapper;
import com.cylator.android.widget.convenient.ConvenientBanner;
import com.com.highlight.HighLight;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.flyco.roundview.RoundTextView;
import com.squareup.otto.Subscribe;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements several presenter view interfaces, so ProductDetailPresenter, FavoritePresenter,
 * SettlePayPresenter, ColorCategoryPresenter and ViewHistoryPresenter all report back to this one
 * object. It is also the click, item-click and scroll listener for most of its views, so those
 * callbacks share all of the state fields below.
 */
public class ProductDetailActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IColorCategoryDialogView, IColorCategoryView, IFavoriteView, IProductDetailView, ISettleAccountView, IViewHistory, ScrollViewListener {
    /**
     * The states updateAddCarState takes: 1 means the product can be added, 0 means out of stock.
     */
    private static final int TYPE_CAN_ADD = 1;
    private static final int TYPE_OUT = 0;
    private ProductImageBanner productImageBanner;
    private ProductDetailPresenter productDetailPresenter;
    private FavoritePresenter favoritePresenter;
    private SettlePayPresenter settleAccountPresenter;
    /**
     * Image URLs shown by productImageBanner. The detail load and onProductColorCallback clear and
     * refill the list in place. getAttrEvent replaces the reference with the event's list, so code
     * that kept the old list object would not see the new images.
     */
    private ArrayList<String> resList = new ArrayList<>();
    /**
     * Product id taken from the "pid" intent extra. The default -1 makes init finish the activity.
     * Every cart, favourite, wait-list and one-key-buy request is built from this value.
     */
    private int mPid;
    /**
     * Selected attribute id. It starts from the intent extra (the launch helpers pass "" when none
     * is chosen), and getAttrEvent overwrites it. When it is non-empty, item ids take the form pid
     * + "_" + attrId; for pid 123 and attrId "45" that gives "123_45".
     */
    private String attrId;
    private PopupWindow addCartPopup;
    private String mShareId;
    private String mShareCode;
    /**
     * Set to false the first time updateProductDetailData runs. That method runs again after price
     * refreshes and colour callbacks, so the flag makes loadGuessData request the recommendations
     * only once.
     */
    private boolean mIsFirstRun = true;
    private PtrClassicFrameLayout mPtrFrame;
    private ObservableScrollView scrollView;
    private HighLight mHightLight;
    @Bind(R.id.product_content)
    RelativeLayout product_content;
    private TextView tv_worth;//赞一个
    private TextView tv_unworth;//差评
    private RelativeLayout rela_rate_tease;
    private CustomHistoryDialog historyDialog;
    private ViewHistoryPresenter viewHistoryPresenter;
    private LinearLayout search_edit;
    private ScrollViewContainer scroll_container;
    /**
     * Coupon index to picked state, filled by setCouponState from hasPickup (1 becomes false, 2
     * becomes true) and set to true by onPickCouponPagerSuccess for the index just picked. Indices
     * whose hasPickup is neither 1 nor 2 get no entry.
     */
    private HashMap<Integer, Boolean> couponState = new HashMap<>();
    @Bind(R.id.bottom_bar)
    ViewGroup bottom_bar;
    /**
     * Its visibility doubles as the "product has attributes" flag. updateProductDetailData shows
     * it only when getAttr() is non-empty, and onClick checks for GONE to decide between adding
     * directly and opening the selection dialog.
     */
    private ViewGroup product_colors_sizes;
    //详情页活动横幅
    @Bind(R.id.vg_activity)
    ViewGroup vg_activity;
    @Bind(R.id.tv_activity_title)
    TextView tv_activity_title;
    @Bind(R.id.tv_activity_info)
    TextView tv_activity_info;
    @Bind(R.id.vg_ship_info)
    ViewGroup vg_ship_info;
    @Bind(R.id.tv_product_name)
    TextView tv_product_name;
    @Bind(R.id.vg_cart)
    ViewGroup vg_cart;
    TextView tag_more;
    private LinearLayout specs_more;
    private WebView mWvDetail;
    private TextView product_name, tariff, tv_coupon, product_price_tag, tv_selected_attrs, product_price,
            product_originalPrice, product_price_china, international_shipping, addTocat,
            brand_content, brand_name, action_enter, action_follow, dialog_product_price_tag,
            dialog_name_product, dialog_price_product, dialog_num, dialog_buy_comfirm;
    private ViewGroup vg_brand_info, vg_add_to_car, vg_guess, rela_link, vg_tax, brand_story;
    private ImageView follow, brand_logo, img_more, img_coupon_more, iv_car, iv_animate, iv_bingo, dialog_img_product, dialog_minus, dialog_add;
    private TextView official_carriage, sum_follow, tv_offical_web, tv_site_price, tv_product_url, tv_success_rate,
            tv_success_rate_tip, tv_delivery_time, tvCarriageMessage, tv_discount;
    @Bind(R.id.tv_china_price)
    TextView tv_china_price;//国内参考价格
    //会员价格
    @Bind(R.id.vg_vip_price)
    ViewGroup vg_vip_price;
    @Bind(R.id.tv_vip_price)
    TextView tv_vip_price;
    @Bind(R.id.tv_save_message)
    TextView tv_save_message;
    @Bind(R.id.rtv_remain)
    RemainTimeView rtv_remain;
    //        剩余几件展示
    @Bind(R.id.tv_show_sold_message)
    TextView tv_show_sold_message;
    @Bind(R.id.vg_price)
    ViewGroup vg_price;
    private ImageView img_flag, img_carriage, iv_service_avatar;
    private ViewGroup rela_site, rela_success_rate, vg_brand_img, vg_discount, vg_service;

    /**
     * Copied from the "isAppExclusive" intent extra and passed to loadProductDetail. The layout
     * decisions in onDataResponseOK read the isAppExclusive field of the returned result instead.
     */
    boolean mIsAppExclusive;
    /**
     * Product favourite state that the vg_follow click uses to choose between favorite and
     * unfavorite. setFavoriteState and the product success cases of callbackFavoriteState keep it
     * in step with the icon.
     */
    private boolean mIsFavorite;

    private TextView line_when, tv_total_like_user;
    private RoundTextView totalNum, service_msg_num;
    private LinearLayout specs_line_more, specs_line_one;
    private RelativeLayout specs, group_friend_tease_title, rela_gohome, rela_history, to_top_button, rela_message, rela_service;
    private RelativeLayout linear_coupon, group_coupon_pager_list, group_web_coupon, vg_onekey_buy;
    private TextView to_bottom_button, tv_coupon_pager_tag, tv_web_coupon_message, tv_web_coupon_action;
    private LinearLayout group_comment_list, linear_brand_comment_list, like_brand_list, linear_coupon_list,
            group_comment_like, group_brand_comment, linear_follow, mGallery;
    private RelativeLayout action_more_comment;
    private TextView action_comment;
    private ImageView iv_detail_more, iv_more_point, iv_point, iv_close_friend_tease;
    // 友人Tease展开时的小图标
    private ImageView iv_open_tease_small;
    /**
     * Width of the small tease icon, measured once in initDetailViews. teaseTipsHide slides the
     * icon right by exactly this many pixels, which moves it out by its own width, and
     * teaseTipsShow slides it back to 0.
     */
    private int teaseSmallWidth;
    private PagerSlidingTabStrip tab_product_detail_top;
    private AnimationDrawable mBingoAnimation;
    private MyHorizontalScrollView sc_like_brand;
    private View decorView;
    private ColorCategoryPresenter colorCategoryPresenter;
    /**
     * Attribute selection from the latest AttrEvent. It is null until the first event arrives and
     * is handed back to colorCategoryPresenter.updateSelection so the dialog reopens with the
     * previous choice.
     */
    private ArrayList<String> selectedAttr;
    /**
     * Coupon text assembled in updateProductDetailData. It stays null until getSiteCoupon() is
     * non-null, and the tv_coupon and img_coupon_more clicks read its length.
     */
    private String couponMessage;
    /**
     * Set to 1 before product favourite calls and to 2 before brand follow calls, the same type
     * codes passed to favoritePresenter.
     */
    private int currentFavoriteType;
    /**
     * Runs on the looper of the thread that creates the activity. Message 1 shows the add-to-cart
     * popup and queues message 2 four seconds later. Message 2 dismisses the popup and sets
     * isShowAddCartPop back to true, so the popup can appear again on the next successful add.
     * onDestroy removes both kinds of message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showAddCartPopupWindow();
                    mHandler.sendEmptyMessageDelayed(2, 4000);//4s
                    break;
                case 2:
                    if (addCartPopup != null) {
                        addCartPopup.dismiss();
                        isShowAddCartPop = true;
                    }
                    break;
            }
        }
    };
    private PopupWindow detailMorePopup;
    private BottomDialog couponDialog, popupDialog;
    private boolean hasNewService;
    /**
     * Page passed to loadViewHistory. Only getHistoryData writes it, and only to clamp it to 1, so
     * the history request asks for page 1 every time.
     */
    private int currentPage = 1;
    SharePresenter sharePresenter;
    //商品数量
    private int productNum = 1;
    /**
     * Quantity read from the one-key-buy dialog's counter at confirm time. It is 1 when the
     * counter text is blank.
     */
    private int dialogProductNum;

    /**
     * Each launch helper builds an explicit intent for ProductDetailEvoActivity with "pid" as an
     * int and "attrId", plus whichever extras its parameters add. Integer.parseInt throws for a
     * pid that is not a decimal integer, such as "abc" or null; the catch then swallows the
     * exception, so no activity starts and the caller gets no signal.
     */
    public static void launch(Context context, String pid) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, ProductDetailEvoActivity.class);
            intent.putExtra("pid", Integer.parseInt(pid));
            intent.putExtra("attrId", "");
            context.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Adds the "isByUrl" boolean extra on top of pid and an empty attrId.
     */
    public static void launch(Context context, String pid, boolean isByUrl) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, ProductDetailEvoActivity.class);
            intent.putExtra("pid", Integer.parseInt(pid));
            intent.putExtra("attrId", "");
            intent.putExtra("isByUrl", isByUrl);
            context.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Adds "isAppExclusive", which init reads and forwards to the detail request.
     */
    public static void launch(Context context, String pid, String attrId,
                              boolean isAppExclusive) {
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
     * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity, such as the application
     * context used elsewhere in this class, start the screen.
     */
    public static void launchByNewTask(Context context, String pid,
                                       String attrId) {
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
     * Adds "shareId" and "shareCode". init forwards both to the detail request, and mShareId also
     * gates the tease rating buttons.
     */
    public static void launch(Context context, String pid, String attrId,
                              String shareId, String shareCode) {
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
     * Combines the new-task flag with the share extras, for callers that hold only a non-Activity
     * context.
     */
    public static void launchByNewTask(Context context, String pid,
                                       String attrId, String shareId, String shareCode) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDetailViews dereferences bottom_bar, which is assigned only by ButterKnife.bind in
        // initVariables. The binding must therefore have run inside super.onCreate before this
        // line.
        initDetailViews();
        // init starts the detail request whose callbacks write into the views found above, so it
        // has to run after initDetailViews.
        init();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void initVariables() {
        // Fills every @Bind field (bottom_bar, vg_activity, the exclusive-price views and others).
        // initDetailViews and onDataResponseOK dereference these fields, so binding must come
        // first.
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        // Wires only the top bar: back, more-menu and share. It also hides the more-menu red dot,
        // which serviceMessagesNumber can show again.
        findViewById(R.id.iv_back).setOnClickListener(this);// 返回键
        tab_product_detail_top = (PagerSlidingTabStrip) findViewById(R.id.tab_product_detail_top);//顶部的tab
        iv_detail_more = (ImageView) findViewById(R.id.iv_detail_more);
        iv_detail_more.setOnClickListener(this);
        iv_more_point = (ImageView) findViewById(R.id.iv_more_point);
        iv_more_point.setVisibility(View.GONE);
        findViewById(R.id.iv_share).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void serviceMessagesNumber(int num) {
        super.serviceMessagesNumber(num);
        LogUtils.logDebug("service message-----" + num);
        if (num > 0) {
            hasNewService = true;
            iv_more_point.setVisibility(View.VISIBLE);
        } else {
            hasNewService = false;
            iv_more_point.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onUpdateOrderNumber(ShoppingCartNumEvent event) {
        updateOrderNumber();
    }

    @Subscribe
    public void onUpdateProductNum(ProductNumEvent event) {
        productNum = event.product_num;
    }

    /**
     * Looks up the unbound views, attaches this activity as click listener where onClick has a
     * case, and sets initial visibility. The bottom bar and scroll container stay hidden until
     * onDataResponseOK shows them, so empty placeholders are never visible.
     */
    private void initDetailViews() {
        bottom_bar.setVisibility(View.GONE);
        img_more = (ImageView) findViewById(R.id.img_more);

        rela_success_rate = (ViewGroup) findViewById(R.id.rela_success_rate);
        img_carriage = (ImageView) findViewById(R.id.img_carriage);
        vg_brand_info = (ViewGroup) findViewById(R.id.vg_brand_info);
        vg_guess = (ViewGroup) findViewById(R.id.vg_guess);
        rela_link = (ViewGroup) findViewById(R.id.rela_link);
        scroll_container = (ScrollViewContainer) findViewById(R.id.scroll_container);
        scroll_container.setVisibility(View.INVISIBLE);
        specs = (RelativeLayout) findViewById(R.id.specs);
        specs_more = (LinearLayout) findViewById(R.id.specs_more);
        specs_more.setOnClickListener(this);
        to_top_button = (RelativeLayout) findViewById(R.id.to_top_button);
        to_top_button.setOnClickListener(this);
        to_top_button.setVisibility(View.GONE);
        to_bottom_button = (TextView) findViewById(R.id.to_bottom_button);
        to_bottom_button.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        specs_line_more = (LinearLayout) findViewById(R.id.specs_line_more);
        specs_line_one = (LinearLayout) findViewById(R.id.specs_line_one);
        product_colors_sizes = (ViewGroup) findViewById(R.id.product_colors_sizes);
        product_colors_sizes.setOnClickListener(this);

        tag_more = (TextView) findViewById(R.id.tag_more);
        totalNum = (RoundTextView) findViewById(R.id.totalNum);

        line_when = (TextView) findViewById(R.id.line_when);

        img_flag = (ImageView) findViewById(R.id.img_flag);
        product_name = (TextView) findViewById(R.id.product_name);
        tariff = (TextView) findViewById(R.id.tv_tariff);// 关税
        tv_offical_web = (TextView) findViewById(R.id.tv_offical_web);// 官网
        tv_site_price = (TextView) findViewById(R.id.tv_site_price);// 官网价格
        tv_product_url = (TextView) findViewById(R.id.tv_product_url);// 官网商品链接
        tv_delivery_time = (TextView) findViewById(R.id.tv_delivery_time);// 站内运送时间
        tv_success_rate = (TextView) findViewById(R.id.tv_success_rate);// 成功率
        tv_success_rate_tip = (TextView) findViewById(R.id.tv_success_rate_tip);// 成功率提示信息
        official_carriage = (TextView) findViewById(R.id.official_carriage);// 官方运费
        vg_brand_img = (ViewGroup) findViewById(R.id.vg_brand_img);
        action_enter = (TextView) findViewById(R.id.action_enter);
        rela_site = (ViewGroup) findViewById(R.id.rela_site);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);// 优惠券
        tv_coupon.setOnClickListener(this);
        product_price_tag = (TextView) findViewById(R.id.product_price_tag);
        tv_selected_attrs = (TextView) findViewById(R.id.tv_selected_attrs);// 选择的属性
        vg_tax = (ViewGroup) findViewById(R.id.vg_tax);
        vg_tax.setOnClickListener(this);

        product_price = (TextView) findViewById(R.id.product_price);
        product_originalPrice = (TextView) findViewById(R.id.product_originalPrice);
        TextViewUtils.setStrikeThrough(product_originalPrice);
        product_price_china = (TextView) findViewById(R.id.product_price_china);// 国内参考
        international_shipping = (TextView) findViewById(R.id.international_shipping);
        tvCarriageMessage = (TextView) findViewById(R.id.tv_carriage_message);//运费明细
        brand_content = (TextView) findViewById(R.id.brand_content);
        vg_add_to_car = (ViewGroup) findViewById(R.id.vg_add_to_car);
        vg_add_to_car.setOnClickListener(this);
        brand_logo = (ImageView) findViewById(R.id.brand_logo);
        brand_name = (TextView) findViewById(R.id.brand_name);
        iv_car = (ImageView) findViewById(R.id.iv_car);
        iv_car.setOnClickListener(this);
        findViewById(R.id.vg_cart).setOnClickListener(this);
        follow = (ImageView) findViewById(R.id.follow);
        img_coupon_more = (ImageView) findViewById(R.id.img_coupon_more);
        img_coupon_more.setOnClickListener(this);

        action_follow = (TextView) findViewById(R.id.action_follow);
        action_follow.setOnClickListener(this);
        linear_coupon = (RelativeLayout) findViewById(R.id.linear_coupon);

        mWvDetail = (WebView) findViewById(R.id.wv_detail);
        // JavaScript is enabled because the detail page loaded from getDetailUrl() runs in this
        // WebView.
        mWvDetail.getSettings().setJavaScriptEnabled(true);
        mWvDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets links opened inside the detail page load in this same
                // WebView instead of being handed to another app.
                return false;
            }
        });
        productImageBanner = (ProductImageBanner) findViewById(R.id.banner_img);//轮播图
        brand_story = (ViewGroup) findViewById(R.id.vg_brand_story);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(this);
        // 加入购物车
        addTocat = (TextView) findViewById(R.id.addTocat);
        iv_bingo = (ImageView) findViewById(R.id.iv_bingo);
        // The cast requires iv_bingo's drawable to be an AnimationDrawable. The animation runs
        // from here on, and the view's visibility alone acts as the loading indicator in
        // updateProduct and the colour callbacks.
        mBingoAnimation = (AnimationDrawable) iv_bingo.getDrawable();
        mBingoAnimation.start();

        findViewById(R.id.vg_question).setOnClickListener(this);
        iv_ship_type = (ImageView) findViewById(R.id.iv_ship_type);
        // 折扣信息
        vg_discount = (ViewGroup) findViewById(R.id.vg_discount);
        vg_discount.setVisibility(View.GONE);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        vg_animate = (FrameLayout) findViewById(R.id.vg_animate);
        vg_onekey_buy = (RelativeLayout) findViewById(R.id.vg_onekey_buy);
        vg_onekey_buy.setVisibility(View.VISIBLE);
        vg_onekey_buy.setOnClickListener(this);

        initRefreshView();

        // 关注品牌的用户
        group_comment_like = (LinearLayout) findViewById(R.id.group_comment_like);
        sc_like_brand = (MyHorizontalScrollView) findViewById(R.id.sc_like_brand);
        like_brand_list = (LinearLayout) findViewById(R.id.like_brand_list);
        tv_total_like_user = (TextView) findViewById(R.id.tv_total_like_user);
        sum_follow = (TextView) findViewById(R.id.sum_follow);

        // 评论内容显示
        group_brand_comment = (LinearLayout) findViewById(R.id.group_brand_comment);
        action_comment = (TextView) findViewById(R.id.action_comment);
        linear_brand_comment_list = (LinearLayout) findViewById(R.id.linear_brand_comment_list);
        action_more_comment = (RelativeLayout) findViewById(R.id.action_more_comment);
        group_comment_list = (LinearLayout) findViewById(R.id.group_comment_list);
        action_comment.setOnClickListener(this);
        action_more_comment.setOnClickListener(this);

        // 商品优惠券
        group_coupon_pager_list = (RelativeLayout) findViewById(R.id.group_coupon_pager_list);
        tv_coupon_pager_tag = (TextView) findViewById(R.id.tv_coupon_pager_tag);
        linear_coupon_list = (LinearLayout) findViewById(R.id.linear_coupon_list);
        group_coupon_pager_list.setOnClickListener(this);

        // 站点优惠信息
        group_web_coupon = (RelativeLayout) findViewById(R.id.group_web_coupon);
        group_web_coupon.setOnClickListener(this);
        group_web_coupon.setVisibility(View.GONE);
        tv_web_coupon_message = (TextView) findViewById(R.id.tv_web_coupon_message);
        tv_web_coupon_action = (TextView) findViewById(R.id.tv_web_coupon_action);
//友人tease信息
        group_friend_tease_title = (RelativeLayout) findViewById(R.id.group_friend_tease_title);
        group_friend_tease_title.setOnClickListener(this);
        iv_close_friend_tease = (ImageView) findViewById(R.id.iv_close_friend_tease);
        iv_close_friend_tease.setOnClickListener(this);

        iv_open_tease_small = (ImageView) findViewById(R.id.iv_open_tease_small);
        // measure(0, 0) passes UNSPECIFIED specs, so the icon reports its natural width before it
        // is hidden and before any layout pass has happened.
        iv_open_tease_small.measure(0, 0);
        teaseSmallWidth = iv_open_tease_small.getMeasuredWidth();
        iv_open_tease_small.setVisibility(View.GONE);
        iv_open_tease_small.setOnClickListener(this);

        // 友人点评
        rela_rate_tease = (RelativeLayout) findViewById(R.id.rela_rate_tease);
        tv_worth = (TextView) findViewById(R.id.tv_worth);
        tv_worth.setOnClickListener(this);
        tv_unworth = (TextView) findViewById(R.id.tv_unworth);
        tv_unworth.setOnClickListener(this);
    }

    /**
     * The pull-down gesture on this page opens the browsing-history dialog instead of reloading
     * the product. The presenter that serves the history is created here as well.
     */
    private void initRefreshView() {

        viewHistoryPresenter = new ViewHistoryPresenter(getApplicationContext(), this);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        final DetailRefreshHeader header = new DetailRefreshHeader(getApplicationContext());

        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only while the inner scrollView is at its top, so a normal
                // upward scroll is never taken as a pull.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Starts the history request. responseCallback or responseErrMessage must call
                // refreshComplete, otherwise the header stays open because it is kept during
                // refresh.
                getHistoryData();
            }
        });
        // A resistance of 1.7 makes the header move slower than the finger. A ratio of 1.2 means
        // the pull must reach 1.2 times the header height to trigger. The two durations set how
        // fast the content and the header close, in milliseconds.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(100);
        // With pull-to-refresh off, the refresh starts when the finger is released past the
        // threshold, not as soon as the threshold is crossed.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * A new dialog is created each time with the latest list. Its clear action asks
     * viewHistoryPresenter to delete the history.
     */
    private void showHistoryDialog(List<ViewHistoryEntity.ResultEntity.ListEntity> data) {
        this.historyDialog = new CustomHistoryDialog(this, data);
        historyDialog.setCanceledOnTouchOutside(true);
        historyDialog.show();
        historyDialog.setOnHistoryDialogClear(new CustomHistoryDialog.OnHistoryDialogClear() {
            @Override
            public void clearHistoryData() {
                viewHistoryPresenter.deleteHistory();
            }
        });
    }

    private void getHistoryData() {
        // Clamps the page to at least 1 before requesting it, and logs the "click_my_history"
        // event.
        if (currentPage <= 0) {
            currentPage = 1;
        }
        viewHistoryPresenter.loadViewHistory(currentPage);
        EventTracker.getInstance().trackEvent(getApplicationContext(), "click_my_history");
    }

    @Override
    public void responseCallback(StateEnum state) {
    }

    @Override
    public void responseCallback(ViewHistoryEntity entity) {
        // Closes the pull header first, then shows the dialog. entity.getResult() is dereferenced,
        // so the presenter must deliver a non-null result here.
        mPtrFrame.refreshComplete();
        showHistoryDialog(entity.getResult().getList());
    }

    @Override
    public void responseErrMessage(String msg) {
        // On error the header only closes; no message is shown.
        mPtrFrame.refreshComplete();
    }

    /**
     * Attaches the page indicator found in the decor view to the banner's ViewPager, sized to
     * resList. With zero or one image the indicator is hidden, since there is nothing to page
     * through.
     */
    private void indicator(ProductImageBanner banner, int id) {
        decorView = this.getWindow().getDecorView();
        FlycoPageIndicaor indicator = (FlycoPageIndicaor) ViewUtils.findView(decorView, id);
        indicator.setViewPager(banner.getViewPager(), resList.size());
        if (resList.size() <= 1) {
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Auto-scroll is switched off, so the banner only pages by swiping. setSource takes the
     * current resList, and the indicator is re-attached each time because the image count can
     * change between calls.
     */
    private void startScroll() {
        if (resList != null || resList.size() <= 0) {
            productImageBanner.setAutoScrollEnable(false);
            productImageBanner.setSource(resList).startScroll();
            indicator(productImageBanner, R.id.indicator_circle);//圆形指示器
        }
    }

    /**
     * Registers with Otto before the detail request is sent, so AttrEvent and the cart events
     * arriving later reach this activity. The three presenters are created here, and the intent
     * extras are read into fields before they are used.
     */
    private void init() {
        // 注册Otto
        EventBusHelper.register(this);
        productDetailPresenter = new ProductDetailPresenter(this, this);
        favoritePresenter = new FavoritePresenter(this, this);// 关注
        settleAccountPresenter = new SettlePayPresenter(this);
        mPid = getIntent().getIntExtra("pid", -1);//搜索结果或商品信息流发送过来的pid
        attrId = getIntent().getStringExtra("attrId");
        mShareId = getIntent().getStringExtra("shareId");
        mShareCode = getIntent().getStringExtra("shareCode");
        mIsAppExclusive = getIntent().getBooleanExtra("isAppExclusive", false);
        // Without a valid pid there is nothing to load, so the activity closes. Otherwise the
        // progress bar stays up until onDataResponseOK or onFailed hides it.
        if (mPid != -1) {
            showProgressBar();
            productDetailPresenter.loadProductDetail(mPid, attrId, mIsAppExclusive, mShareId, mShareCode);//根据pid获得商品详情
        } else {
            finish();
        }
    }

    /**
     * Refetches the product for mPid and feeds only rmbPrice back into the page. iv_bingo is
     * visible while the request runs, and onFinish hides it whether the request succeeded or
     * failed.
     */
    private void updateProduct() {
        iv_bingo.setVisibility(View.VISIBLE);
        ApiRequestManager.getInstance().add(new ApiRequest<ProductDetailResult>(this, new UpdateProductRequest(mPid)) {
            @Override
            public void onSuccess(ProductDetailResult response) {
                handleResult(response);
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
                iv_bingo.setVisibility(View.GONE);
            }
        });
    }

    /**
     * An empty price is ignored. Otherwise the stored result is updated and the whole detail view
     * is re-rendered, so every price view picks up the new value. Nothing happens if the first
     * detail has not arrived yet.
     */
    private void updateProductPrice(String rmbPrice) {
        if (TextUtils.isEmpty(rmbPrice)) {
            return;
        }
        if (productDetail != null && productDetail.getResult() != null) {
            productDetail.getResult().setRmbPrice(rmbPrice);
            updateProductDetailData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart badge on every return to the screen, because the cart may have
        // changed in another activity.
        updateOrderNumber();
    }

    /**
     * Reads the stored cart count. A positive count shows the badge through UnreadMsgUtils; zero
     * or a negative count hides it.
     */
    private void updateOrderNumber() {
        int number = AppSettings.getInstance().getShoppingCartNumber();
        if (number > 0) {
            totalNum.setVisibility(View.VISIBLE);
            com.flyco.tablayout.utils.UnreadMsgUtils.show(totalNum, number);
        } else {
            totalNum.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Looks up the ConvenientBanner.Transformer constant whose name is stored at this
        // position. valueOf throws IllegalArgumentException for a name that has no constant.
        ConvenientBanner.Transformer.valueOf(productDetailPresenter.transformerList.get(position));
    }

    @Override
    public void onBackPressed() {
        goToFinish();
    }

    /**
     * When the container shows its lower page (index other than 0), back scrolls to the top page
     * and hides the to-top button instead of closing. A second back press then finishes.
     */
    private void goToFinish() {
        if (scroll_container.getCurrentViewIndex() == 0) {
            finish();
        } else {
            scroll_container.scrollToTop();
            to_top_button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Click ids come from the main layout, the more-menu popup, the coupon dialog, the
        // one-key-buy dialog and the add-to-cart popup, because all of them register this activity
        // as listener.
        switch (v.getId()) {
            // 大牌评论按钮
            case R.id.action_comment:
                // Writing a brand comment needs a login; without one the login screen opens. Type
                // 1 is passed to EditBrandCommentActivity, while the more-comments link below
                // passes 2 to CommentActivity.
                if (AppSettings.getInstance().isLoggedIn()) {

                    if (productDetail != null) {
                        ProductDetail.ResultEntity.BrandInfoEntity info = productDetail.getResult().getBrandInfo();
                        if (!TextViewUtils.isBlankText(info.getBid())) {
                            EditBrandCommentActivity.launchBrandByNewTask(getApplicationContext(), TextViewUtils.parseIntSafe(info.getBid()), info.getName(), 1);
                        }
                    }
                } else {
                    LoginActivity.launchByNewTask(getApplicationContext());
                }
                break;
            // 大牌关注动作
            case R.id.action_follow:
                if (AppSettings.getInstance().isLoggedIn()) {

                    if (productDetail != null) {
                        // The tag is a small state machine: null (never set) or "unselected" leads
                        // to a follow and sets "selected"; "selected" leads to an unfollow and
                        // sets "unselected". The tag changes before the server answers, and
                        // callbackFavoriteState rewrites it on success. Integer.parseInt throws if
                        // the brand id is not numeric.
                        Object tagObj = action_follow.getTag();
                        String bid = productDetail.getResult().getBrandInfo().getBid();
                        if (tagObj == null) {
                            this.currentFavoriteType = 2;
                            favoritePresenter.favorite(Integer.parseInt(bid), 2, "");
                            action_follow.setTag("selected");
                        } else if (tagObj != null && tagObj.equals("selected")) {
                            this.currentFavoriteType = 2;
                            action_follow.setTag("unselected");
                            favoritePresenter.unfavorite(Integer.parseInt(bid), 2, "");
                        } else if (tagObj != null && tagObj.equals("unselected")) {
                            this.currentFavoriteType = 2;
                            action_follow.setTag("selected");
                            favoritePresenter.favorite(Integer.parseInt(bid), 2, "");
                        }
                    }
                } else {
                    LoginActivity.launchByNewTask(getApplicationContext());
                }
                break;
            // 跳转到品牌的更多评论
            case R.id.action_more_comment:
                // Opens the brand's full comment list only when the brand id is not blank.
                if (productDetail != null) {
                    ProductDetail.ResultEntity.BrandInfoEntity info = productDetail.getResult().getBrandInfo();
                    if (!TextViewUtils.isBlankText(info.getBid())) {
                        CommentActivity.launchBrandByNewTask(getApplicationContext(), TextViewUtils.parseIntSafe(info.getBid()), info.getName(), 2);
                    }
                }
                break;
            case R.id.add:
                // Counter in the one-key-buy dialog. It adds 1 with no upper limit and passes the
                // new value to colorCategoryPresenter.
                dialog_num.setText((Integer.parseInt(dialog_num.getText().toString()) + 1) + "");
                colorCategoryPresenter.setQuantity(Integer.parseInt(dialog_num.getText().toString()));
                break;
            case R.id.group_coupon_pager_list:
                // Opens the coupon picker only when the site coupon list has entries; otherwise a
                // "no coupons" toast is shown.
                if (productDetail.getResult() != null && productDetail.getResult().siteCouponList != null
                        && productDetail.getResult().siteCouponList.size() > 0) {
                    showPickCouponPagerDialog();
                } else {
                    ToastUtils.showToast("暂无优惠券信息");
                }
                break;
            case R.id.group_friend_tease_title:
            case R.id.iv_open_tease_small:
                // Both the tease banner and its small icon reopen the attribute dialog with code
                // 13, but only after data has loaded and only if the product has attributes.
                if (productDetail != null && product_colors_sizes.getVisibility() != View.GONE) {
                    colorCategoryPresenter.updateSelection(selectedAttr, 13);//更换属性dialog
                }
                break;
            case R.id.group_web_coupon:
                // Follows the web coupon's jump target through the shared banner handler. The row
                // is visible only when webCoupon has a message.
                if (productDetail.getResult().webCoupon.jump != null) {
                    MainTabPresenter.handleBannerType(this, productDetail.getResult().webCoupon.jump);
                }
                break;
            case R.id.img_coupon_more:
            case R.id.tv_coupon:
                // Expands and collapses coupon text longer than 20 characters. The tag goes null
                // to "all" (multi-line, up arrow), then "all" to "single" (one line, down arrow),
                // then "single" to "all" again. A message of 20 characters or fewer does nothing.
                if (couponMessage.length() > 20) {
                    if (tv_coupon.getTag() == null) {
                        tv_coupon.setSingleLine(false);
                        tv_coupon.setTag("all");
                        img_coupon_more.setImageResource(R.drawable.icon_more_up_black);// more_collapse
                    } else if (tv_coupon.getTag().equals("all")) {
                        tv_coupon.setSingleLine(true);
                        tv_coupon.setTag("single");
                        img_coupon_more.setImageResource(R.drawable.icon_more);// more_expand
                    } else if (tv_coupon.getTag().equals("single")) {
                        tv_coupon.setSingleLine(false);
                        tv_coupon.setTag("all");
                        img_coupon_more.setImageResource(R.drawable.icon_more_up_black);// more_collapse
                    } else {
                        img_coupon_more.setImageDrawable(null);
                    }
                }
                break;
            case R.id.iv_back:
                goToFinish();
                break;
            case R.id.iv_car:
            case R.id.vg_cart:
                // Both the cart icon and its container open the cart through the presenter.
                productDetailPresenter.openShoppingCart();
                break;
            case R.id.iv_close:
                if (couponDialog != null) {
                    couponDialog.dismiss();
                }
                break;
            case R.id.iv_close_friend_tease:
                // Asks the server to stop showing the friend-tease tip. onCloseTipsSuccess hides
                // the progress bar and swaps the banner for the small icon.
                showProgressBar();
                productDetailPresenter.requestCloseTips();//关闭提示
                break;
            case R.id.iv_detail_more:
                iv_more_point.setVisibility(View.GONE);
                showDetailMorePopupWindow();
                break;
            case R.id.iv_product_intro:
                // Tapped on the add-to-cart popup. It goes straight to one-key checkout with
                // quantity 1, building the item id the same way oneKeyBuyToList does.
                if (AppSettings.getInstance().isLoggedIn()) {
                    ArrayList<String> itemId = new ArrayList<>();
                    if (TextUtils.isEmpty(attrId)) {
                        itemId.add(mPid + "");
                    } else {
                        itemId.add(mPid + "_" + attrId);
                    }
                    SettleAccountActivity.launchToOneKeyBuy(this, itemId, 1);
                } else {
                    LoginActivity.launchByNewTask(getApplicationContext());
                }
                break;
            case R.id.iv_share:
                if (sharePresenter != null) {
                    sharePresenter.show();
                }
                break;
            case R.id.minus:
                // Subtracts 1 but never goes below 1. A value of 1 or less is reset to "1" before
                // the presenter is told.
                if (Integer.parseInt(dialog_num.getText().toString()) > 1) {
                    dialog_num.setText((Integer.parseInt(dialog_num.getText().toString()) - 1) + "");
                } else {
                    dialog_num.setText("1");
                }
                colorCategoryPresenter.setQuantity(Integer.parseInt(dialog_num.getText().toString()));
                break;
            case R.id.product_colors_sizes:
                // Opens the colour and size dialog with code 11, seeded with the previous
                // selection.
                colorCategoryPresenter.updateSelection(selectedAttr, 11);//更换属性dialog
                break;
            case R.id.rela_gohome:
                // Returns to the main screen, posts ChangeMainTabEvent(0) to select its first tab,
                // logs the event and closes the more-menu popup.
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
            case R.id.rela_service:
                // Hides the popup's service dot, then sends the product title and a product link
                // built from mPid as a chat message before opening the chat screen. Not being
                // logged in opens the login screen instead. The popup is closed in every case.
                iv_point.setVisibility(View.GONE);
                if (AppSettings.getInstance().isLoggedIn()) {
                    if (productDetail != null) {
                        final YWMessage message = CylatorApplication.createMessage(productDetail.getResult().getTitle(), "www.shop.example/product/item/" + mPid);
                        // If the chat login has already succeeded, the message is sent directly.
                        // Otherwise the chat login runs first and the send happens in its success
                        // callback. The chat screen opens only after a successful send, and errors
                        // are ignored silently.
                        if (CylatorApplication.sLoginIMSuccess) {
                            CylatorApplication.sendIMMsg(message, new IWxCallback() {
                                @Override
                                public void onSuccess(Object... objects) {
                                    LogUtils.logDebug("send im success");
                                    CylatorApplication.launchIM(ProductDetailActivity.this);
                                }

                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onProgress(int i) {

                                }
                            });
                        } else {
                            CylatorApplication.loginIM(new IWxCallback() {
                                @Override
                                public void onSuccess(Object... objects) {
                                    CylatorApplication.sendIMMsg(message, new IWxCallback() {
                                        @Override
                                        public void onSuccess(Object... objects) {
                                            LogUtils.logDebug("login success");
                                            CylatorApplication.launchIM(ProductDetailActivity.this);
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
                    }
                } else {
                    LoginActivity.launch(this);
                }
                if (detailMorePopup != null) {
                    detailMorePopup.dismiss();
                }
                break;
            case R.id.rela_site_info:
                // The icon is chosen from the flag before showCarriageMessage flips it: a hidden
                // message gets the up arrow because it is about to expand.
                if (!showCarriageMessage) {
                    img_carriage.setImageResource(R.drawable.icon_more_up_black);// more_collapse
                } else {
                    img_carriage.setImageResource(R.drawable.icon_more);// more_expand
                }
                showCarriageMessage();
                break;
            case R.id.specs_more:
                performAnimate();
                break;
            case R.id.to_bottom_button:
                scroll_container.scrollToBottom();
                to_top_button.setVisibility(View.VISIBLE);
                break;
            case R.id.to_top_button:
                scroll_container.scrollToTop();
                to_top_button.setVisibility(View.GONE);
                break;
            case R.id.tv_onekey_buy_confirm:
                // Confirm in the one-key-buy dialog. It takes the quantity from the dialog counter
                // and then closes the dialog.
                oneKeyBuyToList(true);
                popupDialog.dismiss();
                break;
            case R.id.tv_unworth://差评
                if (AppSettings.getInstance().isLoggedIn()) {
                    // The rating needs a login and a share id from the intent, because the rating
                    // is posted against that share. Type 2 is sent for this button and 1 for
                    // tv_worth.
                    if (!TextUtils.isEmpty(mShareId)) {//分享源id
                        showProgressBar();
                        productDetailPresenter.requestRateTeaseProduct(TextViewUtils.parseIntSafe(mShareId), 2);//2差评
                    }
                } else {
                    LoginActivity.launchByNewTask(getApplicationContext());
                }
                break;
            case R.id.tv_worth://赞一个
                if (AppSettings.getInstance().isLoggedIn()) {
                    if (!TextUtils.isEmpty(mShareId)) {
                        showProgressBar();
                        productDetailPresenter.requestRateTeaseProduct(TextViewUtils.parseIntSafe(mShareId), 1);//1赞
                    }
                } else {
                    LoginActivity.launchByNewTask(getApplicationContext());
                }
                break;
            case R.id.vg_add_to_car:
                if (productDetail != null) {
                    // For a product marked out of stock, mHasStock decides between a sold-out
                    // toast and joining the restock list. App-exclusive products skip the cart
                    // and, once logged in, go to buy-now through loadBuyNow. Other products are
                    // added directly when they have no attributes, and otherwise open the
                    // selection dialog with code 11 whether or not attrId is already set.
                    if (productDetail.getResult().isOutStock == 1) {
                        if (!mHasStock) {
                            ToastUtils.showToast("商品已售罄");
                        } else {
                            addWaitList();
                        }
                    } else if (productDetail.getResult().isAppExclusive) {
                        if (!AppSettings.getInstance().isLoggedIn()) {
                            LoginActivity.launch(this);
                        } else {
                            ArrayList<String> mIds = new ArrayList<>();
                            mIds.add(mPid + "_" + attrId);
                            settleAccountPresenter.loadBuyNow(mIds, 1, true);//立即购买
                        }
                    } else {
                        if (product_colors_sizes.getVisibility() == View.GONE) {//没有颜色尺码
                            startBuyAnimate();
                            productDetailPresenter.addToCart();// 加入购物车
                        } else {
                            if (!TextUtils.isEmpty(attrId)) {
                                colorCategoryPresenter.updateSelection(selectedAttr, 11);//更换属性dialog
                            } else {
                                //先选择后加入购物车
                                colorCategoryPresenter.updateSelection(selectedAttr, 11);
                            }
                        }
                    }
                }
                break;
            case R.id.vg_follow:
                if (productDetail != null) {
                    // Chooses favorite or unfavorite from mIsFavorite. The icon and flag change
                    // only when callbackFavoriteState reports success.
                    if (!mIsFavorite) {
                        favoritePresenter.favorite(mPid, 1,
                                productDetail.getResult().getAttrId());
                        this.currentFavoriteType = 1;
                    } else {
                        favoritePresenter.unfavorite(mPid, 1,
                                productDetail.getResult().getAttrId());
                        this.currentFavoriteType = 1;
                    }
                }
                break;
            case R.id.vg_onekey_buy:
                if (productDetail != null) {
                    // When out of stock, it joins the restock list only if the result's hasStock
                    // is true, and otherwise does nothing. A product without attributes shows the
                    // quantity dialog. With attributes it buys at once if attrId is already
                    // chosen, or opens the selection dialog with code 12.
                    if (productDetail.getResult().isOutStock == 1) {
                        if (productDetail.getResult().hasStock) {
                            addWaitList();
                        }
                    } else {
                        if (product_colors_sizes.getVisibility() == View.GONE) {
                            showOneKeyBuyDialog();
                        } else {
                            if (!TextUtils.isEmpty(attrId)) {
                                oneKeyBuyToList(false);
                            } else {
                                colorCategoryPresenter.updateSelection(selectedAttr, 12);
                            }
                        }
                    }
                }
                break;
            case R.id.vg_question:
            case R.id.vg_tax:
                // Both the question icon and the tax row open the FAQ page, but only when a FAQ
                // URL is present.
                if (productDetail != null && !TextUtils.isEmpty(productDetail.getResult().FAQUrl)) {
                    WebViewActivity.launch(this, productDetail.getResult().FAQUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the coupon picker bottom sheet. Its list height is sized from the screen width and
     * the coupon count instead of wrapping its content.
     */
    private void showPickCouponPagerDialog() {
        final List<CouponPagerResult> couponPagerData = productDetail.getResult().siteCouponList;
        int couponSize = couponPagerData.size();
        // 此处显示优惠券信息
        View couponDialogView = View.inflate(this, R.layout.dialog_pick_coupon_pager_bottom, null);
        ImageView iv_close = (ImageView) couponDialogView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        ListView coupon_list = (ListView) couponDialogView.findViewById(R.id.dialog_coupon_list);
        RelativeLayout groupRelaListHeight = (RelativeLayout) couponDialogView.findViewById(R.id.group_dialog_coupon_list);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupRelaListHeight.getLayoutParams();
        // Row height is (screen width minus 24dp) divided by 3.7571428. With a 1080 px screen and
        // 24dp converting to 72 px, that is 1008 / 3.757 ≈ 268. More than 2 coupons gives 268 ×
        // 2.5 + 100dp (300 px) = 970, and the list scrolls. Two coupons give 536 + 60 × 5 = 836,
        // and one gives 268 + 60 × 3 = 448, with 20dp converting to 60 px.
        int height = (int) ((AppUtils.getScreenWidth() - AndroidUtils.dpToPx(24, this))
                * 1.0f / 3.7571428f);
        if (couponSize > 2) {
            params.height = (int) (height * 2.5f + AndroidUtils.dpToPx(100, this) * 1.0f);
        } else {
            params.height = height * couponSize + AndroidUtils.dpToPx(20, this) * (couponSize * 2 + 1);
        }
        groupRelaListHeight.setLayoutParams(params);
        dialogListAdapter = new ProductCouponDialogListAdapter(this, couponPagerData);
        coupon_list.setAdapter(dialogListAdapter);
        coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking needs a login. The list position is passed along and comes back in
                // onPickCouponPagerSuccess so the matching row can be marked as picked.
                CouponPagerResult ownCoupon = couponPagerData.get(position);
                if (!AppSettings.getInstance().isLoggedIn()) {
                    LoginActivity.launchByNewTask(getApplicationContext());
                } else {
                    productDetailPresenter.pickCoupon(ownCoupon.cid, 0, position);// 领取优惠券
                }
            }
        });


        // Stored in a field so the iv_close case in onClick can dismiss it.
        couponDialog = new BottomDialog(this, couponDialogView, 0);
        couponDialog.show();
    }

    /**
     * 保存优惠券领取状态
     */
    private void setCouponState(List<CouponPagerResult> coupons) {
        // Maps each coupon's index to whether it is already picked. Existing entries for other
        // indices are not cleared.
        for (int i = 0; i < coupons.size(); i++) {
            if (coupons.get(i).hasPickup == 1) {
                couponState.put(i, false);
            } else if (coupons.get(i).hasPickup == 2) {
                couponState.put(i, true);
            }
        }
    }

    private ProductCouponDialogListAdapter dialogListAdapter;

    @Override
    public void onPickCouponPagerSuccess(UserGetCouponResult coupon, int pos) {
        List<CouponPagerResult> coupons = productDetail.getResult().siteCouponList;
        couponState.put(pos, true);
        List<CouponPagerResult> temps = new ArrayList<>();
        for (int i = 0; i < coupons.size(); i++) {
            CouponPagerResult item = coupons.get(i);
            if (couponState.get(i)) {
                item.hasPickup = 2;
            } else {
                item.hasPickup = 1;
            }
            temps.add(item);
        }
        dialogListAdapter.setCouponPagerData(temps);
    }

    /**
     * 一键购买,First选择属性，然后就直接进入列表页面
     */
    private void oneKeyBuyToList(boolean isFromDialog) {
        // Without a login, only the login screen opens. Otherwise the item id is just the pid when
        // no attribute is chosen, and "pid_attrId" when one is.
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(getApplicationContext());
        } else {
            ArrayList<String> itemId = new ArrayList<>();
            if (TextUtils.isEmpty(attrId)) {
                itemId.add(mPid + "");
            } else {
                itemId.add(mPid + "_" + attrId);
            }
            if (isFromDialog) {
                // The dialog path trusts the counter text. Blank means 1, and any other text goes
                // through Integer.parseInt.
                if (TextUtils.isEmpty(dialog_num.getText().toString().trim())) {
                    dialogProductNum = 1;
                } else {
                    dialogProductNum = Integer.parseInt(dialog_num.getText().toString().trim());
                }
                SettleAccountActivity.launchToOneKeyBuy(this, itemId, dialogProductNum);
            } else {
                // The direct path uses the quantity from ProductNumEvent, with 0 bumped to 1 so
                // checkout never receives an empty order.
                if (productNum == 0) {
                    productNum = 1;
                }
                SettleAccountActivity.launchToOneKeyBuy(this, itemId, productNum);
            }
        }
    }

    /**
     * Inflates the quantity dialog and keeps its views in fields, because the minus, add and
     * confirm cases in onClick update them through this activity's listener.
     */
    private void showOneKeyBuyDialog() {
        // 一键购买弹窗
        View couponDialogView = View.inflate(getApplicationContext(), R.layout.dialog_onekey_buy_bottom, null);
        dialog_img_product = (ImageView) couponDialogView.findViewById(R.id.img_product);
        dialog_minus = (ImageView) couponDialogView.findViewById(R.id.minus);
        dialog_add = (ImageView) couponDialogView.findViewById(R.id.add);
        dialog_name_product = (TextView) couponDialogView.findViewById(R.id.name_product);
        dialog_price_product = (TextView) couponDialogView.findViewById(R.id.price_product);
        dialog_product_price_tag = (TextView) couponDialogView.findViewById(R.id.product_price_tag);
        dialog_num = (TextView) couponDialogView.findViewById(R.id.num);
        dialog_buy_comfirm = (TextView) couponDialogView.findViewById(R.id.tv_onekey_buy_confirm);
        dialog_minus.setOnClickListener(this);
        dialog_add.setOnClickListener(this);
        dialog_buy_comfirm.setOnClickListener(this);

        fillOnekeyBuyDialog();
        popupDialog = new BottomDialog(this, couponDialogView, 0);
        popupDialog.show();
    }

    /**
     * Fills the dialog from the current result. It requires colorCategoryPresenter, which exists
     * only after onDataResponseOK, for the product image. An out-of-stock product also switches
     * the main bottom bar to its sold-out state.
     */
    private void fillOnekeyBuyDialog() {
        final ProductDetail.ResultEntity result = productDetail.getResult();
        List<String> images = productDetail.getResult().getImageList();
        colorCategoryPresenter.loadImage(dialog_img_product, result.getPic());
        productDetailPresenter.loadFlagImage(img_flag);
        //库存为0的情况
        if (productDetail.getResult().isOutStock == 1) {
            updateAddCarState(TYPE_OUT);
        }
        dialog_name_product.setText(result.getTitle());
        String rmbPrice = result.getRmbPrice();
        String rmbOriginalPrice = result.getOriginalRmbPrice();
        dialog_price_product.setText("¥" + rmbPrice);
        String couponPrice = result.getCouponRmbPrice();
        // Treats null, "" and the literal string "false" as "no coupon price". In those cases the
        // plain price stays and the coupon tag is hidden; otherwise the coupon price replaces it.
        if (couponPrice == null || "".equals(couponPrice) || "false".equals(couponPrice)) {
            dialog_product_price_tag.setVisibility(View.GONE);
        } else {
            dialog_product_price_tag.setVisibility(View.VISIBLE);
            dialog_price_product.setText("¥" + couponPrice);
        }
    }

    /**
     * Registers pid and attrId for a restock notice. A toast reports success or failure; nothing
     * else on the page changes.
     */
    private void addWaitList() {
        ApiRequestManager.getInstance().add(new ApiRequest<Void>(this, new AddToWaitListRequest(mPid + "", attrId)) {
            @Override
            public void onSuccess(Void response) {
                handleResult(response);
            }

            public void handleResult(Void result) {
                super.onSuccess(result);
                ToastUtils.showToast("已加入补货通知");
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                ToastUtils.showToast("未加入");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void startBuyAnimate() {
        // Takes the on-screen centres of the add button and the cart icon. A button at (100, 1800)
        // with size 400 × 120 starts the ball at (300, 1860). The ball is drawn in vg_animate and
        // loaded with the product picture in prepare.
        int[] start_location = new int[2];
        vg_add_to_car.getLocationOnScreen(start_location);
        start_location[0] += vg_add_to_car.getWidth() / 2;
        start_location[1] += vg_add_to_car.getHeight() / 2;//购物车位置

        ViewGroup vg_cart_location = (ViewGroup) findViewById(R.id.vg_cart);
        int[] end_location = new int[2];
        vg_cart_location.getLocationOnScreen(end_location);//详情页最底部购物车的位置
        end_location[0] += vg_cart_location.getWidth() / 2;
        end_location[1] += vg_cart_location.getHeight() / 2;

        AddToCartAnimator addToCartAnimator = new AddToCartAnimator(this, vg_animate, start_location, end_location) {
            @Override
            public void prepare(ImageView ball) {
                if (productDetail != null) {
                    ImageDisplayUtils.displayImage(productDetail.getResult().getPic(), ball);
                }
            }
        };
        addToCartAnimator.start();
    }

    private void showCarriageMessage() {
        // The flag is flipped first, so it describes the target state. Opening animates the height
        // to 60 px and fades in; closing goes to 0 and fades out over 300 ms.
        showCarriageMessage = !showCarriageMessage;
        float endAlpha;
        float startAlpha;
        int endPadding;
        if (showCarriageMessage) {
            endPadding = 60;
            endAlpha = 1.0f;
            startAlpha = 0.0f;
        } else {
            endPadding = 0;
            endAlpha = 0.0f;
            startAlpha = 1.0f;
        }
        ViewWrapper viewWrapper = new ViewWrapper(tvCarriageMessage);
        // With only an end value, ObjectAnimator reads the current height through ViewWrapper's
        // getter as the start, so a half-finished animation continues from where it is.
        ObjectAnimator heightAnimator = ObjectAnimator.ofInt(viewWrapper, "height", endPadding);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(viewWrapper, "alpha", startAlpha, endAlpha);
        AnimatorSet set = new AnimatorSet();
        set.play(heightAnimator).with(alphaAnimator);
        set.setDuration(300);
        set.start();
    }

    private void showSuccessRateTip() {
        // Same toggle as the carriage message, except the open height is 35dp converted to pixels
        // instead of a raw 60 px.
        showSuccessRateTip = !showSuccessRateTip;

        float endAlpha;
        float startAlpha;
        int endPadding;
        if (showSuccessRateTip) {
            endPadding = AndroidUtils.dpToPx(35, this);
            endAlpha = 1.0f;
            startAlpha = 0.0f;
        } else {
            endPadding = 0;
            endAlpha = 0.0f;
            startAlpha = 1.0f;
        }
        ViewWrapper viewWrapper = new ViewWrapper(tv_success_rate_tip);
        ObjectAnimator heightAnimator = ObjectAnimator.ofInt(viewWrapper, "height", endPadding);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(viewWrapper, "alpha", startAlpha, endAlpha);
        AnimatorSet set = new AnimatorSet();
        set.play(heightAnimator).with(alphaAnimator);
        set.setDuration(300);
        set.start();
    }

    @TargetApi(11)
    private void performAnimate() {
        // Toggles the extra spec lines between collapsed (0) and the height the presenter computed
        // for the colour layout. Any height above 0 counts as expanded.
        ViewWrapper viewWrapper = new ViewWrapper(specs_line_more);
        int curHeight = viewWrapper.getHeight();
        ObjectAnimator animator = ObjectAnimator.ofInt(viewWrapper, "height", curHeight > 0 ? 0 : productDetailPresenter.getColorLayoutHeight());
        animator.setDuration(300).start();

    }

    @TargetApi(11)
    private void performAnimate(final View target, final int start, final int end) {
        // Animates 1 to 100 over 5 s and maps each step onto the width range. For start 0 and end
        // 200, the value 50 gives a fraction of 0.5 and a width of 100. Because the range starts
        // at 1, the first frame is already 1% of the way.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator mEvaluator = new IntEvaluator();

            @TargetApi(14)
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float fraction = ((Integer) animator.getAnimatedValue()).intValue() / 100f;
                target.getLayoutParams().width = mEvaluator.evaluate(fraction, start, end);
                target.requestLayout();
            }
        });

        valueAnimator.setDuration(5000).start();
    }

    @Override
    public void onRateTeaseProductSuccess(boolean success) {
        hideProgressBar();
        if (success) {
            // 隐藏友人点评入口
            rela_rate_tease.setVisibility(View.GONE);
        } else {
            rela_rate_tease.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCloseTipsSuccess(boolean success) {
        hideProgressBar();
        if (success) {
            group_friend_tease_title.setVisibility(View.GONE);
            iv_open_tease_small.setVisibility(View.VISIBLE);
            isTeaseSmallTipsShow = false;
            teaseTipsShow();
        } else {
            group_friend_tease_title.setVisibility(View.VISIBLE);
            iv_open_tease_small.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecentOrderDataCallback(List<ListRecentOrdersItemResult> resultLists) {
    }


    /**
     * 立即购买回调
     *
     * @param settleAccount
     */
    @Override
    public void callbackData(SettleAccount settleAccount) {
        // Buy-now success always sends the item as "pid_attrId", even when attrId is empty.
        ArrayList<String> mIds = new ArrayList<>();
        mIds.add(mPid + "_" + attrId);
        SettleAccountActivity.launchToBuyNow(this, mIds);
    }

    @Override
    public void callbackMessage(String message) {
        ToastUtils.showToast(message + " ");
    }

    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity favorite) {

    }

    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity brands) {

    }

    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity suggest) {

    }

    @Override
    public void callbackFavoriteState(StateEnum status) {
        switch (status) {
            case favorite_product_success:
                follow.setImageDrawable(getResources().getDrawable(R.drawable.icon_saved));
                mIsFavorite = true;
                ToastUtils.showToast(AppUtils
                        .getString(R.string.toast_favorite_success));
                break;
            case favorite_product_failed:
                ToastUtils.showToast("收藏失败，请稍后再试");
                break;
            case unFavorite_product_success:
                follow.setImageDrawable(getResources().getDrawable(R.drawable.icon_save));
                mIsFavorite = false;
                ToastUtils.showToast(AppUtils
                        .getString(R.string.toast_unfavorite_success));
                break;
            case unFavorite_product_failed:
                ToastUtils.showToast("取消收藏失败，请稍后再试");
                break;
            case favorite_brand_success:
                action_follow.setText("已关注");
                action_follow.setTag("selected");
                action_follow.setTextColor(AppUtils.getColor(R.color.color_999));
                action_follow.setBackgroundResource(R.drawable.bg_corner_60px_color999_2px);
                getLikeBrandUserList(productDetail);
                ToastUtils.showToast("已关注");
                break;
            case favorite_brand_failed:
                ToastUtils.showToast("关注失败，请稍后再试");
                break;
            case unFavorite_brand_success:
                action_follow.setText("+ 关注");
                action_follow.setTag("unselected");
                action_follow.setTextColor(AppUtils.getColor(R.color.red_cylator));
                action_follow.setBackgroundResource(R.drawable.bg_search_red_2px_corner);
                getLikeBrandUserList(productDetail);
                ToastUtils.showToast(AppUtils
                        .getString(R.string.toast_unfollow_success));
                break;
            case unFavorite_brand_failed:
                ToastUtils.showToast("取消关注失败，请稍后再试");
                break;
            default:
                break;
        }
    }

    /**
     * The latest product detail. onDataResponseOK sets it, and the colour callbacks and
     * getAttrEvent change its stock and price fields in place before re-rendering from it.
     */
    private ProductDetail productDetail;

    @TargetApi(16)
    @Override
    public void onDataResponseOK(ProductDetail result) {
        // Entry point for the loaded detail. It sets the bottom bar and friend-tease state, picks
        // the exclusive or regular layout, renders the common fields, then creates
        // colorCategoryPresenter and prepares sharing.
        hideProgressBar();
        this.productDetail = result;
        // mHasStock is only raised here, never lowered, so a true value from an earlier callback
        // survives a result that says false.
        if (result != null && result.getResult().hasStock) {
            mHasStock = result.getResult().hasStock;
        }
        tv_selected_attrs.setText(result.getResult().getAttrId());//获得的是颜色属性
        bottom_bar.setVisibility(View.VISIBLE);
        // Without shareFriend data, both the rating entry and the small icon are hidden, and the
        // full tease banner is shown.
        if (result.getResult() != null && result.getResult().shareFriend != null) {
            if (result.getResult().shareFriend.showRateShare) {
                rela_rate_tease.setVisibility(View.VISIBLE);
            } else {
                rela_rate_tease.setVisibility(View.GONE);
            }
            if (result.getResult().shareFriend.showShareTips) {
                group_friend_tease_title.setVisibility(View.VISIBLE);
                iv_open_tease_small.setVisibility(View.GONE);
            } else {
                group_friend_tease_title.setVisibility(View.GONE);
                iv_open_tease_small.setVisibility(View.VISIBLE);
            }
        } else {
            rela_rate_tease.setVisibility(View.GONE);
            iv_open_tease_small.setVisibility(View.GONE);
            group_friend_tease_title.setVisibility(View.VISIBLE);
        }
        // The exclusive layout swaps the regular price and shipping blocks for the member price
        // block and an optional activity banner. It also hides the cart, one-key buy, tax, brand,
        // guess and link sections.
        if (result.getResult().isAppExclusive) {
            //会员价格
            vg_vip_price.setVisibility(View.VISIBLE);
            vg_price.setVisibility(View.GONE);
            vg_ship_info.setVisibility(View.GONE);
//              活动横幅
            if (TextUtils.isEmpty(result.getResult().otherIntroTitle) || TextUtils.isEmpty(result.getResult().otherIntro)) {
                vg_activity.setVisibility(View.GONE);
            } else {
                vg_activity.setVisibility(View.VISIBLE);
                tv_activity_title.setText(result.getResult().otherIntroTitle);
                tv_activity_info.setText(result.getResult().otherIntro);
            }
            //会员价格
            PriceTextHelper.setYenPriceOrHide(tv_vip_price, result.getResult().getRmbPrice());
            //省钱了
            if (!TextUtils.isEmpty(result.getResult().exclusiveSaveMessage)) {
                tv_save_message.setText(result.getResult().exclusiveSaveMessage);
            } else {
                tv_save_message.setVisibility(View.GONE);
            }
            // An end time of zero or less means no countdown. Otherwise the countdown hides itself
            // when it finishes.
            if (result.getResult().endTime <= 0) {
                rtv_remain.setVisibility(View.GONE);
            } else {
                rtv_remain.setVisibility(View.VISIBLE);
                rtv_remain.setEndTime(result.getResult().endTime);
                rtv_remain.setCompleteListener(new RemainTimeView.OnTimeComplete() {
                    @Override
                    public void onComplete() {
                        rtv_remain.setVisibility(View.GONE);
                    }
                });
            }
            if (TextUtils.isEmpty(result.getResult().showSoldMessage)) {
                tv_show_sold_message.setVisibility(View.GONE);
            } else {
                tv_show_sold_message.setText(result.getResult().showSoldMessage);
                tv_show_sold_message.setVisibility(View.VISIBLE);
            }
            // The reference price is trimmed of trailing zeros and hidden when it is zero. If
            // trimming turns "199.00" into "199", the label ends in "¥199".
            if (TextUtils.isEmpty(result.getResult().getChinaRmbPrice())) {
                tv_china_price.setVisibility(View.GONE);
            } else {
                String chinaPrice = TextViewUtils.trimTrailingZeros(result.getResult().getChinaRmbPrice());
                if (TextViewUtils.isZeroValue(chinaPrice)) {
                    tv_china_price.setVisibility(View.GONE);
                } else {
                    tv_china_price.setText("国内参考价格 ¥" + chinaPrice);
                    tv_china_price.setVisibility(View.VISIBLE);
                }
            }
            // Exclusive products use a single full-width button: the cart and one-key buy are
            // hidden, and the margin is removed.
            vg_cart.setVisibility(View.GONE);
            vg_onekey_buy.setVisibility(View.GONE);
            addTocat.setCompoundDrawables(null, null, null, null);
            setAddCarMargin(vg_add_to_car, 0);
            // showLeft of 0 makes the button a sold-out label and detaches its listener, so taps
            // do nothing. Any other value restores the red style and this activity as listener.
            if (result.getResult().showLeft == 0) {
                addTocat.setText("已抢光");// 特殊状态
                addTocat.setTextColor(AppUtils.getColor(R.color.white));
                vg_add_to_car.setBackgroundColor(AppUtils.getColor(R.color.red30));
                vg_onekey_buy.setVisibility(View.GONE);
                vg_add_to_car.setOnClickListener(null);
            } else {
                addTocat.setText("马上抢");// 特殊状态
                addTocat.setTextColor(AppUtils.getColor(R.color.white));
                vg_add_to_car.setBackgroundColor(AppUtils.getColor(R.color.red_cylator));
                vg_onekey_buy.setVisibility(View.GONE);
                vg_add_to_car.setOnClickListener(this);
            }
            tv_success_rate.setVisibility(View.GONE);
            img_more.setVisibility(View.GONE);
            rela_success_rate.setOnClickListener(null);
            vg_tax.setVisibility(View.GONE);
            vg_brand_info.setVisibility(View.GONE);
            vg_guess.setVisibility(View.GONE);
            rela_link.setVisibility(View.GONE);
        } else {
            // The regular layout restores every section the exclusive branch hides. The add button
            // goes to its normal state only when the product is not out of stock; the out-of-stock
            // case is handled in updateProductDetailData.
            vg_vip_price.setVisibility(View.GONE);
            vg_price.setVisibility(View.VISIBLE);
            vg_ship_info.setVisibility(View.VISIBLE);
            vg_activity.setVisibility(View.GONE);
            vg_cart.setVisibility(View.VISIBLE);
            if (result.getResult().isOutStock != 1) {
                updateAddCarState(TYPE_CAN_ADD);
            }
            tv_success_rate.setVisibility(View.VISIBLE);
            img_more.setVisibility(View.VISIBLE);
            rela_success_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!showSuccessRateTip) {
                        img_more.setImageResource(R.drawable.icon_more_up_black);// more_collapse
                    } else {
                        img_more.setImageResource(R.drawable.icon_more);// more_expand
                    }
                    showSuccessRateTip();
                }
            });
            vg_tax.setVisibility(View.VISIBLE);
            vg_brand_info.setVisibility(View.VISIBLE);
            vg_guess.setVisibility(View.VISIBLE);
            rela_link.setVisibility(View.VISIBLE);
        }
        // colorCategoryPresenter is created after the view is filled and before any attribute
        // lookup. The dialog click cases and fillOnekeyBuyDialog need it, so they can only be used
        // after this point.
        updateProductDetailData();
        colorCategoryPresenter = new ColorCategoryPresenter(this, mPid, selectedAttr, productDetail);
        // A pre-selected attribute loads the sizes for that colour, with iv_bingo visible until
        // the colour callback hides it. Exceptions from that load are swallowed. Without an
        // attribute, the product is refetched for an updated price.
        if (!TextUtils.isEmpty(attrId)) {
            iv_bingo.setVisibility(View.VISIBLE);
            try {
                colorCategoryPresenter.loadSizesForColor(mPid, attrId);
            } catch (Exception e) {
            }
        } else {
            //当productDetail第一次访问后，没有颜色属性的时候在次去更新产品
            updateProduct();
        }
        // The container was made INVISIBLE in initDetailViews, so the page is revealed only once data
        // is bound.
        scroll_container.setVisibility(View.VISIBLE);
        // The share sheet gets the share block from the result plus title and prices. Creating
        // sharePresenter here means the share button does nothing until the detail has loaded.
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.title = result.getResult().getShare().title;
        shareEntity.url = result.getResult().getShare().url;
        shareEntity.weixinUrl = result.getResult().getShare().weixinUrl;
        shareEntity.pic = result.getResult().getShare().pic;
        shareEntity.message = result.getResult().getShare().message;
        shareEntity.goodsName = result.getResult().getTitle();
        shareEntity.goodsPrice = result.getResult().getRmbPrice();
        shareEntity.forbiddenQQ = false;
        shareEntity.forbiddenWeibo = false;
        shareEntity.forbiddenWeixin = false;
        shareEntity.goodsOriginPrice = result.getResult().getOriginalRmbPrice();
        sharePresenter = new SharePresenter(1, this, shareEntity, result.getResult().isAppExclusive);
        // 显示分享新手指南
        if (AppSettings.getInstance().isGoodsShareGuide()) {
            //确保分享规则提示为显示状态
            if (group_friend_tease_title.getVisibility() == View.VISIBLE) {
                showGuideShareMask();
            }
            // The guide flag is cleared even when the tease banner was hidden and no mask
            // appeared, so the guide is tried at most once.
            AppSettings.getInstance().dismissGoodsShareGuide();
        }
    }

    /**
     * Requests the brand's followers only when brand info exists. Integer.parseInt throws if the
     * brand id is not numeric.
     */
    private void getLikeBrandUserList(ProductDetail productDetail) {
        if (productDetail != null && productDetail.getResult() != null && productDetail.getResult().getBrandInfo() != null) {
            ProductDetail.ResultEntity.BrandInfoEntity info = productDetail.getResult().getBrandInfo();
            int bid = Integer.parseInt(info.getBid());
            productDetailPresenter.requestLikeBrandUsers(bid);
        }
    }

    /**
     * Shows the comment block and requests hot comments (type 1) when brand info exists, and hides
     * the block otherwise.
     */
    private void getHotBrandCommentList(ProductDetail productDetail) {
        if (productDetail != null && productDetail.getResult() != null && productDetail.getResult().getBrandInfo() != null) {
            ProductDetail.ResultEntity.BrandInfoEntity info = productDetail.getResult().getBrandInfo();
            group_brand_comment.setVisibility(View.VISIBLE);
            int bid = Integer.parseInt(info.getBid());
            productDetailPresenter.requestHotBrandComments(bid, 1);// 默认为热评
        } else {
            group_brand_comment.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the whole detail from productDetail. It runs on the first load and again after price
     * or stock changes, so every branch sets both the shown and hidden cases instead of relying on
     * earlier state.
     */
    private void updateProductDetailData() {
        final ProductDetail.ResultEntity result = productDetail.getResult();
        List<String> images = productDetail.getResult().getImageList();
        productDetailPresenter.loadFlagImage(img_flag);
        // Exclusive products get a title prefix coloured over exactly its own length, and their
        // discount badge is hidden. Other products bind the colour specs and show a discount badge
        // when a discount is present.
        if (productDetail.getResult().isAppExclusive) {
            String productTxt = "【手机专享价】" + result.getTitle();
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(productTxt);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(AppUtils.getColor(R.color.red_cylator));
            stringBuilder.setSpan(colorSpan, 0, "【手机专享价】".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_product_name.setText(stringBuilder);

            vg_discount.setVisibility(View.GONE);
        } else {
            productDetailPresenter.bindColorSpecs(specs, specs_line_one, specs_line_more, line_when, specs_more);

            // 折扣
            if (TextUtils.isEmpty(result.discount)) {
                vg_discount.setVisibility(View.GONE);
            } else {
                vg_discount.setVisibility(View.VISIBLE);
                tv_discount.setText(result.discount + "\n折");
            }
        }
        // 站点优惠
        if (productDetail.getResult().webCoupon != null
                && !TextUtils.isEmpty(productDetail.getResult().webCoupon.message)) {
            // The web coupon row appears only when it has a message. Its action text is shown only
            // when there is a jump target, which the group_web_coupon click follows.
            group_web_coupon.setVisibility(View.VISIBLE);
            if (productDetail.getResult().webCoupon.jump != null) {
                tv_web_coupon_action.setVisibility(View.VISIBLE);
            } else {
                tv_web_coupon_action.setVisibility(View.GONE);
            }
            tv_web_coupon_message.setText(productDetail.getResult().webCoupon.message);
        } else {
            group_web_coupon.setVisibility(View.GONE);
        }
        // Only the out-of-stock state is applied here; moving back to the can-add state is left to
        // callers that know the stock changed.
        if (productDetail.getResult().isOutStock == 1) {
            updateAddCarState(TYPE_OUT);
        }
        product_name.setText(result.getTitle());
        tariff.setText("关税  " + result.getCustomMessage());
        tv_offical_web.setText(result.getSiteInfo().getSiteChineseName());
        tv_site_price.setText("" + result.getSitePrice());
        if (!TextUtils.isEmpty(result.getProductUrl())) {
            tv_product_url.setVisibility(View.VISIBLE);
            tv_product_url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.launch(ProductDetailActivity.this, result.getProductUrl());
                }
            });
        } else {
            tv_product_url.setVisibility(View.GONE);
        }
        tv_delivery_time.setText(result.getSiteInfo().getDeliveryTime());
        tv_success_rate.setText(result.getSiteInfo().getSuccessRate());
        tv_success_rate_tip.setText(result.getSiteInfo().getSuccessRateTip());
        if (TextUtils.isEmpty(result.getSiteShippingMessage())) {
            official_carriage.setText("官方运费：免运费");
        } else {
            official_carriage.setText("官方运费：" + result.getSiteShippingMessage());
        }
        if (result.shipType == 1) {
            iv_ship_type.setImageResource(R.drawable.icon_ship_direct);
        } else {
            iv_ship_type.setImageResource(R.drawable.icon_ship_indirect);
        }
        // Each pass starts with the coupon row hidden and the chip list cleared, so a second
        // render does not duplicate chips. couponState is refreshed from hasPickup at the same
        // time.
        group_coupon_pager_list.setVisibility(View.GONE);
        if (result.siteCouponList != null && result.siteCouponList.size() > 0) {
            group_coupon_pager_list.setVisibility(View.VISIBLE);
            final List<CouponPagerResult> coupons = result.siteCouponList;
            setCouponState(coupons);
            linear_coupon_list.removeAllViews();
            for (int i = 0; i < coupons.size(); i++) {
                View itemView = View.inflate(getApplicationContext(), R.layout.item_small_coupon_pager, null);
                TextView coupon_pager = (TextView) itemView.findViewById(R.id.tv_small_coupon_show);
                coupon_pager.setText("" + coupons.get(i).showIntro);
                linear_coupon_list.addView(itemView);
            }
        }
        // couponMessage joins each coupon's label and message with newlines, leaving out the
        // newline after the last message. Labels A and C with messages B and D give "A\nB\nC\nD".
        // Messages longer than 20 characters get the expand arrow.
        tv_coupon.setVisibility(View.GONE);
        linear_coupon.setVisibility(View.GONE);
        if (result.getSiteCoupon() != null) {
            couponMessage = "";
            for (int i = 0; i < result.getSiteCoupon().size(); i++) {
                if (result.getSiteCoupon().get(i).getLabel() != null)
                    couponMessage += result.getSiteCoupon().get(i).getLabel() + "\n";
                if (result.getSiteCoupon().get(i).getMessage() != null) {
                    if (i < result.getSiteCoupon().size() - 1) {
                        couponMessage += result.getSiteCoupon().get(i).getMessage() + "\n";
                    } else {
                        couponMessage += result.getSiteCoupon().get(i).getMessage();
                    }
                }
            }
            if (!TextUtils.isEmpty(couponMessage)) {
                tv_coupon.setText(couponMessage);
                tv_coupon.setVisibility(View.VISIBLE);
                linear_coupon.setVisibility(View.VISIBLE);
                if (couponMessage.length() > 20) {
                    img_coupon_more.setVisibility(View.VISIBLE);
                } else {
                    img_coupon_more.setVisibility(View.GONE);
                }
            }
        }
        // 改变商城链接
        rela_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners capture this render's result and open a product list filtered to
                // its site, or below to its brand. parseIntSafe keeps a malformed id from
                // throwing.
                String sid = result.getSiteInfo().getSiteId();
                SearchRequest request = new SearchRequest();
                List<Integer> siteIds = new ArrayList<Integer>();
                siteIds.add(TextViewUtils.parseIntSafe(sid));
                request.setSiteIdList(siteIds);
                ProductListActivity.launch(ProductDetailActivity.this, request);
            }
        });
        action_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bid = result.getBrandInfo().getBid();
                SearchRequest request = new SearchRequest();
                List<Integer> brandIds = new ArrayList<Integer>();
                brandIds.add(TextViewUtils.parseIntSafe(bid));
                request.setBrandIdList(brandIds);
                ProductListActivity.launch(ProductDetailActivity.this, request);
            }
        });
        // The shown price is rmbPrice unless a real coupon price exists, using the same null, ""
        // and "false" test as elsewhere.
        String rmbPrice = result.getRmbPrice();
        String rmbOriginalPrice = result.getOriginalRmbPrice();
        product_price.setText("" + rmbPrice);
        String couponPrice = result.getCouponRmbPrice();
        if (couponPrice == null || "".equals(couponPrice) || "false".equals(couponPrice)) {
            product_price_tag.setVisibility(View.GONE);
        } else {
            product_price_tag.setVisibility(View.VISIBLE);
            product_price.setText("" + couponPrice);
        }
        // The struck-through original price is hidden when it is "", "0" or equal to the current
        // price. rmbOriginalPrice is dereferenced here, so it must not be null.
        if (rmbOriginalPrice.equals("") || rmbOriginalPrice.equals("0") || rmbPrice.equals(rmbOriginalPrice)) {
            product_originalPrice.setVisibility(View.GONE);
            product_originalPrice.setText("");
        } else {
            product_originalPrice.setVisibility(View.VISIBLE);
        }
        // A real coupon price forces the original price visible again, overriding the check just
        // above.
        if (couponPrice != null && !"".equals(couponPrice) && !"false".equals(couponPrice)) {
            product_originalPrice.setVisibility(View.VISIBLE);
        }
        // The literal "false" means no original price, so the helper is skipped.
        if (!rmbOriginalPrice.equals("false")) {
            PriceTextHelper.setYenPrice(product_originalPrice, rmbPrice, rmbOriginalPrice);
        }
        // Shows the domestic price only when it is not zero, clearing the text whenever it is
        // hidden.
        if (TextViewUtils.isZeroValue(result.getChinaRmbPrice())) {
            product_price_china.setText("");
            product_price_china.setVisibility(View.GONE);
        } else {
            product_price_china.setText("国内价格 ¥" + result.getChinaRmbPrice());
            product_price_china.setVisibility(View.VISIBLE);
        }

        // A blank shipping value means free shipping. The expand arrow and the row's click
        // listener are then removed, because there is no breakdown to reveal.
        if (TextViewUtils.isBlankText(result.getInternationalShipping())) {
            international_shipping.setText("国际运费：包邮");
            img_carriage.setVisibility(View.GONE);
            findViewById(R.id.rela_site_info).setOnClickListener(null);
        } else {
            international_shipping.setText("国际运费：¥" + result.getInternationalShipping());
            img_carriage.setVisibility(View.VISIBLE);
            findViewById(R.id.rela_site_info).setOnClickListener(this);
        }
        tvCarriageMessage.setText("" + result.getCarriageMessage());
        mWvDetail.loadUrl(result.getDetailUrl());
        // Guess data loads once per activity; later re-renders skip it.
        if (mIsFirstRun) {
            mIsFirstRun = false;
            productDetailPresenter.loadGuessData(100, 1);
        }

        // A non-null image list replaces the banner contents. A null list leaves the previous
        // images showing.
        if (images != null) {
            resList.clear();
            for (int i = 0; i < images.size(); i++) {
                resList.add(images.get(i));
            }
            startScroll();
        }
        // The selector row is shown only for products with attributes, and its visibility then
        // steers the add-to-cart and one-key-buy clicks.
        if (result.getAttr() != null && result.getAttr().size() > 0) {
            product_colors_sizes.setVisibility(View.VISIBLE);
        } else {
            product_colors_sizes.setVisibility(View.GONE);
        }


        // 设置商品收藏状态
        setFavoriteState(result.isFavorite());

        // The brand story and comment sections are shown only when there is a brand id, and each
        // render re-requests the followers and hot comments.
        if (result.getBrandInfo() != null && !TextUtils.isEmpty(result.getBrandInfo().getBid())) {
            brand_story.setVisibility(View.VISIBLE);
            setFollowState(result.getBrandInfo().isFavorite());

            productDetailPresenter.bindBrandLogo(brand_logo, brand_name);
            brand_content.setText(result.getBrandInfo().getIntro());
            getLikeBrandUserList(productDetail);
            getHotBrandCommentList(productDetail);// 默认加载热评
            group_brand_comment.setVisibility(View.VISIBLE);
        } else {
            brand_story.setVisibility(View.GONE);
            group_brand_comment.setVisibility(View.GONE);
        }
    }

    /**
     * Sets mIsFavorite and the save icon together, so the vg_follow click always acts on the state
     * the user sees.
     */
    private void setFavoriteState(boolean isFavorite) {
        mIsFavorite = isFavorite;
        if (mIsFavorite) {
            follow.setImageDrawable(getResources().getDrawable(R.drawable.icon_saved));
        } else {
            follow.setImageDrawable(getResources().getDrawable(R.drawable.icon_save));
        }
    }

    /**
     * Writes the same tags the action_follow click expects, "selected" or "unselected", along with
     * the matching text, colour and background.
     */
    private void setFollowState(boolean isFavorite) {
        if (isFavorite) {
            action_follow.setText("已关注");
            action_follow.setTextColor(AppUtils.getColor(R.color.color_999));
            action_follow.setBackgroundResource(R.drawable.bg_corner_60px_color999_2px);
            action_follow.setTag("selected");
        } else {
            action_follow.setText("+ 关注");
            action_follow.setTextColor(AppUtils.getColor(R.color.red_cylator));
            action_follow.setBackgroundResource(R.drawable.bg_search_red_2px_corner);
            action_follow.setTag("unselected");
        }
    }

    @Override
    public void onProductColorCallback(ProductColors colors) {
        hideProgressBar();
        List<String> images = colors.getResult().getImageList();
        if (images != null) {
            resList.clear();
            for (int i = 0; i < images.size(); i++) {
                resList.add(images.get(i));
            }
            startScroll();
        }
    }

    @Override
    public void onRecommendDataCallback(RecommendData recommend) {
        hideProgressBar();
        mGallery = (LinearLayout) findViewById(R.id.id_gallery);
        productDetailPresenter.bindRecommendList(mGallery);
    }

    @Override
    public void onAddToCarCallback(boolean addSuccess, int num) {
        hideProgressBar();
        if (addSuccess) {
            ToastUtils.showToast("已添加到购物袋");
            //更新购物车的数量
            AppSettings.getInstance().updateShoppingCartNumber(num, true);
            if (isShowAddCartPop) {
                mHandler.sendEmptyMessageDelayed(1, 500);
                isShowAddCartPop = false;
            }
        } else {
            ToastUtils.showToast("添加失败");
        }
    }

    @Override
    public void onColorAddToCarCallback() {
        if (isShowAddCartPop) {
            mHandler.sendEmptyMessageDelayed(1, 500);
            isShowAddCartPop = false;
        }
    }

    @Override
    public void onFailed(String msg) {
        hideProgressBar();
        ToastUtils.showToast(msg);
    }

    @Override
    public void onHotBrandCommentCallback(BrandCommentResult commentResult) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        final List<BrandCommentItemResult> hotCommentResults = commentResult.list;
        if (hotCommentResults != null) {
            group_brand_comment.setVisibility(View.VISIBLE);
            if (hotCommentResults.size() > 0) {
                group_comment_list.setVisibility(View.VISIBLE);
                linear_brand_comment_list.removeAllViews();
                for (int i = 0; i < hotCommentResults.size(); i++) {
                    View brandComment = productDetailPresenter.buildBrandCommentView(hotCommentResults, linear_brand_comment_list, i, 1);
                    brandComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductDetail.ResultEntity result = productDetail.getResult();
                            ProductDetail.ResultEntity.BrandInfoEntity info = result.getBrandInfo();
                            if (!TextViewUtils.isBlankText(info.getBid())) {
                                CommentActivity.launchBrandByNewTask(getApplicationContext(), TextViewUtils.parseIntSafe(info.getBid()), info.getName(), 2);
                            }
                        }
                    });
                    linear_brand_comment_list.addView(brandComment);
                }
            } else if (hotCommentResults.size() == 0) {
                group_comment_list.setVisibility(View.GONE);
            }
        } else {
            group_brand_comment.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLikeBrandUserListCallback(LikeBrandUserListResult likeBrandUserList) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        if (likeBrandUserList != null && likeBrandUserList.list.size() > 0) {
            group_comment_like.setVisibility(View.VISIBLE);
            like_brand_list.removeAllViews();
            int total = likeBrandUserList.total;//关注的人数
            tv_total_like_user.setText(String.valueOf(total));
            sum_follow.setText("已有" + total + "人关注");
            final List<UserInfoResult> userInfoList = likeBrandUserList.list;
            for (int i = 0; i < likeBrandUserList.list.size(); i++) {
                String iconUrl = userInfoList.get(i).largeAvatar;
                View likeBrandUserItem = inflater.inflate(R.layout.item_like_brand_user_list, sc_like_brand, false);
                ImageView iv_like_brand_user = (ImageView) likeBrandUserItem.findViewById(R.id.iv_like_brand_user);
                ImageDisplayUtils.displayHeadImage(iconUrl, iv_like_brand_user);
                like_brand_list.addView(likeBrandUserItem);
            }
        } else {
            group_comment_like.setVisibility(View.GONE);
        }
    }

    /**
     * Whether the selected item can still be restocked. It picks between "restock notice" and
     * "sold out" in updateAddCarState, and between joining the list and a toast in the
     * vg_add_to_car click.
     */
    private boolean mHasStock = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * True while the small tease icon is on screen. The slide animations flip it only when they
     * end, and onCloseTipsSuccess sets it to false to force the slide-in.
     */
    private boolean isTeaseSmallTipsShow = true;
    /**
     * One-shot guard for the add-to-cart hint popup. It is cleared when the popup is scheduled and
     * set again when message 2 dismisses it.
     */
    private boolean isShowAddCartPop = true;


    //  选择好颜色和尺寸点击确定回調
    @Override
    public void onColorCallbackData(ProductDetailByColorAndSize productDetailByColorAndSize) {
        // Copies stock and prices for the chosen colour and size into the stored result; empty
        // price strings leave the old values. isOutStock is parsed with parseIntSafe, then the
        // page is re-rendered from the updated result.
        iv_bingo.setVisibility(View.GONE);
        productDetail.getResult().hasStock = productDetailByColorAndSize.hasStock;
        if (!TextUtils.isEmpty(productDetailByColorAndSize.originalRmbPrice)) {
            productDetail.getResult().setOriginalRmbPrice(productDetailByColorAndSize.originalRmbPrice);//设置原价
        }
        if (!TextUtils.isEmpty(productDetailByColorAndSize.couponRmbPrice)) {
            productDetail.getResult().setCouponRmbPrice(productDetailByColorAndSize.couponRmbPrice);
        }
        productDetail.getResult().isOutStock = TextViewUtils.parseIntSafe(productDetailByColorAndSize.isOutStock);
        mHasStock = productDetailByColorAndSize.hasStock;
        updateProductDetailData();
    }

    @Override
    public void onColorCheckingCallback(StateEnum status, String msg, int num) {
        hideProgressBar();
        switch (status) {
            case add_success:
                ToastUtils.showToast("已成功加入购物袋");
                AppSettings.getInstance().updateShoppingCartNumber(num, true);
                break;
            case add_failed:
                ToastUtils.showToast("加入购物袋失败，请稍后重试");
                break;
            default:
                break;
        }
    }

    @Override
    public void onColorCallbackMessage(String msg) {
        ToastUtils.showToast(msg);
    }

    @Subscribe
    @TargetApi(16)
    public void getAttrEvent(AttrEvent event) {
        // The label and attrId update on every event. The rest runs only once every attribute is
        // selected, so a partial pick changes just the text.
        final String attrSelect = event.getAttrSelect();
        tv_selected_attrs.setText(attrSelect);
        attrId = event.attrId;
        boolean resultAttr = event.hasSelectAll();
        selectedAttr = event.getSelectedAttr();
        if (!resultAttr) {
            return;
        }
        // 更换颜色后替换大图
        ArrayList<String> attrImg = event.getImages();
        // A non-empty image list becomes resList itself, after the old list is cleared.
        if (attrImg != null && attrImg.size() > 0) {
            resList.clear();
            resList = attrImg;
            startScroll();
        }
        mHasStock = event.hasStock;
        final String rmbPrice = event.getRmbPrice();
        final String rmbOriginalPrice = event.getOriginalRmbPrice();
        String couponPrice = event.getCouponPrice();

        // Without a real coupon price the display falls back to rmbPrice, or to the no-price text
        // when that is also missing. couponPrice is then reused as the value parsed below.
        if (couponPrice == null || "".equals(couponPrice) || "false".equals(couponPrice)) {
            product_price_tag.setVisibility(View.GONE);
            if (rmbPrice != null && !"".equals(rmbPrice)) {
                product_price_tag.setVisibility(View.GONE);
                product_price.setText("" + rmbPrice);
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    product_price.setBackgroundDrawable(null);
                } else {
                    product_price.setBackground(null);
                }
                couponPrice = rmbPrice;
            } else {
                product_price_tag.setVisibility(View.GONE);
                product_price.setText("暂无价格");
                couponPrice = "暂无价格";
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    product_price.setBackgroundDrawable(null);
                } else {
                    product_price.setBackground(null);
                }
            }
        } else {
            product_price_tag.setVisibility(View.VISIBLE);
            product_price.setText("" + couponPrice);
        }
        // The original price is hidden when it is "0" or equal to rmbPrice, but its text is then
        // set to "¥" + value in every case, including while it is hidden.
        if (rmbOriginalPrice != null) {
            if (!rmbOriginalPrice.equals("0") && !rmbOriginalPrice.equals(rmbPrice)) {
                product_originalPrice.setVisibility(View.VISIBLE);
            } else {
                product_originalPrice.setVisibility(View.GONE);
                product_originalPrice.setText("");
            }
            product_originalPrice.setText("¥" + rmbOriginalPrice);
        }
        // 设置商品是否有货
        if (event.type_state == AttrEvent.STATE_OUT) {
            // Writes the event's stock state into the stored result, so later clicks on
            // add-to-cart and one-key buy see it.
            if (productDetail != null && productDetail.getResult() != null) {
                productDetail.getResult().isOutStock = 1;
            }
            updateAddCarState(TYPE_OUT);// 售罄状态
        } else {
            if (productDetail != null && productDetail.getResult() != null) {
                productDetail.getResult().isOutStock = 0;
            }
            updateAddCarState(TYPE_CAN_ADD);// 有货状态
        }
        // This check runs after the stock branch, so its setEnabled call is the one that takes
        // effect. A positive price such as "129.00" enables the button. A value of 0 or less, such
        // as "0.00", shows the no-price text and disables it. Text that is not a number, including
        // the no-price text, lands in the catch.
        try {
            float priceValue = Float.parseFloat(couponPrice);
            if ("暂无价格".equals(couponPrice)) {
                product_price.setText(couponPrice);
                updateAddCarState(TYPE_OUT);
                vg_add_to_car.setEnabled(false);
            }
            if (priceValue > 0) {
                product_price.setText("" + couponPrice);
                vg_add_to_car.setEnabled(true);
            } else {
                product_price.setText("暂无价格");
                updateAddCarState(TYPE_OUT);
                vg_add_to_car.setEnabled(false);
            }
        } catch (NumberFormatException e) {
            // An unparseable price hides the coupon tag, shows no price, switches the bar to its
            // out-of-stock look, disables the button and clears the price background.
            product_price_tag.setVisibility(View.GONE);
            product_price.setText("暂无价格");
            updateAddCarState(TYPE_OUT);
            vg_add_to_car.setEnabled(false);

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                product_price.setBackgroundDrawable(null);
            } else {
                product_price.setBackground(null);
            }
        }
    }

    /**
     * Expanded state of the carriage breakdown and the success-rate tip. Each animation method
     * flips its flag before animating, and the click handlers pick the arrow icon from the value
     * before the flip.
     */
    boolean showCarriageMessage = false;
    boolean showSuccessRateTip = false;

    /**
     * TYPE_OUT hides one-key buy and widens the add button to weight 2 with no
     * margin. The button is then a restock notice if mHasStock is set, and a disabled sold-out
     * label otherwise. TYPE_CAN_ADD restores the two-button bar with a 6dp gap
     * and normal styling.
     */
    private void updateAddCarState(int state) {
        switch (state) {
            case TYPE_OUT:
                vg_onekey_buy.setVisibility(View.GONE);
                setCarWeight(vg_add_to_car, 2);
                setAddCarMargin(vg_add_to_car, 0);
                if (mHasStock) {
                    vg_add_to_car.setEnabled(true);
                    vg_add_to_car.setBackgroundColor(AppUtils.getColor(R.color.red_wait));
                    addTocat.setCompoundDrawables(null, null, null, null);
                    addTocat.setTextColor(getResources().getColor(R.color.white));
                    addTocat.setText("补货通知");// 特殊状态
                } else {
                    vg_add_to_car.setEnabled(false);
                    vg_add_to_car.setBackgroundColor(AppUtils.getColor(R.color.color_999));
                    addTocat.setCompoundDrawables(null, null, null, null);
                    addTocat.setTextColor(getResources().getColor(R.color.white));
                    addTocat.setText("售罄");// 特殊状态
                }
                break;
            case TYPE_CAN_ADD:
                vg_add_to_car.setEnabled(true);
                vg_onekey_buy.setVisibility(View.VISIBLE);
                setCarWeight(vg_add_to_car, 1);
                setAddCarMargin(vg_add_to_car, 6);
                // The can-add state also clears isOutStock in the stored result, so add-to-cart
                // and one-key buy treat the product as purchasable.
                if (productDetail != null) {
                    productDetail.getResult().isOutStock = 0;
                }
                vg_add_to_car.setBackgroundResource(R.drawable.bg_round_corner_2px_select);
                addTocat.setTextColor(getResources().getColor(R.color.red_cylator));
                addTocat.setText("加入购物袋");
                break;
            default:
                break;
        }
    }

    /**
     * The hint image is measured before the popup is created. The popup is focusable, so it takes
     * touches, and tapping the image starts a one-key buy.
     */
    private void showAddCartPopupWindow() {
        View view = View.inflate(getApplicationContext(), R.layout.layout_edit_tease_popup_view, null);
        ImageView iv_product_intro = (ImageView) view.findViewById(R.id.iv_product_intro);
        iv_product_intro.setImageResource(R.drawable.pic_add_shopcart_popup);
        iv_product_intro.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv_product_intro.setOnClickListener(this);
        int viewWidth = iv_product_intro.getMeasuredWidth();
        addCartPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside touch lets a tap outside the popup close
        // it.
        addCartPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        addCartPopup.setOutsideTouchable(true);
        // Offsets of 80 and 260 pixels from the bottom-left of the content root place the hint
        // above the bottom bar.
        addCartPopup.showAtLocation(product_content, Gravity.BOTTOM | Gravity.LEFT, 80, 260);//底部

    }

    /**
     * The row views are kept in fields because the onClick cases for home, history, messages and
     * service close this popup and hide iv_point.
     */
    private void showDetailMorePopupWindow() {
        View view = View.inflate(getApplicationContext(), R.layout.popup_detail_more_view, null);
        rela_gohome = (RelativeLayout) view.findViewById(R.id.rela_gohome);
        rela_gohome.setOnClickListener(this);
        rela_history = (RelativeLayout) view.findViewById(R.id.rela_history);
        rela_history.setOnClickListener(this);
        rela_message = (RelativeLayout) view.findViewById(R.id.rela_message);
        rela_message.setOnClickListener(this);
        rela_service = (RelativeLayout) view.findViewById(R.id.rela_service);
        rela_service.setOnClickListener(this);
        iv_point = (ImageView) view.findViewById(R.id.iv_point);

        // The service dot is shown only to a logged-in user with unread service messages.
        if (AppSettings.getInstance().isLoggedIn() && hasNewService) {
            iv_point.setVisibility(View.VISIBLE);
        } else {
            iv_point.setVisibility(View.GONE);
        }

        detailMorePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        detailMorePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        detailMorePopup.setOutsideTouchable(true);
        detailMorePopup.showAsDropDown(iv_detail_more, 0, 0);
    }

    /**
     * Both helpers cast to LinearLayout.LayoutParams, so the button must sit directly inside a
     * LinearLayout. Weight 2 makes it fill the space the hidden one-key-buy button leaves.
     */
    private void setCarWeight(ViewGroup viewGroup, float weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewGroup.getLayoutParams();
        params.weight = weight;
        viewGroup.setLayoutParams(params);
    }

    private void setAddCarMargin(ViewGroup viewGroup, float margin) {
        // The margin is given in dp and converted to pixels for the right margin: 6dp keeps the
        // gap to the one-key-buy button, and 0 removes it.
        int px_margin = AndroidUtils.dpToPx(margin, this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewGroup.getLayoutParams();
        params.rightMargin = px_margin;
        viewGroup.setLayoutParams(params);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        to_top_button.setVisibility(View.VISIBLE);
        if (scroll_container.getCurrentViewIndex() == 0) {
            if (y > 500) {
                to_top_button.setVisibility(View.VISIBLE);
            } else {
                to_top_button.setVisibility(View.GONE);
            }
        }
        // 下滑状态隐藏，上滑状态显示
        if (y - oldy > 0) {
            teaseTipsHide();
        } else {
            teaseTipsShow();
        }
    }

    /**
     * Slides the icon back from teaseSmallWidth to 0 over 600 ms. It runs only while the icon is
     * marked hidden, and the flag is set only when the animation ends.
     */
    private void teaseTipsShow() {
        if (!isTeaseSmallTipsShow) {
            ObjectAnimator teaseSmallAnim = ObjectAnimator.ofFloat(iv_open_tease_small, "translationX", teaseSmallWidth, 0);
            teaseSmallAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isTeaseSmallTipsShow = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            teaseSmallAnim.setDuration(600);
            teaseSmallAnim.start();
        }
    }

    /**
     * Slides the icon from 0 to teaseSmallWidth, moving it out by its own width. The flag turns
     * false only when the animation ends.
     */
    private void teaseTipsHide() {
        if (isTeaseSmallTipsShow) {
            ObjectAnimator teaseSmallAnim = ObjectAnimator.ofFloat(iv_open_tease_small, "translationX", 0, teaseSmallWidth);
            teaseSmallAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isTeaseSmallTipsShow = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            teaseSmallAnim.setDuration(600);
            teaseSmallAnim.start();
        }
    }

    @Override
    public void onCallbackMessage(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void onMissingAttr(String key) {
    }

    @Override
    public void onCheckingCallback(StateEnum status, String msg, int num) {
        hideProgressBar();
        switch (status) {
            case add_success:
                ToastUtils.showToast("已成功加入购物袋");
                AppSettings.getInstance().updateShoppingCartNumber(num, true);
                break;
            case add_failed:
                ToastUtils.showToast("加入购物袋失败，请稍后重试");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCallbackData(ProductDetailByColorAndSize productDetailByColorAndSize) {
        iv_bingo.setVisibility(View.GONE);
        productDetail.getResult().hasStock = productDetailByColorAndSize.hasStock;
        if (!TextUtils.isEmpty(productDetailByColorAndSize.originalRmbPrice)) {
            productDetail.getResult().setOriginalRmbPrice(productDetailByColorAndSize.originalRmbPrice);
        }
        if (!TextUtils.isEmpty(productDetailByColorAndSize.couponRmbPrice)) {
            productDetail.getResult().setCouponRmbPrice(productDetailByColorAndSize.couponRmbPrice);
        }
        productDetail.getResult().isOutStock = TextViewUtils.parseIntSafe(productDetailByColorAndSize.isOutStock);
        mHasStock = productDetailByColorAndSize.hasStock;
        updateProductDetailData();
    }

    /**
     * Shows the share-guide mask over the tease banner, with the guide layout anchored by getPos.
     * Exceptions while building or showing the mask are swallowed, so the detail page still works
     * without it.
     */
    private void showGuideShareMask() {
        try {
            mHightLight = new HighLight(this)
                    .addHighLight(R.id.group_friend_tease_title, R.layout.info_guild_goods_share, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float left, float top, RectF rectF, HighLight.MarginInfo highLightInfo) {
                            // The highlight rectangle is shifted 1 px right and down. The tip is
                            // placed with its right margin equal to left and its top just below
                            // the shifted rectangle.
                            rectF.top += 1;
                            rectF.bottom += 1;
                            rectF.left += 1;
                            rectF.right += 1;
                            highLightInfo.rightMargin = left;
                            highLightInfo.topMargin = rectF.top + rectF.height();
                        }
                    });
            mHightLight.show();
        } catch (Exception e) {
        }

    }

    /**
     * Overlay layer where startBuyAnimate draws the flying ball.
     */
    private FrameLayout vg_animate;
    /**
     * Shows the direct or indirect shipping icon, chosen by shipType 1 or any other value.
     */
    private ImageView iv_ship_type;

}
