/*
 * Displays one site's page from a single SiteIndexRequest for the siteId passed through launch or
 * launchByNewTask. The response is kept in mGetSiteIndexResult, and fillData spreads it over the
 * grid header (banner, logo, name, intro, follow button, carousel, coupons, sale banners) and over
 * four per-tab lists. Two FourTabView strips, one scrolling inside the header and one pinned under
 * the title bar, both call OnTabClick, which swaps the list and column count of the single
 * adapter. The scroll listener relies on getScrollY, which both estimates the offset and shows or
 * hides the pinned strip, to fade the title bar.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.SiteIndexRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.BrandResult;
import com.cylator.android.bean.GetSiteIndexResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.SiteHomeListData;
import com.cylator.android.bean.SiteInfoResult;
import com.cylator.android.modle.adapter.SiteDetailListAdapter;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.modle.user.BrandCouponPagerListAdapter;
import com.cylator.android.presenter.FavoriteSetPresenter;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.FourTabView;
import com.cylator.android.widget.HeaderGridView;
import com.cylator.android.widget.MainBannerImageBanner;
import com.cylator.android.widget.MyListView;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;

import java.util.ArrayList;
import java.util.List;

public class SiteDetailActivity extends AppBaseActivity implements View.OnClickListener, FourTabView.OnFourTabviewClickListener {
    /**
     * Filled in initVariables and read by initViews and the banner sizing, so initVariables must
     * run before initViews.
     */
    private int screenWidth;
    private int statusHeight;
    private TextView tv_status_title;

    private ImageView iv_back;
    private TextView tv_title_name;
    private View title_line;
    private View v_title_bg;
    private RelativeLayout rela_search_out;
    private TextView tv_status;
    private RelativeLayout rela_tab;
    private boolean isTabClick;
    /**
     * True while the pinned tab strip is visible; getScrollY updates it on each scroll and
     * OnTabClick re-reads it from realTabView's visibility.
     */
    private boolean isRealViewShow;

    private GridView refreshableView;
    private ImageView iv_site_banner;
    private ImageView img_head;
    private ImageView img_head_bg;
    private ImageView img_flag;
    private TextView tv_site_name;
    private TextView tv_site_intro;
    private TextView tv_follow;
    private TextView tv_more;
    private FourTabView headTabView;
    private FourTabView realTabView;
    private View head_banner;
    private MainBannerImageBanner banner;
    private FlycoPageIndicaor indicator;
    private LinearLayout linea_coupon;
    private MyListView lv_coupon_list;
    private ImageView iv_sale_banner0;
    private ImageView iv_sale_banner1;

    private HeaderGridView gv_site_detail;
    private SiteDetailListAdapter mAdapter;
    private BrandCouponPagerListAdapter mCouponListAdapter;

    /**
     * Per-tab data for tabs 0 to 3, rebuilt by reMakeListData and swapped into mAdapter by
     * OnTabClick, so switching tabs needs no new request.
     */
    private List<SiteHomeListData> list0 = new ArrayList<>();
    private List<SiteHomeListData> list1 = new ArrayList<SiteHomeListData>();
    private List<SiteHomeListData> list2 = new ArrayList<SiteHomeListData>();
    private List<SiteHomeListData> list3 = new ArrayList<SiteHomeListData>();
    /**
     * Becomes -1 when the intent carries no siteId extra, and the request is still sent with that
     * value.
     */
    private int mSiteId;
    private int mType;
    /**
     * Null until the first successful response; the search, more and follow clicks do nothing
     * while it or its siteInfo is null.
     */
    private GetSiteIndexResult mGetSiteIndexResult;
    /**
     * Mirrors the server's favorite flag from setSiteInfo and changes only when a follow or
     * unfollow request reports success.
     */
    private boolean mIsFavorite = false;

    /**
     * Passes the site id under the key siteId, which initVariables reads back.
     */
    public static void launch(Context context, int siteId) {
        Intent i = new Intent(context, SiteDetailActivity.class);
        i.putExtra("siteId", siteId);
        context.startActivity(i);
    }

    /**
     * Same as launch but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
     * activity from a context that is not an Activity.
     */
    public static void launchByNewTask(Context context, int siteId) {
        Intent i = new Intent(context, SiteDetailActivity.class);
        i.putExtra("siteId", siteId);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is made translucent on KitKat and later so content draws under it;
        // initViews sizes tv_status_title, v_title_bg and the header's tv_status by the status bar
        // height to leave room for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_site_detail;
    }

    @Override
    protected void initVariables() {
        screenWidth = AppUtils.getScreenWidth();
        statusHeight = AppUtils.getStatusBarHeight(this);
        mSiteId = getIntent().getIntExtra("siteId", -1);

        mAdapter = new SiteDetailListAdapter(this);
        mCouponListAdapter = new BrandCouponPagerListAdapter(this, mAdapter);
    }

    @Override
    protected void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        rela_search_out = (RelativeLayout) findViewById(R.id.rela_search_out);
        rela_search_out.setOnClickListener(this);
        title_line = findViewById(R.id.title_line);
        title_line.setVisibility(View.GONE);
        v_title_bg = findViewById(R.id.v_title_bg);
        tv_status_title = (TextView) findViewById(R.id.tv_status_title);


        // The status spacer gets exactly the status bar height and the title background covers the
        // status bar plus the 48dp title bar, e.g. with a 72 px status bar at density 3 that is 72
        // + 144 = 216 px.
        ViewGroup.LayoutParams params1 = tv_status_title.getLayoutParams();
        ViewGroup.LayoutParams params2 = v_title_bg.getLayoutParams();
        params1.height = statusHeight;
        params2.height = statusHeight + AndroidUtils.dpToPx(48, getApplicationContext());
        tv_status_title.setLayoutParams(params1);
        v_title_bg.setLayoutParams(params2);

        rela_tab = (RelativeLayout) findViewById(R.id.rela_tab);
        realTabView = (FourTabView) findViewById(R.id.tab_real_scroll);
        realTabView.setCustomTabViewListener(this);

        // Both pinned tab views start hidden; getScrollY shows them once the header has scrolled
        // up behind the title bar.
        rela_tab.setVisibility(View.GONE);
        realTabView.setVisibility(View.GONE);

        gv_site_detail = (HeaderGridView) findViewById(R.id.gv_site_detail);
        gv_site_detail.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getScrollY also toggles the pinned tab strip, so it runs on every scroll event.
                // Alpha grows linearly with the offset and is capped at 1, e.g. an offset of 130
                // px gives 0.5 and any offset from 260 px on gives full opacity.
                int myScrollY = getScrollY();
                float alpha = myScrollY / (float) 260;
                if (alpha > 1) {
                    alpha = (float) 1.0;
                }
                // The title text appears once the first row has scrolled off or the offset passes
                // 160 px.
                if (firstVisibleItem > 0 || myScrollY > 160) {
                    tv_title_name.setVisibility(View.VISIBLE);
                } else {
                    tv_title_name.setVisibility(View.GONE);
                }
                // Near the top (alpha at most 0.3, i.e. an offset up to 78 px) the white back
                // arrow is used with no divider; further down the regular back icon and the
                // divider appear.
                if (firstVisibleItem <= 0 && alpha <= 0.3) {
                    iv_back.setImageResource(R.drawable.icon_white_arrow_left_big);
                    title_line.setVisibility(View.GONE);
                } else {
                    iv_back.setImageResource(R.drawable.back);
                    title_line.setVisibility(View.VISIBLE);
                }
                // Past the first item the title background is held fully opaque instead of
                // following the offset.
                if (firstVisibleItem <= 0) {
                    v_title_bg.setAlpha(alpha);
                } else {
                    v_title_bg.setAlpha((float)1.0);
                }
                LogUtils.logDebug("gv_site_detail---myScrollY---" + myScrollY);
            }
        });

        // The first header holds the profile, carousel, coupon list and sale banners; its own
        // status-bar spacer keeps that content below the translucent status bar.
        View header = View.inflate(this, R.layout.header_site_detail_list, null);
        tv_status = (TextView) header.findViewById(R.id.tv_status);
        ViewGroup.LayoutParams params = tv_status.getLayoutParams();
        params.height = statusHeight;
        tv_status.setLayoutParams(params);

        iv_site_banner = (ImageView) header.findViewById(R.id.iv_site_banner);
        img_head = (ImageView) header.findViewById(R.id.img_head);
        img_head_bg = (ImageView) header.findViewById(R.id.img_head_bg);
        img_flag = (ImageView) header.findViewById(R.id.img_flag);
        tv_site_name = (TextView) header.findViewById(R.id.tv_site_name);
        tv_site_intro = (TextView) header.findViewById(R.id.tv_site_intro);
        tv_follow = (TextView) header.findViewById(R.id.tv_follow);
        tv_follow.setOnClickListener(this);
        tv_more = (TextView) header.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        head_banner = header.findViewById(R.id.head_banner);
        View line_split = header.findViewById(R.id.line_split);
        line_split.setVisibility(View.GONE);
        banner = (MainBannerImageBanner) header.findViewById(R.id.maintab_smallbanner);
        // 2.2903225 is the carousel's width-to-height ratio applied by setBannerSize.
        setBannerSize(banner, 2.2903225f);
        indicator = (FlycoPageIndicaor) header.findViewById(R.id.maintab_indicator_circle);
        linea_coupon = (LinearLayout) header.findViewById(R.id.linea_coupon);
        linea_coupon.setVisibility(View.VISIBLE);
        lv_coupon_list = (MyListView) header.findViewById(R.id.lv_coupon_list);
        lv_coupon_list.setAdapter(mCouponListAdapter);

        iv_sale_banner0 = (ImageView) header.findViewById(R.id.iv_sale_banner0);
        iv_sale_banner1 = (ImageView) header.findViewById(R.id.iv_sale_banner1);


        // Two header views are added in order, the profile header and then headTabView, before the
        // adapter is set; the adapter rows follow them.
        gv_site_detail.addHeaderView(header);
        //tab header
        headTabView = new FourTabView(this);
        headTabView.setCustomTabViewListener(this);
        gv_site_detail.addHeaderView(headTabView);
        gv_site_detail.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {
        // The progress bar shown here is hidden in the request's onFinish.
        showProgressBar();
        getData();
    }

    private void getData() {
        // Sends one site index request for mSiteId through the shared ApiRequestManager queue.
        ApiRequestManager.getInstance().addToQueue(new ApiRequest<GetSiteIndexResult>(this, new SiteIndexRequest(mSiteId)) {

            @Override
            public void onSuccess(GetSiteIndexResult getSiteIndexResult) {
                handleSiteIndex(getSiteIndexResult);
            }

            // Runs the base ApiRequest onSuccess first, then stores the result for the click
            // handlers and fills the page; a null result leaves the page as it was and only shows
            // a toast.
            public void handleSiteIndex(GetSiteIndexResult getSiteIndexResult) {
                super.onSuccess(getSiteIndexResult);
                if (getSiteIndexResult != null) {
                    mGetSiteIndexResult = getSiteIndexResult;
                    fillData(getSiteIndexResult);
                } else {
                    //没有更多
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more_data));
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                // Only the base failure handling runs; the page keeps whatever it showed before.
                super.onFailure(volleyError);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides both progress indicators, covering the one shown in loadData.
                hideProgressBar();
                hideGoogleProgressBar();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rela_search_out:
                // Opens the product list filtered to this site alone; the siteId string is parsed
                // with parseIntSafe and put into a one-element id list.
                if (mGetSiteIndexResult != null && mGetSiteIndexResult.siteInfo != null) {
                    SiteInfoResult siteInfoResult = mGetSiteIndexResult.siteInfo;
                    SearchRequest searchRequest = new SearchRequest();
                    int site_id = TextViewUtils.parseIntSafe(siteInfoResult.siteId);
                    ArrayList<Integer> list = new ArrayList<>();
                    list.add(site_id);
                    searchRequest.setSiteIdList(list);
                    ProductListActivity.launch(this, searchRequest);
                }
                break;
            case R.id.tv_follow:
                // Following needs a logged-in user; otherwise the login screen opens and nothing
                // else changes.
                if (AppSettings.getInstance().isLoggedIn()) {
                    if (mGetSiteIndexResult != null && mGetSiteIndexResult.siteInfo != null) {
                        int site_id = TextViewUtils.parseIntSafe(mGetSiteIndexResult.siteInfo.siteId);
                        // The current mIsFavorite decides the direction: true sends an unfollow,
                        // false a follow.
                        if (mIsFavorite) {
                            FavoriteSetPresenter.setFavorite(this, false, 5, site_id, "", new FavoriteSetPresenter.FavoriteCallback() {
                                @Override
                                public void favoriteSuccess() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel_follow_site_success));
                                    tv_follow.setText(AppUtils.getString(R.string.button_not_follow_site));
                                    mIsFavorite = false;
                                }

                                // On failure the label is reset to the followed text and
                                // mIsFavorite stays true, matching the unchanged state.
                                @Override
                                public void favoriteFailed() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel_follow_site_fail));
                                    tv_follow.setText(AppUtils.getString(R.string.button_follow_site));
                                }
                            });
                        } else {
                            FavoriteSetPresenter.setFavorite(this, true, 5, site_id, "", new FavoriteSetPresenter.FavoriteCallback() {
                                @Override
                                public void favoriteSuccess() {
                                    mIsFavorite = true;
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_site_success));
                                    tv_follow.setText(AppUtils.getString(R.string.button_follow_site));
                                }

                                // On failure the label returns to the not-followed text and
                                // mIsFavorite stays false.
                                @Override
                                public void favoriteFailed() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_site_fail));
                                    tv_follow.setText(AppUtils.getString(R.string.button_not_follow_site));
                                }
                            });
                        }
                    }
                } else {
                    LoginActivity.launch(this);
                }
                break;
            case R.id.tv_more:
                // Same site-only product search as the search bar.
                if (mGetSiteIndexResult != null && mGetSiteIndexResult.siteInfo != null) {
                    SiteInfoResult siteInfoResult = mGetSiteIndexResult.siteInfo;
                    SearchRequest searchRequest = new SearchRequest();
                    int site_id = TextViewUtils.parseIntSafe(siteInfoResult.siteId);
                    ArrayList<Integer> list = new ArrayList<>();
                    list.add(site_id);
                    searchRequest.setSiteIdList(list);
                    ProductListActivity.launch(this, searchRequest);
                }
                break;
        }
    }

    /**
     * Rebuilds the tab lists first, then fills each header section, hiding any section whose data
     * is missing or empty.
     */
    private void fillData(GetSiteIndexResult data) {
        reMakeListData(data);

        if (data.siteInfo != null) {
            setSiteInfo(data.siteInfo);
        }
        setHeadBanner(data.carouselList);
        if (data.couponList != null && data.couponList.size() > 0) {
            linea_coupon.setVisibility(View.VISIBLE);
            mCouponListAdapter.setCouponData(data.couponList, 0);
        } else {
            linea_coupon.setVisibility(View.GONE);
        }

        // The sale banners need at least two entries; only the first two are shown, and both views
        // get a listener that picks the entry by view id.
        if (data.saleAndNew != null && data.saleAndNew.size() >= 2) {
            List<BannerTypeResult> bannerlist = data.saleAndNew;
            iv_sale_banner0.setVisibility(View.VISIBLE);
            iv_sale_banner1.setVisibility(View.VISIBLE);
            // 1.85555… is their width-to-height ratio, applied by setSaleBannerSize.
            setSaleBannerSize(iv_sale_banner0, (float) 1.85555555555556);
            setSaleBannerSize(iv_sale_banner1, (float) 1.85555555555556);
            ImageDisplayUtils.displayRandomColorFaded(bannerlist.get(0).pic, iv_sale_banner0);
            ImageDisplayUtils.displayRandomColorFaded(bannerlist.get(1).pic, iv_sale_banner1);
            iv_sale_banner0.setOnClickListener(new SaleBannerClickListener(this, bannerlist));
            iv_sale_banner1.setOnClickListener(new SaleBannerClickListener(this, bannerlist));
        } else {
            iv_sale_banner0.setVisibility(View.GONE);
            iv_sale_banner1.setVisibility(View.GONE);
        }

        // With no brands, tab 1 is hidden in both tab strips so they stay in step.
        if (data.brandList == null || data.brandList.size() <= 0) {
            if (headTabView != null) {
                headTabView.setTabHide(1);
            }
            if (realTabView != null) {
                realTabView.setTabHide(1);
            }
        }
    }

    /**
     * Wraps each response list into SiteHomeListData items, one list per tab (0 activities, 1
     * brands, 2 classifications, 3 top products). A list is cleared and rebuilt only when the new
     * data is non-empty, so an empty or missing list keeps its previous items. The adapter is then
     * pointed at list0 whatever tab was last chosen.
     */
    private void reMakeListData(GetSiteIndexResult bean) {
        if (bean.activityList != null && bean.activityList.size() > 0) {
            list0.clear();
            for (BrandResult brandResult : bean.activityList) {
                SiteHomeListData listData = new SiteHomeListData();
                listData.activityListItem = brandResult;
                list0.add(listData);
            }
        }

        if (bean.brandList != null && bean.brandList.size() > 0) {
            list1.clear();
            for (BannerTypeResult brandResult : bean.brandList) {
                SiteHomeListData listData = new SiteHomeListData();
                listData.brandListItem = brandResult;
                list1.add(listData);
            }
        }

        if (bean.classifyList != null && bean.classifyList.size() > 0) {
            list2.clear();
            for (BannerTypeResult discoverListItem : bean.classifyList) {
                SiteHomeListData listData = new SiteHomeListData();
                listData.classifyListItem = discoverListItem;
                list2.add(listData);
            }
        }

        if (bean.topList != null && bean.topList.size() > 0) {
            list3.clear();
            for (ProductResult topListItem : bean.topList) {
                SiteHomeListData listData = new SiteHomeListData();
                listData.topListItem = topListItem;
                list3.add(listData);
            }
        }
        mAdapter.setListData(list0);
    }

    /**
     * Copies the favorite flag into mIsFavorite so the follow button toggles from the server's
     * state, and picks the matching label.
     */
    private void setSiteInfo(SiteInfoResult siteInfo) {
        mIsFavorite = siteInfo.isFavorite;
        if (siteInfo.isFavorite) {
            tv_follow.setText(AppUtils.getString(R.string.button_follow_site));
        } else {
            tv_follow.setText(AppUtils.getString(R.string.button_not_follow_site));
        }
        ImageDisplayUtils.displayRandomColorFaded(siteInfo.banner, iv_site_banner);
        ImageDisplayUtils.displayRandomColorFaded(siteInfo.flag, img_flag);
        ImageDisplayUtils.displayHeadImage(siteInfo.siteLogo, img_head);
        // Longer names get smaller text: under 9 characters 15sp, 9 to 15 characters 13sp, 16 or
        // more 11sp; e.g. a 12-character name is shown at 13sp. A blank name hides the view.
        if (!TextViewUtils.isBlankText(siteInfo.displayName)) {
            int textSize;
            if (siteInfo.displayName.length() < 9) {
                textSize = 15;
            } else if (siteInfo.displayName.length() < 16) {
                textSize = 13;
            } else {
                textSize = 11;
            }

            tv_site_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tv_site_name.setVisibility(View.VISIBLE);
            tv_site_name.setText(siteInfo.displayName);
        } else {
            tv_site_name.setVisibility(View.GONE);
        }
        if (!TextViewUtils.isBlankText(siteInfo.intro)) {
            tv_site_intro.setVisibility(View.VISIBLE);
            tv_site_intro.setText(siteInfo.intro);
        } else {
            tv_site_intro.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the carousel only with at least one entry and binds the indicator to the banner's
     * pager with the item count; with more than one item auto-scroll runs and the indicator shows,
     * while a single item has scrolling paused and the indicator hidden.
     */
    private void setHeadBanner(List<BannerTypeResult> carouselList) {
        if (carouselList != null && carouselList.size() > 0) {
            head_banner.setVisibility(View.VISIBLE);
            indicator.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            banner.setSource(carouselList).startScroll();
            indicator.setViewPager(banner.getViewPager(), carouselList.size());
            if (carouselList.size() > 1) {
                banner.startScroll();
                indicator.setVisibility(View.VISIBLE);
            } else {
                banner.pauseScroll();
                indicator.setVisibility(View.GONE);
            }
        } else {
            head_banner.setVisibility(View.GONE);
        }
    }

    /**
     * Called by either tab strip; the strip that was not tapped is set to the same tab, so
     * whichever one becomes visible shows the right selection.
     */
    @Override
    public void OnTabClick(int type) {
        isRealViewShow = realTabView.getVisibility() == View.VISIBLE;
        if (isRealViewShow) {
            headTabView.setSelectedTab(type);
            headTabView.setmSortId(type);
        } else {
            realTabView.setSelectedTab(type);
            realTabView.setmSortId(type);
        }
        mType = type;
        isTabClick = true;
        mAdapter.setListType(type);
        // Only while the pinned strip is visible, i.e. the header has scrolled away, the grid is
        // set to position 2 instead of staying at its old offset.
        if (isRealViewShow && isTabClick) {
            gv_site_detail.setSelection(2);
            isTabClick = false;
        }
        // Each tab picks its data set and column count: tabs 0 and 3 use one column, tabs 1 and 2
        // use four. Any other type only changes the adapter's list type.
        switch (type) {
            case 0:
                gv_site_detail.setNumColumns(1);
                mAdapter.setListData(list0);
                break;
            case 1:
                gv_site_detail.setNumColumns(4);
                mAdapter.setListData(list1);
                break;
            case 2:
                gv_site_detail.setNumColumns(4);
                mAdapter.setListData(list2);
                break;
            case 3:
                gv_site_detail.setNumColumns(1);
                mAdapter.setListData(list3);
                break;

        }
    }

    /**
     * Height is the width left after 24dp of margin divided by the ratio, e.g. 1080 px wide at
     * density 3 gives (1080 - 72) / 2.2903225 ≈ 440 px. The cast needs the banner to sit in a
     * RelativeLayout.
     */
    private void setBannerSize(MainBannerImageBanner banner, float widthHeight) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        int w = screenWidth - AndroidUtils.dpToPx(24, this);
        params.height = (int) (w / widthHeight);
        banner.setLayoutParams(params);
    }

    /**
     * Each banner takes half of the width left after 36dp, e.g. at density 3 on 1080 px: (1080 -
     * 108) / 2 = 486 px wide and 486 / 1.8556 ≈ 261 px tall.
     */
    private void setSaleBannerSize(ImageView iv, float widthHeight) {
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        int w = (screenWidth - AndroidUtils.dpToPx(36, this)) / 2;
        params.width = w;
        params.height = (int) (w / widthHeight);
        iv.setLayoutParams(params);
    }

    /**
     * Shared logic for both sale banner views; it tells them apart by view id and hands entry 0 or
     * 1 to MainTabPresenter.handleBannerType, so banners must hold at least two entries, which
     * fillData checks.
     */
    class SaleBannerClickListener implements View.OnClickListener {
        private Context context;
        private List<BannerTypeResult> banners;

        public SaleBannerClickListener(Context context, List<BannerTypeResult> banners) {
            this.context = context;
            this.banners = banners;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_sale_banner0:
                    MainTabPresenter.handleBannerType(context, banners.get(0));
                    break;
                case R.id.iv_sale_banner1:
                    MainTabPresenter.handleBannerType(context, banners.get(1));
                    break;
            }
        }
    }

    /**
     * 获取当前ListView的位置
     */
    public int getScrollY() {
        // Estimates the offset as the rows above the first visible child times that child's
        // height, plus how far the child is pushed up; e.g. position 0 with top -100 gives 100,
        // and position 2 with height 300 and top -50 gives 650. This treats every row as being as
        // tall as the first visible child, and the result is 0 when the grid has no children.
        int top = 0;
        int itemTop = 0;
        View c = gv_site_detail.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = gv_site_detail.getFirstVisiblePosition();//该represent第一个可见的数据
            top = c.getTop();// get distance of top
            int bottom = c.getBottom(); //get distance of bottom
            int height_48 = AndroidUtils.dpToPx(48, this);
            LogUtils.logDebug("dpToPx-----" + height_48);
            LogUtils.logDebug("c.getTop()-----" + c.getTop());
            LogUtils.logDebug("c.getBottom()-----" + c.getBottom());
            LogUtils.logDebug("c.getHeight()-----" + c.getHeight());
            // When the first child's bottom reaches the title bar (48dp plus the status bar, less
            // 1 px) or the first item has scrolled away, the pinned tab strip is shown; this side
            // effect runs on every call.
            int value = height_48+ AppUtils.getStatusBarHeight(this) - 1;
            if ((firstVisiblePosition <= 0 && bottom <= value)
                    || firstVisiblePosition > 0) {
                rela_tab.setVisibility(View.VISIBLE);
                realTabView.setVisibility(View.VISIBLE);
                isRealViewShow = true;
            } else {
                rela_tab.setVisibility(View.GONE);
                realTabView.setVisibility(View.GONE);
                isRealViewShow = false;
            }

            itemTop = firstVisiblePosition * c.getHeight();
        }
        return -top + itemTop;
    }
}
