/*
 * Builds the special-offer screen. A collapsible header holds an image banner, and below it sit a
 * tab strip and a pager of category fragments, all inside a scrollable layout wrapped by a
 * pull-to-refresh frame. onCreate wires the views, then asks a SpecialOfferPresenter for data,
 * which answers through getDataSuccess or getDataFailed. On success the category list becomes the
 * pager's tabs and the banner list feeds the banner. Vertical scrolling and pull-to-refresh are
 * handed to whichever fragment the adapter marks as current, and the cart badge is reread on each
 * resume.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.listener.OnFragmentRefreshBegin;
import com.cylator.android.modle.SpecialOfferEntity;
import com.cylator.android.modle.maintab.MainTabData;
import com.cylator.android.presenter.SpecialOfferPresenter;
import com.cylator.android.ui.Fragment.BaseFragment;
import com.cylator.android.ui.Fragment.SaleFragment;
import com.cylator.android.ui.Fragment.ShoppingCartFragment;
import com.cylator.android.ui.interfaces.ISpecialOfferView;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.SaleImageBanner;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.flyco.roundview.RoundTextView;
import com.flyco.tablayout.utils.UnreadMsgUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

/**
 *特卖模块:
 * 1.头部banner.
 * 2.tabGroup.
 * 3.viewpager.
 * 3.1mFragmentAdapter
 * 3.2tabGroup+viewPager
 * 4.fragment
 */
public class SaleActivity extends AppBaseActivity implements ISpecialOfferView {
    SalePagerAdapter mFragmentAdapter;
    private ScrollableLayout mScrollableLayout;
    private PtrClassicFrameLayout mPtrFrame;

    private RoundTextView totalNum;
    /**
     * Set once the header has been measured, so the pre-draw listener does its work a single time.
     */
    private boolean hasMeasured;

    SpecialOfferPresenter mSpecialOfferPresenter;

    /**
     * Banner entries from the last successful load; they are cleared and refilled on each success
     * that carries a banner list.
     */
    private ArrayList<MainTabData.BannerEntity> resList = new ArrayList<>();
    ViewPager mSalePager;
    private RelativeLayout head_layout;
    PagerSlidingTabStrip mTitleTab;

    public static void launch(Context context) {
        Intent intent = new Intent(context, SaleActivity.class);
        context.startActivity(intent);
    }
    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, SaleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found and wired before the load starts, because the presenter's callbacks
        // write into them.
        initView();// 初始化控件
        bindData();// 绑定控件
        mSpecialOfferPresenter=new SpecialOfferPresenter(this,this);
        //加载数据
        showProgressBar();
        // getDataSuccess and getDataFailed each hide the progress bar shown just above.
        mSpecialOfferPresenter.loadSpecialOffers(0,1);

