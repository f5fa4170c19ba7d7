/*
 * Robolectric tests that drive the union plugin through GameActivity and check what the game hears
 * and what reaches the Downjoy class. Downjoy's calls are read back from log lines under
 * Downjoy.TAG. Its singleton is swapped by reflection to get a paid answer, and UNION_URL is
 * pointed at a local HttpServer to get a refusal. Every test except the first starts with a login.
 */
package com.obvadex.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;

import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UnionApplication;
import com.obvadex.union.impl.EGameQiJieSDKPlugin;
import com.sun.net.httpserver.HttpServer;
import com.weltania.android.utils.BRLogger;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class UnionPluginTest {

    @Test
    public void startCreatesThePluginsAndTheChannelFromTheManifest() {
        assertTrue(UnionApplication.getSdkPlugin() instanceof EGameQiJieSDKPlugin);
        // Passes if any log line under BRLogger.TAG equals the expected channel line.
        assertTrue(ShadowLog.getLogsForTag(BRLogger.TAG).stream()
                .anyMatch(log -> log.msg.equals("WELTANIA.CHANNEL: 当乐")));
    }

    @Test
    public void loginHandsTheGameTheUnionUserOfTheDownjoyAccount() throws Exception {
        // The expected id has the channel_account shape that createUniqueKey builds; the token
        // after the space varies, so only the prefix is compared.
        assertTrue(GameActivity.login("alice").startsWith("login dangle_alice "));
    }

    @Test
    public void loginFailsWhenCancelledOrWhenTheUnionServerRefusesOrIsSilent() throws Exception {
        // Cancelling the dialog is expected to give a failure with only the bare failure prefix.
        assertEquals("login failed 登录失败：", GameActivity.login(null));
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            // Code 1 is not 0, so isSuccess is false, and the game is expected to hear the
            // server's msg "refused".
            byte[] body = "{\"code\":1,\"msg\":\"refused\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        // Edits the in-memory manifest meta-data that BRUtils.getMetaData reads, so the new URL
        // applies from the next login.
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.obvadex.union").applicationInfo.metaData;
        String unionUrl = metaData.getString("UNION_URL");
        try {
            metaData.putString("UNION_URL", "http://localhost:" + refusing.getAddress().getPort() + "/");
            assertEquals("login failed refused", GameActivity.login("bob"));
            refusing.stop(0);
            // With the server stopped, the POST fails and tokenVerify returns null, so a different
            // failure text is expected.
            assertEquals("login failed 登录失败.", GameActivity.login("bob"));
        } finally {
            metaData.putString("UNION_URL", unionUrl);
        }
    }

    @Test
    public void payHandsDownjoyThePriceAndOrderAndTheGameItsAnswer() throws Exception {
        GameActivity.login("carol");
        // Amount 600 is expected to reach Downjoy as price 6.00, that is, divided by 100.
        pay("{\"out_trade_no\":\"A1\",\"role_id\":\"r1\",\"amount\":\"600\",\"extendsinfo\":\"x\"}");
        // The default Downjoy answers with a failure, which the game hears as "pay failed" plus
        // that text.
        assertEquals("pay failed 支付失败：unpaid: this stand-in takes no payment", GameActivity.heard());
        assertTrue(downjoyGot("openPaymentDialog ").get(0).startsWith("price=6.00 product=1 order=A1 role=r1 "));
    }

    @Test
    public void payFailsOnAMissingKeyOrEmptyDataAndSucceedsWhenPaid() throws Exception {
        // Replaces Downjoy's static instance with one that answers every payment with code 2000,
        // which the test expects to count as paid.
        Field instance = Downjoy.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new Downjoy() {
            @Override
            public void openPaymentDialog(Activity activity, float price, String productId, String productName,
                    String productDesc, String orderId, String extrasParams, String serverId, String serverName,
                    String roleId, String roleName, String sign, CallbackListener<String> listener) {
                listener.callback(2000, "paid");
            }
        });
        try {
            GameActivity.login("dave");
            // This order lacks role_id, and the next pay data is empty, so not JSON; both should
            // fail with the bare failure text, while the complete third order is paid.
            pay("{\"out_trade_no\":\"A2\",\"amount\":\"600\",\"extendsinfo\":\"x\"}");
            pay("");
            pay("{\"out_trade_no\":\"A3\",\"role_id\":\"r1\",\"amount\":\"600\",\"extendsinfo\":\"x\"}");
            assertEquals(List.of("pay failed 支付失败.", "pay failed 支付失败.", "paid"),
                    List.of(GameActivity.heard(), GameActivity.heard(), GameActivity.heard()));
        } finally {
            // Sets the static back to null for later tests.
            instance.set(null, null);
        }
    }

    @Test
    public void roleReportsReachDownjoyAsCreateOnlineAndLevelUp() throws Exception {
        GameActivity.login("erin");
        RoleInfo role = new RoleInfo("r1", "Hero", "s1", "One", "7");
        // Entering the game is expected to report types 2 then 1, and a role change type 3, each
        // with server, role and level.
        UnionApplication.getSdkPlugin().onEnterGame(role);
        UnionApplication.getSdkPlugin().onRoleInfoChange(role);
        assertEquals(List.of(2, 1, 3).stream().map(type -> "type=" + type + " server=s1/One role=r1/Hero level=7")
                .collect(Collectors.toList()), downjoyGot("submitGameRoleData "));
    }

    @Test
    public void exitConfirmedFinishesTheGameAndCancelledLeavesIt() throws Exception {
        GameActivity.login("frank");
        // Cancelling must leave the activity running; confirming must finish it and kill the
        // process.
        exit(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(GameActivity.controller.get().isFinishing());
        exit(AlertDialog.BUTTON_POSITIVE);
        assertTrue(GameActivity.controller.get().isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aLogoutInDownjoyRestartsTheGame() throws Exception {
        GameActivity.login("gina");
        Application app = RuntimeEnvironment.getApplication();
        ComponentName game = new ComponentName(app, GameActivity.class);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Gives the package a launcher activity, so getLaunchIntentForPackage, which restartApp
        // relies on, has something to return.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // A logout from Downjoy's side is expected to relaunch GameActivity.
        Downjoy.getInstance().logout(null);
        assertEquals(game, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void theGameActivitysPauseAndResultReachDownjoy() throws Exception {
        GameActivity.login("hank");
        GameActivity.controller.pause();
        // Request code 7 and RESULT_OK, which is -1, are expected to reach Downjoy as "7 -1".
        UnionApplication.getSdkPlugin().onActivityResult(null, 7, Activity.RESULT_OK, null);
        assertEquals(List.of(""), downjoyGot("pause"));
        assertEquals(List.of("7 -1"), downjoyGot("onActivityResult "));
    }

    private static void exit(int button) {
        // All arguments are null; the test only needs the dialog that exit shows.
        UnionApplication.getSdkPlugin().exit(null, null, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pay(String serverPayData) {
        UnionApplication.getSdkPlugin().pay(null, new PayInfo(null, serverPayData));
    }

    /**
     * Collects the rest of each Downjoy log line that starts with the call name, so "pause" gives
     * an empty string.
     */
    private static List<String> downjoyGot(String call) {
        return ShadowLog.getLogsForTag(Downjoy.TAG).stream().filter(log -> log.msg.startsWith(call))
                .map(log -> log.msg.substring(call.length())).collect(Collectors.toList());
    }
}
