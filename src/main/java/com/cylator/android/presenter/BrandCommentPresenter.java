/*
 * Sends comment requests through the shared ApiRequestManager and reports each outcome to an
 * IBrandCommentView. The requests cover loading a page of comments, posting a comment in two
 * argument forms, and uploading pictures. Each request is an anonymous ApiRequest: onSuccess casts
 * the response and forwards it to the view, and onFailure turns the error into a message string.
 * Picture upload compresses each image with Tiny, uploads it, and tells the view only when every
 * picture of the current batch has been stored. The callbacks dereference view, so this presenter
 * is only usable when built with the two-argument constructor.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.PostCommentRequest;
import com.cylator.android.api.ReplyCommentRequest;
import com.cylator.android.api.UploadPicRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.ui.interfaces.IBrandCommentView;
import com.cylator.android.utils.BitmapHelper;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/*发表评论*/
public class BrandCommentPresenter {
    private Context context;
    private IBrandCommentView view;
    /**
     * Holds the results of the most recent uploadPictures batch. It is replaced by a new list on
     * every call.
     */
    private List<UpLoadPicUrlResult> uploadedPictures;

    public BrandCommentPresenter(Context context) {
        this.context = context;
    }

    public BrandCommentPresenter(Context context, IBrandCommentView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 加载评论
     *
     * @param offset    偏移量
     * @param productId 订单商品id
     */
    public void loadComments(int offset, String productId) {
        // Queues the request and returns at once. The result arrives later in the anonymous
        // callbacks, and each override calls the base ApiRequest handler before it touches the
        // view.
        ApiRequestManager.getInstance().add(
                new ApiRequest(this, new ReplyCommentRequest(offset, productId)) {
                    @Override
                    public void onSuccess(Object response) {
                        // The response is cast to BrandCommentItemResult, so any other response
                        // type throws a ClassCastException at this point.
                        handleSuccess((BrandCommentItemResult) response);
                    }

                    public void handleSuccess(BrandCommentItemResult response) {
                        super.onSuccess(response);
                        view.getDataSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError e) {
                        super.onFailure(e);
                        // Failures with a null error or an empty message reach the view with an
                        // empty message.
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            view.getDataFailed(e.getMessage().toString());
                        } else {
                            view.getDataFailed("");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }
        );
    }

    /**
     * 提交评论
     */
    public void submitComment(int startPoint, int orderProductId, String content, JSONArray pics) {
        // Reports through the same getDataSuccess and getDataFailed callbacks as loadComments, so
        // those callbacks alone do not say which request finished.
        ApiRequestManager.getInstance().add(
                new ApiRequest(this, new PostCommentRequest(startPoint, orderProductId, content, pics)) {
                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((BrandCommentItemResult) response);
                    }

                    public void handleSuccess(BrandCommentItemResult response) {
                        super.onSuccess(response);
                        view.getDataSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError e) {
                        super.onFailure(e);
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            view.getDataFailed(e.getMessage().toString());
                        } else {
                            view.getDataFailed("");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }
        );
    }

    /*提交评论（含评价选项）*/
    public void submitCommentDetailed(int startPoint, int orderProductId, String content, int remarkOptionId, String remarkType, JSONArray pics) {
        // Same as submitComment, but also sends remarkOptionId and remarkType in the
        // PostCommentRequest.
        ApiRequestManager.getInstance().add(
                new ApiRequest(this, new PostCommentRequest(startPoint, orderProductId, content, remarkOptionId, remarkType, pics)) {
                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((BrandCommentItemResult) response);
                    }

                    public void handleSuccess(BrandCommentItemResult response) {
                        super.onSuccess(response);
                        view.getDataSuccess(response);
                    }

                    @Override
                    public void onFailure(VolleyError e) {
                        super.onFailure(e);
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            view.getDataFailed(e.getMessage().toString());
                        } else {
                            view.getDataFailed("");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }
        );
    }

    //提交评论：上传图片
    public void uploadPictures(final ArrayList<String> pictures) {
        // Each call starts a new batch with its own list. Results from an earlier batch that are
        // still in flight go to that batch's list and do not count toward this batch's total.
        uploadedPictures = new ArrayList<>();
        // The final local lets every callback of this batch add to this batch's own list, even
        // after uploadedPictures has been reassigned.
        final List<UpLoadPicUrlResult> batch = uploadedPictures;
        try {
            // If pictures is empty, the loop does not run and the view gets no callback at all.
            for (int i = 0; i < pictures.size(); i++) {
                // The loop index is copied so the asynchronous callback builds keys such as "0pic"
                // and "1pic".
                final int pictureIndex = i;
                Bitmap bitmap = BitmapHelper.loadBitmapWithinMax(pictures.get(i));
                Tiny.BitmapCompressOptions option = new Tiny.BitmapCompressOptions();
                // RGB_565 uses two bytes per pixel and drops the alpha channel.
                option.config = Bitmap.Config.RGB_565;
                Tiny.getInstance().source(bitmap).asBitmap().withOptions(option).compress(new BitmapCallback() {
                    @Override
                    public void callback(boolean b, Bitmap bitmap) {
                        String key = pictureIndex + "pic";
                        // Inside this callback, this refers to the BitmapCallback, not the
                        // presenter, so that is the object handed to ApiRequest.
                        ApiRequestManager.getInstance().add(new ApiRequest(this, new UploadPicRequest(key, bitmap)) {
                            @Override
                            public void onSuccess(Object response) {
                                handleSuccess((UpLoadPicUrlResult) response);
                            }

                            public void handleSuccess(UpLoadPicUrlResult response) {
                                super.onSuccess(response);
                                // Results are added in the order they arrive, not in picture
                                // order. With three pictures, the third non-null result makes the
                                // size 3, which equals pictures.size(), so the view is called
                                // once. A null result is never added, so that batch never
                                // completes.
                                if (response != null) {
                                    batch.add(response);
                                    if (batch.size() == pictures.size()) {
                                        view.upLoadPicSuccess(batch);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(VolleyError e) {
                                super.onFailure(e);
                                // Each failed picture reports on its own, so two failures in a
                                // batch produce two messages and the batch is never reported as
                                // complete.
                                view.getDataFailed(AppUtils.getString(R.string.toast_upload_pic_failed));
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            // Only exceptions raised while this loop runs land here, for example while loading a
            // bitmap. Exceptions thrown later inside the callbacks do not pass through this block.
            view.getDataFailed(AppUtils.getString(R.string.toast_upload_pic_failed));
        }
    }
}
