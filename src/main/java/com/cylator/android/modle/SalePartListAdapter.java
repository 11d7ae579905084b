/*
 * Shows sale sections, each row holding a picture and a strip of tappable recommendation images
 * built from the entry's nav list. setSalePartData replaces the held data and notifies the view.
 * Each bind removes the strip's old children and inflates one view per nav entry. Tapping an image
 * passes that entry to MainTabPresenter.handleBannerType.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylator.android.R;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.SaleItemListItemResult;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SalePartListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter's own copy of the list. setSalePartData copies references into it, so later
     * changes to the caller's list do not show here.
     */
    private List<SaleItemListItemResult> mSalePartData = new ArrayList<>();

    public SalePartListAdapter(Context context) {
        this.mContext = context;
    }

    public void setSalePartData(List<SaleItemListItemResult> salePartData){
        mSalePartData.clear();
        mSalePartData.addAll(salePartData);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both branches come down to the list size, so an empty list gives 0.
        return (mSalePartData.size() > 0) ? mSalePartData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mSalePartData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sale_part, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_sale_pic = (ImageView) convertView.findViewById(R.id.iv_sale_pic);
            viewHolder.vg_sale_recommend = (LinearLayout) convertView.findViewById(R.id.vg_sale_recommend);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mSalePartData.size() > 0){
            SaleItemListItemResult saleItemListItemResult = mSalePartData.get(position);
            ImageDisplayUtils.displayRandomColorFaded(saleItemListItemResult.pic, viewHolder.iv_sale_pic);
            final List<BannerTypeResult> nav = saleItemListItemResult.nav;
            // Child views are rebuilt on each bind, and every nav entry gets a freshly inflated
            // view. A recycled row is cleared even when this entry has no nav entries.
            viewHolder.vg_sale_recommend.removeAllViews();
            // With no nav entries the strip stays empty and the row is returned with only its main
            // picture set.
            if(nav == null || nav.size() <= 0) return convertView;
            for (int i = 0; i < saleItemListItemResult.nav.size(); i++) {
                View item = View.inflate(mContext, R.layout.item_sale_part_recommend, null);
                viewHolder.vg_sale_recommend.addView(item);
                ImageView iv_sale_part_recommend = (ImageView) item.findViewById(R.id.iv_item_sale_part_recommend);
                ImageDisplayUtils.displayImageRoundedFive(nav.get(i).pic,iv_sale_part_recommend);
                // Copies the loop index into a final local so the click listener can capture it.
                // Each listener then opens its own nav entry.
                final int finalI = i;
                iv_sale_part_recommend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler receives the nav entry at this image's index from the list
                        // captured when the row was bound.
                        MainTabPresenter.handleBannerType(mContext,nav.get(finalI));
                    }
                });
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        public ImageView iv_sale_pic;
        public LinearLayout vg_sale_recommend;
    }
}
