/*
 * Builds the OkGo requests for chart fetching, contact chart storage, user and order sync and
 * account binding, all created through the shared MmcHttpClient. Almost every request gets the
 * same two helpers: buildHeaders adds the access token for a logged-in user, and buildCommonParams
 * adds app id, channel and platform. Methods either return the configured request for the caller
 * to run, wrap it in an RxJava Observable via ObservableAdapter, or, for queryContacts, execute it
 * at once. The tag passed in is what cancel later uses to abort those calls.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import account.AccountManager;
import app.adapter.ObservableAdapter;
import app.convert.ClassResponseConverter;
import app.convert.ResponseConverter;
import app.http.MmcHttpClient;
import app.util.UrlUtils;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;

public class ElrevanApi {
    /**
     * Lazily created by getInstance; the field is public, so code reading it directly finds null
     * until getInstance has run once.
     */
    public static ElrevanApi instance;

    public ElrevanApi() {
        initialize();
    }

    public final void initialize() {
    }

    public static synchronized ElrevanApi getInstance() {
        if (instance == null) {
            instance = new ElrevanApi();
        }
        return instance;
    }


    /**
     * Aborts every pending request on the shared client that was given this tag by one of the
     * methods below.
     */
    public void cancel(Object tag) {
        MmcHttpClient.getInstance().cancelTag(tag);
    }

    /**
     * 获取紫微星命盘
     */
    public <T> GetRequest fetchElrevanChart(Context context, String name, String birthday, String gender, int yearType, int monthType
            , String hour, String algorithm, Object tag) {
        HttpParams commonParams = new HttpParams();
        commonParams.put("birthday", birthday);
        commonParams.put("gender", gender);
        commonParams.put("filter", algorithm);
        commonParams.put("name", name);

        // Optional values are left out by sentinel: a yearType of 0, a monthType of -1 or an empty
        // or null hour means that parameter is not sent, so yearType 2 with monthType -1 sends
        // year=2 and no months.
        if (yearType != 0) {
            commonParams.put("year", yearType);
        }
        if (monthType != -1) {
            commonParams.put("months", monthType);
        }

        if (!TextUtils.isEmpty(hour)) {
            commonParams.put("yunshi_time", hour);
        }

        commonParams.put("encryption", "yes");

        GetRequest request = MmcHttpClient.getRequest("https://api.service.example/algorithm/v1/elrevan/doushu");
        request.tag(tag);
        request.headers(buildHeaders());
        request.params(commonParams);
        request.params(buildCommonParams());
        request.retryCount(3);

        // 2 * 60 * 60 * 1000 = 7,200,000 ms, so a cached chart for the same request stays valid
        // for two hours.
        request.cacheTime(2 * 60 * 60 * 1000);
        request.cacheMode(CacheMode.LING_JI_CACHE);
        return request;
    }


    //<editor-fold desc="联系人命盘相关接口">

    /**
     * 构造保存联系人命盘的请求
     */
    public <T> PostRequest<T> buildSaveContactsRequest(Object tag, String contactsJson) {
        // The body carries the JSON, so the client's global parameters and the common ones are
        // merged into the URL instead; putAll on a HashMap overwrites duplicate keys, so a common
        // parameter wins over a global one of the same name.
        Map<String, List<String>> params = new HashMap<>();
        params.putAll(MmcHttpClient.getInstance().getParams().urlParamsMap);
        params.putAll(buildCommonParams().urlParamsMap);

        PostRequest<T> request = MmcHttpClient.postRequest(UrlUtils.buildUrl(ApiUrls.contactsUrl, params));
        request.tag(tag);
        request.headers(buildHeaders());
        request.upJson(contactsJson);
        request.cacheMode(CacheMode.NO_CACHE);
        return request;
    }

    /**
     * 保存联系人命盘
     */
    public <T> Observable<T> saveContactsJson(Object tag, String contactsJson) {
        Map<String, List<String>> params = new HashMap<>();
        params.putAll(MmcHttpClient.getInstance().getParams().urlParamsMap);
        params.putAll(buildCommonParams().urlParamsMap);

        PostRequest request = MmcHttpClient.postRequest(UrlUtils.buildUrl(ApiUrls.contactsUrl, params));
        request.headers(buildHeaders());
        request.upJson(contactsJson);
        request.tag(tag);
        request.cacheMode(CacheMode.NO_CACHE);

        // Unlike buildSaveContactsRequest, this variant parses the reply into a ZiweiContact and
        // retries up to 5 times; the cast to Observable<T> is unchecked, so T must match what the
        // converter yields.
        request.converter(new ClassResponseConverter<ZiweiContact>(ZiweiContact.class));
        request.retryCount(5);
        return (Observable<T>) request.adapt(new ObservableAdapter());
    }

    /**
     * 查询联系人命盘
     */
    public Response queryContacts(Object tag, HttpParams params) {
        // execute() runs the GET synchronously on the calling thread and hands back the raw OkHttp
        // Response, leaving status checks and closing the body to the caller; only the caller's
        // params are sent, without buildCommonParams.
        Response response = MmcHttpClient.getRequest(ApiUrls.contactsQueryUrl)
                .tag(tag)
                .headers(buildHeaders())
                .params(params)
                .cacheMode(CacheMode.NO_CACHE)
                .retryCount(1)
                .execute();
        return response;
    }


    /**
     * 删除联系人
     */
    public <T> Observable<T> deleteContact(Object tag, HttpParams httpParams) {
        Request request = MmcHttpClient.deleteRequest(ApiUrls.contactsSyncUrl);
        request.headers(buildHeaders());
        request.tag(tag);
        request.params(httpParams);
        request.params(buildCommonParams());
        request.cacheMode(CacheMode.NO_CACHE);
        request.converter(new ResponseConverter<T>());
        return (Observable<T>) request.adapt(new ObservableAdapter());
    }

    /**
     * 同步用户ID
     */
    public <T> Observable<T> syncUserId(Object tag, HttpParams httpParams) {
        // Posts to the legacy host rather than the contacts host, with the caller's params
        // followed by the common ones.
        Request request = MmcHttpClient.postRequest(ApiUrls.userIdSyncUrl);

        //头部数据
        request.headers(buildHeaders());
        request.tag(tag);
        request.params(httpParams);

        request.params(buildCommonParams());
        request.cacheMode(CacheMode.NO_CACHE);
        request.converter(new ResponseConverter<T>());
        return (Observable<T>) request.adapt(new ObservableAdapter());
    }


    /**
     * 命盘订单同步接口
     */
    public <T> Observable<T> syncOrder(Object tag, HttpParams httpParams) {
        Request request = MmcHttpClient.postRequest(ApiUrls.orderSyncUrl);

        //头部数据
        request.headers(buildHeaders());
        request.tag(tag);
        request.params(httpParams);
        request.params(buildCommonParams());
        request.cacheMode(CacheMode.NO_CACHE);
        request.converter(new ResponseConverter<T>());
        return (Observable<T>) request.adapt(new ObservableAdapter());
    }
    //</editor-fold>

    //<editor-fold desc="账号相关接口">

    /**
     * 绑定账号信息
     */
    public <String> PutRequest<String> bindAccount(Object tag) {
        // The <String> declared here is a type parameter that hides java.lang.String, so the
        // request's type is whatever the caller infers. The fixed module=elrevan parameter goes
        // out with the common ones, and the PUT is retried up to 3 times.
        HttpParams params = new HttpParams();
        params.put("module", "elrevan");
        PutRequest<String> putRequest = MmcHttpClient.putRequest(ApiUrls.accountBindUrl);
        putRequest.tag(tag);
        //头部数据
        putRequest.headers(buildHeaders());
        putRequest.params(params);
        putRequest.params(buildCommonParams());
        putRequest.retryCount(3);
        putRequest.cacheMode(CacheMode.NO_CACHE);
        return putRequest;
    }


    /**
     * 构造基础头信息
     */
    public final HttpHeaders buildHeaders() {
        // A new header set per call; the token header is added only when the user is logged in,
        // has a non-empty user id and a non-empty access token, otherwise the request carries no
        // added headers.
        HttpHeaders headers = new HttpHeaders();
        if (AccountManager.getInstance().isLogin() && !TextUtils.isEmpty(AccountManager.getInstance().getUserId())) {
            String accessToken = AccountManager.getInstance().getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                headers.put("X-ACCESS-TOKEN", accessToken);
            }
        }
        return headers;
    }

    /**
     * 构造公共参数
     */
    public final HttpParams buildCommonParams() {
        HttpParams commonParams = new HttpParams();
        commonParams.put("app_id", "YOUR_APP_ID");                                         // app id
        commonParams.put("channel", "ziweidoushu");                                        // app channel
        commonParams.put("platform", "Android");                                           // app platform

        return commonParams;
    }


    //</editor-fold>

}
