/*
 * Receives an OrderCommentResult, a failure message, or the uploaded pictures for the item at a
 * position, held in a HashMap keyed by string.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.bean.OrderCommentResult;
import com.cylator.android.bean.UpLoadPicUrlResult;

import java.util.HashMap;

public interface IOrderCommentView {
    void commentOrderSuccess(OrderCommentResult result);
    void onFailed(String msg);
    void upLoadPicSuccess(int position, HashMap<String, UpLoadPicUrlResult> pics);
}
