/*
 * Holds one month's reading: a header text in topView and a list of scored sections in googView.
 * Each section has text/value pairs in right and two lists of content strings.
 */
package oms.mmc.fortunetelling.independent.ziwei.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The monthly reading (liuYueYunCheng).
 */
public class ZiWeiLiuYueYunChengBean implements Serializable {
    /**
     * The key is spelled googView, and the field keeps that spelling so it is still matched.
     */
    private List<GoogViewBean> googView;
    private TopViewBean topView;

    public List<GoogViewBean> getGoogView() {
        return googView;
    }

    public TopViewBean getTopView() {
        return topView;
    }

    public static class TopViewBean implements Serializable {
        private String lunarMonth2SolarText;

        public String getLunarMonth2SolarText() {
            return lunarMonth2SolarText;
        }
    }

    public static class GoogViewBean implements Serializable {
        /**
         * An int, so a missing score reads as 0.
         */
        private int totalScore;
        private String title;
        private List<RightBean> right;
        private List<String> yunShiContent;
        private List<String> guanjianContent;

        public int getTotalScore() {
            return totalScore;
        }

        public String getTitle() {
            return title;
        }

        public List<RightBean> getRight() {
            return right;
        }

        public List<String> getYunShiContent() {
            return yunShiContent;
        }

        public List<String> getGuanjianContent() {
            return guanjianContent;
        }

        public static class RightBean implements Serializable {
            private String text;
            /**
             * Kept as a string, not a number, even when it holds digits.
             */
            private String value;

            public String getText() {
                return text;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
