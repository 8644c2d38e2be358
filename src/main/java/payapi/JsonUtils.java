/*
 * Wraps one shared Gson so pay-module code can turn objects into JSON and back, getting null
 * instead of an exception when text does not parse.
 */
package payapi;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** JSON of the pay module; unparsable text gives null. */
public class JsonUtils {
    public static final Gson GSON = new Gson();

    private static final JsonUtils INSTANCE = new JsonUtils();

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Any RuntimeException, such as bad syntax or a type mismatch, becomes null, so a caller
        // cannot tell bad text from a failed request.
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJsonType(String json, Type type) {
        return fromJson(json, type);
    }
}
