/*
 * Base for channel SDK plugins: subclasses implement login, pay, exit and role reports, and static
 * notify methods forward outcomes to one game-wide OnSdkListener. Helpers show toasts on the main
 * thread, close or restart the app, and check a channel login against the union server by HTTP
 * POST. setSdkListener must run before any notify call, because each notify calls the listener
 * directly.
 */
package com.obvadex.union.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.OnSdkListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.weltania.android.utils.BRUtils;

import java.util.Hashtable;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class AbsSdkPlugin {
    /**
     * One client shared by every plugin instance, so its connection pool and threads are reused.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Static: the listener serves every plugin instance, and the next setSdkListener call replaces
     * it.
     */
    private static OnSdkListener sdkListener;
    protected Context mContext;
    private Activity currentActivity;
    private UserInfo currentUser;

    public AbsSdkPlugin(Context baseContext) {
        mContext = baseContext;
    }

    public void onCreate(Activity act) {
        currentActivity = act;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public abstract void login(Activity act);

    public abstract void pay(Activity act, PayInfo payParams);

    public abstract void exit(Activity act, RoleInfo roleInfo, OnExitListener onExitListener);

    public abstract void onApplicationCreate(Application baseContext);

    public abstract void onEnterGame(RoleInfo roleInfoBean);

    public abstract void onRoleInfoChange(RoleInfo roleInfoBean);

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void setSdkListener(OnSdkListener listener) {
        sdkListener = listener;
    }

    public static void notifyLoginSuccess(UserInfo userInfo) {
        sdkListener.onLoginSuccess(userInfo);
    }

    public static void notifyLoginFailed(String msg) {
        sdkListener.onLoginFailed(msg);
    }

    public static void notifyPaySuccess() {
        sdkListener.onPaySuccess();
    }

    public static void notifyPayCancel() {
        sdkListener.onPayCancel();
    }

    public static void notifyPayFailed(String msg) {
        sdkListener.onPayFailed(msg);
    }

    /**
     * Posts to the main looper from any thread; a delay of 0 still runs after the current
     * main-thread message finishes.
     */
    protected void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    protected void showMsg(final String msg) {
        runOnUiThreadDelayed(() -> Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show(), 0);
    }

    protected void finishAllActivitys() {
        if (currentActivity != null) {
            currentActivity.finishAffinity();
        }
    }

    protected void killProcess() {
        Process.killProcess(Process.myPid());
    }

    protected void restartApp(Context context) {
        // Relaunches through the package's launch intent in a fresh task, then kills this process
        // so no static state survives.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        killProcess();
    }

    protected String createUniqueKey(String uid) {
        // Example: channel meta-data "abc" and uid "42" give "abc_42"; with no UNION_CHANNEL entry
        // the key becomes "_42".
        return BRUtils.getMetaData(mContext, "UNION_CHANNEL", "") + "_" + uid;
    }

    // The union server's answer to a channel login, or null when it gives no readable answer.
    protected TokenVerifyResponse tokenVerify(Activity act, String userid, Hashtable<String, Object> params) {
        // Sends userid first, then each params entry turned to text; Hashtable iteration order is
        // unspecified, so field order can vary.
        FormBody.Builder form = new FormBody.Builder().add("userid", userid);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            form.add(param.getKey(), String.valueOf(param.getValue()));
        }
        Request request = new Request.Builder().url(BRUtils.getMetaData(mContext, "UNION_URL", ""))
                .post(form.build()).build();
        // execute blocks the calling thread until the reply arrives; try-with-resources closes the
        // response.
        try (Response response = HTTP.newCall(request).execute()) {
            // A network error, missing body or non-JSON text all land in the catch, so the caller
            // gets null.
            return new TokenVerifyResponse(new JSONObject(response.body().string()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected UserInfo createUsdkUserInfo(TokenVerifyResponse resp) {
        // optString turns missing keys into empty strings, so a reply without userId gives an
        // empty id instead of an error.
        return new UserInfo(resp.json.optString("userId"), resp.json.optString("token"));
    }

    protected void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;
    }

    public static class TokenVerifyResponse {
        private final JSONObject json;

        TokenVerifyResponse(JSONObject json) {
            this.json = json;
        }

        public boolean isSuccess() {
            // An absent or non-numeric code counts as -1, so only an explicit 0 succeeds;
            // {"code":1,"msg":"refused"} fails and getRespMsg gives "refused".
            return json.optInt("code", -1) == 0;
        }

        public String getRespMsg() {
            return json.optString("msg");
        }
    }
}
