/*
 * Adapts a list of brands to grid cells, inflating the cell layout once per recycled view and
 * caching its two child views in a ViewHolder tag. setBrandListData swaps the whole list and
 * redraws. Until it is called, getCount is 0, so getItem and getView are never reached with a null
 * list.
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
import com.cylator.android.bean.BrandIndexResult;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.List;

/**
 * The brand grid of one category row in BrandListAdapter: logo and name per cell.
 */
public class NineAdapter extends BaseAdapter {
    private Context mContext;
    private List<BrandIndexResult> brandList;

    public NineAdapter(Context context) {
        this.mContext = context;
    }

    public void setBrandListData(List<BrandIndexResult> brandList) {
        // The list is kept by reference, so later changes to it by the caller show up on the next
        // redraw.
        this.brandList = brandList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return brandList == null ? 0 : brandList.size();
    }

    @Override
    public BrandIndexResult getItem(int position) {
        return brandList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across a new list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nine_brand, parent, false);
            holder = new ViewHolder();
            holder.img_brand = (ImageView) convertView.findViewById(R.id.img_brand);
            holder.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
            // The tag lets a recycled view skip the findViewById lookups on its next bind.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BrandIndexResult brand = getItem(position);
        ImageDisplayUtils.displayRandomColorFaded(brand.pic, holder.img_brand);
        holder.tv_brand_name.setText(brand.name);
        return convertView;
    }

    private static class ViewHolder {
        public ImageView img_brand;
        public TextView tv_brand_name;
    }
}
