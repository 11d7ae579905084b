/*
 * Fills a product detail screen hosted by an activity: image banner, prices, site and shipping
 * info, coupons, brand section, share and rating prompts, and a pull-down history dialog. The host
 * attaches it, then pushes data in through setProductData, setColorCallBackData,
 * setColorCategoryPresenter and setUnreadServiceNum. setProductData picks the app-exclusive or
 * normal layout and calls updateProductDetailData, which fills the sections and starts follow-up
 * requests on ProductDetailPresenter; their results return through the IProductDetailView
 * callbacks. Subscribed events (AttrEvent, LoginEvent, ProductNumEvent) update the selected
 * attributes, prices and login banner. The productDetail field is the shared state that click
 * handlers and callbacks read and, in places, change.
 */
package com.cylator.android.ui.Fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.api.UpdateProductRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.BrandCommentResult;
import com.cylator.android.bean.CommonMessgeResult;
import com.cylator.android.bean.CouponPagerResult;
import com.cylator.android.bean.LikeBrandUserListResult;
import com.cylator.android.bean.ListRecentOrdersItemResult;
import com.cylator.android.bean.ProductDetailResult;
import com.cylator.android.bean.UserGetCouponResult;
import com.cylator.android.bean.UserInfoResult;
import com.cylator.android.modle.ShoppingCart.SettleAccount;
import com.cylator.android.modle.event.AttrEvent;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.event.ProductNumEvent;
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
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.presenter.ViewHistoryPresenter;
import com.cylator.android.presenter.ColorCategoryPresenter;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.presenter.ProductDetailPresenter;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.activity.CommentActivity;
import com.cylator.android.ui.activity.EditBrandCommentActivity;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.ProductDetailNewActivity;
import com.cylator.android.ui.activity.ProductListActivity;
import com.cylator.android.ui.activity.ProductTranslationActivity;
import com.cylator.android.ui.activity.SettleAccountActivity;
import com.cylator.android.ui.activity.WebViewActivity;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.ui.interfaces.IProductActivityHandleFragmentView;
import com.cylator.android.ui.interfaces.IProductDetailView;
import com.cylator.android.ui.interfaces.ISettleAccountView;
import com.cylator.android.ui.interfaces.IViewHistory;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.ViewUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.widget.CustomHistoryDialog;
import com.cylator.android.widget.DetailRefreshHeader;
import com.cylator.android.widget.MyHorizontalScrollView;
import com.cylator.android.widget.ObservableScrollView;
import com.cylator.android.widget.ProductBrandBanner;
import com.cylator.android.widget.ProductImageBanner;
import com.cylator.android.widget.RemainTimeView;
import com.cylator.android.widget.ScrollViewListener;
import com.cylator.android.widget.TimeView;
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
import java.util.HashMap;
import java.util.List;

/**
 * Implements several presenter view interfaces, so this one instance receives favorite results,
 * product detail results, settle results, history results and scroll events; each presenter is
 * given this as its view when it is created.
 */
