/*
 * Shows a paged list of notes for one classify id and loads further pages as the user scrolls. The
 * id comes from the launch intent; getData sends one request per page through ApiRequestManager.
 * Its callbacks replace the list on page 1 and append on later pages, step the page counter back
 * on empty or failed results, and clear the loading state in onFinish. mCurrentPage and isLoading
 * are shared by the pull-to-refresh, scroll-to-end, retry and response handlers.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.adapter.StarNoteListAdapter;
import com.cylator.android.api.FashionListNoteByClassifyRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.NoteListResult;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;

/**
 * 明星买的POST列表
 */
public class StarNoteListActivity extends AppBaseActivity implements View.OnClickListener {
    private int mClassifyId;//POST分类ID
    private int mCurrentPage;
    private LoadMoreListView lv_star_note;
    private ListView refreshableView;
    private StarNoteListAdapter listAdapter;
    private boolean isLoading;//是否正在加载
    private TextView tv_title;

    public static void launch(Context context, int mClassifyId) {
        Intent i = new Intent(context, StarNoteListActivity.class);
        i.putExtra("classifyId", mClassifyId);
        context.startActivity(i);
    }

    /**
     * For callers that are not activities; on Android, FLAG_ACTIVITY_NEW_TASK is what lets
     * startActivity run from such a context.
     */
    public static void launchByNewTask(Context context, int mClassifyId) {
        Intent intent = new Intent(context, StarNoteListActivity.class);
        intent.putExtra("classifyId", mClassifyId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_star_note_list;
    }

    @Override
    protected void initVariables() {
        listAdapter=new StarNoteListAdapter(this, 1);
        // A missing extra gives id 0, which is still sent as the classify id.
        mClassifyId=getIntent().getIntExtra("classifyId",0);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);

        lv_star_note = (LoadMoreListView) findViewById(R.id.lv_star_note);
        // Only pull-from-start is enabled, so the pull-up callback below never does anything.
        lv_star_note.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_star_note.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                showProgressBar();
                // Going back to page 1 makes the response replace the list instead of appending to
                // it.
                mCurrentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        lv_star_note.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // 当到达最后一个item时，加载更多
                if (lv_star_note.getFooterViewVisibility() != View.VISIBLE && !isLoading) {
                    // The page goes up before the request; the response handlers take it back if
                    // that page comes back empty or fails.
                    mCurrentPage += 1;
                    showGoogleProgressBar();
                    getData();
                }
            }
        });
        refreshableView = lv_star_note.getRefreshableView();
        lv_star_note.setAdapter(listAdapter);
    }

    @Override
    protected void loadData() {
        showProgressBar();
        getData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
        }
    }


    /**
     * 请求数据
     */
    private void getData() {
        // mCurrentPage starts at 0 as a field default, so the first load is raised to page 1.
        if (mCurrentPage < 1) {
            mCurrentPage = 1;
        }
        isLoading = true;
        ApiRequestManager.getInstance().add(
                new ApiRequest(this, new FashionListNoteByClassifyRequest(mClassifyId, mCurrentPage)) {
                    @Override
                    public void onSuccess(Object o) {
                        // Delegates to showNoteList, which calls super.onSuccess itself, so the
                        // base handling still runs.
                        showNoteList((NoteListResult) o);
                    }

                    public void showNoteList(NoteListResult result) {
                        super.onSuccess(result);
                        if (null != result && null != result.list && result.list.size() > 0) {
                            //网络请求成功
                            if(!TextViewUtils.isBlankText(result.name)){
                                tv_title.setText(result.name);
                            }
                            // Page 1, as after a refresh or retry, replaces the rows shown; later
                            // pages are added to them.
                            if (mCurrentPage == 1) {
                                listAdapter.setListData(result.list);
                            } else {
                                listAdapter.addListData(result.list);
                            }
                        } else {
                            // A null or empty result with items already shown means there are no
                            // more pages, so only a toast appears. With nothing shown,
                            // setErrorView shows the error view. An empty later page takes back the
                            // increment, so the next scroll asks for the same page again.
                            if (mCurrentPage > 1) {
                                mCurrentPage -= 1;
                            }
                            if (listAdapter.getCount() > 0) {
                                ToastUtils.showToast(AppUtils.getString(R.string.toast_no_more_note));
                            }
                            setErrorView();


                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        super.onFailure(error);
                        // A failed later page steps back one, so the next scroll asks for it
                        // again: page 3 fails, the counter drops to 2, and the next scroll
                        // requests 3.
                        if (mCurrentPage > 1) {
                            mCurrentPage -= 1;
                        }
                        setErrorView();
                    }

                    @Override
                    public void onFinish() {
                        // Clearing isLoading here lets the next scroll-to-end request a page;
                        // every loading indicator and the refresh state are reset as well.
                        super.onFinish();
                        isLoading = false;
                        lv_star_note.hideFooterView();
                        lv_star_note.onRefreshComplete();
                        hideProgressBar();
                        hideGoogleProgressBar();

                    }
                }
        );
    }

    /**
     * Does nothing while the list has rows, so a failed later page keeps what is shown. With an
     * empty list, the error view becomes the list's empty view, and tapping it hides that view,
     * detaches it and reloads from page 1.
     */
    private void setErrorView() {
        if (listAdapter.getCount() <= 0) {
            final View errorView = findViewById(R.id.vg_error);
            errorView.setVisibility(View.VISIBLE);
            lv_star_note.setEmptyView(errorView);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    lv_star_note.setEmptyView(null);

                    showProgressBar();
                    mCurrentPage = 1;
                    getData();
                }
            });
        }

    }
}
