/*
 * Signs the content's UTF-8 bytes with HmacSHA1, keyed by the UTF-8 bytes of key. toLowerCase
 * makes the hex from AesUtil.toHex come out in lowercase whatever case it used.
 */
package app.crypto;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求与应答的签名：HmacSHA1，小写十六进制
 */
public class SignUtil {
    public static String sign(String content, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return AesUtil.toHex(mac.doFinal(content.getBytes("UTF-8"))).toLowerCase();
    }
}
