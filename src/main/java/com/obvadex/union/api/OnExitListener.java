/*
 * Empty callback type passed to an exit request; it declares no methods.
 */
package com.obvadex.union.api;

public interface OnExitListener {
}
