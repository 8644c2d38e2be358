/*
 * execute() blocks and returns the ApiResponse, while enqueue() delivers it to a Callback instead;
 * cancel, isCanceled and isExecuted expose the call's state.
 */
package netcall;

import netcallback.Callback;
import netresponse.ApiResponse;

/**
 * One-shot call made by a request's adapt() (OkGo's adapter.Call); clone() gives a fresh one.
 */
public interface HttpCall<T> {
    ApiResponse<T> execute() throws Exception;

    void enqueue(Callback<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    HttpCall<T> clone();
}
