/*
 * Turns a coupon-center result into rows for a pinned-section list and binds each row, then lets
 * the user claim a coupon from a row. setData flattens each group of couponList into pinedList: an
 * optional title row (type 0) carrying the group picture, then one row (type 1) per coupon.
 * getView fills the single shared layout for either row type, and type-0 rows are the pinned
 * headers. A claim click logs an event and checks stock and pickup state. It then sends the login
 * screen or calls pickCouponPager, which reports the outcome to the IPickCouponPager passed to the
 * constructor.
 */
package com.cylator.android.modle;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.GetCouponRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.CouponCenterCustomData;
import com.cylator.android.bean.CouponCenterItemResult;
import com.cylator.android.bean.CouponCenterResult;
import com.cylator.android.bean.CouponPagerResult;
import com.cylator.android.bean.UserGetCouponResult;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.activity.BaseActivity;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.interfaces.IPickCouponPager;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.ViewSizeUtils;
import com.cylator.android.widget.PinnedSectionListView;

import java.util.ArrayList;

public class PinnedPickCouponListAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {
    private Context mContext;
    private CouponCenterResult mcouponCenterResult;
    /**
     * Read once in the constructor and used as the banner width when sizing title images.
     */
    private int screenWidth;
    /**
     * Flattened rows in display order, where each list index is the adapter position; each entry
     * holds either titlePic (type 0) or couponData (type 1).
     */
    private ArrayList<CouponCenterCustomData> pinedList = new ArrayList<CouponCenterCustomData>();
    /**
     * Told of the claim outcome so the host can react, for example by reloading.
     */
    private IPickCouponPager mPickCouponPager;

    public PinnedPickCouponListAdapter(Context mContext, IPickCouponPager mPickCouponPager) {
        this.mContext = mContext;
        this.mPickCouponPager = mPickCouponPager;
        screenWidth = AppUtils.getScreenWidth();
    }

    /**
     * A null result makes getCount report 0 and getItem return null, but pinedList is not cleared.
     * Rows are rebuilt only when couponList is non-empty; otherwise the previous rows stay in
     * pinedList. The list is notified after a rebuild and after a null result.
     */
    public void setData(CouponCenterResult couponCenterResult) {
        // Stored before the checks, so getCount follows the new result even when the old rows are
        // kept.
        mcouponCenterResult = couponCenterResult;
        // Example: one group with a pic and 3 coupons, then one group with no pic and 2 coupons,
        // gives 1 title row followed by 5 coupon rows, 6 rows in all.
        if (mcouponCenterResult != null && couponCenterResult.couponList != null && couponCenterResult.couponList.size() > 0) {
            if (!pinedList.isEmpty()) {
                pinedList.clear();
            }
            for (int i = 0; i < couponCenterResult.couponList.size(); i++) {
                CouponCenterItemResult couponCenterItemResult = couponCenterResult.couponList.get(i);
                // A group with an empty pic gets no title row, so its coupons appear under the
                // previous group's pinned header.
                if (!TextUtils.isEmpty(couponCenterItemResult.pic)) {
                    CouponCenterCustomData couponCenterCustomData = new CouponCenterCustomData();
                    // 0: 标题
                    couponCenterCustomData.type = 0;
                    couponCenterCustomData.titlePic = couponCenterItemResult.pic;
                    pinedList.add(couponCenterCustomData);
                }
                // A group with a null or empty list adds at most its title row.
                if (couponCenterItemResult.list != null && couponCenterItemResult.list.size() > 0) {
                    for (int j = 0; j < couponCenterItemResult.list.size(); j++) {
                        CouponCenterCustomData couponCenterCustomData = new CouponCenterCustomData();
                        // 1: 优惠券内容
                        couponCenterCustomData.type = 1;
                        couponCenterCustomData.couponData = couponCenterItemResult.list.get(j);
                        pinedList.add(couponCenterCustomData);
                    }
                }
            }
            notifyDataSetChanged();
        } else if (mcouponCenterResult == null) {
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        // Zero rows while no result is set, whatever pinedList still holds.
        return mcouponCenterResult == null ? 0 : pinedList.size();
    }

    @Override
    public CouponCenterCustomData getItem(int position) {
        return mcouponCenterResult == null ? null : pinedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a coupon when setData reorders the
        // rows.
        return position;
    }

    @TargetApi(16)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Both row types use this one layout, so a recycled view may come from either type and
            // each branch below resets the other part's visibility.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_pick_coupon_center_list, null);
        }
        RelativeLayout rela_title = CachedViewFinder.findViewCached(view, R.id.rela_title);
        ViewGroup rela_coupon = CachedViewFinder.findViewCached(view, R.id.rela_coupon);
        // Looked up with the same id as rela_coupon, so it is the same view and hiding it hides
        // the whole coupon body.
        ViewGroup mViewSpit = CachedViewFinder.findViewCached(view, R.id.rela_coupon);
        final ImageView iv_banner_type = CachedViewFinder.findViewCached(view, R.id.iv_banner_type);
        TextView tv_money = CachedViewFinder.findViewCached(view, R.id.tv_money);
        TextView tv_mark = CachedViewFinder.findViewCached(view, R.id.tv_mark);
        TextView tv_account_mark = CachedViewFinder.findViewCached(view, R.id.tv_account_mark);
        TextView tv_btn_bg = CachedViewFinder.findViewCached(view, R.id.tv_btn_bg);
        TextView tv_all_picked = CachedViewFinder.findViewCached(view, R.id.tv_all_picked);

