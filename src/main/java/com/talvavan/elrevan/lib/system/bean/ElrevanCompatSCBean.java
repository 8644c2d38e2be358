/*
 * Holds one person's birth record together with order and payment fields, and is Serializable so
 * it can travel inside bundles or intents. The birthday is kept as whole seconds since the epoch,
 * and getCalendar turns it into a Calendar on demand. The lunar and solar string methods format
 * that Calendar through LunarConverter and prefix a localized label. getBirthdayString chooses
 * between them by datetype. The exact-hour flag is not stored on its own: it is the inverse of
 * isUnknownTime, and it decides whether the converter is told the hour is unknown.
 */
package com.talvavan.elrevan.lib.system.bean;

import lunar.LunarConverter;

import android.content.Context;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import oms.mmc.fortunetelling.fate.ziweicore.R;

/**
 * 比合盘实体数据
 */
public class ElrevanCompatSCBean implements Serializable {
    /**
     * Seconds since the epoch, not milliseconds; getCalendar multiplies by 1000, so 946684800
     * becomes 946684800000 ms.
     */
    private long birthday;
    private String ordersn;
    private String paycode;
    private String sku;
    private String name;
    private int gender;
    private int datetype;
    private boolean isUnknownTime;
    private Long liuyue_pay_time1;
    private Long liuyue_pay_time2;
    private String liuyue_pay_effective_month;
    /**
     * Replaced with a new Calendar on every getCalendar call rather than cached, so it holds
     * whatever the last call built.
     */
    private Calendar calendar;
    private List<Integer> elrevan_liunian_buy_year;


    public long getBirthday() {
        return birthday;
    }

    public String getBirthdayLunarString(Context context) {
        // Passes the unknown-hour flag so the converter knows whether to render an hour; the
        // literal "未知时辰" is then stripped so no hour text appears in the result.
        String lunar = LunarConverter.getLunarString(context, getCalendar(), !isIsExactHour());
        lunar = lunar.replace("未知时辰", "");
        // The localized lunar label is prepended, so the result is label plus date text.
        return context.getString(R.string.elrevan_plug_date_lunar) + lunar;
    }

    public String getBirthdaySolarString(Context context) {
        String solar = LunarConverter.getSolarString(context, getCalendar(), !isIsExactHour()).replace("未知时辰", "");
        return context.getString(R.string.elrevan_plug_date_calendar) + solar;
    }

    public String getBirthdayString(Context context) {
        // Only datetype 1 selects the lunar form; 0 or any other value falls through to the solar
        // form.
        if (getDatetype() == 1) {
            return getBirthdayLunarString(context);
        } else {
            return getBirthdaySolarString(context);
        }
    }

    public Calendar getCalendar() {
        // A fresh instance in the default time zone each time, so a caller that mutates the
        // returned Calendar never changes the stored birthday.
        calendar = Calendar.getInstance();
        // The 1000L literal keeps the multiplication in long arithmetic, converting seconds to the
        // milliseconds Calendar expects.
        calendar.setTimeInMillis(getBirthday() * 1000L);
        return calendar;
    }

    public int getDatetype() {
        return datetype;
    }

    public int getGender() {
        return gender;
    }

    public String getLiuyue_pay_effective_month() {
        return liuyue_pay_effective_month;
    }

    public Long getLiuyue_pay_time1() {
        return liuyue_pay_time1;
    }

    public Long getLiuyue_pay_time2() {
        return liuyue_pay_time2;
    }

    public String getName() {
        return name;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public String getPaycode() {
        return paycode;
    }

    public String getSku() {
        return sku;
    }

    public List<Integer> getElrevan_liunian_buy_year() {
        return elrevan_liunian_buy_year;
    }

    /**
     * Derived rather than stored: true exactly when isUnknownTime is false.
     */
    public boolean isIsExactHour() {
        return !isUnknownTime();
    }

    public boolean isUnknownTime() {
        return isUnknownTime;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setDatetype(int datetype) {
        this.datetype = datetype;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLiuyue_pay_effective_month(String liuyue_pay_effective_month) {
        this.liuyue_pay_effective_month = liuyue_pay_effective_month;
    }

    public void setLiuyue_pay_time1(Long liuyue_pay_time1) {
        this.liuyue_pay_time1 = liuyue_pay_time1;
    }

    public void setLiuyue_pay_time2(Long liuyue_pay_time2) {
        this.liuyue_pay_time2 = liuyue_pay_time2;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public void setPaycode(String paycode) {
        this.paycode = paycode;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setUnknownTime(boolean unknownTime) {
        isUnknownTime = unknownTime;
    }

    public void setElrevan_liunian_buy_year(List<Integer> elrevan_liunian_buy_year) {
        this.elrevan_liunian_buy_year = elrevan_liunian_buy_year;
    }

    @Override
    public String toString() {
        // Lists the stored fields but not the cached calendar.
        return "ElrevanCompatSCBean{" +
                "ordersn='" + ordersn + '\'' +
                ", paycode='" + paycode + '\'' +
                ", sku='" + sku + '\'' +
                ", name='" + name + '\'' +
                ", gender=" + gender +
                ", datetype=" + datetype +
                ", isUnknownTime=" + isUnknownTime +
                ", birthday=" + birthday +
                ", liuyue_pay_time1=" + liuyue_pay_time1 +
                ", liuyue_pay_time2=" + liuyue_pay_time2 +
                ", liuyue_pay_effective_month='" + liuyue_pay_effective_month + '\'' +
                ", elrevan_liunian_buy_year=" + elrevan_liunian_buy_year +
                '}';
    }
}
