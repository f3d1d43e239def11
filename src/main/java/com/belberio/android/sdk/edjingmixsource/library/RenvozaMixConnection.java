package com.belberio.android.sdk.edjingmixsource.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.belberio.android.sdk.edjingmixsource.library.model.dist.OldRenvozaMixInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *
 * Manages user information needed to upload mixes directly from app.
 * It contains :
 * <ul>
 *     <li>device id</li>
 *     <li>number of mixes recorded</li>
 *     <li>whether mixes have been recorded before</li>
 * </ul>
 */
public class RenvozaMixConnection {

    //region Fields

    private String deviceId;
    private Context context;
    private OldRenvozaMixInfo mixInfo;

    //endregion Fields

    /*
     * Constructor will be hidden. Users should use Builder to create RenvozaMixConnection instances
     */
    private RenvozaMixConnection() {
        // empty constructor
    }

    //region Getters

    /**
     * Tries to provide a hashed version of device id using MD5
     * hashing algorithm. If it fails, uses SHA-1 algorithm.
     *
     * @return hashed version of device id
     */
    public String getHashedDeviceId() {
        // The device id is checked non-empty by the builder, so hashString never receives null
        // from here.
        return hashString(deviceId);
    }

    //endregion Getters

    //region Private methods

    private void loadMixInfo() {
        // The prefs file name and keys must match whatever writes them; renaming either silently
        // yields the defaults below.
        SharedPreferences prefs = context.getSharedPreferences("com.belberio.android.sdk.edjingmixsource.library.RenvozaMixConnection.PREFERENCES_RENVOZA_MIX_CONNECTION", Context.MODE_PRIVATE);
        boolean hasMixes = prefs.getBoolean("hasMixes", false);
        // -1 marks "never stored", distinct from a stored count of zero.
        int nbMixes = prefs.getInt("nbMixes", -1);

        mixInfo = new OldRenvozaMixInfo.Builder().setHasMixes(hasMixes).setNbMixes(nbMixes).build();
    }

    /**
     * Returns 32 hex chars for MD5 or 40 for SHA-1; if neither algorithm exists, the raw input
     * comes back unhashed.
     */
    private static String hashString(String toHash) {
        String result = toHash;
        // try MD5 algorithm first
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII ids depends on
            // that charset.
            md5.update(toHash.getBytes());
            byte[] digest = md5.digest();
            result = toHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            try {
                // if it fails, try SHA-1 algorithm
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                sha1.update(toHash.getBytes());
                byte[] digest = sha1.digest();
                result = toHexString(digest);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Two lowercase hex digits per byte, e.g. bytes {0x0a, 0xff} give "0aff"; the mask stops
     * negative bytes printing as ffffff..
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(2 * bytes.length);
        for (byte aByte : bytes) {
            int value = aByte & 0xff;
            sb.append(String.format("%02x", value));
        }
        return sb.toString();
    }

    //endregion Private methods

    //region Builder class

    /**
     * <p>
     * Builder object to use to create {@link RenvozaMixConnection}
     * instances.
     * </p>
     * <p>
     * Make sure to call
     * <ul>
     *     <li>{@link RenvozaMixConnectionBuilder#setDeviceId(String) RenvozaMixConnectionBuilder#setDeviceId(String)} with
     *     non null and non empty device id</li>
     *     <li>{@link RenvozaMixConnectionBuilder#setContext(Context)  RenvozaMixConnectionBuilder#setContext(Context)} with non null context</li>
     * </ul>
     * Otherwise you'll get {@link IllegalArgumentException}
     * </p>
     */
    public static class RenvozaMixConnectionBuilder {

        /**
         * The instance is built in place, so calling build twice returns the same object.
         */
        private RenvozaMixConnection result;
        private Context context;

        public RenvozaMixConnectionBuilder() {
            result = new RenvozaMixConnection();
        }

        /**
         * Set the device id of the phone running the application.
         * If it is null or empty, {@link RenvozaMixConnectionBuilder#build()} will
         * throw an {@link IllegalArgumentException}
         *
         * @param deviceId not-null and not-empty device id
         * @return builder for chaining
         */
        public RenvozaMixConnectionBuilder setDeviceId(String deviceId) {
            result.deviceId = deviceId;
            return this;
        }

        /**
         * Set the context to access user SharedPreferences
         *
         * @param context
         * @return builder for chaining
         */
        public RenvozaMixConnectionBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Creates a {@link RenvozaMixConnection}
         * instances.
         *
         * @return the {@link RenvozaMixConnection}.
         */
        public RenvozaMixConnection build() {
            // Both checks run before loadMixInfo, which needs the context to read preferences.
            if (result.deviceId == null || result.deviceId.isEmpty()) {
                throw new IllegalArgumentException("deviceId can't be null or empty");
            }
            if (context == null) {
                throw new IllegalArgumentException("use setContext(Context)");
            }

            // Keeps the application context so a passed Activity is not held by the connection.
            result.context = context.getApplicationContext();
            result.loadMixInfo();

            return result;
        }
    }

    //endregion Builder class

}
