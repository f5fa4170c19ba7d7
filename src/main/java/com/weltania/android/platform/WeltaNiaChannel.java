/*
 * Base for a channel adapter: subclasses implement the protocol, init, login, role, payment,
 * logout and floating steps. They then call the protected success or failure methods, which turn
 * outcomes into WeltaNiaState values for the one BREventListener. init calls onProtocol until
 * onProtocolEnd(true) has been seen, and after that it calls onInit. attach stores the application
 * context and keeps currentActivity on the last created or resumed activity, which getActivity
 * returns.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import okhttp3.OkHttpClient;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.event.BREventListener;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class WeltaNiaChannel {
    /**
     * Shared by all channel instances and handed out by getOkHttp.
     */
    private static final OkHttpClient OK_HTTP = new OkHttpClient();
    protected Activity activity;
    private Activity currentActivity;
    private Context context;
    /**
     * Must be set before any result method runs, because each result method calls it directly.
     */
    private BREventListener eventListener;
    private final List<BRLifecycleListener> lifecycleListeners = new ArrayList<>();
    /**
     * False until onProtocolEnd(true); it decides whether init asks for the protocol or goes on to
     * onInit.
     */
    private boolean protocolAccepted;
    private WeltaNiaRole role;
    /**
     * Last order given to pay; both payment results echo it back, so a result always refers to the
     * latest pay call.
     */
    private WeltaNiaPay pay;
    private String sdkCode;
    private String sdkCodeName;

    protected WeltaNiaChannel() {
        // Both codes start as empty strings; subclasses set their own through setSdkCode.
        setSdkCode("", "");
    }

    public abstract void onProtocol();

    public abstract void onInit(WeltaNiaState state);

    public abstract void onLogin(boolean isSwitch);

    public abstract void onUpRole(WeltaNiaState state, WeltaNiaRole role);

    public abstract void onPayment(WeltaNiaState state, WeltaNiaPay pay);

    public abstract void onLogout(WeltaNiaState state);

    public abstract void onFloating(boolean isOpen);

    public void onExit() {
    }

    protected void setSdkCode(String code, String codeName) {
        sdkCode = code;
        sdkCodeName = codeName;
    }

    public void attach(Application app) {
        context = app;
        // Only listeners added before attach are registered. One added later stays in the list, so
        // WeltaNiaApi still forwards results to it, but it gets no activity callbacks.
        for (BRLifecycleListener listener : lifecycleListeners) {
            app.registerActivityLifecycleCallbacks(listener);
        }
        // Set on create and on resume and never cleared, so after the last activity is destroyed
        // it still points to that activity.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void setEventListener(BREventListener listener) {
        eventListener = listener;
    }

    public List<BRLifecycleListener> getLifecycleListeners() {
        // Returns the live list, not a copy.
        return lifecycleListeners;
    }

    protected void addOnLifecycleListener(BRLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    protected Activity getActivity() {
        return currentActivity;
    }

    protected String getMetaData(String key, String def) {
        return BRUtils.getMetaData(context, key, def);
    }

    protected String getParams(String key, String def) {
        return getMetaData(key, def);
    }

    protected OkHttpClient getOkHttp() {
        return OK_HTTP;
    }

    protected String fmtNull(String value) {
        // Null becomes ""; any other value passes through unchanged.
        return value == null ? "" : value;
    }

    public void init() {
        // Example: the first init with protocolAccepted false calls onProtocol; after
        // onProtocolEnd(true), the next init calls onInit with a success state.
        if (protocolAccepted) {
            onInit(state(true, ""));
        } else {
            onProtocol();
        }
    }

    public void upRole(WeltaNiaRole role) {
        this.role = role;
        // The incoming state is always success; the listener hears of the role only when the
        // subclass calls onUpRoleSuccess.
        onUpRole(state(true, ""), role);
    }

    public void pay(WeltaNiaPay pay) {
        this.pay = pay;
        onPayment(state(true, ""), pay);
    }

    private static WeltaNiaState state(boolean success, String msg) {
        // Maps true to success and false to fail; the cancel code is built directly in
        // onExitCancel.
        return new WeltaNiaState(success ? WeltaNiaState.Code.success : WeltaNiaState.Code.fail, msg);
    }

    protected void onProtocolEnd(boolean accepted) {
        // Stores the answer before notifying, so a listener that calls init again reaches onInit.
        protocolAccepted = accepted;
        eventListener.onProtocolEnd(state(accepted, ""));
    }

    protected void onInitSuccess() {
        eventListener.onInitFinished(state(true, ""));
    }

    protected void onLoginSuccess(String uid) {
        // The token is a fresh random UUID on each success, so two logins of the same uid get
        // different tokens.
        eventListener.onLoginFinished(state(true, ""), new WeltaNiaUser(uid, UUID.randomUUID().toString()));
    }

    protected void onLoginFailure(String msg) {
        eventListener.onLoginFinished(state(false, msg), null);
    }

    protected void onUpRoleSuccess() {
        eventListener.onUpRoleFinished(state(true, ""), role);
    }

    protected void onPaymentSuccess() {
        eventListener.onPayFinished(state(true, ""), pay);
    }

    protected void onPaymentFailure(String msg) {
        eventListener.onPayFinished(state(false, msg), pay);
    }

    protected void onLogoutSuccess() {
        eventListener.onLogoutFinished(state(true, ""));
    }

    protected void onLogoutFailure() {
        eventListener.onLogoutFinished(state(false, ""));
    }

    protected void onExitSuccess() {
        eventListener.onExitFinished(state(true, ""));
    }

    protected void onExitCancel() {
        eventListener.onExitFinished(new WeltaNiaState(WeltaNiaState.Code.cancel, ""));
    }
}
