/*
 * The fields keep the server's snake_case key names, so binding needs no annotations, and renaming
 * a field would silently stop it being filled. The getters return the fields unchanged, and info
 * lists the people the order is about.
 */
package com.velviria.lib.jieyizhuanqu.bean;

import java.util.List;

/**
 * A paid question order (v3 list): the question, the people asked about, and its result page.
 */
public class V3OrderData {
    public String forecast_name;
    public String create_time;
    public String order_id;
    public String result_url;
    public List<InfoBean> info;

    public String getForecast_name() {
        return forecast_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getResult_url() {
        return result_url;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * gender: "0" woman, anything else man.
     */
    public static class InfoBean {
        /**
         * This list uses username for a person's name, where OrderRecordData.InfoBean uses name.
         */
        public String username;
        public String gender;
        public String birthday;

        public String getUsername() {
            return username;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }
    }
}
