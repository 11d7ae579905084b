/*
 * Pairs success and failure callbacks for two requests: one delivers an ActivityGetBrandResult,
 * the other a MultiBrandResult, and each failure carries only a message string.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.modle.ActivityGetBrandResult;
import com.cylator.android.modle.brand.MultiBrandResult;

public interface IActivityGetBrandView {
    void getDataSuccess(ActivityGetBrandResult result);

    void getDataFailed(String msg);

    void getMultiBrandSuccess(MultiBrandResult result);

    void getMultiBrandFailed(String msg);
}
