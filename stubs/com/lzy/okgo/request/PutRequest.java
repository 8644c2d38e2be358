package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.request.base.Request;

/** Stand-in for OkGo's com.lzy.okgo.request.PutRequest: sends upJson's JSON, else a form. */
public class PutRequest<T> extends Request<T, PutRequest<T>> {
    public PutRequest(String url) {
        super(url);
    }

    public PutRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }
}
