/*
 * Turns a grouped site list into one ListView dataset in which each group adds a header row
 * followed by its site rows, and draws it with pinned headers through PinnedSectionListView.
 * generateDataset rebuilds arrayList and notifies the view. getView, getItemViewType and
 * isItemViewTypePinned then read that same list, so header rows stay at the top while the list
 * scrolls. Tapping a site row opens ProductListActivity filtered by that site's id. The
 * class-level onClick and the selection methods keep an isChecked flag on each item and report
 * changes through CallBackSelectItem.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.SiteListItemResult;
import com.cylator.android.bean.SiteListSiteResult;
import com.cylator.android.bean.SiteResult;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.ui.activity.BrandMoreActivity;
import com.cylator.android.ui.activity.ProductListActivity;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 头部悬浮切无缝
 */
public class PinnedSimpleSiteAdapter extends BaseAdapter implements View.OnClickListener, PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Rows in display order, with headers and sites interleaved; a ListView position is an index
     * into this list.
     */
    ArrayList<SiteItem> arrayList = new ArrayList<>();
    private Context mContext;
    private List<Integer> mBrandList;//选中的品牌
    /**
     * Read only by onClick: when true, a tap opens the product list by brand id instead of
     * toggling a checkbox.
     */
    private boolean noCheckBoxMode;     //不能多选模式，点击跳转到商品列表；正常情况多选模式

    public PinnedSimpleSiteAdapter(Context context, CallBackSelectItem callBackSelectItem) {
        mContext = context;
        mCallBackSelectItem = callBackSelectItem;
    }

    /**
     * Replaces the whole dataset. For group A with 2 sites and group B with 1 site, arrayList
     * becomes [A header, site, site, B header, site], with listPosition 0 to 4 and sectionPosition
     * 0, 0, 0, 1, 1. listPosition always equals the item's index because it increments once per
     * add. Earlier isChecked state is discarded because each SiteItem is new and starts unchecked.
     */
    public void generateDataset(SiteListSiteResult siteListResult) {

        arrayList.clear();
        List<SiteListItemResult> siteList = siteListResult.siteList;
        int sectionsNumber = siteList.size();
        // Hook called once with the group count before any header is added; it is empty here, so a
        // subclass can override it to size per-section storage.
        prepareSections(sectionsNumber);

        int sectionPosition = 0, listPosition = 0;
        for (char c = 0; c < siteList.size(); c++) {
            SiteListItemResult siteListItemResult = siteList.get(c);

            // 1 = 分组头部
            SiteItem section = new SiteItem(1, siteListItemResult.key, -1, "", false, false, null);
            // Headers get id -1 and no logo, so getItemId returns -1 for them.
            section.sectionPosition = sectionPosition;
            section.listPosition = listPosition++;
            // Hook that receives each header with its group index, in increasing order.
            onSectionAdded(section, sectionPosition);
            arrayList.add(section);

            List<SiteResult> siteList1 = siteListItemResult.list;
            for (int i = 0; i < siteList1.size(); i++) {
                SiteItem item = new SiteItem(0, siteList1.get(i).displayName, siteList1.get(i).id,
                        siteList1.get(i).smallLogo, siteList1.get(i).isHot, false, null);
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;
                arrayList.add(item);
            }

            sectionPosition++;
        }
        notifyDataSetChanged();
    }

    protected void prepareSections(int sectionsNumber) {
        //item分类n
    }

    protected void onSectionAdded(SiteItem section, int sectionPosition) {
        //item分类x
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public SiteItem getItem(int position) {
        return arrayList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_site_pin_list, null);
            vh = new ViewHolder();
            vh.tv_section = (TextView) convertView.findViewById(R.id.tv_section);
            vh.vg_item_content = (ViewGroup) convertView.findViewById(R.id.vg_item_content);
            vh.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_site_name);
            vh.iv_brand_logo = (ImageView) convertView.findViewById(R.id.iv_site_logo);
            vh.tv_isHot = (TextView) convertView.findViewById(R.id.tv_isHot);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Each branch sets both visibilities, so a recycled row never keeps the layout of the
        // other row type.
        if (getItem(position).type == SiteItem.SECTION) {
            vh.vg_item_content.setVisibility(View.GONE);
            vh.tv_section.setVisibility(View.VISIBLE);
            vh.tv_section.setText(getItem(position).text);
        } else {
            vh.tv_section.setVisibility(View.GONE);
            vh.vg_item_content.setVisibility(View.VISIBLE);
            vh.tv_brand_name.setText(getItem(position).text);
            ImageDisplayUtils.displayImage(getItem(position).logo, vh.iv_brand_logo);
            // The hot badge is set in both cases so a recycled row does not keep a previous site's
            // badge.
            if (getItem(position).isHot) {
                vh.tv_isHot.setVisibility(View.VISIBLE);
            } else {
                vh.tv_isHot.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind so that it captures this row's current
            // position, not the position the recycled view was first built for.
            vh.vg_item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchRequest request = new SearchRequest();
                    ArrayList<Integer> siteIdList = new ArrayList<Integer>();
                    siteIdList.add(getItem(position).id);
                    request.setSiteIdList(siteIdList);
                    ProductListActivity.launch(mContext, request);
                    EventTracker.getInstance().trackEvent(mContext, "click_cate_site");
                }
            });
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold the row index as an Integer; the cast throws otherwise.
        int position = (Integer) v.getTag();
        // In this mode mContext must be a BrandMoreActivity, which is finished after launch;
        // products are filtered by brand id here, while the row click in getView filters by site
        // id.
        if (noCheckBoxMode) {
            //不能多选，跳转到商品列表
            SiteItem siteItem = arrayList.get(position);
            SearchRequest request = new SearchRequest();
            ArrayList<Integer> brandIdList = new ArrayList<Integer>();
            brandIdList.add(siteItem.id);
            request.setBrandIdList(brandIdList);
            ProductListActivity.launch(mContext, request);
            ((BrandMoreActivity) mContext).finish();
        } else {
            // Direct checkbox tap: the box has already toggled itself, so only the flag is copied
            // and the callback is not called.
            if (v.getId() == R.id.cb_brand_pin) {
                CheckBox checkBox = (CheckBox) v;
                arrayList.get(position).isChecked = checkBox.isChecked();
            } else if (v.getId() == R.id.rela_pin_content) {
                // Row container tap: its first child must be the CheckBox, which is flipped by
                // hand before the new state is reported and stored.
                RelativeLayout relaItemContent = (RelativeLayout) v;
                CheckBox checkBox = (CheckBox) relaItemContent.getChildAt(0);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    mCallBackSelectItem.selectedItems(arrayList.get(position), false);
                } else {
                    checkBox.setChecked(true);
                    mCallBackSelectItem.selectedItems(arrayList.get(position), true);
                }
                arrayList.get(position).isChecked = checkBox.isChecked();
            }
        }
    }

    public interface CallBackSelectItem {
        void selectedItems(SiteItem siteItem, boolean isChecked);
    }

    public CallBackSelectItem mCallBackSelectItem;

    /**
     * Returns a new list of the checked items in display order; it is empty when nothing is
     * checked.
     */
    public ArrayList<SiteItem> getSelectedBrandItems() {
        ArrayList<SiteItem> brandItems = new ArrayList<SiteItem>();
        for (SiteItem item : arrayList) {
            if (item.isChecked) {
                brandItems.add(item);
            }
        }
        return brandItems;
    }

    //取消所有CheckBox
    public void clearSelected() {
        // Resets the flags without calling CallBackSelectItem, so a listener that tracks
        // selections must clear its own copy.
        for (SiteItem data : arrayList) {
            if (data.isChecked) {
                data.isChecked = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setNoCheckBoxMode(boolean noCheckBoxMode) {
        this.noCheckBoxMode = noCheckBoxMode;
    }

    /**
     * Keeps a reference to brandIdList, then checks every row against every id. Each match is
     * marked and reported with true even if it was already checked, so a duplicate id reports the
     * same item twice.
     */
    public void selectBrands(List<Integer> brandIdList) {
        this.mBrandList = brandIdList;
        for (int i = 0; i < mBrandList.size(); i++) {
            Integer brandId = mBrandList.get(i);
            for (int j = 0; j < arrayList.size(); j++) {
                SiteItem siteItem = arrayList.get(j);
                if (brandId == siteItem.id) {
                    siteItem.isChecked = true;
                    mCallBackSelectItem.selectedItems(arrayList.get(j), true);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Site rows use type 0 and headers use type 1, and getItemViewType returns the type
        // directly, so these two values must stay inside the count returned here.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Header rows are the ones PinnedSectionListView keeps pinned at the top.
        return viewType == SiteItem.SECTION;
    }

    private static class ViewHolder {
        public ViewGroup vg_item_content;
        public TextView tv_brand_name;
        public TextView tv_isHot;
        public ImageView iv_brand_logo;
        public TextView tv_section;
    }
}
