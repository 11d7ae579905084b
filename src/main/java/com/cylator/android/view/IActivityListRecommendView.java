/*
 * Delivers a ListRecommendResult to the view on success, or a failure message.
 */
package com.cylator.android.view;

import com.cylator.android.modle.ListRecommendResult;

public interface IActivityListRecommendView {

    void getDataSuccess(ListRecommendResult listRecommendResult);

    void getDataFailed(String message);
}
