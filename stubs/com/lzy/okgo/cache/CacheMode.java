package com.lzy.okgo.cache;

/** Stand-in for OkGo's com.lzy.okgo.cache.CacheMode: every mode reads the network (no disk cache). */
public enum CacheMode {
    DEFAULT, NO_CACHE, REQUEST_FAILED_READ_CACHE, IF_NONE_CACHE_REQUEST, FIRST_CACHE_THEN_REQUEST, LING_JI_CACHE
}
