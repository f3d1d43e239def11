/*
 * A newsletter sign-up screen, opened through start with push, splash and source ids, and the
 * source is required. It creates a MailingManager and registers as its listener. Email sign-up
 * goes through NewsletterFormActivity with request code 4242, while Facebook and Google sign-in go
 * straight to the manager. The request, loader and congratulation views are switched by visibility
 * as each outcome arrives. On success it records the accepted channel in FeaturePreferences and
 * sends a tracking event; on error it shows a dialog.
 */
package com.fensalia.miix.ahangmp3.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.belberio.android.sdk.end.events.EventTracker;
import com.belberio.android.sdk.mailing.MailingManager;
import com.renvoza.core.features.FeaturePreferences;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;
import com.renvoza.core.ui.preferences.NewsletterFormActivity;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.base.BaseConfigActivity;
import com.fensalia.miix.ahangmp3.config.AppComponent;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.tracking.TrackingHelper;

import java.util.HashMap;
import java.util.Map;

public class NewsletterHomeActivity extends BaseConfigActivity
    implements MailingManager.MailingListener, ConfirmationDialogFragment.ConfirmationCallback
{
    static private final String PARAM_PREFIX = "com.renvoza.edjingfree.activities.NewsletterHomeActivity.";
    static private final String PARAM_PUSH_ID = PARAM_PREFIX + "PUSH_ID";
    static private final String PARAM_SPLASH_ID = PARAM_PREFIX + "SPLASH_ID";
    static private final String PARAM_SOURCE = PARAM_PREFIX + "SOURCE";

    static final private String[] tags = new String[] { "renvoza" };

    private String pushId;
    private String splashId;
    private String source;

    private MailingManager newsletterClient ;

    protected Toolbar toolbar;
    protected View requestView;
    protected View congratulationView;
    protected View loaderView;

    public static void start(Context context, String pushId, String splashId, String source)
    {
        Intent intent = new Intent(context, NewsletterHomeActivity.class);
        intent.putExtra(PARAM_PUSH_ID, pushId);
        intent.putExtra(PARAM_SPLASH_ID, splashId);
        intent.putExtra(PARAM_SOURCE, source);
        // Besides the flag needed to start from a non-Activity context, CLEAR_TOP is added so an
        // existing instance is reused with the activities above it removed.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    // LIFECYCLE
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsletter_home);

        Intent intent = getIntent() ;
        this.pushId = intent.getStringExtra(PARAM_PUSH_ID);
        this.splashId = intent.getStringExtra(PARAM_SPLASH_ID);
        this.source = intent.getStringExtra(PARAM_SOURCE);

        // Only source is checked, so pushId and splashId may stay null. A null source passed to
        // start throws here as well.
        if (this.source == null) {
            throw new IllegalArgumentException("you must use startActivity(Context, String, String, Sources) method");
        }

        // Newsletter init
        this.newsletterClient = new MailingManager(this, false, "renvoza", tags);
        this.newsletterClient.start();
        this.newsletterClient.addListener(this);

        // Initialisation
        initViews();
        setupToolbar();
        setupButtons();
    }

    @Override
    protected void injectConfig(AppComponent appComponent)
    {
        // The passed appComponent is not used; injection goes through the application's own
        // component.
        RenvozaApp app = ((RenvozaApp) getApplicationContext());
        app.getComponent().injectNewsletterHomeActivity(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    // METHODS
    protected void initViews()
    {
        this.requestView = findViewById(R.id.activity_newsletter_home_request);
        this.congratulationView = findViewById(R.id.activity_newsletter_home_congratulation);
        this.loaderView = findViewById(R.id.activity_newsletter_home_loader);

        // The screen opens showing only the request view, with the loader and congratulation views
        // hidden.
        this.congratulationView.setVisibility(View.GONE);
        this.loaderView.setVisibility(View.GONE);
        this.requestView.setVisibility(View.VISIBLE);
    }

    protected void setupToolbar()
    {
        this.toolbar = (Toolbar) findViewById(R.id.activity_newsletter_home_tool_bar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        this.toolbar.setVisibility(View.VISIBLE);
    }

    protected void setupButtons()
    {
        final Button emailButton = (Button) findViewById(R.id.activity_newsletter_home_button_email);
        final Button facebookButton = (Button) findViewById(R.id.activity_newsletter_home_button_facebook);
        final Button googlePlusButton = (Button) findViewById(R.id.activity_newsletter_home_button_googleplus);

        // Each button is wired only if the layout contains it.
        if (emailButton != null) {
            emailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(NewsletterHomeActivity.this, NewsletterFormActivity.class) ;
                    // 4242 is the request code that onActivityResult matches to read the form's
                    // result.
                    startActivityForResult(intent, 4242);
                }
            });
        }

        if (facebookButton != null) {
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The loader stays visible until onSuccess, onError or onCancel hides it
                    // again.
                    showLoader();
                    newsletterClient.signInWithFacebook(NewsletterHomeActivity.this);
                }
            });
        }

        if (googlePlusButton != null) {
            googlePlusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    showLoader();
                    newsletterClient.signInWithGoogle(NewsletterHomeActivity.this);
                }
            });
        }

        final View congratulationFooter = findViewById(R.id.activity_newsletter_home_congratulation_footerband);
        if (congratulationFooter != null) {
            congratulationFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    NewsletterHomeActivity.this.finish();
                }
            });
        }

    }

    // OVERRIDE Activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // RESULT_OK subscribes with the returned email, and RESULT_CANCELED just hides the loader.
        // Any other code shows the error dialog under the "unreliable" origin, which keeps the
        // default message.
        if (requestCode == 4242)
        {
            if (resultCode == Activity.RESULT_OK) {
                final String email = data.getStringExtra("NewsletterFormActivity.email");
                showLoader();
                newsletterClient.subscribe(this, email, "renvoza", tags);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                this.loaderView.setVisibility(View.GONE);
            } else {
                showErrorDialog("unreliable", resultCode);
            }

        } else if (! newsletterClient.handleActivityResult(requestCode, resultCode, data)){
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean handled = false ;
        if (item.getItemId() == android.R.id.home) {
            handled = true ;
            finish() ;
        } else {
            handled = super.onOptionsItemSelected(item) ;
        }
        return handled ;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        newsletterClient.removeListener(this);
        newsletterClient.stop();
    }

    @Override
    public void onSuccess(String origin)
    {
        // Any origin shows the congratulation view and sets the generic accepted flag. Only the
        // three known origins also set a per-channel flag and send a registration event, while
        // trackStop always runs.
        showCongratulation();

        FeaturePreferences.setNewsletterAccepted(getApplicationContext(), true);
        if ("unreliable".equals(origin)) {
            FeaturePreferences.setNewsletterEmailAccepted(getApplicationContext(), true);
            trackRegistration("unreliable");
        } else if ("facebook".equals(origin)) {
            FeaturePreferences.setNewsletterFacebookAccepted(getApplicationContext(), true);
            trackRegistration("facebook");
        } else if ("google".equals(origin)) {
            FeaturePreferences.setNewsletterGooglePlusAccepted(getApplicationContext(), true);
            trackRegistration("google");
        }
        TrackingHelper.trackStop(this);
    }

    @Override
    public void onError(String origin, int error) {
        // 3: the user is already registered
        if (error == 3) {
            showAlreadyRegisteredDialog();
        } else {
            showErrorDialog(origin, error);
        }
    }

    @Override
    public void onCancel(String string)
    {
        this.loaderView.setVisibility(View.GONE);
    }

    private void showAlreadyRegisteredDialog()
    {
        this.loaderView.setVisibility(View.GONE);
        // This dialog has only an OK button, unlike the error dialog below. Both use request code
        // 888, which the empty callbacks below ignore.
        final DialogFragment dialog = ConfirmationDialogFragment.create(888, R.string.newsletter_error_title, android.R.string.ok, getString(R.string.newsletter_user_already_registered));
        dialog.show(getSupportFragmentManager(), null);
    }

    private void showErrorDialog(String origin, int error)
    {
        int message = R.string.newsletter_error_default ;

        this.loaderView.setVisibility(View.GONE);

        // Analyse de l'erreur
        if ("unreliable".equals(origin)) {
            // keeps the default message
        } else if ("facebook".equals(origin)) {
            // Error 1 picks a channel-specific connection message. For example, origin "google"
            // with error 2 keeps the default message.
            if ((1 == error)) {
                message = R.string.newsletter_error_facebook_connection ;
            }
        } else if ("google".equals(origin)) {
            if ((1 == error)) {
                message = R.string.newsletter_error_google_connection ;
            }
        }

        // Dialog
        final DialogFragment dialog = ConfirmationDialogFragment.create(888, R.string.newsletter_error_title, android.R.string.ok, android.R.string.cancel, getString(message));
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onPositive(int requestCode, Bundle args)
    {
    }

    @Override
    public void onNegative(int requestCode, Bundle args)
    {
    }

    @Override
    public void onNeutral(int requestCode, Bundle args)
    {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // the state is not saved
    }

    private void showLoader()
    {
        this.loaderView.setVisibility(View.VISIBLE);
    }

    private void showCongratulation()
    {
        this.requestView.setVisibility(View.GONE);
        this.toolbar.setVisibility(View.GONE);

        this.loaderView.setVisibility(View.GONE);
        this.congratulationView.setVisibility(View.VISIBLE);
    }

    private void trackRegistration(String origin)
    {
        Map<String, String> extraInfos = new HashMap<>();
        // NewsletterId is a fixed "2". pushId and splashId go in as they are, possibly null, which
        // HashMap accepts.
        extraInfos.put("NewsletterId", "2");
        extraInfos.put("PushId", this.pushId);
        extraInfos.put("SplashId", this.splashId);
        extraInfos.put("Source", this.source);
        extraInfos.put("Registration", origin);
        EventTracker.getInstance().trackMapEvent("register", "registerNewsletter", origin, extraInfos);
    }
}
