/*
 * Shows a row of brand header items, each with a banner image, a name shown only when no banner
 * exists, and a selection mark at lastPosition. setData replaces the list and setLastPosition
 * moves the mark; both rebind every item. Picture clicks are tracked and passed to the item
 * listener only when a listener is set. getData returns the stored list reference.
 */
package com.cylator.android.modle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BingoBrandHeaderItemResult;
import com.cylator.android.bean.BingoBrandInfoData;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.widget.SquareLayout;

import java.util.List;

public class BingoFindBrandTitleRecycAdapter extends RecyclerView.Adapter<BingoFindBrandTitleRecycAdapter.RecvclerViewHolder> {
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	private OnItemClickLitener mOnItemClickLitener;
	/**
	 * The index that shows the selection icon; it starts at 0, so the first item is marked before
	 * any call.
	 */
	private int lastPosition=0;
	private LayoutInflater mInflater;
	private List<BingoBrandHeaderItemResult> data;
	private BingoBrandInfoData bingoBrandInfoData;
	private Context mContext;

	private RecvclerViewHolder recvclerViewHolder;

	public BingoFindBrandTitleRecycAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(List<BingoBrandHeaderItemResult> products) {
		data = products;
		notifyDataSetChanged();
	}

	public void setLastPosition(int position){
		lastPosition = position;
		notifyDataSetChanged();
	}


	@Override
	public RecvclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView;
		itemView = mInflater.inflate(R.layout.item_bingo_all_brand_title, viewGroup, false);

		recvclerViewHolder = new RecvclerViewHolder(itemView, i);

		return recvclerViewHolder;
	}


	@Override
	public void onBindViewHolder(final RecvclerViewHolder holder, final int position) {
		BingoBrandHeaderItemResult bingoBrandHeaderItemResult = data.get(position);
		// The banner is loaded with corner radius 5.
		ImageDisplayUtils.displayImageRoundedRadius(bingoBrandHeaderItemResult.banner,holder.iv_brand_pic,5);
		// The name shows only when there is a name and the banner is blank.
		if (!TextViewUtils.isBlankText(bingoBrandHeaderItemResult.positionName)&& TextViewUtils.isBlankText(bingoBrandHeaderItemResult.banner)) {
			holder.tv_brand_name.setVisibility(View.VISIBLE);
			holder.tv_brand_name.setText(bingoBrandHeaderItemResult.positionName);
		}else{
			holder.tv_brand_name.setVisibility(View.GONE);
		}
		// Only the last item shows the right divider; with 4 items that is position 3.
		if (position == data.size()-1) {
			holder.line_right.setVisibility(View.VISIBLE);
		} else {
			holder.line_right.setVisibility(View.GONE);
		}
		// With no listener set, a click neither tracks the event nor calls back; the position is
		// the one captured at bind time.
		holder.sq_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					EventTracker.getInstance().trackEvent(AppUtils.getContext(),"click_bingo_find_title");
					mOnItemClickLitener.onItemClick(v, position);
				}
			}
		});
		// The mark is set both ways because holders are reused across positions.
		if(position == lastPosition){
			holder.iv_select.setVisibility(View.VISIBLE);
		}else{
			holder.iv_select.setVisibility(View.GONE);
		}


	}


	@Override
	public int getItemCount() {
		// A null list shows no items.
		return data == null ? 0 : data.size();
	}
	

	public void setOnItemClickLitener(OnItemClickLitener mylistener) {
		this.mOnItemClickLitener = mylistener;
	}

	public class RecvclerViewHolder extends RecyclerView.ViewHolder {

		public int viewType;
		public View line_right;
		public SquareLayout sq_pic;
		public ImageView iv_brand_pic;
		public TextView tv_brand_name;
		public ImageView iv_select;

		public RecvclerViewHolder(View itemView, int type) {
			super(itemView);
			viewType = type;
			line_right = itemView.findViewById(R.id.line_right);
			sq_pic = (SquareLayout) itemView.findViewById(R.id.sq_pic);
			iv_brand_pic = (ImageView) itemView.findViewById(R.id.iv_brand_pic);
			// The name view is looked up through the tv_site_name id.
			tv_brand_name = (TextView) itemView.findViewById(R.id.tv_site_name);
			iv_select = (ImageView) itemView.findViewById(R.id.iv_select);

		}
	}
	/**
	 * Returns the same list passed to setData, or null before any setData.
	 */
	public List<BingoBrandHeaderItemResult> getData(){
		return data;
	}

}
