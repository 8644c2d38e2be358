/*
 * Rebuilds each HttpRequest with its URL passed through UrlResolver and wraps it in a
 * StringHttpRequest. That request's listener forwards success, error and finish to the caller's
 * HttpCallback, and it is added to a single Volley queue. getInstance creates the shared manager
 * on the first call. send and request are plain aliases of sendWithTag with no tag, and tagged
 * requests can be dropped together through cancelByTag.
 */
package httpclient;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velviria.base.http.HttpRequest;

import app.error.ApiError;
import app.listener.HttpResponse;
import app.listener.ResponseListener;
import app.volley.StringHttpRequest;
import httputil.UrlResolver;

/**
 * Sends HttpRequests through one Volley queue and hands the answer to an HttpCallback.
 */
public class HttpManager {
    public static HttpManager instance;
    public final RequestQueue queue;

    public HttpManager(Context context) {
        // The application context is used so that the queue, which lives as long as the singleton,
        // holds no activity.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that concurrent first calls still create one manager; the context passed to
     * later calls is ignored.
     */
    public static synchronized HttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpManager(context);
        }
        return instance;
    }

    public void send(HttpRequest request, HttpCallback<String> callback) {
        sendWithTag(request, callback, null);
    }

    public void request(HttpRequest request, HttpCallback<String> callback) {
        send(request, callback);
    }

    public void sendWithTag(HttpRequest request, final HttpCallback<String> callback, Object tag) {
        // Only method, params, headers, retry policy and priority are copied from request, and the
        // URL used is the resolved one.
        HttpRequest.Builder builder = new HttpRequest.Builder(UrlResolver.getInstance().resolve(request.getUrl()));
        builder.method = request.getMethod();
        builder.params = request.getParams();
        builder.headers = request.getHeaders();
        builder.retryPolicy = request.getRetryPolicy();
        builder.priority = request.getPriority();
        StringHttpRequest volleyRequest = new StringHttpRequest(builder.build(), new ResponseListener<String>() {
            @Override
            public void onResponse(HttpResponse response) {
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
        // An untagged request cannot later be cancelled through cancelByTag.
        if (tag != null) {
            volleyRequest.setTag(tag);
        }
        queue.add(volleyRequest);
    }

    public void cancelByTag(Object tag) {
        // Volley cancels every queued or running request whose tag is equal and delivers no
        // response for them.
        queue.cancelAll(tag);
    }
}
