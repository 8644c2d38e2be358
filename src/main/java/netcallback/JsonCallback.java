/*
 * Parses a response body into T with Gson, first passing the text through ResponseDecoder when the
 * shared MmcHttpClient is initialized.
 */
package netcallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import app.http.MmcHttpClient;
import com.google.gson.Gson;
import oms.mmc.util.ResponseDecoder;

public abstract class JsonCallback<T> extends AbstractCallback<T> {

    /**
     * The target type is chosen in this order: type if set, else clazz, else the subclass's type
     * argument; for example, new JsonCallback<List<Foo>>(){} yields List<Foo>.
     */
    public Type type;
    public Class<T> clazz;

    @Override
    public T convertResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        // A missing body gives null, and the response is not closed on this path.
        if (body == null) return null;

        Gson gson = new Gson();
        T data = null;
        String realJson = body.string();
        if (MmcHttpClient.getInstance().isInitialized()) {
            realJson = ResponseDecoder.decode(realJson);
        }

        if (type != null) data = gson.fromJson(realJson, type);
        else if (clazz != null) data = gson.fromJson(realJson, clazz);
        else {
            // fall back to the type argument given by the subclass
            Type genType = getClass().getGenericSuperclass();
            Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            data = gson.fromJson(realJson, type);
        }
        response.close();
        return data;
    }
}
