/*
 * Turns a list of BrandItemData into two kinds of row, chosen by each item's own type field
 * through getItemViewType. A brand row is bound entirely by BrandItemBinder. A goods row builds
 * clickable tag labels, fills up to ten fixed product slots inside a horizontal scroller, and
 * wires a "more" button. mBrandType is fixed at construction and shared by every row. It is passed
 * to the banner binder, it decides which detail screen "more" opens, and it decides whether the
 * curated intro header is shown. The adapter hands itself to a FavoritePresenter as its
 * favorite-view callback.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.modle.brand.BrandItemData;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.presenter.BrandItemBinder;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.ui.activity.BrandDetailActivity;
import com.cylator.android.ui.activity.MultiBrandActivity;
import com.cylator.android.ui.activity.ProductListActivity;
import com.cylator.android.ui.activity.SpecialDetailActivity;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;

/**
 * listView 返回参数：
     品牌 -》 品牌Banner
     精选 -》继续分类 -》精选列表
 */
public class BrandBannerGoodsAdapter extends AbstractBaseAdapter implements IFavoriteView {
    /**
     * These values are compared directly with BrandItemData.type, and ListView needs view types to
     * lie in 0..getViewTypeCount()-1, so they must stay 0 and 1.
     */
    public final static int TYPE_BRAND = 0;// banner
    public final static int TYPE_RECOMMENT = 1;// 商品
    private FavoritePresenter favoritePresenter;
    /**
     * 0 sends "more" clicks to the brand screens. Any other value sends them to the special detail
     * screen, and only 1 shows the intro header.
     */
    private int mBrandType;

