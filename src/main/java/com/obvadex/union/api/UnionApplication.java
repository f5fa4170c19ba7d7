/*
 * Builds two plugins by reflection from class names in manifest meta-data and forwards the
 * application's lifecycle to them. The app plugin exists from attachBaseContext on. The SDK plugin
 * is made in onCreate with a Context constructor and shared statically through getSdkPlugin.
 */
package com.obvadex.union.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.link.ISdkApplication;
import com.weltania.android.utils.BRUtils;

public class UnionApplication extends Application {
    private static AbsSdkPlugin sdkPlugin;
    private ISdkApplication appPlugin;

    public static AbsSdkPlugin getSdkPlugin() {
        return sdkPlugin;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // A missing key gives an empty class name, so Class.forName throws and startup stops
            // with IllegalStateException.
            appPlugin = (ISdkApplication) Class.forName(BRUtils.getMetaData(base, "UNION_APP_PLUGIN", "")).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        appPlugin.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            sdkPlugin = (AbsSdkPlugin) Class.forName(BRUtils.getMetaData(this, "UNION_SDK_PLUGIN", ""))
                    .getConstructor(Context.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The SDK plugin is initialised before the app plugin gets the UNION_CHANNEL value and its
        // own create callback.
        sdkPlugin.onApplicationCreate(this);
        appPlugin.onApplicationPluginCreate(BRUtils.getMetaData(this, "UNION_CHANNEL", ""));
        appPlugin.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        appPlugin.onProxyConfigurationChanged(newConfig);
    }
}
