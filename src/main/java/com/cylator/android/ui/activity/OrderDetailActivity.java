/*
 * Shows one order's details. The order number comes from the launch intent and is sent to
 * UserOrderPresenter. When callbackData returns the order, it fills the address, ID, product,
 * price, express and group-share sections, then asks for a share gift. The fetched order in
 * mUserOrderResult is the shared state that the click handlers use to track, pay, cancel, finish,
 * comment and upload ID photos. Scrolling slides the gift icon in and out, and a one-time
 * highlight guide points at the service button. Loading runs on every resume, so every dynamically
 * built row is cleared before it is rebuilt.
 */
package com.cylator.android.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.api.GetGiftRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.GiftResult;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.modle.event.UpdateGroupOrderListEvent;
import com.cylator.android.modle.order.OrderStatus;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.presenter.SharePresenter;
import com.cylator.android.presenter.UserOrderPresenter;
import com.cylator.android.ui.interfaces.IUserOrderView;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.IdCardUtil;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.ResponsiveScrollView;
import com.com.highlight.HighLight;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情 ACTIVITY
 */
public class OrderDetailActivity extends AppBaseActivity implements View.OnClickListener, IUserOrderView {

    private TextView tv_orderNum;
    private TextView tv_track_status;
    private TextView tv_track_time;

    private RelativeLayout group_go_upload_idCard;
    private RelativeLayout rela_track;
    private TextView user_name;
    private TextView user_phone;
    private TextView user_address;
    private TextView user_id;
    private TextView tv_validate;
    private TextView tv_site_name;
    private TextView tv_total_product_price_rmb;
    private TextView tv_cancel;
    private TextView tv_pay;

    private LinearLayout linear_all_orders;
    private LinearLayout line_additional_pic;
    private LinearLayout linear_add_pic_list;
    private TextView tv_comment;
    private ImageView iv_flag;
    private TextView tv_ship_from;
    private TextView tv_intro_msg;
    private LinearLayout line_share_group;
    private LinearLayout line_need_num;
    private TextView tv_group_need_num;
    /**
     * Share content for the group-share button, taken from the order's shareInfo only when
     * showGroupShareButton is set. While it is null, tapping the button does nothing.
     */
    private ShareEntity groupShareResult;

    private UserOrderPresenter userOrderPresenter;
    /**
     * The order last delivered to callbackData, and null until the first delivery. That is why
     * several click branches check it before reading it.
     */
    private UserOrder.ResultEntity mUserOrderResult;
    private RelativeLayout group_upload_idCard;
    private ViewGroup linear_id;
    private ViewGroup vg_order_comment;
    private ViewGroup vg_pay;
    private ViewGroup vg_save_by_merchant;
    private TextView tv_save_by_merchant;
    private ViewGroup vg_coupon_price;
    private TextView tv_coupon_price;

    private LinearLayout vg_comment_finish;
    private ImageView iv_custom_message;
    private ImageView iv_support_message;
    private TextView tv_count;
    private TextView tv_comment_order;
    private TextView tv_finish;


    private TextView tv_total_rmb;

    /**
     * Read from the "orderNumber" intent extra in initVariables and sent to getOrderDetail on
     * every loadData. If the extra is missing this is null, and null is passed on as is.
     */
    private String mOrderNumber;

    private ArrayList<String> addPicList;

    private SharePresenter sharePresenter;

    /**
     * Built in the getGift success callback, only from a GiftResult that has both a title and a
     * picture. The gift icon's click shares it.
     */
    private ShareEntity giftShareResult;

    private ResponsiveScrollView sl_content;
    /**
     * 是否已经显示 tips
     */
    private boolean isGiftTipsShow;
    /**
     * Natural width of the gift icon, measured once in initViews. It is the distance the icon
     * slides along X when the gift tip is hidden or shown.
     */
    private int ivGiftlWidth;

    private HighLight mHightLight;

    private ImageView iv_gift;

    private LinearLayout vg_coupon;
    private ViewGroup vg_express;
    private TextView express_name;
    private TextView express_price;
    private TextView express_origin_price;
    /**
     * 用于动态添加express的数据
     */
    private LinearLayout vg_express_item;
    private TextView express_tip;

