package com.downjoy;

/**
 * Stand-in for the Downjoy channel SDK (see Downjoy): told of a logout in Downjoy's screens.
 */
public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutError(String msg);
}
