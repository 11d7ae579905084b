/*
 * Renders coupon entries for a list in a dialog. The adapter holds a caller-supplied list of
 * CouponPagerResult, which is replaced by setCouponPagerData. Each getView finds its child views
 * with CachedViewFinder and shows the name, description and use time. It shows either a discount
 * or a money amount depending on couponType. It then applies one of two styles: the picked style
 * when hasPickup is 2 and the user is logged in according to AppSettings, and the unpicked style
 * otherwise.
 */
package com.cylator.android.modle.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.CouponPagerResult;
import com.cylator.android.utils.CachedViewFinder;

import java.util.ArrayList;
import java.util.List;

public class ProductCouponDialogListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Overwritten by the constructor with the caller's list reference, not a copy. It must not be
     * null, because getCount calls size on it.
     */
    private List<CouponPagerResult> mCouponPagerData = new ArrayList<CouponPagerResult>();


    public ProductCouponDialogListAdapter(Context context, List<CouponPagerResult> mCouponPagerData) {
        this.context = context;
        this.mCouponPagerData = mCouponPagerData;
    }

    /**
     * Replaces the whole list reference, unlike an append, then redraws.
     */
    public void setCouponPagerData(List<CouponPagerResult> mCouponPagerData) {
        this.mCouponPagerData = mCouponPagerData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCouponPagerData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when no recycled row is offered. Otherwise the old row is rebound.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dialog_coupon_list, null);
        }

        // The views are looked up through CachedViewFinder on each bind instead of through a
        // holder object.
        TextView tvMoney = CachedViewFinder.findViewCached(view, R.id.tv_money);
        TextView tvCouponName = CachedViewFinder.findViewCached(view, R.id.tv_coupon_name);
        TextView tvUseIntro = CachedViewFinder.findViewCached(view, R.id.tv_use_intro);
        TextView tvUseTime = CachedViewFinder.findViewCached(view, R.id.tv_use_time);
        RelativeLayout couponPagerGroup = CachedViewFinder.findViewCached(view, R.id.group_coupon_pager);
        ImageView ivPickedCouponTag = CachedViewFinder.findViewCached(view, R.id.iv_picked_coupon_tag);
        TextView tvMark = CachedViewFinder.findViewCached(view, R.id.tv_mark);

        TextView tvTitle = CachedViewFinder.findViewCached(view, R.id.tv_title);

        CouponPagerResult couponResult = mCouponPagerData.get(position);

        // The title is hidden on every coupon row.
        tvTitle.setVisibility(View.GONE);

        String couponIntro = couponResult.couponIntro;
        String userTime = couponResult.useTime;
        String couponName = couponResult.couponName;
        int hasPickup = couponResult.hasPickup;// 是否已领取
        // An empty name or intro leaves that TextView untouched, so it keeps the layout default or
        // the text from an earlier bind.
        if (!TextUtils.isEmpty(couponName)) {
            tvCouponName.setText(couponName);
        }
        if (!TextUtils.isEmpty(couponIntro)) {
            tvUseIntro.setText(couponIntro);
        }
        // Visibility is set in both branches so that a recycled row that was hidden before becomes
        // visible again.
        if (TextUtils.isEmpty(userTime)) {
            tvUseTime.setVisibility(View.GONE);
        } else {
            tvUseTime.setVisibility(View.VISIBLE);
            tvUseTime.setText(userTime);//使用时间
        }

        int couponType = couponResult.couponType;
        // For type 2 the mark is hidden and the amount is the discount followed by the
        // R.string.discount text. For example, a discount of 8 shows "8" plus that string. Every
        // other type shows the mark and the money value.
        if (couponType == 2) {//打折优惠券
            tvMark.setVisibility(View.GONE);
            tvMoney.setText(couponResult.discount + (AppUtils.getString(R.string.discount)));
        } else {
            tvMark.setVisibility(View.VISIBLE);
            int money = couponResult.money;
            // A money value of 0 leaves the amount text as it was.
            if (money != 0) {
                tvMoney.setText(money + "");
            }
        }

        boolean isLoggedIn = AppSettings.getInstance().isLoggedIn();
        // Both conditions must hold. For example, hasPickup 2 with a logged-out user still gets
        // the unpicked style below.
        if (hasPickup == 2&&isLoggedIn) {
            couponPagerGroup.setBackgroundResource(R.drawable.bg_prodcut_detail_coupon_picked);// 已拾取背景
            tvMark.setTextColor(AppUtils.getColor(R.color.red_comment_lighter));
            tvMoney.setTextColor(AppUtils.getColor(R.color.red_comment_lighter));
            tvCouponName.setTextColor(AppUtils.getColor(R.color.red_comment_lighter));
            tvUseTime.setTextColor(AppUtils.getColor(R.color.color_ccc));
            tvUseIntro.setTextColor(AppUtils.getColor(R.color.color_ccc));
            ivPickedCouponTag.setVisibility(View.VISIBLE);
        } else {// 没登陆之前会显示可以拾取的优惠券
            couponPagerGroup.setBackgroundResource(R.drawable.bg_prodcut_detail_coupon_unpick);// 未拾取背景
            tvMark.setTextColor(AppUtils.getColor(R.color.red_cylator));
            tvMoney.setTextColor(AppUtils.getColor(R.color.red_cylator));
            tvCouponName.setTextColor(AppUtils.getColor(R.color.red_cylator));
            tvUseTime.setTextColor(AppUtils.getColor(R.color.color_333));
            tvUseIntro.setTextColor(AppUtils.getColor(R.color.color_333));
            ivPickedCouponTag.setVisibility(View.GONE);
        }
        return view;
    }
}