public class ProductDetailContentFragment extends BaseFragment implements View.OnClickListener, IFavoriteView,
        IProductDetailView, ISettleAccountView, IViewHistory, ScrollViewListener {
    private PtrClassicFrameLayout mPtrFrame;

    private RelativeLayout content_view;

    private RelativeLayout main_view;

    /**
     * Tracks whether the small share icon is slid fully in; the slide animations flip it only when
     * they end, and they check it first so that a repeated show or hide does nothing.
     */
    private boolean isTeaseSmallTipsShow = true;

    /**
     * Measured once in initViewMore while the icon is still laid out; the hide animation moves the
     * icon right by this many pixels and the show animation moves it back to 0.
     */
    private int teaseSmallWidth;

    private ImageView iv_open_tease_small;

    private RoundTextView tv_unread_count;
    private RelativeLayout rela_cover_sevice;
    private ImageView iv_cover_service_point, iv_close_friend_tease;
    // 规格详情部分


    private RelativeLayout specs;


    private LinearLayout specs_more, specs_line_more, specs_line_one;

    private ViewGroup product_colors_sizes;

    private ImageView img_flag;

    private TextView product_name, tariff, tv_product_url;


    private TextView tv_offical_web, tv_delivery_time, tv_success_rate,
            official_carriage;
    private TextView tv_site_promise;
    private ViewGroup liner_site_info;


    private TextView tv_site_intro;

    private TextView tv_shipping_msg, tv_coupon, product_price_tag,tv_selected_attrs;
    private ViewGroup vg_tax,rela_site;
    private RelativeLayout rela_site_title;
    private ViewGroup rela_success_rate;
    //温馨提示
    private TextView international_shipping, tvCarriageMessage, tv_ship_time;

    private LinearLayout liner_ship_time;

    private TextView brand_content, brand_name;
    private ImageView brand_logo, follow, img_coupon_more;
    private ImageView img_more, iv_animate;
    private TextView action_follow;
    private TextView tv_follow_site;

    private RelativeLayout linear_coupon;

    private LinearLayout linear_follow;

    private ObservableScrollView scrollView;

    private TextView product_price;
    private TextView product_originalPrice;
    private TextView product_price_china;
    private ProductImageBanner productImageBanner;


    private ViewGroup brand_story;

    private ImageView iv_bingo;

    private AnimationDrawable mBingoAnimation;


    private ViewHistoryPresenter viewHistoryPresenter;


    private CustomHistoryDialog historyDialog;

    private ImageView iv_ship_type;
    private LinearLayout linear_discount, linear_discount_tag;

    private TextView tv_discount, tv_tag_discount, tv_tag_free_post;

    private ImageView iv_post_money, iv_almost_sold_out;

    private ViewGroup vg_brand_img;
    private TextView action_enter;
    private LinearLayout group_comment_like;
    private MyHorizontalScrollView sc_like_brand;
    private LinearLayout like_brand_list;
    private TextView tv_total_like_user, sum_follow;
    private RelativeLayout rela_brand_title;
    private TextView tv_nobody_follow;
    private LinearLayout group_brand_comment;
    private TextView action_comment;
    private LinearLayout linear_brand_comment_list, group_comment_list;
    private RelativeLayout action_more_comment;
    private RelativeLayout group_coupon_pager_list;
    private TextView tv_coupon_pager_tag;
    private LinearLayout linear_coupon_list;
    private RelativeLayout group_web_coupon;
    private TextView tv_web_coupon_message, tv_web_coupon_action;

    private ProductBrandBanner product_brand_banner;
    private FlycoPageIndicaor brand_indicator_circle;
    private RelativeLayout rela_brand_banner, group_friend_tease_title, rela_rate_tease;
    private TextView tv_worth, tv_unworth, tv_introduction, tv_brand_name;
    private TextView tv_save_message;
    private RemainTimeView rtv_remain;
    private TextView tv_product_name;
    private TextView tv_activity_title, tv_activity_info, tv_vip_price;
    private TextView tv_china_price;
    private TimeView tv_left_time;
    private LinearLayout linear_left_time;
    private TextView tv_show_sold_message;

    private ViewGroup vg_price, vg_vip_price,vg_ship_info,vg_guess,vg_brand_info,vg_activity;
    private RelativeLayout vg_service;


    private RelativeLayout rela_unLogin_msg;

    private View emptyView;

    private PopupWindow addCartPopup;
    /**
     * currentFavoriteType records which kind of favorite request was last sent: 1 on the product
     * save path and 2 on the brand follow path. productNum starts at 1 and is replaced by each
     * ProductNumEvent.
     */
    private int currentFavoriteType, productNum = 1;
    /**
     * Image URLs that back the top banner; updateProductDetailData, onProductColorCallback and
     * getAttrEvent refill it before calling startScroll.
     */
    private ArrayList<String> resList = new ArrayList<String>();

    private IProductActivityHandleFragmentView productActivityHandleFragmentView;

    /**
     * mIsFirstRun lets updateProductDetailData request the guess-you-like data only on its first
     * pass; mIsFavorite mirrors the product save icon and decides whether a tap on vg_follow saves
     * or unsaves.
     */
    private boolean mIsFavorite, hasNewService, mIsFirstRun = true;
    private boolean isFavoriteSite;
    private boolean mHasStock = false;//是否有库存 true: 有库存
    private boolean mIsAppExclusive;//app独占商品

    private ColorCategoryPresenter colorCategoryPresenter;

    private View rootView;

    private Activity mActivity;
    private Context mContext;

    private int mPid;//获取详情的商品ID
    /**
     * Read from the launch intent and then replaced by each AttrEvent; when it is non-empty,
     * setProductData loads sizes for it and buy actions use the id "pid_attrId".
     */
    private String attrId;
    private String mShareId;//分享的ID
    /**
     * Joined label and message text of the site coupons, built in updateProductDetailData; the tap
     * handler on tv_coupon expands only when it is longer than 20 characters.
     */
    private String couponMessage;
    private String mShareCode;
    /**
     * Set from the site index in updateProductDetailData and inserted into the promise dialog
     * text; when it is null or blank, the dialog uses the text without a site name.
     */
    private String siteDisplayName;


    private ProductCouponDialogListAdapter dialogListAdapter;
    private ProductDetailPresenter productDetailPresenter;
    private FavoritePresenter favoritePresenter;
    private ProductDetail productDetail;
    private BottomDialog couponDialog;
    private BottomDialog cylatorPromiseDialog;
    /**
     * Latest selected attribute list from an AttrEvent; it is passed back to the color presenter
     * when the selection panel is opened, and stays null until the first event.
     */
    private ArrayList<String> selectedAttr;

    @Override
    public int getContentView() {
        return R.layout.fragment_product_detail_content;
    }

    @Override
    public void onActivityCreated(Bundle onSavedInstanceBundle) {
        super.onActivityCreated(onSavedInstanceBundle);
    }

    /**
     * Reads the product id (default -1), attribute id, share id, share code and app-exclusive flag
     * from the host's intent. This relies on onAttach(Activity) having already set mActivity and
     * onAttach(Context) having set mContext, which both presenters are built with.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        mPid = mActivity.getIntent().getIntExtra("pid", -1);
        attrId = mActivity.getIntent().getStringExtra("attrId");
        mShareId = mActivity.getIntent().getStringExtra("shareId");
        mShareCode = mActivity.getIntent().getStringExtra("shareCode");
        mIsAppExclusive = mActivity.getIntent().getBooleanExtra("isAppExclusive", false);
        productDetailPresenter = new ProductDetailPresenter(mContext, this);
        favoritePresenter = new FavoritePresenter(mContext, this);
        return rootView;
    }

    /**
     * Registers for bus events before the views are bound, so an event delivered early can reach
     * subscriber methods whose view fields are still null.
     */
    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);
        EventBusHelper.register(this);

        initViews(fragmentView);


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pairs with the register call in onViewCreated; until this runs, the subscriber methods can
     * still be called.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //移除对象
        EventBusHelper.unregister(this);
    }

    /**
     * Keeps the activity for intents, dialogs and the window decor view; the host is cast to
     * IProductActivityHandleFragmentView only when it implements it, and otherwise that field
     * stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        if (mActivity instanceof IProductActivityHandleFragmentView) {
            productActivityHandleFragmentView = (IProductActivityHandleFragmentView) mActivity;
            LogUtils.logDebug("get-----IProductActivityHandleFragmentView------success");
        } else {
            LogUtils.logDebug("get-----IProductActivityHandleFragmentView------fail");
        }

    }

    /**
     * Caches the screen width used to size the brand banner in updateProductDetailData.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        screenWidth = AppUtils.getScreenWidth();
    }

    /**
     * Only stores the quantity; nothing on this screen is redrawn from it.
     */
    @Subscribe
    public void onUpdateProductNum(ProductNumEvent event) {
        productNum = event.product_num;
    }


    /**
     * On a login, the unlogged banner is hidden right away; on a logout, it is rebuilt from the
     * current detail, but only after product data has arrived.
     */
    @Subscribe
    public void showNewUserGiftView(LoginEvent event) {
        boolean type = event.loginState;
        if (type) {
            rela_unLogin_msg.setVisibility(View.GONE);

        } else if (productDetail != null && productDetail.getResult() != null) {
            setUnloginMsg(productDetail.getResult());

        }
    }

    /**
     * Binds the service entry and the unread badge, hides the badge dot until a count arrives,
     * binds the rest through initViewMore, and then asks the host, which must be a
     * ProductDetailNewActivity, for the unread service count.
     */
    private void initViews(View fragmentView) {
        content_view = (RelativeLayout) fragmentView.findViewById(R.id.content_view);
        main_view = (RelativeLayout) fragmentView.findViewById(R.id.main_view);

        //在线客服
        vg_service=(RelativeLayout) fragmentView.findViewById(R.id.vg_service);
        vg_service.setOnClickListener(this);
        tv_unread_count = (RoundTextView) fragmentView.findViewById(R.id.tv_unread_count);
        rela_cover_sevice = (RelativeLayout) fragmentView.findViewById(R.id.rela_cover_sevice);
        rela_cover_sevice.setOnClickListener(this);

        iv_cover_service_point = (ImageView) fragmentView.findViewById(R.id.iv_cover_service_point);
        iv_cover_service_point.setVisibility(View.GONE);

        initViewMore(fragmentView);

        ((ProductDetailNewActivity)mActivity).getUnreadServiceNum();
    }
    /**
     * Looks up every section view, wires the click targets to onClick and sets the initial
     * visibility. Must run before any data method, since setProductData and the callbacks use
     * these fields without null checks.
     */
    private void initViewMore(View fragmentView) {
        vg_vip_price = (ViewGroup) fragmentView.findViewById(R.id.vg_vip_price);
        vg_price = (ViewGroup) fragmentView.findViewById(R.id.vg_price);
        vg_ship_info=(ViewGroup) fragmentView.findViewById(R.id.vg_ship_info);
        vg_activity=(ViewGroup) fragmentView.findViewById(R.id.vg_activity);
        tv_product_name=(TextView) fragmentView.findViewById(R.id.tv_product_name);
        tv_vip_price=(TextView) fragmentView.findViewById(R.id.tv_vip_price);
        tv_activity_title=(TextView) fragmentView.findViewById(R.id.tv_activity_title);
        tv_activity_info=(TextView) fragmentView.findViewById(R.id.tv_activity_info);
        tv_save_message=(TextView) fragmentView.findViewById(R.id.tv_save_message);

        rtv_remain=(RemainTimeView) fragmentView.findViewById(R.id.rtv_remain);
        tv_china_price=(TextView) fragmentView.findViewById(R.id.tv_china_price);
        tv_show_sold_message = (TextView) fragmentView.findViewById(R.id.tv_show_sold_message);
        img_carriage=(ImageView)fragmentView.findViewById(R.id.img_carriage);
        vg_brand_info=(ViewGroup)fragmentView.findViewById(R.id.vg_brand_info);
        vg_guess=(ViewGroup)fragmentView.findViewById(R.id.vg_guess);
        specs=(RelativeLayout) fragmentView.findViewById(R.id.specs);

        specs_more = (LinearLayout) fragmentView
                .findViewById(R.id.specs_more);
        specs_more.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        specs_line_more = (LinearLayout) fragmentView.findViewById(R.id.specs_line_more);
        specs_line_one = (LinearLayout) fragmentView.findViewById(R.id.specs_line_one);
        product_colors_sizes = (ViewGroup) fragmentView.findViewById(R.id.product_colors_sizes);
        product_colors_sizes.setOnClickListener(this);
        line_when = (TextView) fragmentView.findViewById(R.id.line_when);
        img_flag = (ImageView) fragmentView.findViewById(R.id.img_flag);

        product_name = (TextView) fragmentView.findViewById(R.id.product_name);
        tariff = (TextView) fragmentView.findViewById(R.id.tv_tariff);
        tv_product_url = (TextView) fragmentView.findViewById(R.id.tv_product_url);

        tv_offical_web = (TextView) fragmentView
                .findViewById(R.id.tv_offical_web);
        tv_delivery_time = (TextView) fragmentView
                .findViewById(R.id.tv_delivery_time);
        tv_success_rate = (TextView) fragmentView
                .findViewById(R.id.tv_success_rate);
        official_carriage = (TextView) fragmentView
                .findViewById(R.id.official_carriage);
        liner_site_info = (ViewGroup) fragmentView
                .findViewById(R.id.vg_site_info);
        rela_site = (ViewGroup) fragmentView.findViewById(R.id.rela_site);
        rela_site_title=(RelativeLayout) fragmentView.findViewById(R.id.rela_site_title);
        rela_site_title.setOnClickListener(this);
        tv_site_promise=(TextView) fragmentView.findViewById(R.id.tv_site_promise);
        iv_site_img = (ImageView) fragmentView.findViewById(R.id.iv_site_img);

        tv_site_intro = (TextView) fragmentView
                .findViewById(R.id.tv_site_intro);

        tv_shipping_msg = (TextView) fragmentView
                .findViewById(R.id.tv_shipping_msg);
        tv_coupon = (TextView) fragmentView.findViewById(R.id.tv_coupon);
        tv_coupon.setOnClickListener(this);

        product_price_tag = (TextView) fragmentView.findViewById(R.id.product_price_tag);
        tv_selected_attrs = (TextView) fragmentView.findViewById(R.id.tv_selected_attrs);
        vg_tax=(ViewGroup) fragmentView.findViewById(R.id.vg_tax);
        vg_tax.setOnClickListener(this);

        product_price = (TextView) fragmentView.findViewById(R.id.product_price);
        product_originalPrice = (TextView) fragmentView.findViewById(R.id.product_originalPrice);
        // The original price is drawn struck through once here, so later text updates keep the
        // line.
        TextViewUtils.setStrikeThrough(product_originalPrice);
        product_price_china = (TextView) fragmentView.findViewById(R.id.product_price_china);

        //温馨提示
        international_shipping = (TextView) fragmentView.findViewById(R.id.international_shipping);
        tvCarriageMessage = (TextView) fragmentView.findViewById(R.id.tv_carriage_message);
        liner_ship_time = (LinearLayout) fragmentView.findViewById(R.id.liner_ship_time);
        tv_ship_time = (TextView) fragmentView.findViewById(R.id.tv_ship_time);

        brand_content = (TextView) fragmentView.findViewById(R.id.brand_content);
        brand_logo = (ImageView) fragmentView.findViewById(R.id.brand_logo);
        brand_name = (TextView) fragmentView.findViewById(R.id.brand_name);
        follow = (ImageView) fragmentView.findViewById(R.id.follow);
        img_coupon_more = (ImageView) fragmentView.findViewById(R.id.img_coupon_more);
        img_coupon_more.setOnClickListener(this);

        action_follow = (TextView) fragmentView.findViewById(R.id.action_follow);
        action_follow.setOnClickListener(this);

        linear_coupon = (RelativeLayout) fragmentView.findViewById(R.id.linear_coupon);
        linear_follow = (LinearLayout) fragmentView.findViewById(R.id.vg_follow);
        linear_follow.setOnClickListener(this);
        productImageBanner = (ProductImageBanner) fragmentView.findViewById(R.id.banner_img);
        brand_story = (ViewGroup) fragmentView.findViewById(R.id.vg_brand_story);
        scrollView = (ObservableScrollView) fragmentView.findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(this);

        iv_bingo = (ImageView) fragmentView.findViewById(R.id.iv_bingo);
        // Assumes the loading image's drawable is an AnimationDrawable; it runs continuously, and
        // the code only shows or hides iv_bingo around loads.
        mBingoAnimation = (AnimationDrawable) iv_bingo.getDrawable();
        mBingoAnimation.start();

        fragmentView.findViewById(R.id.vg_question).setOnClickListener(this);
        iv_ship_type = (ImageView) fragmentView.findViewById(R.id.iv_ship_type);
        tv_discount = (TextView) fragmentView.findViewById(R.id.tv_discount);
        linear_discount_tag = (LinearLayout) fragmentView.findViewById(R.id.linear_discount_tag);
        linear_discount_tag.setVisibility(View.GONE);
        linear_discount = (LinearLayout) fragmentView.findViewById(R.id.linear_discount_num);
        tv_tag_discount = (TextView) fragmentView.findViewById(R.id.tv_tag_discount);
        tv_tag_free_post = (TextView) fragmentView.findViewById(R.id.tv_tag_free_post);
        iv_almost_sold_out = (ImageView) fragmentView.findViewById(R.id.iv_almost_sold_out);
        iv_post_money = (ImageView) fragmentView.findViewById(R.id.iv_post_money);
        iv_post_money.setVisibility(View.GONE);
        //refreshView
        initRefreshView(fragmentView);
        vg_brand_img = (ViewGroup) fragmentView.findViewById(R.id.vg_brand_img);
        action_enter = (TextView) fragmentView.findViewById(R.id.action_enter);
        group_comment_like = (LinearLayout) fragmentView.findViewById(R.id.group_comment_like);
        sc_like_brand = (MyHorizontalScrollView) fragmentView.findViewById(R.id.sc_like_brand);
        like_brand_list = (LinearLayout) fragmentView.findViewById(R.id.like_brand_list);
        tv_total_like_user = (TextView) fragmentView.findViewById(R.id.tv_total_like_user);
        sum_follow = (TextView) fragmentView.findViewById(R.id.sum_follow);
        rela_brand_title = (RelativeLayout) fragmentView.findViewById(R.id.rela_brand_title);
        tv_nobody_follow = (TextView) fragmentView.findViewById(R.id.tv_nobody_follow);
        tv_nobody_follow.setVisibility(View.GONE);
        group_brand_comment = (LinearLayout) fragmentView.findViewById(R.id.group_brand_comment);
        action_comment = (TextView) fragmentView.findViewById(R.id.action_comment);
        linear_brand_comment_list = (LinearLayout) fragmentView.findViewById(R.id.linear_brand_comment_list);
        action_more_comment = (RelativeLayout) fragmentView.findViewById(R.id.action_more_comment);
        group_comment_list = (LinearLayout) fragmentView.findViewById(R.id.group_comment_list);

        action_comment.setOnClickListener(this);
        action_more_comment.setOnClickListener(this);

        group_coupon_pager_list = (RelativeLayout) fragmentView.findViewById(R.id.group_coupon_pager_list);
        tv_coupon_pager_tag = (TextView) fragmentView.findViewById(R.id.tv_coupon_pager_tag);
        linear_coupon_list = (LinearLayout) fragmentView.findViewById(R.id.linear_coupon_list);
        group_coupon_pager_list.setOnClickListener(this);

        group_web_coupon = (RelativeLayout) fragmentView.findViewById(R.id.group_web_coupon);
        group_web_coupon.setOnClickListener(this);
        group_web_coupon.setVisibility(View.GONE);
        tv_web_coupon_message = (TextView) fragmentView.findViewById(R.id.tv_web_coupon_message);
        tv_web_coupon_action = (TextView) fragmentView.findViewById(R.id.tv_web_coupon_action);

        //温馨提示单品分享
        group_friend_tease_title = (RelativeLayout) fragmentView.findViewById(R.id.group_friend_tease_title);
        group_friend_tease_title.setOnClickListener(this);

        iv_close_friend_tease = (ImageView) fragmentView.findViewById(R.id.iv_close_friend_tease);
        iv_close_friend_tease.setOnClickListener(this);

        iv_open_tease_small = (ImageView) fragmentView.findViewById(R.id.iv_open_tease_small);
        // Measuring with unspecified constraints gives the icon's natural width before it is set
        // to GONE; a GONE view would not be measured later, so this order matters.
        iv_open_tease_small.measure(0, 0);
        teaseSmallWidth = iv_open_tease_small.getMeasuredWidth();
        iv_open_tease_small.setVisibility(View.GONE);
        iv_open_tease_small.setOnClickListener(this);

        //好评弹框
        rela_rate_tease = (RelativeLayout) fragmentView.findViewById(R.id.rela_rate_tease);
        tv_worth = (TextView) fragmentView.findViewById(R.id.tv_worth);
        tv_worth.setOnClickListener(this);
        tv_unworth = (TextView) fragmentView.findViewById(R.id.tv_unworth);
        tv_unworth.setOnClickListener(this);

        tv_introduction = (TextView) fragmentView.findViewById(R.id.tv_introduction);
        tv_introduction.setOnClickListener(this);

        //品牌banner
        product_brand_banner = (ProductBrandBanner) fragmentView.findViewById(R.id.product_brand_banner);
        brand_indicator_circle = (FlycoPageIndicaor) fragmentView.findViewById(R.id.brand_indicator_circle);
        rela_brand_banner = (RelativeLayout) fragmentView.findViewById(R.id.rela_brand_banner);

        tv_brand_name = (TextView) fragmentView.findViewById(R.id.tv_site_name);
        linear_left_time = (LinearLayout) fragmentView.findViewById(R.id.linear_left_time);
        tv_left_time = (TimeView) fragmentView.findViewById(R.id.tv_left_time);
        tv_left_time.setType(4);
        rela_unLogin_msg = (RelativeLayout) fragmentView.findViewById(R.id.rela_unLogin_msg);

        // Hidden until setUnloginMsg finds messages to show for a user who is not logged in.
        rela_unLogin_msg.setVisibility(View.GONE);

    }

    /**
     * Creates the history presenter and sets up the pull-down header above the scroll view; a
     * completed pull calls getHistoryData, and both history callbacks close the header.
     */
    private void initRefreshView(View fragmentView) {
        viewHistoryPresenter = new ViewHistoryPresenter(mContext, this);
        mPtrFrame = (PtrClassicFrameLayout) fragmentView.findViewById(R.id.rotate_header_web_view_frame);
        final DetailRefreshHeader header = new DetailRefreshHeader(mContext);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);

        //为刷新view设置上一次刷新完成的时间
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Refresh starts only when checkCanDoRefresh allows it, and the history request is its
        // only action.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //下拉刷新执行的代码
                //请求接口，获取最近浏览
                getHistoryData();

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the scroll view instead of the content argument, so a pull is accepted
                // only when the inner scroll view is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);

            }
        });

        // Resistance 1.7 makes the header move slower than the finger; a refresh needs a pull of
        // 1.2 times the header height; closing takes 200 ms for the content and 100 ms for the
        // header.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(100);
        // With pull-to-refresh off, the refresh fires on release instead of when the threshold is
        // crossed, and the header stays shown while the request runs.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Builds a new dialog for each history response and replaces the field; clearing from the
     * dialog asks the presenter to delete the stored history.
     */
    private void showHistoryDialog(List<ViewHistoryEntity.ResultEntity.ListEntity> listEntities) {
        historyDialog = new CustomHistoryDialog(mActivity, listEntities);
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
     * 请求最近浏览数据
     */
    private void getHistoryData() {
        // Requests the first page of history, and logs a tracking event for each pull.
        viewHistoryPresenter.loadViewHistory(1);
        EventTracker.getInstance().trackEvent(mContext, "click_my_history");
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {
    }

    /**
     * Closes the refresh header before opening the dialog, so the header does not stay open behind
     * it.
     */
    @Override
    public void responseCallback(ViewHistoryEntity result) {
        mPtrFrame.refreshComplete();
        showHistoryDialog(result.getResult().getList());

    }

    /**
     * A failed history load only closes the header; no message is shown.
     */
    @Override
    public void responseErrMessage(String msg) {
        mPtrFrame.refreshComplete();
    }


    /**
     * Finds the page indicator in the whole window's decor view instead of rootView, binds it to
     * the banner's pager with the image count, and hides it for zero or one image. Any exception
     * is logged and leaves the indicator as it was.
     */
    private void indicator(ProductImageBanner productImageBanner, int resId) {
        decorView = mActivity.getWindow().getDecorView();
        try {
            FlycoPageIndicaor indicator = (FlycoPageIndicaor) ViewUtils.findView(
                    decorView, resId);
            indicator.setViewPager(productImageBanner.getViewPager(),
                    resList.size());
            if (resList.size() <= 1) {
                indicator.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.logDebug(e.getMessage());
        }
    }

    private View decorView;

    /**
     * Turns automatic paging off, hands the current URL list to the banner, starts it, and then
     * binds the indicator to match the new count.
     */
    private void startScroll() {
        if (resList != null || resList.size() > 0) {
            productImageBanner.setAutoScrollEnable(false);
            productImageBanner.setSource(resList).startScroll();
            indicator(productImageBanner, R.id.indicator_circle);
        }
    }

    /**
     * 接受未读消息数
     */
    public void setUnreadServiceNum(int unreadServiceNum) {
        // Shows the badge and dot only for a positive count and only after initViews has bound
        // them; a zero count leaves their visibility unchanged.
        if (unreadServiceNum > 0 && tv_unread_count != null && iv_cover_service_point != null) {
            tv_unread_count.setVisibility(View.VISIBLE);
            iv_cover_service_point.setVisibility(View.VISIBLE);
            UnreadMsgUtils.show(tv_unread_count,unreadServiceNum);
        }
    }

    /**
     * Entry point for the first full detail. A null detail or result is stored but changes
     * nothing. Otherwise it hands the detail to the presenter, sets the share and rating prompts,
     * picks the app-exclusive or normal layout, fills the shared sections, and then either loads
     * sizes for a preselected attribute or refreshes the price.
     */
    public void setProductData(final ProductDetail productDetail) {
        this.productDetail = productDetail;
        if (productDetail != null) {
            if (productDetail.getResult() != null) {
                productDetailPresenter.setProductDetail(productDetail);
                productDetailPresenter.setProductId(mPid);
                // Stock state is copied here and later replaced by setColorCallBackData and by
                // AttrEvent.
                mHasStock = productDetail.getResult().hasStock;
                tv_selected_attrs.setText(productDetail.getResult().getAttrId());
                setUnloginMsg(productDetail.getResult());
                // When shareFriend is present, showRateShare controls the rating card, and
                // showShareTips chooses between the full share bar and the small icon; they are
                // never both visible. Without shareFriend, the full bar is shown and the rating
                // card and icon are hidden.
                if (null != productDetail.getResult().shareFriend) {
                    if (productDetail.getResult().shareFriend.showRateShare) {
                        rela_rate_tease.setVisibility(View.VISIBLE);
                    } else {
                        rela_rate_tease.setVisibility(View.GONE);
                    }
                    if (productDetail.getResult().shareFriend.showShareTips) {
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
                /**
                 * 配置APP独家商品页面
                 */
               if(productDetail.getResult().isAppExclusive){
                   // The app-exclusive layout swaps the normal price block for the VIP price block
                   // and hides the shipping, success-rate, tax, brand and recommendation sections;
                   // the else branch restores each of them.
                   vg_vip_price.setVisibility(View.VISIBLE);
                   vg_price.setVisibility(View.GONE);
                   vg_ship_info.setVisibility(View.GONE);

                   if(!TextUtils.isEmpty(productDetail.getResult().otherIntroTitle)&&!TextUtils.isEmpty(productDetail.getResult().otherIntro)){
                       vg_activity.setVisibility(View.VISIBLE);
                       tv_activity_title.setText(productDetail.getResult().otherIntroTitle);
                       tv_activity_info.setText(productDetail.getResult().otherIntro);
                   }else{
                       vg_activity.setVisibility(View.GONE);
                   }

                   // The rmb price is written into the VIP price view through the helper, which
                   // decides whether the view stays shown.
                   PriceTextHelper.setYenPriceOrHide(tv_vip_price,productDetail.getResult().getRmbPrice());


                   // An empty save message hides the view, but a non-empty one does not set it
                   // visible again, so it depends on its layout default.
                   if(!TextUtils.isEmpty(productDetail.getResult().exclusiveSaveMessage)){
                       tv_save_message.setText(productDetail.getResult().exclusiveSaveMessage);
                   }else{
                       tv_save_message.setVisibility(View.GONE);
                   }

                   // An end time of 0 or less means no countdown; otherwise the countdown runs and
                   // hides itself when it completes.
                   if(productDetail.getResult().endTime<=0L){
                       rtv_remain.setVisibility(View.GONE);
                   }else{
                       rtv_remain.setVisibility(View.VISIBLE);
                       rtv_remain.setEndTime(productDetail.getResult().endTime);
                       rtv_remain.setCompleteListener(new RemainTimeView.OnTimeComplete() {
                           @Override
                           public void onComplete() {
                               rtv_remain.setVisibility(View.GONE);
                           }
                       });
                   }
                   if(TextUtils.isEmpty(productDetail.getResult().showSoldMessage)){
                       tv_show_sold_message.setVisibility(View.GONE);
                   }else{
                       tv_show_sold_message.setText(productDetail.getResult().showSoldMessage);
                       tv_show_sold_message.setVisibility(View.VISIBLE);
                   }
                   if(TextUtils.isEmpty(productDetail.getResult().getChinaRmbPrice())){
                       tv_china_price.setVisibility(View.GONE);
                   }
                   else{
                       // Trailing zeros are trimmed before the zero test, so a value such as
                       // "0.00" counts as zero and hides the reference price, while "199.50" is
                       // shown after trimming.
                       String chinaRmbPrice=TextViewUtils.trimTrailingZeros(productDetail.getResult().getChinaRmbPrice());
                       if(TextViewUtils.isZeroValue(chinaRmbPrice)){
                           tv_china_price.setVisibility(View.GONE);
                       }else {
                           tv_china_price.setText("国内参考价格 ¥"+chinaRmbPrice);
                           tv_china_price.setVisibility(View.VISIBLE);
                       }
                   }
                   tv_success_rate.setVisibility(View.GONE);
                   vg_tax.setVisibility(View.GONE);
                   vg_brand_info.setVisibility(View.GONE);
                   vg_guess.setVisibility(View.GONE);
               }
               else{
                   vg_vip_price.setVisibility(View.GONE);
                   vg_price.setVisibility(View.VISIBLE);
                   vg_ship_info.setVisibility(View.VISIBLE);
                   vg_activity.setVisibility(View.GONE);
                   tv_success_rate.setVisibility(View.VISIBLE);
                   vg_tax.setVisibility(View.VISIBLE);
                   vg_brand_info.setVisibility(View.VISIBLE);
                   vg_guess.setVisibility(View.VISIBLE);
               }
                // Runs for both layouts, after the layout switch, because it fills the shared
                // title, coupon, site, price and brand sections.
                updateProductDetailData();
                // With a preselected attribute, the loading image stays shown until
                // setColorCallBackData hides it. The color presenter must already be set; any
                // exception from the call is swallowed, and the loading image then stays visible.
                if (!TextUtils.isEmpty(attrId)) {
                    iv_bingo.setVisibility(View.VISIBLE);
                    try {
                        colorCategoryPresenter.loadSizesForColor(mPid, attrId);
                    } catch (Exception e) {
                    }
                } else {
                    // Without an attribute, a separate request refreshes only the price.
                    updateProduct();

                }
                // The share guide runs at most once: the setting is cleared whether or not the
                // share bar was visible to highlight.
                if (AppSettings.getInstance().isGoodsShareGuide()) {
                    if (group_friend_tease_title.getVisibility()==View.VISIBLE) {
                        showGuideShareMask();
                    }
                    AppSettings.getInstance().dismissGoodsShareGuide();
                }

            }
        }
    }

    /**
     * Shows the login banner only for a user who is not logged in and only when the server sent at
     * least one message. The non-blank message parts are joined into one string, and the parts of
     * type 2 are colored red. If every part is blank, the banner is hidden and its click is
     * removed.
     */
    private void setUnloginMsg(ProductDetail.ResultEntity result) {
        if (!AppSettings.getInstance().isLoggedIn()&&result.showLoginMsg!=null&&result.showLoginMsg.size()>0) {
            rela_unLogin_msg.setVisibility(View.VISIBLE);
            rela_unLogin_msg.setOnClickListener(this);
            TextView tv_login_msg = (TextView) rela_unLogin_msg.findViewById(R.id.tv_login_msg);
            List<CommonMessgeResult> showLoginMsg = result.showLoginMsg;
            StringBuilder msg = new StringBuilder();
            // First pass joins the non-blank parts so that the builder holds the full text before
            // any span is set.
            for (CommonMessgeResult commonMessgeResult : showLoginMsg) {
                if (!TextViewUtils.isBlankText(commonMessgeResult.msg)) {
                    msg.append(commonMessgeResult.msg);
                }
            }
            String message = msg.toString();
            if (!TextViewUtils.isBlankText(message)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(message);
                // Second pass walks the same list with a running offset. Example: parts "Log in"
                // (type 1) and " for a gift" (type 2) give pos 0 to 6 for the first, then a span
                // from 6 to 17 for the second.
                int pos = 0;
                int length = 0;
                for (CommonMessgeResult commonMessgeResult : showLoginMsg) {
                    if (!TextViewUtils.isBlankText(commonMessgeResult.msg)) {
                        length = pos + commonMessgeResult.msg.length();
                    }
                    switch (commonMessgeResult.type) {
                        case 2://红色字
                            builder.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.red_cylator)), pos, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            break;
                    }
                    // Blank parts add nothing to the offset; because length keeps its old value, a
                    // blank type-2 part gets an empty span.
                    pos = !TextViewUtils.isBlankText(commonMessgeResult.msg) ? pos + commonMessgeResult.msg.length() : pos;
                }
                tv_login_msg.setText(builder);
            } else {
                rela_unLogin_msg.setVisibility(View.GONE);
                rela_unLogin_msg.setOnClickListener(null);
            }

        }else{
            rela_unLogin_msg.setVisibility(View.GONE);
            rela_unLogin_msg.setOnClickListener(null);
        }
    }

    /**
     * Must be called before setProductData when an attribute id is preselected, and before the
     * attribute panel is opened; until then, those calls are skipped or fail.
     */
    public void setColorCategoryPresenter(ColorCategoryPresenter colorCategoryPresenter) {
        this.colorCategoryPresenter = colorCategoryPresenter;
    }

    /**
     * 重新绑定数据
     */
    public void setColorCallBackData(ProductDetailByColorAndSize productDetail) {
        // Applies the result of loading one color and size to the detail already stored by
        // setProductData, which must have run first. Prices are overwritten only when non-empty,
        // so the earlier values survive a blank field; the out-of-stock flag is parsed from its
        // string form, and the sections are then redrawn.
        iv_bingo.setVisibility(View.GONE);
        this.productDetail.getResult().hasStock = productDetail.hasStock;
        if (!TextUtils.isEmpty(productDetail.originalRmbPrice)) {
            this.productDetail.getResult().setOriginalRmbPrice(productDetail.originalRmbPrice);
        }
        if (!TextUtils.isEmpty(productDetail.couponRmbPrice)) {
            this.productDetail.getResult().setCouponRmbPrice(productDetail.couponRmbPrice);
        }

        this.productDetail.getResult().isOutStock = TextViewUtils.parseIntSafe(productDetail.isOutStock);

        mHasStock = productDetail.hasStock;
        updateProductDetailData();
    }

    /**
     * Shows the loading image, sends an update request for this product id, writes the returned
     * rmb price into the stored detail, and hides the loading image in onFinish whether the
     * request succeeded or failed.
     */
    private void updateProduct() {
        iv_bingo.setVisibility(View.VISIBLE);
        ApiRequestManager.getInstance().add(new ApiRequest(this, new UpdateProductRequest(mPid)) {
            // Called from onSuccess with the response cast to ProductDetailResult; it runs the
            // base success handling before updating the price.
            public void handleProductDetail(ProductDetailResult result) {
                super.onSuccess(result);
                updateProductPrice(result.rmbPrice);

            }

            @Override
            public void onSuccess(Object response) {
                handleProductDetail((ProductDetailResult) response);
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
     * 更新商品详情的价格
     */
    private void updateProductPrice(String rmbPrice) {
        // An empty price, or a missing stored detail, leaves the screen unchanged; otherwise the
        // whole detail is redrawn so that every price view picks up the new value.
        if (!TextUtils.isEmpty(rmbPrice)) {
            if (productDetail != null && productDetail.getResult() != null) {
                productDetail.getResult().setRmbPrice(rmbPrice);
                updateProductDetailData();
            }


        }
    }

    /**
     * One dispatcher for every view that was given this fragment as its click listener, including
     * views inside the dialogs. Most actions check productDetail first, because a click can arrive
     * before setProductData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_comment:
                //去评论
                if (AppSettings.getInstance().isLoggedIn()) {
                    // Opens the brand comment editor only when the brand id is not blank; the id
                    // string is turned into an int with parseIntSafe.
                    if (productDetail != null) {
                        ProductDetail.ResultEntity.BrandInfoEntity brandInfoEntity = productDetail.getResult().getBrandInfo();
                        if (!TextViewUtils.isBlankText(brandInfoEntity.getBid())) {
                            EditBrandCommentActivity.launchBrandByNewTask(mContext, TextViewUtils.parseIntSafe(brandInfoEntity.getBid()), brandInfoEntity.getName(), 1);
                        }
                    }
                } else {
                    LoginActivity.launchByNewTask(mContext);
                }
                break;
            case R.id.action_follow:
                //商品详情页面的品牌关注点击事件
                if (AppSettings.getInstance().isLoggedIn()) {
                    if (productDetail != null) {
                        // The follow button's tag holds its state: null or "unselected" sends a
                        // follow and sets "selected", and "selected" sends an unfollow and sets
                        // "unselected". The tag changes before the server answers;
                        // callbackFavoriteState sets it again on success.
                        Object tag = action_follow.getTag();
                        String bid = productDetail.getResult().getBrandInfo().getBid();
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
            case R.id.action_more_comment:
                //查看更多评论
                if (productDetail != null && productDetail.getResult() != null && productDetail.getResult().getBrandInfo() != null) {
                    ProductDetail.ResultEntity.BrandInfoEntity brandInfoEntity = productDetail.getResult().getBrandInfo();
                    if (!TextViewUtils.isBlankText(brandInfoEntity.getBid())) {
                        CommentActivity.launchBrandByNewTask(mContext, TextViewUtils.parseIntSafe(brandInfoEntity.getBid()), brandInfoEntity.getName(), 2);
                    }
                }
                break;
            case R.id.group_coupon_pager_list:
                // The dialog opens only when the site coupon list has at least one entry;
                // otherwise a toast says there is no coupon information.
                if (productDetail != null && productDetail.getResult() != null
                        && productDetail.getResult().siteCouponList != null && productDetail.getResult().siteCouponList.size() > 0) {
                    showPickCouponPagerDialog();
                } else {
                    ToastUtils.showToast("暂无优惠券信息");
                }
                break;
            // The share bar and the small icon both open the attribute panel, with 13 as the
            // second argument, but only after the detail has loaded and while the attribute row is
            // visible.
            case R.id.group_friend_tease_title:
            case R.id.iv_open_tease_small:
                if (productDetail == null) {
                    return;
                }
                if (product_colors_sizes.getVisibility() == View.GONE) {
                    return;
                }
                if (colorCategoryPresenter != null) {
                    colorCategoryPresenter.updateSelection(selectedAttr, 13);
                }
                break;
            case R.id.group_web_coupon:
                // Follows the web coupon's jump target when one is present; the banner is shown
                // only when the coupon has a message.
                if(productDetail.getResult().webCoupon.jump!=null){
                    MainTabPresenter.handleBannerType(mContext,productDetail.getResult().webCoupon.jump);
                }
                break;
            case R.id.img_coupon_more:
            case R.id.tv_coupon:
                // Short coupon text does not toggle. For longer text, the tag cycles null to "all"
                // (multi-line, up arrow), "all" to "single" (one line, more arrow), and "single"
                // back to "all".
                if (TextViewUtils.isBlankText(couponMessage) || couponMessage.length() <= 20) {
                    return;
                }
                if (tv_coupon.getTag() == null) {
                    tv_coupon.setSingleLine(false);
                    tv_coupon.setTag("all");
                    img_coupon_more.setImageResource(R.drawable.icon_more_up_black);
                } else {
                    if (tv_coupon.getTag().equals("all")) {
                        tv_coupon.setSingleLine(true);
                        tv_coupon.setTag("single");
                        img_coupon_more.setImageResource(R.drawable.icon_more);
                    } else if (tv_coupon.getTag().equals("single")) {
                        tv_coupon.setSingleLine(false);
                        tv_coupon.setTag("all");
                        img_coupon_more.setImageResource(R.drawable.icon_more_up_black);
                    } else {
                        img_coupon_more.setImageDrawable(null);
                    }
                }

                break;
            // iv_close lives inside the coupon dialog built by showPickCouponPagerDialog.
            case R.id.iv_close:
                if (couponDialog != null) {
                    couponDialog.dismiss();
                }
                break;
            case R.id.iv_close_friend_tease:
                // Shows progress and asks the server to close the share tips; onCloseTipsSuccess
                // hides progress and swaps in the small icon.
                showProgressBar();
                productDetailPresenter.requestCloseTips();
                break;
            case R.id.iv_product_intro:
                if (AppSettings.getInstance().isLoggedIn()) {
                    // One-key buy needs a login. The SKU id is the product id alone, or
                    // "pid_attrId" when an attribute is chosen; for example, pid 123 with attrId
                    // "45" gives "123_45", bought with quantity 1.
                    ArrayList<String> skuIdList = new ArrayList<>();
                    if (TextUtils.isEmpty(attrId)) {
                        skuIdList.add("" + mPid);
                    } else {
                        skuIdList.add(mPid + "_" + attrId);
                    }
                    SettleAccountActivity.launchToOneKeyBuy(mContext, skuIdList, 1);

                } else {
                    LoginActivity.launchByNewTask(mContext);
                }
                break;
            case R.id.iv_promise_close:
                if (cylatorPromiseDialog != null) {
                    cylatorPromiseDialog.dismiss();
                }
                break;
            //产品等选项
            case R.id.product_colors_sizes:
                if (colorCategoryPresenter != null) {
                    colorCategoryPresenter.updateSelection(selectedAttr, 11);
                }
                break;
            case R.id.rela_cover_sevice:
            case R.id.vg_service:
                // The unread badge and dot are cleared on any tap, even when the user is sent to
                // log in instead.
                tv_unread_count.setVisibility(View.GONE);
                iv_cover_service_point.setVisibility(View.GONE);
                if (AppSettings.getInstance().isLoggedIn()) {
                    /**
                     * 在线客服 --> 发送服务商品
                     */
                    if(productDetail!=null){
                        // The chat message carries the product title and a product link built from
                        // mPid.
                        final YWMessage message = CylatorApplication.createMessage(productDetail.getResult().getTitle(),"www.shop.example/product/item/"+mPid);
                        // If chat login has already succeeded, the message is sent and the chat
                        // screen opens on success. Otherwise chat login runs first, then the send,
                        // then the screen. Errors at any step are ignored, so nothing opens.
                        if (CylatorApplication.sLoginIMSuccess) {
                            CylatorApplication.sendIMMsg(message, new IWxCallback() {

                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onProgress(int i) {

                                }

                                @Override
                                public void onSuccess(Object... arg0) {
                                    LogUtils.logDebug("send im success");
                                    CylatorApplication.launchIM(mActivity);
                                }
                            });
                        } else {
                            CylatorApplication.loginIM(new IWxCallback() {

                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onProgress(int i) {

                                }

                                @Override
                                public void onSuccess(Object... arg0) {
                                    CylatorApplication.sendIMMsg(message, new IWxCallback() {
                                        @Override
                                        public void onSuccess(Object... arg0) {
                                            LogUtils.logDebug("login success");
                                            CylatorApplication.launchIM(mActivity);
                                        }

                                        @Override
                                        public void onError(int i, String s) {

                                        }

                                        @Override
                                        public void onProgress(int i) {

                                        }
                                    });
                                }
                            });
                        }
                    }
                } else {
                    /**
                     * 登录
                     */
                    LoginActivity.launch(mContext);
                }
                break;
            case R.id.rela_site_info:
                //需要运费
                if (!showCarriageMessage) {
                    // The arrow is chosen from the state before showCarriageMessage flips it:
                    // hidden now means about to expand, so the up arrow is shown.
                    img_carriage.setImageResource(R.drawable.icon_more_up_black);
                } else {
                    img_carriage.setImageResource(R.drawable.icon_more);
                }
                showCarriageMessage();
                break;
            case R.id.rela_site_title:
                // Although named pWidth, this holds the screen height; the dialog root is sized to
                // that height minus 2 px.
                int pWidth = AppUtils.getScreenHeight();
                View view = View.inflate(mContext, R.layout.dialog_cylator_promise, null);
                view.findViewById(R.id.iv_promise_close).setOnClickListener(this);

                RelativeLayout vg_root = (RelativeLayout) view.findViewById(R.id.vg_root);
                ViewGroup.LayoutParams layoutParams = vg_root.getLayoutParams();
                layoutParams.height = pWidth - 2;
                vg_root.setLayoutParams(layoutParams);
                TextView tv_cylator_promise = (TextView) view.findViewById(R.id.tv_cylator_promise);
                // The promise text names the site when siteDisplayName has been set from the site
                // index; otherwise the same text is used without a name.
                if (siteDisplayName == null || TextViewUtils.isBlankText(siteDisplayName)) {
                    tv_cylator_promise.setText("示例商城郑重承诺：\n　　" +
                            "我们的" + "商品为海外官网直接提供，从源头杜绝假货，保证100%海外正品。示例商城严格把控采购、配送渠道，为您提供可靠放心的海外正品以及愉悦的海外购物体验。\n" +
                            "\n　　　　　　　　　　示例科技有限公司");

                } else {
                    tv_cylator_promise.setText("示例商城郑重承诺：\n　　" +
                            "我们的" + siteDisplayName + "商品为海外官网直接提供，从源头杜绝假货，保证100%海外正品。示例商城严格把控采购、配送渠道，为您提供可靠放心的海外正品以及愉悦的海外购物体验。\n" +
                            "\n　　　　　　　　　　示例科技有限公司");
                }


                // A new dialog is built on each tap; iv_promise_close in its layout is routed back
                // to onClick to dismiss it.
                cylatorPromiseDialog = new BottomDialog(mActivity, view, 0);
                cylatorPromiseDialog.show();
                break;

            case R.id.rela_unLogin_msg:
                LoginActivity.launch(getActivity());
                break;
            // Toggles the extra spec rows open or closed.
            case R.id.specs_more:
                performAnimate();
                break;
            case R.id.tv_introduction:
                //显示商品翻译页面
                if(productDetail!=null&&productDetail.getResult()!=null&&productDetail.getResult().introduction!=null){
                    ProductTranslationActivity.launch(mContext,mPid,productDetail.getResult().introduction);
                }
                break;
            case R.id.tv_unworth:
                if (!AppSettings.getInstance().isLoggedIn()) {
                    //未登录先去登陆
                    LoginActivity.launchByNewTask(mContext);
                    return;
                }

                // Rating needs a login and a share id from the launch intent; 2 is sent for the
                // unworth choice and 1 for the worth choice, and onRateTeaseProductSuccess hides
                // the card.
                if (!TextUtils.isEmpty(mShareId)) {
                    showProgressBar();
                    productDetailPresenter.requestRateTeaseProduct(TextViewUtils.parseIntSafe(mShareId), 2);
                }
                break;
            case R.id.tv_worth:
                if (!AppSettings.getInstance().isLoggedIn()) {
                    //未登录先去登陆
                    LoginActivity.launchByNewTask(mContext);
                    return;
                }
                if (!TextUtils.isEmpty(mShareId)) {
                    showProgressBar();
                    productDetailPresenter.requestRateTeaseProduct(TextViewUtils.parseIntSafe(mShareId), 1);
                }
                break;
            case R.id.vg_follow:
                if (productDetail != null) {
                    // Chooses save or unsave from mIsFavorite, sending the product id with type 1
                    // and the current attribute id.
                    if (!mIsFavorite) {
                        favoritePresenter.favorite(mPid, 1, productDetail.getResult().getAttrId());
                        currentFavoriteType = 1;
                    } else {
                        favoritePresenter.unfavorite(mPid, 1, productDetail.getResult().getAttrId());
                        currentFavoriteType = 1;
                    }
                }
                break;
            case R.id.vg_question:
            case R.id.vg_tax:
                // Both the question row and the tax row open the FAQ page, but only when the
                // detail carries a non-empty FAQ URL.
                if(productDetail!=null&&!TextUtils.isEmpty(productDetail.getResult().FAQUrl)){
                    WebViewActivity.launch(mContext,productDetail.getResult().FAQUrl);
                }
                break;
        }
    }


    /**
     * Builds a bottom dialog listing the site coupons; the caller has checked that the list is not
     * empty. The list's container is sized from the coupon count, and tapping a row asks for login
     * or requests that coupon by its row position.
     */
    private void showPickCouponPagerDialog() {
        final List<CouponPagerResult> couponList = productDetail.getResult().siteCouponList;
        final int couponSize = couponList.size();
        View view = View.inflate(mContext, R.layout.dialog_pick_coupon_pager_bottom, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        ListView listView = (ListView) view.findViewById(R.id.dialog_coupon_list);
        RelativeLayout group_dialog_coupon_list = (RelativeLayout) view.findViewById(R.id.group_dialog_coupon_list);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) group_dialog_coupon_list.getLayoutParams();

        // One coupon's height is the screen width minus 24 dp, divided by the fixed factor.
        // Example: a width of 1080 px with 24 dp = 72 px gives 1008 / 3.757 ≈ 268 px.
        int couponHeight = (int) ((AppUtils.getScreenWidth() - AndroidUtils.dpToPx(24, mContext)) * 1f / 3.757142857142857f);
        // More than two coupons show two and a half rows plus 100 dp. With 268 px rows and 100 dp
        // = 300 px, that is 670 + 300 = 970 px.
        if (couponSize > 2) {
            layoutParams1.height = (int) (couponHeight * 2.5f + AndroidUtils.dpToPx(100, mContext) * 1f);
        } else {
            // One or two coupons get (2n + 1) gaps of 20 dp plus n rows. With 20 dp = 60 px: one
            // coupon is 3×60 + 268 = 448 px, and two coupons are 5×60 + 536 = 836 px.
            layoutParams1.height = (couponSize * 2 + 1) * AndroidUtils.dpToPx(20, mContext) + couponHeight * couponSize;
        }
        group_dialog_coupon_list.setLayoutParams(layoutParams1);
        dialogListAdapter = new ProductCouponDialogListAdapter(mContext, couponList);
        listView.setAdapter(dialogListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final CouponPagerResult couponPagerResult = couponList.get(i);
                if (!AppSettings.getInstance().isLoggedIn()) {
                    LoginActivity.launchByNewTask(mContext);
                    return;
                } else {
                    // The row index goes along with the coupon id, so onPickCouponPagerSuccess can
                    // mark that same position as picked.
                    productDetailPresenter.pickCoupon(couponPagerResult.cid, 0, i);
                }

            }

        });

        couponDialog = new BottomDialog(mActivity, view, 0);
        couponDialog.show();
    }

    /**
     * Records each coupon's picked state by list position: hasPickup 1 stores false and 2 stores
     * true. Any other value leaves an existing entry for that position unchanged.
     */
    private void setCouponState(List<CouponPagerResult> couponList) {
        for (int j = 0; j < couponList.size(); j++) {
            if (couponList.get(j).hasPickup == 1) {
                couponState.put(j, false);
            } else if (couponList.get(j).hasPickup == 2) {
                couponState.put(j, true);
            }
        }
    }

    /**
     * Picked state keyed by list position; it persists across detail updates, and setCouponState
     * overwrites only positions whose hasPickup is 1 or 2.
     */
    private HashMap<Integer, Boolean> couponState = new HashMap<>();

    @Override
    public void onPickCouponPagerSuccess(UserGetCouponResult successMessage, int position) {
        List<CouponPagerResult> couponList = productDetail.getResult().siteCouponList;
        // Marks the picked position, then rewrites hasPickup on every coupon from the map: 2 where
        // the entry is true, and 1 otherwise, including positions with no entry. The adapter then
        // gets the rewritten list.
        couponState.put(position, true);
        List<CouponPagerResult> couponResultList = new ArrayList<CouponPagerResult>();
        for (int j = 0; j < couponList.size(); j++) {
            CouponPagerResult couponPagerData = couponList.get(j);
            if (Boolean.TRUE.equals(couponState.get(j))) {//已领取
                couponPagerData.hasPickup = 2;
            } else {
                couponPagerData.hasPickup = 1;
            }

            couponResultList.add(couponPagerData);
        }
        dialogListAdapter.setCouponPagerData(couponResultList);
    }

    /**
     * Set in onAttach(Context), before any layout work that reads it.
     */
    private int screenWidth;

    /**
     * Expanded state of the carriage message; showCarriageMessage flips it before animating, and
     * onClick reads it before the flip to pick the arrow.
     */
    boolean showCarriageMessage = false;

    boolean showSuccessRateTip = false;

    /**
     * Flips the state, then animates the carriage text's height toward 50 (or 0) together with its
     * alpha from 0 to 1 (or 1 to 0), both over 300 ms.
     */
    private void showCarriageMessage() {
        showCarriageMessage = !showCarriageMessage;
        int targetHeight;
        float startAlpha;
        float endAlpha;
        if (showCarriageMessage) {
            targetHeight = 50;
            startAlpha = 0;
            endAlpha = 1;
        } else {
            targetHeight = 0;
            startAlpha = 1;
            endAlpha = 0;
        }
        ViewWrapper wrapper = new ViewWrapper(tvCarriageMessage);
        // With only an end value, the animator reads the start height through the wrapper's
        // getter, so it starts from the current height even if the view is partway through an
        // earlier animation.
        ObjectAnimator heightAnim = ObjectAnimator.ofInt(wrapper, "height",
                targetHeight);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(wrapper, "alpha",
                startAlpha, endAlpha);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(heightAnim).with(alphaAnim);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void performAnimate() {
        // The wrapper's current height of the extra spec rows decides the direction.
        ViewWrapper wrapper = new ViewWrapper(specs_line_more);
        int height = wrapper.getHeight();
        // A height above 0 collapses the rows to 0; a height of 0 expands them to the layout
        // height the presenter computed while binding the color specs.
        ObjectAnimator.ofInt(wrapper, "height",
                height > 0 ? 0 : productDetailPresenter.getColorLayoutHeight())
                .setDuration(300).start();
    }

    /**
     * Animates a view's width from start to end over 5 seconds, driven by an integer from 1 to
     * 100.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void performAnimate(final View target, final int start, final int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator mEvaluator = new IntEvaluator();

            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // 获得当前动画的进度值，整型，1-100之间
                int currentValue = (Integer) animator.getAnimatedValue();

                // 计算当前进度占整个动画过程的比例，浮点型，0-1之间
                float fraction = currentValue / 100f;
                // IntEvaluator gives start + fraction × (end − start); for start 0, end 200 and a
                // value of 50, the width is 100. The first frame uses a fraction of 0.01, not 0.
                target.getLayoutParams().width = mEvaluator.evaluate(fraction,
                        start, end);
                target.requestLayout();
            }
        });
        valueAnimator.setDuration(5000).start();
    }

    /**
     * Hides the progress, then keeps the rating card only when the request reports failure.
     */
    @Override
    public void onRateTeaseProductSuccess(boolean success) {
        hideProgressBar();
        if (success) {
            rela_rate_tease.setVisibility(View.GONE);
        } else {
            rela_rate_tease.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success, the full share bar is swapped for the small icon and the flag is set to false
     * before teaseTipsShow, so that the icon slides in from its offset.
     */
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
    public void onRecentOrderDataCallback(List<ListRecentOrdersItemResult> result) {

    }

    private ImageView iv_site_img;


    /**
     * The extra space makes sure a null or empty message still produces a toast with text.
     */
    @Override
    public void callbackMessage(String message) {
        ToastUtils.showToast(message + " ");
    }

    /**
     * A settle result leads to buy-now with the SKU "pid_attrId".
     */
    @Override
    public void callbackData(SettleAccount result) {
        ArrayList<String> skuIdList = new ArrayList<>();
        skuIdList.add(mPid + "_" + attrId);
        SettleAccountActivity.launchToBuyNow(mContext, skuIdList);
    }

    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity result) {
    }

    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity result) {

    }

    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity result) {

    }

    /**
     * Favorite results from the presenter. Product results change the save icon and mIsFavorite;
     * brand results restyle the follow button, set its tag and reload the follower avatars.
     * Failures only show a toast.
     */
    @Override
    public void callbackFavoriteState(StateEnum stateEnum) {
        switch (stateEnum) {
            case favorite_product_success:
                follow.setImageDrawable(AppUtils.getResources()
                        .getDrawable(R.drawable.icon_saved));
                mIsFavorite = true;
                ToastUtils.showToast(AppUtils.getString(R.string.toast_favorite_success));
                break;
            case favorite_product_failed:
                ToastUtils.showToast("收藏失败，请稍后再试");
                break;
            case unFavorite_product_success:
                follow.setImageDrawable(AppUtils.getResources()
                        .getDrawable(R.drawable.icon_save));
                mIsFavorite = false;
                ToastUtils.showToast(AppUtils.getString(R.string.toast_unfavorite_success));

                break;
            case unFavorite_product_failed:
                ToastUtils.showToast("取消收藏失败，请稍后再试");
                break;
            case favorite_brand_success:
                action_follow.setText("已关注");
                action_follow.setTag("selected");
                action_follow.setTextColor(AppUtils.getColor(R.color.color_999));
                action_follow.setBackgroundResource(R.drawable.bg_corner_60px_color999_2px);
                // The follower list is fetched again so that the count and avatars include or drop
                // the current user.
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
                ToastUtils.showToast(AppUtils.getString(R.string.toast_unfollow_success));
                break;
            case unFavorite_brand_failed:
                ToastUtils.showToast("取消关注失败，请稍后再试");
                break;
            default:
                break;
        }
    }

    /**
     * 获取关注品牌的用户集合
     */
    private void getLikeBrandUserList(ProductDetail productDetail) {
        // Returns without a request when any part of the chain is missing; the brand id string is
        // parsed as an int for the request.
        if (productDetail == null || productDetail.getResult() == null || productDetail.getResult().getBrandInfo() == null) {
            return;
        }
        ProductDetail.ResultEntity.BrandInfoEntity brandInfoEntity = productDetail.getResult().getBrandInfo();
        int bid = Integer.parseInt(brandInfoEntity.getBid());
        productDetailPresenter.requestLikeBrandUsers(bid);
    }

    /**
     * Hides the comment block when the brand info is missing; otherwise shows it and requests the
     * first page of hot comments, whose result arrives in onHotBrandCommentCallback.
     */
    private void getHotBrandCommentList(ProductDetail productDetail) {
        if (productDetail == null || productDetail.getResult() == null || productDetail.getResult().getBrandInfo() == null) {
            group_brand_comment.setVisibility(View.GONE);
            return;
        }
        ProductDetail.ResultEntity.BrandInfoEntity brandInfoEntity = productDetail.getResult().getBrandInfo();

        group_brand_comment.setVisibility(View.VISIBLE);

        int bid = Integer.parseInt(brandInfoEntity.getBid());
        productDetailPresenter.requestHotBrandComments(bid, 1);
    }


    private ImageView img_carriage;

    private TextView line_when;

    /**
     * 更新数据
     */
    private void updateProductDetailData() {
        // Redraws the shared sections from the stored detail: title and tags, web coupon, site
        // block, shipping, site coupons, prices, images, attributes, favorites and the brand area.
        // It is called again after each price or stock change, so each section resets its views
        // instead of adding to them.
        if (productDetail != null) {
            if (productDetail.getResult() != null) {
                final ProductDetail.ResultEntity result = productDetail.getResult();
                final List<String> imageList = productDetail.getResult()
                        .getImageList();
                String title;

                // App-exclusive products get a red prefix tag before the title; the span covers
                // only the tag's characters, from 0 to its length.
                if(productDetail.getResult().isAppExclusive){
                    String tag="【手机专享价】";
                    title=tag+result.getTitle();
                    SpannableStringBuilder builder=new SpannableStringBuilder(title);
                    builder.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.red_cylator)),0,tag.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_product_name.setText(builder);

                    linear_discount_tag.setVisibility(View.GONE);
                    iv_almost_sold_out.setVisibility(View.GONE);

                }else{
                    //颜色尺寸处理
                    productDetailPresenter.bindColorSpecs(specs, specs_line_one,
                            specs_line_more, line_when, specs_more);
                    // The tag block is hidden only when there is no discount, chargeType is not 3
                    // and there is no product tag. A product tag wins over the discount: "新品" gets
                    // the green background and any other tag the red one.
                    if (TextUtils.isEmpty(result.discount) && result.chargeType != 3 && TextViewUtils.isBlankText(result.productTag)) {
                        //折扣数为空隐藏
                        linear_discount_tag.setVisibility(View.GONE);
                    } else {
                        linear_discount_tag.setVisibility(View.VISIBLE);
                        if (!TextViewUtils.isBlankText(result.productTag)) {
                            tv_tag_free_post.setVisibility(View.VISIBLE);
                            linear_discount.setVisibility(View.GONE);
                            // The product tag is compared to the literal "新品" text, so only that
                            // exact value gets the green background.
                            if (result.productTag.equals("新品")) {
                                linear_discount_tag.setBackgroundResource(R.drawable.bg_product_tag_green);
                            } else {
                                linear_discount_tag.setBackgroundResource(R.drawable.bg_product_tag_red);
                            }
                            tv_tag_free_post.setText(result.productTag);
                        } else {
                            tv_tag_free_post.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(result.discount)) {
                                linear_discount.setVisibility(View.VISIBLE);
                                tv_tag_discount.setText("" + result.discount);
                            } else {
                                linear_discount.setVisibility(View.GONE);
                            }
                        }

                    }
                    if (result.almostSoldOut) {
                        iv_almost_sold_out.setVisibility(View.VISIBLE);
                    } else {
                        iv_almost_sold_out.setVisibility(View.GONE);
                    }
                    // The badge keeps its layout height and its width is scaled to match the
                    // image's proportions.
                    ViewGroup.LayoutParams layoutParams = iv_post_money.getLayoutParams();
                    if (result.freightType == 2) {//site freight
                        iv_post_money.setVisibility(View.VISIBLE);
                        iv_post_money.setImageResource(R.drawable.icon_free_post);
                        // A site freight badge of height 54 px gets a width of 54 × 92 / 54 = 92
                        // px.
                        layoutParams.width = (int) (layoutParams.height * 92D / 54D);
                        iv_post_money.setLayoutParams(layoutParams);
                    } else if (result.freightType == 3) {//global freight
                        iv_post_money.setVisibility(View.VISIBLE);
                        iv_post_money.setImageResource(R.drawable.icon_free_inter_post);
                        // A global freight badge of height 66 px gets a width of 66 × 222 / 66 =
                        // 222 px; at 54 px high it would be about 181 px wide.
                        layoutParams.width = (int) (layoutParams.height * 222D / 66D);
                        iv_post_money.setLayoutParams(layoutParams);
                    } else {
                        iv_post_money.setVisibility(View.GONE);
                    }
                }

                // The web coupon row is shown only when a message exists; its action label appears
                // only when there is a jump target to follow.
                if (productDetail.getResult().webCoupon != null && !TextUtils.isEmpty(productDetail.getResult().webCoupon.message)) {
                    group_web_coupon.setVisibility(View.VISIBLE);
                    if(productDetail.getResult().webCoupon.jump!=null){
                        tv_web_coupon_action.setVisibility(View.VISIBLE);
                    }else{
                        tv_web_coupon_action.setVisibility(View.GONE);
                    }
                    tv_web_coupon_message.setText(productDetail.getResult().webCoupon.message);
                } else {
                    group_web_coupon.setVisibility(View.GONE);
                }

                product_name.setText(result.getTitle());
                tariff.setText("关税  " + result.getCustomMessage());
                if (!TextUtils.isEmpty(result.getProductUrl())) {
                    tv_product_url.setVisibility(View.VISIBLE);
                    // The listener captures this result, so a later redraw replaces it with one
                    // that points at the new URL.
                    tv_product_url.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            WebViewActivity.launch(mContext, result.getProductUrl());
                        }
                    });
                } else {
                    tv_product_url.setVisibility(View.GONE);
                }
                // With a site index, the block shows the site logo, intro, shipping message,
                // speed, success rate and freight, and a tap lists products of that site. Without
                // one, the block stays visible but the title and info clicks are removed.
                if (result.getSiteInfo() != null && result.getSiteInfo().siteIndex != null) {
                    rela_site.setVisibility(View.VISIBLE);
                    siteDisplayName=result.getSiteInfo().siteIndex.displayName;
                    final ProductDetail.ResultEntity.SiteInfoEntity.SiteInfoIndexEntity siteIndex = result.getSiteInfo().siteIndex;
                    productDetailPresenter.loadFlagImage(img_flag);
                    // Without the guarantee, the title's click that opens the promise dialog is
                    // removed; it is not added back in the other branch, so the click stays
                    // removed for later redraws.
                    if(siteIndex.showGuarantee){
                        tv_site_promise.setVisibility(View.VISIBLE);
                    }else{
                        rela_site_title.setOnClickListener(null);
                        tv_site_promise.setVisibility(View.GONE);
                    }

                    ImageDisplayUtils.displayHeadImage(siteIndex.siteLogo,
                            iv_site_img);
                    if (!TextUtils.isEmpty(siteIndex.intro)) {
                        tv_site_intro.setVisibility(View.VISIBLE);
                        tv_site_intro.setText(siteIndex.intro);
                    } else {
                        tv_site_intro.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(siteIndex.siteShippingMsg)) {
                        tv_shipping_msg.setVisibility(View.VISIBLE);
                        tv_shipping_msg.setText(siteIndex.siteShippingMsg);
                    } else {
                        tv_shipping_msg.setVisibility(View.GONE);
                    }

                    tv_offical_web.setText(""
                            + siteIndex.displayName);
                    tv_delivery_time.setText(siteIndex.speed);
                    tv_success_rate.setText(siteIndex.successRate + "%");
                    // A value equal to "包邮" is shown as it is; any other value is shown as a yen
                    // amount.
                    if (TextUtils.equals("包邮", siteIndex.siteShipping)) {
                        official_carriage.setText(siteIndex.siteShipping);
                    } else {
                        official_carriage.setText("¥" + siteIndex.siteShipping);
                    }

                    // The site id is parsed safely; the click handler parses it again from the
                    // captured site index.
                    final int siteId = TextViewUtils.parseIntSafe(siteIndex.siteId);
                    liner_site_info.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SearchRequest searchRequest = new SearchRequest();
                            List<Integer> siteIdList = new ArrayList<Integer>();
                            siteIdList.add(TextViewUtils.parseIntSafe(siteIndex.siteId));
                            searchRequest.setSiteIdList(siteIdList);
                            ProductListActivity.launch(mContext, searchRequest);
                        }
                    });
                } else {
                    rela_site_title.setOnClickListener(null);
                    liner_site_info.setOnClickListener(null);
                    rela_site.setVisibility(View.VISIBLE);
                }
                if (result.shipType == 1) {
                    iv_ship_type.setImageResource(R.drawable.icon_ship_direct);
                } else {
                    iv_ship_type.setImageResource(R.drawable.icon_ship_indirect);
                }
                // Hidden first so that an empty or missing list leaves it hidden after a redraw.
                group_coupon_pager_list.setVisibility(View.GONE);
                //更新商品详情中的优惠券信息
                if (result.siteCouponList != null && result.siteCouponList.size() > 0) {
                    // 显示可领取优惠券

                    group_coupon_pager_list.setVisibility(View.VISIBLE);
                    List<CouponPagerResult> siteCouponList = result.siteCouponList;
                    // Syncs the pick map with the server state before the small coupon chips are
                    // rebuilt.
                    setCouponState(siteCouponList);
                    // Old chips are removed so that repeated redraws do not pile them up.
                    linear_coupon_list.removeAllViews();
                    for (int i = 0; i < siteCouponList.size(); i++) {
                        View couponView = View.inflate(mContext, R.layout.item_small_coupon_pager, null);
                        TextView textView = (TextView) couponView.findViewById(R.id.tv_small_coupon_show);
                        textView.setText("" + siteCouponList.get(i).showIntro);
                        linear_coupon_list.addView(couponView);
                    }
                }
                // Both coupon rows start hidden and are shown only when the joined text is
                // non-empty.
                tv_coupon.setVisibility(View.GONE);
                linear_coupon.setVisibility(View.GONE);
                if (result.getSiteCoupon() != null) {
                    couponMessage = "";
                    // Each label is followed by a newline, and each message by a newline unless it
                    // is the last entry. Example: two entries give "A\nM1\nB\nM2"; if the last
                    // entry has only a label, the text ends with "B\n".
                    for (int i = 0; i < result.getSiteCoupon().size(); i++) {
                        if (result.getSiteCoupon().get(i).getLabel() != null) {
                            couponMessage += result.getSiteCoupon().get(i).getLabel() + "\n";
                        }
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
                        // 20 characters is the same limit the tap handler on tv_coupon uses to
                        // allow expanding.
                        if (couponMessage.length() > 20) {
                            img_coupon_more.setVisibility(View.VISIBLE);
                        } else {
                            img_coupon_more.setVisibility(View.GONE);
                        }
                    }
                }

                // The countdown row appears only for a positive site coupon end time.
                linear_left_time.setVisibility(View.GONE);
                if (result.siteCouponEndTime > 0) {
                    linear_left_time.setVisibility(View.VISIBLE);
                    tv_left_time.setEndTime(result.siteCouponEndTime);
                } else {
                    linear_left_time.setVisibility(View.GONE);
                }

                // Tapping the brand title lists products of this brand; the brand id is read when
                // the tap happens, from the captured result.
                rela_brand_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String bid = result.getBrandInfo().getBid();
                        SearchRequest searchRequest = new SearchRequest();
                        ArrayList<Integer> brandIds = new ArrayList<Integer>();
                        brandIds.add(TextViewUtils.parseIntSafe(bid));
                        searchRequest.setBrandIdList(brandIds);
                        ProductListActivity.launch(mContext, searchRequest);
                    }
                });


                // The base rmb price is shown first; a coupon price that is non-empty and not
                // "false" then replaces it and shows the price tag.
                final String price = result.getRmbPrice();
                final String orgPrice = result.getOriginalRmbPrice();
                product_price.setText("" + price);

                final String couponPrice = result.getCouponRmbPrice();
                if (couponPrice != null && !"".equals(couponPrice)
                        && !"false".equals(couponPrice)) {
                    product_price_tag.setVisibility(View.VISIBLE);
                    product_price
                            .setText("" + couponPrice);
                } else {
                    product_price_tag.setVisibility(View.GONE);
                }

                // The original price is hidden when it is "" or "0" or equals the base price. For
                // example, price "99" with original "99" hides it, while "129" keeps it.
                if (orgPrice.equals("") || orgPrice.equals("0")) {
                    product_originalPrice.setVisibility(View.GONE);
                    product_originalPrice.setText("");
                } else if (price.equals(orgPrice)) {
                    product_originalPrice.setVisibility(View.GONE);
                    product_originalPrice.setText("");
                } else {

                    product_originalPrice.setVisibility(View.VISIBLE);
                }
                // A valid coupon price forces the original price visible again, even in the cases
                // hidden above.
                if (couponPrice != null && !"".equals(couponPrice)
                        && !"false".equals(couponPrice)) {
                    product_originalPrice.setVisibility(View.VISIBLE);
                }
                // A value of "false" skips the helper and leaves the original price text as it
                // was.
                if(!orgPrice.equals("false")){
                    PriceTextHelper.setYenPrice(product_originalPrice,price,orgPrice);
                }

                // A zero China price hides the row; any other value is shown with its yen sign.
                if(TextViewUtils.isZeroValue(result.getChinaRmbPrice())){
                    product_price_china.setText("");
                    product_price_china.setVisibility(View.GONE);
                } else {
                    product_price_china.setText("国内价格 ¥"+result.getChinaRmbPrice());
                    product_price_china.setVisibility(View.VISIBLE);
                }

                // A blank international fee is shown as free shipping and the expand row loses its
                // click; otherwise the fee is shown and the row toggles the carriage message.
                if (TextViewUtils.isBlankText(result.getInternationalShipping())) {
                    international_shipping.setText("国际运费：包邮");
                    img_carriage.setVisibility(View.GONE);
                    rootView.findViewById(R.id.rela_site_info).setOnClickListener(null);
                } else {
                    international_shipping.setText("国际运费：¥" + result.getInternationalShipping());
                    img_carriage.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.rela_site_info).setOnClickListener(this);
                }

                if (!TextViewUtils.isBlankText(result.shipTime)) {
                    liner_ship_time.setVisibility(View.VISIBLE);
                    tv_ship_time.setText(result.shipTime);
                } else {
                    liner_ship_time.setVisibility(View.GONE);
                }
                tvCarriageMessage.setText(""
                        + result.getCarriageMessage());


                // Guess-you-like data is requested only on the first pass; the result arrives in
                // onRecommendDataCallback.
                if (mIsFirstRun) {
                    mIsFirstRun = false;
                    productDetailPresenter.loadGuessData(
                            100, 1);
                }

                // Copies the URLs into resList so that the banner uses the fragment's own list.
                if (imageList != null) {
                    resList.clear();
                    for (int i = 0; i < imageList.size(); i++) {
                        resList.add(imageList.get(i));
                    }
                    startScroll();

                }


                // The attribute row is shown only when there are attributes; the share-tip taps
                // check this visibility before opening the panel.
                if(result.getAttr()!=null&&result.getAttr().size()>0){
                    product_colors_sizes.setVisibility(View.VISIBLE);
                }else{
                    product_colors_sizes.setVisibility(View.GONE);
                }
                setFavoriteState(result.isFavorite());

                // No brand id hides the brand story and comments. Otherwise the follow state and
                // name are set, the activity banner is built, and the follower and hot comment
                // lists are requested.
                if (result.getBrandInfo() == null || TextUtils.isEmpty(result.getBrandInfo().getBid())) {
                    brand_story.setVisibility(View.GONE);
                    group_brand_comment.setVisibility(View.GONE);
                } else {
                    brand_story.setVisibility(View.VISIBLE);
                    setFollowState(result.getBrandInfo().isFavorite());
                    tv_brand_name.setText(result.getBrandInfo().getName());


                    //处理新品发布
                    if (result.getBrandInfo().activityList != null && result.getBrandInfo().activityList.size() > 0) {

                        rela_brand_banner.setVisibility(View.VISIBLE);

                        //由于宽高不一致，需要动态设置一下宽高
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) product_brand_banner.getLayoutParams();
                        // The brand banner height is the card width divided by 1.875; for 1080 px
                        // minus 72 px, the height is 1008 / 1.875 ≈ 537 px.
                        int width = screenWidth - AndroidUtils.dpToPx(24, mContext);
                        layoutParams.height = (int) (width / 1.875f);
                        product_brand_banner.setLayoutParams(layoutParams);

                        product_brand_banner.setSource(result.getBrandInfo().activityList).startScroll();

                        brand_indicator_circle.setViewPager(product_brand_banner.getViewPager());
                        // More than one activity shows the indicator and pages every 5 units of
                        // delay.
                        if (result.getBrandInfo().activityList.size() > 1) {

                            brand_indicator_circle.setVisibility(View.VISIBLE);
                            product_brand_banner.setDelay(5);
                            product_brand_banner.startScroll();
                        } else {
                            brand_indicator_circle.setVisibility(View.GONE);
                            // A single activity gets the largest delay and a paused scroll, so the
                            // banner stays still.
                            product_brand_banner.setDelay(Integer.MAX_VALUE);
                            product_brand_banner.pauseScroll();
                        }
                    } else {
                        rela_brand_banner.setVisibility(View.GONE);

                    }
                    //获取关注商品详情品牌的用户集合
                    getLikeBrandUserList(productDetail);
                    //获取品牌热门评论
                    getHotBrandCommentList(productDetail);
                    // Set visible after the request even if getHotBrandCommentList hid it; the
                    // comment callback later hides it when the list is null.
                    group_brand_comment.setVisibility(View.VISIBLE);
                }

                // The translation link is shown only when the introduction has at least one list
                // entry.
                if(productDetail.getResult().introduction!=null&&productDetail.getResult().introduction.list!=null&&productDetail.getResult().introduction.list.size()>0){
                    tv_introduction.setVisibility(View.VISIBLE);
                }else{
                    tv_introduction.setVisibility(View.GONE);
                }




            }
        }
    }

    /**
     * Keeps mIsFavorite and the save icon in step; vg_follow clicks read the flag to choose save
     * or unsave.
     */
    private void setFavoriteState(boolean favorite) {
        mIsFavorite = favorite;
        if (mIsFavorite) {
            follow.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_saved));
        } else {
            follow.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_save));
        }
    }

    /**
     * 设置"关注"按钮的状态
     */
    private void setFollowState(boolean isFavorite) {
        // The tag set here is the state the follow click handler reads next, so the label, style
        // and tag must change together.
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


    /**
     * A color change brings its own images; a null list leaves the banner as it was.
     */
    @Override
    public void onProductColorCallback(ProductColors productColor) {
        hideProgressBar();
        List<String> imageList = productColor.getResult().getImageList();
        if (imageList != null) {
            resList.clear();
            for (int i = 0; i < imageList.size(); i++) {
                resList.add(imageList.get(i));
            }
            startScroll();

        }
    }


    @Override
    public void onAddToCarCallback(boolean addSuccess, int remainCart) {
    }

    @Override
    public void onDataResponseOK(ProductDetail result) {
    }

    @Override
    public void onFailed(String alertMessage) {
        hideProgressBar();
        ToastUtils
                .showToast(alertMessage);
    }

    private LinearLayout mGallery;

    @Override
    public void onRecommendDataCallback(RecommendData recommendData) {
        hideProgressBar();

        // The gallery is looked up again on each callback, and the presenter fills it.
        mGallery = (LinearLayout) rootView.findViewById(R.id.id_gallery);


        productDetailPresenter.bindRecommendList(mGallery);

    }

    @Override
    public void onHotBrandCommentCallback(BrandCommentResult brandCommentResult) {
        //获取品牌热门评论
        List<BrandCommentItemResult> comments = brandCommentResult.list;

        // A null list hides the whole comment block; an empty list keeps the block but hides the
        // list; otherwise the rows are rebuilt.
        if (comments != null) {
            group_brand_comment.setVisibility(View.VISIBLE);
            if (comments.size() > 0) {
                group_comment_list.setVisibility(View.VISIBLE);
                linear_brand_comment_list.removeAllViews();
                for (int i = 0; i < comments.size(); i++) {
                    View view = productDetailPresenter.buildBrandCommentView(comments, linear_brand_comment_list, i, 1);
                    // Each comment row opens the full brand comment list; the click reads
                    // productDetail when it happens.
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ProductDetail.ResultEntity.BrandInfoEntity brandInfoEntity = productDetail.getResult().getBrandInfo();
                            if (!TextViewUtils.isBlankText(brandInfoEntity.getBid())) {
                                CommentActivity.launchBrandByNewTask(mContext, TextViewUtils.parseIntSafe(brandInfoEntity.getBid()), brandInfoEntity.getName(), 2);
                            }
                        }
                    });
                    linear_brand_comment_list.addView(view);
                }
            } else if (comments.size() == 0) {
                // Keeps the block with its write-comment action but shows no rows.
                group_comment_list.setVisibility(View.GONE);
            }
        } else {
            group_brand_comment.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLikeBrandUserListCallback(LikeBrandUserListResult likeBrandUserListResult) {

        LayoutInflater inflater = LayoutInflater.from(mContext);

        // No result or an empty list hides the count and avatars and shows the nobody-follows
        // text.
        if (likeBrandUserListResult == null || likeBrandUserListResult.list.size() <= 0) {
            sum_follow.setVisibility(View.GONE);
            sc_like_brand.setVisibility(View.GONE);
            tv_nobody_follow.setVisibility(View.VISIBLE);
            return;
        }

        sum_follow.setVisibility(View.VISIBLE);
        sc_like_brand.setVisibility(View.VISIBLE);
        tv_nobody_follow.setVisibility(View.GONE);
        like_brand_list.removeAllViews();
        int total = likeBrandUserListResult.total;
        // The count comes from the server's total, so it can be larger than the number of avatars
        // drawn below.
        sum_follow.setText("已有" + total + "人关注");
        List<UserInfoResult> list = likeBrandUserListResult.list;
        for (int i = 0; i < likeBrandUserListResult.list.size(); i++) {
            String imgUrl = list.get(i).largeAvatar;
            View view = inflater.inflate(R.layout.item_like_brand_user_list, sc_like_brand, false);
            ImageView iv_like_brand_user = (ImageView) view.findViewById(R.id.iv_like_brand_user);
            ImageDisplayUtils.displayHeadImage(imgUrl, iv_like_brand_user);
            like_brand_list.addView(view);
        }
    }

    /**
     * Applies a selection from the attribute panel. The label, attrId and selected list always
     * update; prices, images, stock and the out-of-stock flag change only once every attribute is
     * chosen.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Subscribe
    public void getAttrEvent(AttrEvent attrEvent) {

        String attrSelect = attrEvent.getAttrSelect();
        tv_selected_attrs.setText(attrSelect);
        attrId = attrEvent.attrId;
        boolean hasSelect = attrEvent.hasSelectAll();
        selectedAttr = attrEvent.getSelectedAttr();
        if (hasSelect) {
            ArrayList<String> images = attrEvent.getImages();
            // resList is replaced by the event's list after clearing the old one, so later clears
            // act on the event's list.
            if (images != null && images.size() > 0) {
                resList.clear();
                resList = images;
                startScroll();
            }
            mHasStock = attrEvent.hasStock;
            String price = attrEvent.getRmbPrice();

            String orgPrice = attrEvent.getOriginalRmbPrice();//商品原价

            String couponPrice = attrEvent.getCouponPrice();// 商品优惠价

            // The displayed price falls back from the coupon price to the base price to the
            // literal "暂无价格", and couponPrice is reassigned to whatever is shown, for the check
            // below.
            if (couponPrice != null && !"".equals(couponPrice)
                    && !"false".equals(couponPrice)) {
                product_price_tag.setVisibility(View.VISIBLE);
                product_price.setText(""
                        + couponPrice);
            } else if (price != null && !"".equals(price)) {
                product_price_tag.setVisibility(View.GONE);
                product_price.setText(""
                        + price);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    product_price.setBackgroundDrawable(null);
                } else {
                    product_price.setBackground(null);
                }
                // From here on couponPrice holds the displayed base price.
                couponPrice = price;

            } else {
                product_price_tag.setVisibility(View.GONE);
                product_price.setText("暂无价格");
                couponPrice = "暂无价格";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    product_price.setBackgroundDrawable(null);
                } else {
                    product_price.setBackground(null);
                }

            }
            // Visibility follows the same rule as in updateProductDetailData, but the text is then
            // always set to "¥" plus the original price, even when hidden.
            if (orgPrice != null) {
                if (!orgPrice.equals("0") && !orgPrice.equals(price)) {
                    product_originalPrice.setVisibility(View.VISIBLE);
                } else {
                    product_originalPrice.setVisibility(View.GONE);
                    product_originalPrice.setText("");
                }

                product_originalPrice.setText("¥" + orgPrice);
            }


            // Records stock on the stored detail as 1 for the out state and 0 otherwise.
            if (attrEvent.type_state == AttrEvent.STATE_OUT) {
                if (productDetail.getResult() != null) {
                    productDetail.getResult().isOutStock = 1;
                }
            } else {
                if (productDetail != null && productDetail.getResult() != null) {
                    productDetail.getResult().isOutStock = 0;
                }
            }
            // Parses the displayed price: a positive number keeps it, zero or below shows the
            // no-price text, and the no-price text itself fails the parse and lands in the catch.
            // For example, "0" shows no price and "12.5" stays.
            try {
                float value = Float.parseFloat(couponPrice);
                if ("暂无价格".equals(couponPrice)) {
                    product_price.setText(couponPrice);
                }
                if (value > 0) {
                    product_price.setText(""
                            + couponPrice);
                } else {
                    product_price.setText("暂无价格");
                }
            } catch (NumberFormatException e) {
                product_price_tag.setVisibility(View.GONE);
                product_price.setText("暂无价格");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    product_price.setBackgroundDrawable(null);
                } else {
                    product_price.setBackground(null);
                }
            }
        }


    }


    /**
     * Content moving down (y growing) slides the small share icon out; any other change, including
     * no change, slides it back.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y - oldy > 0) {
            teaseTipsHide();
        } else {
            teaseTipsShow();
        }
    }

    /**
     * 显示好评tease小部件
     */
    private void teaseTipsShow() {
        // Returns if the icon is already in or still sliding in; the flag changes only when the
        // animation ends.
        if (isTeaseSmallTipsShow) {
            return;
        }
        // Slides from its own width back to 0 over 600 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_open_tease_small, "translationX", teaseSmallWidth, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a finished show marks the icon as visible; a cancelled one leaves the flag
                // as it was.
                isTeaseSmallTipsShow = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(600);
        animator.start();
    }

    /**
     * 隐藏好评tease小部件
     */
    private void teaseTipsHide() {
        if (!isTeaseSmallTipsShow) {
            return;
        }
        // Slides the icon right by its own width so it sits off its usual spot; the flag becomes
        // false when this ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_open_tease_small, "translationX", 0, teaseSmallWidth);
        animator.addListener(new Animator.AnimatorListener() {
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
        animator.setDuration(600);
        animator.start();
    }


    /**
     * 显示高亮引导
     */
    private HighLight mHightLight;

    //显示分享功能有礼新手引导
    private void showGuideShareMask() {
        // Highlights the share bar, anchored on rootView, with a tip layout; any exception is
        // swallowed so that the guide never interrupts the page.
        try {
            mHightLight = new HighLight(mContext)//
                    .anchor(rootView)
                    .addHighLight(
                            R.id.group_friend_tease_title,
                            R.layout.info_guild_goods_share,
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF,
                                                   HighLight.MarginInfo highLightInfo) {
                                    // Moves the highlight rectangle 1 px right and down without
                                    // changing its size.
                                    rectF.top += 1.0F;
                                    rectF.bottom += 1.0F;
                                    rectF.left += 1.0F;
                                    rectF.right += 1.0F;
                                    highLightInfo.rightMargin = rightMargin;
                                    // Places the tip at the bottom edge of the shifted rectangle;
                                    // for top 100 and height 40, top becomes 101 and the tip's top
                                    // margin is 141.
                                    highLightInfo.topMargin = rectF.top
                                            + rectF.height();
                                }
                            });
            mHightLight.show();
        } catch (Exception e) {

        }
    }
}
