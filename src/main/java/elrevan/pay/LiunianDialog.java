/*
 * Builds the yearly-reading payment dialog. Its item list depends on tabType, selectedYear and the
 * static baseYear, and the items the user picks become purchase services plus a product key. The
 * constructor reads the hot year and the ads flag from the application, refreshes the contact, and
 * then binds the header, the items and the actions in that order, because building items reads
 * both the contact and unlockedBool. bindItems fills the list from the build*Item helpers and may
 * set an override price; setSelectedYear runs it again. On pay, each item's payload is read as a
 * year, mapped to a key by detailKeyOf or packageKeyOf, and sent with year services to the pay
 * helper given to setPayHelper.
 */
package elrevan.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.talvavan.pay.model.PayParams;
import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import feature.AdsEnabledProvider;
import app.elrevan.order.BasePayActivity;
import app.elrevan.order.UnlockChecker;
import app.telrivia.TelriViaHelper;
import contacts.ContactCache;
import navigation.FirebaseEvents;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.pay.MMCPayController;
import content.ContentBuilder;
import compat.ResourceHelper;
import tracking.EventTracker;
import yearflowkeys.LiunianKeys;

public class LiunianDialog extends PayDialog {
    /**
     * Static, so every instance shares it. Each constructor overwrites it with the hot year, and
     * every year comparison in this class is relative to it.
     */
    public static int baseYear = 2020;
    public Activity activity;

    public BasePayActivity payHelper;

    /**
     * Package item prices: index 0 is the sale price and index 1 is passed as the original price,
     * so the package shows 361 against 188.
     */
    public static float[] packagePrices = new float[]{361, 188};


    /**
     * True when the application reports ads enabled. In that case prices are hidden, no package
     * item is added, preselection is skipped, override prices are not set and detailKeyOf is used
     * in place of packageKeyOf.
     */
    public boolean unlockedBool = false;
    public String title;

    public LiunianDialog(Context context) {
        super(context, R.style.dialog);
        // Instance field initializers have already run at this point, so extraYear is already 2021
        // when this text is built.
        title = "全盘命理分析+" + extraYear + "流年祥批";
        this.activity = (Activity) context;

        Context application = getContext().getApplicationContext();
        // Must run before bindItems, which compares selectedYear against this value.
        baseYear = TelriViaHelper.getHotYear(application);

        // The flag is read only when the application implements AdsEnabledProvider; otherwise
        // unlockedBool stays false and prices are shown.
        if (application instanceof AdsEnabledProvider) {
            unlockedBool = ((AdsEnabledProvider) application).isAdsEnabled();
            if(unlockedBool) {
                showPrice = false;//免费不显示价格
            }
        }

        // bindHeader needs the contact's name and every item builder needs the contact for unlock
        // checks, so the contact is refreshed before any binding.
        contact = ContactCache.getInstance().refreshContact();
        bindHeader();
        bindItems();
        bindActions();
    }


    /**
     * Stays 1 unless changed from outside. bindItems handles 0 and 1, and any other value gives an
     * empty list with a null title.
     */
    public int tabType = 1;
    /**
     * Field initializers run before the constructor body, so this takes the value baseYear held
     * before the hot year was read. It can therefore differ from the baseYear that bindItems
     * compares against until setSelectedYear is called.
     */
    public int selectedYear = baseYear;
    public int extraYear = 2021;
    public final String endOfYearKey = "liunian_end_of_year";
    public final String thisYearKey = "liunian_this_year";
    public final String nextYearKey = "liunian_next_year";
    public final String package0Key = "liunian_package_type0";
    public final String package1Key = "liunian_package_type1";
    public final String futureYearKey = "liunian_future_year";

    public final String detail2018Key = "liunian_detail_2018";
    public final String package2Key = "liunian_package_type2";
    public final String package3Key = "liunian_package_type3";



    /**
     * Per-item prices by index: 0 is the previous year (75), 1 the current year (138), 2 the next
     * year (138) and 3 any other single year (288).
     */
    public float[] priceList = new float[]{75, 138, 138, 288};
    /**
     * Original prices for the first three item kinds; the single-year bundle item takes none.
     */
    public float[] originalPrices = new float[]{68, 124, 124};
    public ZiweiContact contact;
    /**
     * Override totals for the two-year lists: index 0 for tab 0 (192) and index 1 for tab 1 (248),
     * applied only when unlockedBool is false.
     */
    public float[] bundlePrices = new float[]{192, 248};

