// Stand-in for the payment SDK's non-repeatable purchase (product code).
package com.xiaomi.gamecenter.sdk.hy.dj.purchase;

public class UnrepeatPurchase extends Purchase {
    private final String productCode;

    public UnrepeatPurchase(String productCode) {
        this.productCode = productCode;
    }

    public String a() {
        return productCode;
    }
}
