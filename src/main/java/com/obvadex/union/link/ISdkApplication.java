/*
 * Hooks that UnionApplication forwards its own lifecycle to, plus the channel name read from
 * manifest meta-data.
 */
package com.obvadex.union.link;

import android.content.Context;
import android.content.res.Configuration;

public interface ISdkApplication {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onApplicationPluginCreate(String channelName);
}
