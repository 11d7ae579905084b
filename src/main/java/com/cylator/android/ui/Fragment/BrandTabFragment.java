/*
 * Abstract base page that shows one child page per category in a ViewPager with a sliding tab
 * strip, plus a drop-down panel listing the same categories for drag reordering. Data enters
 * through updateAdapter, which is also fed the server's reply after a reorder. It rebuilds the
 * titles, asks getFragmentById for each page, reselects the previous tab by id, and rebuilds the
 * drop-down list. The first category sits in a fixed header and the rest are draggable. The sort
 * button toggles edit mode; leaving it sends the new order only if it differs from the last
 * snapshot.
 */
package com.cylator.android.ui.Fragment;

import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.SortNavRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandCategory;
import com.cylator.android.modle.AMDragRateAdapter;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ViewUtils;
import com.cylator.android.widget.DropDownMenu;
import com.com.highlight.HighLight;
import com.flyco.tablayout.SlidingTabLayout;
import com.mobeta.android.dslv.DragSortListView;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 带分类标签和可拖拽排序分类列表的页面基类
 */
abstract class BrandTabFragment extends BaseFragment implements View.OnClickListener {
    private MyPagerAdapter mMyPagerAdapter;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewGroup vg_brand_category;
    private ViewGroup vg_sort_title;
    private TextView tv_sort;
    private ImageView iv_category_more;
    /**
     * Pages and titles are refilled together from the same list in updateAdapter, so entry i here
     * is the page for mTabTitles entry i; MyPagerAdapter takes its count from this list and its
     * titles from the other.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<BrandCategory> mTabTitles = new ArrayList<>();//存储各分类的id/name
    /**
     * Id, not position, of the selected tab; starts at 0 and survives updateAdapter, so a reload
     * reselects the same category even if its position moved.
     */
    private int mCurrentSelectId = 0;
    private View root;

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroy() {
        // Pairs with register at the end of onViewCreated.
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_brand_tab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private DropDownMenu drop_down_menu;
    private DragSortListView lv_brand_category;

    public View errorView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化错误页面View
        this.errorView = this.getErrorView();
        this.errorView.setVisibility(View.GONE);

        root = view;
        vg_brand_category = ((ViewGroup) root.findViewById(R.id.vg_brand_category));
        vg_sort_title = (ViewGroup) root.findViewById(R.id.vg_sort_title);
        // Setting even a null listener marks the view clickable, so touches on the title bar are
        // consumed instead of reaching views underneath.
        vg_sort_title.setOnClickListener(null);
        tv_sort = (TextView) root.findViewById(R.id.tv_sort);
        tv_sort.setOnClickListener(this);
        iv_category_more = (ImageView) root.findViewById(R.id.iv_category_more);
        mTabLayout = (SlidingTabLayout) ViewUtils.findView(root, R.id.tl_category);
        root.findViewById(R.id.vg_sort_more).setOnClickListener(this);
        mViewPager = (ViewPager) root.findViewById(R.id.pg_brand);
        drop_down_menu = (DropDownMenu) root.findViewById(R.id.drop_down_menu);
        // The drag list has its own layout, inflated without a parent and handed to the drop-down
        // menu as its content.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_drag_sort_list, null);
        lv_brand_category = (DragSortListView) v.findViewById(R.id.lv_brand_category);
        drop_down_menu.setDropDownMenu(v, new DropDownMenu.OnCloseMenuLisener() {
            @Override
            public void closeMenu() {
                // Runs when the menu closes by itself, so the title bar and arrow are put back in
                // step with it.
                checkCategoryShow();
            }

            @Override
            public void menuIsClosed() {

            }

            @Override
            public void menuIsOpen() {

            }
        });

        lv_brand_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListDragAdapter != null && tv_sort != null) {
                    try {
                        if (position > mListDragAdapter.getCount()) return;
                        // Taps select a tab only in normal mode (the button shows the sort label);
                        // in edit mode they do nothing. The header takes list position 0, which is
                        // also tab 0, so list position p maps straight to tab p, e.g. the second
                        // draggable row at position 2 selects tab 2.
                        if (tv_sort.getText().toString().equals(TEXT_SORT)) {
                            mTabLayout.setCurrentTab(position);
                            showCategory(false);
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });

        // getData has an empty body in this class.
        getData();
        EventBusHelper.register(this);

    }

