/*
 * Shows rows of ListAllProductsItemResult with name, picture, current price and original price.
 * The two prices are read from the nested ProductResult and formatted through PriceTextHelper. Row
 * views are reused, and their child views are looked up through CachedViewFinder.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.bean.ListAllProductsItemResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;

public class OrderProductListAdapter extends AbstractBaseAdapter{

	public OrderProductListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A reused row still holds the previous item's texts, which is why the null branch below
		// clears both prices explicitly.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_product_list_view, null);
		}
		final ListAllProductsItemResult productInfo = (ListAllProductsItemResult) getItem(position);

		final TextView productNameTxt = (TextView) CachedViewFinder.findViewCached(convertView, R.id.product_name);
		final TextView productPriceTxt = (TextView) CachedViewFinder.findViewCached(convertView, R.id.product_price);
		final TextView productOriginalPriceTxt = (TextView) CachedViewFinder.findViewCached(convertView, R.id.product_original_price);
		final ImageView productImageView = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_product);
		
		productNameTxt.setText(productInfo.productName);
		ImageDisplayUtils.displayRandomColorFaded(productInfo.productPic, productImageView);
		ProductResult result = productInfo.productInfo;
		// Both prices come from productInfo. When it is null, both price texts are cleared on this
		// pass.
		if(null!=result){
			PriceTextHelper.setConvertedYenPrice(productPriceTxt,result.rmbPrice);
			// The original-price text receives both the current and the original rmb values, not
			// only the original.
			PriceTextHelper.setConvertedPrice(productOriginalPriceTxt,result.rmbPrice,result.originalRmbPrice);
		}else{
			productPriceTxt.setText("");
			productOriginalPriceTxt.setText("");
		}
		return convertView;
	}

}
