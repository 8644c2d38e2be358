/*
 * Checks PushTimePrefs' values when nothing is stored and its whole-day count from a stored
 * timestamp.
 */
package prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTimePrefsTest {

    @Test
    public void countsWholeDaysAcrossAMonthEnd() {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing stored, getPushTime gives -1, and daysSinceStored gives 0 for a key that
        // was never written.
        assertEquals(-1, PushTimePrefs.getPushTime(context));
        assertEquals(0, PushTimePrefs.daysSinceStored(context, "never"));

        Calendar cal = Calendar.getInstance();
        int today = cal.get(Calendar.DAY_OF_MONTH);
        // Going to the 1st and back one day reaches the previous month's last day at the current
        // time of day. From there, today is exactly day-of-month days later; for example, 31 March
        // to 3 April is 3.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        PushTimePrefs.putLongPref(context, "lastMonthsEnd", cal.getTimeInMillis());
        assertEquals(today, PushTimePrefs.daysSinceStored(context, "lastMonthsEnd"));
    }
}
