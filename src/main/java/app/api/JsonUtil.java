/*
 * Provides one shared Gson instance that accepts lenient JSON and writes null fields, plus a
 * fromJson helper that turns syntax errors into null.
 */
package app.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JsonUtil {

    // Numeric values that cannot be read fall back to -1
    public static final Gson gson = new GsonBuilder().registerTypeAdapter(Integer.class, new JsonDeserializer<Integer>() {
        @Override
        public Integer deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            try {
                // getAsInt throws for text such as "abc" or for an object or array, so each of
                // those becomes -1; the other three adapters follow the same pattern.
                return json.getAsInt();
            } catch (Exception e) {
                return -1;
            }
        }
    }).registerTypeAdapter(Long.class, new JsonDeserializer<Long>() {
        @Override
        public Long deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            try {
                return json.getAsLong();
            } catch (Exception e) {
                return -1L;
            }
        }
    }).registerTypeAdapter(Float.class, new JsonDeserializer<Float>() {
        @Override
        public Float deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            try {
                return json.getAsFloat();
            } catch (Exception e) {
                return -1f;
            }
        }
    }).registerTypeAdapter(Double.class, new JsonDeserializer<Double>() {
        @Override
        public Double deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            try {
                return json.getAsDouble();
            } catch (Exception e) {
                return -1d;
            }
        }
    }).serializeNulls().setLenient().create();

    /**
     * Only JsonSyntaxException is caught and mapped to null; other Gson exceptions still reach the
     * caller.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Gson getGson() {
        return gson;
    }
}
