/*
 * Follows the daily reminder from the settings screen to the alarm, then to the notification and
 * to the home screen its tap opens. remindAbout() picks the person, backdates the last reminder
 * and fires the scheduled alarm's PendingIntent, then returns notification 888. tapped() builds
 * HomeActivity from the notification's intent and waits for the digest text. alarmAfterSetting()
 * sets the time wheels, leaves the screen and reads the pending alarm in whole minutes.
 */
package oms.mmc.fortunetelling.independent.ziwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import app.ui.YunchengNotifyPrefs;
import contacts.ContactCache;
import core.ScreenTestBase;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.YunChengSettingActivity;
import oms.mmc.fortunetelling.independent.elrevan.YunChengSettingActivityTest;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import prefs.DailyFortune;

@RunWith(RobolectricTestRunner.class)
public class RemindTest extends ScreenTestBase {

    /** The person chosen on the settings screen; then the day's alarm fires; the posted reminder. */
    Notification remindAbout(String name) throws Exception {
        YunChengSettingActivity settings = Robolectric.buildActivity(YunChengSettingActivity.class).setup().get();
        // The current hour keeps today's alarm due instead of moving it to tomorrow.
        settings.timePicker.setHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        YunChengSettingActivityTest.button(settings, name).performClick();
        // a day since the last reminder
        YunchengNotifyPrefs.setLastNotifyTime(app, System.currentTimeMillis() - 24L * 3600 * 1000);

        ElreVanRemindReceiver.scheduleToday(app);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm is fired by sending its PendingIntent, and the idle lets the receiver's posted
        // work finish before the notification is read.
        shadowOf(am).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(888);
    }

    /** The digest the home screen the reminder's tap opens shows (it names its person). */
    String tapped(Notification n) throws InterruptedException {
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        TextView digest = Robolectric.buildActivity(HomeActivity.class, open).setup().get().findViewById(R.id.main_yuncheng_text);
        // The digest is filled later, so await polls until it has text.
        await(() -> digest.getText().length() > 0);
        return digest.getText().toString();
    }

    /** The settings screen's time set to at's hour, then its minute, and the screen left; the minute the pending alarm then fires. */
    long alarmAfterSetting(Calendar at) {
        ActivityController<YunChengSettingActivity> settings = Robolectric.buildActivity(YunChengSettingActivity.class).setup();
        settings.get().timePicker.setHour(at.get(Calendar.HOUR_OF_DAY));
        // The looper is idled after the hour changes, so that change is handled and scheduled
        // before the minute changes.
        shadowOf(Looper.getMainLooper()).idle();
        settings.get().timePicker.setMinute(at.get(Calendar.MINUTE));
        // Pausing leaves the screen; the idle then runs what the pause posted, and the last
        // scheduled alarm is read.
        settings.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // Dividing by 60000 compares whole minutes; the expected time's seconds are dropped the
        // same way.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime / 60000;
    }

    @Test
    public void aTimeSetOnTheSettingsScreenIsThePendingAlarmTodayOrTomorrowWhenPast() {
        ElreVanRemindReceiver.scheduleToday(app); // the 08:00 alarm the first start leaves pending
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 1); // a minute on: today, though the hour wheel passes this hour's minute 0 first
        // For example, at 10:15 the expected alarm is 10:16 today.
        assertEquals(at.getTimeInMillis() / 60000, alarmAfterSetting(at));
        at.add(Calendar.HOUR_OF_DAY, -1); // an hour ago: tomorrow
        at.add(Calendar.DAY_OF_MONTH, 1);
        // With at moved back an hour and on a day, say from 10:16 to 09:16 tomorrow, the set time
        // has already passed today, so the alarm falls tomorrow.
        assertEquals(at.getTimeInMillis() / 60000, alarmAfterSetting(at));
    }

    @Test
    public void theAlarmPostsTheChosenPersonsScoresAndItsTapOpensHomeOnThem() throws Exception {
        ZiweiContact a = person("张三", 1, "19900506120000");
        person("王五", 0, "19880312080000");

        Notification n = remindAbout("张三");
        TextView text = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.push_content);
        // The scores are recomputed for today, so the expected text follows the day rather than
        // being fixed.
        DailyFortune scores = DailyFortune.compute(app, 1, a.getLunar(), Calendar.getInstance());
        assertTrue(text.getText().toString(), text.getText().toString().startsWith(
                "张三的今日运势：整体" + scores.getJinScore() + "%、感情" + scores.getLoveScore() + "%、事业" + scores.getWorkScore() + "%"));
        String shown = tapped(n);
        assertTrue(shown, shown.startsWith("张三,"));
        // After the tap the shared cache holds the reminder's person.
        assertEquals("张三", ContactCache.getInstance().getContact().getName());

        // A second reminder about the other person switches both the digest and the cache, so the
        // first tap's choice does not stick.
        shown = tapped(remindAbout("王五"));
        assertTrue(shown, shown.startsWith("王五,"));
        assertEquals("王五", ContactCache.getInstance().getContact().getName());
    }
}
