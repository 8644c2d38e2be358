/*
 * Handles Google Play payments for month-subscription products and turns existing subscriptions
 * into per-month service records on the current contact. On state restore it creates the
 * MMCPayController and queries purchases. Each auto-renewing purchase of one of four known SKUs is
 * matched to the contact's services by developer payload. calculateMonths then decides how many
 * months to add, and grantMonthServices builds consecutive month records and submits them through
 * payWithNewContact unless they are all owned already. startGmPay and startSubscriptionPay start
 * new payments, the second through GmPayHelper with a RecordModel read from the service content
 * JSON.
 */
package app.service;

import app.account.TimeZoneHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.talvavan.pay.bean.GmProductDetails;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.RecordModel;
import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;

import app.pay.gm.AppStoreHelper;
import app.pay.gm.GmPayHelper;
import app.pay.gm.GooglePurchaseListener;
import app.pay.gm.PurchaseQueryCallback;

import app.elrevan.ElrevanContactRepository;
import app.elrevan.order.BasePayActivity;
import app.pay.BasePayPlugin;
import app.utils.GsonHolder;
import cleanup.ResourceCleaner;
import contacts.ContactCache;
import braridor.calendar.LunarCalendarUtils;
import lunar.LunarConverter;
import content.ContentBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import prefs.DateHelper;
import account.AccountManager;

import oms.mmc.fortunetelling.gmpay.lingdongziwei2.payv3.bean.UserPayBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.numerology.Lunar;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.MMCPayController.ServiceContent;
import oms.mmc.pay.PayIntentParams;

/**
 * 紫微模块的谷歌支付处理
 */
public class ElrevanPayManager extends BasePayActivity {
    /**
     * Assigned in onRestoreState and used by onPrepare and onActivityResult2, so it stays null
     * until state has been restored.
     */
    public MMCPayController payController;

    /**
     * 判断传入的月份是否都已经购买
     *
     * @param months 月份数组，格式为 YYYYMM
     * @return 是否都已经购买
     */
    public final boolean isMonthsPurchased(String[] months) {
        // 获取当前联系人
        Contacts.ContactsBean contact = ContactCache.getInstance().refreshContact();
        // With no current contact nothing can have been bought, so the result is false rather than
        // an error.
        if (contact == null) {
            return false;
        }

        // 查询联系人服务
        Contacts.ContactsBean contactWithServices =
                ElrevanContactRepository.getInstance().getContactWithServices(contact.getContact_digest());
        if (contactWithServices == null) {
            return false;
        }

        // 检查是否有服务信息
        if (contactWithServices.getServices() == null) {
            return false;
        }

        // 获取已购买的月份列表
        List<String> purchasedMonths = new ArrayList<>();
        // Every service whose extend info has a non-empty month counts, whatever its service type
        // or payload.
        for (Contacts.ContactsBean.ServicesBean service : contactWithServices.getServices()) {
            if (service.getExtend_info() != null && !TextUtils.isEmpty(service.getExtend_info().getMonth())) {
                purchasedMonths.add(service.getExtend_info().getMonth());
            }
        }

        // 将传入的月份数组转换为列表以便比较
        List<String> monthsToCheck = new ArrayList<>();
        // Because containsAll is used, an empty months array returns true once the contact and its
        // services exist, and duplicate months in either list make no difference.
        for (String month : months) {
            monthsToCheck.add(month);
        }

        // 检查是否所有月份都已购买
        return purchasedMonths.containsAll(monthsToCheck);
    }

    /**
     * Each returned purchase is handled in turn; a null or empty list does nothing.
     */
    public final void queryPurchases() {
        AppStoreHelper.getInstance().queryPurchases(getActivity(), new PurchaseQueryCallback() {

            @Override
            public void onResult(List<Purchase> purchases) {
                if (purchases != null && purchases.size() > 0) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            }
        });
    }

