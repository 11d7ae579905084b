/*
 * Shows the home tab as a pull-to-refresh pinned grid whose rows are built in
 * MainTabPinnedGridViewAdapter. The first load, a pull-down and each login event request the index
 * data; that reply rebuilds the rows through updateIndexData and then triggers an order-status
 * request, whose reply rebuilds the rows again. Reaching the last visible item asks for the next
 * page of forYou entries, which are appended to the grid. The paging requests share mPage and
 * mIsLoading, and the cached index and order-status results let either reply rebuild the whole
 * grid. The fragment registers on the event bus in onCreate and unregisters in onDestroy, and each
 * onResume refreshes the new-message badge.
 */
package com.cylator.android.view.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.a.a.RequestCallback;
import com.cylator.android.a.a.RequestManager;
import com.cylator.android.a.ActivityDataRequest;
import com.cylator.android.a.IndexInfoRequest;
import com.cylator.android.a.OrderStatusRequest;
import com.cylator.android.a.RecommendProductRequest;
import com.cylator.android.a.UserInfoRequest;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.AppManager;
import com.cylator.android.application.StringResources;
import com.cylator.android.bean.BannerResult;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.GetActivityDataResult;
import com.cylator.android.bean.HomeDailyListResult;
import com.cylator.android.bean.HomeDailyProductItemResult;
import com.cylator.android.bean.IndexInfoResult_v2;
import com.cylator.android.bean.ListIndexOrderStatusResult;
import com.cylator.android.bean.MainPageData;
import com.cylator.android.bean.ProductListResult;
import com.cylator.android.bean.UserResult;
import com.cylator.android.modle.MainTabPinnedGridViewAdapter;
import com.cylator.android.modle.category.Brand;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.maintab.MainTabData;
import com.cylator.android.modle.maintab.ProductSpecial;
import com.cylator.android.presenter.ImageViewPresenter;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.BusUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.view.IMainTabView;
import com.cylator.android.view.activity.LoginActivity;
import com.cylator.android.view.activity.WebViewActivity;
import com.cylator.android.widget.PinnedSectionGridView;
import com.cylator.android.widget.pulltorefresh.PinnedPullToRefreshGridView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.com.highlight.HighLight;
import com.flyco.roundview.RoundTextView;
import com.flyco.tablayout.a.b;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the prize and new-user-gift icons, presenter callbacks through IMainTabView,
 * and pull gestures through OnRefreshListener2, where only the pull-down handler does any work.
 */
public class MainTabHomeFragment extends BaseFragment implements View.OnClickListener, IMainTabView, PullToRefreshBase.OnRefreshListener2<PinnedSectionGridView> {
    private MainTabPresenter mainTabPresenter;
    private PinnedPullToRefreshGridView pinnedGridView;
    private PinnedSectionGridView refreshableView;
    private MainTabPinnedGridViewAdapter pinnedGridViewAdapter;
    private View vg_footer;
    /**
     * Page number of the last forYou page requested. The first page arrives inside the index
     * reply, so load-more starts from page 2. A pull-down resets it to 1, getActivityData
     * increments it before a request, and a failed request decrements it again.
     */
    private int mPage = 1;
    /**
     * Set just before a paged request starts and cleared in that request's onFinish, so a second
     * request cannot overlap the first.
     */
    private boolean mIsLoading = false;
    private RoundTextView tv_message_num;
    private ImageView iv_prize;
    /**
     * Taken from the index result on each rebuild; an empty value hides the prize icon.
     */
    private String mLotteryUrl;

    private ImageView iv_new_user_gift;

    private HighLight mHightLight;
    private RelativeLayout to_top_button;
    /**
     * Counts the rows added since the last rebuild in updateIndexData; updateActivityDataList
     * keeps adding to it as forYou pages arrive.
     */
    private int specialPosition;

