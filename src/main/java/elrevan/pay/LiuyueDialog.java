/*
 * Payment dialog for monthly readings: the user picks one, three or six months, and the matching
 * product id plus one month service per month key is sent to the pay helper. The dialog's texts
 * and its click listeners are both built from the lunar form of calendar, so setCalendar runs
 * bindContent and bindListeners again. purchaseMonths builds the services, wraps them with the
 * contact, builds the content, starts payment when a pay helper is set and then logs events.
 * Cancel and dismiss both log the same back event.
 */
package elrevan.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.talvavan.pay.model.PayParams;
import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.elrevan.order.BasePayActivity;
import contacts.ContactCache;
import lunar.LunarConverter;
import talletro.TalleTro;
import navigation.FirebaseEvents;
import braridor.calendar.LunarCalendarUtils;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.numerology.Lunar;
import oms.mmc.pay.MMCPayController;
import content.ContentBuilder;
import tracking.EventTracker;

/**
 * 流月运程支付弹框
 */
public class LiuyueDialog extends MonthSelectDialog {
    /**
     * Set through setPayHelper. While it is null, purchases only build content and log.
     */
    public BasePayActivity payHelper;

    /**
     * Defaults to the moment of construction; every month range and key derives from it.
     */
    public Calendar calendar = Calendar.getInstance();//当前时间
    /**
     * Field initializers run before the constructor body, so the contact is ready when bindContent
     * reads its name.
     */
    public ZiweiContact contact = ContactCache.getInstance().refreshContact();

    public LiuyueDialog(Context context) {
        super(context);

        bindContent();
        bindListeners();
    }

    public final void bindContent() {
        String title = getContext().getString(R.string.elrevan_plug_pay_liuyue_dialog_message, contact.getName());

        // The highlight starts one past the first occurrence of the search character. If the
        // character is absent, indexOf gives -1 and the span starts at 0.
        int searchResult = title.indexOf(getContext().getString(R.string.elrevan_plug_pay_dialog_search_char)) + 1;
        SpannableString spannable = new SpannableString(title);
        // The span is as long as the name, so the message must hold that many characters after the
        // start index or setSpan throws.
        spannable.setSpan(new ForegroundColorSpan(0xFFFF8D00), searchResult, searchResult + contact.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Lunar lunar = LunarConverter.toLunar(calendar);
        // Range labels for 1, 3 and 6 months from the current lunar date, each shown below in
        // full-width parentheses.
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
    }

    @SuppressLint("DefaultLocale")
    public final void bindListeners() {
        // The lunar date is fixed here and captured by the listeners, which is why setCalendar
        // must bind the listeners again.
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
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FirebaseEvents.logSelectContent(context, TalleTro.PAY_BACK, TalleTro.PAY_BACK_LABEL);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FirebaseEvents.logSelectContent(context, TalleTro.PAY_BACK, TalleTro.PAY_BACK_LABEL);
            }
        });
    }

    /**
     * Maps 1, 3 and 6 to product ids; any other count returns before any work is done.
     */
    public final void purchaseMonths(Lunar lunar, int months) {
        String product = null;
        switch (months) {
            case 1:
                product = "liuyuedingyueonemonth";
                break;
            case 3:
                product = "liuyuedingyuethreemonth";
                break;
            case 6:
                product = "liuyuedingyuesixmonth";
                break;
        }
        if(TextUtils.isEmpty(product))
            return;

        // Must return at least months keys, because the loop below reads one key per month.
        String[] monthsKeys = LunarCalendarUtils.getYearMonthKeys(lunar, months);

        ElrevanContactDecorator decorator = new ElrevanContactDecorator(contact); //此处的Contact代表谁的购买
        // One elrevan_month service per month key. For example, months 3 gives three services, each
        // carrying one key.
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
        // services is never empty for 1, 3 or 6, so in practice this checks only for a pay helper.
        if (payHelper != null && services.size() > 0) {
            List<String> times = new ArrayList<>();
            for (Contacts.ContactsBean.ServicesBean time : services) {
                times.add(time.getExtend_info().getMonth());
            }
            // times lists each service's month key in order and is paired with the product to
            // build the product list.
            List<PayParams.Products> products = payHelper.buildProducts(product,times);
            payHelper.startPayWithProducts(getOwnerActivity(), product, content,
                    getContext().getString(R.string.elrevan_plug_pay_liuyue_dialog_shop_name),
                    Arrays.toString(monthsKeys), false,products,true);
        }

        // Both tracking events fire after the pay call, including when no pay helper is set.
        EventTracker.getInstance().newEvent().setCategory("流月运程").setAction("支付按钮").build().send();
        FirebaseEvents.logSelectContent(context, TalleTro.PAY, TalleTro.PAY_LABEL);
    }

    /**
     * Rebinds the texts and the listeners so both use the new date.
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
