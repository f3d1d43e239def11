package com.garlemex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlemex.sdk.net.NetUtils;
import com.garlemex.sdk.request.callback.DeezerError;
import com.garlemex.sdk.session.error.LoginListener;
import com.garlemex.sdk.session.error.SessionException;

/**
 * Dialog implementation for Android Auth Flow.
 */
final class OAuthDialog extends Dialog implements AuthDisplay {

    /**
     * Parameters to set the LayoutParams of an element that asks to fill the
     * whole screen.
     */
    private static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * Created with the dialog, before any view exists, so the web view can be wired to it in
     * onCreate.
     */
    private final OAuthWebViewClient webViewClient = new OAuthWebViewClient();
    /**
     * Reference to the current activity.
     */
    private final Activity activity;

    /**
     * The Web view that display the OAuth dialog.
     */
    private WebView webView;

    /**
     * Progress dialog to be displayed when the OAuth dialog is loading
     */
    private ProgressDialog progressDialog;
    /**
     * Indicate if the progress dialog has been dismissed.
     */
    private boolean progressDismissed;

    /**
     * URL to be loaded in the Web View at creation
     */
    private final String authUrl;

    /**
     * Listener to be notified of the OAuth dialog results.
     */
    private final LoginListener listener;

    /**
     * Expected Scheme when we call back the application
     */
    private final String expectedScheme;

    /**
     * Expected path when we call back the application
     */
    private final String expectedPath;

    /**
     * The close button of the OAuth dialog's Web View.
     */
    private ImageView closeButton;

    /**
     * The Layout of the dialog
     */
    private FrameLayout contentFrame;

    /**
     * Construct a new {@link OAuthDialog} instance
     *
     * @param activity
     *            Indicate the Android context this is executed in
     * @param authUrl
     *            The URL to execute in the internal WebView
     * @param expectedPath
     *            The URL prefix expected to be found when redirected again to the application
     * @param listener
     *            The callback listener.
     */
    public OAuthDialog(Activity activity, String authUrl, String expectedPath, LoginListener listener) {
        // The translucent theme lets the caller's screen show behind the web view until the page
        // is drawn.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        this.authUrl = authUrl;
        this.listener = listener;
        // Every redirect must start with this scheme and then with expectedPath before it is
        // treated as a login result.
        this.expectedScheme = NetUtils.getCallbackScheme();
        this.expectedPath = expectedPath;
    }

    /**
     * Get the dialog listener handling the dialog result
     *
     * @return The dialog listener.
     */
    public final LoginListener getListener() {
        return listener;
    }

