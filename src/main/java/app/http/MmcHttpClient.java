/*
 * Process-wide HTTP client setup built on OkGo and OkHttp. The single holder instance builds an
 * OkHttpClient with one-minute timeouts, SSL settings from SslConfigProvider and a logging
 * interceptor. Callers attach an Application with setApplication before addCommonParams or
 * getContext, and build up shared headers and params that the getters expose. cancelTag and
 * cancelCalls stop queued and running calls carrying a given tag, and the static factories resolve
 * URLs through UrlResolver before wrapping them in OkGo requests.
 */
package app.http;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import oms.mmc.util.DeviceUtil;
import oms.mmc.util.LogUtil;

import ssl.SslConfigProvider;

import httputil.NullCheck;
import httputil.PayConstants;
import httputil.UrlResolver;

import df.AnalyticsHelper;

public class MmcHttpClient {
    public static long defaultCacheTime = 300L;
    public Application application;
    public Handler handler;
    public int retryCount;
    public long cacheTime;
    public CacheMode cacheMode;
    public boolean initialized;
    public boolean debug;
    public HttpParams params;
    public HttpHeaders headers;
    public OkHttpClient okHttpClient;

    public static MmcHttpClient getInstance() {
        return HttpClientHolder.get();
    }

    public MmcHttpClient() {
        initialized = false;
        debug = false;

        // Bound to the main looper, so anything posted through this handler runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        retryCount = 0;
        cacheTime = -1L;
        cacheMode = CacheMode.NO_CACHE;

        OkHttpClient.Builder b = createClientBuilder();
        // The interceptor is added before build, so every call made through the default client is
        // logged under the "MMCHttp" tag.
        b.addInterceptor(createLogInterceptor("MMCHttp"));
        okHttpClient = b.build();
    }

    public static OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        // 1000 * 60 ms is 60 seconds, and the same value is used for read, write and connect.
        b.readTimeout(1000 * 60, TimeUnit.MILLISECONDS);
        b.writeTimeout(1000 * 60, TimeUnit.MILLISECONDS);
        b.connectTimeout(1000 * 60, TimeUnit.MILLISECONDS);
        // Socket factory, trust manager and hostname verifier all come from SslConfigProvider, so
        // any change there affects every client built from this builder.
        SslConfigProvider.SslSocketConfig config = SslConfigProvider.getSslSocketConfig();
        b.sslSocketFactory(config.sslSocketFactory, config.trustManager);
        b.hostnameVerifier(SslConfigProvider.hostnameVerifier);
        return b;
    }

    public static class HttpClientHolder {
        public static MmcHttpClient instance = new MmcHttpClient();

        public static MmcHttpClient get() {
            return instance;
        }
    }

    public static HttpLoggingInterceptor createLogInterceptor(String tag) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(tag);
        // LogUtil.debug is read once, when the interceptor is made: BODY prints full requests and
        // responses, NONE prints nothing, and changing the flag later does not affect an
        // interceptor that already exists.
        if (LogUtil.debug) {
            interceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            interceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
        }
        interceptor.setColorLevel(Level.INFO);
        return interceptor;
    }

    /**
     * Creates the shared header set on first use, then merges the new entries into it; returns
     * this so calls can be chained.
     */
    public MmcHttpClient addHeaders(HttpHeaders headersNew) {
        if (headers == null) {
            headers = new HttpHeaders();
        }
        headers.put(headersNew);
        return this;
    }

    /**
     * Same pattern as addHeaders, applied to the shared params.
     */
    public MmcHttpClient addParams(HttpParams paramsNew) {
        if (params == null) {
            params = new HttpParams();
        }
        params.put(paramsNew);
        return this;
    }

    /**
     * setApplication must run first, because the lookups below dereference application and throw
     * NullPointerException when it is null. The values are built in a separate set and merged only
     * at the end, so a failing lookup leaves the shared params without any of them.
     */
    public MmcHttpClient addCommonParams(String channel, String appId) {
        if (params == null) {
            params = new HttpParams();
        }

        final HttpParams p = new HttpParams();
        p.put("mmc_channel", channel);
        p.put("mmc_appid", appId);

        Locale locale;
        // On API 24 and above the first entry of the user's locale list is used; older systems
        // fall back to Locale.getDefault.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // For example, Chinese in China gives "zh_CN", which is sent as "zh_cn"; "en_US" is sent
        // unchanged, and a locale with no country gives "en_".
        String locName = locale.getLanguage() + "_" + locale.getCountry();
        if ("zh_CN".equals(locName)) {
            p.put("mmc_lang", "zh_cn");
        } else {
            p.put("mmc_lang", locName);
        }

        p.put("mmc_platform", "Android");
        p.put("mmc_devicesn", DeviceUtil.getDeviceSn(application));
        // Both tag keys receive the same PayConstants.getTag value.
        p.put("mmc_code_tag", PayConstants.getTag(application));
        p.put("mmc_operate_tag", PayConstants.getTag(application));
        p.put("mmc_package", application.getApplicationContext().getPackageName());
        p.put("mmc_market_id", AnalyticsHelper.getMarketId(application));
        params.put(p);
        return this;
    }

    /**
     * A null tag does nothing. Matching uses equals on each request's tag, covering both queued
     * and running calls, and it goes through getOkHttpClient, so a null client fails that null
     * check.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Static form of cancelTag for any client; a null client or null tag returns quietly instead
     * of failing.
     */
    public static void cancelCalls(OkHttpClient okHttpClient, Object tag) {
        if (okHttpClient == null || tag == null) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public HttpParams getParams() {
        return params;
    }

    /**
     * Routes through NullCheck with a message pointing to init, so a missing setApplication call
     * is reported here rather than later.
     */
    public Context getContext() {
        NullCheck.checkNotNull(application, "please call MMCHttp.getInstance().init() first in application!");
        return application;
    }

    public Handler getHandler() {
        return handler;
    }

    public OkHttpClient getOkHttpClient() {
        NullCheck.checkNotNull(okHttpClient, "please call MMCHttp.getInstance().setOkHttpClient() first in application!");
        return okHttpClient;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public MmcHttpClient setApplication(Application app) {
        this.application = app;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Replaces the client that the constructor built, and with it the default timeouts, SSL
     * settings and logging interceptor.
     */
    public MmcHttpClient setOkHttpClient(OkHttpClient okHttpClient) {
        NullCheck.checkNotNull(okHttpClient, "okHttpClient == null");
        this.okHttpClient = okHttpClient;
        return this;
    }

    public MmcHttpClient setOkHttpClient2(OkHttpClient okHttpClient) {
        return setOkHttpClient(okHttpClient);
    }

    /**
     * Zero is accepted; only negative values throw IllegalArgumentException.
     */
    public MmcHttpClient setRetryCount(int retryCount) {
        if (retryCount < 0) {
            throw new IllegalArgumentException("retryCount must > 0");
        }
        this.retryCount = retryCount;
        return this;
    }

    /**
     * Each factory passes the URL through the shared UrlResolver before building the request, and
     * the caller chooses T as the response type.
     */
    public static <T> GetRequest<T> getRequest(String url) {
        return new GetRequest<>(UrlResolver.getInstance().resolve(url));
    }

    public static <T> DeleteRequest<T> deleteRequest(String url) {
        return new DeleteRequest<>(UrlResolver.getInstance().resolve(url));
    }

    public static <T> PostRequest<T> postRequest(String url) {
        return new PostRequest<>(UrlResolver.getInstance().resolve(url));
    }

    public static <T> PutRequest<T> putRequest(String url) {
        return new PutRequest<>(UrlResolver.getInstance().resolve(url));
    }
}
