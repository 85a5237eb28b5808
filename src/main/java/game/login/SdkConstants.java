/*
 * Used both to encrypt request parameters and to decrypt responses.
 */
package game.login;

/**
 * 账号请求参数的 AES 密钥（16 字节）
 */
public class SdkConstants {
    public static final String gameSdkKey = "5f1c2e8a9b7d4036";
}
