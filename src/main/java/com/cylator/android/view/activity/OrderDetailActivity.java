/*
 * Shows the details of one order. The order number from the intent is passed to
 * userOrderPresenter.b, and callbackData(ResultEntity) then fills the tracking, address, price,
 * product list and action sections, and only after that reveals the scroll content. onResume calls
 * loadData, so every return to the screen repeats the call and callbackData redraws everything.
 * For that reason each branch sets both the shown and the hidden state of its views.
 * mUserOrderResult is the shared state: click handlers, getGift and showAllProducts all read it,
 * and several actions do nothing until it is set. After each render getGift runs, and a GiftResult
 * with a title and a picture shows the gift icon and keeps a share payload in giftShareResult.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.cylator.android.R;
import com.cylator.android.a.a.a_2;
import com.cylator.android.a.a.b;
import com.cylator.android.a.db;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.a;
import com.cylator.android.application.e;
import com.cylator.android.bean.GiftResult;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.modle.event.UpdateGroupOrderListEvent;
import com.cylator.android.modle.order.OrderStatus;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.modle.order.UserOrder.ResultEntity;
import com.cylator.android.presenter.ae;
import com.cylator.android.presenter.al;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.g;
import com.cylator.android.utils.p;
import com.cylator.android.utils.q;
import com.cylator.android.utils.r;
import com.cylator.android.view.IUserOrderView;
import com.cylator.android.widget.ResponsiveScrollView;
import com.com.highlight.HighLight;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the views registered in initViews and as the view passed to
 * userOrderPresenter. Of the IUserOrderView callbacks, only callbackData(ResultEntity) and the two
 * cancel callbacks do any work here.
 */
public class OrderDetailActivity extends AppBaseActivity implements View.OnClickListener, IUserOrderView {

    private al userOrderPresenter;

    /**
     * Order number read from the "orderNumber" extra in initVariables. launch and launchByNewTask
     * write it under the same key, so the key strings must stay in step.
     */
    private String mOrderNumber;

    /**
     * Last order result received. It is null until the first callbackData, which is why several
     * click branches and getGift check it before use.
     */
    private ResultEntity mUserOrderResult;

    //物流追踪
    private RelativeLayout rela_track;
    private TextView tv_orderNum, tv_track_status, tv_track_time;

    //个人信息
    private TextView user_name, user_phone, user_address, user_id;
    private ViewGroup linear_id;
    private RelativeLayout group_upload_idCard, group_go_upload_idCard;
    private ImageView img_validate;

    //商品信息
    private TextView tv_site_name;
    private TextView tv_total_rmb, tv_total_product_price_rmb;
    private TextView tv_total_weight, tv_total_carriage, tv_ship_price_rmb;
    private TextView tv_support_rmb, tv_custom_messgage;
    private ImageView iv_custom_message;
    /**
     * Kept invisible from initViews until callbackData has filled every section, so an empty
     * layout is not shown while waiting for data.
     */
    private ResponsiveScrollView sl_content;
    private ImageView iv_gift;

    //订单状态
    private TextView tv_cancel, tv_pay, tv_comment;

    private ImageView iv_flag;
    private TextView tv_ship_from, tv_intro_msg;

    private ViewGroup vg_pay;
    private ImageView iv_support_message;

    //优惠券优惠价格
    private ViewGroup vg_save_by_merchant;
    private LinearLayout vg_coupon;
    private TextView tv_save_by_merchant;

    private LinearLayout linear_all_orders;

    private ViewGroup vg_coupon_price;
    private TextView tv_coupon_price;

    private LinearLayout vg_comment_finish;
    private TextView tv_finish, tv_count, tv_comment_order;

    private ae sharePresenter;
    /**
     * Share payloads for the gift icon and the group share row. Each click branch does nothing
     * while its own payload is null.
     */
    private ShareEntity giftShareResult;
    private ShareEntity groupShareResult;
    private LinearLayout line_additional_pic, linear_add_pic_list;
    private ArrayList<String> addPicList;
    private HighLight mHightLight;
    private LinearLayout line_share_group, line_need_num;
    private TextView tv_group_need_num;

