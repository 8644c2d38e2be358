/*
 * Describes a prize rule as a seven-digit id split into a two-digit big type, a two-digit small
 * type and a three-digit specific part, with named constants for those parts. The static
 * getPrizeType methods build or parse such ids and fall back to a default instance when the id is
 * malformed, while getPrizeTypeWithNull returns null instead. The list adapter reads only the big
 * type to choose row visuals.
 */
package oms.mmc.pay.prize;

import android.text.TextUtils;

public class MMCPrizeType {

    public static void addPrize() {

    }

    /**
     * Source codes in a 2001 to 2007 block and a 1001 to 1003 block.
     */
    public static class SOURCE {
        public static final int ELREVAN = 2001;
        public static final int BAZI_PAIPAN = 2002;
        public static final int DADE = 2003;
        public static final int BAZI_HEHUN = 2004;
        public static final int QIFUTAI = 2005;
        public static final int QIUQIAN = 2006;
        public static final int OTHER = 2007;

        public static final int H5_ZHUANPAN = 1001;
        public static final int H5_QINADAO = 1002;
        public static final int H5_JINDAN = 1003;
    }

    public static class TERMINALTYPE {
        public static final int ANDROID = 1;
        public static final int IOS = 1;
        public static final int WEB = 3;
    }

    /**
     * Values for the first two digits of a rule id. The adapter's switch gives 1 one icon, 2 and 3
     * another, and every other value a third.
     */
    public static class BigType {
        public static final int ZAIXIAN = 1; // 在线
        public static final int SHOP = 2; // 商品
        public static final int SHIWU = 3; // 实物
        public static final int TICKET = 4; // 电子票
        public static final int JIFEN = 5; // 积分
        public static final int FU = 6; // 福
        public static final int OTHER = 7; // 其他
    }

    /**
     * Values for the middle two digits; several constants share a value, so a small type number
     * alone cannot tell these groups apart.
     */
    public static class SmallType {
        public static final int ZA_JIN_DAN = 1; // 砸金蛋
        public static final int SHI_WU = 1; // 实物

        public static final int BAZI = 1; // 八字
        public static final int ELREVAN = 2;

        public static final int BA_NJIA = 3;
        public static final int YOU_HUI_QUAN = 1; // 优惠券

        public static final int ZHE_KOU = 2;
        public static final int JI_FEN = 2;

        public static final int FU_QING = 1; // 福晴
        public static final int FU_GUANG = 2; // 福光
        public static final int FU_CHI = 3; // 福翅

        public static final int JI_FEN_QIAN = 1; // 积分券
    }

    /**
     * Values for the last three digits, again with numbers repeated across groups.
     */
    public static class Specific {

        public static final int YOU_HUI_QUAN_30 = 1; // 30元优惠券
        public static final int YOU_HUI_QUAN_10 = 1; // 10元优惠券
        public static final int ZHE_KOU_90 = 1; // 9折
        public static final int ZHE_KOU_88 = 1;
        public static final int JIFEN_10 = 1;
        public static final int JIFEN_88 = 88;

        public static final int BAZI_ALL_FREE = 1; // 八字全免单
        public static final int BAZI_SHI_YE_FREE = 2; // 八字事业
        public static final int BAZI_BUY_ONE_GIVE_ONE = 3; // 买一送一
        public static final int BAZI_BUY_TWO_GIVE_ONE = 4; // 买二送一
        public static final int BAZI_7_DISCOUNT = 5;
        public static final int BAZI_8_DISCOUNT = 6;

        public static final int ELREVAN_ALL_FREE = 1; // 紫微全免单
        public static final int ELREVAN_HUN_YIN_FREE = 2;
        public static final int ELREVAN_BUY_ONE_GIVE_ONE = 3; // 买一送一
        public static final int ELREVAN_BUY_TWO_GIVE_ONE = 4; // 买二送一
        public static final int ELREVAN_LIUNIAN_BUY_TWO_GIVE_ONE = 5; // 买二送一流年

        public static final int ELREVAN_7_DISCOUNT = 7;
        public static final int ELREVAN_8_DISCOUNT = 6;
        public static final int ELREVAN_LIUNIAN_FREE = 8; // 流年紫微

    }

