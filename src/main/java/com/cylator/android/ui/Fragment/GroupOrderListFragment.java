/*
 * Shows the logged-in user's group-buy orders, filtered by a row of status tabs built from the
 * server's status list, and adds pages as the user scrolls to the end. initView wires the list,
 * and initData creates the presenter and adapter. When logged in it then asks for the status list;
 * otherwise it shows a login prompt and opens the login screen. callbackData(OrderStatus) builds
 * one tab per status and clicks the preselected one, whose listener requests page 1, and
 * callbackData(UserOrder) fills or extends the list. The shared fields mCurrentPage, needClear and
 * isLoading tie each request to how its response or failure is applied, and update() reloads the
 * current tab on resume, on update events and after a successful cancel or finish.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.GroupListAdapter;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.UserOrderListAdapter;
import com.cylator.android.modle.event.ChangeGroupTabEvent;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.event.UpdateGroupOrderListEvent;
import com.cylator.android.modle.order.OrderStatus;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.presenter.UserOrderPresenter;
import com.cylator.android.ui.activity.BaseActivity;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.interfaces.IUserOrderView;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IUserOrderView so that UserOrderPresenter reports status lists, order pages and
 * cancel or finish results back through the callbacks below.
 */
public class GroupOrderListFragment extends BaseFragment implements IUserOrderView {

    /**
     * Set by getData and cleared when a page arrives or fails; while it is set, the last-item
     * listener sends no further page request.
     */
    private boolean isLoading;
    private View mRootView;
    private LinearLayout linear_status;//状态栏
    private UserOrderPresenter userOrderPresenter;//拼团接口
    private UserOrderListAdapter userOrderListAdapter;
    /**
     * Status tag of the applied tab; an empty string means no tab has been applied yet, which
     * getFirstRunData, update and the tab listener all rely on.
     */
    private String currentStatus;
    private ArrayList<TextView> textViews;//订单状态所有textview
    private OrderStatus mOrderStatus;//全部订单状态
    /**
     * Index of the tab to click once the tabs exist; textViews.get uses it directly, so it must be
     * below the number of statuses returned.
     */
    private int selectIndex = -1; // -1:未选择,第一项
    private GroupListAdapter mSaleAdapter;
    /**
     * 1-based page of the next request; raised before loading more and lowered back when that page
     * fails or comes back empty.
     */
    private int mCurrentPage = 1;
    /**
     * True when the next response should replace the list (tab change or reload) and false when it
     * should be appended after scrolling; it also decides whether a failure rolls the page back.
     */
    private boolean needClear;//是否需要清空列表数据
    private LoadMoreListView lv_group_order;

    /**
     * A selectIndex of -1 makes the first tab the one clicked when the status list arrives.
     */
    public static GroupOrderListFragment newInstance(int selectIndex) {
        GroupOrderListFragment fragment = new GroupOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("selectIndex", selectIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectIndex = getArguments().getInt("selectIndex", -1);
        }
        // Paired with unregister in onDestroy, so the Otto subscribers below receive events from
        // creation to destruction, including while the view is not shown.
        EventBusHelper.register(this);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Delegates to the inner ListView; reports false until initView has found the list.
        return lv_group_order != null && lv_group_order.getRefreshableView().canScrollVertically(direction);
    }


