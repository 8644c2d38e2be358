package com.lzy.okgo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for OkGo's com.lzy.okgo.model.HttpParams: ordered multi-valued params, put replaces. */
public class HttpParams implements Serializable {
    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
        }
    }

    /**
     * A null value is stored here as a one-element list holding null, while OkGo's HttpParams
     * skips the put when the key or the value is null.
     */
    public void put(String key, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        urlParamsMap.put(key, values);
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    public void remove(String key) {
        urlParamsMap.remove(key);
    }

    public void clear() {
        urlParamsMap.clear();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> e : urlParamsMap.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
