package com.obvadex.union;

import static org.junit.Assert.assertTrue;

import com.obvadex.union.api.UnionApplication;
import com.obvadex.union.impl.EGameQiJieSDKPlugin;
import com.weltania.android.utils.BRLogger;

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
}
