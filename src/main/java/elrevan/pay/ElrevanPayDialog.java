/*
 * Builds the unlock dialog for a contact's chart readings. It fills the inherited PayDialog with
 * one PayItem per unlock key, plus a yearly package unless discount mode is on, and turns the
 * user's choice into a payment request. The constructor reads discount mode from the application
 * and loads the current contact. It then sets texts, items and listeners in that order, because
 * each later step reads the contact and the discount flag. On pay, each selected item's payload
 * becomes a hex digit in a flag, and the flag is looked up in the parallel serviceKeys and
 * serviceFlags arrays to pick the service key and the payment call on payService.
 */
package elrevan.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavan.pay.model.PayParams;
import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;

import java.util.ArrayList;
import java.util.List;

import app.elrevan.order.BasePayActivity;
import app.elrevan.order.UnlockChecker;
import analysis.AnalysisKeys;
import navigation.FirebaseEvents;
import contacts.ContactCache;
import contacts.PayItemFactory;
import tracking.EventTracker;
import feature.AdsEnabledProvider;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.pay.MMCPayController;
import oms.mmc.util.LogUtil;
import prefs.PayPrefs;
import compat.ResourceHelper;
import content.ContentBuilder;

/**
 * 解锁命盘弹框
 */

public class ElrevanPayDialog extends PayDialog {
    /**
     * Context passed to the constructor, used for resources, preferences and analytics calls.
     */
    public Context context;

    /**
     * Loaded from ContactCache in the constructor; setupTexts, buildItems and createYearPackage
     * all read it, so it must be set before they run.
     */
    public ZiweiContact contact;
    /**
     * Read when the user pays; if it is still null then, the analytics events are sent but no
     * payment starts.
     */
    public BasePayActivity payService;
    /**
     * Taken from the application when it implements AdsEnabledProvider, false otherwise. When
     * true, prices are hidden, discountPrices are used, no yearly package is added and the coupon
     * row may be shown.
     */
    public boolean discountEnabled = false;
    public int year = 2019;
    /**
     * Built once at field initialisation from year, so changing year afterwards leaves this title
     * unchanged.
     */
    public String analysisTitle = "全盘命理分析+" + year + "流年祥批";

    /**
     * Service key sent instead of the all-five key when discount mode is on and the coupon box is
     * checked.
     */
    public final String discounKey = "hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyandiscount";


    /**
     * One key per non-empty combination of the five single items, 31 in all. Entry i belongs to
     * serviceFlags[i], so both arrays must keep the same order and length.
     */
    public final String serviceKeys[] = new String[]{"hunyinganqingqing", "shiyefazhan", "caiyunzhuangkuang",
            "jiankangzhuyi", "dadaishizengyan", "hunyinganqingqingshiyefazhan", "hunyinganqingqingcaiyunzhuangkuang",
            "hunyinganqingqingjiankangzhuyi", "hunyinganqingqingdadaishizengyan", "shiyefazhancaiyunzhuangkuang",
            "shiyefazhanjiankangzhuyi", "shiyefazhandadaishizengyan", "caiyunzhuangkuangjiankangzhuyi",
            "caiyunzhuangkuangdadaishizengyan", "jiankangzhuyidadaishizengyan", "hunyinganqingqingshiyefazhancaiyunzhuangkuang",
            "hunyinganqingqingshiyefazhanjiankangzhuyi", "hunyinganqingqingshiyefazhandadaishizengyan",
            "hunyinganqingqingcaiyunzhuangkuangjiankangzhuyi", "hunyinganqingqingcaiyunzhuangkuangdadaishizengyan",
            "hunyinganqingqingjiankangzhuyidadaishizengyan", "shiyefazhancaiyunzhuangkuangjiankangzhuyi",
            "shiyefazhancaiyunzhuangkuangdadaishizengyan", "shiyefazhanjiankangzhuyidadaishizengyan",
            "caiyunzhuangkuangjiankangzhuyidadaishizengyan",
            "hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyi",
            "hunyinganqingqingshiyefazhancaiyunzhuangkuangdadaishizengyan",
            "hunyinganqingqingshiyefazhanjiankangzhuyidadaishizengyan",
            "hunyinganqingqingcaiyunzhuangkuangjiankangzhuyidadaishizengyan",
            "shiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyan",
            "hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyan"
    };

