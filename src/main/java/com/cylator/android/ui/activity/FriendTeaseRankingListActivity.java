/*
 * Shows a paged ranking list for friend teasing, together with a summary of the signed-in user's
 * earnings and rank. loadRankingData fetches one page through ApiRequestManager; page 1 replaces
 * the adapter's rows and refreshes the user summary, while later pages append. The summary exists
 * twice, once as a list header and once as a fixed copy over the list that appears after the
 * header scrolls away, and both are filled together. mCurrentPage, mTotalPage and isLoading are
 * shared by the pull-to-refresh, last-item and request callbacks to skip last-item loads while one
 * is running and to roll back a failed page. A LoginEvent on the event bus reloads from page 1.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.TopShareListRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ListTopResult;
import com.cylator.android.bean.UserResult;
import com.cylator.android.modle.FriendTeaseRankingListAdapter;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.squareup.otto.Subscribe;

public class FriendTeaseRankingListActivity extends AppBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

    private LoadMoreListView list_tease_ranking;
    private RelativeLayout rela_user_info;
    /**
     * Fixed copy of the header summary laid over the list, shown only while the list is scrolled
     * past its first position.
     */
    private LinearLayout mockHeadView;
    private ImageView iv_user_head;
    private ImageView iv_user_mark;
    private TextView tv_user_tease_percent;
    private TextView tv_user_tease_money;
    private TextView bg_user_info;
    private RelativeLayout rela_click_content;


    /**
     * The head_ fields are the same views inside the inflated list header; they share ids with the
     * fixed copy, so one onClick serves both.
     */
    private RelativeLayout head_rela_user_info;
    private ImageView head_iv_user_head;
    private ImageView head_iv_user_mark;
    private TextView head_tv_user_tease_percent;
    private TextView head_tv_user_tease_money;
    private TextView head_bg_user_info;
    private RelativeLayout head_rela_click_content;

    /**
     * Page to request next: it starts at 1, goes back to 1 on pull-down and login, moves up when
     * the last item shows and moves down when a later page fails.
     */
    private int mCurrentPage = 1;
    /**
     * Page count from the last successful response; it stays 0 until then, which lets the
     * last-item handler load without a limit check.
     */
    private int mTotalPage;
    /**
     * True from loadRankingData until onFinish; while it is set, the last-item listener makes no
     * request.
     */
    private boolean isLoading;
    private FriendTeaseRankingListAdapter rankingListAdapter;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, FriendTeaseRankingListActivity.class));
    }

    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, FriendTeaseRankingListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Paired with the unregister in onDestroy; registering is what lets getLoginEvet
            // receive LoginEvent.
            EventBusHelper.register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }
    @Override
    protected int getContentView() {
        return R.layout.activity_friend_tease_ranking_list;
    }

    @Override
    protected void initVariables() {
        rankingListAdapter = new FriendTeaseRankingListAdapter(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        mockHeadView = (LinearLayout) findViewById(R.id.liner_content);
        rela_user_info = (RelativeLayout) findViewById(R.id.rela_user_info);
        rela_user_info.setVisibility(View.GONE);
        iv_user_mark = (ImageView) findViewById(R.id.iv_user_mark);
        bg_user_info = (TextView) findViewById(R.id.bg_user_info);
        bg_user_info.setOnClickListener(this);
        rela_click_content = (RelativeLayout) findViewById(R.id.rela_click_content);
        rela_click_content.setOnClickListener(this);
        iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
        tv_user_tease_money = (TextView) findViewById(R.id.tv_user_tease_money);
        tv_user_tease_percent = (TextView) findViewById(R.id.tv_user_tease_percent);

        list_tease_ranking = (LoadMoreListView) findViewById(R.id.list_tease_ranking);
        list_tease_ranking.setAdapter(rankingListAdapter);
        // Only pulling from the start is enabled, so further pages come from the last-item
        // listener instead of a pull-up.
        list_tease_ranking.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list_tease_ranking.setOnRefreshListener(this);
        list_tease_ranking.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Past position 0 (the list's loading header) the header is at the top and
                // scrolling, so the fixed copy takes its place.
                if(firstVisibleItem >= 1){
                    mockHeadView.setVisibility(View.VISIBLE);
                }else {
                    mockHeadView.setVisibility(View.GONE);
                }
            }
        });

        list_tease_ranking.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page is advanced before the limit check: with mTotalPage 3 and mCurrentPage
                // 3 it becomes 4 and only the end-of-list toast shows. While mTotalPage is still
                // 0, the next page loads anyway.
                if (!isLoading) {
                    mCurrentPage++;
                    if (mCurrentPage > mTotalPage && mTotalPage > 0) {
                        ToastUtils.showToast(AppUtils.getString(R.string.toast_tease_list_footer));
                    }else {
                        loadRankingData(mCurrentPage);
                    }
                }
            }
        });
        initHeaderView();
    }

    /**
     * Inflates the header with the application context and adds it above the adapter rows; its
     * summary stays hidden until a page-1 response carries a user.
     */
    private void initHeaderView(){
        View headerView = View.inflate(getApplicationContext(), R.layout.header_tease_ranking_list,null);
        head_rela_user_info = (RelativeLayout) headerView.findViewById(R.id.rela_user_info);
        head_rela_user_info.setOnClickListener(this);
        head_rela_user_info.setVisibility(View.GONE);
        head_bg_user_info = (TextView) headerView.findViewById(R.id.bg_user_info);
        head_bg_user_info.setOnClickListener(this);
        head_iv_user_mark = (ImageView) headerView.findViewById(R.id.iv_user_mark);
        head_rela_click_content = (RelativeLayout) headerView.findViewById(R.id.rela_click_content);
        head_rela_click_content.setOnClickListener(this);
        head_iv_user_head = (ImageView) headerView.findViewById(R.id.iv_user_head);
        head_tv_user_tease_money = (TextView) headerView.findViewById(R.id.tv_user_tease_money);
        head_tv_user_tease_percent = (TextView) headerView.findViewById(R.id.tv_user_tease_percent);
        list_tease_ranking.getRefreshableView().addHeaderView(headerView);
    }
    @Override
    protected void loadData() {
        loadRankingData(mCurrentPage);
    }


    /**
     * A login changes the user summary, so the list reloads from page 1.
     */
    @Subscribe
    public void getLoginEvet(LoginEvent event) {
        mCurrentPage = 1;
        loadRankingData(mCurrentPage);
    }

    /**
     * Page 1 replaces the rows and redraws both summaries, while any later page only appends rows.
     * With a user, the avatar fills both the head and mark images, earnings read as the title,
     * then ¥, then the amount, and the rank is wrapped in the front and back strings; each part is
     * skipped when its field is empty. Without a user, both summaries hide, the marks reset to
     * bg_my and the label asks the user to log in.
     */
    private void updateIndexData(ListTopResult listTopResult){
        if (mCurrentPage == 1) {
            rankingListAdapter.setListData(listTopResult.list);
            if(listTopResult.user != null){
                UserResult userResult = listTopResult.user;
                rela_user_info.setVisibility(View.VISIBLE);
                head_rela_user_info.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(userResult.largeAvatar)){
                    ImageDisplayUtils.displayHeadImage(userResult.largeAvatar,head_iv_user_head);
                    ImageDisplayUtils.displayHeadImage(userResult.largeAvatar,iv_user_head);
                    ImageDisplayUtils.displayImage(userResult.largeAvatar,head_iv_user_mark);
                    ImageDisplayUtils.displayImage(userResult.largeAvatar,iv_user_mark);
                }
                if(!TextUtils.isEmpty(userResult.shareEarnAmount)){
                    head_tv_user_tease_money.setText(AppUtils.getString(R.string.tease_money_title) + "¥" + userResult.shareEarnAmount);
                    tv_user_tease_money.setText(AppUtils.getString(R.string.tease_money_title) + "¥" + userResult.shareEarnAmount);
                }
                if(!TextUtils.isEmpty(userResult.rank)){
                    head_tv_user_tease_percent.setText(AppUtils.getString(R.string.tease_percent_front)+userResult.rank+AppUtils.getString(R.string.tease_percent_back));
                    tv_user_tease_percent.setText(AppUtils.getString(R.string.tease_percent_front)+userResult.rank+AppUtils.getString(R.string.tease_percent_back));
                }
                // Clears the login prompt that the no-user branch sets.
                bg_user_info.setText("");
                head_bg_user_info.setText("");
            }else {
                head_iv_user_mark.setImageResource(R.drawable.bg_my);
                iv_user_mark.setImageResource(R.drawable.bg_my);
                rela_user_info.setVisibility(View.GONE);
                head_rela_user_info.setVisibility(View.GONE);
                bg_user_info.setText(AppUtils.getString(R.string.button_please_login));
                head_bg_user_info.setText(AppUtils.getString(R.string.button_please_login));
            }
        } else {
            rankingListAdapter.addListData(listTopResult.list);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Summary taps open the user's own list only when logged in; taps on the label open
            // login only when logged out.
            case R.id.rela_click_content:
            case R.id.rela_user_info:
                if (AppSettings.getInstance().isLoggedIn()) {
                    MyFriendTeaseListActivity.launchByNewTask(getApplicationContext());
                }
                break;
            case R.id.bg_user_info:
                if (!AppSettings.getInstance().isLoggedIn()) {
                    LoginActivity.launchByNewTask(getApplicationContext());
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Pull-down always restarts from page 1, which makes updateIndexData replace the rows rather
     * than append.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mCurrentPage = 1;
        loadRankingData(mCurrentPage);
    }

    /**
     * Left empty because the list only allows pulling from the start.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    public void loadRankingData(int page) {
        // The bar style follows mCurrentPage, which every caller here also passes as page: the
        // full progress bar for the first page, the other bar for later ones.
        if (mCurrentPage < 2) {
            showProgressBar();
        } else {
            showGoogleProgressBar();
        }
        isLoading = true;
        ApiRequestManager.getInstance().add(new ApiRequest(this, new TopShareListRequest(page)) {
            @Override
            public void onSuccess(Object data) {
                handleResult((ListTopResult) data);
            }
            // super.onSuccess receives the result before mTotalPage and the views are updated; a
            // null result is only logged.
            public void handleResult(ListTopResult listTopResult)
            {
                super.onSuccess(listTopResult);
                if (listTopResult!=null)
                {
                    mTotalPage = listTopResult.totalPage;
                    updateIndexData(listTopResult);
                }else {
                    LogUtils.logDebug("listTopResult is null ！");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // Rolls back the page the last-item listener advanced, so the same page is
                // requested next time; page 1 stays at 1.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                }
                if (error != null&&!TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast("" + error.getMessage());
                }
            }


            // Clears isLoading so the last-item listener can load again, ends the footer and
            // refresh indicators, and hides both progress bars, whichever one loadRankingData
            // showed.
            @Override
            public void onFinish() {
                super.onFinish();
                isLoading = false;
                list_tease_ranking.hideFooterView();
                list_tease_ranking.onRefreshComplete();
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }
}