    /**
     * Item for the year before baseYear. It is titled with the year, priced 75 against 68, marked
     * unlocked when the contact already owns that year, and carries the year as the payload that
     * onPay reads.
     */
    public final PayDialog.PayItem buildPreviousYearItem(final int year) {
        String itemTitle = getContext().getString(R.string.elrevan_plug_pay_liunian_shop, String.valueOf(year));
        final PayDialog.PayItem item = new PayDialog.PayItem(itemTitle, priceList[0], originalPrices[0], UnlockChecker.getInstance().isUnlocked(contact, String.valueOf(year)), year);
        item.setMoneyVisible(!unlockedBool);
        return item;
    }

    /**
     * Same shape as the previous-year item but priced from index 1 of both arrays, 138 against
     * 124.
     */
    public final PayDialog.PayItem buildCurrentYearItem(final int year) {
        String itemTitle = getContext().getString(R.string.elrevan_plug_pay_liunian_shop, String.valueOf(year));
        final PayDialog.PayItem item = new PayDialog.PayItem(itemTitle, priceList[1], originalPrices[1], UnlockChecker.getInstance().isUnlocked(contact, String.valueOf(year)), year);
        item.setMoneyVisible(!unlockedBool);
        return item;
    }

    /**
     * Same shape again, priced from index 2 of both arrays.
     */
    public final PayDialog.PayItem buildNextYearItem(final int year) {
        String itemTitle = getContext().getString(R.string.elrevan_plug_pay_liunian_shop, String.valueOf(year));
        final PayDialog.PayItem item = new PayDialog.PayItem(itemTitle, priceList[2], originalPrices[2], UnlockChecker.getInstance().isUnlocked(contact, String.valueOf(year)), year);
        item.setMoneyVisible(!unlockedBool);
        return item;
    }

    /**
     * Item for a year outside the two-year windows, priced 288 with no original price. Building it
     * also sets the dialog's override price to 288.
     */
    public final PayDialog.PayItem buildBundleItem(final int year) {

        String itemTitle = getContext().getString(R.string.elrevan_plug_pay_liunian_shop, String.valueOf(year));
        final PayDialog.PayItem item = new PayDialog.PayItem(itemTitle, priceList[3], UnlockChecker.getInstance().isUnlocked(contact, String.valueOf(year)), year);
        item.setMoneyVisible(!unlockedBool);
        setOverridePrice(priceList[3]);
        return item;
    }

    /**
     * Package item offered beside the two year items. Its payload is a fixed product string rather
     * than a year, and it is flagged as discounted and as a package.
     */
    private PayDialog.PayItem buildPackageItem(final int year) {
        String itemTitle = getContext().getString(R.string.elrevan_plug_pay_liunian_package_shopName, String.valueOf(year));
        final float price = packagePrices[0];
        final float originPrice = packagePrices[1];
        // both checks are always evaluated
        final boolean available = UnlockChecker.getInstance().isUnlocked(contact, String.valueOf(year)) |
                UnlockChecker.getInstance().hasAnyUnlock(contact);
        // available is true when the year itself is unlocked or when hasAnyUnlock reports true for
        // the contact.
        final PayDialog.PayItem item = new PayDialog.PayItem(itemTitle, price,
                originPrice, available, "package_mingpanall_hotyear");
        item.setMoneyVisible(!unlockedBool);
        item.setDiscounted(true);
        item.setPackage(true);
        return item;

    }

