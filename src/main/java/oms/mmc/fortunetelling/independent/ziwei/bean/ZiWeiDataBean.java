/*
 * Top-level wrapper of the chart-text response: data groups the result of each filter under its
 * own field, each shaped by its own bean class.
 */
package oms.mmc.fortunetelling.independent.ziwei.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Chart texts of the algorithm service (/algorithm/v1/elrevan/doushu): the "data" object holds
 * one entry per requested filter.
 */
public class ZiWeiDataBean implements Serializable {
    /**
     * Null if the response has no data object, so check it before reading any filter.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Fields for filters that were not requested stay null.
         */
        private List<ZiWeiMingPanDetailBean> mingPanDetail;
        private ZiWeiDaShiZengYanBean daShiZengYan;
        /**
         * One inner list per page, each holding that page's aspects in order.
         */
        private List<List<ZiWeiLiuNianXiangPiBean>> liuNianXiangPi;
        private List<ZiWeiLiuYueYunChengBean> liuYueYunCheng;
        private ZiWeiDailyYunChengBean dailyYunCheng;

        public List<ZiWeiMingPanDetailBean> getMingPanDetail() {
            return mingPanDetail;
        }

        public ZiWeiDaShiZengYanBean getDaShiZengYan() {
            return daShiZengYan;
        }

        public List<List<ZiWeiLiuNianXiangPiBean>> getLiuNianXiangPi() {
            return liuNianXiangPi;
        }

        public List<ZiWeiLiuYueYunChengBean> getLiuYueYunCheng() {
            return liuYueYunCheng;
        }

        public ZiWeiDailyYunChengBean getDailyYunCheng() {
            return dailyYunCheng;
        }
    }
}
