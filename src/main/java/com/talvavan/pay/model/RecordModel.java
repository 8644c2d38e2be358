/*
 * The person fields are kept as strings. Typed setters convert their input: setMale stores "male"
 * for true and "female" for false, and setTimezone(int) stores the decimal text, so 8 becomes "8"
 * and -5 becomes "-5". Both setTimezone overloads write the same field, so the last call wins.
 */
package com.talvavan.pay.model;

import java.io.Serializable;

/** The person an order is for, as the pay server records it. */
public class RecordModel implements Serializable {
    public String name;
    public String gender;
    public String birthday;
    public String calendarType;
    public String timezone;
    /**
     * false unless setDefaultHour is called.
     */
    public boolean defaultHour;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMale(boolean male) {
        // Overwrites whatever setGender stored before.
        this.gender = male ? "male" : "female";
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /** A UTC offset in whole hours, e.g. 8. */
    public void setTimezone(int timezone) {
        this.timezone = String.valueOf(timezone);
    }

    public void setDefaultHour(boolean defaultHour) {
        this.defaultHour = defaultHour;
    }
}
