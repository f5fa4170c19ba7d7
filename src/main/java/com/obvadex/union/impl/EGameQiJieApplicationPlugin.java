/*
 * Forwards the host application's proxied attach-base-context and configuration-change callbacks
 * to the WeltaNiaApi singleton, while the create and plugin-create hooks do nothing.
 */
package com.obvadex.union.impl;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.weltania.android.core.WeltaNiaApi;
import com.obvadex.union.link.ISdkApplication;

public class EGameQiJieApplicationPlugin extends Application implements ISdkApplication {

    @Override
    public void onProxyAttachBaseContext(Context base) {
        // Hands the base context to the WeltaNiaApi singleton at attach time, before any
        // Application onCreate work runs.
        WeltaNiaApi.getInstance().onAttach(base);
    }

    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        WeltaNiaApi.getInstance().onConfiguration(newConfig);
    }

    @Override
    public void onApplicationPluginCreate(String channelName) {

    }



}
