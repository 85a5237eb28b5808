/*
 * Shared helpers for account requests: parseResponse turns an encrypted HTTP reply into JSON, and
 * sign hands the data, decoded as UTF-8, to SignUtil with the app key.
 */
package game.login;

import app.crypto.AesUtil;
import app.crypto.Base64Encoder;
import app.crypto.SignUtil;

import http.HttpResponse;

import log.Logger;

import org.json.JSONObject;

/**
 * 账号类请求的公共部分：请求签名，应答解密
 */
public class RequestBase {
    /**
     * 应答体是 Base64 的 AES(ECB) 密文，密钥 SdkConstants.gameSdkKey；非 200 或解不开时返回 null
     */
    public static JSONObject parseResponse(HttpResponse response) {
        if (response.getStatusCode() != 200) {
            Logger.info(Logger.TAG, "account request failed, status " + response.getStatusCode());
            return null;
        }
        try {
            // Status 200 alone is not enough: a body that cannot be decoded or decrypted, or is
            // not JSON, also ends as null through the null check or the catch.
            byte[] plain = AesUtil.tryDecryptEcb(Base64Encoder.decodeBytes(response.getBody()), SdkConstants.gameSdkKey.getBytes());
            return plain == null ? null : new JSONObject(new String(plain, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 请求签名：以 appKey 为密钥对加密后的参数做 HmacSHA1
     */
    public static String sign(byte[] data, String appKey) throws Exception {
        return SignUtil.sign(new String(data, "UTF-8"), appKey);
    }
}
