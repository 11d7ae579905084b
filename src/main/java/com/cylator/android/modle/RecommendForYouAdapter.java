/*
 * Shows recommended products two per row, each row backed by a ProductCardResult that holds up to
 * two products. The first slot is always bound. The second slot is bound only when its product is
 * non-null and is otherwise made invisible. ProductItemBinder does the binding, and child views
 * are found through CachedViewFinder.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.bean.ProductCardResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.presenter.ProductItemBinder;
import com.cylator.android.utils.CachedViewFinder;

/**
 * 猜你喜欢
 *
 */
public class RecommendForYouAdapter extends AbstractBaseAdapter {

    public RecommendForYouAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // A row layout is inflated only when there is none to recycle.
            convertView = View.inflate(context, R.layout.item_recommend_for_you,null);
        }
        // Both product slots are looked up through the cache helper on every bind, whether or not
        // the row is new.
        View itemView1 = CachedViewFinder.findViewCached(convertView,R.id.layout_goods1);
        View itemView2 = CachedViewFinder.findViewCached(convertView,R.id.layout_goods2);

        ProductCardResult productCardResult = (ProductCardResult) getItem(position);
        ProductResult data1 = productCardResult.activityDataEntity1;
        ProductItemBinder.bindProductItem(0,1,context,itemView1,data1,2);

        // The second slot is hidden first, so a recycled row never shows a stale product.
        // INVISIBLE keeps the slot's space in the layout.
        itemView2.setVisibility(View.INVISIBLE);
        if (productCardResult.activityDataEntity2 != null){
            itemView2.setVisibility(View.VISIBLE);
            ProductResult data2 = productCardResult.activityDataEntity2;
            ProductItemBinder.bindProductItem(0,1,context,itemView2,data2,2);
        }
        return convertView;
    }
}
