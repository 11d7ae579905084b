/*
 * Base for ListView-style adapters that keeps one list of items and a LayoutInflater built from
 * the context, leaving getView to subclasses. Count, item lookup and ids all read the same
 * listData field, and every method that changes the list calls notifyDataSetChanged so the
 * attached view redraws.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBaseAdapter<T> extends BaseAdapter {

	protected List<T> listData;
	protected Context context;
	protected LayoutInflater layoutInflater;

	public AbstractBaseAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

		@Override
	public int getCount() {
		// A list that was never set counts as zero rows instead of failing.
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData != null ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	/**
	 * 获取 adapter 的数据列表
	 */
	public List<T> getListData() {
		return listData;
	}

	/**
	 * 设置 adapter 的数据列表并刷新
	 * 
	 * @param listData
	 */
	public void setListData(List<T> listData) {
		// Keeps the caller's list itself without copying, so later clear or add calls change that
		// same list.
		this.listData = listData;
		notifyDataSetChanged();
	}

	/**
	 * 清除 全部数据
	 */
	public void clear() {
		if (listData != null && listData.size() > 0) {
			listData.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加list 数据到 adapter 的list中
	 */
	public void addListData(List<T> list) {

		if (list == null) {
			list = new ArrayList<T>();
		}
		if (listData == null) {
			listData = new ArrayList<T>();
		}
		listData.addAll(list);
		notifyDataSetChanged();
	}

	public void addData(T mDataBean) {
		if (listData == null) {
			listData = new ArrayList<T>();
		}
		listData.add(mDataBean);
		notifyDataSetChanged();
	}

}
