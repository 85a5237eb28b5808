// Stand-in for the payment SDK's fee purchase (amount, display name).
package com.xiaomi.gamecenter.sdk.hy.dj.purchase;

public class FeePurchase extends Purchase {
    private final String amount;
    private final String displayName;

    public FeePurchase(String amount, String displayName) {
        this.amount = amount;
        this.displayName = displayName;
    }

    public String a() {
        return amount;
    }

    public String b() {
        return displayName;
    }
}
