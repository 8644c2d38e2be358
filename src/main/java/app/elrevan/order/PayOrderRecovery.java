/*
 * Re-imports paid orders that the order service reports for this device or user, and uploads each
 * one once to the order upload endpoint. startRecovery makes sure an installation id is stored,
 * then recoverOrderData fetches the recoverable orders and passes each one with import type
 * "elrevan" to importContact. importContact parses the order's content into a RecordModel and
 * continues only when a matching contact already exists in ElrevanContactRepository.
 * collectProducts then turns the order's server id into product ids, and uploadOrder posts the
 * order. A per-order preference flag, keyed by the order serial, is set after the server accepts
 * the order, and that flag makes later recoveries skip it.
 */
package app.elrevan.order;

import app.account.TimeZoneHelper;

import android.content.Context;
import android.text.TextUtils;

import app.http.MmcHttpClient;
import app.utils.GsonHolder;
import app.elrevan.ElrevanContactRepository;

import df.AnalyticsHelper;

import com.google.gson.Gson;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.RecordModel;
import com.talvavan.pay.model.UploadOrderModel;
import com.talvavan.elrevan.lib.system.pay.bean.ContentDataBean;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import netcallback.StringCallback;

import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;
import oms.mmc.pay.OrderAsync;
import oms.mmc.util.AppUtilInitializer;
import oms.mmc.util.DeviceUtil;

import org.json.JSONObject;

import payapi.JsonUtils;
import payapi.PayApi;

import httputil.PayConstants;

import paycore.PayUtils;

import netresponse.ApiResponse;

import account.AccountManager;

public class PayOrderRecovery {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     * The constructor is public, so other instances can still be created.
     */
    public static volatile PayOrderRecovery instance = null;

    public PayOrderRecovery() {

    }

    public static PayOrderRecovery getInstance() {
        if (instance == null) {
            synchronized (PayOrderRecovery.class) {
                if (instance == null) {
                    instance = new PayOrderRecovery();
                }
            }
        }
        return instance;
    }

    public void startRecovery(final Context context) {
        // The same preference key is read again in uploadOrder, so recovery waits until the id
        // exists. When it is missing, recovery runs inside the fetch callback instead of right
        // away.
        String installationId = (String) AppUtilInitializer.get(context.getApplicationContext(), "talvavan_pay_installed_id", "");
        if (TextUtils.isEmpty(installationId)) {
            PayApi.fetchInstallationId(context, getClass().getSimpleName(), installedId -> {
                    recoverOrderData(context);
            });
        } else {
            recoverOrderData(context);
        }
    }