        EventTracker.getInstance().trackEvent(this, "click_special_banner");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_sale;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    private void initView() {
        mSalePager = (ViewPager) findViewById(R.id.pg_sale);
        mTitleTab = (PagerSlidingTabStrip)findViewById(R.id.tab_group);
        mScrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
        // Registers the tab strip as a view that can drag the scrollable layout.
        mScrollableLayout.setDraggableView(mTitleTab);
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int i) {
                // Whether the layout may pass a vertical scroll on depends on the visible
                // fragment. Before the adapter or any page exists, it answers true.
                if(mFragmentAdapter != null && mFragmentAdapter.getCurrentFragment() != null) {
                    return mFragmentAdapter.getCurrentFragment().canScrollVertically(i);
                } else {
                    return true;
                }
            }
        });
        head_layout = (RelativeLayout) findViewById(R.id.head_layout);
        head_layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Measures the header with unspecified width and height, which gives its natural
                // size. It uses that height as the layout's maximum scroll and pins the layout
                // params to it. For example, a header measuring 400 px lets the layout scroll at
                // most 400 px.
                if (!hasMeasured) {
                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                    head_layout.measure(w, h);

                    int maxY = head_layout.getMeasuredHeight();
                    mScrollableLayout.setMaxScrollY(maxY);

                    ViewGroup.LayoutParams params = head_layout.getLayoutParams();

                    params.height = maxY;
                    head_layout.setLayoutParams(params);
                    hasMeasured = true;
                }
                return true;

            }
        });

        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                // With maxY 300, the tabs stay put at y 200, and at y 350 they shift down by the
                // 50 px of overscroll. The header then moves at half the scroll using integer
                // division, so y 101 gives 50.
                float progress;
                //处理标签的边界,超过头部视图内容区域,激活标签,自由滚动
                if (y < maxY) {
                    progress = 0;
                } else {
                    progress = y - maxY;
                }
                mTitleTab.setTranslationY(progress);

                //头部布局背景视差
                head_layout.setTranslationY(y / 2);

            }
        });

        banner = (SaleImageBanner) findViewById(R.id.banner);
        totalNum= (RoundTextView) findViewById(R.id.totalNum);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.fragment_rotate_header_with_view_group_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the content cannot scroll up any further, judged by the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	// Refresh is delegated to the visible fragment, which ends it through the listener
            	// set in getItem. With no fragment yet, the frame is completed at once so the
            	// header does not stay open.
            	if(mFragmentAdapter != null && mFragmentAdapter.getCurrentFragment() != null) {
            		mFragmentAdapter.getCurrentFragment().pullDownToRefresh();
            	} else {
            		frame.refreshComplete();
            	}
            }
        });
        // Pull tuning: resistance 1.7 makes the header trail the finger, a pull of 1.2 header
        // heights triggers refresh, and the close durations are in milliseconds.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, refresh starts on release rather than as soon as the threshold
        // is passed. The header stays visible while refreshing.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume so the badge reflects cart changes made on other screens, such as
        // the cart opened from this one.
        updateOrderNumber();
    }

    private void updateOrderNumber(){
        int shoppingCartNum = AppSettings.getInstance().getShoppingCartNumber();
        // A count of zero or less hides the badge instead of showing a number.
        if (shoppingCartNum>0){
            totalNum.setVisibility(View.VISIBLE);
            UnreadMsgUtils.show(totalNum, shoppingCartNum);
        }else {
            totalNum.setVisibility(View.GONE);
        }
    }

    private void indicator(SaleImageBanner banner,int resViewId) {
        FlycoPageIndicaor indicaor = (FlycoPageIndicaor) findViewById(resViewId);
        // With one banner or none there is nothing to page through, so the indicator is hidden but
        // still bound with the current count.
        if (resList.size() <= 1) {
            indicaor.setVisibility(View.INVISIBLE);
        }
        indicaor.setViewPager(banner.getViewPager(),resList.size());
        indicaor.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }

    private SaleImageBanner banner;

    private void startScroll() {
        banner.setAutoScrollEnable(false);
        banner.setSource(resList).startScroll();
        indicator(banner,R.id.indicator_circle);
    }

    /**
     * Each call builds a fresh adapter and rebinds the tab strip, so a later successful load
     * replaces all tabs and pages.
     */
    private void initAdapter(ArrayList<SpecialOfferEntity.CatIndex> indexes, ArrayList<SpecialOfferEntity.Product> products) {
        mFragmentAdapter = new SalePagerAdapter(getSupportFragmentManager(),
                indexes,products);
        mSalePager.setAdapter(mFragmentAdapter);
        mTitleTab.setViewPager(mSalePager);
    }


    private void bindData() {
        /**默认跳转*/
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        /**默认跳转*/
        findViewById(R.id.iv_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShoppingCartFragment.launch(SaleActivity.this);

            }
        });

    }
    //--------------------- mSpecialOfferPresenter 初始化成功,请求获取数据成功 ----------------------
    @Override
    public void getDataSuccess(SpecialOfferEntity mSpecialOfferEntity) {
        // Reads result, header and category without null checks. The category list supplies the
        // tabs, and the product list is handed to the adapter.
        hideProgressBar();
        //初始化Adapter
        initAdapter(mSpecialOfferEntity.result.header.category.list,mSpecialOfferEntity.result.list);
        //初始化banner,indicator
        if(mSpecialOfferEntity.result.banner!=null){
            resList.clear();
            for (int i = 0; i <  mSpecialOfferEntity.result.banner.size(); i++) {
                resList.add( mSpecialOfferEntity.result.banner.get(i));
            }
            startScroll();
        }



    }

    @Override
    public void getDataFailed(String message) {
        // The presenter's message is not shown; a fixed load-error string is used instead.
        ToastUtils.showToast(AppUtils.getString(R.string.toast_load_data_err));
        hideProgressBar();
    }

    /**
     * Pager adapter with one tab per category entry. It tracks the page the pager shows, so that
     * the scroll delegate and the refresh handler can reach it.
     */
    public class SalePagerAdapter extends FragmentPagerAdapter {
        private ArrayList<SpecialOfferEntity.CatIndex> titles;
        ArrayList<SpecialOfferEntity.Product> list;

        SaleFragment currentFragment;

        public SalePagerAdapter(FragmentManager fm, ArrayList<SpecialOfferEntity.CatIndex> tabTitles,ArrayList<SpecialOfferEntity.Product> products) {
            super(fm);
            titles = tabTitles;
            list=products;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position).name;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public BaseFragment getItem(int pos) {
            // Each page is a SaleFragment for one category id. Its refresh-complete callback
            // closes the activity's pull-to-refresh header.
            SaleFragment fragment = SaleFragment.newInstance(titles.get(pos).id,null);
            fragment.setListener(new OnFragmentRefreshBegin() {
                @Override
                public void onRefreshComplete() {
                	mPtrFrame.refreshComplete();
                }
            });
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this with the page being shown. The cast holds because getItem only
            // creates SaleFragment pages.
            currentFragment = (SaleFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public SaleFragment getCurrentFragment() {
            return currentFragment;
        }
    }
}
