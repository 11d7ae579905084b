/*
 * Sends like and unlike requests for a comment through the shared ApiRequestManager queue and
 * gives the caller either the updated comment or an error text. Both methods follow the same
 * steps: queue a request, cast the parsed result to LikeCommentResult, and treat a missing result
 * or missing commentInfo as a failure.
 */
package com.cylator.android.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.LikeCommentRequest;
import com.cylator.android.api.UnlikeCommentRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.LikeCommentResult;

public class LikeCommentPresenter {

    /**
     * Reports failure with the toast_like_failed string when the reply has no result or no
     * commentInfo. On a transport error it reports the VolleyError message instead, which can be
     * null.
     */
    public static void likeComment(Context context, int commentId, final LikeCallback callback) {

        ApiRequestManager.getInstance().addToQueue(new ApiRequest(context, new LikeCommentRequest(commentId)) {
            @Override
            public void onSuccess(Object result) {
                onLikeResult((LikeCommentResult) result);
            }

            public void onLikeResult(LikeCommentResult result) {
                super.onSuccess(result);
                // Only a result that carries commentInfo counts as success; a null result or null
                // commentInfo both fall to LikeFailed.
                if (result != null && result.commentInfo != null) {
                    callback.LikeSuccess(result.commentInfo);
                } else {
                    callback.LikeFailed(AppUtils.getString(R.string.toast_like_failed));
                }
            }

            @Override
            public void onFailure(VolleyError e) {
                super.onFailure(e);
                callback.LikeFailed(e.getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public static void unlikeComment(Context context, int commentId, final UnlikeCallback callback) {

        ApiRequestManager.getInstance().addToQueue(new ApiRequest(context, new UnlikeCommentRequest(commentId)) {
            @Override
            public void onSuccess(Object result) {
                // An unlike reply is parsed into the same LikeCommentResult type as a like reply.
                onUnlikeResult((LikeCommentResult) result);
            }

            public void onUnlikeResult(LikeCommentResult result) {
                super.onSuccess(result);
                if (result != null && result.commentInfo != null) {
                    callback.UnlikeSuccess(result.commentInfo);
                } else {
                    callback.UnlikeFailed(AppUtils.getString(R.string.toast_unlike_failed));
                }
            }

            @Override
            public void onFailure(VolleyError e) {
                super.onFailure(e);
                // On a transport error the VolleyError message is passed through unchanged and may
                // be null.
                callback.UnlikeFailed(e.getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Success always receives a non-null comment taken from result.commentInfo; failure receives
     * either a string resource or the error message.
     */
    public interface LikeCallback {
        void LikeSuccess(BrandCommentItemResult comment);

        void LikeFailed(String error);
    }

    /**
     * Same contract as LikeCallback, for unlike requests.
     */
    public interface UnlikeCallback {
        void UnlikeSuccess(BrandCommentItemResult comment);

        void UnlikeFailed(String error);
    }
}
