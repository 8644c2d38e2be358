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
    public void countsDaysOnlyWithinTheSameMonth() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(-1, PushTimePrefs.getPushTime(context));
        assertEquals(0, PushTimePrefs.daysSinceStored(context, "never"));

        Calendar cal = Calendar.getInstance();
        int today = cal.get(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        PushTimePrefs.putLongPref(context, "first", cal.getTimeInMillis());
        assertEquals(today - 1, PushTimePrefs.daysSinceStored(context, "first"));

        cal.add(Calendar.MONTH, -1);
        PushTimePrefs.putLongPref(context, "lastMonth", cal.getTimeInMillis());
        assertEquals(0, PushTimePrefs.daysSinceStored(context, "lastMonth"));
    }
}
