package com.lzy.okgo.model;

/** Stand-in for OkGo's com.lzy.okgo.model.HttpMethod. */
public enum HttpMethod {
    GET, POST, PUT, DELETE;

    public boolean hasBody() {
        return this != GET;
    }
}
