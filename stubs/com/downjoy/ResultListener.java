// Stand-in for the Downjoy channel SDK (see Downjoy).
package com.downjoy;

public interface ResultListener {

    void onResult(Object result);
}
