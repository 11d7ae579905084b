/*
 * Lists browsed products in a grid, loaded page by page from the presenter into
 * ViewHistoryListAdapter. initData requests page 1. Reaching the last item or pulling up from the
 * end bumps currentPage and calls getData. The reply in responseCallback(ViewHistoryEntity) adds
 * rows, or steps the page back when it is empty. The clear button sends the presenter's a()
 * request, and a clear_success state empties the adapter.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.user.ViewHistoryEntity;
import com.cylator.android.modle.user.ViewHistoryListAdapter;
import com.cylator.android.presenter.am;
import com.cylator.android.utils.a;
import com.cylator.android.utils.g;
import com.cylator.android.view.IViewHistory;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.cylator.android.widget.pulltorefresh.PullToRefreshGridView;

import java.util.List;

/**
 * 浏览历史
 */
public class ViewHistoryActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        IViewHistory, PullToRefreshBase.OnRefreshListener<GridView> {
    private ViewHistoryListAdapter viewHistoryListAdapter;
    private TextView tv_clear;
    private am viewHistoryPresenter;
    private ImageView back;
    /**
     * 1-based page number. Paging increments it before the request, and an empty or failed reply
     * steps it back.
     */
    private int currentPage = 1;
    /**
     * True from getData until a response or error arrives, so a failed clear leaves the page alone.
     */
    private boolean isLoading;
    /**
     * Loading footer. While it is visible, the last-item listener starts no further load.
     */
    private View vg_footer;
    private PullToRefreshGridView refresh_listView_product;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ViewHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Adds the new-task flag, which starting an activity from a non-Activity context requires.
     */
    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, ViewHistoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData attaches the adapter to the grid
        // found in initView.
        initView();
        initData();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_view_history;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    private void initView() {
        refresh_listView_product = (PullToRefreshGridView) findViewById(R.id.refresh_listView_product);
        // Pulling up from the end of the grid loads the next page, the same as reaching the last
        // item.
        refresh_listView_product.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refresh_listView_product.setOnRefreshListener(this);
        refresh_listView_product.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The footer acts as a busy marker. It is shown before the request and hidden by
                // each reply or error callback.
                if (getFooterViewVisibility() != View.VISIBLE) {
                    showFooterView();
                    currentPage++;
                    getData();
                }
            }
        });
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(this);
        vg_footer = findViewById(R.id.vg_footer);
    }

    private void getData() {
        isLoading = true;
        // Clamps the page to 1 if failures stepped it back to 0 or below.
        if (currentPage <= 0) {
            currentPage = 1;
        }
        viewHistoryPresenter.a(currentPage);
    }

    public void showFooterView() {
        vg_footer.setVisibility(View.VISIBLE);
    }

    public void hideFooterView() {
        vg_footer.setVisibility(View.GONE);
    }

    public int getFooterViewVisibility() {
        return vg_footer.getVisibility();
    }

    public void initData() {
        showProgressBar();
        viewHistoryPresenter = new am(this, this);
        viewHistoryListAdapter = new ViewHistoryListAdapter(this);
        refresh_listView_product.setAdapter(viewHistoryListAdapter);
        refresh_listView_product.setOnItemClickListener(this);
        getData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        currentPage++;
        getData();
    }

    @Override
    public void responseCallback(StateEnum se) {
        hideFooterView();
        switch (se) {
            // Only clear_success changes the rows, while every state hides the footer.
            case clear_success:
                viewHistoryListAdapter.clear();
                break;
        }
    }

    @Override
    public void responseCallback(ViewHistoryEntity viewHistoryEntity) {
        isLoading = false;
        hideFooterView();
        hideProgressBar();
        refresh_listView_product.onRefreshComplete();
        if (viewHistoryEntity.getResult() != null
                && viewHistoryEntity.getResult().getList().size() > 0) {
            List<ViewHistoryEntity.ResultEntity.ListEntity> viewHistoryResult = viewHistoryEntity.getResult().getList();
            viewHistoryListAdapter.addData(viewHistoryResult, false);
            // A page of 20 or fewer entries turns pull loading off. For example, 12 entries
            // disable it while 21 leave it on.
            if (viewHistoryResult.size() <= 20) {
                refresh_listView_product.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            // The size is above zero here, so this call only removes an earlier empty view.
            setEmptyView(viewHistoryResult.size());
        } else {
            // An empty or missing result undoes the page step, so the next attempt asks for the
            // same page again.
            currentPage--;
        }
    }

    /**
     * A size of 0 or less installs an empty view whose button passes ChangeMainTabEvent(0) to g.c
     * and opens MainActivity. Any other size removes the empty view.
     */
    private void setEmptyView(int size) {
        if (size <= 0) {
            View view = getEmptyView(R.drawable.icon_empty_history, R.string.empty_history, R.string.empty_go, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    g.c(new ChangeMainTabEvent(0));
                    MainActivity.launch(ViewHistoryActivity.this);
                }
            });
            refresh_listView_product.getRefreshableView().setEmptyView(view);
        } else {
            refresh_listView_product.getRefreshableView().setEmptyView(null);
        }
    }

    @Override
    public void responseErrMessage(String errMsg) {
        hideProgressBar();
        hideFooterView();
        refresh_listView_product.onRefreshComplete();
        // Only a failed page load undoes its page step.
        if (isLoading) {
            currentPage--;
        }
        isLoading = false;
        // After any error, the grid shows the empty view whenever the adapter holds no rows.
        setEmptyView(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Opens the detail page for the pid of the tapped entry.
        ProductDetailActivity.launch(this, viewHistoryListAdapter.getItem(position).getPid());
        a.a().a(this, "click_my_history_goods");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_clear:
                // The clear request is sent only when there are rows. The empty view is set either
                // way and appears once the adapter is empty.
                if (viewHistoryListAdapter.getCount() > 0) {
                    viewHistoryPresenter.a();
                }
                setEmptyView(0);
                break;
            default:
                break;
        }
    }
}
