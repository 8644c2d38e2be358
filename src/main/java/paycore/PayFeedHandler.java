/*
 * Lets the pay screens open the app's support pages; subclasses supply the customer-service and
 * feedback pages.
 */
package paycore;

import android.app.Activity;
import android.content.Context;

/** The app's customer-service and feedback pages, handed to the pay module at start-up. */
public abstract class PayFeedHandler {

    public abstract void openCustomerService(Context context);

    public abstract void onFeedback(Context context);

    /**
     * Passes the Activity on as a Context. openVip does nothing unless a subclass overrides it.
     */
    public void openFeedback(Activity activity) {
        onFeedback(activity);
    }

    public void openVip(Activity activity) {
    }
}
