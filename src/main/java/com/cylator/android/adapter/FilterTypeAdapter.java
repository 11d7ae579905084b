/*
 * Shows filter types with a name, intro text and an icon, and lets the user toggle several of
 * them. Selection is kept per position in mSelectMap. addSelect and clearSelect change it and
 * redraw, and getView swaps the row's border and check icon to match. getSelectTypeIds returns the
 * filterId of each ticked row that still exists.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.FilterTypeResult;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterTypeAdapter extends AbstractBaseAdapter {
    private SparseArray<Boolean> mSelectMap = new SparseArray<>();

    public FilterTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_filter_condition_list,null);
        }

        RelativeLayout relaSpecial = (RelativeLayout) CachedViewFinder.findViewCached(convertView,R.id.rela_special);
        TextView tvType = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_type);
        TextView tvTypeIntro = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_type_intro);
        ImageView ivSelect = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.iv_select);
        ImageView ivTag = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.iv_tag);

        // Background and check icon are set in both branches, so recycled rows never keep a
        // previous row's selected look.
        Boolean select = mSelectMap.get(position);
        if(select != null && select) {
            relaSpecial.setBackgroundResource(R.drawable.bg_corner_5px_333_2px);
            ivSelect.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_black_address_checked));
        } else {
            relaSpecial.setBackgroundResource(R.drawable.bg_corner_5px_stroke_2px_eded);
            ivSelect.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_black_address_uncheck));
        }
        FilterTypeResult result = (FilterTypeResult) getItem(position);
        // A null item leaves the text, intro and icon as the recycled view had them.
        if(result != null){
            tvType.setText(result.text);
            tvTypeIntro.setText(result.intro);
            ImageDisplayUtils.displayRandomColorFaded(result.icon,ivTag);
        }
        return convertView;
    }

    /**
     * A missing key becomes true and later calls flip the stored value, so one tap selects the row
     * and the next tap deselects it.
     */
    public void addSelect(int position) {
        Boolean b = mSelectMap.get(position);
        if(b == null) {
            mSelectMap.put(position, true);
        } else {
            mSelectMap.put(position, !b);
        }
        notifyDataSetChanged();
    }

    public void clearSelect() {
        mSelectMap.clear();
        notifyDataSetChanged();
    }

    public List<Integer> getSelectTypeIds() {
        List<Integer> ids = new ArrayList<>();
        // SparseArray iterates keys in ascending order, so ids come out in row order. Ticking 5
        // and then 1 returns the id of row 1 before that of row 5. Keys at or past getCount are
        // skipped.
        for (int i=0;i<mSelectMap.size();i++){
            Boolean isSelect = mSelectMap.valueAt(i);
            if(isSelect != null && isSelect && mSelectMap.keyAt(i)<getCount()){
                FilterTypeResult result = (FilterTypeResult) getItem(mSelectMap.keyAt(i));
                if(result != null) {
                    ids.add(result.filterId);
                }
            }
        }
        return ids;
    }
}
