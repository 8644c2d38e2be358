package com.lzy.okgo.exception;

import netresponse.ApiResponse;

/** Stand-in for OkGo's com.lzy.okgo.exception.HttpException: an HTTP status that is an error. */
public class HttpException extends RuntimeException {
    public final int code;
    public final String message;

    public HttpException(String message) {
        super(message);
        this.code = -1;
        this.message = message;
    }

    /**
     * OkGo's keeps this response for response(); this stub drops it.
     */
    public HttpException(ApiResponse<?> response) {
        super("HTTP " + response.code() + " " + response.message());
        this.code = response.code();
        this.message = response.message();
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
