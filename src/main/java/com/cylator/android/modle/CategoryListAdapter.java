/*
 * Backs an expandable list with two parallel lists: groupLists holds the group entities, and
 * childLists holds at the same index the children of each group. Callers fill both through the
 * setters, and the adapter keeps the lists it is handed. getGroupView and getChildView inflate a
 * row once, store its views in a holder kept as the view's tag, and reuse that holder on recycled
 * rows to show the entity's name. Group rows also switch their arrow image and background colour
 * with the expanded state.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.modle.category.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends BaseExpandableListAdapter {
	/**
	 * Starts empty rather than null, so counts are 0 before setGroupListData is called.
	 */
	private List<Category.ResultEntity.CategoryEntity.SubsEntity> groupLists = new ArrayList<Category.ResultEntity.CategoryEntity.SubsEntity>();
	private List<List<Category.ResultEntity.CategoryEntity.SubsEntity.SubEntity>> childLists = new ArrayList<List<Category.ResultEntity.CategoryEntity.SubsEntity.SubEntity>>();
	private Context context;
	private LayoutInflater inflater;
	private int itemGroupSelect;

	public CategoryListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return groupLists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when childLists is null or empty, or when the group's entry is null. For
		// example, childLists [[a, b], null] gives 2 for group 0 and 0 for group 1.
		int result = 0;
		if (childLists != null) {
			if (childLists.size() > 0 && childLists.get(groupPosition) != null)
				result = childLists.get(groupPosition).size();
		}
		return result;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null when the group list is empty, instead of indexing into it.
		if (groupLists != null) {
			if (groupLists.size() > 0)
				return groupLists.get(groupPosition);
		}
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (childLists != null) {
			if (childLists.size() > 0)
				return childLists.get(groupPosition).get(childPosition);
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;

		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = inflater.inflate(R.layout.group, null);
			groupHolder.textView = (TextView) convertView.findViewById(R.id.group);
			groupHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			// The holder is stored as the tag so recycled rows skip the findViewById lookups in
			// the else branch.
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		Category.ResultEntity.CategoryEntity.SubsEntity subsEntity = (Category.ResultEntity.CategoryEntity.SubsEntity) getGroup(groupPosition);
		groupHolder.textView.setText(subsEntity.getName());
		// A recycled row keeps the image and background of whatever group it showed last, so both
		// branches set both values.
		if (isExpanded) {
			groupHolder.imageView.setImageResource(R.drawable.expanded);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_line_spit));
		} else {
			groupHolder.imageView.setImageResource(R.drawable.collapse);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;

		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = inflater.inflate(R.layout.child, null);
			childHolder.textName = (TextView) convertView.findViewById(R.id.name);
			childHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		// Only the name is bound here; the holder's image view is looked up but not set.
		Category.ResultEntity.CategoryEntity.SubsEntity.SubEntity subsEntity = (Category.ResultEntity.CategoryEntity.SubsEntity.SubEntity) getChild(groupPosition, childPosition);
		childHolder.textName.setText(subsEntity.getName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Replaces the reference without calling notifyDataSetChanged, so the list redraws only on a
	 * later notify such as setItemSelect.
	 */
	public void setGroupListData(List<Category.ResultEntity.CategoryEntity.SubsEntity> groupLists) {
		this.groupLists = groupLists;
	}

	public void setChildListData(List<List<Category.ResultEntity.CategoryEntity.SubsEntity.SubEntity>> childLists) {
		this.childLists = childLists;
	}

	/**
	 * Stores the index and calls notifyDataSetChanged, which also makes the list pick up data
	 * passed to the setters above.
	 */
	public void setItemSelect(int itemGroupSelect) {
		this.itemGroupSelect = itemGroupSelect;
		notifyDataSetChanged();
	}

	class GroupHolder {
		TextView textView;
		ImageView imageView;
	}

	class ChildHolder {
		TextView textName;
		ImageView imageView;
	}
}
