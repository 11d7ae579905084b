/*
 * Builds a brand list grouped by initial letter for a pinned-section list and handles taps on its
 * rows. generateDataset turns a Brand result into a flat arrayList of BrandItems: one section row
 * per group, then its brand rows. In checkbox mode a hot-brands group is put first. Section rows
 * are the pinned headers. A tap either opens the product list for that brand and closes the host
 * activity (no-checkbox mode) or toggles the row's check and reports it to CallBackSelectItem.
 * Selection lives in each BrandItem's isChecked field, which the other public methods read and
 * set.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.modle.category.Brand;
import com.cylator.android.modle.category.BrandEntity;
import com.cylator.android.modle.productlist.BrandItem;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.ui.activity.BrandMoreActivity;
import com.cylator.android.ui.activity.ProductListActivity;
import com.cylator.android.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class PinnedSimpleAdapter extends BaseAdapter implements View.OnClickListener,
        PinnedSectionListView.PinnedSectionListAdapter {
    private Context mContext;
    /**
     * Must be set through setNoCheckBoxMode before generateDataset, since it decides whether the
     * hot group is added and how taps behave.
     */
    private boolean noCheckBoxMode;
    ArrayList<BrandItem> arrayList = new ArrayList<BrandItem>();
    private List<Integer> mBrandList;
    public CallBackSelectItem mCallBackSelectItem;

    public PinnedSimpleAdapter(Context context,CallBackSelectItem callBackSelectItem) {
        mContext = context;
        this.mCallBackSelectItem=callBackSelectItem;
    }

    public void generateDataset(Brand brand) {
        arrayList.clear();
        // The group list from the result is modified in place when the hot group is inserted.
        List<Brand.ResultEntity.ListEntity> letterList = brand.getResult().getList();
        if( !noCheckBoxMode){
            List<BrandEntity> hotList = brand.getResult().getHot();
            Brand.ResultEntity.ListEntity hotListEntity = new Brand.ResultEntity.ListEntity();
            hotListEntity.setKey("热门品牌");
            hotListEntity.setList(hotList);
            // Inserted at index 0 so the hot brands become the first section.
            letterList.add(0, hotListEntity);
        }
        prepareSections(letterList.size());
        int sectionPosition = 0, listPosition = 0;
        // sectionPosition counts groups, while listPosition counts every row and so equals the
        // row's index in arrayList. Example: hot with 2 brands, then "A" with 1, gives rows at
        // listPosition 0 to 4, with sectionPosition 0,0,0,1,1.
        for (char i = 0; i < letterList.size(); i++) {
            Brand.ResultEntity.ListEntity entity=letterList.get(i);
            // 1: 首字母分组标题
            BrandItem section = new BrandItem(1, entity.getKey(), -1, false, false);
            section.sectionPosition = sectionPosition;
            section.listPosition = listPosition++;
            onSectionAdded(section, sectionPosition);
            arrayList.add(section);
            List<BrandEntity> letterBrandList=entity.getList();
            for (int j = 0; j < letterBrandList.size(); j++) {
                // 0: 品牌条目
                BrandItem item = new BrandItem(0, letterBrandList.get(j).getDisplayName(),letterBrandList.get(j).getId(), false,letterBrandList.get(j).brandIsHot());
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;
                arrayList.add(item);
            }
            sectionPosition++;
        }
        notifyDataSetChanged();
    }

    /**
     * Empty hooks that generateDataset calls with the group count and each new section, left for
     * subclasses to override.
     */
    protected void prepareSections(int sectionsNumber) {
    }

    protected void onSectionAdded(BrandItem section, int sectionPosition) {
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public BrandItem getItem(final int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Returns the brand id, so every section row shares id -1.
        return getItem(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder mViewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_brand_pin_list, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tv_brand_name = (TextView) view.findViewById(R.id.tv_site_name);
            mViewHolder.tv_isHot = (TextView) view.findViewById(R.id.tv_isHot);
            mViewHolder.cb_brand_pin = (CheckBox) view.findViewById(R.id.cb_brand_pin);
            mViewHolder.rela_pin_content = (RelativeLayout) view.findViewById(R.id.rela_pin_content);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        BrandItem customData = getItem(position);
        // Section rows get the divider background and no checkbox. Only brand rows get the click
        // listener and their position as the tag that onClick reads.
        if (customData.type == BrandItem.SECTION) {
            mViewHolder.rela_pin_content.setBackgroundColor(mContext.getResources().getColor(R.color.bg_line_spit));
            mViewHolder.cb_brand_pin.setVisibility(View.GONE);
        } else {
            mViewHolder.rela_pin_content.setOnClickListener(this);
            mViewHolder.rela_pin_content.setTag(position);
        }

        if( customData.isHot){
            mViewHolder.tv_isHot.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.tv_isHot.setVisibility(View.GONE);
        }
        // The checkbox is not clickable, so checks change only through row taps and the stored
        // isChecked, which is redrawn on every bind.
        mViewHolder.cb_brand_pin.setChecked(getItem(position).isChecked);
        if(noCheckBoxMode){
            mViewHolder.cb_brand_pin.setVisibility(View.GONE);
        }
        mViewHolder.cb_brand_pin.setClickable(false);
        mViewHolder.cb_brand_pin.setTag(position);
        mViewHolder.tv_brand_name.setText(getItem(position).text);
        return view;
    }

    @Override
    public void onClick(View v) {
        int position = (int) (v.getTag());
        if (noCheckBoxMode) {
            // In no-checkbox mode a tap opens the product list filtered by this one brand id, and
            // mContext must be a BrandMoreActivity for the finish call.
            BrandItem item = arrayList.get(position);
            //跳转到品牌列表页
            SearchRequest searchRequest = new SearchRequest();
            ArrayList<Integer> brandIdList = new ArrayList<>();
            brandIdList.add(item.id);
            searchRequest.setBrandIdList(brandIdList);
            ProductListActivity.launch(mContext,searchRequest);
            ((BrandMoreActivity)mContext).finish();
        }else {
            if (v.getId() == R.id.cb_brand_pin) {
                arrayList.get(position).isChecked = ((CheckBox) v).isChecked();
            } else if (v.getId() == R.id.rela_pin_content) {
                RelativeLayout rela_pin_content = (RelativeLayout) v;
                // Relies on the checkbox being the first child of the row layout.
                CheckBox cb_brand_pin = (CheckBox) rela_pin_content.getChildAt(0);
                if (cb_brand_pin.isChecked()) {
                    cb_brand_pin.setChecked(false);
                    mCallBackSelectItem.selectedItems(arrayList.get(position), false);
                } else {
                    cb_brand_pin.setChecked(true);
                    mCallBackSelectItem.selectedItems(arrayList.get(position), true);
                }
                // Written back to the item so a recycled view shows the right check state.
                arrayList.get(position).isChecked = cb_brand_pin.isChecked();
            }
        }
    }

    /**
     * Collects every item whose isChecked is set, in list order.
     */
    public ArrayList<BrandItem> getSelectedBrandItems() {
        ArrayList<BrandItem> brandItemsList = new ArrayList<>();
        for (BrandItem item : arrayList) {
            if (item.isChecked) {
                brandItemsList.add(item);
            }
        }
        return brandItemsList;
    }

    /**
     * Unchecks items without calling the callback, so the listener is not told of these changes.
     */
    public void clearSelected() {
        for (BrandItem item : arrayList) {
            if (item.isChecked) {
                item.isChecked = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setNoCheckBoxMode(boolean isNoCheckBoxMode){
        noCheckBoxMode = isNoCheckBoxMode;
    }

    /**
     * Checks each item whose id matches an entry and reports it through the callback as selected.
     * Items not in the list keep their current state, and a repeated id is reported again.
     */
    public void selectBrands(List<Integer> brandList){
        this.mBrandList = brandList;
        for (int i = 0; i < mBrandList.size(); i++) {
            Integer id = mBrandList.get(i);
            for(int j = 0; j < arrayList.size(); j++){
                BrandItem item = arrayList.get(j);
                if(id == item.id){
                    item.isChecked = true;
                    mCallBackSelectItem.selectedItems(arrayList.get(j), true);
                }
            }

        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView tv_brand_name;
        public TextView tv_isHot;
        public CheckBox cb_brand_pin;
        public RelativeLayout rela_pin_content;
    }
    public interface CallBackSelectItem {
        void selectedItems(BrandItem item, boolean checked);
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's type as its view type, which getViewTypeCount limits to two values.
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == BrandItem.SECTION;
    }
}