    @Override
    public int getContentView() {
        return R.layout.fragment_group_order_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        // initView must run first because initData sets the adapter on lv_group_order and
        // getFirstRunData may set its empty view.
        initView();
        initData();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    private void initData() {
        userOrderPresenter = new UserOrderPresenter(baseActivity, this);
        userOrderListAdapter = new UserOrderListAdapter(baseActivity, this, true);
        lv_group_order.setAdapter(userOrderListAdapter);
        textViews = new ArrayList<>();
        getFirstRunData();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the status list has arrived, mOrderStatus is null and update does nothing, so the
        // first load comes from getFirstRunData, not from here.
        update();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void getFirstRunData() {
        if (AppSettings.getInstance().isLoggedIn()) {
            showProgressBar();
            // Clearing currentStatus makes the tab clicked after the status list arrives differ
            // from it, so the click always triggers a fresh load.
            currentStatus = "";
            userOrderPresenter.loadOrderStatus();
        } else { //没有登录
            setNotlonginView();
            LoginActivity.launchByNewTask(baseActivity);
        }
    }

    private void getData() {
        isLoading = true;
        // Guards against rollbacks that leave the page at 0; for example, an empty later page
        // decrements the page, and the next call still sends at least 1.
        if (mCurrentPage <= 0) {
            mCurrentPage = 1;
        }
        userOrderPresenter.listOrderByStatus(currentStatus, mCurrentPage);
    }


    @Subscribe
    public void getUpdateEvent(UpdateGroupOrderListEvent event){
        hideProgressBar();
        ((BaseActivity) baseActivity).hideProgressBar();
        update();
        userOrderListAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void getLoginEvent(LoginEvent event){
        // After a login, starts again from the status list so the tabs and orders belong to the
        // new session.
        getFirstRunData();
    }


    private void initView() {
        linear_status = (LinearLayout) mRootView.findViewById(R.id.linear_status);
        lv_group_order = (LoadMoreListView) mRootView.findViewById(R.id.lv_group_order);
        // With pulling disabled, the empty refresh callbacks below have no work to do, and new
        // pages come only from the last-item listener.
        lv_group_order.setMode(PullToRefreshBase.Mode.DISABLED);
        lv_group_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        lv_group_order.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A visible footer blocks paging, and isLoading stops a second request for the
                // same scroll; needClear false makes the response append.
                if (lv_group_order.getFooterViewVisibility() != View.VISIBLE) {
                    if (!isLoading) {
                        mCurrentPage++;
                        needClear = false;
                        getData();
                    }
                }
            }
        });
        // initData later sets userOrderListAdapter on this same list, replacing this adapter.
        mSaleAdapter = new GroupListAdapter(getActivity());
        lv_group_order.setAdapter(mSaleAdapter);
    }






    @Override
    public void responseCallback(StateEnum se) {
        // Each presenter callback hides both the fragment's and the activity's progress
        // indicators, because either one may have been shown before the request.
        hideProgressBar();
        ((BaseActivity) baseActivity).hideProgressBar();
        switch (se) {
            case loading_success:
                hideProgressBar();
                break;
            default:
                break;
        }
    }

    @Override
    public void callbackOrderFailed(String msg) {
        hideProgressBar();
        ((BaseActivity) baseActivity).hideProgressBar();
        isLoading = false;
        // Only an append rolls back. For example, a failed page 3 leaves mCurrentPage at 2, so the
        // next scroll asks for page 3 again, while a failed tab load keeps page 1.
        if (!needClear) {
            mCurrentPage--;
        }
        setErrorView();
    }

