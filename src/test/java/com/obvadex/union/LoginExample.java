package com.obvadex.union;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: logs in with the account given as -Daccount and prints what the game heard.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {

    @Test
    public void run() throws Exception {
        System.out.println(GameActivity.login(System.getProperty("account", "player")));
    }
}
