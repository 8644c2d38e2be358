/*
 * Built through success() or error(): the first sets body, the second sets throwable, and both
 * keep the cache flag and the raw OkHttp call and response. isSuccessful looks only at throwable,
 * so a success with a null body or a non-2xx raw response still counts as successful. The fields
 * are public and can be changed after construction.
 */
package netresponse;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

/**
 * One answer of a request (OkGo's Response): the converted body or the exception, with the raw
 * call and response. The callers read it under several names (body/getBody/getData, code/getCode,
 * message/getMessage).
 */
public class ApiResponse<T> {
    public T body;
    public Throwable throwable;
    public boolean isFromCache;
    public Call rawCall;
    public Response rawResponse;

    /**
     * rawResponse may be null here; code() then answers -1, and message() and headers() answer
     * null.
     */
    public static <T> ApiResponse<T> success(boolean isFromCache, T body, Call rawCall, Response rawResponse) {
        ApiResponse<T> response = new ApiResponse<>();
        response.isFromCache = isFromCache;
        response.body = body;
        response.rawCall = rawCall;
        response.rawResponse = rawResponse;
        return response;
    }

    /**
     * body stays null, so body(), getBody() and getData() return null for every error.
     */
    public static <T> ApiResponse<T> error(boolean isFromCache, Call rawCall, Response rawResponse, Throwable throwable) {
        ApiResponse<T> response = new ApiResponse<>();
        response.isFromCache = isFromCache;
        response.rawCall = rawCall;
        response.rawResponse = rawResponse;
        response.throwable = throwable;
        return response;
    }

    /** The HTTP status, -1 when no response arrived. */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public String message() {
        return rawResponse == null ? null : rawResponse.message();
    }

    public Headers headers() {
        return rawResponse == null ? null : rawResponse.headers();
    }

    /**
     * True exactly when no throwable is stored, whatever the HTTP status.
     */
    public boolean isSuccessful() {
        return throwable == null;
    }

    public T body() {
        return body;
    }

    public T getBody() {
        return body;
    }

    public T getData() {
        return body;
    }

    public int getCode() {
        return code();
    }

    public String getMessage() {
        return message();
    }

    public Throwable getException() {
        return throwable;
    }

    public boolean isFromCache() {
        return isFromCache;
    }
}
