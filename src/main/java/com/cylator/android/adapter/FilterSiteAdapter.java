/*
 * Lists sites (SiteResult) with logo, country flag, name, speed and a hot marker, and lets the
 * user tick several by tapping a row. Ticks live in mSelectMap, keyed by position. The click
 * listener set in getView toggles a tick through addSelect and then refreshes, while clearSelect
 * and removeSelect refresh on their own. getSelectSiteName joins the ticked sites' chineseName
 * values with semicolons and getSelectSiteIds collects their ids. Both follow the order in which
 * positions were first added to the map.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.SiteResult;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 过滤网站列表
 */

public class FilterSiteAdapter extends AbstractBaseAdapter {

    /**
     * A LinkedHashMap keeps first-insertion order, which is the order the getters return names and
     * ids in; a key toggled off keeps its place.
     */
    private Map<Integer, Boolean> mSelectMap = new LinkedHashMap<>();
    private int mViewCount = 0;

    public FilterSiteAdapter(Context context) {super(context);}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_filter_site, null);
        }
        SiteResult result = (SiteResult) getItem(position);

        RelativeLayout relaContent = (RelativeLayout) CachedViewFinder.findViewCached(convertView,R.id.rela_content);
        ImageView ivSiteSelect = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.iv_select);
        ivSiteSelect.setVisibility(View.VISIBLE);
        ImageView ivDeletSite = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.iv_remove_item);
        ivDeletSite.setVisibility(View.GONE);
        ImageView ivSiteLogo = (ImageView)CachedViewFinder.findViewCached(convertView,R.id.iv_site_logo);
        ImageView ivIsHot = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.iv_ishot);
        ImageView ivCountryFlag = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.iv_country_flag);
        TextView tvSiteName = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_site_name);
        TextView tvSiteSpeed = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_site_speed);

        Boolean select = mSelectMap.get(position);
        if(select != null && select) {
            ivSiteSelect.setVisibility(View.VISIBLE);
        } else {
            ivSiteSelect.setVisibility(View.GONE);
        }
        if(!TextViewUtils.isBlankText(result.displayName)) {
            tvSiteName.setText(result.displayName);
        } else {
            tvSiteName.setText("");
        }
        if(!TextViewUtils.isBlankText(result.speed)) {
            tvSiteSpeed.setText(result.speed);
        } else {
            tvSiteSpeed.setText("");
        }
        ImageDisplayUtils.displayImage(result.logo,ivSiteLogo);
        ImageDisplayUtils.displayImage(result.flag,ivCountryFlag);
        if(result.isHot){
            ivIsHot.setVisibility(View.VISIBLE);
        } else {
            ivIsHot.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so the captured position matches the row this
        // view now shows.
        relaContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSelect(position);
                // addSelect does not refresh the list itself, so the redraw is done here.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Unlike removeSelect and clearSelect, this only changes the map, so callers must call
     * notifyDataSetChanged to see the result.
     */
    public void addSelect(int position) {
        Boolean b = mSelectMap.get(position);
        if(b == null) {
            mSelectMap.put(position, true);
        } else {
            mSelectMap.put(position, !b);
        }

    }

    public void clearSelect() {
        mSelectMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Forces the position to unselected rather than toggling it, and keeps the key in the map with
     * false.
     */
    public void removeSelect(int position) {
        mSelectMap.put(position, false);
        notifyDataSetChanged();
    }

    /**
     * 得到所有已选的名字
     */
    public String getSelectSiteName() {
        StringBuilder sb = new StringBuilder();
        Set<Integer> pos = mSelectMap.keySet();
        for (int position : pos) {
            Boolean isSelect = mSelectMap.get(position);
            if(isSelect != null && isSelect && position < getCount()) {
                SiteResult result = (SiteResult) getItem(position);
                if(result != null) {
                    sb.append(result.chineseName + ";");
                }
            }
        }
        // Drops the trailing semicolon: sites A and B build "A;B;" and return "A;B". With nothing
        // ticked the builder is empty and "" is returned.
        if(sb.length() > 1) {
            return sb.subSequence(0, sb.length() - 1).toString();
        } else {
            return "";
        }
    }

    /**
     * 得到所有已选的id
     */
    public List<Integer> getSelectSiteIds() {
        // mViewCount is widened to the full count before reading and set back to the limited count
        // afterwards, and each of these calls refreshes the list.
        expandMore(true);
        List<Integer> ids = new ArrayList<>();
        Set<Integer> pos = mSelectMap.keySet();
        for (int position : pos) {
            Boolean isSelect = mSelectMap.get(position);
            if(isSelect != null && isSelect && position < getCount()) {
                SiteResult result = (SiteResult) getItem(position);
                if(result != null) {
                    ids.add(result.id);
                }
            }
        }
        expandMore(false);
        return ids;
    }

    @Override
    public void setListData(List data) {
        super.setListData(data);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * With more than 6 items and isMore false, the count is capped at 6, so 10 items give 6;
     * otherwise it equals super.getCount().
     */
    public void expandMore(boolean isMore) {
        if(isMore) {
            mViewCount = super.getCount();
        } else {
            if (listData != null && listData.size() > 6) {
                mViewCount = 6;
            } else {
                mViewCount = super.getCount();
            }
        }
        notifyDataSetChanged();
    }
}
