package com.lzy.okgo.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Set;

/** Stand-in for OkGo's com.lzy.okgo.model.HttpHeaders: ordered header map, put replaces. */
public class HttpHeaders implements Serializable {
    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }

    public String get(String key) {
        return headersMap.get(key);
    }

    public String remove(String key) {
        return headersMap.remove(key);
    }

    /**
     * OkGo's class also has clear(), isEmpty() and getUserAgent(); this stub lacks them.
     */
    public Set<String> getNames() {
        return headersMap.keySet();
    }
}
