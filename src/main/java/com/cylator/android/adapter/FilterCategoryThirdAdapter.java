/*
 * Third level of the category filter: each row shows a ProductCategorySubItem name on the base row
 * view, and the selected row is marked with a visible line and red text.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ProductCategorySubItem;
import com.cylator.android.utils.CachedViewFinder;

/**
 * 品牌筛选界面，品类列表
 *
 *
 */
public class FilterCategoryThirdAdapter extends FilterCategoryBaseAdapter {

    public FilterCategoryThirdAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Items must be ProductCategorySubItem. The selection mark comes from mSelectPosition in
        // the base class, which each setListData resets to -1.
        ProductCategorySubItem model = (ProductCategorySubItem) getItem(position);
        if (model != null) {
            TextView tv_category_name = (TextView) CachedViewFinder.findViewCached(view, R.id.tv_category_name);
            tv_category_name.setText(model.name);
            View v_line = CachedViewFinder.findViewCached(view, R.id.v_line);
            if (mSelectPosition == position) {
                v_line.setVisibility(View.VISIBLE);
                tv_category_name.setTextColor(AppUtils.getColor(R.color.red_cylator));
            } else {
                v_line.setVisibility(View.INVISIBLE);
                tv_category_name.setTextColor(AppUtils.getColor(R.color.color_999));
            }
        }
        return view;
    }

}
