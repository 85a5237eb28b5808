/*
 * Order data with a validity rule; count defaults to 1, so an order with a product code passes
 * isValid without setting count.
 */
package model;

import android.text.TextUtils;

/**
 * 购买信息：游戏订单号，加上计费代码（按数量）或金额（分）
 */
public class BuyInfo {
    public String cpOrderId;
    public String productCode;
    public int count = 1;
    public int amount;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public int getCount() {
        return count;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * 需要游戏订单号；有计费代码时数量须大于 0，否则金额须大于 0
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(cpOrderId)) {
            return false;
        }
        // Example: productCode empty with amount 600 is valid, while productCode "p1" with count 0
        // is invalid even when amount is set.
        return TextUtils.isEmpty(productCode) ? amount > 0 : count > 0;
    }

    @Override
    public String toString() {
        return "BuyInfo{cpOrderId='" + cpOrderId + "', productCode='" + productCode + "', count=" + count + ", amount=" + amount + "}";
    }
}
