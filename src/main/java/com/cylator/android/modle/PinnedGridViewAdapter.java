/*
 * Feeds a PinnedSectionGridView with main-page rows, each a MainPageData whose type picks the
 * layout and the binding in getView: 1 a three-tab strip, 2 a big scrolling banner, 3 a strip of
 * small banners, 4 two side-by-side banners, 5 a recommend banner, 6 a brand title, 7 a brand
 * activity with up to ten products, 8 two products. Header rows arrive one at a time through
 * addData, and product rows arrive in batches through addGoods. Tab taps go through onClick, which
 * stores the chosen tab, recolors every tab TextView through setSelection and reports the tapped
 * view to CallbackClickView.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.BannerResult;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.RecommendResult;
import com.cylator.android.bean.MainPageData;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.modle.brand.BrandItemData;
import com.cylator.android.modle.event.ChangeActivityTabEvent;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.presenter.BrandItemBinder;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.presenter.ProductItemBinder;
import com.cylator.android.ui.activity.BrandDetailActivity;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.widget.MainBannerImageBanner;
import com.cylator.android.widget.MainRecommendBannerImageBanner;
import com.cylator.android.widget.MyHorizontalScrollView;
import com.cylator.android.widget.PinnedSectionGridView;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PinnedGridViewAdapter extends BaseAdapter implements View.OnClickListener, IFavoriteView, PinnedSectionGridView.PinnedSectionListAdapter {
    /**
     * Rows in display order; the index in this list is the adapter position, and getItemId returns
     * that position.
     */
    private ArrayList<MainPageData> mMainPageDatas = new ArrayList<MainPageData>();
    private Context mContext;
    /**
     * Told about every tab tap, after the tab colors have been updated.
     */
    private CallbackClickView mCallbackClickView;
    /**
     * Set by setType; for type 8 rows it picks the first argument given to ProductItemBinder (1
     * gives 3, 2 gives 4, any other value gives 5) and is also passed through unchanged as the
     * last argument.
     */
    private int mType;
	/**
	 * Tag of the last tapped tab: 0 special offers, 1 today's new, 2 recommended; it is applied
	 * again whenever a tab row is rebound after a tap.
	 */
	private int selectPosition;
	/**
	 * Last tapped tab; null means there has been no tap yet, so a newly bound tab row shows
	 * special offers in red.
	 */
	private TextView currentView;

    /**
     * Each map holds every TextView bound for one tab, keyed by itself, so setSelection can
     * recolor every copy of the tab row that getView has produced, not only the last one bound.
     */
    public Map<TextView,TextView> today_updates = new HashMap<TextView,TextView>(); //今日上新
    public Map<TextView,TextView> special_offers = new HashMap<TextView,TextView>(); //特惠专区
    public Map<TextView,TextView> recommend_yous = new HashMap<TextView,TextView>(); //为你推荐
	/**
	 * Position of the first type 8 row bound with two products since the last tab tap; 0 means
	 * nothing is recorded yet, and only the row at this position shows its top lines.
	 */
	private int specialFirstIndex;

    /**
     * Implemented by the owner to react to a tab tap; it receives the tapped TextView.
     */
    public interface CallbackClickView{
        public void clickCurrentView(View currentView);
    }

    public PinnedGridViewAdapter(Context context,CallbackClickView callbackClickView){
        this.mContext = context;
        this.mCallbackClickView = callbackClickView;
    }
    /**
     * Empties all rows, header and goods alike, not only the header rows.
     */
    public void clearHeader(){
        mMainPageDatas.clear();
        notifyDataSetChanged();
    }

    public void addData(MainPageData mainPageData) {
        mMainPageDatas.add(mainPageData);
        notifyDataSetChanged();
    }

    /**
     * With isClearAllGoods true, the old type 8 rows are removed first, so the header rows stay in
     * place and the new goods replace the old ones at the end.
     */
    public void addGoods(ArrayList<MainPageData> goods, boolean isClearAllGoods) {
        if(isClearAllGoods){
            clearAllGoods();
        }
        this.mMainPageDatas.addAll(goods);
        notifyDataSetChanged();
    }

    /**
     * Removes only type 8 rows. The iterator's remove avoids a ConcurrentModificationException
     * while looping.
     */
    private void clearAllGoods(){
        Iterator<MainPageData> it = mMainPageDatas.iterator();
        while(it.hasNext()){
            MainPageData bean = it.next();
            if(bean.type == 8){
                it.remove();
            }
        }
    }

    public void setType(int type) {
        mType = type;
    }


	@Override
	public int getCount() {
        return mMainPageDatas.size();
	}

	@Override
	public MainPageData getItem(int position) {
        return mMainPageDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is a tab tag: 0 makes special offers red, 1 makes today's new red, and any other
	 * value makes recommended red. The other two tabs get color_333 across every TextView stored
	 * in the three maps.
	 */
	public void setSelection(int position){
        if(position == 0){
            for(Map.Entry<TextView, TextView> entry : special_offers.entrySet()){
                entry.getValue().setTextColor(mContext.getResources().getColor(R.color.bg_red_normal));
            }
            for(Map.Entry<TextView, TextView> entry : today_updates.entrySet()){
                entry.getValue().setTextColor(mContext.getResources().getColor(R.color.color_333));
            }
            for(Map.Entry<TextView, TextView> entry : recommend_yous.entrySet()){
                entry.getValue().setTextColor(mContext.getResources().getColor(R.color.color_333));
            }

        } else if(position == 1){
            for(Map.Entry<TextView, TextView> entry : special_offers.entrySet()){
                entry.getValue().setTextColor(mContext.getResources().getColor(R.color.color_333));
            }
            for(Map.Entry<TextView, TextView> entry : today_updates.entrySet()){
                entry.getValue().setTextColor(mContext.getResources().getColor(R.color.bg_red_normal));
            }
            for(Map.Entry<TextView, TextView> entry : recommend_yous.entrySet()){
                entry.getValue().setTextColor(mContext.getResources().getColor(R.color.color_333));
            }
        } else {
            for(Map.Entry<TextView, TextView> entry : special_offers.entrySet()){
                entry.getValue().setTextColor(mContext.getResources().getColor(R.color.color_333));
            }
            for(Map.Entry<TextView, TextView> entry : today_updates.entrySet()){
                entry.getValue().setTextColor(mContext.getResources().getColor(R.color.color_333));
            }
            for(Map.Entry<TextView, TextView> entry : recommend_yous.entrySet()){
                entry.getValue().setTextColor(mContext.getResources().getColor(R.color.bg_red_normal));
            }
        }
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // getViewTypeCount returns 10, so row types must stay within 0 to 9. A non-null
        // convertView comes from a row of the same view type, so only a null one needs inflating
        // here.
        int type = getItemViewType(position);
		if(null == convertView){
            if(type == 1) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_special_pin, null);
            } else if(type == 8){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_special_list, null);
            } else if(type == 2){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_big_banner, null);
            } else if(type == 3){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_small_banner, null);
            } else if(type == 4){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_two_banner, null);
            } else if(type == 5){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_recommend_banner, null);
            } else if(type == 6){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_brand_title, null);
            }else if (type == 7){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_brand, null);
            }
        }

        // The tab TextViews are tagged with their tab index, which onClick reads back, and are
        // added to the maps; a tap on any of them goes to this adapter's onClick.
        if(type == 1){
            TextView today_update = (TextView) convertView.findViewById(R.id.today_update); //今日上新
            today_update.setTag(1);

            TextView special_offer = (TextView) convertView.findViewById(R.id.special_offer);//特惠专区
            special_offer.setTag(0);

            TextView recommed_you = (TextView) convertView.findViewById(R.id.recommed_you); //为你推荐
            recommed_you.setTag(2);

            special_offers.put(special_offer,special_offer);
            today_updates.put(today_update, today_update);
            recommend_yous.put(recommed_you, recommed_you);

            // Before any tap, only the special-offer tab is set red; after a tap, the stored tab
            // is applied again to all registered tab views.
            if(currentView == null)
                special_offer.setTextColor(mContext.getResources().getColor(R.color.bg_red_normal));
            else
                setSelection(selectPosition);

            today_update.setOnClickListener(this);
            special_offer.setOnClickListener(this);
            recommed_you.setOnClickListener(this);
        }
        else if(type == 8){
            View goods1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods1);
            View goods2 = CachedViewFinder.findViewCached(convertView,R.id.layout_goods2);
			TextView view1 = (TextView) goods1.findViewById(R.id.tv_top_line);
			TextView view2 = (TextView) goods2.findViewById(R.id.tv_top_line);

			ProductResult product1 = mMainPageDatas.get(position).goodsEntity1;
            ProductResult product2 = mMainPageDatas.get(position).goodsEntity2;
            // Example: after setType(2), type1 is 4, so both cells bind with 4 as the first
            // argument and 2 as the last.
            int type1;
            if(mType==1) {
                type1 = 3;
            }else if(mType==2) {
                type1 = 4;
            }else {
                type1 = 5;
            }
            ProductItemBinder.bindProductItem(type1, 1, mContext, goods1, product1, mType);
            ProductItemBinder.bindProductItem(type1, 1, mContext, goods2, product2, mType);

			// The top line shows while no row is recorded, or at the recorded row. Example: the
			// first two-product goods row, at position 5, shows both lines and sets
			// specialFirstIndex to 5; row 6 then hides them. A tab tap resets the marker to 0.
			if(specialFirstIndex == 0 || specialFirstIndex == position) {
				view1.setVisibility(View.VISIBLE);
			}else {
				view1.setVisibility(View.GONE);
			}

			// When the second product is missing, the second cell's top line is left untouched and
			// no marker is recorded.
			if(product2 != null) {
				if(specialFirstIndex == 0 || specialFirstIndex == position) {
					view2.setVisibility(View.VISIBLE);
				}else {
					view2.setVisibility(View.GONE);
				}

				if(specialFirstIndex == 0) {
					specialFirstIndex = position;
				}

			}
        }
        else if(type == 2){
            List<BannerTypeResult> bigBanner = mMainPageDatas.get(position).bigBanners;
            // The banner list is copied into a new ArrayList before it is handed to the banner;
            // the indicator gets the same count, so its dots match the pages.
            ArrayList<BannerTypeResult> source = new ArrayList<>();
            for(int i=0;i<bigBanner.size();i++){
                source.add(bigBanner.get(i));
            }
            MainBannerImageBanner banner = (MainBannerImageBanner) CachedViewFinder.findViewCached(convertView,R.id.banner);
            FlycoPageIndicaor indicator = (FlycoPageIndicaor) CachedViewFinder.findViewCached(convertView,R.id.indicator_circle);
            banner.setSource(source).startScroll();
            indicator.setViewPager(banner.getViewPager(), source.size());
        }
        else if(type == 3){
            final List<BannerTypeResult> smallBanner = mMainPageDatas.get(position).smallBanner;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            LinearLayout vg_goods = (LinearLayout) CachedViewFinder.findViewCached(convertView,R.id.banner_small_gallery);
            // A recycled strip may still hold gallery items from an earlier bind, so they are
            // removed before one item per small banner is added.
            vg_goods.removeAllViews();
            for(int i = 0; i< smallBanner.size(); i++) {
                View itemView = inflater.inflate(R.layout.item_small_banner_gallery, vg_goods, false);
                ImageView img_guess = (ImageView) itemView.findViewById(R.id.img_guess);
                ImageDisplayUtils.displayRandomColorFaded(smallBanner.get(i).pic, img_guess);
                // Captures the loop index so that each item's tap opens its own banner.
                final int finalI = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainTabPresenter.handleBannerType(mContext, smallBanner.get(finalI));
                        EventTracker.getInstance().trackEvent(mContext, "click_home_smallbanner");
                    }
                });
                vg_goods.addView(itemView);
            }
        }
        else if(type == 4){
            ImageView img_left = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.img_left);
            ImageView img_right = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.img_right);

            final List<BannerTypeResult> twoBanners = mMainPageDatas.get(position).twoBanner;
            // Binds only when there are at least two banners: the first goes left, the second goes
            // right, and any further entries are ignored.
            if(twoBanners != null && twoBanners.size() > 1) {
                ImageDisplayUtils.displayImageRoundedFive(twoBanners.get(0).pic, img_left);
                ImageDisplayUtils.displayImageRoundedFive(twoBanners.get(1).pic, img_right);

                img_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainTabPresenter.handleBannerType(mContext, twoBanners.get(0));
                        EventTracker.getInstance().trackEvent(mContext, "click_home_twobanner");
                    }
                });
                img_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainTabPresenter.handleBannerType(mContext, twoBanners.get(1));
                        EventTracker.getInstance().trackEvent(mContext, "click_home_twobanner");
                    }
                });
            }
        }
        else if(type == 5){
            ImageView img_more = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.img_more);
            MainRecommendBannerImageBanner banner = (MainRecommendBannerImageBanner) CachedViewFinder.findViewCached(convertView,R.id.recommend_banner);
            FlycoPageIndicaor indicator = (FlycoPageIndicaor) CachedViewFinder.findViewCached(convertView,R.id.recommend_indicator_circle);

            img_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the main tab first, then posts the activity-tab event 100 ms later
                    // through a Handler on this thread, so it is delivered after the main-tab
                    // event. This button sends activity tab 1, while the brand title's button
                    // below sends tab 0.
                    final ChangeMainTabEvent event = new ChangeMainTabEvent(2);
                    EventBusHelper.post(event);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBusHelper.post(new ChangeActivityTabEvent(1));
                        }
                    },100);
                    EventTracker.getInstance().trackEvent(mContext, "click_home_recommend_more");
                }
            });

            ArrayList<RecommendResult> source = new ArrayList<>();
            List<RecommendResult> bigBanner = mMainPageDatas.get(position).recommendBanner;
            for(int i=0;i<bigBanner.size();i++){
                source.add(bigBanner.get(i));
            }
            // The recommend list is copied the same way as the big banner, and auto-scroll is
            // turned on before scrolling starts.
            banner.setAutoScrollEnable(true);
            banner.setSource(source).startScroll();
            indicator.setViewPager(banner.getViewPager(), source.size());
        }
        else if(type == 6){
            ImageView img_activity_more = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.img_activity_more);
            img_activity_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ChangeMainTabEvent event = new ChangeMainTabEvent(2);
                    EventBusHelper.post(event);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBusHelper.post(new ChangeActivityTabEvent(0));
                        }
                    },100);
                    EventTracker.getInstance().trackEvent(mContext, "click_home_brand_more");
                }
            });

        }
        else if(type == 7){
            // Copies the brand fields into a BrandItemData for BrandItemBinder; vg_tag is hidden
            // on every brand row.
            final BannerResult brandActivity = mMainPageDatas.get(position).brandActivity;
            LinearLayout vg_tag = (LinearLayout)CachedViewFinder.findViewCached(convertView, R.id.vg_tag);
            vg_tag.setVisibility(View.GONE);

            BrandItemData data = new BrandItemData(0);
            data.banner = brandActivity.banner;
            data.id = brandActivity.id;
            data.bid = brandActivity.bid;
            data.isFavorite = brandActivity.isFavorite;
            data.isMultiBrand = brandActivity.isMultiBrand;
            data.favoriteCount = brandActivity.favoriteCount;
            data.tagType = brandActivity.tagType;
            data.endTime = brandActivity.endTime;
            BrandItemBinder.bindBrandItem(mContext, convertView, data, 0, true);

            LinearLayout vg_goods = (LinearLayout)CachedViewFinder.findViewCached(convertView, R.id.vg_goods);
            MyHorizontalScrollView scrollView = (MyHorizontalScrollView)CachedViewFinder.findViewCached(convertView, R.id.horizontalScrollView);
            // Maps slot numbers 1 to 10 to the product cells, so the loop below can put product i
            // in slot i + 1.
            Map<Integer, View> goodsViews = new HashMap<Integer, View>();
            View goods1 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods1);
            goodsViews.put(1, goods1);
            View goods2 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods2);
            goodsViews.put(2, goods2);
            View goods3 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods3);
            goodsViews.put(3, goods3);
            View goods4 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods4);
            goodsViews.put(4, goods4);
            View goods5 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods5);
            goodsViews.put(5, goods5);
            View goods6 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods6);
            goodsViews.put(6, goods6);
            View goods7 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods7);
            goodsViews.put(7, goods7);
            View goods8 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods8);
            goodsViews.put(8, goods8);
            View goods9 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods9);
            goodsViews.put(9, goods9);
            View goods10 = CachedViewFinder.findViewCached(convertView, R.id.layout_goods10);
            goodsViews.put(10, goods10);
            View goods_more = CachedViewFinder.findViewCached(convertView, R.id.layout_goods_more);
            // The reused row is scrolled back to its start and every slot is hidden before
            // binding, so slots without a product stay GONE. Example: four products bind slots 1
            // to 4, slots 5 to 10 stay hidden, and products after the tenth are not shown.
            scrollView.scrollTo(0, 0);
            goods1.setVisibility(View.GONE);
            goods2.setVisibility(View.GONE);
            goods3.setVisibility(View.GONE);
            goods4.setVisibility(View.GONE);
            goods5.setVisibility(View.GONE);
            goods6.setVisibility(View.GONE);
            goods7.setVisibility(View.GONE);
            goods8.setVisibility(View.GONE);
            goods9.setVisibility(View.GONE);
            goods10.setVisibility(View.GONE);
            for (int i = 0; i < brandActivity.activityData.size() && i < 10; i++) {
                final ProductResult productResult = brandActivity.activityData.get(i);
                View goods = goodsViews.get(i + 1);
                BrandItemBinder.bindProduct(mContext, goods, productResult);
            }

            // The more button opens the brand detail page for this brand's id.
            goods_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrandDetailActivity.launch(mContext,brandActivity.id);

                }
            });
        }

        return convertView;
    }

    /**
     * Set as the listener on the three tab TextViews only; the tag read back must be the Integer
     * set in getView.
     */
    @Override
    public void onClick(View v) {
        if(v instanceof  TextView){
            currentView = (TextView) v;
            selectPosition = (Integer) currentView.getTag();
			// Resets the goods-row marker, so the next two-product row to be bound shows its top
			// lines again.
			specialFirstIndex = 0;
            setSelection(selectPosition);
            mCallbackClickView.clickCurrentView(v);
        }
    }

    @Override
    public void callbackFavoriteState(StateEnum stateEnum) {

    }

    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity result) {

    }

    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity favoriteResult) {
    }

    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity recommendResult) {
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than every row type in use, which here runs from 1 to 8.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        return mMainPageDatas.get(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Only position 1 is reported as pinned, whatever its type; the tab strip stays pinned
        // only when it is the second row.
        return position == 1;
    }
}
