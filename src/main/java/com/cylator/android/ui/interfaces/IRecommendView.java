/*
 * Receives a list of products, a list of group products, or a failure message, each through its
 * own callback.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.bean.GroupProductItemResult;
import com.cylator.android.bean.ProductResult;

import java.util.List;

public interface IRecommendView {
    void onCallBackFailed(String msg);

    void onlyForYouSuccess(List<ProductResult> productList);

    void guessGroupSuccess(List<GroupProductItemResult> groupList);
}
