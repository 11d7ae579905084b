/*
 * Binds each site coupon of a product detail into a reusable list row and wires up its countdown
 * and click. The row shows an optional tip, the coupon message as title, and a countdown when an
 * end time is set. Coupon type picks a fallback tag label, and for type 2 also the size and
 * visibility of the gift image. A click passes the coupon's jump data to
 * MainTabPresenter.handleBannerType. One listener field, shared by all rows, stops any countdown
 * whose tag is the cv_time id.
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
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.productdetail.ProductDetail;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.TextViewUtils;

public class ProductCouponMsgDialogAdapter extends AbstractBaseAdapter {

    public ProductCouponMsgDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when the list offers none to recycle, so everything below
            // must reset state left by whatever coupon the view showed before.
            convertView = View.inflate(context, R.layout.item_product_coupon_message, null);
        }
        final ProductDetail.ResultEntity.SiteCouponEntity coupon = (ProductDetail.ResultEntity.SiteCouponEntity) getItem(position);
        LinearLayout couponItemLayout = (LinearLayout) CachedViewFinder.findViewCached(convertView, R.id.vg_coupon_item);
        ViewGroup giftLayout = (ViewGroup) CachedViewFinder.findViewCached(convertView, R.id.vg_gift);
        ImageView giftImageView = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_gift);
        TextView titleView = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_title);
        TextView tagView = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_tag);
        TextView detailView = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_detail);
        if(!TextViewUtils.isBlankText(coupon.couponTip)){
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(coupon.couponTip);
        }else{
            detailView.setVisibility(View.GONE);
        }
        LinearLayout timeLayout = (LinearLayout) CachedViewFinder.findViewCached(convertView, R.id.line_time);
        CountdownView countdownView = (CountdownView) CachedViewFinder.findViewCached(convertView, R.id.cv_time);
        // The view's own id is stored as its tag so the shared end listener can tell this
        // countdown apart from any other view it might receive.
        countdownView.setTag(R.id.cv_time);
        countdownView.setOnCountdownEndListener(countdownEndListener);

        // When the message is blank the title is not touched, so a recycled row keeps the text it
        // already has.
        if(!TextViewUtils.isBlankText(coupon.getMessage())){
            titleView.setText(coupon.getMessage());
        }
        long nowTime = System.currentTimeMillis();
        // endTime is in seconds and is scaled to milliseconds before the subtraction. For example,
        // an end 90 seconds after now gives countdownView.start(90000).
        if(coupon.endTime>0L) {
            timeLayout.setVisibility(View.VISIBLE);
            long endTime = coupon.endTime * 1000L;

            countdownView.start(endTime - nowTime);
        }else{
            timeLayout.setVisibility(View.GONE);
        }

        int couponType = coupon.couponType;
        // Type 2 falls back to the tag_coupon_gift string when couponMsg is blank. Type 1 falls
        // back to tag_coupon_activity and hides the gift area. Any other type leaves the tag and
        // gift views as the recycled row had them.
        if(couponType == 2){
            if(!TextViewUtils.isBlankText(coupon.couponMsg)){
                tagView.setText(coupon.couponMsg);
            }else{
                tagView.setText(AppUtils.getString(R.string.tag_coupon_gift));
            }
            ViewGroup.LayoutParams lp = giftImageView.getLayoutParams();
            // The gift image is half the screen wide with a 4:3 shape. On a 1080 px screen that is
            // 540 × 405 px.
            lp.width = AppUtils.getScreenWidth() / 2;
            lp.height = 3 * lp.width / 4;
            giftImageView.setLayoutParams(lp);
            // TextUtils.isEmpty is used here rather than isBlankText, so a whitespace-only picture
            // URL still shows the gift area.
            if(!TextUtils.isEmpty(coupon.giftPic)){
                giftLayout.setVisibility(View.VISIBLE);
                ImageDisplayUtils.displayRandomColorFaded(coupon.giftPic, giftImageView);
            }else{
                giftLayout.setVisibility(View.GONE);
            }
        }else if(couponType == 1){
            giftLayout.setVisibility(View.GONE);
            if(!TextViewUtils.isBlankText(coupon.couponMsg)){
                tagView.setText(coupon.couponMsg);
            }else{
                tagView.setText(AppUtils.getString(R.string.tag_coupon_activity));
            }
        }
        // A new listener is set on each bind so the click acts on this row's current coupon, not
        // the one the recycled view showed before.
        couponItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转专区
                if (coupon.jump != null) {
                    MainTabPresenter.handleBannerType(context, coupon.jump);
                }
            }
        });
        return convertView;
    }

    /**
     * All rows share this one listener. It relies on the tag set in getView to know which
     * countdown ended.
     */
    private CountdownView.OnCountdownEndListener countdownEndListener = new CountdownView.OnCountdownEndListener() {
        @Override
        public void onEnd(CountdownView cv) {
            Object tagv = cv.getTag();
            if (null != tagv) {
                // The tag is unboxed from the Integer stored by setTag, and only a countdown
                // tagged with R.id.cv_time is stopped.
                switch ((int) tagv) {
                    case R.id.cv_time:
                        cv.stop();
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
