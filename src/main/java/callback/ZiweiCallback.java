/*
 * Routes a cached response to onAfter, an empty hook that subclasses override to use cached data.
 */
package callback;

import netcallback.JsonCallback;
import netresponse.ApiResponse;

/**
 * JSON callback that also hands a cached answer to onAfter.
 */
public abstract class ZiweiCallback<T> extends JsonCallback<T> {
    @Override
    public void onCacheSuccess(ApiResponse<T> response) {
        onAfter(response);
    }

    public void onAfter(ApiResponse<T> response) {
    }
}
