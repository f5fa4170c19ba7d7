// Stand-in for the Downjoy channel SDK, a sign-in and billing service: plain login and exit dialogs,
// a loopback check-token server, and a payment that always answers unpaid.
package com.downjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

/**
 * Simulates sign-in in process. The login dialog takes the typed account as umid, issues a random
 * UUID token and records it in umidsByToken, which the check-token handler later reads. It then
 * returns a LoginInfo with the URL of the loopback server, which is started on the first non-empty
 * login and reads APP_ID and APP_KEY from manifest metadata. The server compares sig against
 * lowercase hex padded to 32 digits. An empty account or Cancel reports 1001 with null. Role data
 * and payment only log and echo back what they receive.
 */
public class Downjoy {
    public static final String TAG = "Downjoy";
    private static final int SUCCESS = 2000;
    private static final int CANCEL = 1001;
    private static final Map<String, String> umidsByToken = new ConcurrentHashMap<>();
    private static Downjoy instance;
    private static String checkTokenUrl;
    private LogoutListener logoutListener;

    protected Downjoy() {
    }

    public static synchronized Downjoy getInstance() {
        if (instance == null) {
            instance = new Downjoy();
        }
        return instance;
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void showDownjoyIconAfterLogined(boolean show) {
    }

    public void setInitLocation(int location) {
    }

    public void openLoginDialog(final Activity activity, final CallbackListener<LoginInfo> listener) {
        final EditText account = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle(TAG).setView(account).setCancelable(false)
            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                String umid = account.getText().toString();
                if (umid.isEmpty()) {
                    listener.callback(CANCEL, null);
                    return;
                }
                String token = UUID.randomUUID().toString();
                umidsByToken.put(token, umid);
                listener.callback(SUCCESS, new LoginInfo(umid, token, checkTokenUrl(activity)));
            })
            .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.callback(CANCEL, null))
            .show();
    }

    // Started once: valid for a token issued to umid, with sig the MD5 of appid|appkey|token|umid.
    private static synchronized String checkTokenUrl(Activity activity) {
        try {
            if (checkTokenUrl == null) {
                Bundle meta = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
                String app = meta.get("APP_ID") + "|" + meta.get("APP_KEY") + "|";
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/checktoken", exchange -> {
                    HttpUrl url = HttpUrl.get("http://localhost" + exchange.getRequestURI());
                    String token = url.queryParameter("token");
                    String umid = url.queryParameter("umid");
                    boolean valid = umid != null && umid.equals(umidsByToken.get(token))
                        && md5(app + token + "|" + umid).equals(url.queryParameter("sig"));
                    byte[] body = ("{\"valid\":" + (valid ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                });
                server.start();
                checkTokenUrl = "http://localhost:" + server.getAddress().getPort() + "/checktoken";
            }
            return checkTokenUrl;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void submitGameRoleData(String serverId, String serverName, String roleId, String roleName,
                                   long roleCreateTime, long roleLevelUpTime, String level, int type,
                                   ResultListener listener) {
        String got = String.format("type=%d server=%s/%s role=%s/%s level=%s", type, serverId, serverName,
            roleId, roleName, level);
        Log.d(TAG, "submitGameRoleData " + got);
        listener.onResult(got);
    }

    public void openPaymentDialog(Activity activity, float price, String productId, String productName,
                                  String productDesc, String orderId, String extrasParams, String serverId,
                                  String serverName, String roleId, String roleName, String sign,
                                  CallbackListener<String> listener) {
        Log.d(TAG, String.format("openPaymentDialog price=%.2f product=%s order=%s role=%s sign=%s",
            price, productId, orderId, roleId, sign));
        listener.callback(CANCEL, "unpaid: this stand-in takes no payment");
    }

    public void logout(Activity activity) {
        logoutListener.onLogoutSuccess();
    }

    public void openExitDialog(Activity activity, final CallbackListener<String> listener) {
        new AlertDialog.Builder(activity).setTitle(TAG).setCancelable(false)
            .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.callback(SUCCESS, "exit"))
            .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.callback(CANCEL, "cancel"))
            .show();
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart " + activity);
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity);
    }

    public void resume(Activity activity) {
        Log.d(TAG, "resume " + activity);
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity);
    }

    public void destroy() {
        Log.d(TAG, "destroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
