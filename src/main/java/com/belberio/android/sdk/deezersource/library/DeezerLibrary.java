package com.belberio.android.sdk.deezersource.library;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.garlemex.sdk.session.b_2;
import com.garlemex.sdk.session.d_2;
import com.garlemex.sdk.version.c_2;
import com.sdk.android.djit.source.remote.ConnectableSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Deezer connection wrapper that forwards login and logout results to registered listeners.
 */
public class DeezerLibrary implements com.garlemex.sdk.b.b.a.b_2, ConnectableSource {

    private Context context;
    private b_2 connect;
    private String[] permissions;
    private c_2 callback;
    private String accessToken;
    /**
     * Listeners are notified in the order they were added.
     */
    private List<LibraryListener> listeners;

    public DeezerLibrary(Context context, String appId, String[] permissions, c_2 callback,
            String accessToken) {
        this.context = context;
        this.connect = b_2.a(appId).a(context).a();
        this.permissions = permissions;
        this.callback = callback;
        this.accessToken = accessToken;
        this.listeners = new ArrayList<>();
    }

    public void addListener(LibraryListener listener) {
        // Adding the same listener twice has no effect, so each event reaches it at most once.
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

    @Override
    public boolean isConnected() {
        return new d_2().b(connect, context);
    }

    @Override
    public void connect(Activity activity) {
        connect.a(activity, permissions, this);
    }

    @Override
    public void disconnect(Activity activity) {
        // Listeners hear onLoggedOut only after the stored session has been cleared.
        connect.a(activity);
        clearSession();
        for (LibraryListener listener : listeners) {
            listener.onLoggedOut();
        }
    }

    private void clearSession() {
        d_2 sessionStore = new d_2();
        sessionStore.a(connect, context);
    }

    public b_2 getConnect() {
        return connect;
    }

    @Override
    public void a(Bundle bundle) {
        // Called back through the interface passed in connect(); listeners then receive
        // onLoggedIn.
        clearSession();
        for (LibraryListener listener : listeners) {
            listener.onLoggedIn();
        }
    }

    @Override
    public void a() {

        // Both failure callbacks report the same onLoginFailed to listeners, so they cannot tell
        // them apart.
        for (LibraryListener listener : listeners) {
            listener.onLoginFailed();
        }
    }

    @Override
    public void a(Exception e) {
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
