package netcallback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

/**
 * These are the hooks for one request. The response-taking ones receive a body typed T.
 */
public interface Callback<T> extends pa.a_2<T> {
    void onStart(Request<T, ? extends Request> request);

    void onUploadProgress(Progress progress);

    void onDownloadProgress(Progress progress);

    void onSuccess(ua.a_2<T> response);

    void onError(ua.a_2<T> response);

    void onCacheSuccess(ua.a_2<T> response);

    /**
     * Takes no response, so it cannot tell success from error.
     */
    void onFinish();
}
