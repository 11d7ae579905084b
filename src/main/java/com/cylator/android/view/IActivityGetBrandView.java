/*
 * View callbacks for two loads, an ActivityGetBrandResult and a MultiBrandResult; each has its own
 * success method and a failure method that takes a message.
 */
package com.cylator.android.view;

import com.cylator.android.modle.ActivityGetBrandResult;
import com.cylator.android.modle.brand.MultiBrandResult;

public interface IActivityGetBrandView {
    void getDataSuccess(ActivityGetBrandResult activityGetBrandResult);

    void getDataFailed(String message);

    void getMultiBrandSuccess(MultiBrandResult multiBrandResult);

    void getMultiBrandFailed(String message);
}
