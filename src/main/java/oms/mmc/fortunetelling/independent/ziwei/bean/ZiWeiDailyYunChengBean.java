/*
 * Holds the dailyYunCheng part of the chart texts: header strings in person_info and two lists,
 * one of numeric values and one of texts.
 */
package oms.mmc.fortunetelling.independent.ziwei.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The daily reading (dailyYunCheng).
 */
public class ZiWeiDailyYunChengBean implements Serializable {
    private PersonInfoBean person_info;
    /**
     * The key is spelled seft_info, and the field must keep that exact spelling to be matched by
     * name.
     */
    private List<SeftInfoBean> seft_info;
    private List<LuckyInfoBean> lucky_info;

    public PersonInfoBean getPerson_info() {
        return person_info;
    }

    public List<SeftInfoBean> getSeft_info() {
        return seft_info;
    }

    public List<LuckyInfoBean> getLucky_info() {
        return lucky_info;
    }

    public static class PersonInfoBean implements Serializable {
        private String weekText;
        private String lunarText;
        private String liuriText;

        public String getWeekText() {
            return weekText;
        }

        public String getLunarText() {
            return lunarText;
        }

        public String getLiuriText() {
            return liuriText;
        }
    }

    public static class SeftInfoBean implements Serializable {
        /**
         * An int, so a missing key reads as 0 rather than null and cannot be told apart from a
         * real 0.
         */
        private int luckyValue;

        public int getLuckyValue() {
            return luckyValue;
        }
    }

    public static class LuckyInfoBean implements Serializable {
        private String luckyText;

        public String getLuckyText() {
            return luckyText;
        }
    }
}
