/*
 * A plain mutable holder of one contact, with a getter and setter per field and no checks. Every
 * field is a String or a boxed type, so any of them may be null and callers must check before
 * unboxing. The fields line up with the MMC_CONTACT_TABLE columns in MmcRoomDatabase_Impl.
 */
package com.velviria.talvavan.plugin.talvavan_database.wrapper.base;

/**
 * A contact as the repositories hand it out; contactId holds the server digest.
 */
public class ContactWrapper {
    /**
     * contact_digest is a separate field from contactId, and each is set through its own setter.
     */
    private String contactId;
    private String contact_digest;
    private String name;
    /**
     * gender and timeZone are boxed Integers, so null means unset and is distinct from 0.
     */
    private Integer gender;
    private String calendarType;
    private String birthday;
    private Long umixTime;
    private String defaultHour;
    private Integer timeZone;
    /**
     * getIsExample returns the boxed value, so an unset flag gives null, and unboxing it in a
     * condition would throw.
     */
    private Boolean isExample;
    private String appId;
    private String extra;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContact_digest() {
        return contact_digest;
    }

    public void setContact_digest(String contact_digest) {
        this.contact_digest = contact_digest;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Long getUmixTime() {
        return umixTime;
    }

    public void setUmixTime(Long umixTime) {
        this.umixTime = umixTime;
    }

    public String getDefaultHour() {
        return defaultHour;
    }

    public void setDefaultHour(String defaultHour) {
        this.defaultHour = defaultHour;
    }

    public Integer getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(Integer timeZone) {
        this.timeZone = timeZone;
    }

    public Boolean getIsExample() {
        return isExample;
    }

    public void setIsExample(Boolean isExample) {
        this.isExample = isExample;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
