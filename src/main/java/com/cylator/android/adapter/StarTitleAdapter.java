/*
 * Supplies a vlayout adapter whose convert does nothing, so rows show only their layout's content;
 * constructors forward either a title or a LayoutHelper with list to BaseVlayoutAdapter.
 */
package com.cylator.android.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

public class StarTitleAdapter extends BaseVlayoutAdapter {

    public StarTitleAdapter(Context context, int viewTypeItem, String title) {
        super(context, viewTypeItem, title);
    }

    public StarTitleAdapter(Context context,LayoutHelper layoutHelper, int viewTypeItem, List mListData) {
        super(context, layoutHelper, viewTypeItem, mListData);
    }

    @Override
    public void convert(BaseVlayoutViewHolder holder, Object item, final int position) {

    }

}
