/*
 * Callbacks through which AbsSdkPlugin's static notify methods report login and payment outcomes.
 */
package com.obvadex.union.api;

public interface OnSdkListener {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);

    void onPaySuccess();

    void onPayCancel();

    void onPayFailed(String msg);
}
