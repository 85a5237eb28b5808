/*
 * AES helpers for 16-byte keys: CBC and ECB encryption and decryption with PKCS5 padding, plus
 * conversion between byte arrays and uppercase hex strings. Every public method first hands its
 * arguments to PatchProxy.proxy with the shared changeQuickRedirect field. When the result reports
 * isSupported, the method returns that result instead of running its own body. The CBC pair takes
 * its IV from IvUtil.getIv for the key, so both sides get their IV from the same call on the same
 * key. The checked variants throw on bad input, while tryEncryptEcb and tryDecryptEcb return null
 * instead.
 */
package app.crypto;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {
    /**
     * Every method here passes this as the redirect argument to PatchProxy.proxy. Because it is
     * static, one value governs all of those calls.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    //具有cbc的向量加密模式
    public static byte[] encryptCbc(String content, byte[] key) throws Exception {
        // When the proxy reports isSupported, its result is returned and neither the key checks
        // nor the cipher run.
        PatchProxyResult proxyResult =
                PatchProxy.proxy(new Object[]{content, key}, null, changeQuickRedirect, true, 1697,
                        new Class[]{String.class, byte[].class}, byte[].class);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }

        // Key checks run before any cipher work. An empty array is reported the same way as null,
        // and any length other than 16 is refused, so only 128-bit AES keys pass.
        if (key == null || key.length == 0) {
            throw new IllegalArgumentException("Key is null");
        }
        if (key.length != 16) {
            throw new IllegalArgumentException("Key length != 16");
        }
        final SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");//转换为AES专用密钥

        //"算法/模式/补码方式"
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV comes from the key via IvUtil.getIv, and decryptCbc gets it the same way. Only
        // the cipher output is returned; no IV is attached to it.
        final byte[] iv = IvUtil.getIv(key);
        final IvParameterSpec ivspec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);
        // getBytes uses the platform default charset, so whoever decodes the decrypted bytes must
        // use that same charset. PKCS5 padding rounds the output up to the next 16-byte block: 5
        // bytes of text give 16 bytes, and exactly 16 give 32.
        return cipher.doFinal(content.getBytes());
    }

    /**
     * AES加密操作
     *
     * @param content 待加密内容
     * @param pwdKey  秘钥数组
     * @return 返回加密数据
     */
    public static byte[] encryptEcb(byte[] content, byte[] pwdKey) throws Exception {
        PatchProxyResult proxyResult =
                PatchProxy.proxy(new Object[]{content, pwdKey}, null, changeQuickRedirect, true, 1695,
                        new Class[]{byte[].class, byte[].class}, byte[].class);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }

        // Everything inside the try, including the key checks and any cipher failure, is rethrown
        // as a plain Exception carrying the original as its cause.
        try {
            //秘钥长度不是16位抛出异常
            if (pwdKey == null) {
                // A null key is also printed to standard output before the exception is thrown.
                System.out.print("Key为空null");
                throw new Exception("Key为空null");
            }
            if (pwdKey.length != 16) {
                throw new Exception("Key长度不是16位");
            }

            //转换为AES专用密钥
            SecretKeySpec skeySpec = new SecretKeySpec(pwdKey, "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//算法/模式/补码方式
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);//加密模式
            return cipher.doFinal(content);
        } catch (Exception e) {
            throw new Exception("AES加密错误", e);
        }
    }

    //具有cbc的向量解密模式
    public static byte[] decryptCbc(byte[] content, byte[] key) throws Exception {
        PatchProxyResult proxyResult =
                PatchProxy.proxy(new Object[]{content, key}, null, changeQuickRedirect, true, 1698,
                        new Class[]{byte[].class, byte[].class}, byte[].class);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }

        // These are the same checks as encryptCbc. The IllegalArgumentException here, and any
        // cipher exception below, propagate unwrapped.
        if (key == null || key.length == 0) {
            throw new IllegalArgumentException("Key is null");
        }
        if (key.length != 16) {
            throw new IllegalArgumentException("Key length != 16位");
        }
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");//转换为AES专用密钥
        //"算法/模式/补码方式"
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        final byte[] iv = IvUtil.getIv(key);
        IvParameterSpec ivspec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
        // doFinal strips the PKCS5 padding. Content whose length is not a multiple of 16 makes it
        // throw, and a wrong key or IV usually shows up as a padding exception rather than as
        // wrong bytes.
        return cipher.doFinal(content);
    }

    /**
     * AES解密
     *
     * @param content 密文
     * @param pwdKey  秘钥
     */
    public static byte[] decryptEcb(byte[] content, byte[] pwdKey) throws Exception {
        PatchProxyResult proxyResult =
                PatchProxy.proxy(new Object[]{content, pwdKey}, null, changeQuickRedirect, true, 1696,
                        new Class[]{byte[].class, byte[].class}, byte[].class);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }

        // Like encryptEcb, every failure here, including the key checks, comes back wrapped in a
        // plain Exception whose cause is the original.
        try {
            if (pwdKey == null) {
                System.out.print("Key为空null");
                throw new Exception("Key为空null");
            }
            if (pwdKey.length != 16) {
                throw new Exception("Key长度不是16位");
            }

            //转换为AES专用密钥
            SecretKeySpec skeySpec = new SecretKeySpec(pwdKey, "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//算法/模式/补码方式
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            return cipher.doFinal(content);
        } catch (Exception e) {
            throw new Exception("AES加密错误", e);
        }
    }

    public static String toHex(byte[] buf) {
        PatchProxyResult proxyResult =
                PatchProxy.proxy(new Object[]{buf}, null, changeQuickRedirect, true, 1700,
                        new Class[]{byte[].class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // The result is built by repeated concatenation, two characters per byte. buf must be
        // non-null because buf.length is read first, and an empty array gives an empty string.
        String hex = "";
        final int length = buf.length;
        int i = 0;
        do {
            if (i >= length) return hex.toUpperCase();
            // Masking with 0xFF stops negative bytes from sign-extending: (byte)0xFF is -1, which
            // would print as ffffffff without the mask but gives ff here.
            final String byteHex = Integer.toHexString(buf[i] & 0xFF);
            // Single-digit values get a leading zero so every byte takes exactly two characters:
            // {0x0A, (byte)0xFF} becomes 0a then ff, and is returned as 0AFF.
            if (byteHex.length() == 1)
                hex = hex + "0";
            hex = hex + byteHex;
            ++i;
        } while (true);
    }// toHex()

    public static byte[] fromHex(String hex) {
        PatchProxyResult proxyResult =
                PatchProxy.proxy(new Object[]{hex}, null, changeQuickRedirect, true, 1699,
                        new Class[]{String.class}, byte[].class);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }

        // Null input and odd-length strings both return null rather than throwing, so callers must
        // check the result.
        if (hex == null) {
            return null;
        }
        final int length = hex.length();
        if (length % 2 == 1) {
            return null;
        }
        byte[] array = new byte[length / 2];
        int n = 0;

        // Each pass parses two characters as base 16: 0AFF fills a 2-byte array with 10 and
        // (byte)255, which is -1. A pair that parseInt cannot read as base 16 throws
        // NumberFormatException.
        while (n != length / 2) {
            array[n] = (byte) Integer.parseInt(hex.substring(n * 2, n * 2 + 2), 16);
            ++n;
        }


        return array;
    }

    public static byte[] tryEncryptEcb(String content, byte[] key) {
        PatchProxyResult proxyResult =
                PatchProxy.proxy(new Object[]{content, key}, null, changeQuickRedirect, true, 1701,
                        new Class[]{String.class, byte[].class}, byte[].class);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }

        // Unlike encryptEcb, this takes a String and encodes it with the platform default charset.
        // Every failure inside the try, including null content or a bad key, is caught and turned
        // into a null return.
        final byte[] encrypted;
        try {
            if (key == null || key.length == 0) {
                throw new IllegalArgumentException("Key is null");
            }
            if (key.length != 16) {
                throw new IllegalArgumentException("Key length != 16");
            }
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");//转换为AES专用密钥
            //"算法/模式/补码方式"
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            encrypted = cipher.doFinal(content.getBytes());
        } catch (Exception e) {
            return null;
        }
        return encrypted;
    }

    public static byte[] tryDecryptEcb(byte[] content, byte[] key) {
        PatchProxyResult proxyResult =
                PatchProxy.proxy(new Object[]{content, key}, null, changeQuickRedirect, true, 1702,
                        new Class[]{byte[].class, byte[].class}, byte[].class);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }

        // As with tryEncryptEcb, a null return covers a bad key, a wrong ciphertext length and a
        // padding failure alike, so callers cannot tell these cases apart.
        final byte[] decrypted;
        try {
            if (key == null || key.length == 0) {
                throw new IllegalArgumentException("Key is null");
            }
            if (key.length != 16) {
                throw new IllegalArgumentException("Key length != 16位");
            }
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");//转换为AES专用密钥
            //"算法/模式/补码方式"
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            decrypted = cipher.doFinal(content);
        } catch (Exception e) {
            return null;
        }
        return decrypted;
    }
}
