/*
 * Stage-based push reminders that depend on how many contacts exist and whether they are unlocked.
 * An alarm or a broadcast runs onReceive, which is gated by a default shared preference.
 * checkPaymentReminder lets at most one pass run per calendar day, except for the add-contact
 * action. It sorts the user into the "nouser", "nopay" or "payed" stage, and remindByStage uses
 * the days stored in PushTimePrefs to show a notification at day 2, 7 or 30 and to schedule the
 * next alarm. Notifications use id 999 and channel "com.oms.everyday.notify2", so they stay apart
 * from the daily fortune notification.
 */
package oms.mmc.fortunetelling.independent.ziwei;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import app.elrevan.order.UnlockChecker;

import app.ui.YunchengNotifyPrefs;

import app.elrevan.ElrevanContactRepository;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanContactAddActivity;

import navigation.NotificationHelper;

import java.util.Calendar;
import java.util.List;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.elrevan.provider.PayData;
import oms.mmc.fortunetelling.independent.elrevan.PushActivity;
import oms.mmc.util.LogUtil;
import oms.mmc.util.PendingIntentUtils;
import oms.mmc.util.RandomUtil;
import prefs.PushTimePrefs;

public class ElreVanRemindReceiverUser extends BroadcastReceiver {
    /**
     * 取消提醒
     * @param mContext {@link Context }
     */
    public static void cancelRemind(Context mContext) {
        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, ElreVanRemindReceiverUser.class);
        // Shares request code 100 with ElreVanRemindReceiver. The target class differs, so the two
        // PendingIntents stay separate.
        alarm.cancel(PendingIntentUtils.createBroadcastPendingIntent(mContext, 100, intent));
    }

    /**
     * 设置提醒，每天通知，干事情的地方
     * @param mContext {@link Context}
     * @param notifyTimeInMillis 时间
     */
    public static void scheduleRemind(Context mContext, long notifyTimeInMillis) {
        // Cancelling first keeps only one pending alarm for this receiver, so the new start time
        // replaces the old one.
        cancelRemind(mContext);

        if (LogUtil.debug) {
            String alarmDateStr = formatTimeMillis(notifyTimeInMillis);
        }

        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, ElreVanRemindReceiverUser.class);
        PendingIntent sender = PendingIntentUtils.createBroadcastPendingIntent(mContext, 100, intent);
        // The alarm repeats every hour from the start time. The daily check in
        // checkPaymentReminder turns extra firings on the same day into no-ops.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, notifyTimeInMillis, AlarmManager.INTERVAL_HOUR, sender);
    }

    /**
     * Interprets the millis in the device's default time zone.
     */
    public static String formatTimeMillis(long notifyTimeInMillis) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(notifyTimeInMillis);
        return formatCalendar(time);
    }

    public static String formatCalendar(Calendar time) {
        int year = time.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1. Fields are not zero-padded, so month
        // index 2, minute 7 and second 3 print as "3" and "7:3".
        int month = time.get(Calendar.MONTH) + 1;
        int day = time.get(Calendar.DAY_OF_MONTH);
        int hour = time.get(Calendar.HOUR_OF_DAY);
        int minute = time.get(Calendar.MINUTE);
        int second = time.get(Calendar.SECOND);
        String alarmDateStr = String.format("时间:%d-%d-%d %d:%d:%d", year, month, day, hour, minute, second);
        return alarmDateStr;
    }

    /**
     * 通知接收器
     *
     * @param mContext 上下文
     */
    public static void triggerReceiver(Context mContext) {
        Intent intent = new Intent(mContext, ElreVanRemindReceiverUser.class);
        mContext.sendBroadcast(intent);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing key reads as true, so reminders run until the preference is explicitly turned
        // off.
        boolean enabled = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("yuncheng_notify_enable_key", true);
        if (!enabled) {
            return;
        }
        // The intent is passed on because its action decides whether the once-per-day limit
        // applies.
        checkPaymentReminder(context, intent);
    }

    public static void checkPaymentReminder(Context context, Intent intent) {
        Calendar time = Calendar.getInstance();
        int year = time.get(Calendar.YEAR);
        int month = time.get(Calendar.MONTH);
        int day = time.get(Calendar.DAY_OF_MONTH);

        // 记上轮提醒时间
        long pushLastTime = PushTimePrefs.getPushTime(context);

        // 获取时间
        Calendar lastPushTime = Calendar.getInstance();
        lastPushTime.setTimeInMillis(pushLastTime);
        int lastYear = lastPushTime.get(Calendar.YEAR);
        int lastMonth = lastPushTime.get(Calendar.MONTH);
        int lastDay = lastPushTime.get(Calendar.DAY_OF_MONTH);

        String action = intent.getAction();

        // The pass is skipped only when a previous push time exists, this is not the add-contact
        // broadcast, and that time falls on today's local date.
        boolean todayNotFirstShow =
                pushLastTime != -1 && !ADD_CONTACT_ACTION.equals(action) && (lastYear == year && lastMonth == month && lastDay == day);

        if (todayNotFirstShow) {
            return;
        }

        // The time is saved before classifying, so every later non-add-contact broadcast today
        // returns early, even when no stage matches below.
        PushTimePrefs.savePushTimeNow(context);

        List<ZiweiContact> contacts = ElrevanContactRepository.getInstance().getAllContacts();

        // With fewer than two contacts, including examples, the user is in the "nouser" stage and
        // no contact is passed.
        if (contacts.size() < 2) {
            int userNoAddTime = PushTimePrefs.daysSinceStored(context, "nouser");
            remindByStage(context, userNoAddTime, "nouser", null);
            return;
        }
        int payKeyCount = PayData.PAY_KEY_ITEMS.length;
        String mainPersonIds = YunchengNotifyPrefs.getMainPersonIds(context);
        ZiweiContact noPayContact = null;
        boolean hadNopay = false;
        boolean unlock = false;
        // Example contacts are skipped. An unlocked-check failure on the main person ends the
        // method at once with that contact. Otherwise the last locked contact found is kept.
        for (ZiweiContact contact : contacts) {
            if (contact.isExample()) {
                continue;
            }
            // This is overwritten on each non-example contact, so after the loop it holds the
            // result for the last one, or false if all were examples.
            unlock = UnlockChecker.getInstance().hasUnlocks(contact);
            boolean isMainPerson = contact.getContact_digest().equals(mainPersonIds);
            if (isMainPerson && !unlock) {
                int userNoPayTime = PushTimePrefs.daysSinceStored(context, "nopay");
                remindByStage(context, userNoPayTime, "nopay", contact);
                return;
            }
            // 如果有一个没有付费，那么设置为没有付费
            if (!unlock) {
                hadNopay = true;
                noPayContact = contact;
            }
        }
        // 如果有人没有支付
        if (hadNopay) {
            int userNoPayTime = PushTimePrefs.daysSinceStored(context, "nopay");
            remindByStage(context, userNoPayTime, "nopay", noPayContact);
        }
        // 最后一个联系人已解锁且没有人未支付
        if (unlock && !hadNopay) {
            int userPayedTime = PushTimePrefs.daysSinceStored(context, "payed");
            remindByStage(context, userPayedTime, "payed", null);
        }
    }

    /**
     * Adds whole days to the current moment, so the alarm keeps today's time of day.
     */
    public static void scheduleAfterDays(Context mContext, int day) {
        Calendar nextDayTime = Calendar.getInstance();
        nextDayTime.add(Calendar.DAY_OF_MONTH, day);
        scheduleRemind(mContext, nextDayTime.getTimeInMillis());
    }

    /**
     * 通过上次的提醒时间，和提醒类型来执行提醒事件
     *
     * @param context     Context
     * @param time        距离上次提醒的时间
     * @param remindKey   提醒的Key
     * @param zwUserModel 更直接的联系人
     */
    public static void remindByStage(Context context, int time, String remindKey, ZiweiContact zwUserModel) {
        // The stage flag key joins the stage name and day count, for example "nopay" and 7 give
        // "nopay7".
        String stageKey = remindKey + time;
        boolean hadRemind = PushTimePrefs.getBoolPref(context, stageKey);
        // 如果是第一步，直接跳过，剩下的情况都是大于2
        if (time == 0 && !hadRemind) {
            PushTimePrefs.setFlagTrue(context, stageKey);
            scheduleAfterDays(context, 2);
            PushTimePrefs.putLongPref(context, remindKey, System.currentTimeMillis());
        }
        // 如果是第2步，那么2天后范围了，

        else if (time == 2) {
            PushTimePrefs.setFlagTrue(context, stageKey);
            showStageNotification(context, remindKey, time, zwUserModel);
            scheduleAfterDays(context, 7);
            PushTimePrefs.putLongPref(context, remindKey, System.currentTimeMillis());
        } else if (time == 7) {
            PushTimePrefs.setFlagTrue(context, stageKey);
            showStageNotification(context, remindKey, time, zwUserModel);
            scheduleAfterDays(context, 30);
            PushTimePrefs.putLongPref(context, remindKey, System.currentTimeMillis());
        } else if (time == 30) {
            PushTimePrefs.setFlagTrue(context, stageKey);
            showStageNotification(context, remindKey, time, zwUserModel);
            scheduleAfterDays(context, 30);
        }
    }

    /**
     * 通过类型和步骤进行显示相应的Notification
     *
     * @param mContext          Context
     * @param type              Nouser/nopay/payed
     * @param step              Step
     * @param currentElrevanModel Model
     */
    public static void showStageNotification(Context mContext, String type, int step, ZiweiContact currentElrevanModel) {

        Context appContext = mContext;

        Intent intent;

        // Values of 100 and above map to 1, lower values to 0. The result picks one of two entries
        // from the word arrays and the push actions.
        int index = RandomUtil.nextInt(200);
        if (index >= 100) {
            index = 1;
        } else {
            index = 0;
        }
        // "nouser" and "payed" both open the add-contact screen. Only "nopay" opens PushActivity
        // with details of a contact.
        if (type.equals("nouser")) {
            String word = mContext.getResources().getStringArray(R.array.elrevan_push_words_part1)[index];
            intent = createAddContactIntent(appContext);
            postNotification(mContext, intent, word);
        } else if (type.equals("nopay")) {
            String word = mContext.getResources().getStringArray(R.array.elrevan_push_words_part2)[index];
            intent = new Intent(mContext, PushActivity.class);
            Bundle bundle = new Bundle();
            // The same index picks the action. "push_action_tianpan" is sent with position 2, and
            // "push_action_liunian" with position 0.
            String[] pushs = new String[]{"push_action_tianpan", "push_action_liunian"};
            String push = pushs[index];
            bundle.putString("push_action_type", push);
            int postion = push.equals("push_action_tianpan") ? 2 : 0;
            bundle.putInt("push_action_postion", postion);
            // Needs a non-null contact. checkPaymentReminder always passes one for the "nopay"
            // stage.
            bundle.putString("yuncheng_notify_person_id_new", currentElrevanModel.getContact_digest());
            intent.putExtras(bundle);

            // The chosen word is a format string, and the contact's name fills its placeholder.
            postNotification(mContext, intent, String.format(word, currentElrevanModel.getName()));
        } else if (type.equals("payed")) {
            String word = mContext.getResources().getStringArray(R.array.elrevan_push_words_part3)[index];
            intent = createAddContactIntent(appContext);
            postNotification(mContext, intent, word);
        }

    }

    public static void postNotification(Context mContext, Intent intent, String word) {
        PendingIntent pi = PendingIntentUtils.createActivityPendingIntent(mContext, 111, intent);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 999 is separate from the daily fortune id 888, so both can show at once. Cancelling
        // first replaces the previous stage notification.
        notificationManager.cancel(999);

        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.mipmap.ic_launcher;
        notification.contentIntent = pi;
        RemoteViews contentViews = new RemoteViews(mContext.getPackageName(), R.layout.elrevan_plug_yuncheng_notify_layout);
        contentViews.setTextViewText(R.id.push_content, word);
        notification.contentView = contentViews;
        NotificationHelper.createChannel(notificationManager, "com.oms.everyday.notify2", "每日提醒");
        // On Android O and later the notification is rebuilt from a recovered builder so it
        // carries the channel id created just above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notification = Notification.Builder.recoverBuilder(mContext, notification)
                    .setChannelId("com.oms.everyday.notify2").build();
        }
        notificationManager.notify(999, notification);
    }

    public static Intent createAddContactIntent(Context context) {
        return new Intent(context, ElrevanContactAddActivity.class);
    }

    /**
     * Adding a contact sends this broadcast. Its action makes checkPaymentReminder run again even
     * if it already ran today.
     */
    public static void notifyAddPerson(Context mContext, String mainUserId) {
        Intent intent = new Intent(mContext, ElreVanRemindReceiverUser.class);
        intent.setAction(ADD_CONTACT_ACTION);
        mContext.sendBroadcast(intent);
    }

    /**
     * Only compared within this class, against the intent action in checkPaymentReminder.
     */
    private static final String ADD_CONTACT_ACTION = "add_person_action";


}
