/*
 * Connects the Downjoy SDK to the WeltaNiaChannel callbacks. It initialises the SDK, runs its
 * login dialog and checks the returned token over HTTP before it reports a login, submits role
 * data, opens signed payment and exit dialogs, and forwards activity lifecycle events. The SDK
 * handle is created only in onInit, so every other SDK call needs onInit to have run first.
 * onLogin stores the current activity and the user's umid: the payment, logout, exit and lifecycle
 * paths reuse that activity, and the payment signature reuses that umid.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.downjoy.ResultListener;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 描述：当乐
 */

public class DangLeChannel extends WeltaNiaChannel implements BRLifecycleListener {
    /**
     * Used only as the label in the constructor's log line.
     */
    static final String TAG = "当乐";
    /**
     * Registered as both sdk codes by setSdkCode.
     */
    static final String FLAG = "brdl";
    /**
     * Set in onInit; any method below that runs before onInit throws NullPointerException on this
     * field.
     */
    private Downjoy sdkInstance;
    /**
     * Written by the login dialog callback and read by generationSign; while it is null it goes
     * into the payment signature as an empty field.
     */
    private String umid;
    
    public DangLeChannel() {
        // Registering itself here is what makes the host deliver the onActivity* events below to
        // this object.
        addOnLifecycleListener(this);
        BRLogger.d("WELTANIA.CHANNEL: %s", TAG);
    }
    
    @Override
    protected void setSdkCode(String code, String codeName) {
        // Both arguments are ignored, so the registered codes are always "brdl" and "brdl_sdk".
        super.setSdkCode(FLAG, FLAG + "_sdk");
    }
    
    @Override
    public void onProtocol() {
        // No agreement screen is shown; the protocol step is reported as accepted at once.
        super.onProtocolEnd(true);
    }
    
    @Override
    public void onInit(WeltaNiaState state) {
        BRLogger.d("onInit...start...");
        sdkInstance = Downjoy.getInstance();
        // Routes the SDK's logout outcome to the channel callbacks; onLogout only asks the SDK to
        // log out and relies on this listener for the result.
        sdkInstance.setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                BRLogger.d("");
                DangLeChannel.super.onLogoutSuccess();
            }
            
