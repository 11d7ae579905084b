/*
 * Recommendation callbacks: a ProductResult list through onlyForYouSuccess, a
 * GroupProductItemResult list through guessGroupSuccess, or an error message.
 */
package com.cylator.android.view;

import com.cylator.android.bean.GroupProductItemResult;
import com.cylator.android.bean.ProductResult;

import java.util.List;

public interface IRecommendView {

    void onCallBackFailed(String errorMessage);

    void onlyForYouSuccess(List<ProductResult> showList);

    void guessGroupSuccess(List<GroupProductItemResult> showList);
}
