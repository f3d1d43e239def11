/*
 * Bottom control bar for a two-deck player. It connects a crossfader slider, two crossfader end
 * buttons, and a play, equalizer, effects and reset button per deck to the sound library's
 * turntable and deck controllers. Construction inflates the layout, looks up the controllers, and
 * registers this view with the crossfader, the skin manager, deck and lock broadcasts, and each
 * per-deck equalizer and effect event source. Incoming state callbacks keep per-deck flags and
 * counters that switch the equalizer and effects buttons' activated look, and toggling those
 * buttons asks the ViewSwitcher to show the matching center panel. The registrations stay in place
 * until unregisterObservers is called, and the toggles do nothing until a switcher is given
 * through setPlatineCenterSwitcherManager.
 */
package com.fensalia.miix.ahangmp3.ui.platine.menu.bottom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckControllerCallbackManager;
import com.belberio.android.sdk.soundsystem.library.event.SSAbsorbObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSBeatGridObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSBlissObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSCrossFaderObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSCvTKFilterObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSDoubleFlipObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSDvTKFilterObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSEchoObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSEqualizerObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSFlangerObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSGateObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSLoopObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPhaserObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSResonatorObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSReverbObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSReverseObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSRollObserver;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableControllerCallbackManager;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableInterface;
import com.renvoza.core.receivers.DeckStateReceiver;
import com.renvoza.core.share.SoundSystemManager;
import com.renvoza.core.ui.ToggleImageButton;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.deck.DeckFxState;
import com.fensalia.miix.ahangmp3.v6.bottombar.CrossfaderSliderView;
import com.fensalia.miix.ahangmp3.v6.bottombar.LineToggleButton;
import com.fensalia.miix.ahangmp3.v6.center.ViewSwitcher;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.LockReceiver;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;

/**
 * Each array field below is indexed by deck, 0 for the first deck and 1 for the second. Deck ids
 * from callbacks and slot ids are used directly as indexes, so only 0 and 1 are valid.
 */
