// Stand-in for the payment SDK's repeatable purchase (product code, count).
package com.xiaomi.gamecenter.sdk.hy.dj.purchase;

public class RepeatPurchase extends Purchase {
    private final String productCode;
    private final String count;

    public RepeatPurchase(String productCode, String count) {
        this.productCode = productCode;
        this.count = count;
    }

    public String a() {
        return productCode;
    }

    public String b() {
        return count;
    }
}
