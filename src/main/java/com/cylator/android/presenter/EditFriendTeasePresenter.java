/*
 * Uploads a voice clip and creates a paid share for an IEditFriendTeaseView. Each action is one
 * ApiRequest queued on ApiRequestManager. A successful non-null result goes to the view's matching
 * callback, and a null result is only logged. A failure with a non-null error shows its message,
 * or the network error string when the message is empty. The one-argument constructor leaves view
 * null, and these callbacks dereference it.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.GeneratePaidShareRequest;
import com.cylator.android.api.UploadVoiceRequest;
import com.cylator.android.application.AppUtils;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.bean.TeaseGeneratePaidShareResult;
import com.cylator.android.bean.UploadVoiceResult;
import com.cylator.android.ui.interfaces.IEditFriendTeaseView;
import com.cylator.android.utils.LogUtils;

public class EditFriendTeasePresenter {
    private Context context;
    private IEditFriendTeaseView view;

    public EditFriendTeasePresenter(Context context) {
        this.context = context;
    }

    public EditFriendTeasePresenter(Context context, IEditFriendTeaseView view) {
        this.context = context;
        this.view = view;
    }

    /*上传语音*/
    public void uploadVoice(String voice) {
        // Queues the upload and returns at once. The outcome arrives later in the callbacks below,
        // each of which calls the base ApiRequest handler first.
        ApiRequestManager.getInstance().add(
                new ApiRequest(this, new UploadVoiceRequest(voice)) {
                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((UploadVoiceResult) response);
                    }

                    public void handleSuccess(UploadVoiceResult response) {
                        super.onSuccess(response);
                        // This log line runs before the null check, so it is written even when the
                        // response is null.
                        LogUtils.logDebug("Upload Voice Successfully ！");
                        if (response != null) {
                            view.uploadVoiceCallBack(response);
                        } else {
                            LogUtils.logDebug("uploadVoiceResult is null ！");
                        }
                    }

                    @Override
                    public void onFailure(VolleyError e) {
                        super.onFailure(e);
                        // Failures with a null error are not passed to the view.
                        if (e != null) {
                            // An error with an empty message shows the network_err string. An
                            // error with a message shows that message unchanged.
                            view.getDataFailed(TextUtils.isEmpty(e.getMessage()) ? AppUtils.getString(R.string.network_err) : e.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }
        );
    }

    /*生成付费分享*/
    public void teaseFriend(String price, int amount, String addressId, String shareContent, boolean showGoodName, int voiceId) {
        // All arguments are passed unchanged, in order, to GeneratePaidShareRequest.
        ApiRequestManager.getInstance().add(
                new ApiRequest(this, new GeneratePaidShareRequest(price, amount, addressId, shareContent, showGoodName, voiceId)) {
                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((TeaseGeneratePaidShareResult) response);
                    }

                    public void handleSuccess(TeaseGeneratePaidShareResult response) {
                        super.onSuccess(response);
                        LogUtils.logDebug("Tease Friend Successfully ！");
                        // A null share result never reaches the view. It is only logged.
                        if (response != null) {
                            view.teaseFriendCallBack(response);
                        } else {
                            LogUtils.logDebug("shareResult is null ！");
                        }
                    }

                    @Override
                    public void onFailure(VolleyError e) {
                        super.onFailure(e);
                        // Handled the same way as in uploadVoice: a null error leaves the view
                        // without a callback.
                        if (e != null) {
                            view.getDataFailed(TextUtils.isEmpty(e.getMessage()) ? AppUtils.getString(R.string.network_err) : e.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }
        );
    }
}
