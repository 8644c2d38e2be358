/*
 * Gson-mapped, serializable model of a paid subject: a named subject holding a list of person
 * entries, each with birthday, calendar type, default hour, gender and name. Gson fills every
 * field by its @SerializedName key, so the JSON keys, not the Java names, must match the payload.
 */
package oms.mmc.fortunetelling.gmpay.lingdongziwei2.payv3.bean;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class UserPayBean implements Serializable {

    @SerializedName("subject")
    private SubjectBean subject;


    public SubjectBean getSubject() {
        return subject;
    }

    public void setSubject(SubjectBean subject) {
        this.subject = subject;
    }

    public static class SubjectBean implements Serializable{
        @SerializedName("name")
        private String name;

        /**
         * Stays null when the payload has no "content" key, so callers must check before
         * iterating.
         */
        @SerializedName("content")
        private List<PersonItem> content;

        public List<PersonItem> getContent() {
            return content;
        }

        public String getName() {
            return name;
        }

        public void setContent(List<PersonItem> content) {
            this.content = content;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Has getters only and public fields, so values come from Gson or from direct field
         * writes.
         */
        public static class PersonItem implements Serializable {

            /**
             * Boxed types here and below stay null when a key is missing, rather than defaulting
             * to 0.
             */
            @SerializedName("birthday")
            public Long birthday;

            @SerializedName("calendar_type")
            public String calendarType;

            @SerializedName("default_hour")
            public String defaultHour;

            @SerializedName("gender")
            public Integer gender;

            @SerializedName("name")
            public String name;


            public Long getBirthday() {
                return birthday;
            }

            public String getCalendarType() {
                return calendarType;
            }

            public Integer getGender() {
                return gender;
            }

            public String getDefaultHour() {
                return defaultHour;
            }

            public String getName() {
                return name;
            }
        }
    }

}
