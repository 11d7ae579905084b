/*
 * Binds the left-hand list of category titles and highlights exactly one row by index. The
 * selected row gets a white title background and a color_333 line, and the other rows get
 * color_f8f8 and a transparent line. setSelectedPosition stores the new index and calls
 * notifyDataSetChanged, so every visible row is rebound with the new highlight.
 */
package com.cylator.android.modle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.CategoryTitleItemResult;
import com.cylator.android.utils.CachedViewFinder;

public class CategoryLeftListAdapter extends AbstractBaseAdapter<CategoryTitleItemResult> {
    /**
     * Starts at 0, so the first row is highlighted. An index outside the list range highlights no
     * row.
     */
    private int selectedPosition = 0;

    public CategoryLeftListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_left_list, null); // 重用convertView
        }
        CategoryTitleItemResult categoryTitleItemResult = listData.get(position);
        TextView tv_title = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_title);
        TextView tv_title_line = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_title_line);

        tv_title.setText(categoryTitleItemResult.name);
        // Both branches set both colors because a recycled row keeps the colors of the position it
        // showed before.
        if(selectedPosition==position){
            tv_title.setBackgroundColor(AppUtils.getColor(R.color.white));
            tv_title_line.setBackgroundColor(AppUtils.getColor(R.color.color_333));
        }else{
            tv_title.setBackgroundColor(AppUtils.getColor(R.color.color_f8f8));
            tv_title_line.setBackgroundColor(AppUtils.getColor(R.color.transparent));
        }
        return convertView;
    }
    public int getSelectedPosition() {
        return selectedPosition;
    }
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Needed because rows are recolored only when getView runs again.
        notifyDataSetChanged();
    }
}
