/*
 * View holder that wraps one inflated item view and caches child views by id, so a view that is
 * found is searched for only once per holder. get inflates the layout without attaching it,
 * because RecyclerView attaches item views itself.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;
    private Context mContext;

    private int viewType;


    public BaseRecyclerViewHolder( Context context, View itemView, ViewGroup parent,int viewType) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        this.viewType=viewType;
        mViews = new SparseArray<View>();
    }

    public static BaseRecyclerViewHolder get( Context context, ViewGroup parent, int layoutId,int viewType)
    {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);

        return new BaseRecyclerViewHolder(context, itemView,parent,viewType);
    }

    public void updatePosition(int position)
    {
        mPosition = position;
    }

    /**
     * The cast is unchecked: the caller's variable type must match the real view class, or the
     * assignment throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId)
    {
        // A cached view is returned directly; a miss searches the item view and stores the result
        // under its id.
        View view = mViews.get(viewId);
        if (view == null)
        {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}
