/*
 * Feeds an expandable list of VIP benefits: each UserBenefitsResult is a group showing its title
 * and icon, and each group expands to a single child showing the group's content text.
 * setGroupListData swaps in a new list and refreshes, and the group arrow switches between up and
 * down drawables with the expanded state.
 */
package com.cylator.android.modle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.UserBenefitsResult;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description VIP权益
 */
public class VipBenefitsListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty rather than null; setGroupListData may replace it with null, which every
     * accessor below treats as an empty list.
     */
    private List<UserBenefitsResult> groupLists = new ArrayList<>();
    private int itemGroupSelect;

    public VipBenefitsListAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groupLists != null && groupLists.size() > 0 ? groupLists.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any non-empty data gives every group exactly one child, its content string.
        return groupLists != null && groupLists.size() > 0 ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupLists != null && groupLists.size() > 0 ? groupLists.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored since each group has one child; the group's content field is
        // returned as that child.
        return groupLists != null && groupLists.size() > 0 ? groupLists.get(groupPosition).content : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds reports them as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.item_vip_benefits_list_group, null);
            holder.tv_benefits_name = (TextView) convertView.findViewById(R.id.tv_benefits_name);
            holder.iv_benefits_pic = (ImageView) convertView.findViewById(R.id.iv_benefits_pic);
            holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        UserBenefitsResult bean = (UserBenefitsResult) getGroup(groupPosition);
        if (bean != null) {
            holder.tv_benefits_name.setText(bean.title);
            ImageDisplayUtils.displayImage(bean.icon, holder.iv_benefits_pic);
            // The arrow follows the expanded flag passed in for this draw: up when open, down when
            // closed.
            if (isExpanded) {
                holder.iv_arrow.setImageResource(R.drawable.icon_arrow_up_ccc);
            } else {
                holder.iv_arrow.setImageResource(R.drawable.icon_arrow_down_ccc);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.item_vip_benefits_list_child, null);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        String content = (String) getChild(groupPosition, childPosition);
        // Only non-blank content is written; for blank content the text view is left as it was.
        if (!TextViewUtils.isBlankText(content)) {
            holder.tv_content.setText((String) getChild(groupPosition, childPosition));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        TextView  tv_benefits_name;
        ImageView iv_benefits_pic;
        ImageView iv_arrow;
    }

    class ChildHolder {
        TextView tv_content;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so a later clearGroupList empties that
     * same list.
     */
    public void setGroupListData(List<UserBenefitsResult> lists) {
        this.groupLists = lists;
        notifyDataSetChanged();
    }

    public void clearGroupList() {
        if (groupLists != null)
            groupLists.clear();
        notifyDataSetChanged();
    }

    /**
     * Records the group index and redraws the list.
     */
    public void setItemSelect(int groupPosition) {
        this.itemGroupSelect = groupPosition;
        notifyDataSetChanged();
    }

}
