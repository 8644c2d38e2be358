/*
 * Volley string request reporting to a ResponseListener: the raw response reaches the listener
 * through deliverNetworkResponse before decodeBody runs, and the decoded text is then delivered
 * through onSuccess.
 */
package app.volley;

import app.listener.ResponseListener;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velviria.base.http.HttpRequest;

public class StringHttpRequest extends BaseHttpRequest<String> {

    public StringHttpRequest(HttpRequest request, final ResponseListener<String> responseListener) {
        super(request, responseListener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        deliverNetworkResponse(response);

        String decodeBody = decodeBody(response);
        // The "ParseError" marker from a failed gzip read becomes a Volley ParseError, which ends
        // in deliverError and the listener's onError.
        if (decodeBody.equals("ParseError")) {
            return Response.error(new ParseError());
        } else
            return Response.success(decodeBody, HttpHeaderParser.parseCacheHeaders(response));
    }
}
