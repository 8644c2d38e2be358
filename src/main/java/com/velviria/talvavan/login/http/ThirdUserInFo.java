/*
 * A third-party profile read from JSON by field name, with "nickname" mapped to nickName; being
 * Serializable, it can go in an Intent or Bundle.
 */
package com.velviria.talvavan.login.http;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A third-party sign-in profile. platform: 1 wechat, 2 qq, 3 weibo, 4 facebook, 5 google.
 */
public class ThirdUserInFo implements Serializable {
    /**
     * platform and gender are ints, so an absent key reads as 0, which is outside the platform
     * codes listed above.
     */
    private int platform;
    private String openid;
    private String unionid;
    @SerializedName("nickname")
    private String nickName;
    private String avatar;
    private String email;
    private int gender;

    public int getPlatform() {
        return platform;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }
}
