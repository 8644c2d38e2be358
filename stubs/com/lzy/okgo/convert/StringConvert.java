package com.lzy.okgo.convert;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** Stand-in for OkGo's com.lzy.okgo.convert.StringConvert. */
public class StringConvert implements Converter<String> {
    @Override
    public String convertResponse(Response response) {
        ResponseBody body = response.body();
        if (body == null) return null;
        try {
            return body.string();
        } catch (IOException e) {
            // OkGo rethrows the IOException; this stub wraps it.
            throw new IllegalStateException(e);
        } finally {
            response.close();
        }
    }
}
