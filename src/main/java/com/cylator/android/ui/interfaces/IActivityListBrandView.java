/*
 * Receives either a ListBrandResult on success or a failure message string.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.modle.ListBrandResult;

public interface IActivityListBrandView {
   void getDataSuccess(ListBrandResult result);
   void getDataFailed(String msg);
}
