// Stand-in for the payment SDK's order purchase (order id, amount, display name).
package com.xiaomi.gamecenter.sdk.hy.dj.purchase;

public class OrderPurchase extends Purchase {
    private final String orderId;
    private final String amount;
    private final String displayName;

    public OrderPurchase(String orderId, String amount, String displayName) {
        this.orderId = orderId;
        this.amount = amount;
        this.displayName = displayName;
    }

    public String a() {
        return orderId;
    }

    public String b() {
        return amount;
    }

    public String c() {
        return displayName;
    }
}