public class PlatineBottomMenuView extends FrameLayout
        implements DeckFxState.Listener,
        ViewSwitcher.SlotListener,
        SSCrossFaderObserver.Value,
        SkinManager.SkinObserver,
        SSEqualizerObserver,
        SSLoopObserver.State,
        SSAbsorbObserver.State,
        SSPhaserObserver.State,
        SSFlangerObserver.State,
        SSReverbObserver.State,
        SSEchoObserver.State,
        SSRollObserver.State,
        SSGateObserver.State,
        SSCvTKFilterObserver.State,
        SSDvTKFilterObserver.State,
        SSBeatGridObserver.State,

        SSBlissObserver.State,
        SSDoubleFlipObserver,
        SSResonatorObserver.State,
        SSReverseObserver {

    /**
     * True when the next step of a deck's pulsing play background must reverse the transition
     * rather than start it. runPlayTransition flips it on every step.
     */
    private final boolean[] transitionReversed = new boolean[2];
    /**
     * Whether a deck's pulse loop is running. runPlayTransition reposts itself only while this is
     * true, so clearing it ends the loop at its next step.
     */
    private final boolean[] playStarted = new boolean[2];
    /**
     * The posted pulse runnable for each deck, kept so stopPlayAnimation can remove that exact
     * instance from the handler.
     */
    private final Runnable[] transitionRunnables = new Runnable[2];
    /**
     * Per deck, one flag for each of the low, medium and high gain callbacks (indexes 0, 1 and 2),
     * true while that gain is not 0.5. eqActiveCount holds how many of the three are true.
     */
    private final boolean[][] eqActive = new boolean[2][3];
    private final int[] eqActiveCount = new int[2];
    /**
     * Per deck, one flag for each of the sixteen effect callbacks, using the indexes 0 to 15 that
     * the callbacks below pass in. fxActiveCount tracks how many are true.
     */
    private final boolean[][] fxActive = new boolean[2][16];
    private final int[] fxActiveCount = new int[2];
    /**
     * Play button drawable ids per deck. initDeckResources seeds them with defaults and
     * onSkinChanged replaces them with the skin's ids.
     */
    private final int[] playAnimationResources = new int[2];
    private final int[] playBackgroundResources = new int[2];
    private SkinManager skinManager;
    private SSDeckController[] deckControllers;
    private SSDeckControllerCallbackManager[] deckCallbackManagers;
    private CrossfaderSliderView crossFader;
    private View borderView;
    private View crossFaderContainer;
    private EqToggleListener[] eqListeners;
    private FxToggleListener[] fxListeners;
    private LineToggleButton[] eqButtons;
    private LineToggleButton[] fxButtons;
    private ToggleButton[] resetButtons;
    private ImageButton[] crossFaderButtons;
    private ToggleImageButton[] playButtons;
    /**
     * Main-looper handler that runs the pulse loop and the reset-button updates.
     * unregisterObservers drops every pending post on it.
     */
    private Handler handler;
    private DeckStateReceiver deckStateReceiver;
    private LockReceiver effectGridListener;
    private Context context;
    private PlayCallback callback;
    private ViewSwitcher centerSwitcherManager;
    private SSTurntableController turntableController = null;
    private SSTurntableControllerCallbackManager turntableCallbackManager = null;
    /**
     * DeckFxState subscribed to part of the deck events in initDeckControllers, with this view
     * added as its listener; it is released in unregisterObservers.
     */
    private DeckFxState eventRouter;
    /**
     * Latest crossfader position reported by the turntable, starting at the centre 0.5.
     * crossFaderUpdater reads it when it runs, so several quick posts all apply the newest value.
     */
    private float crossFaderValue = 0.5F;
    /**
     * One reusable runnable posted to the slider, so turntable updates are applied on the view's
     * thread without creating a new object per event.
     */
    private final Runnable crossFaderUpdater = new Runnable() {
        @Override
        public void run() {
            crossFader.applyValue(crossFaderValue, false);
        }
    };
    /**
     * The glide started by a crossfader end button. It is cancelled when a new glide starts or
     * when the slider reports a drag.
     */
    private ObjectAnimator crossFaderAnimator;

    /**
     * All three constructors end in initView, so the view is set up the same way whether it is
     * built in code or inflated from XML.
     */
    public PlatineBottomMenuView(Context context) {
        super(context);
        initView(context);
    }

    public PlatineBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlatineBottomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Registration with the switcher is tied to the window and paired with onDetachedFromWindow. A
     * switcher set before attachment is picked up here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (centerSwitcherManager != null) {
            centerSwitcherManager.addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (centerSwitcherManager != null) {
            centerSwitcherManager.removeListener(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * A non-null window token means the view is already attached and onAttachedToWindow has run,
     * so the listener has to be added here instead.
     */
    public void setPlatineCenterSwitcherManager(ViewSwitcher centerSwitcherManager) {
        this.centerSwitcherManager = centerSwitcherManager;
        if (centerSwitcherManager != null && getWindowToken() != null) {
            centerSwitcherManager.addListener(this);
        }
    }

    /**
     * When a deck's slot moves away from the equalizer or effects panel, that deck's matching
     * toggle is unchecked so the button reflects what is shown. slotId indexes the button arrays,
     * so it must be 0 or 1. The method returns false in every case.
     */
    @Override
    public boolean onSlotChanged(int slotId, int viewId) {
        // view 2 is the equalizer, view 3 the fx panel
        if (viewId != 2) {
            if (eqButtons[slotId] != null) {
                // The listener is removed around setChecked so the uncheck does not fire
                // EqToggleListener. Firing it would call showView(slot, 0) and replace the view
                // that was just selected. The listener is put back right after.
                eqButtons[slotId].setOnCheckedChangeListener(null);
                eqButtons[slotId].setChecked(false);
                eqButtons[slotId].setOnCheckedChangeListener(eqListeners[slotId]);
            }
        }
        if (viewId != 3) {
            if (fxButtons[slotId] != null) {
                // Same detach, uncheck, reattach sequence for the effects toggle, so
                // FxToggleListener is not triggered by this programmatic change.
                fxButtons[slotId].setOnCheckedChangeListener(null);
                fxButtons[slotId].setChecked(false);
                fxButtons[slotId].setOnCheckedChangeListener(fxListeners[slotId]);
            }
        }

        return false;
    }

    /**
     * initDeckControllers runs first because it fills turntableController and deckControllers,
     * which the crossfader, reset button and skin code call into. Each later step looks up its own
     * views from the layout inflated on the line above.
     */
    private void initView(Context context) {
        inflate(context, R.layout.platine_menu_bottom, this);
        this.context = context;

        initDeckControllers();
        initSkinManager();
        borderView = findViewById(R.id.platine_menu_bottom_border);
        initCrossFader();
        initPlayButtons();
        initReceiver();
        initEqButtons();
        initFxButtons();
        handler = new Handler(Looper.getMainLooper());
        initDeckResources();

        initEffectGrid();

    }

    /**
     * Default play drawables per deck. onSkinChanged overwrites both arrays with ids from the
     * active skin.
     */
    private void initDeckResources() {
        playAnimationResources[0] = R.drawable.animation_play_button_deck_a;
        playAnimationResources[1] = R.drawable.animation_play_button_deck_b;

        playBackgroundResources[0] = R.drawable.bg_platine_bottom_bar_play_button_deck_a;
        playBackgroundResources[1] = R.drawable.bg_platine_bottom_bar_play_button_deck_b;
    }

    /**
     * Reacts to lock broadcasts by re-applying the effects button highlight for that deck from its
     * current count. Zero or fewer clears it, exactly one sets it, and two or more leave it as it
     * is.
     */
    private void initEffectGrid() {
        effectGridListener = new LockReceiver(context) {

            @Override
            public void onLockChanged(boolean locked, int deckId)
            {
                if(fxActiveCount[deckId] <=0)
                {
                    fxButtons[deckId].setActivate(false);

                }else if(fxActiveCount[deckId] == 1)
                {
                    fxButtons[deckId].setActivate(true);
                }
            }
        };
        LockReceiver.register(effectGridListener);

    }

    /**
     * Takes the first turntable controller, and for deck ids 0 and 1 the first deck controller of
     * each, then subscribes to their events. DeckFxState gets the equalizer, reverse, loop and
     * beat-grid events. This view gets the equalizer event and each effect's state so it can drive
     * the button highlights.
     */
    private void initDeckControllers() {
        turntableController = (SSTurntableController)SSTurntable.getInstance().getTurntableControllers().get(0);
        turntableCallbackManager = turntableController.getSSTurntableControllerCallbackManager();
        turntableCallbackManager.addCrosFaderValueObserver(this);
        deckControllers = new SSDeckController[2];
        deckCallbackManagers = new SSDeckControllerCallbackManager[2];
        eventRouter = new DeckFxState(context);
        eventRouter.addListener(this);

        // The loop bound is the array length, 2, so deck ids 0 and 1 must each have at least one
        // controller or get(0) throws.
        for (int i = 0; i < deckControllers.length; i++) {
            deckControllers[i] = (SSDeckController)SSDeck.getInstance().getDeckControllersForId(i).get(0);

            deckCallbackManagers[i] = deckControllers[i].getSSDeckControllerCallbackManager();

            deckCallbackManagers[i].addEqualizerObserver(eventRouter);
            deckCallbackManagers[i].addReverseObserver(eventRouter);
            deckCallbackManagers[i].addLoopStateObserver(eventRouter);
            deckCallbackManagers[i].addBeatGridStateObserver(eventRouter);

            deckCallbackManagers[i].addEqualizerObserver(this);
            deckCallbackManagers[i].addLoopStateObserver(this);
            deckCallbackManagers[i].addAbsorbStateObserver(this);
            deckCallbackManagers[i].addPhaserStateObserver(this);
            deckCallbackManagers[i].addFlangerStateObserver(this);
            deckCallbackManagers[i].addReverbStateObserver(this);
            deckCallbackManagers[i].addEchoStateObserver(this);
            deckCallbackManagers[i].addRollStateObserver(this);
            deckCallbackManagers[i].addGateStateObserver(this);

            deckCallbackManagers[i].addCvTkFilterStateObserver(this);
            deckCallbackManagers[i].addDvTkFilterStateObserver(this);
            deckCallbackManagers[i].addBeatGridStateObserver(this);

            deckCallbackManagers[i].addBlissStateObserver(this);
            deckCallbackManagers[i].addDoubleFlipObserver(this);
            deckCallbackManagers[i].addResonatorStateObserver(this);
            deckCallbackManagers[i].addReverseObserver(this);

        }
    }

    /**
     * Reverses each registration made during construction: crossfader, skin, deck broadcasts, lock
     * broadcasts, the DeckFxState listener, and every per-deck observer added in
     * initDeckControllers. It also stops both pulse loops. The switcher listener is handled
     * separately by onDetachedFromWindow.
     */
    public void unregisterObservers() {
        skinManager.removeObserver(this);
        turntableCallbackManager.removeCrosFaderValueObserver(this);
        if (deckStateReceiver != null) {
            DeckStateReceiver.unregister(deckStateReceiver);
        }

        callback = null;
        eventRouter.removeListener(this);
        // The flags are cleared before the handler is emptied, so a pulse step already running
        // will not post itself again afterwards.
        for (int i = 0; i < playStarted.length; i++) {
            playStarted[i] = false;
        }
        handler.removeCallbacksAndMessages(null);

        for (int i = 0; i < deckControllers.length; i++) {

            deckCallbackManagers[i].removeEqualizerObserver(eventRouter);
            deckCallbackManagers[i].removeReverseObserver(eventRouter);
            deckCallbackManagers[i].removeLoopStateObserver(eventRouter);
            deckCallbackManagers[i].removeBeatGridStateObserver(eventRouter);

            deckCallbackManagers[i].removeEqualizerObserver(this);
            deckCallbackManagers[i].removeLoopStateObserver(this);
            deckCallbackManagers[i].removeAbsorbStateObserver(this);
            deckCallbackManagers[i].removePhaserStateObserver(this);

            deckCallbackManagers[i].removeFlangerStateObserver(this);
            deckCallbackManagers[i].removeReverbStateObserver(this);
            deckCallbackManagers[i].removeEchoStateObserver(this);
            deckCallbackManagers[i].removeRollStateObserver(this);

            deckCallbackManagers[i].removeGateStateObserver(this);
            deckCallbackManagers[i].removeCvTkFilterStateObserver(this);
            deckCallbackManagers[i].removeDvTkFilterStateObserver(this);
            deckCallbackManagers[i].removeBeatGridStateObserver(this);

            deckCallbackManagers[i].removeBlissStateObserver(this);
            deckCallbackManagers[i].removeDoubleFlipObserver(this);
            deckCallbackManagers[i].removeResonatorStateObserver(this);
            deckCallbackManagers[i].removeReverseObserver(this);
        }

        if(eventRouter!=null)
        eventRouter.release();
        LockReceiver.unregister(effectGridListener);
    }

    /**
     * Broadcast receiver to receive changes for the decks state.
     */
    private void initReceiver() {
        // When a track is added to a deck with synchro enabled, the play button is set to the
        // synchro play state. Without synchro the button is left untouched.
        deckStateReceiver = new DeckStateReceiver(context) {
            @Override
            public void onAddTrackToDeck(int deckId, String deckName, String trackTitle, String trackArtist,
                                           double trackBPM, String durationFormat, boolean isSynchroPlay, boolean isSynchroEnable) {
                super.onAddTrackToDeck(deckId, deckName, trackTitle, trackArtist, trackBPM, durationFormat, isSynchroPlay, isSynchroEnable);

                if (isSynchroEnable) {
                    playButtons[deckId].setChecked(isSynchroPlay);
                }
            }
        };
        DeckStateReceiver.register(deckStateReceiver);
    }

    /**
     * The skin manager is taken from the application component, so the context's application
     * object must be a RenvozaApp or the cast fails.
     */
    private void initSkinManager() {
        skinManager = ((RenvozaApp)context.getApplicationContext()).getAppComponent().getSkinManager();
        skinManager.addObserver(this);
    }

    private void initCrossFader() {
        crossFaderContainer = findViewById(R.id.platine_menu_bottom_cross_fader_container);
        crossFader = (CrossfaderSliderView) findViewById(R.id.platine_menu_bottom_cross_fader);

        // A slider drag writes straight to the turntable and cancels any running glide, so a drag
        // overrides a glide started by a button.
        crossFader.setOnSliderValueChangeListener(new CrossfaderSliderView.ValueChangeListener() {
            @Override
            public void onValueChanged(float value) {
                if (crossFaderAnimator != null) {
                    crossFaderAnimator.cancel();
                }
                turntableController.setCrossfader(value);
            }
            @Override
            public void onReset() {
            }
        });

        // The left button glides the crossfader to deck 0's end (0) and the right button to deck
        // 1's end (1).
        crossFaderButtons = new ImageButton[2];
        crossFaderButtons[0] = (ImageButton) findViewById(R.id.platine_menu_bottom_cross_fader_button_left);
        crossFaderButtons[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateCrossFader(0);
            }
        });
        crossFaderButtons[1] = (ImageButton) findViewById(R.id.platine_menu_bottom_cross_fader_button_right);
        crossFaderButtons[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateCrossFader(1);
            }
        });
    }

    /**
     * Animates the turntable's crossfader from its current value to 0 for deck 0 or to 1 for deck
     * 1. The duration is proportional to the distance, giving a constant speed of 3000 ms per full
     * travel. Example: from 0.25, a glide toward deck 0 takes 3000 * 0.25 = 750 ms, and toward
     * deck 1 takes 3000 * 0.75 = 2250 ms.
     */
    private void animateCrossFader(int deckId) {
        float crossfaderVolume = turntableController.getCrossfader();

        if (crossFaderAnimator != null && crossFaderAnimator.isRunning()) {
            crossFaderAnimator.cancel();
        }

        // ObjectAnimator resolves the property name "Crossfader" to the controller's setCrossfader
        // setter and calls it on each frame.
        crossFaderAnimator = ObjectAnimator.ofFloat(turntableController, "Crossfader", crossfaderVolume,
                deckId == 0 ? 0 : 1);
        crossFaderAnimator.setDuration(deckId == 0 ? (int) (3000 * crossfaderVolume) : (int) (3000 * (1 - crossfaderVolume)));
        crossFaderAnimator.start();
    }

    /**
     * Each click first notifies the callback and then stops the pulse if it is running. Starting
     * the pulse is left to callers of startPlayAnimation.
     */
    private void initPlayButtons() {
        playButtons = new ToggleImageButton[2];
        playButtons[0] = (ToggleImageButton) findViewById(R.id.platine_menu_bottom_play_button_deck_a);
        playButtons[1] = (ToggleImageButton) findViewById(R.id.platine_menu_bottom_play_button_deck_b);

        for (int i = 0; i < 2; i++) {
            final int deckId = i;

            playButtons[deckId].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onPlayClicked(deckId);
                    }

                    if (playStarted[deckId]) {
                        stopPlayAnimation(deckId);
                    }
                }
            });
        }
    }

    /**
     * The flag is cleared before the pending post is removed, so the loop cannot reschedule
     * itself. The deck's static background from playBackgroundResources is then restored.
     */
    public void stopPlayAnimation(int deckId) {
        playStarted[deckId] = false;
        handler.removeCallbacks(transitionRunnables[deckId]);
        playButtons[deckId].setBackgroundResource(playBackgroundResources[deckId]);
    }

    /**
     * Starts the pulse once. A second call while playStarted is true does nothing. The
     * TransitionDrawable is loaded fresh from playAnimationResources on each start, so a new skin
     * id applies on the next start. The cast requires that resource to be a transition drawable.
     */
    public void startPlayAnimation(final int deckId) {
        if (!playStarted[deckId]) {
            final TransitionDrawable drawable;

            drawable = (TransitionDrawable) ContextCompat.getDrawable(context, playAnimationResources[deckId]);
            playButtons[deckId].setBackgroundDrawable(drawable);
            playButtons[deckId].setEnabled(true);

            playStarted[deckId] = true;
            transitionReversed[deckId] = false;

            transitionRunnables[deckId] = new Runnable() {
                @Override
                public void run() {
                    runPlayTransition(drawable, deckId);
                }
            };

            // The first step is posted rather than run directly, so it runs on the main looper
            // even when this method is called from another thread.
            handler.post(transitionRunnables[deckId]);
        }
    }

    /**
     * Alternates the drawable forward and back in 500 ms transitions and reposts itself 500 ms
     * later, giving a steady pulse until playStarted is cleared. The first step always goes
     * forward because startPlayAnimation resets transitionReversed to false.
     */
    private void runPlayTransition(TransitionDrawable drawable, int deckPosition) {
        if (transitionReversed[deckPosition]) {
            drawable.reverseTransition(500);
            transitionReversed[deckPosition] = false;
        } else {
            drawable.startTransition(500);
            transitionReversed[deckPosition] = true;
        }

        if (playStarted[deckPosition]) {
            handler.postDelayed(transitionRunnables[deckPosition], 500);
        }
    }

    /**
     * Each deck's equalizer toggle gets its own listener, kept in eqListeners so onSlotChanged can
     * detach and reattach that same instance.
     */
    private void initEqButtons() {
        eqButtons = new LineToggleButton[2];
        eqButtons[0] = (LineToggleButton) findViewById(R.id.platine_menu_bottom_eq_button_deck_a);
        eqButtons[1] = (LineToggleButton) findViewById(R.id.platine_menu_bottom_eq_button_deck_b);
        eqListeners = new EqToggleListener[2];

        for (int i = 0; i < 2; i++) {
            eqListeners[i] = new EqToggleListener(i);
            eqButtons[i].setOnCheckedChangeListener(eqListeners[i]);
        }
    }

    /**
     * Wires each deck's effects toggle the same way as the equalizer toggles. Each reset button
     * resets its whole deck through SoundSystemManager. The reset button's checked and enabled
     * state is set separately, in onStateChanged.
     */
    private void initFxButtons() {
        fxButtons = new LineToggleButton[2];
        fxButtons[0] = (LineToggleButton) findViewById(R.id.platine_menu_bottom_fx_button_deck_a);
        fxButtons[1] = (LineToggleButton) findViewById(R.id.platine_menu_bottom_fx_button_deck_b);
        fxListeners = new FxToggleListener[2];

        resetButtons = new ToggleButton[2];
        resetButtons[0] = (ToggleButton) findViewById(R.id.platine_menu_bottom_reset_button_deck_a);
        resetButtons[1] = (ToggleButton) findViewById(R.id.platine_menu_bottom_reset_button_deck_b);

        for (int i = 0; i < 2; i++) {
            fxListeners[i] = new FxToggleListener(i);
            fxButtons[i].setOnCheckedChangeListener(fxListeners[i]);

            final int deckId = i;

            resetButtons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundSystemManager.getInstance().resetDeck(deckControllers[deckId]);
                }
            });
        }

        TypedValue typedValueCollapsed = new TypedValue();
        TypedValue typedValueExtended = new TypedValue();
        getResources().getValue(R.dimen.menu_bottom_weight_button_reset_collapsed, typedValueCollapsed, true);
        getResources().getValue(R.dimen.menu_bottom_weight_button_reset_extended, typedValueExtended, true);
    }

    /**
     * Called when the turntable's crossfader value changes. The slider is updated through a post
     * only when its value differs from the reported one. At the two ends the precueing is
     * switched: at 1 it is turned on for deck 0 and off for deck 1, and at 0 the reverse. Values
     * in between leave precueing unchanged.
     */
    @Override
    public void onCrossFaderValueChanged(float value, SSTurntableInterface turntableController) {
        crossFaderValue = value;
        if (value != crossFader.getSliderValue()) {
            crossFader.post(crossFaderUpdater);
        }

        // These are exact float comparisons, so only the values 1 and 0 themselves switch
        // precueing. A value such as 0.999 does not.
        if (value == 1f) {
            setPrecueing(0, 1);
        } else if (value == 0f) {
            setPrecueing(1, 0);
        }
    }

    /**
     * Turns precueing on for the first deck id and off for the second, in that order.
     */
    private void setPrecueing(int first, int second) {
        turntableController.setPrecueingOnDeckWithDeckId(true, first);
        turntableController.setPrecueingOnDeckWithDeckId(false, second);
    }

    /**
     * The int is converted to float, so only whole slider positions such as 0 or 1 can be passed
     * through this method.
     */
    public void setCrossFaderValue(int value) {
        crossFader.applyValue(value, true);
    }

    public void setPlayChecked(int deckId, boolean checked) {
        playButtons[deckId].setChecked(checked);
    }

    /**
     * The change is posted to the main-looper handler so the reset button is updated on the UI
     * thread, whatever thread calls this. The button is checked and enabled exactly when
     * hasAssociatedFx is true.
     */
    @Override
    public void onStateChanged(final boolean hasAssociatedFx, final int deckId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                resetButtons[deckId].setChecked(hasAssociatedFx);
                resetButtons[deckId].setEnabled(hasAssociatedFx);
            }
        });
    }

    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    /**
     * Restyles the bar from the skin's numeric resource keys. Deck 0 controls take the color from
     * key 1 and deck 1 controls take the color from key 2.
     */
    @Override
    public void onSkinChanged(SkinBase skin) {
        int deckAColor = ContextCompat.getColor(context, skin.getResourceId(1));
        int deckBColor = ContextCompat.getColor(context, skin.getResourceId(2));
        borderView.setBackgroundResource(skin.getResourceId(212));

        int backgroundColor = ContextCompat.getColor(context, skin.getResourceId(0));
        findViewById(R.id.platine_menu_bottom_bar_container).setBackgroundColor(backgroundColor);
        crossFaderContainer.setBackgroundResource(skin.getResourceId(205));

        int cfColor = ContextCompat.getColor(context, skin.getResourceId(200));
        crossFaderButtons[0].setColorFilter(cfColor);
        crossFaderButtons[1].setColorFilter(cfColor);

        crossFader.setColorIndicatorResource(skin.getResourceId(201));
        crossFader.setColorIndicatorExternalResource(skin.getResourceId(202));
        crossFader.setColorCenterLineResource(skin.getResourceId(203));
        crossFader.setColorCenterLineHoveredLeft(deckAColor);
        crossFader.setColorCenterLineHoveredRight(deckBColor);

        BitmapDrawable thumbDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, skin.getResourceId(204));
        crossFader.setThumbDrawable(thumbDrawable);

        playButtons[0].setColorFilterOff(deckAColor);
        playButtons[0].setColorFilterOn(deckAColor);
        playAnimationResources[0] = skin.getResourceId(208);
        playBackgroundResources[0] = skin.getResourceId(206);

        // An unloaded deck shows the skin's idle background. A pulsing deck is stopped and
        // restarted so the animation id set just above is loaded. Otherwise the new static
        // background is shown.
        if (!deckControllers[0].isLoaded()) {
            playButtons[0].setBackgroundResource(skin.getResourceId(10));
        } else if (playStarted[0]) {
            stopPlayAnimation(0);
            startPlayAnimation(0);
        } else {
            playButtons[0].setBackgroundResource(playBackgroundResources[0]);
        }

        playButtons[1].setColorFilterOff(deckBColor);
        playButtons[1].setColorFilterOn(deckBColor);
        playAnimationResources[1] = skin.getResourceId(209);
        playBackgroundResources[1] = skin.getResourceId(207);

        // Same three-way choice for deck 1, using deck 1's new animation and background ids.
        if (!deckControllers[1].isLoaded()) {
            playButtons[1].setBackgroundResource(skin.getResourceId(10));
        } else if (playStarted[1]) {
            stopPlayAnimation(1);
            startPlayAnimation(1);
        } else {
            playButtons[1].setBackgroundResource(playBackgroundResources[1]);
        }

        // Each deck's equalizer, effects and reset buttons share one background key per deck (15
        // for deck 0, 16 for deck 1). Their active line and checked text use the matching deck
        // color.
        int lineBgColor = ContextCompat.getColor(context, skin.getResourceId(4));
        int textNotActiveColor = ContextCompat.getColor(context, skin.getResourceId(3));
        eqButtons[0].setBackgroundResource(skin.getResourceId(15));
        eqButtons[0].setColorLineDeactivate(lineBgColor);
        eqButtons[0].setColorTextUnchecked(textNotActiveColor);
        eqButtons[0].setColorLineActivate(deckAColor);
        eqButtons[0].setColorTextChecked(deckAColor);

        eqButtons[1].setBackgroundResource(skin.getResourceId(16));
        eqButtons[1].setColorLineDeactivate(lineBgColor);
        eqButtons[1].setColorTextUnchecked(textNotActiveColor);
        eqButtons[1].setColorLineActivate(deckBColor);
        eqButtons[1].setColorTextChecked(deckBColor);

        fxButtons[0].setBackgroundResource(skin.getResourceId(15));
        fxButtons[0].setColorLineDeactivate(lineBgColor);
        fxButtons[0].setColorTextUnchecked(textNotActiveColor);
        fxButtons[0].setColorLineActivate(deckAColor);
        fxButtons[0].setColorTextChecked(deckAColor);

        fxButtons[1].setBackgroundResource(skin.getResourceId(16));
        fxButtons[1].setColorLineDeactivate(lineBgColor);
        fxButtons[1].setColorTextUnchecked(textNotActiveColor);
        fxButtons[1].setColorLineActivate(deckBColor);
        fxButtons[1].setColorTextChecked(deckBColor);

        resetButtons[0].setBackgroundResource(skin.getResourceId(15));
        resetButtons[0].setTextColor(ContextCompat.getColorStateList(context, skin.getResourceId(210)));

        resetButtons[1].setBackgroundResource(skin.getResourceId(16));
        resetButtons[1].setTextColor(ContextCompat.getColorStateList(context, skin.getResourceId(211)));
    }

    /**
     * Keeps a deck's count equal to its number of true flags and changes the button highlight only
     * at the edges. A repeated status for the same index changes nothing. Example: count 0, flag
     * set gives count 1 and the highlight turns on; a second flag gives 2 with no change; clearing
     * one gives 1 and the highlight is set on again; clearing the last gives 0 and the highlight
     * turns off. The count never stays below 0.
     */
    private void updateActiveCount(int fxId,boolean status,int deckId,boolean[] fxActive,int[] fxActiveCount,LineToggleButton fxButton)
    {
        if (fxActive[fxId] != status) {

            fxActive[fxId] = status;

            if (status) {
                fxActiveCount[deckId]++;

            } else {
                fxActiveCount[deckId]--;

                if (fxActiveCount[deckId] <= 0) {
                    fxButton.setActivate(false);
                    fxActiveCount[deckId] = 0;
                }
            }

            if (fxActiveCount[deckId] == 1) {
                 fxButton.setActivate(true);
            }

        }
    }
    @Override
    public void onEqLowGainChanged(float newLowGain, float oldLowGain, SSDeckController sSDeckController) {

        int deckId = sSDeckController.getDeckId();
        // Exactly 0.5 counts as neutral and any other gain marks the band active. The equalizer
        // button therefore stays highlighted while at least one of the three bands is away from
        // 0.5.
        boolean status = newLowGain != 0.5f ? true : false;

        updateActiveCount(0,status,deckId,eqActive[deckId],eqActiveCount,eqButtons[deckId]);

    }

    @Override
    public void onEqMedGainChanged(float newMedGain, float oldMedGain, SSDeckController sSDeckController) {

        int deckId = sSDeckController.getDeckId();
        boolean status = newMedGain != 0.5f ? true : false;

        updateActiveCount(1,status,deckId,eqActive[deckId],eqActiveCount,eqButtons[deckId]);

    }

    @Override
    public void onEqHighGainChanged(float newHighGain, float oldHighGain, SSDeckController sSDeckController) {

        int deckId = sSDeckController.getDeckId();
        boolean status = newHighGain != 0.5f ? true : false;

        updateActiveCount(2,status,deckId,eqActive[deckId] ,eqActiveCount,eqButtons[deckId]);
    }

    /**
     * Absorb changes are ignored while roll is active on the same deck, so during that time the
     * absorb flag at index 0 keeps its previous value.
     */
    @Override
    public void onAbsorbActiveChanged(boolean b, SSDeckController sSDeckController) {
        if(!sSDeckController.isRollActive()) {
            int deckId = sSDeckController.getDeckId();
            updateActiveCount(0, b, deckId, fxActive[deckId], fxActiveCount, fxButtons[deckId]);
        }
    }

    /**
     * Indexes 1 through 15 in the callbacks below each belong to one callback. Reusing an index
     * would make two effects share a flag and throw the count off.
     */
    @Override
    public void onAbsorbAutoSequenceActiveChanged(boolean b, SSDeckController sSDeckController) {
        int deckId = sSDeckController.getDeckId();
        updateActiveCount(1,b,deckId,fxActive[deckId],fxActiveCount,fxButtons[deckId]);

    }

    @Override
    public void onFlangerActiveChanged(boolean b, SSDeckController sSDeckController) {
        int deckId = sSDeckController.getDeckId();
        updateActiveCount(2,b,deckId,fxActive[deckId],fxActiveCount,fxButtons[deckId]);
    }

    @Override
    public void onReverbActiveChanged(boolean b, SSDeckController sSDeckController) {
        int deckId = sSDeckController.getDeckId();
        updateActiveCount(3,b,deckId,fxActive[deckId],fxActiveCount,fxButtons[deckId]);
    }

    @Override
    public void onLoopActiveChanged(boolean b, SSDeckController sSDeckController) {
        int deckId = sSDeckController.getDeckId();
        updateActiveCount(4,b,deckId,fxActive[deckId],fxActiveCount,fxButtons[deckId]);
    }

    @Override
    public void onPhaserActiveChanged(boolean b, SSDeckController sSDeckController) {
        int deckId = sSDeckController.getDeckId();
        updateActiveCount(5,b,deckId,fxActive[deckId],fxActiveCount,fxButtons[deckId]);
    }

    @Override
    public void onEchoActiveChanged(boolean b, SSDeckController sSDeckController) {
        int deckId = sSDeckController.getDeckId();
        updateActiveCount(6,b,deckId,fxActive[deckId],fxActiveCount,fxButtons[deckId]);
    }

    @Override
    public void onRollActiveChanged(boolean b, SSDeckController sSDeckController) {
        int deckId = sSDeckController.getDeckId();
        updateActiveCount(7,b,deckId,fxActive[deckId],fxActiveCount,fxButtons[deckId]);
    }

    @Override
    public void onGateActiveChanged(boolean b, SSDeckController sSDeckController) {
        int deckId = sSDeckController.getDeckId();
        updateActiveCount(8,b,deckId,fxActive[deckId],fxActiveCount,fxButtons[deckId]);
    }

    @Override
    public void onCvTKFilterActiveChanged(boolean b, SSDeckController sSDeckController) {
        int deckId = sSDeckController.getDeckId();
        updateActiveCount(9,b,deckId,fxActive[deckId],fxActiveCount,fxButtons[deckId]);
    }

    @Override
    public void onDvTKFilterActiveChanged(boolean b, SSDeckController sSDeckController) {
        int deckId = sSDeckController.getDeckId();
        updateActiveCount(10,b,deckId,fxActive[deckId],fxActiveCount,fxButtons[deckId]);
    }

    @Override
    public void onBeatGridStatusDidChanged(boolean b, SSDeckController sSDeckController) {
        int deckId = sSDeckController.getDeckId();
        updateActiveCount(11,b,deckId,fxActive[deckId],fxActiveCount,fxButtons[deckId]);
    }

    @Override
    public void onBlissActiveChanged(boolean b, SSDeckController sSDeckController) {
        int deckId = sSDeckController.getDeckId();
        updateActiveCount(12,b,deckId,fxActive[deckId],fxActiveCount,fxButtons[deckId]);
    }

    @Override
    public void onDoubleFlipActiveChanged(boolean b, SSDeckController sSDeckController) {
        int deckId = sSDeckController.getDeckId();
        updateActiveCount(13,b,deckId,fxActive[deckId],fxActiveCount,fxButtons[deckId]);
    }

    @Override
    public void onResonatorActiveChanged(boolean b, SSDeckController sSDeckController) {
        int deckId = sSDeckController.getDeckId();
        updateActiveCount(14,b,deckId,fxActive[deckId],fxActiveCount,fxButtons[deckId]);
    }

    @Override
    public void onReverseActiveChanged(boolean b, SSDeckController sSDeckController) {
        int deckId = sSDeckController.getDeckId();
        updateActiveCount(15,b,deckId,fxActive[deckId],fxActiveCount,fxButtons[deckId]);
    }

    /**
     * Receives the deck index, 0 or 1, when that deck's play button is clicked. It is called
     * before any running pulse is stopped.
     */
    public interface PlayCallback {
        void onPlayClicked(int deckPosition);
    }

    /**
     * Checking this deck's toggle shows view 2 in the deck's slot, and unchecking returns the slot
     * to view 0. Nothing happens until a switcher has been set.
     */
    private class EqToggleListener implements CompoundButton.OnCheckedChangeListener {

        private int deckPosition;

        EqToggleListener(int deckPosition) {
            this.deckPosition = deckPosition;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (centerSwitcherManager != null) {
                centerSwitcherManager.showView(deckPosition, isChecked ? 2 : 0);
            }
        }
    }

    /**
     * Effects counterpart of EqToggleListener. Checking shows view 3 in the deck's slot and
     * unchecking returns it to view 0.
     */
    private class FxToggleListener implements CompoundButton.OnCheckedChangeListener {

        private int deckPosition;

        FxToggleListener(int deckPosition) {
            this.deckPosition = deckPosition;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (centerSwitcherManager != null) {
                centerSwitcherManager.showView(deckPosition, isChecked ? 3 : 0);
            }
        }
    }
}
