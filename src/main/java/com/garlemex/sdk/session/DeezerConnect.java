/*
 * Connects an app to a REST API by handling login, keeping the session token and sending requests,
 * either blocking or on a worker pool. Login runs from login through LoginCallback, which stores
 * the token with setSession and, if it is valid, fetches the current user through
 * UserRequestListener before reporting completion. requestAsync hands a RequestTask to the
 * executor. The task calls request, wraps the outcome in a SuccessResult or an ErrorResult and
 * posts it to ResultHandler, which delivers it to the listener on the main thread. The session,
 * imei, user and cache fields are shared by these paths.
 */
package com.garlemex.sdk.session;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.CookieSyncManager;

import com.garlemex.sdk.LoginDialogFactory;
import com.garlemex.sdk.model.User;
import com.garlemex.sdk.net.NetUtils;
import com.garlemex.sdk.net.PermissionChecker;
import com.garlemex.sdk.net.RequestClient;
import com.garlemex.sdk.request.DeezerRequest;
import com.garlemex.sdk.request.UserRequests;
import com.garlemex.sdk.request.callback.DeezerError;
import com.garlemex.sdk.request.callback.DeezerException;
import com.garlemex.sdk.request.callback.JsonResponseListener;
import com.garlemex.sdk.request.callback.ResponseListener;
import com.garlemex.sdk.session.error.LoginListener;
import com.garlemex.sdk.util.SdkUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * This class is the main entrypoint to Deezer Connect API.
 * It handles login and session management, permissions checking
 * and it can be used to actually call Deezer API using the provided
 * {@link com.garlemex.sdk.request.DeezerRequest} class.
 *
 */
public final class DeezerConnect implements Session {

    /**
     * Collects construction options. The shown setters cover only the context, so
     * connectionFactory and executor stay null and the constructor falls back to its defaults.
     */
    public static class Builder {

        private final String appId;
        private Context context;
        private PermissionChecker connectionFactory;
        private ExecutorService executor;

        private Builder(final String appId) {
            // A null or empty app id is rejected before any other setup.
            if(TextUtils.isEmpty(appId)) {
                throw new IllegalArgumentException("  fdfgd");
            }
            this.appId = appId;
        }

        public Builder setContext(final Context context) {
            this.context = context;
            return this;
        }

        /**
         * The context may still be null here; the constructor then leaves imei and packageHash
         * unset.
         */
        public DeezerConnect build() {
            return new DeezerConnect(this);
        }

    }

    /**
     * DeezerConnect API entrypoint.
     */
    private static final String BASE_URL = "https://api.garlemex.com/";

    private final String appId;

    /**
     * Cache for previous requests.
     */
    private final LruCache<DeezerRequest, String> cache = new LruCache<>(64);

    /**
     * User
     */
    private User user;

    /**
     * Session state.
     */
    private AccessToken2 session;

    /**
     * MD5 of the app's package name, sent as radio_token when no valid session exists. It is null
     * when hashing failed or no context was given.
     */
    private String packageHash;

    /**
     * Device identifier added as the imei parameter; setSession refreshes it.
     */
    private String imei;

    /**
     * Component used to deal with permissions.
     */
    private final PermissionChecker connectionFactory;

    /**
     * Runs the RequestTask instances queued by requestAsync.
     */
    private final ExecutorService executor;

    // Delivers request results on the main thread
    private final Handler handler;

    /**
     * Underlying component in charge of executing the requests.
     */
    RequestClient requester;

    public static Builder builder(String appId) {
        return new Builder(appId);
    }

