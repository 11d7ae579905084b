/*
 * Builds the discover list from two kinds of rows that share one layout. Type 0 rows show a
 * section title, and any other type shows a grid of sites whose cells are filled by
 * DiscoverListItemGridViewAdapter.
 */
package com.cylator.android.modle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.bean.DiscoverSiteAdapterData;
import com.cylator.android.bean.DiscoverSiteResult;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.widget.MyGridView;

import java.util.List;

public class DiscoverSiteListAdapter extends AbstractBaseAdapter<DiscoverSiteAdapterData>{

    public DiscoverSiteListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires getItemViewType to return a value from 0 up to this count minus one,
        // so each item's type must be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the data, so whoever builds the list decides which rows are
        // titles.
        return listData.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Both types inflate the same layout, so a recycled row of either type only needs its
            // visibilities switched.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_discover_list_view, null);
        }
        DiscoverSiteAdapterData data = listData.get(position);
        int type = getItemViewType(position);

        TextView tvTitle = CachedViewFinder.get(convertView, R.id.tv_title);
        MyGridView gvSite = CachedViewFinder.get(convertView, R.id.gv_site);
        // 类型0为标题行，其余为站点网格
        if (type == 0) {
            gvSite.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(data.title);
        } else {
            gvSite.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            List<DiscoverSiteResult> list = data.list;
            // A new grid adapter is created on each bind and given this row's sites, so the grid
            // never keeps the sites of a recycled row.
            DiscoverListItemGridViewAdapter gvSiteAdapter = new DiscoverListItemGridViewAdapter(context);
            gvSite.setAdapter(gvSiteAdapter);
            gvSiteAdapter.setListData(list);
        }

        return convertView;
    }

}
