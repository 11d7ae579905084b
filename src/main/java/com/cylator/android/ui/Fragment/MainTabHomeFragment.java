/*
 * Builds the home tab: a pull-to-refresh pinned-section grid whose adapter is filled first from an
 * index request, then from an order-status request, then from paged "for you" requests as the user
 * reaches the end of the list. getIndex_v2 stores its response in mResult_v2 and mTop and rebuilds
 * the header rows through updateIndexData. It then starts getIndexOrderStatusData, whose success
 * calls updateIndexData again with the stored mResult_v2 so the order-status row is refreshed.
 * Paging shares mPage and mIsLoading: a pull-down resets mPage to 1, and each paged request raises
 * it before sending and lowers it again on failure. The floating views are wired in onViewCreated,
 * and event-bus registration runs from onCreate to onDestroy so the login and top-link subscribers
 * can receive events.
 */
package com.cylator.android.ui.Fragment;

import android.graphics.drawable.AnimationDrawable;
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
import com.cylator.android.api.GetActivityDataRequest;
import com.cylator.android.api.GetIndexInfoV2;
import com.cylator.android.api.ListIndexOrderStatus;
import com.cylator.android.api.RecommendOnlyForYouRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.BannerResult;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.GetActivityDataResult;
import com.cylator.android.bean.HomeDailyListResult;
import com.cylator.android.bean.HomeDailyProductItemResult;
import com.cylator.android.bean.HomeTopBean;
import com.cylator.android.bean.IndexInfoResult_v2;
import com.cylator.android.bean.ListIndexOrderStatusResult;
import com.cylator.android.bean.MainPageData;
import com.cylator.android.bean.ProductListResult;
import com.cylator.android.bean.RecentlyUserListResult;
import com.cylator.android.modle.MainTabPinnedGridViewAdapter;
import com.cylator.android.modle.category.Brand;
import com.cylator.android.modle.event.ClickHomeTopUrlEvent;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.maintab.MainTabData;
import com.cylator.android.modle.maintab.ProductSpecial;
import com.cylator.android.presenter.DraggableViewPresenter;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.WebViewActivity;
import com.cylator.android.ui.interfaces.IMainTabView;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.PinnedSectionGridView;
import com.cylator.android.widget.pulltorefresh.PinnedPullToRefreshGridView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.com.highlight.HighLight;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MainTabHomeFragment extends BaseFragment implements View.OnClickListener,
        IMainTabView, PullToRefreshBase.OnRefreshListener2<PinnedSectionGridView> {

    /**
     * Top section of the latest index response; onChangeToSpecial reads its jump target when a
     * top-link click event arrives.
     */
    private HomeTopBean mTop;
    private PinnedPullToRefreshGridView pinnedGridView;
    private MainTabPinnedGridViewAdapter pinnedGridViewAdapter;

    private ViewGroup vg_home_notify;
    private ImageView iv_notify_arrow;
    private AnimationDrawable notifyAnimation;
    /**
     * Reset to 0 in updateIndexData and raised by one for each header block added there. With only
     * the banner, a non-null icon list, the order row and the closing row, it ends at 4.
     */
    private int specialPosition;// 点击提醒时滚动到的位置

    private MainTabPresenter mainTabPresenter;
    private PinnedSectionGridView refreshableView;
    private RelativeLayout to_top_button;
    private View vg_footer;
    /**
     * Passed to addGoods as its clear flag and set back to false after each product page is added.
     */
    private boolean needClear;
    /**
     * Latest order-status response. If it is still null when updateIndexData runs, it is replaced
     * by a placeholder of type -1, which selects the order-status row.
     */
    private ListIndexOrderStatusResult mListIndexOrderStatusResult;
    private ImageView iv_prize;
    /**
     * Copied from each index response; an empty value hides iv_prize, and a click on iv_prize
     * opens this address in the web view.
     */
    private String mLotteryUrl;
    private ImageView iv_new_user_gift;
    /**
     * Kept so the order-status callback can rebuild the header without requesting the index again.
     */
    private IndexInfoResult_v2 mResult_v2;
    /**
     * Page number of the last paged request. A value of 1 means only the index is loaded, so the
     * first end-of-list load asks for page 2.
     */
    private int mPage = 1;
    /**
     * True from the moment a paged request is sent until its onFinish runs; the last-item listener
     * checks it to avoid sending a duplicate load.
     */
    private boolean mIsLoading = false;
    private HighLight mHightLight;
    /**
     * Set once a delayed dialog has been scheduled, so later calls to showNewRegistGuildDialog
     * return at once.
     */
    private boolean isNewRegistGuildDialogHas = false;
    /**
     * Counts the follow-guide prompts shown. updateIndexData shows them only while this is below
     * 1, so they appear at most once per fragment instance.
     */
    int getIndexInfoDiscount = 0;

    @Override
    public int getContentView() {
        return R.layout.tab_main2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The footer is found here because its visibility decides, in the last-item listener,
        // whether another page may be requested.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        vg_footer = view.findViewById(R.id.vg_footer);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.iv_prize = (ImageView) view.findViewById(R.id.iv_prize);
        // The presenter is created with iv_prize and no reference to it is kept here.
        new DraggableViewPresenter(getActivity(), this.iv_prize);
        this.iv_prize.setOnClickListener(this);
        pinnedGridViewAdapter = new MainTabPinnedGridViewAdapter(getActivity());
        pinnedGridView = (PinnedPullToRefreshGridView) view.findViewById(R.id.pinnedGridView);
        // Only pulling from the start is enabled, so paging goes through the last-item listener
        // below rather than through onPullUpToRefresh.
        pinnedGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pinnedGridView.setOnRefreshListener(this);
        refreshableView = pinnedGridView.getRefreshableView();
        refreshableView.setShadowVisible(false);
        pinnedGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A new page is requested only while the footer is hidden and no paged request is
                // running. Both are reset in the request's onFinish, so reaching the end twice
                // during one request sends only one request.
                if (getFooterViewVisibility() != View.VISIBLE && !mIsLoading) {
                    showGoogleProgressBar();
                    getActivityData();
                }
            }
        });
        pinnedGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the first visible item index is above 1,
                // that is from the third row on, and hides again near the top.
                if (firstVisibleItem > 1) {
                    MainTabHomeFragment.this.to_top_button.setVisibility(View.VISIBLE);
                } else {
                    MainTabHomeFragment.this.to_top_button.setVisibility(View.GONE);
                }
            }
        });
        /*
         *  New User Gift
         */
        iv_new_user_gift = (ImageView) view.findViewById(R.id.iv_new_user_gift);
        new DraggableViewPresenter(getActivity(), iv_new_user_gift);
        iv_new_user_gift.setOnClickListener(this);
        // The gift icon is shown only to logged-out users; showNewUserGiftView keeps it in step
        // with later login changes.
        if (AppSettings.getInstance().isLoggedIn()) {
            iv_new_user_gift.setVisibility(View.GONE);
        } else {
            iv_new_user_gift.setVisibility(View.VISIBLE);
        }
        /**
         * 返回顶部按钮
         */
        to_top_button = (RelativeLayout) view.findViewById(R.id.to_top_button);
        to_top_button.setVisibility(View.GONE);
        to_top_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSelection(0) jumps to the first row without animating.
                pinnedGridView.getRefreshableView().setSelection(0);
            }
        });
        vg_home_notify = (ViewGroup) view.findViewById(R.id.vg_home_notify);
        vg_home_notify.setOnClickListener(this);
        iv_notify_arrow = (ImageView) view.findViewById(R.id.iv_notify_arrow);
        setCardNotifyView();
    }

    /**
     * 检测是否显示首页卡片提醒
     * 并设置提醒动画
     * 默认显示15秒
     */
    private void setCardNotifyView() {
        // The cast below requires the arrow image's drawable to be an AnimationDrawable. When the
        // setting is off, the notice stays hidden.
        if (AppSettings.getInstance().isShowHomeActivityCard()) {
            vg_home_notify.setVisibility(View.VISIBLE);
            notifyAnimation = (AnimationDrawable) iv_notify_arrow.getDrawable();
            if (notifyAnimation != null && !notifyAnimation.isRunning()) {
                notifyAnimation.start();
            }
            // The handler is bound to the calling thread. After 15 * 1000 ms it stops the arrow
            // and hides the notice, whether or not a click already hid it.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (notifyAnimation != null && notifyAnimation.isRunning()) {
                        notifyAnimation.stop();
                    }
                    vg_home_notify.setVisibility(View.GONE);
                }
            }, 15 * 1000);
        } else {
            vg_home_notify.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onChangeToSpecial(ClickHomeTopUrlEvent event) {
        if (null == event) {
            return;
        }
        // Only click events are handled, and only when the current top section has a jump target.
        // Exceptions from the banner handler are caught and ignored.
        if (event.isClick) {
            if (null != mTop) {
                if (null != mTop.jump) {
                    try {
                        MainTabPresenter.handleBannerType(baseActivity, mTop.jump);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_home_notify://点击提醒
                // Scrolls to the position counted by the last updateIndexData, then stops the
                // arrow and hides the notice.
                pinnedGridView.getRefreshableView().setSelection(specialPosition);
                if (notifyAnimation != null && notifyAnimation.isRunning()) {
                    notifyAnimation.stop();
                }
                vg_home_notify.setVisibility(View.GONE);
                break;
            case R.id.iv_new_user_gift:
                LoginActivity.launch(getActivity());
                break;
            case R.id.iv_prize:
                // The prize icon is visible only when mLotteryUrl from the last index response is
                // non-empty.
                WebViewActivity.launch(getActivity(), mLotteryUrl, WebViewActivity.TYPE_SHOW_SHARE);
                break;
        }

    }

    @Subscribe
    public void showNewUserGiftView(LoginEvent event) {
        // The gift icon follows the new login state, and then the whole index is requested again.
        if (event.loginState) {
            iv_new_user_gift.setVisibility(View.GONE);
        } else {
            iv_new_user_gift.setVisibility(View.VISIBLE);
        }
        getIndex_v2();
    }


    /**
     * 显示底部加载更多View
     */
    public void showFooterView() {
        vg_footer.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏底部加载更多View
     */
    public void hideFooterView() {
        vg_footer.setVisibility(View.GONE);
    }

    /**
     * 底部加载更多View可视状态
     */
    public int getFooterViewVisibility() {
        return vg_footer.getVisibility();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist before any of its callbacks arrive. The spinner shown here is
        // hidden again in the request's onFinish.
        mainTabPresenter = new MainTabPresenter(getActivity(), this);
        showProgressBar();
        getIndex_v2();
    }

    @Override
    public void responseCallback(StateEnum se) {
        // Each presenter callback ends every loading state: the footer, the pull-refresh indicator
        // and the spinner.
        hideFooterView();
        pinnedGridView.onRefreshComplete();
        hideProgressBar();
    }

    @Override
    public void callbackMessage(String msg) {
        hideFooterView();
        pinnedGridView.onRefreshComplete();
        hideProgressBar();
        ToastUtils.showToast(msg);
    }

    @Override
    public void callBackSpecial(ProductSpecial data) {
    }

    @Override
    public void onMainTabFailed(String msg) {
        // A failure leaves the current rows in place; setErrorView shows the error view only if
        // the adapter is empty.
        hideFooterView();
        hideProgressBar();
        setErrorView();

    }

    private void setErrorView() {
        // The error view is hidden first and shown only when the adapter has no rows. Tapping it
        // hides it, shows the spinner and requests the index again.
        final View errorView = getErrorView();
        errorView.setVisibility(View.GONE);
        if (pinnedGridViewAdapter.getCount() <= 0) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProgressBar();
                    errorView.setVisibility(View.GONE);
                    getIndex_v2();
                }
            });
        }
    }

    @Override
    public void callBackData(Brand data) {
        hideFooterView();
        pinnedGridView.onRefreshComplete();
        hideProgressBar();
    }

    @Override
    public void callBackData(MainTabData data) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionGridView> refreshView) {
        LogUtils.logDebug("getIndex_v2---------onPullDownToRefresh");
        // Resetting mPage to 1 means the next end-of-list load asks for page 2 again, while the
        // index request rebuilds the header rows.
        mPage = 1;
        getIndex_v2();
    }

    private void getIndex_v2() {
        // On success the response is stored, the header is rebuilt and the order-status request is
        // chained. onFinish clears the footer, both progress bars and the pull-refresh state.
        ApiRequestManager.getInstance().add((new ApiRequest<IndexInfoResult_v2>(this, new GetIndexInfoV2()) {
            @Override
            public void onSuccess(IndexInfoResult_v2 indexInfoResult_v2) {
                super.onSuccess(indexInfoResult_v2);
                LogUtils.logDebug("get Index 2.0 success");
                mResult_v2 = indexInfoResult_v2;
                mTop = mResult_v2.top;
                updateIndexData(mResult_v2);
                // The order status is requested only after the index succeeds, because its success
                // handler rebuilds the header from mResult_v2.
                getIndexOrderStatusData();
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
                LogUtils.logDebug("get Index 2.0 fail");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.logDebug("get Index 2.0 finish");
                hideFooterView();
                hideGoogleProgressBar();
                pinnedGridView.onRefreshComplete();
                hideProgressBar();
            }

        }));

    }

    private void getIndexOrderStatusData() {
        ApiRequestManager.getInstance().add((new ApiRequest<ListIndexOrderStatusResult>(this, new ListIndexOrderStatus()) {
            @Override
            public void onSuccess(ListIndexOrderStatusResult listIndexOrderStatusResult) {
                super.onSuccess(listIndexOrderStatusResult);
                // A non-null result replaces the stored status, and the header is rebuilt so the
                // order row shows the real status instead of the placeholder.
                if (listIndexOrderStatusResult != null) {
                    mListIndexOrderStatusResult = listIndexOrderStatusResult;
                    updateIndexData(mResult_v2);
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        }));

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionGridView> refreshView) {
    }

    private void updateActivityDataList(List<BannerResult> list, boolean showToastMsgNoData) {
        // For a null or empty list, a "no more" toast appears only when the caller asks for it:
        // paged loads pass true, and the index rebuild passes false.
        if (list == null || list.size() <= 0) {
            if (showToastMsgNoData) {
                ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more));
            }
            return;
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BannerResult bean = list.get(i);
                // forYouType 1 adds one row of type 8. Type 2 adds rows of types 8 and 9 for the
                // same bean. Type 3 adds one row of type 15. Any other value adds nothing, so the
                // types [1, 2, 3] add four rows.
                if (bean.forYouType == 1) {
                    MainPageData data = new MainPageData();
                    data.itemforYou = bean;
                    data.type = 8;
                    pinnedGridViewAdapter.addData(data);
                } else if (bean.forYouType == 2) {
                    MainPageData data1 = new MainPageData();
                    data1.itemforYou = bean;
                    data1.type = 8;
                    pinnedGridViewAdapter.addData(data1);

                    MainPageData data2 = new MainPageData();
                    data2.itemforYou = bean;
                    data2.type = 9;
                    pinnedGridViewAdapter.addData(data2);
                } else if (bean.forYouType == 3) {
                    MainPageData data3 = new MainPageData();
                    data3.itemforYou = bean;
                    data3.type = 15;
                    pinnedGridViewAdapter.addData(data3);
                }
            }
        }
    }

    private void updateProductList(ProductListResult data) {
        // Goods are paired two per row by advancing i inside the loop. Five goods give rows (0,1),
        // (2,3) and (4), and the last row has no goodsEntity2.
        if (data != null && data.list.size() > 0) {
            ArrayList<MainPageData> dataList = new ArrayList<>();
            int size = data.list.size();
            for (int i = 0; i < size; i++) {
                MainPageData item = new MainPageData();
                item.type = 11;
                item.goodsEntity1 = data.list.get(i);//用于显示第一条数据
                if (i + 1 < size) {
                    item.goodsEntity2 = data.list.get(++i);//用于第二条数据
                }
                dataList.add(item);
            }
            pinnedGridViewAdapter.addGoods(dataList, needClear);
            needClear = false;
            // The adapter is attached to the grid only once, when the first data arrives.
            if (pinnedGridView.getAdapter() == null) {
                pinnedGridView.setAdapter(pinnedGridViewAdapter);
            }
        } else {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more));
        }
    }

    /**
     * Runs on index success and again on order-status success. Each call starts from clearHeader
     * and rebuilds every header row in order, counting them in specialPosition.
     */
    public void updateIndexData(IndexInfoResult_v2 data_v2) {
        hideFooterView();
        hideProgressBar();
        pinnedGridView.onRefreshComplete();
        if (data_v2 != null) {
            //引导关注弹窗，只弹一次
            int mDiscountShare = 1;
            // The follow prompts appear only while the counter is below 1.
            if (getIndexInfoDiscount >= mDiscountShare) {
            } else {
                if (data_v2.needFavorite) {
                    try {
                        // Two dialogs are shown, with arguments 2 and 1. If either throws, the
                        // counter is not raised, so the next rebuild tries again.
                        GuideFollowDialog dialog = GuideFollowDialog.newInstance(2);
                        dialog.show(getActivity().getSupportFragmentManager(), "");
                        GuideFollowDialog mFollorDialog = GuideFollowDialog.newInstance(1);
                        mFollorDialog.show(getActivity().getSupportFragmentManager(), "");
                        getIndexInfoDiscount++;
                    } catch (Exception e) {
                    }
                }
            }
        }
        specialPosition = 0;
        pinnedGridViewAdapter.clearHeader();
        // 设置运营位banner
        List<BannerTypeResult> topList = data_v2.banner;
        MainPageData main = new MainPageData();
        // The banner row is always added first, even when the banner list is null.
        main.type = 1;
        main.bigBannerList = topList;
        pinnedGridViewAdapter.addData(main);
        specialPosition++;

        // banner广告位 - 金刚区
        List<BannerTypeResult> iconList = data_v2.icon;
        if (iconList != null) {
            int sizeIcon = iconList.size();
            // With more than 10 icons, only the first ten are shown in two rows of five; 13 icons
            // show 0–4 and 5–9 and drop 10–12. With 6 to 10 icons, the first row has five and the
            // second holds the rest, so 8 icons give 5 and 3. With 1 to 5 icons, one row holds the
            // whole list. Only the last icon row sets showIconLine.
            if (sizeIcon > 10) {
                //显示两行icon
                MainPageData mainIcon1 = new MainPageData();
                mainIcon1.showIconLine = false;
                mainIcon1.type = 2;
                List<BannerTypeResult> iconListForIcon1 = new ArrayList<BannerTypeResult>();
                for (int i = 0; i < 5; i++) {
                    iconListForIcon1.add(iconList.get(i));
                }
                mainIcon1.iconBanners = iconListForIcon1;
                pinnedGridViewAdapter.addData(mainIcon1);
                MainPageData mainIcon2 = new MainPageData();
                mainIcon2.showIconLine = true;
                mainIcon2.type = 2;
                List<BannerTypeResult> iconListForIcon2 = new ArrayList<BannerTypeResult>();
                for (int i = 0; i < 5; i++) {
                    iconListForIcon2.add(iconList.get(i + 5));
                }
                mainIcon2.iconBanners = iconListForIcon2;
                pinnedGridViewAdapter.addData(mainIcon2);
            } else if (sizeIcon > 5) {
                //显示两行icon
                MainPageData mainIcon1 = new MainPageData();
                mainIcon1.showIconLine = false;
                mainIcon1.type = 2;
                List<BannerTypeResult> iconListForIcon1 = new ArrayList<BannerTypeResult>();
                for (int i = 0; i < 5; i++) {
                    iconListForIcon1.add(iconList.get(i));
                }
                mainIcon1.iconBanners = iconListForIcon1;
                pinnedGridViewAdapter.addData(mainIcon1);
                MainPageData mainIcon2 = new MainPageData();
                mainIcon2.showIconLine = true;
                mainIcon2.type = 2;
                List<BannerTypeResult> iconListForIcon2 = new ArrayList<BannerTypeResult>();
                for (int i = 0; i < sizeIcon - 5; i++) {
                    iconListForIcon2.add(iconList.get(i + 5));
                }
                mainIcon2.iconBanners = iconListForIcon2;
                pinnedGridViewAdapter.addData(mainIcon2);
            } else if (sizeIcon > 0) {
                //显示一行icon
                MainPageData mainIcon = new MainPageData();
                mainIcon.showIconLine = true;
                mainIcon.type = 2;
                mainIcon.iconBanners = iconList;
                pinnedGridViewAdapter.addData(mainIcon);
            }
            specialPosition++;
        }

        //黑五banner
        if (data_v2.blackFridayBanner != null) {
            BannerTypeResult dailyList = data_v2.blackFridayBanner;
            MainPageData dailyData = new MainPageData();
            dailyData.type = 14;
            dailyData.blackFridayData = dailyList;
            pinnedGridViewAdapter.addData(dailyData);
            specialPosition++;
        }

        //增加促销主题
        HomeDailyListResult dailyListResult = data_v2.promotionSite;
        if (dailyListResult != null) {
            MainPageData mDailyData = new MainPageData();
            mDailyData.type = 13;
            mDailyData.promotionSiteData = dailyListResult;
            pinnedGridViewAdapter.addData(mDailyData);
            specialPosition++;
        }

        //显示拼团列表
        if (data_v2.groupList != null && data_v2.groupList.size() > 0) {
            MainPageData mGroupData = new MainPageData();
            mGroupData.type = 17;
            mGroupData.groupData = data_v2.groupList;
            pinnedGridViewAdapter.addData(mGroupData);
            specialPosition++;
        }

        //增加笔记栏
        if (data_v2.noteList != null && data_v2.noteList.size() > 0) {
            MainPageData mNoteData = new MainPageData();
            mNoteData.type = 18;
            mNoteData.noteData = data_v2.noteList;
            pinnedGridViewAdapter.addData(mNoteData);
            specialPosition++;
        }

        if (data_v2.sale != null && data_v2.sale.list != null && data_v2.sale.list.size() > 0) {
            MainPageData mSaleData = new MainPageData();
            mSaleData.type = 6;
            mSaleData.salePart = data_v2.sale;
            pinnedGridViewAdapter.addData(mSaleData);
            specialPosition++;
        }

        // 当日主打
        List<HomeDailyProductItemResult> dailyList = data_v2.dailyProductList;
        if (dailyList != null && dailyList.size() > 0) {
            for (int i = 0; i < dailyList.size(); i++) {
                HomeDailyProductItemResult dailyData = dailyList.get(i);
                // numId is written into each response item as its index in the list, and each
                // daily product becomes its own row of type 5.
                dailyData.numId = i;
                MainPageData dailyProductData = new MainPageData();
                dailyProductData.type = 5;
                dailyProductData.dailyProductData = dailyData;
                pinnedGridViewAdapter.addData(dailyProductData);
                specialPosition++;
            }
        }

        // Before the order-status response arrives, the placeholder of type -1 makes the order row
        // show instead of the recent-buyers row.
        if (mListIndexOrderStatusResult == null) {
            mListIndexOrderStatusResult = new ListIndexOrderStatusResult();
            mListIndexOrderStatusResult.type = -1;
        }
        // Type 2 shows the scrolling recent-buyers banner built from listRecentlyUser. Any other
        // type, including the placeholder -1, shows the order-status row holding the result.
        if (mListIndexOrderStatusResult.type == 2) {
            // 显示最近购买用户滚动Banner
            List<RecentlyUserListResult> recentlyUserList = data_v2.listRecentlyUser;
            MainPageData dataP = new MainPageData();
            dataP.type = 4;
            dataP.listRecentlyUsers = recentlyUserList;
            pinnedGridViewAdapter.addData(dataP);
            specialPosition++;
        } else {
            // 显示订单状态
            MainPageData dataP = new MainPageData();
            dataP.type = 12;
            dataP.orderStatus = mListIndexOrderStatusResult;
            pinnedGridViewAdapter.addData(dataP);
            specialPosition++;
        }

        // A row of type 16 that carries no data is added after the order row and before the "for
        // you" rows.
        MainPageData dataP = new MainPageData();
        dataP.type = 16;
        pinnedGridViewAdapter.addData(dataP);
        specialPosition++;

        // The first "for you" items come with the index itself, so no toast is shown when they are
        // empty.
        updateActivityDataList(data_v2.forYou, false);

        if (pinnedGridView.getAdapter() == null) {
            pinnedGridView.setAdapter(pinnedGridViewAdapter);
        }
        mLotteryUrl = data_v2.lotteryUrl;
        // An empty or null lottery address hides the prize icon but keeps its space (INVISIBLE),
        // while a non-empty one shows it.
        if (TextUtils.isEmpty(mLotteryUrl)) {
            iv_prize.setVisibility(View.INVISIBLE);
        } else {
            iv_prize.setVisibility(View.VISIBLE);
        }
        // The error view is re-checked against the rebuilt adapter.
        setErrorView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy; the subscribers use views that are
        // set in onViewCreated.
        EventBusHelper.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    /**
     * 分页加载，下拉刷新时page重置为1
     * 请求失败不往上翻页
     */
    private void getActivityData() {
        // The page number is kept at 1 or above and raised before sending. After the index, mPage
        // is 1, so this asks for page 2. A failure lowers it back to 1, so a retry asks for page 2
        // again.
        if (mPage < 1) {
            mPage = 1;
        }
        mIsLoading = true;
        mPage++;

        ApiRequestManager.getInstance().add((new ApiRequest<GetActivityDataResult>(this, new GetActivityDataRequest(mPage)) {
            @Override
            public void onSuccess(GetActivityDataResult getActivityDataResult) {
                super.onSuccess(getActivityDataResult);
                // A null result or null list gives the "no more" toast and adds nothing.
                if (getActivityDataResult == null || getActivityDataResult.list == null) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more));
                    return;
                }
                updateActivityDataList(getActivityDataResult.list, true);
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
                mPage -= 1;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing mIsLoading and hiding the footer here lets the last-item listener
                // request the next page again.
                mIsLoading = false;
                hideProgressBar();
                hideGoogleProgressBar();
                hideFooterView();
                pinnedGridView.onRefreshComplete();

            }

        }));

    }

    /**
     * 分页加载，正在加载时不重复请求
     * 请求失败不往上翻页
     */
    private void getRecommendForYou() {
        // Returns early, hiding only the spinner, while any paged request is running. It shares
        // mPage and mIsLoading with getActivityData, so the two never run at once.
        if (mIsLoading) {
            hideProgressBar();
            return;
        }
        mIsLoading = true;
        mPage++;

        ApiRequestManager.getInstance().add((new ApiRequest<ProductListResult>(this, new RecommendOnlyForYouRequest(mPage)) {

            @Override
            public void onSuccess(ProductListResult productListResult) {
                super.onSuccess(productListResult);
                // The product rows are added through updateProductList, which pairs goods two per
                // row.
                updateProductList(productListResult);
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
                mPage -= 1;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mIsLoading = false;
                hideProgressBar();
                hideFooterView();
                pinnedGridView.onRefreshComplete();
            }

        }));

    }

    /**
     * 如果展示广告图片，显示弹窗
     */
    private void showNewRegistGuildDialog(final int position, final BannerTypeResult bannerType) {
        // Runs at most once per instance and only for a banner with a positive type. The flag is
        // set before the 3500 ms delay, so a second call during the wait also returns.
        if (isNewRegistGuildDialogHas || bannerType == null) {
            return;
        }
        if (bannerType.type > 0) {
            isNewRegistGuildDialogHas = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LocalPicFragmentDialog dialogFragment = LocalPicFragmentDialog.newInstance(position, bannerType);
                            dialogFragment.show(getActivity().getSupportFragmentManager(), "LocalPicFragmentDialog");
                        }
                    }).start();
                }
            }, 3500);
        }
    }

}
