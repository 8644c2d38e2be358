/*
 * Binds each prize entity to a list row. The rule id is parsed into a prize type, and its big type
 * picks the icon and the default background. The prize status may then swap the background and
 * sets the action label. The title and expiry line are built from the entity's amount and expiry
 * fields, using the stored context for string resources.
 */
package oms.mmc.pay.prize;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import oms.mmc.R;
import oms.mmc.app.adapter.CommonListAdapter;
import oms.mmc.app.adapter.ViewHolder;

public class MMCPrizeAdapter extends CommonListAdapter<MMCPrizeEntity> {

    /**
     * Used only to read string resources for the title and date texts in convert.
     */
    private Context mContext;

    public MMCPrizeAdapter(Context context, int id){
        super(context, id);
        mContext = context;
    }

    public MMCPrizeAdapter(Context context, List<MMCPrizeEntity> list, int id) {
        super(context, list, id);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder helper, MMCPrizeEntity entity) {

        int icon, item_background;
        // An id that is not a seven-digit string falls back to the default type, whose big type is
        // 6, so such rows take the default branch below.
        MMCPrizeType prizeType = MMCPrizeType.getPrizeType(entity.getPrizeruleid());
        switch (prizeType.getBigType()) {
            case MMCPrizeType.BigType.ZAIXIAN:
                icon = R.drawable.oms_mmc_prize_gift_wap;
                item_background = R.drawable.oms_mmc_prize_item_no_use_act;
                break;
            case MMCPrizeType.BigType.SHOP:
            case MMCPrizeType.BigType.SHIWU:
                icon = R.drawable.oms_mmc_prize_gift_shop;
                item_background = R.drawable.oms_mmc_prize_item_no_use_act;
                break;
            case MMCPrizeType.BigType.JIFEN:
            case MMCPrizeType.BigType.FU:
            case MMCPrizeType.BigType.TICKET:
            case MMCPrizeType.BigType.OTHER:
            default:
                icon = R.drawable.oms_mmc_prize_gift_app;
                item_background = R.drawable.oms_mmc_prize_item_no_use_nor;
                break;
        }
        helper.setImageResource2(R.id.lingji_prize_listview_item_icon, icon);

        LinearLayout ll = (LinearLayout) helper.getView(R.id.lingji_prize_listview_item_container);
        TextView use = (TextView) helper.getView(R.id.lingji_prize_listview_item_use);
        // Statuses 1 and 3 replace the type-based background with the used look, while 0, 2 and 4
        // keep it; any other status leaves the label text as it already was on the row view.
        if (entity.getPrizestatus() == 0) {
            use.setText(R.string.oms_mmc_prize_text_use);
        } else if (entity.getPrizestatus() == 1) {
            item_background = R.drawable.oms_mmc_prize_item_used;
            use.setText(R.string.oms_mmc_prize_text_used);
        } else if (entity.getPrizestatus() == 2) {
            use.setText(R.string.oms_mmc_prize_text_using);
        } else if (entity.getPrizestatus() == 3) {
            item_background = R.drawable.oms_mmc_prize_item_used;
            use.setText(R.string.oms_mmc_prize_text_over_time);
        } else if (entity.getPrizestatus() == 4) {
            use.setText(R.string.oms_mmc_prize_text_wait_active);
        }
        // Applied after the status checks so that their override of item_background takes effect.
        ll.setBackgroundResource(item_background);
        int num = (int) entity.getNum();
        // With price type "1" and a nonzero amount, the title is the name, the whole amount and
        // the coupon suffix, so an amount of 30 gives name + "30" + suffix. Otherwise the amount
        // goes through getSaleDiscount and, when that yields text, is shown with 折 appended.
        if ("1".equals(((MMCPrizeEntity) entity).getPriceType()) && num != 0) {
            helper.setText2(R.id.lingji_prize_listview_item_title,entity.getPrizename() + num + mContext.getString(R.string.com_velviria_pay_act_time_coupon));
        } else {
            String sale_discount = MMCPrizeEntity.getSaleDiscount(entity.getNum());
            if (TextUtils.isEmpty(sale_discount)) {
                helper.setText2(R.id.lingji_prize_listview_item_title, entity.getPrizename());
            } else {
                helper.setText2(R.id.lingji_prize_listview_item_title,
                        entity.getPrizename() + sale_discount + "折");
            }
        }

        // The expiry field holds seconds, and multiplying by 1000 gives the milliseconds Date
        // expects; a non-numeric value makes parseLong throw.
        long time = Long.parseLong(entity.getOvertime()) * 1000;
        DateFormat dadateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String date = dadateFormat.format(new Date(time));
        // 有效期
        String strTemp = mContext.getString(R.string.oms_mmc_prize_text_limit_time) + date;
        helper.setText2(R.id.lingji_prize_listview_item_date, strTemp);
    }
}
