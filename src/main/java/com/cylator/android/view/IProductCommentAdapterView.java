/*
 * Lets an adapter pass edits for the item at a position back out: comment text, a string-keyed map
 * of uploaded pictures, and an int rating.
 */
package com.cylator.android.view;

import com.cylator.android.bean.UpLoadPicUrlResult;

import java.util.HashMap;

/**
 * 订单评论相关接口
 */
public interface IProductCommentAdapterView {
    void updateCommentData(int position, String commentContent);

    void updatePicListData(int position, HashMap<String, UpLoadPicUrlResult> hashMap);

    void updateRatingData(int position, int rating);
}
