/*
 * Wraps a 128-bit AES key and turns strings into URL-safe Base64 ciphertext and back, using AES in
 * ECB mode with PKCS5 padding. The key is fixed once by the nested builder, either from raw bytes
 * or from the SHA-1 digest of a password cut to 16 bytes. Encrypt and decrypt then read that
 * shared key on every call. Null or empty input throws IllegalArgumentException, but cryptographic
 * failures only print a stack trace and return null, so callers must check the result for null.
 */
package com.belberio.android.sdk.appinvites.library.deeplink2;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class that provide two main method: encrypt / decrypt
 */
public final class AesCipher {

    private static final String className = AesCipher.class.getName();

    /**
     * Assigned only through the builder via setKey or deriveKey; it stays null if password
     * derivation fails.
     */
    private SecretKey key;

    private AesCipher() {
        // prevent instantiation
    }

    /**
     * Derive key from password
     */
    private void deriveKey(String password) {
        MessageDigest sha;

        try {
            byte[] key = password.getBytes("UTF-8");
            sha = MessageDigest.getInstance("SHA-1");
            key = sha.digest(key);
            // SHA-1 yields 20 bytes and copyOf keeps bytes 0 to 15, so a password always gives a
            // 16-byte AES-128 key.
            key = Arrays.copyOf(key, 16);
            this.key = new SecretKeySpec(key, "AES");
        } catch (UnsupportedEncodingException e) {
            // On either failure the key field is left as it was, which is null for a cipher fresh
            // from the builder.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set key
     */
    private void setKey(byte[] key) {
        // copyOf gives a new array that is zero-padded or truncated to exactly 16 bytes, so later
        // changes to the caller's array do not alter the key.
        byte[] bytes = Arrays.copyOf(key, 16);
        this.key = new SecretKeySpec(bytes, "AES");
    }

    /**
     * Encrypt message following configuration (key)
     */
    public String encrypt(String message) {

        if (message == null || message.isEmpty()) {
            throw new IllegalArgumentException("message can't be null or empty");
        }

        try {
            // A new Cipher is obtained per call, so the instance keeps no cipher state between
            // calls.
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, this.key);
            // Padding rounds the plaintext up to whole 16-byte blocks: a 5-byte message becomes 16
            // bytes, which Base64 turns into 24 characters. URL_SAFE uses '-' and '_' in place of
            // '+' and '/', and the line breaks the Android encoder adds are removed so the text
            // fits in a URL path.
            return Base64.encodeToString(cipher.doFinal(message.getBytes("UTF-8")), Base64.URL_SAFE).replace("\n", "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only after one of the exceptions above was caught.
        return null;
    }

    /**
     * Decrypt message
     */
    public String decrypt(String message) {

        if (message == null || message.isEmpty()) {
            throw new IllegalArgumentException("message can't be null or empty");
        }

        try {
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, this.key);
            // Reverses encrypt's URL-safe Base64; text that is not valid Base64 makes Android's
            // decoder throw IllegalArgumentException, which is not caught here.
            final byte[] decoded = Base64.decode(message.getBytes("UTF-8"), Base64.URL_SAFE);
            // A wrong key or altered text usually fails the padding check with
            // BadPaddingException, and a length that is not a multiple of 16 raises
            // IllegalBlockSizeException; both end in a null return.
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * AesCipher builder
     */
    public final static class AesCipherBuilder {

        /**
         * Created in the builder's constructor and returned by build, so every build call on one
         * builder returns this same instance.
         */
        private final AesCipher cipher;
        private String password;
        private byte[] keyBytes;

        public AesCipherBuilder() {
            this.cipher = new AesCipher();
        }

        public AesCipherBuilder setKeyBytes(byte[] keyBytes) {
            this.keyBytes = keyBytes;
            return this;
        }

        public AesCipher build() {
            // Demands exactly one key source: it throws when there is neither a non-empty password
            // nor a 16-byte key, and again when both are present. For example, a 16-byte key with
            // no password passes both checks and reaches setKey.
            if ((this.password == null || this.password.isEmpty()) && (this.keyBytes == null || this.keyBytes.length != 16)) {
                throw new IllegalArgumentException("both password and key can't be null");
            } else if ((this.password != null && !this.password.isEmpty()) && (this.keyBytes != null && this.keyBytes.length == 16)) {
                throw new IllegalArgumentException("password and key can't be set at same time");
            } else {
                // Key bytes take precedence over the password whenever they are set.
                if (keyBytes != null) {
                    cipher.setKey(keyBytes);
                } else if (this.password != null) {
                    cipher.deriveKey(this.password);
                }
            }

            return cipher;
        }
    }
}
