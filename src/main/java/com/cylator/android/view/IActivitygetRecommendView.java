/*
 * Delivers a RecommendDetailResult to the view on success, or a failure message.
 */
package com.cylator.android.view;

import com.cylator.android.modle.RecommendDetailResult;

public interface IActivitygetRecommendView {

    void getDataSuccess(RecommendDetailResult recommendDetailResult);

    void getDataFailed(String message);

}
