/*
 * Wraps JCA RSA operations in static helpers that take every key as Base64 text: public keys as
 * X.509 SubjectPublicKeyInfo bytes, private keys as PKCS#8 bytes and certificates as X.509
 * certificate bytes. Each method first asks PatchProxy.proxy whether it handles the call and, if
 * so, returns that result without running the body. The byte-oriented encrypt methods cut input
 * into slices of at most 117 bytes and join the cipher outputs. The matching decrypt methods walk
 * the input in 128-byte chunks, so the two sides fit together only when each encrypted block is
 * 128 bytes long. encryptByPublicKey and decryptByPrivateKey instead make a single doFinal call
 * with explicit PKCS#1 padding.
 */
package app.crypto;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCrypto {
    public static final String ALGORITHM = "RSA";
    /**
     * Largest plaintext slice handed to one doFinal call in the chunked encrypt methods; a
     * 300-byte input goes as slices of 117, 117 and 66 bytes.
     */
    public static final int ENCRYPT_BLOCK_SIZE = 117;
    /**
     * Chunk length the chunked decrypt methods read per doFinal call. An RSA output block is as
     * long as the key modulus, so this matches ciphertext only from 128-byte (1024-bit) keys.
     */
    public static final int KEY_BLOCK_SIZE = 128;
    public static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";
    /**
     * Certificate type passed to CertificateFactory in getCertificatePublicKey.
     */
    public static final String CERT_TYPE = "X.509";
    public static final String CHARSET_NAME = "utf-8";
    /**
     * Passed to every PatchProxy.proxy call in this class; a method's own body runs only when that
     * call reports isSupported as false.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static byte[] decryptBytesByPublicKey(byte[] data, String publicKey) throws Exception {
        // The argument array and Class array describe this method's signature to PatchProxy; a
        // supported result is cast to byte[] and returned in place of the decryption.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, publicKey}, null, changeQuickRedirect, true, 1897, new Class[]{byte[].class, String.class}, byte[].class);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        // The key text is taken as UTF-8 bytes and Base64-decoded into the DER bytes that
        // X509EncodedKeySpec expects; text that does not describe an RSA public key makes
        // generatePublic throw InvalidKeySpecException.
        byte[] keyBytes = Base64Encoder.decodeBytes(publicKey.getBytes("utf-8"));
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(x509EncodedKeySpec);
        // Only the algorithm name "RSA" is given here, so mode and padding are the provider's
        // defaults, unlike the explicit RSA/ECB/PKCS1PADDING in encryptByPublicKey.
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        // Decrypting with a public key undoes an encryption made with the private key, as in
        // encryptByPrivateKey.
        cipher.init(Cipher.DECRYPT_MODE, pubKey);
        int length = data.length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int blockIndex = 0;
        int offset = 0;
        // Decrypts in blocks of at most 128 bytes
        while (true) {
            int remaining = length - offset;
            // Empty input returns an empty array at once, with no doFinal call; null data has
            // already thrown NullPointerException at data.length.
            if (remaining <= 0) {
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                return byteArray;
            }
            // Each chunk is decrypted on its own and must be one whole ciphertext block; 384 bytes
            // of input give chunks at offsets 0, 128 and 256, whose plaintexts are appended in
            // that order.
            byte[] block = remaining > KEY_BLOCK_SIZE ? cipher.doFinal(data, offset, KEY_BLOCK_SIZE) : cipher.doFinal(data, offset, remaining);
            byteArrayOutputStream.write(block, 0, block.length);
            blockIndex++;
            // doFinal leaves the cipher ready for reuse with the same key, which lets one cipher
            // serve every chunk; the offset equals the previous offset plus 128.
            offset = blockIndex * KEY_BLOCK_SIZE;
        }
    }

    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, publicKey}, null, changeQuickRedirect, true, 1890, new Class[]{String.class, String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        byte[] keyBytes = Base64Encoder.decodeBytes(publicKey.getBytes("utf-8"));
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
        PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(x509EncodedKeySpec);
        // One doFinal call with PKCS#1 v1.5 padding, so the plaintext can be at most the modulus
        // length minus 11 bytes: 117 bytes for a 128-byte modulus. Longer text makes doFinal throw
        // rather than being split.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        // getBytes() without an argument uses the platform default charset; decryptByPrivateKey
        // rebuilds the text the same way.
        byte[] encrypted = cipher.doFinal(data.getBytes());
        // The ciphertext is Base64-encoded and then URL-encoded with the platform default
        // encoding, so '+', '/' and '=' become %2B, %2F and %3D for use in a form or query
        // parameter.
        return URLEncoder.encode(new String(Base64Encoder.encode(encrypted)));
    }

    public static PrivateKey getPrivateKey(String key) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 1892, new Class[]{String.class}, PrivateKey.class);
        if (proxy.isSupported) {
            return (PrivateKey) proxy.result;
        }
        // Base64-decodes the UTF-8 key text into PKCS#8 DER bytes; text that does not describe an
        // RSA private key makes generatePrivate throw InvalidKeySpecException.
        byte[] keyBytes = Base64Encoder.decodeBytes(key.getBytes("utf-8"));
        PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance("RSA").generatePrivate(pKCS8EncodedKeySpec);
    }

    public static byte[] encryptBytesByPublicKey(byte[] data, String publicKey) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, publicKey}, null, changeQuickRedirect, true, 1894, new Class[]{byte[].class, String.class}, byte[].class);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        byte[] keyBytes = Base64Encoder.decodeBytes(publicKey.getBytes("utf-8"));
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(x509EncodedKeySpec);
        // As in decryptBytesByPublicKey, mode and padding are the provider defaults for "RSA".
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        int length = data.length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int offset = 0;
        int blockIndex = 0;
        // Encrypts in blocks of at most 117 bytes
        while (true) {
            int remaining = length - offset;
            if (remaining <= 0) {
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                return byteArray;
            }
            // Example: 300 bytes are encrypted as slices at offsets 0, 117 and 234 with lengths
            // 117, 117 and 66. With a 128-byte modulus this gives 384 bytes of output, which
            // decryptBytesByPrivateKey reads back in 128-byte chunks.
            byte[] block = remaining > ENCRYPT_BLOCK_SIZE ? cipher.doFinal(data, offset, ENCRYPT_BLOCK_SIZE) : cipher.doFinal(data, offset, remaining);
            byteArrayOutputStream.write(block, 0, block.length);
            blockIndex++;
            offset = blockIndex * ENCRYPT_BLOCK_SIZE;
        }
    }

    public static String decryptByPrivateKey(String data, String privateKey) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, privateKey}, null, changeQuickRedirect, true, 1891, new Class[]{String.class, String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        byte[] keyBytes = Base64Encoder.decodeBytes(privateKey.getBytes("utf-8"));
        PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        PrivateKey privKey = KeyFactory.getInstance("RSA").generatePrivate(pKCS8EncodedKeySpec);
        // Padding is named explicitly, matching encryptByPublicKey.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        cipher.init(Cipher.DECRYPT_MODE, privKey);
        // The input must be plain Base64. Text produced by encryptByPublicKey is also URL-encoded,
        // so it has to be URL-decoded before it is passed here.
        byte[] encrypted = Base64Encoder.decode(data);
        System.out.println(encrypted.length);
        // A single doFinal call, so the input must be exactly one ciphertext block, not several
        // joined blocks.
        byte[] decrypted = cipher.doFinal(encrypted);
        // Bytes become text in the platform default charset, mirroring data.getBytes() in
        // encryptByPublicKey.
        return new String(decrypted);
    }

    public static PublicKey getCertificatePublicKey(String certificate) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{certificate}, null, changeQuickRedirect, true, 1893, new Class[]{String.class}, PublicKey.class);
        if (proxy.isSupported) {
            return (PublicKey) proxy.result;
        }
        byte[] certificateBytes = Base64Encoder.decodeBytes(certificate.getBytes("utf-8"));
        CertificateFactory certificateFactory = CertificateFactory.getInstance(CERT_TYPE);
        // Parses one certificate from the decoded DER bytes and returns only the public key it
        // carries.
        return certificateFactory.generateCertificate(new ByteArrayInputStream(certificateBytes)).getPublicKey();
    }

    public static String encryptToBase64ByPublicKey(byte[] data, String publicKey) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, publicKey}, null, changeQuickRedirect, true, 1895, new Class[]{byte[].class, String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        byte[] keyBytes = Base64Encoder.decodeBytes(publicKey.getBytes("utf-8"));
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(x509EncodedKeySpec);
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        int length = data.length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int offset = 0;
        int blockIndex = 0;
        while (true) {
            int remaining = length - offset;
            if (remaining <= 0) {
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                // The blocks are joined first and Base64-encoded once as a whole, not one block at
                // a time, so a reader must Base64-decode the text before splitting it into
                // 128-byte chunks.
                return Base64Encoder.encode(byteArray);
            }
            byte[] block = remaining > ENCRYPT_BLOCK_SIZE ? cipher.doFinal(data, offset, ENCRYPT_BLOCK_SIZE) : cipher.doFinal(data, offset, remaining);
            byteArrayOutputStream.write(block, 0, block.length);
            blockIndex++;
            offset = blockIndex * ENCRYPT_BLOCK_SIZE;
        }
    }

    /**
     * Encrypts in blocks of at most 117 bytes and returns the joined blocks as Base64 text.
     */
    public static String encryptByPrivateKey(String data, String privateKey) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, privateKey}, null, changeQuickRedirect, true, 1898, new Class[]{String.class, String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        byte[] keyBytes = Base64Encoder.decodeBytes(privateKey.getBytes("utf-8"));
        PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privKey = keyFactory.generatePrivate(pKCS8EncodedKeySpec);
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        // Encrypting with the private key means the public key undoes it, through
        // decryptBytesByPublicKey after Base64 decoding.
        cipher.init(Cipher.ENCRYPT_MODE, privKey);
        // Unlike encryptByPublicKey, the text is encoded explicitly as UTF-8, so the 117-byte
        // slices count UTF-8 bytes and a multi-byte character can be split across two blocks.
        byte[] bytes = data.getBytes("utf-8");
        int length = bytes.length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int offset = 0;
        int blockIndex = 0;
        while (true) {
            int remaining = length - offset;
            if (remaining <= 0) {
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                return Base64Encoder.encode(byteArray);
            }
            byte[] block = remaining > ENCRYPT_BLOCK_SIZE ? cipher.doFinal(bytes, offset, ENCRYPT_BLOCK_SIZE) : cipher.doFinal(bytes, offset, remaining);
            byteArrayOutputStream.write(block, 0, block.length);
            blockIndex++;
            offset = blockIndex * ENCRYPT_BLOCK_SIZE;
        }
    }

    public static byte[] decryptBytesByPrivateKey(byte[] data, String privateKey) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data, privateKey}, null, changeQuickRedirect, true, 1896, new Class[]{byte[].class, String.class}, byte[].class);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        byte[] keyBytes = Base64Encoder.decodeBytes(privateKey.getBytes("utf-8"));
        PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privKey = keyFactory.generatePrivate(pKCS8EncodedKeySpec);
        // Mode and padding are the provider defaults for "RSA", the same transformation that
        // encryptBytesByPublicKey and encryptToBase64ByPublicKey use to produce the blocks read
        // here.
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, privKey);
        int length = data.length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int offset = 0;
        int blockIndex = 0;
        while (true) {
            int remaining = length - offset;
            if (remaining <= 0) {
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                return byteArray;
            }
            // Example: 256 bytes of ciphertext are decrypted as chunks at offsets 0 and 128, and
            // the two plaintexts are concatenated. A last chunk shorter than 128 bytes is still
            // passed to doFinal as it is.
            byte[] block = remaining > KEY_BLOCK_SIZE ? cipher.doFinal(data, offset, KEY_BLOCK_SIZE) : cipher.doFinal(data, offset, remaining);
            byteArrayOutputStream.write(block, 0, block.length);
            blockIndex++;
            offset = blockIndex * KEY_BLOCK_SIZE;
        }
    }
}