    /**
     * Each of the five items owns one hex digit, as set in flagOf, and each entry is the OR of the
     * digits in one combination. For example, payloads mapped to 0x1 and 0x100 give 0x101, found
     * at index 6, so serviceKeyFor returns serviceKeys[6]; 0x11111 at the last index means all
     * five are selected.
     */
    public final long serviceFlags[] = new long[]{
            0x1, 0x10, 0x100, 0x1000, 0x10000,        //1 2 3 4 5
            0x11, 0x101, 0x1001, 0x10001, 0x110,       //6 7 8 9 10
            0x1010, 0x10010, 0x1100, 0x10100, 0x11000,   //11 12 13 14 15
            0x111, 0x1011, 0x10011, 0x1101, 0x10101,    //16 17 18 19 20
            0x11001, 0x1110, 0x10110, 0x11010, 0x11100,  //21 22 23 24 25
            0x1111, 0x10111, 0x11011, 0x11101, 0x11110,  // 26 27 28 29 30
            0x11111      // 31
    };

    /**
     * 报告的购买项
     */
    public final int[] itemIndexes = new int[]{
            4,  //0
            0,  //1
            1,  //2
            2,  //3
            3   //4
    };

    /**
     * 各个项的单价列表
     */
    public float[] prices = new float[]{
            40, 40, 40, 68, 60, 223
    };

    /**
     * 各项的折扣单价列表
     */
    public float[] discountPrices = new float[]{
            64, 50, 50, 50, 86, 270
    };

    /**
     * 自动折扣
     * checkBox breif：是否使用红包记录
     */
    public LinearLayout discountLayout;
    /**
     * Stays null when setupDiscount returns early or never runs, which isDiscountChecked treats as
     * unchecked.
     */
    public CheckBox discountCheckBox;
    public TextView discountText;

    /**
     * Must be called before the user taps pay, since onPay reads payService at that moment.
     */
    public void setPayService(BasePayActivity payService) {
        this.payService = payService;
    }

