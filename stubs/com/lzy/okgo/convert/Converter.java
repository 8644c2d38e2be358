package com.lzy.okgo.convert;

import okhttp3.Response;

/** Stand-in for OkGo's com.lzy.okgo.convert.Converter: turns the raw response into the body. */
public interface Converter<T> {
    T convertResponse(Response response) throws Throwable;
}
