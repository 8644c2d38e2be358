package com.lzy.okgo.adapter;

import netcall.HttpCall;

/** Stand-in for OkGo's com.lzy.okgo.adapter.CallAdapter: turns a call into another type. */
public interface CallAdapter<T, R> {
    R adapt(HttpCall<T> call);
}
