/*
 * Builds the rows of one page of a three-level category browser shown in a PinnedSectionListView.
 * setCategoryData must be called before any rows appear: it takes the second-level entries of one
 * top-level category and turns each into a header row (type 0) followed by a body row (type 1).
 * getView shows a header as a name with two icons that opens the product list for that entry. It
 * shows a body as a grid of the entry's third-level items, each opening the product list for its
 * own id. getViewTypeCount and getItemViewType report the two row kinds so recycled views match,
 * and only the first row is reported as pinned.
 */
package com.cylator.android.modle;

import android.annotation.TargetApi;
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
import com.cylator.android.bean.ProductCategoryPinedSub;
import com.cylator.android.bean.ProductCategoryResult;
import com.cylator.android.bean.ProductCategorySub;
import com.cylator.android.bean.ProductCategorySubItem;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.ui.activity.ProductListActivity;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级分类Pager的每一页面的Adapter
 */
public class PinnedCategoryPagerItemAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Set by setCategoryData; while it is null the adapter reports no rows, whatever pinedList
     * holds.
     */
    private ProductCategoryResult mCategoryResult;
    /**
     * Rows in source order, two per second-level entry: after a fill, even positions are headers
     * and odd positions are bodies.
     */
    private ArrayList<ProductCategoryPinedSub> pinedList = new ArrayList<ProductCategoryPinedSub>();
    private boolean noCheckBoxMode;
    private Context mContext;

    public PinnedCategoryPagerItemAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * id is an index into mCatalogResult.category, not a category id; it picks the top-level
     * category whose subs become rows, and it is also stored on each body row.
     */
    public void setCategoryData(ProductCategoryResult mCatalogResult, int id) {
        this.mCategoryResult = mCatalogResult;
        if (mCatalogResult.category.get(id).subs == null || mCatalogResult.category.get(id).subs.size() <= 0) {
            return;
        }
        List<ProductCategorySub> list = mCatalogResult.category.get(id).subs;
        pinedList.clear();
        // Example: subs [A, B] give rows [A header, A body, B header, B body], so getCount returns
        // 4. Both rows of a pair share the same ProductCategorySub.
        for (int j = 0; j < list.size(); j++) {
            ProductCategoryPinedSub pinedCategorySub = new ProductCategoryPinedSub();
            pinedCategorySub.subContent = list.get(j);
            // Header rows carry id -1, which getItemId returns for them; body rows carry the
            // top-level index.
            pinedCategorySub.type = 0;
            pinedCategorySub.id = -1;
            ProductCategoryPinedSub subItem = new ProductCategoryPinedSub();
            subItem.subContent = list.get(j);
            subItem.type = 1;
            subItem.id = id;
            pinedList.add(pinedCategorySub);
            pinedList.add(subItem);
        }
        // Only reached when the category has at least one sub, so the list redraws with the new
        // rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCategoryResult == null ? 0 : pinedList.size();
    }

    @Override
    public ProductCategoryPinedSub getItem(int position) {
        return mCategoryResult == null ? null : pinedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Headers give -1 and bodies give the top-level index, so ids are not unique across rows.
        return getItem(position).id;
    }

    @TargetApi(16)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view inflated for one row type can be reused for the other. The ViewHolder kept in the
        // tag saves repeated findViewById, and each bind below sets the visibility of both parts,
        // so a former header shows correctly as a body and the reverse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category, null);
            holder = new ViewHolder();

            holder.category_name = (TextView) convertView.findViewById(R.id.category_name);
            holder.tv_all = (TextView) convertView.findViewById(R.id.tv_all);
            holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
            holder.img_category = (ImageView) convertView.findViewById(R.id.img_category);
            holder.iv_small_icon = (ImageView) convertView.findViewById(R.id.iv_small_icon);
            holder.rela_text = (RelativeLayout) convertView.findViewById(R.id.rela_text);
            holder.linear_category_all = (LinearLayout) convertView.findViewById(R.id.linear_category_all);
            holder.frame_content = (FrameLayout)convertView.findViewById(R.id.frame_content);

            holder.gridview_category = (GridView) convertView.findViewById(R.id.gridview_category);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        ProductCategoryPinedSub lastedItem = getItem(position);
        final ProductCategorySub categorySub= lastedItem.subContent;
        if(lastedItem.type==0){
            holder.frame_content.setVisibility(View.VISIBLE);
            holder.linear_category_all.setVisibility(View.GONE);
            holder.tv_line.setVisibility(View.GONE);
            holder.category_name.setText(categorySub.name);
            ImageDisplayUtils.displayTransparentImage(categorySub.icon, holder.img_category);
            ImageDisplayUtils.displayTransparentImage(categorySub.smallIcon, holder.iv_small_icon);
            // The listener is set on every bind because the view may have been recycled from
            // another entry; the captured categorySub makes the tap open the product list filtered
            // by this entry's id.
            holder.rela_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchRequest request = new SearchRequest();
                    request.setCategoryId(categorySub.id);
                    ProductListActivity.launch(mContext,request);
                    EventTracker.getInstance().trackEvent(mContext, "click_cate_brand_cate_cate");
                }
            });
        }else{
            holder.frame_content.setVisibility(View.GONE);
            holder.linear_category_all.setVisibility(View.VISIBLE);
            holder.tv_line.setVisibility(View.VISIBLE);
            // A body whose entry has no third-level items hides its grid block and keeps only the
            // divider line.
            if(categorySub != null && categorySub.subs != null && categorySub.subs.size() > 0) {
                // A new grid adapter is built on every bind, holding this entry's subs; the grid's
                // click handler indexes the same list, so grid position n opens subs.get(n).
                CategoryItemGridViewAdapter adapter = new CategoryItemGridViewAdapter(mContext);
                holder.linear_category_all.setVisibility(View.VISIBLE);
                adapter.setListData(categorySub.subs);
                adapter.disableBackground(true);
                holder.gridview_category.setAdapter(adapter);
                holder.gridview_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ProductCategorySubItem item = categorySub.subs.get(position);
                        SearchRequest request = new SearchRequest();
                        request.setCategoryId(item.id);
                        ProductListActivity.launch(mContext,request);
                    }
                });
            }else {
                holder.linear_category_all.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public void setNoCheckBoxMode(boolean noCheckBoxMode) {
        this.noCheckBoxMode = noCheckBoxMode;
    }


    @Override
    public int getViewTypeCount() {
        // Must cover every type value set in setCategoryData: 0 for headers and 1 for bodies.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Only position 0, the first header, is reported as pinned; later headers are not.
        return position == 0;
    }

    /**
     * Holds the child views of item_category, stored as the row's tag when the row is first
     * inflated.
     */
    private static class ViewHolder {
        public TextView category_name;
        public TextView tv_all;
        public TextView tv_line;
        public LinearLayout linear_category_all;
        public ImageView img_category;
        public ImageView iv_small_icon;
        public RelativeLayout rela_text;
        public LinearLayout linear_items;
        public GridView gridview_category;
        public FrameLayout frame_content;
    }
}
