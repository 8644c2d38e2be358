package oms.mmc.fortunetelling.gmpay.lingdongziwei2.payv3.bean;

import java.io.Serializable;
import java.util.List;

import k8.c_2;

public class UserPayBean implements Serializable {

    @c_2("subject")
    private SubjectBean subject;


    public SubjectBean getSubject() {
        return subject;
    }

    public void setSubject(SubjectBean subject) {
        this.subject = subject;
    }

    public static class SubjectBean implements Serializable{
        @c_2("name")
        private String name;

        @c_2("content")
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

        public static class PersonItem {

            @c_2("birthday")
            public Long birthday;

            @c_2("calendar_type")
            public String calendarType;

            @c_2("default_hour")
            public String defaultHour;

            @c_2("gender")
            public Integer gender;

            @c_2("name")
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
