/*
 * Variant of the monthly payment dialog that also shows prices, read at construction from a stored
 * comma-separated preference with built-in defaults. The constructor loads the prices first, then
 * refreshes the contact, then binds content and listeners, because bindContent shows both the
 * prices and the contact's name. A month button maps its count to a detail product key, builds one
 * month service per key and starts payment through the pay helper without a product list.
 * setCalendar rebinds the texts and listeners for a new date.
 */
package elrevan.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.elrevan.order.BasePayActivity;
import contacts.ContactCache;
import lunar.LunarConverter;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.numerology.Lunar;
import oms.mmc.pay.MMCPayController;
import oms.mmc.util.PreferenceUtil;
import braridor.calendar.LunarCalendarUtils;
import content.ContentBuilder;
import tracking.EventTracker;

/**
 * 流月运程支付弹框
 */
public class LiuyuePriceDialog extends MonthPriceDialog {

    /**
     * Product keys for the 1, 3 and 6 month buttons.
     */
    public final String oneMonthKey = "liuyue_detail_one_month";
    public final String threeMonthKey = "liuyue_detail_three_month";
    public final String sixMonthKey = "liuyue_detail_six_month";
    public Calendar calendar = Calendar.getInstance();//当前时间
    public ZiweiContact contact;
    /**
     * Defaults for 1, 3 and 6 months, which loadPrices replaces entry by entry.
     */
    public float[] prices = {30, 70, 138};
    public BasePayActivity payHelper;

    public LiuyuePriceDialog(Context context) {
        super(context);

        loadPrices();
        // Must be assigned before bindContent, which reads the contact's name.
        contact = ContactCache.getInstance().refreshContact();
        bindContent();
        bindListeners();
    }

    public final void bindContent() {
        String title = getContext().getString(R.string.elrevan_plug_pay_liuyue_dialog_message, contact.getName());

        // The highlight starts one past the search character, or at 0 when the character is
        // absent.
        int searchResult = title.indexOf(getContext().getString(R.string.elrevan_plug_pay_dialog_search_char)) + 1;
        SpannableString spannable = new SpannableString(title);
        spannable.setSpan(new ForegroundColorSpan(0xFFFF8D00), searchResult, searchResult + contact.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Lunar lunar = LunarConverter.toLunar(calendar);
        String lunarMonth1 = LunarCalendarUtils.formatLunarRange(lunar, 1);
        String lunarMonth3 = LunarCalendarUtils.formatLunarRange(lunar, 3);
        String lunarMonth6 = LunarCalendarUtils.formatLunarRange(lunar, 6);


        String itemTitle = getContext().getString(R.string.elrevan_plug_app_name) + getContext().getString(R.string.elrevan_plug_pay_liuyue_dialog_shop_name);
        String itemTitleContent = getContext().getString(R.string.elrevan_plug_pay_liuyue_dialog_shop_content_head);

        setCanceledOnTouchOutside(true);
        setMessage(spannable);
        setOneMonthText('（' + lunarMonth1 + '）');
        setThreeMonthText('（' + lunarMonth3 + '）');
        setSixMonthText('（' + lunarMonth6 + '）');

        // A float concatenates with a decimal part, so the default 30 shows as ￥30.0.
        setOneMonthPrice("￥" + prices[0]);
        setThreeMonthPrice("￥" + prices[1]);
        setSixMonthPrice("￥" + prices[2]);
    }


    @SuppressLint("DefaultLocale")
    public final void bindListeners() {
        // The lunar date is captured by the listeners, so a new date needs the listeners bound
        // again.
        Lunar lunar = LunarConverter.toLunar(calendar);

        setMonthClickListener(new MonthClickListener() {
            @Override
            public void onThreeMonths() {
                purchaseMonths(lunar, 3);
            }

            @Override
            public void onSixMonths() {
                purchaseMonths(lunar, 6);
            }

            @Override
            public void onOneMonth() {
                purchaseMonths(lunar, 1);
            }
        });
    }

    /**
     * Splits on an ASCII or full-width comma and overwrites prices from index 0; for example,
     * "45，99" gives {45, 99, 138}. An empty or missing value keeps the defaults, a fourth entry
     * indexes past the array and throws, and a non-number throws NumberFormatException during
     * construction.
     */
    public final void loadPrices() {
        PreferenceUtil.init(getContext());
        String strPrices = PreferenceUtil.getString(getContext(), "CN_prices_liuyue");
        if (!TextUtils.isEmpty(strPrices)) {
            String[] split = strPrices.split("[,，]");
            for (int i = 0; i < split.length; i++) {
                prices[i] = Float.parseFloat(split[i]);
            }
        }
    }

    /**
     * Unlike the plain monthly dialog, this uses the detail keys, calls startPay without a product
     * list and logs only the tracker event.
     */
    public final void purchaseMonths(Lunar lunar, int months) {
        String product = null;
        switch (months) {
            case 1:
                product = oneMonthKey;
                break;
            case 3:
                product = threeMonthKey;
                break;
            case 6:
                product = sixMonthKey;
                break;
        }
        if (TextUtils.isEmpty(product))
            return;

        // Must hold at least months keys, because the loop below reads one per month.
        String[] monthsKeys = LunarCalendarUtils.getYearMonthKeys(lunar, months);

        ElrevanContactDecorator decorator = new ElrevanContactDecorator(contact); //此处的Contact代表谁的购买
        List<Contacts.ContactsBean.ServicesBean> services = new ArrayList<>();
        // 处理创建流月数据 start
        for (int i = 0; i < months; i++) {
            Contacts.ContactsBean.ServicesBean service = new Contacts.ContactsBean.ServicesBean();
            String yearMonth = monthsKeys[i];//对应的流月信息
            service.setService("elrevan_month");
            Contacts.ContactsBean.ServicesBean.ExtendInfoBean info = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
            info.setMonth(yearMonth);
            service.setExtend_info(info);
            services.add(service);
        }
        // 处理创建流月数据 end
        decorator.setServices(services);// 把创建的流月数据填入
        ContentBuilder contentBuilder = new ContentBuilder();
        MMCPayController.ServiceContent content = contentBuilder.build(decorator);
        String serviceContent = content.getContent();
        // Payment needs a helper from setPayHelper; the tracker event below is sent either way.
        if (payHelper != null) {

            payHelper.startPay(getOwnerActivity(), product, content,
                    getContext().getString(R.string.elrevan_plug_pay_liuyue_dialog_shop_name),
                    Arrays.toString(monthsKeys), false);
        }

        EventTracker.getInstance().newEvent().setCategory("流月运程").setAction("支付按钮").build().send();
    }


    /**
     * Rebinds so the range texts, the prices and the captured lunar date reflect the new calendar.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;

        bindContent();
        bindListeners();
    }

    public void setPayHelper(BasePayActivity payHelper) {
        this.payHelper = payHelper;
    }
}
