package oms.mmc.fortunetelling.independent.ziwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;

import app.database.DatabaseManager;
import app.elrevan.ElrevanContactRepository;
import app.repository.ContactRepository;
import app.repository.OrderRepository;
import app.ui.YunchengNotifyPrefs;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts.ContactsBean.ServicesBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;
import prefs.DailyFortune;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZiWeiBaseApplication.class)
public class RemindTest {

    @Before
    public void freshStore() {
        // the store's singletons outlive a test; the database file does not
        DatabaseManager.instance = null;
        ContactRepository.instance = null;
        OrderRepository.instance = null;
        ElrevanContactRepository.instance = new ElrevanContactRepository();
    }

    @Test
    public void scheduledAlarmPostsThePersonsScoresThatOpenHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZiweiContact contact = ZiweiContact.newElrevanContact("张三", 1, "19900506120000", "solar", "yes", 8, new ArrayList<ServicesBean>());
        contact.setContact_digest("d1");
        ElrevanContactRepository.getInstance().saveContact(contact);
        YunchengNotifyPrefs.setNotifyPersonId(app, "d1");
        YunchengNotifyPrefs.getPrefs(app).edit()
                .putInt("yuncheng_notify_hour_key", Calendar.getInstance().get(Calendar.HOUR_OF_DAY)).commit();

        ElreVanRemindReceiver.scheduleToday(app);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(am).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(888);
        TextView text = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.push_content);
        DailyFortune scores = DailyFortune.compute(app, 1, contact.getLunar(), Calendar.getInstance());
        assertTrue(text.getText().toString(), text.getText().toString().startsWith(
                "张三的今日运势：整体" + scores.getJinScore() + "%、感情" + scores.getLoveScore() + "%、事业" + scores.getWorkScore() + "%"));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("d1", open.getStringExtra("yuncheng_notify_person_id_new"));
        assertTrue(YunchengNotifyPrefs.getLastNotifyTime(app) > 0);
    }
}
