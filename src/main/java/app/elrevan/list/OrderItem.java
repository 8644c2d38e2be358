/*
 * Shows one paid order from a ZwPayOrderModel: order number, formatted description, creation time
 * and, when the record attributes carry a name, a user line. That line joins name, a gender
 * character and a birth date. parseBirthTime parses the birth date from a yyyyMMddHHmmss string,
 * and LunarConverter renders it as a solar or lunar date. The hour is omitted when the
 * default-hour flag is "yes".
 */
package app.elrevan.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavan.elrevan.lib.system.pay.bean.ZwPayOrderModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.ui4.ScreenView;

import lunar.LunarConverter;

import oms.mmc.android.fast.framwork.widget.rv.base.BaseRecyclerTemplate;
import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.fortunetelling.fate.ziweicore.R;
import oms.mmc.util.TextUtil;

/**
 * 订单
 */
public class OrderItem extends BaseRecyclerTemplate<ItemDataWrapper> {

    public TextView orderIdText;
    public TextView orderNameText;
    public TextView userMsgText;
    public TextView orderTimeText;

    /**
     * 数据集合,可以是多个数据,实际编写的时候请只获取自己需要的数据
     */
    public ArrayList<Object> datas;

    @Override
    public void onDetachView(View view) {
        super.onDetachView(view);
    }

    /**
     * Puts the lunar-date label before LunarConverter's lunar rendering and strips a fixed marker
     * text from the result. An unparseable birthday falls back to the current time, so the line
     * then shows today instead of failing.
     */
    public String getLunarDate(Context context, String birthday, String isDefaultHour) {
        Calendar calendar = parseBirthTime(birthday);
        boolean showHour = !isUnknownTime(isDefaultHour);
        return context.getString(R.string.elrevan_plug_date_lunar) + LunarConverter.formatLunarDate(context, calendar, showHour).replace("未知时辰", "");
    }

    /**
     * Same steps as getLunarDate, but with the solar label and solar formatting.
     */
    public String getSolarDate(Context context, String birthday, String isDefaultHour) {
        Calendar calendar = parseBirthTime(birthday);
        boolean showHour = !isUnknownTime(isDefaultHour);
        return context.getString(R.string.elrevan_plug_date_calendar) + LunarConverter.formatSolarDate(context, calendar, showHour).replace("未知时辰", "");
    }

    /**
     * Parses exactly the 14-digit yyyyMMddHHmmss layout in the default time zone. If a
     * ParseException is caught, the current time is returned instead.
     */
    public Calendar parseBirthTime(String birthday) {
        Calendar calendar;
        try {
            Date date = new SimpleDateFormat("yyyyMMddHHmmss").parse(birthday);
            long l = date.getTime();
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    /**
     * Only the exact string "yes" counts as unknown. Null or any other value keeps the hour in the
     * output.
     */
    public boolean isUnknownTime(String isUnknownTime) {
        return "yes".equals(isUnknownTime);
    }

    @Override
    public void bindData(ItemDataWrapper itemData) {
        datas = itemData.getDatas();
        //以下是具体绑定数据,请只获取自己想要的数据

        ZwPayOrderModel payOrderModel = (ZwPayOrderModel) datas.get(0);
        // Ids, layout and this string come from the elrevan2014 library R, spelled out in full. The
        // imported R is only used for the date prefixes.
        orderIdText.setText(getActivity().getString(oms.mmc.fortunetelling.fate.ziwei2014.library.R.string.elrevan_plug_order_NO) + payOrderModel.getOrderId());
        orderNameText.setText(TextUtil.format(payOrderModel.getDescription()));
        orderTimeText.setText(payOrderModel.getCreatedAt());

        ZwPayOrderModel.RecordAttributesBean recordAttributes = payOrderModel.getRecordAttributes();
        // With no record attributes, the user line is hidden.
        if (recordAttributes != null) {
            StringBuilder stringBuilder = new StringBuilder();
            // A missing name also hides the line, because recycled rows need visibility set in
            // every branch.
            if (recordAttributes.getName() != null) {
                userMsgText.setVisibility(View.VISIBLE);
                stringBuilder.append(recordAttributes.getName());
                String sexStr = recordAttributes.getGender();
                // Only "male" gives the male character. Null or any other value, the empty string
                // included, falls through to the female one.
                if (sexStr != null && sexStr.equals("male")) {
                    stringBuilder.append(" ");
                    stringBuilder.append("男");
                } else {
                    stringBuilder.append(" ");
                    stringBuilder.append("女");
                }

                stringBuilder.append(" ");
                String dateStr;
                // Only "solar" selects solar formatting, and any other calendar type, null
                // included, is rendered as lunar.
                if ("solar".equals(recordAttributes.getCalendarType())) {
                    dateStr = getSolarDate(getActivity(), recordAttributes.getBirthday(), recordAttributes.getDefaultHour());
                } else {
                    dateStr = getLunarDate(getActivity(), recordAttributes.getBirthday(),recordAttributes.getDefaultHour());
                }
                if (dateStr != null) {
                    stringBuilder.append(dateStr);
                }


                userMsgText.setText(stringBuilder.toString());
            } else {
                userMsgText.setVisibility(View.GONE);
            }
        } else {
            userMsgText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(ScreenView screen) {
        super.setPresenter(screen);
        orderIdText = (TextView) screen.get(oms.mmc.fortunetelling.fate.ziwei2014.library.R.id.tv_order_id);
        orderNameText = (TextView) screen.get(oms.mmc.fortunetelling.fate.ziwei2014.library.R.id.tv_order_name);
        userMsgText = (TextView) screen.get(oms.mmc.fortunetelling.fate.ziwei2014.library.R.id.tv_user_msg);
        orderTimeText = (TextView) screen.get(oms.mmc.fortunetelling.fate.ziwei2014.library.R.id.tv_order_time);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(oms.mmc.fortunetelling.fate.ziwei2014.library.R.layout.elrevan_layout_item_order, container, false);
    }

    @Override
    public void onLoadingEnd() {
        super.onLoadingEnd();
    }
}
