/*
 * Immutable holder of a product id and a pay-data string that AbsSdkPlugin.pay receives; the tests
 * put a JSON order in the pay-data string.
 */
package com.obvadex.union.api;

public class PayInfo {
    private final String productId;
    private final String serverPayData;

    public PayInfo(String productId, String serverPayData) {
        this.productId = productId;
        this.serverPayData = serverPayData;
    }

    public String getProductId() {
        return productId;
    }

    public String getServerPayData() {
        return serverPayData;
    }
}
