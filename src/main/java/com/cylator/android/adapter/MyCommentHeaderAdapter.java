/*
 * Header for the my-comments page: it holds one String title through the single-item base adapter,
 * and its binding writes nothing.
 */
package com.cylator.android.adapter;

import android.content.Context;

/**
 * 我的评论页面的头
 */
public class MyCommentHeaderAdapter extends OneBaseVlayoutAdapter<String> {

    public MyCommentHeaderAdapter(Context context,int layoutId,String title) {
        super(context,layoutId,title);
    }

    @Override
    public void onelayoutconvert(BaseVlayoutViewHolder holder, String title, int position) {
    }
}