        ImageView iv_coupon_tag = CachedViewFinder.findViewCached(view, R.id.iv_coupon_tag);
        TextView tv_coupon_name = CachedViewFinder.findViewCached(view, R.id.tv_coupon_name);
        TextView tv_coupon_time = CachedViewFinder.findViewCached(view, R.id.tv_coupon_time);
        TextView tv_coupon_info = CachedViewFinder.findViewCached(view, R.id.tv_coupon_info);
        CouponCenterCustomData customData = getItem(position);
       // getItem returns pinedList entries only while a result is set, and type decides which half
       // of the layout is shown.
       if (customData.type == 0) {
           //优惠券 标题部分
            rela_title.setVisibility(View.VISIBLE);
            mViewSpit.setVisibility(View.GONE);
            float imageRatio = 4.1666665f;
            // The banner height is derived from the screen width and this ratio, so every title
            // banner spans the full width.
            ViewSizeUtils.setViewHeight(mContext, iv_banner_type, screenWidth, 0, imageRatio);
            ImageDisplayUtils.displayImage(customData.titlePic, iv_banner_type);
        } else {
            final CouponPagerResult couponData = customData.couponData;
            final BannerTypeResult jump = couponData.jump;
            // Set again on every bind so the listener captures this row's couponData, not that of
            // the row the view was recycled from.
            rela_coupon.setOnClickListener(new View.OnClickListener() {
                //领取优惠券.
                @Override
                public void onClick(View v) {
                    //领取优惠券
                    EventTracker.getInstance().trackEvent(mContext, "click_coupon_center_pick_coupon");
                    // Stock and pickup state are checked again at click time. A row that is sold
                    // out or already claimed therefore ignores body clicks apart from the tracking
                    // event.
                    if (couponData.left > 0 && couponData.hasPickup == 1) {
                        if (AppSettings.getInstance().isLoggedIn()) {
                            pickCouponPager(couponData.cid);
                        } else {
                            LoginActivity.launch(mContext);
                        }
                    }
                }

            });
            // Reset to not focusable on each bind, and only the claimable branches turn focus back
            // on, so a recycled view does not keep it.
            rela_coupon.setFocusable(false);
            rela_coupon.setFocusableInTouchMode(false);

            rela_title.setVisibility(View.GONE);
            mViewSpit.setVisibility(View.VISIBLE);
            iv_coupon_tag.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(couponData.couponName)) {
                tv_coupon_name.setVisibility(View.GONE);
            } else {
                tv_coupon_name.setVisibility(View.VISIBLE);
                tv_coupon_name.setText(couponData.couponName);
            }
            if (TextUtils.isEmpty(couponData.useTime)) {
                tv_coupon_time.setVisibility(View.GONE);
            } else {
                tv_coupon_time.setVisibility(View.VISIBLE);
                tv_coupon_time.setText(couponData.useTime);
            }
            if (TextUtils.isEmpty(couponData.useIntro)) {
                tv_coupon_info.setVisibility(View.GONE);
            } else {
                tv_coupon_info.setVisibility(View.VISIBLE);
                tv_coupon_info.setText(couponData.useIntro);
            }

            // Defaults for a coupon row: the sold-out label is hidden, the button is shown and its
            // listener is cleared. States that set no listener therefore leave a dead button
            // rather than a stale one.
            tv_all_picked.setVisibility(View.GONE);
            tv_btn_bg.setVisibility(View.VISIBLE);
            tv_btn_bg.setOnClickListener(null);

