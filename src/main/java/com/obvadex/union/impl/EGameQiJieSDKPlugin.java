/*
 * Connects the WeltaNiaApi singleton to the AbsSdkPlugin contract through one event listener
 * registered in onApplicationCreate. That listener drives the login flow: accepting the protocol
 * starts init, a successful init schedules a login 500 ms later on the UI thread, and a successful
 * login passes the uid and token to tokenCheck, which verifies them on a background thread and
 * reports the result. Role data cached by onEnterGame and onRoleInfoChange is reused when building
 * pay requests. Pay, logout and exit results arrive asynchronously through the same listener
 * rather than from the calling methods.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.core.WeltaNiaApi;
import com.weltania.android.event.BREventListener;
import com.weltania.android.utils.BRLogger;
import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 接口列表可以参考AbsSdkPlugin
 */

public class EGameQiJieSDKPlugin extends AbsSdkPlugin {
    private static String APP_ID = "";
    private static String loginKey = "";



    /**
     * Becomes true only after the first successful init callback; login() reads it to choose
     * between onLogin and onInit, and onInitFinished reads it to ignore repeated init callbacks.
     */
    private boolean isInited;
    private boolean isSwitchAccount;

    /**
     * Role fields hold the values from the latest onEnterGame or onRoleInfoChange; pay reads
     * roleName, serverId and serverName from here, so they stay null until one of those calls has
     * run.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String roleLevel;

    private String paykey;
    boolean isEnterGame = false;

    public EGameQiJieSDKPlugin(Context baseContext) {
        super(baseContext);
    }

    @Override
    public void onCreate(Activity act) {
        super.onCreate(act);
    }

    /**
     * Must run before the SDK raises any event, which is why onApplicationCreate calls it right
     * after onAppCreate.
     */
    private void onConfigWeltania(){
        WeltaNiaApi.getInstance().setEventListener(new BREventListener(){
            @Override
            public void onProtocolEnd(WeltaNiaState state) {
                // Init starts only once the protocol is accepted; any other result closes all
                // activities and ends the process.
                if (state.getCode() == WeltaNiaState.Code.success) {
                    Log.i("egsdk","同意协议");
                    WeltaNiaApi.getInstance().onInit();
                } else {
                    finishAllActivitys();
                    killProcess();
                }
            }

            @Override
            public void onInitFinished(WeltaNiaState state) {
                // Guards against a second init callback, for example one caused by login() calling
                // onInit again, so a second delayed login is never scheduled.
                if (isInited) return;
                if (state.getCode() == WeltaNiaState.Code.success) {
                    Log.i("egsdk","初始化成功");
                    isInited = true;
                    // Login is not started at once but posted to the UI thread 500 ms after init
                    // succeeds.
                    runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WeltaNiaApi.getInstance().onLogin();
                        }
                    },500);
                } else {
                    // A failed init is only logged and isInited stays false, so a later login()
                    // call retries onInit.
                    Log.i("egsdk","初始化失败："+state.getMsg());
                }
            }

            @Override
            public void onLoginFinished(WeltaNiaState state, WeltaNiaUser user) {
                if (state.getCode() == WeltaNiaState.Code.success) {
                    String uid = user.getUid();
                    String token = user.getToken();
                    // Server-side verification of the uid and token continues in tokenCheck; login
                    // success is reported only from there.
                    tokenCheck(uid, token);
                } else {
                    notifyLoginFailed("登录失败："+state.getMsg());
                }
            }

            @Override
            public void onPayFinished(WeltaNiaState state, WeltaNiaPay pay) {
                // Success and cancel map to their own notifications; every other code is reported
                // as a failure with the SDK message.
                if (state.getCode() == WeltaNiaState.Code.success) {
                    notifyPaySuccess();
                } else if (state.getCode() == WeltaNiaState.Code.cancel) {
                    notifyPayCancel();
                } else {
                    notifyPayFailed("支付失败："+state.getMsg());
                }
            }

