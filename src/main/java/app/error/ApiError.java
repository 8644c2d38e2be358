/*
 * Holds a code and message for a failed service call. Defaults to NETWORK_ERROR (-1) with "network
 * error".
 */
package app.error;

import org.json.JSONObject;

/**
 * Error of a service call: the code and message read from the error body, or a network error.
 */
public class ApiError {
    public static final int NETWORK_ERROR = -1;

    public int code = NETWORK_ERROR;
    public String message = "network error";

    public ApiError() {
    }

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Reads {"code":…,"msg" or "message":…}; a body that is no JSON object becomes the message.
     */
    public static ApiError parse(String json) {
        ApiError error = new ApiError();
        try {
            JSONObject object = new JSONObject(json);
            // {"code":401,"message":"x"} gives 401 and "x". A missing code keeps -1, and "msg"
            // wins over "message" when both are present.
            error.code = object.optInt("code", error.code);
            error.message = object.has("msg") ? object.optString("msg") : object.optString("message", error.message);
        } catch (Exception e) {
            // Non-JSON text becomes the message with code -1. A null body ends here too, leaving
            // the message null.
            error.message = json;
        }
        return error;
    }

    public static ApiError wrap(ApiError error) {
        // Never returns null: a null error becomes the default network error.
        return error == null ? new ApiError() : error;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
