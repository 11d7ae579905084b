/*
 * Receives either a RecommendDetailResult on success or a failure message string.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.modle.RecommendDetailResult;

public interface IActivitygetRecommendView {
   void getDataSuccess(RecommendDetailResult result);

   void getDataFailed(String msg);
}
