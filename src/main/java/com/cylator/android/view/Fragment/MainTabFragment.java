/*
 * Builds a home tab that shows header rows from an index request, followed by a paged product grid
 * for the selected segment tab. The index response is turned into header rows (banners,
 * recommendations, brand entries and a closing row) in a PinnedGridViewAdapter. Product pages are
 * then appended two per row. Pull-down refresh reloads the index, and reaching the last item loads
 * the next page for the tab held in currentTab. The three page loaders share pageIndex, loading,
 * firstPage and pageRequestSerial; a tab switch resets them so that responses still in flight for
 * the old tab are dropped.
 */
package com.cylator.android.view.Fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.AppConfig;
import com.cylator.android.application.NetworkError;
import com.cylator.android.request.IndexInfoRequest;
import com.cylator.android.request.NewProductRequest;
import com.cylator.android.request.RecommendProductRequest;
import com.cylator.android.request.SpecialProductRequest;
import com.cylator.android.request.net.BaseRequestCallback;
import com.cylator.android.request.net.RequestManager;
import com.cylator.android.bean.BannerResult;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.IndexInfoResult;
import com.cylator.android.bean.MainPageData;
import com.cylator.android.bean.ProductListResult;
import com.cylator.android.bean.RecommendResult;
import com.cylator.android.presenter.LotteryIconLoader;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.modle.PinnedGridViewAdapter;
import com.cylator.android.modle.category.Brand;
import com.cylator.android.modle.maintab.MainTabData;
import com.cylator.android.modle.maintab.ProductSpecial;
import com.cylator.android.utils.AnalyticsTracker;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.view.activity.SearchActivity;
import com.cylator.android.view.activity.WebViewActivity;
import com.cylator.android.view.MainTabView;
import com.cylator.android.widget.SegmentGridView;
import com.cylator.android.widget.pulltorefresh.OnLastItemVisibleListener;
import com.cylator.android.widget.pulltorefresh.OnRefreshListener;
import com.cylator.android.widget.pulltorefresh.PinnedPullToRefreshGridView;
import com.cylator.android.widget.pulltorefresh.PullMode;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class MainTabFragment extends BaseFragment implements View.OnClickListener,MainTabView,OnRefreshListener<SegmentGridView> {
    /**
     * Number of the last page requested. It is raised before each request and lowered on failure,
     * so after a reset to 0 the first request asks for page 1.
     */
    int pageIndex = 0;
    /**
     * True while a page request is awaited; set by the page loaders and cleared in their onFinish
     * or by a tab switch.
     */
    boolean loading = false;
    /**
     * Raised on every tab switch; a page response whose number no longer matches is ignored.
     */
    private int pageRequestSerial;
    PinnedPullToRefreshGridView gridView;

    ViewGroup searchLayout;
    ImageView scanIcon;
    ViewGroup searchButton;
    TextView currentTab;
    SegmentGridView segmentGrid;
    PinnedGridViewAdapter adapter;

    /**
     * True until the first product batch after showIndex or a tab switch has been handed to the
     * adapter.
     */
    boolean firstPage;
    private String lotteryUrl;
    /**
     * Count of header rows added by showIndex. Because positions start at 0, it is also the
     * position of the first product row.
     */
    int headerCount;

    private ImageView lotteryIcon;
    private MainTabPresenter presenter;
    private View emptyView;
    @Override
    public int getLayoutId() {
        return 2130968881;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; both the top header and the inline search box open
        // search through onClick.
        View view=super.onCreateView(inflater,container,savedInstanceState);
        searchLayout= (ViewGroup) view.findViewById(R.id.include_layout_top_home);
        searchLayout.setOnClickListener(this);
        scanIcon= (ImageView) view.findViewById(R.id.iv_head_top_scan_icon);
        searchButton= (ViewGroup) view.findViewById(R.id.layout_search);
        searchButton.setOnClickListener(this);
        emptyView=view.findViewById(R.id.loading_fail_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lotteryIcon= (ImageView) view.findViewById(R.id.iv_lottery_entry);
        // The loader is given the icon view and no reference to it is kept here.
        new LotteryIconLoader(getActivity(),lotteryIcon);
        lotteryIcon.setOnClickListener(this);
        view.findViewById(R.id.iv_head_top_scan).setOnClickListener(this);

        adapter=new PinnedGridViewAdapter(getActivity(),clickCallback);
        gridView= (PinnedPullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
        // Only pull-down refresh is enabled, which is why onPullUpRefresh is left empty.
        gridView.setMode(PullMode.PULL_FROM_START);
        gridView.setOnRefreshListener(this);
        segmentGrid=gridView.getRefreshableView();
        segmentGrid.setShadowVisible(false);
        gridView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Paging is skipped while the failure layout is shown. With no tab chosen yet,
                // special products are loaded, matching the type 1 that showIndex sets.
                if (getEmptyViewVisibility()!=View.VISIBLE) {
                    if (currentTab == null) {
                        adapter.setType(1);
                        loadNextPage();
                    } else {
                        if (currentTab.getId() == R.id.tv_current_special) {
                            adapter.setType(1);
                            loadNextPage();
                        } else if (currentTab.getId() == R.id.tv_current_new) {
                            adapter.setType(2);
                            loadNewPage();
                        } else {
                            adapter.setType(3);
                            loadRecommendPage();
                        }
                    }
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the first row is at the top, the floating search header is hidden and the
                // inline scan and search views are shown. Once the list scrolls past it, this is
                // reversed.
                if(firstVisibleItem==0) {
                    searchLayout.setVisibility(View.GONE);
                    scanIcon.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                }else {
                    searchLayout.setVisibility(View.VISIBLE);
                    scanIcon.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                }
            }
        });
    }
    public void showEmptyView(){
        emptyView.setVisibility(View.VISIBLE);
    }
    public void hideEmptyView(){
        emptyView.setVisibility(View.GONE);
    }
    public int getEmptyViewVisibility(){
        return emptyView.getVisibility();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first index load starts here and not in onViewCreated, since request callbacks and
        // clicks call getActivity.
        showLoading();
        loadIndex();
    }

    @Override
    public void onDataError(NetworkError error) {
        hideEmptyView();
        gridView.onRefreshComplete();
        hideLoading();
    }

    @Override
    public void onDataErrorMessage(String err) {
        hideEmptyView();
        gridView.onRefreshComplete();
        hideLoading();
        ToastUtils.show(err);
    }
    @Override
    public void onSpecialLoaded(ProductSpecial data){
    }
    @Override
    public void onLoadFailed(String err){
        // The field emptyView is hidden, and then updateEmptyState decides about the separate
        // reload view from getReloadView.
        hideEmptyView();
        hideLoading();
        updateEmptyState();
    }
    // Shows the reload view when the adapter has no items; clicking it reloads the index
    final void updateEmptyState(){
        // This local shadows the field, so from here on emptyView means the reload view and not
        // loading_fail_layout.
        final View emptyView=getReloadView();
        emptyView.setVisibility(View.GONE);
        // The view is hidden first, so it stays visible only while the adapter has no rows, e.g.
        // when the very first index load failed.
        if(adapter.getCount()<=0){
            emptyView.setVisibility(View.VISIBLE);
            // The listener is installed again on each call. A click hides the view, shows the
            // spinner and retries the index.
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    emptyView.setVisibility(View.GONE);
                    loadIndex();
                }
            });
        }
    }
    @Override
    public void onBrandLoaded(Brand data){
        hideEmptyView();
        gridView.onRefreshComplete();
        hideLoading();
    }
    @Override
    public void onTabDataLoaded(MainTabData data){
    }
    @Override
    public void onPullDownRefresh(PullToRefreshBase<SegmentGridView> refreshView) {
        loadIndex();
    }
    final void loadIndex(){
        // onFinish runs after success and after failure, so updateEmptyState runs in both cases;
        // on success it runs twice, once after showIndex has added rows.
        RequestManager.getInstance().execute(new BaseRequestCallback<IndexInfoResult>(this,new IndexInfoRequest()){
            @Override
            public void onSuccess(IndexInfoResult data){
                super.onSuccess(data);
                LogUtils.debug("get Index success");
                showIndex(data);
                updateEmptyState();
            }
            @Override
            public void onFailure(VolleyError err) {
                super.onFailure(err);
                LogUtils.debug("get Index fail");
            }
            @Override
            public void onFinish(){
                super.onFinish();
                LogUtils.debug("get Index finish");
                updateEmptyState();
                hideEmptyView();
                gridView.onRefreshComplete();
                hideLoading();
            }
        });
    }
    // Packs the products two per grid row
    private void appendProducts(final ProductListResult result){
        // Example: 5 products give rows (0,1), (2,3) and (4), so 3 rows of type 8, the last with
        // goodsEntity2 unset. A null result or an empty list only shows a toast.
        if(result!=null&&result.list.size()>0) {
            ArrayList<MainPageData> productList = new ArrayList<>();
            MainPageData goods;
            int count = result.list.size();
            for (int i = 0; i < count; i = i + 2) {
                goods = new MainPageData();
                goods.type = 8;
                goods.goodsEntity1 = result.list.get(i);
                if (i + 1 < count) {
                    goods.goodsEntity2 = result.list.get(i + 1);
                }
                productList.add(goods);
            }
            // Only the first batch after a reset passes true; clearing the flag makes the
            // following pages pass false.
            adapter.addGoods(productList, firstPage);
            firstPage = false;
            // The adapter is attached to the grid only once.
            if (gridView.getAdapter() == null) {
                gridView.setAdapter(adapter);
            }
        }else{
            ToastUtils.show(AppConfig.NO_DATA_MESSAGE);
        }
    }
    public void showIndex(IndexInfoResult data){
        // Ends any refresh or spinner, because this also runs on pull-down refresh.
        hideEmptyView();
        gridView.onRefreshComplete();
        hideLoading();
        // Old header rows are cleared and counted again, so a refresh does not duplicate them.
        headerCount=0;
        adapter.clearHeader();
        MainPageData item;

        List<BannerTypeResult> banner=data.banner;
        // Header rows are added in a fixed order with types 2 to 6. Each row adds 1 to headerCount
        // whether or not its list is empty.
        item=new MainPageData();
        item.type=2;
        item.bigBanners=banner;
        adapter.addData(item);
        headerCount++;

        List<BannerTypeResult> smallBanner=data.smallBanner;
        item=new MainPageData();
        item.type=3;
        item.smallBanner=smallBanner;
        adapter.addData(item);
        headerCount++;

        List<BannerTypeResult> twoBanner=data.brandBanner;
        item=new MainPageData();
        item.type=4;
        item.twoBanner=twoBanner;
        adapter.addData(item);
        headerCount++;

        List<RecommendResult> recommends=data.recommendList;
        item=new MainPageData();
        item.type=5;
        item.recommendBanner=recommends;
        adapter.addData(item);
        headerCount++;

        item=new MainPageData();
        item.type=6;
        adapter.addData(item);
        headerCount++;

        List<BannerResult> brandInfos=data.brandList;
        // One type 7 row per brand entry; a null brandList adds none. Example: 3 brands give 5 + 3
        // + 1 = 9 headers, so product rows start at position 9.
        if(brandInfos!=null){
            for(int index=0;index<brandInfos.size();index++){
                item=new MainPageData();
                item.type=7;
                item.brandActivity=brandInfos.get(index);
                adapter.addData(item);
                headerCount++;
            }
        }

        item=new MainPageData();
        item.type=1;
        adapter.addData(item);
        headerCount++;

        // Paging restarts, so the next loadNextPage asks for page 1 and its batch goes in with
        // firstPage true. pageRequestSerial is not changed here.
        firstPage=true;
        pageIndex=0;
        adapter.setType(1);
        if(gridView.getAdapter()==null){
            gridView.setAdapter(adapter);
        }
        lotteryUrl=data.lotteryUrl;

        // INVISIBLE hides the icon but keeps its space in the layout.
        if(TextUtils.isEmpty(lotteryUrl)){
            lotteryIcon.setVisibility(View.INVISIBLE);
        }else {
            lotteryIcon.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onPullUpRefresh(PullToRefreshBase<SegmentGridView> refreshView) {
    }

    /**
     * Appends the next page of special products. The loading flag is shared with loadNewPage and
     * loadRecommendPage, so only one page request of any tab is awaited at a time.
     */
    final void loadNextPage(){
        // While another page request of any tab is pending, no request is made; the spinner that a
        // caller may have shown is dismissed.
        if(loading){
            hideLoading();
            return;
        }
        loading=true;
        final int serial=pageRequestSerial;
        // Example: pageIndex 2 requests page 3. If that fails, pageIndex drops back to 2, so the
        // next attempt asks for page 3 again.
        pageIndex++;
        LogUtils.debug("page:"+pageIndex);
        RequestManager.getInstance().execute(new BaseRequestCallback<ProductListResult>(this,new SpecialProductRequest(pageIndex)){
            @Override
            public void onSuccess(ProductListResult data){
                super.onSuccess(data);
                // A response is applied only if no tab switch happened since the request was made.
                if(serial==pageRequestSerial) appendProducts(data);
            }
            @Override
            public void onFailure(VolleyError err) {
                super.onFailure(err);
                if(serial==pageRequestSerial) pageIndex--;
            }
            @Override
            public void onFinish(){
                super.onFinish();
                // A stale onFinish leaves loading alone, because the tab switch already cleared it
                // and a newer request may own it now.
                if(serial!=pageRequestSerial) return;
                loading=false;
                hideLoading();
                hideEmptyView();
                gridView.onRefreshComplete();
            }
        });
    }
    /**
     * Same flow as loadNextPage but requests new products; it shares the same flag, page counter
     * and serial.
     */
    final void loadNewPage(){
        if(loading){
            hideLoading();
            return;
        }
        loading=true;
        final int serial=pageRequestSerial;
        pageIndex++;
        RequestManager.getInstance().execute(new BaseRequestCallback<ProductListResult>(this,new NewProductRequest(pageIndex)){
            @Override
            public void onSuccess(ProductListResult data){
                super.onSuccess(data);
                if(serial==pageRequestSerial) appendProducts(data);
            }
            @Override
            public void onFailure(VolleyError err) {
                super.onFailure(err);
                if(serial==pageRequestSerial) pageIndex--;
            }
            @Override
            public void onFinish(){
                super.onFinish();
                if(serial!=pageRequestSerial) return;
                loading=false;
                hideLoading();
                hideEmptyView();
                gridView.onRefreshComplete();
            }
        });
    }
    /**
     * Same flow as loadNextPage but requests recommended products.
     */
    final void loadRecommendPage(){
        if(loading){
            hideLoading();
            return;
        }
        loading=true;
        final int serial=pageRequestSerial;
        pageIndex++;
        RequestManager.getInstance().execute(new BaseRequestCallback<ProductListResult>(this,new RecommendProductRequest(pageIndex)){
            @Override
            public void onSuccess(ProductListResult data){
                super.onSuccess(data);
                if(serial==pageRequestSerial) appendProducts(data);
            }
            @Override
            public void onFailure(VolleyError err) {
                super.onFailure(err);
                if(serial==pageRequestSerial) pageIndex--;
            }
            @Override
            public void onFinish(){
                super.onFinish();
                if(serial!=pageRequestSerial) return;
                loading=false;
                hideLoading();
                hideEmptyView();
                gridView.onRefreshComplete();
            }
        });
    }
    @Override
    public void onClick(View v) {
        // The floating header and the inline search box both open search.
        switch (v.getId()){
            case R.id.layout_search:
            case R.id.include_layout_top_home:
                SearchActivity.launch(getActivity());
                break;
            case R.id.iv_head_top_scan:
                AnalyticsTracker.getInstance().onEvent(getActivity(),"click_scan");
                CaptureActivity.launch(getActivity());
                break;
            case R.id.iv_lottery_entry:
                // Opens the lottery URL stored by the last showIndex; the icon is visible only
                // when that URL was non-empty.
                WebViewActivity.launch(getActivity(),lotteryUrl,WebViewActivity.TYPE_DEFAULT);
                break;
        }
    }
    /**
     * This callback is passed to the adapter in onViewCreated and runs when a segment tab view is
     * clicked.
     */
    PinnedGridViewAdapter.CallbackClickView clickCallback=new PinnedGridViewAdapter.CallbackClickView() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void clickCurrentView(View view) {
            // A click on the tab that is already current is ignored.
            if(view!=currentTab) {
                TextView textView = (TextView) view;
                // The view's tag must be an Integer; it is unboxed to the selected segment index.
                segmentGrid.setItemSelect((int) view.getTag());
                segmentGrid.setCurrentView(textView);
                // The clicked tab gets one colour, and the previous tab, if any, gets the other
                // colour back.
                textView.setTextColor(getActivity().getResources().getColor(2131492944));
                if (currentTab != null) {
                    currentTab.setTextColor(getActivity().getResources().getColor(2131492970));
                }
                // Scrolls so the first product row sits 100 pixels from the top of the grid.
                segmentGrid.setSelectionFromTop(headerCount,100);

                switch (view.getId()) {
                    case R.id.tv_current_special:
                        // Raising the serial first makes callbacks of the old tab's request ignore
                        // their results. Clearing loading lets the new request start instead of
                        // being blocked by that old request.
                        pageRequestSerial++;
                        loading = false;
                        pageIndex = 0;
                        firstPage = true;
                        adapter.setType(1);
                        showLoading();
                        loadNextPage();
                        AnalyticsTracker.getInstance().onEvent(getActivity(), "click_home_seg_special");
                        break;
                    case R.id.tv_current_new:
                        pageRequestSerial++;
                        loading = false;
                        pageIndex = 0;
                        firstPage = true;
                        adapter.setType(2);
                        // Here the request starts before showLoading, while the special case shows
                        // the spinner first.
                        loadNewPage();
                        showLoading();
                        AnalyticsTracker.getInstance().onEvent(getActivity(), "click_home_seg_new");
                        break;
                    case R.id.tv_current_recommend:
                        pageRequestSerial++;
                        loading = false;
                        pageIndex = 0;
                        firstPage = true;
                        adapter.setType(3);
                        loadRecommendPage();
                        showLoading();
                        AnalyticsTracker.getInstance().onEvent(getActivity(), "click_home_seg_recomd");
                        break;
                }
                // The clicked view becomes current even if its id matches none of the cases above.
                currentTab = textView;
            }
        }
    };
}