    /**
     * Opens the screen for one order when a.a().p() returns true. Otherwise LoginActivity is
     * started instead and the order number is not passed on.
     */
    public static void launch(Context context, String orderNumber) {
        if (!a.a().p()) {
            LoginActivity.launch(context);
        } else {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("orderNumber", orderNumber);
            context.startActivity(intent);
        }
    }

    /**
     * Same as launch but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
     * activity from a context that is not an Activity.
     */
    public static void launchByNewTask(Context context, String orderNumber) {
        if (!a.a().p()) {
            LoginActivity.launch(context);
        } else {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("orderNumber", orderNumber);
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
        // May be null if the extra is absent. The value is passed unchanged to
        // userOrderPresenter.b and, on cancel, to userOrderPresenter.a.
        mOrderNumber = getIntent().getStringExtra("orderNumber");
    }

    @Override
    protected void initViews() {
        tv_orderNum = (TextView) findViewById(R.id.tv_orderNum);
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
        img_validate = (ImageView) findViewById(R.id.img_validate);

        tv_site_name = (TextView) findViewById(R.id.tv_site_name);
        tv_total_product_price_rmb = (TextView) findViewById(R.id.tv_total_product_price_rmb);
        tv_total_weight = (TextView) findViewById(R.id.tv_total_weight);
        tv_total_carriage = (TextView) findViewById(R.id.tv_total_carriage);
        tv_ship_price_rmb = (TextView) findViewById(R.id.tv_ship_price_rmb);
        tv_support_rmb = (TextView) findViewById(R.id.tv_support_rmb);
        tv_custom_messgage = (TextView) findViewById(R.id.tv_custom_message);
        iv_custom_message = (ImageView) findViewById(R.id.iv_custom_message);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        vg_coupon = (LinearLayout) findViewById(R.id.vg_coupon);
        tv_comment = (TextView) findViewById(R.id.tv_comment);

        iv_flag = (ImageView) findViewById(R.id.iv_flag);
        tv_ship_from = (TextView) findViewById(R.id.tv_ship_from);

        tv_intro_msg = (TextView) findViewById(R.id.tv_intro_msg);

        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sl_content = (ResponsiveScrollView) findViewById(R.id.sl_content);

        sl_content.setVisibility(View.INVISIBLE);

        // Dims the gift icon to half opacity while the content scrolls and restores full opacity
        // when scrolling stops. iv_gift is assigned further down, which works because the listener
        // only fires after initViews has returned.
        sl_content.setOnStartEndScrollListener(new ResponsiveScrollView.OnStartEndScrollListener() {
            @Override
            public void onStartScroll() {
                iv_gift.setAlpha(0.5f);
            }

            @Override
            public void onEndScroll() {
                iv_gift.setAlpha(1.0f);
            }
        });

        vg_pay = (ViewGroup) findViewById(R.id.vg_pay);

        iv_support_message = (ImageView) findViewById(R.id.iv_support_message);

        vg_save_by_merchant = (ViewGroup) findViewById(R.id.vg_save_by_merchant);
        tv_save_by_merchant = (TextView) findViewById(R.id.tv_save_by_merchant);

        vg_coupon_price = (ViewGroup) findViewById(R.id.vg_coupon_price);
        tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);

        iv_gift = (ImageView) findViewById(R.id.iv_gift);
        // Stays hidden until getGift receives a result with both a title and a picture.
        iv_gift.setVisibility(View.GONE);
        iv_gift.setOnClickListener(this);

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

    }

