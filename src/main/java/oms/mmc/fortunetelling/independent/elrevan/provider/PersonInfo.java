/*
 * Holds one person's birth time, name, gender and purchase state. The constructor builds the
 * Calendar from a millisecond value and derives the lunar date and lunar hour from it once.
 * Purchases can be checked two ways: isItemPaid uses the sample flag and the paidItems set, and
 * the deprecated isPaidInMap looks in payDataMap.
 */
package oms.mmc.fortunetelling.independent.elrevan.provider;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import lunar.LunarConverter;
import oms.mmc.numerology.Lunar;

public class PersonInfo {
    public String alias;
    public String key;
    public boolean sample;
    public Calendar calendar;
    public String name;
    public int gender;
    public Lunar lunar;
    public int lunarTime;
    public int type;
    public boolean unknownTime;

    /*
    旧结构的购买数据，仅供 isPaidInMap 使用。
     */
    public HashMap<String, PayData> payDataMap;

    /*
    购买项目的集合
     */
    public HashSet<String> paidItems;

    /**
     * lunar and lunarTime are computed only here, so later changes to the Calendar object do not
     * update them.
     */
    public PersonInfo(String alias, String key, boolean sample, String name, int gender, int type, long timeInMillis, boolean unknownTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        this.calendar = c;
        this.alias = alias;
        this.key = key;
        this.sample = sample;
        this.name = name;
        this.gender = gender;
        lunar = LunarConverter.toLunar(calendar);
        lunarTime = lunar.getLunarTime();
        this.type = type;
        this.unknownTime = unknownTime;

        paidItems = new HashSet<>();
    }


    public void addPaidItem(String paidItem) {
        paidItems.add(paidItem);
    }

    /**
     * Returns the live Calendar, not a copy; changing it changes this person's time.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    public String getKey() {
        return key;
    }

    public int getGender() {
        return gender;
    }

    public String getAlias() {
        return alias;
    }

    public Lunar getLunar() {
        return lunar;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * 样品视为全部已购买，否则查看购买项目集合。
     * @see #addPaidItem(String)
     */
    public boolean isItemPaid(String itemName) {
        if (sample) {
            return true;
        }
        return paidItems.contains(itemName);
    }

    /*
    以前的判断购买结构，从 payDataMap 中判断。
     */
    @Deprecated
    public boolean isPaidInMap(String payid){
        // A missing map or a missing entry both count as not paid.
        if (null == payDataMap){
            return false;
        }

        PayData payData = payDataMap.get(payid);
        if (payData == null)
            return false;
        return payData.paid;
    }

    /**
     * 是否样品
     */
    public boolean isSample() {
        return sample;
    }

    public boolean isUnknownTime() {
        return unknownTime;
    }

    /**
     * Stores the map reference as given, replacing any earlier map.
     */
    public void setPayDataMap(HashMap<String, PayData> payDataMap) {
        this.payDataMap = payDataMap;
    }
}
