/*
 * Backs a staggered product grid with a LinkedList of ProductResult that can be cleared, appended
 * to or prepended to, and each change triggers a redraw. getView reuses or inflates
 * layout_brand_flow_product and leaves all binding to ProductItemBinder.bindProductItem.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylator.android.R;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.presenter.ProductItemBinder;

import java.util.LinkedList;
import java.util.List;

public class BrandStaggeredAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    /**
     * A LinkedList lets addItemTop push items onto the front cheaply.
     */
    private LinkedList<ProductResult> mInfos;

    public BrandStaggeredAdapter(Context context) {
        this.mContext = context;
        this.mInfos = new LinkedList<>();
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position must be inside the list, because LinkedList.get throws otherwise.
        ProductResult info = mInfos.get(position);
        View convert;
        if (convertView != null) {
            convert = convertView;
        } else {
            convert = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_brand_flow_product, null);
        }
        ProductItemBinder.bindProductItem(0, 0, mContext, convert, info, 2);
        return convert;
    }

    public void clear() {
        mInfos.clear();
        notifyDataSetChanged();
    }

    public void addItemLast(List<ProductResult> datas) {
        mInfos.addAll(datas);
        notifyDataSetChanged();
    }

    public void addItemTop(List<ProductResult> datas) {
        // Each item goes to the front in turn, so the batch ends up reversed: adding [a, b] to [x]
        // gives [b, a, x].
        for (ProductResult info : datas) {
            mInfos.addFirst(info);
        }
        notifyDataSetChanged();
    }
}
