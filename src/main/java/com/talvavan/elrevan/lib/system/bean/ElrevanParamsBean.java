/*
 * Serializable, so it can be passed whole as an extra. The getters only read the fields, which
 * stay null until something fills them, and they keep the fields' underscore spelling.
 */
package com.talvavan.elrevan.lib.system.bean;

import java.io.Serializable;

/**
 * 在线参数 cn_V486_get_contacts_request_params：查询联系人时用的参数，isOpen 为 "1" 时生效。
 */
public class ElrevanParamsBean implements Serializable {
    private String isOpen;
    private String app_id;
    private String channel;
    private String platform;

    public String getIsOpen() {
        return isOpen;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getChannel() {
        return channel;
    }

    public String getPlatform() {
        return platform;
    }
}
