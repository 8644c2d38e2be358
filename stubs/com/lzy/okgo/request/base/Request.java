package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.adapter.DefaultCall;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

import netcall.HttpCall;
import netcallback.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for OkGo's com.lzy.okgo.request.base.Request: the request description, built into an
 * okhttp3 request. GET carries its params in the query; the others send the JSON given to upJson,
 * else the params as a form body. Common headers and params, retry count and cache mode come from
 * the global client ({@link OkGo}).
 */
public abstract class Request<T, R extends Request> {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    public String url;
    public Object tag;
    public int retryCount;
    public CacheMode cacheMode;
    public long cacheTime;
    public HttpParams params = new HttpParams();
    public HttpHeaders headers = new HttpHeaders();
    public String json;
    public Converter<T> converter;
    public Callback<T> callback;
    public OkHttpClient client;

    /**
     * Unlike OkGo's Request, whose constructor also adds default Accept-Language and User-Agent
     * headers, this one starts from only the global common headers and params.
     */
    public Request(String url) {
        this.url = url;
        headers(OkGo.getCommonHeaders());
        params(OkGo.getCommonParams());
        retryCount = OkGo.getRetryCount();
        cacheMode = OkGo.getCacheMode();
        cacheTime = OkGo.getCacheTime();
    }

    public abstract HttpMethod getMethod();

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R retryCount(int retryCount) {
        if (retryCount < 0) throw new IllegalArgumentException("retryCount must > 0");
        this.retryCount = retryCount;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, boolean value) {
        return params(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public HttpParams getParams() {
        return params;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    /** The request's own converter, else the callback it is executed with. */
    public Converter<T> getConverter() {
        // Gives null when neither is set, while OkGo's Request throws a NullPointerException
        // telling the caller to set a converter.
        return converter != null ? converter : callback;
    }

    public okhttp3.Request generateRequest() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        RequestBody body = null;
        if (!getMethod().hasBody()) {
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String value : e.getValue()) urlBuilder.addQueryParameter(e.getKey(), value);
            }
        } else if (json != null) {
            body = RequestBody.create(MEDIA_TYPE_JSON, json);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String value : e.getValue()) form.add(e.getKey(), value == null ? "" : value);
            }
            body = form.build();
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urlBuilder.build()).tag(tag);
        for (String name : headers.getNames()) builder.header(name, headers.get(name));
        return builder.method(getMethod().name(), body).build();
    }

    public okhttp3.Call getRawCall() {
        return (client != null ? client : OkGo.getOkHttpClient()).newCall(generateRequest());
    }

    /** Runs the request on this thread and gives the raw answer (no retry, no converter). */
    public Response execute() {
        // The IOException is rethrown as UncheckedIOException here, while OkGo's execute()
        // declares it and lets it through.
        try {
            return getRawCall().execute();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void execute(Callback<T> callback) {
        this.callback = callback;
        adapt().enqueue(callback);
    }

    public HttpCall<T> adapt() {
        return new DefaultCall<>(this);
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(adapt());
    }
}
