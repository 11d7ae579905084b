/*
 * Wraps an ApiRequest as a Volley GET to the base URL, parsed into the type its content reports.
 */
package com.cylator.android.api.request;

import com.cylator.android.request.core.ApiRequest;

public class ApiGetRequest extends GsonApiRequest {

    public <T> ApiGetRequest(ApiRequest<T> apiRequest) {
        super(Method.GET, getBaseUrl(), apiRequest.getType(), apiRequest);
    }


}
