/*
 * Checks YunChengSettingActivity against YunchengNotifyPrefs. The test stores two people and a
 * chosen person before the screen is built, reads what the screen shows, changes it and reads the
 * prefs back. button() finds a person's radio button by its text, and RemindTest uses it too.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import app.ui.YunchengNotifyPrefs;
import core.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YunChengSettingActivityTest extends ScreenTestBase {

    /** The reminder's person button showing that name. */
    public static RadioButton button(YunChengSettingActivity activity, String name) {
        for (int i = 0; i < activity.personGroup.getChildCount(); i++) {
            RadioButton person = (RadioButton) activity.personGroup.getChildAt(i);
            if (person.getText().toString().equals(name)) return person;
        }
        // Returns null when no button shows that name, so a caller that clicks the result fails
        // with a NullPointerException.
        return null;
    }

    @Test
    public void showsTheStoredReminderAndStoresChangesWhereTheReceiverReadsThem() {
        person("张三", 1, "19900506120000");
        person("王五", 0, "19880312080000");
        // Stored before the activity is built, so the screen reads it on creation; the "digest-" +
        // name form matches the digest each person is given here.
        YunchengNotifyPrefs.setNotifyPersonId(app, "digest-王五");
        YunChengSettingActivity activity = Robolectric.buildActivity(YunChengSettingActivity.class).setup().get();
        assertTrue(activity.enableSwitch.isChecked());
        assertEquals(8, (int) activity.timePicker.getHour());
        RadioButton zhang = button(activity, "张三"), wang = button(activity, "王五");
        assertTrue(zhang.isShown() && wang.isShown());
        assertTrue(wang.isChecked() && !zhang.isChecked());

        activity.enableSwitch.setChecked(false);
        activity.timePicker.setHour(21);
        activity.timePicker.setMinute(30);
        zhang.performClick();

        // Read right after the changes, without pausing the screen, so each change must be stored
        // as it is made.
        assertFalse(YunchengNotifyPrefs.isNotifyEnabled(activity));
        assertEquals(21, YunchengNotifyPrefs.getNotifyHour(activity));
        assertEquals(30, YunchengNotifyPrefs.getNotifyMinute(activity));
        assertTrue(YunchengNotifyPrefs.isNotifySetup(activity));
        assertEquals("digest-张三", YunchengNotifyPrefs.getNotifyPersonId(activity));
    }
}