    @Override
    public int getContentView() {
        return R.layout.tab_main2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Looked up here because the footer's visibility serves as the "already loading" signal
        // for load-more.
        vg_footer = view.findViewById(R.id.vg_footer);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_prize = (ImageView) view.findViewById(R.id.iv_prize);
        new ImageViewPresenter(getActivity(), iv_prize);
        iv_prize.setOnClickListener(this);
        tv_message_num = (RoundTextView) view.findViewById(R.id.tv_message_num);
        b.a(tv_message_num, 0);
        tv_message_num.setVisibility(View.GONE);
        pinnedGridViewAdapter = new MainTabPinnedGridViewAdapter(getActivity());
        pinnedGridView = (PinnedPullToRefreshGridView) view.findViewById(R.id.pinnedGridView);
        // Only pulling from the top is enabled, so onPullUpToRefresh never has work to do; paging
        // runs from the last-item listener instead.
        pinnedGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pinnedGridView.setOnRefreshListener(this);
        refreshableView = pinnedGridView.getRefreshableView();
        refreshableView.setShadowVisible(false);

        pinnedGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A visible footer is read as a load in progress; getActivityData also has its own
                // mIsLoading guard.
                if (getFooterViewVisibility() != View.VISIBLE) {
                    getActivityData();
                }
            }
        });
        pinnedGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisiableItem, int visibleItemCount, int i2) {
                // The button appears once the first visible position is greater than 1, that is
                // from the third adapter position onward, and hides again near the top.
                if (firstVisiableItem > 1){
                    to_top_button.setVisibility(View.VISIBLE);
                }else{
                    to_top_button.setVisibility(View.GONE);
                }
            }
        });
        iv_new_user_gift = (ImageView) view.findViewById(R.id.iv_new_user_gift);
        new ImageViewPresenter(getActivity(), iv_new_user_gift);
        iv_new_user_gift.setOnClickListener(this);
        // Sets the starting state from the login status; after that, LoginEvent keeps the gift
        // entry in step.
        if (AppManager.getInstance().isLogin()) {
            iv_new_user_gift.setVisibility(View.GONE);
        } else {
            iv_new_user_gift.setVisibility(View.VISIBLE);
        }

        to_top_button = (RelativeLayout) view.findViewById(R.id.to_top_button);
        to_top_button.setVisibility(View.GONE);
        to_top_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinnedSectionGridView gridView = pinnedGridView.getRefreshableView();
                // Jumps straight to the first row.
                gridView.setSelection(0);
            }
        });

    }

    /**
     * 登录后隐藏首页新手礼包入口，并刷新首页数据
     *
     * @param event 登录事件
     */
    @Subscribe
    public void showNewUserGiftView(LoginEvent event) {
        // The event carries the new login state, and the index is fetched again because the
        // order-status row depends on the user.
        if (event.loginState) {
            iv_new_user_gift.setVisibility(View.GONE);
        } else {
            iv_new_user_gift.setVisibility(View.VISIBLE);
        }
        getIndex_v2();
    }

    public void showFooterView() {
        vg_footer.setVisibility(View.VISIBLE);
    }

    public void hideFooterView() {
        vg_footer.setVisibility(View.GONE);
    }

    public int getFooterViewVisibility() {
        return vg_footer.getVisibility();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter needs the hosting activity, so it is created here; the first index load
        // then runs with the progress bar shown.
        mainTabPresenter = new MainTabPresenter(getActivity(), this);
        showProgressBar();
        getIndex_v2();
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {
        hideFooterView();
        pinnedGridView.onRefreshComplete();
        hideProgressBar();
    }

    @Override
    public void callbackMessage(String message) {
        hideFooterView();
        pinnedGridView.onRefreshComplete();
        hideProgressBar();
        ToastUtils.show(message);
    }

    @Override
    public void callBackData(MainTabData mainTabData) {

    }

    @Override
    public void callBackSpecial(ProductSpecial productSpecial) {
    }

    @Override
    public void onMainTabFailed(String errorDesc) {
        hideFooterView();
        hideProgressBar();
        setErrorView();
    }

    /**
     * The error view is hidden first and shown only when the adapter is empty, so a failure keeps
     * any existing content in view. Tapping it hides it again and reloads the index with the
     * progress bar showing.
     */
    private void setErrorView() {
        final View errorView = getErrorView();
        errorView.setVisibility(View.GONE);
        if (pinnedGridViewAdapter.getCount() <= 0) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressBar();
                    errorView.setVisibility(View.GONE);
                    getIndex_v2();
                }
            });
        }
    }


    @Override
    public void callBackData(Brand brand) {
        hideFooterView();
        pinnedGridView.onRefreshComplete();
        hideProgressBar();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionGridView> refreshView) {
        LogUtils.d("getIndex_v2---------onPullDownToRefresh");
        // Resetting the page means the next load-more after a refresh asks for page 2 again.
        mPage = 1;
        getIndex_v2();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionGridView> refreshView) {
    }

    /**
     * Counts how often the follow-guide dialogs were shown; the check against 1 in updateIndexData
     * limits them to once per fragment instance.
     */
    int getIndexInfoDiscount = 0;

    /**
     * Loads the index data. On success it caches the result, rebuilds the grid and then chains the
     * order-status request. onFinish clears the loading UI after both success and failure.
     */
    private void getIndex_v2() {
        RequestManager.getInstance().execute(new RequestCallback(this, new IndexInfoRequest()) {
            @Override
            public void onSuccess(Object httpResponse) {
                handleResult((IndexInfoResult_v2) httpResponse);
            }

            public void handleResult(IndexInfoResult_v2 result) {
                super.onSuccess(result);
                LogUtils.d("get Index 2.0 success");
                mResult_v2 = result;
                updateIndexData(result);
                // Order status is requested only after the index has arrived, because its handler
                // rebuilds the grid from mResult_v2.
                getIndexOrderStatusData();
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                LogUtils.d("get Index 2.0 fail");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.d("get Index 2.0 finish");
                hideFooterView();
                pinnedGridView.onRefreshComplete();
                hideProgressBar();
            }
        });
    }

    /**
     * Null until the first order-status reply, unless updateIndexData has already put a
     * placeholder here.
     */
    private ListIndexOrderStatusResult mListIndexOrderStatusResult;

    private void getIndexOrderStatusData() {
        RequestManager.getInstance().execute(new RequestCallback(this, new OrderStatusRequest()) {
            @Override
            public void onSuccess(Object httpResponse) {
                handleResult((ListIndexOrderStatusResult) httpResponse);
            }

            public void handleResult(ListIndexOrderStatusResult result) {
                super.onSuccess(result);
                // A non-null reply replaces the cache and rebuilds the whole grid from the cached
                // index result so that the order-status row shows it; a null reply keeps the
                // earlier value.
                if (result != null) {
                    mListIndexOrderStatusResult = result;
                    updateIndexData(mResult_v2);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private IndexInfoResult_v2 mResult_v2;

    /**
     * Rebuilds the rows in a fixed order: banner, icons, two optional rows, the daily list if it
     * has entries, each daily product, order status, the forYou header and the first forYou
     * entries. Each refresh calls it twice, once for the index reply and once for the order-status
     * reply.
     */
    public void updateIndexData(IndexInfoResult_v2 result) {
        hideFooterView();
        hideProgressBar();
        pinnedGridView.onRefreshComplete();


        if (result != null && getIndexInfoDiscount < 1) {

            if (result.needFavorite) {
                try {
                    // Both guide dialogs are shown. Any exception while showing them is swallowed
                    // so the rebuild goes on, and the counter rises only if both calls return.
                    GuideFollowDialog.newInstance(2).show(getActivity().getSupportFragmentManager(), "");
                    GuideFollowDialog.newInstance(1).show(getActivity().getSupportFragmentManager(), "");
                    getIndexInfoDiscount++;
                } catch (Exception e) {

                }
            }
        }

        // The counter and the adapter's header rows are reset so a repeated call starts again from
        // zero.
        specialPosition = 0;
        pinnedGridViewAdapter.clearHeader();
        // banner
        List<BannerTypeResult> result1 = result.banner;
        MainPageData mainPageData = new MainPageData();
        mainPageData.bigBannerList = result1;
        // The type value tells the adapter which kind of row to draw for this entry.
        mainPageData.type = 1;
        pinnedGridViewAdapter.addData(mainPageData);
        specialPosition++;


        List<BannerTypeResult> result2 = result.icon;
        MainPageData mainPageData2 = new MainPageData();
        mainPageData2.iconBanners = result2;
        mainPageData2.type = 2;
        pinnedGridViewAdapter.addData(mainPageData2);
        specialPosition++;

        // 黑五banner
        if (result.blackFridayBanner != null) {
            BannerTypeResult blackFridayData = result.blackFridayBanner;
            MainPageData mainPageData3 = new MainPageData();
            mainPageData3.blackFridayData = blackFridayData;
            mainPageData3.type = 14;
            pinnedGridViewAdapter.addData(mainPageData3);
            specialPosition++;
        }
        // flash board
        HomeDailyListResult result_hour = result.promotionSite;
        if (result_hour != null) {
            MainPageData mainPageData_hourFlash = new MainPageData();
            mainPageData_hourFlash.promotionSiteData = result_hour;
            mainPageData_hourFlash.type = 13;
            pinnedGridViewAdapter.addData(mainPageData_hourFlash);
            specialPosition++;
        }
        if (result.dailyList != null) {
            // The daily-list row is added only when its inner list has at least one entry.
            if (result.dailyList.list != null && result.dailyList.list.size() > 0) {
                HomeDailyListResult result3 = result.dailyList;
                MainPageData mainPageData4 = new MainPageData();
                mainPageData4.dailyBanners = result3;
                mainPageData4.type = 3;
                pinnedGridViewAdapter.addData(mainPageData4);
                specialPosition++;
            }
        }


        List<HomeDailyProductItemResult> result4 = result.dailyProductList;

        if (result4 != null && result4.size() > 0) {
            for (int i = 0; i < result4.size(); i++) {
                HomeDailyProductItemResult result5 = result4.get(i);
                // numId holds the product's index in the list; the third product gets 2.
                result5.numId = i;

                MainPageData mainPageData5 = new MainPageData();
                mainPageData5.dailyProductData = result5;
                mainPageData5.type = 5;
                pinnedGridViewAdapter.addData(mainPageData5);
                specialPosition++;

            }

        }

        // After this the field is never null, because the placeholder with type -1 is cached until
        // a real order-status reply replaces it.
        if (mListIndexOrderStatusResult == null) {
            //默认会显示未登录，未登录直接传-1参数
            mListIndexOrderStatusResult = new ListIndexOrderStatusResult();
            mListIndexOrderStatusResult.type = -1;
        }
        MainPageData mainPageData7 = new MainPageData();
        mainPageData7.orderStatus = mListIndexOrderStatusResult;
        mainPageData7.type = 12;
        pinnedGridViewAdapter.addData(mainPageData7);
        specialPosition++;

        // The forYou header row is always added. The first page follows with isLoadMore false, so
        // an empty first page shows no "no more" toast.
        List<BannerResult> result6 = result.forYou;
        MainPageData mainPageData6 = new MainPageData();
        mainPageData6.type = 16;
        pinnedGridViewAdapter.addData(mainPageData6);
        specialPosition++;

        updateActivityDataList(result6, false);

        // The adapter is attached only once; later rebuilds change the same adapter in place.
        if (pinnedGridView.getAdapter() == null) {
            pinnedGridView.setAdapter(pinnedGridViewAdapter);
        }
        mLotteryUrl = result.lotteryUrl;
        // TextUtils.isEmpty covers both null and an empty string; INVISIBLE keeps the icon's
        // layout space.
        if (TextUtils.isEmpty(mLotteryUrl)) {
            iv_prize.setVisibility(View.INVISIBLE);
        } else {
            iv_prize.setVisibility(View.VISIBLE);
        }
        // Checked after the rebuild, so the error view hides once rows exist.
        setErrorView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_prize:
                WebViewActivity.launch(getActivity(), mLotteryUrl, WebViewActivity.TYPE_SHOW_SHARE);
                break;
            case R.id.iv_new_user_gift:
                LoginActivity.launch(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so LoginEvent reaches this fragment from
        // creation until destruction.
        BusUtils.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // User info is fetched again on each resume so the new-message badge shows the latest
        // state.
        getUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }

    /**
     * Turns forYou entries into rows by forYouType: 1 adds one type-8 row, 2 adds a type-8 row and
     * a type-9 row for the same entry, 3 adds one type-15 row, and other values add nothing.
     * Entries with types 1, 2 and 4 add three rows. A null or empty list adds nothing and shows
     * the toast only when loading more.
     */
    private void updateActivityDataList(List<BannerResult> list, boolean isLoadMore) {
        if (list == null || list.size() <= 0) {
            if (isLoadMore) {
                ToastUtils.show(StringResources.getString(R.string.toast_load_no_more));
            }
        } else {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    BannerResult bannerResult = list.get(i);
                    if (bannerResult.forYouType == 1) {
                        MainPageData mainPageData = new MainPageData();
                        mainPageData.itemforYou = bannerResult;
                        mainPageData.type = 8;
                        pinnedGridViewAdapter.addData(mainPageData);
                        specialPosition++;
                    } else if (bannerResult.forYouType == 2) {
                        MainPageData mainPageData = new MainPageData();
                        mainPageData.itemforYou = bannerResult;
                        mainPageData.type = 8;
                        pinnedGridViewAdapter.addData(mainPageData);
                        specialPosition++;
                        MainPageData mainPageData1 = new MainPageData();
                        mainPageData1.itemforYou = bannerResult;
                        mainPageData1.type = 9;
                        pinnedGridViewAdapter.addData(mainPageData1);
                        specialPosition++;
                    } else if (bannerResult.forYouType == 3) {
                        MainPageData mainPageData = new MainPageData();
                        mainPageData.itemforYou = bannerResult;
                        mainPageData.type = 15;
                        pinnedGridViewAdapter.addData(mainPageData);
                        specialPosition++;
                    }
                }
            }
        }
    }

    /**
     * 获取 forYou
     */
    private void getActivityData() {
        // When a page is already loading, the call only hides the progress bar and returns.
        if (mIsLoading) {
            hideProgressBar();
            return;
        } else {
            // Keeps the page at 1 or above before the increment, so the smallest page requested is
            // 2.
            if (mPage < 1) {
                mPage = 1;
            }
            mIsLoading = true;
            // The increment happens before the request; right after a pull-down mPage is 1, so
            // page 2 is requested.
            mPage++;
            RequestManager.getInstance().execute(new RequestCallback(this, new ActivityDataRequest(mPage)) {
                @Override
                public void onSuccess(Object httpResponse) {
                    handleResult((GetActivityDataResult) httpResponse);
                }

                public void handleResult(GetActivityDataResult result) {
                    super.onSuccess(result);
                    // A null result or a null list shows the toast here; an empty list goes on to
                    // updateActivityDataList, which shows the same toast because isLoadMore is
                    // true.
                    if (result != null && result.list != null) {
                        updateActivityDataList(result.list, true);
                    } else {
                        ToastUtils.show(StringResources.getString(R.string.toast_load_no_more));
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    super.onFailure(error);
                    // Rolling the page back makes the next attempt request the same page again.
                    mPage--;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Clearing the flag in onFinish frees the guard after both success and
                    // failure.
                    mIsLoading = false;
                    hideProgressBar();
                    hideFooterView();
                    pinnedGridView.onRefreshComplete();
                }
            });
        }
    }


    /*
    * 获取首页商品推荐
    *
    * */

    private void getRecommendForYou() {
        // Uses the same guard and page counter as getActivityData but does not clamp the page, and
        // turns the reply into product rows through updateProductList.
        if (mIsLoading) {
            hideProgressBar();
            return;
        } else {
            mIsLoading = true;
            mPage++;
            RequestManager.getInstance().execute(new RequestCallback(this, new RecommendProductRequest(mPage)) {
                @Override
                public void onSuccess(Object httpResponse) {
                    handleResult((ProductListResult) httpResponse);
                }

                public void handleResult(ProductListResult result) {
                    super.onSuccess(result);
                    updateProductList(result);
                }

                @Override
                public void onFailure(VolleyError error) {
                    super.onFailure(error);
                    mPage--;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mIsLoading = false;
                    hideProgressBar();
                    hideFooterView();
                    pinnedGridView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Passed to addGoods with each batch and set back to false afterwards.
     */
    private boolean needClear;

    /**
     * Packs products two to a type-11 row, with i for the left item and j = i + 1 for the right.
     * Five products become rows (0,1), (2,3) and (4, none), so the last row has no second item. A
     * non-null result must carry a non-null list.
     */
    private void updateProductList(ProductListResult result) {
        if (result != null && result.list.size() > 0) {
            ArrayList<MainPageData> mainPageDatas = new ArrayList<>();
            int listSize = result.list.size();
            // two products per row
            for (int i = 0, j = 1; i < listSize; i = i + 2, j = j + 2) {
                MainPageData mainPageData = new MainPageData();
                mainPageData.type = 11;
                mainPageData.goodsEntity1 = result.list.get(i);
                if (j < listSize) {
                    mainPageData.goodsEntity2 = result.list.get(j);
                }
                mainPageDatas.add(mainPageData);
            }
            pinnedGridViewAdapter.addGoods(mainPageDatas, needClear);
            needClear = false;

            if (pinnedGridView.getAdapter() == null) {
                pinnedGridView.setAdapter(pinnedGridViewAdapter);
            }
        } else {
            ToastUtils.show(StringResources.getString(R.string.toast_load_no_more));
        }
    }

    /**
     * Shows the message badge when the user result reports new messages and hides it otherwise.
     */
    private void getUserInfo() {
        RequestManager.getInstance().execute(new RequestCallback(this, new UserInfoRequest()) {
            @Override
            public void onSuccess(Object httpResponse) {
                handleResult((UserResult) httpResponse);
            }

            public void handleResult(UserResult result) {
                super.onSuccess(result);
                if (result.hasNewMsg) {
                    tv_message_num.setVisibility(View.VISIBLE);
                } else {
                    tv_message_num.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Set before the delay starts, so this fragment instance schedules the new-registration dialog
     * at most once.
     */
    private boolean isNewRegistGuildDialogHas = false;

    private void showNewRegistGuildDialog(final int dialogType, final BannerTypeResult banner) {
        // Runs only for a non-null banner with a type above zero, and only on the first qualifying
        // call.
        if (!isNewRegistGuildDialogHas && banner != null && banner.type > 0) {
            isNewRegistGuildDialogHas = true;
            // The Handler posts to the calling thread's looper after 3500 ms; the dialog is then
            // created and shown from a newly started thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LocalPicFragmentDialog fragment = LocalPicFragmentDialog.newInstance(dialogType, banner);
                            fragment.show(getActivity().getSupportFragmentManager(), "LocalPicFragmentDialog");
                        }
                    }).start();
                }
            }, 3500);
        }
    }
}
