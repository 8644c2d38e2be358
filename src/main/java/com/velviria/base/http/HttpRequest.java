/*
 * A request built from a Builder. The constructor copies the builder's field references, not its
 * maps, so addParam on the same builder after build() also changes the built request's params.
 * Defaults are method 0, which is Volley's GET, empty param and header maps, a DefaultRetryPolicy
 * and NORMAL priority.
 */
package com.velviria.base.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import java.util.HashMap;
import java.util.Map;

/**
 * Description of one Volley request: method (Volley's Request.Method numbers), URL, params,
 * headers and retry policy.
 */
public class HttpRequest {
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    public final int method;
    public final String url;
    public final Map<String, String> params;
    public final Map<String, String> headers;
    public final RetryPolicy retryPolicy;
    public final Priority priority;

    public HttpRequest(Builder builder) {
        method = builder.method;
        url = builder.url;
        params = builder.params;
        headers = builder.headers;
        retryPolicy = builder.retryPolicy;
        priority = builder.priority;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        // Joins the method, a colon, the URL and the params map's toString. For example, method 0,
        // URL "u" and params {a=1} give "0:u{a=1}", so the key depends on the order in which the
        // HashMap prints its entries.
        return method + ":" + url + params;
    }

    public Priority getPriority() {
        return priority;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public static class Builder {
        public final String url;
        public int method;
        public Map<String, String> params = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        /**
         * Volley's default timeout, retry count and backoff, until setRetryPolicy replaces it.
         */
        public RetryPolicy retryPolicy = new DefaultRetryPolicy();
        public Priority priority = Priority.NORMAL;

        public Builder(String url) {
            this.url = url;
        }

        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder setRetryPolicy(int timeoutMs, int maxRetries, float backoff) {
            // Replaces any earlier policy; the last call wins.
            retryPolicy = new DefaultRetryPolicy(timeoutMs, maxRetries, backoff);
            return this;
        }

        public Builder addParam(String key, Object value) {
            // String.valueOf turns 5 into "5" and null into the text "null". A repeated key
            // overwrites the earlier value.
            params.put(key, String.valueOf(value));
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
