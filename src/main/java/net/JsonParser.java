/*
 * Asks JsonUtil.getGson() on every call instead of keeping its own reference.
 */
package net;

import com.google.gson.Gson;

import app.api.JsonUtil;

/**
 * The app's shared Gson.
 */
public class JsonParser {
    public static Gson getInstance() {
        return JsonUtil.getGson();
    }
}
