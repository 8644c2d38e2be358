/*
 * One aspect of a yearly page: a top string plus three lists of titled texts, all filled by
 * matching field names to JSON keys.
 */
package oms.mmc.fortunetelling.independent.ziwei.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One aspect of the yearly reading (liuNianXiangPi); a page is a list of these.
 */
public class ZiWeiLiuNianXiangPiBean implements Serializable {
    private String top;
    private List<Right> right;
    private List<Bottom> bottom;
    /**
     * The field name fuxing must match the JSON key, while its element type is FuXing.
     */
    private List<FuXing> fuxing;

    public String getTop() {
        return top;
    }

    public List<Right> getRight() {
        return right;
    }

    public List<Bottom> getBottom() {
        return bottom;
    }

    public List<FuXing> getFuxing() {
        return fuxing;
    }

    public static class Right implements Serializable {
        private String title;
        private String text;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Same shape as Right but a separate type, so the two lists can change independently.
     */
    public static class Bottom implements Serializable {
        private String title;
        private String text;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }

    public static class FuXing implements Serializable {
        private String title;
        /**
         * FuXing uses content where Right and Bottom use text, matching its own JSON key.
         */
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
