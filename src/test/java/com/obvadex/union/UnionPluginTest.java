package com.obvadex.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;

import com.obvadex.union.api.PayInfo;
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
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnionPluginTest {

    @Test
    public void startCreatesThePluginsAndTheChannelFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UnionApplication);
        assertTrue(UnionApplication.getSdkPlugin() instanceof EGameQiJieSDKPlugin);
        assertTrue(ShadowLog.getLogsForTag(BRLogger.TAG).stream()
                .anyMatch(log -> log.msg.equals("WELTANIA.CHANNEL: 当乐")));
    }

    @Test
    public void loginHandsTheGameTheUnionUserOfTheDownjoyAccount() throws Exception {
        assertTrue(GameActivity.login("alice").startsWith("login dangle_alice "));
    }

    @Test
    public void loginFailsWhenCancelledOrWhenTheUnionServerRefusesOrIsSilent() throws Exception {
        assertEquals("login failed 登录失败：", GameActivity.login(null));
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"code\":1,\"msg\":\"refused\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.obvadex.union").applicationInfo.metaData;
        String unionUrl = metaData.getString("UNION_URL");
        try {
            metaData.putString("UNION_URL", "http://localhost:" + refusing.getAddress().getPort() + "/");
            assertEquals("login failed refused", GameActivity.login("bob"));
            refusing.stop(0);
            assertEquals("login failed 登录失败.", GameActivity.login("bob"));
        } finally {
            metaData.putString("UNION_URL", unionUrl);
        }
    }

    @Test
    public void payHandsDownjoyThePriceAndOrderAndTheGameItsAnswer() throws Exception {
        GameActivity.login("carol");
        pay("{\"out_trade_no\":\"A1\",\"role_id\":\"r1\",\"amount\":\"600\",\"extendsinfo\":\"x\"}");
        assertEquals("pay failed 支付失败：unpaid: this stand-in takes no payment", GameActivity.heard());
        assertTrue(downjoyGot("openPaymentDialog ").get(0).startsWith("price=6.00 product=1 order=A1 role=r1 "));
    }

    @Test
    public void payFailsOnAMissingKeyIsSilentOnEmptyDataAndSucceedsWhenPaid() throws Exception {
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
            pay("{\"out_trade_no\":\"A2\",\"amount\":\"600\",\"extendsinfo\":\"x\"}");
            pay("");
            pay("{\"out_trade_no\":\"A3\",\"role_id\":\"r1\",\"amount\":\"600\",\"extendsinfo\":\"x\"}");
            assertEquals(List.of("pay failed 支付失败.", "paid"), List.of(GameActivity.heard(), GameActivity.heard()));
        } finally {
            instance.set(null, null);
        }
    }

    private static void pay(String serverPayData) {
        UnionApplication.getSdkPlugin().pay(null, new PayInfo(null, serverPayData));
    }

    private static List<String> downjoyGot(String call) {
        return ShadowLog.getLogsForTag(Downjoy.TAG).stream().filter(log -> log.msg.startsWith(call))
                .map(log -> log.msg.substring(call.length())).collect(Collectors.toList());
    }
}
