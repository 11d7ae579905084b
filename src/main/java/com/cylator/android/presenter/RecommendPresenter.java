/*
 * Requests two kinds of product recommendations and passes the lists to an IRecommendView. Each
 * method queues an anonymous ApiRequest on the shared ApiRequestManager. The request's success
 * handler calls the view only when the list is non-null and non-empty, so an empty result produces
 * no view callback. Failures forward the Volley error message to onCallBackFailed.
 */
package com.cylator.android.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.cylator.android.bean.ListGroupIndexResult;
import com.cylator.android.bean.OnlyForYouResult;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.api.GuessGroup;
import com.cylator.android.api.OnlyForYouRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.interfaces.IRecommendView;

/**
 * Description：专享推荐&更多好货推荐
 */
public class RecommendPresenter {
    private Context context;
    private IRecommendView view;

    public RecommendPresenter(Context context, IRecommendView view) {
        this.context = context;
        this.view = view;
    }


    /**
     * Description：专享推荐接口请求
     */
    public void loadOnlyForYou(int pid, SearchRequest searchRequest) {
        // The presenter itself is passed as the first ApiRequest argument, together with the
        // request built from the pid and search criteria.
        ApiRequestManager.getInstance().addToQueue(new ApiRequest<OnlyForYouResult>(this, new OnlyForYouRequest(pid, searchRequest)) {
            @Override
            public void onSuccess(OnlyForYouResult response) {
                handleOnlyForYou(response);
            }
            public void handleOnlyForYou(OnlyForYouResult response) {
                // The base onSuccess runs before the list check, so the base handling happens even
                // when the list is empty and the view is not told.
                super.onSuccess(response);
                if (response != null && response.list != null && response.list.size() > 0) {
                    view.onlyForYouSuccess(response.list);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // Throwable.getMessage can return null, so the view may receive a null message.
                view.onCallBackFailed(error.getMessage());
            }

            @Override
            public void onFinish() {
                // onFinish adds nothing beyond the base behaviour.
                super.onFinish();
            }
        });
    }

    /**
     * Description：更多好货接口请求
     */
    public void loadGuessGroup(int gid) {
        ApiRequestManager.getInstance().addToQueue(new ApiRequest<ListGroupIndexResult>(this, new GuessGroup(gid)) {
            @Override
            public void onSuccess(ListGroupIndexResult response) {
                handleGuessGroup(response);
            }

            public void handleGuessGroup(ListGroupIndexResult response) {
                // As in loadOnlyForYou, base success handling runs first, and only a list with at
                // least one element reaches guessGroupSuccess.
                super.onSuccess(response);
                if (response != null && response.list != null && response.list.size() > 0) {
                    view.guessGroupSuccess(response.list);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // Failures from both request types go to the same onCallBackFailed method, so the
                // view cannot tell which request failed.
                view.onCallBackFailed(error.getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
