/*
 * Passes the tag to OkGo's HttpLoggingInterceptor and overrides nothing, so it logs exactly as its
 * parent does.
 */
package oms.mmc.fortunetelling.gmpay.lingdongziwei2;

import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

public class MyHttpLoggingInterceptor extends HttpLoggingInterceptor {
    public MyHttpLoggingInterceptor(String tag) {
        super(tag);
    }
}
