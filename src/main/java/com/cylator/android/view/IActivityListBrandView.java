/*
 * Delivers a ListBrandResult to the view on success, or a failure message.
 */
package com.cylator.android.view;

import com.cylator.android.modle.ListBrandResult;

public interface IActivityListBrandView {
    void getDataSuccess(ListBrandResult listBrandResult);

    void getDataFailed(String message);

}
