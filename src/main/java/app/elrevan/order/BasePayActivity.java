/*
 * Handles what a payment screen does after the payment SDK reports a result. The orderSn variants
 * of the cancel and failure callbacks hide the progress view and report an analytics event marked
 * as failed. The success variant also rebuilds a contact from the order's service content JSON and
 * hands it to fetchContactThenPay. That save runs through ElrevanApi on an IO thread and is
 * observed on the main thread: a non-null contact is stored in ElrevanContactRepository and
 * triggers the three-argument success callback, while a null contact or an error goes to
 * payWithRetry, whose stage depends on the shared retryCount field. buildProducts separately maps
 * a product type string, plus optional years or months, to the product list for a purchase.
 */
package app.elrevan.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.api.JsonUtil;
import app.api.ElrevanApi;
import app.pay.BasePayPlugin;
import app.elrevan.ElrevanContactRepository;
import app.elrevan.dialog.DialogHelper;
import app.elrevan.dialog.TipsDialog;
import contacts.ActionHookRegistry;
import navigation.DefaultNavigatorFactory;
import navigation.NavigatorFactory;
import tracking.EventTracker;
import rx.ContactTransformer;
import ui.dialog.WaitDialogHolder;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavan.pay.model.PayParams.Products;
import com.talvavan.elrevan.lib.system.bean.ElrevanSCBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.model.ProductInfo;
import oms.mmc.util.LogUtil;

/**
 * Base for payment screens. After a paid order it rebuilds the contact from the service content
 * and saves it through ElrevanApi with a staged retry. Only after the save succeeds does it send the
 * refresh broadcasts.
 */
public abstract class BasePayActivity extends BasePayPlugin implements MMCPayController.OnOrderResult2 {

    /**
     * Created in onRestoreState from createPayViewHelper(); showLoading and hideLoading
     * dereference it, so they depend on that assignment having run before any save starts.
     */
    public WaitDialogHolder payViewHelper;
    public static String accessKeyId = "10238";
    /**
     * Set in the static block and passed with every product info lookup in reportProductInfo.
     */
    public static String bizCode;
    /**
     * Read by position in buildProducts: indices 0 to 4 back the fixed single and combination
     * types, 5 to 7 the month-list types, and 8 to 11 the year-based types, so reordering entries
     * changes which id each type sends.
     */
    public static final String[] productIds;

    static {
        String logMode = LogUtil.mode;
        bizCode = "2044";
        // bizCode and productIds are set once, when the class is loaded.
        productIds = new String[]{"102380001", "102380002", "102380003", "102380004", "102380005", "102380010", "102380011", "102380012", "102380006", "102380007", "102380008", "102380009"};
    }

    /**
     * Holds the Handler for the automatic first-stage retry in payWithRetry; it stays null until
     * the first failure, which is why onPrepare checks it before clearing it.
     */
    public Handler delayHandler;

    public abstract void startPay(Activity activity, String productType, MMCPayController.ServiceContent serviceContent, String mPayTongjiId, String content, boolean isAddLingji);

    public abstract void startPayWithProducts(Activity activity, String productType, MMCPayController.ServiceContent serviceContent, String mPayTongjiId, String orderSn, boolean success,
                                              List<Products> products, boolean isAddLingji);

