/*
 * Lists the legacy purchasable items with matching power-of-two codes, so an order's OR-ed mask
 * such as 1|8 = 9 splits back into items 0 and 3. Each instance records whether one item is paid.
 */
package oms.mmc.fortunetelling.independent.elrevan.provider;

import java.io.Serializable;

/**
 * 旧版（elrevan.db）一个付费项目的购买状态，存在 PayKey.mPayItem 中。
 */
public class PayData implements Serializable {

    /**
     * 旧版付费项目：前 5 项为命盘解析（婚姻感情、事业发展、财运状况、健康注意、大师赠言），其后为流年。
     */
    public static String[] PAY_KEY_ITEMS = {"hunyin_ganqing", "shiye_fazhan", "caiyun_zhuangkuang",
            "jiankang_zhuyi", "dashi_zengyan", "liunian_yuncheng"};

    /**
     * 与 PAY_KEY_ITEMS 一一对应的位码，一个订单把所购项目的位码相或。
     */
    public static long[] PAY_KEY_CODE = {1, 2, 4, 8, 16, 32};

    public boolean paid;
}
