/*
 * Round-trip checks for AesUtil and RsaCrypto: ECB and CBC with a 16-byte key, hex conversion, how
 * each entry point fails on a 15-byte key, block-wise RSA in both key directions over data longer
 * than one block, and reading a public key from a Base64 certificate.
 */
package app.crypto;

import static org.junit.Assert.*;

import java.net.URLDecoder;
import java.security.*;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AesUtil and RsaCrypto round trips on real data. */
@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    /**
     * Sixteen ASCII bytes, the AES-128 key length; wrongLengthAesKey trims it to 15.
     */
    static final byte[] KEY = "0123456789abcdef".getBytes();
    /**
     * A Base64 certificate for getCertificatePublicKey; the test relies only on its key having a
     * 512-bit modulus.
     */
    static final String CERT = "MIIBMDCB26ADAgECAgg/mr9gQn8VYzANBgkqhkiG9w0BAQsFADAMMQowCAYDVQQDEwF0MB4XDTI2MTIxNjA0MzgzOVoXDTM2MTIxMzA0MzgzOVowDDEKMAgGA1UEAxMBdDBcMA0GCSqGSIb3DQEBAQUAA0sAMEgCQQC2hzrJ4thx1dLIoCZmMLF60YrPFjfDhjiBe2qB2kVDoiQYaCHkBGaWAN/pFeiqRNccz18d4yaKDQ+OI8zsyXC1AgMBAAGjITAfMB0GA1UdDgQWBBQDDLW1pC3bKbPqWH+L4hU1bf+6JjANBgkqhkiG9w0BAQsFAANBAAGDBQEURHLbRdSesFFv7LrjvN/HeXJRchCLXliH7ijKde4TTuRcytv08dDJh/IkewOc4/omZRcxcn9C+R6bXYE=";

    @Test
    public void aesEcbCbcAndHex() throws Exception {
        String text = "devAppId=5461234&openId=12345&amount=600";
        assertArrayEquals(text.getBytes(), AesUtil.decryptEcb(AesUtil.encryptEcb(text.getBytes(), KEY), KEY));
        // The try variants take a String and, as wrongLengthAesKey shows, return null instead of
        // throwing.
        assertArrayEquals(text.getBytes(), AesUtil.tryDecryptEcb(AesUtil.tryEncryptEcb(text, KEY), KEY));
        byte[] cbc = AesUtil.encryptCbc(text, KEY);
        assertArrayEquals(text.getBytes(), AesUtil.decryptCbc(cbc, KEY));
        // toHex is uppercase with two digits per byte, keeping the leading zero: 0x0f gives "0F"
        // and 0xa0 gives "A0".
        assertEquals("0FA0", AesUtil.toHex(new byte[]{0x0f, (byte) 0xa0}));
        assertArrayEquals(cbc, AesUtil.fromHex(AesUtil.toHex(cbc)));
        // Odd-length input, here three digits, yields null and not a partial array.
        assertNull(AesUtil.fromHex("ABC"));
    }

    @Test
    public void wrongLengthAesKey() {
        // The same bad key goes to three entry points that fail differently: null from the try
        // variant, some exception from encryptEcb, and IllegalArgumentException from encryptCbc.
        byte[] key15 = Arrays.copyOf(KEY, 15);
        assertNull(AesUtil.tryEncryptEcb("x", key15));
        assertThrows(Exception.class, () -> AesUtil.encryptEcb("x".getBytes(), key15));
        assertThrows(IllegalArgumentException.class, () -> AesUtil.encryptCbc("x", key15));
    }

    @Test
    public void rsaBlocksBothWaysAndCertificateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // With 1024-bit keys and PKCS#1 v1.5 padding, each block holds at most 128 - 11 = 117
        // plaintext bytes and becomes 128 ciphertext bytes.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String pub = Base64Encoder.encode(pair.getPublic().getEncoded()), pri = Base64Encoder.encode(pair.getPrivate().getEncoded());
        String longText = "a".repeat(300);
        byte[] longData = longText.getBytes();
        byte[] blocks = RsaCrypto.encryptBytesByPublicKey(longData, pub);
        // The 300 bytes split into 117 + 117 + 66, giving three 128-byte blocks, 3 × 128 = 384.
        assertEquals("117 + 117 + 66 bytes: three blocks", 384, blocks.length);
        assertArrayEquals(longData, RsaCrypto.decryptBytesByPrivateKey(blocks, pri));
        assertArrayEquals(longData, RsaCrypto.decryptBytesByPrivateKey(
                Base64Encoder.decode(RsaCrypto.encryptToBase64ByPublicKey(longData, pub)), pri));
        // The reverse direction: encryptByPrivateKey returns Base64, which is decoded and then
        // opened with the public key.
        assertArrayEquals(longData, RsaCrypto.decryptBytesByPublicKey(Base64Encoder.decode(RsaCrypto.encryptByPrivateKey(longText, pri)), pub));
        String once = RsaCrypto.encryptByPublicKey("short secret", pub);
        // The single-call result is URL-decoded before decryption, so it is expected to come back
        // URL-encoded.
        assertEquals("short secret", RsaCrypto.decryptByPrivateKey(URLDecoder.decode(once, "UTF-8"), pri));
        // The single-block method rejects 300 bytes because they exceed the 117-byte limit.
        assertThrows("one block only", Exception.class, () -> RsaCrypto.encryptByPublicKey(longText, pub));
        assertEquals(512, ((RSAPublicKey) RsaCrypto.getCertificatePublicKey(CERT)).getModulus().bitLength());
    }
}
