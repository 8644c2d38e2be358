/*
 * Holds the service addresses the API layer sends its requests to; each is a string joined from a
 * scheme, a host and a path when the class is initialised.
 */
package app.api;

/**
 * 接口地址
 */

public class ApiUrls {

    /**
     * Not final, but legacyHost is computed once at class load, so reassigning scheme later does
     * not change it.
     */
    public static String scheme = "https://";
    public static String legacyHost = scheme + "legacy.service.example";

    public final static String apiHost = scheme + "contacts.service.example";
    public final static String appApiBase = scheme + "app.service.example/v2/";

    //<editor-fold desc="联系人命盘相关接口">
    public final static String oldContactsUrl = apiHost + "/old/contacts/elrevan";        //旧紫微联系人接口地址
    /**
     * contactsUrl, contactsQueryUrl and contactsSyncUrl hold the same address; ElrevanApi tells
     * them apart by HTTP method: POST to save, GET to query, DELETE to remove.
     */
    public final static String contactsUrl = apiHost + "/contacts/elrevan";               //紫微联系人接口地址
    public final static String contactsQueryUrl = apiHost + "/contacts/elrevan";          //获取所有联系人命盘
    public final static String contactsSyncUrl = apiHost + "/contacts/elrevan";           //联系人删除
    //</editor-fold>

    public final static String accountBindUrl = apiHost + "/account/bind";   //账号绑定

    //<editor-fold desc="订单相关">
    public final static String orderListUrl = appApiBase + "Order_orderList"; //订单列表
    //</editor-fold>

    public final static String userIdSyncUrl = legacyHost + "/zxcs/v1/sync-userid"; //userId同步

    public final static String orderSyncUrl = appApiBase + "Order_synchOrder"; //命盘订单同步接口
}
