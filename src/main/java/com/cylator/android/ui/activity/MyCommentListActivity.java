/*
 * Lists the signed-in user's comments in a vlayout RecyclerView: a header section followed by a
 * two-column staggered grid. Both launch methods send signed-out users to login instead.
 * initVariables converts spacing to pixels once. initViews sets up the VirtualLayoutManager, a
 * view pool and a scroll listener that toggles the back-to-top button. loadData then builds the
 * DelegateAdapter with the header and the grid in that order, and the grid starts from an empty
 * list.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.cylator.android.R;
import com.cylator.android.adapter.CommentStaggeredGridAdapter;
import com.cylator.android.adapter.MyCommentHeaderAdapter;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.listener.OnVlayoutScrollListener;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/*
 * 我的评论列表
 */
public class MyCommentListActivity extends AppBaseActivity implements View.OnClickListener {

    private RecyclerView rv_comment;

    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    private boolean isLoading;
    private CommentStaggeredGridAdapter staggeredGridAdapter;
    private int mCurrentPage = 1;
    private int mTotalPage;
    /**
     * Pixel sizes computed in initVariables, before fillData uses dp_6 for grid spacing.
     */
    private int dp_6;
    private int dp_12;
    private int dp_18;
    private RelativeLayout to_top_button;

    /**
     * Checks login before starting, so this screen is never opened for a signed-out user through
     * this method.
     */
    public static void launch(Context context) {
        if (AppSettings.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, MyCommentListActivity.class);
            context.startActivity(intent);
        } else {
            LoginActivity.launch(context);
        }

    }

    public static void launchByNewTask(Context context) {
        if (AppSettings.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, MyCommentListActivity.class);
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
        return R.layout.activity_my_comment_list;
    }

    @Override
    protected void initVariables() {
        dp_6 = AndroidUtils.dpToPx(6, this);
        dp_12 = AndroidUtils.dpToPx(12, this);
        dp_18 = AndroidUtils.dpToPx(18, this);
    }


    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        rv_comment = (RecyclerView) findViewById(R.id.rv_comment);
        layoutManager = new VirtualLayoutManager(this);
        rv_comment.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_comment.setRecycledViewPool(viewPool);
        // Keeps up to 20 recycled views of type 0 in the pool set just above.
        viewPool.setMaxRecycledViews(0, 20);
        rv_comment.addOnScrollListener(new OnVlayoutScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Position 0 is the header and position 1 the first grid item. The button appears
                // once the list has scrolled past both.
                if (layoutManager.findFirstVisibleItemPosition() > 1) {
                    to_top_button.setVisibility(View.VISIBLE);
                } else {
                    to_top_button.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLastItemVisible() {
                super.onLastItemVisible();
                // When the page counter has passed mTotalPage, only a toast shows. Otherwise, if
                // no load is running, the progress bar is shown and the counter advanced.
                if (mCurrentPage > mTotalPage) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more_data));
                } else {
                    if (!isLoading) {
                        showGoogleProgressBar();
                        mCurrentPage++;
                    }
                }
            }
        });

        to_top_button = (RelativeLayout) findViewById(R.id.to_top_button);
        to_top_button.setVisibility(View.GONE);
        to_top_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight back to the header without animation.
                rv_comment.scrollToPosition(0);
            }
        });
    }

    @Override
    protected void loadData() {
        fillData();
    }

    private void fillData() {
        // The DelegateAdapter must share the VirtualLayoutManager already set on the RecyclerView,
        // because that manager lays out each sub-adapter's LayoutHelper.
        delegateAdapter = new DelegateAdapter(layoutManager);
        rv_comment.setAdapter(delegateAdapter);
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        //顶部布局
        MyCommentHeaderAdapter commentTopAdapter = new MyCommentHeaderAdapter(this, R.layout.view_my_comment_list_header, "----");
        // Adapter order sets section order, so the header comes first and the grid follows it.
        adapters.add(commentTopAdapter);
        StaggeredGridLayoutHelper staggeredGridLayoutHelper = new StaggeredGridLayoutHelper(2, dp_6);//2列，每列间隔dp_6
        staggeredGridLayoutHelper.setBgColor(AppUtils.getColor(R.color.color_f8f8));
        // Adds dp_6 around the grid so the outer edges match the gap between columns.
        staggeredGridLayoutHelper.setPadding(dp_6, dp_6, dp_6, dp_6);
        ArrayList<String> strings = new ArrayList<>();
        staggeredGridAdapter = new CommentStaggeredGridAdapter(this, staggeredGridLayoutHelper, R.layout.view_rv_comment_list, strings);
        adapters.add(staggeredGridAdapter);
        // The sections appear only once setAdapters hands this list to the adapter already
        // attached above.
        delegateAdapter.setAdapters(adapters);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

}
