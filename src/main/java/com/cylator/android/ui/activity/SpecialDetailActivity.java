/*
 * Shows a scrollable, paged list of goods for one numeric id taken from the launching intent,
 * under a header with a banner image, an intro text and a follow toggle, plus a share sheet and a
 * shopping cart badge. The launch helpers put the id in the intent. onCreate builds the views and
 * sends the first page request. The presenter answers through getDataSuccess or getDataFailed,
 * which fill the inner adapter and adjust the page counter. The last non-empty response is kept in
 * mRecommendDetailResult and read later by the follow and share handlers. Follow state is kept as
 * a "0"/"1" tag on each favorite ImageView.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.RecommendDetailResult;
import com.cylator.android.modle.SpecialModel;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.presenter.ActivityRecommendDetailPresenter;
import com.cylator.android.presenter.AssociationFooterBinder;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.Fragment.ShoppingCartFragment;
import com.cylator.android.ui.interfaces.IActivitygetRecommendView;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ShareUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.ViewUtils;
import com.cylator.android.widget.BottomDialog;
import com.cylator.android.widget.ImageBanner;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.cylator.android.widget.pulltorefresh.PullToRefreshListView;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.flyco.roundview.RoundTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 专题详情页
 */
public class SpecialDetailActivity extends AppBaseActivity implements View.OnClickListener, IActivitygetRecommendView, IFavoriteView {
    /**
     * One-based page number of the request in flight. The refresh listeners reset or advance it
     * before each request, and the callbacks step it back when a page fails or comes back empty.
     */
    int mCurrentPage = 1;
    PullToRefreshListView mLvBrand;
    ImageView iv_special;
    TextView tv_brand_desc;
    /**
     * Last response that carried at least one item. It stays null until such a page arrives, and
     * the follow and share handlers do nothing while it is null.
     */
    RecommendDetailResult mRecommendDetailResult;
    ImageView iv_follow_brand;
    SpecialDetailAdapter mSpecialDetailAdapter;
    /**
     * Id sent with every page request. It is 0 when the intent has no "specialId" extra.
     */
    int mSpecialId;
    private RelativeLayout to_top_button;
    private BottomDialog shareDialog;
    ActivityRecommendDetailPresenter mActivityGetRecommendPresenter;
    private FavoritePresenter favoritePresenter;
    private RoundTextView totalNum;
    /**
     * Footer currently attached to the list, kept so it can be removed before a newer one is
     * added.
     */
    private View mAssociationFooter;

