/*
 * Feeds a pinned-section grid with one row per SiteHomePageData entry, and each entry's type field
 * picks both the layout and the binding code. The banner, coupon carousel, hot sites, recommended
 * sites, top site, and goods rows are filled in getView from that entry's own fields. Callers
 * build the page with addData, one entry at a time, then append or replace goods rows with
 * addGoods, and can empty it with clearHeader. The adapter keeps three pieces of UI state across
 * rebinds: expandMap holds each recommended list's expanded flag, hotFollowMap holds the hot
 * sites' follow flags, and the top site's follow flag is written back into its entry.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.SiteHotGoodsListRvAdapter;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.SiteHomeCommendItemResult;
import com.cylator.android.bean.SiteHomeHotItemResult;
import com.cylator.android.bean.SiteHomePageData;
import com.cylator.android.bean.SiteResult;
import com.cylator.android.presenter.FavoriteSetPresenter;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.ui.Fragment.SiteNewFragment;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.SimpleActivity;
import com.cylator.android.ui.activity.SiteHotListActivity;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.ViewSizeUtils;
import com.cylator.android.widget.MainBannerImageBanner;
import com.cylator.android.widget.MyGridView;
import com.cylator.android.widget.PinnedSectionGridView;
import com.cylator.android.widget.SiteCouponCornerImageTimeBanner;
import com.cylator.android.widget.clipviewpager.ScalePageTransformer;
import com.flyco.pageindicator.anim.select.ZoomInEnter;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SiteHomePinnedGridViewAdapter extends BaseAdapter implements View.OnClickListener, PinnedSectionGridView.PinnedSectionListAdapter {
    private Context mContext;
    private int mType;
    private WindowManager windowManager;
    private int screenWidth;
    private int selectPosition;
    private TextView currentView;
    private SparseArray<Boolean> expandMap;
    private SparseArray<Boolean> siteFollowMap;
    private int specialFirstIndex;
    private SparseArray<Boolean> hotFollowMap;
    private ArrayList<SiteHomePageData> mSiteHomePageDatas = new ArrayList<>();

    /**
     * Reads the display width once, here; every later size calculation uses this stored value, so
     * a later change in display width is not picked up.
     */
    public SiteHomePinnedGridViewAdapter(Context context) {
        mContext = context;
        windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
    }

    public void clearHeader() {
        mSiteHomePageDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends the entry whatever position is given, but the expand and follow flags are stored
     * under that position. getView looks expandMap up by list index, so callers should pass the
     * index the entry ends up at. The flags start as false (collapsed, not followed).
     */
    public void addData(int position, SiteHomePageData listData) {
        mSiteHomePageDatas.add(listData);
        notifyDataSetChanged();
        if (expandMap == null) {
            expandMap = new SparseArray<>();
        }
        expandMap.put(position, false);
        if (siteFollowMap == null) {
            siteFollowMap = new SparseArray<>();
        }
        siteFollowMap.put(position, false);
    }

    /**
     * With isSwitch set, the earlier type-11 goods rows are dropped before the new ones are added,
     * so a switch replaces that block while every other row stays.
     */
    public void addGoods(ArrayList<SiteHomePageData> listData, boolean isSwitch) {
        if (isSwitch) {
            clearAllGoods();
        }
        mSiteHomePageDatas.addAll(listData);
        notifyDataSetChanged();
    }

    /**
     * Removing through the iterator rather than the list avoids a ConcurrentModificationException
     * while walking it. Only entries whose type is 11 go; type-9 goods rows are kept.
     */
    private void clearAllGoods() {
        Iterator<SiteHomePageData> iterator = mSiteHomePageDatas.iterator();
        while (iterator.hasNext()) {
            SiteHomePageData homePageData = iterator.next();
            if (homePageData.type == 11) {
                iterator.remove();
            }
        }
    }


    public void setType(int type) {
        mType = type;
    }


    @Override
    public int getCount() {
        return mSiteHomePageDatas.size();
    }

    @Override
    public SiteHomePageData getItem(int position) {
        return mSiteHomePageDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * A recycled contentView is reused without being inflated again. This works because
     * getItemViewType returns the entry type, so the list only hands back a view built for the
     * same type. The layout is picked from type, and then the switch rebinds every child from the
     * entry at position.
     */
    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (contentView == null) {
            if (type == 1) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.view_big_banner, null);
            } else if (type == 2) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.site_home_coupon_clip_children_view, null);
            } else if (type == 3) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.site_home_all_site_title, null);
            } else if (type == 4) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.site_home_hot_site_list, null);
            } else if (type == 5) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.site_home_commend_title, null);
            } else if (type == 6) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.site_home_commend_banner, null);
            } else if (type == 7) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.site_home_commend_list, null);
            } else if (type == 8) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.site_home_hot_goods_header, null);
            } else if (type == 9 || type == 11) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.site_home_hot_goods_list, null);
            } else if (type == 10) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.site_home_hot_goods_title, null);
            }
        }
        switch (type) {
            case 1:
                // Copies the entry's banners into a new list, which is then handed to the banner
                // and sized into the indicator.
                List list = new ArrayList<>();
                if (mSiteHomePageDatas.get(position).bannerList != null && mSiteHomePageDatas.get(position).bannerList.size() > 0) {
                    List or = mSiteHomePageDatas.get(position).bannerList;
                    for (int j = 0; j < or.size(); j++) {
                        list.add(or.get(j));
                    }
                    MainBannerImageBanner banner = CachedViewFinder.findViewCached(contentView, R.id.banner);
                    // Height becomes screenWidth / 2.6785715, so a 1080 px wide screen gives a
                    // banner about 403 px high.
                    setBannerSize(banner, 2.6785715f);
                    FlycoPageIndicaor indicaor = CachedViewFinder.findViewCached(contentView, R.id.indicator_circle);
                    // With a single banner, the indicator is hidden and auto-scroll is turned off;
                    // two or more turn both on.
                    if (mSiteHomePageDatas.get(position).bannerList.size() > 1) {
                        indicaor.setVisibility(View.VISIBLE);
                        banner.setAutoScrollEnable(true);
                    } else {
                        indicaor.setVisibility(View.GONE);
                        banner.setAutoScrollEnable(false);
                    }
                    banner.setSource(list).startScroll();

                    indicaor.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    indicaor.setIsSnap(true)
                            .setSelectAnimClass(ZoomInEnter.class)
                            .setViewPager(banner.getViewPager(), list.size());
                }
                break;
            case 2:
                View saleView = contentView;
                if (mSiteHomePageDatas.get(position).couponSiteList != null && mSiteHomePageDatas.get(position).couponSiteList.size() > 0) {
                    List cmbList = mSiteHomePageDatas.get(position).couponSiteList;
                    SiteCouponCornerImageTimeBanner cmBanner = CachedViewFinder.findViewCached(saleView, R.id.maintab_sale_banner);
                    cmBanner.setCornerSize(8);
                    cmBanner.getViewPager().setPageTransformer(true, new ScalePageTransformer());
                    RelativeLayout.LayoutParams bannerLayout = (RelativeLayout.LayoutParams) cmBanner.getLayoutParams();
                    // The coupon carousel is 70% of the screen wide, and its height keeps the
                    // 1.8518518 ratio: on a 1080 px screen, w = 756 and the height is 756 /
                    // 1.8518518 ≈ 408 px.
                    int w = (int) (screenWidth * 0.7f);
                    bannerLayout.width = w;
                    bannerLayout.height = (int) (w / 1.8518518f);
                    cmBanner.setLayoutParams(bannerLayout);
                    FlycoPageIndicaor indicaor = CachedViewFinder.findViewCached(saleView, R.id.maintab_indicator_sale);
                    indicaor.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    // Auto-scroll is always off here, whatever the number of coupons; the
                    // indicator is still hidden when there is only one.
                    cmBanner.setAutoScrollEnable(false);
                    cmBanner.setSource(cmbList).startScroll();
                    indicaor.setIsSnap(true)
                            .setSelectAnimClass(ZoomInEnter.class)
                            .setViewPager(cmBanner.getViewPager(), cmbList.size());
                    if (cmbList.size() > 1) {
                        indicaor.setVisibility(View.VISIBLE);
                    } else {
                        indicaor.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                RelativeLayout vg_all_site = CachedViewFinder.findViewCached(contentView, R.id.vg_all_site);
                // The title row opens the all-sites search list and records a tracking event
                // first.
                vg_all_site.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.getInstance().trackEvent(mContext, "click_site_home_all_site");
                        SimpleActivity.launch(mContext, SiteNewFragment.class.getName(), AppUtils.getString(R.string.title_site_search_list));
                    }
                });
                break;
            case 4:
                if (mSiteHomePageDatas.get(position).hotList != null && mSiteHomePageDatas.get(position).hotList.size() > 0) {
                    final List<SiteHomeHotItemResult> siteList = mSiteHomePageDatas.get(position).hotList;
                    ViewGroup moreLayout = CachedViewFinder.findViewCached(contentView, R.id.vg_site_more);
                    // The "more" block is hidden on every bind, even though its text view still
                    // gets the listener that opens the hot site list.
                    moreLayout.setVisibility(View.GONE);
                    TextView tv_more = CachedViewFinder.findViewCached(contentView, R.id.tv_site_more);
                    // A new child adapter is created and attached on every bind of this row.
                    SiteHomeHotGridViewAdapter adapter = new SiteHomeHotGridViewAdapter(mContext);
                    MyGridView siteGallery = CachedViewFinder.findViewCached(contentView, R.id.gv_hot_gallery);
                    siteGallery.setAdapter(adapter);
                    // The follow map is seeded from the server's isFavorite flags only once, the
                    // first time this row is bound. After that, the child adapter's callback
                    // replaces it, so follow changes made in the grid survive the next rebind
                    // instead of being reset from siteList.
                    if (hotFollowMap == null) {
                        hotFollowMap = new SparseArray<>();
                        for (int i = 0; i < siteList.size(); i++) {
                            hotFollowMap.put(i, siteList.get(i).isFavorite);
                        }
                    }
                    adapter.setFollowSiteMapView(new SiteHomeHotGridViewAdapter.FollowSiteMapView() {
                        @Override
                        public void setFollowMap(SparseArray<Boolean> followMap) {
                            hotFollowMap = followMap;
                        }
                    });
                    adapter.setData(siteList, hotFollowMap);
                    tv_more.setOnClickListener(hotSiteMoreListener);
                }
                break;
            case 5:
                break;
            case 6:
                if (mSiteHomePageDatas.get(position).siteCommendBanner != null) {
                    SiteHomeCommendItemResult itemResult = mSiteHomePageDatas.get(position).siteCommendBanner;
                    ImageView bannerImageView = CachedViewFinder.findViewCached(contentView, R.id.iv_banner);
                    // The banner image is sized from the full screen width with a 53/16 ratio,
                    // which is 3.3125.
                    ViewSizeUtils.setViewHeight(mContext, bannerImageView, screenWidth, 0, 53f / 16);
                    ImageDisplayUtils.displayRandomColorFaded(itemResult.banner, bannerImageView);
                }
                break;
            case 7:
                if (mSiteHomePageDatas.get(position).siteCommendList != null && mSiteHomePageDatas.get(position).siteCommendList.site != null && mSiteHomePageDatas.get(position).siteCommendList.site.size() > 0) {
                    SiteHomeCommendItemResult itemResult = mSiteHomePageDatas.get(position).siteCommendList;
                    List<SiteResult> site = itemResult.site;
                    RelativeLayout vg_bottom = CachedViewFinder.findViewCached(contentView, R.id.rela_more);
                    ViewGroup vg_more = CachedViewFinder.findViewCached(contentView, R.id.vg_more);
                    TextView tv_more = CachedViewFinder.findViewCached(contentView, R.id.tv_more);
                    ImageView iv_arrow = CachedViewFinder.findViewCached(contentView, R.id.iv_arrow);
                    MyGridView siteGallery = CachedViewFinder.findViewCached(contentView, R.id.gv_site_list);
                    SiteHomeCommendGridViewAdapter adapter = new SiteHomeCommendGridViewAdapter(mContext);
                    siteGallery.setAdapter(adapter);
                    adapter.setData(itemResult);
                    // The stored expand flag for this position is applied to the child grid on
                    // every bind, so scrolling away and back keeps the list opened or closed.
                    Boolean booleanValue = expandMap.get(position);
                    adapter.expandMore(booleanValue);
                    // The expand/collapse bar shows only when there are more than 4 sites; with 4
                    // or fewer it is hidden and no toggle listener is set.
                    if (site.size() > 4) {
                        vg_bottom.setVisibility(View.VISIBLE);
                        if (!booleanValue) {
                            tv_more.setText(AppUtils.getString(R.string.button_expand_more));
                            iv_arrow.setImageResource(R.drawable.icon_triangle_bottom_333);
                        } else {
                            tv_more.setText(AppUtils.getString(R.string.button_closed_expand));
                            iv_arrow.setImageResource(R.drawable.icon_triangle_top_333);
                        }
                        vg_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener reads the flag at click time rather than capturing
                                // booleanValue, so repeated taps keep toggling. For example, false
                                // sets the collapse text and up arrow, expands the grid, and
                                // stores true.
                                boolean more = expandMap.get(position);
                                if (more) {
                                    tv_more.setText(AppUtils.getString(R.string.button_expand_more));
                                    iv_arrow.setImageResource(R.drawable.icon_triangle_bottom_333);
                                } else {
                                    tv_more.setText(AppUtils.getString(R.string.button_closed_expand));
                                    iv_arrow.setImageResource(R.drawable.icon_triangle_top_333);
                                }
                                adapter.expandMore(!more);
                                expandMap.put(position, more ? false : true);
                            }
                        });
                    } else {
                        vg_bottom.setVisibility(View.GONE);
                    }
                }
                break;
            case 8:
                if (mSiteHomePageDatas.get(position).siteTopData != null) {
                    final SiteResult topSite = mSiteHomePageDatas.get(position).siteTopData;
                    ImageView siteView = CachedViewFinder.findViewCached(contentView, R.id.iv_site_pic);
                    final TextView tv_follow = CachedViewFinder.findViewCached(contentView, R.id.tv_follow);
                    TextView tv_toSite = CachedViewFinder.findViewCached(contentView, R.id.tv_to_site);
                    TextView siteTitle = CachedViewFinder.findViewCached(contentView, R.id.tv_title);
                    TextView siteDesTitle = CachedViewFinder.findViewCached(contentView, R.id.tv_small_title);
                    ImageView country_flag = CachedViewFinder.findViewCached(contentView, R.id.iv_country_flag);
                    ImageDisplayUtils.displayImage(topSite.flag, country_flag);
                    // The title gets the screen width minus 198 dp, which leaves room for the
                    // other views on that row, and setTextFitWidth fits the name into that width.
                    int screenWidth1 = screenWidth - AndroidUtils.dpToPx(14 + 184, mContext);
                    try {
                        TextViewUtils.setTextFitWidth(siteTitle, topSite.displayName, screenWidth1);
                    } catch (Exception e) {
                        siteTitle.setText(topSite.displayName);
                    }
                    siteDesTitle.setText(topSite.intro);
                    ImageDisplayUtils.displayRandomColorFaded(topSite.logo, siteView);
                    tv_toSite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no jump target, tapping the site link does nothing.
                            if (topSite.jump != null) {
                                MainTabPresenter.handleBannerType(mContext, topSite.jump);
                            }
                        }
                    });
                    // The listener reads the flag from the entry at click time. The success
                    // callbacks write the new state back into the entry, so the next tap and the
                    // next bind both use the updated value.
                    final boolean isFavorite = topSite.isFavorite;
                    setSiteFollowState(tv_follow, isFavorite);
                    tv_follow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A user who is not logged in is sent to the login screen instead, and
                            // no request is made.
                            if (AppSettings.getInstance().isLoggedIn()) {
                                if (topSite.isFavorite) {
                                    FavoriteSetPresenter.setFavorite(mContext, false, 5, topSite.id, "", new FavoriteSetPresenter.FavoriteCallback() {
                                        @Override
                                        public void favoriteSuccess() {
                                            ToastUtils.showToast("取消订阅");
                                            setSiteFollowState(tv_follow, false);
                                            // The list may have been cleared or replaced before
                                            // the callback arrives, so the write-back happens only
                                            // if an entry with top-site data is still at this
                                            // index.
                                            if (position < mSiteHomePageDatas.size() && mSiteHomePageDatas.get(position).siteTopData != null) {
                                                SiteHomePageData homePageData = mSiteHomePageDatas.get(position);
                                                homePageData.siteTopData.isFavorite = false;
                                                mSiteHomePageDatas.set(position, homePageData);
                                            }
                                        }

                                        @Override
                                        public void favoriteFailed() {
                                            ToastUtils.showToast("取消失败");
                                        }
                                    });
                                } else {
                                    FavoriteSetPresenter.setFavorite(mContext, true, 5, topSite.id, "", new FavoriteSetPresenter.FavoriteCallback() {
                                        @Override
                                        public void favoriteSuccess() {
                                            setSiteFollowState(tv_follow, true);
                                            ToastUtils.showToast("已订阅");
                                            if (position < mSiteHomePageDatas.size() && mSiteHomePageDatas.get(position).siteTopData != null) {
                                                SiteHomePageData homePageData = mSiteHomePageDatas.get(position);
                                                homePageData.siteTopData.isFavorite = true;
                                                mSiteHomePageDatas.set(position, homePageData);
                                            }
                                        }

                                        @Override
                                        public void favoriteFailed() {
                                            ToastUtils.showToast("订阅失败");
                                        }
                                    });
                                }
                                // This refresh runs as soon as the request is sent, before either
                                // callback.
                                notifyDataSetChanged();
                            } else {
                                LoginActivity.launch(mContext);
                            }
                        }
                    });
                }
                break;
            case 9:
            case 11:
                if (mSiteHomePageDatas.get(position).siteProductData != null && mSiteHomePageDatas.get(position).siteProductData.size() > 0) {
                    List<ProductResult> productList = mSiteHomePageDatas.get(position).siteProductData;
                    RecyclerView goodsView = CachedViewFinder.findViewCached(contentView, R.id.rlv_goods_gallery);
                    SiteHotGoodsListRvAdapter adapter = new SiteHotGoodsListRvAdapter(mContext);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    goodsView.setLayoutManager(layoutManager);
                    goodsView.setAdapter(adapter);
                    adapter.setListData(productList);
                }
                break;
        }
        return contentView;
    }

    /**
     * Shared by every hot-site row and opens the hot site list screen.
     */
    private View.OnClickListener hotSiteMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SiteHotListActivity.launch(mContext);
        }
    };

    /**
     * A followed site shows the follow_site text on the 999 grey background; a site not followed
     * shows not_follow_site on the 333 background.
     */
    private void setSiteFollowState(TextView view, boolean isFavorite) {
        if (isFavorite) {
            view.setBackgroundResource(R.color.color_999);
            view.setText(AppUtils.getString(R.string.button_follow_site));

        } else {
            view.setBackgroundResource(R.color.color_333);
            view.setText(AppUtils.getString(R.string.button_not_follow_site));
        }
    }

    /**
     * Only the height is changed (screen width divided by rate); the width set by the layout stays
     * as it is.
     */
    private void setBannerSize(MainBannerImageBanner banner, float rate) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.height = (int) (screenWidth / rate);
        banner.setLayoutParams(layoutParams);
    }

    private void setRelativeLayoutSize(RelativeLayout relativeLayout, float rate) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        int width = screenWidth - AndroidUtils.dpToPx(2 * 8, mContext);
        layoutParams.width = width;
        layoutParams.height = (int) (1f * width / rate);
        relativeLayout.setLayoutParams(layoutParams);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * BaseAdapter needs every getItemViewType value to lie in 0 to count minus 1. Entry types here
     * go up to 11, so the count is 12.
     */
    @Override
    public int getViewTypeCount() {
        return 12;
    }


    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        return mSiteHomePageDatas.get(position).type;
    }

}
