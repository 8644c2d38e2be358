/*
 * Reads the tokens from sign-in data; ResponseParser.parseTokenModel throws away any model whose
 * access token is empty.
 */
package com.velviria.talvavan.login.http;

import com.google.gson.annotations.SerializedName;

/**
 * The tokens a sign-in answers with.
 */
public class TokenModel {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * A missing "expires_in" key leaves 0.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
