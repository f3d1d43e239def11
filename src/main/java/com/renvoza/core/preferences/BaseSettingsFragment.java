/*
 * Builds the shared settings screen. onCreate inflates the subclass's preference XML, keeps the
 * first deck controller for deck ids 0 and 1, finds each known preference by its resource key and
 * attaches clickListener to it. handlePreferenceClick compares a clicked preference by identity
 * with the stored fields. It then changes deck modes in place, opens a dialog or activity, or
 * reports that a network connection is needed. Subclasses supply the XML, URLs, mail texts and the
 * reset hook. The crossfader screen's result comes back through the host activity, which calls
 * refreshAudioSettings.
 */
package com.renvoza.core.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belberio.android.sdk.coverart.CoverArtManager;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.belberio.android.sdk.support.SupportMailer;
import com.renvoza.core.AppConfig;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.WebViewActivity;
import com.renvoza.core.activities.settings.CrossfaderSettingsActivity;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.database.CupboardDatabaseHelper;
import com.renvoza.core.share.AppUtils;
import com.renvoza.core.share.PurchaseNavigator;
import com.renvoza.core.ui.preferences.CrossfaderModePreference;

import java.util.List;

/**
 * Abstract base class as fragment for settings
 */
public abstract class BaseSettingsFragment extends PreferenceFragment {

    /**
     * These fields are set in onCreate from findPreference. handlePreferenceClick compares with
     * ==, so it only matches the very objects stored here.
     */
    protected CrossfaderModePreference crossfaderCurvePreference;
    protected CheckBoxPreference loopOnBeatPreference;
    protected CheckBoxPreference seekOnBeatPreference;
    protected CheckBoxPreference slipPreference;
    protected CheckBoxPreference coverOnInternetPreference;
    protected Preference removeDataPreference;
    protected Preference resetSettingsPreference;
    protected Preference supportMailPreference;
    protected Preference aboutPreference;
    protected Preference facebookPreference;
    protected Preference shareAppPreference;
    protected Preference helpPreference;
    protected Preference refreshLibPreference;
    protected Preference cguPreference;
    /**
     * Read only in onCreate and attached to every preference there, so all preferences keep the
     * value it holds at that moment; assigning it later changes nothing already registered.
     */
    protected Preference.OnPreferenceClickListener clickListener;
    protected Resources resources;
    protected List<SSTurntableController> turntableControllers;
    /**
     * Always length 2 after onCreate: index 0 holds the first controller for deck id 0 and index 1
     * the first for deck id 1. Every set...ForDecks method indexes exactly these two slots.
     */
    protected SSDeckController[] deckControllers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls below, which search this inflated hierarchy.
        // Each preference found is used at once, so the XML has to define every key read here.
        addPreferencesFromResource(getPreferencesResId());

        // Init controller
        SSDeckController masterDeckController = (SSDeckController) SSDeck.getInstance()
                .getDeckControllersForId(0).get(0);
        SSDeckController slaveDeckController = (SSDeckController) SSDeck.getInstance()
                .getDeckControllersForId(1).get(0);
        deckControllers = new SSDeckController[2];
        deckControllers[0] = masterDeckController;
        deckControllers[1] = slaveDeckController;

        resources = getResources();
        turntableControllers = SSTurntable.getInstance().getTurntableControllers();

        final String keyCrossfaderCurves = resources
                .getString(AppResourceIds.StringIds.prefKeyCrossfaderCurves);
        final String keySendMail = resources
                .getString(AppResourceIds.StringIds.prefKeySendSupportMail);
        final String keyAbout = resources.getString(AppResourceIds.StringIds.prefKeyAbout);
        final String keyFacebook = resources.getString(AppResourceIds.StringIds.prefKeyFacebook);
        final String keyGooglePlus = resources
                .getString(AppResourceIds.StringIds.prefKeyShareApp);
        final String keyHelp = resources.getString(AppResourceIds.StringIds.prefKeyHelp);
        final String keyRemoveData = resources.getString(AppResourceIds.StringIds.prefKeyRemoveData);
        final String keyResetSettings = resources
                .getString(AppResourceIds.StringIds.prefKeyResetSettings);
        final String keyLoopOnBeat = resources.getString(AppResourceIds.StringIds.prefKeyLoopOnBeat);
        final String keyCgu = resources.getString(AppResourceIds.StringIds.prefKeyCgu);
        final String keySeekOnBeat = resources.getString(AppResourceIds.StringIds.prefKeySeekOnBeat);
        String keyDataCovert = resources.getString(AppResourceIds.StringIds.prefKeyCoverOnInternet);
        final String keyRefreshLib = resources
                .getString(AppResourceIds.StringIds.prefKeyRefreshLib);

