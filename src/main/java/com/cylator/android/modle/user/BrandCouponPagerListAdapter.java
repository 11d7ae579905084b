/*
 * Shows one brand's coupons as list rows and lets the user pick (claim) them. Each row is styled
 * from its CouponPagerResult by coupon type and by pick state, where hasPickup 2 means already
 * picked. setCouponData replaces the rows and stores the activity id that every pick request
 * sends. Tapping the button of an unpicked row sends a logged-out user to login. Otherwise it
 * shows the host activity's progress bar and calls pickCouponPager, whose success handler restyles
 * that row, marks the coupon picked in the shared list and refreshes the adapter given to the
 * constructor.
 */
package com.cylator.android.modle.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.GetCouponRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.CouponPagerResult;
import com.cylator.android.bean.UserGetCouponResult;
import com.cylator.android.ui.activity.AppBaseActivity;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BrandCouponPagerListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by this adapter: setCouponData copies entries into it instead of keeping the caller's
     * list.
     */
    private List<CouponPagerResult> mCouponPagerData = new ArrayList<CouponPagerResult>();
    /**
     * 优惠券活动id
     */
    private int activityId;
    /**
     * Adapter refreshed after a successful pick; it comes from the caller, so it need not be this
     * adapter.
     */
    private BaseAdapter mAdapter;
    private CouponPickedResultView couponPickedResultView;

    public BrandCouponPagerListAdapter(Context context, BaseAdapter adapter) {
        this.context = context;
        mAdapter = adapter;
    }

    /**
     * Clears before adding, so each call replaces the rows; list must not be null, since addAll
     * would throw before activityId is stored.
     */
    public void setCouponData(List<CouponPagerResult> list, int id) {
        mCouponPagerData.clear();
        mCouponPagerData.addAll(list);
        activityId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCouponPagerData.size();
    }

    @Override
    public Object getItem(int position) {
        return mCouponPagerData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the coupon's cid.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old text, colors and listener, so every branch below resets
        // what it uses.
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.item_brand_detail_list_coupon, null);
        }
        // Views are looked up through CachedViewFinder on every bind, recycled rows included.
        final TextView tvMoney = CachedViewFinder.findViewCached(convertView, R.id.tv_money);
        TextView tvCouponName = CachedViewFinder.findViewCached(convertView, R.id.tv_coupon_name);
        final TextView tvUseIntro = CachedViewFinder.findViewCached(convertView, R.id.tv_use_intro);
        final TextView tvUseTime = CachedViewFinder.findViewCached(convertView, R.id.tv_use_time);
        final TextView tvHasPickup = CachedViewFinder.findViewCached(convertView, R.id.tv_has_pickup);
        TextView tvMark = CachedViewFinder.findViewCached(convertView, R.id.tv_mark);
        TextView tvAccountMark = CachedViewFinder.findViewCached(convertView, R.id.tv_account_mark);
        final RelativeLayout rela_item = CachedViewFinder.findViewCached(convertView, R.id.rela_item);
        ImageView iv = CachedViewFinder.findViewCached(convertView, R.id.iv_coupon_tag);
        // The tag image is hidden for every row in this list.
        iv.setVisibility(View.GONE);
        CouponPagerResult resultEntity = mCouponPagerData.get(position);
        final int cid = resultEntity.cid;//优惠券id
        String useIntro = resultEntity.useIntro;//使用说明
        String useTime = resultEntity.useTime;//使用期限
        String couponName = resultEntity.couponName;//优惠券名称
        int hasPickup = resultEntity.hasPickup;//是否已领取
        int money = resultEntity.money;
        final String discount = resultEntity.discount;
        final int couponType = resultEntity.couponType;
        // Type 1 shows the money amount with tvMark; any other type shows the discount text with
        // tvAccountMark.
        if (couponType == 1) {
            rela_item.setBackgroundResource(R.drawable.bg_pick_coupon_normal);
            tvMark.setVisibility(View.VISIBLE);
            tvAccountMark.setVisibility(View.GONE);
            // When money is 0 the text is left as it was, so a recycled row keeps the amount it
            // showed before.
            if (money != 0) {
                // Concatenating with an empty string turns the int into text, e.g. 20 becomes
                // "20".
                tvMoney.setText("" + money);
            }
        } else {
            rela_item.setBackgroundResource(R.drawable.bg_coupon_orange);
            tvMark.setVisibility(View.GONE);
            tvAccountMark.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(discount)) {
                tvMoney.setText(discount);
            }
        }
        if (!TextUtils.isEmpty(couponName)) {
            tvCouponName.setText(couponName);
        }
        if (!TextUtils.isEmpty(useIntro)) {
            tvUseIntro.setText(useIntro);
        }
        // An empty useTime hides its view instead of showing a blank line.
        if (TextUtils.isEmpty(useTime)) {
            tvUseTime.setVisibility(View.GONE);
        } else {
            tvUseTime.setVisibility(View.VISIBLE);
            tvUseTime.setText(useTime);
        }
        /**
         * 已领取
         */
        if (hasPickup == 2) {
            // Picked state: the button shows the picked label, cannot be clicked and has a
            // transparent background, and the details turn grey.
            tvHasPickup.setText(AppUtils.getString(R.string.button_picked));
            tvHasPickup.setClickable(false);
            tvHasPickup.setTextColor(AppUtils.getColor(R.color.white));
            tvHasPickup.setBackgroundColor(AppUtils.getColor(R.color.transparent));
            tvUseTime.setTextColor(AppUtils.getColor(R.color.color_999));
            tvUseIntro.setTextColor(AppUtils.getColor(R.color.color_999));
            if (couponType == 1) {
                tvCouponName.setTextColor(AppUtils.getColor(R.color.red_coupon));
                rela_item.setBackgroundResource(R.drawable.bg_pick_coupon_picked);
            } else {
                tvCouponName.setTextColor(AppUtils.getColor(R.color.orange_carriaget_light));
                rela_item.setBackgroundResource(R.drawable.bg_coupon_orange_used);
            }
            // Drops a listener left from when this recycled row was bound as unpicked.
            tvHasPickup.setOnClickListener(null);
        } else {
            // Any hasPickup other than 2 counts as not picked.
            tvUseTime.setTextColor(AppUtils.getColor(R.color.color_666));
            tvUseIntro.setTextColor(AppUtils.getColor(R.color.color_666));
            // Re-enables clicks, because a picked row bound earlier into this view turned them
            // off.
            tvHasPickup.setClickable(true);
            tvHasPickup.setText(AppUtils.getString(R.string.button_to_pick));
            tvHasPickup.setBackgroundResource(R.drawable.bg_corner_60px_white);
            // The listener captures this bind's cid, couponType and row layout, so a later pick
            // restyles this row.
            tvHasPickup.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // Logged-out users go to login, and no request is
                                                   // sent.
                                                   if (!AppSettings.getInstance().isLoggedIn()) {
                                                       LoginActivity.launch(context);
                                                   } else {
                                                       ((AppBaseActivity) context)
                                                               .showGoogleProgressBar();
                                                       // context must be an AppBaseActivity here; the
                                                       // progress bar is hidden again in onFinish of the
                                                       // request.
                                                       pickCouponPager(cid, activityId,rela_item,couponType);
                                                   }
                                               }
                                           }
            );
            // The button and name take the type's accent color; the background repeats the one set
            // by type above.
            if (couponType == 1) {
                tvHasPickup.setTextColor(AppUtils.getColor(R.color.red_comment));
                tvCouponName.setTextColor(AppUtils.getColor(R.color.red_comment));
                rela_item.setBackgroundResource(R.drawable.bg_pick_coupon_normal);
            } else {
                tvHasPickup.setTextColor(AppUtils.getColor(R.color.orange_carriage));
                tvCouponName.setTextColor(AppUtils.getColor(R.color.orange_carriage));
                rela_item.setBackgroundResource(R.drawable.bg_coupon_orange);
            }
        }
        return convertView;
    }

    /**
     * Sends the pick request for one coupon. On success the views under rela_item are restyled in
     * place, and the stored hasPickup of the matching coupon in mCouponPagerData is set to picked.
     */
    public void pickCouponPager(final int cid, int activityId, final RelativeLayout rela_item, final int couponType ){
        // Sends GetCouponRequest with the coupon id and this adapter's activity id through the
        // shared request manager.
        ApiRequestManager.getInstance().add(new ApiRequest<UserGetCouponResult>(this,
                new GetCouponRequest(cid, activityId)) {
            @Override
            public int getRequestMethod() {
                // Keeps the request method of the base class.
                return super.getRequestMethod();
            }

            @Override
            public void onSuccess(UserGetCouponResult userGetCouponResult) {
                super.onSuccess(userGetCouponResult);
                // A null result counts as failure: a toast is shown and nothing is restyled or
                // marked.
                if (userGetCouponResult != null) {

                    // Views are found under the captured row layout, not under the list, so only
                    // that row changes.
                    TextView tvHasPickup = (TextView) rela_item.findViewById(R.id.tv_has_pickup);
                    TextView tvCouponName = (TextView) rela_item.findViewById(R.id.tv_coupon_name);
                    TextView tvUseIntro = (TextView) rela_item.findViewById(R.id.tv_use_intro);
                    TextView tvUseTime = (TextView) rela_item.findViewById(R.id.tv_use_time);
                    tvUseTime.setTextColor(AppUtils.getColor(R.color.color_999));
                    tvUseIntro.setTextColor(AppUtils.getColor(R.color.color_999));
                    tvHasPickup.setClickable(false);
                    tvHasPickup.setText(AppUtils.getString(R.string.button_picked));
                    tvHasPickup.setOnClickListener(null);
                    tvHasPickup.setTextColor(AppUtils.getColor(R.color.white));
                    tvHasPickup.setBackgroundColor(AppUtils.getColor(R.color.transparent));
                    if (couponType == 1) {
                        tvCouponName.setTextColor(AppUtils.getColor(R.color.red_coupon));
                        rela_item.setBackgroundResource(R.drawable.bg_pick_coupon_picked);
                    } else {
                        tvCouponName.setTextColor(AppUtils.getColor(R.color.orange_carriaget_light));
                        rela_item.setBackgroundResource(R.drawable.bg_coupon_orange_used);
                    }
                    // Every entry with the same cid is marked 2, so a later getView also draws it
                    // as picked.
                    for (CouponPagerResult entity : mCouponPagerData) {
                        if (entity.cid == cid) {
                            entity.hasPickup = 2;
                        }
                    }
                    // Refreshes mAdapter, not necessarily this adapter; the marked entries show on
                    // the next bind.
                    mAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_picked_success));
                } else {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_picked_failed));
                    LogUtils.logDebug("userGetCouponResult is null !!!");
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                // On failure only the base handling runs; no toast is shown here.
                super.onFailure(volleyError);

            }

            @Override
            public void onFinish() {
                // Hides the progress bar shown by the click handler; the context cast must hold
                // here too.
                super.onFinish();
                ((AppBaseActivity) context).hideGoogleProgressBar();
            }
        });
    }

    /**
     * Stores the listener; the code shown never calls it.
     */
    public void setCouponPickedResultView(CouponPickedResultView couponPickedResultView){
        this.couponPickedResultView=couponPickedResultView;
    }

    /**
     * Callback that reports a pick result as a boolean.
     */
    public interface CouponPickedResultView {
        void onCouponPickedResult(boolean data);
    }

}
