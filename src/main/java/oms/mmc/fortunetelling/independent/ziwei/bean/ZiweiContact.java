/*
 * Builds contacts for charting and reads their birthday back as a Calendar, a Lunar date or a
 * display string. The stored birthday is always the solar time formatted with BIRTHDAY_PATTERN. A
 * lunar input is first converted to solar, and calendar_type only records which form to display.
 * getCalendar is the one parser, and the other readers go through it.
 */
package oms.mmc.fortunetelling.independent.ziwei.bean;

import android.content.Context;

import com.talvavan.elrevan.lib.system.bean.ElrevanCompatSCBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import lunar.LunarConverter;
import oms.mmc.numerology.Lunar;

/**
 * 紫微排盘用的联系人。birthday 总是公历时间，calendar_type 只决定显示公历还是农历。
 */
public class ZiweiContact extends Contacts.ContactsBean {

    public static final String BIRTHDAY_PATTERN = "yyyyMMddHHmmss";

    /**
     * @param birth     年月日时；lunarType 为 1 时是农历
     * @param lunarType 0 公历，1 农历
     */
    public static ZiweiContact newElrevanContact(String name, int gender, Calendar birth, boolean isNotLeapMonth,
                                                 int lunarType, int timeZone,
                                                 ArrayList<Contacts.ContactsBean.ServicesBean> services) {
        Calendar solar = birth;
        if (lunarType == 1) {
            // Calendar.MONTH counts from 0, so 1 is added. Example: a leap fourth lunar month
            // gives month 4 and is passed to the converter as 16.
            int month = birth.get(Calendar.MONTH) + 1;
            // 闰月记作 月 + 12
            solar = LunarConverter.lunarToSolar(birth.get(Calendar.YEAR), isNotLeapMonth ? month : month + 12,
                    birth.get(Calendar.DAY_OF_MONTH), birth.get(Calendar.HOUR_OF_DAY));
        }
        // Formatted in the device's default time zone, which getCalendar also uses when parsing.
        String birthday = new SimpleDateFormat(BIRTHDAY_PATTERN, Locale.US).format(solar.getTime());
        // This overload always marks the hour as known (default_hour "yes").
        return newElrevanContact(name, gender, birthday, lunarType == 1 ? "lunar" : "solar", "yes", timeZone, services);
    }

    public static ZiweiContact newElrevanContact(String name, int gender, String birthday, String calendarType,
                                                 String defaultHour, int timeZone,
                                                 ArrayList<Contacts.ContactsBean.ServicesBean> services) {
        ZiweiContact contact = new ZiweiContact();
        contact.setName(name);
        contact.setGender(gender);
        contact.setBirthday(birthday);
        contact.setCalendar_type(calendarType);
        contact.setDefault_hour(defaultHour);
        contact.setTime_zone_diff(timeZone);
        contact.setServices(services);
        return contact;
    }

    /**
     * 公历生日，按本机时区解析。
     */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        try {
            // Parsing uses the device's current default zone, so the same string gives a different
            // instant if that zone changes.
            calendar.setTime(new SimpleDateFormat(BIRTHDAY_PATTERN, Locale.US).parse(getBirthday()));
        } catch (ParseException e) {
            // An unparsable birthday surfaces as an IllegalArgumentException that carries the bad
            // value.
            throw new IllegalArgumentException("birthday: " + getBirthday(), e);
        }
        return calendar;
    }

    public Lunar getLunar() {
        return LunarConverter.toLunar(getCalendar());
    }

    /**
     * 按 calendar_type 显示农历或公历生日，文字由 ElrevanCompatSCBean 生成。
     */
    public String getBirthdayString(Context context) {
        ElrevanCompatSCBean bean = new ElrevanCompatSCBean();
        // ElrevanCompatSCBean takes seconds, so the milliseconds are divided by 1000.
        bean.setBirthday(getCalendar().getTimeInMillis() / 1000L);
        bean.setDatetype("lunar".equals(getCalendar_type()) ? 1 : 0);
        bean.setUnknownTime("no".equals(getDefault_hour()));
        return bean.getBirthdayString(context);
    }

    public boolean isExample() {
        // The built-in example contact is recognised by its fixed digest, not by a separate flag.
        return "ELREVAN_EXAMPLE_CONATCT_ID".equals(getContact_digest());
    }
}
