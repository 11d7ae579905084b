/*
 * Lists price ranges by their PriceRangeResult names and allows at most one to be selected, stored
 * as a single position in mSelectPosition. getView draws the selected range dark with white text
 * and the rest outlined with grey text.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.PriceRangeResult;
import com.cylator.android.utils.CachedViewFinder;

/**
 * 搜索筛选-价格区间适配器
 */

public class FilterPriceRangeAdapter extends AbstractBaseAdapter {
    /**
     * -1 means nothing is selected, and getSelectPosition returns the value as it is.
     */
    private int mSelectPosition = -1;

    public FilterPriceRangeAdapter(Context context) {super(context);}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_filter_price_range, null);
        }
        TextView tvHot = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_price);
        if (position == mSelectPosition) {
            tvHot.setBackgroundResource(R.drawable.bg_corner_5px_666);
            tvHot.setTextColor(AppUtils.getColor(R.color.white));
        } else {
            tvHot.setBackgroundResource(R.drawable.bg_corner_5px_stroke_2px_eded);
            tvHot.setTextColor(AppUtils.getColor(R.color.color_999));
        }
        PriceRangeResult result = (PriceRangeResult) getItem(position);
        if (result != null) {
            tvHot.setText(result.name);
        }
        return convertView;
    }

    /**
     * Picking the selected position again clears it. With 2 selected, setSelectPosition(2) gives
     * -1, while setSelectPosition(4) moves the selection to 4.
     */
    public void setSelectPosition(int selectPosition) {
        if (mSelectPosition == selectPosition) {
            mSelectPosition = -1;
        } else {
            mSelectPosition = selectPosition;
        }
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * Resets to -1 and redraws, so every row returns to the unselected style.
     */
    public void clearSelect() {
        mSelectPosition = -1;
        notifyDataSetChanged();
    }
}
