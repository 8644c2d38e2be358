/*
 * Reads a response as text, decodes it with ResponseDecoder when the shared MmcHttpClient is
 * initialized, closes the response and returns the text.
 */
package netcallback;

import okhttp3.Response;

import app.http.MmcHttpClient;
import com.lzy.okgo.convert.StringConvert;
import oms.mmc.util.ResponseDecoder;

public abstract class StringCallback extends AbstractCallback<String> {

    public StringConvert stringConverter;

    public StringCallback(){
        stringConverter = new StringConvert();
    }

    @Override
    public String convertResponse(Response response) {
        String data = stringConverter.convertResponse(response);

        // Without initialization, the raw body text is returned unchanged.
        if (MmcHttpClient.getInstance().isInitialized()) {
            data = ResponseDecoder.decode(data);
        }

        response.close();
        return data;
    }
}
