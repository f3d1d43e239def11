/*
 * Extends SSVinylView to show a deck's cover on a rotating, scratchable vinyl, with a beat-driven
 * circle drawn behind it and a second cover during transitions. A repeating ObjectAnimator calls
 * setAnimation on each frame; setAnimation reads the deck's beat-grid progress into beatProgress
 * and invalidates, and onDraw draws the circle from it. Touches inside the circle go to the
 * inherited scratch handlers, and updateVinylAngle rotates the covers. setDeck rebinds the
 * controller, the playing-status observer and the cover. showTransitionCover followed by
 * finishTransition moves the view to the other deck.
 */
package com.renvoza.core.ui.automix;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckControllerCallbackManager;
import com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver;
import com.belberio.android.sdk.soundsystem.library.ui.vinyl.SSVinylView;
import com.renvoza.core.R;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.DeckManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sdk.android.djit.datamodels.Track;

public class AutomixVinylView extends SSVinylView implements SSPlayingStatusObserver, SSVinylView.SSVinylViewListener {

    protected RoundedImageView mainVinyl;
    protected RoundedImageView transitionVinyl;
    protected FrameLayout vinylContainer;

    private Paint beatPaint;
    private int centerX;
    private int centerY;
    private float beatProgress;
    private int deckAColor;
    private int deckBColor;
    /**
     * Repeats forever while attached; it exists only to drive setAnimation each frame.
     */
    private ObjectAnimator playingAnimator;

    private SSDeckController deckController = null;
    /**
     * Set only by setDeck, so the attach and detach observer handling takes effect only after
     * setDeck has run once.
     */
    private SSDeckControllerCallbackManager callbackManager = null;
    /**
     * Pixels by which the circle radius shrinks when beatProgress is 0.
     */
    private float beatCircleSize = 30;
    private float beatAlphaFactor = 1.0f;
    private String currentCoverUrl;
    /**
     * Field initialisers run before initView2, so this starts with deckAColor's default 0. It is
     * set to a deck colour only when a track is loaded at start, or by setCircleBeatColor or a
     * colour setter.
     */
    private int circleBeatColor = deckAColor;

    public AutomixVinylView(Context context) {
        super(context);
        initView2(context, null);
    }

    public AutomixVinylView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView2(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setVinylViewListener(null);
        // Stops the frame-driven redraws and observer callbacks while the view is off screen.
        playingAnimator.end();
        if (callbackManager != null) {
            callbackManager.removePlayingStatusObserver(this);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setVinylViewListener(this);
        playingAnimator.start();
        if (callbackManager != null) {
            // Removing before adding keeps a repeated attach from registering the observer twice.
            callbackManager.removePlayingStatusObserver(this);
            callbackManager.addPlayingStatusObserver(this);
        }
    }

    protected void initView2(Context context, AttributeSet attrs) {

        // ViewGroups skip onDraw by default; without this call the beat circle would never be
        // drawn.
        setWillNotDraw(false);

        // init attributs
        deckAColor = ContextCompat.getColor(context, R.color.automix_default_color_deck_a);
        deckBColor = ContextCompat.getColor(context, R.color.automix_default_color_deck_b);

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.AutomixVinylView, 0, 0);
        try {
            deckAColor = typedArray.getColor(R.styleable.AutomixVinylView_colorDeckA, deckAColor);
            deckBColor = typedArray.getColor(R.styleable.AutomixVinylView_colorDeckB, deckBColor);
            // Read as pixels, with the 30 px default used when the attribute is absent.
            beatCircleSize = typedArray.getDimensionPixelSize(R.styleable.AutomixVinylView_sizeCircleBeat, (int) beatCircleSize);
            beatAlphaFactor = typedArray.getFloat(R.styleable.AutomixVinylView_alphaBeatColor, beatAlphaFactor);
        } finally {
            typedArray.recycle();
        }

        AutomixManager automixManager = AutomixManager.getInstance(getContext());
        int deckId = automixManager.getCurrentDeck();
        // -1 is mapped to deck 0, as in AutomixTimeView.
        deckId = deckId == -1 ? 0 : deckId;


        deckController = SSDeck.getInstance().getDeckControllersForId(deckId).get(0);
        setDeckId(deckId);

        // The same three factors are set again in setDeck after each setDeckId.
        setSmoothnessFactor(0.25f);
        setInertiaFactor(0.5f);
        setQuickStartFactor(0.75f);

        // Vue de la platine
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parentView = inflater.inflate(R.layout.vinyl_automix_view, this);

        vinylContainer = (FrameLayout) parentView.findViewById(R.id.automix_vinyl_view_container);
        mainVinyl = (RoundedImageView) parentView.findViewById(R.id.automix_vinyl_view_main_vinyl);
        transitionVinyl = (RoundedImageView) parentView.findViewById(R.id.automix_vinyl_view_transition_vinyl);

        // BEAT CIRCLE
        beatPaint = new Paint();
        // Its colour is replaced by circleBeatColor in each onDraw, and its alpha by the beat
        // alpha.
        beatPaint.setColor(deckId == 0 ? deckAColor : deckBColor);
        beatPaint.setAlpha((int) (beatAlphaFactor * 255));
        beatPaint.setAntiAlias(true);

        // The property "animation" maps to setAnimation, which ignores the 0 to 100 value and only
        // uses the call as a per-frame tick.
        playingAnimator = ObjectAnimator.ofFloat(this, "animation", 0.0f, 100.0f);
        playingAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        // The cover and circle colour are set here only when the deck already has audio loaded.
        if (deckController.isLoaded()) {
            DeckManager deckManager = DeckManager.getInstance(getContext());
            Track loadedTrack = deckManager.getDeckTrack(deckId);

            loadCover(mainVinyl, loadedTrack.getCover(600, 600));
            circleBeatColor = deckId == 0 ? deckAColor : deckBColor;
        }
    }