    /**
     * Leaves the id null and the three parts zero; the parsers fill them through the setters.
     */
    public MMCPrizeType() {
    }

    /**
     * Returns a new instance on every call, with id "0601001", which matches the 6, 1, 1 split
     * that getPrizeType would parse from it.
     */
    public static MMCPrizeType getDeafultInstance() {
        MMCPrizeType prizeType = new MMCPrizeType("0601001", 6, 1, 1);
        return prizeType;
    }

    /**
     * Zero-pads each part into id form, so (2, 1, 5) gives "0201005". A part wider than its field,
     * such as big type 100, makes the string longer than seven characters, and a negative part
     * adds a minus sign, so the parse below returns the default instance.
     */
    public static MMCPrizeType getPrizeType(int bigType, int smallType, int specific) {
        return getPrizeType(String.format("%02d%02d%03d", bigType, smallType, specific));
    }

    public static MMCPrizeType getPrizeType(String prizeruleid) {
        // Empty, wrong-length or non-digit ids skip parsing, and the length and digit checks
        // together keep parseInt from failing. For "0201005" the result has big type 2, small type
        // 1 and specific 5.
        if (!TextUtils.isEmpty(prizeruleid)) {
            if (prizeruleid.length() == 7) {
                if (prizeruleid.matches("^[0-9]*$")) {
                    MMCPrizeType type = new MMCPrizeType();
                    type.setPrizeRuleId(prizeruleid);
                    type.setBigType(Integer.parseInt(prizeruleid.subSequence(0, 2).toString()));
                    type.setSmallType(Integer.parseInt(prizeruleid.subSequence(2, 4).toString()));
                    type.setSpecific(Integer.parseInt(prizeruleid.subSequence(4, prizeruleid.length()).toString()));
                    return type;
                }
            }
        }
        return getDeafultInstance();
    }

    /**
     * Same parsing as getPrizeType, but an empty or malformed id yields null, so callers can tell
     * a bad id from the default.
     */
    public static MMCPrizeType getPrizeTypeWithNull(String prizeruleid) {
        if (!TextUtils.isEmpty(prizeruleid)) {
            if (prizeruleid.length() == 7) {
                if (prizeruleid.matches("^[0-9]*$")) {
                    MMCPrizeType type = new MMCPrizeType();
                    type.setPrizeRuleId(prizeruleid);
                    type.setBigType(Integer.parseInt(prizeruleid.subSequence(0, 2).toString()));
                    type.setSmallType(Integer.parseInt(prizeruleid.subSequence(2, 4).toString()));
                    type.setSpecific(Integer.parseInt(prizeruleid.subSequence(4, prizeruleid.length()).toString()));
                    return type;
                }
            }
        }
        return null;
    }

    private String prizeRuleId;

    private int bigType;

    private int smallType;

    private int specific;


    public int getBigType() {
        return bigType;
    }

    public String getPrizeRuleId() {
        return prizeRuleId;
    }

    public int getSmallType() {
        return smallType;
    }

    public int getSpecific() {
        return specific;
    }

    public void setBigType(int bigType) {
        this.bigType = bigType;
    }

    public void setPrizeRuleId(String prizeRuleId) {
        this.prizeRuleId = prizeRuleId;
    }

    public void setSmallType(int smallType) {
        this.smallType = smallType;
    }

    public void setSpecific(int specific) {
        this.specific = specific;
    }

    /**
     * @param prizeRuleId 同 "prizeruleid" ，优惠券规则类型|| 01（大类）01（小类）001（具体基类） 大类：01在线支付，02商品，03实物，04 电子票，05 积分，06 福
     * @param bigType     大类
     * @param smallType   小类
     * @param specific    具体基类
     */
    public MMCPrizeType(String prizeRuleId, int bigType, int smallType, int specific) {
        // Stores the id and the parts as given, with no check that the parts match the id's
        // digits.
        this.prizeRuleId = prizeRuleId;
        this.bigType = bigType;
        this.smallType = smallType;
        this.specific = specific;
    }

    @Override
    public String toString() {
        return "MMCPrizeType{" +
                "prizeRuleId='" + prizeRuleId + '\'' +
                ", bigType=" + bigType +
                ", smallType=" + smallType +
                ", specific=" + specific +
                '}';
    }
}