            @Override
            public void onLogoutError(String s) {
                BRLogger.d("%s", s);
                DangLeChannel.this.onLogoutFailure();
            }
        });
        sdkInstance.showDownjoyIconAfterLogined(true);  // 登录后打开当能SDK界面按钮
        sdkInstance.setInitLocation(1); // 设置当乐标志按钮的位置
        // Success is reported right after setup, without waiting for any SDK callback.
        onInitSuccess();
        BRLogger.d("onInit....end....");
    }
    
    /**
     * Joins appid, appkey, token and umid with '|' in that order, with null parts as empty
     * strings, and returns the lowercase MD5 hex. For example, "a", "k", null and "u" give the
     * digest of "a|k||u".
     */
    private String generationSig(LoginInfo data) {
        String appid = getMetaData("APP_ID", "");
        String appkey = getMetaData("APP_KEY", "");
        String token = data.getToken();
        String umid = data.getUmid();
        String[] strings = new String[] { appid, appkey, token, umid };
        StringBuilder sb = new StringBuilder();
        for (String s : strings) {
            if (s == null) {
                s = "";
            }
            sb.append(s);
            sb.append('|');
        }
        // Drops the separator after the last field; the array always has four entries, so the
        // builder is never empty here.
        sb.deleteCharAt(sb.length() - 1);
        return Md5.getDigest(sb.toString());
    }
    
    /**
     * Builds a GET request to the check URL that the SDK returned, with appid, token, umid and the
     * sig from generationSig as query parameters, and reports the login only if the server answers
     * valid == 1.
     */
    private void verifyUserToken(final LoginInfo data) {
        String url = data.getCheckTokenUrl();
        url += "?appid=" + getMetaData("APP_ID", "");
        url += "&token=" + data.getToken();
        url += "&umid=" + data.getUmid();
        url += "&sig=" + generationSig(data);
        Request request = new Request.Builder()
            .url(url)
            .get()
            .build();
        // enqueue returns at once and OkHttp runs the callback on a background thread, so
        // onLoginSuccess and onLoginFailure are called off the caller's thread.
        getOkHttp()
            .newCall(request)
            .enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    BRLogger.w(e);
                    DangLeChannel.this.onLoginFailure("");
                }
                
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        BRLogger.d("%s", json.toString());
                        // If the "valid" key is missing, getInt throws and the catch below treats
                        // it like any other failure.
                        if (json.getInt("valid") != 1) {
                            throw new RuntimeException(json.toString());
                        }
                        // The umid is the account id passed on to the channel.
                        DangLeChannel.this.onLoginSuccess(data.getUmid());
                    } catch (Throwable e) {
                        BRLogger.w(e);
                        DangLeChannel.this.onLoginFailure("");
                    }
                }
            });
    }
    
    @Override
    public void onLogin(boolean isSwitch) {
        activity = getActivity();
        BRLogger.d("onLogin...start...%s", String.valueOf(isSwitch));
        sdkInstance.openLoginDialog(activity, new CallbackListener<LoginInfo>() {
            @Override
            public void callback(int code, LoginInfo data) {
                BRLogger.d("%d %s", code, data);
                // 2000 is the SDK's success code. Any other code, or null data, fails at once
                // without the HTTP check.
                if (code == 2000 && data != null) {
                    // Stored before verification, so it stays set even if the token check then
                    // fails.
                    DangLeChannel.this.umid = data.getUmid();
                    verifyUserToken(data);
                } else {
                    DangLeChannel.this.onLoginFailure("");
                }
            }
        });
        BRLogger.d("onLogin....end....");
    }
    
    @Override
    public void onUpRole(WeltaNiaState state, WeltaNiaRole role) {
        BRLogger.d("onUpRole...start...%s", BRJson.toJson(role));
        String serverId = fmtNull(role.getServerId());
        String serverName = fmtNull(role.getServerName());
        String roleId = fmtNull(role.getRoleId());
        String roleName = fmtNull(role.getRoleName());
        long roleCreateTime = BRUtils.fmtLong(role.getCreateTime());
        // Seconds since the epoch, taken when the call is made, not from the role.
        long roleLevelUpTime = System.currentTimeMillis() / 1000;
        String levels = fmtNull(role.getRoleLevel());
        // Maps online to 1, create to 2 and every other event, including null, to 3.
        int type = role.getRoleEvent() == WeltaNiaRole.Event.online ? 1
            : (role.getRoleEvent() == WeltaNiaRole.Event.create ? 2 : 3);
        // onUpRoleSuccess is reported for whatever result the SDK returns; there is no failure
        // path.
        sdkInstance.submitGameRoleData(serverId, serverName, roleId, roleName, roleCreateTime, roleLevelUpTime, levels, type,
            new ResultListener() {
                @Override
                public void onResult(Object result) {
                    BRLogger.d("%s", result);
                    DangLeChannel.this.onUpRoleSuccess();
                }
            });
        BRLogger.d("onUpRole....end....");
    }
    
    /**
     * Joins order id, product id, price, role id, the stored umid and the PayKey param with '|',
     * with null parts as empty strings, and returns the lowercase MD5 hex. For example, "o1",
     * "p1", "6.00", "r1", umid "u" and key "k" give the digest of "o1|p1|6.00|r1|u|k".
     */
    private String generationSign(String gameorderID, String gameProductId, String gamePrice, String roleId) {
        String[] strings = new String[] { gameorderID, gameProductId, gamePrice, roleId, umid, getParams("PayKey", "") };
        StringBuilder sb = new StringBuilder();
        for (String s : strings) {
            if (s == null) {
                s = "";
            }
            sb.append(s);
            sb.append('|');
        }
        sb.deleteCharAt(sb.length() - 1);
        return Md5.getDigest(sb.toString());
    }
    
    @Override
    public void onPayment(WeltaNiaState state, WeltaNiaPay pay) {
        BRLogger.d("onPayment...start...%s", BRJson.toJson(pay));
        // The price arrives in cents. For example, 600 becomes 6.0F here and "6.00" in the
        // signature below.
        float         productPrice     = BRUtils.fmtInt(pay.getProductPrice()) / 100F;
        String        productId        = fmtNull(pay.getProductId());
        String        productName        = fmtNull(pay.getProductName());
        String        productDesc        = fmtNull(pay.getProductDesc());
        String        orderId            = fmtNull(pay.getOrderNum());
        String        extrasParams    = fmtNull(pay.getOrderNum());
        String        serverId        = fmtNull(pay.getServerId());
        String        serverName        = fmtNull(pay.getServerName());
        String        roleId            = fmtNull(pay.getRoleId());
        String        roleName        = fmtNull(pay.getRoleName());
        // The signature must be built from the same strings passed to the dialog; the price is
        // formatted to two decimals first.
        String sign = generationSign(orderId, extrasParams, String.format("%.2f", productPrice), roleId);
        // Uses the activity stored by onLogin, so a payment before any login passes whatever that
        // field held before.
        sdkInstance.openPaymentDialog(activity, productPrice, productId, productName,
            productDesc, orderId, extrasParams, serverId, serverName, roleId, roleName, sign, new CallbackListener<String>() {
                @Override
                public void callback(int code, String msg) {
                    BRLogger.d("%d %s", code, msg);
                    // Only 2000 counts as paid; any other code passes the SDK's message to
                    // onPaymentFailure.
                    if (code == 2000) {
                        DangLeChannel.this.onPaymentSuccess();
                    } else {
                        DangLeChannel.this.onPaymentFailure(msg);
                    }
                }
            });
        BRLogger.d("onPayment....end....");
    }
    
    @Override
    public void onLogout(WeltaNiaState state) {
        BRLogger.d("onLogout...start...");
        sdkInstance.logout(activity);
        BRLogger.d("onLogout....end....");
    }
    
    @Override
    public void onExit() {
        BRLogger.d("onExit...start...");
        // The base exit handling runs before the dialog; the dialog result then decides between
        // exit success and cancel.
        super.onExit();
        sdkInstance.openExitDialog(activity, new CallbackListener<String>() {
            @Override
            public void callback(int code, String data) {
                BRLogger.d("%d %s", code, data);
                // 2000 confirms the exit; any other code is treated as the user cancelling.
                if (code == 2000) {
                    DangLeChannel.super.onExitSuccess();
                } else {
                    DangLeChannel.super.onExitCancel();
                }
            }
        });
        BRLogger.d("onExit....end....");
    }
    
    @Override
    public void onFloating(boolean isOpen) {
        BRLogger.d("onFloating...start...%s", String.valueOf(isOpen));
    }
    
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        BRLogger.d("onActivityCreated...start...%s...%s", activity, bundle);
        // Like the handlers below, it reacts only to events for the activity saved in onLogin.
        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {
        }
    }
    
    @Override
    public void onActivityStarted(Activity activity) {
        BRLogger.d("onActivityStarted...start...%s", activity);
        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {
            // On start the SDK gets onRestart and then onStart, both for the same activity.
            sdkInstance.onRestart(activity);
            sdkInstance.onStart(activity);
        }
    }
    
    @Override
    public void onActivityResumed(Activity activity) {
        BRLogger.d("onActivityResumed...start...%s", activity);
        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {
            sdkInstance.resume(activity);
        }
    }
    
    @Override
    public void onActivityPaused(Activity activity) {
        BRLogger.d("onActivityPaused...start...%s", activity);
        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {
            // pause takes no activity argument, unlike resume above.
            sdkInstance.pause();
        }
    }
    
    @Override
    public void onActivityStopped(Activity activity) {
        BRLogger.d("onActivityStopped...start...%s", activity);
        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {
            sdkInstance.onStop(activity);
        }
    }
    
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, bundle);
    }
    
    @Override
    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("onActivityDestroyed...start...%s", activity);
        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {
            // The SDK is destroyed only when the stored activity is destroyed; events for other
            // activities leave it running.
            sdkInstance.destroy();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);
        // Forwarded without the activity check used above, and with the stored activity instead of
        // the one that produced the result.
        sdkInstance.onActivityResult(activity, requestCode, resultCode, data);
    }
    
    @Override
    public void onConfiguration(Configuration config) {
        BRLogger.d("onConfiguration...start...%s", config);
    }
    
    /**
     * MD5 helpers used by generationSig and generationSign through getDigest.
     */
    private static class Md5 {
        /**
         * Digests the UTF-8 bytes and returns 32 lowercase hex characters, or null if any
         * exception is thrown.
         */
        public static String getDigest(String strSrc) {
            String strDes = null;
            
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                StringBuffer sb = new StringBuffer();
                byte[] digest = md.digest(strSrc.getBytes("UTF-8"));
                for (int i = 0; i < digest.length; i++) {
                    // Masking turns a negative byte into its unsigned value, so -1 becomes 255 and
                    // prints as "ff".
                    int value = digest[i] & 0xff;
                    // Pads single-digit values so that each byte takes two characters; 10 becomes
                    // "0a", not "a".
                    if (value < 16)
                        sb.append("0");
                    sb.append(Integer.toHexString(value));
                }
                strDes = sb.toString();
            } catch (Exception e) {
            }
            return strDes;
        }
        
        /**
         * Same two-characters-per-byte encoding as getDigest, but uppercase, so 10 becomes "0A".
         */
        public static String bytesToHexString(byte[] bytes) {
            StringBuffer md5str = new StringBuffer(bytes.length);
            // 把数组每一字节换成16进制连成md5字符串
            int digital;
            for (int i = 0; i < bytes.length; i++) {
                digital = bytes[i] & 0xff;// 为什么要与0xFF ?? 因为我希望得到的是一个正数 ,否则后结果将不准确.
                String hexstring = Integer.toHexString(digital);
                // 没有这句,拿到的字符串可能不足32位
                if (hexstring.length() < 2) {
                    md5str.append(0);
                }
                md5str.append(hexstring.toUpperCase());
            }
            return md5str.toString();
        }
        
        /**
         * Returns the uppercase hex MD5 of the UTF-8 bytes, or null on any Throwable. Its result
         * differs in case from getDigest, so the two can't be swapped without changing the
         * signatures.
         */
        public static String encrypt(String string) {
            string.getBytes();
            MessageDigest messageDigest;
            try {
                messageDigest = java.security.MessageDigest.getInstance("MD5");// 生成一个MD5加密计算摘要
                messageDigest.update(string.getBytes("UTF-8"));
                String postValue = bytesToHexString(messageDigest.digest());
                
                return postValue;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
