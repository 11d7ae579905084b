/*
 * Shows the second-level subcategories of one top-level product category, each row carrying its
 * name, two icons and a nested grid of its own child categories. setCategoryData picks the
 * top-level entry by index, caches its subs list and refreshes; until it is called the adapter
 * reports no rows. A tap on a grid cell or on a row's text header opens ProductListActivity with a
 * SearchRequest filtered to that category's id, and header taps are also recorded through
 * EventTracker.
 */
package com.cylator.android.modle.adapter;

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
import com.cylator.android.modle.CategoryItemGridViewAdapter;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.ui.activity.ProductListActivity;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class VipBenefitsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until setCategoryData runs; the accessors test this field, not subsEntities, to decide
     * whether any data exists.
     */
    private ProductCategoryResult mCategory;
    private int mPosition;
    private List<ProductCategorySub> subsEntities;
    private int selectItem;
    private View mCurrentView;

    private ClickPositionCallback clickPositionCallback;

    public VipBenefitsAdapter(Context context) {
        mContext = context;
    }

    public void setClickPositionCallback(ClickPositionCallback clickPositionCallback) {
        this.clickPositionCallback = clickPositionCallback;
    }

    /**
     * category must be non-null and position a valid index into category.category, or the lookup
     * throws before the list is refreshed; subsEntities then holds that entry's subs list, which
     * the accessors read directly.
     */
    public void setCategoryData(ProductCategoryResult category, int position) {
        mCategory = category;
        mPosition = position;
        subsEntities = category.category.get(mPosition).subs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCategory == null ? 0 : subsEntities.size();
    }

    @Override
    public ProductCategorySub getItem(int position) {
        return mCategory == null ? null : subsEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the subcategory's own id, not its position.
        return mCategory == null ? 0 : subsEntities.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder built here is stored as the view's tag so recycled rows skip the findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category, null);
            viewHolder = new ViewHolder();
            viewHolder.category_name = (TextView) convertView.findViewById(R.id.category_name);
            viewHolder.tv_all = (TextView) convertView.findViewById(R.id.tv_all);
            viewHolder.img_category = (ImageView) convertView.findViewById(R.id.img_category);
            viewHolder.iv_small_icon = (ImageView) convertView.findViewById(R.id.iv_small_icon);
            viewHolder.rela_text = (RelativeLayout) convertView.findViewById(R.id.rela_text);
            viewHolder.linear_category_all = (LinearLayout) convertView.findViewById(R.id.linear_category_all);
            viewHolder.frame_content = (FrameLayout) convertView.findViewById(R.id.frame_content);
            viewHolder.gridview_category = (GridView) convertView.findViewById(R.id.gridview_category);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.category_name.setText(getItem(position).name);
        ImageDisplayUtils.displayRandomColorFaded(getItem(position).icon, viewHolder.img_category);
        ImageDisplayUtils.displayTransparentImage(getItem(position).smallIcon, viewHolder.iv_small_icon);
        List list = new ArrayList<String>();
        if (getItem(position) != null && getItem(position).subs != null) {
            for (ProductCategorySubItem subsEntity : getItem(position).subs) {
                list.add(subsEntity.name);
            }
        }
        // A fresh grid adapter is built on every bind, so the nested grid always shows the current
        // row's children, with item backgrounds disabled.
        final CategoryItemGridViewAdapter categoryItemGridViewAdapter = new CategoryItemGridViewAdapter(mContext);
        if (getItem(position) != null && getItem(position).subs != null) {
            categoryItemGridViewAdapter.setListData(getItem(position).subs);
        }
        categoryItemGridViewAdapter.disableBackground(true);
        viewHolder.gridview_category.setAdapter(categoryItemGridViewAdapter);
        // The "all" strip appears only when the subcategory has at least one child.
        if (getItem(position) != null && getItem(position).subs != null && getItem(position).subs.size() > 0) {
            viewHolder.linear_category_all.setVisibility(View.VISIBLE);

        } else {
            viewHolder.linear_category_all.setVisibility(View.GONE);
        }

        // Listeners capture the row position and look the item up again at click time, so they act
        // on whatever data the adapter holds then; position1 indexes that item's child list, in
        // the same order given to the grid adapter.
        viewHolder.gridview_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                ProductCategorySubItem subsEntity = getItem(position).subs.get(position1);
                SearchRequest searchRequest = new SearchRequest();
                searchRequest.setCategoryId(subsEntity.id);
                ProductListActivity.launch(mContext, searchRequest);
            }
        });

        // A header tap searches by the subcategory itself rather than by one of its children.
        viewHolder.rela_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductCategorySub cate = getItem(position);
                SearchRequest searchRequest = new SearchRequest();
                searchRequest.setCategoryId(cate.id);
                ProductListActivity.launch(mContext, searchRequest);
                EventTracker.getInstance().trackEvent(mContext, "click_cate_brand_cate_cate");
            }
        });

        return convertView;
    }

    /**
     * Callback that receives a row position; the instance is stored through
     * setClickPositionCallback.
     */
    public interface ClickPositionCallback {
        void clickPosition(int position);
    }

    /**
     * Holds the looked-up child views of one inflated row so they are found once per view.
     */
    private static class ViewHolder {
        public ImageView iv_small_icon;
        public TextView category_name;
        public TextView tv_all;
        public ImageView img_category;
        public LinearLayout linear_items;
        public FrameLayout frame_content;
        public LinearLayout linear_category_all;
        public RelativeLayout rela_text;
        public GridView gridview_category;
    }

    /**
     * Stores the selected index and redraws every row.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }
}
