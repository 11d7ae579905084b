/*
 * Shows a list of sites with a banner header row, pinned section headers and three tabs that
 * follow the list's sections. Data comes from a SitePresenter, which calls back into this fragment
 * through the two view interfaces. onViewCreated builds the views, creates and attaches the
 * adapter, shows a progress bar and asks the presenter for the site list and for all sites.
 * getSiteListSuccess fills the adapter and the banner, while getDataFailed shows an error view
 * only when nothing is loaded yet. Both close the pull-to-refresh header and hide the progress
 * bar, and taps and scrolling keep the tab highlight in step through setTabChanged.
 */
package com.cylator.android.ui.Fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.SiteListAllSiteResult;
import com.cylator.android.bean.SiteListSiteResult_v2;
import com.cylator.android.modle.FastScrollSiteAdapter;
import com.cylator.android.modle.PinnedSiteNewAdapter;
import com.cylator.android.modle.SiteItem;
import com.cylator.android.presenter.SitePresenter;
import com.cylator.android.ui.interfaces.ISiteFragmentFavoriteView;
import com.cylator.android.ui.interfaces.ISiteView;
import com.cylator.android.widget.MainBannerImageBanner;
import com.cylator.android.widget.PinnedSectionListView;
import com.cylator.android.widget.PtrCylatorClassicDefaultHeader;
import com.com.highlight.HighLight;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.flyco.tablayout.SlidingTabLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class SiteFragment extends BaseFragment implements View.OnClickListener, ISiteFragmentFavoriteView, ISiteView {

    private PinnedSectionListView pinnedListView;

    private View root;

    private FastScrollSiteAdapter fastScrollAdapter;

    private PinnedSiteNewAdapter pinnedSiteNewAdapter;

    private ViewGroup siteTab; // 头部Tab布局

    private TextView tab_first; // 活动商家
    private TextView tab_second; // 品牌官网
    private TextView tab_three; // 大型电商

    private SlidingTabLayout mTabLayout;

    private View headView; // ListView的Headerview
    private MainBannerImageBanner banner;
    private FlycoPageIndicaor indicator;

    private HighLight mHightLight;

    private PtrClassicFrameLayout mPtrFrame;
    private PtrCylatorClassicDefaultHeader mPtrClassicHeader;

    private SitePresenter sitePresenter;

    @Override
    public int getContentView() {
        return R.layout.fragment_site_new;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first: initializeAdapter and setAdapter use pinnedListView, and
        // initView adds the header view before setAdapter attaches the adapter, which older
        // ListView versions require.
        initView(view);
        initData();

        root = view;

        showProgressBar();
        // The refresh handler and the error view's retry both read sitePresenter, so this
        // assignment must happen before either can fire. The two loads are started together, and
        // each reports back through its own callback.
        sitePresenter = new SitePresenter(getActivity(),this);
        sitePresenter.loadSiteList();
        sitePresenter.loadAllSites();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && pinnedListView.getHeaderViewsCount() <= 0) {
        }
    }

    private void initData() {
        initializeAdapter();

        setAdapter();
    }

    private void initView(View view) {
        pinnedListView = (PinnedSectionListView) view.findViewById(R.id.pinnedListView);
        pinnedListView.setFastScrollEnabled(false);

        pinnedListView.setShadowVisible(false);

        siteTab = (ViewGroup) view.findViewById(R.id.site_tab_layout);
        tab_first = (TextView) view.findViewById(R.id.tv_site_tab_first);
        tab_second = (TextView) view.findViewById(R.id.tv_site_tab_second);
        tab_three = (TextView) view.findViewById(R.id.tv_site_tab_three);

//Banner广告
        initHeadView();

        tab_first.setOnClickListener(this);
        tab_second.setOnClickListener(this);
        tab_three.setOnClickListener(this);

        // The first tab starts highlighted until a scroll or a tap picks another.
        setTabChanged(1);

        initRefreshView(view);
    }

    private void initRefreshView(View view) {
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_shoppingcart);
        mPtrClassicHeader = new PtrCylatorClassicDefaultHeader(getContext());
        mPtrFrame.setHeaderView(mPtrClassicHeader);
        mPtrFrame.addPtrUIHandler(mPtrClassicHeader);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A pull reloads only the site list, not all sites. The header closes when
        // getSiteListSuccess or getDataFailed calls refreshComplete.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The library check allows a pull only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sitePresenter.loadSiteList();
            }
        });
        // The header moves 1.7 times slower than the finger, and a refresh needs a pull of 1.2
        // times the header height. The two close durations are in milliseconds. Pull-to-refresh
        // mode fires as soon as that distance is reached, and the header stays open while loading.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(100);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void initHeadView() {
        headView = View.inflate(getActivity(), R.layout.header_site_fragment_list, null);
        banner = (MainBannerImageBanner) headView.findViewById(R.id.site_banner);
        indicator = (FlycoPageIndicaor) headView.findViewById(R.id.site_indicator_circle);
        indicator.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // The header view takes list position 0, which is why onClick adds 1 to each section
        // position.
        pinnedListView.addHeaderView(headView);

        pinnedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                final int position = i;

                // i is the first visible position, counting the header row. Tab positions 0, 1 and
                // 2 map to tabs 1, 2 and 3, and any other value falls back to tab 1. For example,
                // if getTabPosition returns 1, the second tab is highlighted.
                switch (pinnedSiteNewAdapter.getTabPosition(position)) {
                    case 0:
                        setTabChanged(1);
                        break;
                    case 1:
                        setTabChanged(2);
                        break;
                    case 2:
                        setTabChanged(3);
                        break;
                    default:
                        setTabChanged(1);
                        break;
                }
            }
        });
    }

    @Override
    public void getDataSuccess(SiteListAllSiteResult result) {
        // Keeps the result of loadAllSites.
        mSiteListAllSiteResult = result;
    }

    @Override
    public void siteBrandFavoriteSuccess() {
        // A favorite change reloads the whole site list, so the adapter is rebuilt through
        // getSiteListSuccess.
        showProgressBar();
        sitePresenter.loadSiteList();
    }

    private SiteListSiteResult_v2 result_v2;

    @Override
    public void getSiteListSuccess(SiteListSiteResult_v2 result) {
        // A null result leaves the adapter and banner as they were, but the refresh header still
        // closes and the progress bar still hides. A result without banners keeps the previous
        // banner.
        if (result != null) {
            result_v2 = result;

            pinnedSiteNewAdapter.generateDataset(result);

            if (result.banners != null) {
                setHeadBanner(result.banners);
            }
        }

        mPtrFrame.refreshComplete();

        hideProgressBar();
    }

    private void setHeadBanner(List<BannerTypeResult> banners) {
        // An empty list hides the banner. With exactly one banner, scrolling is started and then
        // paused and the indicator is hidden. With two or more, the indicator is shown. In every
        // non-empty case the indicator is bound to the banner's pager with the banner count.
        if (banners.size() <= 0) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setSource(banners).startScroll();
            // 当Banner小于2时，就设置为隐藏状态
            if (banners.size() < 2) {
                indicator.setVisibility(View.GONE);
                banner.pauseScroll();
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
            indicator.setViewPager(banner.getViewPager(), banners.size());
        }
    }

    @Override
    public void getDataFailed(String msg) {
        // The error view appears only when the adapter has no rows, so a failed refresh keeps
        // showing data that was already loaded.
        if (pinnedSiteNewAdapter.getCount() <= 0) {
            setErrorView();
        }
        mPtrFrame.refreshComplete();

        hideProgressBar();
    }

    private void initializeAdapter() {
        // setFastScrollAlwaysVisible exists from Honeycomb on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pinnedListView.setFastScrollAlwaysVisible(false);
        }

        pinnedSiteNewAdapter = new PinnedSiteNewAdapter(getActivity(), this, new PinnedSiteNewAdapter.CallBackSelectItem() {
            @Override
            public void selectedItems(SiteItem item, boolean selected) {
            }
        });
    }

    private SiteListAllSiteResult mSiteListAllSiteResult;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_site_tab_first: // 活动商家
                setTabChanged(1);
                // The section is looked up by its title, and -1 means it is absent, in which case
                // the list does not move. The +1 skips the banner header row. For example, a
                // section at adapter position 5 is selected as list position 6.
                int activityIndex = pinnedSiteNewAdapter.getPositionForSection("活动商家");
                if (activityIndex != -1) {
                    pinnedListView.setSelection(activityIndex + 1);
                }
                break;
            case R.id.tv_site_tab_second: // 品牌官网
                setTabChanged(2);
                int brandIndex = pinnedSiteNewAdapter.getPositionForSection("品牌官网");
                if (brandIndex != -1) {
                    pinnedListView.setSelection(brandIndex + 1);
                }
                break;
            case R.id.tv_site_tab_three: // 大型电商
                setTabChanged(3);
                int netIndex = pinnedSiteNewAdapter.getPositionForSection("大型电商");
                if (netIndex != -1) {
                    pinnedListView.setSelection(netIndex + 1);
                }
                break;
        }
    }

    private void setAdapter() {
        pinnedListView.setAdapter(pinnedSiteNewAdapter);
    }

    @SuppressWarnings("deprecation")
    private void setTabChanged(int selectPos) { // 1:活动商家 2:品牌官网 3:大型电商
        // Exactly one tab gets the selected style and the other two get the normal style. Values
        // other than 1 to 3 change nothing.
        switch (selectPos) {
            case 1:
                setTabSelect(tab_first);
                setTabNormal(tab_second);
                setTabNormal(tab_three);
                break;
            case 2:
                setTabSelect(tab_second);
                setTabNormal(tab_first);
                setTabNormal(tab_three);
                break;
            case 3:
                setTabSelect(tab_three);
                setTabNormal(tab_second);
                setTabNormal(tab_first);
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void setTabSelect(TextView tab) {
        tab.setBackgroundResource(R.drawable.bg_corner_60px_red_shop);
        tab.setTextColor(AppUtils.getColor(R.color.white));
    }

    @SuppressWarnings("deprecation")
    private void setTabNormal(TextView tab) {
        // Resource id 0 removes the background, leaving only the grey text.
        tab.setBackgroundResource(0);
        tab.setTextColor(AppUtils.getColor(R.color.color_999));
    }

    private void setErrorView() {
        // Tapping the error view hides it, shows the progress bar and reloads only the site list.
        // The outcome again goes through getSiteListSuccess or getDataFailed.
        final View errorView = getErrorView();
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressBar();
                        errorView.setVisibility(View.GONE);
                        sitePresenter.loadSiteList();
                    }
                }
        );
    }
}
