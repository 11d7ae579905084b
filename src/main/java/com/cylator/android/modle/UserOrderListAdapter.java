/*
 * Binds a list of user orders to list rows. Each row shows the order number, the price and
 * shipping totals, one inflated sub-row per product, and two groups of action buttons whose
 * visibility comes from the order's show flags. Orders arrive through setUserOrders, which either
 * replaces the list or appends a page to it. getView sets every listener and visibility again on
 * each bind because rows are recycled. Actions either launch other screens or open confirmation
 * dialogs that ask the shared UserOrderPresenter to finish or cancel an order while the hosting
 * BaseActivity shows its progress bar. Group-buy orders also show participant counts and a
 * per-product countdown.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.cylator.android.R;
import com.cylator.android.api.GetGiftRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.presenter.SharePresenter;
import com.cylator.android.presenter.UserOrderPresenter;
import com.cylator.android.ui.activity.BaseActivity;
import com.cylator.android.ui.activity.EditOrderCommentActivity;
import com.cylator.android.ui.activity.OrdeFinishRecommendActivity;
import com.cylator.android.ui.activity.OrderDetailActivity;
import com.cylator.android.ui.activity.PayOrderActivity;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.ui.activity.ShareInviteActivity;
import com.cylator.android.ui.activity.WebViewActivity;
import com.cylator.android.ui.interfaces.IUserOrderView;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.CachedViewFinder;

import java.util.ArrayList;
import java.util.List;

public class UserOrderListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list for the rows; adapter positions index straight into it, and it is never null
     * because it is created here and only cleared or appended to.
     */
    private List<UserOrder.ResultEntity> mResultEntities = new ArrayList<UserOrder.ResultEntity>();
    /**
     * One presenter shared by every row: it loads product images in getView and sends the finish
     * and cancel requests from the dialogs.
     */
    private UserOrderPresenter userOrderPresenter;
    private boolean isGroup ;

    public UserOrderListAdapter(Context context) {
        this.mContext = context;
        // Built with the context only; the three-argument constructor also hands the presenter an
        // IUserOrderView.
        userOrderPresenter = new UserOrderPresenter(mContext);
    }

    public UserOrderListAdapter(Context context, IUserOrderView iUserOrderView, boolean isGroup) {
        this.mContext = context;
        userOrderPresenter = new UserOrderPresenter(mContext, iUserOrderView);
        this.isGroup = isGroup;
    }

    /**
     * With isSearch true the current rows are dropped first, so the new results replace them;
     * otherwise they are appended, e.g. 10 shown plus a page of 10 gives 20 rows. resultEntities
     * must not be null since addAll iterates it.
     */
    public void setUserOrders(final List<UserOrder.ResultEntity> resultEntities, boolean isSearch) {
        if (isSearch) {
            mResultEntities.clear();
        }
        this.mResultEntities.addAll(resultEntities);
            notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mResultEntities.size();
    }

    @Override
    public UserOrder.ResultEntity getItem(int i) {
        return mResultEntities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever setUserOrders replaces or
        // reorders the list.
        return i;
    }

    @Override
    public View getView(final int faPositon, View convertView, ViewGroup viewGroup) {
        // A row is inflated only when the ListView has none to recycle, so everything below must
        // reset state left by the previous order shown in this row.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_list, null);
        TextView tvTopLine = (TextView) CachedViewFinder.get(convertView, R.id.tv_top_line);
        LinearLayout listOrder = (LinearLayout) CachedViewFinder.get(convertView, R.id.list_order);
        TextView orderNum = (TextView) CachedViewFinder.get(convertView, R.id.tv_order_num);
        ViewGroup orderTitle = (ViewGroup) CachedViewFinder.get(convertView, R.id.rela_order_title);
        TextView needPay = (TextView) CachedViewFinder.get(convertView, R.id.tv_need_pay);
        ViewGroup orderBottom = (ViewGroup) CachedViewFinder.get(convertView, R.id.rela_order_bottom);
        TextView totalCarriage = (TextView) CachedViewFinder.get(convertView, R.id.tv_total_carriage);
        TextView orderStatusView = (TextView) CachedViewFinder.get(convertView, R.id.tv_order_status);
        TextView txtPay = (TextView) CachedViewFinder.get(convertView, R.id.tv_pay);
        TextView txtCancel = (TextView) CachedViewFinder.get(convertView, R.id.tv_cancel);
        TextView txtFinish = (TextView) CachedViewFinder.get(convertView, R.id.tv_finish);
        TextView txtShare = (TextView) CachedViewFinder.get(convertView, R.id.tv_share);
        TextView txtLogistics = (TextView) CachedViewFinder.get(convertView, R.id.tv_logistics);
        TextView txtComment = (TextView) CachedViewFinder.get(convertView, R.id.tv_comment);
        RelativeLayout relBottomGroup = (RelativeLayout) CachedViewFinder.get(convertView, R.id.rela_bottom_group);
        TextView tv_share_group = (TextView) CachedViewFinder.get(convertView, R.id.tv_share_group);
        LinearLayout line_need_num = (LinearLayout) CachedViewFinder.get(convertView, R.id.line_need_num);
        TextView tv_group_need_num = (TextView) CachedViewFinder.get(convertView, R.id.tv_group_need_num);

        orderNum.setText(AppUtils.getString(R.string.order_number_title) + getItem(faPositon).getOrderNumber());
        // Tapping the order header opens the detail screen for the order at this position when
        // tapped.
        orderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.launch(mContext, getItem(faPositon).getOrderNumber());
            }
        });
        // These flags record whether any button in the first group (cancel, logistics, share) or
        // the second group (finish, pay, comment) is visible. When both end up false, the order
        // status text is shown in place of the buttons.
        boolean isOrderTopViewShow = true;
        boolean isOrderBottomViewShow = true;
        // Cleared on every bind because only button-less rows with a tracking URL get a listener
        // here, and a recycled row would otherwise keep the previous order's handler.
        orderBottom.setOnClickListener(null);
        if (getItem(faPositon) != null) {
            final UserOrder.ResultEntity itemResult = getItem(faPositon);
            // The group share bar appears only when the order asks for it. Inside it, the count
            // line also needs groupInfo and is hidden without it.
            if(itemResult.showGroupShareButton){
                relBottomGroup.setVisibility(View.VISIBLE);
                if(itemResult.groupInfo !=null){
                    line_need_num.setVisibility(View.VISIBLE);
                    tv_group_need_num.setText(itemResult.groupInfo.leftNumber+"");
                }else{
                    line_need_num.setVisibility(View.GONE);
                }
                tv_share_group.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing happens without shareInfo; mContext must be a BaseActivity or
                        // the cast throws.
                        if(itemResult.shareInfo !=null) {
                            new SharePresenter(2, (BaseActivity) mContext, itemResult.shareInfo).show();
                        }
                    }
                });
            }else{
                relBottomGroup.setVisibility(View.GONE);
            }
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without an order number no dialog opens and an error toast is shown instead.
                    if (itemResult.getOrderNumber() != null) {
                        //取消订单
                        showCancelDialog(faPositon);
                    } else {
                        ToastUtils.showToast(AppUtils.getString(R.string.toast_order_msg_error));
                    }
                }
            });

            txtLogistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemResult.getTrackingUrl() != null) {
                        //查看物流
                        String currentLink = "uid=" + AppSettings.getInstance().getUid() + "&skey=" + AppSettings.getInstance().getSkey();
                        String trackingUrl = itemResult.getTrackingUrl().replace("#", "?" + currentLink + "#");
                        WebViewActivity.launch(mContext, trackingUrl);
                    } else {
                        ToastUtils.showToast(AppUtils.getString(R.string.toast_order_msg_error));
                    }
                }
            });
            txtFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确认订单
                    showConfirmDialog(faPositon);
                }
            });
            txtPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> productIdList = new ArrayList<String>();
                    List<UserOrder.ResultEntity.ProductInfoEntity> productInfoEntities = itemResult.getProductInfo();
                    int productNum = productInfoEntities.size();
                    for (int i = 0; i < productNum; i++) {
                        productIdList.add(productInfoEntities.get(i).getProductId());
                    }
                    // Stored in a static field of GetGiftRequest before the pay screen starts, so
                    // it is shared process-wide and overwritten by the next pay tap.
                    GetGiftRequest.orderNumber = itemResult.getOrderNumber();
                    //付款
                    PayOrderActivity.launch(mContext, itemResult.getOid());
                }
            });
            txtComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is fetched by position when tapped, not when bound.
                    EditOrderCommentActivity.launch(mContext, getItem(faPositon));
                }
            });
            txtShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //分享
                    ShareInviteActivity.launch(mContext);
                }
            });
            // At most one button of the first group shows, by priority cancel, then logistics,
            // then share. With none of the flags set, the group counts as empty.
            if (itemResult.showCancelButton) {
                txtCancel.setVisibility(View.VISIBLE);
                txtLogistics.setVisibility(View.GONE);
                txtShare.setVisibility(View.GONE);
            } else if (itemResult.showLogisticsButton) {
                txtCancel.setVisibility(View.GONE);
                txtLogistics.setVisibility(View.VISIBLE);
                txtShare.setVisibility(View.GONE);
            } else if (itemResult.showShareButton) {
                txtCancel.setVisibility(View.GONE);
                txtLogistics.setVisibility(View.GONE);
                txtShare.setVisibility(View.VISIBLE);
            } else {
                txtCancel.setVisibility(View.GONE);
                txtLogistics.setVisibility(View.GONE);
                txtShare.setVisibility(View.GONE);
                isOrderTopViewShow = false;
            }

            // Same rule for the second group, by priority finish, then pay, then comment.
            if (itemResult.showFinishButton) {
                txtFinish.setVisibility(View.VISIBLE);
                txtPay.setVisibility(View.GONE);
                txtComment.setVisibility(View.GONE);
            } else if (itemResult.showPayButton) {
                txtFinish.setVisibility(View.GONE);
                txtPay.setVisibility(View.VISIBLE);
                txtComment.setVisibility(View.GONE);
            } else if (itemResult.showCommentButton) {
                txtFinish.setVisibility(View.GONE);
                txtPay.setVisibility(View.GONE);
                txtComment.setVisibility(View.VISIBLE);
            } else {
                txtFinish.setVisibility(View.GONE);
                txtPay.setVisibility(View.GONE);
                txtComment.setVisibility(View.GONE);
                isOrderBottomViewShow = false;
            }
            // The status text replaces the buttons only when both groups are empty. In that case
            // getOrderStatus must not be null. The row bottom opens the tracking page only when
            // the URL is non-empty.
            if (isOrderTopViewShow || isOrderBottomViewShow) {
                orderStatusView.setVisibility(View.GONE);
            } else {
                orderStatusView.setVisibility(View.VISIBLE);
                orderStatusView.setText(getItem(faPositon).getOrderStatus().getText() + "");
                if (!TextUtils.isEmpty(getItem(faPositon).getTrackingUrl())) {
                    orderBottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemResult.getTrackingUrl() != null) {
                                //查看物流
                                String currentLink = "uid=" + AppSettings.getInstance().getUid() + "&skey=" + AppSettings.getInstance().getSkey();
                                String trackingUrl = itemResult.getTrackingUrl().replace("#", "?" + currentLink + "#");
                                WebViewActivity.launch(mContext, trackingUrl);
                            } else {
                                ToastUtils.showToast(AppUtils.getString(R.string.toast_order_msg_error));
                            }
                        }
                    });
                }
            }
        }

        String totalPrice = getItem(faPositon).getTotalPrice();
        if (TextUtils.isEmpty(totalPrice)) {
            needPay.setVisibility(View.GONE);
            needPay.setText("");
        } else {
            needPay.setVisibility(View.VISIBLE);
            needPay.setText(AppUtils.getString(R.string.order_price_title) + "\u00a5" + totalPrice);
        }
        String trailPrice = getItem(faPositon).getTotalCarriage();
        // An empty shipping value clears the text but leaves the view visible. Otherwise the value
        // passes through trimTrailingZeros before being shown.
        if (TextUtils.isEmpty(trailPrice)) {
            totalCarriage.setText("");
        } else {
            String totalCarigeStr = TextViewUtils.trimTrailingZeros(trailPrice);
            totalCarriage.setText(AppUtils.getString(R.string.order_with_shipping_title) + "\u00a5" + totalCarigeStr);
        }
        final UserOrder.ResultEntity itemResult = getItem(faPositon);

        final List<UserOrder.ResultEntity.ProductInfoEntity> productInfoEntities = getItem(faPositon).getProductInfo();
        // Product sub-rows are rebuilt from scratch on every bind, so the children left from the
        // recycled row's previous order must be removed first.
        listOrder.removeAllViews();
        for (int j = 0; j < productInfoEntities.size(); j++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_product_list, null);
            // Final copy of the loop index so the click listener can pick this row's product.
            final int i = j;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With groupInfo present and groupStatus 1, every product in the order opens
                    // the same group-buy detail built from the group's own ids. Otherwise the
                    // tapped product's pid opens the plain product detail.
                    if (itemResult.groupInfo != null && itemResult.groupInfo.groupStatus == 1) {
                        UserOrder.ResultEntity.GroupInfoBean groupInfo = itemResult.groupInfo;
                        ProductDetailEvoActivity.launchFromGroup(mContext, groupInfo.pid, groupInfo.ppid, "", groupInfo.leaderOid, true);
                    } else {
                        ProductDetailActivity.launch(mContext, productInfoEntities.get(i).getPid());
                    }
                }
            });
            final UserOrder.ResultEntity.ProductInfoEntity productInfos = productInfoEntities.get(j);
            LinearLayout line_require_count = (LinearLayout) view.findViewById(R.id.line_require_count);

            TextView tv_require_count = (TextView) view.findViewById(R.id.tv_require_count);


            LinearLayout line_group_time = (LinearLayout) view.findViewById(R.id.line_group_time);
            TextView tv_group_time_title = (TextView) view.findViewById(R.id.tv_group_time_title);
            CountdownView mCvCountdownViewTest = (CountdownView) view.findViewById(R.id.cv_group_time);
            mCvCountdownViewTest.setTag(R.id.cv_group_time);

            // Read once per product so the countdown length matches the current time when the
            // sub-row is built.
            long now = System.currentTimeMillis();


            if (itemResult.groupInfo != null) {

                line_require_count.setVisibility(View.VISIBLE);
                tv_require_count.setText(itemResult.groupInfo.requireNumber+"");
                // endTime is in seconds and is scaled to milliseconds as a long before comparing
                // with now. For example, endTime 1000 and now 400000 ms give 1000000 > 400000, so
                // the countdown starts at 600000 ms. An end time already past hides the line.
                if(itemResult.groupInfo.endTime*1000L>now) {

                    line_group_time.setVisibility(View.VISIBLE);
                    mCvCountdownViewTest.start(itemResult.groupInfo.endTime*1000L-now);
                }else{
                    line_group_time.setVisibility(View.GONE);
                }


            } else {
                line_group_time.setVisibility(View.GONE);
                line_require_count.setVisibility(View.GONE);
            }


            LinearLayout line_final_sale_message = (LinearLayout) view.findViewById(R.id.line_final_sale_message);
            // The final-sale line and the size view are always hidden in order rows.
            line_final_sale_message.setVisibility(View.GONE);
            final TextView tvProductName = ((TextView) view.findViewById(R.id.product_name));
            tvProductName.setText(productInfos.getProductName());
            ((TextView) view.findViewById(R.id.product_color)).setText(productInfos.getAttrStr());
            ((TextView) view.findViewById(R.id.product_price)).setText("\u00a5" + productInfos.getRmb());
            ((TextView) view.findViewById(R.id.num)).setText("x" + productInfos.getProductNum());
            ImageView imgProduct = (ImageView) view.findViewById(R.id.img_product);
            // Image loading goes through the shared presenter rather than being done here.
            userOrderPresenter.loadImage(imgProduct, productInfos.getProductPic());
            view.findViewById(R.id.product_size).setVisibility(View.GONE);
            listOrder.addView(view);
        }
        return convertView;
    }

    /**
     * On confirm, the progress bar shows, the presenter is asked to finish the order, and the
     * recommendation screen opens at once with the order and 1, without waiting for the request's
     * result. The position is resolved when confirmed, so it names whatever order sits at that
     * index then.
     */
    private void showConfirmDialog(final int position) {
        DialogUtil.showCustomDialog((BaseActivity) mContext, AppUtils.getString(R.string.dialog_confirm_order),
                AppUtils.getString(R.string.dialog_confirm), AppUtils.getString(R.string.dialog_cancel), new DialogUtil.ActionCustomCallback() {
                    @Override
                    public void clickPositiveButton() {
                        ((BaseActivity) mContext).showProgressBar();
                        userOrderPresenter.finishOrder(getItem(position).getOrderNumber());
                        OrdeFinishRecommendActivity.launch(mContext,getItem(position),1);
                    }

                    @Override
                    public void clickCancelButton() {

                    }
                });
    }

    /**
     * On confirm, the presenter is asked to cancel the order at this position and the progress bar
     * is shown. Choosing the wait button does nothing. mContext must be a BaseActivity for both
     * casts.
     */
    private void showCancelDialog(final int position) {
        DialogUtil.showCustomDialog((BaseActivity) mContext, AppUtils.getString(R.string.dialog_cancel_order_title),
                AppUtils.getString(R.string.dialog_confirm), AppUtils.getString(R.string.dialog_wait), new DialogUtil.ActionCustomCallback() {
                    @Override
                    public void clickPositiveButton() {
                        //取消订单
                        userOrderPresenter.cancelOrder(getItem(position).getOrderNumber());
                        ((BaseActivity) mContext).showProgressBar();
                    }

                    @Override
                    public void clickCancelButton() {

                    }
                });
    }
}
