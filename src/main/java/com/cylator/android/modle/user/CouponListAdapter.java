/*
 * Shows a user's coupons in a list, one ListEntity per row. setCouponData either replaces or
 * appends the rows and sets one status type for all of them. getView picks the amount or discount
 * from the coupon type, then colors the row from that status type. For the default type it also
 * uses each coupon's couponUseStatus. Type 2 uses the picked look and type 4 is all grey.
 */
package com.cylator.android.modle.user;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.utils.CachedViewFinder;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends BaseAdapter {
    private List<CouponEntity.ResultEntity.ListEntity> mListEntities;
    private Context mContext;
    /**
     * Status type applied to every row: 2 and 4 have their own looks, and any other value gets the
     * normal look.
     */
    private int mType;
    private int mCouponId;

    public CouponListAdapter(Context context) {
        mContext = context;
        mListEntities = new ArrayList<CouponEntity.ResultEntity.ListEntity>();
    }

    /**
     * isClear true replaces the rows and false appends them, as for paging; a null list adds
     * nothing but still notifies.
     */
    public void setCouponData(List<CouponEntity.ResultEntity.ListEntity> list, boolean isClear, int type, int couponId) {
        mType = type;
        mCouponId = couponId;
        if (isClear) {
            mListEntities.clear();
        }
        if (list != null) {
            mListEntities.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 when the list is null.
        return mListEntities == null ? 0 : mListEntities.size();
    }

    /**
     * Notifies only when something was actually removed.
     */
    public void clear() {
        if (mListEntities != null && mListEntities.size() > 0) {
            mListEntities.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public CouponEntity.ResultEntity.ListEntity getItem(int position) {
        return mListEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the coupon's cuid rather than the position.
        return mListEntities.get(position).getCuid();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent; reused views skip this and are rebound in full below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_coupon, null);
        }
        CouponEntity.ResultEntity.ListEntity item = getItem(position);
        TextView tvMoney = CachedViewFinder.findViewCached(convertView, R.id.tv_money);
        TextView tvCouponName = CachedViewFinder.findViewCached(convertView, R.id.tv_coupon_name);
        TextView tvUseIntro = CachedViewFinder.findViewCached(convertView, R.id.tv_use_intro);
        TextView tvUseTime = CachedViewFinder.findViewCached(convertView, R.id.tv_use_time);
        TextView tvMark = CachedViewFinder.findViewCached(convertView, R.id.tv_mark);
        TextView tvAccountMark = CachedViewFinder.findViewCached(convertView, R.id.tv_account_mark);
        RelativeLayout rela_item = CachedViewFinder.findViewCached(convertView, R.id.rela_item);
        // Empty name, intro or time hide their views, and non-empty ones show them again on a
        // recycled row.
        if (TextUtils.isEmpty(item.getCouponName())) {
            tvCouponName.setVisibility(View.GONE);
        } else {
            tvCouponName.setVisibility(View.VISIBLE);
            tvCouponName.setText(item.getCouponName());
        }
        if (TextUtils.isEmpty(item.getUseIntro())) {
            tvUseIntro.setVisibility(View.GONE);
        } else {
            tvUseIntro.setVisibility(View.VISIBLE);
            tvUseIntro.setText(item.getUseIntro());
        }
        if (TextUtils.isEmpty(item.getUseTime())) {
            tvUseTime.setVisibility(View.GONE);
            // The text is also cleared, so a hidden view keeps no stale date.
            tvUseTime.setText("");
        } else {
            tvUseTime.setVisibility(View.VISIBLE);
            tvUseTime.setText(item.getUseTime());
        }
        int couponType = item.couponType;
        String money=item.getMoney();
        String discount=item.discount;
        if (couponType == 1) {
            tvMark.setVisibility(View.VISIBLE);
            tvAccountMark.setVisibility(View.GONE);
            // Cuts the amount at the first dot: "20.00" shows "20", and "15" without a dot shows
            // "15".
            if (!TextUtils.isEmpty(money) && money.length() > 0) {
                int dotIndex = money.indexOf(".");
                tvMoney.setText(dotIndex >= 0 ? money.substring(0, dotIndex) : money);
            }
        } else {
            tvMark.setVisibility(View.GONE);
            tvAccountMark.setVisibility(View.VISIBLE);
            // The discount string is shown as given; an empty one leaves the old text.
            if(!TextUtils.isEmpty(discount)){
                tvMoney.setText(discount);
            }
        }

        /**
         * 根据优惠券状态设置颜色
         */
        if (mType == 2) {
            // Type 2 greys the details and uses the picked background and name color of the
            // coupon's type.
            tvUseTime.setTextColor(AppUtils.getColor(R.color.color_999));
            tvUseIntro.setTextColor(AppUtils.getColor(R.color.color_999));
            if (couponType == 1) {
                rela_item.setBackgroundResource(R.drawable.bg_pick_coupon_picked);
                tvCouponName.setTextColor(AppUtils.getColor(R.color.red_coupon));
            } else {
                rela_item.setBackgroundResource(R.drawable.bg_coupon_orange_used);
                tvCouponName.setTextColor(AppUtils.getColor(R.color.orange_carriaget_light));
            }
        } else if (mType == 4) {//已过期 优惠券
            // Both coupon types get the same grey background and text.
            rela_item.setBackgroundResource(R.drawable.bg_pick_coupon_gray);
            tvCouponName.setTextColor(AppUtils.getColor(R.color.color_999));
            tvUseTime.setTextColor(AppUtils.getColor(R.color.color_999));
            tvUseIntro.setTextColor(AppUtils.getColor(R.color.color_999));
        } else {
            // Normal colors first; a couponUseStatus of 2 then overrides them with grey.
            tvUseTime.setTextColor(AppUtils.getColor(R.color.color_666));
            tvUseIntro.setTextColor(AppUtils.getColor(R.color.color_666));
            if (couponType == 1) {
                tvCouponName.setTextColor(AppUtils.getColor(R.color.red_comment));
                rela_item.setBackgroundResource(R.drawable.bg_pick_coupon_normal);
            } else {
                tvCouponName.setTextColor(AppUtils.getColor(R.color.orange_carriage));
                rela_item.setBackgroundResource(R.drawable.bg_coupon_orange);
            }
            if (item.couponUseStatus == 2) {//1：可兑换 2：不可兑换   不可使用 优惠券
                // Replaces the background and colors just set, so an unusable coupon looks like an
                // expired one.
                rela_item.setBackgroundResource(R.drawable.bg_pick_coupon_gray);
                tvCouponName.setTextColor(AppUtils.getColor(R.color.color_999));
                tvUseTime.setTextColor(AppUtils.getColor(R.color.color_999));
                tvUseIntro.setTextColor(AppUtils.getColor(R.color.color_999));
            }
        }

        return convertView;
    }
}
