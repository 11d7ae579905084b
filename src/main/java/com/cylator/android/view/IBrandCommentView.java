/*
 * View callbacks for loading a BrandCommentItemResult and for a picture upload that returns a list
 * of UpLoadPicUrlResult; each has its own failure method with a message.
 */
package com.cylator.android.view;

import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.UpLoadPicUrlResult;

import java.util.List;

public interface IBrandCommentView {

    void getDataSuccess(BrandCommentItemResult result);

    void getDataFailed(String message);

    void upLoadPicSuccess(List<UpLoadPicUrlResult> upLoadPicUrlResultList);

    void upLoadPicFailed(String message);
}
