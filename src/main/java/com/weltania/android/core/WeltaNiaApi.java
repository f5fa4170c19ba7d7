/*
 * Process-wide singleton that fronts one WeltaNiaChannel, created by reflection from the class
 * named in WELTANIA.CHANNEL meta-data. onAttach must run first, because every other method calls
 * the channel. Then onAppCreate registers its lifecycle callbacks, and setEventListener must come
 * before onInit so that results have a receiver. Login, pay, role and exit calls pass straight
 * through. onActivityResult and onConfiguration fan out to every lifecycle listener the channel
 * holds.
 */
package com.weltania.android.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.event.BREventListener;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.platform.WeltaNiaChannel;
import com.weltania.android.utils.BRUtils;

public class WeltaNiaApi {
    private static final WeltaNiaApi INSTANCE = new WeltaNiaApi();
    private WeltaNiaChannel channel;

    public static WeltaNiaApi getInstance() {
        return INSTANCE;
    }

    public void onAttach(Context base) {
        try {
            // The channel class needs a no-arg constructor; an unknown or empty class name ends
            // startup with IllegalStateException.
            channel = (WeltaNiaChannel) Class.forName(BRUtils.getMetaData(base, "WELTANIA.CHANNEL", "")).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void onAppCreate(Application app) {
        channel.attach(app);
    }

    public void setEventListener(BREventListener listener) {
        channel.setEventListener(listener);
    }

    public void onInit() {
        channel.init();
    }

    public void onLogin() {
        // Passes false for isSwitch.
        channel.onLogin(false);
    }

    public void onPay(WeltaNiaPay pay) {
        channel.pay(pay);
    }

    public void onUpRole(WeltaNiaRole role) {
        channel.upRole(role);
    }

    public void onExit() {
        channel.onExit();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BRLifecycleListener listener : channel.getLifecycleListeners()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfiguration(Configuration config) {
        for (BRLifecycleListener listener : channel.getLifecycleListeners()) {
            listener.onConfiguration(config);
        }
    }
}
