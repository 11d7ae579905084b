/*
 * Fills order-check rows from OrderCheckData by type. Type 1 shows only the gap view, type 2 shows
 * the info group with the name, and any other type hides both.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.OrderCheckData;
import com.cylator.android.utils.CachedViewFinder;

public class OrderCheckAdapter extends AbstractBaseAdapter<OrderCheckData> {
    public OrderCheckAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_check, null);
        }

        // The list data must hold OrderCheckData objects, or this cast fails.
        OrderCheckData checkData = (OrderCheckData) getItem(position);

        TextView tv_gap = CachedViewFinder.findViewCached(convertView, R.id.tv_gap);
        TextView tv_item = CachedViewFinder.findViewCached(convertView, R.id.tv_item);
        ViewGroup vg_info = CachedViewFinder.findViewCached(convertView, R.id.vg_info);

        // Each branch sets both views' visibility because recycled rows may have shown another
        // type. tv_item's text is written only for type 2.
        if (checkData.type == 1) {
            tv_gap.setVisibility(View.VISIBLE);
            vg_info.setVisibility(View.GONE);
        } else if (checkData.type == 2){
            tv_gap.setVisibility(View.GONE);
            vg_info.setVisibility(View.VISIBLE);
            tv_item.setText(checkData.name);
        } else {
            tv_gap.setVisibility(View.GONE);
            vg_info.setVisibility(View.GONE);
        }

        return convertView;
    }
}
