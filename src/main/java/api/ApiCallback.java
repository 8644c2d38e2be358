/*
 * Extends ResultCallback with hooks for the raw ApiResponse, an ApiError and completion.
 */
package api;

import app.error.ApiError;
import netresponse.ApiResponse;
import result.ResultCallback;

/**
 * A result callback that also hears the raw answer, the error and the end of the call.
 */
public interface ApiCallback<T> extends ResultCallback<T> {
    void onResponse(ApiResponse<T> response);

    void onError(ApiError error);

    void onFinish();
}
