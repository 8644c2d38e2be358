/*
 * Gson model for a response whose subject holds a list of person records. Each record carries
 * birthday, calendar type and default hour as strings, gender as an Integer, and a name. Fields
 * are public, and the getters return them as parsed, so any field missing from the JSON stays
 * null.
 */
package com.talvavan.elrevan.lib.system.pay.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Each SerializedName names the JSON field a member is read from; subject.content holds a list of people.
 */
public class ContentDataBean {
    @SerializedName("subject")
    public SubjectBean subject;

    public SubjectBean getSubject() {
        return subject;
    }

    public static class SubjectBean {
        @SerializedName("content")
        public List<ContentItem> content;

        public List<ContentItem> getContent() {
            return content;
        }

        public static class ContentItem {
            @SerializedName("birthday")
            public String birthday;
            @SerializedName("calendar_type")
            public String calendarType;
            @SerializedName("default_hour")
            public String defaultHour;
            /**
             * Boxed Integer, so a missing gender stays null instead of defaulting to 0; unboxing
             * it without a check would throw.
             */
            @SerializedName("gender")
            public Integer gender;
            @SerializedName("name")
            public String name;

            public String getBirthday() {
                return birthday;
            }

            public String getCalendarType() {
                return calendarType;
            }

            public String getDefaultHour() {
                return defaultHour;
            }

            public Integer getGender() {
                return gender;
            }

            public String getName() {
                return name;
            }
        }
    }


}
