/*
 * Joins the request lifecycle hooks with Converter, so one object both turns the raw response into
 * a T and is told of start, progress, results, errors and completion.
 */
package netcallback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import netresponse.ApiResponse;

public interface Callback<T> extends Converter<T> {
    void onStart(Request<T, ? extends Request> request);

    void onUploadProgress(Progress progress);

    void onDownloadProgress(Progress progress);

    void onSuccess(ApiResponse<T> response);

    void onError(ApiResponse<T> response);

    void onCacheSuccess(ApiResponse<T> response);

    void onFinish();
}
