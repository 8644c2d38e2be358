/*
 * Holds one person from the answer's JSON; the key "date_string" maps to dateString, the other
 * keys match their field names, and missing keys leave fields null.
 */
package com.velviria.lib.jieyizhuanqu.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A person a question was asked about, as the answer shows them.
 */
public class UserData {
    public String name;
    public String gender;
    @SerializedName("date_string")
    public String dateString;

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getDateString() {
        return dateString;
    }
}
