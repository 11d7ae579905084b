/*
 * Shows the user's browsing history as a grid paged from the presenter, with pull-down refresh,
 * loading on scroll and a clear action. loadData shows progress and requests currentPage; results
 * return through responseCallback(ViewHistoryEntity), which replaces the items for page 1 and
 * appends for later pages. isLoading and currentPage are shared by the request paths and the
 * callbacks, and empty or failed page loads roll currentPage back. When nothing can be shown, an
 * empty view offers a jump to the main screen's first tab.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.user.ViewHistoryEntity;
import com.cylator.android.modle.user.ViewHistoryListAdapter;
import com.cylator.android.presenter.ViewHistoryPresenter;
import com.cylator.android.ui.interfaces.IViewHistory;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.cylator.android.widget.pulltorefresh.PullToRefreshGridView;

import java.util.List;

public class ViewHistoryActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IViewHistory, PullToRefreshBase.OnRefreshListener<GridView> {
    private ImageView back;
    private PullToRefreshGridView refreshGridView;
    private TextView tv_clear;//清空
    private ViewHistoryListAdapter viewHistoryListAdapter;
    private ViewHistoryPresenter viewHistoryPresenter;
    private int currentPage = 1;

    /**
     * Set by getData and cleared by the data and error callbacks; it blocks extra scroll loads and
     * tells responseErrMessage whether to undo a page step.
     */
    private boolean isLoading;

    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, ViewHistoryActivity.class);
        mContext.startActivity(intent);
    }

    public static void launchByNewTask(Context mContext) {
        Intent intent = new Intent(mContext, ViewHistoryActivity.class);
        // The new-task flag lets this be started from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_view_history;
    }

    @Override
    protected void initVariables() {
        viewHistoryPresenter = new ViewHistoryPresenter(this, this);
    }

    @Override
    protected void initViews() {
        refreshGridView = (PullToRefreshGridView) findViewById(R.id.refresh_listView_product);
        // Only pull-down is enabled, so onPullUpToRefresh stays empty and further pages come from
        // the last-item listener.
        refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting to page 1 makes the result replace the grid's items.
                currentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        });
        refreshGridView.setOnItemClickListener(this);
        refreshGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // While a load is outstanding no page is requested; otherwise e.g. after page 2
                // the end of the grid requests page 3, which is appended.
                if (!isLoading) {
                    currentPage++;
                    showGoogleProgressBar();
                    getData();
                }

            }
        });
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(this);
        viewHistoryListAdapter = new ViewHistoryListAdapter(this);
        refreshGridView.setAdapter(viewHistoryListAdapter);
    }

    @Override
    protected void loadData() {
        showProgressBar();
        getData();
    }

    private void initView() {

    }

    private void getData() {
        isLoading = true;
        // Guards against rollbacks driving the page to 0 or below.
        if (currentPage <= 0) {
            currentPage = 1;
        }
        viewHistoryPresenter.loadViewHistory(currentPage);
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // Reloads page 1 without setting isLoading, so a failure here leaves currentPage as it is.
        currentPage = 1;
        viewHistoryPresenter.loadViewHistory(currentPage);
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {
        switch (stateEnum) {
            case clear_success:
                // Items are removed from the adapter only once the presenter reports that the
                // clear succeeded.
                viewHistoryListAdapter.clear();
                break;
            default:
        }
    }

    @Override
    public void responseCallback(ViewHistoryEntity data) {
        isLoading = false;
        hideProgressBar();
        hideGoogleProgressBar();
        refreshGridView.onRefreshComplete();

        // With items, page 1 replaces and later pages append; an empty page steps back, e.g. an
        // empty page 4 returns currentPage to 3 so the next scroll asks for 4 again.
        if (data.getResult() != null && data.getResult().getList().size() > 0) {
            List<ViewHistoryEntity.ResultEntity.ListEntity> categories = data.getResult().getList();
            if (currentPage < 2) {
                viewHistoryListAdapter.addData(categories, true);
            } else {
                viewHistoryListAdapter.addData(categories, false);
            }
            // The size is above zero here, so any empty view is removed.
            setEmptyView(categories.size());
        } else {    //rollback
            currentPage--;
        }
    }

    @Override
    public void responseErrMessage(String errMessage) {
        // Only a failed page load undoes its page step; a failed clear leaves the page alone.
        if (isLoading) {
            currentPage--;
        }
        isLoading = false;
        hideProgressBar();
        hideGoogleProgressBar();
        refreshGridView.onRefreshComplete();
        // The empty view is set after any error; the grid shows it only while its adapter is
        // empty.
        setEmptyView(0);
    }

    private void setEmptyView(int size) {
        if (size <= 0) {
            // The button posts a switch to main tab 0 and opens MainActivity.
            View emptyView = getEmptyView(R.drawable.icon_empty_history, R.string.empty_history, R.string.empty_go, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusHelper.post(new ChangeMainTabEvent(0));
                    MainActivity.launch(ViewHistoryActivity.this);
                }
            });
            refreshGridView.getRefreshableView().setEmptyView(emptyView);
        } else {
            refreshGridView.getRefreshableView().setEmptyView(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the tapped product's detail page by its pid and records a click event.
        ProductDetailActivity.launch(this, viewHistoryListAdapter.getItem(position).getPid());
        EventTracker.getInstance().trackEvent(this, "click_my_history_goods");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_clear:

                // A delete request is sent only when items exist; the empty view is set in either
                // case.
                if (viewHistoryListAdapter.getCount() > 0) {
                    viewHistoryPresenter.deleteHistory();
                }

                setEmptyView(0);
                break;
        }
    }
}
