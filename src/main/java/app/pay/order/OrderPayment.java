/*
 * Builds payment-order requests for a purchase, sends them through HttpClient and turns the
 * signed, encrypted replies into PayCallback events. The constructor reduces the purchase kind to
 * string fields (product code, count, amount, order id, display name), which requestPayInfo and
 * queryOrderStatus later read. Each request JSON-encodes its parameters, AES-encrypts and
 * Base64-encodes them into "p", signs the outer map with the app key plus "&key" and posts it.
 * Each reply's signature is recomputed the same way before its data is decrypted. The listener
 * must be set before a request is made, and cancel() makes later replies be ignored.
 */
package app.pay.order;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.hy.dj.model.AppInfo;
import com.xiaomi.gamecenter.sdk.hy.dj.purchase.FeePurchase;
import com.xiaomi.gamecenter.sdk.hy.dj.purchase.OrderPurchase;
import com.xiaomi.gamecenter.sdk.hy.dj.purchase.Purchase;
import com.xiaomi.gamecenter.sdk.hy.dj.purchase.RepeatPurchase;
import com.xiaomi.gamecenter.sdk.hy.dj.purchase.UnrepeatPurchase;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import api.ApiHost;

import http.ResponseCallback;
import http.HttpClient;

import game.login.AccountCache;

import app.crypto.SignUtil;

import codec.QueryStringBuilder;

import app.crypto.AesUtil;
import app.crypto.Base64Encoder;

import app.crypto.StatsReporter;

import log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单支付信息并查询订单状态
 */
public class OrderPayment {
    /**
     * Passed to PatchProxy at the top of each guarded method; when the proxy reports the call as
     * supported, that method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public Context context;
    public Purchase purchase;
    /**
     * Text form produced by Arrays.toString, such as "[x, y]" for a two-element array or "null"
     * for a null array.
     */
    public String channelList;
    public String appId;
    public String appKey;
    public String productCode;
    /**
     * Quantity as text; "1" for non-repeatable purchases and whenever a repeatable purchase
     * supplies an empty count.
     */
    public String count;
    /**
     * Amount as text; stays "-1" unless a fee or order purchase supplies one.
     */
    public String amount;
    /**
     * Assigned only for order purchases; every other purchase kind leaves it null.
     */
    public String orderId;
    public String displayName;
    public PayCallback listener;
    /**
     * Read by every reply handler before acting; setting it drops later replies but does not stop
     * requests already sent.
     */
    public boolean cancelled = false;

    /**
     * The instanceof checks run in a fixed order, so later kinds overwrite earlier ones. For
     * example, a purchase that is not a fee purchase first gets amount "-1", and if it is also an
     * order purchase the amount, display name and order id are then replaced from it. An empty
     * product code or fee amount throws IllegalArgumentException before the object is usable.
     */
    public OrderPayment(Context context, AppInfo appInfo, Purchase purchase) {
        this.context = context;
        this.purchase = purchase;
        this.appId = appInfo.a();
        this.appKey = appInfo.b();
        this.channelList = Arrays.toString(appInfo.e());
        if (purchase instanceof UnrepeatPurchase) {
            this.productCode = ((UnrepeatPurchase) purchase).a();
            this.count = "1";
            if (TextUtils.isEmpty(productCode)) {
                throw new IllegalArgumentException("计费代码不能为空");
            }
        }
        if (purchase instanceof RepeatPurchase) {
            this.productCode = ((RepeatPurchase) purchase).a();
            this.count = ((RepeatPurchase) purchase).b();
            if (TextUtils.isEmpty(productCode)) {
                throw new IllegalArgumentException("计费代码不能为空");
            }
            // A repeatable purchase with an empty count is treated as a quantity of one.
            if (TextUtils.isEmpty(count)) {
                this.count = "1";
            }
        }
        if (purchase instanceof FeePurchase) {
            this.amount = ((FeePurchase) purchase).a();
            this.displayName = ((FeePurchase) purchase).b();
            if (TextUtils.isEmpty(amount)) {
                throw new IllegalArgumentException("金额不能为空");
            }
            // Fee purchases carry no product code, so "-1" fills that field.
            this.productCode = "-1";
        } else {
            this.amount = "-1";
        }
        if (purchase instanceof OrderPurchase) {
            this.amount = ((OrderPurchase) purchase).b();
            this.displayName = ((OrderPurchase) purchase).c();
            this.orderId = ((OrderPurchase) purchase).a();
        }

    }

