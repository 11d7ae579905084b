/*
 * Wraps an ApiRequest as a Volley POST to the base URL, so Volley sends getParams() as the form
 * body.
 */
package com.cylator.android.api.request;

import com.cylator.android.request.core.ApiRequest;

public class ApiPostRequest extends GsonApiRequest {

    public <T> ApiPostRequest(ApiRequest<T> apiRequest) {
        super(Method.POST, getBaseUrl(), apiRequest.getType(), apiRequest);
    }

}
