/*
 * Base RecyclerView adapter for lists whose items all use one layout: it inflates that layout into
 * a BaseRecyclerViewHolder and counts items from the held list, leaving binding to subclasses.
 */
package com.cylator.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class SingleTypeAdapter<E> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    private int mItemLayoutId;
    private List<E> mList;

    public SingleTypeAdapter(List<E> data, int itemLayoutId) {
        // The list is kept by reference, so later changes to it by the caller change what
        // getItemCount reports.
        mList = data;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false);
        return new BaseRecyclerViewHolder(parent.getContext(), view, parent, viewType);
    }
    @Override
    public int getItemCount(){
        return mList.size();
    }

    public List<E> getDataList() {
        return mList;
    }
}
