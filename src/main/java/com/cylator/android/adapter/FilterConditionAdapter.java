/*
 * Shows a list of filter conditions, each a FilterTypeResult row with its text, and tracks which
 * rows the user has ticked. Selection lives in mSelectMap, keyed by list position. addSelect
 * toggles an entry and clearSelect empties the map, and both refresh the list so that getView
 * restyles each row. getSelectTypeIds and getSelectText read the ticked positions back as filter
 * ids or as texts.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.FilterTypeResult;
import com.cylator.android.utils.CachedViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤分类条件-适配器
 */
public class FilterConditionAdapter extends AbstractBaseAdapter {
    /**
     * Maps row position to selected state. A missing key counts as not selected, and a key that is
     * toggled off stays in the map holding false.
     */
    private SparseArray<Boolean> mSelectMap = new SparseArray<>();
    public FilterConditionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_filter_condition_list,null);
        }

        TextView tvType = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_type);
        ImageView ivSelect = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.iv_select);

        // Null and false both fall to the unselected style, so every row is restyled on each bind
        // and a recycled view never keeps another row's look.
        Boolean select = mSelectMap.get(position);
        if(select != null && select) {
            tvType.setTextAppearance(context, R.style.TextStyle_13_fc3f27);
            ivSelect.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.ic_filter_condition_selected));
        } else {
            tvType.setTextAppearance(context, R.style.TextStyle_13_999);
            ivSelect.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.ic_filter_condition_nomal));
        }
        FilterTypeResult result = (FilterTypeResult) getItem(position);

        if(result != null){
            tvType.setText(result.text);
        }
        return convertView;
    }

    /**
     * Toggles the row: the first call stores true and later calls flip the stored value, so
     * position 2 goes true, false, true.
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

    public SparseArray<Boolean> getmSelectMap() {
        return mSelectMap;
    }

    public List<Integer> getSelectTypeIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i=0;i<mSelectMap.size();i++){
            Boolean isSelect = mSelectMap.valueAt(i);
            // Positions at or past getCount are skipped, because the map is keyed by position and
            // is not trimmed when the list data shrinks.
            if(isSelect != null && isSelect && mSelectMap.keyAt(i)<getCount()){
                FilterTypeResult result = (FilterTypeResult) getItem(mSelectMap.keyAt(i));
                if(result != null) {
                    ids.add(result.filterId);
                }
            }
        }
        return ids;
    }

    public List<String> getSelectText() {
        List<String> ids = new ArrayList<>();
        for (int i=0;i<mSelectMap.size();i++){
            Boolean isSelect = mSelectMap.valueAt(i);
            if(isSelect != null && isSelect && mSelectMap.keyAt(i)<getCount()){
                FilterTypeResult result = (FilterTypeResult) getItem(mSelectMap.keyAt(i));
                if(result != null) {
                    ids.add(result.text);
                }
            }
        }
        return ids;
    }
}
