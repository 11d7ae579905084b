/*
 * Shared base for the three category filter levels. It inflates view_filter_category for each row
 * and holds the selected index that subclasses read while binding. setSelectPosition stores that
 * index and redraws.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cylator.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 品类列表adapter
 *
 *
 */
public class FilterCategoryBaseAdapter extends AbstractBaseAdapter {
    /**
     * Index of the selected row; it is -1 after each new list.
     */
    protected int mSelectPosition;

    public FilterCategoryBaseAdapter(Context context) {
        super(context);
    }

    @Override
    public void setListData(List list) {
        // Each new list clears the selection. The list is copied, so clear() leaves the
        // categories' own subs alone.
        mSelectPosition = -1;
        super.setListData(list == null ? null : new ArrayList(list));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Subclasses call this first and then bind the view it returns.
            convertView = View.inflate(context, R.layout.view_filter_category, null);
        }
        return convertView;
    }

    public void setSelectPosition(int selectPosition) {
        this.mSelectPosition = selectPosition;
        notifyDataSetChanged();
    }
}
