/*
 * Returns the body text unchanged as T.
 */
package app.convert;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.convert.StringConvert;

import okhttp3.Response;

/**
 * Hands on the body text; callers subscribe with Observer<String>.
 */
public class ResponseConverter<T> implements Converter<T> {
    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(Response response) {
        // The cast is unchecked: if T is not String, the ClassCastException appears only where the
        // caller uses the value.
        return (T) new StringConvert().convertResponse(response);
    }
}
