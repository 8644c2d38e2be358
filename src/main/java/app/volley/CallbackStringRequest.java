/*
 * Volley string request whose result goes to a RequestCallback: parseNetworkResponse decodes the
 * body through decodeBody and returns it with cache headers parsed from the response.
 */
package app.volley;

import app.toolbox.RequestCallback;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velviria.base.http.HttpRequest;

public class CallbackStringRequest extends BaseHttpRequest<String> {

    public CallbackStringRequest(HttpRequest request, RequestCallback<String> callback) {
        super(request, callback);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        // This constructor sets no ResponseListener, so this call does nothing here.
        deliverNetworkResponse(response);

        String decodeBody = decodeBody(response);
        if (decodeBody.equals("ParseError")) {
            return Response.error(new ParseError());
        } else
            return Response.success(decodeBody, HttpHeaderParser.parseCacheHeaders(response));
    }
}
