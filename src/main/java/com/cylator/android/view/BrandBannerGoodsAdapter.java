/*
 * Builds list rows for brand items in two layouts, chosen by each item's own type field. A brand
 * row is filled by a helper call. A recommendation row gets clickable tag labels, up to ten goods
 * in a horizontal strip, a "more" link, and an intro block shown only when the adapter's brand
 * type is 1. Rows are recycled through convertView, so each bind first hides sections, removes old
 * tag views and scrolls the strip back to the start, then refills them from the item.
 */
package com.cylator.android.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.e;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.modle.AbstractBaseAdapter;
import com.cylator.android.modle.brand.BrandItemData;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.presenter.f;
import com.cylator.android.utils.af;
import com.cylator.android.utils.p;
import com.cylator.android.view.activity.BrandDetailActivity;
import com.cylator.android.view.activity.MultiBrandActivity;
import com.cylator.android.view.activity.ProductListActivity;
import com.cylator.android.view.activity.SpecialDetailActivity;

public class BrandBannerGoodsAdapter extends AbstractBaseAdapter implements IFavoriteView {
    /**
     * These values must match BrandItemData.type, since getItemViewType returns that field
     * unchanged and getViewTypeCount allows only 0 and 1.
     */
    public static final int TYPE_BRAND = 0;
    public static final int TYPE_RECOMMENT = 1;
    private FavoritePresenter favoritePresenter;
    /**
     * A value of 0 sends the "more" link to a brand or multi-brand page, and any other value sends
     * it to a special detail page. Only 1 shows the intro block.
     */
    private int mBrandType;

    public BrandBannerGoodsAdapter(Context context,int brandType) {
        super(context);
        // The presenter is given this adapter as its view, so its results arrive through the
        // callback methods at the end of the class.
        this.favoritePresenter = new FavoritePresenter(context,this);
        this.mBrandType=brandType;
    }

