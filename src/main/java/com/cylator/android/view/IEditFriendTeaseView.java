/*
 * Delivers a TeaseGeneratePaidShareResult, an UploadVoiceResult from a voice upload, or a failure
 * message to the view.
 */
package com.cylator.android.view;

import com.cylator.android.bean.TeaseGeneratePaidShareResult;
import com.cylator.android.bean.UploadVoiceResult;

/**
 * 编辑挑逗
 */
public interface IEditFriendTeaseView {
    void getDataFailed(String message);

    void teaseFriendCallBack(TeaseGeneratePaidShareResult result);

    void uploadVoiceCallBack(UploadVoiceResult result);

}
