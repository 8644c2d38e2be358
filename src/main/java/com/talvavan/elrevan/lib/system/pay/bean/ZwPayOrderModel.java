/*
 * Extends PayOrderModel with a record_attributes object that Gson fills from the order JSON,
 * describing the person the order is for. Every attribute is a String, gender included, unlike the
 * Integer gender in ContentItem. Attributes absent from the JSON stay null.
 */
package com.talvavan.elrevan.lib.system.pay.bean;

import com.talvavan.pay.model.PayOrderModel;

import com.google.gson.annotations.SerializedName;

public class ZwPayOrderModel extends PayOrderModel {
    @SerializedName("record_attributes")
    private RecordAttributesBean recordAttributes;

    public RecordAttributesBean getRecordAttributes() {
        return recordAttributes;
    }

    public void setRecordAttributes(RecordAttributesBean recordAttributes) {
        this.recordAttributes = recordAttributes;
    }

    public static class RecordAttributesBean {
        @SerializedName("name")
        public String name;
        /**
         * Kept as a String here, so comparing it with the integer gender used elsewhere needs a
         * conversion.
         */
        @SerializedName("gender")
        public String gender;
        @SerializedName("birthday")
        public String birthday;
        @SerializedName("calendar_type")
        public String calendarType;
        @SerializedName("default_hour")
        public String defaultHour;

        public String getBirthday() {
            return birthday;
        }

        public String getCalendarType() {
            return calendarType;
        }

        public String getDefaultHour() {
            return defaultHour;
        }

        public String getGender() {
            return gender;
        }

        public String getName() {
            return name;
        }
    }
}
