/*
 * Shows ProductEntity rows with name, attribute text, a yen-prefixed price, an "x"-prefixed
 * quantity and a picture. Rows are reused through a ViewHolder kept in the view's tag. Pictures
 * are loaded by a SettlePayPresenter that each adapter creates for its own context.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.modle.ShoppingCart.ProductEntity;
import com.cylator.android.presenter.SettlePayPresenter;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	/**
	 * Entries build up across setData calls; nothing in this class clears them.
	 */
	private List<ProductEntity> mAllEntities = new ArrayList<ProductEntity>();

	private Context mContext;
	
	private SettlePayPresenter settleAccountPresenter;

	@Override
	public int getCount() {
		return mAllEntities.size();
	}

	public OrderListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		settleAccountPresenter = new SettlePayPresenter(mContext);
	}

	public void setData(List<ProductEntity> products) {

		if (products != null) {
			// Appends rather than replaces: passing the same list twice shows each product twice.
			// A null list is ignored and does not trigger a refresh.
			this.mAllEntities.addAll(products);
			notifyDataSetChanged();
		}
	}

	@Override
	public ProductEntity getItem(int position) {

		return mAllEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow the row's place in the list, not the
		// product.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_product_list, null);
			vh = new ViewHolder();
			vh.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			vh.product_color = (TextView) convertView
					.findViewById(R.id.product_color);
			vh.product_size = (TextView) convertView
					.findViewById(R.id.product_size);
			vh.product_price = (TextView) convertView
					.findViewById(R.id.product_price);
			vh.product_num = (TextView) convertView
					.findViewById(R.id.product_num);
			vh.img_product = (ImageView) convertView
					.findViewById(R.id.img_product);
			vh.tv_ship_from = (TextView) convertView
					.findViewById(R.id.tv_ship_from);

			// The size text is hidden only when a row is first inflated; reused rows come from the
			// same layout, so it stays hidden.
			convertView.findViewById(R.id.product_size).setVisibility(
					View.GONE);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.product_name.setText(getItem(position).getProductName());
		vh.product_color.setText(getItem(position).getAttrStr());
		// The price is shown as the ¥ sign followed by the value from getRmb, and the quantity as
		// "x" followed by the number, e.g. "x2".
		vh.product_price.setText("¥"+getItem(position).getRmb());
		vh.product_num.setText("x" + getItem(position).getProductNum());
		settleAccountPresenter.loadImage(vh.img_product, getItem(position)
				.getProductPic());

		return convertView;
	}

	private static class ViewHolder {
		public TextView product_name, product_color, product_size,
				product_price, product_num, tv_ship_from;

		public ImageView img_product;
	}
}
