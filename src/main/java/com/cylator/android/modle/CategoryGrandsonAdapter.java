/*
 * Backs a selectable list of third-level categories that, once filled, starts with an added
 * view-all entry. setCategoryData rebuilds the list from the given children, prefixed by an entry
 * that carries the parent id, and clear empties it. getView highlights the row whose position
 * equals selectItem with a red underline and red text. setSelectItem moves that highlight and
 * redraws.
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
import com.cylator.android.modle.category.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * 子子类别
 */

public class CategoryGrandsonAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Created empty here and afterwards only cleared or refilled, never replaced.
     */
    private List<Category.ResultEntity.CategoryEntity.SubsEntity.SubEntity> mGrandsons = new ArrayList<>();
    private int selectItem;

    public CategoryGrandsonAdapter(Context context) {
        this.mContext = context;
    }

    public void setCategoryData(List<Category.ResultEntity.CategoryEntity.SubsEntity.SubEntity>
                                        categoryEntity, int id) {
        if (mGrandsons != null) {
            // The old entries are dropped first, so repeated calls never stack lists.
            mGrandsons.clear();
        }
        // A null input leaves the list empty; any other input, even an empty one, gets the extra
        // first entry. Example: three children with id 12 give four rows, row 0 being the view-all
        // entry with id 12.
        if (categoryEntity != null) {
            Category.ResultEntity.CategoryEntity.SubsEntity.SubEntity subEntityAll = new Category.ResultEntity.CategoryEntity.SubsEntity.SubEntity();
            subEntityAll.setName("查看全部");
            subEntityAll.setId(id);
            mGrandsons.add(0, subEntityAll);
            mGrandsons.addAll(categoryEntity);
        }
        this.notifyDataSetChanged();
    }

    public void clear() {
        if (mGrandsons != null) {
            mGrandsons.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mGrandsons == null ? 0 : mGrandsons.size();
    }

    @Override
    public Category.ResultEntity.CategoryEntity.SubsEntity.SubEntity getItem(int i) {
        return mGrandsons.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they shift whenever the list is rebuilt.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_category_parent, null);
            holder = new ViewHolder();
            holder.category_name = (TextView) view.findViewById(R.id.category_name);
            holder.img_category = (ImageView) view.findViewById(R.id.img_category);
            holder.line_bottom = (TextView) view.findViewById(R.id.rela_bottom);
            holder.line_bottom_red = (TextView) view.findViewById(R.id.line_bottom_red);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // selectItem starts at 0, so until setSelectItem is called the first row is highlighted,
        // which is the view-all entry once data is loaded.
        if (position == selectItem) {
            holder.line_bottom.setVisibility(View.GONE);
            holder.line_bottom_red.setVisibility(View.VISIBLE);
            holder.category_name.setTextColor(mContext.getResources().getColor(R.color.bg_red_normal));
        } else {
            holder.line_bottom.setVisibility(View.VISIBLE);
            holder.line_bottom_red.setVisibility(View.GONE);
            holder.category_name.setTextColor(mContext.getResources().getColor(R.color.color_999));
        }
        // The name is set after the colour on every bind, so a recycled row shows both for its
        // current position.
        holder.category_name.setText(getItem(position).getName());
        return view;
    }

    private static class ViewHolder {
        public TextView category_name;
        public TextView line_bottom;
        public TextView line_bottom_red;
        public ImageView img_category;
    }

    /**
     * 设置选的位置
     *
     * @param selectItem
     */
    public void setSelectItem(int selectItem) {
        // Redraws all rows, so the old highlight is removed while the new one is drawn.
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }
}
