/*
 * Shows a pull-to-refresh grid of products fetched by a_2.a().a. A successful fetch fills
 * WaitListAdapter, and the screen then switches between the grid, an empty view and the vg_error
 * view. loadData runs the first fetch behind a progress bar, each pull-down repeats loadWaitList,
 * and onFinish closes both the refresh indicator and the progress bar. The adapter can report back
 * through onUpdateAdapter, which rebuilds the empty view from its count. After a successful load
 * with at least one item, a highlight guide over the title bar is shown when a.a().T() is true.
 */
package com.cylator.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.a.a.a_2;
import com.cylator.android.a.a.b;
import com.cylator.android.a.ci;
import com.cylator.android.adapter.WaitListAdapter;
import com.cylator.android.application.a;
import com.cylator.android.application.e;
import com.cylator.android.bean.ProductListResult;
import com.cylator.android.modle.OnUpdateAdapter;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.utils.g;
import com.cylator.android.view.activity.LoginActivity;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.cylator.android.widget.pulltorefresh.PullToRefreshGridView;
import com.com.highlight.HighLight;

public class WaitListActivity extends AppBaseActivity {
    PullToRefreshGridView mGvWait;

    WaitListAdapter mWaitAdapter;
    private HighLight mHightLight;

    /**
     * When a.a().p() returns false, the caller is sent to LoginActivity.launch instead and this
     * screen is not started.
     */
    public static void launch(Context from){
        if (!a.a().p()) {
            LoginActivity.launch(from);
        } else {
            Intent intent = new Intent(from, WaitListActivity.class);
            from.startActivity(intent);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_wait_list;
    }



    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {
        // mGvWait and mWaitAdapter are assigned here and used by every loadWaitList callback, so
        // initViews has to run before any load starts.
        mGvWait = (PullToRefreshGridView) findViewById(R.id.gv_wait);
        mGvWait.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                // Pull-down reloads without showProgressBar; the widget's own pull indicator is
                // closed by onRefreshComplete in onFinish.
                loadWaitList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {

            }
        });
        mWaitAdapter = new WaitListAdapter(this);
        // Set before the adapter is attached, so the adapter can call back into onUpdateAdapter,
        // which recomputes the empty view from the current count.
        mWaitAdapter.setOnUpdateAdapter(onUpdateAdapter);
        mGvWait.setAdapter(mWaitAdapter);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        showProgressBar();
        loadWaitList();
    }

    private void loadWaitList() {

        // The request is built with this activity and ci(1). Each override calls super first, so
        // b's own handling runs before this screen updates its views.
        a_2.a().a(new b<ProductListResult>(this, new ci(1)) {
            @Override
            public void onSuccess(ProductListResult productListResult) {
                super.onSuccess(productListResult);
                mWaitAdapter.setData(productListResult.list);

                // The count after setData decides the view: 0 shows the empty view, and any higher
                // count hides it.
                setEmptyView(mWaitAdapter.getCount());

                if (mWaitAdapter.getCount() >= 0) {
                    if (mWaitAdapter.getCount() != 0) {
                        // The guide needs at least one item and a.a().T() returning true, and
                        // a.a().U() is called straight after the guide is shown.
                        if(a.a().T()) {
                            showGuideLongDelete();
                            a.a().U();
                        }
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                setErrorView();//显示error页面
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onRefreshComplete and hideProgressBar both run here, so the pull indicator and
                // the progress bar are both closed, whichever one the load used.
                mGvWait.onRefreshComplete();
                hideProgressBar();
            }
        });

    }

    /**
     * Builds a fresh empty view on each call; tapping it posts ChangeMainTabEvent(0) through g.c
     * and closes this screen. Example: count 0 attaches the view to the GridView and shows it,
     * while count 3 detaches it and hides it.
     */
    private void setEmptyView(int count) {
        View emptyView = getEmptyView(R.drawable.icon_empty_history, R.string.empty_wait, R.string.empty_go, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.c(new ChangeMainTabEvent(0));
                finish();
            }
        });
        if (count <= 0) {
            mGvWait.getRefreshableView().setEmptyView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mGvWait.getRefreshableView().setEmptyView(null);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setErrorView() {
        // The error view appears only when the adapter holds no items, so a failed pull-down
        // leaves an already loaded list visible.
        if (mWaitAdapter.getCount() <= 0) {
            final View errorView = findViewById(R.id.vg_error);
            errorView.setVisibility(View.VISIBLE);
            mGvWait.getRefreshableView().setEmptyView(errorView);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry hides and detaches the error view before reloading, so a successful
                    // reload is not left covered by it.
                    errorView.setVisibility(View.GONE);
                    mGvWait.getRefreshableView().setEmptyView(null);
                    showProgressBar();
                    loadWaitList();
                }
            });

        }
    }

    /**
     * Field initializers run before initViews assigns mWaitAdapter, which is why update checks it
     * for null.
     */
    OnUpdateAdapter onUpdateAdapter = new OnUpdateAdapter() {
        @Override
        public void update() {
            if (mWaitAdapter != null) {
                setEmptyView(mWaitAdapter.getCount());
            }
        }
    };


    /**
     * Highlights the title bar with the long-press delete guide.
     */
    private void showGuideLongDelete() {
        // Any exception while building or showing the highlight is caught and dropped, so
        // a.a().U() in onSuccess still runs afterwards.
        try {
            mHightLight = new HighLight(this)
                    .a(R.id.vg_title,
                            R.layout.info_guild_favorite_delete, new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.a marginInfo) {
                                    // The highlight box is shifted 15 right and 58 down and sized
                                    // 155 by 260, with each value passed through
                                    // com.cylator.android.utils.b.a. Right and bottom build on the
                                    // already shifted left and top.
                                    rectF.left = rectF.left + com.cylator.android.utils.b.a(15f, e.a());
                                    rectF.right = rectF.left
                                            + com.cylator.android.utils.b.a(155f, e.a());
                                    rectF.top = rectF.top
                                            + com.cylator.android.utils.b.a(58f, e.a());
                                    rectF.bottom = rectF.top
                                            + com.cylator.android.utils.b.a(260f, e.a());
                                    marginInfo.c = rightMargin;
                                    marginInfo.a = rectF.bottom;

                                }
                            });
            mHightLight.b();
        }catch (Exception e){;}

    }

}
