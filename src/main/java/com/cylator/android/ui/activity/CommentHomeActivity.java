/*
 * Lists comments from all brands page by page through ListAllComments, replacing the list on page
 * 1 and appending later pages. getData is the single entry point for the first load, pull-down and
 * scroll-to-end. mIsLoading keeps one request in flight, and mRequestSeq lets only the newest
 * request's callbacks change the page, the loading flag and the views. A floating button jumps
 * back to the top once the list has scrolled down.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.ListAllComments;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.BrandCommentResult;
import com.cylator.android.modle.adapter.CommentHomeAdapter;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;

public class CommentHomeActivity extends BaseActivity implements View.OnClickListener, CommentHomeAdapter.ShareCommentView {

    private LoadMoreListView lv_comment_list;
    private TextView tv_per_current_page;
    private TextView tv_total_pager;
    private LinearLayout linear_per_pager;
    private CommentHomeAdapter mCommentHomeAdapter;
    private ImageView iv_edit_comment;
    private RelativeLayout to_top_button;

    private int mCurrentPage = 1;
    /**
     * True from queueing a request until that request's onFinish; while it is set, getData queues
     * nothing.
     */
    private boolean mIsLoading = false;//避免重复加载
    /**
     * Incremented for each queued request; every callback compares its captured number with this
     * one to discard a request that a pull-down has superseded.
     */
    private int mRequestSeq = 0;


    public static void launch(Context context) {
        Intent intent = new Intent(context, CommentHomeActivity.class);
        context.startActivity(intent);
    }

    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, CommentHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_comment_home;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        lv_comment_list = (LoadMoreListView) findViewById(R.id.lv_comment_list);
        lv_comment_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_comment_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The top button appears once the first visible position is 2 or more and hides
                // again at 0 or 1.
                if(firstVisibleItem>1){
                    to_top_button.setVisibility(View.VISIBLE);
                }else{
                    to_top_button.setVisibility(View.GONE);
                }
            }
        });
        lv_comment_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing mIsLoading lets pull-down start even while a load-more is pending; the
                // newer sequence number then makes the older request's callbacks return early.
                mCurrentPage = 1;
                mIsLoading = false;
                showGoogleProgressBar();
                getData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        lv_comment_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skipped while the footer is showing; onFinish of the newest request hides it.
                if (lv_comment_list.getFooterViewVisibility() != View.VISIBLE) {
                    mCurrentPage++;
                    getData();
                }
            }
        });
        linear_per_pager = (LinearLayout) findViewById(R.id.linear_per_pager);
        linear_per_pager.setVisibility(View.GONE);
        to_top_button = (RelativeLayout) findViewById(R.id.to_top_button);
        to_top_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setSelection jumps straight to position 0 without a scroll animation.
                lv_comment_list.getRefreshableView().setSelection(0);
            }
        });
        iv_edit_comment = (ImageView) findViewById(R.id.iv_edit_comment);
        iv_edit_comment.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        mCommentHomeAdapter = new CommentHomeAdapter(this, this);
        lv_comment_list.setAdapter(mCommentHomeAdapter);
        // The first load shows the full progress bar and pull-down shows the Google-style one;
        // onFinish hides both.
        showProgressBar();
        getData();
    }

    private void getData() {
        // Page 0 arises when page 1 fails and onFailure decrements it; this raises it back to 1.
        if (mCurrentPage < 1) {
            mCurrentPage = 1;
        }
        // When a request is already running, the else branch undoes the increment from
        // onLastItemVisible: with page 2 in flight, reaching the end moves to 3, and getData drops
        // it back to 2 without queuing.
        if (!mIsLoading) {
            mIsLoading = true;
            // Captured per request so the callbacks below can tell whether a newer request has
            // replaced this one.
            final int seq = ++mRequestSeq;
            ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new ListAllComments(mCurrentPage)) {
                @Override
                public void onSuccess(Object response) {
                    handleResult((BrandCommentResult) response);
                }

                public void handleResult(BrandCommentResult result) {
                    super.onSuccess(result);
                    // A stale response is dropped before touching the adapter. For example, a
                    // load-more with seq 3 is still running when pull-down sends seq 4, so seq 3's
                    // rows are discarded and page 1 from seq 4 replaces the list.
                    if (seq != mRequestSeq) {
                        return;
                    }
                    // Page 1 replaces the list. Later pages are appended; when hasNext is false
                    // the no-more toast also appears.
                    if (mCurrentPage == 1) {
                        mCommentHomeAdapter.setListData(result.list);
                    } else {
                        mCommentHomeAdapter.addListData(result.list);
                        if (!result.hasNext) {
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_no_more_comment));
                        }
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    super.onFailure(error);
                    if (seq != mRequestSeq) {
                        return;
                    }
                    // Rolls back the increment so the next scroll to the end retries the same
                    // page.
                    mCurrentPage--;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // A stale onFinish returns before clearing mIsLoading, so the flag stays set
                    // until the newest request finishes.
                    if (seq != mRequestSeq) {
                        return;
                    }
                    mIsLoading = false;
                    hideProgressBar();
                    hideGoogleProgressBar();
                    lv_comment_list.hideFooterView();
                    lv_comment_list.onRefreshComplete();
                }
            });
        }else{
            //避免加载更多重复加载当前页
            mCurrentPage--;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit_comment:
                //编辑晒单
                ToastUtils.showToast("编辑晒单……");
                break;
        }
    }

    /**
     * Hides the pager when the adapter is empty or page is below 1. Otherwise page is raised to
     * currentPage when not larger, and the total is drawn at 13sp below 1000 and at 11sp from 1000
     * up. Example: page 1200 with currentPage 3 shows 3 and 1200 at 11sp, and page 2 with
     * currentPage 5 shows 5 and 5.
     */
    private void setPerPagerView(int page, int currentPage) {
        if (mCommentHomeAdapter.getCount() <= 0) {
            linear_per_pager.setVisibility(View.GONE);
        } else {
            if (page < 1) {
                linear_per_pager.setVisibility(View.GONE);
            } else {
                if (page <= currentPage) {
                    page = currentPage;
                }
                linear_per_pager.setVisibility(View.VISIBLE);
                if (page < 1000) {
                    tv_total_pager.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else {
                    tv_total_pager.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                }
                tv_total_pager.setText("" + page);
                tv_per_current_page.setText("" + currentPage);
            }
        }
    }

    @Override
    public void shareCommentPic(BrandCommentItemResult commentItemResult) {
        //单个晒图分享
    }
}
