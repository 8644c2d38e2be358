package oms.mmc.fortunetelling.independent.elrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.YunchengNotifyPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YunChengSettingActivityTest {

    @Test
    public void showsTheStoredReminderAndStoresChangesWhereTheReceiverReadsThem() {
        YunChengSettingActivity activity = Robolectric.buildActivity(YunChengSettingActivity.class).setup().get();
        assertTrue(activity.enableSwitch.isChecked());
        assertEquals(8, (int) activity.timePicker.getHour());

        activity.enableSwitch.setChecked(false);
        activity.timePicker.setHour(21);
        activity.timePicker.setMinute(30);

        assertFalse(YunchengNotifyPrefs.isNotifyEnabled(activity));
        assertEquals(21, YunchengNotifyPrefs.getNotifyHour(activity));
        assertEquals(30, YunchengNotifyPrefs.getNotifyMinute(activity));
        assertTrue(YunchengNotifyPrefs.isNotifySetup(activity));
    }
}
