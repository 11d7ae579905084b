/*
 * Base adapter for one section of a vlayout DelegateAdapter. It supplies the section's
 * LayoutHelper, inflates a single layout id for each item, and passes each bound item with its
 * position to the subclass's convert. Items live in mListData, which the set, add and clear
 * methods change before notifying, and the item count is zero while the list is null. The first
 * two constructors default to a SingleLayoutHelper, and the second wraps one item in a new
 * one-element list.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVlayoutAdapter<T> extends DelegateAdapter.Adapter<BaseVlayoutViewHolder> {
    public int mLayoutId;
    public List<T> mListData;
    public Context mContext;
    public LayoutHelper mLayoutHelper;

    public BaseVlayoutAdapter(Context mContext, int mLayoutId) {
        this.mContext = mContext;
        this.mLayoutHelper = new SingleLayoutHelper();
        this.mLayoutId = mLayoutId;
    }

    /**
     * Wraps the single item in a fresh one-element list, so this section starts with exactly one
     * row.
     */
    public BaseVlayoutAdapter(Context mContext, int mLayoutId,T mListData) {
        this.mContext = mContext;
        this.mLayoutId=mLayoutId;
        this.mLayoutHelper = new SingleLayoutHelper();
        List<T> mListDatas = new ArrayList<>();
        mListDatas.add(mListData);
        this.mListData = mListDatas;
    }

    /**
     * Keeps the caller's helper and list as given, without copying the list.
     */
    public BaseVlayoutAdapter(Context mContext, LayoutHelper helper,int mLayoutId,List<T> mListData) {
        this.mContext = mContext;
        this.mLayoutHelper = helper;
        this.mLayoutId = mLayoutId;
        this.mListData = mListData;
    }

    public void setListData(List<T> mListData) {
        this.mListData = mListData;
        notifyDataSetChanged();
    }

    public void addListData(List<T> mListData) {
        // A null argument counts as empty, and the notify still runs.
        if (mListData == null) {
            mListData = new ArrayList<T>();
        }
        if (this.mListData == null) {
            this.mListData = new ArrayList<T>();
        }
        this.mListData.addAll(mListData);
        notifyDataSetChanged();
    }

    public void addData(T mDataBean) {
        if (mListData == null) {
            mListData = new ArrayList<T>();
        }
        this.mListData.add(mDataBean);
        notifyDataSetChanged();
    }

    public void clear() {
        if (mListData != null && mListData.size() > 0) {
            mListData.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public BaseVlayoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every item uses mLayoutId.
        return BaseVlayoutViewHolder.get(mContext, parent, mLayoutId);
    }
    @Override
    public void onBindViewHolder(BaseVlayoutViewHolder holder, int position) {
        holder.updatePosition(position);
        convert(holder, mListData.get(position), position);
    }

    @Override
    protected void onBindViewHolderWithOffset(BaseVlayoutViewHolder holder, int position, int offsetTotal) {}

    @Override
    public int getItemCount() {
        return mListData != null ? mListData.size() : 0;
    }

    public abstract void convert(BaseVlayoutViewHolder holder, T mBean, int position);

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public OnItemClickLitener mOnItemClickLitener;

    /**
     * The listener is only stored; nothing in this class calls it.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