    @Override
    protected void loadData() {
        // New presenters are built on every call. Because onResume also calls loadData, each
        // return to the screen repeats the order call and shows the progress bar again, which
        // callbackData hides.
        sharePresenter = new ae(2, this);
        userOrderPresenter = new al(this);
        userOrderPresenter.b(mOrderNumber);
        showProgressBar();

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Does nothing before an order has been loaded. The success handler decides whether the gift
     * icon is visible, so the icon follows the most recent result.
     */
    private void getGift() {

        if (mUserOrderResult != null) {
            // db.c is set to the order number before the db instance is built and the call made.
            // It is set back to an empty string once a_2.a().a returns, so the value is in place
            // only for the span of this call.
            db.c = mUserOrderResult.getOrderNumber();
            a_2.a().a(new b(this, new db("shareOrder")) {

                @Override
                public void onSuccess(Object data) {
                    onGiftResult((GiftResult) data);
                }

                public void onGiftResult(GiftResult data) {
                    // Passes the result on to the base callback before handling it here.
                    super.onSuccess(data);
                    // Both title and pic must be non-empty for the icon to show; for example, a
                    // result with a title but an empty pic hides it. The fields are copied into a
                    // ShareEntity kept in giftShareResult for the iv_gift click.
                    if (data != null && !TextUtils.isEmpty(data.title) && !TextUtils.isEmpty(data.pic)) {
                        //赠送礼物 logo
                        iv_gift.setVisibility(View.VISIBLE);
                        ShareEntity shareEntity = new ShareEntity();
                        shareEntity.title = data.title;
                        shareEntity.weiboShare = data.weiboShare;
                        shareEntity.weixinUrl = data.weixinUrl;
                        shareEntity.pic = data.pic;
                        shareEntity.message = data.message;
                        shareEntity.forbiddenWeixin = data.forbiddenWeixin;
                        shareEntity.forbiddenQQ = data.forbiddenQQ;
                        shareEntity.forbiddenWeibo = data.forbiddenWeibo;
                        giftShareResult = shareEntity;
                    } else {
                        iv_gift.setVisibility(View.GONE);
                    }
                }
            });
            db.c = "";
        }
    }

    /**
     * These callbacks are left empty; this screen renders only from callbackData(ResultEntity).
     */
    @Override
    public void responseCallback(StateEnum state) {

    }

    @Override
    public void callbackOrderFailed(String msg) {

    }

    @Override
    public void callbackData(OrderStatus result) {

    }

    @Override
    public void callbackData(UserOrder result) {

    }

    /**
     * Renders in a fixed order. It stores the result first, fills every section, reveals
     * sl_content, then calls getGift and possibly shows the guide mask.
     */
    @Override
    public void callbackData(final ResultEntity userOrder) {
        hideProgressBar();

        // Must be assigned before showAllProducts below, which reads this field rather than the
        // argument.
        mUserOrderResult = userOrder;

        //物流追踪
        tv_orderNum.setText(userOrder.getOrderNumber());
        tv_track_status.setText(userOrder.getOrderStatus().getText());
        tv_track_time.setText(userOrder.getTracking().getTime());

        //个人信息
        user_name.setText(userOrder.getName());
        user_phone.setText(userOrder.getPhone());
        user_address.setText(userOrder.getAddress());
        if (!TextUtils.isEmpty(userOrder.getIdcard())) {
            // A non-empty id number goes through p.c before display; an empty one shows the
            // order_card_null text instead.
            user_id.setText(p.c(userOrder.getIdcard()));
        } else {
            user_id.setText(e.a(R.string.order_card_null));
        }

        //商品信息
        tv_site_name.setText("");
        tv_total_rmb.setText("¥" + userOrder.getTotalProductPriceRmb());
        tv_total_product_price_rmb.setText(e.a(R.string.order_price_title) + "¥" + userOrder.getTotalPrice());
        // Weight is shown in grams with a literal g suffix, so 350 is shown as the title text
        // followed by 350g.
        tv_total_weight.setText(e.a(R.string.order_weight_title) + userOrder.getTotalWeight() + "g");
        tv_total_carriage.setText("¥" + userOrder.getTotalCarriage());
        tv_ship_price_rmb.setText("¥" + userOrder.getShipPrice());
        tv_support_rmb.setText("¥" + userOrder.getSupportRmb());
        tv_custom_messgage.setText(userOrder.getCustomMessage());
        
        // Both branches set the image and the listener, so a result without a tip that follows one
        // with a tip also drops the old click handler. With a tip, tapping the icon passes the tip
        // text to com.cylator.android.utils.ae.a.
        if (TextUtils.isEmpty(userOrder.getCustomMessageTip())) {
            iv_custom_message.setImageResource(R.drawable.icon_free);
            iv_custom_message.setOnClickListener(null);
        } else {
            iv_custom_message.setImageResource(R.drawable.icon_info);
            iv_custom_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.cylator.android.utils.ae.a(userOrder.getCustomMessageTip());
                }
            });
        }

        //所有订单
        linear_all_orders = (LinearLayout) findViewById(R.id.linear_all_orders);
        showAllProducts();

        // A verified id shows the validated icon and hides the upload prompt. An unverified one
        // shows the other icon and the prompt, whose click opens UpLoadIDCardAvtivity.
        if (userOrder.isVerifyIdCard()) {
            img_validate.setImageDrawable(getResources().getDrawable(R.drawable.icon_validate));
            group_upload_idCard.setVisibility(View.GONE);
        } else {
            img_validate.setImageDrawable(getResources().getDrawable(R.drawable.icon_un_validate));
            group_upload_idCard.setVisibility(View.VISIBLE);
        }

        String saveByMerchant = userOrder.getSaveByMerchant();
        // The merchant saving row and the coupon row follow the same rule. An empty value hides
        // the row and clears its text, and a value such as 12.50 is shown as -¥12.50.
        if (TextUtils.isEmpty(saveByMerchant)) {
            vg_save_by_merchant.setVisibility(View.GONE);
            tv_save_by_merchant.setText("");
        } else {
            vg_save_by_merchant.setVisibility(View.VISIBLE);
            tv_save_by_merchant.setText("-¥" + saveByMerchant);
        }

        String couponPrice = userOrder.getCouponPrice();
        if (TextUtils.isEmpty(couponPrice)) {
            vg_coupon_price.setVisibility(View.GONE);
            tv_coupon_price.setText("");
        } else {
            vg_coupon_price.setVisibility(View.VISIBLE);
            tv_coupon_price.setText("-¥" + couponPrice);
        }

        String leaveMessage = userOrder.getLeaveMessage();
        if (TextUtils.isEmpty(leaveMessage)) {
            tv_comment.setVisibility(View.GONE);
        } else {
            tv_comment.setVisibility(View.VISIBLE);
            String beginStr = e.a(R.string.order_remark_title);
            // The plain title set here is replaced a few lines below by the styled text.
            tv_comment.setText("" + beginStr);

            String all = beginStr + leaveMessage;

            SpannableStringBuilder style = new SpannableStringBuilder(all);
            // Colors only the first five characters of title plus message with color_333; the rest
            // keeps the view's default color.
            style.setSpan(new ForegroundColorSpan(e.b(R.color.color_333)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_comment.setText(style);

        }

        // An empty intro message clears and hides the line, so text from an earlier render does
        // not remain.
        if (TextUtils.isEmpty(userOrder.getIntroMsg())) {
            tv_intro_msg.setText("");
            tv_intro_msg.setVisibility(View.GONE);
        } else {
            tv_intro_msg.setText("" + userOrder.getIntroMsg());
            tv_intro_msg.setVisibility(View.VISIBLE);
        }

        // Flag and shop name are only written when present. An empty value leaves whatever the
        // views already show.
        if (!TextUtils.isEmpty(userOrder.flag)) {
            q.a(userOrder.flag, iv_flag);
        }

        if (!TextUtils.isEmpty(userOrder.shopName)) {
            tv_ship_from.setText(userOrder.shopName);
        }

        // The pay group is shown or hidden purely by the showPayButton flag of this result.
        if (userOrder.showPayButton) {
            vg_pay.setVisibility(View.VISIBLE);
        } else {
            vg_pay.setVisibility(View.GONE);
        }

        // The row appears when either button applies. When both flags are true the finish button
        // wins and the comment button is hidden. The count reads as the front text, then 3, then
        // the back text for an order with three products.
        if (userOrder.showFinishButton || userOrder.showCommentButton) {
            vg_comment_finish.setVisibility(View.VISIBLE);

            if (userOrder.getProductInfo() != null && userOrder.getProductInfo().size() > 0) {
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText(e.a(R.string.order_product_count_front) + userOrder.getProductInfo().size() + e.a(R.string.order_product_count_back));
            } else {
                tv_count.setVisibility(View.GONE);
            }

            if (userOrder.showFinishButton) {
                tv_finish.setVisibility(View.VISIBLE);
                tv_comment_order.setVisibility(View.GONE);
            } else {
                tv_finish.setVisibility(View.GONE);
                tv_comment_order.setVisibility(View.VISIBLE);
            }
        } else {
            vg_comment_finish.setVisibility(View.GONE);
        }

        // The order's own shareInfo becomes the payload for the line_share_group click. The row
        // showing how many are still needed appears only when groupInfo is present.
        if (userOrder.showGroupShareButton) {
            line_share_group.setVisibility(View.VISIBLE);
            groupShareResult = userOrder.shareInfo;

            if (userOrder.groupInfo != null) {
                line_need_num.setVisibility(View.VISIBLE);
                // Concatenating an empty string turns leftNumber into text. An int passed straight
                // to setText would be read as a string resource id.
                tv_group_need_num.setText(userOrder.groupInfo.leftNumber + "");
            } else {
                line_need_num.setVisibility(View.GONE);
            }

        } else {
            line_share_group.setVisibility(View.GONE);
            line_need_num.setVisibility(View.GONE);
        }

        // Declared final so the click listener below can capture it.
        final String supportMessage = userOrder.getSupportMessage();

        if (TextUtils.isEmpty(supportMessage)) {
            iv_support_message.setVisibility(View.GONE);
        } else {
            iv_support_message.setVisibility(View.VISIBLE);
            iv_support_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.cylator.android.utils.ae.a(supportMessage);
                }
            });
        }

        // Revealed only now that every section holds data for this order.
        sl_content.setVisibility(View.VISIBLE);

        // Called after each render, so the gift icon reflects the latest order.
        getGift();

        // The guide mask runs only when a.a().an() returns true, and ao() is called right after
        // the mask is shown.
        if (com.cylator.android.application.a.a().an()) {
            showGuideOrderServiceMask();
            com.cylator.android.application.a.a().ao();
        }

    }

    /**
     * Rebuilds the product list from mUserOrderResult. Existing rows are removed first because
     * this runs on every render, and each resume would otherwise append another copy. Rows are
     * inflated with no parent and added in list order.
     */
    private void showAllProducts() {
        List<ResultEntity.ProductInfoEntity> productInfo = mUserOrderResult.getProductInfo();

        linear_all_orders.removeAllViews();

        for (int i = 0; i < productInfo.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_order_product_list, null);
            final ResultEntity.ProductInfoEntity info = productInfo.get(i);

            TextView tv_ship_message = (TextView) view.findViewById(R.id.tv_ship_message);
            // An empty ship message hides the line and clears its text.
            if (TextUtils.isEmpty(info.getShipMsg())) {
                tv_ship_message.setVisibility(View.GONE);
                tv_ship_message.setText("");
            } else {
                tv_ship_message.setVisibility(View.VISIBLE);
                tv_ship_message.setText(info.getShipMsg());
            }

            TextView product_name = (TextView) view.findViewById(R.id.product_name);
            product_name.setText(info.getProductName());

            TextView color = (TextView) view.findViewById(R.id.product_color);
            color.setText(info.getAttrStr());

            TextView price = (TextView) view.findViewById(R.id.product_price);
            price.setText("¥" + info.getRmb());

            TextView tv_num = (TextView) view.findViewById(R.id.num);
            // Quantity is shown as x followed by the number, so 2 becomes x2.
            tv_num.setText("x" + info.getProductNum());

            ImageView img = (ImageView) view.findViewById(R.id.img_product);
            // The row's image view and the product picture value are handed to
            // userOrderPresenter.b.
            userOrderPresenter.b(img, info.getProductPic());

            // The size line is always hidden in these rows.
            view.findViewById(R.id.product_size).setVisibility(View.GONE);

            // Tapping a row opens ProductDetailActivity for that product's pid. info is final so
            // the listener can capture it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailActivity.launch(OrderDetailActivity.this, info.getPid());
                }
            });

            LinearLayout line_final_sale_message = (LinearLayout) view.findViewById(R.id.line_final_sale_message);

            // The final-sale note is shown only for rows whose isFinalSale flag is set.
            if (info.isFinalSale) {
                line_final_sale_message.setVisibility(View.VISIBLE);
            } else {
                line_final_sale_message.setVisibility(View.GONE);
            }

            linear_all_orders.addView(view);
        }
    }

    @Override
    public void cancelOrderSuccess() {
        // Hides the progress bar shown by the tv_cancel click and shows the success toast. It then
        // passes UpdateGroupOrderListEvent(true) to g.c and closes the screen.
        hideProgressBar();
        com.cylator.android.utils.ae.a(e.a(R.string.toast_cancel_order_success));
        g.c(new UpdateGroupOrderListEvent(true));
        finish();
    }

    @Override
    public void cancelOrderFailed(String msg) {
        // On failure the screen also closes, after the failure toast is shown.
        hideProgressBar();
        com.cylator.android.utils.ae.a(e.a(R.string.toast_cancel_order_failed));
        finish();
    }

    /**
     * Left empty; after confirming, showConfirmDialog opens OrdeFinishRecommendActivity directly.
     */
    @Override
    public void finishOrderSuccess() {

    }

    @Override
    public void finishOrderFailed(String msg) {

    }

    @Override
    public void onClick(View v) {
        // The tv_finish, iv_service, rela_track and tv_comment_order branches do nothing until an
        // order result has arrived. The share branches wait for their own payloads instead.
        switch (v.getId()) {
            case R.id.tv_finish:
                if (mUserOrderResult != null) {
                    showConfirmDialog();
                }
                break;
            case R.id.iv_service:
                if (mUserOrderResult != null) {
                    // The message text is the service-number label, the order number, and the
                    // status label with its status text, each separated by a CR LF line break.
                    final YWMessage message = CylatorApplication.createMessage(e.a(R.string.order_service_number) + "\r\n" + mUserOrderResult.getOrderNumber() + "\r\n" + e.a(R.string.order_status) + mUserOrderResult.getOrderStatus().getText(), "");
                    // If the IM login flag is already set, the message is sent at once. Otherwise
                    // loginIM runs first and the send happens in its success callback. The IM
                    // screen opens only after a successful send; the error and progress callbacks
                    // do nothing.
                    if (CylatorApplication.sLoginIMSuccess) {
                        CylatorApplication.sendIMMsg(message, new IWxCallback() {
                            @Override
                            public void onSuccess(Object... arg0) {
                                r.b("send im success");
                                CylatorApplication.launchIM(OrderDetailActivity.this);
                            }

                            @Override
                            public void onError(int arg0, String arg1) {

                            }

                            @Override
                            public void onProgress(int arg0) {

                            }
                        });
                    } else {
                        CylatorApplication.loginIM(new IWxCallback() {
                            @Override
                            public void onSuccess(Object... arg0) {
                                CylatorApplication.sendIMMsg(message, new IWxCallback() {
                                    @Override
                                    public void onSuccess(Object... arg0) {
                                        r.b("login success");
                                        CylatorApplication.launchIM(OrderDetailActivity.this);
                                    }

                                    @Override
                                    public void onError(int arg0, String arg1) {

                                    }

                                    @Override
                                    public void onProgress(int arg0) {

                                    }
                                });
                            }

                            @Override
                            public void onError(int arg0, String arg1) {
                            }

                            @Override
                            public void onProgress(int arg0) {

                            }
                        });
                    }
                }
                break;
            case R.id.rela_track:
                if (mUserOrderResult != null) {
                    // Every # in the tracking URL is replaced by the uid and skey query followed
                    // by #, so path#frag becomes path?uid=U&skey=K#frag. A URL with no # is opened
                    // unchanged.
                    WebViewActivity.launch(this, mUserOrderResult.getTrackingUrl().replace("#", "?uid=" + com.cylator.android.application.a.a().h() + "&skey=" + com.cylator.android.application.a.a().i() + "#"));
                }
                break;
            case R.id.tv_add_click:
                ImageDetailActivity.launch(this, addPicList, 0);
                break;
            case R.id.group_go_upload_idCard:
                UpLoadIDCardAvtivity.launch(this, mUserOrderResult);
                break;
            case R.id.tv_cancel:
                // cancelOrderSuccess and cancelOrderFailed both hide this progress bar.
                showProgressBar();
                userOrderPresenter.a(mOrderNumber);
                break;
            case R.id.tv_pay:
                SettleAccountActivity.launchToPay(this, mUserOrderResult.getOid());
                break;
            case R.id.tv_comment_order:
                if (mUserOrderResult != null) {
                    EditOrderCommentActivity.launch(this, mUserOrderResult);
                }
                break;
            case R.id.line_share_group:
                // Both share branches set the payload on sharePresenter before calling a(), and
                // both log the same event name.
                if (groupShareResult != null) {
                    sharePresenter.a(groupShareResult);
                    sharePresenter.a();
                    com.cylator.android.utils.a.a().a(this, "click_order_detail_red_bag");
                }
                break;
            case R.id.iv_gift:

                if (giftShareResult != null) {
                    sharePresenter.a(giftShareResult);
                    sharePresenter.a();
                    com.cylator.android.utils.a.a().a(this, "click_order_detail_red_bag");
                }
                break;
        }
    }

    private void showConfirmDialog() {
        // Confirming calls userOrderPresenter.d with the order number and at once opens
        // OrdeFinishRecommendActivity with 1, without waiting for any result. Cancelling does
        // nothing.
        DialogUtil.a(this, e.a(R.string.dialog_confirm_order), e.a(R.string.dialog_confirm), e.a(R.string.dialog_cancel), new DialogUtil.ActionCustomCallback() {

            @Override
            public void clickPositiveButton() {
                userOrderPresenter.d(mUserOrderResult.getOrderNumber());
                OrdeFinishRecommendActivity.launch(OrderDetailActivity.this, mUserOrderResult, 1);
            }

            @Override
            public void clickCancelButton() {
            }
        });
    }

    /**
     * Places the guide layout under the iv_service view. x is kept, and the top is set to the
     * target's bottom edge, since top plus height equals bottom.
     */
    private void showGuideOrderServiceMask() {
        try {
            mHightLight = new HighLight(this)
                    .a(R.id.iv_service,
                            R.layout.info_guild_order_service,
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float x, float y,
                                                   RectF rect, HighLight.a position) {
                                    position.c = x;
                                    position.a = rect.top + rect.height();
                                }
                            });
            mHightLight.b();

        } catch (Exception e) {
        }
    }
}
