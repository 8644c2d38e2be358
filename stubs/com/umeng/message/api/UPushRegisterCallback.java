package com.umeng.message.api;

/**
 * Stand-in for Umeng push (not on Maven Central): the outcome of {@code PushAgent.register}.
 */
public interface UPushRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
