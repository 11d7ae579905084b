/*
 * Binds each hot-search entry, a ProductSearchResult.SearchCategoryHotResult, to a tag view that
 * shows its name.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.ProductSearchResult;
import com.cylator.android.utils.CachedViewFinder;

/**
 * 过滤-热门搜索-数据适配器
 */
public class FilterHotListAdapter extends AbstractBaseAdapter {

    public FilterHotListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_filter_hot_tag, null);
        }
        // Items must be SearchCategoryHotResult objects, because the cast fails for any other type
        // in the list data.
        ProductSearchResult.SearchCategoryHotResult result = (ProductSearchResult.SearchCategoryHotResult) getItem(position);

        TextView tvHotText = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_hot_text);
        // An empty name leaves the text untouched, so a recycled view keeps the label it last
        // showed.
        if(!TextUtils.isEmpty(result.name)){
            tvHotText.setText(result.name);
        }
        return convertView;
    }
}
