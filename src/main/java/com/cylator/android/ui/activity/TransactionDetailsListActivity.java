/*
 * Shows the user's finance transaction records as a paged list, loading one page per
 * ListFinanceRequest. A pull-down resets to page 1 and replaces the list, and reaching the last
 * row asks for the next page, which is appended. Both listeners and the request callbacks share
 * mCurrentPage and isLoading. A failed request steps the page back so the same page is asked for
 * again next time.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.adapter.TransactionListAdapter;
import com.cylator.android.api.ListFinanceRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.FinanceItemBean;
import com.cylator.android.bean.UserListFinanceResult;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

public class TransactionDetailsListActivity extends BaseCompatActivity implements View.OnClickListener {
    private LoadMoreListView lv_transaction;
    private TransactionListAdapter listAdapter;
    /**
     * One-based page index. getData lifts anything below 1 back to 1, and fillData appends when it
     * is above 1 and replaces the list otherwise.
     */
    private int mCurrentPage = 1;
    /**
     * True from the start of getData until the request's onFinish runs, so the last-item listener
     * cannot start a second request while one is still running.
     */
    private boolean isLoading;

    public static void launch(Context context) {
        Intent intent = new Intent(context, TransactionDetailsListActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when the caller is not an Activity, for example an
     * application context.
     */
    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, TransactionDetailsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_transaction_details;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {
        findViewById(R.id.vg_back).setOnClickListener(this);
        lv_transaction = (LoadMoreListView) findViewById(R.id.lv_transaction);
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh below is empty and
        // paging is driven by the last-item listener.
        lv_transaction.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_transaction.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes fillData replace the adapter's rows instead of
                // appending to them.
                mCurrentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        lv_transaction.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips the request while the footer is showing or a request is in flight, so the
                // page number cannot be advanced twice for one load.
                if (lv_transaction.getFooterViewVisibility() == View.VISIBLE || isLoading)
                    return;
                // For example, page 2 becomes 3 here; if that request fails, onFailure turns it
                // back into 2.
                mCurrentPage++;
                showGoogleProgressBar();
                getData();
            }
        });
        listAdapter = new TransactionListAdapter(this);
        lv_transaction.setAdapter(listAdapter);
    }

    @Override
    protected void loadData() {
        showProgressBar();
        getData();
    }


    private void getData() {
        isLoading = true;
        // Guards against the rollback in onFailure, for example a failed page 1 leaves 0, and the
        // next load asks for page 1 again.
        if (mCurrentPage < 1) {
            mCurrentPage = 1;
        }
        final ListFinanceRequest request = new ListFinanceRequest(mCurrentPage);
        ApiRequestManager.getInstance().add(new ApiRequest<UserListFinanceResult>(this, request) {
            @Override
            public void onSuccess(UserListFinanceResult result) {
                handleResult(result);
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // Undoes the increment from the last-item listener so the failed page is retried
                // rather than skipped.
                mCurrentPage--;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isLoading = false;
                // Ends the pull-to-refresh animation and hides both progress bars, since the first
                // load shows one and paging shows the other.
                lv_transaction.onRefreshComplete();
                hideProgressBar();
                hideGoogleProgressBar();

            }

            public void handleResult(UserListFinanceResult result) {
                super.onSuccess(result);
                // A null or empty list leaves the adapter untouched and only shows a "no more
                // data" toast.
                if (result != null && result.list != null && result.list.size() > 0) {
                    fillData(result.list);
                } else {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more_data));
                }

            }
        });
    }

    private void fillData(List<FinanceItemBean> list) {
        // Page 1 replaces the current rows, and any later page is added after them.
        if (mCurrentPage > 1) {
            listAdapter.addListData(list);
        } else {
            listAdapter.setListData(list);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_back:
                finish();
                break;
        }
    }
}
