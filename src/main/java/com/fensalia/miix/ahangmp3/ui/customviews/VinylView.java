/*
 * A turntable widget bound to one deck. It inflates a layered layout (tray, disc, rings, centre,
 * light), reads its deck id from XML attributes and takes that deck's controller from SSDeck. A
 * broadcast receiver records the cover URL and bpm when a track is added to this deck, and
 * loadCover fetches the cover into the disc with Glide. While the deck is loaded, touches drive
 * the inherited scratch handlers; otherwise a touch inside the disc circle calls the click
 * listener. Attaching registers the receiver and listener and reloads the cover, and detaching
 * undoes both.
 */
package com.fensalia.miix.ahangmp3.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckControllerCallbackManager;
import com.belberio.android.sdk.soundsystem.library.ui.vinyl.SSVinylView;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.receivers.DeckStateReceiver;
import com.renvoza.core.ui.CircleImageView;
import com.sdk.android.djit.datamodels.Track;
import com.fensalia.miix.ahangmp3.AppAttrs;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;

public class VinylView extends SSVinylView implements SSVinylView.SSVinylViewListener {

    /**
     * Fraction of vinylSize used as the right edge of the centre light in onLayout, e.g. 400 gives
     * 286.
     */
    private final float           scaleRatio = 0.715f;
    /**
     * The first controller SSDeck returns for deckId. It stays null in edit mode, and methods such
     * as updateVinylAngle, resumeVinyl and setVinylMode call it without a check.
     */
    private SSDeckController      deckController = null;
    private SSDeckControllerCallbackManager callbackManager = null;
    private OnVinylClickListener clickListener;
    /**
     * Drawable passed to Glide as the error image, so it is shown whenever a cover load fails.
     */
    private int defaultCoverDrawable = R.drawable.vinyle;
    private int deckId;

    /**
     * Bundle keys used to wrap the superclass state together with coverPath.
     */
    private class Keys {
        public static final String BUNDLE_KEY_SAVED_INSTANCE = "Bundle.Keys.BUNDLE_KEY_SAVED_INSTANCE";
        public static final String BUNDLE_KEY_COVER_PATH = "Bundle.Keys.BUNDLE_KEY_COVER_PATH";
    }
    public VinylView(Context context) {
        super(context);
        initView(context, null);
    }

    public VinylView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is nested inside a Bundle so that coverPath survives recreation
        // next to it.
        Parcelable superParcelable = super.onSaveInstanceState();

        Bundle bundle = new Bundle();
        bundle.putParcelable(Keys.BUNDLE_KEY_SAVED_INSTANCE, superParcelable);
        bundle.putString(Keys.BUNDLE_KEY_COVER_PATH, coverPath);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state that is not the Bundle built by onSaveInstanceState gets EMPTY_STATE for the
        // superclass, and no cover is restored.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            Parcelable superParcelable = bundle.getParcelable(Keys.BUNDLE_KEY_SAVED_INSTANCE);
            super.onRestoreInstanceState(superParcelable);

