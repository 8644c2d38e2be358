/*
 * Reads the body as text with StringConvert, then maps it with the shared Gson into clazz.
 */
package app.convert;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.convert.StringConvert;

import app.api.JsonUtil;
import okhttp3.Response;

/**
 * Parses the JSON body into the given class.
 */
public class ClassResponseConverter<T> implements Converter<T> {
    public final Class<T> clazz;

    public ClassResponseConverter(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) {
        // Malformed JSON makes Gson throw JsonSyntaxException. An empty body makes fromJson return
        // null.
        return JsonUtil.getGson().fromJson(new StringConvert().convertResponse(response), clazz);
    }
}