            @Override
            public void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role) {
                // The role upload result is only logged and never reaches the game.
                Log.i("egsdk",""+state.getMsg());
            }

            @Override
            public void onLogoutFinished(WeltaNiaState state) {
                // Any logout result restarts the app, whatever the state code is.
                restartApp(mContext);
            }

            @Override
            public void onExitFinished(WeltaNiaState state) {
                // The process ends only on a successful exit; any other result leaves the app
                // running.
                if (state.getCode() == WeltaNiaState.Code.success) {
                    finishAllActivitys();
                    killProcess();
                }
            }
        });
    }


    @Override
    public void login(Activity act) {
        if(isInited){
            WeltaNiaApi.getInstance().onLogin();
        }else {
            WeltaNiaApi.getInstance().onInit();
        }
    }


    @Override
    public void pay(Activity act, PayInfo payParams) {
        //sdk服务端返回的支付数据
        String serverPayData = payParams.getServerPayData();
        // Without server pay data no order can be built, so the call fails at once and the SDK is
        // never invoked.
        if (TextUtils.isEmpty(serverPayData)) {
            notifyPayFailed("支付失败.");
            return;
        }
        try {
            // All four keys are required: getString throws on a missing key, and the catch below
            // turns that into a pay failure.
            JSONObject job = new JSONObject(serverPayData);
            String cporderid = job.getString("out_trade_no");
            String charid = job.getString("role_id");
            String pay_money = job.getString("amount");
            String extInfo = job.getString("extendsinfo");
            // The role id comes from the server JSON, not from the cached roleId. The product id
            // defaults to "1" when empty, and the count, exchange rate and names are fixed values.
            WeltaNiaApi.getInstance().onPay(new WeltaNiaPay()
                    .setOrderNum(cporderid)
                    .setProductId(TextUtils.isEmpty(payParams.getProductId()) ? "1" : payParams.getProductId())
                    .setProductName("充值")
                    .setProductDesc("充值")
                    .setProductCount("1")
                    .setProductPrice(pay_money)
                    .setCurrencyName("金币")
                    .setExchangeRate("10")
                    .setRoleId(charid)
                    .setRoleName(roleName)
                    .setServerId(serverId)
                    .setServerName(serverName)
                    .setExtInfo(extInfo));
        } catch (Exception e) {
            e.printStackTrace();
            notifyPayFailed("支付失败.");
        }
    }

    /**
     * 登录校验接口，返回用户信息
     */
    private void tokenCheck(final String tuid, final String ttoken) {
        // Verification runs on a new thread, so the listener callback returns at once and every
        // result is reported from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The SDK uid is turned into the user key through createUniqueKey before it is
                    // verified.
                    String userid = createUniqueKey(tuid);
                    UserInfo ui = null;
                    //登录校验请求参数. 这里设置了请求参数token,这里可以继续放其他参数，根据服务端接口说明而定
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("token", ttoken);
                    TokenVerifyResponse resp = tokenVerify(getCurrentActivity(), userid, params);
                    // A null response gives a generic failure, while a rejected one shows the
                    // server message and reports it as well.
                    if (resp != null) {
                        if (resp.isSuccess()) {
                            ui = createUsdkUserInfo(resp);
                            // The current user is stored before success is reported, so listeners
                            // of notifyLoginSuccess can already read it.
                            setCurrentUser(ui);
                            EGameQiJieSDKPlugin.notifyLoginSuccess(ui);
                        } else {
                            showMsg(resp.getRespMsg());
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    }else {
                        notifyLoginFailed("登录失败.");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }


            }
        }).start();

    }

    @Override
    public void onApplicationCreate(Application baseContext) {
        WeltaNiaApi.getInstance().onAppCreate(baseContext);
        BRLogger.d("");
        onConfigWeltania();
    }

    @Override
    public void onEnterGame(RoleInfo roleInfoBean) {
        // The role is cached here so that later pay requests can include its name and server.
        roleId = roleInfoBean.getRoleId();
        roleName = roleInfoBean.getRoleName();
        serverId = roleInfoBean.getServerId();
        serverName = roleInfoBean.getServerName();
        roleLevel = roleInfoBean.getRoleLevel();
        // Each call uploads two events in order, create and then online, even for a role that
        // already exists.
        WeltaNiaApi.getInstance().onUpRole(fakeRole(WeltaNiaRole.Event.create, roleInfoBean));
        WeltaNiaApi.getInstance().onUpRole(fakeRole(WeltaNiaRole.Event.online, roleInfoBean));
    }

    /**
     * 角色信息变化
     * @param roleInfoBean
     */
    @Override
    public void onRoleInfoChange(RoleInfo roleInfoBean) {
        roleId = roleInfoBean.getRoleId();
        roleName = roleInfoBean.getRoleName();
        serverId = roleInfoBean.getServerId();
        serverName = roleInfoBean.getServerName();
        roleLevel = roleInfoBean.getRoleLevel();
        // Every role change is reported as a levelUp event, whatever field changed.
        WeltaNiaApi.getInstance().onUpRole(fakeRole(WeltaNiaRole.Event.levelUp, roleInfoBean));
    }

    /**
     * Only the id, name, level and server fields come from RoleInfo; the other fields are
     * constants. The create time is the current epoch time in whole seconds, so 12345678 ms
     * becomes "12345".
     */
    private static WeltaNiaRole fakeRole(WeltaNiaRole.Event event,RoleInfo roleInfoBean){
        return new WeltaNiaRole()
                .setRoleId(roleInfoBean.getRoleId())
                .setRoleName(roleInfoBean.getRoleName())
                .setRoleLevel(roleInfoBean.getRoleLevel())
                .setServerId(roleInfoBean.getServerId())
                .setServerName(roleInfoBean.getServerName())
                .setBalance("1000")//定义的Balance金额
                .setCreateTime(""+System.currentTimeMillis()/1000)
                .setPartyId("11")//帮派/工会id
                .setPartyName("帮派/工会名")
                .setVipLevel("5")//Vip等级
                .setRolePower("1000000")//角色战力值
                .setRoleEvent(event)
                .setReincarnation("1")//转生次数
                .setProfession("法师")//角色职业
                .setGender(WeltaNiaRole.Gender.male);//角色性别
    }




    @Override
    public void exit(Activity act, RoleInfo roleInfo, OnExitListener onExitListener) {
        // Exit completes asynchronously: the process is ended in onExitFinished, not here.
        WeltaNiaApi.getInstance().onExit();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Results are forwarded to the SDK after the base class has handled them.
        WeltaNiaApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
