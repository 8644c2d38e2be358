/*
 * Drives the hourly reminder alarm through each re-engagement stage and checks the notification it
 * posts. Each case backdates one track's start time in PushTimePrefs, fires the receiver, and
 * drains the main looper. It then reads the posted notification's text from its inflated custom
 * view and the activity its tap intent targets. The persons stored through the base class's person
 * helper decide which word array and target are expected. One case starts the welcome screen
 * instead and checks the first-start flag and the receiver's alarm; another fires twice to check
 * that a second push on the same day is dropped.
 */
package core;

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

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanContactAddActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.PushActivity;
import oms.mmc.fortunetelling.independent.elrevan.WelcomeActivity;
import oms.mmc.fortunetelling.independent.ziwei.ElreVanRemindReceiverUser;
import prefs.PushTimePrefs;

/** The re-engagement push of each stage, sent as its hourly alarm sends it. */
@RunWith(RobolectricTestRunner.class)
public class ReEngagementTest extends ScreenTestBase {

    /** The stage's track began this many days ago, as PushTimePrefs keeps it; then the alarm fires. */
    Notification pushAfter(String track, int days) {
        // The start time is now minus whole days in milliseconds; the 24L makes the product a
        // long, since 30 days (2,592,000,000 ms) would overflow int arithmetic.
        PushTimePrefs.putLongPref(app, track, System.currentTimeMillis() - days * 24L * 3600 * 1000);
        ElreVanRemindReceiverUser.triggerReceiver(app);
        // Runs whatever is queued on the main looper, so a notification posted from there is in
        // place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted under id 999, which the last case relies on.
        return shadowOf(nm).getNotification(999);
    }

    String text(Notification n) {
        // The custom content view is inflated into a throwaway FrameLayout parent so its
        // push_content TextView can be read.
        return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.push_content)).getText().toString();
    }

    String opened(Notification n) {
        // getSavedIntent unwraps the PendingIntent, so this names the activity class a tap would
        // open.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void noPersonAfterThirtyDaysAsksToAddOne() {
        // thirty days back lies across a month end on every day but the 31st
        Notification n = pushAfter("nouser", 30);

        // The posted text is also the assertion message, so a failure shows which line was sent.
        assertTrue(text(n), Arrays.asList(app.getResources().getStringArray(R.array.elrevan_push_words_part1)).contains(text(n)));
        assertEquals(ElrevanContactAddActivity.class.getName(), opened(n));
    }

    @Test
    public void aLockedPersonAfterTwoDaysIsOfferedTheReadingByName() {
        // Only 赵六 has a paid service; the expected words name 王五, the person with nothing paid.
        person("赵六", 1, "19880312080000", "marriage");
        person("王五", 1, "19900101080000");

        Notification n = pushAfter("nopay", 2);

        String[] words = app.getResources().getStringArray(R.array.elrevan_push_words_part2);
        // Both of the first two templates are accepted, each filled with 王五 through String.format.
        assertTrue(text(n), text(n).equals(String.format(words[0], "王五")) || text(n).equals(String.format(words[1], "王五")));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushActivity.class.getName(), open.getComponent().getClassName());
        // The extra must carry the digest that person() gave 王五, "digest-" plus the name.
        assertEquals("digest-王五", open.getStringExtra("yuncheng_notify_person_id_new"));
    }

    @Test
    public void paidPersonsAfterSevenDaysAreCalledBack() {
        person("赵六", 1, "19880312080000", "marriage");
        // Here both persons have a paid service.
        person("王五", 1, "19900101080000", "career");

        Notification n = pushAfter("payed", 7);

        assertTrue(text(n), Arrays.asList(app.getResources().getStringArray(R.array.elrevan_push_words_part3)).contains(text(n)));
        assertEquals(ElrevanContactAddActivity.class.getName(), opened(n));
    }

    @Test
    public void theFirstStartBeginsTheNoPersonTrackDueInTwoDays() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PushTimePrefs.getBoolPref(app, "nouser0"));
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(a -> shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(ElreVanRemindReceiverUser.class.getName()))
                .findFirst().get();
        // The trigger time minus now, divided by 86,400,000 ms per day and rounded, so a trigger
        // 47.9 hours away counts as 2.
        assertEquals(2, Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 86400000d));
    }

    @Test
    public void aSecondAlarmTheSameDayPostsNothing() {
        pushAfter("nouser", 2);
        // Clears the first post, so id 999 is empty unless the second alarm posts again.
        app.getSystemService(NotificationManager.class).cancelAll();

        assertEquals(null, pushAfter("nouser", 2));
    }
}