    public void setCircleBeatColor(int circleBeatColor) {
        this.circleBeatColor = circleBeatColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The centre is cached here so onDraw does not compute it on each frame.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        beatPaint.setColor(circleBeatColor);
        // Example: beatAlphaFactor 1 and beatProgress 0.5 give alpha 127.
        int alphaBeat = (int) (beatAlphaFactor * 255 * beatProgress);
        beatPaint.setAlpha(alphaBeat);
        // Example: width 400 gives centerX 200; with size 30 and progress 0.5 the radius is 200 -
        // 15 = 185. Because the circle is drawn first, anything super.onDraw paints lies on top.
        canvas.drawCircle(centerX, centerY, centerX - beatCircleSize * (1 - beatProgress), beatPaint);
        super.onDraw(canvas);
    }

    public void showTransitionCover(Track transitionTrack) {
        // Disabling the view makes onTouchEvent return false, so no scratching happens during the
        // transition.
        setEnabled(false);
        loadCover(transitionVinyl, transitionTrack.getCover(600, 600));
        // The border takes the colour of the deck that is not current, which is the incoming one.
        transitionVinyl.setBorderColor(deckController.getDeckId() == 0 ? deckBColor : deckAColor);
        transitionVinyl.setScaleX(0.4f);
        transitionVinyl.setScaleY(0.4f);
        transitionVinyl.setVisibility(VISIBLE);
    }

