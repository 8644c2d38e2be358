/*
 * The signed-in user's profile, filled from JSON. @SerializedName maps keys whose names differ
 * from the fields, such as "marriage" to married and "job" to workStatus. Being Serializable, the
 * profile can be put in a Bundle or Intent extra, and the getters only read.
 */
package com.velviria.talvavan.login.http;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user's profile, as /auth/user/info answers it.
 */
public class TalvavanUserInFo implements Serializable {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("nickname")
    private String nickName;
    private String birthday;
    private String area;
    private String email;
    private String avatar;
    private String phone;
    private String province;
    private String city;
    @SerializedName("birth_province")
    private String birthProvince;
    @SerializedName("birth_city")
    private String birthCity;
    @SerializedName("birth_area")
    private String birthArea;
    /**
     * married, workStatus, gender, score and timezone are primitive ints, so a missing key reads
     * as 0 and cannot be told apart from a 0 that was sent.
     */
    @SerializedName("marriage")
    private int married;
    @SerializedName("job")
    private int workStatus;
    private int gender;
    private int score;
    private int timezone;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getArea() {
        return area;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * UserCenterFragment uses the phone as the account to cancel, or the email when the phone is
     * empty.
     */
    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getBirthProvince() {
        return birthProvince;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public String getBirthArea() {
        return birthArea;
    }

    public int getMarried() {
        return married;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public int getGender() {
        return gender;
    }

    public int getScore() {
        return score;
    }

    public int getTimezone() {
        return timezone;
    }
}
