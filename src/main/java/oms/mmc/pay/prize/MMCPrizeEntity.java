/*
 * Holds one coupon as a serializable bean, plus a static helper that turns its num into discount
 * text.
 */
package oms.mmc.pay.prize;

import java.io.Serializable;

/**
 * 一张优惠券（订单服务的 lists 条目）
 */
public class MMCPrizeEntity implements Serializable {
    /**
     * The fields are named after the service's keys. Some have only setters, so they are filled in
     * but never read through this class.
     */
    private String prizeid;
    private String priceType;
    private String prizeruleid;
    private String curl;
    private int prizestatus;
    private String prizename;
    private String code;
    private long num;
    private String overtime;
    private int totallimit;
    private int currentlimit;
    private String productid_android;
    private String extra;

    /**
     * num is a discount in tenths of a percent-point, e.g. 85 gives "8.5", 80 gives "8"; 0 or
     * 100 and above give "" (no discount).
     */
    public static String getSaleDiscount(long num) {
        // Negative values fall into the empty case too.
        if (num <= 0 || num >= 100) {
            return "";
        }
        // Whole tenths drop the decimal, so 70 gives 70 / 10 = "7". Otherwise double division
        // keeps one place, so 5 gives "0.5" and 99 gives "9.9".
        return num % 10 == 0 ? String.valueOf(num / 10) : String.valueOf(num / 10.0);
    }

    public String getPrizeid() { return prizeid; }
    public void setPrizeid(String prizeid) { this.prizeid = prizeid; }
    public String getPriceType() { return priceType; }
    public void setPriceType(String priceType) { this.priceType = priceType; }
    public String getPrizeruleid() { return prizeruleid; }
    public void setPrizeruleid(String prizeruleid) { this.prizeruleid = prizeruleid; }
    public void setCurl(String curl) { this.curl = curl; }
    public int getPrizestatus() { return prizestatus; }
    public void setPrizestatus(int prizestatus) { this.prizestatus = prizestatus; }
    public String getPrizename() { return prizename; }
    public void setPrizename(String prizename) { this.prizename = prizename; }
    public void setCode(String code) { this.code = code; }
    public long getNum() { return num; }
    public void setNum(long num) { this.num = num; }
    public String getOvertime() { return overtime; }
    public void setOvertime(String overtime) { this.overtime = overtime; }
    public void setTotallimit(int totallimit) { this.totallimit = totallimit; }
    public void setCurrentlimit(int currentlimit) { this.currentlimit = currentlimit; }
    public void setProductid_android(String productid_android) { this.productid_android = productid_android; }
    public void setExtra(String extra) { this.extra = extra; }
}
