/*
 * Immutable user id and token that a login success hands to OnSdkListener.
 */
package com.obvadex.union.api;

public class UserInfo {
    private final String userId;
    private final String token;

    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
