/*
 * Binds SiteHomeListData rows into one of four row layouts for a site detail list: activity
 * banners, brand pictures with titles, category pictures, or ranked featured products. Every row
 * in a list uses the same layout, set by setListType and reported by getItemViewType. getView
 * inflates the matching layout only when no recycled view is supplied, then fills it from the one
 * field of the row data that belongs to that kind. Taps open brand, multi-brand or product detail
 * screens, or are passed to MainTabPresenter.handleBannerType for banner-typed items.
 */
package com.cylator.android.modle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.BrandResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.SiteHomeListData;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.activity.BrandDetailActivity;
import com.cylator.android.ui.activity.MultiBrandActivity;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;

public class SiteDetailListAdapter extends AbstractBaseAdapter<SiteHomeListData> {
    /**
     * Layout kind applied to every row; it starts as activity banners and changes only through
     * setListType.
     */
    private int listType=TYPE_ACTIVITY;
    private static final int TYPE_ACTIVITY=0;
    private static final int TYPE_BRAND=1;
    private static final int TYPE_CATEGORY=2;
    private static final int TYPE_PRODUCT=3;

    public SiteDetailListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getViewTypeCount() {
        // One recycling heap per row kind, so a view scrapped under one type is only handed back
        // for rows of that same type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Position plays no part: the whole list shares the kind set by setListType.
        return listType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        View master = convertView;
        // Views are inflated only when the list has nothing to recycle; a reused view already
        // carries this type's layout because recycling is keyed by getItemViewType.
        if (master==null){
            if (type==TYPE_ACTIVITY){
                master= LayoutInflater.from(context).inflate(R.layout.item_site_detail_list_0,null);
            }else if (type==TYPE_BRAND){//品牌
                master= LayoutInflater.from(context).inflate(R.layout.item_site_detail_list_1,null);
            }else if (type==TYPE_CATEGORY){//品类
                master= LayoutInflater.from(context).inflate(R.layout.item_site_detail_list_2,null);
            }else if (type==TYPE_PRODUCT){//精选商品
                master= LayoutInflater.from(context).inflate(R.layout.item_site_detail_list_3, null);
            }
        }
        final SiteHomeListData data = listData.get(position);
        // Each branch reads only its own field of the row; when that field is null nothing is
        // bound and the view is returned as it was.
        if (type==TYPE_ACTIVITY){
            if (data.activityListItem!=null){
                final BrandResult activityListItem = data.activityListItem;
                ImageView iv_pic = (ImageView) CachedViewFinder.findViewCached(master, R.id.iv_pic);
                int screenWidth = AppUtils.getScreenWidth();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_pic.getLayoutParams();
                // Banner height keeps a 1.875:1 width-to-height ratio over the screen width less
                // 24dp of margin; for a 1080px screen where 24dp is 72px, (1080 - 72) / 1.875 =
                // 537.6, truncated to 537px.
                int picHeigth = (int) ((screenWidth - AndroidUtils.dpToPx(24, context))/1.875f);
                params.height = picHeigth;
                iv_pic.setLayoutParams(params);
                ImageDisplayUtils.displayImageRoundedRadius(activityListItem.banner, iv_pic, 8);
                iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activityListItem!=null){
                            // Multi-brand activities open the multi-brand screen, all others the
                            // single brand detail screen, both keyed by the same id.
                            if (activityListItem.isMultiBrand){
                                MultiBrandActivity.launch(context,activityListItem.id);
                            }else{
                                BrandDetailActivity.launch(context,activityListItem.id);
                            }
                        }
                    }
                });
            }
        }else if (type==TYPE_BRAND){
            if (data.brandListItem!=null){
                final BannerTypeResult brandListItem = data.brandListItem;
                final ImageView iv_pic = (ImageView) CachedViewFinder.findViewCached(master,R.id.iv_pic);
                TextView tv_site_name = (TextView) CachedViewFinder.findViewCached(master, R.id.tv_site_name);
                tv_site_name.setText(brandListItem.title);
                // Brand entries show a circular picture; what a tap opens is decided by
                // MainTabPresenter from the banner item itself.
                ImageDisplayUtils.displayCircleImage(brandListItem.pic, iv_pic);
                iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainTabPresenter.handleBannerType(context,brandListItem);
                    }
                });
            }
        }else if (type==TYPE_CATEGORY){
            if (data.classifyListItem!=null){
                final BannerTypeResult classifyListItem  = data.classifyListItem ;
                final ImageView iv_pic = (ImageView) CachedViewFinder.findViewCached(master, R.id.iv_pic);
                // Category entries show only a rounded picture, with radius 8 as for the activity
                // banner, and taps are resolved the same way as for brands.
                ImageDisplayUtils.displayImageRoundedRadius(classifyListItem.pic, iv_pic,8);
                iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainTabPresenter.handleBannerType(context,classifyListItem);
                    }
                });
            }
        }else if (type==TYPE_PRODUCT){
            if (data.topListItem !=null){
                final ProductResult topListItem  = data.topListItem ;
                LinearLayout liner_content = (LinearLayout) CachedViewFinder.findViewCached(master, R.id.liner_content);
                // The whole content area opens the product's detail screen by its pid.
                liner_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.launch(context,topListItem.pid);
                    }
                });
                ImageView iv_product_tag = (ImageView)CachedViewFinder.findViewCached(master, R.id.iv_product_tag);
                // The badge is made visible first because a recycled row may have had it hidden
                // for a position with no matching drawable.
                iv_product_tag.setVisibility(View.VISIBLE);
                // The rank badge is looked up by drawable name from the 1-based position: position
                // 0 asks for icon_top_1, position 4 for icon_top_5; a resId of 0 or less is taken
                // as not found and the badge is hidden.
                String resName="icon_top_"+(position+1);
                int resId = TextViewUtils.getResourceId(context, resName, "drawable");
                if (resId>0){
                    iv_product_tag.setImageResource(resId);
                }else{
                    iv_product_tag.setVisibility(View.GONE);
                }
                ImageView iv_product_img=(ImageView)CachedViewFinder.findViewCached(master, R.id.iv_product_img);
                ImageDisplayUtils.displayImage(topListItem.pic,iv_product_img);
                TextView tv_product_desc=(TextView)CachedViewFinder.findViewCached(master, R.id.tv_product_desc);
                tv_product_desc.setText(topListItem.reason);
                TextView tv_product_title=(TextView)CachedViewFinder.findViewCached(master, R.id.tv_product_title);
                tv_product_title.setText(topListItem.title);
                TextView tv_price=(TextView)CachedViewFinder.findViewCached(master, R.id.tv_price);
                // The current price goes through setYenPriceOrHide, while the original-price view
                // is given both the current and the original price.
                PriceTextHelper.setYenPriceOrHide(tv_price,topListItem.rmbPrice);
                TextView tv_origin_price=(TextView)CachedViewFinder.findViewCached(master, R.id.tv_origin_price);
                PriceTextHelper.setYenPrice(tv_origin_price,topListItem.rmbPrice,topListItem.originalRmbPrice);
            }
        }
        return master;
    }


    /**
     * Sets the layout kind for every row; the value picks the branch in getView and the recycling
     * heap in getItemViewType.
     */
    public void setListType(int listType){
        this.listType=listType;
    }
    public int getListType(){
        return listType;
    }
}