    //网络请求
    public void requestPayInfo(final String payment) {
        // Asks the server for the data needed to start a payment through the given channel. The
        // result arrives only through the listener, so setListener must be called first.
        if (PatchProxy.proxy(new Object[]{payment}, this, changeQuickRedirect, false, 762, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        Map<String, Object> params = HttpClient.buildCommonParams(context);
        params.put("devAppId", appId);
        params.put("openId", SdkConfig.getInstance().getAccountStore().getAccount().getUid());
        params.put("payment", payment);
        params.put("orderId", orderId);
        params.put("amount", amount);
        params.put("displayName", displayName);
        // The trade type is the same fixed value for every payment channel.
        params.put("tradeType", "WXMWEB");
        String encryptP = "";
        try {
            String key = "YOUR_AES_KEY_HEX";
            byte pKey[] = AesUtil.fromHex(key);
            JSONObject json = new JSONObject(params);
            Logger.d(Logger.TAG, "交易订单信息入参 = " + json.toString());
            // Parameters travel only inside "p": JSON text, AES in ECB mode under the hex-decoded
            // key, then Base64. If any step throws, "p" stays empty and the request is still sent.
            encryptP = Base64Encoder.encode(AesUtil.tryEncryptEcb(json.toString(), pKey));
        } catch (Exception e) {
        }
        Map<String, Object> mapParams = new HashMap<>();

        // Session and uid are added only when an account cache exists for the configured app id;
        // the session is taken from the account store, while uid comes from the cache.
        AccountCache accountCache = AccountCache.get(SdkConfig.appInfo.getAppId());
        if (accountCache != null) {
            mapParams.put("session", SdkConfig.getInstance().getAccountStore().getAccount().getSession());
            mapParams.put("uid", accountCache.getUid());
        }
        mapParams.put("p", encryptP);
        String sign = "";
        try {
            String signString = QueryStringBuilder.build(mapParams);
            // The signed text is the query string of session, uid and p followed by the endpoint
            // path; the reply is later checked against the same path.
            signString += "&uri=/order-manager/order/v3/getTransactionData";
            sign = SignUtil.sign(signString, appKey + "&key");
        } catch (Exception e) {
        }
        // The sign is added only after signing, so it is not part of its own input; a signing
        // failure sends an empty sign.
        mapParams.put("sign", sign);
        HttpClient.post(ApiHost.getTransactionDataUrl(), mapParams, new ResponseCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // 请求成功时，调用
            @Override
            public void onSuccess(String response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 764, new Class[]{String.class}, void.class).isSupported) {
                    return;
                }
                // A cancelled payment drops the reply without calling the listener.
                if (isCancelled(OrderPayment.this)) {
                    return;
                }
                try {
                    // The reply body is Base64 text of a JSON object holding sign, data, errorMsg
                    // and errcode.
                    byte[] decoded = Base64Encoder.decode(response);
                    String json = new String(decoded, "UTF-8");
                    Logger.d("getPayInfo", json);
                    JSONObject jsonObject = new JSONObject(json);
                    String sign = jsonObject.optString("sign");
                    String data = jsonObject.optString("data");
                    String errorMsg = jsonObject.optString("errorMsg");
                    String errcode = jsonObject.optString("errcode");

                    Map<String, Object> map = new HashMap<>();
                    map.put("errcode", errcode);
                    map.put("errorMsg", errorMsg);
                    map.put("data", data);
                    Logger.d("data", data);
                    // Recomputes the signature over errcode, errorMsg and data with the same path
                    // and key as the request, so a reply whose sign differs falls through to the
                    // error branch.
                    String newSign = SignUtil.sign(QueryStringBuilder.build(map) + "&uri=/order-manager/order/v3/getTransactionData", getAppKey(OrderPayment.this) + "&key");
                    /**
                     * errcode=200或4012时，解密data拿到payInfo
                     *
                     * errcode=4012时，直接把payInfo回调给调用方
                     *
                     * */
                    if (newSign.equals(sign) && (errcode.equals("200") || errcode.equals("4012"))) {
                        // Only 200 and 4012 replies with a matching sign reach here; data is
                        // Base64 of AES-ECB ciphertext under the same key as the request.
                        String key = "YOUR_AES_KEY_HEX";
                        byte pKey[] = AesUtil.fromHex(key);
                        byte[] encrypted = Base64Encoder.decode(data);
                        byte[] decrypted = AesUtil.tryDecryptEcb(encrypted, pKey);
                        String payInfo = new String(decrypted, "UTF-8");
                        // For 4012 the decrypted text goes to onOrderCode unparsed.
                        if (errcode.equals("4012")) {
                            StatsReporter.getInstance().reportStatus(195);
                            if (getListener(OrderPayment.this) != null) {
                                getListener(OrderPayment.this).onOrderCode(4012, errorMsg, payInfo);
                            }
                        } else {
                            Logger.d("getPayInfo onSuccess", payInfo);
                            JSONObject payInfoJson = new JSONObject(payInfo);
                            String schemeUrl = payInfoJson.optString("schemeUrl");
                            String codeUrl = payInfoJson.optString("codeUrl");
                            String mwebUrl = payInfoJson.optString("mwebUrl");
                            String referer = payInfoJson.optString("referer");
                            // For PAYECO the seven listed fields are copied into a new JSON object
                            // that is passed as payUrl; a JSONException there falls through to the
                            // URL choice below.
                            if ("PAYECO".equals(payment)) {
                                JSONObject payecoJson = new JSONObject();
                                try {
                                    payecoJson.put("Amount", payInfoJson.optString("Amount"));
                                    payecoJson.put("MerchOrderId", payInfoJson.optString("MerchOrderId"));
                                    payecoJson.put("MerchantId", payInfoJson.optString("MerchantId"));
                                    payecoJson.put("Sign", payInfoJson.optString("Sign"));

                                    payecoJson.put("OrderId", payInfoJson.optString("OrderId"));
                                    payecoJson.put("TradeTime", payInfoJson.optString("TradeTime"));
                                    payecoJson.put("Version", payInfoJson.optString("Version"));
                                    getListener(OrderPayment.this).onPayInfo(payment, payecoJson.toString(), null);
                                    return;
                                } catch (JSONException e) {
                                }
                            }

                            Logger.d("mwebUrl", mwebUrl);
                            Logger.d("referer", referer);
                            // URL priority: schemeUrl, then mwebUrl together with referer, then
                            // codeUrl, which is an empty string when the reply lacks all three.
                            if (!TextUtils.isEmpty(schemeUrl)) {
                                getListener(OrderPayment.this).onPayInfo(payment, schemeUrl, null);
                            } else if (!TextUtils.isEmpty(mwebUrl)) {
                                getListener(OrderPayment.this).onPayInfo(payment, mwebUrl, referer);
                            } else {
                                getListener(OrderPayment.this).onPayInfo(payment, codeUrl, null);
                            }
                        }
                    } else if (errcode.equals("4013")) {
                        // Code 4013 is acted on without checking the sign or decrypting data, and
                        // onOrderCode receives an empty payInfo.
                        StatsReporter.getInstance().reportStatus(196);
                        if (getListener(OrderPayment.this) != null) {
                            getListener(OrderPayment.this).onOrderCode(4013, errorMsg, "");
                        }
                    } else {
                        // Any other errcode or a sign mismatch reports 3063 and passes the same
                        // code to onError; exceptions from decoding, decryption or parsing end the
                        // same way.
                        StatsReporter.getInstance().reportStatus(3063);
                        getListener(OrderPayment.this).onError(3063);
                    }
                } catch (Exception e) {
                    StatsReporter.getInstance().reportStatus(3063);
                    getListener(OrderPayment.this).onError(3063);
                }
            }

            //  请求失败时，调用
            @Override
            public void onFailure(String error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 765, new Class[]{String.class}, void.class).isSupported) {
                    return;
                }
                if (isCancelled(OrderPayment.this)) {
                    return;
                }
                // Transport failures report 3060 and call onRequestFailed without passing on the
                // error text.
                StatsReporter.getInstance().reportStatus(3060);
                getListener(OrderPayment.this).onRequestFailed();
            }
        });
    }

    public void queryOrderStatus() {
        // Asks the server for the status of orderId; only the order id and common parameters go
        // into "p", and the reply ends in onOrderStatus, onError(3064) or onRequestFailed.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 763, new Class[0], void.class).isSupported) {
            return;
        }
        Map<String, Object> params = HttpClient.buildCommonParams(context);
        params.put("devAppId", appId);
        params.put("openId", SdkConfig.getInstance().getAccountStore().getAccount().getUid());
        params.put("orderId", orderId);

        String encryptP = "";
        try {
            String key = "YOUR_AES_KEY_HEX";
            byte pKey[] = AesUtil.fromHex(key);
            JSONObject json = new JSONObject(params);
            Logger.d(Logger.TAG, "查询订单信息入参 = " + json.toString());
            encryptP = Base64Encoder.encode(AesUtil.tryEncryptEcb(json.toString(), pKey));
        } catch (Exception e) {
        }
        Map<String, Object> mapParams = new HashMap<>();

        AccountCache accountCache = AccountCache.get(SdkConfig.appInfo.getAppId());
        if (accountCache != null) {
            // Unlike requestPayInfo, the session here is read from the account cache itself.
            mapParams.put("session", accountCache.getSession());
            mapParams.put("uid", accountCache.getUid());
        }
        mapParams.put("p", encryptP);
        String sign = "";
        try {
            String signString = QueryStringBuilder.build(mapParams);
            signString += "&uri=/order-manager/order/v3/queryReceiptStatus";
            sign = SignUtil.sign(signString, appKey + "&key");
        } catch (Exception e) {
        }
        mapParams.put("sign", sign);
        HttpClient.post(ApiHost.getQueryReceiptStatusUrl(), mapParams, new ResponseCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // 请求成功时，调用
            @Override
            public void onSuccess(String response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 766, new Class[]{String.class}, void.class).isSupported) {
                    return;
                }
                if (isCancelled(OrderPayment.this)) {
                    return;
                }
                try {
                    byte[] decoded = Base64Encoder.decode(response);
                    String json = new String(decoded, "UTF-8");
                    Logger.d("queryOrder", json);
                    JSONObject jsonObject = new JSONObject(json);
                    String sign = jsonObject.optString("sign");
                    String data = jsonObject.optString("data");
                    String errorMsg = jsonObject.optString("errorMsg");
                    String errcode = jsonObject.optString("errcode");

                    Map<String, Object> map = new HashMap<>();
                    map.put("errcode", errcode);
                    map.put("errorMsg", errorMsg);
                    map.put("data", data);
                    Logger.i("data", data);
                    String newSign = SignUtil.sign(QueryStringBuilder.build(map) + "&uri=/order-manager/order/v3/queryReceiptStatus", getAppKey(OrderPayment.this) + "&key");

                    // Only errcode 200 with a matching sign is accepted; the decrypted JSON's
                    // status field, or an empty string when it is absent, goes to onOrderStatus.
                    if (newSign.equals(sign) && errcode.equals("200")) {
                        String key = "YOUR_AES_KEY_HEX";
                        byte pKey[] = AesUtil.fromHex(key);
                        byte[] encrypted = Base64Encoder.decode(data);
                        byte[] decrypted = AesUtil.tryDecryptEcb(encrypted, pKey);
                        String payInfo = new String(decrypted, "UTF-8");
                        Logger.i("queryOrder onSuccess", payInfo);
                        JSONObject payInfoJson = new JSONObject(payInfo);
                        String status = payInfoJson.optString("status");

                        getListener(OrderPayment.this).onOrderStatus(status);
                    } else {
                        // Any other errcode, a sign mismatch or an exception yields onError(3064),
                        // with no stats report, unlike the failure paths of requestPayInfo.
                        getListener(OrderPayment.this).onError(3064);
                    }
                } catch (Exception e) {
                    getListener(OrderPayment.this).onError(3064);
                }
            }

            //  请求失败时，调用
            @Override
            public void onFailure(String error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 767, new Class[]{String.class}, void.class).isSupported) {
                    return;
                }
                if (isCancelled(OrderPayment.this)) {
                    return;
                }
                // Same transport-failure handling as requestPayInfo.
                StatsReporter.getInstance().reportStatus(3060);
                getListener(OrderPayment.this).onRequestFailed();
            }
        });
    }

    public void setListener(PayCallback listener) {
        this.listener = listener;
    }

    /**
     * Static accessors let the anonymous response callbacks read the listener, the cancel flag and
     * the app key through the outer instance.
     */
    public static PayCallback getListener(OrderPayment orderPayment) {
        return orderPayment.listener;
    }

    /**
     * Only sets the flag checked by the reply handlers; it neither aborts the HTTP call nor clears
     * the listener.
     */
    public void cancel() {
        cancelled = true;
    }

    public static boolean isCancelled(OrderPayment orderPayment) {
        return orderPayment.cancelled;
    }

    public static String getAppKey(OrderPayment orderPayment) {
        return orderPayment.appKey;
    }
}
