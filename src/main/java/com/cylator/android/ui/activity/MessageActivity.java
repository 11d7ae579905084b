/*
 * Paged message list for a logged-in user; the launch methods send users who are not logged in to
 * LoginActivity instead. loadData shows a progress bar and fetches page 1. Pulling down resets to
 * page 1 and reaching the last row asks for the next page, both through loadMessageList, which
 * queues a MessageListRequest. Page 1 replaces the list and later pages append; a failed later
 * page rolls the counter back, and onFinish clears the footer, refresh and progress indicators.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.MessageListRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.adapter.MessageAdapter;
import com.cylator.android.bean.MessageListResult;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;

public class MessageActivity extends AppBaseActivity {
    private LoadMoreListView mLvMessage;
    private MessageAdapter mMessageAdapter;
    /**
     * One-based page number shared by the refresh and scroll listeners and by the request
     * callbacks.
     */
    private int mCurrentPage = 1;

    public static void launch(Context context) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launch(context);
        } else {
            final Intent intent = new Intent(context, MessageActivity.class);
            context.startActivity(intent);
        }
    }

    public static void launchByNewTask(Context context) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
        } else {
            final Intent intent = new Intent(context, MessageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_message;
    }

    @Override
    protected void initVariables() {
        // Records the message center event each time the screen sets up its variables.
        EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_message_center");
        mMessageAdapter = new MessageAdapter(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLvMessage = (LoadMoreListView) findViewById(R.id.lv_message);
        mLvMessage.setAdapter(mMessageAdapter);
        // Only pull-down is enabled, so onPullUpToRefresh stays empty and further pages come from
        // the last-item listener.
        mLvMessage.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLvMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewLoadMoreListViewPullToRefreshBase) {
                mCurrentPage = 1;
                loadMessageList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewLoadMoreListViewPullToRefreshBase) {
            }
        });
        mLvMessage.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips paging while the footer is visible; onFinish hides the footer after each
                // request.
                if (mLvMessage.getFooterViewVisibility() != View.VISIBLE) {
                    mCurrentPage++;
                    loadMessageList();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        showProgressBar();
        loadMessageList();
    }

    private void loadMessageList() {
        // Copy of the page this request asks for, so onFailure can tell whether mCurrentPage has
        // moved on since.
        final int requestedPage = mCurrentPage;
        ApiRequestManager.getInstance().addRequest(new ApiRequest<MessageListResult>(this, new MessageListRequest(mCurrentPage)) {
            @Override
            public void onSuccess(MessageListResult result) {
                super.onSuccess(result);
                // Reads the page at response time: page 1 replaces the adapter data, and any later
                // page is appended.
                if (mCurrentPage == 1) {
                    mMessageAdapter.setListData(result.list);
                } else {
                    mMessageAdapter.addListData(result.list);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // For example, if page 3 fails while mCurrentPage is still 3, it drops to 2 and
                // the next scroll to the end asks for 3 again. Page 1 is never rolled back to 0,
                // and a failure after a pull-down reset leaves the counter alone.
                if (requestedPage > 1 && mCurrentPage == requestedPage) {
                    mCurrentPage--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hiding the footer lets onLastItemVisible page again; the next two calls end the
                // pull-to-refresh and the initial progress states.
                mLvMessage.hideFooterView();
                mLvMessage.onRefreshComplete();
                hideProgressBar();
            }
        });
    }
}