            // couponType 1 is shown in red with the money amount and type 2 in orange with the
            // discount text. Any other value keeps only the defaults set above.
            if (couponData.couponType == 1) {
                //优惠券为红色
                tv_mark.setVisibility(View.VISIBLE);
                tv_account_mark.setVisibility(View.GONE);
                // The amount gets a smaller font from 100 up: money 50 is drawn at 42sp and money
                // 150 at 38sp.
                tv_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, couponData.money < 100 ? 42 : 38);
                tv_money.setText(couponData.money + "");
                if (couponData.left > 0) {
                    //还有优惠券可领
                    tv_mark.setTextColor(AppUtils.getColor(R.color.white));
                    tv_money.setTextColor(AppUtils.getColor(R.color.white));
                    // hasPickup 1 means the coupon can be claimed, and hasPickup 2 means the user
                    // already holds it and the button switches to use. Other values fall through
                    // with no state-specific styling.
                    if (couponData.hasPickup == 1) {
                        rela_coupon.setFocusable(true);
                        rela_coupon.setFocusableInTouchMode(true);
                        //可以去领取的页面.
                        tv_coupon_name.setTextColor(AppUtils.getColor(R.color.red_comment));
                        // The corner tag is hidden only in the claimable state. The claimed and
                        // sold-out states replace its image instead.
                        iv_coupon_tag.setVisibility(View.GONE);
                        rela_coupon.setBackgroundResource(R.drawable.bg_pick_coupon_normal);
                        tv_coupon_time.setTextColor(AppUtils.getColor(R.color.color_666));
                        tv_coupon_info.setTextColor(AppUtils.getColor(R.color.color_666));
                        tv_btn_bg.setTextColor(AppUtils.getColor(R.color.red_cylator));
                        tv_btn_bg.setText(AppUtils.getString(R.string.button_to_pick));
                        // The button repeats the row-body claim logic, so tapping either the
                        // button or the body starts the same claim.
                        tv_btn_bg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //领取优惠券
                                EventTracker.getInstance().trackEvent(mContext, "click_coupon_center_pick_coupon");
                                if (couponData.left > 0 && couponData.hasPickup == 1) {
                                    if (AppSettings.getInstance().isLoggedIn()) {
                                        pickCouponPager(couponData.cid);
                                    } else {
                                        LoginActivity.launch(mContext);
                                    }
                                }
                            }
                        });

                    } else if (couponData.hasPickup == 2) {
                        //已经领取了的页面.使用
                        tv_coupon_name.setTextColor(AppUtils.getColor(R.color.red_coupon));
                        iv_coupon_tag.setImageResource(R.drawable.tag_coupon_has_picked_normal);
                        rela_coupon.setBackgroundResource(R.drawable.bg_pick_coupon_picked);
                        tv_coupon_time.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_coupon_info.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_btn_bg.setTextColor(AppUtils.getColor(R.color.red_cylator));
                        tv_btn_bg.setText(AppUtils.getString(R.string.button_to_use));
                        // With no jump target the button still reads "use" but has no listener,
                        // because it was cleared above.
                        if (jump != null) {
                            //添加跳转处理
                            tv_btn_bg.setOnClickListener(new OnUsePagerClickListener(jump));
                        }
                    }

                } else {
                    //优惠券领取完了
                    tv_coupon_time.setTextColor(AppUtils.getColor(R.color.color_999));
                    tv_coupon_info.setTextColor(AppUtils.getColor(R.color.color_999));
                    tv_coupon_name.setTextColor(AppUtils.getColor(R.color.color_999));
                    iv_coupon_tag.setImageResource(R.drawable.tag_coupon_all_picked);
                    rela_coupon.setBackgroundResource(R.drawable.bg_pick_coupon_gray);
                    tv_mark.setTextColor(AppUtils.getColor(R.color.white));
                    tv_money.setTextColor(AppUtils.getColor(R.color.white));
                    tv_all_picked.setVisibility(View.VISIBLE);
                    tv_btn_bg.setVisibility(View.GONE);
                }
            } else if (couponData.couponType == 2) {
                //运费券,橙色
                tv_mark.setVisibility(View.GONE);
                tv_account_mark.setVisibility(View.VISIBLE);
                tv_coupon_time.setTextColor(AppUtils.getColor(R.color.white50));
                tv_coupon_info.setTextColor(AppUtils.getColor(R.color.white50));

                tv_money.setTextColor(AppUtils.getColor(R.color.white));
                tv_account_mark.setTextColor(AppUtils.getColor(R.color.white));
                // Freight coupons show the discount string instead of money. An empty discount
                // blanks the amount and hides the mark next to it.
                if (!TextUtils.isEmpty(couponData.discount)) {
                    tv_money.setText(couponData.discount + "");
                } else {
                    tv_money.setText("");
                    tv_account_mark.setVisibility(View.GONE);
                }

                if (couponData.left > 0) {
                    //还有运费券可领.橙色的领取页面.
                    if (couponData.hasPickup == 1) {
                        rela_coupon.setFocusable(true);
                        rela_coupon.setFocusableInTouchMode(true);
                        iv_coupon_tag.setVisibility(View.GONE);
                        tv_coupon_name.setTextColor(AppUtils.getColor(R.color.orange_carriage));
                        rela_coupon.setBackgroundResource(R.drawable.bg_coupon_orange);
                        tv_btn_bg.setTextColor(AppUtils.getColor(R.color.orange_carriage));
                        tv_btn_bg.setText(AppUtils.getString(R.string.button_to_pick));
                        tv_btn_bg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //领取优惠券
                                EventTracker.getInstance().trackEvent(mContext, "click_coupon_center_pick_coupon");
                                if (couponData.left > 0 && couponData.hasPickup == 1) {
                                    if (AppSettings.getInstance().isLoggedIn()) {
                                        pickCouponPager(couponData.cid);
                                    } else {
                                        LoginActivity.launch(mContext);
                                    }
                                }
                            }

                        });
                    } else if (couponData.hasPickup == 2) {
                        tv_coupon_name.setTextColor(AppUtils.getColor(R.color.orange_carriaget_light));
                        iv_coupon_tag.setImageResource(R.drawable.tag_coupon_carriage_picked);
                        rela_coupon.setBackgroundResource(R.drawable.bg_coupon_orange_used);
                        tv_btn_bg.setTextColor(AppUtils.getColor(R.color.orange_carriage));
                        tv_btn_bg.setText(AppUtils.getString(R.string.button_to_use));
                        if (jump != null) {
                            tv_btn_bg.setOnClickListener(new OnUsePagerClickListener(jump));
                        }
                    }
                } else {
                    //优惠券领取完了
                    tv_coupon_name.setTextColor(AppUtils.getColor(R.color.color_999));
                    iv_coupon_tag.setImageResource(R.drawable.tag_coupon_carriage_all_picked);
                    rela_coupon.setBackgroundResource(R.drawable.bg_pick_coupon_gray);
                    tv_all_picked.setVisibility(View.VISIBLE);
                    tv_btn_bg.setVisibility(View.GONE);
                }
            }
        }


        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types match the two row kinds, so getItemViewType must only ever return 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is the view type directly, so setData's 0 and 1 values must stay in step
        // with getViewTypeCount and isItemViewTypePinned.
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only title rows stick at the top while their coupons scroll beneath.
        return viewType == 0;
    }

    /**
     * Inner class so it can reach the adapter's mContext, and it passes the coupon's jump target
     * to MainTabPresenter.handleBannerType when the use button is tapped.
     */
    class OnUsePagerClickListener implements View.OnClickListener {

        private BannerTypeResult jump;

        public OnUsePagerClickListener(BannerTypeResult jump) {
            this.jump = jump;
        }

        @Override
        public void onClick(View v) {
            MainTabPresenter.handleBannerType(mContext, jump);
        }
    }

    /**
     * mContext must be a BaseActivity, because the progress bar is shown through a cast. The
     * request is queued with this adapter passed as the ApiRequest's first argument.
     */
    public void pickCouponPager(int couponId) {
        ((BaseActivity) mContext).showGoogleProgressBar();
        ApiRequestManager.getInstance().add(new ApiRequest<UserGetCouponResult>(this,
                        new GetCouponRequest(couponId, 0)) {
            @Override
            public int getRequestMethod() {
                // Keeps the default request method of the base class.
                return super.getRequestMethod();
            }

            @Override
            public void onSuccess(UserGetCouponResult response) {
                super.onSuccess(response);
                // A non-null response counts as success and notifies the pager before the toast. A
                // null response only shows the failure toast and logs, and the pager is not told.
                if (response != null) {
                    mPickCouponPager.pickedSuccess();
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_picked_success));
                } else {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_picked_failed));
                    LogUtils.logDebug("userGetCouponResult is null !!!");
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
                // Network or server failure notifies the pager only, and no toast is shown here.
                mPickCouponPager.pickeFailed();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