    /**
     * Sets the message with the contact's name in red, plus the item format, the confirm text and
     * the lock and unlock icons.
     */
    private void bindHeader() {
        String title = getContext().getString(R.string.elrevan_plug_pay_liunian_dialog_message, contact.getName());
        SpannableString spannable = new SpannableString(title);
        // The span starts at a fixed index 10. The formatted message must therefore put the name
        // at that index and be at least 10 plus the name's length long, or setSpan throws
        // IndexOutOfBoundsException.
        spannable.setSpan(new ForegroundColorSpan(Color.RED), 10, 10 + contact.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMessage(spannable);
        setItemFormat(getContext().getResources().getString(R.string.elrevan_plug_pay_money_item));
        setConfirmText(getContext().getResources().getString(R.string.elrevan_plug_pay_button_multi_text));
        setIcons(ResourceHelper.getDrawable(getContext(), R.drawable.elrevan_plug_pay_lock), ResourceHelper.getDrawable(getContext(), R.drawable.elrevan_plug_pay_unlock));
    }


    /**
     * Rebuilds the item list from tabType and selectedYear and passes a new list to setItems.
     * Called from the constructor and from setSelectedYear.
     */
    private void bindItems() {
        List<PayItem> items = new ArrayList<>();
        switch (tabType) {
            case (int) 0: {
                String title = null;
                // Tab 0 shows the pair baseYear - 1 and baseYear when either is selected. For
                // example, with baseYear 2020, selecting 2019 or 2020 lists 2019, 2020 and the
                // package under a title naming 2019、2020.
                if (selectedYear == baseYear || selectedYear == baseYear - 1) {
                    // Despite its name, this item holds baseYear - 1. It is preselected only when
                    // baseYear is already unlocked for the contact, and its selection is left as
                    // built when unlockedBool is true.
                    final PayItem item2019 = buildPreviousYearItem(baseYear - 1);
                    if (!unlockedBool) {
                        if (UnlockChecker.getInstance().isUnlocked(contact, String.valueOf(baseYear))) {
                            item2019.setSelected(true);
                        } else {
                            item2019.setSelected(false);
                        }
                    }
                    items.add(item2019);
                    // Despite its name, this item holds baseYear, and it starts unselected.
                    final PayItem item2020 = buildCurrentYearItem(baseYear);
                    if (!unlockedBool) {
                        item2020.setSelected(false);
                    }
                    items.add(item2020);

                    if (!unlockedBool) {
                        // The package uses extraYear (2021) for its title and unlock check, not
                        // baseYear.
                        final PayItem packageItem = buildPackageItem(extraYear);
                        items.add(packageItem);
                    }
                    title = getContext().getString(R.string.elrevan_plug_pay_liunian_dialog_title, (baseYear - 1) + "、" + (baseYear));
                    if (!unlockedBool) {
                        setOverridePrice(bundlePrices[0]);
                    }

                } else {
                    // Any other year gets a single 288 item, and the title stays null.
                    items.add(buildBundleItem(selectedYear));
                }
                setTitle(title);
                break;
            }
            case (int) 1: {
                String title = null;

                // Tab 1 shows baseYear and baseYear + 1. With baseYear 2020, selecting 2020 or
                // 2021 lists 2020, 2021 and the package, with the total overridden to 248.
                if (selectedYear == baseYear || selectedYear == baseYear + 1) {
                    final PayItem item2019 = buildCurrentYearItem(baseYear);
                    if (!unlockedBool) {
                        item2019.setSelected(false);
                    }
                    items.add(item2019);

                    // Holds baseYear + 1 and is preselected when baseYear, not its own year, is
                    // already unlocked.
                    final PayItem item2020 = buildNextYearItem(baseYear + 1);
                    if (!unlockedBool) {
                        if (UnlockChecker.getInstance().isUnlocked(contact, String.valueOf(baseYear))) {
                            item2020.setSelected(true);
                        } else {
                            item2020.setSelected(false);
                        }
                    }
                    items.add(item2020);

                    if (!unlockedBool) {
                        final PayItem packageItem = buildPackageItem(extraYear);
                        items.add(packageItem);
                    }

                    title = getContext().getString(R.string.elrevan_plug_pay_liunian_dialog_title, (baseYear) + "、" + (baseYear + 1));

                    if (!unlockedBool) {
                        setOverridePrice(bundlePrices[1]);
                    }
                } else {
                    // Outside the pair, baseYear - 1 gets the 75 previous-year item. baseYear - 2
                    // and every other year get the 288 bundle item, and the title stays null.
                    if (selectedYear == baseYear - 1) {
                        final PayItem item2018 = buildPreviousYearItem(baseYear - 1);
                        items.add(item2018);
                    } else if (selectedYear == baseYear - 2) {
                        final PayItem item2018 = buildBundleItem(selectedYear);
                        items.add(item2018);
                    } else {
                        items.add(buildBundleItem(selectedYear));
                    }
                }
                setTitle(title);
                break;
            }
            default: {
                setTitle(null);
                break;
            }
        }


        setItems(items);
    }


    /**
     * Wires up the pay listener, which turns selected items into a purchase, along with the cancel
     * logger and the selection logger.
     */
    private void bindActions() {
        setPayListener(new OnPayListener() {
            @Override
            public void onPay(List<PayItem> items) {
                // An empty selection does nothing at all.
                if (!items.isEmpty()) {
                    int[] years = null;
                    String product = null;
                    try {
                        // Each payload is cast to int. If any cast or the key lookup throws, the
                        // catch clears both years and product.
                        years = new int[items.size()];
                        for (int i = 0; i < items.size(); i++) {
                            years[i] = (int) items.get(i).getPayload();
                        }
                        // Worked example with baseYear 2020 and items 2019 and 2020: packageKeyOf
                        // gives package0Key, while detailKeyOf gives package2Key.
                        if (unlockedBool) {
                            product = detailKeyOf(years);
                        } else {
                            product = packageKeyOf(years);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        years = null;
                        product = null;
                    }
                    boolean isAllYear = false;
                    // no usable years: buy the hot year together with all services
                    if (years == null || years[0] == 0) {
                        // A zero first payload also takes this path. It replaces years with just
                        // baseYear but keeps any product key already chosen.
                        isAllYear = true;
                        years = new int[]{baseYear};
                    }
                    // Adds one elrevan_year service per year, plus one service per
                    // UnlockChecker.UNLOCK_KEYS entry in the fallback case.
                    List<Contacts.ContactsBean.ServicesBean> services = new ArrayList<>();
                    services.addAll(buildYearServices(years));
                    if (isAllYear) {
                        services.addAll(buildServices());
                    }
                    ElrevanContactDecorator decorator = new ElrevanContactDecorator(contact); //此处的Contact代表谁的购买
                    decorator.setServices(services);// 把创建的流年数据填入
                    ContentBuilder contentBuilder = new ContentBuilder();
                    // Builds the service content from the contact and these services; it is handed
                    // to the pay call below.
                    MMCPayController.ServiceContent content = contentBuilder.build(decorator);
                    content.getContent();
                    // Sent for every non-empty selection, before the pay checks and whether or not
                    // they pass.
                    EventTracker.getInstance().newEvent().setCategory("流年运程").setAction("支付按钮").build().send();
                    // Payment starts only when setPayHelper was called and a product key exists.
                    // After the catch path product is null, so the services are built but nothing
                    // is bought.
                    if (payHelper != null) {
                        if (product != null) {
                            // times mirrors years as strings, so [2019, 2020] becomes "2019" and
                            // "2020". It is paired with the key to build the product list.
                            List<String> times = new ArrayList<>();
                            if (years.length > 0) {
                                for (int time : years) {
                                    times.add(time + "");
                                }
                            }
                            FirebaseEvents.logSelectContent(activity, LiunianKeys.LIUNIAN_PAY, LiunianKeys.LIUNIAN_PAY_ITEM);
                            List<PayParams.Products> pays = payHelper.buildProducts(product, times);
                            // The item name is the shop string formatted with
                            // Arrays.toString(years), such as "[2019, 2020]".
                            payHelper.startPayWithProducts(activity, product, content,
                                    getContext().getString(R.string.elrevan_plug_liunian_title),
                                    getContext().getString(R.string.elrevan_plug_pay_liunian_shop, Arrays.toString(years)), true, pays, false);
                        }
                    }
                }
            }

        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Logs a cancel event when the user backs out of the dialog.
                FirebaseEvents.logSelectContent(activity, LiunianKeys.LIUNIAN_CANCEL, LiunianKeys.LIUNIAN_CANCEL_ITEM);
            }
        });
        itemChangeListener = new OnItemChangeListener() {
            @Override
            public void onSelectionChanged(List<PayItem> items, PayItem changedItem, int size) {
                // Logs YEAR_SELECTED when the newly selected item's title starts with
                // selectedYear's digits, and YEAR_UNSELECTED when a selected item's title does
                // not. Clearing a selection logs nothing.
                if (changedItem.title.startsWith(String.valueOf(selectedYear)) && changedItem.selected) {
                    FirebaseEvents.logSelectContent(activity, LiunianKeys.YEAR_SELECTED, LiunianKeys.YEAR_SELECTED_ITEM);
                }
                if (!changedItem.title.startsWith(String.valueOf(selectedYear)) && changedItem.selected) {
                    FirebaseEvents.logSelectContent(activity, LiunianKeys.YEAR_UNSELECTED, LiunianKeys.YEAR_UNSELECTED_ITEM);
                }
            }

        };

    }

    /**
     * Key used when unlockedBool is true. Exactly two years match only the pairs (baseYear - 1,
     * baseYear) and (baseYear, baseYear + 1); any other pair gives an empty string. For any other
     * count, the first match in the order baseYear, baseYear - 1, baseYear + 1 wins, and no match
     * gives futureYearKey.
     */
    public final String detailKeyOf(int[] years) {
        if (years.length == 2) {
            if (containYear(years, baseYear) && containYear(years, baseYear - 1)) {
                return package2Key;
            } else if (containYear(years, baseYear) && containYear(years, baseYear + 1)) {
                return package3Key;
            }
            return "";
        }
        if (containYear(years, baseYear)) {
            return "liunian_detail_2019";
        } else if (containYear(years, (baseYear - 1))) {
            return detail2018Key;
        } else if (containYear(years, (baseYear + 1))) {
            return "liunian_detail_2020";
        }
        return futureYearKey;
    }

    /**
     * Same rules as detailKeyOf but with the paid keys. With baseYear 2020, {2020, 2021} gives
     * package1Key, {2019} gives endOfYearKey and {2025} gives futureYearKey.
     */
    public final String packageKeyOf(int[] years) {
        if (years.length == 2) {
            if (containYear(years, baseYear) && containYear(years, baseYear - 1)) {
                return package0Key;
            } else if (containYear(years, baseYear) && containYear(years, baseYear + 1)) {
                return package1Key;
            }
            return "";
        }
        if (containYear(years, baseYear)) {
            return thisYearKey;
        } else if (containYear(years, (baseYear - 1))) {
            return endOfYearKey;
        } else if (containYear(years, (baseYear + 1))) {
            return nextYearKey;
        }
        return futureYearKey;
    }

    /**
     * Linear scan that stops at the first match; an empty array gives false.
     */
    public final boolean containYear(int[] years, int testYear) {
        boolean returnValue = false;
        for (int i = 0; i < years.length; i++) {
            if (testYear == years[i]) {
                returnValue = true;
                break;
            }
        }
        return returnValue;
    }

    /**
     * Must be set before the pay button is used. Without it, onPay builds the content and logs but
     * starts no payment.
     */
    public void setPayHelper(BasePayActivity payHelper) {
        this.payHelper = payHelper;
    }

    /**
     * Creates one service per UnlockChecker.UNLOCK_KEYS entry with only the service name set;
     * onPay adds these in the fallback case.
     */
    public static Collection<? extends Contacts.ContactsBean.ServicesBean> buildServices() {
        List<Contacts.ContactsBean.ServicesBean> services = new ArrayList<>();

        for (String s : UnlockChecker.UNLOCK_KEYS) {
            Contacts.ContactsBean.ServicesBean service = new Contacts.ContactsBean.ServicesBean();
            service.setService(s);
            services.add(service);
        }
        return services;
    }

    /**
     * One elrevan_year service per entry. Duplicate years give duplicate services, and an empty
     * array gives an empty list.
     */
    public static Collection<? extends Contacts.ContactsBean.ServicesBean> buildYearServices(int[] years) {
        List<Contacts.ContactsBean.ServicesBean> services = new ArrayList<>();
        for (int year : years) {
            Contacts.ContactsBean.ServicesBean service = new Contacts.ContactsBean.ServicesBean();
            service.setService("elrevan_year");
            Contacts.ContactsBean.ServicesBean.ExtendInfoBean info = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
            info.setYear(String.valueOf(year));
            service.setExtend_info(info);

            services.add(service);
        }
        return services;
    }

    /**
     * Changes only the year and rebuilds the items; tabType and baseYear stay as they are.
     */
    public void setSelectedYear(int year) {
        this.selectedYear = year;

        bindItems();
    }
}
