/*
 * Shows the user's wait list as a pull-to-refresh grid of products loaded with WaitListRequest. An
 * initial load and each pull-down send the same request, replace the adapter's data and switch
 * between an empty placeholder and the grid. A failed load with no items shows an error view whose
 * tap retries. After the first non-empty result, a one-time overlay guide about long-press
 * deleting is shown and its setting is cleared.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.adapter.WaitListAdapter;
import com.cylator.android.api.WaitListRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ProductListResult;
import com.cylator.android.modle.OnUpdateAdapter;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.cylator.android.widget.pulltorefresh.PullToRefreshGridView;
import com.com.highlight.HighLight;

public class  WaitListActivity extends AppBaseActivity {
    PullToRefreshGridView mGvWait;
    WaitListAdapter mWaitAdapter;
    private HighLight mHightLight;
    /**
     * Lets the adapter ask for the empty-view check again whenever it reports an update, so the
     * placeholder follows its item count without another request.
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
     * A signed-out user is sent to the login screen instead of this page.
     */
    public static void launch(Context mContext) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launch(mContext);
        } else {
            mContext.startActivity(new Intent(mContext, WaitListActivity.class));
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
        mGvWait = (PullToRefreshGridView) findViewById(R.id.gv_wait);
        // Pull-down repeats the same request as the initial load. Pull-up is a no-op, so no
        // further items are ever appended.
        mGvWait.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                loadWaitList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
            }
        });
        mWaitAdapter = new WaitListAdapter(this);
        mWaitAdapter.setOnUpdateAdapter(onUpdateAdapter);
        mGvWait.setAdapter(mWaitAdapter);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Each call builds a new request with the same argument 1, so a refresh reloads exactly
        // what the first load fetched.
        ApiRequestManager.getInstance().add(new ApiRequest(this, new WaitListRequest(1)) {
            @Override
            public void onSuccess(Object response) {
                handleResult((ProductListResult) response);
            }

            public void handleResult(ProductListResult result) {
                super.onSuccess(result);
                // Replaces the adapter contents rather than appending, then updates the
                // placeholder from the new count.
                mWaitAdapter.setData(result.list);
                setEmptyView(mWaitAdapter.getCount());
                if (mWaitAdapter.getCount() >= 0) {
                    // The guide appears only for a non-empty list and only while the setting is
                    // on. The setting is cleared right after the call even if the overlay failed
                    // to show, so the guide is offered at most once.
                    if (mWaitAdapter.getCount() != 0 && AppSettings.getInstance().isWaitlistLongDeleteGuide()){
                        showGuideLongDelete();
                        AppSettings.getInstance().dismissWaitlistLongDeleteGuide();
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // Only an empty grid gets the error view. Items already shown stay visible after a
                // failed refresh.
                setErrorView();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs for both pull-down refreshes and the initial load, ending the refresh
                // animation and hiding the progress bar.
                mGvWait.onRefreshComplete();
                hideProgressBar();
            }
        });
    }

    private void setEmptyView(int size) {
        // A new placeholder is built on each call. Its button posts ChangeMainTabEvent with index
        // 0 on the event bus and closes this screen.
        View emptyView = getEmptyView(R.drawable.icon_empty_history, R.string.empty_wait, R.string.empty_go, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBusHelper.post(new ChangeMainTabEvent(0));
                finish();
            }
        });

        // Zero items attach the placeholder as the grid's empty view. Any item count detaches it
        // and hides it, so it cannot cover a filled grid.
        if (size <= 0) {
            mGvWait.getRefreshableView().setEmptyView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mGvWait.getRefreshableView().setEmptyView(null);
            emptyView.setVisibility(View.GONE);
        }
    }


    private void setErrorView() {
        if (mWaitAdapter.getCount() <= 0) {
            final View errorView = findViewById(R.id.vg_error);
            errorView.setVisibility(View.VISIBLE);
            mGvWait.getRefreshableView().setEmptyView(errorView);
            // Tapping the error view hides and detaches it, shows the progress bar and repeats the
            // request, which then ends in the success or failure path again.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorView.setVisibility(View.GONE);
                    mGvWait.getRefreshableView().setEmptyView(null);
                    showProgressBar();
                    loadWaitList();
                }
            });
        }
    }


    private void showGuideLongDelete(){
        try {
            // The overlay is anchored to the title bar. The highlight box starts 15dp right and
            // 58dp below the anchor's rectangle and is 155dp wide and 260dp high, and the tip
            // layout is placed with its top at that box's bottom.
            mHightLight = new HighLight(this)
                    .addHighLight(R.id.vg_title, R.layout.info_guild_favorite_delete, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo highLightInfo) {
                            rectF.left += AndroidUtils.dpToPx(15,AppUtils.getContext());
                            rectF.right = rectF.left+ AndroidUtils.dpToPx(155,AppUtils.getContext());
                            rectF.top += AndroidUtils.dpToPx(58,AppUtils.getContext());
                            rectF.bottom = rectF.top+ AndroidUtils.dpToPx(260,AppUtils.getContext());
                            highLightInfo.rightMargin = rightMargin;
                            highLightInfo.topMargin = rectF.bottom;
                        }
                    });
            // Any exception while building or showing the overlay is caught and ignored, so the
            // list keeps working without the guide.
            mHightLight.show();
        } catch (Exception e){

        }
    }
}
