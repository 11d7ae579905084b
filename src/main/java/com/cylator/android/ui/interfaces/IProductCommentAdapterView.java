/*
 * Each callback updates one comment entry picked by position: an int rating, the comment text, or
 * a HashMap of uploaded pictures keyed by string.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.bean.UpLoadPicUrlResult;

import java.util.HashMap;

/**
 * 商品评论反馈的回调
 */
public interface IProductCommentAdapterView {
    void updateRatingData(int position, int rating);

    void updateCommentData(int position, String comment);

    void updatePicListData(int position, HashMap<String, UpLoadPicUrlResult> pics);
}
