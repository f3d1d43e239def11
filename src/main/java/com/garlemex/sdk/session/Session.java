package com.garlemex.sdk.session;

/**
 * Interface for an authenticated Deezer session.
 *
 */
public interface Session {

    /**
     * Returns the status of the session (connected or not)
     *
     * @return true if the current session associated with a user and an application is valid,
     *         false otherwise.
     */
    boolean isSessionValid();

    /**
     * Returns the access token of the session
     *
     * @return the access token
     */
    String getAccessToken();

    /**
     * Returns the ID of the application associated with the session
     *
     * @return the ID of the application
     */
    String getAppId();

}
