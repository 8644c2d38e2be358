/*
 * Typed result hook for a Volley request: onSuccess gets the result, onFailure gets the Volley
 * error.
 */
package app.toolbox;

import com.android.volley.VolleyError;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailure(VolleyError error);
}
