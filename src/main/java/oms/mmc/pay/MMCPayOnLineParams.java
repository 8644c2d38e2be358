/*
 * Describes one payment mode shown on the pay page and builds the list of modes to offer.
 * getDefaultParams picks the starting set from a Google Pay flag, and getFinalParams then removes
 * modes whose handler object is null.
 */
package oms.mmc.pay;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.R;
import oms.mmc.pay.alipay.AliPay;
import oms.mmc.pay.unionpay.Unionpay;
import oms.mmc.pay.wxpay.WXPay;

/**
 * 支付页的一种支付方式：paymodeId "1" 支付宝、"2" 微信、"3" 银联、"4" Google
 */
public class MMCPayOnLineParams {
    public String paymodeId;
    public String paymodeName;
    public String description;
    /**
     * Stored as a string flag, "0" by default, with recommendString beside it.
     */
    public String isRecommend = "0";
    public String recommendString;

    public MMCPayOnLineParams(String paymodeId, String paymodeName, String description) {
        this.paymodeId = paymodeId;
        this.paymodeName = paymodeName;
        this.description = description;
    }

    /**
     * With Google pay enabled it is the only mode; otherwise Alipay, WeChat and UnionPay.
     */
    public static List<MMCPayOnLineParams> getDefaultParams(Context context, boolean enableGmPay) {
        List<MMCPayOnLineParams> params = new ArrayList<>();
        // Returning here means the Google mode is never mixed with the other three.
        if (enableGmPay) {
            params.add(new MMCPayOnLineParams("4", context.getString(R.string.com_velviria_pay_mode_gm), context.getString(R.string.com_velviria_pay_mode_gm_desc)));
            return params;
        }
        params.add(new MMCPayOnLineParams("1", context.getString(R.string.com_velviria_pay_mode_ali), context.getString(R.string.com_velviria_pay_mode_ali_desc)));
        params.add(new MMCPayOnLineParams("2", context.getString(R.string.com_velviria_pay_mode_wx), context.getString(R.string.com_velviria_pay_mode_wx_desc)));
        params.add(new MMCPayOnLineParams("3", context.getString(R.string.com_velviria_pay_mode_union), context.getString(R.string.com_velviria_pay_mode_union_desc)));
        return params;
    }

    /**
     * Drops the modes whose SDK is not there (a null handler); Google stays.
     */
    public static List<MMCPayOnLineParams> getFinalParams(List<MMCPayOnLineParams> params, AliPay aliPay, WXPay wxPay, Unionpay unionpay) {
        List<MMCPayOnLineParams> result = new ArrayList<>();
        // Order is kept, and modes with any other id, including "4", always pass. Example: ids 1,
        // 2, 3 with wxPay null give 1 and 3.
        for (MMCPayOnLineParams param : params) {
            if (("1".equals(param.paymodeId) && aliPay == null) || ("2".equals(param.paymodeId) && wxPay == null)
                    || ("3".equals(param.paymodeId) && unionpay == null)) {
                continue;
            }
            result.add(param);
        }
        return result;
    }
}
