package com.garlemex.sdk.session.error;

import android.os.Bundle;

/**
 * Interface used to allow the user to run code after the login process is completed.
 *
 */
public interface LoginListener {

    /**
     * When a user is cancelling the login.
     *
     */
    void onCancel();

    /**
     * When the login process completed.
     *
     * Note that this method does not indicate that the login
     * was sucessfull, a check to {@link com.garlemex.sdk.session.Session#isSessionValid()}
     * should be done in the implementatino of this method.
     *
     * @param values
     *            Key-value string pairs containing callback data.
     */
    void onComplete(Bundle values);

    /**
     * When an error occured during the login process.
     *
     * @param e
     *            The exception raised by the throwing component.
     */
    void onException(Exception e);

}
