/*
 * Produces the digests and counters that a SignedEnvelope carries, plus hex helpers that turn
 * those digests into text and back. Reusing one signer chains uploads, because each sign() reads
 * the signature that the previous call left in its field.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs an envelope's bytes for upload. sign() stamps the time in seconds, takes the bytes as the
 * entity, and sets MD5 digests: checksum of the entity, guid of the app key and time, and a
 * signature over the key, the previous signature, the serial and the checksum, so each signature
 * follows from the one before.
 */
public class EnvelopeSigner {

    public byte[] data;
    public String appKey;
    public byte[] key;

    /**
     * Null before the first sign(); after that, the last signature, which the next sign() folds
     * into its chain.
     */
    public byte[] signature;
    /**
     * sign() never changes this, so callers set it beforehand to put it into the chain.
     */
    public int serial;
    public int timestamp;
    public int length;
    public byte[] entity;
    public byte[] guid;
    public byte[] checksum;

    public EnvelopeSigner(byte[] data, String appKey, byte[] key) {
        this.data = data;
        this.appKey = appKey;
        this.key = key;
    }

    public void sign() throws NoSuchAlgorithmException {
        // Truncated to int seconds; the same value feeds guid, so the two always match.
        timestamp = (int) (System.currentTimeMillis() / 1000L);
        entity = data;
        length = data.length;
        checksum = md5(data);
        guid = md5((appKey + timestamp).getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream chain = new ByteArrayOutputStream();
        chain.write(key, 0, key.length);
        if (signature != null) {
            chain.write(signature, 0, signature.length);
        }
        // ByteArrayOutputStream.write(int) keeps only the low eight bits, so the four shifts emit
        // serial big-endian: 258 becomes 0, 0, 1, 2.
        chain.write(serial >>> 24);
        chain.write(serial >>> 16);
        chain.write(serial >>> 8);
        chain.write(serial);
        chain.write(checksum, 0, checksum.length);
        signature = md5(chain.toByteArray());
    }

    public static byte[] md5(byte[] bytes) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(bytes);
    }

    /** Lower-case hex; null gives null. */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first, and forDigit gives lower case, so byte -1 gives "ff" and 10 gives
            // "0a".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** Reverses toHex; null gives null. */
    public static byte[] fromHex(String hex) {
        if (hex == null) {
            return null;
        }
        // An odd length drops the last character. parseInt gives 0..255 and the cast wraps it, so
        // "ff" becomes -1, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
