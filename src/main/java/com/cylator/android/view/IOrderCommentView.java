/*
 * Order comment callbacks: an OrderCommentResult after commenting, a failure message, and the
 * pictures uploaded for the item at a position, as a map keyed by string.
 */
package com.cylator.android.view;

import com.cylator.android.bean.OrderCommentResult;
import com.cylator.android.bean.UpLoadPicUrlResult;

import java.util.HashMap;

public interface IOrderCommentView {
    void commentOrderSuccess(OrderCommentResult result);

    void onFailed(String errorMessage);

    void upLoadPicSuccess(int position, HashMap<String, UpLoadPicUrlResult> hashMap);
}
