/*
 * Provides one shared Gson for the app. For boxed Integer, Long, Float and Double targets, any
 * value that fails to convert becomes -1 instead of throwing. For example, a JSON string "abc" in
 * an Integer field parses as -1, which can't be told apart from a real -1. Nulls are written out
 * when serializing, and lenient parsing accepts non-strict JSON.
 */
package app.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 全局Gson
 */
public class GsonHolder {
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new JsonDeserializer<Integer>() { // 防止解析错误，全部捕获，只解析正确的
                @Override
                public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    try {
                        return json.getAsInt();
                    } catch (Exception e) {
                        return -1;
                    }
                }
            })
            .registerTypeAdapter(Long.class, new JsonDeserializer<Long>() {
                @Override
                public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    try {
                        return json.getAsLong();
                    } catch (Exception e) {
                        return -1L;
                    }
                }
            })
            .registerTypeAdapter(Float.class, new JsonDeserializer<Float>() {
                @Override
                public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    try {
                        return json.getAsFloat();
                    } catch (Exception e) {
                        return -1.0F;
                    }
                }
            })
            .registerTypeAdapter(Double.class, new JsonDeserializer<Double>() {
                @Override
                public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    try {
                        return json.getAsDouble();
                    } catch (Exception e) {
                        return -1.0D;
                    }
                }
            }).serializeNulls().setLenient().create();

    public static <T> T fromJson(String json, Type type) {
        try {
            // Only JsonSyntaxException is caught: it is printed and null is returned, so callers
            // must treat null as a parse failure. Other Gson exceptions still reach the caller.
            return GsonHolder.getGson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * GSON is static final, so every caller shares this one configured instance, and Gson
     * instances can be used from several threads.
     */
    public static Gson getGson() {
        return GSON;
    }
}
