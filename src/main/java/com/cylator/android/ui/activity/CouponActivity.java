/*
 * Shows the logged-in user's coupons in one list with three tabs (unused, used, expired), and each
 * tab keeps its own page counter and a numeric type code that is passed to the presenter. Requests
 * go out through MyPresenter.listCoupon. Results come back through callbackData or
 * responseErrMessage, which fill or clear the adapter, switch the empty and error views, and show
 * the exchange bar when the result carries an exchange URL. Static fields set by launch,
 * setCouponList and setCouponId decide the mode. When the caller string is
 * "SettleAccountActivity", the toolbar is hidden, the supplied list is shown without a request,
 * and tapping a coupon posts a CouponEvent and closes the screen.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.event.CouponEvent;
import com.cylator.android.modle.user.CouponEntity;
import com.cylator.android.modle.user.CouponListAdapter;
import com.cylator.android.modle.user.UserIndex;
import com.cylator.android.presenter.MyPresenter;
import com.cylator.android.ui.interfaces.IMyView;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

/**
 * 优惠券
 */
public class CouponActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        IMyView, PullToRefreshBase.OnRefreshListener<ListView> {
    private LoadMoreListView pullToRefreshListView;
    private CouponListAdapter couponListAdapter;

    private LinearLayout linear_toolbar;
    private ImageView iv_back;
    private TextView tv_unused;
    private TextView tv_used;
    private TextView tv_expired;

    /**
     * Each tab has its own page counter, starting at 1. Selecting a tab resets its counter to 1,
     * and paging increments it before the request, so the tabs page independently; for example,
     * unused can be at page 3 while used is still at page 1.
     */
    private int unUsedCurrentPage = 1;
    private int usedCurrentPage = 1;
    private int expiredCurrentPage = 1;
    /**
     * These type codes are sent to listCoupon and to the adapter: 3 for unused, 2 for used and 4
     * for expired. currentType starts on the unused tab, which matches the tab highlighted in
     * initViews.
     */
    private final int unUseType = 3;
    private final int usedType = 2;
    private final int expiredType = 4;
    private int currentType = unUseType;
    /**
     * These fields are static, so values set through setCouponList, setCouponId and launch outlive
     * any one instance and must be set before the activity is created. initViews, loadData and
     * onItemClick read them.
     */
    private static List<CouponEntity.ResultEntity.ListEntity> sCouponList;
    private static int mCouponId;
    /**
     * This flag is true after a tab switch and false while paging. It is passed to setCouponData,
     * and when a response has an empty list it decides whether the adapter is cleared.
     */
    private boolean needClear;
    private static String mFrom;
    /**
     * Holds the selected tab by reference. Both paging handlers compare it with the three tab
     * views, and any other value falls through to the expired tab.
     */
    private TextView currentView;
    private MyPresenter myPresenter;

    private RelativeLayout rela_bottom;//兑换优惠券
    private TextView tv_exchange;
    /**
     * Keeps the last response so that a tap on the bottom bar can open its exchange URL.
     */
    private CouponEntity mCouponEntity;
    private View vg_empty;

    @Override
    protected int getContentView() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void initVariables() {
        EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_coupon_list");
    }

