/*
 * Builds an RxJava transformer that resubscribes a failed Observable at most the given number of
 * times, and only while the held activity is not finishing. A null activity always allows the
 * retry.
 */
package rx;

import android.app.Activity;

import io.reactivex.ObservableTransformer;

/**
 * Retries a contact request of a screen: a failed request is sent again up to the given number of
 * times while the screen is still open.
 */
public class ContactTransformer {
    public final Activity activity;

    public ContactTransformer(Activity activity) {
        this.activity = activity;
    }

    public static ContactTransformer with(Activity activity) {
        return new ContactTransformer(activity);
    }

    public static ContactTransformer forContext(Activity activity) {
        return with(activity);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public ObservableTransformer retry(final int times) {
        return upstream -> upstream.retry(times, error -> activity == null || !activity.isFinishing());
    }
}