    /**
     * Order matters here. discountEnabled and showPrice are settled first because setupTexts,
     * buildItems and PayDialog.updateButtonText read them, and contact is loaded before setupTexts
     * and buildItems use it. setupDiscount runs last and only in discount mode.
     */
    public ElrevanPayDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof AdsEnabledProvider) {
            this.discountEnabled = ((AdsEnabledProvider) applicationContext).isEnabled();
        }
        // Makes the pay button show fixed text instead of a total; this must happen before
        // buildItems calls setItems, which refreshes the button.
        if (discountEnabled) {
            showPrice = false;
        }
        setupDefaults();
        contact = ContactCache.getInstance().refreshContact();
        setupTexts();
        buildItems();
        setupListeners();

        if (discountEnabled) {
            setupDiscount();
        }
    }

    public final void setupTexts() {
        setTitle(R.string.elrevan_plug_pay_dialog_title);
        String message = context.getString(R.string.elrevan_plug_pay_dialog_message, contact.getName());
        String star = contact.getName();
        SpannableString spannable = new SpannableString(message);
        // The highlight starts at a fixed offset of 16, so the message resource must place the
        // contact name there. If 16 plus the name length runs past the end of the message, setSpan
        // throws.
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.elrevan_pay_multi_dialog_color)), 16, 16 + star.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMessage(spannable);
        setIcons(ResourceHelper.getDrawable(context, R.drawable.elrevan_plug_pay_lock), ResourceHelper.getDrawable(context, R.drawable.elrevan_plug_pay_unlock));
        setItemFormat(context.getResources().getString(R.string.elrevan_plug_pay_money_item));
        // Outside discount mode, selecting every single item charges prices[5] (223) instead of
        // their sum. Through itemIndexes the rows cost 60, 40, 40, 40 and 68, which add up to 248;
        // the override is skipped if any row is already bought.
        if (!discountEnabled) {
            setOverridePrice(prices[5]);
        }
        setConfirmText(context.getResources().getString(R.string.elrevan_plug_pay_button_multi_text));
    }

    public final void setupDefaults() {
    }

    /**
     * Cancel stores a cancel flag in PayPrefs. Dismiss, which also follows a cancel or the pay
     * click, logs a pay-back event. The pay listener builds and starts the payment, and the item
     * listener logs selections.
     */
    public final void setupListeners() {
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                PayPrefs.setCancelPay(getContext2(ElrevanPayDialog.this), true);
            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                FirebaseEvents.logSelectContent(getContext2(ElrevanPayDialog.this), AnalysisKeys.payBack, AnalysisKeys.payBackLabel);
            }
        });


        setPayListener(new OnPayListener() {
            @Override
            public void onPay(List<PayItem> items) {
                // Returns without building a payment or logging when the selection is empty.
                if (items.isEmpty()) {
                    return;
                }
                List<Contacts.ContactsBean.ServicesBean> servicesBeans = new ArrayList<>();
                long flag = 0;
                ElrevanContactDecorator decorator = new ElrevanContactDecorator(getContact(ElrevanPayDialog.this));
                StringBuilder title = new StringBuilder();
                PayItemFactory factory = new PayItemFactory(getContext2(ElrevanPayDialog.this));
                for (PayItem item : items) {
                    // The package payload matches none of flagOf's keys, so r is 0. Because
                    // selectItem keeps the package alone in the selection, the loop adds the year
                    // and base services from LiunianDialog, stops, and leaves flag at 0.
                    long r = flagOf(item.getPayload());
                    if (r == 0) {
                        servicesBeans.addAll(LiunianDialog.buildYearServices(new int[]{LiunianDialog.baseYear}));
                        servicesBeans.addAll(LiunianDialog.buildServices());
                        break;
                    }
                    // OR merges digits, so a repeated payload leaves the flag unchanged.
                    flag |= r;
                    String service = String.valueOf(item.getPayload());
                    Contacts.ContactsBean.ServicesBean s = new Contacts.ContactsBean.ServicesBean();
                    // Item names are joined with no separator to form the title passed to
                    // startPayWithProducts.
                    title.append(factory.buildPayItem(service).getName());
                    s.setService(service);
                    servicesBeans.add(s);
                }
                decorator.setServices(servicesBeans);

                // flagOf only yields the five digits, and serviceFlags lists all 31 non-empty
                // combinations, so every flag built here maps to a key; 0 maps to COMBO.
                String serviceId = serviceKeyFor(flag);
                String getServiceId;
                // The coupon key applies only to the full five-item purchase. It needs discount
                // mode on, the coupon box checked (false when the box was never looked up), and
                // serviceId equal to the last serviceKeys entry, which pairs with 0x11111.
                if (isDiscountEnabled(ElrevanPayDialog.this) && isDiscountChecked() && getServiceKeys(ElrevanPayDialog.this)[getServiceKeys(ElrevanPayDialog.this).length - 1].equals(serviceId)) {
                    getServiceId = discounKey;
                } else {
                    getServiceId = serviceId;
                }

                LogUtil.log("Marlow serviceId:" + getServiceId);

                // Builds the order content from the decorated contact, which now carries the
                // services collected above.
                MMCPayController.ServiceContent serviceContent = new ContentBuilder().build(decorator);
                serviceContent.getContent();
                EventTracker.getInstance().builder()
                        .category("一生运程分析-命盘分析")
                        .action("支付按钮")
                        .build()
                        .send();
                FirebaseEvents.logSelectContent(getContext2(ElrevanPayDialog.this), AnalysisKeys.pay, AnalysisKeys.payPayLabel);
                // Without a pay service, only the events above are sent.
                if (getPayService(ElrevanPayDialog.this) != null) {
                    //判断是否是流年套餐
                    String payKey = getServiceId;
                    // serviceKeyFor returns the COMBO field itself for flag 0, so this identity
                    // check matches the package path. That path starts a plain payment with
                    // analysisTitle as both titles.
                    if (payKey == COMBO) {
                        getPayService(ElrevanPayDialog.this).startPay(getOwnerActivity(),
                                payKey,
                                serviceContent,
                                getAnalysisTitle(ElrevanPayDialog.this),
                                getAnalysisTitle(ElrevanPayDialog.this), false);
                    } else {
                        // Combinations of single items look up the products for their key and pass
                        // the joined item names as the second title.
                        List<PayParams.Products> products = getPayService(ElrevanPayDialog.this).getProducts(payKey);
                        getPayService(ElrevanPayDialog.this).startPayWithProducts(getOwnerActivity(),
                                payKey,
                                serviceContent,
                                getContext2(ElrevanPayDialog.this).getString(R.string.elrevan_plug_analysis_title),
                                title.toString(),
                                false,
                                products,
                                false);
                    }
                }
            }
        });


        // Called by ItemAdapter.selectItem after the toggle, so logSelection sees the new selected
        // state.
        itemChangeListener = new OnItemChangeListener() {
            @Override
            public void onSelectionChanged(List<PayItem> items, PayItem changed, int index) {
                ElrevanPayDialog.this.logSelection(items, index);
            }
        };
    }

    /**
     * Row i uses the title, price and unlock key at itemIndexes[i], so row 0 takes index 4. The
     * loop runs over UNLOCK_KEYS, so itemIndexes needs at least that many entries, and titles and
     * both price arrays need every index it names. A row is marked purchased when UnlockChecker
     * reports its key unlocked for the contact.
     */
    public final void buildItems() {
        String[] titles = context.getResources().getStringArray(R.array.elrevan_plug_pay_item_title);
        List<PayItem> items = new ArrayList<>();
        // In discount mode, row 0 costs discountPrices[4] (86) instead of prices[4] (60), though
        // the amount is hidden on the row.
        float[] priceList = discountEnabled ? discountPrices : prices;
        for (int i = 0; i < UnlockChecker.UNLOCK_KEYS.length; i++) {
            int idx = itemIndexes[i];
            float price = priceList[idx];
            boolean purchased = UnlockChecker.getInstance().isUnlocked(contact, UnlockChecker.UNLOCK_KEYS[idx]);
            PayItem item = new PayItem(titles[idx], price, purchased, UnlockChecker.UNLOCK_KEYS[idx]);
            if (discountEnabled) {
                item.setMoneyVisible(false);
            }
            items.add(item);
        }
        // The yearly package is added last, and only outside discount mode.
        if (!discountEnabled) {
            items.add(createYearPackage(year));
        }
        setItems(items);
    }

    /**
     * These static accessors let the anonymous listeners in setupListeners reach this dialog's
     * fields.
     */
    public static String[] getServiceKeys(ElrevanPayDialog d) {
        return d.serviceKeys;
    }

    public static boolean isDiscountEnabled(ElrevanPayDialog d) {
        return d.discountEnabled;
    }

    public static ZiweiContact getContact(ElrevanPayDialog d) {
        return d.contact;
    }

    public static Context getContext2(ElrevanPayDialog d) {
        return d.context;
    }

    public static BasePayActivity getPayService(ElrevanPayDialog d) {
        return d.payService;
    }

    public static String getAnalysisTitle(ElrevanPayDialog d) {
        return d.analysisTitle;
    }

    /**
     * Logs one analytics event when the changed row, by position 0 to 4, is now selected.
     * Deselecting logs nothing, and so does a change at any later position, such as the package
     * row.
     */
    public final void logSelection(List<PayItem> items, int changed) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            PayItem item = items.get(i);
            if (item.selected) {
                if (changed == i && i == 0) {
                    FirebaseEvents.logSelectContent(context, AnalysisKeys.payMarriage, AnalysisKeys.payMarriageLabel);
                }
                if (changed == i && i == 1) {
                    FirebaseEvents.logSelectContent(context, AnalysisKeys.payCareer, AnalysisKeys.payCareerLabel);
                }
                if (changed == i && i == 2) {
                    FirebaseEvents.logSelectContent(context, AnalysisKeys.payFortune, AnalysisKeys.payFortuneLabel);
                }
                if (changed == i && i == 3) {
                    FirebaseEvents.logSelectContent(context, AnalysisKeys.payHealth, AnalysisKeys.payHealthLabel);
                }
                if (changed == i && i == 4) {
                    FirebaseEvents.logSelectContent(context, AnalysisKeys.payMaster, AnalysisKeys.payMasterLabel);
                }
            }
        }
    }

    /**
     * Payload of the yearly package item, and the service key returned for flag 0.
     */
    private final String COMBO = "package_mingpanall_hotyear";

    /**
     * The coupon row is shown and the checkbox looked up only when default preferences hold
     * canUseCoupon as true; otherwise discountCheckBox stays null.
     */
    public final void setupDiscount() {
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("canUseCoupon", false)) {
            return;
        }
        discountLayout = findViewById(R.id.lly_discount);
        discountLayout.setVisibility(View.VISIBLE);
        discountCheckBox = findViewById(R.id.checkbox_discount);
        discountText = findViewById(R.id.tv_discount);
        // Tapping the text flips the checkbox, so the whole row toggles the coupon.
        discountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (discountCheckBox.isChecked()) {
                    discountCheckBox.setChecked(false);
                } else {
                    discountCheckBox.setChecked(true);
                }
            }
        });
        // The leading space in the last argument separates the new price from the struck-through
        // old one.
        setDiscountText("HKD", "220.00", " 180.00");
    }

    /**
     * Appends the coupon tip, then type, prevCost and postCost, and strikes through only prevCost.
     * For example, with a 10-character tip, "HKD" and "220.00", the strike covers offsets 13 to
     * 19. The text is applied only when discountText was found.
     */
    public final void setDiscountText(String type, String prevCost, String postCost) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(context.getResources().getString(R.string.elrevan_use_coupon_tips));
        spannableStringBuilder.append(type + prevCost + postCost);
        int removeStartIndex = context.getResources().getString(R.string.elrevan_use_coupon_tips).length() + type.length();
        int removeEndIndex = removeStartIndex + prevCost.length();

        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        spannableStringBuilder.setSpan(strikethroughSpan, removeStartIndex, removeEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (discountText != null) {
            discountText.setText(spannableStringBuilder);
        }
    }

    /**
     * Returns one of five single-digit hex flags for a known payload string, and 0 for anything
     * else, including COMBO and a null payload, which String.valueOf turns into "null".
     */
    public final long flagOf(Object payload) {
        long flag = 0;
        String key = String.valueOf(payload);
        if (key.equals("marriage")) {
            flag |= 0x1;
        } else if (key.equals("cause")) {
            flag |= 0x10;
        } else if (key.equals("health")) {
            flag |= 0x1000;
        } else if (key.equals("master")) {
            flag |= 0x10000;
        } else if (key.equals("fortune")) {
            flag |= 0x100;
        }
        return flag;
    }

    /**
     * The package counts as purchased when the year key or any unlock exists for the contact, so
     * it is locked once anything is bought. packagePrices[0] becomes price and packagePrices[1]
     * becomes discountPrice; computeTotal charges discountPrice because the item is marked
     * discounted. It starts unselected so it does not clash with the single rows, which start
     * selected.
     */
    public final PayItem createYearPackage(int year) {
        String shopName = getContext().getString(R.string.elrevan_plug_pay_liunian_package_shopName, String.valueOf(year));
        float price = LiunianDialog.packagePrices[0];
        float raw = LiunianDialog.packagePrices[1];
        boolean owned = UnlockChecker.getInstance().isUnlocked(contact, String.valueOf(year));
        boolean checkowned = UnlockChecker.getInstance().hasAnyUnlock(contact);
        boolean purchased;
        if (owned || checkowned) {
            purchased = true;
        } else {
            purchased = false;
        }
        PayItem item = new PayItem(shopName, price, raw, purchased, COMBO);
        item.setMoneyVisible(!discountEnabled);
        item.setDiscounted(true);
        item.setPackage(true);
        item.setSelected(false);
        return item;
    }

    public boolean isDiscountChecked() {
        return discountCheckBox != null && discountCheckBox.isChecked();
    }

    /**
     * Linear search of serviceFlags that returns the serviceKeys entry at the matching index,
     * COMBO for 0, or null for a flag not listed.
     */
    public String serviceKeyFor(long flag) {
        if (flag == 0) {
            return COMBO;
        }
        for (int i = 0; i < serviceKeys.length; i++) {
            if (serviceFlags[i] == flag) {
                return serviceKeys[i];
            }
        }
        return null;
    }

}
