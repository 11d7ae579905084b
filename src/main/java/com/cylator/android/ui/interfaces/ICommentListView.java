/*
 * One callback passing the root View and the BrandCommentItemResult being replied to.
 */
package com.cylator.android.ui.interfaces;

import android.view.View;

import com.cylator.android.bean.BrandCommentItemResult;

public interface ICommentListView {
    void replyComment(View rootV, BrandCommentItemResult comment);
}
