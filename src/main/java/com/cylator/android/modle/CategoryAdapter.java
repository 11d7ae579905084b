/*
 * Lists the sub-categories of one top-level category; each row shows a name, an icon, a small icon
 * and a grid of that sub-category's own children. setCategoryData picks the top-level entry at the
 * given position from the result, uses its subs as the rows, then refreshes. Each bind builds a
 * CategoryItemGridViewAdapter for the row's children and attaches new click listeners. Tapping a
 * child cell or the row's header opens the product list filtered by that category id, and the
 * header tap also records an event.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.ProductCategoryResult;
import com.cylator.android.bean.ProductCategorySub;
import com.cylator.android.bean.ProductCategorySubItem;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.ui.activity.ProductListActivity;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类别
 */

public class CategoryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Non-null only after setCategoryData; getCount, getItem and getItemId use it as the has-data
     * check before touching subsEntities.
     */
    private ProductCategoryResult mCategory;
    private ClickPositionCallback clickPositionCallback;
    private int mPosition;
    private int selectItem;
    private View mCurrentView;
    /**
     * The rows shown: the subs of the top-level category chosen by position, not the whole result.
     */
    private List<ProductCategorySub> subsEntities;

    public interface ClickPositionCallback {
        void clickPosition(int position);
    }

    public void setClickPositionCallback(ClickPositionCallback clickPositionCallback) {
        this.clickPositionCallback = clickPositionCallback;
    }

    public CategoryAdapter(Context context) {
        this.mContext = context;
    }

    public void setCategoryData(ProductCategoryResult category, int position) {
        this.mCategory = category;
        this.mPosition = position;
        // Example: position 1 makes the rows the subs of the second top-level category.
        subsEntities = category.category.get(position).subs;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCategory == null ? 0 : subsEntities.size();
    }

    @Override
    public ProductCategorySub getItem(int i) {
        return mCategory == null ? null : subsEntities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the sub-category ids rather than positions, and 0 when no data is set.
        return mCategory == null ? 0 : subsEntities.get(i).id;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_category, null);
            holder = new ViewHolder();
            holder.category_name = (TextView) view.findViewById(R.id.category_name);
            holder.tv_all = (TextView) view.findViewById(R.id.tv_all);
            holder.img_category = (ImageView) view.findViewById(R.id.img_category);
            holder.iv_small_icon = (ImageView) view.findViewById(R.id.iv_small_icon);
            holder.rela_text = (RelativeLayout) view.findViewById(R.id.rela_text);
            holder.linear_category_all = (LinearLayout) view.findViewById(R.id.linear_category_all);
            holder.frame_content = (FrameLayout) view.findViewById(R.id.frame_content);
            holder.gridview_category = (GridView) view.findViewById(R.id.gridview_category);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // getItem returns null only when no data is set, and getCount is then 0, so this direct
        // access is reached only once data exists.
        holder.category_name.setText(getItem(position).name);
        ImageDisplayUtils.displayRandomColorFaded(getItem(position).icon, holder.img_category);
        ImageDisplayUtils.displayTransparentImage(getItem(position).smallIcon, holder.iv_small_icon);
        List<String> names = new ArrayList<>();
        if (getItem(position) != null && getItem(position).subs != null) {
            for (ProductCategorySubItem subItem : getItem(position).subs) {
                names.add(subItem.name);
            }
        }
        CategoryItemGridViewAdapter adapter = new CategoryItemGridViewAdapter(mContext);
        // A row without children still gets a new, empty grid adapter, so a recycled grid never
        // keeps the previous row's cells.
        if (getItem(position) != null && getItem(position).subs != null) {
            adapter.setListData(getItem(position).subs);
        }
        // Cell backgrounds are cleared for every cell of this grid.
        adapter.disableBackground(true);
        holder.gridview_category.setAdapter(adapter);

        // The children area is shown only when the row has at least one child, so an empty grid is
        // collapsed.
        if (getItem(position) != null && getItem(position).subs != null && getItem(position).subs.size() > 0) {
            holder.linear_category_all.setVisibility(View.VISIBLE);
        } else {
            holder.linear_category_all.setVisibility(View.GONE);
        }

        // Listeners are recreated on each bind and capture this call's position, so a recycled row
        // opens its current row's children.
        holder.gridview_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positionChild, long id) {
                // positionChild indexes the row's own children; for example, cell 0 launches with
                // the id of the first child.
                ProductCategorySubItem subItem = getItem(position).subs.get(positionChild);
                SearchRequest searchRequest = new SearchRequest();
                searchRequest.setCategoryId(subItem.id);
                ProductListActivity.launch(mContext, searchRequest);
            }
        });

        holder.rela_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header opens the product list for the row's own category rather than for one
                // of its children.
                ProductCategorySub subItem = getItem(position);
                SearchRequest searchRequest = new SearchRequest();
                searchRequest.setCategoryId(subItem.id);
                ProductListActivity.launch(mContext, searchRequest);
                EventTracker.getInstance().trackEvent(mContext, "click_cate_brand_cate_cate");
            }
        });
        return view;
    }

    private static class ViewHolder {
        public TextView category_name;
        public TextView tv_all;
        public ImageView img_category;
        public ImageView iv_small_icon;
        public LinearLayout linear_items;
        public LinearLayout linear_category_all;
        public FrameLayout frame_content;
        public RelativeLayout rela_text;
        public GridView gridview_category;
    }

    /**
     * 设置选的位置
     *
     * @param selectItem
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }
}
