/*
 * Shows the signed-in user's followed brands, or a brand-picking guide for users who follow none,
 * and lets them follow picked brands. onCreateView builds both lists and calls getData, which
 * loads the first page and, from the server's haveFollowBrand flag, shows either the
 * followed-brand feed (mListView) or the guide (lv_brand_guide). In the feed, each scroll to the
 * end loads one more followed brand through getNextPageData, indexed by mCurrentPage. In the
 * guide, checking brands fills selecteBrandId through onSelectedBrandId and raises the bottom bar.
 * Finish submits the set through followAction, after login first if needed, and a successful
 * follow reloads everything through getData.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.api.FavoriteByIdsRequest;
import com.cylator.android.api.ChangeBrandRequest;
import com.cylator.android.api.MoreBrandRequest;
import com.cylator.android.api.MyFollowBrandPageRequest;
import com.cylator.android.api.GetBrandInfoRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BingoBrandInfoData;
import com.cylator.android.bean.BingoBrandInfoResult;
import com.cylator.android.bean.BrandSimpleInfoResult;
import com.cylator.android.bean.CategoryBrandItemResult;
import com.cylator.android.bean.ChangeBrandResult;
import com.cylator.android.bean.CommonMessgeResult;
import com.cylator.android.bean.GetBrandInfoResult;
import com.cylator.android.bean.ListMoreBrandResult;
import com.cylator.android.bean.ListMyFollowPageResult;
import com.cylator.android.modle.adapter.BingoBrandAdapter;
import com.cylator.android.modle.adapter.BingoBrandGuideAdapter;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.ProductListActivity;
import com.cylator.android.ui.activity.SimpleActivity;
import com.cylator.android.ui.interfaces.ICategoryBrandChangeView;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.SquareLayout;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

/**
 * Serves as the click handler for its own views, receives checkbox changes from the guide adapter
 * through GetSelectedBrandId, and receives batch-change requests through ICategoryBrandChangeView.
 */
public class BingoMyBrandFragment extends BaseFragment implements View.OnClickListener, BingoBrandGuideAdapter.GetSelectedBrandId, ICategoryBrandChangeView {

