/*
 * Wraps the platform Base64. Encoding uses NO_WRAP, so the output has no line breaks; decoding
 * uses DEFAULT, which also accepts wrapped input.
 */
package app.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编解码（不换行）。
 */
public final class Base64Encoder {
    /**
     * A private constructor, so the class is used only through its static methods.
     */
    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        return new String(Base64.encode(data, Base64.NO_WRAP), StandardCharsets.US_ASCII);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static byte[] decodeBytes(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