        // The cast means the XML entry under this key must be a CrossfaderModePreference;
        // refreshAudioSettings later redraws the curve through this field.
        crossfaderCurvePreference = (CrossfaderModePreference) findPreference(keyCrossfaderCurves);

        supportMailPreference = findPreference(keySendMail);
        supportMailPreference.setOnPreferenceClickListener(clickListener);

        aboutPreference = findPreference(keyAbout);
        aboutPreference.setOnPreferenceClickListener(clickListener);

        facebookPreference = findPreference(keyFacebook);
        facebookPreference.setOnPreferenceClickListener(clickListener);

        shareAppPreference = findPreference(keyGooglePlus);
        shareAppPreference.setOnPreferenceClickListener(clickListener);

        helpPreference = findPreference(keyHelp);
        helpPreference.setOnPreferenceClickListener(clickListener);

        removeDataPreference = findPreference(keyRemoveData);
        removeDataPreference.setOnPreferenceClickListener(clickListener);

        resetSettingsPreference = findPreference(keyResetSettings);
        resetSettingsPreference.setOnPreferenceClickListener(clickListener);

        loopOnBeatPreference = (CheckBoxPreference) findPreference(keyLoopOnBeat);
        loopOnBeatPreference.setOnPreferenceClickListener(clickListener);

        cguPreference = findPreference(keyCgu);
        cguPreference.setOnPreferenceClickListener(clickListener);

        seekOnBeatPreference = (CheckBoxPreference) findPreference(keySeekOnBeat);
        seekOnBeatPreference.setOnPreferenceClickListener(clickListener);

        slipPreference = (CheckBoxPreference) findPreference(resources.getString(AppResourceIds.StringIds.prefKeySlip));
        slipPreference.setOnPreferenceClickListener(clickListener);

        coverOnInternetPreference = (CheckBoxPreference) findPreference(keyDataCovert);
        coverOnInternetPreference.setOnPreferenceClickListener(clickListener);

        refreshLibPreference = findPreference(keyRefreshLib);
        refreshLibPreference.setOnPreferenceClickListener(clickListener);

