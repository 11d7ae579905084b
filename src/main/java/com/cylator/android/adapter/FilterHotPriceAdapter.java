/*
 * Shows hot price options as tags, each a FilterTypeResult labelled by its searchText, and lets
 * the user pick several. mSelectMap holds the picked positions. addSelect and clearSelect change
 * it and refresh the list. getView draws picked tags as white text on a red background, and
 * getSelectTypeIds turns the picked positions into filter ids.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.FilterTypeResult;
import com.cylator.android.utils.CachedViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤-热门价格-数据适配器
 */
public class FilterHotPriceAdapter extends AbstractBaseAdapter {
    private SparseArray<Boolean> mSelectMap = new SparseArray<>();

    public FilterHotPriceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_filter_hot_price, null);
        }
        FilterTypeResult result = (FilterTypeResult) getItem(position);

        TextView tvHotText = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_hot_text);
        // An empty searchText leaves the previous text, so a reused view can show the label of the
        // row it last held.
        if(!TextUtils.isEmpty(result.searchText)){
            tvHotText.setText(result.searchText);
        }
        // Text colour and background are set in both branches, so a reused view never carries over
        // another row's selected look.
        Boolean select = mSelectMap.get(position);
        if(select != null && select) {
            tvHotText.setTextColor(AppUtils.getColor(R.color.white));
            tvHotText.setBackgroundDrawable(AppUtils.getResources().getDrawable(R.drawable.bg_corner_8px_red_shop));
        } else {
            tvHotText.setTextColor(AppUtils.getColor(R.color.color_333));
            tvHotText.setBackgroundDrawable(AppUtils.getResources().getDrawable(R.drawable.bg_corner_8px_f8f8_1px_eded));
        }
        return convertView;
    }

    /**
     * A missing key becomes true; otherwise the stored value is flipped, so a second tap on the
     * same tag deselects it.
     */
    public void addSelect(int position) {
        Boolean b = mSelectMap.get(position);
        if(b == null) {
            mSelectMap.put(position, true);
        } else {
            mSelectMap.put(position, !b);
        }
        notifyDataSetChanged();
    }

    public void clearSelect() {
        mSelectMap.clear();
        notifyDataSetChanged();
    }

    public List<Integer> getSelectTypeIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i=0;i<mSelectMap.size();i++){
            Boolean isSelect = mSelectMap.valueAt(i);
            // Positions beyond the current item count are ignored, and null items add no id.
            if(isSelect != null && isSelect && mSelectMap.keyAt(i)<getCount()){
                FilterTypeResult result = (FilterTypeResult) getItem(mSelectMap.keyAt(i));
                if(result != null) {
                    ids.add(result.filterId);
                }
            }
        }
        return ids;
    }
}
