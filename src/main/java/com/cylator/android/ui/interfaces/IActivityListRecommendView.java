/*
 * Receives either a ListRecommendResult on success or a failure message string.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.modle.ListRecommendResult;

public interface IActivityListRecommendView {
   void getDataSuccess(ListRecommendResult result);
   void getDataFailed(String  msg);
}
