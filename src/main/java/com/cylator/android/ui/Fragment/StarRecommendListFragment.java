/*
 * Shows a pull-to-refresh list of notes filtered by a classification picked in a horizontal header
 * strip, and loads further pages when the last item becomes visible. onCreateView builds the
 * views, attaches the header before the list adapter and starts with page 1 of classification 0.
 * Every load goes through getData, which reads the shared mCurrentPage and mClassifyId; this
 * includes pull-down, end of list, header tap and error-view tap. Page 1 replaces the list and
 * header items, later pages append, and an empty or failed later page moves mCurrentPage back.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.adapter.BaseRecyclerAdapter;
import com.cylator.android.adapter.StarNoteListAdapter;
import com.cylator.android.adapter.StarNoteListHeaderRvAdapter;
import com.cylator.android.api.FashionListNewNoteByClassifyRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.NoteClassifyIdBean;
import com.cylator.android.bean.NoteListResult;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;

public class StarRecommendListFragment extends BaseFragment {
    private StarNoteListAdapter listAdapter;
    private View rootView;
    private LoadMoreListView lv_star_recommend;
    private RelativeLayout to_top_button;
    private ListView refreshableView;
    private RecyclerView rlv_note_header;
    private StarNoteListHeaderRvAdapter headerRvAdapter;
    /**
     * Set by getData and cleared in onFinish. Together with the footer's visibility, it blocks a
     * second end-of-list load while one is pending.
     */
    private boolean isLoading;
    private int mCurrentPage = 1; //默认是第一页的
    /**
     * Classification used for the first load and kept until a header item is tapped.
     */
    private int mClassifyId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_star_recommend_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        to_top_button = (RelativeLayout) rootView.findViewById(R.id.to_top_button);
        to_top_button.setVisibility(View.GONE);

        lv_star_recommend = (LoadMoreListView) rootView.findViewById(R.id.lv_star_recommend);
        lv_star_recommend.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_star_recommend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 but keeps the current classification.
                mCurrentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        lv_star_recommend.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A new page is requested only while the footer is hidden and nothing is loading.
                // The page is incremented first so getData sends the new number.
                if (lv_star_recommend.getFooterViewVisibility() != View.VISIBLE && !isLoading) {
                    mCurrentPage++;
                    showGoogleProgressBar();
                    getData();
                }
            }
        });

        lv_star_recommend.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > 1) {
                    to_top_button.setVisibility(View.VISIBLE);
                } else {
                    to_top_button.setVisibility(View.GONE);
                }
            }
        });
        // Inner ListView of the pull-to-refresh widget; the header and the jump-to-top both work
        // on it directly.
        refreshableView = lv_star_recommend.getRefreshableView();
        // The header is added before setAdapter because older ListView versions accept header
        // views only before an adapter is set.
        initHeader();
        listAdapter = new StarNoteListAdapter(baseActivity,2);
        lv_star_recommend.setAdapter(listAdapter);
        to_top_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSelection(0) jumps straight to the first position, without animation.
                refreshableView.setSelection(0);
            }
        });

        showProgressBar();
        // Each time the view is created, loading starts again from page 1 of classification 0.
        mCurrentPage =1;
        mClassifyId =0;
        getData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initHeader() {
        View view = android.view.View.inflate(baseContext, R.layout.header_star_note_list, null);
        rlv_note_header = (RecyclerView) view.findViewById(R.id.rlv_note_header);
        headerRvAdapter = new StarNoteListHeaderRvAdapter(baseContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(baseContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv_note_header.setLayoutManager(layoutManager);
        headerRvAdapter.setOnItemClickLitener(new BaseRecyclerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Marks the tapped item and takes its classifyId from the adapter data at that
                // position. The page is reset to 1 so the response replaces the list.
                headerRvAdapter.setLastPosition(position);
                NoteClassifyIdBean classifyIdBean = headerRvAdapter.getListData().get(position);
                mCurrentPage=1;
                mClassifyId = classifyIdBean.classifyId;
                showGoogleProgressBar();
                getData();
            }
        });
        rlv_note_header.setAdapter(headerRvAdapter);
        refreshableView.addHeaderView(view);
    }

    /**
     * 按当前分类和页码加载笔记列表
     */
    private void getData() {
        // Clamps the page to at least 1 before building the request.
        if (mCurrentPage < 1) {
            mCurrentPage = 1;
        }
        isLoading= true;
        ApiRequestManager.getInstance().add(new ApiRequest<NoteListResult>(this, new FashionListNewNoteByClassifyRequest(mClassifyId,mCurrentPage)) {
            @Override
            public void onSuccess(NoteListResult data) {
                handleNoteListResult(data);
            }

            public void handleNoteListResult(NoteListResult data) {
                super.onSuccess(data);
                if(data != null && data.list!=null && data.list.size()>0){
                    // Header items are refreshed only from page 1, and only when the header is
                    // non-empty, so existing tabs otherwise stay.
                    if(mCurrentPage==1){
                        listAdapter.setListData(data.list);
                        if(data.header!=null && data.header.size()>0){
                            headerRvAdapter.setListData(data.header);
                        }
                    }else{
                        listAdapter.addListData(data.list);
                    }
                }else{
                    // For example, a non-null empty list on page 1 clears the notes, while null
                    // data on page 1 leaves them untouched. If page 3 comes back empty, the page
                    // returns to 2, so the next end-of-list asks for 3 again.
                    if(mCurrentPage==1 && data != null && data.list != null){
                        listAdapter.setListData(data.list);
                    }else if(mCurrentPage>1){
                        mCurrentPage--;
                    }
                    // The toast appears only when notes are already shown; with an empty list,
                    // setErrorView shows the error view instead.
                    if(listAdapter.getCount()>0){
                        ToastUtils.showToast(AppUtils.getString(R.string.toast_no_more_note));
                    }
                    setErrorView();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // A failed later page rolls the page back so it can be retried; page 1 stays at 1.
                if(mCurrentPage>1){
                    mCurrentPage--;
                }
                setErrorView();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isLoading= false;
                // Runs after success and failure alike: it hides the footer, ends the refresh,
                // hides both spinners and re-allows loading.
                lv_star_recommend.hideFooterView();
                lv_star_recommend.onRefreshComplete();
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }

    private void setErrorView() {
        // Acts only when the list is empty, setting the error view as the list's empty view.
        // Tapping it hides the view, removes the empty view and reloads page 1 of the current
        // classification.
        if (listAdapter.getCount() <= 0) {
            final View viewError = rootView.findViewById(R.id.vg_error);
            viewError.setVisibility(View.VISIBLE);
            lv_star_recommend.setEmptyView(viewError);
            viewError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewError.setVisibility(View.GONE);
                    lv_star_recommend.setEmptyView(null);
                    showProgressBar();
                    mCurrentPage=1;
                    getData();
                }
            });
        }
    }
}