    @Override
    protected void initViews() {
        pullToRefreshListView = (LoadMoreListView) findViewById(R.id.coupon_list);
        // Pull-to-refresh is switched off. Further pages are requested by the last-item-visible
        // listener below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setOnItemClickListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A page is requested only while the footer is not visible. Both response handlers
                // hide the footer, so a visible footer keeps a second request from being sent.
                if (pullToRefreshListView.getFooterViewVisibility() != View.VISIBLE) {
                    needClear = false;
                    if (currentView == tv_unused) {
                        unUsedCurrentPage++;
                        myPresenter.listCoupon(unUseType, unUsedCurrentPage);
                    } else if (currentView == tv_used) {
                        usedCurrentPage++;
                        myPresenter.listCoupon(usedType, usedCurrentPage);
                    } else {
                        expiredCurrentPage++;
                        myPresenter.listCoupon(expiredType, expiredCurrentPage);
                    }
                }
            }
        });
        linear_toolbar = (LinearLayout) findViewById(R.id.linear_toolbar);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_unused = (TextView) findViewById(R.id.tv_unused);
        tv_used = (TextView) findViewById(R.id.tv_used);
        tv_expired = (TextView) findViewById(R.id.tv_expired);

        tv_unused.setOnClickListener(this);
        tv_used.setOnClickListener(this);
        tv_expired.setOnClickListener(this);

        // The unused tab starts selected and is highlighted in red. This matches the initial
        // currentType and the first request made in loadData.
        currentView = tv_unused;
        currentView.setTextColor(getResources().getColor(R.color.bg_red_normal));
        // When the caller is the settle screen, the toolbar and its back button are hidden.
        if (mFrom != null && mFrom.equals("SettleAccountActivity")) {
            linear_toolbar.setVisibility(View.GONE);
        } else {
            linear_toolbar.setVisibility(View.VISIBLE);
        }

        rela_bottom=(RelativeLayout) findViewById(R.id.rela_bottom);
        rela_bottom.setOnClickListener(this);
        tv_exchange=(TextView) findViewById(R.id.tv_exchange);

        vg_empty=findViewById(R.id.vg_empty);
        // The empty view stays hidden until a response shows that the adapter has no items.
        vg_empty.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        // The presenter and the adapter are created here. The listeners set up in initViews use
        // both fields, so they depend on this method having run.
        myPresenter = new MyPresenter(this, this);
        couponListAdapter = new CouponListAdapter(this);
        pullToRefreshListView.setAdapter(couponListAdapter);
        // In settle mode the list passed through setCouponList is shown together with the
        // preselected coupon id, and no request or progress bar is used. Otherwise the first page
        // of unused coupons is loaded.
        if (mFrom != null && mFrom.equals("SettleAccountActivity")) {
            couponListAdapter.setCouponData(sCouponList, needClear, currentType, mCouponId);
        } else {
            showProgressBar();
            myPresenter.listCoupon(unUseType, unUsedCurrentPage);

        }
    }

    public static void launch(Context context, String from) {
        // The caller string is stored even when the user is not logged in, so a later instance
        // still sees it. Without a login, the login screen opens instead of this one.
        mFrom = from;
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launch(context);
        } else {
            context.startActivity(new Intent(context, CouponActivity.class));
        }
    }
    public static void launchByNewTask(Context context,String from){
        // Works the same as launch but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when
        // starting an activity from a context that is not an activity.
        mFrom = from;
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent intent=new Intent(context, CouponActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The id is passed with every setCouponData call, both in settle mode and for network results.
     */
    public static void setCouponId(int couponId) {
        mCouponId = couponId;
    }

    public static void setCouponList(List<CouponEntity.ResultEntity.ListEntity> couponList) {
        sCouponList = couponList;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void responseCallback(StateEnum stateEnum) {
        // The progress bar is hidden for every state. The switch repeats this only for
        // loading_success.
        hideProgressBar();
        switch (stateEnum) {
            case loading_success:
                hideProgressBar();
                break;
        }
    }

    @Override
    public void callbackData(CouponEntity couponEntity) {
        pullToRefreshListView.hideFooterView();
        hideProgressBar();
        mCouponEntity = couponEntity;
        // A non-empty list goes to the adapter. An empty or missing list clears the adapter only
        // after a tab switch, so an empty next page leaves the items already shown in place.
        if (couponEntity.getResult() != null && couponEntity.getResult().getList() != null && couponEntity.getResult().getList().size() > 0) {
            couponListAdapter.setCouponData(couponEntity.getResult().getList(), needClear, currentType, mCouponId);
        } else {
            if (needClear) {
                couponListAdapter.clear();
            }
        }
        // The empty view depends on the adapter's total count, not on the size of this page.
        setEmptyView(couponListAdapter.getCount());
        // The exchange bar is shown only when the result has a non-empty exchangeCouponUrl;
        // otherwise it is hidden.
        if(couponEntity.getResult()!=null&&!TextUtils.isEmpty(couponEntity.getResult().exchangeCouponUrl)){
            rela_bottom.setVisibility(View.VISIBLE);
        }else{
            rela_bottom.setVisibility(View.GONE);
        }
    }

    private void setEmptyView(int size) {
        // When the count is zero or less, vg_empty is shown and an empty view is attached to the
        // inner list. Any other count removes the empty view again.
        if(size<=0){
            vg_empty.setVisibility(View.VISIBLE);
            View emptyView = getEmptyView(R.drawable.icon_empty_groupon, R.string.empty_coupon,0,null);
            pullToRefreshListView.getRefreshableView().setEmptyView(emptyView);
        }else{
            pullToRefreshListView.getRefreshableView().setEmptyView(null);
            vg_empty.setVisibility(View.GONE);
        }
    }

    private void setErrorView() {
        // The error view appears only when the adapter is empty. If items are already listed, the
        // user sees just the toast. Tapping the error view hides it and requests the unused tab at
        // its current page counter.
        if (couponListAdapter.getCount() <= 0) {
            final View errorView = findViewById(R.id.vg_error);
            errorView.setVisibility(View.VISIBLE);
            pullToRefreshListView.setEmptyView(errorView);
            errorView.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 errorView.setVisibility(View.GONE);
                                                 pullToRefreshListView.setEmptyView(null);
                                                 showProgressBar();
                                                 myPresenter.listCoupon(unUseType, unUsedCurrentPage);
                                             }
                                         }
            );
        }
    }

    @Override
    public void responseErrMessage(String errMessage) {
        pullToRefreshListView.hideFooterView();
        hideProgressBar();
        ToastUtils.showToast(errMessage);
        setErrorView();
    }

    @Override
    public void callbackData(UserIndex userIndex) {
        hideProgressBar();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_unused:
                // Each tab click shows progress, highlights the tab, resets that tab's page to 1,
                // sets needClear so the new result replaces the list, records currentType, and
                // requests page 1.
                showProgressBar();
                selectCurrentView(tv_unused);
                unUsedCurrentPage = 1;
                needClear = true;
                currentType = unUseType;
                myPresenter.listCoupon(unUseType, unUsedCurrentPage);
                break;
            case R.id.tv_used:
                showProgressBar();
                selectCurrentView(tv_used);
                usedCurrentPage = 1;
                needClear = true;
                currentType = usedType;
                myPresenter.listCoupon(usedType, usedCurrentPage);
                break;
            case R.id.tv_expired:
                showProgressBar();
                selectCurrentView(tv_expired);
                expiredCurrentPage = 1;
                needClear = true;
                currentType = expiredType;
                myPresenter.listCoupon(expiredType, expiredCurrentPage);
                break;
            case R.id.rela_bottom:
                // Opens the exchange URL from the last response, if there is one.
                if(mCouponEntity!=null&&mCouponEntity.getResult()!=null&&!TextUtils.isEmpty(mCouponEntity.getResult().exchangeCouponUrl)){
                    WebViewActivity.launch(this,mCouponEntity.getResult().exchangeCouponUrl);
                }
                break;
        }
    }

    public void selectCurrentView(TextView view) {
        // All three tabs are reset to the normal color and then the chosen one is turned red.
        // currentView is updated too, which steers paging to this tab.
        currentView = view;
        tv_unused.setTextColor(getResources().getColor(R.color.color_333));
        tv_used.setTextColor(getResources().getColor(R.color.color_333));
        tv_expired.setTextColor(getResources().getColor(R.color.color_333));
        view.setTextColor(getResources().getColor(R.color.bg_red_normal));
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the next page of the current tab in the same way as the last-item listener, but
        // without checking the footer.
        needClear = false;
        if (currentView == tv_unused) {
            unUsedCurrentPage++;
            myPresenter.listCoupon(unUseType, unUsedCurrentPage);
        } else if (currentView == tv_used) {
            usedCurrentPage++;
            myPresenter.listCoupon(usedType, usedCurrentPage);
        } else {
            expiredCurrentPage++;
            myPresenter.listCoupon(expiredType, expiredCurrentPage);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap does something only in settle mode.
        if (!TextUtils.isEmpty(mFrom) && TextUtils.equals(mFrom, "SettleAccountActivity")) {
            // Position 0 is the list's loading header, so position 1 reads adapter item 0.
            CouponEntity.ResultEntity.ListEntity listEntity = couponListAdapter.getItem(position - 1);
            // A coupon with couponUseStatus 2 is refused with a toast and the screen stays open.
            if (listEntity.couponUseStatus == 2) {
                ToastUtils.showToast(AppUtils.getString(R.string.toast_pager_can_not_use));
            } else {
                int couponId = listEntity.getCuid();
                String couponName = listEntity.getCouponName();
                int couponType = listEntity.couponType;
                String couponLimitDesc= listEntity.discount;
                float price = 0f;
                // A discount coupon (type 2) carries price 0. For other types, getMoney must be a
                // numeric string, because Float.parseFloat throws otherwise.
                if (couponType == 2) {//折扣券
                    price = 0f;
                } else {
                    price = Float.parseFloat(listEntity.getMoney());
                }
                // The chosen coupon is handed back to the caller through the event bus and not
                // through setResult, and then the screen closes.
                EventBusHelper.post(new CouponEvent(couponId, couponName, price, couponType,couponLimitDesc));
                finish();
            }
        }
    }
}
