/*
 * Fills a grid of discover sites, where each cell shows the site's logo as a circle with its name
 * and opens the site's URL in the in-app web view when tapped.
 */
package com.cylator.android.modle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.bean.DiscoverSiteResult;
import com.cylator.android.ui.activity.WebViewActivity;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;

public class DiscoverListItemGridViewAdapter extends AbstractBaseAdapter<DiscoverSiteResult>{
    public DiscoverListItemGridViewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_discover_gridview, null);
        }
        // The adapter is typed, so entries come out of listData as DiscoverSiteResult with no
        // cast.
        final DiscoverSiteResult itemRerult = listData.get(position);

        RelativeLayout itemLayout = CachedViewFinder.get(convertView, R.id.vg_root);
        ImageView ivLogo = CachedViewFinder.get(convertView, R.id.iv_logo);
        TextView tvName = CachedViewFinder.get(convertView, R.id.tv_name);

        // The name is set only when it is not blank; a blank name leaves the text view as it was.
        if (!TextViewUtils.isBlankText(itemRerult.name)) {
            tvName.setText(itemRerult.name);
        }
        ImageDisplayUtils.displayCircleImage(itemRerult.logo, ivLogo);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cell with a blank url does nothing when tapped; otherwise WebViewActivity
                // opens the url with TYPE_SEARCH.
                if (!TextViewUtils.isBlankText(itemRerult.url)) {
                    WebViewActivity.launch(context, itemRerult.url, WebViewActivity.TYPE_SEARCH);
                }
            }
        });

        return convertView;
    }
}
