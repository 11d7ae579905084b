/*
 * Vlayout section that shows one activity's coupons as a horizontal row of cards, where tapping a
 * card claims its coupon through a GetCouponRequest. selectedMap, keyed by coupon index, records
 * which coupons are already claimed. The constructor seeds it from hasPickup, and a successful
 * claim sets the entry to true. A card's overlay vg_mock is shown when its entry is true, and
 * tapping a claimed card only shows the success toast again.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ActivityDataBean;
import com.cylator.android.bean.CouponPagerResult;
import com.cylator.android.bean.UserGetCouponResult;
import com.cylator.android.api.GetCouponRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;

public class BrandCouponInfoAdapter extends OneBaseVlayoutAdapter<ActivityDataBean> {

    /**
     * Stays null when the coupon list given to the constructor is null or empty.
     */
    SparseArray<Boolean> selectedMap;

    public BrandCouponInfoAdapter(Context mContext, int mLayoutId, ActivityDataBean data) {
        super(mContext, mLayoutId, data);

        if(data.couponList!=null && data.couponList.size()>0){
            if(selectedMap == null){
                selectedMap = new SparseArray<>();
                for(int i=0;i<data.couponList.size();i++){
                    // hasPickup equal to 2 marks a coupon as already claimed; any other value
                    // starts it as unclaimed.
                    if(data.couponList.get(i).hasPickup == 2){
                        selectedMap.put(i,true);
                    } else {
                        selectedMap.put(i,false);
                    }
                }
            }
        }

    }

    @Override
    public void onelayoutconvert( BaseVlayoutViewHolder holder, ActivityDataBean mBean, int position) {

        HorizontalScrollView hs_coupon = holder.getView(R.id.hs_coupon);
        final LinearLayout line_coupon = holder.getView(R.id.line_coupon);
        if(mBean.couponList!=null && mBean.couponList.size()>0){
            hs_coupon.setVisibility(View.VISIBLE);
            // Cards are built only while the container is empty. A later bind of the same view
            // keeps the existing cards and their overlay state instead of adding duplicates.
            if(line_coupon.getChildCount()<1){
                for(int i=0;i<mBean.couponList.size();i++){
                    final CouponPagerResult coupon = mBean.couponList.get(i);
                    View couponView = View.inflate(mContext, R.layout.item_brand_coupon_info,null);
                    ViewGroup vg_root = (ViewGroup) couponView.findViewById(R.id.vg_root);
                    final ViewGroup vg_mock = (ViewGroup) couponView.findViewById(R.id.vg_mock);
                    TextView tv_name = (TextView) couponView.findViewById(R.id.tv_name);
                    TextView tv_coupon_money = (TextView) couponView.findViewById(R.id.tv_coupon_money);
                    if(!TextViewUtils.isBlankText(coupon.useIntro)){
                        tv_name.setText(coupon.useIntro);
                    } else {
                        // Fallback name used when useIntro is blank.
                        tv_name.setText("优惠券");
                    }
                    // A zero or negative amount shows no amount text; otherwise the symbol is
                    // written directly before the amount.
                    if(coupon.money > 0){
                        tv_coupon_money.setText(coupon.moneySymbol + coupon.money);
                    } else {
                        tv_coupon_money.setText("");
                    }

                    // Copied to a final local so the click listener below captures this card's
                    // index.
                    final int index  = i;
                    if(selectedMap.get(index)){
                        vg_mock.setVisibility(View.VISIBLE);
                    } else {
                        vg_mock.setVisibility(View.GONE);
                    }
                    vg_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The map is read when the card is clicked, so a claim that succeeded
                            // after binding is seen here.
                            if(!selectedMap.get(index)){
                                pickCouponPager(coupon.couponId, vg_mock,index);
                            } else {
                                ToastUtils.showToast(AppUtils.getString(R.string.toast_picked_success));
                            }
                        }
                    });
                    line_coupon.addView(couponView);
                }
            }

        } else {
            hs_coupon.setVisibility(View.GONE);
        }
    }
    /**
     * Sends a claim for couponId. On a non-null result it shows mockView, marks position as
     * claimed in selectedMap and shows the success toast; a null result shows the failure toast
     * and logs. The request is queued on the ApiRequestManager singleton.
     */
    public void pickCouponPager(final int couponId,final ViewGroup mockView,final int position) {//领取优惠券
        ApiRequest apiRequest = new ApiRequest(this, new GetCouponRequest(couponId,1)) {
            @Override
            public void onSuccess(Object response) {
                // The response is cast to UserGetCouponResult, so a response of another type would
                // throw here.
                UserGetCouponResult userGetCouponResult = (UserGetCouponResult) response;
                handlePickResult(userGetCouponResult);
            }
            public void handlePickResult(UserGetCouponResult result) {
                // The base success handling runs before the result is checked.
                super.onSuccess(result);
                if (result != null) {
                    mockView.setVisibility(View.VISIBLE);
                    selectedMap.put(position,true);
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_picked_success));
                } else {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_picked_failed));
                    LogUtils.logDebug("userGetCouponResult is null !!!");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };
        ApiRequestManager.getInstance().add(apiRequest);
    }
}
