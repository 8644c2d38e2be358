/*
 * Builds a ParsedError from an ApiResponse. A String body is decoded by ApiError.parse and its
 * code and message are copied. Otherwise a recorded exception supplies the message and the
 * response supplies the code. With neither, the error comes back with its fields as constructed.
 */
package errors;

import app.error.ApiError;
import netresponse.ApiResponse;

/**
 * Turns a failed answer into the message shown to the user: the service's error body when there
 * is one, else the failure itself.
 */
public class ErrorParser {
    public static class ParsedError extends ApiError {
    }

    public static ParsedError parse(ApiResponse<?> response) {
        ParsedError error = new ParsedError();
        Object body = response.body();
        if (body instanceof String) {
            ApiError parsed = ApiError.parse((String) body);
            error.code = parsed.code;
            error.message = parsed.message;
        } else if (response.getException() != null) {
            error.code = response.code();
            error.message = response.getException().getMessage();
        }
        return error;
    }
}
