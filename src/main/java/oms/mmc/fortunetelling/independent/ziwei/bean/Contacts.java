/*
 * Holds the server's contact list in plain fields that Gson fills by name. Each contact carries
 * birth data and the services bought for it, and each service can carry year/month details and
 * order identifiers. ZiweiContact extends ContactsBean with the parsing and display logic, so
 * these field names are also the JSON keys and renaming them stops the fields from being filled.
 */
package oms.mmc.fortunetelling.independent.ziwei.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务端返回的联系人列表（Gson 按字段名解析）。
 */
public class Contacts implements Serializable {

    /**
     * Null when the response has no contacts key, rather than an empty list.
     */
    private List<ContactsBean> contacts;

    public List<ContactsBean> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactsBean> contacts) {
        this.contacts = contacts;
    }

    /**
     * 一个联系人：生日为公历 yyyyMMddHHmmss，calendar_type 为 "solar"/"lunar"，
     * default_hour 为 "no" 时表示时辰未知。
     */
    public static class ContactsBean implements Serializable {
        /**
         * The contact's key: PersonProvider looks up service names by it, and
         * ZiweiContact.isExample compares it with a fixed id.
         */
        private String contact_digest;
        private String name;
        /**
         * Legacy digests built by PersonProvider.savePerson append this value after '#'.
         */
        private int gender;
        /**
         * ZiweiContact.getCalendar parses this with ZiweiContact.BIRTHDAY_PATTERN and throws if
         * the value does not parse.
         */
        private String birthday;
        /**
         * Readers compare only against "lunar", so any other value, including null, is treated as
         * solar.
         */
        private String calendar_type;
        /**
         * Readers test only for "no", which means the hour is unknown; any other value means it is
         * known.
         */
        private String default_hour;
        /**
         * Boxed, so a missing key stays null instead of becoming 0. ZiweiContact's factories
         * always set it.
         */
        private Integer time_zone_diff;
        /**
         * Services bought for this contact; the ZiweiContact factories store the list they are
         * given as is.
         */
        private List<ServicesBean> services;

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

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getCalendar_type() {
            return calendar_type;
        }

        public void setCalendar_type(String calendar_type) {
            this.calendar_type = calendar_type;
        }

        public String getDefault_hour() {
            return default_hour;
        }

        public void setDefault_hour(String default_hour) {
            this.default_hour = default_hour;
        }

        public Integer getTime_zone_diff() {
            return time_zone_diff;
        }

        public void setTime_zone_diff(Integer time_zone_diff) {
            this.time_zone_diff = time_zone_diff;
        }

        public List<ServicesBean> getServices() {
            return services;
        }

        public void setServices(List<ServicesBean> services) {
            this.services = services;
        }

        /**
         * 已购买的一项服务，如 "marriage"、"elrevan_year"、"elrevan_month"。
         */
        public static class ServicesBean implements Serializable {
            private String service;
            private String order_sn;
            /**
             * Extra details of the purchase, such as the year or month it covers, in
             * ExtendInfoBean.
             */
            private ExtendInfoBean extend_info;

            public String getService() {
                return service;
            }

            public void setService(String service) {
                this.service = service;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }

            public ExtendInfoBean getExtend_info() {
                return extend_info;
            }

            public void setExtend_info(ExtendInfoBean extend_info) {
                this.extend_info = extend_info;
            }

            /**
             * year 为流年（如 "2025"），month 为农历年月（如 "202503"）。
             */
            public static class ExtendInfoBean implements Serializable {
                /**
                 * Kept as strings in the formats described above, so they must be parsed before
                 * any numeric comparison.
                 */
                private String year;
                private String month;
                private String developerPayload;
                private String gmOrderId;

                public String getYear() {
                    return year;
                }

                public void setYear(String year) {
                    this.year = year;
                }

                public String getMonth() {
                    return month;
                }

                public void setMonth(String month) {
                    this.month = month;
                }

                public String getDeveloperPayload() {
                    return developerPayload;
                }

                public void setDeveloperPayload(String developerPayload) {
                    this.developerPayload = developerPayload;
                }

                public String getGmOrderId() {
                    return gmOrderId;
                }

                public void setGmOrderId(String gmOrderId) {
                    this.gmOrderId = gmOrderId;
                }
            }
        }
    }
}
