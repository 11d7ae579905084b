/*
 * Builds the same two-level brand list, driven by a BrandList response: each row is a ResultEntity
 * showing its image, its name and a NineAdapterBak grid of brands. setBrandListData stores the
 * response and refreshes. getView tags the header image and the grid with the row position, so the
 * shared header listener and each CategoryItemClickListener can find the clicked category. Header
 * taps open the product list by category. Grid taps open the brand-more screen or a product list
 * filtered by brand and category, and no events are tracked.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.modle.productlist.BrandList;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.ui.activity.BrandMoreActivity;
import com.cylator.android.ui.activity.ProductListActivity;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.ArrayList;

/**
 * 品牌列表
 */

public class BrandListAdapterBak extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the whole response; rows come from getResult(), so once set, the response must carry a
     * non-null result list for getCount to work.
     */
    private BrandList mBrandList;

    public BrandListAdapterBak(Context context) {
        this.mContext = context;
    }

    /**
     * 设置品牌数据
     *
     * @param brandList
     */
    public void setBrandListData(BrandList brandList) {
        this.mBrandList = brandList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null response counts as zero rows, so no row is bound before data arrives.
        return mBrandList == null ? 0 : mBrandList.getResult().size();
    }

    @Override
    public BrandList.ResultEntity getItem(int i) {
        // Assumes setBrandListData has been called; rows index straight into the response's result
        // list.
        return mBrandList.getResult().get(i);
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
            view.setTag(holder);
        } else {
            // A recycled row reuses the holder stored on it, so the lookups run once per inflated
            // view.
            holder = (ViewHolder) view.getTag();
        }
        ImageDisplayUtils.displayRandomColorFaded(getItem(i).getPic(), holder.img_head);
        holder.tv_brand_name.setText(getItem(i).getName());
        // A fresh inner adapter is made per bind, so a recycled row never keeps the previous
        // category's brands.
        NineAdapterBak nineAdapterBak = new NineAdapterBak(mContext);
        nineAdapterBak.setBrandListData(getItem(i).getBrandList());
        holder.gridView.setAdapter(nineAdapterBak);
        //注册GridView 监听器
        holder.gridView.setOnItemClickListener(new CategoryItemClickListener(getItem(i).getCategoryId(),
                getItem(i).getName()));

        // The outer position is read back by CategoryItemClickListener through parent.getTag() to
        // pick the category.
        holder.gridView.setTag(i);
        holder.img_head.setOnClickListener(onClickListener);
        // Sets the position for the shared header listener; it is rewritten on every bind, so a
        // recycled image points at its current row.
        holder.img_head.setTag(i);
        return view;
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int positionOutSide = (int) parent.getTag();
            BrandList.ResultEntity.BrandListEntity brandResult = getItem(positionOutSide).getBrandList().get(position);

            if (!brandResult.isIsMore()) {
                String brandId = brandResult.getBrandId();
                if (!"".equals(brandId)) {
                    Intent intent = new Intent(mContext, ProductListActivity.class);
                    SearchRequest requestData = new SearchRequest();
                    ArrayList<Integer> brandIdList = new ArrayList<>();
                    brandIdList.add(TextViewUtils.parseIntSafe(brandId));
                    requestData.setBrandIdList(brandIdList);
                    ProductListActivity.launch(mContext, requestData);
                }
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position set in getView, for example 0 for the first category.
            int position = (int) v.getTag();
            String categoryId = getItem(position).getCategoryId();
            // Launching is skipped when the category id is empty.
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

        /**
         * Captured per row at bind time, so the id and title belong to the category whose grid was
         * tapped.
         */
        public String categoryId;
        public String title;

        public CategoryItemClickListener(String categoryId, String title) {
            this.categoryId = categoryId;
            this.title = title;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int positionOutSide = (int) parent.getTag();
            // The inner grid position picks the brand within the outer row's brand list: row 0,
            // cell 2 gives brand 2 of category 0.
            BrandList.ResultEntity.BrandListEntity brandResult = getItem(positionOutSide).getBrandList().get(position);
            // A 'more' cell opens the brand-more screen with the parsed category id and with the
            // category name as its title.
            if (brandResult.isIsMore()) {
                BrandMoreActivity.launch(mContext, TextViewUtils.parseIntSafe(categoryId), title);
            } else {
                String brandId = brandResult.getBrandId();
                if (!"".equals(brandId)) {
                    SearchRequest requestData = new SearchRequest();
                    ArrayList<Integer> brandIdList = new ArrayList<>();
                    brandIdList.add(TextViewUtils.parseIntSafe(brandId));
                    requestData.setBrandIdList(brandIdList);
                    // The request carries both filters, a one-item brand list and the category,
                    // and opens through plain launch rather than launchFromBrand.
                    requestData.setCategoryId(TextViewUtils.parseIntSafe(categoryId));
                    ProductListActivity.launch(mContext, requestData);
                }
            }
        }
    }


}
