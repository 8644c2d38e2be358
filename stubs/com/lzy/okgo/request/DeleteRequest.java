package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.request.base.Request;

/** Stand-in for OkGo's com.lzy.okgo.request.DeleteRequest. */
public class DeleteRequest<T> extends Request<T, DeleteRequest<T>> {
    /**
     * Lacks upJson, which OkGo's DeleteRequest has.
     */
    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.DELETE;
    }
}
