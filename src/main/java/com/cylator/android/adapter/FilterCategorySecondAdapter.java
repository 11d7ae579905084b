/*
 * Second level of the category filter, binding ProductCategorySub names onto the base row view.
 * The row at mSelectPosition gets a visible line and red text, and other rows get a hidden line
 * and grey text. getSelectCategory reads back the selected name.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ProductCategorySub;
import com.cylator.android.utils.CachedViewFinder;

/**
 * 品牌筛选界面，品类列表
 *
 *
 */
public class FilterCategorySecondAdapter extends FilterCategoryBaseAdapter {

    public FilterCategorySecondAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Items must be ProductCategorySub, or the cast fails.
        ProductCategorySub model = (ProductCategorySub) getItem(position);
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

    /**
     * 获取二级分类选择名称
     *
     * @return
     */
    public String getSelectCategory() {
        // Falls back to "" when no row is selected, when the index is past the end, or when the
        // item is null.
        String category = "";
        if (mSelectPosition != -1 && mSelectPosition < this.getCount()) {
            ProductCategorySub model = (ProductCategorySub) this.getItem(mSelectPosition);
            if (model != null) {
                category = model.name;
            }
        }
        return category;
    }

}
