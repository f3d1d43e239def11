package com.belberio.android.sdk.end;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Body codec of the End API (a POST body is sent as the Base64 of its UTF-8 bytes, and answers that
 * come encoded are read back the same way) and the iterated hash of local proofs.
 */
public final class HashUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private HashUtils() {
    }

    public static String encode(String clear) {
        return Base64.encodeToString(clear.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * @return the clear text, or null when the text is not an encoded body
     */
    public static String decode(String encoded) {
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * SHA-256 applied {@code iterations} times, each round hashing the previous hex digest.
     *
     * @return the hex digest, or null when SHA-256 is not available
     */
    public static String hashIterated(String value, int iterations) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            String hash = value;
            for (int i = 0; i < iterations; i++) {
                hash = toHex(digest.digest(hash.getBytes(UTF_8)));
            }
            return hash;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