        crossfaderCurvePreference.setOnPreferenceClickListener(clickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Resources resources = getResources();
        // view is checked for null before use. On tablets the padding goes on the list's parent,
        // so the whole list block is inset by paddingSettings pixels on the left and right.
        if (view != null && resources.getBoolean(AppResourceIds.BoolResources.isTablet)) {
            ListView lv = (ListView) view.findViewById(android.R.id.list);
            ViewGroup parent = (ViewGroup) lv.getParent();

            int horizontalPadding = resources
                    .getDimensionPixelOffset(AppResourceIds.DimenRes.paddingSettings);
            // Apply horizontal padding around the list on tablets
            parent.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }
        return view;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        // The super call lets the framework open a nested PreferenceScreen as a dialog first; only
        // after that does getDialog have a dialog to add a toolbar to.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        if (preference instanceof android.preference.PreferenceScreen) {
            attachToolbar((android.preference.PreferenceScreen) preference);
        }
        // Always false, whatever the superclass returned, so a click is never reported as consumed
        // here.
        return false;
    }

    /**
     * Adds a toolbar at index 0 of the list's parent inside a nested screen's dialog, titles it
     * with that screen's title and makes its navigation button dismiss the dialog. Does nothing
     * when the dialog or its list view is missing.
     */
    private void attachToolbar(PreferenceScreen preferenceScreen) {
        Dialog dialog = preferenceScreen.getDialog();
        View view = null;
        if (dialog != null) {
            view = dialog.findViewById(android.R.id.list);
        }

        if (view != null) {
            // Copied into a final local so the anonymous listener below can capture it.
            final Dialog fDialog = dialog;
            ViewGroup root = (ViewGroup) view.getParent();

            // inflate and add Toolbar to view hierarchy
            LinearLayout toolbarContainer = (LinearLayout) LayoutInflater.from(getActivity())
                    .inflate(AppResourceIds.LayoutRes.settings_toolbar, root, false);
            Toolbar toolbar = (Toolbar) toolbarContainer
                    .findViewById(AppResourceIds.IdRes.toolbar);
            root.addView(toolbarContainer, 0);

            // set up Toolbar properties
            toolbar.setTitle(preferenceScreen.getTitle());
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fDialog.dismiss();
                }
            });

            // From API 24, when the parent is a FrameLayout, its children stack on top of each
            // other, so the list would sit under the toolbar; its top margin is therefore set to
            // the action bar height. Example: an actionBarSize of 56dp at density 2.0 gives a 112
            // px top margin. If the attribute does not resolve, the offset stays 0 and the top
            // margin becomes 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && root instanceof FrameLayout) {
                int toolbarAttr = android.R.attr.actionBarSize;
                int toolbarOffset = 0;

                TypedValue typedValuetypedValue = new TypedValue();
                if (getActivity().getTheme().resolveAttribute(toolbarAttr, typedValuetypedValue,
                        true)) {
                    toolbarOffset = TypedValue
                            .complexToDimensionPixelSize(typedValuetypedValue.data,
                                    getResources().getDisplayMetrics());
                }

                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view
                        .getLayoutParams();
                // Left, right and bottom margins are kept and only the top is replaced;
                // setLayoutParams is then called so the new margins are laid out.
                lp.setMargins(lp.leftMargin, toolbarOffset, lp.rightMargin, lp.bottomMargin);
                view.setLayoutParams(lp);
            }
        }
    }

    /**
     * Called when user doesn't have an Internet connection
     */
    protected void showDialog() {
        // The host activity is cast to AppCompatActivity to reach its support fragment manager, so
        // a host of another type would throw ClassCastException.
        Activity activity = getActivity();
        PurchaseNavigator
                .showNoInternetPopup(activity, ((AppCompatActivity) activity).getSupportFragmentManager());
    }

    protected void openCrossfaderSettings() {
        Intent i = new Intent(getActivity(), CrossfaderSettingsActivity.class);
        // Started through the activity rather than the fragment, so the result goes to the
        // activity's onActivityResult under request code 42, which then calls
        // refreshAudioSettings.
        getActivity().startActivityForResult(i, 42);
    }

    protected void setCoverArtOnInternet(boolean setOnInternet) {
        CoverArtManager.getInstance(getActivity()).setUseDataCover(setOnInternet);
    }

    /**
     * Refresh library
     */
    protected void refreshLibrary() {
        AppConfig appConfig = AppConfig.getInstance();
        // Source slot 0 is cast to MediaStoreLibrary; if that slot is null, no reload happens.
        final MediaStoreLibrary lib = (MediaStoreLibrary) appConfig.getSource(0);
        if (lib != null) {
            lib.reload();
        }
    }

    protected void openSupport() {
        Activity activity = getActivity();
        SupportMailer.forEmail(getSupportAppId()).addDefaultCategories(activity)
                .send(activity);
    }

    protected void sendSupportMail() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getSupportMailSubject());
        sendIntent.putExtra(Intent.EXTRA_TEXT, getSupportMailBody());
        // Wrapped in a chooser titled with email_app_chooser, so the user picks the sending app
        // each time.
        startActivity(Intent.createChooser(sendIntent,
                resources.getString(AppResourceIds.StringIds.email_app_chooser)));
    }

    // Refreshes the crossfader curve view and the audio settings screen
    public void refreshAudioSettings() {
        // getView with null arguments builds a fresh row view just to pass to bindCurveImage; the
        // visible list is redrawn by the adapter notification below.
        crossfaderCurvePreference.bindCurveImage(crossfaderCurvePreference.getView((View) null, (ViewGroup) null));
        // Finds the audio settings sub-screen by key and notifies its root adapter, so its rows
        // are rebuilt with the newly chosen curve. The adapter is cast to BaseAdapter to reach
        // notifyDataSetChanged.
        final PreferenceScreen audioSettings = (PreferenceScreen) findPreference(getResources()
                .getString(AppResourceIds.StringIds.prefScreenAudioSettings));
        ((BaseAdapter) audioSettings.getRootAdapter()).notifyDataSetChanged();
    }

    // Seek Mode
    protected void setSeekModeForDecks(boolean isSeekModeOn) {
        // Both decks always get the same value: 2 when the option is on, 1 when it is off. The
        // scratch and loop jump methods below use the same mapping, as does SoundSystemConfig when
        // it writes defaults.
        if (isSeekModeOn) {
            deckControllers[0].setSeekMode(2);
            deckControllers[1].setSeekMode(2);
        } else {
            deckControllers[0].setSeekMode(1);
            deckControllers[1].setSeekMode(1);
        }
    }

    // CueJump Mode
    protected void setCueJumpModeForDecks(int nbCuePoints, boolean isCueJumpModeOn) {
        // Sets every cue index from 0 to nbCuePoints - 1 on both decks. For example, nbCuePoints 4
        // makes 8 calls, and 0 or a negative count makes none.
        if (isCueJumpModeOn) {
            for (int deckId = 0; deckId < 2; deckId++) {
                for (int cueIdx = 0; cueIdx < nbCuePoints; cueIdx++) {
                    deckControllers[deckId].setCueJumpMode(
                            2, cueIdx);
                }
            }
        } else {
            for (int deckId = 0; deckId < 2; deckId++) {// 0-1 two decks
                for (int cueIdx = 0; cueIdx < nbCuePoints; cueIdx++) {
                    deckControllers[deckId].setCueJumpMode(
                            1, cueIdx);
                }
            }
        }
    }

    // Scratch Mode
    protected void setScratchModeForDecks(boolean isScratchModeOn) {
        if (isScratchModeOn) {
            deckControllers[0].setScratchMode(2);
            deckControllers[1].setScratchMode(2);
        } else {
            deckControllers[0].setScratchMode(1);
            deckControllers[1].setScratchMode(1);
        }
    }

    // LoopJump Mode
    protected void setLoopJumpModeForDecks(boolean isScratchModeOn) {
        if (isScratchModeOn) {
            deckControllers[0].setLoopJumpMode(2);
            deckControllers[1].setLoopJumpMode(2);
        } else {
            deckControllers[0].setLoopJumpMode(1);
            deckControllers[1].setLoopJumpMode(1);
        }
    }

    /*
     * Type 0 : Remove data
     * Type 1 : Reset application
     */
    protected void showConfirmationDialog(final int confirmationType) {
        // Any type other than 0 is treated as a settings reset, both for the message and for the
        // action taken on confirmation.
        final String message;
        if (confirmationType == 0) {
            message = resources
                    .getString(AppResourceIds.StringIds.settings_confirmation_delete_data);
        } else {
            message = resources.getString(AppResourceIds.StringIds.settings_confirmation_reset);
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only for the positive button; the negative button has no listener
                        // and just closes the dialog.
                        if (confirmationType == 0) {
                            resetData();
                        } else {
                            onResetConfirmed();
                        }
                    }
                }).show();
    }

    /**
     * Clears stored BPM data, preloaded cue data and the play queue, and sends a local DATA_RESET
     * broadcast. onResetConfirmed runs last, so confirming a data removal always also runs the
     * subclass's reset hook.
     */
    protected void resetData() {
        //Reset annotation point
        DeckManager.getInstance(getActivity()).resetBpm();
        //Reset CueDB
        CupboardDatabaseHelper.getInstance().clearPreLoadData();
        //Send broadcast reset for library
        final Intent intent = new Intent("Build_Key.DATA_RESET");
        // The LocalBroadcastManager delivers the intent only to receivers registered with that
        // same manager for this action, all inside this app's process.
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(getActivity());
        localBroadcastManager.sendBroadcast(intent);
        //reset queue
        QueueManager.getInstance().clearTracks();
        onResetConfirmed();
    }

    protected void openStoreLink() {
        try {
            // If no activity can open the primary store URL, the fallback URL is tried; a failure
            // on the fallback is not caught here.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreUrl())));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getFallbackStoreUrl())));
        }
    }

    protected void openWebView() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // Every web page opened from this class passes its address under the same extra key,
        // Build_Key.URL.
        intent.putExtra("Build_Key.URL", getWebViewUrl());
        startActivity(intent);
    }

    protected void openHelpPage() {
        Intent intentHelp = new Intent(getActivity(), WebViewActivity.class);
        intentHelp.putExtra("Build_Key.URL", getString(AppResourceIds.StringIds.settings_url_help));
        startActivity(intentHelp);
    }

    protected void openLegalPage() {
        Intent intentLegal = new Intent(getActivity(), WebViewActivity.class);
        intentLegal.putExtra("Build_Key.URL", getLegalUrl());
        startActivity(intentLegal);
    }

    protected void openGooglePlus(String shareAppRegularUrl, String shareAppAcceptableUrl) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_VIEW);
            // An explicit component is targeted. Because the catch takes any Exception, every
            // failure to start it, not only a missing app, falls through to a plain view of the
            // second URL.
            shareIntent.setClassName("com.google.android.apps.plus",
                    "com.google.android.apps.plus.phone.UrlGatewayActivity");
            shareIntent.putExtra("customAppUri", shareAppRegularUrl);
            startActivity(shareIntent);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(shareAppAcceptableUrl)));
        }
    }

    /**
     * Handles user's click on a preference.
     * @param preference the preference on which user click
     * @return <ul>
     * <li>0 if click has been handled and no post action needed</li>
     * <li>1 if click has been handled but connectivity is needed</li>
     * <li>2 if click has been handled and a redirection post action needed</li>
     * </ul>
     * @see AppUtils#isNetworkConnected
     */
    protected int handlePreferenceClick(Preference preference) {
        // Stays 0 for the entries handled locally: data removal, the three deck mode checkboxes,
        // crossfader curve, settings reset, cover art and library refresh.
        int result = 0;

        if (preference == removeDataPreference) {
            // Returns 0 as soon as the dialog is shown; the removal itself happens later, and only
            // if the user confirms.
            showConfirmationDialog(0);
        } else if (preference == loopOnBeatPreference) {
            boolean isChecked = loopOnBeatPreference.isChecked();
            setLoopJumpModeForDecks(isChecked);
        } else if (preference == seekOnBeatPreference) {
            boolean isChecked = seekOnBeatPreference.isChecked();
            setSeekModeForDecks(isChecked);
        } else if (preference == slipPreference) {
            setScratchModeForDecks(slipPreference.isChecked());
        } else if (preference == crossfaderCurvePreference) {
            openCrossfaderSettings();
        } else if (preference == resetSettingsPreference) {
            showConfirmationDialog(1);
        } else if (preference == coverOnInternetPreference) {
            setCoverArtOnInternet(!coverOnInternetPreference.isChecked());
        } else if (preference == refreshLibPreference) {
            refreshLibrary();
        } else {
            // Connectivity is checked once for all remaining entries, and each network entry
            // returns 1 without opening anything when offline. Example: tapping help while offline
            // gives 1; online it opens the help page and gives 2.
            boolean networkConnected = AppUtils.isNetworkConnected(getActivity());
            if (preference == supportMailPreference) {
                if (!networkConnected) {
                    return 1;
                }
                openSupport();
            } else if (preference == aboutPreference) {
                if (!networkConnected) {
                    return 1;
                }
                openLegalPage();
            } else if (preference == facebookPreference) {
                if (!networkConnected) {
                    return 1;
                }
                openStoreLink();
            } else if (preference == shareAppPreference) {
                if (!networkConnected) {
                    return 1;
                }
                sendSupportMail();
            } else if (preference == cguPreference) {
                if (!networkConnected) {
                    return 1;
                }
                openWebView();
            } else if (preference == helpPreference) {
                if (!networkConnected) {
                    return 1;
                }
                openHelpPage();
            }
            // Reached whenever no branch returned 1, including a preference that matches none of
            // the cases, which then also gives 2 with no action taken.
            result = 2;
        }
        return result;
    }

    /**
     * Gets resources id for preferences (ex: R.preference.preferences_fragment)
     *
     * @return preferences resources id
     */
    protected abstract int getPreferencesResId();

    /**
     * Called when a data reset or a settings reset is confirmed.
     */
    protected abstract void onResetConfirmed();

    /**
     * Gets legal url for application
     *
     * @return legal url for application
     */
    protected abstract String getLegalUrl();

    /**
     * Gets support appID
     *
     * @return support appID
     */
    protected abstract String getSupportAppId();

    /**
     * Gets support mail body
     *
     * @return support mail body
     */
    protected abstract String getSupportMailBody();

    /**
     * Gets support mail subject
     *
     * @return support mail subject
     */
    protected abstract String getSupportMailSubject();

    /**
     * Gets CGU url
     *
     * @return CGU url
     */
    protected abstract String getWebViewUrl();

    /**
     * Gets fallbackStoreUrl
     *
     * @return fallbackStoreUrl
     */
    protected abstract String getFallbackStoreUrl();

    /**
     * Gets storeUrl
     *
     * @return storeUrl
     */
    protected abstract String getStoreUrl();
}
