package oms.mmc.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilInitializerTest {

    @Test
    public void valuesComeBackWithTheTypeOfTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(false, AppUtilInitializer.get(context, "order-1", false));
        assertEquals("", AppUtilInitializer.get(context, "installed_id", ""));

        AppUtilInitializer.put(context, "order-1", true);
        AppUtilInitializer.put(context, "installed_id", "abc");
        AppUtilInitializer.prepare();
        AppUtilInitializer.init(context);

        assertEquals(true, AppUtilInitializer.get(context, "order-1", false));
        assertEquals("abc", AppUtilInitializer.get(context, "installed_id", ""));
    }
}
