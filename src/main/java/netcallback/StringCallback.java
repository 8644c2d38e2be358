package netcallback;

import okhttp3.Response;

import http.HttpClient;
import oms.mmc.util.ResponseDecoder;

public abstract class StringCallback extends AbstractCallback<String> {

    public pa.c_2 stringConverter;

    public StringCallback(){
        stringConverter = new pa.c_2();
    }

    @Override
    public String f(Response response) {
        String data = stringConverter.f(response);

        // As with JSON responses, decoding runs only after the client reports it is initialized.
        // Before that, the text is returned as read.
        if (HttpClient.getInstance().isInitialized()) {
            data = ResponseDecoder.decode(data);
        }

        response.close();
        return data;
    }
}
