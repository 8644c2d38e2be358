package com.talvavan.elrevan.lib.system.pay.bean;

import java.util.List;

import json.JsonKey;

/**
 * Each JsonKey names the JSON field a member is read from; subject.content holds a list of people.
 */
public class ContentDataBean {
    @JsonKey("subject")
    public SubjectBean subject;

    public SubjectBean getSubject() {
        return subject;
    }

    public static class SubjectBean {
        @JsonKey("content")
        public List<ContentItem> content;

        public List<ContentItem> getContent() {
            return content;
        }

        public static class ContentItem {
            @JsonKey("birthday")
            public String birthday;
            @JsonKey("calendar_type")
            public String calendarType;
            @JsonKey("default_hour")
            public String defaultHour;
            /**
             * Boxed, so gender can be null; unboxing a null Integer throws NullPointerException.
             */
            @JsonKey("gender")
            public Integer gender;
            @JsonKey("name")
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
