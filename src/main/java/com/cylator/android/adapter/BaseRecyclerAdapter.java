/*
 * Generic RecyclerView adapter that inflates one layout id for every item and hands each bound
 * item to the subclass's convert method. The items live in mListData, which the setter, the add
 * methods and clear change before calling notifyDataSetChanged. getItemCount reads the same field
 * and returns zero while it is null. The click listener is only stored here for subclasses to use.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder>{
    public int mLayoutId;
    public List<T> mListData;
    public Context mContext;
    /**
     * With this constructor mLayoutId stays 0, so a subclass must set it before the first view
     * holder is created.
     */
    public BaseRecyclerAdapter(Context mContext){
        this.mContext = mContext;
    }

    public BaseRecyclerAdapter(Context mContext, int mLayoutId) {
        this.mContext = mContext;
        this.mLayoutId = mLayoutId;
    }

    public BaseRecyclerAdapter(Context mContext, int mLayoutId, ArrayList<T> mListData) {
        this.mContext = mContext;
        this.mLayoutId = mLayoutId;
        this.mListData = mListData;
    }

    /**
     * Stores the caller's list without copying, so later clear or add calls change that same list.
     */
    public void setListData(List<T> mListData) {
        this.mListData = mListData;
        notifyDataSetChanged();
    }

    public void addListData(List<T> mListData) {
        // A null argument is treated as an empty list, but the change is still notified.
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
    public int getItemCount() {
        return mListData != null ? mListData.size() : 0;
    }

    public List<T> getListData() {
        return mListData;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on to the holder, but the same layout is inflated for every type.
        final BaseRecyclerViewHolder viewHolder = BaseRecyclerViewHolder.get(mContext, parent, mLayoutId,viewType);

        return viewHolder;
    }
    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // The holder records the index before convert fills it, so it always holds the position of
        // the item now bound.
        holder.updatePosition(position);
        convert(holder, mListData.get(position), position);
    }

    public abstract void convert(BaseRecyclerViewHolder holder, T mBean, int position);

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