    public final void recoverOrderData(final Context context) {
        // A user id is sent only for a logged-in account; otherwise null is sent, and the lookup
        // depends on the device id and fid alone.
        final String userId = AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getUserId() : null;
        final String installedId = DeviceUtil.getDeviceId(context);
        String fid = AnalyticsHelper.getFid(context);
        final OrderAsync orderAsync = OrderAsync.getInstance(context);
        // The callback may get a null result or an empty list, and both end the recovery without
        // doing anything. Orders with any other import type are ignored.
        orderAsync.asyncOrderRecoverData(userId, null, installedId, PayConstants.BIZ_CODE, fid, new OrderAsync.OnDataCallBack<OrderAsync.OrderRecoverData>() {
            @Override
            public void onCallBack(OrderAsync.OrderRecoverData result) {
                if (result != null) {
                    Gson gson = new Gson();
                    gson.toJson(result);
                    List<OrderAsync.OrderContentData> orderContentDataList = result.getOrderContentDatas();
                    if (orderContentDataList != null && orderContentDataList.size() > 0) {
                        for (OrderAsync.OrderContentData orderContentData : orderContentDataList) {
                            String importType = orderContentData.getImportType();
                            if ("elrevan".equals(importType)) {
                                importContact(orderContentData);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Everything from the JSON parse to the repository lookup runs inside the try. Malformed
     * content, a null subject or a null server id is printed and skipped, so the loop in
     * recoverOrderData carries on with the next order.
     */
    public final void importContact(OrderAsync.OrderContentData orderContentData) {
        String productcontent = orderContentData.getServiceContent().getContent();
        try {
            if (!TextUtils.isEmpty(productcontent)) {
                ContentDataBean contentDataBean = GsonHolder.getGson().fromJson(productcontent, ContentDataBean.class);
                List<ContentDataBean.SubjectBean.ContentItem> contentItemList = contentDataBean.getSubject().getContent();
                ContentDataBean.SubjectBean.ContentItem contentItem;
                // Only the first content item is used; any later items in the subject are ignored.
                if (contentItemList != null && contentItemList.size() > 0 && (contentItem = contentItemList.get(0)) != null) {
                    String name = contentItem.getName();
                    int gender = contentItem.getGender();
                    String birthday = contentItem.getBirthday();
                    String calendarType = contentItem.getCalendarType();
                    String defaultHour = contentItem.getDefaultHour();
                    RecordModel record = new RecordModel();
                    record.setName(name);
                    // A gender of 0 maps to "female", and every other value maps to "male". The
                    // contact built below gets the raw integer instead.
                    if (0 == gender) {
                        record.setGender("female");
                    }else {
                        record.setGender("male");
                    }
                    record.setBirthday(birthday);
                    record.setCalendarType(calendarType);
                    record.setTimezone(PayUtils.getTimezone());
                    // The record always says false here, while the contact lookup gets the raw
                    // defaultHour string. The record's time zone comes from PayUtils, but the
                    // lookup contact's comes from TimeZoneHelper.
                    record.setDefaultHour(false);
                    ZiweiContact elrevanContact = ZiweiContact.newElrevanContact(name, gender, record.getBirthday(), record.getCalendarType(), defaultHour, TimeZoneHelper.getTimeZone(), new ArrayList<>());
                    ContactWrapper contact = ElrevanContactRepository.getInstance().findContact(elrevanContact);
                    // When no matching contact is found, nothing is uploaded and no flag is set,
                    // so the order is checked again on the next recovery.
                    if (contact != null) {
                        collectProducts(record, orderContentData);
                    }
                }
            }
        }catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * The order serial itself is the preference key, and the default is false, so an order never
     * uploaded reads as not done.
     */
    public final boolean isFlagSet(String ordersn) {
        return (boolean)AppUtilInitializer.get(ZiWeiBaseApplication.getContext(), ordersn, false);
    }

    /**
     * Called only from the upload success path, after the server response reports jobs equal to
     * "1".
     */
    public final void saveFlag(String orderSn) {
        AppUtilInitializer.put(ZiWeiBaseApplication.getContext(), orderSn, true);
    }

    public final void collectProducts(RecordModel record, OrderAsync.OrderContentData orderContentData) {
        // This check stops duplicate uploads of an order that was already accepted on an earlier
        // run.
        if (isFlagSet(orderContentData.getOrdersn())) {
            return;
        }

        String pid= orderContentData.getServerid();
        List<String> productsList = new ArrayList<>();
        // The positions are fixed: PRODUCT_IDS must hold at least 12 entries, in this order, or
        // the reads below throw ArrayIndexOutOfBoundsException.
        String[] productIds = PayConstants.PRODUCT_IDS;
        String marriageId = productIds[0];
        String healthId = productIds[1];
        String careerId = productIds[2];
        String wealthId = productIds[3];
        String masterId = productIds[4];
        String oneMonthId = productIds[5];
        String threeMonthsId = productIds[6];
        String sixMonthsId = productIds[7];
        String year2019Id = productIds[8];
        String year2020Id = productIds[9];
        String year2021Id = productIds[10];
        String futureYearId = productIds[11];
        // Each known server id maps to a fixed set of product ids, in the order they are added.
        // For example, "shiyefazhancaiyunzhuangkuang" gives [careerId, wealthId], which becomes
        // two Products. An unknown id falls to default and leaves the list empty, so nothing is
        // uploaded. A null id makes the switch throw NullPointerException, which the handler in
        // importContact catches.
        switch (pid) {
            case "shiyefazhandadaishizengyan":
                productsList.add(careerId);
                productsList.add(masterId);
                break;
            case "shiyefazhancaiyunzhuangkuang":
                productsList.add(careerId);
                productsList.add(wealthId);
                break;
            case "liuyuedingyuethreemonth":
                productsList.add(threeMonthsId);
                break;
            case "shiyefazhanjiankangzhuyi":
                productsList.add(careerId);
                productsList.add(healthId);
                break;
            case "shiyefazhan":
                productsList.add(careerId);
                break;
            case "shiyefazhanjiankangzhuyidadaishizengyan":
                productsList.add(careerId);
                productsList.add(healthId);
                productsList.add(masterId);
                break;
            case "shiyefazhancaiyunzhuangkuangdadaishizengyan":
                productsList.add(careerId);
                productsList.add(wealthId);
                productsList.add(masterId);
                break;
            case "hunyinganqingqingshiyefazhancaiyunzhuangkuang":
                productsList.add(marriageId);
                productsList.add(careerId);
                productsList.add(wealthId);
                break;
            case "hunyinganqingqingcaiyunzhuangkuangjiankangzhuyidadaishizengyan":
                productsList.add(marriageId);
                productsList.add(wealthId);
                productsList.add(healthId);
                productsList.add(masterId);
                break;
            case "jiankangzhuyidadaishizengyan":
                productsList.add(healthId);
                productsList.add(masterId);
                break;
            case "hunyinganqingqingshiyefazhancaiyunzhuangkuangdadaishizengyan":
                productsList.add(marriageId);
                productsList.add(careerId);
                productsList.add(wealthId);
                productsList.add(masterId);
                break;
            case "liunian_future_year":
                productsList.add(futureYearId);
                break;
            case "hunyinganqingqing":
                productsList.add(marriageId);
                break;
            case "caiyunzhuangkuangdadaishizengyan":
                productsList.add(wealthId);
                productsList.add(masterId);
                break;
            case "hunyinganqingqingshiyefazhanjiankangzhuyi":
                productsList.add(marriageId);
                productsList.add(careerId);
                productsList.add(healthId);
                break;
            case "hunyinganqingqingcaiyunzhuangkuangdadaishizengyan":
                productsList.add(marriageId);
                productsList.add(wealthId);
                productsList.add(masterId);
                break;
            case "hunyinganqingqingdadaishizengyan":
                productsList.add(marriageId);
                productsList.add(masterId);
                break;
            case "hunyinganqingqingjiankangzhuyidadaishizengyan":
                productsList.add(marriageId);
                productsList.add(healthId);
                productsList.add(masterId);
                break;
            case "hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyan":
                productsList.add(marriageId);
                productsList.add(careerId);
                productsList.add(wealthId);
                productsList.add(healthId);
                productsList.add(masterId);
                break;
            case "jiankangzhuyi":
                productsList.add(healthId);
                break;
            case "liuyuedingyuesixmonth":
                productsList.add(sixMonthsId);
                break;
            case "shiyefazhancaiyunzhuangkuangjiankangzhuyi":
                productsList.add(careerId);
                productsList.add(wealthId);
                productsList.add(healthId);
                break;
            case "hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyi":
                productsList.add(marriageId);
                productsList.add(careerId);
                productsList.add(wealthId);
                productsList.add(healthId);
                break;
            case "hunyinganqingqingshiyefazhanjiankangzhuyidadaishizengyan":
                productsList.add(marriageId);
                productsList.add(careerId);
                productsList.add(healthId);
                productsList.add(masterId);
                break;
            case "liunian_package_type3":
                productsList.add(year2020Id);
                productsList.add(year2021Id);
                break;
            case "caiyunzhuangkuangjiankangzhuyi":
                productsList.add(wealthId);
                productsList.add(healthId);
                break;
            case "hunyinganqingqingcaiyunzhuangkuang":
                productsList.add(marriageId);
                productsList.add(wealthId);
                break;
            case "hunyinganqingqingshiyefazhan":
                productsList.add(marriageId);
                productsList.add(careerId);
                break;
            case "hunyinganqingqingjiankangzhuyi":
                productsList.add(marriageId);
                productsList.add(healthId);
                break;
            case "shiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyan":
                productsList.add(careerId);
                productsList.add(wealthId);
                productsList.add(healthId);
                productsList.add(masterId);
                break;
            case "dadaishizengyan":
                productsList.add(masterId);
                break;
            case "hunyinganqingqingshiyefazhandadaishizengyan":
                productsList.add(marriageId);
                productsList.add(careerId);
                productsList.add(masterId);
                break;
            case "caiyunzhuangkuang":
                productsList.add(wealthId);
                break;
            case "hunyinganqingqingcaiyunzhuangkuangjiankangzhuyi":
                productsList.add(marriageId);
                productsList.add(wealthId);
                productsList.add(healthId);
                break;
            case "liuyuedingyueonemonth":
                productsList.add(oneMonthId);
                break;
            case "liunian_detail_2019":
                productsList.add(year2019Id);
                break;
            case "liunian_detail_2020":
                productsList.add(year2020Id);
                break;
            case "liunian_detail_2021":
                productsList.add(year2021Id);
                break;
            case "caiyunzhuangkuangjiankangzhuyidadaishizengyan":
                productsList.add(wealthId);
                productsList.add(healthId);
                productsList.add(masterId);
                break;
            default:
                break;
        }

        // Each product id is wrapped in its own PayParams.Products that carries only the id.
        if (productsList.size() > 0) {
            List<PayParams.Products> products = new ArrayList<>();
            PayParams.Products pr = null;
            for (String productId : productsList) {
                pr = new PayParams.Products();
                pr.setId(productId);
                products.add(pr);
            }
            if (products.size() > 0) {
                uploadOrder(products, record, orderContentData);
            }
        }
    }

    public final String formatTime(long timestamp) {
        Date date = new Date(timestamp);
        // The pattern uses the device's default zone. The timestamp goes straight into Date, so it
        // is read as milliseconds since the epoch.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }

    public void uploadOrder(List<PayParams.Products> products, RecordModel recordModel, OrderAsync.OrderContentData orderContentData) {
        if(products != null  && products.size() > 0) {

            UploadOrderModel order = new UploadOrderModel();
            order.setOrderId(orderContentData.getOrdersn());
            // Read from the preference that startRecovery makes sure is filled. If it is still
            // absent, an empty string is sent.
            order.setInstallationId((String) AppUtilInitializer
                    .get(ZiWeiBaseApplication.getContext(), "talvavan_pay_installed_id", ""));

            order.setProducts(products);

            // Amount, currency, module and pay status are fixed values, the same for every
            // recovered order. The order data only supplies id, time, description and contact
            // attributes.
            order.setAmount(100.00f);
            order.setCurrency("CNY");
            order.setModule("elrevan");
            order.setPayStatus("paid");
            order.setCreatedAt(formatTime(orderContentData.getOrderTime()));
            order.setEntityName("contact");
            order.setEntityAttributes(recordModel);
            if (orderContentData.getProductcontent() != null) {
                order.setDescription(orderContentData.getProductcontent());
            }
            // The user id is attached only while an account is logged in, as in recoverOrderData.
            if (AccountManager.getInstance().isLogin()) {
                order.setUserId(AccountManager.getInstance().getUserId());
            }
            Gson gson = new Gson();
            gson.toJson(order);
            // A one-element list is sent, so each recovered order has its own request and its own
            // success check.
            PayOrderRecovery.<String>buildUploadRequest(ZiWeiBaseApplication.getContext(), PayOrderRecovery.class.getSimpleName(), Collections.singletonList(order)).execute(new StringCallback() {
                @Override
                public void onSuccess(ApiResponse<String> response) {
                    try {
                        // Only a "jobs" value equal to "1" marks the order as done. A missing key
                        // or a body that is not JSON throws, the exception is caught here, and no
                        // flag is written, so the order is retried on the next recovery.
                        JSONObject jsonObject = new JSONObject(response.body());
                        String jobs = jsonObject.getString("jobs");
                        if (jobs.equals("1")) {
                            //录入成功
                            saveFlag(orderContentData.getOrdersn());
                        }

                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                // An error response leaves the flag unset, so the order is tried again on the next
                // recovery.
                @Override
                public void onError(ApiResponse<String> response) {
                }
            });
        }
    }

    /**
     * Returns the request without executing it; the caller chooses the response type T and runs
     * it.
     */
    public static <T> PostRequest<T> buildUploadRequest(Context context, String requestTag, List<UploadOrderModel> orders) {
        // The same path is used for the URL and for the signature, so both must change together.
        String path = "/order_app/orders/upload";
        PostRequest<T> request = MmcHttpClient.postRequest(PayApi.getUrl(path));
        request.tag(requestTag);
        // The signature covers the request's actual HTTP method, so it must be computed after the
        // POST request exists.
        final String method = request.getMethod().toString();
        request.headers(PayApi.getSignHeaders(PayApi.getSignKey(), method, path));
        request.headers(PayApi.getCommonHeaders(context));
        // The orders go as one JSON string parameter, with is_queue set to 0.
        request.params("is_queue", 0);
        request.params("orders", JsonUtils.toJson(orders));
        return request;
    }

}