    /**
     * 处理谷歌支付结果
     */
    public void handlePurchase(Purchase purchase) {
        // Only auto-renewing purchases are processed; any other purchase is skipped entirely.
        if (purchase.isAutoRenewing()) {
            purchase.toString();
            // The variable named purchaseToken holds the developer payload, and the services below
            // are matched on their stored developerPayload.
            String purchaseToken = purchase.getDeveloperPayload();
            purchase.getPurchaseTime();
            // get(0) requires the purchase to carry at least one SKU, and only that first SKU is
            // examined.
            String sku = purchase.getSkus().get(0);
            int purchaseState = purchase.getPurchaseState();
            String orderId = purchase.getOrderId();

            // These four SKUs are the ones calculateMonths maps to 1, 3 or 6 months; any other
            // product is ignored.
            if (purchaseState == Purchase.PurchaseState.PURCHASED &&
                    (sku.equals("liuyuedingyue")
                            || sku.equals("liuyuedingyuethreemonth")
                            || sku.equals("liuyuedingyuesixmonth")
                            || sku.equals("liuyuedingyueonemonth"))) {
                // 刷新联系人
                Contacts.ContactsBean contact = ContactCache.getInstance().refreshContact();
                if (contact != null) {
                    // 获取联系人记录
                    ZiweiContact mContactsBean = ElrevanContactRepository.getInstance()
                            .getContactWithServices(contact.getContact_digest());

                    if (mContactsBean != null && mContactsBean.getServices() != null) {

                        // 获取purchaseToken服务下已购买的月份列表
                        List<String> monthsForCurrentContact = new ArrayList<>();
                        // Collects the months already recorded under this same payload. If there
                        // are none, the purchase is skipped, so months are only ever added next to
                        // an existing record.
                        for (Contacts.ContactsBean.ServicesBean service : mContactsBean.getServices()) {
                            if (service.getExtend_info() != null &&
                                    !TextUtils.isEmpty(service.getExtend_info().getDeveloperPayload()) &&
                                    purchaseToken.equals(service.getExtend_info().getDeveloperPayload())) {
                                monthsForCurrentContact.add(service.getExtend_info().getMonth());
                            }
                        }

                        if (!monthsForCurrentContact.isEmpty()) {


                            // 计算需要生成的月份数量
                            int monthNum = calculateMonths(orderId, sku, monthsForCurrentContact);

                            // Zero means either that the current month is already owned for a
                            // purchase with no order ID, or that the order ID has no ".." suffix.
                            // In both cases nothing is granted.
                            if (monthNum != 0) {
                                // 生成新的月份服务
                                grantMonthServices(purchaseToken, orderId, mContactsBean, sku, monthNum, monthsForCurrentContact);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Each YYYYMM string is compared as an integer, so numeric order follows calendar order:
     * ["202405","202312"] gives "202312". Collections.min throws on an empty list, which
     * handlePurchase never passes. A month that is not a number throws NumberFormatException.
     */
    public final String getMinMonth(List<String> purchasedMonths) {
        // 遍历已购买的月份，找出最小的月份
        List<Integer> monthInts = new ArrayList<>();
        for (String monthStr : purchasedMonths) {
            monthInts.add(Integer.valueOf(monthStr));
        }
        return String.valueOf(Collections.min(monthInts));
    }

    /**
     * 计算购买商品对应的月份数量
     *
     * @param orderId         订单ID
     * @param sku             商品SKU
     * @param purchasedMonths 该令牌已购买的月份列表
     * @return 需要购买的月份数量
     */
    public final int calculateMonths(String orderId, String sku, List<String> purchasedMonths) {
        // The two single-month SKUs give 1, the three-month SKU gives 3 and the six-month SKU
        // gives 6. An unknown SKU leaves 0, so every path then returns 0.
        int consumemonth = 0;
        if (sku.equals("liuyuedingyue") || sku.equals("liuyuedingyueonemonth")) {
            consumemonth = 1;// 单月
        } else if (sku.equals("liuyuedingyuethreemonth")) {
            consumemonth = 3;// 三个月
        } else if (sku.equals("liuyuedingyuesixmonth")) {
            consumemonth = 6;// 6个月
        }

        Objects.toString(purchasedMonths);

        // An empty orderId returns the SKU's month count, unless the key for the current lunar
        // year and month is already in purchasedMonths.
        if (TextUtils.isEmpty(orderId)) {
            // 获取当前年月
            Calendar calendar = Calendar.getInstance();
            Lunar lunar = LunarConverter.toLunar(calendar);
            int currentYear = lunar.getLunarYear();
            int currentMonth = lunar.getLunarMonth();
            // A month value above 12 is reduced by 12, so 14 becomes 2. The key is the year
            // followed by a two-digit month: year 2024 and month 3 give "202403".
            if (currentMonth > 12) {
                currentMonth = lunar.getLunarMonth() - 12;
            }
            // 格式化月份为 YYYYMM 格式
            String yearMonthKey = String.format(currentYear + "%02d", currentMonth);

            // 判断当前月份是否已经购买
            if (purchasedMonths.contains(yearMonthKey)) {
                // 当前月份已经购买，不进行任何操作
                return 0;
            }

            // 当前月份未购买
            return consumemonth;
        }


        String orderId1 = orderId;
        if (!TextUtils.isEmpty(orderId1)) {
            // Splits on two consecutive dots and reads the number after them. For example, "A..2"
            // with the three-month SKU gives (2 + 2) * 3 = 12 months. A suffix that is not a
            // number throws NumberFormatException up through handlePurchase, and an orderId
            // without ".." returns 0.
            String[] s = orderId1.split("\\.{2}");
            if (s.length > 1) {
                int num = Integer.parseInt(s[1]);
                return ((num + 2) * consumemonth);
            }
        }

        return 0;
    }

    /**
     * 生成新的月份服务并更新到联系人
     *
     * @param developerPayload 购买凭证
     * @param orderId          谷歌返回的订单号
     * @param mContactsBean    联系人实体
     * @param sku              商品SKU
     * @param monthNum         需要购买的月份数量
     */
    public final void grantMonthServices(String developerPayload, String orderId, ZiweiContact mContactsBean,
                                    String sku, int monthNum, List<String> monthsForCurrentContact) {
        // 取已购买的最小月份
        String minMonth = getMinMonth(monthsForCurrentContact);
        // minMonth is in YYYYMM form, so characters 0 to 4 are the year and 4 to 6 the month; a
        // shorter string throws here.
        String nextYear = minMonth.substring(0, 4);
        String nextMonth = minMonth.substring(4, 6);

        // The earliest owned month, with day 19, goes through LunarConverter.toCalendar, then
        // DateHelper.offset with 0, then back through toLunar. The resulting Lunar is where
        // getYearMonthKeys starts.
        Calendar cal = LunarConverter.toCalendar(Integer.parseInt(nextYear), Integer.parseInt(nextMonth), 19);

        cal = DateHelper.offset(0, cal);
        Lunar lunarEndMonth = LunarConverter.toLunar(cal);

        // 生成连续的年月键
        String[] monthKeys = LunarCalendarUtils.getYearMonthKeys(lunarEndMonth, monthNum);
        String month = null;

        // 添加新的月份服务
        ElrevanContactDecorator decorator = new ElrevanContactDecorator(mContactsBean);
        List<Contacts.ContactsBean.ServicesBean> servicesList = new ArrayList<>();

        // 为每个月份创建服务
        for (int i = 0; i < monthNum; i++) {
            Contacts.ContactsBean.ServicesBean servicesBean =
                    new Contacts.ContactsBean.ServicesBean();
            month = monthKeys[i];
            servicesBean.setService("elrevan_month");
            Contacts.ContactsBean.ServicesBean.ExtendInfoBean extendInfoBean =
                    new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
            extendInfoBean.setMonth(month);
            extendInfoBean.setDeveloperPayload(developerPayload);
            extendInfoBean.setGmOrderId(orderId);
            servicesBean.setExtend_info(extendInfoBean);
            servicesList.add(servicesBean);
        }

        // The decorator's service list is replaced by only the new months before ContentBuilder
        // turns it into ServiceContent.
        decorator.setServices(servicesList);
        ContentBuilder contentBuilder = new ContentBuilder();
        ServiceContent content = contentBuilder.build(decorator);

        // isMonthsPurchased reloads the contact and checks every service it has. If all the
        // generated months are already there, nothing is submitted, so a repeated purchase query
        // does not send the same months again.
        if (isMonthsPurchased(monthKeys)) {
            return;
        }

        content.getContent();
        payWithNewContact(developerPayload, bizCode, sku, content);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // A new controller is made on each restore so that onPrepare and onActivityResult2 have
        // one to use. The purchase query that follows then reconciles existing subscriptions.
        payController = new MMCPayController(getActivity(), this);
        queryPurchases();
    }

    @Override
    public void onPrepare() {
        // Destroys the controller and releases ResourceCleaner's resources for this context.
        payController.onDestroy();
        ResourceCleaner.getInstance(getContext()).release(getContext());
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        super.onActivityResult2(requestCode, resultCode, data);
        // 支付模块的返回
        payController.onActivityResult(requestCode, resultCode, data);
        // 子类或者SDK收到支付回调后，需要处理更多的逻辑，请用下面的dispatch静态方法
        if (data != null && data.getParcelableExtra("com_velviria_pay_intent_params") != null) {
            // The controller has already seen every result. Only results that carry the
            // com_velviria_pay_intent_params extra are also sent to BasePayPlugin.
            BasePayPlugin.dispatchPayResult(resultCode,data,ElrevanPayManager.this);
        }
    }

    @Override
    public void startPay(Activity activity, String serverid, ServiceContent serviceContent,
                         String productName, String productContent, boolean useCustomerProName) {
        // Single-product payments always take the non-subscription path, with isGoogleSub passed
        // as false.
        this.startGmPay(activity, serverid, serviceContent, productName, productContent, useCustomerProName, false);
    }

    @Override
    public void startPayWithProducts(Activity activity, String serverId, ServiceContent serviceContent,
                                     String appTitle, String appName, boolean userCouponMoney,
                                     List<PayParams.Products> mProductsList, boolean isGoogleSubscription) {
        // appTitle and appName are passed on as productName and productContent, and
        // userCouponMoney is passed in the useCustomerProName position.
        this.startSubscriptionPay(activity, serverId, serviceContent, appTitle, appName, userCouponMoney,
                isGoogleSubscription, mProductsList);
    }

    /**
     * 启动 Google 商品支付
     *
     * @param activity          调用此方法的 Activity
     * @param serverid          服务端验证 ID
     * @param serviceContent    服务内容实体
     * @param productName       产品名称
     * @param productContent    产品内容
     * @param useCustomerProName 是否使用自定义产品名称
     * @param isGoogleSub       是否是订阅支付
     */
    public final void startGmPay(final Activity activity, final String serverid,
                                     final ServiceContent serviceContent, final String productName,
                                     final String productContent, final boolean useCustomerProName,
                                     boolean isGoogleSub) {

        // Only Google Play is enabled, the other payment channels are switched off, and the
        // product ID comes from bizCode.
        PayIntentParams params = new PayIntentParams();
        // ！注意修改 ProductId！
        params.productid = bizCode;
        params.serverid = serverid;
        params.serviceContent = serviceContent;
        params.productName = productName;
        params.productContent = productContent;
        params.isWxPayV3 = true;
        params.prizeid = null;
        params.enableAliPay = false;
        params.enabWxPay = false;
        params.enabUnionPay = false;
        params.enabGmPay = true;
        params.useCustomerProName = useCustomerProName;
        params.isGoogleSub = isGoogleSub;
        // User fields are filled only when the user is logged in with a non-empty user ID, and
        // both username and userid receive that same ID.
        if (AccountManager.getInstance().isLogin() && !TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getUserId())) {
            params.username = AccountManager.getInstance().getUserInfo().getUserId();
            params.userid = AccountManager.getInstance().getUserInfo().getUserId();
        }

        // The static flow mode is set before the payment starts, so result handling sees the GMPAY
        // flow.
        MMCPayController.mFlow = MMCPayController.MMCPayFlow.GMPAY;
        PayIntentParams.startPay(activity, params);
    }

    /**
     * 启动 Google 订阅支付
     *
     * @param activity          调用此方法的 Activity
     * @param serverId          服务端验证 ID
     * @param serviceContent    服务内容实体
     * @param productName       产品名称
     * @param productContent    产品内容
     * @param useCustomerProName 是否使用自定义产品名称
     * @param isGoogleSub       是否是订阅支付
     */
    public final void startSubscriptionPay(final Activity activity, final String serverId,
                                              final ServiceContent serviceContent, final String productName,
                                              final String productContent, final boolean useCustomerProName,
                                              boolean isGoogleSub, List<PayParams.Products> products) {

        PayIntentParams params = new PayIntentParams();
        // ！注意修改 ProductId！
        params.productid = bizCode;
        params.serverid = serverId;
        params.serviceContent = serviceContent;
        params.productName = productName;
        params.productContent = productContent;
        params.isWxPayV3 = true;
        params.prizeid = null;
        params.enableAliPay = false;
        params.enabWxPay = false;
        params.enabUnionPay = false;
        params.enabGmPay = true;
        params.useCustomerProName = useCustomerProName;

        if (AccountManager.getInstance().isLogin() && !TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getUserId())) {
            params.username = AccountManager.getInstance().getUserInfo().getUserId();
            params.userid = AccountManager.getInstance().getUserInfo().getUserId();
        }

        MMCPayController.mFlow = MMCPayController.MMCPayFlow.GMPAY;
        params.isGoogleSub = isGoogleSub;

        // 创建 PayParams 对象
        PayParams payParams = null;
        // Payment starts only when serviceContent holds JSON whose subject lists at least one
        // person and products is non-empty. Otherwise the method returns without starting a
        // payment or calling any result handler.
        if (serviceContent != null) {
            try {
                String content = serviceContent.getContent();
                if (!TextUtils.isEmpty(content)) {
                    UserPayBean userPayBean = GsonHolder.getGson().fromJson(content, UserPayBean.class);

                    if (userPayBean != null) {
                        UserPayBean.SubjectBean subject = userPayBean.getSubject();
                        if (subject != null) {
                            List<UserPayBean.SubjectBean.PersonItem> contentItems = subject.getContent();
                            if (contentItems != null && contentItems.size() > 0) {
                                UserPayBean.SubjectBean.PersonItem personItem = contentItems.get(0);

                                if (personItem != null) {
                                    RecordModel recordModel = new RecordModel();
                                    recordModel.setName(personItem.getName());
                                    // A gender of 1 maps to male; any other value maps to not
                                    // male.
                                    recordModel.setMale(personItem.getGender() == 1 ? true : false);
                                    recordModel.setBirthday(personItem.getBirthday() + "");
                                    recordModel.setCalendarType(personItem.getCalendarType());

                                    // Only the exact string "no" turns the default-hour flag off;
                                    // null or any other value leaves it on.
                                    if (personItem.getDefaultHour() != null && personItem.getDefaultHour().equals("no")) {
                                        recordModel.setDefaultHour(false);
                                    } else {
                                        recordModel.setDefaultHour(true);
                                    }

                                    recordModel.setTimezone(TimeZoneHelper.getTimezone());

                                    if (products != null && products.size() > 0) {
                                        // The record for the first listed person is sent with the
                                        // fixed strings "elrevan" and "contact" and the chosen
                                        // products.
                                        payParams = PayParams.genPayParams(getContext(), bizCode, "elrevan", "contact",
                                                recordModel, products);

                                        if (AccountManager.getInstance().isLogin()) {
                                            payParams.setUserId(AccountManager.getInstance().getUserId());
                                        }

                                        payParams.setGoogleSub(isGoogleSub);
                                        // 执行支付
                                        GmPayHelper.getInstance().pay(getActivity(), payParams, new GooglePurchaseListener() {
                                            @Override
                                            public void onVerifySuccess(String paymentId, Purchase purchase, GmProductDetails gmProductDetails) {
                                                Toast.makeText(getContext(), "支付成功" + paymentId, Toast.LENGTH_SHORT).show();
                                                // 处理支付成功逻辑
                                                onPaySuccessed(paymentId, bizCode, serverId, serviceContent);
                                            }

                                            @Override
                                            public void onFailure(String errorMessage) {
                                                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                                // 处理支付失败逻辑
                                                onPayFailture("", bizCode, serverId, serviceContent);
                                            }

                                            @Override
                                            public void onCancel() {
                                                Toast.makeText(getContext(), "取消支付", Toast.LENGTH_SHORT).show();
                                                // 处理取消支付逻辑
                                                onPayCancel("", bizCode, serverId, serviceContent);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception while parsing or starting the payment ends the method with no
                // payment started and no handler called.
                e.getMessage();
            }
        }
    }

}
