/*
 * Base for adapters that show exactly one item. The constructor adds the given item to mListData,
 * setSingleData replaces it with a new one, and convert hands each bind to onelayoutconvert.
 */
package com.cylator.android.adapter;

import android.content.Context;

import com.cylator.android.application.AppUtils;

import java.util.ArrayList;

public abstract class OneBaseVlayoutAdapter<T> extends BaseVlayoutAdapter<T>{

    /**
     * The screen width is read once, when the adapter is created.
     */
    public int screenWidth = AppUtils.getScreenWidth();

    public OneBaseVlayoutAdapter(Context context,int layoutId,T data) {
        super(context,layoutId);
        if (mListData == null) {
            mListData = new ArrayList<>();
        }
        mListData.add(data);
    }

    /**
     * 设置数据源
     */
    public  void  setSingleData(T data){
        if (mListData == null) {
            mListData = new ArrayList<>();
        }
        // Clearing before adding leaves exactly one element in the list.
        mListData.clear();
        mListData.add(data);
        notifyDataSetChanged();
    }

    public abstract  void onelayoutconvert(BaseVlayoutViewHolder holder, T t , int position);

    @Override
    public void convert(BaseVlayoutViewHolder holder, T data, final int position) {
         onelayoutconvert(holder,data,position);
    }

}
