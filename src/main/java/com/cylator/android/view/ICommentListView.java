/*
 * Asks the view to reply to a comment, passing the source View and its BrandCommentItemResult.
 */
package com.cylator.android.view;

import android.view.View;

import com.cylator.android.bean.BrandCommentItemResult;

public interface ICommentListView {
    void replyComment(View v, BrandCommentItemResult brandCommentResultItem);
}
