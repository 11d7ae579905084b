/*
 * Shows coupon groups from a ListCouponCenter request in a pinned-section list and lets the user
 * claim them one at a time through the adapter or all at once. getData is the single load path: it
 * fills the adapter, decides whether the exchange and pick-all buttons show, and rebuilds
 * couponIds. pickAllCouponPager then sends those ids in a GetCouponListRequest. The activity
 * registers on the event bus in initVariables and unregisters in onDestroy, so a successful login
 * event in between reloads the list. Adapter callbacks through IPickCouponPager either reload
 * after a claim or just hide the progress indicator.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.GetCouponListRequest;
import com.cylator.android.api.ListCouponCenter;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.CouponCenterItemResult;
import com.cylator.android.bean.CouponCenterResult;
import com.cylator.android.bean.CouponPagerResult;
import com.cylator.android.bean.UserGetCouponResult;
import com.cylator.android.modle.PinnedPickCouponListAdapter;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.ui.interfaces.IPickCouponPager;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.PinnedSectionListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * 类描述：优惠券页
 *
 */
public class PickCouponPagerCenterActivity extends AppBaseActivity implements View.OnClickListener, IPickCouponPager {

    private PinnedSectionListView pick_coupon_list;
    private PinnedPickCouponListAdapter pickCouponListAdapter;
    private ViewGroup rela_bottom;
    private TextView tv_exchange;
    private TextView tv_pick_all;
    /**
     * Ids of every coupon in the last loaded result, flattened across groups; this is the payload
     * for claiming all.
     */
    private ArrayList<Integer> couponIds;
    /**
     * Last result from getData; the exchange button reads its exchangeCouponUrl, and it stays null
     * until a load succeeds.
     */
    private CouponCenterResult mCouponCenterResult;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PickCouponPagerCenterActivity.class);
        context.startActivity(intent);
    }

    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, PickCouponPagerCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pick_coupon_pager_center;
    }

    @Override
    protected void initVariables() {
        // Records a tracking event each time the screen is set up.
        EventTracker.getInstance().trackEvent(AppUtils.getContext(),"click_banner_pick_coupon_pager");
        // Paired with unregister in onDestroy; without this registration receiveOnLoginEvent never
        // fires.
        EventBusHelper.register(this);
        // Reuses the list if one exists, so every setup starts with no ids.
        if(couponIds == null){
            couponIds = new ArrayList<Integer>();
        }else{
            couponIds.clear();
        }
    }

    @Override
    protected void initViews() {
        pick_coupon_list = (PinnedSectionListView) findViewById(R.id.pick_coupon_list);
        pick_coupon_list.setShadowVisible(false);
        // The adapter gets this activity as IPickCouponPager so it can call pickedSuccess or
        // pickeFailed after a single claim.
        pickCouponListAdapter = new PinnedPickCouponListAdapter(this,this);
        pick_coupon_list.setAdapter(pickCouponListAdapter);
        findViewById(R.id.iv_back).setOnClickListener(this);
        rela_bottom = (ViewGroup) findViewById(R.id.rela_bottom);
        tv_pick_all = (TextView) findViewById(R.id.tv_pick_all);
        tv_pick_all.setOnClickListener(this);
        tv_exchange = (TextView) findViewById(R.id.tv_exchange);
        tv_exchange.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The matching hide happens in getData's onFinish.
        showProgressBar();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_exchange:
                // When logged in, the exchange page opens only if a URL was loaded. When logged
                // out, the user is sent to log in, and the resulting login event triggers a
                // reload.
                if(AppSettings.getInstance().isLoggedIn()){
                    if(mCouponCenterResult != null && !TextUtils.isEmpty(mCouponCenterResult.exchangeCouponUrl)){
                        WebViewActivity.launch(this,mCouponCenterResult.exchangeCouponUrl);
                    }
                }else{
                    LoginActivity.launchByNewTask(this);
                }

                break;
            case R.id.tv_pick_all:
                pickAllCouponPager();
                break;
        }
    }


    /**
     * Loads the coupon center and refreshes the whole screen from it; it is called on first load,
     * after a login and after each successful claim.
     */
    private void getData() {
        ApiRequestManager.getInstance().add(new ApiRequest(PickCouponPagerCenterActivity.this,new ListCouponCenter()){
            @Override
            public void onSuccess(Object response) {
                CouponCenterResult couponCenterResult = (CouponCenterResult) response;
                handleCouponCenter(couponCenterResult);
            }

            public void handleCouponCenter(CouponCenterResult couponCenterResult){
                // Lets the base request handle the result before the screen uses it.
                super.onSuccess(couponCenterResult);
                mCouponCenterResult = couponCenterResult;
                pickCouponListAdapter.setData(couponCenterResult);
                if(!TextUtils.isEmpty(couponCenterResult.exchangeCouponUrl)){
                    tv_exchange.setVisibility(View.VISIBLE);
                }else{
                    tv_exchange.setVisibility(View.GONE);
                }
                try{
                    // A fresh list each time, so ids from an earlier load never linger; e.g. two
                    // groups holding 2 and 1 coupons give 3 ids.
                    couponIds = new ArrayList<Integer>();
                    if(couponCenterResult.couponList != null && couponCenterResult.couponList.size() > 0){
                        for(CouponCenterItemResult couponCenterItemResult : couponCenterResult.couponList){
                            if(couponCenterItemResult.list != null && couponCenterItemResult.list.size() > 0){
                                for(CouponPagerResult couponPagerResult : couponCenterItemResult.list){
                                    couponIds.add(couponPagerResult.cid);
                                }
                            }
                        }
                    }
                    // Pick-all is offered only when there is at least one id to send.
                    if(couponIds.size() > 0){
                        tv_pick_all.setVisibility(View.VISIBLE);
                    }else{
                        tv_pick_all.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    LogUtils.logDebug(e.getMessage());
                }
            }

            @Override
            public void onFailure(VolleyError e) {
                super.onFailure(e);
                // On failure the bottom bar holding the exchange and pick-all buttons is hidden.
                rela_bottom.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }

    @Override
    public void pickedSuccess() {
        // A single claim succeeded in the adapter, so the list is reloaded to show the new state.
        getData();
    }

    @Override
    public void pickeFailed() {
        // Only the indicator needs clearing; the list stays as it was loaded.
        hideGoogleProgressBar();
    }

    /**
     * 登录
     */
    @Subscribe
    public void receiveOnLoginEvent(LoginEvent event){
        // Only a logged-in state reloads the list; other login events are ignored.
        if(event.loginState){
            showProgressBar();
            getData();
        }
    }

    /**
     * Claims every coupon in couponIds in one request; the ids come from the last getData, so the
     * request matches what was last loaded.
     */
    public void pickAllCouponPager(){
        showGoogleProgressBar();
        ApiRequestManager.getInstance().add(new ApiRequest(PickCouponPagerCenterActivity.this,new GetCouponListRequest(couponIds)){
            @Override
            public int getRequestMethod() {
                return super.getRequestMethod();
            }
            @Override
            public void onSuccess(Object response) {
                UserGetCouponResult couponReslt = (UserGetCouponResult) response;
                handleCouponPicked(couponReslt);
            }

            public void handleCouponPicked(UserGetCouponResult couponReslt){
                super.onSuccess(couponReslt);
                // A null result counts as failure and only shows a toast; a non-null one shows
                // success and reloads the list.
                if(couponReslt != null){
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_picked_success));
                    getData();
                }else{
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_picked_failed));
                }
            }

            @Override
            public void onFailure(VolleyError e) {
                super.onFailure(e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the bar shown at the start of pickAllCouponPager; if the success path
                // started a reload, getData's onFinish hides it again.
                hideGoogleProgressBar();
            }
        });
    }

    @Override
    public void onFinished() {

    }
}
