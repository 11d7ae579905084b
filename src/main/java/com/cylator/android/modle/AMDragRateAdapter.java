/*
 * Adapts a list of BrandCategory items for a list widget. Each row shows the item's name, colored
 * with R.color.red_cylator when its id matches the selected id and R.color.color_999 otherwise,
 * and shows a drag handle only while dragging is enabled. remove and insert change the list in
 * place and then refresh. setSelectId does not refresh, so the caller must trigger
 * notifyDataSetChanged.
 */
package com.cylator.android.modle;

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

public class AMDragRateAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list by reference, so remove and insert also change the list the caller
     * passed in.
     */
    private List<BrandCategory> items;
    /**
     * Defaults to 0, so an item whose id is 0 shows as selected until setSelectId is called.
     */
    private int mSelectId;
    private boolean mEnableDrag = false;

    public AMDragRateAdapter(Context context, List<BrandCategory> items) {
        this.context = context;
        this.items = items;
    }

    public void setEnableDrag(boolean enableDrag) {
        this.mEnableDrag = enableDrag;
        notifyDataSetChanged();
    }

    public void setSelectId(int id) {
        // No refresh here, so visible rows keep their old colors until they are rebound.
        mSelectId = id;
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
        // Ids are positions, so they shift after any remove or insert.
        return position;
    }

    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void insert(BrandCategory value, int position) {
        items.add(position, value);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandCategory t = (BrandCategory) getItem(position);
        ViewHolder viewHolder = null;
        // Inflates only when no recycled view is given and caches the view lookups in a ViewHolder
        // tag, which reused views read back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_brand_category, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.ivCountryLogo = (ImageView) convertView.findViewById(R.id.ivCountryLogo);
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.click_remove);
            viewHolder.ivDragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvTitle.setText(t.name);

        // Both branches set a color, so a reused view never keeps a previous row's highlight.
        if (t.id == mSelectId) {
            viewHolder.tvTitle.setTextColor(AppUtils.getColor(R.color.red_cylator));
        }else {
            viewHolder.tvTitle.setTextColor(AppUtils.getColor(R.color.color_999));
        }

        // 根据mEnableDrag决定是否显示拖动图标
        if (mEnableDrag) {
            viewHolder.ivDragHandle.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the handle's space, so the row layout does not shift when dragging
            // is toggled.
            viewHolder.ivDragHandle.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        ImageView ivDelete;
        ImageView ivDragHandle;
        ImageView ivCountryLogo;
    }
}
