/*
 * Derives a password string from an input. It prefixes the input with "pass=", takes the MD5
 * digest as lowercase hex, pads it to an even length and reverses it. Each pair of digits is then
 * folded into one digit, giving a 16-character hex string from the 32-digit digest.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class HashUtils {

    static String generatePassHash(String password) {
        String pass = "pass=" + password;
        String passHash = md5(pass);

        // An MD5 digest is 16 bytes, so its hex form is always 32 characters and no "0" is
        // appended here. An even length is what lets the folding loop read characters in pairs.
        passHash += passHash.length() % 2 == 0 ? "" : "0";
        passHash = new StringBuilder(passHash).reverse().toString();

        passHash = getHashString(passHash);

        return passHash;
    }


    // Folds each pair of hex digits into one digit: (left + right) mod 16
    private static String getHashString(String hash) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < hash.length(); i = i + 2) {
            int left = Character.digit(hash.charAt(i), 16);
            int right = Character.digit(hash.charAt(i + 1), 16);
            // For the pair 'a','7': 10 + 7 = 17, and 17 % 16 = 1, so "1" is appended. Each pair
            // adds exactly one digit because the sum mod 16 is always 0 to f.
            int sum = (left + right) % 16;

            String append = Integer.toHexString(sum);

            result.append(append);
        }
        return result.toString();
    }

    private static String md5(String realPass) {
        String md5 = null;
        if(null == realPass) {
            return null;
        }

        // ISO-8859-1 encodes each char as a single byte, so realPass.length() matches the byte
        // count handed to update(). If the algorithm or the charset is unavailable, the error is
        // logged and null is returned.
        try {

            //Create MessageDigest object for MD5
            MessageDigest mDo = MessageDigest.getInstance("MD5");

            //Update input string in message digest
            mDo.update(realPass.getBytes("iso-8859-1"), 0, realPass.length());

            //Converts message digest value in base 16 (hex)
            md5 = toHex(mDo.digest());

        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Log.e("HashUtils md5", "NoSuchAlgorithmException or UnsupportedEncodingException", e);
        }

        return md5;
    }

    private static String toHex(byte[] data) {
        StringBuilder buffer = new StringBuilder();
        for(byte b : data) {
            // The mask strips sign-extension bits from negative bytes. The do-while runs exactly
            // twice, high nibble first and then low nibble, so 0x3c yields "3" then "c".
            int halfByte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buffer.append((0 <= halfByte) && (halfByte <= 9) ? (char) ('0' + halfByte) : (char)('a' + (halfByte - 10)));
                halfByte = b & 0x0F;
            }
            while(two_halfs++ < 1);
        }
        return buffer.toString();
    }
}