    /**
     * Builds the current order as ids: a leading 0 stands for the fixed header, then each
     * draggable row's id in adapter order. Needs mListDragAdapter, so it only works after
     * updateCategoryListview. Example: rows 5, 7, 9 give [0, 5, 7, 9].
     */
    private ArrayList<Integer> getIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(0);
        for (int i = 0; i < mListDragAdapter.getCount(); i++) {
            ids.add(((BrandCategory) mListDragAdapter.getItem(i)).id);
        }
        return ids;
    }

    /**
     * 分类栏排序请求的类型，子类可覆盖
     */
    public int getNavType() {
        return SortNavRequest.SORT_TYPE_ONE;
    }

    /**
     * Compares the current order with mSordIds position by position, over the current list's
     * length, and posts a SortNavRequest only if a position differs; the reply is passed to
     * updateAdapter, which rebuilds everything and takes a new snapshot. Example: snapshot [0, 5,
     * 7, 9] against current [0, 7, 5, 9] differs at index 1, so the request is sent; an unchanged
     * order sends nothing.
     */
    private void sortNav() {
        ArrayList<Integer> ids = getIds();
        boolean is_equal = true;
        for (int i = 0; i < ids.size(); i++) {
            if (!ids.get(i).equals(mSordIds.get(i))) {
                is_equal = false;
            }
        }
        if (!is_equal)
            ApiRequestManager.getInstance().add(new ApiRequest<List<BrandCategory>>(this, new SortNavRequest(getNavType(), ids)) {
                @Override
                public void onSuccess(List<BrandCategory> brandCategories) {
                    super.onSuccess(brandCategories);
                    updateAdapter(brandCategories);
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
     * Index of the first tab with the given id, or 0 when none matches, e.g. when the selected
     * category is absent from a new list.
     */
    private int getPositionById(int id) {
        for (int i = 0; i < mTabTitles.size(); i++) {
            if (mTabTitles.get(i).id == id) return i;
        }
        return 0;
    }

    /**
     * Shows the first category's name in the header, red when it is the selected one and grey
     * otherwise; mBrandCategories must hold at least one entry.
     */
    private void setCategoryAllTextColor() {
        TextView tvTitle = (TextView) mCategoryHeadview.findViewById(R.id.tvTitle);
        tvTitle.setText(mBrandCategories.get(0).name);
        if (mBrandCategories.get(0).id == mCurrentSelectId) {
            tvTitle.setTextColor(AppUtils.getColor(R.color.red_cylator));
        } else {
            tvTitle.setTextColor(AppUtils.getColor(R.color.color_999));
        }
    }

    /**
     * Header row for the first category, inflated once and reused across rebuilds.
     */
    View mCategoryHeadview;

    /**
     * Rebuilds the drop-down list from mOriginBrandCategories, so an order not yet sent is thrown
     * away, and ends by snapshotting the order into mSordIds for sortNav.
     */
    private void updateCategoryListview() {
        mBrandCategories.clear();
        mBrandCategories.addAll(mOriginBrandCategories);
        if (mCategoryHeadview == null) {
            mCategoryHeadview = LayoutInflater.from(getActivity()).inflate(R.layout.layout_brand_category, null);
            setCategoryAllTextColor();
            ImageView drag_handle = (ImageView) mCategoryHeadview.findViewById(R.id.drag_handle);
            drag_handle.setVisibility(View.INVISIBLE);
            lv_brand_category.addHeaderView(mCategoryHeadview);
        } else {
            setCategoryAllTextColor();
        }

        // Adds a fresh header, set up the same way, only when the list reports no header at all.
        if (lv_brand_category.getHeaderViewsCount() <= 0) {
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_brand_category, null);
            TextView tvTitle = (TextView) header.findViewById(R.id.tvTitle);
            tvTitle.setText(mBrandCategories.get(0).name);
            if (mBrandCategories.get(0).id == mCurrentSelectId) {
                tvTitle.setTextColor(AppUtils.getColor(R.color.red_cylator));
            } else {
                tvTitle.setTextColor(AppUtils.getColor(R.color.color_999));
            }
            ImageView drag_handle = (ImageView) header.findViewById(R.id.drag_handle);
            drag_handle.setVisibility(View.INVISIBLE);
            lv_brand_category.addHeaderView(header);
        }

        // Entry 0 lives in the header, so the adapter gets the rest as a subList view backed by
        // mBrandCategories: with categories A, B, C it holds B, C. Dragging stays off until the
        // sort button turns it on.
        mListDragAdapter = new AMDragRateAdapter(getActivity(), mBrandCategories.subList(1,mBrandCategories.size()));
        lv_brand_category.setAdapter(mListDragAdapter);
        lv_brand_category.setDragEnabled(false);
        mSordIds = getIds();
    }

    /**
     * Working copy refilled from mOriginBrandCategories on each rebuild; its tail backs the drag
     * adapter.
     */
    List<BrandCategory> mBrandCategories = new ArrayList<>();
    /**
     * The list as last passed to updateAdapter; null until then, which makes showCategory do
     * nothing.
     */
    private List<BrandCategory> mOriginBrandCategories;
    private AMDragRateAdapter mListDragAdapter;
    /**
     * Order snapshot from getIds at the last list rebuild; sortNav compares against it.
     */
    private ArrayList<Integer> mSordIds;

    protected void updateAdapter(List<BrandCategory> brandCategories) {
        mOriginBrandCategories = brandCategories;
        mBrandCategories.clear();
        mBrandCategories.addAll(mOriginBrandCategories);

        mTabTitles.clear();
        mTabTitles.addAll(brandCategories);
        mMyPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mFragments.clear();
        // One page per category, in list order, each obtained from getFragmentById with the
        // category's id.
        for (BrandCategory brandCategory : mTabTitles)
        {
            mFragments.add(getFragmentById(brandCategory.id));

        }
        if (mMyPagerAdapter != null) mViewPager.setAdapter(mMyPagerAdapter);
        mTabLayout.setViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guarded against positions beyond the current title list; the selection is kept
                // as an id.
                if (position < mTabTitles.size())
                    mCurrentSelectId = mTabTitles.get(position).id;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Reselects the previous category by id; if it is gone, getPositionById falls back to tab
        // 0.
        mTabLayout.setCurrentTab(getPositionById(mCurrentSelectId));
        mTabLayout.notifyDataSetChanged();

        lv_brand_category.setDropListener(onDrop);
        lv_brand_category.setRemoveListener(onRemove);

        // Done last so the drop-down list reflects the new categories and the new snapshot is
        // taken.
        updateCategoryListview();
    }

    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // Moves a row between adapter positions; e.g. drop(2, 0) takes the third row
                    // out and inserts it first. Equal positions change nothing.
                    if (from != to) {
                        BrandCategory item = (BrandCategory) mListDragAdapter.getItem(from);
                        mListDragAdapter.remove(from);
                        mListDragAdapter.insert(item, to);
                    }
                }
            };

    private DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    mListDragAdapter.remove(which);
                }
            };

    public void getData() {
    }

    /**
     * The sort button's label doubles as the mode flag: TEXT_SORT means normal mode, TEXT_COMP
     * means drag editing is on. Both strings are read once, when the class is loaded.
     */
    private static final String TEXT_SORT = AppUtils.getString(R.string.button_sort);
    private static final String TEXT_COMP = AppUtils.getString(R.string.button_finish);

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_sort:
                // Entering edit mode turns dragging on in both the adapter and the list; the drag
                // guide appears only while its setting flag is set, and the flag is then cleared.
                if (tv_sort.getText().toString().equals(TEXT_SORT)) {
                    tv_sort.setText(TEXT_COMP);
                    mListDragAdapter.setEnableDrag(true);
                    lv_brand_category.setDragEnabled(true);
                    mListDragAdapter.notifyDataSetChanged();
                    if (AppSettings.getInstance().isBrandCategoryDragListGuide()) {
                        showGuideDragListMask();
                        AppSettings.getInstance().dismissBrandCategoryDragListGuide();
                    }
                } else {
                    // Leaving edit mode closes the panel, then sortNav sends the order if it
                    // changed; the tracked event name depends on getNavType.
                    tv_sort.setText(TEXT_SORT);
                    mListDragAdapter.setEnableDrag(false);
                    lv_brand_category.setDragEnabled(false);
                    mListDragAdapter.notifyDataSetChanged();
                    showCategory(false);
                    sortNav();

                    if (this.getNavType() == SortNavRequest.SORT_TYPE_ONE)
                        EventTracker.getInstance().trackEvent(getActivity(), "click_bingo_brand_sort"); //点击品牌分类
                    else EventTracker.getInstance().trackEvent(getActivity(), "click_bingo_recommend_sort"); //点击推荐分类
                }

                break;
            case R.id.vg_sort_more:
                clickBrandMore();
                break;
        }

    }
    /**
     * Hides the panel only if the title bar is still showing, so nothing runs twice when the menu
     * has already closed.
     */
    protected void checkCategoryShow(){
        if(vg_sort_title.getVisibility() != View.GONE){
            showCategory(false);
        }
    }
    /**
     * Toggles the panel based on whether the title bar is currently hidden.
     */
    protected void clickBrandMore() {
        if (vg_sort_title.getVisibility() == View.GONE) {
            showCategory(true);
        } else {
            showCategory(false);
        }
    }

    /**
     * Does nothing before the first updateAdapter. Showing resets to normal mode, rebuilds the
     * list from the stored categories, marks the selected id and turns the arrow from 0° to 180°.
     * Hiding turns it from 180° to 360°, which looks the same as 0°.
     */
    protected void showCategory(boolean isShow) {
        if (mOriginBrandCategories == null) return;
        if (isShow) {
            tv_sort.setText(TEXT_SORT);
            vg_sort_title.setVisibility(View.VISIBLE);
            vg_sort_title.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
            drop_down_menu.showMenu();
            updateCategoryListview();
            mListDragAdapter.setSelectId(mCurrentSelectId);
            mListDragAdapter.notifyDataSetChanged();
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv_category_more, "rotation", 0f, 180f);
            animator.setDuration(150);
            animator.start();
            // The sort guide is shown only while its setting flag is set; the flag is cleared
            // right after.
            if (AppSettings.getInstance().isBrandCategorySortGuide()) {
                showGuideCategorySortMask();
                AppSettings.getInstance().dismissBrandCategorySortGuide();
            }
        } else {
            vg_sort_title.setVisibility(View.GONE);
            vg_sort_title.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
            drop_down_menu.closeMenu();
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv_category_more, "rotation", 180f, 360f);
            animator.setDuration(150);
            animator.start();
        }
    }

    private HighLight mHightLight;

    /**
     * Guide overlay pointing at the more button, placed just below the target's bounds with the
     * same right margin.
     */
    protected void showGuideCategoryMask() {
        //避免引导层异常导致app crash
        try {
            mHightLight = new HighLight(getActivity())
                    .anchor(root)
                    .addHighLight(R.id.vg_sort_more, R.layout.info_guild_category, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo highLightInfo) {
                            highLightInfo.rightMargin = rightMargin;
                            highLightInfo.topMargin = rectF.top + rectF.height();
                        }
                    });
            mHightLight.show();


        } catch (Exception e) {

        }
    }

    protected void showGuideCategorySortMask() {
        //避免引导层异常导致app crash
        try {
            mHightLight = new HighLight(getActivity())
                    .anchor(root)
                    .addHighLight(R.id.tv_sort, R.layout.info_guild_category_sort, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo highLightInfo) {
                            // Places the guide 60 dp further left than the target's right margin.
                            highLightInfo.rightMargin = (rightMargin - AndroidUtils.dpToPx(60, AppUtils.getContext()));
                            highLightInfo.topMargin = rectF.top + rectF.height();
                        }
                    })
                    .setClickCallback(new HighLight.OnClickCallback() {
                        @Override
                        public void onClick() {

                        }
                    });
            mHightLight.show();


        } catch (Exception e) {

        }
    }

    /**
     * Unlike the two guides above, no anchor view is set here.
     */
    private void showGuideDragListMask() {
        //避免引导层异常导致app crash
        try {
            mHightLight = new HighLight(getActivity())
                    .addHighLight(R.id.v_sort_list, R.layout.info_guild_category_drag_sort, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo highLightInfo) {
                            highLightInfo.rightMargin = rightMargin;
                            highLightInfo.topMargin = rectF.top + rectF.height();
                        }
                    });
            mHightLight.show();


        } catch (Exception e) {

        }
    }

    /**
     * Supplies the page for a category id; called once per category on every updateAdapter.
     */
    abstract Fragment getFragmentById(int id);

    /**
     * Reads mFragments and mTabTitles directly, so updateAdapter refills both before setting the
     * adapter.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles.get(position).name;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Page count, or 0 before the first updateAdapter has built the adapter.
     */
    public int getPagerAdapterCount() {

        if (null != mMyPagerAdapter)
            return mMyPagerAdapter.getCount();
        return 0;
    }
}
