/*
 * Shows the signed-in user's orders, filtered by a row of status tabs that is built from a status
 * list the presenter fetches. onCreate registers for bus events, wires the list and asks the
 * presenter for the statuses. callbackData(OrderStatus) builds one tab per status and clicks the
 * preselected tab; each tab click resets paging and requests page 1 of orders for that tab's
 * status tag. Order pages return through callbackData(UserOrder), which replaces or appends rows
 * depending on needClear, and reaching the last row requests the next page. currentPage, needClear
 * and pageLoading are shared by the request side and the callbacks, and empty or failed page loads
 * roll currentPage back.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.UserOrderListAdapter;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.event.FinishOrderCommentEvent;
import com.cylator.android.modle.order.OrderStatus;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.presenter.UserOrderPresenter;
import com.cylator.android.ui.interfaces.IUserOrderView;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class UserOrderActivity extends AppBaseActivity implements IUserOrderView, PullToRefreshBase.OnRefreshListener<ListView> {
    private LoadMoreListView list_products;
    private LinearLayout linear_status;//筛选控件
    private UserOrderPresenter userOrderPresenter;
    /**
     * Set from the "index" extra in initVariables; -1 makes callbackData click the first tab, and
     * any other value is used directly as a position in textViews.
     */
    private int selectIndex=-1;//初始选中的状态序号
    private ArrayList<TextView> textViews;
    private UserOrderListAdapter userOrderListAdapter;
    private int currentPage = 1;//页码 用于加载更多
    private String currentStatus;//状态码 已支付/待支付...  从接口获取
    private OrderStatus mOrderStatus;//接口返回对象
    /**
     * True when the next order result must replace the adapter contents (tab change or update),
     * false when it appends a further page.
     */
    private boolean needClear;//false加载更多
    /**
     * True only while a next-page request from the last-item listener is outstanding; cleared by
     * callbackData(UserOrder) or pageFailed.
     */
    private boolean pageLoading;//下一页请求未返回

    /**
     * Carries the tab position in the "index" extra only when logged in; otherwise the login
     * screen opens and the index is dropped.
     */
    public static void launch(Context mContext, int index) {
        if (AppSettings.getInstance().isLoggedIn()) {
            Intent intent = new Intent(mContext, UserOrderActivity.class);
            intent.putExtra("index", index);
            mContext.startActivity(intent);
        } else {
            LoginActivity.launch(mContext);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets getOrderCommentEvent receive FinishOrderCommentEvent; balanced by the unregister in
        // onDestroy.
        EventBusHelper.register(this);
        // Must run before initData, which sets the adapter on the list view found here.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // update does nothing while mOrderStatus is still null, so the first order load is driven
        // by the status callback, and later resumes reload page 1 of the current status.
        update();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_user_order;
    }

    @Override
    protected void initVariables() {
        selectIndex = getIntent().getIntExtra("index", -1);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    private void initData() {

        userOrderPresenter = new UserOrderPresenter(this);
        //构建适配器
        userOrderListAdapter = new UserOrderListAdapter(this);
        list_products.setAdapter(userOrderListAdapter);
        userOrderPresenter.listOrderStatus(); //加载订单状态列表
        showProgressBar();
        textViews = new ArrayList<TextView>();
    }

    private void initView() {
        linear_status = (LinearLayout) findViewById(R.id.linear_status);
        list_products = (LoadMoreListView) findViewById(R.id.list_products);
        // With pulling disabled, paging comes from the last-item listener below.
        list_products.setMode(PullToRefreshBase.Mode.DISABLED);
        list_products.setOnRefreshListener(this);
        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_products.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The visible footer acts as a busy marker, so no page is requested while it
                // shows; otherwise e.g. page 1 becomes 2 and, with needClear false, its rows are
                // appended.
                if (list_products.getFooterViewVisibility() != View.VISIBLE) {
                    currentPage++;
                    needClear = false;
                    pageLoading = true;
                    getData();
                }
            }
        });
    }

    /**
     * 获取订单列表
     */
    private void getData() {
        // Guards against rollbacks driving the page to 0 or below; e.g. an empty page 1 rolled
        // back to 0 is requested as page 1 again.
        if (currentPage <= 0) {
            currentPage = 1;
        }
        userOrderPresenter.listOrderByStatus(currentStatus, currentPage);
    }

    /**
     * 监听完成订单评论
     *
     * @param event
     */
    @Subscribe
    public void getOrderCommentEvent(FinishOrderCommentEvent event) {
        // Closes the order list once a comment on an order has been finished.
        if (event.isFinishComment) {
            finish();
        }
    }


    @Override
    public void responseCallback(StateEnum stateEnum) {
        // Progress is hidden for every state, not only loading_success.
        hideProgressBar();
        switch (stateEnum) {
            case loading_success:
                hideProgressBar();
                break;
            default:
        }
    }

    @Override
    public void callbackOrderFailed(String msg) {
        // Runs before the toast so a failed next-page load gives its page number back.
        pageFailed();
        hideProgressBar();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void callbackData(OrderStatus orderStatus) {
        // Rebuilds the tab bar from scratch, so a reload after an error does not duplicate tabs or
        // leave stale entries in textViews.
        list_products.hideFooterView();
        mOrderStatus = orderStatus;
        hideProgressBar();          //数据完毕 不再显示Loading动画 (正式的“正在加载”动画)
        linear_status.removeAllViews();
        textViews.clear();
        //构建订单状态选择条
        for (int i = 0; i < orderStatus.getResult().size(); i++) {
            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            textView.setText(orderStatus.getResult().get(i).getName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(onStatusClickListener);
            // The status code is read back as a String in onStatusClickListener and compared with
            // currentStatus.
            textView.setTag(orderStatus.getResult().get(i).getStatus());
            linear_status.addView(textView);
            textViews.add(textView);
            // Dividers go only between tabs: 4 statuses give 4 tabs and 3 dividers, 7 children in
            // all.
            if (i != orderStatus.getResult().size() - 1) {  //添加分割线
                View view = new View(this);
                view.setLayoutParams(new LinearLayout.LayoutParams(2, 40));
                view.setBackgroundColor(AppUtils.getColor(R.color.color_ccc));
                linear_status.addView(view);
            }
        }
        // performClick runs onStatusClickListener, which highlights the tab and loads its page 1,
        // unless currentStatus already equals that tab's tag.
        if (textViews.size() > 0) {
            if (selectIndex != -1)
                textViews.get(selectIndex).performClick();
            else
                textViews.get(0).performClick();
        }
    }

    @Override
    public void callbackData(UserOrder result) {
        list_products.hideFooterView();
        hideProgressBar();
        list_products.onRefreshComplete();
        // Cleared here so a later failure is not taken for a failed page load.
        pageLoading = false;

        List<UserOrder.ResultEntity> data = result.getResult();
        // A replacing load is applied even when empty, so switching to a status with no orders
        // clears the list; an empty appending load means no further page, so the page steps back,
        // e.g. an empty page 3 returns currentPage to 2 and the next scroll asks for 3 again.
        if (needClear || (data != null && data.size() > 0)) {
            userOrderListAdapter.setUserOrders(data != null ? data : new ArrayList<UserOrder.ResultEntity>(), needClear);
            if (data == null || data.size() <= 0) {      //后端没有数据  显示订单为空
                // The button posts a switch to main tab 0 and opens MainActivity.
                View errorView = getEmptyView(R.drawable.icon_empty_order, R.string.empty_order, R.string.empty_go, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBusHelper.post(new ChangeMainTabEvent(0));
                        MainActivity.launch(UserOrderActivity.this);
                    }
                });
                list_products.setEmptyView(errorView);
            } else {
                list_products.setEmptyView(null);
            }
        } else {
            currentPage--;
        }

    }

    @Override
    public void callbackData(UserOrder.ResultEntity result) {

    }

    @Override
    public void cancelOrderSuccess() {     ////取消订单成功后需要刷新页面
        hideProgressBar();
        update();
        userOrderListAdapter.notifyDataSetChanged();
    }

    @Override
    public void cancelOrderFailed(String message) {
        pageFailed();
        hideProgressBar();
        ToastUtils.showToast(message);
        // Shows the network error view only when the adapter holds no rows.
        setErrorView();
    }

    @Override
    public void finishOrderSuccess() {
        hideProgressBar();
        update();
    }

    @Override
    public void finishOrderFailed(String msg) {
        hideProgressBar();
        ToastUtils.showToast(msg);
    }

    /**
     * A failed next-page request (the presenter reports any failed request through cancelOrderFailed)
     * rolls currentPage back, so the next scroll asks for that page again. A failed cancel leaves it.
     */
    private void pageFailed() {
        if (pageLoading) {
            pageLoading = false;
            currentPage--;
        }
    }

    private void setErrorView() {
        if (userOrderListAdapter.getCount() <= 0) {       //没有数据 显示网络错误界面点击重新刷新数据
            // Tapping the error view hides it and reloads the status list, which rebuilds the tabs
            // and reselects one.
            final View errorView = findViewById(R.id.vg_error);
            errorView.setVisibility(View.VISIBLE);
            list_products.setEmptyView(errorView);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    list_products.setEmptyView(null);
                    showProgressBar();
                    userOrderPresenter.listOrderStatus();  //重新加载订单状态列表
                }
            });
        }
    }

    /**
     * Recolours every tab to the default and the tapped one red; a reload happens only when the
     * tag differs from currentStatus, so tapping the active tab just re-highlights it.
     */
    View.OnClickListener onStatusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView item = (TextView) v;
            String tag = (String) item.getTag();
            for (TextView i : textViews) {
                i.setTextColor(getResources().getColor(R.color.primary_material_dark));
            }
            item.setTextColor(getResources().getColor(R.color.bg_red_normal));
            if (!tag.equals(currentStatus)) { //当前点击的不等于当前status
                currentPage = 1;
                needClear = true;
                currentStatus = tag;
                showProgressBar();
                getData();
            }
        }
    };

    /**
     * 刷新当前页面
     */
    private void update() {
        // Before the status list arrives nothing is reloaded; with no status chosen yet the first
        // tab is clicked, otherwise page 1 of the current status replaces the list.
        if (mOrderStatus != null) {
            if (TextUtils.isEmpty(currentStatus)) {
                if (textViews.size() > 0) textViews.get(0).performClick();
            } else {
                currentPage = 1;
                needClear = true;
                showProgressBar();
                getData();
            }
        }
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Appends the next page like the last-item path, but leaves pageLoading unset, so
        // pageFailed does not roll this page back.
        currentPage++;
        needClear = false;
        userOrderPresenter.listOrderByStatus(currentStatus, currentPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }
}
