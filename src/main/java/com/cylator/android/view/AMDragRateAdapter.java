/*
 * Shows a list of BrandCategory items as title rows. The row whose id matches the selected id is
 * shown in red and the others in grey. Drag handles are visible only while dragging is enabled.
 * The list passed to the constructor is used directly: remove and insert edit it in place and then
 * refresh the view, so a drag-and-drop list can reorder categories by removing one position and
 * inserting at another.
 */
package com.cylator.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandCategory;

import java.util.List;

public class  AMDragRateAdapter extends BaseAdapter {
    private boolean mEnableDrag = false;
/**
 * Compared against each item's id when binding; it is 0 until setSelectId is called.
 */
private int mSelectId;
    private List<BrandCategory> items;
    private Context context;

    public AMDragRateAdapter(Context context, List<BrandCategory> items) {
        this.context = context;
        this.items = items;
    }

    public void setEnableDrag(boolean enableDrag) {
        this.mEnableDrag = enableDrag;
        notifyDataSetChanged();
    }
    /**
     * Does not refresh the list by itself. The new highlight appears on the next getView, for
     * example after setEnableDrag or notifyDataSetChanged.
     */
    public void  setSelectId(int selectId){
        this.mSelectId=selectId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        items.toArray();
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Follows java.util.List index rules: a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * A position equal to the current size appends the item at the end.
     */
    public void insert(BrandCategory item, int position) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        BrandCategory item = (BrandCategory) getItem(position);
        ViewHolder holder;
        // Child lookups happen once per inflated row and are cached in the view's tag, so reused
        // rows skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_brand_category, null);
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.ivCountryLogo = (ImageView) view.findViewById(R.id.ivCountryLogo);
            holder.clickRemove = (ImageView) view.findViewById(R.id.click_remove);
            holder.dragHandle = (ImageView) view.findViewById(R.id.drag_handle);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvTitle.setText(item.name);
        // 根据顾客选择的国家变色
        if (item.id==mSelectId){
            holder.tvTitle.setTextColor(AppUtils.getColor(R.color.red_cylator));
        }else
            holder.tvTitle.setTextColor(AppUtils.getColor(R.color.color_999));
        // INVISIBLE rather than GONE keeps the handle's space in the layout when dragging is off.
        if (mEnableDrag){
            holder.dragHandle.setVisibility(View.VISIBLE);
        }else {
            holder.dragHandle.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        ImageView ivCountryLogo;
        ImageView clickRemove;
        ImageView dragHandle;
    }
}
