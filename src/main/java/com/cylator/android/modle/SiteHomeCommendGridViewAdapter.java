/*
 * Shows recommended sites in a grid, each cell with a logo, name, intro and a new or hot badge.
 * Tapping a cell opens a product list filtered to that site. setData only stores the list; the
 * visible count comes from mViewCount, which only expandMore sets, so cells appear only after
 * expandMore has run. Collapsed, the grid shows at most four sites.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.bean.SiteHomeCommendItemResult;
import com.cylator.android.bean.SiteResult;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.ui.activity.ProductListActivity;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.ArrayList;

public class SiteHomeCommendGridViewAdapter extends AbstractBaseAdapter {
    private int mViewCount;
    public SiteHomeCommendGridViewAdapter(Context context) {
        super(context);
    }

    /**
     * mViewCount is not updated here. Call expandMore afterwards, or getCount keeps its previous
     * value, which is 0 before the first expandMore.
     */
    public void setData(final SiteHomeCommendItemResult result) {
        setListData(result.site);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_site_home_commend_list, null);
        final SiteResult itemResult = (SiteResult) getItem(position);
        RelativeLayout vg_root= CachedViewFinder.findViewCached(convertView, R.id.vg_root);
        ImageView iv_site = CachedViewFinder.findViewCached(convertView, R.id.iv_site);
        TextView tv_site_hot= CachedViewFinder.findViewCached(convertView, R.id.tv_site_hot);
        TextView tv_site_new= CachedViewFinder.findViewCached(convertView, R.id.tv_site_new);
        TextView tv_site_name= CachedViewFinder.findViewCached(convertView, R.id.tv_site_name);
        TextView tv_site_intro= CachedViewFinder.findViewCached(convertView, R.id.tv_site_intro);

        // isNew takes precedence, so a site that is both new and hot shows only the new badge. A
        // site with neither flag shows no badge.
        if(itemResult.isNew){
            tv_site_hot.setVisibility(View.GONE);
            tv_site_new.setVisibility(View.VISIBLE);
        }else{
            if(itemResult.isHot){
                tv_site_hot.setVisibility(View.VISIBLE);
                tv_site_new.setVisibility(View.GONE);
            }else{
                tv_site_hot.setVisibility(View.GONE);
                tv_site_new.setVisibility(View.GONE);
            }
        }


        ImageDisplayUtils.displayRandomColorFaded(itemResult.logo, iv_site);

        tv_site_name.setText(itemResult.displayName);
        tv_site_intro.setText(itemResult.intro);

        vg_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ids of 0 or below are ignored, so the tap neither navigates nor records the
                // click event.
                if (itemResult.id > 0) {
                    SearchRequest request = new SearchRequest();
                    ArrayList<Integer> siteIdArr = new ArrayList<Integer>();
                    siteIdArr.add(itemResult.id);
                    request.setSiteIdList(siteIdArr);
                    ProductListActivity.launchByNewTask(context, request);
                    EventTracker.getInstance().trackEvent(context, "click_site_home_commend_item");
                }
            }
        });
        return convertView;
    }
    @Override
    public int getCount() {
        return mViewCount;
    }

    /**
     * With 10 sites, expandMore(false) gives 4 and expandMore(true) gives 10; with 3 sites both
     * give 3. The notify call makes the grid pick up the new count.
     */
    public void expandMore(boolean expanded) {
        if(expanded) {
            mViewCount = super.getCount();
        } else {
            if(listData!=null && listData.size()>4){
                mViewCount = 4;
            }else{
                mViewCount= super.getCount();
            }
        }
        notifyDataSetChanged();
    }

}
