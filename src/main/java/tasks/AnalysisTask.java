/*
 * Decides in the background whether a contact counts as paid, then reports the event key with
 * "paid" or "unpaid" on the main thread. The key passed to execute is stored in doInBackground and
 * read in onPostExecute.
 */
package tasks;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import app.elrevan.ElrevanContactRepository;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import tracking.EventTracker;

/**
 * Reports that a reading was opened (the key is the product code, e.g. "17_liunian",
 * "17_liuyue", "mingpan_hunyin"), labelled with whether the person has any paid item. The
 * store lookup runs off the main thread.
 */
public class AnalysisTask extends AsyncTask<String, Void, Boolean> {
    private final ZiweiContact contact;
    /**
     * Weak, so a closed screen can be freed while the lookup runs; the report is skipped when the
     * activity is gone or finishing.
     */
    private final WeakReference<Activity> activityRef;
    private String key;

    public AnalysisTask(ZiweiContact contact, Activity activity) {
        this.contact = contact;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    protected Boolean doInBackground(String... keys) {
        key = keys.length > 0 ? keys[0] : "";
        if (contact == null) {
            return false;
        }
        // An example contact always counts as paid; otherwise any service name stored for its
        // digest makes it paid. A null contact counts as unpaid.
        return contact.isExample()
                || !ElrevanContactRepository.getInstance().getServiceNames(contact.getContact_digest()).isEmpty();
    }

    @Override
    protected void onPostExecute(Boolean paid) {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            EventTracker.onEvent(activity, key, paid ? "paid" : "unpaid");
        }
    }
}
