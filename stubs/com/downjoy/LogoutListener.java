// Stand-in for the Downjoy channel SDK (see Downjoy).
package com.downjoy;

public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutError(String msg);
}
