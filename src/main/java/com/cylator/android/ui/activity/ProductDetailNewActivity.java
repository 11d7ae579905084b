/*
 * Shows a single product's detail screen. The static launch helpers turn a numeric product id,
 * plus optional attribute, share and flag extras, into an Intent; initVariables reads them back,
 * and loadData asks ProductDetailPresenter for the product or closes the screen when the id is
 * missing. The presenter answers through onDataResponseOK or onFailed: these fill the two pager
 * fragments, build the ColorCategoryPresenter and SharePresenter, and set up the bottom bar's
 * add-to-cart and one-key-buy buttons. Attribute choices come in later, as AttrEvent posts on the
 * event bus and as onColorCallbackData calls, and both rewrite the shared productDetail stock
 * fields, mHasStock, attrId and the button state through updateAddCarState. onClick routes every
 * tap, including those in the one-key-buy dialog and the more-menu popup, and mHandler schedules
 * the add-to-cart hint popup and its later dismissal.
 */
package com.cylator.android.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.cylator.android.R;
import com.cylator.android.api.AddToWaitListRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.BrandCommentResult;
import com.cylator.android.bean.LikeBrandUserListResult;
import com.cylator.android.bean.ListRecentOrdersItemResult;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.bean.UserGetCouponResult;
import com.cylator.android.modle.ShoppingCart.SettleAccount;
import com.cylator.android.modle.event.AttrEvent;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.event.ProductNumEvent;
import com.cylator.android.modle.event.ShoppingCartNumEvent;
import com.cylator.android.modle.productdetail.ProductColors;
import com.cylator.android.modle.productdetail.ProductDetail;
import com.cylator.android.modle.productdetail.ProductDetailByColorAndSize;
import com.cylator.android.modle.productdetail.RecommendData;
import com.cylator.android.presenter.AddToCartAnimator;
import com.cylator.android.presenter.ColorCategoryPresenter;
import com.cylator.android.presenter.ProductDetailPresenter;
import com.cylator.android.presenter.SettlePayPresenter;
import com.cylator.android.presenter.SharePresenter;
import com.cylator.android.ui.Fragment.BaseFragment;
import com.cylator.android.ui.Fragment.LocalPicFragmentDialog;
import com.cylator.android.ui.Fragment.ProductDetailContentFragment;
import com.cylator.android.ui.Fragment.ProductDetailPicInfoFragment;
import com.cylator.android.ui.interfaces.IColorCategoryDialogView;
import com.cylator.android.ui.interfaces.IProductActivityHandleFragmentView;
import com.cylator.android.ui.interfaces.IProductDetailView;
import com.cylator.android.ui.interfaces.ISettleAccountView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BottomDialog;
import com.flyco.roundview.RoundTextView;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情界面
 */
