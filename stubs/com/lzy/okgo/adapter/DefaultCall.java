package com.lzy.okgo.adapter;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

import netcall.HttpCall;
import netcallback.Callback;
import netresponse.ApiResponse;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for OkGo's CacheCall (the network-only policy): runs a request once, retrying a failed
 * connection up to the request's retryCount. A status outside 2xx is an error; a 2xx body goes
 * through the converter. enqueue() hands onStart, then onSuccess or onError, then onFinish to the
 * global handler (the main thread); a cancelled call reports nothing.
 */
public class DefaultCall<T> implements HttpCall<T> {
    public final Request<T, ? extends Request> request;
    public volatile boolean canceled;
    public boolean executed;
    public volatile Call rawCall;
    public int currentRetryCount;

    public DefaultCall(Request<T, ? extends Request> request) {
        this.request = request;
    }

    public synchronized void markExecuted() {
        if (executed) throw new IllegalStateException("Already executed.");
        executed = true;
    }

    public Call newRawCall() {
        rawCall = request.getRawCall();
        if (canceled) rawCall.cancel();
        return rawCall;
    }

    @Override
    public ApiResponse<T> execute() throws Exception {
        markExecuted();
        while (true) {
            Call call = newRawCall();
            try {
                return parse(call, call.execute());
            } catch (IOException e) {
                if (canceled || currentRetryCount >= request.getRetryCount()) {
                    return ApiResponse.error(false, call, null, e);
                }
                currentRetryCount++;
            }
        }
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        markExecuted();
        if (request.callback == null) request.callback = callback;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);
            }
        });
        send(callback);
    }

    public void send(final Callback<T> callback) {
        newRawCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException is retried here. OkGo's own policy retries only a socket
                // timeout.
                if (!canceled && currentRetryCount < request.getRetryCount()) {
                    currentRetryCount++;
                    send(callback);
                } else if (!call.isCanceled()) {
                    deliver(callback, ApiResponse.<T>error(false, call, null, e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                deliver(callback, parse(call, response));
            }
        });
    }

    public ApiResponse<T> parse(Call call, Response response) {
        // Every status outside 2xx is an error here. OkGo fails only 404 and 5xx and hands other
        // codes to the converter.
        if (!response.isSuccessful()) {
            response.close();
            ApiResponse<T> error = ApiResponse.error(false, call, response, null);
            error.throwable = new HttpException(error);
            return error;
        }
        try {
            return ApiResponse.success(false, request.getConverter().convertResponse(response), call, response);
        } catch (Throwable t) {
            response.close();
            return ApiResponse.error(false, call, response, t);
        }
    }

    public void deliver(final Callback<T> callback, final ApiResponse<T> response) {
        post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }

    public void post(Runnable runnable) {
        Handler handler = OkGo.getDelivery();
        handler.post(runnable);
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
        Call call = rawCall;
        if (call != null) call.cancel();
    }

    @Override
    public boolean isCanceled() {
        if (canceled) return true;
        Call call = rawCall;
        return call != null && call.isCanceled();
    }

    @Override
    public HttpCall<T> clone() {
        return new DefaultCall<>(request);
    }
}
