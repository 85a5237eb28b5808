/*
 * Makes a 16-byte IV from the key's first 16 bytes. A shorter key is padded with zero bytes up to
 * 16.
 */
package app.crypto;

import java.util.Arrays;

/**
 * CBC 模式的初始向量：取密钥的前 16 字节（AES 块长），加密与解密用同一个密钥得到同一个向量。
 */
public class IvUtil {

    public static byte[] getIv(byte[] key) {
        return Arrays.copyOf(key, 16);
    }
}
