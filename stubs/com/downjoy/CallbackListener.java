package com.downjoy;

/**
 * Stand-in for the Downjoy channel SDK (see Downjoy): a dialog's answer, code 2000 on success.
 */
public interface CallbackListener<T> {

    void callback(int code, T data);
}
