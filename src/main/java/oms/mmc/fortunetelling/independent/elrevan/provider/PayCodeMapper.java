/*
 * Turns a bit mask of bought legacy items into one paycode by joining the PAY_CODES entries whose
 * PayData.PAY_KEY_CODE bit is set.
 */
package oms.mmc.fortunetelling.independent.elrevan.provider;

/**
 * 旧版付费位码转成现行的 paycode（产品类型名）。
 */
public class PayCodeMapper {

    /**
     * 与 PayData.PAY_KEY_CODE 一一对应；组合购买时按此顺序连成一个产品类型名，
     * 如 1|8 为 "hunyinganqingqingjiankangzhuyi"。
     */
    public static final String[] PAY_CODES = {"hunyinganqingqing", "shiyefazhan", "caiyunzhuangkuang",
            "jiankangzhuyi", "dadaishizengyan", "17_liunian"};

    public static String toPayCode(int bits) {
        StringBuilder payCode = new StringBuilder();
        // Parts are joined in array order whatever order the caller thinks in, and a mask of 0
        // gives an empty string. PAY_CODES must be at least as long as PAY_KEY_CODE.
        for (int i = 0; i < PayData.PAY_KEY_CODE.length; i++) {
            if ((bits & PayData.PAY_KEY_CODE[i]) != 0) {
                payCode.append(PAY_CODES[i]);
            }
        }
        return payCode.toString();
    }
}
