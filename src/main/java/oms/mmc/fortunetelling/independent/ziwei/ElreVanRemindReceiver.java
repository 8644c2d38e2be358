/*
 * Daily fortune reminder. An alarm set through scheduleRemind, or a direct broadcast from
 * triggerReceiver, runs onReceive. onReceive reads the enabled flag, the notify hour and minute,
 * the chosen person and the last notify time from YunchengNotifyPrefs. It then either posts
 * today's score notification through handleRemindTime or moves the alarm to today or tomorrow.
 * Every scheduling path goes through scheduleRemind, which cancels the previous alarm first, so at
 * most one alarm with request code 100 exists for this receiver.
 */
package oms.mmc.fortunetelling.independent.ziwei;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import app.ui.YunchengNotifyPrefs;

import app.elrevan.ElrevanContactRepository;

import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;

import navigation.NotificationHelper;

import java.util.Calendar;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.util.PendingIntentUtils;
import prefs.DailyFortune;

/**
 * 每日运程推送接收器
 * 使用系统AlarmManager和BroadcastReceiver实现
 */
public class ElreVanRemindReceiver extends BroadcastReceiver {

    /**
     * Rebuilds the same PendingIntent that scheduleRemind registers (same target class, request
     * code 100), so AlarmManager can match it and remove it.
     */
    public static void cancelRemind(Context mContext) {
        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, ElreVanRemindReceiver.class);
        alarm.cancel(PendingIntentUtils.createBroadcastPendingIntent(mContext, 100, intent));
    }

    /**
     * 设置提醒，每天通知，干事情的地方
     *
     * @param mContext           {@link Context}
     * @param notifyTimeInMillis 时间
     */
    public static void scheduleRemind(Context mContext, long notifyTimeInMillis) {
        // Cancelling first keeps a single pending alarm, so rescheduling replaces the old start
        // time instead of adding a second alarm.
        cancelRemind(mContext);

        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, ElreVanRemindReceiver.class);
        PendingIntent sender = PendingIntentUtils.createBroadcastPendingIntent(mContext, 100, intent);
        // After the first firing the alarm repeats every hour, and each firing runs onReceive
        // again. onReceive decides whether this hour is the right one, and every branch there
        // resets the start time.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, notifyTimeInMillis, AlarmManager.INTERVAL_HOUR, sender);
    }

    /**
     * 设置第二天的提醒
     *
     * @param mContext Context
     */
    public static void scheduleNextDay(Context mContext) {
        // Builds tomorrow at the saved hour and minute with seconds zeroed; milliseconds keep the
        // value taken from the current time.
        int notifyHour = YunchengNotifyPrefs.getNotifyHour(mContext);
        int notifyMinute = YunchengNotifyPrefs.getNotifyMinute(mContext);
        Calendar nextDayTime = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so day 31 of a 31-day month becomes day 1
        // of the next month.
        nextDayTime.add(Calendar.DAY_OF_MONTH, 1);
        nextDayTime.set(Calendar.HOUR_OF_DAY, notifyHour);
        nextDayTime.set(Calendar.MINUTE, notifyMinute);
        nextDayTime.set(Calendar.SECOND, 0);
        scheduleRemind(mContext, nextDayTime.getTimeInMillis());
    }

    /**
     * 设置当天的提醒
     */
    public static void scheduleToday(Context mContext) {
        // Uses today's date at the saved time. onReceive calls this only when the current time is
        // still before that time, so the start time lies ahead.
        int notifyHour = YunchengNotifyPrefs.getNotifyHour(mContext);
        int notifyMinute = YunchengNotifyPrefs.getNotifyMinute(mContext);
        Calendar nextDayTime = Calendar.getInstance();
        nextDayTime.set(Calendar.HOUR_OF_DAY, notifyHour);
        nextDayTime.set(Calendar.MINUTE, notifyMinute);
        nextDayTime.set(Calendar.SECOND, 0);
        scheduleRemind(mContext, nextDayTime.getTimeInMillis());
    }

    /**
     * 通知接收器
     *
     * @param mContext 上下文
     */
    public static void triggerReceiver(Context mContext) {
        // An explicit broadcast to this receiver runs the same onReceive checks at once, without
        // waiting for an alarm.
        Intent intent = new Intent(mContext, ElreVanRemindReceiver.class);
        mContext.sendBroadcast(intent);
    }

    /**
     * 创建一个彩色文字
     */
    public static SpannableString createColoredText(String text, int color) {
        // The span covers the whole string. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later
        // next to it uncoloured; an empty text gets a zero-length span.
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 显示一个联系人通知
     *
     * @param context  Context
     * @param personId 联系人ID
     */
    public static void showContactNotification(Context context, String personId) {
        // 如果没有联系人，不发送通知
        if (TextUtils.isEmpty(personId)) return;
        // An unknown id yields no contact, and then no notification is posted.
        ZiweiContact contact = ElrevanContactRepository.getInstance().getContact(personId);
        if (contact == null) return;

        // NEW_TASK is needed because the activity is started from a broadcast context, not from an
        // activity.
        Intent contentIntent = new Intent(context, HomeActivity.class);
        contentIntent.putExtra("notification", true);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contentIntent.putExtra("yuncheng_notify_person_id_new", personId);

        String name = contact.getName();
        Calendar today = Calendar.getInstance();
        // All five scores come from one calculation for the contact's gender and lunar data on
        // today's date.
        DailyFortune scoreO = DailyFortune.compute(context, contact.getGender(), contact.getLunar(), today);
        int love = scoreO.getLoveScore();
        int work = scoreO.getWorkScore();
        int feng = scoreO.getFengScore();
        int yu = scoreO.getYuScore();
        int jin = scoreO.getJinScore();

        SpannableStringBuilder textNotify = new SpannableStringBuilder();
        String formatTitle = context.getString(R.string.elrevan_plug_yuncheng_notify_title, name);
        String pushContentPrefix = context.getString(R.string.elrevan_plug_yuncheng_notify_content1);
        String pushContentLove = context.getString(R.string.elrevan_plug_yuncheng_notify_content2);
        String pushContentWork = context.getString(R.string.elrevan_plug_yuncheng_notify_content3);
        String pushContentFeng = context.getString(R.string.elrevan_plug_yuncheng_notify_content4);
        String pushContentYu = context.getString(R.string.elrevan_plug_yuncheng_notify_content5);
        // Order is title, then the prefix (整体) with the overall score and each label with its own
        // score, separated by "、". The last score has no separator after it.
        textNotify.append(createColoredText(formatTitle, 0xffc16847));
        // For example, jin = 85 appends the overall label followed by "85%" in green, then "、"
        // before the love label.
        textNotify.append(pushContentPrefix).append(createColoredText(jin + "%", 0xff6abb00)).append("、");
        textNotify.append(pushContentLove).append(createColoredText(love + "%", 0xff6abb00)).append("、");
        textNotify.append(pushContentWork).append(createColoredText(work + "%", 0xff6abb00)).append("、");
        textNotify.append(pushContentFeng).append(createColoredText(feng + "%", 0xff6abb00)).append("、");
        textNotify.append(pushContentYu).append(createColoredText(yu + "%", 0xff6abb00));

        // Request code 111 identifies this activity PendingIntent. Tapping the notification opens
        // HomeActivity with the person id.
        PendingIntent pi = PendingIntentUtils.createActivityPendingIntent(context, 111, contentIntent);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 888, so cancelling it first makes the new text
        // replace any earlier one.
        nm.cancel(888);

        Notification notification;
        // 渠道id
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = NotificationHelper.buildServiceNotification(context, "com.oms.everyday.notify");
        } else {
            notification = new Notification();
        }
        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.mipmap.ic_launcher;
        notification.contentIntent = pi;

        // The styled text goes into the push_content view of a custom layout rather than the
        // standard title and text fields.
        RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout.elrevan_plug_yuncheng_notify_layout);

        contentViews.setTextViewText(R.id.push_content, textNotify);
        notification.contentView = contentViews;
        // The channel is created before notify because Android O and later drop notifications
        // whose channel does not exist.
        NotificationHelper.createChannel(nm, "com.oms.everyday.notify", "每日提醒");
        nm.notify(888, notification);
    }

    /**
     * 处理事件
     *
     * @param context  context
     * @param personId person id
     */
    public static void handleRemindTime(Context context, String personId) {
        // The time is stored before the notification is shown, so any later firing the same day
        // finds today's date and only reschedules.
        long time = System.currentTimeMillis();
        YunchengNotifyPrefs.setLastNotifyTime(context, time);
        showContactNotification(context, personId);
        scheduleNextDay(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean enabled = YunchengNotifyPrefs.isNotifyEnabled(context);
        if (!enabled) {
            return;
        }
        String personId = YunchengNotifyPrefs.getNotifyPersonId(context);
        // Falls back to the main person ids. If that is empty too, showContactNotification returns
        // without posting.
        if (personId == null) {
            personId = YunchengNotifyPrefs.getMainPersonIds(context);
        }
        int notifyHour = YunchengNotifyPrefs.getNotifyHour(context);
        int notifyMinute = YunchengNotifyPrefs.getNotifyMinute(context);
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        int hour = today.get(Calendar.HOUR_OF_DAY);
        int minute = today.get(Calendar.MINUTE);
        long lastNotifyTime = YunchengNotifyPrefs.getLastNotifyTime(context);
        // 已经提醒过时，判断今天是否已经提醒
        if (lastNotifyTime != -1) {
            Calendar lastNotifyDay = Calendar.getInstance();
            lastNotifyDay.setTimeInMillis(lastNotifyTime);
            int lastYear = lastNotifyDay.get(Calendar.YEAR);
            int lastMonth = lastNotifyDay.get(Calendar.MONTH);
            int lastDay = lastNotifyDay.get(Calendar.DAY_OF_MONTH);
            // Compares year, month and day in the device's local calendar only. Any earlier
            // notification today counts, whatever its hour.
            boolean todayHadNotification = year == lastYear && lastMonth == month && day == lastDay;
            if (todayHadNotification) {
                scheduleNextDay(context);
                return;
            }
        }
        // 当前时间在设置时间之后
        if (hour == notifyHour && minute >= notifyMinute) {
            handleRemindTime(context, personId);
        }
        // 如果当前小时比设置时间大那么设置明天的提醒
        else if (hour >= notifyHour && (hour != notifyHour || minute >= notifyMinute)) {
            scheduleNextDay(context);
        } else {
            scheduleToday(context);
        }
    }
}
