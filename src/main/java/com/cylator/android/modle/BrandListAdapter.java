/*
 * Binds one row per brand category: a header image and name, plus a GridView filled by a fresh
 * NineAdapter that holds that category's brands. setBrandListData swaps the list and refreshes.
 * getView tags the header image and the grid with the row position, so the shared header listener
 * and each CategoryItemClickListener can map a click back to its category. A header tap opens the
 * product list filtered by category. A grid tap opens either the brand-more screen or a list
 * filtered by brand and category.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.BrandIndexResult;
import com.cylator.android.bean.CategoryResult;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.ui.activity.BrandMoreActivity;
import com.cylator.android.ui.activity.ProductListActivity;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.ArrayList;

/**
 * 品牌列表
 */

public class BrandListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setBrandListData is called; getCount treats null as zero rows, but getItem
     * assumes the list is already set.
     */
    private ArrayList<CategoryResult> categoryResults;

    public BrandListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 设置品牌数据
     *
     * @param result
     */
    public void setBrandListData(ArrayList<CategoryResult> result) {
        this.categoryResults = result;
        // Replacing the list and calling notifyDataSetChanged makes the list view rebind every
        // visible row against the new data.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryResults == null ? 0 : categoryResults.size();
    }

    @Override
    public CategoryResult getItem(int i) {
        return categoryResults.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_brand_list, null);
            holder = new ViewHolder();
            holder.gridView = (GridView) view.findViewById(R.id.gridView);
            holder.img_head = (ImageView) view.findViewById(R.id.img_head);
            holder.tv_brand_name = (TextView) view.findViewById(R.id.tv_site_name);
            // The holder is cached on the row view, so recycled rows skip the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ImageDisplayUtils.displayRandomColorFaded(getItem(i).pic, holder.img_head);
        holder.tv_brand_name.setText(getItem(i).name);
        // A new inner adapter is built on every bind, because a recycled row may now show a
        // different category.
        NineAdapter nineAdapter = new NineAdapter(mContext);
        nineAdapter.setBrandListData(getItem(i).brandList);
        holder.gridView.setAdapter(nineAdapter);
        //注册GridView 监听器
        holder.gridView.setOnItemClickListener(new CategoryItemClickListener(getItem(i).categoryId, getItem(i).name));

        // The grid's tag carries the outer position; onItemClick reads it back to know which
        // category's brand list to index.
        holder.gridView.setTag(i);

        // One listener is shared by every header image, so the tag set next is the only thing that
        // tells it which row was tapped.
        holder.img_head.setOnClickListener(onClickListener);
        holder.img_head.setTag(i);
        return view;
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Example: tapping the header of row 2 reads tag 2 and looks up the category at index
            // 2.
            int position = (int) v.getTag();
            String categoryId = getItem(position).categoryId;
            // An empty category id launches nothing.
            if (!"".equals(categoryId)) {
                SearchRequest searchRequest = new SearchRequest();
                searchRequest.setCategoryId(TextViewUtils.parseIntSafe(categoryId));
                ProductListActivity.launch(mContext, searchRequest);
            }
        }
    };

    private static class ViewHolder {
        public GridView gridView;
        public ImageView img_head;
        public TextView tv_brand_name;
    }

    //为GridView 的每个Item选项添加监听器
    class CategoryItemClickListener implements AdapterView.OnItemClickListener {

        public String categoryId;
        public String title;

        public CategoryItemClickListener(String categoryId, String title) {
            this.categoryId = categoryId;
            this.title = title;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int positionOutSide = (int) parent.getTag();
            // position indexes the inner grid and positionOutSide the outer row: row 1, cell 3
            // reads brand 3 of category 1.
            BrandIndexResult brandResult = getItem(positionOutSide).brandList.get(position);
            // A cell flagged isMore opens the brand-more screen for the captured category and
            // title instead of a product list, and records a click event.
            if (brandResult.isMore) {
                BrandMoreActivity.launch(mContext, TextViewUtils.parseIntSafe(categoryId), title);
                EventTracker.getInstance().trackEvent(mContext, "click_cate_brand_more");
            } else {
                String brandId = brandResult.brandId;
                // Brands with an empty id are ignored; otherwise the product list opens filtered
                // by that single brand within this category, and a click event is recorded.
                if (!"".equals(brandId)) {
                    SearchRequest requestData = new SearchRequest();
                    ArrayList<Integer> brandIdList = new ArrayList<>();
                    brandIdList.add(TextViewUtils.parseIntSafe(brandId));
                    requestData.setBrandIdList(brandIdList);
                    requestData.setCategoryId(TextViewUtils.parseIntSafe(categoryId));
                    ProductListActivity.launchFromBrand(mContext, requestData);
                    EventTracker.getInstance().trackEvent(mContext, "click_cate_brand");
                }
            }
        }
    }


}
