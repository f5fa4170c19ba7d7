package com.obvadex.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.obvadex.union.api.UnionApplication;
import com.obvadex.union.impl.EGameQiJieSDKPlugin;
import com.sun.net.httpserver.HttpServer;
import com.weltania.android.utils.BRLogger;

import java.net.InetAddress;
import java.net.InetSocketAddress;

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
}