            coverPath = bundle.getString(Keys.BUNDLE_KEY_COVER_PATH);
            coverUrl = coverPath; // when current track changes, the new cover is set to coverUrl field, this make simulate coverUrl current cover url
            // The cover is reloaded only when a track is loaded on the deck.
            if(deckController.isLoaded()){
                loadCover();
            }
        }
        else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes a scratch begun by ACTION_DOWN, since no ACTION_UP will arrive after detaching.
        if(mIsStartTouchScratch) {
            onTouchEnd();
        }
        DeckStateReceiver.unregister(broadcastReceiver);
        setVinylViewListener(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DeckStateReceiver.register(broadcastReceiver);
        setVinylViewListener(this);
        // Reads the deck's current track so a track loaded while detached still gets its cover. A
        // null track leaves the disc unchanged.
        Track track = DeckManager.getInstance(getContext()).getDeckTrack(deckId);
        setCoverFromTrack(track);
    }

    @SuppressWarnings("deprecation")
    protected void initView(
            Context context,
            AttributeSet attrs
    ) {

        // Clears the skip-drawing flag so this view's own drawing pass runs.
        setWillNotDraw(false);

        TypedArray attributesArray = context.getTheme().obtainStyledAttributes(
                attrs,
                AppAttrs.Styleable.VinylView,
                0, 0);

        try {
            // Index 0 of the styleable is the deck id, defaulting to 0.
            deckId = attributesArray.getInt(0, 0);
        }
        finally {
            attributesArray.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This view is the inflation root, so the children are attached directly to it and later
        // found through it.
        final View view = inflater.inflate(R.layout.vinyl_view, this);

        mImageTrayRotator = (ImageView) view.findViewById(R.id.vinyl_view_tray_rotator);
        vinylContainer = (FrameLayout) view.findViewById(R.id.vinyl_view_vinyl_container);
        disc = (CircleImageView) view.findViewById(R.id.vinyl_view_disc);
        vinylRings = (ImageView) view.findViewById(R.id.vinyl_view_rings);
        mImageVinylCenter = (ImageView) view.findViewById(R.id.vinyl_view_vinyl_center);
        platineCenterLight = (ImageView) findViewById(R.id.platine_center_light);

        mImageTrayRotator.setImageResource(R.drawable.vinyl_rotator);
        mImageVinylCenter.setImageResource(R.drawable.vinyl_center_left);

        // Hardware layers are skipped in the layout editor.
        if (!this.isInEditMode()) {
            mImageVinylCenter.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            disc.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Holds bpm per deck, indexed by deck id, so only ids 0 and 1 fit.
        channelValues = new double[2];

        // The receiver only records the cover URL and bpm for this deck. Nothing is drawn until
        // loadCover runs.
        broadcastReceiver = new DeckStateReceiver(view.getContext()) {
            @Override
            public void onAddTrackToDeck(int deckId, String title, String artist, String coverUrl, double bpm, String cueFormatted, boolean isLooping, boolean isLoaded) {
                if (VinylView.this.deckId == deckId) {
                    VinylView.this.coverUrl = coverUrl;
                    channelValues[deckId] = bpm;
                }
            }
        };
        DeckStateReceiver.register(broadcastReceiver);
        // Inset applied to the disc in onLayout when a real cover is shown.
        coverPadding = getResources().getDimensionPixelOffset(R.dimen.padding_cover_in_vinyl);

        if (!this.isInEditMode()) {
            this.deckController = SSDeck.getInstance().getDeckControllersForId(deckId).get(0);
            callbackManager = deckController.getSSDeckControllerCallbackManager();

            setDeckId(deckId);

            setSmoothnessFactor(0.25f);
            setInertiaFactor(0.5f);
            setQuickStartFactor(0.75f);


            // While loaded, ACTION_DOWN starts a scratch only inside the circle, and ACTION_MOVE
            // is forwarded only after that. UP and CANCEL always end it. Returning false for a
            // down outside the circle means the rest of that gesture is not delivered here.
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean isValidate = false;
                    float xTouch = event.getX();
                    float yTouch = event.getY();

                    if (deckController.isLoaded()) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (isInsideVinyl(xTouch, yTouch)) {
                                    isValidate = true;
                                    VinylView.this.onTouchStart(xTouch, yTouch);
                                }
                                break;

                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                isValidate = true;
                                VinylView.this.onTouchEnd();
                                break;

                            case MotionEvent.ACTION_MOVE:
                                if (mIsStartTouchScratch) {
                                    isValidate = true;
                                    VinylView.this.onTouchMove(xTouch, yTouch);
                                }
                                break;

                            default:
                                break;
                        }
                    } else {
                        // With no track loaded, the event is never consumed. The listener
                        // therefore fires on the down event inside the circle, and the rest of the
                        // gesture is not delivered.
                        if (isInsideVinyl(xTouch, yTouch)) {

                            if (clickListener != null) {
                                clickListener.onVinylClick(VinylView.this);
                            }
                        }
                    }

                    return isValidate;
                }
            });

            // The disc container is only shown at once for an already loaded deck; otherwise
            // showVinyl must be called later.
            if (deckController.isLoaded()) {

                vinylContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Circle test with radius width/2 around mCentre, which is filled from the current size only
     * while it is null. Example: width 400, touch (350,350) gives px=py=150, and 45000 < 40000 is
     * false, so the touch is outside.
     */
    private boolean isInsideVinyl(float x, float y) {
        if (mCentre == null) {
            mCentre = new PointF(getWidth() * 0.5f, getHeight() * 0.5f);
        }
        float px = x - mCentre.x;
        float py = y - mCentre.y;
        int r = getWidth() / 2;
        return px * px + py * py < r * r;
    }
    /**
     * Latest cover source, set by the receiver, by setCoverFromTrack or by restore.
     */
    protected String coverUrl;
    /**
     * Cover currently shown; it is saved in the instance state.
     */
    protected String coverPath;
    /**
     * False while a Glide request is pending; updateVinylAngle rotates the disc only after a
     * result arrives.
     */
    private boolean coverLoaded;
    private int coverPadding;

    public void loadCover() {
        // coverPath follows coverUrl whenever a different non-null URL arrived.
        if (coverUrl != null && !coverUrl.equalsIgnoreCase(coverPath)) {
            coverPath = coverUrl;
        }

        coverLoaded = false;

        com.bumptech.glide.Glide.with(getContext().getApplicationContext())
                .load(coverUrl)
                .asBitmap()
                .error(defaultCoverDrawable)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, final com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        // Success shows the bitmap and marks a real cover, so onLayout insets the
                        // disc and updateVinylAngle rotates it.
                        coverLoaded = true;
                        disc.setImageDrawable(
                                new BitmapDrawable(getResources(), resource));
                        usingDefaultCover = false;
                    }

                    @Override
                    public void onLoadFailed(final Exception e, final Drawable errorDrawable) {
                        // On failure the error drawable, i.e. defaultCoverDrawable, is shown, and
                        // the disc then stays unpadded and unrotated.
                        coverLoaded = true;
                        usingDefaultCover = true;
                        disc.setImageDrawable(errorDrawable);
                    }

                });
    }
    protected ImageView   mImageTrayRotator;

    protected FrameLayout vinylContainer;

    protected CircleImageView disc;

    protected DeckStateReceiver broadcastReceiver;
    /**
     * Side of the square this view measures itself to.
     */
    private int    vinylSize;
    private double[]      channelValues;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The view is squared to the tray's smaller side, e.g. 480x400 gives 400x400.
        vinylSize = Math.min(mImageTrayRotator.getMeasuredHeight(), mImageTrayRotator.getMeasuredWidth());

        setMeasuredDimension(vinylSize, vinylSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every layer fills the square except the disc when padded and the light.
        mImageTrayRotator.layout(0, 0, vinylSize, vinylSize);

        vinylContainer.layout(0, 0, vinylSize, vinylSize);

        if(usingDefaultCover){
            disc.layout(0, 0, vinylSize, vinylSize);
        }else{
            disc.layout(coverPadding, coverPadding, vinylSize-coverPadding, vinylSize-coverPadding);
        }
        vinylRings.layout(0, 0, vinylSize, vinylSize);
        mImageVinylCenter.layout(0, 0, vinylSize, vinylSize);
        // With vinylSize 400, the light is laid out at (0,114,286,400), the lower left part of the
        // square.
        platineCenterLight.layout(0, (int) (vinylSize*0.28500003f), (int)(vinylSize * scaleRatio), vinylSize);
    }

    @Override
    public void updateVinylAngle(float vinylAngle) {
        // Nothing rotates while no track is loaded. The centre always turns with the angle, but
        // the disc turns only with a finished real cover, so the default image stays still.
        if (deckController.isLoaded()) {
            if(coverLoaded && !usingDefaultCover) {
                disc.setRotation(vinylAngle);
            }
            mImageVinylCenter.setRotation(vinylAngle);
        }
    }

    public void resumeVinyl() {
        // The preference is stored as a string, e.g. "2", and parsed with Integer.valueOf, so a
        // non-numeric value throws NumberFormatException.
        String defaultVinylMode = String.valueOf(2);
        setVinylMode(Integer.valueOf(
                PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getString(getResources().getString(R.string.prefKeyVinylMode), defaultVinylMode))
        );

        // Refresh restarts only if the deck is playing at resume time.
        if (deckController.isPlaying()) {
            startRefreshVinyl();
        }
    }

    public void pauseVinyl() {
        // Refresh is stopped only when the deck is playing.
        if (deckController.isPlaying()) {
            stopRefreshVinyl();
        }
    }

    public void setImageTrayRotator(int imageResId) {
        // Tray image changes are ignored while the skin is locked.
        if (mImageTrayRotator != null && !RenvozaApp.isSkinLocked()) {
            mImageTrayRotator.setImageResource(imageResId);
        }
    }

    protected ImageView vinylRings;

    public void setDefaultCoverDrawable(int drawableRes) {
        defaultCoverDrawable = drawableRes;
        // If the default is currently showing, it is swapped at once and rotation is reset.
        // Otherwise the new drawable applies to the next failed load.
        if(usingDefaultCover) {
            disc.setImageResource(defaultCoverDrawable);
            disc.setRotation(0f);
        }
    }

    public void setImageVinylRings(int imageResId) {
        // Ring image changes are ignored while the skin is locked.
        if (vinylRings != null && !RenvozaApp.isSkinLocked()) {
            vinylRings.setImageResource(imageResId);
        }
    }

    public void setImageVinylCenter(int imageResId) {
        if (mImageVinylCenter != null) {
            mImageVinylCenter.setImageResource(imageResId);
        }
    }

    public void setVinylMode(int mode) {
        deckController.setVinylMode(mode);
    }

    /**
     * Horizontal offset of the disc container, paired with setTranslationVinyl.
     */
    public float getTranslationVinyl() {
        return vinylContainer.getTranslationX();
    }

    public void showVinyl() {
        vinylContainer.setVisibility(View.VISIBLE);
    }

    public void setTranslationVinyl(float translationVinyl) {
        vinylContainer.setTranslationX(translationVinyl);
    }

    public void setOnVinylClickListener(OnVinylClickListener listener) {
        clickListener = listener;
    }

    /**
     * Asks DeckManager for the track's cover art before loading it.
     */
    private void setCoverFromTrack(Track track) {
        if (track != null) {
            coverUrl = DeckManager.getInstance(getContext()).getCoverArt(track);
            loadCover();
        }
    }

    private boolean usingDefaultCover;
    private ImageView platineCenterLight;
    protected ImageView mImageVinylCenter;

    public interface OnVinylClickListener {
        /**
         * The touch listener ignores the returned value.
         */
        boolean onVinylClick(VinylView view);
    }
}
