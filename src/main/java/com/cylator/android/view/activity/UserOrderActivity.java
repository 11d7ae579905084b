/*
 * Shows orders under a row of status tabs. Creation starts the presenter's b() request with the
 * progress bar shown. callbackData(OrderStatus) builds one tab per status and clicks the
 * preselected tab or the first one. Each tab click stores its status tag and requests page 1
 * through getData. Order pages come back in callbackData(UserOrder), where needClear decides
 * whether the adapter replaces or extends its rows. currentPage, currentStatus and needClear are
 * shared by the tab listener, the paging listeners, update() and these callbacks.
 */
package com.cylator.android.view.activity;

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
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.a;
import com.cylator.android.application.e;
import com.cylator.android.modle.UserOrderListAdapter;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.event.FinishOrderCommentEvent;
import com.cylator.android.modle.order.OrderStatus;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.presenter.al;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.g;
import com.cylator.android.view.IUserOrderView;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class UserOrderActivity extends AppBaseActivity implements IUserOrderView, PullToRefreshBase.OnRefreshListener<ListView> {
    private UserOrderListAdapter userOrderListAdapter;
    private al userOrderPresenter;
    private LinearLayout linear_status;
    private ArrayList<TextView> textViews;
    /**
     * Tag of the selected tab. It stays empty until a tab is first clicked.
     */
    private String currentStatus;
    /**
     * Position of the tab to select once the statuses arrive, taken from the launch extra. A value
     * of -1 selects the first tab.
     */
    private int selectIndex = -1;
    /**
     * 1-based page of the current status. Paging bumps it before the request, and the callbacks
     * step it back when nothing new arrives.
     */
    private int currentPage = 1;
    private LoadMoreListView list_products;
    /**
     * Stays null until the status list arrives, and update() does nothing before then.
     */
    private OrderStatus mOrderStatus;
    /**
     * True when the next order reply should replace the list, after a new tab or a reload. False
     * when the reply adds a further page.
     */
    private boolean needClear;

    /**
     * Opens the list only when a.a().p() holds, and otherwise goes to LoginActivity. The index is
     * the position of the tab to preselect and is read back in initVariables.
     */
    public static void launch(Context context, int index) {
        if (a.a().p()) {
            Intent intent = new Intent(context, UserOrderActivity.class);
            intent.putExtra("index", index);
            context.startActivity(intent);
        } else {
            LoginActivity.launch(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g.a(this);
        // initView must run first, because initData attaches the adapter to the list that initView
        // finds.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the front. Before the statuses arrive, update()
        // returns without doing anything.
        update();
    }

    //设置布局layout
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
        userOrderPresenter = new al(this);
        userOrderListAdapter = new UserOrderListAdapter(this);
        list_products.setAdapter(userOrderListAdapter);
        userOrderPresenter.b();
        showProgressBar();
        textViews = new ArrayList<>();
    }

    private void initView() {
        linear_status = (LinearLayout) findViewById(R.id.linear_status);
        list_products = (LoadMoreListView) findViewById(R.id.list_products);
        // Pull-to-refresh is off, so further pages load only through the last-item listener.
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
                // Asks for the next page only while the footer is hidden, and adds that page
                // rather than replacing the list.
                if (list_products.getFooterViewVisibility() != View.VISIBLE) {
                    currentPage++;
                    needClear = false;
                    getData();
                }
            }
        });
    }

    /**
     * 获取订单数据
     */
    private void getData() {
        // Clamps the page to at least 1, for example after a failure has stepped it back to 0.
        if (currentPage <= 0) {
            currentPage = 1;
        }
        userOrderPresenter.a(currentStatus, currentPage);
    }

    //点击评论完成，关闭当前页面
    @Subscribe
    public void getOrderCommentEvent(FinishOrderCommentEvent event) {
        // Only a completed comment closes the list.
        if (event.isFinishComment) {
            finish();
        }
    }

    @Override
    public void responseCallback(StateEnum se) {
        // Every state hides the progress bar.
        hideProgressBar();
        switch (se) {
            case loading_success:
                hideProgressBar();
                break;
        }
    }

    @Override
    public void callbackOrderFailed(String errMsg) {
        hideProgressBar();
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void callbackData(OrderStatus orderStatus) {
        list_products.hideFooterView();
        mOrderStatus = orderStatus;
        hideProgressBar();
        // Each status becomes an equal-width tab tagged with its status string. Dividers of 2 by
        // 40 pixels go only between tabs, so 3 statuses give 3 tabs and 2 dividers.
        for (int i = 0; i < orderStatus.getResult().size(); i++) {
            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            textView.setText(orderStatus.getResult().get(i).getName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(onStatusClickListener);
            textView.setTag(orderStatus.getResult().get(i).getStatus());
            linear_status.addView(textView);
            textViews.add(textView);
            if (i != orderStatus.getResult().size() - 1) {
                View view = new View(this);
                view.setLayoutParams(new LinearLayout.LayoutParams(2, 40));
                view.setBackgroundColor(e.b(R.color.color_ccc));
                linear_status.addView(view);
            }
        }
        // Clicking the tab runs onStatusClickListener, which loads page 1 of that status.
        // selectIndex is used directly as a position in the tab list.
        if (textViews.size() > 0) {
            if (selectIndex != -1) {
                textViews.get(selectIndex).performClick();
            } else{
                textViews.get(0).performClick();
            }
        }
    }

    @Override
    public void callbackData(UserOrder userOrder) {
        list_products.hideFooterView();
        hideProgressBar();
        list_products.onRefreshComplete();
        List<UserOrder.ResultEntity> result = userOrder.getResult();
        // An empty reply to a further page undoes the page step and leaves the rows as they are.
        // For example, if page 3 returns nothing, currentPage goes back to 2.
        if (!needClear && (result == null || result.size() <= 0)) {
            currentPage--;
        } else {
            // With needClear set the result replaces the rows, and otherwise it is added to them.
            userOrderListAdapter.setUserOrders(result, needClear);
            // A fresh load with no orders shows an empty view. Its button passes
            // ChangeMainTabEvent(0) to g.c and opens MainActivity.
            if (result == null || result.size() <= 0) {
                View view = getEmptyView(R.drawable.icon_empty_order, R.string.empty_order, R.string.empty_go, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.c(new ChangeMainTabEvent(0));
                        MainActivity.launch(UserOrderActivity.this);
                    }
                });
                list_products.setEmptyView(view);
            } else {
                list_products.setEmptyView(null);
            }
        }
    }

    @Override
    public void callbackData(UserOrder.ResultEntity resultEntity) {

    }

    @Override
    public void cancelOrderSuccess() {
        hideProgressBar();
        // Reloads page 1 of the current status so the cancelled order shows its new state.
        update();
        userOrderListAdapter.notifyDataSetChanged();
    }

    @Override
    public void cancelOrderFailed(String errMsg) {
        currentPage--;
        hideProgressBar();
        ae.a(errMsg);
        setErrorView();
    }

    @Override
    public void finishOrderSuccess() {
        hideProgressBar();
        update();
    }

    @Override
    public void finishOrderFailed(String message) {
        hideProgressBar();
        ae.a(message);
    }

    private void setErrorView() {
        // The error view appears only while the adapter holds no rows. Tapping it hides the view,
        // removes it as the empty view and repeats the presenter's b() request.
        if (userOrderListAdapter.getCount() <= 0) {
            final View view = findViewById(R.id.vg_error);
            view.setVisibility(View.VISIBLE);
            list_products.setEmptyView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setVisibility(View.GONE);
                    list_products.setEmptyView(null);
                    showProgressBar();
                    userOrderPresenter.b();
                }
            });
        }
    }

    private void update() {
        if (mOrderStatus != null) {
            // If no tab is chosen yet, clicking the first tab triggers the load. Otherwise page 1
            // of the current status is fetched again and replaces the rows.
            if (TextUtils.isEmpty(currentStatus)) {
                textViews.get(0).performClick();
            } else {
                currentPage = 1;
                needClear = true;
                showProgressBar();
                getData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        g.b(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page of the current status and adds it to the rows.
        currentPage++;
        needClear = false;
        userOrderPresenter.a(currentStatus, currentPage);
    }

    /**
     * 点击切换订单状态
     **/
    View.OnClickListener onStatusClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TextView currentTextView = (TextView) v;
            String statusTag = (String) currentTextView.getTag();
            // All tabs are reset to the normal color and the clicked tab is highlighted, even when
            // it was already selected.
            for (TextView tv : textViews) {
                tv.setTextColor(getResources().getColor(R.color.primary_material_dark));
            }
            currentTextView.setTextColor(getResources().getColor(R.color.bg_red_normal));
            // Reselecting the current tab does not reload. A new status starts again at page 1 and
            // replaces the rows.
            if (!statusTag.equals(currentStatus)) {
                currentPage = 1;
                needClear = true;
                currentStatus = statusTag;
                showProgressBar();
                getData();
            }
        }
    };

}