    public void finishTransition() {
        // setDeck also rebinds the observer and cover and sets the border; the border line below
        // sets the same colour again.
        setDeck(deckController.getDeckId() == 0 ? 1 : 0);
        mainVinyl.setBorderColor(deckController.getDeckId() == 0 ? deckAColor : deckBColor);

        transitionVinyl.setVisibility(GONE);
        setEnabled(true);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setTransitionScale(float value) {
        // Maps 0..1 to a scale of 0.3..1.0; example: 0.5 gives 0.65.
        float scale = 0.3f + value * 0.7f;
        transitionVinyl.setScaleX(scale);
        transitionVinyl.setScaleY(scale);
    }

    public void setDeck(int deckId) {
        // The observer is removed from the old deck first, so only the new deck's callbacks reach
        // this view.
        if (callbackManager != null) {
            callbackManager.removePlayingStatusObserver(this);
        }

        deckController = SSDeck.getInstance().getDeckControllersForId(deckId).get(0);
        callbackManager = deckController.getSSDeckControllerCallbackManager();
        callbackManager.addPlayingStatusObserver(this);

        DeckManager deckManager = DeckManager.getInstance(getContext());
        Track loadedTrack = deckManager.getDeckTrack(deckId);

        if (loadedTrack != null) {
            loadCover(mainVinyl, loadedTrack.getCover(600, 600));
        } else {
            // A null URL clears currentCoverUrl, so the next real cover is never skipped as a
            // duplicate.
            loadCover(mainVinyl, null);
        }

        setDeckId(deckId);

        setSmoothnessFactor(0.25f);
        setInertiaFactor(0.5f);
        setQuickStartFactor(0.75f);

        mainVinyl.setBorderColor(deckId == 0 ? deckAColor : deckBColor);
    }

    public void setColorDeckA(int argb) {
        // Deck A counts as current when the circle still uses deck A's old colour; otherwise only
        // the transition cover's border is changed.
        boolean deckIsCurrent = deckAColor == circleBeatColor;
        deckAColor = argb;

        if (deckIsCurrent) {
            mainVinyl.setBorderColor(deckAColor);
            circleBeatColor = deckAColor;
            beatPaint.setColor(circleBeatColor);
        } else {
            transitionVinyl.setBorderColor(deckAColor);
        }
    }

    public void setColorDeckB(int argb) {
        // The same rule as setColorDeckA, applied to deck B.
        boolean deckIsCurrent = deckBColor == circleBeatColor;
        deckBColor = argb;

        if (deckIsCurrent) {
            mainVinyl.setBorderColor(deckBColor);
            circleBeatColor = deckBColor;
            beatPaint.setColor(circleBeatColor);
        } else {
            transitionVinyl.setBorderColor(deckBColor);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        boolean touchConsumed = false;
        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A scratch starts only when the press lands inside the circular disc.
                if (isTouchInside(touchX, touchY)) {
                    onTouchStart(touchX, touchY);
                    touchConsumed = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // mIsStartTouchScratch is inherited; moves are forwarded only while a scratch that
                // began inside is active.
                if (mIsStartTouchScratch) {
                    onTouchMove(touchX, touchY);
                    touchConsumed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Every UP or CANCEL is consumed and ends the scratch, even if it started outside.
                onTouchEnd();
                touchConsumed = true;
                break;
            default:
                break;
        }

        return touchConsumed;
    }

    private boolean isTouchInside(float touchX, float touchY) {
        // The centre is computed once from the size at the first touch and is not refreshed after
        // later size changes.
        if (mCentre == null)
            mCentre = new PointF(getWidth() * 0.5f, getHeight() * 0.5f);

        final float touchXToMiddle = touchX - mCentre.x;
        final float touchYToMiddle = touchY - mCentre.y;
        final int radius = this.getWidth() / 2;
        // Example: width 400 gives radius 200. A touch at (350, 200) gives 22500 < 40000, so it is
        // inside. A touch at (200, 0) gives exactly 40000, so it is outside.
        return touchXToMiddle * touchXToMiddle + touchYToMiddle * touchYToMiddle < radius * radius;
    }

    @Override
    public void onEndOfMusic(SSDeckController deckController) {
        // Do nothing
    }

    @Override
    public void onPlayingStatusDidChange(boolean isPlaying, SSDeckController deckController) {

    }

    public void loadCover(final RoundedImageView vinyl, String coverUrl) {
        // The main cover is not reloaded when its URL matches the last one requested; the
        // transition cover always reloads.
        if (vinyl.equals(mainVinyl)
                && this.currentCoverUrl != null
                && this.currentCoverUrl.equals(coverUrl)) {
            return;
        }

        if (vinyl.equals(mainVinyl)) {
            this.currentCoverUrl = coverUrl;
        }

        // Loading with the application context ties the request to the application's lifecycle,
        // not an Activity's.
        com.bumptech.glide.Glide.with(getContext().getApplicationContext())
                .load(coverUrl)
                .asBitmap()
                .placeholder(R.drawable.ic_cover_track_big)
                .error(R.drawable.ic_cover_track_big)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        vinyl.setImageDrawable(new BitmapDrawable(getResources(), resource));
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Shows the error drawable given to the builder when the load fails.
                        vinyl.setImageDrawable(errorDrawable);
                    }
                });
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setAnimation(float a_fProgress) {
        // Example: ratio 0.1 gives 0.4 (rising over the first quarter of the beat); ratio 0.625
        // gives 1 - 0.375/0.75 = 0.5 (falling over the remaining three quarters).
        float beatGridProgress = deckController.getCurrentBeatGridProgressRatio();

        if (deckController.isPlaying() && !mIsStartTouchScratch) {
            if (beatGridProgress < 0.25f) {
                beatProgress = beatGridProgress / 0.25f;
            } else {
                beatProgress = 1 - ((beatGridProgress - 0.25f) / 0.75f);
            }
        } else if (beatProgress > 0) {
            // When not playing or while scratching, the pulse fades by 0.02 per frame. It stops at
            // zero.
            beatProgress = Math.max(0f, beatProgress - 0.02f);
        }
        // Requests onDraw on every frame of playingAnimator, even when beatProgress did not
        // change.
        invalidate();
    }

    public void setVinylMode(int mode) {
        deckController.setVinylMode(mode);
    }

    @Override
    public void updateVinylAngle(float fAngle) {
        mainVinyl.setRotation(fAngle);

        // The transition cover turns in step with the main cover only while it is shown.
        if (transitionVinyl.getVisibility() == VISIBLE) {
            transitionVinyl.setRotation(fAngle);
        }
    }
}