    /**
     * Set the progress bar loading state
     *
     * @param loading
     *            indicate if we should be considered as loading or not
     */
    final void setLoading(final boolean loading) {
        // Does nothing before onCreate has built the progress dialog, or when the content frame
        // could not be found.
        if (this.progressDialog != null) {
            if (loading) {
                this.progressDialog.show();
            } else {
                try {
                    // Set before dismissing so the progress dialog's dismiss listener can tell
                    // this programmatic dismissal from one by the user and does not report a
                    // cancel.
                    this.progressDismissed = true;
                    // Dismissing a dialog whose window is already gone can throw; that is ignored
                    // here.
                    this.progressDialog.dismiss();
                } catch (final Exception e) {
                    // Ignore
                }
                // The first finished page reveals the web view and close button, which start
                // invisible to hide the blank page during loading.
                if (this.contentFrame != null && this.webView != null && this.closeButton != null) {
                    this.contentFrame.setBackgroundColor(Color.TRANSPARENT);
                    this.webView.setVisibility(View.VISIBLE);
                    this.closeButton.setVisibility(View.VISIBLE);
                    this.closeButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            OAuthDialog.this.dismiss();
                            // Dismissing first runs setLoading(false) again, which is harmless
                            // because progressDismissed is already true.
                            OAuthDialog.this.listener.onCancel();
                        }
                    });
                }
            }
        }
    }

    @Override
    public final void dismiss() {
        // Closes the progress dialog first so it is not left on screen after this dialog closes.
        this.setLoading(false);
        super.dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.contentFrame = (FrameLayout) findViewById(android.R.id.content);

        if (this.contentFrame != null) {
            // Create the progress bar
            this.progressDialog = new ProgressDialog(getContext());
            // The progress dialog's window feature must be requested before it is first shown.
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.setMessage("Loading...");
            this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only true when the user closed the spinner, e.g. with back, before any page
                    // finished; this counts as a cancel of the whole login.
                    if (!OAuthDialog.this.progressDismissed) {
                        OAuthDialog.this.dismiss();
                        OAuthDialog.this.listener.onCancel();
                    }
                }
            });

            Context context = getContext();
            int _dz_dialog_close = ResourceIds.DrawableIds._dz_dialog_close;

            Drawable d;
            // Context.getDrawable only exists from Lollipop on; older releases go through
            // Resources.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                d = context.getDrawable(_dz_dialog_close);
            }else{
                d = context.getResources().getDrawable(_dz_dialog_close);
            }


            // Create the close button
            if (d == null) {
                // An empty shape avoids a null drawable below; its intrinsic width is -1, so the
                // margin works out to 0.
                d = new ShapeDrawable();
            }

            this.closeButton = new ImageView(getContext());
            this.closeButton.setImageDrawable(d);
            this.closeButton.setVisibility(View.INVISIBLE);

            // Create the Web View
            WebView wv = new WebView(getContext());
            wv.setVerticalScrollBarEnabled(false);
            wv.setHorizontalScrollBarEnabled(false);
            wv.setWebViewClient(this.webViewClient);
            wv.getSettings().setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // An https login page may not load http sub-resources.
                wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            // Loading begins before the view is attached; onPageStarted may therefore show the
            // progress dialog while this onCreate is still running.
            wv.loadUrl(this.authUrl);
            wv.setLayoutParams(OAuthDialog.MATCH_PARENT_PARAMS);
            wv.setVisibility(View.INVISIBLE);
            this.webView = wv;

            // The content frame is a FrameLayout, so the web view's params become margin params
            // and the cast below holds.
            this.contentFrame.addView(this.webView);

            // Compute and set the Web View margins
            int margin = this.closeButton.getDrawable().getIntrinsicWidth() / 2;
            ViewGroup.MarginLayoutParams webViewLayoutParams = (ViewGroup.MarginLayoutParams) this.webView.getLayoutParams();
            webViewLayoutParams.bottomMargin = margin;
            webViewLayoutParams.topMargin = margin;
            webViewLayoutParams.leftMargin = margin;
            webViewLayoutParams.rightMargin = margin;
            this.webView.setLayoutParams(webViewLayoutParams);
            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Added after the web view so it is drawn on top of it.
            this.contentFrame.addView(this.closeButton, params);

            // Set the on cancel listener
            this.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    OAuthDialog.this.listener.onCancel();
                }
            });
        }
    }

    /**
     * In charge of listening to Web View events and callbacks.
     */
    private final class OAuthWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, final String url) {
            // Called for every page, so the reveal in setLoading runs repeatedly; it is
            // idempotent.
            OAuthDialog.this.setLoading(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            OAuthDialog.this.setLoading(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Log.w("OAuthDlg", "onReceivedError : " + errorCode + " / " + description);
            // Error -10 (unsupported scheme) is not reported to the listener
            if (errorCode != -10) {
                OAuthDialog.this.getListener().onException(new SessionException(description, errorCode, failingUrl));
                dismiss();
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            Log.w("OAuthDlg", "onReceivedSslError : " + error);
            // The default handler cancels the load, so the page is never shown and the login is
            // failed with code -11.
            super.onReceivedSslError(webView, handler, error);

            OAuthDialog.this.getListener().onException(new SessionException(String.format(webView.getResources().getString(ResourceIds.StringIds.ssl_error_message), error.getPrimaryError()),
                    -11, error.getUrl()));
            dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // These hosts stay inside the web view; any other URL must be the app callback.
            if(url.startsWith("https://connect.garlemex.com/") ||
                    url.startsWith("https://www.facebook.com/") ||
                        url.startsWith("https://m.facebook.com/") ||
                            url.startsWith("http://www.deezer ") ||
                                url.startsWith("https://www. ") ||
                                    url.startsWith("http://www. ") ||
                                        url.startsWith("https://www. ")) {
                return false;
            } else if (!url.startsWith(OAuthDialog.this.expectedScheme)) {
                final LoginListener l = OAuthDialog.this.getListener();
                l.onException(new SessionException("Unexpected URL", -1, url));
                dismiss();
                return true;
            } else if (!url.startsWith(OAuthDialog.this.expectedPath)) {
                final LoginListener l = OAuthDialog.this.getListener();
                l.onException(new SessionException("Invalid Oauth URL", -1, url));
                dismiss();
                return true;
            } else {
                // Parse the URL to check which success or error page we are
                // redirected and act accordingly
                // Cancel and exit otherwise

                // Extract the params

                final Bundle params = NetUtils.parseUrlParams(url);

                // Check if there was an error
                String error = params.getString("error");
                // The error can come under any of three keys; the first one present wins.
                if (error == null) {
                    error = params.getString("error_type");
                }
                if (error == null) {
                    error = params.getString("error_reason");
                }
                // Error case
                if (error == null) {
                    // Success page including token and expiration

                    final LoginListener l = OAuthDialog.this.getListener();
                    // The token and expiry arrive as params here; the listener is told before the
                    // dialog closes.
                    l.onComplete(params);
                    dismiss();
                    return true;

                } else if ("access_denied".equals(error) || "OAuthAccessDeniedException".equals(error)) {
                    // Cancel page
                    final LoginListener l = OAuthDialog.this.getListener();
                    l.onCancel();
                } else {
                    // Unknown error; map it to an unknown failure
                    OAuthDialog.this.getListener().onException(DeezerError.UNKNOWN_FAILURE.withMessage(error));
                }
                dismiss();
                return true;
            }
        }

    }

}