    /**
     * Counts failed save attempts in the current sequence and selects the stage in payWithRetry: 0
     * gives an automatic retry, 1 a plain error dialog, and 2 or more the dialog with a help
     * action. Only onPaySuccessed(orderSn, ...) and payWithNewContact reset it.
     */
    public int retryCount;


    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // A subclass can supply a different factory by overriding createPayViewHelper; whatever it
        // returns builds the holder that the loading dialog calls use.
        payViewHelper = createPayViewHelper().create(getActivity());
    }

    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPrepare() {
        // A null token removes every callback and message on delayHandler, so a queued automatic
        // retry cannot fire after this. Requests registered with this object in ElrevanApi are
        // cancelled before the base class prepares.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        ElrevanApi.getInstance().cancel(this);
        super.onPrepare();
    }

    @Override
    public void onPayCancel(String productType, String productName, MMCPayController.ServiceContent serviceContent) {
        // Only the progress view is hidden here; the orderSn variant below adds the failure
        // report.
        hideProgress();
    }

    @Override
    public void onPayFailture(String productType, String productName, MMCPayController.ServiceContent serviceContent) {
        hideProgress();
    }

    @Override
    public void onPaySuccessed(String productType, String productName, MMCPayController.ServiceContent serviceContent) {

        // Also reached from fetchContactThenPay once the saved contact has been stored, so the
        // message and broadcasts follow a successful save.
        showMessage(productName);

        {
            // The first broadcast carries only its action and no extras; the refresh broadcast
            // below adds two boolean extras, login and pay, both true.
            Intent loginIntent = new Intent();
            loginIntent.setAction("mmc.talvavan.elrevan.action.click");
            getActivity().sendBroadcast(loginIntent);
        }

        //发送广播通知刷新数据
        Intent intent = new Intent();
        intent.setAction("talvavan_elrevan_refresh_person");
        intent.putExtra("talvavan_elrevan_login", true);
        intent.putExtra("talvavan_elrevan_pay", true);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onPayCancel(String orderSn, String productType, String productName, MMCPayController.ServiceContent serviceContent) {
        // Delegates to the three-argument variant for the UI, then reports the order with the
        // success flag false.
        onPayCancel(productType, productName, serviceContent);
        reportProductInfo(false, orderSn, productName);
    }

    @Override
    public void onPayFailture(String orderSn, String productType, String productName, MMCPayController.ServiceContent serviceContent) {
        // Same pattern as cancel: UI handling first, then a report with the success flag false.
        onPayFailture(productType, productName, serviceContent);
        reportProductInfo(false, orderSn, productName);
    }

    /**
     * 支付成功后 上传到云端
     */
    @Override
    public void onPaySuccessed(final String orderSn, final String productType, final String productName, final MMCPayController.ServiceContent serviceContent) {

        // The order is reported as successful before the contact save starts, so a later save
        // failure does not change what was tracked.
        reportProductInfo(true,orderSn,productName);
        // The AppsFlyer event is sent with an empty value map; payWithNewContact builds the same
        // contact but does not send this event.
        AppsFlyerLib.getInstance().logEvent(getActivity(),"cost-zhifu",new HashMap());

        serviceContent.getContent();
        // Only the first subject content entry is used, so the JSON must contain at least one;
        // with an empty list get(0) throws before any save starts.
        ElrevanSCBean elrevanSCBean = JsonUtil.getGson().fromJson(serviceContent.getContent(), ElrevanSCBean.class);
        ElrevanSCBean.SubjectBean.ContentBean contentBean = elrevanSCBean.getSubject().getContent().get(0);
        // The person fields are copied one by one into a new ZiweiContact; the services list is
        // then rebuilt so every entry carries this orderSn.
        Contacts.ContactsBean contactsBean = new ZiweiContact();
        contactsBean.setName(contentBean.getName());
        contactsBean.setGender(contentBean.getGender());
        contactsBean.setBirthday(contentBean.getBirthday());
        contactsBean.setCalendar_type(contentBean.getCalendar_type());
        contactsBean.setDefault_hour(contentBean.getDefault_hour());
        contactsBean.setTime_zone_diff(contentBean.getTime_zone_diff());
        List<Contacts.ContactsBean.ServicesBean> services = new ArrayList<>();
        for (ElrevanSCBean.SubjectBean.ContentBean.ServicesBean serviceBean : contentBean.getServices()) {
            Contacts.ContactsBean.ServicesBean service = new Contacts.ContactsBean.ServicesBean();
            service.setOrder_sn(orderSn);
            service.setService(serviceBean.getService());
            Contacts.ContactsBean.ServicesBean.ExtendInfoBean extendInfoBean = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();

            // Extend info is always attached, left empty when the source has none. Month and year
            // are copied as given; the orderSn goes into the developer payload only when the month
            // is non-empty, and gmOrderId is copied only in that case and only when it is
            // non-empty too. Example: month "3" with an empty gmOrderId yields month "3" and
            // payload orderSn but no gmOrderId; a year with no month yields just the year.
            if(serviceBean.getExtend_info()!=null){
                extendInfoBean.setMonth(serviceBean.getExtend_info().getMonth());
                extendInfoBean.setYear(serviceBean.getExtend_info().getYear());
                if(!TextUtils.isEmpty(serviceBean.getExtend_info().getMonth())){
                    extendInfoBean.setDeveloperPayload(orderSn);
                    if(!TextUtils.isEmpty(serviceBean.getExtend_info().getGmOrderId())){
                        extendInfoBean.setGmOrderId(serviceBean.getExtend_info().getGmOrderId());
                    }
                }
            }
            service.setExtend_info(extendInfoBean);
            services.add(service);
        }
        contactsBean.setServices(services);


        // Serialized with a new Gson instance rather than JsonUtil's; this same string is what
        // every retry stage resends unchanged.
        String content = new Gson().toJson(contactsBean);

        // Resetting here makes the first failure of this order take the automatic retry stage in
        // payWithRetry.
        retryCount = 0;


        // The first save starts one second later on a new Handler bound to the calling thread's
        // looper, separate from the delayHandler field.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startPayFlow(BasePayActivity.this, content, productType, productName, serviceContent);
            }
        }, 1000);
    }

    /**
     * Builds the same contact as onPaySuccessed(orderSn, ...), but skips the AppsFlyer event and
     * starts the save at once instead of after one second.
     */
    public void payWithNewContact(String orderSn, final String productType, final String productName, final MMCPayController.ServiceContent serviceContent) {
        reportProductInfo(true,orderSn,productName);

        serviceContent.getContent();
        // As in onPaySuccessed, the content list must hold at least one entry or get(0) throws.
        ElrevanSCBean elrevanSCBean = JsonUtil.getGson().fromJson(serviceContent.getContent(), ElrevanSCBean.class);
        ElrevanSCBean.SubjectBean.ContentBean contentBean = elrevanSCBean.getSubject().getContent().get(0);
        Contacts.ContactsBean contactsBean = new ZiweiContact();
        contactsBean.setName(contentBean.getName());
        contactsBean.setGender(contentBean.getGender());
        contactsBean.setBirthday(contentBean.getBirthday());
        contactsBean.setCalendar_type(contentBean.getCalendar_type());
        contactsBean.setDefault_hour(contentBean.getDefault_hour());
        contactsBean.setTime_zone_diff(contentBean.getTime_zone_diff());
        List<Contacts.ContactsBean.ServicesBean> services = new ArrayList<>();
        for (ElrevanSCBean.SubjectBean.ContentBean.ServicesBean serviceBean : contentBean.getServices()) {
            Contacts.ContactsBean.ServicesBean service = new Contacts.ContactsBean.ServicesBean();
            service.setOrder_sn(orderSn);
            service.setService(serviceBean.getService());
            Contacts.ContactsBean.ServicesBean.ExtendInfoBean extendInfoBean = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();

            if(serviceBean.getExtend_info()!=null){
                extendInfoBean.setMonth(serviceBean.getExtend_info().getMonth());
                extendInfoBean.setYear(serviceBean.getExtend_info().getYear());
                if(!TextUtils.isEmpty(serviceBean.getExtend_info().getMonth())){
                    extendInfoBean.setDeveloperPayload(orderSn);
                    if(!TextUtils.isEmpty(serviceBean.getExtend_info().getGmOrderId())){
                        extendInfoBean.setGmOrderId(serviceBean.getExtend_info().getGmOrderId());
                    }
                }
            }
            service.setExtend_info(extendInfoBean);
            services.add(service);
        }
        contactsBean.setServices(services);


        String content = new Gson().toJson(contactsBean);

        // Reset so that the first failure of this sequence starts at the automatic retry stage.
        retryCount = 0;

        fetchContactThenPay(content, productType, productName, serviceContent);
    }


    /**
     * Saves the contact JSON and routes the outcome: success stores the returned contact and runs
     * the three-argument success callback, while null or an error goes through retryPayFlow into
     * payWithRetry. Each retry stage calls startPayFlow, which comes back here with the same
     * content, so the loop ends only on a successful save or when the user declines a dialog.
     */
    public final void fetchContactThenPay(String content, final String productType, final String productName, final MMCPayController.ServiceContent serviceContent) {
        ElrevanApi.getInstance()
                .saveContactsJson(this, content)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable o) {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ContactTransformer.forContext(getActivity()).retry(8))
                .subscribe(new Observer<ZiweiContact>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The wait dialog opens as the subscription starts; onError and onComplete
                        // close it.
                        showLoading(getActivity().getString(R.string.elrevan_plug_watting));
                    }

                    @Override
                    public void onNext(ZiweiContact contact) {
                        if (contact != null) {
                            // The contact is stored before the success callback sends its refresh
                            // broadcasts.
                            ElrevanContactRepository.getInstance().saveContact(contact);
                            onPaySuccessed(productType, productName, serviceContent);
                        } else {
                            // A null contact is treated as a failure and enters the same retry
                            // stages as an error.
                            retryPayFlow(BasePayActivity.this, content, productType, productName, serviceContent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed before payWithRetry, which may open an error dialog
                        // right away.
                        hideLoading();
                        retryPayFlow(BasePayActivity.this, content, productType, productName, serviceContent);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    public void showLoading(String content) {
        payViewHelper.getWaitDialog().show(getActivity(), content, false);
    }

    public void hideLoading() {
        payViewHelper.getWaitDialog().dismiss();
    }

    /**
     * Whatever this returns builds payViewHelper in onRestoreState.
     */
    public NavigatorFactory createPayViewHelper() {
        return new DefaultNavigatorFactory();
    }

    /**
     * Looks up the product for bizCode and, on success, reports an event with the product content
     * and original price from the lookup, the order number, the current MMCPayController.mFlow and
     * the success flag. Callers here pass the product name as productId. If the lookup fails, no
     * event is sent, since onError is empty.
     */
    public final void reportProductInfo(final boolean isSuccess, final String orderSn, String productId) {

        ProductInfo.getProductInfo(getContext(), bizCode, productId, null, new ProductInfo.InfoInterface() {
            @Override
            public void onSuccess(ProductInfo.ResponseInfo info) {
                EventTracker.getInstance().builder()
                        .productName(info.productContent)
                        .orderSn(orderSn)
                        .originalPrice(info.priceOriginal)
                        .flow(String.valueOf(MMCPayController.mFlow))
                        .success(isSuccess)
                        .build()
                        .report();
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * 保存联系人后完成支付
     */
    public static void startPayFlow(BasePayActivity that, final String content, final String productType, final String productName, final MMCPayController.ServiceContent serviceContent) {

        // The delayed first attempt and every retry stage come back to fetchContactThenPay through
        // here, passing the activity explicitly.
        that.fetchContactThenPay(content, productType, productName, serviceContent);
    }

    /**
     * 发生错误时调用
     */
    public static void retryPayFlow(BasePayActivity that, final String content, final String productType, final String productName, final MMCPayController.ServiceContent serviceContent) {

        // Both the error path and the null-contact path of fetchContactThenPay land here.
        that.payWithRetry(content, productType, productName, serviceContent);
    }

    /**
     * 按重试次数延迟重试或显示错误弹窗
     */
    public final void payWithRetry(final String content, final String productType, final String productName, final MMCPayController.ServiceContent serviceContent) {

        // Worked sequence from a reset count of 0: the first failure posts an automatic retry
        // after 2 seconds and the count becomes 1; the second shows the error dialog, whose
        // confirm retries, and the count becomes 2; the third and later failures each show the
        // help dialog while the count keeps rising.
        switch (retryCount) {
            case 0:
                // A new Handler replaces the field each time this stage runs, so onPrepare clears
                // the one set by the latest first-stage retry.
                delayHandler = new Handler();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BasePayActivity.startPayFlow(BasePayActivity.this, content, productType, productName, serviceContent);
                    }
                }, 2000);
                break;
            case 1:
                // Confirm retries with the same content; cancel does nothing, which ends the
                // sequence until a new order resets retryCount.
                DialogHelper.showPayErrorDialog(getActivity(), new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        BasePayActivity.startPayFlow(BasePayActivity.this, content, productType, productName, serviceContent);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            default:
                DialogHelper.showPayErrorWithHelp(getActivity(), new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm on the help dialog does not retry; it passes the activity to the
                        // registered hook if one exists and otherwise does nothing.
                        if (ActionHookRegistry.getHook() != null) {
                            ActionHookRegistry.getHook().onHook(getActivity());
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }, new TipsDialog.TipsDialogClickListener() {
                    @Override
                    public void onClick() {
                        // At this stage the separate click listener is the only path that starts
                        // another save.
                        BasePayActivity.startPayFlow(BasePayActivity.this, content, productType, productName, serviceContent);
                    }
                });
                break;
        }

        // The increment runs after the retry has only been scheduled or offered, so the next
        // attempt already sees the advanced stage.
        retryCount++;
    }

    public List<Products> getProducts(String productType) {
        // With no years or months, every year- and month-based type yields an empty list, while
        // the fixed combination types are unaffected.
        return buildProducts(productType,null);
    }

    public List<Products> buildProducts(String productType, List<String> yearsOrMonths) {
        List<Products> products = new ArrayList<>();
        Products product = null;
        // A null or empty type returns null rather than an empty list; an unknown non-empty type
        // falls to default and returns an empty list.
        if (TextUtils.isEmpty(productType)) {
            return null;
        }

        // Each local names one productIds slot by position; the cases below only choose among
        // these.
        String nianDu = productIds[0];//婚姻感情
        String jianKang = productIds[1];
        String shiYeFaZhan = productIds[2];
        String caiYun = productIds[3];
        String dadaishi = productIds[4];


        String ziweiotherAlbum = productIds[5];
        String ziweifive = productIds[6];
        String ziweisix = productIds[7];


        String liuyuedingyuethreemonth = productIds[8];
        String liuyuedingyuesixmonth = productIds[9];
        String liuyuedingyueonemonth = productIds[10];
        String liunian_detail_future = productIds[11];

        // Combination types add products in the order their parts appear in the string, each as a
        // new Products instance; for example hunyinganqingqingshiyefazhandadaishizengyan yields
        // the ids at productIds[0], [2] and [4].
        switch (productType) {
            case "hunyinganqingqing"://婚姻感情
                product = new Products();
                product.setId(nianDu);
                products.add(product);
                break;
            case "jiankangzhuyi"://健康注意
                product = new Products();
                product.setId(jianKang);
                products.add(product);
                break;

            case "shiyefazhan"://事业发展
                product = new Products();
                product.setId(shiYeFaZhan);
                products.add(product);
                break;
            case "caiyunzhuangkuang":
                product = new Products();
                product.setId(caiYun);
                products.add(product);
                break;
            case "dadaishizengyan"://大运时运
                product = new Products();
                product.setId(dadaishi);
                products.add(product);
                break;


            case "hunyinganqingqingjiankangzhuyi"://婚姻感情+健康注意
                product = new Products();
                product.setId(nianDu);
                products.add(product);

                product = new Products();
                product.setId(jianKang);

                products.add(product);
                break;
            case "hunyinganqingqingjiankangzhuyidadaishizengyan"://婚姻感情+健康注意+大运时运
                product = new Products();
                product.setId(nianDu);
                products.add(product);

                product = new Products();
                product.setId(jianKang);
                products.add(product);
                product = new Products();
                product.setId(dadaishi);
                products.add(product);

                break;
            case "hunyinganqingqingshiyefazhan":
                product = new Products();
                product.setId(nianDu);

                products.add(product);
                product = new Products();
                product.setId(shiYeFaZhan);

                products.add(product);
                break;
            case "hunyinganqingqingshiyefazhandadaishizengyan"://婚姻感情+事业发展+大运时运
                product = new Products();
                product.setId(nianDu);

                products.add(product);
                product = new Products();
                product.setId(shiYeFaZhan);

                products.add(product);
                product = new Products();
                product.setId(dadaishi);

                products.add(product);
                break;
            case "shiyefazhanjiankangzhuyi":
                product = new Products();
                product.setId(shiYeFaZhan);

                products.add(product);
                product = new Products();
                product.setId(jianKang);

                products.add(product);
                break;
            case "shiyefazhanjiankangzhuyidadaishizengyan":
                product = new Products();
                product.setId(shiYeFaZhan);

                products.add(product);
                product = new Products();
                product.setId(jianKang);

                products.add(product);
                product = new Products();
                product.setId(dadaishi);

                products.add(product);
                break;
            case "shiyefazhandadaishizengyan":
                product = new Products();
                product.setId(shiYeFaZhan);
                products.add(product);

                product = new Products();
                product.setId(dadaishi);
                products.add(product);
                break;

            case "hunyinganqingqingshiyefazhanjiankangzhuyi":
                product = new Products();
                product.setId(nianDu);

                products.add(product);
                product = new Products();
                product.setId(shiYeFaZhan);

                products.add(product);
                product = new Products();
                product.setId(jianKang);

                products.add(product);
                break;
            case "hunyinganqingqingshiyefazhanjiankangzhuyidadaishizengyan"://婚姻感情+事业发展+健康注意+大运时运
                product = new Products();
                product.setId(nianDu);

                products.add(product);
                product = new Products();
                product.setId(shiYeFaZhan);

                products.add(product);
                product = new Products();
                product.setId(jianKang);

                products.add(product);
                product = new Products();
                product.setId(dadaishi);

                products.add(product);
                break;

            case "hunyinganqingqingdadaishizengyan":
                product = new Products();
                product.setId(nianDu);

                products.add(product);
                product = new Products();
                product.setId(dadaishi);
                products.add(product);
                break;

            case "jiankangzhuyidadaishizengyan":
                product = new Products();
                product.setId(jianKang);

                products.add(product);
                product = new Products();
                product.setId(dadaishi);
                products.add(product);
                break;

            case "hunyinganqingqingcaiyunzhuangkuang":
                product = new Products();
                product.setId(nianDu);

                products.add(product);
                product = new Products();
                product.setId(caiYun);

                products.add(product);
                break;
            case "shiyefazhancaiyunzhuangkuang"://事业发展+财运状况
                product = new Products();
                product.setId(shiYeFaZhan);
                products.add(product);
                product = new Products();
                product.setId(caiYun);
                products.add(product);
                break;
            case "caiyunzhuangkuangdadaishizengyan"://财运状况+大运时运
                product = new Products();
                product.setId(caiYun);
                products.add(product);
                product = new Products();
                product.setId(dadaishi);
                products.add(product);
                break;
            // This case adds caiYun before jianKang to follow the string order, giving indices 0,
            // 3, 1 and 4.
            case "hunyinganqingqingcaiyunzhuangkuangjiankangzhuyidadaishizengyan"://婚姻感情+财运状况+健康注意+大运时运
                product = new Products();
                product.setId(nianDu);
                products.add(product);
                product = new Products();
                product.setId(caiYun);
                products.add(product);
                product = new Products();
                product.setId(jianKang);
                products.add(product);
                product = new Products();
                product.setId(dadaishi);
                products.add(product);
                break;
            case "caiyunzhuangkuangjiankangzhuyidadaishizengyan":
                product = new Products();
                product.setId(caiYun);

                products.add(product);
                product = new Products();
                product.setId(jianKang);

                products.add(product);
                product = new Products();
                product.setId(dadaishi);
                products.add(product);
                break;
            case "caiyunzhuangkuangjiankangzhuyi":
                product = new Products();
                product.setId(caiYun);
                products.add(product);
                product = new Products();
                product.setId(jianKang);
                products.add(product);

                break;
            case "hunyinganqingqingcaiyunzhuangkuangjiankangzhuyi":
                product = new Products();
                product.setId(nianDu);
                products.add(product);
                product = new Products();
                product.setId(caiYun);
                products.add(product);
                product = new Products();
                product.setId(jianKang);
                products.add(product);
                break;

            case "hunyinganqingqingcaiyunzhuangkuangdadaishizengyan":
                product = new Products();
                product.setId(nianDu);

                products.add(product);
                product = new Products();
                product.setId(caiYun);

                products.add(product);
                product = new Products();
                product.setId(dadaishi);
                products.add(product);
                break;
            case "shiyefazhancaiyunzhuangkuangdadaishizengyan":
                product = new Products();
                product.setId(shiYeFaZhan);

                products.add(product);
                product = new Products();
                product.setId(caiYun);

                products.add(product);
                product = new Products();
                product.setId(dadaishi);
                products.add(product);

                break;
            case "hunyinganqingqingshiyefazhancaiyunzhuangkuang":
                product = new Products();
                product.setId(nianDu);
                products.add(product);
                product = new Products();
                product.setId(shiYeFaZhan);
                products.add(product);
                product = new Products();
                product.setId(caiYun);
                products.add(product);
                break;
            case "hunyinganqingqingshiyefazhancaiyunzhuangkuangdadaishizengyan":
                product = new Products();
                product.setId(nianDu);
                products.add(product);
                product = new Products();
                product.setId(shiYeFaZhan);
                products.add(product);
                product = new Products();
                product.setId(caiYun);
                products.add(product);
                product = new Products();
                product.setId(dadaishi);
                products.add(product);
                break;
            case "shiyefazhancaiyunzhuangkuangjiankangzhuyi":
                product = new Products();
                product.setId(shiYeFaZhan);
                products.add(product);

                product = new Products();
                product.setId(caiYun);
                products.add(product);

                product = new Products();
                product.setId(jianKang);
                products.add(product);
                break;
            case "hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyi":
                product = new Products();
                product.setId(nianDu);
                products.add(product);

                product = new Products();
                product.setId(shiYeFaZhan);
                products.add(product);

                product = new Products();
                product.setId(caiYun);
                products.add(product);

                product = new Products();
                product.setId(jianKang);
                products.add(product);
                break;
            case "hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyan":
                product = new Products();
                product.setId(nianDu);
                products.add(product);

                product = new Products();
                product.setId(shiYeFaZhan);
                products.add(product);

                product = new Products();
                product.setId(caiYun);
                products.add(product);

                product = new Products();
                product.setId(jianKang);
                products.add(product);

                product = new Products();
                product.setId(dadaishi);
                products.add(product);
                break;
            case "shiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyan":
                product = new Products();
                product.setId(shiYeFaZhan);
                products.add(product);

                product = new Products();
                product.setId(caiYun);
                products.add(product);

                product = new Products();
                product.setId(jianKang);
                products.add(product);

                product = new Products();
                product.setId(dadaishi);
                products.add(product);
                break;


            // The year cases create one product per entry, each with the same id and its own year
            // parameter; two years passed here give two products that both carry productIds[8].
            case "liunian_detail_2018":
                if (yearsOrMonths != null && yearsOrMonths.size() > 0) {
                    for (String years : yearsOrMonths) {
                        product = new Products();
                        product.setId(liuyuedingyuethreemonth);
                        JsonObject parame = new JsonObject();
                        parame.addProperty("year", years);
                        product.setParameters(parame);
                        products.add(product);
                    }
                }
                break;
            // Same per-year expansion with productIds[9].
            case "liunian_detail_2019":
                if (yearsOrMonths != null && yearsOrMonths.size() > 0) {
                    for (String years : yearsOrMonths) {
                        product = new Products();
                        product.setId(liuyuedingyuesixmonth);
                        JsonObject parame = new JsonObject();
                        parame.addProperty("year", years);
                        product.setParameters(parame);
                        products.add(product);
                    }
                }
                break;
            // Same per-year expansion with productIds[10].
            case "liunian_detail_2020":
                if (yearsOrMonths != null && yearsOrMonths.size() > 0) {
                    for (String years : yearsOrMonths) {
                        product = new Products();
                        product.setId(liuyuedingyueonemonth);
                        JsonObject parame = new JsonObject();
                        parame.addProperty("year", years);
                        product.setParameters(parame);
                        products.add(product);
                    }
                }
                break;
            // Same per-year expansion with productIds[11].
            case "liunian_future_year":// 流年运势
                if (yearsOrMonths != null && yearsOrMonths.size() > 0) {
                    for (String years : yearsOrMonths) {
                        product = new Products();
                        product.setId(liunian_detail_future);
                        JsonObject parame = new JsonObject();
                        parame.addProperty("year", years);
                        product.setParameters(parame);
                        products.add(product);
                    }
                }
                break;

            case "liunian_package_type3":// 只有前两年设置商品id
                if (yearsOrMonths != null && yearsOrMonths.size() > 0) {
                    // Entry 0 gets productIds[9] and entry 1 gets productIds[10]; any later
                    // entries still receive a year parameter but no id.
                    for (int i = 0; i < yearsOrMonths.size(); i++) {
                        product = new Products();
                        String years = yearsOrMonths.get(i);
                        if (i == 0) {
                            product.setId(liuyuedingyuesixmonth);
                        }
                        if (i == 1) {
                            product.setId(liuyuedingyueonemonth);
                        }
                        JsonObject parame = new JsonObject();
                        parame.addProperty("year", years);
                        product.setParameters(parame);
                        products.add(product);
                    }
                }
                break;
            // The month cases build a single product whose month parameter joins all entries with
            // commas, so 3, 4 and 5 become "3,4,5"; this case uses productIds[6].
            case "liuyuedingyuethreemonth":
                if (yearsOrMonths != null && yearsOrMonths.size() > 0) {
                    product = new Products();

                    product.setId(ziweifive);
                    StringBuilder builder = new StringBuilder();

                    for (int i = 0; i < yearsOrMonths.size(); i++) {
                        builder.append(yearsOrMonths.get(i));
                        // The comma is skipped after the last entry, so a single month yields just
                        // that value.
                        if (i != yearsOrMonths.size() - 1) {
                            builder.append(",");
                        }
                    }
                    JsonObject parame = new JsonObject();
                    parame.addProperty("month", builder.toString());//月份
                    product.setParameters(parame);

                    products.add(product);
                }
                break;
            // Same comma-joined month parameter, with the id from productIds[7].
            case "liuyuedingyuesixmonth":
                if (yearsOrMonths != null && yearsOrMonths.size() > 0) {
                    product = new Products();

                    product.setId(ziweisix);
                    StringBuilder builder = new StringBuilder();

                    for (int i = 0; i < yearsOrMonths.size(); i++) {
                        builder.append(yearsOrMonths.get(i));
                        if (i != yearsOrMonths.size() - 1) {
                            builder.append(",");
                        }
                    }
                    JsonObject parame = new JsonObject();
                    parame.addProperty("month", builder.toString());//月份
                    product.setParameters(parame);

                    products.add(product);
                }
                break;
            // Same comma-joined month parameter, with the id from productIds[5].
            case "liuyuedingyueonemonth":
                if (yearsOrMonths != null && yearsOrMonths.size() > 0) {
                    product = new Products();

                    product.setId(ziweiotherAlbum);
                    StringBuilder builder = new StringBuilder();

                    for (int i = 0; i < yearsOrMonths.size(); i++) {
                        builder.append(yearsOrMonths.get(i));
                        if (i != yearsOrMonths.size() - 1) {
                            builder.append(",");
                        }
                    }
                    JsonObject parame = new JsonObject();
                    parame.addProperty("month", builder.toString());//月份
                    product.setParameters(parame);

                    products.add(product);
                }
                break;

            default:
                break;
        }

        // At this point the list is never null but may be empty, for example a year type called
        // with an empty list.
        return products;
    }

}
