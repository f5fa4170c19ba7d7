/*
 * Test harness that plays the game. Its activity registers itself with the SDK plugin and as the
 * listener, then starts a login; each listener callback adds one line of text to a shared queue.
 * login runs a full round: it builds the activity, starts UnionServer and idles the main looper so
 * the dialog appears. It then types the account or cancels and returns the first line heard.
 */
package com.obvadex.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;

import com.obvadex.union.api.OnSdkListener;
import com.obvadex.union.api.UnionApplication;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.server.UnionServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class GameActivity extends Activity implements OnSdkListener {
    /**
     * Static so tests can read what the listener heard; login clears it at the start of each
     * round.
     */
    static final BlockingQueue<String> HEARD = new LinkedBlockingQueue<>();
    /**
     * The activity from the last login; tests use it to pause the activity or check whether it is
     * finishing.
     */
    static ActivityController<GameActivity> controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plugin gets this activity, and the listener is set, before login starts, because
        // login may report back.
        UnionApplication.getSdkPlugin().onCreate(this);
        AbsSdkPlugin.setSdkListener(this);
        UnionApplication.getSdkPlugin().login(this);
    }

    // The game's part: opens, logs in as account (null: cancels) and returns what its listener heard.
    static String login(String account) throws Exception {
        HEARD.clear();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        UnionServer.start(controller.get());
        // Runs main-thread tasks due within 500 ms so the dialog is showing before it is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (account == null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        } else {
            ((EditText) shadowOf(dialog).getView()).setText(account);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
        return heard();
    }

    static String heard() throws InterruptedException {
        // Waits up to 10 seconds and returns null if nothing was heard.
        return HEARD.poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        HEARD.add("login " + userInfo.getUserId() + " " + userInfo.getToken());
    }

    @Override
    public void onLoginFailed(String msg) {
        HEARD.add("login failed " + msg);
    }

    @Override
    public void onPaySuccess() {
        HEARD.add("paid");
    }

    @Override
    public void onPayCancel() {
        HEARD.add("pay cancelled");
    }

    @Override
    public void onPayFailed(String msg) {
        HEARD.add("pay failed " + msg);
    }
}
