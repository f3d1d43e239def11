/*
 * Holds an access token with an absolute expiry in epoch milliseconds, where -1 marks the token
 * unusable and 0 marks one that never expires.
 */
package com.garlemex.sdk.session;

import android.text.TextUtils;

final class AccessToken2 {

    private String token;

    private long expires;

    private AccessToken2() {
        this(null, -1);
    }

    public AccessToken2(final String token, final long expires) {
        this.token = token;
        this.expires = expires;
    }

    public AccessToken2(final String token, final String expires) {
        this.token = token;

        if (!TextUtils.isEmpty(expires)) {
            // Attempt to decode the expires_in
            try {
                // Relative seconds become an absolute deadline: "3600" read at time T gives T +
                // 3,600,000 ms. A null, empty or unparsable string, or one beyond int range, skips
                // every assignment, so expires keeps its default of 0 and the token never expires.
                long value = Integer.parseInt(expires);
                if (value > 0) {
                    this.expires = System.currentTimeMillis() + value * 1000;
                }
                else if (value == 0) {
                    this.expires = 0L;
                }
                else {
                    this.expires = -1L;
                }
            }
            catch (NumberFormatException ignored) {
                // An unparsable value leaves the expiry unchanged
            }

        }
    }

    public final String getToken() {
        return this.token;
    }

    public final long getExpires() {
        return this.expires;
    }

    public final boolean isValid() {
        // Requires a non-empty token; then 0 passes at any time, while a deadline passes only
        // before it is reached.
        return !TextUtils.isEmpty(token) && (expires != -1) && ((expires == 0) || (System.currentTimeMillis() < expires));
    }

}