    @Override
    public void callbackData(OrderStatus orderStatus) {
        hideProgressBar();
        ((BaseActivity) baseActivity).hideProgressBar();
        lv_group_order.hideFooterView();
        mOrderStatus = orderStatus;
        // Returns early if initData or initView has not run, since textViews and linear_status
        // come from them.
        if (textViews == null || linear_status == null) {
            return;
        }
        textViews.clear();
        linear_status.removeAllViews();
        for (int i = 0; i < orderStatus.getResult().size(); i++) {
            TextView textView = new TextView(baseActivity);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            textView.setText(orderStatus.getResult().get(i).getName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(onStatusClickListener);
            textView.setTag(orderStatus.getResult().get(i).getStatus());
            linear_status.addView(textView);
            textViews.add(textView);
            if (i != orderStatus.getResult().size() - 1) {
                View view = new View(baseActivity);
                view.setLayoutParams(new LinearLayout.LayoutParams(2, 40));
                view.setBackgroundColor(AppUtils.getColor(R.color.color_ccc));
                linear_status.addView(view);
            }
        }
        // Clicking the chosen tab starts the first order load; with no statuses, nothing is
        // requested.
        if (textViews.size() > 0) {
            if (selectIndex != -1) {
                textViews.get(selectIndex).performClick();
            } else {
                textViews.get(0).performClick();
            }
        }
    }

    @Override
    public void callbackData(UserOrder userOrder) {
        isLoading = false;
        hideProgressBar();
        ((BaseActivity) baseActivity).hideProgressBar();
        lv_group_order.hideFooterView();
        lv_group_order.onRefreshComplete();
        List<UserOrder.ResultEntity> list = userOrder.getResult();
        if (list == null) {
            list = new ArrayList<>();
        }
        if (!needClear && (list == null || list.size() <= 0)) {
            if (list == null || list.size() <= 0) {
                mCurrentPage--;
            }
        } else {
            userOrderListAdapter.setUserOrders(list, needClear);
            if (list.size() <= 0) {
                View emptyView = getEmptyView(R.drawable.icon_empty_order, R.string.empty_order, R.string.empty_go, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBusHelper.post(new ChangeGroupTabEvent(0));
                    }
                });
                lv_group_order.setEmptyView(emptyView);
            } else {
                lv_group_order.setEmptyView(null);
            }
        }

    }

    @Override
    public void callbackData(UserOrder.ResultEntity result) {
        ((BaseActivity) baseActivity).hideProgressBar();
        hideProgressBar();
    }

    @Override
    public void cancelOrderSuccess() {
        hideProgressBar();
        ((BaseActivity) baseActivity).hideProgressBar();
        // Reloads page 1 of the current tab so the list matches the server after the cancel.
        update();
        userOrderListAdapter.notifyDataSetChanged();
    }

    /**
     * 取消失败
     */
    @Override
    public void cancelOrderFailed(String msg) {
        hideProgressBar();
        ((BaseActivity) baseActivity).hideProgressBar();
        // The message is shown as a toast, and the error view appears only if the list has no
        // rows.
        ToastUtils.showToast(msg);
        setErrorView();
    }

    /**
     * 完成
     */
    @Override
    public void finishOrderSuccess() {
        hideProgressBar();
        ((BaseActivity) baseActivity).hideProgressBar();
        update();
    }

    /**
     * 完成失败
     */
    @Override
    public void finishOrderFailed(String msg) {
        hideProgressBar();
        ((BaseActivity) baseActivity).hideProgressBar();
        ToastUtils.showToast(msg);
        setErrorView();
    }

    /**
     * Colours every tab with the normal colour and the clicked one red. It then loads page 1 of
     * the clicked status only when that status differs from currentStatus, so clicking the
     * selected tab again just recolours it without a request.
     */
    View.OnClickListener onStatusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                TextView textView = (TextView) v;
                String status = (String) textView.getTag();
                for (TextView tv : textViews) {
                    tv.setTextColor(getResources().getColor(R.color.primary_material_dark));
                }
                textView.setTextColor(getResources().getColor(R.color.bg_red_normal));
                if (!TextUtils.equals(status, currentStatus)) {
                    mCurrentPage = 1;
                    needClear = true;
                    currentStatus = status;
                    showProgressBar();
                    getData();
                }
            } catch (Exception e) {
            }
        }
    };

    private void setErrorView() {
        // Acts only when the adapter has no rows, so a failure on a later page keeps the rows
        // already shown.
        if (userOrderListAdapter.getCount() <= 0) {
            final View errorView = mRootView.findViewById(R.id.vg_error);
            errorView.setVisibility(View.VISIBLE);
            lv_group_order.setEmptyView(errorView);
            // Tapping the error view hides it and starts again from the status list; currentStatus
            // is cleared so that the tab clicked afterwards loads again.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    lv_group_order.setEmptyView(null);
                    showProgressBar();
                    currentStatus = "";
                    userOrderPresenter.loadOrderStatus();
                }
            });
        }
    }

    /**
     * 没有登录时
     */
    private void setNotlonginView() {
        // Shows the empty view with a login button while logged out, and clears the empty view
        // once a login has happened.
        if (!AppSettings.getInstance().isLoggedIn()) {
            View emptyView = getEmptyView(R.drawable.icon_empty_order, R.string.empty_order, R.string.empty_login, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.launchByNewTask(baseActivity);
                }
            });
            lv_group_order.setEmptyView(emptyView);
        } else {
            lv_group_order.setEmptyView(null);
        }
    }

    /**
     * With an empty currentStatus, clicking the first tab performs the load. Otherwise page 1 of
     * the current status is requested directly, because clicking its own tab again would send
     * nothing.
     */
    private void update() {
        if (mOrderStatus != null) {
            if (TextUtils.isEmpty(currentStatus)) {
                if (textViews.size() > 0 && textViews.get(0) != null) {
                    textViews.get(0).performClick();
                }
            } else {
                mCurrentPage = 1;
                needClear = true;
                showProgressBar();
                getData();
            }
        }
    }
}
