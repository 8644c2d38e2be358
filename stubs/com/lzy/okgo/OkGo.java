package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import okhttp3.OkHttpClient;

/**
 * Stand-in for OkGo's global singleton com.lzy.okgo.OkGo. The app keeps its own copy of that
 * singleton, app.http.MmcHttpClient (client, handler, common headers and params, retry count,
 * cache mode and time); requests read their defaults from it when it is in the build, else from
 * the plain defaults here. It is looked up by name because this library sits below the app.
 */
public final class OkGo {
    public static final String APP_CLIENT = "app.http.MmcHttpClient";
    public static OkHttpClient defaultClient;
    public static Handler defaultHandler;

    public static Object appClient() {
        try {
            return Class.forName(APP_CLIENT).getMethod("getInstance").invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object read(String getter) {
        Object app = appClient();
        if (app == null) return null;
        try {
            Method m = app.getClass().getMethod(getter);
            return m.invoke(app);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        Object client = read("getOkHttpClient");
        if (client != null) return (OkHttpClient) client;
        if (defaultClient == null) defaultClient = new OkHttpClient();
        return defaultClient;
    }

    public static synchronized Handler getDelivery() {
        Object handler = read("getHandler");
        if (handler != null) return (Handler) handler;
        if (defaultHandler == null) defaultHandler = new Handler(Looper.getMainLooper());
        return defaultHandler;
    }

    public static HttpHeaders getCommonHeaders() {
        return (HttpHeaders) read("getHeaders");
    }

    public static HttpParams getCommonParams() {
        return (HttpParams) read("getParams");
    }

    /**
     * Falls back to 0 retries when the app client is absent, where OkGo's own default is 3.
     */
    public static int getRetryCount() {
        Object count = read("getRetryCount");
        return count == null ? 0 : (Integer) count;
    }

    public static CacheMode getCacheMode() {
        Object mode = read("getCacheMode");
        return mode == null ? CacheMode.NO_CACHE : (CacheMode) mode;
    }

    public static long getCacheTime() {
        Object time = read("getCacheTime");
        return time == null ? -1L : (Long) time;
    }
}
