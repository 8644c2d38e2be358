/*
 * Mutable bean with public fields and matching getters and setters; nothing here fills or checks
 * it, so every field stays null until a caller sets it.
 */
package oms.mmc.ziwei.model;

/**
 * 一个宫位分析页的摘要：宫位、宫位吉凶、主星、吉星、凶星与引导语。
 */
public class ResultInfo {

    public String gongWei;
    public String gongweiJixong;
    public String zhuXing;
    public String jiXing;
    public String xiongXing;
    /**
     * Typed as CharSequence rather than String, so it can carry styled text such as spans.
     */
    public CharSequence yinDaoYu;

    public String getGongWei() {
        return gongWei;
    }

    public void setGongWei(String gongWei) {
        this.gongWei = gongWei;
    }

    public String getGongweiJixong() {
        return gongweiJixong;
    }

    public void setGongweiJixong(String gongweiJixong) {
        this.gongweiJixong = gongweiJixong;
    }

    public String getZhuXing() {
        return zhuXing;
    }

    public void setZhuXing(String zhuXing) {
        this.zhuXing = zhuXing;
    }

    public String getJiXing() {
        return jiXing;
    }

    public void setJiXing(String jiXing) {
        this.jiXing = jiXing;
    }

    public String getXiongXing() {
        return xiongXing;
    }

    public void setXiongXing(String xiongXing) {
        this.xiongXing = xiongXing;
    }

    public CharSequence getYinDaoYu() {
        return yinDaoYu;
    }

    public void setYinDaoYu(CharSequence yinDaoYu) {
        this.yinDaoYu = yinDaoYu;
    }
}
