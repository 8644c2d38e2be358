package netcallback;

import com.google.gson.Gson;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import com.lzy.okgo.utils.OkLogger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import netresponse.ApiResponse;
import okhttp3.Response;

/**
 * Gives empty hooks; subclasses override the ones they need.
 */
public abstract class AbstractCallback<T> implements netcallback.Callback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onUploadProgress(Progress progress) {
    }

    @Override
    public void onDownloadProgress(Progress progress) {
    }

    @Override
    public void onSuccess(ApiResponse<T> response) {
    }

    /**
     * Used as is (the callback.ApiCallback callers give only the hooks): the text is parsed into
     * the type argument of a directly parameterized subclass; a raw or String one gets the text.
     */
    @Override
    public T convertResponse(Response response) throws Throwable {
        String text = new StringConvert().convertResponse(response);
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type type = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (type != String.class) return new Gson().fromJson(text, type);
        }
        return (T) text;
    }

    @Override
    public void onCacheSuccess(ApiResponse<T> response) {
    }

    @Override
    public void onError(ApiResponse<T> response) {
        // This is the only hook with a default action. An override skips it unless it calls super.
        OkLogger.printStackTrace(response.getException());
    }

    @Override
    public void onFinish() {

    }
}
