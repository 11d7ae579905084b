/*
 * Shows the user's group orders as a row of status tabs above a list that pages as it scrolls.
 * When the fragment first becomes visible and a.a().p() holds, getFirstRunData calls
 * userOrderPresenter.a(), and callbackData(OrderStatus) then builds one tab per status and clicks
 * the chosen one. Clicking a tab resets to page 1 and calls getData, and callbackData(UserOrder)
 * replaces the rows or appends to them. The fields mCurrentPage, needClear, currentStatus and
 * isLoading are shared by the tab clicks, the last-item listener and every callback, so a failed
 * or empty page moves mCurrentPage back one.
 */
package com.cylator.android.view.Fragment;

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
import com.cylator.android.activity.BaseActivity;
import com.cylator.android.adapter.GroupListAdapter;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.a;
import com.cylator.android.application.e;
import com.cylator.android.modle.UserOrderListAdapter;
import com.cylator.android.modle.event.ChangeGroupTabEvent;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.event.UpdateGroupOrderListEvent;
import com.cylator.android.modle.order.OrderStatus;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.presenter.al;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.g;
import com.cylator.android.view.IUserOrderView;
import com.cylator.android.view.activity.LoginActivity;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class GroupOrderListFragment extends BaseFragment implements IUserOrderView {

    private LinearLayout linear_status;
    private UserOrderListAdapter userOrderListAdapter;
    private GroupListAdapter mSaleAdapter;
    /**
     * When true, the next page result replaces the rows instead of being appended; tab clicks and
     * update set it, and the last-item listener clears it.
     */
    private boolean needClear;
    private al userOrderPresenter;
    private OrderStatus mOrderStatus;
    private ArrayList<TextView> textViews;
    /**
     * Tag of the selected tab; getFirstRunData resets it to "" so that the automatic tab click
     * that follows counts as a change.
     */
    private String currentStatus;
    private boolean isReadyData;
    /**
     * Index of the tab to click once the statuses arrive; -1 means the first tab.
     */
    private int selectIndex = -1;
    private View mRootView;

    public static GroupOrderListFragment newInstance(int status){
        GroupOrderListFragment groupOrderListFragment=new GroupOrderListFragment();
        Bundle args = new Bundle();
        args.putInt("selectIndex",status);
        groupOrderListFragment.setArguments(args);
        return groupOrderListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            // A missing key also gives -1, so the first tab is used.
            selectIndex=getArguments().getInt("selectIndex",-1);
        }
        g.a(this);
    }


    /**
     * 判断订单列表ListView是否滑动到顶部
     * */
    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false while the list view has not been created yet.
        return (lv_group_order!=null) && (lv_group_order.getRefreshableView().canScrollVertically(direction));
    }

    private LoadMoreListView lv_group_order;
    private int mCurrentPage = 1;

    @Override
    public int getContentView() {
        return R.layout.fragment_group_order_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initData();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        g.b(this);
    }

    /**
     * Runs after initView, so the adapter set here replaces the mSaleAdapter set there.
     */
    private void initData() {
        userOrderPresenter = new al(baseActivity, this);
        userOrderListAdapter = new UserOrderListAdapter(baseActivity, this,true);
        lv_group_order.setAdapter(userOrderListAdapter);
        textViews=new ArrayList<>();
        // Defers the first load to onVisible when the fragment is not yet visible, so the first
        // request is sent only once.
        isReadyData=true;
        if(getIsVisible()){
            isReadyData=false;
            getFirstRunData();
        }

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if(isReadyData){
            isReadyData=false;
            getFirstRunData();
        }

    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void getFirstRunData() {
        // If a.a().p() is false, no request is sent; a login prompt is shown as the empty view and
        // LoginActivity is opened.
        if (a.a().p()) {
            showProgressBar();
            currentStatus = "";
            userOrderPresenter.a();
        }else {
            setNotlonginView();
            LoginActivity.launchByNewTask(baseActivity);
        }
    }

    private boolean isLoading;

    /**
     * isLoading stays true until callbackData(UserOrder) or callbackOrderFailed clears it, which
     * keeps the last-item listener from asking for another page in the meantime.
     */
    private void getData() {
        isLoading = true;
        // Page rollbacks can drive the counter to 0 or below, so it is brought back to 1 before
        // the request.
        if (mCurrentPage <= 0) {
            mCurrentPage = 1;
        }
        userOrderPresenter.a(currentStatus,mCurrentPage);
    }


    @Subscribe
    public void getUpdateEvent(UpdateGroupOrderListEvent event) {
        hideProgressBar();
        ((BaseActivity) baseActivity).hideProgressBar();
        update();
        userOrderListAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void getLoginEvent(LoginEvent event) {
        getFirstRunData();
    }

    private void initView() {
        linear_status= (LinearLayout) mRootView.findViewById(R.id.linear_status);
        lv_group_order = (LoadMoreListView) mRootView.findViewById(R.id.lv_group_order);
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
                // Asks for the next page only when no footer is showing and no request is pending;
                // needClear false makes the result append.
                if (lv_group_order.getFooterViewVisibility() != View.VISIBLE && !isLoading) {
                    mCurrentPage++;
                    needClear = false;
                    getData();
                }
            }
        });
        mSaleAdapter = new GroupListAdapter(getActivity());
        lv_group_order.setAdapter(mSaleAdapter);
    }

    @Override
    public void responseCallback(StateEnum responseNum) {
        hideProgressBar();
        ((BaseActivity) baseActivity).hideProgressBar();
        switch (responseNum) {
            case loading_success:
                hideProgressBar();
                break;
            default:
                break;
        }
    }

    @Override
    public void callbackOrderFailed(String err) {
        hideProgressBar();
        ((BaseActivity) baseActivity).hideProgressBar();
        isLoading = false;
        // Only an append request moves the page back, so a failed page 3 sets mCurrentPage to 2
        // and the next scroll asks for page 3 again.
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
        mOrderStatus=orderStatus;
        // Stops here if initData or initView has not yet set these views.
        if (textViews==null||linear_status==null)return;
        textViews.clear();
        linear_status.removeAllViews();
        // For 3 statuses this adds tab, divider, tab, divider, tab, i.e. 5 children; the 2 by 40
        // divider is skipped after the last tab.
        for(int i=0;i<orderStatus.getResult().size();i++){
            TextView tv=new TextView(baseActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            tv.setLayoutParams(layoutParams);
            tv.setText(orderStatus.getResult().get(i).getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(onStatusClickListener);
            // The status value stored as the tag is what the click listener reads as the filter
            // for getData.
            tv.setTag(orderStatus.getResult().get(i).getStatus());
            linear_status.addView(tv);
            textViews.add(tv);
            if(i!=orderStatus.getResult().size()-1){
                View view=new View(baseActivity);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(2,40);
                view.setLayoutParams(layoutParams2);
                view.setBackgroundColor(e.b(R.color.color_ccc));
                linear_status.addView(view);
            }
        }

        // The click goes through onStatusClickListener, which loads page 1 of that status.
        if(textViews.size()>0){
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
        List<UserOrder.ResultEntity> data = userOrder.getResult();
        // An empty page while appending moves mCurrentPage back one and leaves the rows as they
        // are; for example an empty page 4 sets it to 3.
        if (!needClear && (data == null || data.size() <= 0)) {
            mCurrentPage--;
        } else {
            // Otherwise the rows are set, replaced when needClear is true, and an empty result
            // gets a view whose button posts ChangeGroupTabEvent(0).
            userOrderListAdapter.setUserOrders(data, needClear);
            if (data == null || data.size() <= 0) {
                View emptyView = getEmptyView(R.drawable.icon_empty_order, R.string.empty_order, R.string.empty_go, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.c(new ChangeGroupTabEvent(0));
                    }
                });
                lv_group_order.setEmptyView(emptyView);
            } else {
                lv_group_order.setEmptyView(null);
            }
        }
    }

    @Override
    public void callbackData(UserOrder.ResultEntity userOrder) {
        ((BaseActivity) baseActivity).hideProgressBar();
    }

    @Override
    public void cancelOrderSuccess() {
        hideProgressBar();
        ((BaseActivity) baseActivity).hideProgressBar();
        // Reloads the current tab on page 1 so the cancelled order's new state is shown.
        update();
        userOrderListAdapter.notifyDataSetChanged();
    }

    @Override
    public void cancelOrderFailed(String tips) {
        // Unlike callbackOrderFailed, the page moves back here whatever needClear holds.
        mCurrentPage--;
        hideProgressBar();
        ((BaseActivity) baseActivity).hideProgressBar();
        ae.a(tips);
        setErrorView();
    }


    @Override
    public void finishOrderSuccess() {
        hideProgressBar();
        ((BaseActivity) baseActivity).hideProgressBar();
        // Reloads through update, the same way as after a cancel.
        update();
    }

    @Override
    public void finishOrderFailed(String tips) {
        hideProgressBar();
        ((BaseActivity) baseActivity).hideProgressBar();
        ae.a(tips);
        setErrorView();
    }

    private void setErrorView() {
        // The error view appears only when there are no rows; with rows present, the failure shows
        // only the toast or progress change.
        if (userOrderListAdapter.getCount() <= 0) {
            final View errorView = mRootView.findViewById(R.id.vg_error);
            errorView.setVisibility(View.VISIBLE);
            lv_group_order.setEmptyView(errorView);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying hides the error and starts again from the status request, so the
                    // tabs are rebuilt as well.
                    errorView.setVisibility(View.GONE);
                    lv_group_order.setEmptyView(null);
                    showProgressBar();
                    currentStatus = "";
                    userOrderPresenter.a();
                }
            });
        }
    }

    private void setNotlonginView() {
        // Rechecks a.a().p(), so this clears the empty view when it holds.
        if (!a.a().p()) {
            View emptyView = getEmptyView(
                    R.drawable.icon_empty_order,
                    R.string.empty_order,
                    R.string.empty_login,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginActivity.launchByNewTask(baseActivity);
                        }
                    }
            );
            lv_group_order.setEmptyView(emptyView);
        } else {
            lv_group_order.setEmptyView(null);
        }
    }

    private void update() {
        // Does nothing until the statuses have been loaded and the tabs built.
        if (mOrderStatus!=null && !textViews.isEmpty()){
            if(TextUtils.isEmpty(currentStatus)){
                // With no status chosen yet, the first tab is clicked, which loads it as a change.
                textViews.get(0).performClick();
            }else{
                mCurrentPage=1;
                needClear=true;
                showProgressBar();
                getData();
            }
        }

    }

    /**
     * Every tab is reset to the normal color and the clicked one turned red; clicking the tab that
     * is already selected only repaints and sends no request.
     */
    View.OnClickListener onStatusClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView current = (TextView) v;
            String status= (String) current.getTag();
            for (TextView tv:textViews){
                tv.setTextColor(getResources().getColor(R.color.primary_material_dark));
            }
            current.setTextColor(getResources().getColor(R.color.bg_red_normal));
            if (!TextUtils.equals(status,currentStatus)){
                mCurrentPage=1;
                needClear=true;
                currentStatus=status;
                showProgressBar();
                getData();
            }
        }
    };

}