    /**
     * The tag "1" or "0" records the shown state on the view itself, next to the matching icon.
     */
    private void setFavoriteState(ImageView view, boolean followed) {
        if (followed) {
            view.setImageResource(R.drawable.bt_brand_followed);
            view.setTag("1");
        } else {
            view.setImageResource(R.drawable.bt_brand_follow);
            view.setTag("0");
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // For a type other than 0 or 1, neither branch below inflates or binds anything, so
        // convertView is returned exactly as it was passed in.
        int type = getItemViewType(position);
        if (type==TYPE_BRAND) {
            // A recycled convertView is reused as is, because the list hands back only views of
            // the same type, which already have the matching layout.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_banner, parent, false);
            }
        }  else if(type==TYPE_RECOMMENT){
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_banner_goods, parent, false);

            }
        }
        final BrandItemData item = (BrandItemData) getItem(position);
        if(type==TYPE_BRAND){//品牌cell
            f.a(this.context,convertView,item,this.mBrandType,true);
        }  else if(type==TYPE_RECOMMENT){//推荐cell
            //显示标签
            LinearLayout vgTag=(LinearLayout)af.a(convertView,R.id.vg_tag);
            // Hide and clear first, because a recycled row can still hold the tag labels of an
            // earlier item.
            vgTag.setVisibility(View.GONE);
            vgTag.removeAllViews();
            if(item.tagList!=null&&item.tagList.size()>0){
                vgTag.setVisibility(View.VISIBLE);
                for(int index=0;index<item.tagList.size();index++){
                    TextView tvLabel=new TextView(context);
                    // The trailing spaces are the only gap between labels placed one after another
                    // in the row.
                    tvLabel.setText(item.tagList.get(index).name+"      ");
                    tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                    tvLabel.setTextColor(e.b(R.color.color_999));
                    // The index is copied to a final local so each listener opens the conditions
                    // of its own tag.
                    final int i=index;
                    tvLabel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductListActivity.launchFromBrand(context,item.tagList.get(i).conditions);
                            com.cylator.android.utils.a.a().a(context, "click_bingo_brand_list_tag");
                        }
                    });
                    vgTag.addView(tvLabel);
                }
            }

            //显示商品信息
            ViewGroup vgGoods=(ViewGroup)af.a(convertView,R.id.vg_goods);
            // The section stays hidden only when goodsData is null. An empty list still shows it,
            // with every slot hidden by the reset below.
            vgGoods.setVisibility(View.GONE);
            if(item.goodsData!=null){
                //重置商品的显示
                vgGoods.setVisibility(View.VISIBLE);
                // Resets the scroll offset, which a recycled row would otherwise keep from its
                // previous item.
                af.a(convertView,R.id.horizontalScrollView).scrollTo(0,0);
                // Every slot is hidden before filling, so any slot past the item's goods count
                // stays hidden.
                setGoodViewGone(convertView);
                int goodssize=item.goodsData.size();
                // The count is capped at ten to match the ten slot layouts. For example, 14 goods
                // fill indices 0 to 9, and 3 goods fill 0 to 2.
                for(int index=0;index<(goodssize>10?10:goodssize);index++){
                    ProductResult good=item.goodsData.get(index);
                    View vgGoodItem=getGoodView(convertView,index);
                    // getGoodView returns null only outside 0 to 9, which the cap above already
                    // prevents.
                    if(vgGoodItem!=null){
                        f.a(this.context,vgGoodItem,good);
                    }

                }
                // The listener is set again on every bind so that it captures the current item and
                // not the one the recycled row showed before.
                af.a(convertView,R.id.layout_goods_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mBrandType==0){
                            if(item.isMultiBrand){
                                MultiBrandActivity.launch(context, item.id);
                            }else{
                                BrandDetailActivity.launch(context, item.id);
                            }
                        }else{
                            SpecialDetailActivity.launch(context,item.id);
                        }

                    }
                });


                //加载达人推荐
                ViewGroup vgSpecialDetail=(ViewGroup)af.a(convertView,R.id.vg_special_detail);
                if(mBrandType==1){//必购推荐展示必购信息
                    vgSpecialDetail.setVisibility(View.VISIBLE);
                    ImageView iv_special_head=(ImageView)af.a(convertView,R.id.iv_special_head);
                    p.e(item.avatar,iv_special_head);
                    TextView tv_special=(TextView)af.a(convertView,R.id.tv_special);
                    // The prefix ends with a full-width colon, and the span below locates it with
                    // indexOf.
                    String intro="达人推荐："+item.listIntro;
                    SpannableStringBuilder style=new SpannableStringBuilder(intro);
                    // The color runs from 0 through the colon. The colon sits at index 4, so the
                    // span ends at 5, and only the prefix gets the darker color while the intro
                    // text keeps the default one.
                    style.setSpan(new ForegroundColorSpan(e.b(R.color.color_333)),0,intro.indexOf("：")+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_special.setText(style);
                }else{
                    vgSpecialDetail.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }
    /**
     * Maps positions 0 to 9 onto the ten slot views in order. Any other index matches no case and
     * yields null.
     */
    private View getGoodView(View parent,int index){
        View goodview=null;
        switch (index){
            case 0:
                goodview=af.a(parent,R.id.layout_goods1);
                break;
            case 1:
                goodview=af.a(parent,R.id.layout_goods2);
                break;
            case 2:
                goodview=af.a(parent,R.id.layout_goods3);
                break;
            case 3:
                goodview=af.a(parent,R.id.layout_goods4);
                break;
            case 4:
                goodview=af.a(parent,R.id.layout_goods5);
                break;
            case 5:
                goodview=af.a(parent,R.id.layout_goods6);
                break;
            case 6:
                goodview=af.a(parent,R.id.layout_goods7);
                break;
            case 7:
                goodview=af.a(parent,R.id.layout_goods8);
                break;
            case 8:
                goodview=af.a(parent,R.id.layout_goods9);
                break;
            case 9:
                goodview=af.a(parent,R.id.layout_goods10);
                break;
        }
        return goodview;
    }
    /**
     * Must cover the same ten ids as getGoodView, or slots left over from an earlier item could
     * stay visible.
     */
    private void setGoodViewGone(View parent){
        af.a(parent,R.id.layout_goods1).setVisibility(View.GONE);
        af.a(parent,R.id.layout_goods2).setVisibility(View.GONE);
        af.a(parent,R.id.layout_goods3).setVisibility(View.GONE);
        af.a(parent,R.id.layout_goods4).setVisibility(View.GONE);
        af.a(parent,R.id.layout_goods5).setVisibility(View.GONE);
        af.a(parent,R.id.layout_goods6).setVisibility(View.GONE);
        af.a(parent,R.id.layout_goods7).setVisibility(View.GONE);
        af.a(parent,R.id.layout_goods8).setVisibility(View.GONE);
        af.a(parent,R.id.layout_goods9).setVisibility(View.GONE);
        af.a(parent,R.id.layout_goods10).setVisibility(View.GONE);
    }
    @Override
    public int getViewTypeCount() {
        // The two layouts match TYPE_BRAND and TYPE_RECOMMENT.
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        // The item's type is used directly as the view type, so it must be below getViewTypeCount
        // for recycling to work.
        BrandItemData item = (BrandItemData) getItem(position);
        return item.type;
    }

    /**
     * Presenter results are ignored: none of these callbacks change the rows or any field.
     */
    @Override
    public void callbackFavoriteState(StateEnum stateEnum) {

    }

    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity bean) {

    }

    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity bean) {

    }

    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity bean) {

    }
}
