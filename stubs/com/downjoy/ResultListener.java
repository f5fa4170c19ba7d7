package com.downjoy;

/**
 * Stand-in for the Downjoy channel SDK (see Downjoy): the answer to a role report.
 */
public interface ResultListener {

    void onResult(Object result);
}
