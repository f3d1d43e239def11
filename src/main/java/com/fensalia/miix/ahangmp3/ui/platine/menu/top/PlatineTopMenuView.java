/*
 * Runs the top bar of a two-deck player screen: a title, a time text, a download progress bar and
 * a small spectrum for each deck, plus a shared dual spectrum, a precueing toggle, a settings
 * button and a record button. Every constructor calls initView, which inflates the layout, fills
 * per-deck arrays indexed 0 and 1 and registers this view with the turntable, the deck
 * controllers, the skin manager, two broadcast receivers and the deck load listeners. Those
 * callbacks write track titles, durations and positions into the shared arrays, and formatTime
 * turns them into either elapsed or remaining time. The record button starts and stops recording
 * on the turntable controller, and a one-second Handler ticker updates the counter; on stop,
 * saveRecording copies the file in an AsyncTask and opens the resulting mix. The host must call
 * resume and pause to drive the GL spectrum views and reread the time preference, and release to
 * undo every registration.
 */
package com.fensalia.miix.ahangmp3.ui.platine.menu.top;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckControllerCallbackManager;
import com.belberio.android.sdk.soundsystem.library.event.SSAnalyseObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.event.SSPrecueingObserver;
import com.belberio.android.sdk.soundsystem.library.lame.SSEncodingUtils;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableControllerCallbackManager;
import com.belberio.android.sdk.soundsystem.library.ui.spectrums.DualLargeSpectrumGlSurfaceView;
import com.belberio.android.sdk.soundsystem.library.ui.spectrums.LittleSpectrumGlSurfaceView;
import com.renvoza.core.activities.library.share.MixActivity;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.fonts.FontManager;
import com.renvoza.core.notify.NotificationHelper;
import com.renvoza.core.receivers.DeckStateReceiver;
import com.renvoza.core.receivers.PlaybackPositionReceiver;
import com.renvoza.core.share.AppUtils;
import com.renvoza.core.share.DeviceUtils;
import com.renvoza.core.share.DownloadProgressDispatcher;
import com.renvoza.core.share.convert.TrackHelper;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.settings.FreeSettingsActivity;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.product.ProductManager;
import com.fensalia.miix.ahangmp3.record.RecordCallbacks;
import com.fensalia.miix.ahangmp3.ui.customviews.LoadLibraryButton;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;
import com.fensalia.miix.ahangmp3.v6.store.StoreActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * {@link View} to display top menu of platine.
 */
