/*
 * Lists the hot sites in a grid from a single AllHotSiteListRequest. loadData creates and attaches
 * the adapter before requesting, so the callbacks and setErrorView can rely on it. After success
 * or failure, setErrorView shows an error view as the grid's empty view when nothing is loaded,
 * and tapping it hides that view and sends the request again.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.AllHotSiteListRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.bean.SiteListAllHotSiteResult;
import com.cylator.android.modle.SiteHotListAdapter;
import com.cylator.android.widget.HeaderGridView;

/**
 * 热门品牌馆列表
 */
public class SiteHotListActivity extends AppBaseActivity implements View.OnClickListener {
    private HeaderGridView gv_hot_site;
    private SiteHotListAdapter hotListAdapter;

    public static void launch(Context context) {
        Intent i = new Intent(context, SiteHotListActivity.class);
        context.startActivity(i);
    }

    public static void launchByNewTask(Context context) {
        Intent i = new Intent(context, SiteHotListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_site_hot_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews() {
        (findViewById(R.id.iv_back)).setOnClickListener(this);
        gv_hot_site = (HeaderGridView) findViewById(R.id.gv_hot_site);
    }

    @Override
    protected void loadData() {
        // getData and setErrorView both use hotListAdapter, so it is created before the first
        // request goes out.
        hotListAdapter = new SiteHotListAdapter(this);
        gv_hot_site.setAdapter(hotListAdapter);
        showProgressBar();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getData() {
        ApiRequestManager.getInstance().addToQueue(new ApiRequest<SiteListAllHotSiteResult>(this, new AllHotSiteListRequest()) {
            @Override
            public void onSuccess(SiteListAllHotSiteResult allHotSiteResult) {
                handleHotSites(allHotSiteResult);
            }

            // Runs the base onSuccess, then loads the list only when it is non-empty; a null or
            // empty result keeps any earlier rows and falls through to setErrorView.
            public void handleHotSites(SiteListAllHotSiteResult allHotSiteResult) {
                super.onSuccess(allHotSiteResult);
                if (allHotSiteResult != null && allHotSiteResult.list!=null && allHotSiteResult.list.size()>0) {
                    hotListAdapter.setListData(allHotSiteResult.list);
                }
                setErrorView();
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
                setErrorView();
            }

            @Override
            public void onFinish() {
                // Hides the progress bar shown by loadData or by a retry tap.
                super.onFinish();
                hideProgressBar();
            }
        });
    }

    /**
     * Acts only when the adapter is empty. The error view becomes the grid's empty view; on tap it
     * is hidden and detached first so the grid shows no error while the retry runs, then the
     * progress bar and request start again.
     */
    private void setErrorView() {
        if (hotListAdapter.getCount() <= 0) {
            final View errorView = findViewById(R.id.vg_error);
            errorView.setVisibility(View.VISIBLE);
            gv_hot_site.setEmptyView(errorView);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    gv_hot_site.setEmptyView(null);
                    showProgressBar();
                    getData();
                }
            });
        }
    }
}