    @Override
    public void callbackFavoriteState(StateEnum stateEnum) {
    }

    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity favoriteProductEntity) {

    }

    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity favoriteBrandEntity) {


    }

    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity favoriteRecommendEntity) {

    }

    public BrandBannerGoodsAdapter(Context context,int brandType) {
        super(context);
        // The presenter is created with this adapter as its view, so favorite results come back
        // through the callback methods above.
        favoritePresenter = new FavoritePresenter(context, this);
        mBrandType = brandType;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is read before inflating, so a null convertView gets the layout that matches
        // its row kind; ListView only recycles views of the same type.
        int type = getItemViewType(position);
        if (type == TYPE_BRAND) {//品牌
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_banner, parent, false);
            }
        } else if (type == TYPE_RECOMMENT) {//商品
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_banner_goods, parent, false);
            }
        }
        // The cast assumes every list entry is a BrandItemData, which getItemViewType also relies
        // on.
        final BrandItemData brandItemData = (BrandItemData) getItem(position);
        if (type == TYPE_BRAND) {//品牌
            BrandItemBinder.bindBrandItem( context,convertView,  brandItemData, mBrandType,true);
        } else if (type == TYPE_RECOMMENT) {//商品
            LinearLayout tagLayout = (LinearLayout) CachedViewFinder.findViewCached(convertView,R.id.vg_tag);
            // Tags are rebuilt on every bind because a recycled row still holds the previous
            // item's TextViews. The layout stays GONE when tagList is null or empty.
            tagLayout.removeAllViews();
            tagLayout.setVisibility(View.GONE);
            if (brandItemData.tagList != null && brandItemData.tagList.size() > 0) {
                tagLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < brandItemData.tagList.size(); i++) {
                    // A final copy of i, so each label's listener opens the conditions of its own
                    // tag rather than the last one.
                    final int p = i;
                    TextView textView = new TextView(context);
                    // The trailing spaces act as the gap between neighbouring tags, since the
                    // labels are added with no margins.
                    textView.setText(brandItemData.tagList.get(i).name+"      ");
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                    textView.setTextColor(AppUtils.getColor(R.color.color_999));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductListActivity.launchFromBrand(context, brandItemData.tagList.get(p).conditions);
                            EventTracker.getInstance().trackEvent( context, "click_bingo_brand_list_tag");
                        }
                    });
                    tagLayout.addView(textView);
                }
            }

            ViewGroup gvGoods = (ViewGroup) CachedViewFinder.findViewCached(convertView,R.id.vg_goods);
            // The slot container, the scroll offset and all ten slots are reset first, so a
            // recycled row never shows the previous item's products or scroll position.
            gvGoods.setVisibility(View.GONE);
            if (brandItemData.goodsData != null) {
                gvGoods.setVisibility(View.VISIBLE);
                CachedViewFinder.findViewCached(convertView,R.id.horizontalScrollView).scrollTo(0, 0);
                setGoodViewGone(convertView);
                // The cap matches the ten slot layouts. With 14 products only the first 10 are
                // bound; with 3 products slots 1–3 are bound and slots 4–10 stay hidden from
                // setGoodViewGone.
                int goodsSize = brandItemData.goodsData.size();
                if (goodsSize > 10) {
                    goodsSize = 10;
                }
                for(int i=0;i<goodsSize;i++) {
                    // The cast assumes goodsData holds ProductResult objects.
                    final ProductResult productResult = (ProductResult) brandItemData.goodsData.get(i);
                    View goodview = getGoodView(convertView,i);
                    if (goodview != null) {
                        BrandItemBinder.bindProduct(context, goodview, productResult);
                    }
                }

                //跳到品牌商品列表
                CachedViewFinder.findViewCached(convertView,R.id.layout_goods_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mBrandType 0 opens the multi-brand or single-brand screen depending on
                        // isMultiBrand. Any other value opens the special detail screen. Every
                        // route is keyed by the item's id.
                        if (mBrandType ==0) {
                            if (brandItemData.isMultiBrand) {
                                MultiBrandActivity.launch(context, brandItemData.id);
                            }else {
                                BrandDetailActivity.launch(context, brandItemData.id);
                            }
                        }else {
                            SpecialDetailActivity.launch( context,brandItemData.id );
                        }
                        return;
                    }
                });

                ViewGroup gvSpecialDetail = (ViewGroup) CachedViewFinder.findViewCached(convertView,R.id.vg_special_detail);
                // The header is set to GONE in the other branch so it has a defined state whenever
                // a goods row is bound.
                if (mBrandType == 1) {
                    gvSpecialDetail.setVisibility(View.VISIBLE);
                    ImageView headImageView = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.iv_special_head);
                    ImageDisplayUtils.displayHeadImage(brandItemData.avatar, headImageView);
                    TextView tvSpecial = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_special);
                    // String concatenation turns a null listIntro into the literal text "null".
                    String special = AppUtils.getString(R.string.master_suggest_title) + brandItemData.listIntro;
                    SpannableStringBuilder specialBuilder = new SpannableStringBuilder(special);
                    // The span colours everything up to and including the first full-width "：";
                    // with a 4-character title ending in that colon it covers characters 0–3 and
                    // leaves listIntro in the default colour. If no such colon exists, indexOf
                    // gives -1 and the span covers 0..0, so nothing is coloured.
                    specialBuilder.setSpan(new ForegroundColorSpan( AppUtils.getColor(R.color.color_333)), 0, special.indexOf("：")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvSpecial.setText(specialBuilder);
                }else
                    gvSpecialDetail.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Maps slot index 0–9 to its fixed layout. Any other index returns null, and the caller skips
     * a null slot.
     */
    private View getGoodView(View convertView, int i) {
        View view = null;
        switch (i) {
            case 0:
                view = CachedViewFinder.findViewCached(convertView,R.id.layout_goods1);
                break;
            case 1:
                view = CachedViewFinder.findViewCached(convertView,R.id.layout_goods2);
                break;
            case 2:
                view = CachedViewFinder.findViewCached(convertView,R.id.layout_goods3);
                break;
            case 3:
                view = CachedViewFinder.findViewCached(convertView,R.id.layout_goods4);
                break;
            case 4:
                view = CachedViewFinder.findViewCached(convertView,R.id.layout_goods5);
                break;
            case 5:
                view = CachedViewFinder.findViewCached(convertView,R.id.layout_goods6);
                break;
            case 6:
                view = CachedViewFinder.findViewCached(convertView,R.id.layout_goods7);
                break;
            case 7:
                view = CachedViewFinder.findViewCached(convertView,R.id.layout_goods8);
                break;
            case 8:
                view = CachedViewFinder.findViewCached(convertView,R.id.layout_goods9);
                break;
            case 9:
                view = CachedViewFinder.findViewCached(convertView,R.id.layout_goods10);
                break;
        }
        return view;
    }

    /**
     * Hides all ten slots, so getView only has to bind the slots it uses.
     */
    private void setGoodViewGone(View view) {
        CachedViewFinder.findViewCached(view,R.id.layout_goods1).setVisibility(View.GONE);
        CachedViewFinder.findViewCached(view,R.id.layout_goods2).setVisibility(View.GONE);
        CachedViewFinder.findViewCached(view,R.id.layout_goods3).setVisibility(View.GONE);
        CachedViewFinder.findViewCached(view,R.id.layout_goods4).setVisibility(View.GONE);
        CachedViewFinder.findViewCached(view,R.id.layout_goods5).setVisibility(View.GONE);
        CachedViewFinder.findViewCached(view,R.id.layout_goods6).setVisibility(View.GONE);
        CachedViewFinder.findViewCached(view,R.id.layout_goods7).setVisibility(View.GONE);
        CachedViewFinder.findViewCached(view,R.id.layout_goods8).setVisibility(View.GONE);
        CachedViewFinder.findViewCached(view,R.id.layout_goods9).setVisibility(View.GONE);
        CachedViewFinder.findViewCached(view,R.id.layout_goods10).setVisibility(View.GONE);

    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, brand and goods, matching TYPE_BRAND and TYPE_RECOMMENT.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        BrandItemData itemData = (BrandItemData) getItem(position);
        // The stored type is used as is, so it must be 0 or 1 for ListView recycling to work.
        return itemData.type;
    }


    /**
     * Swaps the follow/followed icon and stores "1" or "0" as the view tag, so the state can be
     * read back from the ImageView itself.
     */
    private void setFavoriteState(ImageView iv, boolean isFavorite) {
        if (isFavorite){
            iv.setImageResource(R.drawable.bt_brand_followed);
            iv.setTag("1");
        }else {
            iv.setImageResource(R.drawable.bt_brand_follow);
            iv.setTag("0");
        }
    }

}