public class ProductDetailNewActivity extends AppBaseActivity implements View.OnClickListener,
        IColorCategoryDialogView, IProductActivityHandleFragmentView, IProductDetailView,
        ISettleAccountView {

    /**
     * These two values are the only ones updateAddCarState acts on; any other value passed to it
     * changes nothing.
     */
    private static final int TYPE_OUT = 0; // 商品详情为缺货
    private static final int TYPE_CAN_ADD = 1; // 商品详情不缺货

    /**
     * Anchor view for addCartPopup, which is placed relative to the bottom-left of this layout.
     */
    private RelativeLayout product_content;
    private RelativeLayout main_view;
    /**
     * Hidden in initViews and made visible only when onDataResponseOK gets a non-null result, so
     * no buy buttons show before data arrives.
     */
    private ViewGroup bottom_bar;
    private ViewGroup vg_cart, vg_add_to_car;
    private TextView addTocat;
    private RelativeLayout vg_onekey_buy; // 一键购买
    private PagerSlidingTabStrip tab_product_detail_top;
    private ImageView iv_detail_more;
    private ImageView iv_more_point;
    private ViewPager pg_product_detail;

    private ImageView iv_car;
    private FrameLayout vg_animate;
    private RoundTextView totalNum;

    private ProductPagerAdapter myPagerAdapter;
    /**
     * A new BottomDialog is created on each one-key-buy tap; the confirm branch of onClick
     * dismisses the most recent one.
     */
    private BottomDialog popupDialog; // 一键购买
    private TextView dialog_buy_comfirm; // 确认购买
    private ImageView dialog_img_product, dialog_minus, dialog_add;
    private TextView dialog_name_product, dialog_price_product, dialog_product_price_tag,dialog_num;

    /**
     * Recreated on every tap of the more icon; the popup's click branches dismiss whichever
     * instance is current.
     */
    private PopupWindow detailMorePopup;
    private PopupWindow addCartPopup;
    /**
     * Quantity used when one-key-buy runs with attributes already chosen; oneKeyBuyToList turns 0
     * into 1 before passing it on.
     */
    private int productNum = 1; // 购买的商品总数,默认是1

    private ProductDetailPicInfoFragment picInfoFragment;
    private ProductDetailContentFragment contentFragment;
    private ProductDetailPresenter productDetailPresenter;
    private SettlePayPresenter settleAccountPresenter;
    private ColorCategoryPresenter colorCategoryPresenter;
    private SharePresenter sharePresenter;
    /**
     * Holds -1 when the Intent carried no "pid" extra; loadData finishes the activity in that case
     * instead of requesting data.
     */
    private int mPid;
    /**
     * Plain launches put an empty string here rather than null. getAttrEvent overwrites it, and it
     * is joined to the id as "pid_attrId" for cart and checkout keys.
     */
    private String attrId; // 商品详情的属性标签
    private String mShareId;
    private String mShareCode;
    /**
     * For an out-of-stock product this decides between the restock-notice button (true) and a
     * disabled sold-out button (false) in updateAddCarState.
     */
    private boolean mHasStock = false; // 商品详情是否有库存
    /**
     * Set in onDataResponseOK from whether the attribute list is non-empty, and used by both
     * bottom buttons to choose between a direct action and the attribute selector.
     */
    private boolean hasAttr; // 商品是否带属性
    /**
     * Stays null until the first AttrEvent arrives. It is passed to the ColorCategoryPresenter
     * constructor and to updateSelection so the selector can reopen with the earlier choice.
     */
    private ArrayList<String> selectedAttr;
    private boolean mIsAppExclusive; // 分享的是否是APP专属商品
    private boolean mIsByUrl; // 是否由外链进入
    /**
     * Tracks window focus rather than finishing. showAddCartPopupWindow only attaches its popup
     * while this is true.
     */
    private boolean activityFinish = false; // 窗口是否获得焦点
    /**
     * Gate for the add-to-cart hint popup: it is cleared when message 1 is scheduled and set again
     * only by message 2 after a dismissal, so at most one hint is pending at a time.
     */
    private boolean isShowAddCartPop = true; //如果没关闭shopcartpopup，就不显示新的popup

    private RelativeLayout rela_gohome, rela_history, rela_message, rela_service;
    private ImageView iv_point;
    /**
     * Together with the login state, this decides whether the red dot is shown on the service
     * entry of the more-menu popup.
     */
    private boolean hasNewService;
    private int unreadServiceNum;

    /**
     * Quantity read from the one-key-buy dialog's counter text at confirm time; empty text counts
     * as 1.
     */
    private int dialogProductNum;
    /**
     * Latest product response, assigned even when the response is null. Attribute callbacks later
     * change its isOutStock, hasStock and price fields in place, and click handlers read them.
     */
    private ProductDetail productDetail;

    /**
     * Integer.parseInt throws on a non-numeric id; the catch swallows that, so a bad id simply
     * starts nothing. Every launch variant behaves the same way.
     */
    public static void launch(Context ctx, String productId) {
        try {
            Intent intent = new Intent();
            intent.setClass(ctx, ProductDetailNewActivity.class);
            intent.putExtra("pid", Integer.parseInt(productId));
            intent.putExtra("attrId", "");
            ctx.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * 增加参数是否外链进入
     */
    public static void launch(Context ctx, String productId, boolean isByUrl) {
        // The isByUrl flag makes onDataResponseOK show the local picture dialog once for screens
        // opened from an external link.
        try {
            Intent intent = new Intent();
            intent.setClass(ctx, ProductDetailNewActivity.class);
            intent.putExtra("pid", Integer.parseInt(productId));
            intent.putExtra("attrId", "");
            intent.putExtra("isByUrl", isByUrl);
            ctx.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * The isAppExclusive extra is only forwarded to the detail request; the buttons follow the
     * flag in the response instead.
     */
    public static void launch(Context ctx, String productId, String attrId, boolean isAppExclusive) {
        try {
            Intent intent = new Intent();
            intent.setClass(ctx, ProductDetailNewActivity.class);
            intent.putExtra("pid", Integer.parseInt(productId));
            intent.putExtra("attrId", attrId);
            intent.putExtra("isAppExclusive", isAppExclusive);
            ctx.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static void launch(Context ctx, String productId, String attrId) {
        try {
            Intent intent = new Intent();
            intent.setClass(ctx, ProductDetailNewActivity.class);
            intent.putExtra("pid", Integer.parseInt(productId));
            intent.putExtra("attrId", attrId);
            ctx.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when ctx is not an Activity, for example an application
     * context, because Android refuses startActivity from such contexts without it.
     */
    public static void launchByNewTask(Context ctx, String productId,
                                       String attrId) {
        try {
            Intent intent = new Intent();
            intent.setClass(ctx, ProductDetailNewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pid", Integer.parseInt(productId));
            intent.putExtra("attrId", attrId);
            ctx.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * shareId and shareCode travel unchanged to ProductDetailPresenter.loadProductDetail together
     * with the id and attribute.
     */
    public static void launch(Context ctx, String productId, String attrId,
                              String shareId, String shareCode) {
        try {
            Intent intent = new Intent();
            intent.setClass(ctx, ProductDetailNewActivity.class);
            intent.putExtra("pid", Integer.parseInt(productId));
            intent.putExtra("attrId", attrId);
            intent.putExtra("shareId", shareId);
            intent.putExtra("shareCode", shareCode);
            ctx.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same as the share variant above, but with FLAG_ACTIVITY_NEW_TASK so it can be started from a
     * non-Activity context.
     */
    public static void launchByNewTask(Context ctx, String productId,
                                       String attrId, String shareId, String shareCode) {
        try {
            Intent intent = new Intent();
            intent.setClass(ctx, ProductDetailNewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pid", Integer.parseInt(productId));
            intent.putExtra("attrId", attrId);
            intent.putExtra("shareId", shareId);
            intent.putExtra("shareCode", shareCode);
            ctx.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_product_detail_new;
    }

    @Override
    protected void initVariables() {
        // The spinner started here is hidden by onDataResponseOK or onFailed, whichever the
        // presenter calls.
        showProgressBar();
        // This registration is matched by unregister in onDestroy. Subscribers such as
        // getAttrEvent receive events only in between.
        EventBusHelper.register(this);
        productDetailPresenter = new ProductDetailPresenter(this, this);
        settleAccountPresenter = new SettlePayPresenter(this);
        // -1 is the sentinel loadData checks for a missing id.
        mPid = getIntent().getIntExtra("pid", -1);
        attrId = getIntent().getStringExtra("attrId");
        mShareId = getIntent().getStringExtra("shareId");
        mShareCode = getIntent().getStringExtra("shareCode");
        mIsAppExclusive = getIntent().getBooleanExtra("isAppExclusive", false);
        mIsByUrl = getIntent().getBooleanExtra("isByUrl", false);
        // The fragments are created here and handed out by ProductPagerAdapter.getItem, so the
        // instances the activity later feeds data to are the ones on screen. After a recreate the
        // FragmentManager has already restored the pages under FragmentPagerAdapter's tags and
        // getItem is not called for them, so those restored instances are taken instead.
        contentFragment = (ProductDetailContentFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pg_product_detail + ":0");
        picInfoFragment = (ProductDetailPicInfoFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pg_product_detail + ":1");
        if (contentFragment == null) contentFragment = new ProductDetailContentFragment();
        if (picInfoFragment == null) picInfoFragment = new ProductDetailPicInfoFragment();
    }

    @Override
    protected void initViews() {
        product_content = (RelativeLayout) findViewById(R.id.product_content);
        main_view = (RelativeLayout) findViewById(R.id.main_view);
        bottom_bar = (ViewGroup) findViewById(R.id.bottom_bar);
        // Kept hidden until product data has loaded; onDataResponseOK shows it.
        bottom_bar.setVisibility(View.GONE);
        vg_cart = (ViewGroup) findViewById(R.id.vg_cart);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tab_product_detail_top = (PagerSlidingTabStrip) findViewById(R.id.tab_product_detail_top);
        iv_detail_more = (ImageView) findViewById(R.id.iv_detail_more);
        iv_detail_more.setOnClickListener(this);
        iv_more_point = (ImageView) findViewById(R.id.iv_more_point);
        iv_more_point.setVisibility(View.GONE);
        findViewById(R.id.iv_share).setOnClickListener(this);
        pg_product_detail = (ViewPager) findViewById(R.id.pg_product_detail);

        vg_cart.setOnClickListener(this);
        vg_add_to_car = (ViewGroup) findViewById(R.id.vg_add_to_car);
        vg_add_to_car.setOnClickListener(this);
        addTocat = (TextView) findViewById(R.id.addTocat);
        vg_onekey_buy = (RelativeLayout) findViewById(R.id.vg_onekey_buy);
        vg_onekey_buy.setVisibility(View.VISIBLE);
        vg_onekey_buy.setOnClickListener(this);

        vg_animate = (FrameLayout) findViewById(R.id.vg_animate);
        totalNum = (RoundTextView) findViewById(R.id.totalNum);
        iv_car = (ImageView) findViewById(R.id.iv_car);
        iv_car.setOnClickListener(this);

        //init viewpager
        myPagerAdapter = new ProductPagerAdapter(getSupportFragmentManager());
        pg_product_detail.setAdapter(myPagerAdapter);
        // With a limit equal to the page count (two), neither page is torn down when the other is
        // shown, so the data pushed into each fragment stays in its views.
        pg_product_detail.setOffscreenPageLimit(myPagerAdapter.getCount());
        // The tab strip reads titles from the pager's adapter, so it must be bound after
        // setAdapter; binding it to a pager with no adapter throws.
        tab_product_detail_top.setViewPager(pg_product_detail);
    }

    @Override
    protected void loadData() {
        // A positive id starts the request. The -1 sentinel finishes the screen, since there is
        // nothing to show.
        if (mPid != -1) {
            productDetailPresenter.loadProductDetail(mPid, attrId, mIsAppExclusive, mShareId, mShareCode);
        } else {
            finish();
        }
    }

    @Override
    public void serviceMessagesNumber(int num) {
        super.serviceMessagesNumber(num);
        LogUtils.logDebug("service message-----" + num);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag only mirrors focus: it is true while the window is focused and false otherwise,
        // including when a dialog or another activity covers it.
        activityFinish = hasFocus;
    }

    /**
     * Passes the count to the content fragment only when a new-service flag is set and the count
     * is positive; otherwise the fragment is left as it was.
     */
    public void getUnreadServiceNum() {
        if (hasNewService && unreadServiceNum > 0) {
            contentFragment.setUnreadServiceNum(unreadServiceNum);
        }
    }

    /**
     * Cart-count events are received but nothing is done with them; the badge is refreshed from
     * AppSettings in onResume instead.
     */
    @Subscribe
    public void onUpdateOrderNumber(ShoppingCartNumEvent orderNumEvent) {
    }

    @Subscribe
    public void onUpdateProductNum(ProductNumEvent productNumEvent) {
    }

    @Override
    public void responseCallback(StateEnum state) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored cart count every time the screen comes back, so additions made on
        // other screens show on the badge.
        updateOrderNumber();
    }

    private void updateOrderNumber() {
        // The count comes from AppSettings, not from a request. A value of 0 or below hides the
        // badge, and positive values are drawn by UnreadMsgUtils.
        int num = AppSettings.getInstance().getShoppingCartNumber();

        if(num > 0){
            totalNum.setVisibility(View.VISIBLE);
            UnreadMsgUtils.show(totalNum, num);
        }else{
            totalNum.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // This single listener serves the top bar, the bottom bar, the one-key-buy dialog and the
        // more-menu popup, so ids from several layouts share one switch.
        switch (v.getId()) {
            case R.id.add:
                // Increments the number shown in the dialog, for example "2" becomes "3", and,
                // when the selector presenter exists, sends it the new quantity.
                dialog_num.setText((Integer.parseInt(dialog_num.getText().toString()) + 1) + "");
                if (colorCategoryPresenter != null) {
                    colorCategoryPresenter.setQuantity(Integer.parseInt(dialog_num.getText().toString()));
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            // The cart icon has no break, so it falls through to the cart area branch and opens
            // the shopping cart too.
            case R.id.iv_car:
                //购物车
            case R.id.vg_cart:
                productDetailPresenter.openShoppingCart();
                break;
            case R.id.iv_detail_more:
                iv_more_point.setVisibility(View.GONE);
                showDetailMorePopupWindow();
                break;
            // This id belongs to the image inside the add-to-cart hint popup; tapping the hint
            // opens the cart.
            case R.id.iv_product_intro:
                productDetailPresenter.openShoppingCart();
                break;
            case R.id.iv_share:
                if (sharePresenter != null) {
                    sharePresenter.show();
                }
                break;
            case R.id.minus:
                // Decrements but never goes below 1: "3" becomes "2", while "1" stays "1".
                if (Integer.parseInt(dialog_num.getText().toString()) > 1) {
                    dialog_num.setText((Integer.parseInt(dialog_num.getText().toString()) - 1) + "");
                } else {
                    dialog_num.setText("1");
                }
                if (colorCategoryPresenter != null) {
                    colorCategoryPresenter.setQuantity(Integer.parseInt(dialog_num.getText().toString()));
                }
                break;

            //detail popup view
            case R.id.rela_gohome:
                // Opens the main screen and then posts a tab-change event with index 0, so the
                // main screen's subscriber switches to its first tab.
                MainActivity.launch(this);
                EventBusHelper.post(new ChangeMainTabEvent(0));
                EventTracker.getInstance().trackEvent(this, "click_goods_detail_home");
                if (detailMorePopup != null) {
                    detailMorePopup.dismiss();
                }
                break;
            case R.id.rela_history:
                ViewHistoryActivity.launchByNewTask(getApplicationContext());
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
                //have new service message
                iv_point.setVisibility(View.GONE);

                //launch IMActivity
                if (AppSettings.getInstance().isLoggedIn()) {
                    // Nothing is sent before the product has loaded. The IM message carries the
                    // product title and a product link built from mPid.
                    if (productDetail != null && productDetail.getResult() != null) {
                        final YWMessage message = CylatorApplication.createMessage(productDetail.getResult().getTitle(), "www.shop.example/product/item/" + mPid);
                        // If the IM session is already logged in, the message is sent and the chat
                        // screen opens when sending succeeds; errors and progress are ignored, so
                        // a failed send leaves the user on this screen.
                        if (CylatorApplication.sLoginIMSuccess) {
                            CylatorApplication.sendIMMsg(message, new IWxCallback() {
                                @Override
                                public void onSuccess(Object... arg0) {
                                    LogUtils.logDebug("send im success");
                                    CylatorApplication.launchIM(ProductDetailNewActivity.this);
                                }

                                @Override
                                public void onProgress(int arg0) {
                                }

                                @Override
                                public void onError(int arg0, String arg1) {
                                }
                            });
                        } else {
                            // With no IM session yet, logs in first and sends the same final
                            // message from the login success callback, then opens the chat screen.
                            // A failed login does nothing.
                            CylatorApplication.loginIM(new IWxCallback() {
                                @Override
                                public void onSuccess(Object... arg0) {
                                    CylatorApplication.sendIMMsg(message, new IWxCallback() {
                                        @Override
                                        public void onSuccess(Object... objects) {
                                            LogUtils.logDebug("login success");
                                            CylatorApplication.launchIM(ProductDetailNewActivity.this);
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
                                public void onProgress(int arg0) {
                                }

                                @Override
                                public void onError(int arg0, String arg1) {
                                }
                            });
                        }
                    }
                } else {
                    LoginActivity.launch(this);
                }
                // The popup is closed on every path, including the one that sends a logged-out
                // user to the login screen.
                if (detailMorePopup != null) {
                    detailMorePopup.dismiss();
                }
                break;

            //一键购买--确认购买
            case R.id.tv_onekey_buy_confirm:
                // Confirming in the dialog buys with the quantity shown in the dialog, then closes
                // the dialog.
                oneKeyBuyToList(true);
                popupDialog.dismiss();
                break;
            //加入购物车
            case R.id.vg_add_to_car:
                // For an out-of-stock product, this shows the sold-out toast when no stock exists,
                // or else joins the restock list. App-exclusive items go to login or straight to
                // buy-now. Plain items are added to the cart, and items with attributes open the
                // selector with code 11.
                if (productDetail!=null) {
                    if (productDetail.getResult().isOutStock == 1) {
                        if (!mHasStock) {
                            ToastUtils.showToast("商品已售罄");
                        }else{
                            addWaitList();
                        }
                    } else {
                        if(productDetail.getResult().isAppExclusive){
                            if(!AppSettings.getInstance().isLoggedIn()){
                                LoginActivity.launch(this);

                            }else{
                                ArrayList<String> list = new ArrayList<>();
                                list.add(mPid + "_" + attrId);
                                // Buy-now sends one key of the form "pid_attrId"; for example pid
                                // 42 with attrId "7" gives "42_7", and quantity 1. The result
                                // comes back through callbackData, which opens checkout.
                                settleAccountPresenter.loadBuyNow(list, 1, true);
                            }
                        }else{
                            if (!hasAttr) { //不带属性
                                // The fly-to-cart animation starts before the add request goes
                                // out, so it plays whether or not the add succeeds.
                                startBuyAnimate();
                                productDetailPresenter.addToCart();
                            } else {//有属性
                                if (!TextUtils.isEmpty(attrId)) {//属性选择完成
                                    if (colorCategoryPresenter != null) {
                                        // Code 11 marks an add-to-cart request to the selector,
                                        // while the one-key-buy path passes 12. The presenter
                                        // decides what each code does.
                                        colorCategoryPresenter.updateSelection(selectedAttr, 11);
                                    }
                                } else {//属性未选择完成
                                    if (colorCategoryPresenter != null) {
                                        colorCategoryPresenter.updateSelection(selectedAttr, 11);
                                    }
                                }
                            }
                        }
                    }
                }
                break;

            // 一键购买
            case R.id.vg_onekey_buy:
                // When the item is out of stock, the tap only acts if restock is possible. Items
                // without attributes open the quantity dialog. When an attribute is already chosen
                // (non-empty attrId) checkout opens directly; otherwise the selector opens with
                // code 12.
                if(productDetail!=null){
                    if (productDetail.getResult().isOutStock == 1) {
                        if (productDetail.getResult().hasStock) {//补货通知
                            addWaitList();
                        }
                    } else {
                        if(!hasAttr){//不带属性
                            showOneKeyBuyDialog();
                        }else{//有属性
                            if(!TextUtils.isEmpty(attrId)){//选择完成
                                oneKeyBuyToList(false);

                            }else{//未选择完成
                                if (colorCategoryPresenter != null) {
                                    colorCategoryPresenter.updateSelection(selectedAttr, 12);
                                }
                            }
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    private void oneKeyBuyToList(boolean isBuyFromDialog) {
        // When logged out, the login screen opens in a new task from the application context and
        // no purchase starts.
        if (AppSettings.getInstance().isLoggedIn()) {
            ArrayList<String> list = new ArrayList<>();
            // The checkout key is the bare id when no attribute is chosen, for example "42", and
            // "42_7" when attrId is "7".
            if (TextUtils.isEmpty(attrId)) {
                list.add(mPid + "");
            } else {
                list.add(mPid + "_" + attrId);
            }

            if(isBuyFromDialog){//从dialog选择数量买
                if(TextUtils.isEmpty(dialog_num.getText().toString().trim())){
                    dialogProductNum = 1;
                }else{
                    // The dialog text is only ever written by the add and minus branches, which
                    // write whole numbers, so it parses as an integer here.
                    dialogProductNum = Integer.parseInt(dialog_num.getText().toString().trim());
                }
                SettleAccountActivity.launchToOneKeyBuy(this, list, dialogProductNum);
            }else{//属性已选择完全
                // Guards against a zero quantity by sending 1 instead.
                if (productNum == 0) productNum = 1;
                SettleAccountActivity.launchToOneKeyBuy(this, list, productNum);
            }
        } else {
            LoginActivity.launchByNewTask(getApplicationContext());
        }
    }

    /**
     * Limits the external-link picture dialog to one showing per activity instance, including
     * reloads from the empty view's retry button.
     */
    private boolean hasUrlSearchProductDialog;//只弹一次
    private void showByUrlSearchProductDialog(final int resId) {

        //外链进入 且 未显示弹窗时
        if(mIsByUrl && !hasUrlSearchProductDialog){
            final BannerTypeResult bannerResult = new BannerTypeResult();
            // The flag is set before the delayed post, so a second response arriving within the
            // delay cannot schedule another dialog.
            hasUrlSearchProductDialog = true;
            // The dialog appears one second after the data response, with an empty
            // BannerTypeResult and the given local drawable.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    LocalPicFragmentDialog.newInstance(resId,bannerResult)
                            .show(getSupportFragmentManager(), "LocalPicFragmentDialog");
                }
            }, 1000);
        }
    }

    /**
     * Each call inflates a fresh dialog and rebinds the dialog_* fields to its views. This is why
     * the add, minus and confirm branches of onClick always act on the newest dialog.
     */
    private void showOneKeyBuyDialog() {
        View view = View.inflate(getApplicationContext(), R.layout.dialog_onekey_buy_bottom, null);
        dialog_img_product = (ImageView) view.findViewById(R.id.img_product);
        dialog_minus = (ImageView) view.findViewById(R.id.minus);
        dialog_add = (ImageView) view.findViewById(R.id.add);
        dialog_name_product = (TextView) view.findViewById(R.id.name_product);
        dialog_price_product = (TextView) view.findViewById(R.id.price_product);
        dialog_product_price_tag = (TextView) view.findViewById(R.id.product_price_tag);
        dialog_num = (TextView) view.findViewById(R.id.num);
        dialog_buy_comfirm = (TextView) view.findViewById(R.id.tv_onekey_buy_confirm);
        dialog_minus.setOnClickListener(this);
        dialog_add.setOnClickListener(this);
        dialog_buy_comfirm.setOnClickListener(this);

        // The view is filled before the dialog is shown, so it opens with the title, image and
        // price already set.
        fillOnekeyBuyDialog();
        popupDialog = new BottomDialog(this, view, 0);
        popupDialog.show();
    }

    private void fillOnekeyBuyDialog() {
        ProductDetail.ResultEntity result = productDetail.getResult();
        productDetail.getResult().getImageList();
        // The product image is loaded through colorCategoryPresenter, which onDataResponseOK
        // creates, so this dialog relies on data having loaded first.
        colorCategoryPresenter.loadImage(dialog_img_product, result.getPic());
        if (productDetail.getResult().isOutStock == 1) {
            updateAddCarState(TYPE_OUT);
        }
        dialog_name_product.setText(result.getTitle());
        String price = result.getRmbPrice();
        String oldPrice = result.getOriginalRmbPrice();
        dialog_price_product.setText("¥" + price);
        String couponRmbPrice = result.getCouponRmbPrice();
        // A coupon price replaces the normal price and shows the tag. For example, rmb "99" with
        // coupon "89" shows ¥89 and the tag, while a null, empty or "false" coupon shows ¥99 and
        // hides the tag.
        if(couponRmbPrice==null || "".equals(couponRmbPrice) || "false".equals(couponRmbPrice)){
            dialog_product_price_tag.setVisibility(View.GONE);
        }else{
            dialog_product_price_tag.setVisibility(View.VISIBLE);
            dialog_price_product.setText("¥"+couponRmbPrice);
        }

    }

    private void addWaitList() {
        // The request carries the id as a string together with the current attrId, so the restock
        // notice is tied to the selected variant. Success and failure each show their own toast.
        ApiRequestManager.getInstance().addToQueue(new ApiRequest<Void>(this,
                new AddToWaitListRequest(mPid + "", attrId)) {

            @Override
            public void onSuccess(Void response) {
                super.onSuccess(response);
                ToastUtils.showToast("已加入补货通知");
            }

            @Override
            public void onFailure(VolleyError e) {
                super.onFailure(e);
                ToastUtils.showToast("未加入");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void startBuyAnimate() {
        // 获取加入购物车的起始位置
        int startLocation[] = new int[2];
        // The start point is the centre of the add button in screen coordinates. For example, a
        // button at (100, 1800) that is 200×100 px gives a start point of (200, 1850).
        vg_add_to_car.getLocationOnScreen(startLocation);
        startLocation[0] += vg_add_to_car.getWidth() / 2;
        startLocation[1] += vg_add_to_car.getHeight() / 2;
        ViewGroup vgCart = (ViewGroup) findViewById(R.id.vg_cart);
        int endLocation[] = new int[2];
        // The end point is the centre of the cart area, computed the same way, so the image flies
        // from button centre to cart centre inside the vg_animate overlay.
        vgCart.getLocationOnScreen(endLocation);
        endLocation[0] += vgCart.getWidth() / 2;
        endLocation[1] += vgCart.getHeight() / 2;
        AddToCartAnimator animator = new AddToCartAnimator(this, vg_animate, startLocation, endLocation) {
            @Override
            public void prepare(ImageView iv) {
                // The flying image shows the product picture only when productDetail is loaded;
                // otherwise the animator's ImageView is left as it was.
                if (productDetail != null) {
                    ImageDisplayUtils.displayImage(productDetail.getResult().getPic(), iv);
                }
            }
        };
        animator.start();
    }

    @Override
    public void callbackMessage(String msg) {
        ToastUtils.showToast(msg + " ");
    }

    @Override
    public void callbackData(SettleAccount response) {
        // This is the result of loadBuyNow; the response body is not read, and checkout opens with
        // the same "pid_attrId" key that was sent.
        ArrayList<String> list = new ArrayList<>();
        list.add(mPid + "_" + attrId);
        SettleAccountActivity.launchToBuyNow(this, list);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onDataResponseOK(ProductDetail response) {
        // The spinner is hidden and the empty view cleared before the null check, so a null
        // response leaves the main view visible without data.
        hideProgressBar();
        productDetail = response;
        setEmptyView(false);
        if (response != null && response.getResult() != null) {

            showByUrlSearchProductDialog(R.drawable.dialog_product_by_url);//展示本地图片广告

            // mHasStock must be set before updateProductDetailData below, because the TYPE_OUT
            // branch reads it to pick the restock or sold-out state.
            mHasStock = response.getResult().hasStock;
            if (response.getResult().getAttr() != null
                    && response.getResult().getAttr().size() > 0) {//有属性
                hasAttr = true;
            } else {
                hasAttr = false;
            }
            bottom_bar.setVisibility(View.VISIBLE);

            //判断是否是app专属
            boolean isAppExclusive = response.getResult().isAppExclusive;//是否是专属
            // For an app-exclusive item, the cart and one-key-buy areas are hidden and the add
            // button alone fills the bar without an icon. A showLeft of 0 shows a disabled-looking
            // sold-out state with no click listener; any other value shows the grab-now state with
            // the listener put back, which matters if a reload follows a sold-out response.
            if (isAppExclusive) {
                vg_cart.setVisibility(View.GONE);
                vg_onekey_buy.setVisibility(View.GONE);
                addTocat.setCompoundDrawables(null, null, null, null);
                setAddCarMargin(vg_add_to_car,0);
                //返回0为已抢完,否则为马上抢
                if(response.getResult().showLeft == 0){
                    addTocat.setText("已抢光");
                    addTocat.setTextColor(AppUtils.getColor(R.color.white));
                    vg_add_to_car.setBackgroundColor(AppUtils.getColor(R.color.red30));
                    vg_onekey_buy.setVisibility(View.GONE);
                    vg_add_to_car.setOnClickListener(null);
                }else{
                    addTocat.setText("马上抢");
                    addTocat.setTextColor(AppUtils.getColor(R.color.white));
                    vg_add_to_car.setBackgroundColor(AppUtils.getColor(R.color.red_cylator));
                    vg_onekey_buy.setVisibility(View.GONE);
                    vg_add_to_car.setOnClickListener(this);
                }

            } else {
                vg_cart.setVisibility(View.VISIBLE);
                // Items in stock get the normal two-button layout here. Out-of-stock items are
                // switched to TYPE_OUT by updateProductDetailData just below.
                if (response.getResult().isOutStock != 1) {
                    updateAddCarState(TYPE_CAN_ADD);
                }
            }

            updateProductDetailData();
            // Both fragments receive their data only after the response arrives; the pager's
            // offscreen limit keeps the detail page alive to display it.
            picInfoFragment.setPicInfoUrl(response.getResult().getDetailUrl());//初始化图文详情
            contentFragment.setProductData(response);
            // A new selector presenter is built for each successful response, seeded with the
            // current selectedAttr, and the content fragment is given that same instance.
            colorCategoryPresenter = new ColorCategoryPresenter(this, mPid, selectedAttr, response);
            contentFragment.setColorCategoryPresenter(colorCategoryPresenter);

            // The share payload is copied field by field from the response's share block, plus the
            // title and prices, with all three share channels left allowed.
            ShareEntity share = new ShareEntity();
            share.title = response.getResult().getShare().title;
            share.url = response.getResult().getShare().url;
            share.weixinUrl = response.getResult().getShare().weixinUrl;
            share.pic = response.getResult().getShare().pic;
            share.message = response.getResult().getShare().message;
            share.goodsName = response.getResult().getTitle();
            share.goodsPrice = response.getResult().getRmbPrice();
            share.forbiddenQQ = false;
            share.forbiddenWeibo = false;
            share.forbiddenWeixin = false;
            share.goodsOriginPrice = response.getResult().getOriginalRmbPrice();
            sharePresenter = new SharePresenter(1, this, share,response.getResult().isAppExclusive);
        }
    }

    private void updateAddCarState(int type) {
        // TYPE_OUT hides one-key-buy and widens the add button (weight 2, no margin). It then
        // becomes an enabled restock-notice button when mHasStock is true, or a disabled grey
        // sold-out button otherwise.
        switch (type) {
            case TYPE_OUT:
                vg_onekey_buy.setVisibility(View.GONE);
                setCarWeight(vg_add_to_car,2);
                setAddCarMargin(vg_add_to_car,0);
                if (mHasStock) {
                    vg_add_to_car.setEnabled(true);
                    vg_add_to_car.setBackgroundColor(AppUtils.getColor(R.color.red_wait));
                    addTocat.setCompoundDrawables(null, null, null, null);
                    addTocat.setTextColor(getResources().getColor(R.color.white));
                    addTocat.setText("补货通知");

                } else {
                    vg_add_to_car.setEnabled(false);
                    vg_add_to_car.setBackgroundColor(AppUtils.getColor(R.color.color_999));
                    addTocat.setCompoundDrawables(null, null, null, null);
                    addTocat.setTextColor(getResources().getColor(R.color.white));
                    addTocat.setText("售罄");
                }
                break;
            case TYPE_CAN_ADD:
                // TYPE_CAN_ADD restores the two-button layout: weight 1, 6 dp margin, one-key-buy
                // visible, and the cart-coloured text on the rounded background.
                vg_add_to_car.setEnabled(true);
                vg_onekey_buy.setVisibility(View.VISIBLE);
                setCarWeight(vg_add_to_car, 1);
                setAddCarMargin(vg_add_to_car, 6);
                if (productDetail != null) {
                    // Resets the shared detail to in-stock so that later taps on either bottom
                    // button take their buy paths instead of the out-of-stock branches.
                    productDetail.getResult().isOutStock = 0;
                }
                vg_add_to_car.setBackgroundResource(R.drawable.bg_round_corner_2px_select);
                addTocat.setTextColor(getResources().getColor(R.color.red_cylator));
                addTocat.setText("加入购物袋");
                break;
        }
    }

    private void updateProductDetailData() {
        if (productDetail != null) {
            // Only moves the bar to the out-of-stock state; it never switches it back to addable,
            // which is left to TYPE_CAN_ADD callers.
            if (productDetail.getResult().isOutStock == 1) {//外部售罄
                updateAddCarState(TYPE_OUT);
            }
        }
    }

    public void setEmptyView(boolean showEmpty) {

        // The empty view's retry button reloads with the same id, attribute, flag and share
        // values, and shows the spinner again until the presenter answers.
        View emptyView = getEmptyView(R.drawable.icon_empty_goods, R.string.empty_product, R.string.empty_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                productDetailPresenter.loadProductDetail(mPid, attrId,
                        mIsAppExclusive, mShareId, mShareCode);
            }
        });

        // Switches between the main content and the empty view; main_view is null-checked because
        // this can run before initViews has found it.
        if (showEmpty) {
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

    @Override
    public void onAddToCarCallback(boolean success, int number) {
        hideProgressBar();
        if (success) {
            ToastUtils.showToast("已添加到购物袋");
            // On success the stored cart count is updated with the returned number, and the hint
            // popup is scheduled 500 ms later if the gate is open.
            AppSettings.getInstance().updateShoppingCartNumber(number,true);
            if(isShowAddCartPop){
                mHandler.sendEmptyMessageDelayed(1,500);
                isShowAddCartPop = false;
            }
        } else {
            ToastUtils.showToast("添加失败");
        }
    }

    @Override
    public void onFailed(String msg) {//无返回数据
        hideProgressBar();
        ToastUtils.showToast(msg);
        // Only the two server messages meaning "product data missing" or "product data empty"
        // switch to the empty view. Any other non-empty message keeps the main view, and an empty
        // message leaves the views as they are.
        if (!TextUtils.isEmpty(msg)) {
            if (msg.equals("商品数据不存在") || msg.equals("商品数据为空")) {
                setEmptyView(true);
            } else {
                setEmptyView(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onColorAddToCarCallback() { //属性中添加到购物车回调
        // Uses the same gate and 500 ms delay as onAddToCarCallback, so adds made through the
        // attribute selector also trigger the hint only once per cycle.
        if(isShowAddCartPop){
            mHandler.sendEmptyMessageDelayed(1,500);
            isShowAddCartPop = false;
        }
    }

    //颜色尺码选中后更新的数据
    @Override
    public void onColorCallbackData(ProductDetailByColorAndSize bean) {
        // Copies the variant's stock flag into both productDetail and mHasStock, and replaces the
        // prices only when the new values are non-empty. It also parses the out-of-stock flag with
        // parseIntSafe, so updateProductDetailData can then switch the bar to TYPE_OUT.
        contentFragment.setColorCallBackData(bean);
        productDetail.getResult().hasStock = bean.hasStock;
        if (!TextUtils.isEmpty(bean.originalRmbPrice)) {
            productDetail.getResult().setOriginalRmbPrice(bean.originalRmbPrice);
        }
        if (!TextUtils.isEmpty(bean.couponRmbPrice)) {
            productDetail.getResult().setCouponRmbPrice(bean.couponRmbPrice);
        }
        productDetail.getResult().isOutStock = TextViewUtils.parseIntSafe(bean.isOutStock);
        mHasStock = bean.hasStock;
        updateProductDetailData();
    }

    @Override
    public void onColorCheckingCallback(StateEnum state, String msg, int number) { //属性中加入购物车的结果
        hideProgressBar();
        switch (state) {
            // Only the success state updates the stored cart count; other states just toast or are
            // ignored.
            case add_success:
                ToastUtils.showToast("已成功加入购物袋");
                AppSettings.getInstance().updateShoppingCartNumber(number,true);
                break;
            case add_failed:
                ToastUtils.showToast("加入购物袋失败，请稍后重试");
                break;
        }
    }

    @Override
    public void onColorCallbackMessage(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void onRateTeaseProductSuccess(boolean success) {

    }

    /**
     * attrId and selectedAttr are replaced on every event, even for a partial selection. Prices,
     * stock and the button state change only once every attribute is selected.
     */
    @Subscribe
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void getAttrEvent(AttrEvent attrEvents) {
        attrEvents.getAttrSelect();
        attrId = attrEvents.attrId;
        boolean isSelectedAll = attrEvents.hasSelectAll(); //判断是否完全选中
        selectedAttr = attrEvents.getSelectedAttr(); //拿到选择的属性
        if (isSelectedAll) {
            mHasStock = attrEvents.hasStock;
            String rmbPrice = attrEvents.getRmbPrice();
            String oldPrice = attrEvents.getOriginalRmbPrice();
            String couponRmbPrice = attrEvents.getCouponPrice();
            String price;
            // The price shown is the coupon price when it is non-empty and not "false", else the
            // normal price, else the no-price placeholder.
            if(couponRmbPrice!=null && !"".equals(couponRmbPrice) && !"false".equals(couponRmbPrice)){
                price = couponRmbPrice;
            }else{
                if(rmbPrice!=null && !"".equals(rmbPrice)) {
                    price = rmbPrice;
                }else{
                    price = "暂无价格";
                }
            }
            // Writing isOutStock back into the shared detail makes later taps on both bottom
            // buttons follow this variant's stock state.
            if(attrEvents.type_state == AttrEvent.STATE_OUT){//attr缺货
                if(productDetail!=null && productDetail.getResult()!=null){
                    productDetail.getResult().isOutStock = 1;
                }
                updateAddCarState(TYPE_OUT);
            }else{//attr有货
                if(productDetail!=null && productDetail.getResult()!=null){
                    productDetail.getResult().isOutStock = 0;
                }
                updateAddCarState(TYPE_CAN_ADD);

            }
            // The chosen price decides the add button's final state. For example, "59.00" parses
            // to a value above 0 and leaves the button enabled, "0" gives TYPE_OUT and disabled,
            // and the placeholder text fails to parse and lands in the catch with the same result.
            try{
                float actualPrice = Float.parseFloat(price);
                if("暂无价格".equals(price)){
                    updateAddCarState(TYPE_OUT);
                    vg_add_to_car.setEnabled(false);
                }
                if(actualPrice>0) {
                    vg_add_to_car.setEnabled(true);
                }else{
                    updateAddCarState(TYPE_OUT);
                    vg_add_to_car.setEnabled(false);
                }
            }catch(NumberFormatException nfe){
                updateAddCarState(TYPE_OUT);
                vg_add_to_car.setEnabled(false);
            }
        }
    }

    private void showAddCartPopupWindow(){
        // A fresh popup is inflated each time; tapping its image goes through onClick's
        // iv_product_intro branch and opens the cart.
        View popupView = View.inflate(getApplicationContext(),R.layout.layout_edit_tease_popup_view,null);

        ImageView tv = (ImageView) popupView.findViewById(R.id.iv_product_intro);
        tv.setImageResource(R.drawable.pic_add_shopcart_popup);
        tv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setOnClickListener(this);

        int popupWidth = tv.getMeasuredWidth();

        addCartPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        addCartPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addCartPopup.setOutsideTouchable(true);

        int navBarHeight = AppUtils.getNavigationBarHeight(getApplicationContext());
        // The popup sits 120 px above the bottom edge, plus the navigation bar height when there
        // is one; for example, a 96 px bar gives a 216 px offset.
        int yOffset = 120;
        if(navBarHeight>0){
            yOffset = navBarHeight + yOffset;
        }
        try{
            // The popup is shown only with focus and an anchor. The dismiss message (2) is
            // scheduled 4 s later only when it is actually shown, and exceptions from showing are
            // ignored.
            if(product_content!=null && activityFinish) {
                addCartPopup.showAtLocation(product_content, Gravity.BOTTOM | Gravity.LEFT, 40, yOffset);
                mHandler.sendEmptyMessageDelayed(2, 4000);
            }
        }catch (Exception e){

        }

    }

    private void showDetailMorePopupWindow() {
        View popupView = View.inflate(getApplicationContext(), R.layout.popup_detail_more_view, null);
        rela_gohome = (RelativeLayout) popupView.findViewById(R.id.rela_gohome);
        rela_gohome.setOnClickListener(this);
        rela_history = (RelativeLayout) popupView.findViewById(R.id.rela_history);
        rela_history.setOnClickListener(this);
        rela_message = (RelativeLayout) popupView.findViewById(R.id.rela_message);
        rela_message.setOnClickListener(this);
        rela_service = (RelativeLayout) popupView.findViewById(R.id.rela_service);
        rela_service.setOnClickListener(this);
        iv_point = (ImageView) popupView.findViewById(R.id.iv_point);
        // The red dot appears only for a logged-in user with hasNewService set.
        if(AppSettings.getInstance().isLoggedIn()&&hasNewService) {
            iv_point.setVisibility(View.VISIBLE);
        }else{
            iv_point.setVisibility(View.GONE);
        }

        // The popup is focusable and has a transparent background, which lets touches outside it
        // dismiss it. It drops down under the more icon with no offset.
        detailMorePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        detailMorePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        detailMorePopup.setOutsideTouchable(true);
        detailMorePopup.showAsDropDown(iv_detail_more,0,0);
    }

    private void setCarWeight(ViewGroup view, float weigth){
        // The cast assumes the button's parent is a LinearLayout. A weight of 2 lets the add
        // button take the space left when one-key-buy is hidden.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.weight = weigth;
        view.setLayoutParams(lp);
    }

    private void setAddCarMargin(ViewGroup view, float marginRight){
        // marginRight is given in dp and converted to pixels with AndroidUtils.dpToPx before it is
        // applied as the right margin.
        int statusDp = AndroidUtils.dpToPx(marginRight,this);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.rightMargin = statusDp;
        view.setLayoutParams(lp);
    }

	/**
	 * Interface callbacks that this screen does not use are left empty.
	 */
	@Override
	public void onPickCouponPagerSuccess(UserGetCouponResult response, int position) { }

	@Override
	public void onRecentOrderDataCallback(List<ListRecentOrdersItemResult> data) { }

	@Override
	public void onProductColorCallback(ProductColors response) { }

	@Override
	public void onCloseTipsSuccess(boolean success) { }

	@Override
	public void onRecommendDataCallback(RecommendData response) { }

	@Override
	public void onHotBrandCommentCallback(BrandCommentResult response) { }

	@Override
	public void onLikeBrandUserListCallback(LikeBrandUserListResult response) { }

    /**
     * A non-static inner class, so getItem can return and lazily create the activity's own
     * fragment fields; the title array fixes the page count at two.
     */
    public class ProductPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"商品", "详情"};

        public ProductPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is the product page and position 1 the picture-and-text detail page.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment is stored under its tag for
            // that position, so each field is handed out at most once per pager. The default case
            // is unreachable with two pages.
            BaseFragment baseFragment;
            switch (position) {
                case 0:
                	if (contentFragment == null) {
                		contentFragment = new ProductDetailContentFragment();
                	}
                	baseFragment = contentFragment;
                    break;
                case 1:
                	if (picInfoFragment == null) {
                		picInfoFragment = new ProductDetailPicInfoFragment();
                	}
                	baseFragment = picInfoFragment;
                    break;
                default:
                	if (contentFragment == null) {
                		contentFragment = new ProductDetailContentFragment();
                	}
                	baseFragment = contentFragment;
                    break;
            }
            return baseFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * The Handler is created with the activity, on the main thread, so delayed messages run on the
     * UI thread. Message 1 shows the hint popup and message 2 dismisses it.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    showAddCartPopupWindow(); //加入购物车弹窗
                    break;
                case 2:
                    // Dismisses only while the gate is closed and then reopens it, allowing the
                    // next successful add to schedule a new hint.
                    if(addCartPopup!=null && !isShowAddCartPop){
                        try{
                            addCartPopup.dismiss();
                            isShowAddCartPop = true;
                        }catch(Exception e){
                            LogUtils.logDebug(e.getMessage());
                        }
                    }
                    break;
            }
        }
    };

}
