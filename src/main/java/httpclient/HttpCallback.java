/*
 * HttpManager forwards a Volley request's success, error and finish to these three methods.
 */
package httpclient;

import app.error.ApiError;

public interface HttpCallback<T> {
    void onSuccess(T result);

    void onError(ApiError error);

    void onFinish();
}
