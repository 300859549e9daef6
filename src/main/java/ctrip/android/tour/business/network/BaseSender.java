package ctrip.android.tour.business.network;

import ctrip.android.tour.business.request.ApiRequest;

/**
 * A request of the search page: builds its JSON body, posts it, and hands the parsed answer to the
 * callback.
 */
public abstract class BaseSender<T> {

    public abstract String buildRequestBody();

    public abstract T parseResponse(String response);

    public abstract void sendRequest(ApiRequest.TypedCallback<T> callback);
}
