/*
 * A tab read from JSON, with "tab_name" mapped onto tabName; data keeps the tab's blocks in order,
 * and either field is null when its key is missing.
 */
package com.velviria.lib.jieyizhuanqu.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One tab of an answer and its blocks.
 */
public class TabResultData {
    @SerializedName("tab_name")
    public String tabName;
    public ResultData[] data;

    public String getTabName() {
        return tabName;
    }

    public ResultData[] getData() {
        return data;
    }
}
