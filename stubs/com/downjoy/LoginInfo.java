// Stand-in for the Downjoy channel SDK (see Downjoy).
package com.downjoy;

/**
 * Carries the umid, token and check-token URL from a successful login.
 */
public class LoginInfo {
    private final String umid;
    private final String token;
    private final String checkTokenUrl;

    LoginInfo(String umid, String token, String checkTokenUrl) {
        this.umid = umid;
        this.token = token;
        this.checkTokenUrl = checkTokenUrl;
    }

    public String getUmid() {
        return umid;
    }

    public String getToken() {
        return token;
    }

    public String getCheckTokenUrl() {
        return checkTokenUrl;
    }
}
