/*
 * Holds the link settings with getters only. Lists that were never set read as null, and an unset
 * flag reads as false.
 */
package com.talvavan.elrevan.lib.system.bean;

import java.util.List;

/**
 * 在线参数里的外部链接：是否打开、各条标题与对应地址。
 */
public class ElrevanOnlineBean {

    private boolean openUrl;
    private List<String> titles;
    private List<String> openUrls;

    public boolean isOpenUrl() {
        return openUrl;
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<String> getOpenUrls() {
        return openUrls;
    }
}