public class PlatineTopMenuView extends FrameLayout implements SSAnalyseObserver, SSPrecueingObserver.State,
    SkinManager.SkinObserver {

    // Tools
    private ProductManager productFeatures;
    /**
     * Deck manager instance shared with the rest of the app: it holds the per-deck load listeners
     * added in initTimeViews and removed in release, and it also queues playing decks when
     * recording starts and builds a mix from the saved file.
     */
    private DeckManager mixLibrary;
    /**
     * Taken from getContext() rather than the constructor argument; saveRecording casts it to
     * Activity and AppCompatActivity, so this view has to be inflated inside such an activity or
     * those casts throw.
     */
    private Context context;

    // Skin
    private SkinManager skinManager;

    // Spectrums
    private DualLargeSpectrumGlSurfaceView spectrumView;

    // Deck and Turntable Controller
    private SSTurntableController turntableController = null;
    /**
     * One controller per deck, where the array index is the deck id; every per-deck array in this
     * class has length 2 and uses the same indexing.
     */
    private SSDeckController[] deckControllers;
    private SSTurntableControllerCallbackManager turntableCallbacks = null;
    /**
     * Kept so release can remove this view as an analyse observer from the same managers it was
     * added to.
     */
    private SSDeckControllerCallbackManager[] deckCallbackManagers;

    // Time views
    protected int[] trackTimesMs;
    /**
     * Each text shows the value from formatTime, and trackTimesMs holds the last position in
     * milliseconds that produced it, so resume can redraw after the display mode changes.
     */
    protected TextView[] timeViews;
    /**
     * Filled from the duration passed to onAddTrackToDeck and cast to int; formatTime subtracts
     * the current time from it when remaining time is shown.
     */
    private int[] deckDurationsMs;
    private TextView[] trackTitleViews;
    /**
     * Kept apart from the text views so onSaveInstanceState can write the titles into the Bundle
     * and onRestoreInstanceState can put them back.
     */
    private String[] trackTitles;
    /**
     * Set only in resume from the shared preference; it stays false, meaning remaining time is
     * shown, until resume first runs.
     */
    private boolean showElapsedTime;
    /**
     * Made visible by DeckLoadListener when a download starts and hidden again when the file is
     * ready; onSkinChanged tints them with the deck colours.
     */
    private ProgressBar[] deckProgressBars;

    // Library
    private DeckLoadListener[] loadListeners;
    private LoadLibraryButton[] loadLibraryButtons;

    // Settings
    private ImageView precueingButton;
    /**
     * Local state flipped by the precueing button; onPrecueingRenderingStatusChanged only
     * recolours the button and does not update this flag.
     */
    private boolean precueingEnabled;
    private int defaultSettingsColor;
    /**
     * Starts as deck A's resource colour and then follows deck A's skin colour in onSkinChanged.
     */
    private int precueingColor;

    // Recording
    private boolean recordRequested = false;
    /**
     * Clickable record button; setRecorder tints its background and setRecordingUi swaps that
     * background while a recording is being saved.
     */
    private View recordContainer;
    private View recordDot;
    private TextView recordTimeText;
    private ProgressBar recordSaveLoader;
    /**
     * Reposts itself every 1000 ms on recordHandler until removeCallbacks runs in setRecorder or
     * release.
     */
    private Runnable recordTicker;
    private Handler recordHandler;
    /**
     * Seconds counted by the ticker, zeroed when recording stops and reseeded from the
     * controller's record duration on state restore.
     */
    private int recordSeconds;

    // Track receivers
    private DeckStateReceiver trackReceiver;
    /**
     * Receives playback positions and writes them into trackTimesMs and timeViews; it is
     * unregistered in release.
     */
    private PlaybackPositionReceiver timeReceiver;

    // UI
    private int spectrumSize;
    /**
     * Read from a boolean resource; on phones the small spectrums get touch delegates and the
     * large spectrum's touch listener is cleared.
     */
    private boolean isTablet;

    /**
     * Index 0 is deck A and index 1 is deck B, matching the deck ids passed to initWithDeckId.
     */
    private LittleSpectrumGlSurfaceView[] littleSpectrumViews;

    /**
     * Each of the four constructors passes its arguments to the matching FrameLayout constructor
     * and then runs initView.
     */
    public PlatineTopMenuView(Context context) {
        super(context);
        initView(context);
    }

    public PlatineTopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlatineTopMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * This four-argument FrameLayout constructor exists only from API 21, which is why it carries
     * the TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlatineTopMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Reads back the Bundle built by onSaveInstanceState: the wrapped parent state and both
     * titles. If the turntable is still recording, the ticker restarts from the controller's
     * record duration, and each loaded deck gets its title text again.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle restoredStated = (Bundle) state;

            super.onRestoreInstanceState(
                restoredStated.getParcelable("Bundle.Keys.SAVED_INSTANCE")
            );

            trackTitles[0] = restoredStated.getString("Bundle.Keys.BUNDLE_KEY_TRACK_TITLE_DECK_A");
            trackTitles[1] = restoredStated.getString("Bundle.Keys.BUNDLE_KEY_TRACK_TITLE_DECK_B");

            // Recording lives in the turntable controller and outlasts the view, so the counter is
            // taken from it rather than from the saved state.
            if (turntableController.isRecording()) {
                recordSeconds = (int) turntableController.getCurrentRecordDuration();
                recordHandler.postDelayed(recordTicker, 1000);
            }

            for (int i = 0; i < 2; i++) {
                if (deckControllers[i].isLoaded()) {
                    trackTitleViews[i].setVisibility(VISIBLE);
                    trackTitleViews[i].setText(trackTitles[i]);
                }
            }

        } else {
            // Any state that is not a Bundle is not one this class wrote, so the parent gets
            // EMPTY_STATE instead.
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    /**
     * Only the parent state and the two titles are saved; times and recording status are read back
     * from the controllers when the state is restored.
     */
    @Override
    protected Parcelable onSaveInstanceState() {

        Parcelable parcelable = super.onSaveInstanceState();
        Bundle state = new Bundle();

        state.putParcelable("Bundle.Keys.SAVED_INSTANCE", parcelable);
        state.putString("Bundle.Keys.BUNDLE_KEY_TRACK_TITLE_DECK_A", trackTitles[0]);
        state.putString("Bundle.Keys.BUNDLE_KEY_TRACK_TITLE_DECK_B", trackTitles[1]);

        return state;
    }

    /**
     * Initialize main view.
     *
     * @param context Context used to inflate menu layout.
     */
    private void initView(Context context) {
        // Attaches the layout's children to this FrameLayout, which must happen first because
        // every init method below looks its views up with findViewById.
        inflate(context, R.layout.platine_menu_top, this);
        this.context = getContext();

        // The application context must be an RenvozaApp, or this cast throws while the view is
        // being constructed.
        productFeatures = ((RenvozaApp) context.getApplicationContext()).getComponent().getProductManager();
        // Must be set before initTimeViews, which registers the per-deck load listeners with it.
        mixLibrary = DeckManager.getInstance(this.context);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        // Screen width in pixels, used both as the small spectrum width and as the deck
        // controllers' little spectrum size.
        spectrumSize = DeviceUtils.getScreenWidth(this.context);

        // initTimeViews runs first because the receivers, load listeners and spectrum time
        // listeners set up later all index the arrays it allocates.
        initTimeViews();
        initPrecueingButton();
        initTurntable();
        initSkinManager();
        initTrackReceivers();
        initRecordViews();
        initLoadButtons();
        initSpectrums();
    }

    /**
     * Initialize spectrums.
     */
    private void initSpectrums() {
        // Colours come from resources once here; onSkinChanged later overrides the deck-coloured
        // parts and the large spectrum's frequency and loop colours.
        int deckAcolor = ContextCompat.getColor(context, R.color.primary_color_deck_A);
        int deckBcolor = ContextCompat.getColor(context, R.color.primary_color_deck_B);
        int backgroundColor = ContextCompat.getColor(context, R.color.menu_top_background);
        int endOfTrack = ContextCompat.getColor(context, R.color.menu_top_spectrum_end_of_track_background);
        int progressBar = ContextCompat.getColor(context, R.color.menu_top_spectrum_progress_bar_color);
        int rollBackgroundColor = ContextCompat.getColor(context, R.color.menu_top_spectrum_roll_background);
        int beatListColor = ContextCompat.getColor(context, R.color.menu_top_spectrum_beat_indicator);
        int beatListSequenceColor = ContextCompat.getColor(context, R.color.menu_top_spectrum_beat_sequence_indicator);
        int mainRepereColor = ContextCompat.getColor(context, R.color.menu_top_spectrum_main_landmark);
        int sleepPositionColor = ContextCompat.getColor(context, R.color.menu_top_spectrum_sleep_mode_landmark);
        int seekLineColor = ContextCompat.getColor(context, R.color.menu_top_spectrum_seek_landmark);

        spectrumView = (DualLargeSpectrumGlSurfaceView) findViewById(R.id.platine_menu_top_dual_spectrum);
        spectrumView.initWithDeckId(0, 1, 2);
        // On phones the large spectrum gets no touch listener; setupSpectrumTouch instead routes
        // touches to the small spectrums.
        if (!isTablet) {
            spectrumView.setOnTouchListener(null);
        }

        spectrumView.setSpectrumBackgroundColor(backgroundColor);
        spectrumView.setRollColor(rollBackgroundColor);
        spectrumView.setBeatListColor(beatListColor);
        spectrumView.setBeatListSequenceColor(beatListSequenceColor);
        spectrumView.setRepereColor(mainRepereColor);
        spectrumView.setSleepPositionColor(sleepPositionColor);
        spectrumView.setSeekLineColor(seekLineColor);
        spectrumView.setEndOfTrackColor(endOfTrack);
        spectrumView.setProgressBarColor(progressBar);

        littleSpectrumViews = new LittleSpectrumGlSurfaceView[2];
        littleSpectrumViews[0] = (LittleSpectrumGlSurfaceView) findViewById(R.id.littleSpectrumDeckA);
        // The deck ids 0 and 1 passed here match the deckControllers indices that the time
        // listener below uses.
        littleSpectrumViews[0].initWithDeckId(0, deckAcolor, spectrumSize, 1, false);
        littleSpectrumViews[0].setSpectrumBackgroundColor(backgroundColor);
        littleSpectrumViews[0].setEndOfTrackColor(endOfTrack);
        littleSpectrumViews[0].setProgressBarColor(progressBar);

        littleSpectrumViews[1] = (LittleSpectrumGlSurfaceView) findViewById(R.id.littleSpectrumDeckB);
        littleSpectrumViews[1].initWithDeckId(1, deckBcolor, spectrumSize, 1, false);
        littleSpectrumViews[1].setSpectrumBackgroundColor(backgroundColor);
        littleSpectrumViews[1].setEndOfTrackColor(endOfTrack);
        littleSpectrumViews[1].setProgressBarColor(progressBar);

        for (int i = littleSpectrumViews.length - 1; i >= 0; i--) {
            // Elements 1 and 2 of timeOnTrack are treated as minutes and seconds, so [x, 2, 5]
            // gives (2 * 60 + 5) * 1000 = 125000 ms and any finer part is dropped. Nothing is
            // updated while the deck is unloaded.
            littleSpectrumViews[i].setOnCurrentTimeOnTrackListener(new SSCurrentTimeOnTrackListener() {
                @Override
                public void onTimeChangedOnTrack(int deckId, int[] timeOnTrack) {
                    if (deckControllers[deckId].isLoaded()) {
                        int timeOnTrackMs = (timeOnTrack[1] * 60 + timeOnTrack[2]) * 1000;

                        timeViews[deckId].setText(
                            formatTime(timeOnTrackMs, deckId)
                        );
                        // Stored as well so resume can redraw the text after the elapsed or
                        // remaining preference changes.
                        trackTimesMs[deckId] = timeOnTrackMs;
                    }
                }
            });
        }

        if (!isTablet) {
            setupSpectrumTouch();
        }
    }

    /**
     * Posted to the spectrum view so it runs after layout, when getHitRect gives real bounds in
     * the parent's coordinates; a View holds a single TouchDelegate, so each setTouchDelegate call
     * replaces the parent's previous one.
     */
    private void setupSpectrumTouch() {
        spectrumView.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                for (LittleSpectrumGlSurfaceView littleSpectrumView : PlatineTopMenuView.this.littleSpectrumViews) {
                    littleSpectrumView.getHitRect(bounds);
                    TouchDelegate delegate = new TouchDelegate(bounds, littleSpectrumView);
                    if (View.class.isInstance(littleSpectrumView.getParent())) {
                        ((View) littleSpectrumView.getParent()).setTouchDelegate(delegate);
                    }
                }
            }
        });

    }

    /**
     * Only looked up here; refreshLoadButtons and onSkinChanged act on these later.
     */
    private void initLoadButtons() {
        loadLibraryButtons = new LoadLibraryButton[2];
        loadLibraryButtons[0] = (LoadLibraryButton) findViewById(R.id.platine_menu_top_load_library_deck_a);
        loadLibraryButtons[1] = (LoadLibraryButton) findViewById(R.id.platine_menu_top_load_library_deck_b);
    }

    /**
     * Initialize all view relative to record.
     */
    private void initRecordViews() {
        recordContainer = findViewById(R.id.container_rec);
        recordDot = findViewById(R.id.platine_menu_top_rec_dot);
        recordTimeText = (TextView) findViewById(R.id.platine_menu_top_rec_text);
        FontManager.getInstance().applyDefaultTypeface(recordTimeText);
        recordSaveLoader = (ProgressBar) findViewById(R.id.platine_top_menu_record_save_loader);

        // With no loaded deck a toast is shown. Otherwise the condition reduces to recordRequested
        // || canRecord, so stopping is always allowed and starting needs
        // TrackHelper.canStartRecording to agree.
        recordContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canRecord = TrackHelper.canStartRecording(context);

                if (!isAnyDeckLoaded()) {
                    Toast.makeText(context, R.string.dialog_load_one_track_to_start_record, Toast.LENGTH_SHORT).show();
                } else if ((!recordRequested && canRecord) || recordRequested) {
                    // The requested state is the opposite of the last request, not of the
                    // controller's state; toggleRecording reconciles the two.
                    boolean state = !recordRequested;
                    toggleRecording(state);
                    onRecordingChanged(state);
                }
            }
        });

        // Created on the thread that builds the view, normally the UI thread, so the ticker can
        // touch views directly.
        recordHandler = new Handler();
        recordTicker = new Runnable() {
            @Override
            public void run() {
                // The counter rises on every tick, but the broadcast and the text update happen
                // only while the controller reports that it is recording.
                recordSeconds++;
                recordHandler.postDelayed(this, 1000);

                if (turntableController.isRecording()) {
                    PlaybackPositionReceiver.sendUpdateTimeRecord(context, recordSeconds);
                    updateRecordTime(recordSeconds);
                }
            }
        };
    }

    /**
     * When ended is true, the dot and time are hidden, the save spinner is shown and the
     * background turns transparent; false puts the record background back. saveRecording calls it
     * with true before the copy and false after.
     */
    private void setRecordingUi(boolean ended) {
        recordDot.setVisibility(ended ? View.GONE : View.VISIBLE);
        recordTimeText.setVisibility(ended ? View.GONE : View.VISIBLE);
        recordSaveLoader.setVisibility(ended ? View.VISIBLE : View.GONE);

        int backgroundResource = ended ? android.R.color.transparent : R.drawable.bg_btn_record;
        Drawable background = ContextCompat.getDrawable(getContext(), backgroundResource);
        // View.setBackground exists from API 16; older devices use the deprecated
        // setBackgroundDrawable, which does the same thing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            recordContainer.setBackground(background);
        } else {
            //noinspection deprecation
            recordContainer.setBackgroundDrawable(background);
        }
    }

    /**
     * Recording is refused in the click handler unless at least one of the two decks is loaded.
     */
    private boolean isAnyDeckLoaded() {
        return deckControllers[0].isLoaded() || deckControllers[1].isLoaded();
    }

    @SuppressWarnings("EmptyMethod")
    private void onRecordingChanged(boolean recording) {
        // Nothing to do
    }

    /**
     * Initialize all elements for precueing management.
     */
    private void initPrecueingButton() {
        // The settings button only opens the settings screen; the precueing button next to it
        // toggles precueing.
        View settingsButton = findViewById(R.id.platine_menu_top_settings);
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeSettingsActivity.start(getContext());
            }
        });

        precueingButton = (ImageView) findViewById(R.id.platine_menu_top_precueing);
        precueingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wanted state is the opposite of the local flag; togglePrecueing may refuse
                // it and open the store instead.
                togglePrecueing(!precueingEnabled);
            }
        });

        // Colour used while precueing is on; defaultSettingsColor is applied when it is off.
        precueingColor = ContextCompat.getColor(context, R.color.primary_color_deck_A);
        defaultSettingsColor = ContextCompat.getColor(context, R.color.menu_top_background_settings_default);
    }

    /**
     * Both receivers come from library classes that take a context and are registered through
     * static helpers; their overrides call super first and then update this view's per-deck
     * arrays.
     */
    private void initTrackReceivers() {
        trackReceiver = new DeckStateReceiver(context) {
            @Override
            public void onAddTrackToDeck(int deck, String title, String artist, String album, double duration,
                    String artworkPath, boolean isTrackDisplayable, boolean isWelcomeTrack) {
                super.onAddTrackToDeck(deck, title, artist, album, duration, artworkPath, isTrackDisplayable,
                        isWelcomeTrack);

                // The cast to int truncates any fraction; the value is then read as milliseconds
                // by formatTime.
                deckDurationsMs[deck] = (int) duration;

                // For a welcome track the time text is reset directly: 0 in elapsed mode or the
                // full duration in remaining mode.
                if (isWelcomeTrack) {
                    int time = showElapsedTime ? 0 : (int) duration;
                    timeViews[deck].setText(AppUtils.formatDuration(time));
                }

                // Stored in trackTitles so the title survives a save and restore of instance
                // state.
                trackTitles[deck] = title;
                trackTitleViews[deck].setVisibility(VISIBLE);
                if (isTablet) {
                    trackTitleViews[deck].setText(trackTitles[deck]);
                } else {
                    trackTitleViews[deck].setText(trackTitles[deck]);
                }
            }
        };

        DeckStateReceiver.register(trackReceiver);

        timeReceiver = new PlaybackPositionReceiver(context) {
            @Override
            public void onUpdateTimeDeck(int time, int deck) {
                super.onUpdateTimeDeck(time, deck);
                // Stored before the null check so resume can redraw from it even if the text was
                // not updated here.
                trackTimesMs[deck] = time;

                if (timeViews[deck] != null) {
                    timeViews[deck].setText(formatTime(time, deck));
                }
            }
        };

        PlaybackPositionReceiver.register(timeReceiver);
    }

    /**
     * Initialize {@link TextView} for time display.
     */
    private void initTimeViews() {
        // Initialize track info views
        deckDurationsMs = new int[2];
        trackTitles = new String[2];
        trackTitleViews = new TextView[2];
        trackTitleViews[0] = (TextView) findViewById(R.id.platine_menu_top_title_deck_a);
        // A TextView only scrolls a marquee while it is selected, which is why setSelected(true)
        // is needed.
        trackTitleViews[0].setSelected(true);  // Enable marquee effect
        trackTitleViews[1] = (TextView) findViewById(R.id.platine_menu_top_title_deck_b);
        trackTitleViews[1].setSelected(true);  // Enable marquee effect

        FontManager.getInstance().applyDefaultTypeface(trackTitleViews[0]);
        FontManager.getInstance().applyDefaultTypeface(trackTitleViews[1]);

        // Initialize elapsed time views
        trackTimesMs = new int[2];
        timeViews = new TextView[2];
        timeViews[0] = (TextView) findViewById(R.id.time_deck_a);
        timeViews[1] = (TextView) findViewById(R.id.time_deck_b);

        FontManager.getInstance().applyDefaultTypeface(timeViews[0]);
        FontManager.getInstance().applyDefaultTypeface(timeViews[1]);

        // One listener per deck; the index passed to addDeckListener is the deck id, which each
        // callback uses to pick its progress bar.
        loadListeners = new DeckLoadListener[2];
        loadListeners[0] = new DeckLoadListener();
        loadListeners[1] = new DeckLoadListener();
        mixLibrary.addDeckListener(loadListeners[0], 0);
        mixLibrary.addDeckListener(loadListeners[1], 1);

        // Looked up after the listeners are registered; their callbacks run only once a download
        // begins.
        deckProgressBars = new ProgressBar[2];
        deckProgressBars[0] = (ProgressBar) findViewById(R.id.progressbar_deck_a);
        deckProgressBars[1] = (ProgressBar) findViewById(R.id.progressbar_deck_b);
    }

    /**
     * Initialize all components relative to skins management.
     */
    private void initSkinManager() {
        // Initialize skin management
        skinManager = ((RenvozaApp) context.getApplicationContext()).getComponent().getSkinManager();
        // This view registers itself as an observer here and removes itself in release.
        skinManager.addObserver(this);
    }

    /**
     * Initialize turntable and all deck controllers.
     */
    private void initTurntable() {
        // initialize turntable
        turntableController = SSTurntable.getInstance().getTurntableControllers().get(0);
        // Precueing callbacks from this controller reach onPrecueingRenderingStatusChanged.
        turntableCallbacks = turntableController.getSSTurntableControllerCallbackManager();

        // initialize precueing callback
        turntableCallbacks.addPrecueingStateObserver(this);

        // initialize decks
        deckControllers = new SSDeckController[2];
        deckCallbackManagers = new SSDeckControllerCallbackManager[2];
        for (int i = 0; i < deckControllers.length; i++) {
            // Only the first controller registered for each deck id is used.
            deckControllers[i] = SSDeck.getInstance().getDeckControllersForId(i).get(0);
            deckCallbackManagers[i] = deckControllers[i].getSSDeckControllerCallbackManager();
            // Analysis progress for each deck reaches onComputationStarted and
            // onComputationComplete.
            deckCallbackManagers[i].addAnalyseObserver(this);
        }

        // The deck controllers use the screen width, the same size passed to the small spectrum
        // views.
        for (SSDeckController deckController : deckControllers) {
            deckController.setLittleSpectrumSize(spectrumSize);
        }
    }

    /**
     * Refresh the load library buttons.
     */
    public void refreshLoadButtons() {
        // Returns quietly if the buttons are not set; otherwise tells each one its load has
        // completed.
        if (loadLibraryButtons == null) {
            return;
        }

        if (loadLibraryButtons[0] != null) {
            loadLibraryButtons[0].onLoadComplete();
        }

        if (loadLibraryButtons[1] != null) {
            loadLibraryButtons[1].onLoadComplete();
        }
    }

    /**
     * Resuming this view;
     */
    public void resume() {
        // Get user preferences about time display mode.
        showElapsedTime = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(getResources().getString(R.string.prefKeyElapsedOrRemainingTime), "0")
            .equals("0");

        // Update elapsed time
        for (int i = 0; i < 2; i++) {
            // Each loaded deck is redrawn from its stored position under the new mode; for example
            // a 180000 ms track at 45000 ms shows 135000 ms in remaining mode.
            if (deckControllers[i].isLoaded()) {
                timeViews[i].setText(formatTime(trackTimesMs[i], i));
            }
        }

        // The GL surface views pause and resume their rendering only when the host forwards its
        // lifecycle through resume and pause.
        if (spectrumView != null) {
            spectrumView.onResume();
        }
        if (littleSpectrumViews[0] != null) {
            littleSpectrumViews[0].onResume();
        }
        if (littleSpectrumViews[1] != null) {
            littleSpectrumViews[1].onResume();
        }
    }

    /**
     * Pausing this view.
     */
    public void pause() {
        // Called by the host when it pauses; mirrors resume for the three GL spectrum views.
        if (spectrumView != null) {
            spectrumView.onPause();
        }
        if (littleSpectrumViews[0] != null) {
            littleSpectrumViews[0].onPause();
        }
        if (littleSpectrumViews[1] != null) {
            littleSpectrumViews[1].onPause();
        }
    }

    /**
     * Releasing all observers for this view.
     */
    public void release() {
        // Remove callbacks
        if (turntableCallbacks != null) {
            // The host must call release, because the turntable, deck, skin and receiver
            // registrations otherwise keep references to this view.
            turntableCallbacks.removePrecueingStateObserver(this);
        }

        for (int i = 0; i < 2; i++) {
            // Removes each deck's load listener with the same deck id used when it was added in
            // initTimeViews.
            mixLibrary.removeDeckListener(loadListeners[i], i);
            if (deckCallbackManagers[i] != null) {
                deckCallbackManagers[i].removeAnalyseObserver(this);
            }
        }

        skinManager.removeObserver(this);

        if (trackReceiver != null) {
            DeckStateReceiver.unregister(trackReceiver);
        }

        if (timeReceiver != null) {
            PlaybackPositionReceiver.unregister(timeReceiver);
        }

        // Stops the ticker so it no longer reposts itself after the view is released.
        if (recordHandler != null) {
            recordHandler.removeCallbacks(recordTicker);
        }
    }

    @Override
    public void onComputationStarted(SSDeckController aSSDeckController) {
        // Nothing
    }

    /**
     * After a deck's analysis finishes, its id goes to the large spectrum so it can use the new
     * data.
     */
    @Override
    public void onComputationComplete(float percents, SSDeckController deckController) {
        if (spectrumView != null) {
            spectrumView.onComputationComplete(deckController.getDeckId());
        }
    }

    /**
     * Resource ids 1 and 2 give the deck A and deck B colours for texts, progress bars, the small
     * spectrums and the large spectrum's progress limits; ids 101 to 110 each feed the large
     * spectrum setter they are passed to.
     */
    @Override
    public void onSkinChanged(SkinBase skin) {

        int deckAcolor = ContextCompat.getColor(context, skin.getResourceId(1));
        int deckBcolor = ContextCompat.getColor(context, skin.getResourceId(2));

        timeViews[0].setTextColor(deckAcolor);
        timeViews[1].setTextColor(deckBcolor);
        trackTitleViews[0].setTextColor(deckAcolor);
        trackTitleViews[1].setTextColor(deckBcolor);

        deckProgressBars[0].getProgressDrawable().setColorFilter(deckAcolor, PorterDuff.Mode.SRC_ATOP);
        deckProgressBars[1].getProgressDrawable().setColorFilter(deckBcolor, PorterDuff.Mode.SRC_ATOP);

        loadLibraryButtons[0].setSkinColors(skin);
        loadLibraryButtons[1].setSkinColors(skin);

        // The button is recoloured at once only while precueing is on; when it is off the default
        // colour stays, and the new colour is used next time precueing is enabled.
        precueingColor = deckAcolor;
        if (precueingEnabled) {
            precueingButton.setColorFilter(precueingColor);
        }

        // Update color for spectrums
        spectrumView.setTopLowFreqColor(ContextCompat.getColor(context, skin.getResourceId(101)));
        spectrumView.setTopMedFreqColor(ContextCompat.getColor(context, skin.getResourceId(102)));
        spectrumView.setTopHighFreqColor(ContextCompat.getColor(context, skin.getResourceId(103)));

        spectrumView.setBottomLowFreqColor(
            ContextCompat.getColor(context, skin.getResourceId(104))
        );
        spectrumView.setBottomMedFreqColor(
            ContextCompat.getColor(context, skin.getResourceId(105))
        );
        spectrumView.setBottomHighFreqColor(
            ContextCompat.getColor(context, skin.getResourceId(106))
        );

        spectrumView.setTopLoopBorderColor(
            ContextCompat.getColor(context, skin.getResourceId(107))
        );
        spectrumView.setTopLoopRectColor(ContextCompat.getColor(context, skin.getResourceId(108)));

        spectrumView.setBottomLoopBorderColor(
            ContextCompat.getColor(context, skin.getResourceId(109))
        );
        spectrumView.setBottomLoopRectColor(
            ContextCompat.getColor(context, skin.getResourceId(110))
        );

        spectrumView.setTopProgressLimitColor(deckAcolor);
        spectrumView.setBottomProgressLimitColor(deckBcolor);

        // Update color of littlespectrunView
        littleSpectrumViews[0].setWaveFormColor(deckAcolor);
        littleSpectrumViews[0].setSeekLineColor(deckAcolor);
        littleSpectrumViews[0].setProgressLimitColor(deckAcolor);

        littleSpectrumViews[1].setWaveFormColor(deckBcolor);
        littleSpectrumViews[1].setSeekLineColor(deckBcolor);
        littleSpectrumViews[1].setProgressLimitColor(deckBcolor);
    }

    /**
     * Enable or disable precueing on all decks.
     */
    private void togglePrecueing(boolean enable) {
        // Allowed only if the product key is owned; otherwise the store opens and both the flag
        // and the rendering stay as they were.
        boolean canEditPrecueing = productFeatures.isOwned("precueing.product");

        if (canEditPrecueing) {
            precueingEnabled = enable;
            setPrecueing(precueingEnabled);
        } else {
            StoreActivity.start(context, "storeOpenPrecueingPlatines");
        }
    }

    /**
     * Turns precueing rendering on or off. When enabling, the crossfader picks the deck: 0.7 or
     * exactly 0.5 selects deck 0, 0.3 selects deck 1. When disabling, only rendering is switched
     * off and per-deck precueing is not touched.
     */
    private void setPrecueing(boolean precueingEnabled) {
        turntableController.setPrecueingRenderingOn(precueingEnabled);
        if (precueingEnabled) {
            float crossFaderPositionCompressed = turntableController.getCrossfader();

            if (crossFaderPositionCompressed >= .5f) {
                turntableController.setPrecueingOnDeckWithDeckId(true, 0);
            } else if (crossFaderPositionCompressed < .5f) {
                turntableController.setPrecueingOnDeckWithDeckId(true, 1);
            }
        }

        int color = precueingEnabled ? precueingColor : defaultSettingsColor;
        precueingButton.setColorFilter(color);
    }

    /**
     * Keeps the button colour in line with the controller's rendering status when it changes.
     */
    @Override
    public void onPrecueingRenderingStatusChanged(boolean enabled, SSTurntableController turntableController) {
        int color = enabled ? precueingColor : defaultSettingsColor;
        precueingButton.setColorFilter(color);
    }

    @Override
    public void onPrecueingRenderingStatusForDeckChanged(boolean enable, int deckId, SSTurntableController controller) {
        // Nothing
    }

    /**
     * In elapsed mode the time is shown as is; in remaining mode a 180000 ms track at 45000 ms
     * gives 180000 - 45000 = 135000 ms before formatting.
     */
    String formatTime(int currentTimeMs, int deckIndex) {
        int timeToDraw = showElapsedTime ? currentTimeMs : deckDurationsMs[deckIndex] - currentTimeMs;
        return AppUtils.formatDuration(timeToDraw);
    }

    /**
     * Formats recordSeconds as milliseconds and then stores timeSec; the ticker passes
     * recordSeconds itself, so at 65 s the text is the formatted 65000 ms. Each call also flips
     * the dot's alpha.
     */
    private void updateRecordTime(int timeSec) {
        String latest = AppUtils.formatDuration(recordSeconds * 1000);
        recordSeconds = timeSec;

        recordTimeText.setText(latest);
        blinkRecordDot();
    }

    /**
     * Stores the request and calls setRecorder only when it differs from what the controller
     * reports, so a repeated start or stop request changes nothing.
     */
    public void toggleRecording(boolean record) {
        recordRequested = record;

        if (record && !turntableController.isRecording() || !record && turntableController.isRecording()) {
            setRecorder(record);
        }
    }

    /**
     * Flips the dot between alpha 1 and 0.5 on each tick; any other alpha is left as it is.
     */
    private void blinkRecordDot() {
        if (recordDot.getAlpha() == 1) {
            recordDot.setAlpha(.5f);
        } else if (recordDot.getAlpha() == .5f) {
            recordDot.setAlpha(1);
        }
    }

    /**
     * Called on stop so the dot is fully opaque the next time it is shown.
     */
    private void resetRecordDot() {
        recordDot.setAlpha(1f);
    }

    /**
     * Starting records through SSEncodingUtils, queues each playing deck, tints the button and
     * starts the ticker one second later. Stopping takes the recorded file, saves it or shows a
     * toast, then clears the tint, the ticker, the counter and the label.
     */
    private void setRecorder(boolean enabled) {
        if (enabled) {
            SSEncodingUtils.startRecord(context, turntableController, "renvoza");

            // Each deck already playing when recording starts is passed to queueTrack by its id.
            if (deckControllers[0].isPlaying()) {
                mixLibrary.queueTrack(0);
            }
            if (deckControllers[1].isPlaying()) {
                mixLibrary.queueTrack(1);
            }

            int color = ContextCompat.getColor(getContext(), R.color.record_disk_color);
            // mutate() gives the background its own drawable state, so the colour filter does not
            // spread to other views that share the same drawable.
            recordContainer.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            updateRecordTime(0);
            recordHandler.postDelayed(recordTicker, 1000);
        } else {
            if (turntableController.isRecording()) {
                // A null or missing file is reported with a toast; otherwise saveRecording takes
                // over.
                File file = SSEncodingUtils.stopRecord();
                resetRecordDot();

                if (file == null || !file.exists()) {
                    Toast.makeText(context, getResources().getString(R.string.recorder_fail_toast), Toast.LENGTH_SHORT).show();
                } else {
                    saveRecording(file.getAbsolutePath());
                }
            }

            int color = ContextCompat.getColor(getContext(), R.color.menu_top_background_settings_default);
            recordContainer.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            // The ticker is removed and the counter zeroed even when the controller was not
            // recording.
            recordHandler.removeCallbacks(recordTicker);
            recordSeconds = 0;
            recordTimeText.setText(getResources().getString(R.string.top_bar_record));
        }
    }

    /**
     * Toasts, then runs an AsyncTask: onPreExecute shows the saving UI, doInBackground copies the
     * file into a new mix file and builds a mix from it, and onPostExecute notifies, opens the mix
     * screen and restores the record UI.
     */
    public void saveRecording(final String filePath) {

        final Resources res = getResources();
        Toast.makeText(context, res.getString(R.string.content_record_notif), Toast.LENGTH_SHORT).show();

        new AsyncTask<Void, Void, Void>() {

            // The same id is given to both the ongoing and the finished notification.
            private final int notificationId = 56;

            private RenvozaMix mix;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                setRecordingUi(true);
            }

            @Override
            protected Void doInBackground(Void... params) {

                NotificationHelper.showOngoingNotification(
                    context.getApplicationContext(), res.getString(R.string.title_record_notif),
                    res.getString(R.string.content_record_notif), R.drawable.ic_stat_icon_notifications,
                    notificationId
                );

                // The SimpleDateFormat pattern makes a name such as mix_ followed by
                // year-month-day_hour-minute-second, which then becomes a wav file through
                // createMixFile.
                String mixName = "mix_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());

                File source = new File(filePath);
                File dest = AppUtils.createMixFile(mixName, "wav");

                // A null destination from createMixFile skips the copy entirely and only shows the
                // error.
                if (dest != null) {
                    try {
                        // After a successful copy the media scanner is asked to index the new
                        // file; if copying throws, the partial copy is deleted and the error is
                        // shown.
                        AppUtils.copyFile(source, dest);
                        context.getApplicationContext().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest))
                        );
                    } catch (Exception e) {
                        //noinspection ResultOfMethodCallIgnored
                        dest.delete();
                        showError();
                        Log.e("PlatineTopMenuView", e.getMessage());
                    }

                    // The source is deleted only when the copy exists, so a failed copy leaves the
                    // original recording in place.
                    if (dest.exists() && source.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        source.delete();
                    }

                    if (dest.exists()) {
                        // Create a mix from the saved file
                        mix = mixLibrary.createRenvozaMix(dest);
                        if (mix != null) {
                            // The mix gets source id 1 when mixLibrary can build one from the
                            // file.
                            mix.setSourceId(1);
                        }
                    }

                } else {
                    showError();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Forwards to onSaved, which runs on the UI thread like onPostExecute itself.
                onSaved(aVoid);
            }

            protected void onSaved(Void result) {
                super.onPostExecute(result);

                if (mix != null) {
                    // Notify that the record has been saved
                    NotificationHelper.showNotification(
                        context.getApplicationContext(),
                        res.getString(R.string.title_ended_record_notif),
                        res.getString(R.string.content_ended_record_notif),
                        R.drawable.ic_stat_icon_notifications, notificationId
                    );

                    // The context cast requires this view to live inside an AppCompatActivity.
                    MixActivity
                        .startActivityForModifying(
                            (AppCompatActivity) context, mix
                        );
                    RecordCallbacks.onMixRecorded(context);
                }

                // The saving UI is restored whether or not a mix was created.
                setRecordingUi(false);
            }

            /**
             * Show error if something fails
             */
            private void showError() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    // showError is called from doInBackground, off the UI thread, so the toast is
                    // posted through runOnUiThread on the hosting activity.
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getString(R.string.error_general_message), Toast.LENGTH_LONG).show();
                    }
                });
            }

        }.execute();
    }

    /**
     * Private class updating the deck progress bars while a track is loaded.
     */
    private class DeckLoadListener implements DownloadProgressDispatcher.ProgressListener {

        /**
         * Failure does nothing here, so the bar stays at whatever it last showed.
         */
        @Override
        public void onDownloadFailed(int deckId) {
            // Nothing
        }

        @Override
        public void onDownloadStarted(File file, int deckId) {
            // The bar is shown when the download starts, and hidden again at 100 when the file is
            // ready.
            deckProgressBars[deckId].setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgress(long max, long current, int deckId) {
            // Percentage from the byte counts: 512 of 2048 gives 512 / 2048 * 100 = 25.
            deckProgressBars[deckId].setProgress((int) ((float) current / max * 100f));
        }

        @Override
        public void onFileReady(File file, int deckId) {
            // The bar is filled and then hidden once the file is ready.
            deckProgressBars[deckId].setProgress(100);
            deckProgressBars[deckId].setVisibility(GONE);
            // The deck time text goes back to zero when its file is ready.
            timeViews[deckId].setText(AppUtils.formatDuration(0));
        }
    }
}
