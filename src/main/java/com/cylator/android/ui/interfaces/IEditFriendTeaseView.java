/*
 * Receives a TeaseGeneratePaidShareResult or an UploadVoiceResult; only one failure callback,
 * getDataFailed, is declared for both.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.bean.TeaseGeneratePaidShareResult;
import com.cylator.android.bean.UploadVoiceResult;

public interface IEditFriendTeaseView {
    void teaseFriendCallBack(TeaseGeneratePaidShareResult result);
    void uploadVoiceCallBack(UploadVoiceResult result);
    void getDataFailed(String msg);
}
