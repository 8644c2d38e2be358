/*
 * Holds one question record read from the server's JSON, with snake_case keys mapped onto fields
 * through @SerializedName. info has no annotation, so its key must be exactly "info". Any key
 * missing from the JSON leaves its field null, and the getters return the fields as they are.
 */
package com.velviria.lib.jieyizhuanqu.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A question the user asked: its order, the people asked about, and where its answer is (a page,
 * or else the answer tabs of the order).
 */
public class OrderRecordData {
    @SerializedName("ask_id")
    public String askId;
    @SerializedName("ask_title")
    public String askTitle;
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("result_url")
    public String resultUrl;
    public List<InfoBean> info;

    public String getAskId() {
        return askId;
    }

    public String getAskTitle() {
        return askTitle;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * One person in info, filled from the keys "name", "gender" and "birthday" by field name;
     * nothing here checks the format of gender or birthday.
     */
    public static class InfoBean {
        public String name;
        public String gender;
        public String birthday;

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }
    }
}
