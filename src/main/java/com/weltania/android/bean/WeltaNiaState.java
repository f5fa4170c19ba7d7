/*
 * Immutable outcome of a channel step, a success, cancel or fail code plus a message, which
 * WeltaNiaChannel sends to BREventListener.
 */
package com.weltania.android.bean;

public class WeltaNiaState {
    public enum Code { success, cancel, fail }

    private final Code code;
    private final String msg;

    public WeltaNiaState(Code code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Code getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
