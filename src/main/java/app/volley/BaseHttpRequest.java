/*
 * Adapts an HttpRequest description to Volley: cache key, priority, retry policy, headers and
 * params are all read from the wrapped httpRequest, and GET params are moved into the URL.
 * Subclasses implement parseNetworkResponse with deliverNetworkResponse and decodeBody, and
 * results go to whichever listener style the constructor received, a RequestCallback or a
 * ResponseListener.
 */
package app.volley;

import android.text.TextUtils;

import app.error.ApiError;
import app.listener.HttpResponse;
import app.listener.ResponseListener;
import app.toolbox.RequestCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.velviria.base.http.HttpRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public abstract class BaseHttpRequest<T> extends Request<T> {

    public HttpRequest httpRequest;

    /**
     * Exactly one of callback and responseListener is set, depending on which constructor ran; the
     * other stays null.
     */
    public RequestCallback<T> callback;

    public ResponseListener<T> responseListener;


    public BaseHttpRequest(HttpRequest request, ResponseListener<T> responseListener) {
        super(request.getMethod(), request.getUrl(), null);

        this.httpRequest = request;
        this.responseListener = responseListener;

        // httpRequest is assigned first because getRetryPolicy reads it; the wrapped request's
        // policy then replaces Volley's default.
        RetryPolicy retryPolicy = getRetryPolicy();
        setRetryPolicy(retryPolicy);
    }

    @Override
    public String getCacheKey() {
        return httpRequest.getCacheKey();
    }

    @Override
    public Priority getPriority() {
        // Maps by constant name, so the HttpRequest priority must use a name Volley's Priority
        // also has, or valueOf throws IllegalArgumentException.
        return Priority.valueOf(httpRequest.getPriority().name());
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return httpRequest.getRetryPolicy();
    }

    @Override
    public Map<String, String> getHeaders() {
        return httpRequest.getHeaders();
    }

    @Override
    public Map<String, String> getParams() {
        return httpRequest.getParams();
    }


    /**
     * GET请求时把参数拼接到地址后面
     */
    @Override
    public String getUrl() {
        try {
            if (false) {
                throw (AuthFailureError) null;
            }
            // Only GET requests with at least one param are rewritten: a URL ending in "/chart"
            // with params {a=1} becomes ".../chart?a=1", and a URL already ending in "?" gets the
            // param string with no second "?".
            if (getMethod() == Method.GET && getParams() != null && getParams().size() > 0) {
                String Body = buildParamString();
                StringBuilder postBodyBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(Body)) {
                    if (!httpRequest.getUrl().endsWith("?"))
                        postBodyBuilder.append("?");
                    postBodyBuilder.append(Body);
                }
                return httpRequest.getUrl() + postBodyBuilder.toString();
            }
        } catch (AuthFailureError e) {
        }
        return httpRequest.getUrl();
    }

    /**
     * Gives a ResponseListener the raw status, bytes, headers and timing before the body is
     * parsed; with a RequestCallback there is no listener and nothing is sent.
     */
    public void deliverNetworkResponse(NetworkResponse response) {
        if (null != response) {
            HttpResponse httpResponse = new HttpResponse(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
            if (responseListener != null) {
                responseListener.onResponse(httpResponse);
            }
        }
    }

    public String decodeBody(NetworkResponse response) {
        StringBuilder sb = new StringBuilder();
        String encoding = response.headers.get("Content-Encoding");
        // A Content-Encoding containing gzip makes the body be inflated and read line by line;
        // readLine drops line breaks, so a multi-line body comes back joined into one line.
        if (!TextUtils.isEmpty(encoding) && encoding.contains("gzip")) {
            try {
                GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
                InputStreamReader isr = new InputStreamReader(gzipInputStream);
                BufferedReader br = new BufferedReader(isr);

                String readLine = null;

                while ((readLine = br.readLine()) != null) {
                    sb.append(readLine);
                }
                br.close();
                isr.close();
                gzipInputStream.close();
            } catch (IOException ioException) {
                // The text "ParseError" is the failure marker the subclasses compare against.
                return "ParseError";
            }
        } else
            sb.append(new String(response.data));

        return sb.toString();
    }

    /**
     * Null values are skipped, each pair is URL-encoded in getParamsEncoding and followed by '&',
     * and the last '&' is cut off: {a=1, b=null, c=x y} gives "a=1&c=x+y", and no params give an
     * empty string.
     */
    public String buildParamString() {
        StringBuilder encodedParams = new StringBuilder();
        for (Map.Entry<String, String> entry : getParams().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            try {
                encodedParams.append(URLEncoder.encode(entry.getKey(), getParamsEncoding()));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), getParamsEncoding()));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
            }
            encodedParams.append('&');
        }

        return (encodedParams.length() > 0) ? encodedParams.substring(0,
                encodedParams.length() - 1) : encodedParams.toString();
    }

    public BaseHttpRequest(HttpRequest request, RequestCallback<T> callback) {
        super(request.getMethod(), request.getUrl(), null);
        this.httpRequest = request;
        this.callback = callback;

        RetryPolicy retryPolicy = getRetryPolicy();
        setRetryPolicy(retryPolicy);
    }


    @Override
    public void deliverError(final VolleyError error) {
        // A RequestCallback gets the raw VolleyError; otherwise a ResponseListener gets an
        // ApiError parsed from the error body when the server replied, or a wrapped empty ApiError
        // when it did not, then onFinish.
        if (callback != null) {
            callback.onFailure(error);
        } else {
            if (responseListener == null) return;

            if (error.networkResponse != null) {

                final String json = new String(error.networkResponse.data);
                responseListener.onError(ApiError.parse(json));
                responseListener.onFinish();

            } else {
                responseListener.onError(ApiError.wrap(new ApiError()));
                responseListener.onFinish();
            }
        }
    }

    @Override
    public void deliverResponse(T response) {
        // A ResponseListener sees onSuccess then onFinish; a RequestCallback sees only onSuccess.
        if (responseListener != null) {
            responseListener.onSuccess(response);
            responseListener.onFinish();
        }

        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
