/*
 * Holds two success and failure pairs: one for a BrandCommentItemResult, the other for picture
 * uploads returning a list of UpLoadPicUrlResult.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.UpLoadPicUrlResult;

import java.util.List;

public interface IBrandCommentView {
    void getDataSuccess(BrandCommentItemResult result);

    void getDataFailed(String msg);

    void upLoadPicSuccess(List<UpLoadPicUrlResult> picUrls);
    void upLoadPicFailed(String msg);
}
