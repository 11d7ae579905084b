/*
 * Binds each site coupon in the list to a recycled row: its message as the title, an optional
 * countdown to the coupon's end, a type tag with a default text, a sized gift picture for gift
 * coupons, and a click that passes the coupon's jump target on. A single countdown-end listener is
 * shared by every row and stops any countdown whose tag is the cv_time id.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.cylator.android.R;
import com.cylator.android.application.e;
import com.cylator.android.modle.productdetail.ProductDetail;
import com.cylator.android.utils.ac;
import com.cylator.android.utils.ai;
import com.cylator.android.utils.r;

/**
 * 商品优惠券信息弹窗适配器
 */
public class ProductCouponMessageDialogAdapter extends AbstractBaseAdapter {

    public ProductCouponMessageDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is passed in, so a recycled row keeps whatever an
            // earlier bind left in it unless a later line sets it again.
            convertView = View.inflate(context, R.layout.item_product_coupon_message, null);
        }
        final ProductDetail.ResultEntity.SiteCouponEntity coupon = (ProductDetail.ResultEntity.SiteCouponEntity) getItem(position);
        LinearLayout vg_coupon_item = (LinearLayout) ai.a(convertView, R.id.vg_coupon_item);
        ViewGroup vg_gift = (ViewGroup) ai.a(convertView, R.id.vg_gift);
        ImageView iv_gift = (ImageView) ai.a(convertView, R.id.iv_gift);
        TextView tv_title = (TextView) ai.a(convertView, R.id.tv_title);
        TextView tv_tag = (TextView) ai.a(convertView, R.id.tv_tag);
        LinearLayout line_time = (LinearLayout) ai.a(convertView, R.id.line_time);
        CountdownView cv_time = (CountdownView) ai.a(convertView, R.id.cv_time);
        // The view's own id is stored as its tag; the end listener stops only views whose tag
        // matches that id.
        cv_time.setTag(R.id.cv_time);
        cv_time.setOnCountdownEndListener(countdownEndListener);
        if (!ac.i(coupon.getMessage())) {
            tv_title.setText(coupon.getMessage());
        }
        long now = System.currentTimeMillis();
        if (coupon.endTime > 0) {//展示时间
            line_time.setVisibility(View.VISIBLE);
            // endTime is in seconds and is scaled to milliseconds before the current time is
            // subtracted; endTime 1700000060 with now 1700000000000 gives a 60000 ms countdown.
            cv_time.start(coupon.endTime * 1000 - now);
        } else {
            line_time.setVisibility(View.GONE);
        }
        if (coupon.couponType == 2) {//赠品券
            if (!ac.i(coupon.couponMsg)) {
                tv_tag.setText(coupon.couponMsg);
            } else {
                tv_tag.setText(e.a(R.string.tag_coupon_gift));
            }
            ViewGroup.LayoutParams layoutParams = iv_gift.getLayoutParams();
            // The picture box is half the value of e.d() wide and three quarters of that tall, a
            // 4:3 box; 1080 gives 540 by 405, with integer division dropping any fraction.
            int width = e.d() / 2;
            layoutParams.width = width;
            layoutParams.height = width * 3 / 4;
            iv_gift.setLayoutParams(layoutParams);
            // The gift frame is shown only when there is a picture address to load into it.
            if (!TextUtils.isEmpty(coupon.giftPic)) {
                vg_gift.setVisibility(View.VISIBLE);
                r.c(coupon.giftPic, iv_gift);
            } else {
                vg_gift.setVisibility(View.GONE);
            }
        } else if (coupon.couponType == 1) {//活动券
            vg_gift.setVisibility(View.GONE);
            if (!ac.i(coupon.couponMsg)) {
                tv_tag.setText(coupon.couponMsg);
            } else {
                tv_tag.setText(e.a(R.string.tag_coupon_activity));
            }
        }
        // A new listener is made on each bind so that it holds this row's coupon; a coupon with no
        // jump target makes the click do nothing.
        vg_coupon_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coupon.jump != null) {
                    com.cylator.android.presenter.r.a(context, coupon.jump);
                }
            }
        });
        return convertView;
    }

    private CountdownView.OnCountdownEndListener countdownEndListener = new CountdownView.OnCountdownEndListener() {
        @Override
        public void onEnd(CountdownView cv) {
            Object tag = cv.getTag();
            if (tag != null) {
                // The tag is unboxed to an int here, which works because the only tag this adapter
                // sets is an int id.
                int tagKey = (int) tag;
                switch (tagKey) {
                    case R.id.cv_time:
                        cv.stop();
                        break;
                }
            }
        }
    };
}
