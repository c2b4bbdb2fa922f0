/*
 * Stand-in for the Umeng push SDK's IUmengRegisterCallback, written from the app's caller
 * (IELTSApplication). Not the library's own code.
 */
package com.umeng.message;

/**
 * Result of PushAgent.register.
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
