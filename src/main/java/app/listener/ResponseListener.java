/*
 * Listener for a raw response, a parsed result, an error and completion.
 */
package app.listener;

import app.error.ApiError;

public interface ResponseListener<T> {
    void onResponse(HttpResponse response);

    void onSuccess(T result);

    void onError(ApiError error);

    void onFinish();
}