    private View mRootView;
    private RelativeLayout to_top_button;
    /**
     * Bottom action bar holding the cancel and finish buttons; slid in and out by showBottomAnim
     * and hideBottomAnim, or hidden directly when the guide is reloaded.
     */
    private RelativeLayout rela_bottom;
    private LoadMoreListView mListView;
    private TextView tv_cancel,tv_finish,tv_brand_all;
    private TextView tv_empty_tips;
    private LinearLayout line_brand_title_list;
    private RelativeLayout banner_root;
    private BingoBrandAdapter mBrandAdapter;
    public static BingoMyBrandFragment newInstance() {
        return new BingoMyBrandFragment();
    }
    /**
     * Set when a load-more starts and cleared in getNextPageData's finish paths, so repeated
     * last-item callbacks do not stack requests.
     */
    private boolean isLoadingMore;
    /**
     * 0 means the first page, which getData fetches and which updateBrandData clears the adapter
     * for. Values of 1 or more are indexes into allFollowBrands for the brand that getNextPageData
     * fetches next.
     */
    private int mCurrentPage = 0;
    private LinearLayout title_root;
    private ListView lv_brand_guide;
    private BingoBrandGuideAdapter mBrandGuideAdapter;
    /**
     * Taken from the server's haveFollowBrand on each getData; chooses which list is shown, where
     * setErrorView attaches, and whether pull-to-refresh and the back-to-top button work.
     * getMoreBrandData sets it to false.
     */
    private boolean mHasFollowBrand;
    /**
     * Category rows currently held by the guide adapter; changeItem reads and patches them by
     * adapter position.
     */
    private List<CategoryBrandItemResult> mBrandGuideList;
    /**
     * Every followed brand from the first page; it drives the header strip and, by index, the
     * brand loaded for each further page.
     */
    private List<BrandSimpleInfoResult> allFollowBrands;
    /**
     * Raw set of the brand ids the user checked in the guide; ids are autoboxed to Integer, so
     * duplicates collapse. getData and getMoreBrandData clear it.
     */
    private HashSet selecteBrandId;
    private boolean isFinishGuideing;//判断用户是否在操作完成关注之后点击登录，以至于不是已登陆状态，而是刚登录
    /**
     * True while the guide was opened from the header's more button rather than shown because
     * nothing is followed; in that mode the bottom bar stays up and only swaps between cancel and
     * finish.
     */
    private boolean isGuidePlusShow;
    public BingoMyBrandFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so getLoginEvent receives LoginEvent posts
        // for the whole life of the fragment, including while another activity is in front.
        EventBusHelper.register(this);
        // The set must exist before onCreateView calls getData, because getData clears it straight
        // away.
        if(selecteBrandId==null){
            selecteBrandId=new HashSet();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this); //解注册
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public int getContentView() {
        return R.layout.fragment_bingo_my_brand;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from getContentView; every view below is looked up
        // inside that root.
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        rela_bottom=(RelativeLayout)mRootView.findViewById(R.id.rela_bottom);
        rela_bottom.setVisibility(View.GONE);
        tv_finish=(TextView)mRootView.findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(this);
        tv_cancel=(TextView)mRootView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        lv_brand_guide=(ListView)mRootView.findViewById(R.id.lv_brand_guide);
        mListView = (LoadMoreListView) mRootView.findViewById(R.id.lv_brand);
        // Only the pull-down gesture is enabled; paging is handled by the last-item listener
        // instead of pull-up.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refreshes only while the followed-brand feed is shown and the user is signed in,
                // resetting to page 0 so updateBrandData clears the old rows. When signed out it
                // just stops the spinner.
                if(mHasFollowBrand && AppSettings.getInstance().isLoggedIn()) {
                    mCurrentPage = 0;
                    showGoogleProgressBar();
                    getData();
                }else
                if(!AppSettings.getInstance().isLoggedIn()){
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips the request if the footer is already showing or a load is in flight. The
                // page index moves forward before the call, so after the first load (page 0) the
                // first scroll to the end asks for allFollowBrands index 1.
                if (mListView.getFooterViewVisibility() != View.VISIBLE && !isLoadingMore) {
                    mListView.setFooterType(1);
                    mListView.showFooterView();
                    isLoadingMore = true;
                    mCurrentPage++;
                    showGoogleProgressBar();
                    getNextPageData();
                }
            }
        });

        // Both headers are attached here, before setAdapter, which older platform ListView
        // versions require for header views.
        initBrandHeader();
        initGuideHeader();
        // The feed adapter shows the followed-brand rows, and the guide adapter reports checks and
        // batch-change taps back to this fragment through the two listeners set on it.
        mBrandAdapter=new BingoBrandAdapter(getActivity(),0);
        mBrandGuideAdapter=new BingoBrandGuideAdapter(getActivity());
        mBrandGuideAdapter.addGetSelectedBrandId(this);
        mBrandGuideAdapter.setCategoryBrandChangeView(this);
        mListView.setAdapter(mBrandAdapter);
        lv_brand_guide.setAdapter(mBrandGuideAdapter);
        to_top_button = (RelativeLayout) mRootView.findViewById(R.id.to_top_button);
        to_top_button.setVisibility(View.GONE);
        to_top_button.setOnClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Positions include the brand header row, so the button appears once the list is
                // scrolled past the first rows, and only in the followed-brand feed.
                if (firstVisibleItem >1 && mHasFollowBrand) {
                    to_top_button.setVisibility(View.VISIBLE);
                } else {
                    to_top_button.setVisibility(View.GONE);
                }
            }
        });
        // Shows the initial load with the full progress bar; pull-to-refresh and paging use the
        // Google progress bar instead.
        showProgressBar();
        mCurrentPage = 0;
        getData();
        return mRootView;
    }


    /**
     * Header for the followed-brand feed; only its brand title strip (line_brand_title_list inside
     * banner_root) is used, and the split line, banner and indicator are hidden.
     */
    private void initBrandHeader() {
        // 加载头部视图
        View headerBrandView = View.inflate(baseContext, R.layout.header_bingo_my_brand, null);
        banner_root=(RelativeLayout)headerBrandView.findViewById(R.id.banner_root);
        line_brand_title_list=(LinearLayout)headerBrandView.findViewById(R.id.line_brand_title_list);
        headerBrandView.findViewById(R.id.line_split).setVisibility(View.GONE);
        headerBrandView.findViewById(R.id.banner_brand).setVisibility(View.GONE);
        headerBrandView.findViewById(R.id.indicator_circle).setVisibility(View.GONE);

        mListView.getRefreshableView().addHeaderView(headerBrandView);
    }
    /**
     * Header for the guide list; its all-brands link opens the full brand list through onClick.
     */
    private void initGuideHeader() {
        // 加载头部视图
        View headerGuideView = View.inflate(baseContext, R.layout.header_bingo_guide_brand, null);
        title_root=(LinearLayout)headerGuideView.findViewById(R.id.title_root);
        tv_brand_all=(TextView)headerGuideView.findViewById(R.id.tv_brand_all);
        tv_brand_all.setOnClickListener(this);

        lv_brand_guide.addHeaderView(headerGuideView);
    }

    /**
     * 登录成功后，提交之前选中的品牌并刷新数据
     */
    @Subscribe
    public void getLoginEvent(LoginEvent loginEvent) {
        // Logouts are ignored. If login was started from the finish button (isFinishGuideing), the
        // picks are submitted first, because followAction copies selecteBrandId into a JSONArray
        // before getData clears the set. The page is then reloaded in every login case.
        if (loginEvent.loginState) {
            if(isFinishGuideing){
                if (selecteBrandId != null && selecteBrandId.size() > 0) {
                    hideBottomAnim();
                    followAction(2,selecteBrandId);
                }
            }
            mCurrentPage = 0;
            showProgressBar();
            getData();

        }
    }

    /**
     * Loads the first page. The selection and the plus-guide flag are reset before the request, so
     * picks from an earlier guide never carry into the next one.
     */
    private void getData() {
        selecteBrandId.clear();
        isGuidePlusShow=false;
        ApiRequestManager.getInstance().add(new ApiRequest(this, new MyFollowBrandPageRequest()) {
            @Override
            public void onSuccess(Object result) {
                handleFollowPageResult((ListMyFollowPageResult) result);
            }

            /**
             * 处理从服务器获取的关注品牌数据
             */
            public void handleFollowPageResult(ListMyFollowPageResult listMyFollowPageResult) {
                super.onSuccess(listMyFollowPageResult);
                // 请求数据后做出的相应
                if (listMyFollowPageResult != null) {
                    // The server flag picks the screen: true shows the feed with its header strip,
                    // and false shows the guide with the bottom bar hidden.
                    mHasFollowBrand=listMyFollowPageResult.haveFollowBrand;
                    if(mHasFollowBrand){
                        mListView.setVisibility(View.VISIBLE);
                        lv_brand_guide.setVisibility(View.GONE);
                        allFollowBrands=listMyFollowPageResult.allFollowBrands;
                        if(listMyFollowPageResult.allFollowBrands!=null && listMyFollowPageResult.allFollowBrands.size()>0){
                            setHeadTitle(listMyFollowPageResult.allFollowBrands);
                        }
                        // Rows are built only from a non-empty brandInfo; otherwise the error view
                        // appears only if the adapter holds nothing, so a refresh that returns
                        // nothing leaves old rows in place.
                        if(listMyFollowPageResult.brandInfo !=null && listMyFollowPageResult.brandInfo.size()>0){
                            updateBrandData(listMyFollowPageResult.brandInfo);
                        }else
                            if(mBrandAdapter.getCount()<=0){
                            setErrorView();
                        }

                    }else{
                        isGuidePlusShow=false;
                        rela_bottom.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        lv_brand_guide.setVisibility(View.VISIBLE);
                        if(listMyFollowPageResult.list !=null && listMyFollowPageResult.list.size()>0){
                            mBrandGuideList=listMyFollowPageResult.list;
                            updateBrandGuideData(listMyFollowPageResult.list);
                        }else
                            if(mBrandGuideAdapter.getCount()<=0){
                            setErrorView();
                        }
                    }

                } else {
                    LogUtils.logDebug("listDetailResult is null ！");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // The server's error text is shown as a toast when there is any, and the error
                // view replaces the list only when no feed rows are loaded.
                if (error!=null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast(""+error.getMessage());
                }
                if(mBrandAdapter.getCount()<=0){
                    setErrorView();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mListView.hideFooterView();
                mListView.onRefreshComplete();
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }

    /**
     * Each further page is one followed brand: mCurrentPage indexes allFollowBrands and its
     * brandId is fetched. For example, with 3 followed brands, indexes 1 and 2 load, and the next
     * scroll finds mCurrentPage at 3 and shows the no-more-data toast.
     */
    private void getNextPageData() {
        // A negative index is set back to 0 before it is used as a list index.
        if(mCurrentPage<0){
            mCurrentPage=0;
        }
        if(allFollowBrands!=null && allFollowBrands.size()>0 && mCurrentPage<allFollowBrands.size()){
            int brandId=allFollowBrands.get(mCurrentPage).brandId;

            ApiRequestManager.getInstance().add(new ApiRequest(this, new GetBrandInfoRequest(brandId)) {
                @Override
                public void onSuccess(Object result) {
                    handleBrandInfoResult((GetBrandInfoResult) result);
                }

                /**
                 * 处理从服务器获取的品牌数据
                 */
                public void handleBrandInfoResult(GetBrandInfoResult getBrandInfoResult) {
                    super.onSuccess(getBrandInfoResult);
                    // 请求数据后做出的相应
                    if (getBrandInfoResult != null && getBrandInfoResult.list!=null && getBrandInfoResult.list.size()>0) {
                        mListView.setVisibility(View.VISIBLE);
                        lv_brand_guide.setVisibility(View.GONE);
                        // mCurrentPage is at least 1 here, so updateBrandData appends to the feed
                        // instead of clearing it.
                        updateBrandData(getBrandInfoResult.list);

                    } else {
                        LogUtils.logDebug("getBrandInfoResult is null ！");
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    super.onFailure(error);
                    // Steps the page index back so the next scroll to the end retries the same
                    // brand.
                    mCurrentPage--;
                    if(mBrandAdapter.getCount()<=0){
                        setErrorView();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    isLoadingMore = false;
                    mListView.hideFooterView();
                    mListView.onRefreshComplete();
                    hideProgressBar();
                    hideGoogleProgressBar();
                }
            });
        }else {
            // Out of range or no followed brands: stops the loading indicators and tells the user
            // there is nothing more. The first branch also clears isLoadingMore and hides the
            // footer that onLastItemVisible showed.
            if (mListView.getFooterViewVisibility() == View.VISIBLE) {
                mListView.hideFooterView();
                hideProgressBar();
                hideGoogleProgressBar();
                isLoadingMore = false;
                ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more_data));
            } else {
                hideProgressBar();
                hideGoogleProgressBar();
                ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more_data));
            }
        }
    }


    /**
     * Loads extra brands to follow from the header's more button and shows them in the guide list
     * in plus mode: the bottom bar stays up with only cancel visible until something is checked.
     */
    private void getMoreBrandData() {
        selecteBrandId.clear();
        ApiRequestManager.getInstance().add(new ApiRequest(this, new MoreBrandRequest()) {
            @Override
            public void onSuccess(Object result) {
                handleMoreBrandResult((ListMoreBrandResult) result);
            }

            /**
             * 处理从服务器获取的更多品牌数据
             */
            public void handleMoreBrandResult(ListMoreBrandResult listMoreBrandResult) {
                super.onSuccess(listMoreBrandResult);
                // 请求数据后做出的相应
                if (listMoreBrandResult != null) {
                    // Treated as the no-follow state, so setErrorView attaches to the guide list
                    // and pull-to-refresh and the back-to-top button stay inactive while this
                    // guide is open.
                    mHasFollowBrand=false;
                    mListView.setVisibility(View.GONE);
                    lv_brand_guide.setVisibility(View.VISIBLE);
                    if(listMoreBrandResult.list !=null && listMoreBrandResult.list.size()>0){
                        isGuidePlusShow=true;
                        rela_bottom.setVisibility(View.VISIBLE);
                        tv_finish.setVisibility(View.GONE);
                        tv_cancel.setVisibility(View.VISIBLE);
                        mBrandGuideList=listMoreBrandResult.list;
                        updateBrandGuideData(listMoreBrandResult.list);
                    }else
                        if(mBrandGuideAdapter.getCount()<=0){
                        setErrorView();
                    }
                } else {
                    LogUtils.logDebug("listDetailResult is null ！");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                if (error!=null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast(""+error.getMessage());
                }
                // The error view is added only when the feed adapter is empty; its state, not the
                // guide adapter's, decides here.
                if(mBrandAdapter.getCount()<=0){
                    setErrorView();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }

    /**
     * 更新商品数据
     * @param brandResultList
     */
    private void updateBrandData(List<BingoBrandInfoResult> brandResultList) {
        // Page 0 rebuilds the feed and later pages append. Each result expands into one or two
        // adapter rows: a header row of kind 0 when it has a banner or kind 2 when it does not,
        // then a kind 1 goods row when its product list is non-empty. For example, a brand with a
        // banner and 3 products adds a kind 0 row and a kind 1 row.
        if (mCurrentPage < 1) {
            mBrandAdapter.clear();
        }
        BingoBrandInfoData bingoBrandInfoData;
        int listSize=brandResultList.size();
        for(int i=0;i<listSize;i++){
            BingoBrandInfoResult bingoBrandInfoResult=brandResultList.get(i);
            // Only types 0 and 1 produce rows; type 2 and any other type are dropped.
            if(bingoBrandInfoResult.type==1 || bingoBrandInfoResult.type==0){
                if(!TextViewUtils.isBlankText(bingoBrandInfoResult.banner)){//有banner
                    bingoBrandInfoData=new BingoBrandInfoData(0);
                    bingoBrandInfoData.banner=bingoBrandInfoResult.banner;
                    bingoBrandInfoData.title=bingoBrandInfoResult.title;
                    bingoBrandInfoData.brand=bingoBrandInfoResult.brand;
                    bingoBrandInfoData.jump=bingoBrandInfoResult.jump;
                    if(bingoBrandInfoResult.list!=null && bingoBrandInfoResult.list.size()>0){
                        // hasGoods on the header row records whether a goods row follows it.
                        bingoBrandInfoData.hasGoods=true;
                    }else
                        bingoBrandInfoData.hasGoods=false;
                    mBrandAdapter.addData(bingoBrandInfoData);
                }else{//无banner
                    bingoBrandInfoData=new BingoBrandInfoData(2);
                    bingoBrandInfoData.title=bingoBrandInfoResult.title;
                    bingoBrandInfoData.brand=bingoBrandInfoResult.brand;
                    bingoBrandInfoData.jump=bingoBrandInfoResult.jump;
                    if(bingoBrandInfoResult.list!=null && bingoBrandInfoResult.list.size()>0){
                        bingoBrandInfoData.hasGoods=true;
                    }else
                        bingoBrandInfoData.hasGoods=false;
                    mBrandAdapter.addData(bingoBrandInfoData);
                }
                if(bingoBrandInfoResult.list!=null && bingoBrandInfoResult.list.size()>0){//有好物
                    bingoBrandInfoData=new BingoBrandInfoData(1);
                    bingoBrandInfoData.brand=bingoBrandInfoResult.brand;
                    bingoBrandInfoData.jump=bingoBrandInfoResult.jump;
                    bingoBrandInfoData.productList=bingoBrandInfoResult.list;

                    mBrandAdapter.addData(bingoBrandInfoData);
                }
            }else if(bingoBrandInfoResult.type==2){
                //不显示

            }

        }

    }

    private void updateBrandGuideData(List<CategoryBrandItemResult> brandResultList) {
        mBrandGuideAdapter.setListData(brandResultList);
    }

    /**
     * Rebuilds the followed-brand strip: a more button first, then one logo cell per brand, with
     * the right-hand line shown only after the last cell. An empty or null list hides the whole
     * strip.
     */
    private void setHeadTitle(List<BrandSimpleInfoResult>  allList){
        if(allList!=null && allList.size()>0){
            banner_root.setVisibility(View.VISIBLE);
            // The old cells are removed first, because this runs on every first-page load.
            line_brand_title_list.removeAllViews();
            View viewMore= View.inflate(baseContext, R.layout.item_bingo_brand_title,null);
            ImageView iv_more=(ImageView)viewMore.findViewById(R.id.iv_more);
            ImageView iv_brand_pic=(ImageView)viewMore.findViewById(R.id.iv_brand_pic);
            iv_brand_pic.setVisibility(View.GONE);
            View line_right=viewMore.findViewById(R.id.line_right);
            line_right.setVisibility(View.GONE);
            iv_more.setVisibility(View.VISIBLE);
            iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more button opens the guide as a plain browse, so a later login will not
                    // submit picks on its own.
                    isFinishGuideing=false;
                    showProgressBar();
                    getMoreBrandData();
                    EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_bingo_follow_guide");
                }
            });
            line_brand_title_list.addView(viewMore);

            for(int i=0;i<allList.size();i++){
                final BrandSimpleInfoResult brand=allList.get(i);
                View view= View.inflate(baseContext, R.layout.item_bingo_brand_title,null);
                SquareLayout sq_pic_=(SquareLayout)view.findViewById(R.id.sq_pic);
                View line_right_=view.findViewById(R.id.line_right);
                ImageView iv_brand_pic_=(ImageView)view.findViewById(R.id.iv_brand_pic);
                iv_brand_pic_.setVisibility(View.VISIBLE);
                ImageView iv_more_=(ImageView)view.findViewById(R.id.iv_more);
                iv_more_.setVisibility(View.GONE);
                try{
                    // Square logos are drawn round with a 1dp margin, and other logos are drawn
                    // faded with an 8dp margin. If the cast or layout change throws, the logo is
                    // still shown round, without margins.
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) iv_brand_pic_.getLayoutParams();
                    int m=0;
                    if(brand.isSquare){
                        m= AndroidUtils.dpToPx(1.0F,baseContext);
                        ImageDisplayUtils.displayCircleImage(brand.logo, iv_brand_pic_);
                    }else{
                        m= AndroidUtils.dpToPx(8.0F,baseContext);
                        ImageDisplayUtils.displayRandomColorFaded(brand.logo, iv_brand_pic_);
                    }
                    relativeParams.setMargins(m,m,m,m);
                    iv_brand_pic_.setLayoutParams(relativeParams);

                }catch (Exception e){
                    ImageDisplayUtils.displayCircleImage(brand.logo, iv_brand_pic_);
                }

                sq_pic_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only positive brand ids open the product list, filtered to that single
                        // brand.
                        if(brand.brandId>0){
                            SearchRequest condition = new SearchRequest();
                            ArrayList<Integer> brandIdList = new ArrayList<>();
                            brandIdList.add(brand.brandId);
                            condition.setBrandIdList(brandIdList);
                            ProductListActivity.launch(baseActivity,condition);
                            EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_bingo_follow_title");
                        }
                    }
                });
                if(i==allList.size()-1){
                    line_right_.setVisibility(View.VISIBLE);
                }else{
                    line_right_.setVisibility(View.GONE);
                }

                line_brand_title_list.addView(view);
            }

        }else{
            banner_root.setVisibility(View.GONE);
        }
    }

    /**
     * 换一批该分类下的品牌
     *
     * @param position
     */
    private void changeItem(final int position) {
        // Replaces one guide category's brands with a fresh batch. It runs only while the cached
        // list has at least as many rows as the adapter, so position is a valid index into
        // mBrandGuideList.
        if (mBrandGuideList.size() >= mBrandGuideAdapter.getCount()) {
            CategoryBrandItemResult temp = mBrandGuideList.get(position);
            // Asks for as many brands as the category shows now, or 6 when it has none.
            int pageSize=6;
            if(temp.brandList!=null && temp.brandList.size()>0){
                pageSize=temp.brandList.size();
            }
            showGoogleProgressBar();
            ApiRequestManager.getInstance().add(new ApiRequest(this, new ChangeBrandRequest(temp.positionId,pageSize)) {
                @Override
                public void onSuccess(Object result) {
                    handleChangeBrandResult((ChangeBrandResult) result);
                }

                /**
                 * 处理从服务器获取的换一批品牌数据
                 */
                public void handleChangeBrandResult(ChangeBrandResult resultBrand) {
                    super.onSuccess(resultBrand);
                    // 请求数据后做出的相应
                    if (resultBrand != null) {
                          if(resultBrand.brandList!=null && resultBrand.brandList.size()>0){
                              // The cached category row is patched in place and the whole list is
                              // pushed to the adapter again; an empty batch leaves the current
                              // brands.
                              mBrandGuideList.get(position).brandList=resultBrand.brandList;
                              updateBrandGuideData(mBrandGuideList);
                          }
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    super.onFailure(error);

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideGoogleProgressBar();
                }
            });
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.to_top_button:
                // Selection 0 jumps the inner ListView to its first row, which is the brand
                // header.
                mListView.getRefreshableView().setSelection(0);
                break;
            case R.id.tv_brand_all:
                //跳到全部品牌
                SimpleActivity.launch(baseContext, BrandChildFragment.class.getName(), AppUtils.getString(R.string.brand));
                break;
            // Cancel closes the bar and reloads page 0, which clears any picks and returns to the
            // screen the server reports.
            case R.id.tv_cancel:
                     //隐藏动画，重新获取数据
                     hideBottomAnim();
                     showProgressBar();
                     mCurrentPage=0;
                     getData();
                break;
            case R.id.tv_finish:
                // When signed in, the picks are submitted at once; otherwise isFinishGuideing is
                // set so getLoginEvent submits them after the login screen succeeds.
                if (AppSettings.getInstance().isLoggedIn()) {
                    isFinishGuideing=false;
                    //隐藏动画
                    hideBottomAnim();
                    followAction(2,selecteBrandId);
                    EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_finish_follow_guide");
                } else {
                    isFinishGuideing=true;
                    LoginActivity.launch(baseContext);
                }
                break;

            default:
                break;
        }
    }
    /**
     * 关注选中的品牌
     *
     * @param ids
     */
    private void followAction(int action, HashSet ids ) {
        // The set is copied into a JSON array when the call is made, so clearing selecteBrandId
        // afterwards does not change what is sent.
        JSONArray jsonArray = new JSONArray(ids);
        ApiRequestManager.getInstance().add(new ApiRequest(this, new FavoriteByIdsRequest(action,jsonArray)) {
            @Override
            public void onSuccess(Object result) {
                handleFollowActionResult((CommonMessgeResult) result);
            }

            public void handleFollowActionResult(CommonMessgeResult commonMessgeResult) {
                super.onSuccess(commonMessgeResult);

                // Success counts only when the reply carries a non-blank message; then the page
                // reloads from page 0 so newly followed brands appear in the feed.
                if (commonMessgeResult != null && !TextViewUtils.isBlankText(commonMessgeResult.msg) ) {
                    showProgressBar();
                    mCurrentPage = 0;
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_success));
                    getData();
                }

            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideGoogleProgressBar();
            }
        });
    }

    @Override
    public void justChangeBrand(final int position) {
        changeItem(position);
    }

    @Override
    public void onSelectedBrandId(int id, boolean ischecked) {
        // In the normal guide, the first check slides the bar up and later checks leave it alone.
        // In plus mode the bar is already up, so each check just swaps cancel for finish.
        if(ischecked){
            if(selecteBrandId.size()<1 && rela_bottom.getVisibility()==View.GONE && !isGuidePlusShow){
                //先显示动画
                showBottomAnim();
            }else if(isGuidePlusShow){
                tv_finish.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.GONE);
            }
            selecteBrandId.add(id);
        }else{
            // Only an id that is in the set is removed, so unchecking something never added leaves
            // the set unchanged.
            if(selecteBrandId.contains(id)){//已经包含的时候就删除
                selecteBrandId.remove(id);
            }
            // In the normal guide, removing the last pick slides the bar away. In plus mode any
            // uncheck shows cancel again, even if other picks remain.
            if(selecteBrandId.size()<1 && rela_bottom.getVisibility()==View.VISIBLE && !isGuidePlusShow){
                //隐藏动画
                hideBottomAnim();
            }else if(isGuidePlusShow){
                tv_finish.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     *显示底部Tab动画
     */
    private void showBottomAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,//X 轴不移动
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,//从自身高度以下开始
                TranslateAnimation.RELATIVE_TO_SELF, 0);//移到原位置
        translateAnimation.setDuration(500);//设置动画的过渡时间
        rela_bottom.startAnimation(translateAnimation);
        rela_bottom.setVisibility(View.VISIBLE);
    }
    /**
     *隐藏底部Tab的动画
     */
    private void hideBottomAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,//X 轴不移动
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,//从原位置开始
                TranslateAnimation.RELATIVE_TO_SELF, 1);//移到自身高度以下
        translateAnimation.setDuration(500);//设置动画的过渡时间
        rela_bottom.startAnimation(translateAnimation);
        rela_bottom.setVisibility(View.GONE);
    }

    /**
     * The base class's error view becomes the empty view of whichever list is active, per
     * mHasFollowBrand. Tapping it shows progress, hides the error view and reloads page 0 through
     * getData.
     */
    private void setErrorView() {
        final View errorView = getErrorView();
        errorView.setVisibility(View.VISIBLE);
        if (mHasFollowBrand) {
            mListView.setEmptyView(errorView);
        } else {
            lv_brand_guide.setEmptyView(errorView);
        }
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                if (mHasFollowBrand) {
                    mListView.setEmptyView(null);
                } else {
                    lv_brand_guide.setEmptyView(errorView);
                }

                errorView.setVisibility(View.GONE);
                mCurrentPage = 0;
                getData();
            }
        });

    }
}