    /**
     * 启动订单详情
     *
     * @param context     上下文环境
     * @param orderNumber 订单号
     */
    public static void launch(Context context, String orderNumber) {
        // Without a login the user is sent to the login screen instead. The order number is not
        // passed there.
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launch(context);
        } else {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("orderNumber", orderNumber);
            context.startActivity(intent);
        }
    }

    /**
     * 在新任务栈中启动订单详情
     *
     * @param context     上下文环境
     * @param orderNumber 订单号
     */
    public static void launchByNewTask(Context context, String orderNumber) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("orderNumber", orderNumber);
            // Android requires NEW_TASK when startActivity is called from a context that is not an
            // activity, which is what this variant is for.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initVariables() {
        mOrderNumber = getIntent().getStringExtra("orderNumber");
        // Every opening of the screen is tracked, whether or not the order later loads.
        EventTracker.getInstance().trackEvent(AppUtils.getContext(),"click_order_detail");
    }

    @Override
    protected void initViews() {
        // 返回按钮
        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 订单编号
        tv_orderNum = (TextView) findViewById(R.id.tv_orderNum);
        findViewById(R.id.tv_copy_orderNum).setOnClickListener(this);
        tv_track_status = (TextView) findViewById(R.id.tv_track_status);
        tv_track_time = (TextView) findViewById(R.id.tv_track_time);
        rela_track = (RelativeLayout) findViewById(R.id.rela_track);
        rela_track.setOnClickListener(this);
        line_additional_pic = (LinearLayout) findViewById(R.id.line_additional_pic);
        line_additional_pic.setVisibility(View.GONE);
        linear_add_pic_list = (LinearLayout) findViewById(R.id.linear_add_pic_list);
        findViewById(R.id.tv_add_click).setOnClickListener(this);
        user_name = (TextView) findViewById(R.id.user_name);
        user_phone = (TextView) findViewById(R.id.user_phone);
        user_address = (TextView) findViewById(R.id.user_address);
        user_id = (TextView) findViewById(R.id.user_id);
        linear_id = (ViewGroup) findViewById(R.id.linear_id);
        tv_validate = (TextView) findViewById(R.id.tv_validate);
        tv_site_name = (TextView) findViewById(R.id.tv_site_name);
        tv_total_product_price_rmb = (TextView) findViewById(R.id.tv_total_product_price_rmb);
        //取消 支付
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);

        vg_coupon = (LinearLayout) findViewById(R.id.vg_coupon);

        vg_order_comment = (ViewGroup) findViewById(R.id.vg_order_comment);
        tv_comment = (TextView) findViewById(R.id.tv_comment);

        iv_flag = (ImageView) findViewById(R.id.iv_flag);
        tv_ship_from = (TextView) findViewById(R.id.tv_ship_from);

        tv_intro_msg = (TextView) findViewById(R.id.tv_intro_msg);
        sl_content = (ResponsiveScrollView) findViewById(R.id.sl_content);
        // Kept invisible until callbackData has filled the views, so empty placeholder texts never
        // show. It is made visible partway through that callback.
        sl_content.setVisibility(View.INVISIBLE);
        sl_content.setOnStartEndScrollListener(new ResponsiveScrollView.OnStartEndScrollListener() {
            @Override
            public void onStartScroll() {
                // Dims the gift icon while the user scrolls and restores full opacity when
                // scrolling stops. This only runs after initViews has assigned iv_gift.
                iv_gift.setAlpha(0.5f);
            }

            @Override
            public void onEndScroll() {
                iv_gift.setAlpha(1f);
            }
        });
        sl_content.setScrollViewListener(new ResponsiveScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ResponsiveScrollView scrollView, int x, int y, int oldx, int oldy) {
                // A positive diff means the content moved toward its bottom, which hides the tip.
                // Zero or negative shows it. Example: y=300 and oldy=280 give diff=20, so
                // giftTipsHide runs.
                int diff = y - oldy;
                if (diff > 0) {
                    giftTipsHide();
                } else {
                    giftTipsShow();
                }
            }
        });
        vg_pay = (ViewGroup) findViewById(R.id.vg_pay);
        vg_save_by_merchant = (ViewGroup) findViewById(R.id.vg_save_by_merchant);
        tv_save_by_merchant = (TextView) findViewById(R.id.tv_save_by_merchant);

        vg_coupon_price = (ViewGroup) findViewById(R.id.vg_coupon_price);
        tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
        iv_gift = (ImageView) findViewById(R.id.iv_gift);
        // Stays hidden until getGift receives a gift with both a title and a picture.
        iv_gift.setVisibility(View.GONE);
        iv_gift.setOnClickListener(this);
        // measure(0, 0) passes UNSPECIFIED specs, because 0 encodes size 0 with mode UNSPECIFIED.
        // This yields the icon's natural width before any layout pass, and that width becomes the
        // slide distance.
        iv_gift.measure(0, 0);
        ivGiftlWidth = iv_gift.getMeasuredWidth();
        // 客服按钮
        findViewById(R.id.iv_service).setOnClickListener(this);

        group_upload_idCard = (RelativeLayout) findViewById(R.id.group_upload_idCard);
        group_go_upload_idCard = (RelativeLayout) findViewById(R.id.group_go_upload_idCard);
        group_go_upload_idCard.setOnClickListener(this);
        tv_total_rmb = (TextView) findViewById(R.id.tv_total_rmb);
        vg_comment_finish = (LinearLayout) findViewById(R.id.vg_comment_finish);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_comment_order = (TextView) findViewById(R.id.tv_comment_order);
        tv_comment_order.setOnClickListener(this);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(this);
        line_share_group = (LinearLayout) findViewById(R.id.line_share_group);
        line_share_group.setOnClickListener(this);
        line_need_num = (LinearLayout) findViewById(R.id.line_need_num);
        tv_group_need_num = (TextView) findViewById(R.id.tv_group_need_num);

        vg_express = (ViewGroup) findViewById(R.id.vg_express);
        express_name = (TextView) findViewById(R.id.express_name);
        express_price = (TextView) findViewById(R.id.express_price);
        express_origin_price = (TextView) findViewById(R.id.express_origin_price);

        vg_express_item = (LinearLayout) findViewById(R.id.vg_express_item);

        express_tip = (TextView) findViewById(R.id.express_tip);
    }

    @Override
    protected void loadData() {
        // Both presenters are created anew on every load, because onResume calls loadData each
        // time.
        sharePresenter = new SharePresenter(2, OrderDetailActivity.this);
        userOrderPresenter = new UserOrderPresenter(this);
        userOrderPresenter.getOrderDetail(mOrderNumber);
        // The progress bar stays up until callbackData hides it as its first step.
        showProgressBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from any screen launched here refetches the order
        // and redraws the whole page.
        loadData();
    }

    /**
     * 获取礼物信息
     */
    private void getGift() {
        if (mUserOrderResult != null) {
            // The order number goes to GetGiftRequest through a static field, set just before the
            // request is built and queued and reset to empty right after add returns.
            GetGiftRequest.orderNumber = mUserOrderResult.getOrderNumber();
            ApiRequestManager.getInstance().add(new ApiRequest(this, new GetGiftRequest("shareOrder")) {
                @Override
                public void onSuccess(Object responseObject) {
                    GiftResult giftResult = (GiftResult) responseObject;
                    handleGiftResult(giftResult);
                }

                public void handleGiftResult(GiftResult giftResult) {
                    // Runs the base ApiRequest success handling with the gift before the icon and
                    // share content are updated.
                    super.onSuccess(giftResult);
                    // A gift is shown only if it has both a non-empty title and a non-empty
                    // picture. Otherwise the icon is hidden, and the giftShareResult field is left
                    // as it was.
                    if (giftResult != null && !TextUtils.isEmpty(giftResult.title) && !TextUtils.isEmpty(giftResult.pic)) {
                        iv_gift.setVisibility(View.VISIBLE);
                        // This local shadows the field of the same name. The outer field is
                        // assigned explicitly below.
                        ShareEntity giftShareResult = new ShareEntity();
                        giftShareResult.title = giftResult.title;
                        giftShareResult.weiboShare = giftResult.weiboShare;
                        giftShareResult.weixinUrl = giftResult.weixinUrl;
                        giftShareResult.pic = giftResult.pic;
                        giftShareResult.message = giftResult.message;
                        giftShareResult.forbiddenWeixin = giftResult.forbiddenWeixin;
                        giftShareResult.forbiddenQQ = giftResult.forbiddenQQ;
                        giftShareResult.forbiddenWeibo = giftResult.forbiddenWeibo;

                        OrderDetailActivity.this.giftShareResult = giftShareResult;
                    } else {
                        iv_gift.setVisibility(View.GONE);
                    }
                }
            });
            GetGiftRequest.orderNumber = "";
        }
    }

    /**
     * This screen does not use these presenter callbacks, so they do nothing. Only the
     * ResultEntity overload below and the cancel callbacks have behaviour.
     */
    @Override
    public void responseCallback(StateEnum s) {

    }

    @Override
    public void callbackOrderFailed(String s) {

    }

    @Override
    public void callbackData(OrderStatus mOrderStatus) {

    }

    @Override
    public void callbackData(UserOrder mUserOrder) {

    }

    @Override
    public void callbackData(UserOrder.ResultEntity mUserOrder) {
        hideProgressBar();
        // The order is stored first, because showAllProducts and every later click handler read
        // mUserOrderResult.
        this.mUserOrderResult = mUserOrder;
        tv_orderNum.setText(mUserOrder.getOrderNumber());
        tv_track_status.setText(mUserOrder.getOrderStatus().getText());
        tv_track_time.setText(mUserOrder.getTracking().getTime());
        user_name.setText(mUserOrder.getName());
        user_phone.setText(mUserOrder.getPhone());
        user_address.setText(mUserOrder.getAddress());

        // A non-empty ID number is shown masked. A missing one shows the "no ID card" string.
        if (!TextUtils.isEmpty(mUserOrder.getIdcard()))
            user_id.setText(IdCardUtil.maskIdCard(mUserOrder.getIdcard()));
        else {
            user_id.setText(AppUtils.getString(R.string.order_card_null));
        }
        // The site name is always cleared and is never filled from the order.
        tv_site_name.setText("");

        // Looked up here, before showAllProducts, which needs it to hold the product rows.
        linear_all_orders = (LinearLayout) findViewById(R.id.linear_all_orders);
        showAllProducts();

        // A verified ID shows the white "validated" badge and hides the upload section. An
        // unverified one shows the grey badge and offers the upload entry.
        if (mUserOrder.isVerifyIdCard()) {
            tv_validate.setText(AppUtils.getString(R.string.user_validate_idcard));
            tv_validate.setTextColor(AppUtils.getColor(R.color.white));
            tv_validate.setBackgroundResource(R.drawable.bg_validate_idcard_right);
            group_upload_idCard.setVisibility(View.GONE);
        } else {
            tv_validate.setText(AppUtils.getString(R.string.user_not_validate_idcard));
            tv_validate.setTextColor(AppUtils.getColor(R.color.color_333));
            tv_validate.setBackgroundResource(R.drawable.bg_validate_idcard_wrong);
            group_upload_idCard.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(mUserOrder.getLeaveMessage())) {
            vg_order_comment.setVisibility(View.GONE);
        } else {
            vg_order_comment.setVisibility(View.VISIBLE);
            tv_comment.setText(mUserOrder.getLeaveMessage());
        }
        if (TextUtils.isEmpty(mUserOrder.getIntroMsg())) {
            tv_intro_msg.setText("");
            tv_intro_msg.setVisibility(View.GONE);
        } else {
            tv_intro_msg.setText("" + mUserOrder.getIntroMsg());
            tv_intro_msg.setVisibility(View.VISIBLE);
        }

        // The flag image and the ship-from shop name are set only when the order has a value.
        // Otherwise the views keep whatever they showed before.
        if (!TextUtils.isEmpty(mUserOrder.flag)) {
            ImageDisplayUtils.displayImage(mUserOrder.flag, iv_flag);
        }
        if (!TextUtils.isEmpty(mUserOrder.shopName)) {
            tv_ship_from.setText(mUserOrder.shopName);
        }

        if (mUserOrder.showPayButton) {
            vg_pay.setVisibility(View.VISIBLE);
        } else {
            vg_pay.setVisibility(View.GONE);
        }
        // The bottom bar appears when the finish button or the comment button is enabled. If both
        // are, only finish is shown, because showFinishButton is checked first.
        if (!mUserOrder.showFinishButton && !mUserOrder.showCommentButton) {
            vg_comment_finish.setVisibility(View.GONE);
        } else {
            vg_comment_finish.setVisibility(View.VISIBLE);
            if (mUserOrder.getProductInfo() != null && mUserOrder.getProductInfo().size() > 0) {
                tv_count.setVisibility(View.VISIBLE);
                // The product count is wrapped in the two string resources. Example: three
                // products give front text + "3" + back text.
                tv_count.setText(AppUtils.getString(R.string.order_product_count_front) + mUserOrder.getProductInfo().size() + AppUtils.getString(R.string.order_product_count_back));
            } else {
                tv_count.setVisibility(View.GONE);
            }
            if (mUserOrder.showFinishButton) {
                tv_finish.setVisibility(View.VISIBLE);
                tv_comment_order.setVisibility(View.GONE);
            } else {
                tv_finish.setVisibility(View.GONE);
                tv_comment_order.setVisibility(View.VISIBLE);
            }
        }
        // The group share row and its remaining-people count appear only with
        // showGroupShareButton. The count also needs groupInfo, and shows leftNumber, e.g. "2".
        if (mUserOrder.showGroupShareButton) {
            line_share_group.setVisibility(View.VISIBLE);
            groupShareResult = mUserOrder.shareInfo;
            if (mUserOrder.groupInfo != null) {
                line_need_num.setVisibility(View.VISIBLE);
                tv_group_need_num.setText("" + mUserOrder.groupInfo.leftNumber);
            } else {
                line_need_num.setVisibility(View.GONE);
            }
        } else {
            line_share_group.setVisibility(View.GONE);
            line_need_num.setVisibility(View.GONE);
        }
        sl_content.setVisibility(View.VISIBLE);
        // When priceList is present, totals, merchant saving, coupon and express all come from it.
        // Otherwise only the two totals are shown, using the order's own fields, and the three
        // optional rows are hidden.
        if (mUserOrder.priceList != null) {
            tv_total_rmb.setText("¥" + mUserOrder.priceList.totalProduct);
            // Label plus amount. Example: totalPriceRmb "129" shows the order_price_title text
            // followed by "¥129".
            tv_total_product_price_rmb.setText(AppUtils.getString(R.string.order_price_title) + "¥" + mUserOrder.priceList.totalPriceRmb);

            String saveByMerchant = mUserOrder.priceList.saveTotalRmb;
            // An empty saving hides its row. Otherwise it is shown as a deduction, e.g. "10"
            // becomes "-¥10". The coupon price below follows the same rule.
            if (TextUtils.isEmpty(saveByMerchant)) {
                vg_save_by_merchant.setVisibility(View.GONE);
                tv_save_by_merchant.setText("");
            } else {
                vg_save_by_merchant.setVisibility(View.VISIBLE);
                tv_save_by_merchant.setText("-¥" + saveByMerchant);
            }

            String couponPrice = mUserOrder.priceList.couponPrice;
            if (TextUtils.isEmpty(couponPrice)) {
                vg_coupon_price.setVisibility(View.GONE);
                tv_coupon_price.setText("");
            } else {
                vg_coupon_price.setVisibility(View.VISIBLE);
                tv_coupon_price.setText("-¥" + couponPrice);
            }
            if (mUserOrder.priceList.expressDetail != null) {
                vg_express.setVisibility(View.VISIBLE);

                UserOrder.ResultEntity.PriceListEntity.ExpressTypeBean expressDetail = mUserOrder.priceList.expressDetail;

                // isBlankText decides visibility for the tip, the title and the old price. A blank
                // old total hides the struck-through original express price.
                if (!TextViewUtils.isBlankText(expressDetail.tip)) {
                    express_tip.setVisibility(View.VISIBLE);
                    express_tip.setText(expressDetail.tip);
                } else {
                    express_tip.setVisibility(View.GONE);
                }

                if (!TextViewUtils.isBlankText(expressDetail.bigTitle)) {
                    express_name.setText(expressDetail.bigTitle);
                } else {
                    express_name.setText("");
                }
                express_price.setText(AppUtils.getString(R.string.money_rmb) + expressDetail.totalExpressPrice);
                if (!TextViewUtils.isBlankText(expressDetail.oldTotalExpressPrice)) {
                    express_origin_price.setVisibility(View.VISIBLE);
                    TextViewUtils.setStrikeThrough(express_origin_price);
                    express_origin_price.setText(AppUtils.getString(R.string.money_rmb) + expressDetail.oldTotalExpressPrice);
                } else {
                    express_origin_price.setVisibility(View.GONE);
                }

                // The express rows are cleared before being rebuilt, because this callback runs on
                // every resume. Without the clear, each return to the screen would append another
                // copy of the rows.
                vg_express_item.removeAllViews();
                if (expressDetail.expressPriceList != null && expressDetail.expressPriceList.size() > 0) {
                    List<UserOrder.ResultEntity.PriceListEntity.ExpressTypeBean.ExpressPriceListBean> expressPriceList = expressDetail.expressPriceList;
                    for (int i = 0; i < expressPriceList.size(); i++) {
                        UserOrder.ResultEntity.PriceListEntity.ExpressTypeBean.ExpressPriceListBean expressPriceListBean = expressPriceList.get(i);

                        // Inflating against vg_express_item with attach set to false gives the row
                        // that parent's layout params. The row is added explicitly at the end of
                        // the loop.
                        View view = LayoutInflater.from(this).inflate(R.layout.item_settle_express_content_desc, vg_express_item, false);

                        ViewGroup vg_price = (ViewGroup) view.findViewById(R.id.vg_price);
                        TextView express_item_name = (TextView) view.findViewById(R.id.express_item_name);
                        TextView item_price = (TextView) view.findViewById(R.id.item_price);
                        TextView item_price_origin = (TextView) view.findViewById(R.id.item_price_origin);


                        express_item_name.setText(expressPriceListBean.name);
                        item_price.setText(AppUtils.getString(R.string.money_rmb) + expressPriceListBean.price);

                        // Each express line shows its price, plus a struck-through old price when
                        // one exists. Example: price "8" with oldPrice "12" shows "¥8" and a
                        // crossed-out "¥12", each with the money_rmb prefix.
                        if (!TextViewUtils.isBlankText(expressPriceListBean.oldPrice)) {
                            item_price_origin.setVisibility(View.VISIBLE);
                            TextViewUtils.setStrikeThrough(item_price_origin);
                            item_price_origin.setText(AppUtils.getString(R.string.money_rmb) + expressPriceListBean.oldPrice);
                        } else {
                            item_price_origin.setVisibility(View.GONE);
                        }

                        vg_express_item.addView(view);
                    }
                }

            } else {
                vg_express.setVisibility(View.GONE);

            }
        } else {
            vg_express.setVisibility(View.GONE);
            vg_coupon_price.setVisibility(View.GONE);
            vg_save_by_merchant.setVisibility(View.GONE);

            tv_total_rmb.setText("¥" + mUserOrder.getTotalProductPriceRmb());
            tv_total_product_price_rmb.setText(AppUtils.getString(R.string.order_price_title) + "¥" + mUserOrder.getTotalPrice());
        }
        // The gift lookup runs after the order is rendered, because getGift reads the order number
        // from mUserOrderResult.
        getGift();

        // The service guide shows only while the setting is on, and the setting is turned off
        // right after. So the mask appears at most once, not on every reload.
        if (AppSettings.getInstance().isOrderServiceGuide()) {
            showGuideOrderServiceMask();
            AppSettings.getInstance().dismissOrderServiceGuide();
        }
    }

    private void showAllProducts() {
        // Depends on mUserOrderResult and linear_all_orders, both assigned in callbackData just
        // before this call.
        final List<UserOrder.ResultEntity.ProductInfoEntity> list = mUserOrderResult.getProductInfo();
        // Old product rows are removed first so that reloads on resume do not duplicate them.
        linear_all_orders.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Inflated with no parent, so the row's root layout params from the XML are not
            // applied.
            View v = LayoutInflater.from(this).inflate(R.layout.item_order_product_list, null);

            ImageView img_cart_gift = (ImageView) v.findViewById(R.id.img_cart_gift);

            final UserOrder.ResultEntity.ProductInfoEntity productInfoEntity = list.get(i);
            if (productInfoEntity.isGift) {
                img_cart_gift.setVisibility(View.VISIBLE);
            } else {
                img_cart_gift.setVisibility(View.GONE);
            }

            TextView tv_ship_message = (TextView) v.findViewById(R.id.tv_ship_message);
            if (TextUtils.isEmpty(productInfoEntity.getShipMsg())) {
                tv_ship_message.setVisibility(View.GONE);
                tv_ship_message.setText("");
            } else {
                tv_ship_message.setVisibility(View.VISIBLE);
                tv_ship_message.setText(productInfoEntity.getShipMsg());
            }

            TextView product_name = (TextView) v.findViewById(R.id.product_name);
            product_name.setText(productInfoEntity.getProductName());
            TextView product_color = (TextView) v.findViewById(R.id.product_color);
            product_color.setText(productInfoEntity.getAttrStr());
            TextView product_price = (TextView) v.findViewById(R.id.product_price);
            TextView product_originalPrice = (TextView) v.findViewById(R.id.product_originalPrice);

            // A non-blank buyRmb is the paid price, and the list price is then shown struck
            // through. Example: buyRmb "89" and rmb "99" show "¥89" and a crossed-out "¥99".
            // Otherwise only the list price is shown.
            if (!TextViewUtils.isBlankText(productInfoEntity.buyRmb)) {
                product_originalPrice.setVisibility(View.VISIBLE);

                product_price.setText("¥" + productInfoEntity.buyRmb);

                TextViewUtils.setStrikeThrough(product_originalPrice);
                product_originalPrice.setText("¥" + productInfoEntity.getRmb());
            } else {
                product_originalPrice.setVisibility(View.GONE);

                product_price.setText("¥" + productInfoEntity.getRmb());

            }

            TextView num = (TextView) v.findViewById(R.id.num);
            num.setText("x" + productInfoEntity.getProductNum());
            ImageView img_product = (ImageView) v.findViewById(R.id.img_product);
            // Image loading goes through the presenter rather than ImageDisplayUtils, which is
            // used for the flag.
            userOrderPresenter.loadImage(img_product, productInfoEntity.getProductPic());
            v.findViewById(R.id.product_size).setVisibility(View.GONE);
            // Tapping a product row opens its product detail page by pid.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailActivity.launch(OrderDetailActivity.this, productInfoEntity.getPid());
                }
            });
            LinearLayout linear_final_sale_message = (LinearLayout) v.findViewById(R.id.line_final_sale_message);
            // The final-sale notice appears only for products flagged isFinalSale.
            if (productInfoEntity.isFinalSale) {
                linear_final_sale_message.setVisibility(View.VISIBLE);
            } else {
                linear_final_sale_message.setVisibility(View.GONE);
            }
            linear_all_orders.addView(v);
        }
    }

    @Override
    public void cancelOrderSuccess() {
        hideProgressBar();
        ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel_order_success));
        // On success the group order list is told to refresh, and the screen closes.
        EventBusHelper.post(new UpdateGroupOrderListEvent(true));
        finish();
    }

    @Override
    public void cancelOrderFailed(String s) {
        hideProgressBar();
        ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel_order_failed));
        // A failed cancel also closes the screen, after the failure toast.
        finish();
    }

    @Override
    public void finishOrderSuccess() {

    }

    @Override
    public void finishOrderFailed(String s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_track:
                if (mUserOrderResult != null) {
                    // Every "#" in the tracking URL is replaced with the user's uid and skey query
                    // plus the "#". Example: "path#frag" becomes "path?uid=U&skey=K#frag". A URL
                    // without "#" is opened unchanged.
                    WebViewActivity.launch(this, mUserOrderResult.getTrackingUrl().replace("#", "?uid=" + AppSettings.getInstance().getUid() + "&skey=" + AppSettings.getInstance().getSkey() + "#"));
                }
                break;
            case R.id.tv_add_click:
                //查看大图
                ImageDetailActivity.launch(this, addPicList, 0);
                break;
            case R.id.iv_service:
                // Opens whatever destination customerJump describes, through the same handler used
                // for banners.
                if (mUserOrderResult != null && mUserOrderResult.customerJump != null)
                    MainTabPresenter.handleBannerType(this, mUserOrderResult.customerJump);
                break;
            case R.id.tv_cancel:
                showCancelDialog();
                break;
            case R.id.tv_finish:
                if (mUserOrderResult != null) {
                    showConfirmDialog();
                }
                break;
            case R.id.tv_pay:
                // Payment is launched with the order's oid, not with its order number.
                PayOrderActivity.launch(this, mUserOrderResult.getOid());
                break;
            case R.id.tv_copy_orderNum:
                setClipBoardOrderNum();
                break;
            case R.id.line_share_group:
                // The group share and the gift share use the same SharePresenter and the same
                // tracking event name. Only the ShareEntity handed in differs.
                if (groupShareResult != null) {
                    sharePresenter.setShareEntity(groupShareResult);
                    sharePresenter.show();
                    EventTracker.getInstance().trackEvent(this,"click_order_detail_red_bag");
                }
                break;
            case R.id.iv_gift:
                if (giftShareResult != null) {
                    sharePresenter.setShareEntity(giftShareResult);
                    sharePresenter.show();
                    EventTracker.getInstance().trackEvent(this,"click_order_detail_red_bag");
                }
                break;
            case R.id.tv_comment_order:
                if (mUserOrderResult != null)
                    EditOrderCommentActivity.launch(this, mUserOrderResult);
                break;
            case R.id.group_go_upload_idCard:
                // Hands the current ID number, both ID photos and the order number to the upload
                // screen.
                UpLoadIDCardAvtivity.launch(this, mUserOrderResult.getIdcard(), mUserOrderResult.getPhotoFront(),
                        mUserOrderResult.getPhotoBack(), mUserOrderResult.getOrderNumber());
                break;
            default:
                break;
        }
    }

    public void setClipBoardOrderNum() {
        // Copying needs an SDK newer than Honeycomb, a loaded order and a non-blank order number.
        // Otherwise the tap does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && mUserOrderResult != null && !TextViewUtils.isBlankText(mUserOrderResult.getOrderNumber())) {
            try {
                ClipData myClip;
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String label = "copy order num";
                String text = mUserOrderResult.getOrderNumber();
                myClip = ClipData.newPlainText(label, text);
                myClipboard.setPrimaryClip(myClip);
                ToastUtils.showToast("已复制订单号到剪切板");
            } catch (Exception e) {
                // Any clipboard failure is only logged, and no toast is shown.
                LogUtils.logDebug("" + e.getMessage());
            }

        }

    }

    private void giftTipsShow() {
        if (!isGiftTipsShow) {
            // Slides the icon from its hidden offset back to its place. Example: a width of 40 px
            // animates translationX from 40 to 0 over 600 ms.
            ObjectAnimator oa = ObjectAnimator.ofFloat(iv_gift, "translationX", ivGiftlWidth, 0f);
            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // The flag flips only when the animation ends. While a slide is running, the
                    // flag still reports the previous state.
                    isGiftTipsShow = true;
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }
            });

            oa.setDuration(600);
            oa.start();
        }

    }

    private void giftTipsHide() {
        if (isGiftTipsShow) {
            // The reverse slide, from 0 out to the measured width, marks the tip hidden once it
            // ends.
            ObjectAnimator oa = ObjectAnimator.ofFloat(iv_gift, "translationX", 0f, ivGiftlWidth);
            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    isGiftTipsShow = false;
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }
            });

            oa.setDuration(600);
            oa.start();
        }
    }

    //取消订单
    private void showCancelDialog() {
        DialogUtil.showCustomDialog(this,
                AppUtils.getString(R.string.dialog_cancel_order_title),
                AppUtils.getString(R.string.dialog_confirm),
                AppUtils.getString(R.string.dialog_wait),
                new DialogUtil.ActionCustomCallback() {
                    @Override
                    public void clickPositiveButton() {
                        // The progress bar shown here is hidden by cancelOrderSuccess or
                        // cancelOrderFailed, and both then close the screen.
                        showProgressBar();
                        userOrderPresenter.cancelOrder(mUserOrderResult.getOrderNumber());
                    }

                    @Override
                    public void clickCancelButton() {

                    }
                });


    }

    //完成订单
    private void showConfirmDialog() {
        DialogUtil.showCustomDialog(this,
                AppUtils.getString(R.string.dialog_confirm_order),
                AppUtils.getString(R.string.dialog_confirm),
                AppUtils.getString(R.string.dialog_cancel),
                new DialogUtil.ActionCustomCallback() {
                    @Override
                    public void clickPositiveButton() {
                        // Finishing is requested and the recommend screen is opened right away,
                        // with the order and 1, without waiting for the result. finishOrderSuccess
                        // and finishOrderFailed are empty here.
                        userOrderPresenter.finishOrder(mUserOrderResult.getOrderNumber());
                        OrdeFinishRecommendActivity.launch(OrderDetailActivity.this, mUserOrderResult, 1);
                    }

                    @Override
                    public void clickCancelButton() {

                    }
                });
    }

    private void showGuideOrderServiceMask() {
        try {
            mHightLight = new HighLight(this)
                    .addHighLight(R.id.iv_service, R.layout.info_guild_order_service, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo highLightInfo) {
                            // Places the guide layout at the given right margin, with its top at
                            // the bottom edge of the highlighted service icon (top plus height).
                            highLightInfo.rightMargin = rightMargin;
                            highLightInfo.topMargin = rectF.top + rectF.height();
                        }
                    });
            // Any exception while building or showing the guide is ignored, so a failure only
            // means no guide appears.
            mHightLight.show();
        } catch (Exception ignored) {
        }
    }
}