    private DeezerConnect(Builder builder) {
        this.appId = builder.appId;
        // The handler is bound to the main looper, so building it works on any thread.
        this.handler = new ResultHandler();

        final String userAgent = SdkUtils.userAgent(builder.context, this.appId);
        requester = new RequestClient(userAgent);

        if (builder.connectionFactory != null) {
            this.connectionFactory = builder.connectionFactory;
        }
        else {
            this.connectionFactory = new PermissionChecker(builder.context);
        }
        // Without a context, request() adds no imei and puts a null radio_token when there is no
        // session.
        if (builder.context != null) {
            this.imei = NetUtils.getDeviceId(builder.context);
            try {
                this.packageHash = NetUtils.md5(builder.context.getPackageName());
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException ignored) {
                this.packageHash = null;
            }
        }

        if (builder.executor != null) {
            this.executor = builder.executor;
        }
        else {
            // Create a thread pool with to workers
            this.executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "AsyncDeezerRequest_" + appId);
                }
            });
        }
    }

    /**
     * Handles the result of the user request made after login.
     */
    static final class UserRequestListener extends JsonResponseListener {

        /**
         * The caller's listener, notified only once the user request has finished.
         */
        private final LoginListener listener;
        private final DeezerConnect deezerConnect;
        /**
         * The login dialog's result bundle, handed on unchanged to onComplete.
         */
        private final Bundle bundle;

        UserRequestListener(final LoginListener listener, final DeezerConnect deezerConnect,
                final Bundle bundle) {
            this.listener = listener;
            this.deezerConnect = deezerConnect;
            this.bundle = bundle;
        }

        @Override
        public final void onError(final Exception exception, final Object o) {
            // An error occurred while retrieving the user
            listener.onException(exception);
        }

        @Override
        public final void onObject(final Object object, final Object o) {
            // user metadata retrieved, carry on
            if (object instanceof User) {
                final User user = (User) object;
                // The user is stored before onComplete, so the listener can already read
                // getCurrentUser there.
                deezerConnect.setCurrentUser(user);
                listener.onComplete(bundle);
            }
            else {
                // What is this object?!
                listener.onException(DeezerError.USER_ID_NOT_FOUND.toError());
            }
        }

        @Override
        public final void onText(final String text, final Object o) {
            // A text response means no user could be read, so the login fails
            listener.onException(DeezerError.USER_ID_NOT_FOUND.toError());
        }

    }

    /**
     * Runs after a login in the default login view. Load metadata
     * then notify the request listener passed with the accessor.
     *
     * @see com.garlemex.sdk.session.DeezerConnect#login(android.app.Activity, String[], com.garlemex.sdk.session.error.LoginListener)
     *
     */
    final static class LoginCallback implements LoginListener {


        private final LoginListener listener;
        private final DeezerConnect deezerConnect;
        private final Activity activity;

        public LoginCallback(final DeezerConnect deezerConnect, final LoginListener listener, final Activity activity) {
            this.listener = listener;
            this.deezerConnect = deezerConnect;
            this.activity = activity;
        }

        @Override
        public final void onCancel() {
            listener.onCancel();
        }

        @Override
        public final void onComplete(final Bundle values) {
            // getInstance relies on login having called CookieSyncManager.createInstance before
            // the dialog was shown.
            CookieSyncManager.getInstance().sync();
            final String accessToken = values.getString("access_token");
            final String expiresInResponse = values.getString("expires");
            // The string constructor reads expires as seconds from now, so a missing value yields
            // a token that never expires.
            deezerConnect.setSession(activity, new AccessToken2(accessToken, expiresInResponse));

             // A missing token or a negative expires fails this check, ending login with an error
             // and no user request.
             if (deezerConnect.isSessionValid()) {
                // let's load the metadata
                final DeezerRequest meRequest = UserRequests.meRequest();
                deezerConnect.requestAsync(meRequest,
                        new UserRequestListener(listener, deezerConnect, values));
            } else {
                listener.onException(DeezerError.ACCESS_TOKEN_RETRIEVAL_FAILURE.toError());
            }
        }

        @Override
        public final void onException(final Exception e) {
            listener.onException(e);
        }
    }

    /**
     * Pairs a listener with the request's getSelf value, so either outcome reaches the listener on
     * the main thread in the same way.
     */
    private static abstract class Result {
        protected final Object value;
        protected final ResponseListener listener;

        Result(Object value, ResponseListener listener) {
            this.value = value;
            this.listener = listener;
        }

        abstract void deliver();
    }

    private static final class SuccessResult extends Result {

        private final String response;

        public SuccessResult(String response, Object value, ResponseListener listener) {
            super(value, listener);
            this.response = response;
        }

        @Override
        final void deliver() {
            listener.onResponse(response, value);
        }
    }

    private static final class ErrorResult extends Result {

        private final Exception exception;

        public ErrorResult(Exception exception, Object value, ResponseListener listener) {
            super(value, listener);
            this.exception = exception;
        }

        @Override
        final void deliver() {
            listener.onError(exception, value);
        }
    }

    private final class RequestTask implements Runnable {

        private final DeezerRequest request;
        private final ResponseListener listener;

        private RequestTask(DeezerRequest request, ResponseListener listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public final void run() {
            // self is read before the call so that the error path can carry it as well.
            final Object self = request.getSelf();
            try {
                final String response = DeezerConnect.this.request(request);
                // A null response, which a null request produces, posts no message, so the
                // listener gets no callback.
                if (response != null) {
                    final SuccessResult result = new SuccessResult(response, self, listener);
                    handler.obtainMessage(MessageType.SUCCESS, result).sendToTarget();
                }
            } catch (Exception e) {
                // Any exception thrown by request(), including API errors found in a JSON
                // response, reaches the listener through onError.
                final ErrorResult errorResult = new ErrorResult(e, self, listener);
                handler.obtainMessage(MessageType.ERROR, errorResult).sendToTarget();
            }
        }

    }

    /**
     * Blocking call that runs on the calling thread. It checks the internet permission, adds
     * default parameters to the request's bundle, builds the URL and executes it. A null request
     * still passes the permission check, then returns null without a network call.
     */
    public final String request(final DeezerRequest request) throws DeezerException, IOException {
        this.connectionFactory.checkPermissions(Manifest.permission.INTERNET);
        String response = null;

        if (request != null) {
            final Bundle params = request.getParams();

            // Set the default output type if not already set to 'json'
            final String output = params.getString("output");
            // An output the caller has already set is kept, and any value other than json also
            // skips the error check below.
            if (output == null) {
                params.putString("output", "json");
            }
            final String method = request.getMethod();
            // Add imei
            if (params.getString("imei") == null && imei != null) {
                params.putString("imei", imei);
            }
            // Session based REST call
            if (isSessionValid()) {
                params.putString("access_token", getAccessToken());
            }
            else {
                // Radio Session based REST call
                params.putString("radio_token", getPackageHash());
            }
            // POST and DELETE are also named in request_method, in addition to the method passed
            // to the requester.
            if ("POST".equals(method) || "DELETE".equals(method)) {
                params.putString("request_method", method);
            }

            // Add sdk identifier as param
            params.putString("sdk", "android-v");
            // The system property, if set, replaces the base URL plus version, and a slash is
            // appended either way. For example, the default resolves against BASE_URL + "2.0/".
            final String url = NetUtils.resolveUrl(System.getProperty("renvoza.deezer.apiUrl", BASE_URL + "2.0") + "/", request.getPath(), params);

            // Execute the actual request
            response = requester.execute(url, request.getMethod(), params);

            // Only JSON responses are checked for API errors
            if ("json".equals(params.getString("output"))) {
                NetUtils.checkResponseError(response);
            }

            // For json output an API error has already thrown, so only responses that pass the
            // check are cached. Other outputs are cached as they are.
            cache.put(request, response);
        }

        return response;
    }

    /**
     * If the internet permission is missing, nothing happens and the listener is not notified.
     * Otherwise the login dialog is shown with a LoginCallback wrapping the caller's listener.
     */
    public final void login(final Activity activity, final String[] permissions, final LoginListener loginListener) {
        // The login dialog needs the internet permission
        if (SdkUtils.checkPermission(activity, Manifest.permission.INTERNET)) {
            CookieSyncManager.createInstance(activity);
            LoginDialogFactory.create(activity, this, permissions, new LoginCallback(this, loginListener, activity)).show();
        }
    }

    /**
     * Clears cookies and the token; the current user and imei are kept.
     */
    public final void logout(Context context) {
        NetUtils.clearCookies(context);
        session = null;
    }

    /**
     * Also refreshes imei from the context, so both login and a restored session send the current
     * device id.
     */
    final void setSession(Context context, AccessToken2 session) {
        this.imei = NetUtils.getDeviceId(context);
        this.session = session;
    }

    public final void requestAsync(DeezerRequest request, ResponseListener listener) {
        // Returns at once; the outcome later reaches the listener on the main thread.
        this.executor.execute(new RequestTask(request, listener));
    }

    final void setCurrentUser(final User user) {
        this.user = user;
    }

    @Override
    public final boolean isSessionValid() {
        return this.session != null && this.session.isValid();
    }

    public final long getExpires() {
        // -1 without a session, matching AccessToken2's invalid marker, so a saved empty session
        // restores as invalid.
        return this.session != null ? this.session.getExpires() : -1;
    }

    @Override
    public final String getAccessToken() {
        return this.session != null ? this.session.getToken() : null;
    }

    @Override
    public final String getAppId() {
        return appId;
    }

    public final String getPackageHash() {
        return packageHash;
    }

    public final User getCurrentUser() {
        return user;
    }

    /**
     * Static, so it holds no reference to the DeezerConnect instance; each Result carries its own
     * listener.
     */
    private static final class ResultHandler extends Handler {

        public ResultHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            Object innerObj = msg.obj;
            // Messages not carrying a Result are ignored.
            if (innerObj instanceof Result) {
                Result result = (Result) innerObj;
                // deliver picks onResponse or onError through the Result subclass.
                result.deliver();
            }
        }

    }

    /**
     * Message codes set on each posted message; handleMessage ignores them and dispatches on the
     * Result type instead.
     */
    private static final class MessageType {
        private final static int SUCCESS = 1;
        private final static int ERROR = 2;
    }

}
