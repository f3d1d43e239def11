/*
 * Wraps a DeezerConnect session as a connectable source and passes login outcomes on to registered
 * listeners. connect starts the SDK login with the stored permissions and passes this object as
 * the LoginListener. onComplete saves the session and reports onLoggedIn, while a cancel or an
 * exception both report onLoginFailed. Connection state is never cached here: isConnected restores
 * it from SessionStore on each call. disconnect logs out, saves the resulting state and reports
 * onLoggedOut.
 */
package com.belberio.android.sdk.deezersource.library;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.garlemex.sdk.session.DeezerConnect;
import com.garlemex.sdk.session.SessionStore;
import com.garlemex.sdk.session.error.LoginListener;
import com.garlemex.sdk.version.Versioned;
import com.sdk.android.djit.source.remote.ConnectableSource;

import java.util.ArrayList;
import java.util.List;

public class DeezerLibrary implements LoginListener, ConnectableSource {

    private Context context;
    private DeezerConnect connect;
    private String[] permissions;
    private Versioned callback;
    private String accessToken;
    /**
     * Listeners are notified in registration order; addListener keeps duplicates out, so each one
     * hears an event once.
     */
    private List<LibraryListener> listeners;

    public DeezerLibrary(Context context, String appId, String[] permissions, Versioned callback,
            String accessToken) {
        this.context = context;
        this.connect = DeezerConnect.builder(appId).setContext(context).build();
        this.permissions = permissions;
        this.callback = callback;
        this.accessToken = accessToken;
        this.listeners = new ArrayList<>();
    }

    public void addListener(LibraryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LibraryListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The user's own pages need the permissions the user grants at login.
     */
    public boolean hasPermissions() {
        // Gives the same answer as isConnected, since the needed permissions are granted during
        // login.
        return isConnected();
    }

    @Override
    public boolean isConnected() {
        // A fresh SessionStore restore runs every time, so the answer follows what was last saved
        // by clearSession.
        return new SessionStore().restoreSession(connect, context);
    }

    @Override
    public void connect(Activity activity) {
        // The outcome comes back through onComplete, onCancel or onException on this object.
        connect.login(activity, permissions, this);
    }

    @Override
    public void disconnect(Activity activity) {
        connect.logout(activity);
        // Saves the state of connect after logout, so a later isConnected restore reflects the
        // logout.
        clearSession();
        for (LibraryListener listener : listeners) {
            listener.onLoggedOut();
        }
    }

    /**
     * Writes the current state of connect to SessionStore; it runs after logout and after a
     * successful login, so each restore matches the last change.
     */
    private void clearSession() {
        SessionStore sessionStore = new SessionStore();
        sessionStore.saveSession(connect, context);
    }

    public DeezerConnect getConnect() {
        return connect;
    }

    @Override
    public void onComplete(Bundle bundle) {
        // The session is saved before listeners run, so a listener that calls isConnected sees the
        // new login.
        clearSession();
        for (LibraryListener listener : listeners) {
            listener.onLoggedIn();
        }
    }

    @Override
    public void onCancel() {

        // A user cancel and an SDK exception are reported the same way; the exception itself is
        // not passed on.
        for (LibraryListener listener : listeners) {
            listener.onLoginFailed();
        }
    }

    @Override
    public void onException(Exception e) {
        for (LibraryListener listener : listeners) {
            listener.onLoginFailed();
        }
    }

    public interface LibraryListener {
        void onLoggedIn();

        void onLoginFailed();

        void onLoggedOut();
    }
}
