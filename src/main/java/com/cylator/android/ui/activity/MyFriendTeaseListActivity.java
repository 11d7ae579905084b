/*
 * Shows the signed-in user's paged share list, with a header holding their avatar, total share
 * earnings and rank. loadMyTeaseData requests one page from ListShareDetail. A successful result
 * stores the server's page count and goes to updateIndexData. That method replaces the rows and
 * fills the header for page 1, and only appends rows for later pages. Scrolling to the last row
 * advances mCurrentPage and loads the next page, while isLoading stops overlapping requests and a
 * failure rolls the page number back.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.ListShareDetail;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ListDetailResult;
import com.cylator.android.bean.UserResult;
import com.cylator.android.modle.MyFriendTeaseListAdapter;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;

public class MyFriendTeaseListActivity extends AppBaseActivity
        implements View.OnClickListener {

    private ImageView iv_mark, iv_user_head;
    private TextView tv_total_money, tv_percent;
    private LoadMoreListView list_my_tease;
    private MyFriendTeaseListAdapter myFriendTeaseListAdapter;
    /**
     * Page most recently requested. It starts at 1 so the first load fills the header and replaces
     * the list.
     */
    private int mCurrentPage = 1;
    /**
     * Page count from the latest successful response. It stays 0 until one arrives, and 0 disables
     * the no-more-data check.
     */
    private int mTotalPage;
    /**
     * Set when a request starts and cleared in onFinish, so a scroll to the end cannot start a
     * second page request while one is in flight.
     */
    private boolean isLoading;

    public static void launch(Context context) {
        if (AppSettings.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, MyFriendTeaseListActivity.class);
            context.startActivity(intent);
        } else {
            LoginActivity.launchByNewTask(context);
        }
    }

    public static void launchByNewTask(Context context) {
        if (AppSettings.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, MyFriendTeaseListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            LoginActivity.launchByNewTask(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_friend_tease_list;
    }

    @Override
    protected void initVariables() {
        // initViews attaches this adapter to the list, so this must run before initViews.
        myFriendTeaseListAdapter = new MyFriendTeaseListAdapter(getApplicationContext());
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_mark = (ImageView) findViewById(R.id.iv_mark);
        iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        list_my_tease = (LoadMoreListView) findViewById(R.id.list_my_tease);
        list_my_tease.setAdapter(myFriendTeaseListAdapter);
        // Pull-to-refresh is off, so further pages come only from the last-item callback below.
        list_my_tease.setMode(PullToRefreshBase.Mode.DISABLED);
        list_my_tease.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!isLoading) {
                    // The page is advanced before the check. With mTotalPage 3 and mCurrentPage 3
                    // it becomes 4, which exceeds 3, so the toast is shown and no request is made.
                    mCurrentPage++;
                    if ((mCurrentPage > mTotalPage) && (mTotalPage > 0)) {
                        ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more_data));
                    } else {
                        loadMyTeaseData(mCurrentPage);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        loadMyTeaseData(mCurrentPage);
    }

    private void updateIndexData(ListDetailResult listDetailResult) {
        // Page 1 replaces the adapter data and fills the header from the user block. Later pages
        // only append rows and leave the header unchanged.
        if (mCurrentPage == 1) {
            myFriendTeaseListAdapter.setListData(listDetailResult.list);
            if(listDetailResult.user != null) {
                UserResult userResult = listDetailResult.user;
                ImageDisplayUtils.displayImage(userResult.largeAvatar, iv_mark);
                ImageDisplayUtils.displayHeadImage(userResult.largeAvatar, iv_user_head);
                // An empty amount or rank leaves the text view showing whatever it already had.
                if (!TextUtils.isEmpty(userResult.shareEarnAmount)) {
                    tv_total_money.setText(AppUtils.getString(R.string.tease_money_title) + "¥" + userResult.shareEarnAmount);
                }
                if (!TextUtils.isEmpty(userResult.rank)) {
                    tv_percent.setText(AppUtils.getString(R.string.tease_percent_front) + userResult.rank + AppUtils.getString(R.string.tease_percent_back));
                }
            }
        } else {
            myFriendTeaseListAdapter.addListData(listDetailResult.list);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //我的逗友列表
    public void loadMyTeaseData(final int pageNum) {
        // Shows the full progress bar for the first page and the smaller one for later pages.
        // Callers pass mCurrentPage, so this test agrees with pageNum.
        if (mCurrentPage < 2) {
            showProgressBar();
        } else {
            showGoogleProgressBar();
        }
        isLoading = true;
        ApiRequestManager.getInstance().add(new ApiRequest<ListDetailResult>(this, new ListShareDetail(pageNum)) {
            @Override
            public void onSuccess(ListDetailResult listDetailResult) {
                super.onSuccess(listDetailResult);
                if (listDetailResult != null) {
                    // Stored before the list update so that the next last-item check uses the
                    // server's page count.
                    mTotalPage = listDetailResult.totalPage;
                    updateIndexData(listDetailResult);
                } else {
                    LogUtils.logDebug("listDetailResult is null ！");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // Rolls back to the page before the failed one, so the next scroll to the end asks
                // for the same page again. A failure on page 4 sets it to 3, and the next
                // increment requests 4.
                mCurrentPage = pageNum - 1;
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast(error.getMessage() + "");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the loading flag so the next scroll can request a page, then hides the
                // footer and both progress indicators, whichever was shown.
                isLoading = false;
                list_my_tease.hideFooterView();
                list_my_tease.onRefreshComplete();
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }
}
