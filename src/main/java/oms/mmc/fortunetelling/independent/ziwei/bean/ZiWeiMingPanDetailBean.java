/*
 * Holds one palace of the chart reading, nested three levels deep: a title, a part_midle block of
 * single strings, and a list of titled analyses. Each analysis holds titled lists of content
 * strings. Every field is filled by matching its exact name to a JSON key, so renaming a field
 * leaves it null.
 */
package oms.mmc.fortunetelling.independent.ziwei.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One palace of the 12-palace reading (mingPanDetail).
 */
public class ZiWeiMingPanDetailBean implements Serializable {
    private String yun_cheng_title;
    /**
     * The key is spelled part_midle, and the field keeps that spelling so name-based parsing fills
     * it.
     */
    private PartMidleBean part_midle;
    /**
     * Outer analysis level: each MingPanFenXiBean groups several FenXiBean entries under its own
     * title.
     */
    private List<MingPanFenXiBean> ming_pan_fen_xi;

    public String getYun_cheng_title() {
        return yun_cheng_title;
    }

    public PartMidleBean getPart_midle() {
        return part_midle;
    }

    public List<MingPanFenXiBean> getMing_pan_fen_xi() {
        return ming_pan_fen_xi;
    }

    public static class PartMidleBean implements Serializable {
        private String gong_wei;
        private String zhu_xing;
        private String ji_xing;
        private String xiong_xing;
        private String gong_wei_ji_xiong;
        private String yin_dao;

        public String getGong_wei() {
            return gong_wei;
        }

        public String getZhu_xing() {
            return zhu_xing;
        }

        public String getJi_xing() {
            return ji_xing;
        }

        public String getXiong_xing() {
            return xiong_xing;
        }

        public String getGong_wei_ji_xiong() {
            return gong_wei_ji_xiong;
        }

        public String getYin_dao() {
            return yin_dao;
        }
    }

    public static class MingPanFenXiBean implements Serializable {
        private String title;
        /**
         * Inner level: each entry has a title and its own list of content strings.
         */
        private List<FenXiBean> fen_xi;

        public String getTitle() {
            return title;
        }

        public List<FenXiBean> getFen_xi() {
            return fen_xi;
        }

        public static class FenXiBean implements Serializable {
            private String title;
            /**
             * One string per entry, kept in response order.
             */
            private List<String> content;

            public String getTitle() {
                return title;
            }

            public List<String> getContent() {
                return content;
            }
        }
    }
}
