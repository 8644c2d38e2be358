package netcallback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import va.f_2;

/**
 * Gives empty hooks so subclasses supply only onSuccess and f.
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
    public void onCacheSuccess(ua.a_2<T> response) {
    }

    @Override
    public void onError(ua.a_2<T> response) {
        // This is the only hook with a default action. An override skips it unless it calls super.
        f_2.a(response.d());
    }

    @Override
    public void onFinish() {

    }
}
