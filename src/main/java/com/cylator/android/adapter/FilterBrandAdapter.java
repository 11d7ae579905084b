/*
 * Brand list for the filter screen, made of section header rows and brand rows, with the header
 * rows pinnable by a PinnedSectionListView. getItemViewType returns each item's own type. Header
 * rows are coloured by whether their key starts with the hot-brand label, and tapping a brand row
 * toggles its selection. Selection lives in mSelectMap keyed by brand id: addSelect flips it,
 * removeSelect and clearSelect drop entries, setListData empties it, and every change redraws.
 * getSelectPosition maps a letter code to a row position.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandFilterResult;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.widget.PinnedSectionListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌筛选界面，品牌列表
 *
 *
 */
public class FilterBrandAdapter extends AbstractBaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {

    //默认的情况，此map里面为空，点击选用了品牌的时候，会加入此哈希表中
    private Map<Integer, BrandFilterResult> mSelectMap = new LinkedHashMap<>();

    public FilterBrandAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == BrandFilterResult.SECTION;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, each item's type must be 0 or 1, the range that ListView requires
        // for recycled view types.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        BrandFilterResult data = (BrandFilterResult) getItem(position);
        return data.type;
    }

    @Override
    public void setListData(List list) {
        // Emptying the map before loading keeps ids from the old list from showing as checked.
        mSelectMap.clear();
        super.setListData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_product_filter_brand, null);
        }
        final BrandFilterResult data = (BrandFilterResult) getItem(position);

        ViewGroup vg_brand = (ViewGroup) CachedViewFinder.findViewCached(convertView, R.id.vg_brand);
        TextView tv_section = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_section_name);
        // Both row kinds share one layout, and this branch shows either the header text or the
        // brand group.
        if (data.type == BrandFilterResult.SECTION) {
            vg_brand.setVisibility(View.GONE);
            tv_section.setVisibility(View.VISIBLE);
            String sectionName = data.key;
            tv_section.setText(sectionName);
            // Headers whose key starts with the filter_hot string are red; all other headers are
            // grey.
            if (sectionName.startsWith(AppUtils.getString(R.string.filter_hot))) {
                tv_section.setTextColor(AppUtils.getColor(R.color.red_cylator));
            } else {
                tv_section.setTextColor(AppUtils.getColor(R.color.color_999));
            }
        } else {
            vg_brand.setVisibility(View.VISIBLE);
            tv_section.setVisibility(View.GONE);
            // The listener captures this row's data and is replaced each time the view is rebound,
            // so a recycled view toggles the brand it currently shows.
            vg_brand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSelect(data);
                }
            });
            TextView tv_isHot = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_isHot);
            if (data.brandIsHot) {
                tv_isHot.setVisibility(View.VISIBLE);
            } else {
                tv_isHot.setVisibility(View.GONE);
            }
        }

        // Only header rows set a background here.
        if (data.type == BrandFilterResult.SECTION) {
            convertView.setBackgroundColor(parent.getResources().getColor(R.color.bg_line_spit));
        }
        TextView tv_site_name = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_site_name);
        tv_site_name.setText(data.displayName);
        ImageView iv_select = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_select);
        // A brand shows the check icon only when its id maps to a non-null entry.
        BrandFilterResult selectData = getSelectBrand().get(data.id);
        if (selectData == null) {
            iv_select.setVisibility(View.INVISIBLE);
        } else {
            iv_select.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 改变品牌的选中状态
     *
     * @param data
     */
    public void addSelect(BrandFilterResult data) {
        // Deselecting stores null under the id instead of removing the key, so the map can hold
        // keys with null values. Both getView and this method treat null as unselected.
        BrandFilterResult selectData = getSelectBrand().get(data.id);
        if (selectData == null) {//没有选中
            getSelectBrand().put(data.id, data);
        } else {//选中了
            getSelectBrand().put(data.id, null);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 移除品牌
     */
    public void removeSelect(BrandFilterResult brand) {
        // Removes the key entirely, and redraws only if the key was present.
        int brandId = brand.id;
        if (mSelectMap.containsKey(brandId)) {
            mSelectMap.remove(brandId);
            this.notifyDataSetChanged();
        }
    }

    public Map<Integer, BrandFilterResult> getSelectBrand() {
        // Returns the live map, not a copy, ordered by when each id was first added.
        return mSelectMap;
    }

    /**
     * 根据选择的字的首字母获取选择角标位置
     *
     * @param alpha 首字母
     */
    public int getSelectPosition(int alpha) {
        // Compares the uppercased first character of each key with alpha as a char code, and
        // returns the index after the first match, or -1 if none matches. Example: if alpha is 66
        // ('B') and the first key starting with "b" is at index 3, the result is 4.
        int position = -1;
        for (int i = 0; i < this.getCount(); i++) {
            BrandFilterResult bf = (BrandFilterResult) this.getItem(i);
            if (bf != null && !TextUtils.isEmpty(bf.key)) {
                String s = bf.key;
                if (s.length() >= 1) {
                    s = s.substring(0, 1);
                    s = s.toUpperCase();
                    int ss = s.charAt(0);
                    if (ss == alpha) {
                        position = i + 1;
                        break;
                    }
                }
            }
        }
        return position;
    }

    /**
     * 清空品牌选择列表
     */
    public void clearSelect() {
        mSelectMap.clear();
        this.notifyDataSetChanged();
    }

}
