package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Stand-in for OkGo's com.lzy.okgo.request.PostRequest: sends upJson's JSON, else a form; with
 * files, a multipart form.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public final Map<String, File> files = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        files.put(key, file);
        return this;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public okhttp3.Request generateRequest() {
        okhttp3.Request request = super.generateRequest();
        if (files.isEmpty()) {
            return request;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            for (String value : e.getValue()) body.addFormDataPart(e.getKey(), value == null ? "" : value);
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            // Each file part is sent as application/octet-stream, while OkGo's HttpParams guesses
            // a file's media type from its name.
            body.addFormDataPart(e.getKey(), e.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
        }
        return request.newBuilder().post(body.build()).build();
    }
}