    /**
     * Opens the screen for the given id. If the id does not parse as an int, the exception is
     * swallowed and no extra is added, so onCreate falls back to 0.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent();
        intent.setClass(context, SpecialDetailActivity.class);
        try {
            intent.putExtra("specialId", Integer.parseInt(id));
        } catch (Exception e) {
        }
        context.startActivity(intent);
    }

    /**
     * Same as launch, but adds FLAG_ACTIVITY_NEW_TASK so the screen can be started from a context
     * that is not an Activity.
     */
    public static void launchByNewTask(Context context, String id) {
        Intent intent = new Intent();
        intent.setClass(context, SpecialDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The flag is added before the parse, so an id that does not parse still keeps
            // FLAG_ACTIVITY_NEW_TASK.
            intent.putExtra("specialId", Integer.parseInt(id));
        } catch (Exception e) {
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpecialId = getIntent().getIntExtra("specialId", 0);
        // initView must run before bindData, because bindData sets a listener on iv_follow_brand,
        // which initView finds in the inflated header.
        initView();
        bindData();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_special_detail;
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
        mLvBrand = (PullToRefreshListView) findViewById(R.id.lv_goods);
        // BOTH turns on the pull-down and the pull-up gestures, wired to the two callbacks below.
        mLvBrand.setMode(PullToRefreshBase.Mode.BOTH);
        mLvBrand.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes getDataSuccess replace the list instead of appending
                // to it.
                mCurrentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The advance is undone in getDataSuccess or getDataFailed if this page brings
                // nothing, so the next pull-up asks for the same page again.
                mCurrentPage++;
                getData();
            }
        });
        // Share sheet content. All five buttons are routed to this activity's onClick, which tells
        // them apart by view id.
        View share_view = LayoutInflater.from(this).inflate(R.layout.layout_share, null);
        share_view.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        share_view.findViewById(R.id.tv_share_moment).setOnClickListener(this);
        share_view.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        share_view.findViewById(R.id.tv_share_sina).setOnClickListener(this);
        share_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        shareDialog = new BottomDialog(SpecialDetailActivity.this, share_view);
        findViewById(R.id.iv_share).setOnClickListener(this);
        View headerView = LayoutInflater.from(this).inflate(R.layout.head_multi_brand, null);
        iv_special = (ImageView) headerView.findViewById(R.id.iv_brand);
        iv_follow_brand = (ImageView) headerView.findViewById(R.id.iv_follow);
        tv_brand_desc = (TextView) headerView.findViewById(R.id.tv_intro);
        // The header is added before setAdapter, which ListView before Android 4.4 requires.
        mLvBrand.getRefreshableView().addHeaderView(headerView);
        mSpecialDetailAdapter = new SpecialDetailAdapter(this);
        mLvBrand.setAdapter(mSpecialDetailAdapter);
        ((TextView) findViewById(R.id.tv_title)).setText(AppUtils.getString(R.string.special_detail_title));
        to_top_button = (RelativeLayout) findViewById(R.id.to_top_button);
        to_top_button.setVisibility(View.GONE);
        to_top_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the list's loading header, so this scrolls back to the very top.
                mLvBrand.getRefreshableView().setSelection(0);
            }
        });
        mLvBrand.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts header rows as well as goods. With values 0 or 1 the
                // button is hidden, and from 2 on it is shown.
                if (firstVisibleItem > 1) {
                    to_top_button.setVisibility(View.VISIBLE);
                } else {
                    to_top_button.setVisibility(View.GONE);
                }
            }
        });
        // Both presenters get this activity as context and as callback target. Page data comes
        // back through getDataSuccess or getDataFailed, and the header follow result comes back
        // through callbackFavoriteState.
        mActivityGetRecommendPresenter = new ActivityRecommendDetailPresenter(this,this);
        favoritePresenter = new FavoritePresenter(this,this);
        totalNum = (RoundTextView) findViewById(R.id.totalNum);
        // The progress bar is shown only for this first load. Both page callbacks hide it.
        showProgressBar();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count is read again on every resume, so a count changed while another screen
        // was in front shows up on return.
        updateOrderNumber();
    }

    private void updateOrderNumber(){
        int num = AppSettings.getInstance().getShoppingCartNumber();
        // A count of zero or less hides the badge instead of showing 0.
        if(num>0) {
            totalNum.setVisibility(View.VISIBLE);
            com.flyco.tablayout.utils.UnreadMsgUtils.show(totalNum, num);
        }else{
            totalNum.setVisibility(View.GONE);
        }
    }

    private void getData() {
        // Failed or empty responses decrement the page, which can leave it at zero or below.
        // Clamping keeps every request at page 1 or higher.
        if (mCurrentPage <= 0) {
            mCurrentPage = 1;
        }
        mActivityGetRecommendPresenter.getRecommend(mSpecialId, mCurrentPage);
    }

    /**
     * Called for every non-empty page, so the banner, intro and follow state are refreshed from
     * each response, not only the first.
     */
    void updateHeader(RecommendDetailResult result) {
        if (result == null) {
            return;
        }
        mRecommendDetailResult = result;
        ImageDisplayUtils.displayRandomColorFaded(result.getBanner(), iv_special);
        tv_brand_desc.setText(result.getIntro());
        if (result.isFavorite()) {
            setFavoriteState(true);
        } else {
            setFavoriteState(false);
        }
    }

    private void bindData() {
        iv_follow_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecommendDetailResult != null) {
                    // updateHeader sets the tag at the same moment it sets mRecommendDetailResult,
                    // so the tag is set once this branch is reached. "0" means not followed, so
                    // the click follows; otherwise it unfollows. The icon changes only when
                    // callbackFavoriteState reports success.
                    if(iv_follow_brand.getTag().equals("0")){
                        favoritePresenter.favorite(TextViewUtils.parseIntSafe(mRecommendDetailResult.getId()), 3, "");
                    }else {
                        favoritePresenter.unfavorite(TextViewUtils.parseIntSafe(mRecommendDetailResult.getId()), 3, "");
                    }
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.iv_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingCartFragment.launch(SpecialDetailActivity.this);
            }
        });
    }

    @Override
    public void getDataSuccess(RecommendDetailResult result) {
        hideProgressBar();
        // A null or empty page changes neither the list nor the header. It stops the refresh
        // animation and steps the page back. Example: a pull-up from page 2 asks for page 3, gets
        // nothing, and the page returns to 2.
        if (result.getActivityData() == null) {
            mLvBrand.onRefreshComplete();
            mCurrentPage--;
            return;
        } else if (result.getActivityData().size() <= 0) {
            mLvBrand.onRefreshComplete();
            mCurrentPage--;
            return;
        }

        updateHeader(result);
        // Page 1, reached by the first load or a pull-down, replaces the rows. Later pages are
        // appended.
        if (mCurrentPage == 1) {
            mSpecialDetailAdapter.setListData(result.getActivityData());
        } else {
            mSpecialDetailAdapter.addListData(result.getActivityData());
        }
        mLvBrand.onRefreshComplete();
        // When a response has a non-empty association list, a new footer is built and swapped in
        // for the old one, so at most one footer is attached. A response without one leaves the
        // existing footer in place.
        if (result.association != null && result.association.list != null && result.association.list.size() > 0) {
            View view = AssociationFooterBinder.bind(this, null, result.association.list, result.association.title, AssociationFooterBinder.TYPE_SPECIAL);
            if (mAssociationFooter != null) {
                mLvBrand.getRefreshableView().removeFooterView(mAssociationFooter);
            }
            mAssociationFooter = view;
            mLvBrand.getRefreshableView().addFooterView(view);
        }
    }

    @Override
    public void getDataFailed(String message) {
        mLvBrand.onRefreshComplete();
        hideProgressBar();
        // Steps back the page that the refresh listener advanced, so the same page is requested on
        // the next pull-up.
        mCurrentPage--;
        ToastUtils.showToast(AppUtils.getString(R.string.toast_load_data_err));
    }

    class SpecialDetailAdapter extends AbstractBaseAdapter {

        public SpecialDetailAdapter(Context context) {
            super(context);
        }

        private void indicator(ImageBanner imageBanner, View view, int resId, ArrayList<SpecialModel> list) {
            FlycoPageIndicaor indicaor = (FlycoPageIndicaor) ViewUtils.findView(view, resId);
            indicaor.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            if (list.size() <= 1) {
                indicaor.setVisibility(View.GONE);
            } else {
                indicaor.setVisibility(View.VISIBLE);
            }
            indicaor.setViewPager(imageBanner.getViewPager(), list.size());
        }

        /**
         * The banner gets its source and starts only when there is at least one image, and
         * auto-scroll is turned off so pages change only by swiping.
         */
        private void startBanner(ImageBanner imageBanner, View view, ArrayList<SpecialModel> imageList) {
            if (imageList.size() > 0) {
                imageBanner.setAutoScrollEnable(false);
                imageBanner.setSource(imageList).startScroll();
            }
        }

        @Override
        public View getView(int position, final View convertView, ViewGroup parent) {
            // Rows are recycled through convertView, and child views are looked up through
            // CachedViewFinder instead of a holder class.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false);
            }
            final RecommendDetailResult.ActivityDataEntity data = (RecommendDetailResult.ActivityDataEntity) getListData().get(position);
            ImageBanner bannerGoods = (ImageBanner) CachedViewFinder.findViewCached(view, R.id.img_banner);
            // Each picture URL becomes its own model, and every model carries the same product id.
            ArrayList<SpecialModel> imageList = new ArrayList<SpecialModel>();
            for (int i = 0; i < data.getPicList().size(); i++) {
                SpecialModel model = new SpecialModel();
                model.pid = data.getPid();
                model.url = data.getPicList().get(i);
                imageList.add(model);
            }
            startBanner(bannerGoods, view, imageList);
            final TextView tv_current_page = (TextView) CachedViewFinder.findViewCached(view, R.id.tv_current_page);
            TextView tv_image_count = (TextView) CachedViewFinder.findViewCached(view, R.id.tv_page_count);
            // Shows the total picture count. The listener below shows the selected page as a
            // one-based number, so index 0 is shown as "1".
            tv_image_count.setText("" + imageList.size());
            bannerGoods.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    tv_current_page.setText("" + (i + 1));
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // A tap anywhere on the row opens the product detail for this row's pid.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailActivity.launch(context, data.getPid());
                }
            });

            TextView tv_goods_desc = (TextView) CachedViewFinder.findViewCached(view, R.id.tv_goods_desc);
            tv_goods_desc.setText(data.getIntro());
            TextView tv_goods_name = (TextView) CachedViewFinder.findViewCached(view, R.id.tv_goods_name);
            tv_goods_name.setText(data.getTitle());
            TextView tv_goods_price = (TextView) CachedViewFinder.findViewCached(view, R.id.tv_goods_price);
            PriceTextHelper.setYenPriceOrHide(tv_goods_price,data.getRmb_price());
            TextView tv_goods_origin_price = (TextView) CachedViewFinder.findViewCached(view, R.id.tv_goods_origin_price);
            PriceTextHelper.setYenPrice(tv_goods_origin_price, data.getRmb_price(), data.getOriginal_rmb_price());
            TextView tv_goods_buy = (TextView) CachedViewFinder.findViewCached(view, R.id.tv_goods_buy);
            // The buy button opens the same product detail as a row tap and also records a
            // tracking event.
            tv_goods_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailActivity.launch(context, data.getPid());
                    EventTracker.getInstance().trackEvent(context, "click_recommend_detail_goods_buy");
                }
            });
            final ImageView favoriteView = (ImageView) CachedViewFinder.findViewCached(view, R.id.iv_favorite);
            // The icon and tag come from the data entity, so a recycled row shows this item's
            // state and not the previous one's.
            setGoodsFavoriteState(favoriteView, data.isFavorite());
            favoriteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.getInstance().trackEvent(context, "click_recommend_detail_goods_love");
                    // Tag "1" means the item is already a favorite, so the tap removes it. On
                    // success the entity and the icon are both updated, so the state survives view
                    // recycling. On failure nothing changes.
                    if (favoriteView.getTag().equals("1")) {
                        favoritePresenter.unfavorite(TextViewUtils.parseIntSafe(data.getPid()), 1, "", new FavoritePresenter.iFavoriteListener() {
                            @Override
                            public void onSuccess() {
                                data.setIsFavorite(false);
                                setGoodsFavoriteState(favoriteView, false);
                                ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel));
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    } else {
                        favoritePresenter.favorite(TextViewUtils.parseIntSafe(data.getPid()), 1, "", new FavoritePresenter.iFavoriteListener() {
                            @Override
                            public void onSuccess() {
                                data.setIsFavorite(true);
                                setGoodsFavoriteState(favoriteView, true);
                                ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_success));
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                }
            });
            return view;
        }
    }

    /**
     * Keeps the header icon and its "1"/"0" tag in step. The follow click handler reads that tag
     * to choose between follow and unfollow.
     */
    private void setFavoriteState(boolean isFavorite) {
        if (isFavorite) {
            iv_follow_brand.setImageResource(R.drawable.bt_recommend_favorited);
            iv_follow_brand.setTag("1");
        } else {
            iv_follow_brand.setImageResource(R.drawable.bt_recommend_favorite);
            iv_follow_brand.setTag("0");
        }
    }

    /**
     * Same "1"/"0" tag rule as setFavoriteState, but for a goods row's favorite icon, which the
     * row click handler reads.
     */
    private void setGoodsFavoriteState(ImageView v, boolean isFavorite) {
        if (isFavorite) {
            v.setImageResource(R.drawable.icon_goods_favorited);
            v.setTag("1");
        } else {
            v.setImageResource(R.drawable.icon_goods_favorite);
            v.setTag("0");
        }
    }

    @Override
    public void callbackFavoriteState(StateEnum stateEnum) {
        // Only the four recommend outcomes are handled. Any other state falls through the switch
        // with no effect.
        switch (stateEnum){
            case favorite_recommend_success:
                setFavoriteState(true);
                final String str = AppUtils.getString(R.string.toast_favorite_success);
                ToastUtils.showToast(str);
                break;
            case favorite_recommend_failed:
                final String str2 = AppUtils.getString(R.string.toast_follow_failed);
                ToastUtils.showToast(str2);
                break;
            case unFavorite_recommend_success:
                setFavoriteState(false);
                final String str3 = AppUtils.getString(R.string.toast_unfavorite_success);
                ToastUtils.showToast(str3);
                break;
            case unFavorite_recommend_failed:
                final String str4 = AppUtils.getString(R.string.toast_cancel_follow_site_fail);
                ToastUtils.showToast(str4);
                break;
        }
    }

    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity result) {

    }
    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity result) {

    }
    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity result) {

    }

    @Override
    public void onClick(View v) {
        // Shared handler for the share icon in the title bar and for the share sheet buttons.
        switch (v.getId()) {
            case R.id.iv_share:
                if (shareDialog != null) {
                    shareDialog.show();
                }
                EventTracker.getInstance().trackEvent(this, "click_recommend_detail_share");
                break;
            case R.id.tv_cancel:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.tv_share_moment:
                if (shareDialog != null) {
                    // Each share target closes the sheet first. It shares only after a response
                    // with share data has arrived; before that, the tap just closes the sheet.
                    shareDialog.dismiss();
                }
                if (mRecommendDetailResult != null && mRecommendDetailResult.share != null) {
                    // The moment button passes type 1, and the wechat button below passes 0. Both
                    // use weixinUrl, while QQ and Weibo use share.url.
                    share2Wechat(1, mRecommendDetailResult.share.pic, mRecommendDetailResult.share.weixinUrl, mRecommendDetailResult.share.title, mRecommendDetailResult.share.message);
                }
                break;
            case R.id.tv_share_qq:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                if (mRecommendDetailResult != null && mRecommendDetailResult.share != null) {
                    ShareUtils.shareToQQ(SpecialDetailActivity.this, mRecommendDetailResult.share.title,mRecommendDetailResult.share.message,mRecommendDetailResult.share.pic,mRecommendDetailResult.share.url);
                }
                break;
            case R.id.tv_share_sina:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                if (mRecommendDetailResult != null && mRecommendDetailResult.share != null) {
                    share2Weibo(mRecommendDetailResult.share.weiboShare,mRecommendDetailResult.share.url,mRecommendDetailResult.share.pic);
                }
                break;
            case R.id.tv_share_wechat:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                if (mRecommendDetailResult != null && mRecommendDetailResult.share != null) {
                    share2Wechat(0, mRecommendDetailResult.share.pic, mRecommendDetailResult.share.weixinUrl, mRecommendDetailResult.share.title, mRecommendDetailResult.share.message);
                }
                break;
        }
    }

    /**
     * Loads the share picture asynchronously and hands the bitmap to the Weibo share only once it
     * has loaded. If loading fails, a toast is shown and nothing is shared.
     */
    private void share2Weibo(final String sharedContent, final String shareJumpUrl, String detailPic) {
        ImageLoader.getInstance().loadImage(detailPic, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                ToastUtils.showToast(AppUtils.getString(R.string.toast_load_pic_err));
            }

            @Override
            public void onLoadingComplete(String s, View view, final Bitmap loadedImage) {
                ShareUtils.shareToSina(SpecialDetailActivity.this,sharedContent,loadedImage,shareJumpUrl);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Like share2Weibo, the share waits for the picture bitmap. If loading fails here, nothing is
     * shown and nothing is shared.
     */
    private void share2Wechat(final int type, String pic, final String weixinUrl, final String title, final String message) {
        ImageLoader.getInstance().loadImage(pic, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, final Bitmap loadedImage) {
                ShareUtils.shareWebpageToWeixin(type, weixinUrl, title, message, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }
}
