/*
 * Builds the order-server URLs for transaction data and receipt status. Each uses the host chosen
 * by EnvConfig.isStaging: the staging host over HTTP, otherwise the release host over HTTPS.
 */
package api;

import config.EnvConfig;

/**
 * 订单服务器地址；staging 时指向测试主机
 */
public class ApiHost {
    private static String getOrderHost() {
        return EnvConfig.isStaging() ? "http://order-staging.example" : "https://order.example";
    }

    public static String getTransactionDataUrl() {
        return getOrderHost() + "/order-manager/order/v3/getTransactionData";
    }

    public static String getQueryReceiptStatusUrl() {
        return getOrderHost() + "/order-manager/order/v3/queryReceiptStatus";
    }
}
