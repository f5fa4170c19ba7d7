// Stand-in for the Downjoy channel SDK (see Downjoy).
package com.downjoy;

public interface CallbackListener<T> {

    void callback(int code, T data);
}
