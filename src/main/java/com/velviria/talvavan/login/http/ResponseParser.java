/*
 * Static helpers turn the "data" part of an answer into a string, a TokenModel, a TalvavanUserInFo
 * or a uuid, and each returns null instead of throwing on bad input. Typed results go through
 * fromJson and one shared Gson instance.
 */
package com.velviria.talvavan.login.http;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reads the "data" parts of the account service's answers.
 */
public class ResponseParser {
    private static final Gson GSON = new Gson();

    /**
     * The login data is a JSON object; anything else gives null.
     */
    public static String parseLoginData(String data) {
        try {
            // Parsing into a JSONObject and writing it back checks that the text is an object;
            // null, arrays and malformed text fall into the catch and give null.
            return new JSONObject(data).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the data holds no access token.
     */
    public static TokenModel parseTokenModel(String loginData) {
        TokenModel model = fromJson(loginData, TokenModel.class);
        return model == null || TextUtils.isEmpty(model.getAccessToken()) ? null : model;
    }

    public static TalvavanUserInFo parseUserInfo(String data) {
        return fromJson(data, TalvavanUserInFo.class);
    }

    public static String parseUuid(String data) {
        try {
            // A missing "uuid" key gives optString's default instead of null; null comes only from
            // text that is not a JSON object.
            return new JSONObject(data).optString("uuid");
        } catch (Exception e) {
            return null;
        }
    }

    private static <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
