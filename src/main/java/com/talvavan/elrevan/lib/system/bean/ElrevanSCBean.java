/*
 * A nested holder for service content: a subject with a name and a list of people, each person
 * with birth data and a list of services, and each service with optional extended info. Every
 * level is Serializable, so the whole tree serializes together. Each getter returns its raw field,
 * which is null where the value was absent.
 */
package com.talvavan.elrevan.lib.system.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 紫微支付的服务内容（ServiceContent 的 content）：subject.content 里是付款的人和他买的服务
 */
public class ElrevanSCBean implements Serializable {
    private SubjectBean subject;

    public SubjectBean getSubject() {
        return subject;
    }

    /**
     * Static nested classes, so each level can be created and serialized without an outer
     * instance.
     */
    public static class SubjectBean implements Serializable {
        private String name;
        private List<ContentBean> content;

        public String getName() {
            return name;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean implements Serializable {
            private String name;
            /**
             * gender is a primitive int, so a missing gender reads as 0, while time_zone_diff is
             * an Integer and stays null when absent.
             */
            private int gender;
            private String birthday;
            private String calendar_type;
            private String default_hour;
            private Integer time_zone_diff;
            private List<ServicesBean> services;

            public String getName() {
                return name;
            }

            public int getGender() {
                return gender;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getCalendar_type() {
                return calendar_type;
            }

            public String getDefault_hour() {
                return default_hour;
            }

            public Integer getTime_zone_diff() {
                return time_zone_diff;
            }

            public List<ServicesBean> getServices() {
                return services;
            }

            public static class ServicesBean implements Serializable {
                private String service;
                private ExtendInfoBean extend_info;

                public String getService() {
                    return service;
                }

                public ExtendInfoBean getExtend_info() {
                    return extend_info;
                }

                /**
                 * Year and month are kept as the strings given, with no parsing here.
                 */
                public static class ExtendInfoBean implements Serializable {
                    private String year;
                    private String month;
                    private String gmOrderId;

                    public String getYear() {
                        return year;
                    }

                    public String getMonth() {
                        return month;
                    }

                    public String getGmOrderId() {
                        return gmOrderId;
                    }
                }
            }
        }
    }
}
