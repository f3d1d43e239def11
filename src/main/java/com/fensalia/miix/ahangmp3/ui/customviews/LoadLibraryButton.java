/*
 * Frame holding a child icon that opens the library screen for its deck and pulses its alpha until
 * that deck is marked loaded. Two alpha animators hand off to each other through 500 ms delayed
 * posts, and that loop starts on the first layout. A tap selects the deck, sets a pending flag and
 * launches the library from the host activity. A registered deck-state receiver, or a direct
 * onLoadComplete call, then marks the button loaded, which pins alpha at 1. Touches also toggle a
 * rounded ripple rectangle drawn over the content.
 */
package com.fensalia.miix.ahangmp3.ui.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvoza.core.AppConfig;
import com.renvoza.core.receivers.DeckStateReceiver;
import com.fensalia.miix.ahangmp3.AppAttrs;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;
import com.fensalia.miix.ahangmp3.library.FreeLibraryActivity;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;

public class LoadLibraryButton extends FrameLayout {
    /**
     * Fade-out and fade-in hand off to each other through delayed posts rather than repeating on
     * their own.
     */
    private final ValueAnimator fadeOutAnimator = new ValueAnimator();
    private final ValueAnimator fadeInAnimator = new ValueAnimator();
    private Context appContext;
    private ImageView icon;
    private int libraryId, iconId;
    private boolean pendingLoad, loaded, touchCancelled, rippling, laidOut;
    private DeckStateReceiver libraryReceiver;
    private int primaryColor, secondaryColor;
    private Paint ripplePaint;
    private float cornerRadius;
    private RectF bounds = new RectF();
    /**
     * Shared by both fades; once loaded it pins alpha at 1, so a fade still running or starting
     * later cannot dim the view.
     */
    private final ValueAnimator.AnimatorUpdateListener alphaListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (loaded) {
                setAlphaInternal(1f);
            } else {
                setAlphaInternal((Float) animation.getAnimatedValue());
            }
        }
    };

    public LoadLibraryButton(Context context) {
        super(context);
        init(context, null);
    }

    public LoadLibraryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoadLibraryButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.appContext = context;

        // Frame layouts skip onDraw by default; clearing the flag lets the ripple rectangle be
        // drawn.
        setWillNotDraw(false);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AppAttrs.Styleable.LoadLibraryButton, 0, 0);
        try {
            // Attribute 0 is the deck id, attribute 1 the id of the child ImageView to tint; an
            // icon id of 0 means no icon is looked up or tinted.
            libraryId = typedArray.getInt(0, 0);
            iconId = typedArray.getResourceId(1, 0);
        } finally {
            typedArray.recycle();
        }

        laidOut = false;
        pendingLoad = false;
        touchCancelled = false;
        loaded = false;

        primaryColor = ContextCompat.getColor(context, R.color.renvoza_orange);
        secondaryColor = ContextCompat.getColor(context, R.color.renvoza_white);
        int rippleColor = ContextCompat.getColor(context, R.color.ripple_effect_color);
        ripplePaint = new Paint();
        ripplePaint.setColor(rippleColor);
        cornerRadius = appContext.getResources().getDimensionPixelSize(R.dimen.default_radius);

        fadeOutAnimator.setFloatValues(1f, 0.2F);
        fadeOutAnimator.setDuration(125);
        fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimator.addUpdateListener(alphaListener);
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Loop continues until loaded: each fade-out end schedules a fade-in 500 ms later
                // and the reverse, so one cycle takes about 125 + 500 + 125 + 500 = 1250 ms.
                if (!loaded) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fadeInAnimator.start();
                        }
                    }, 500);
                }
            }
        });

        fadeInAnimator.setFloatValues(0.2F, 1f);
        fadeInAnimator.setDuration(125);
        fadeInAnimator.setInterpolator(new AccelerateInterpolator());
        fadeInAnimator.addUpdateListener(alphaListener);
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (!loaded) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fadeOutAnimator.start();
                        }
                    }, 500);
                }
            }
        });

        // A track added to this button's deck counts only after a tap here set pendingLoad;
        // additions without such a tap leave the pulse running.
        libraryReceiver = new DeckStateReceiver(context) {
            @Override
            public void onAddTrackToDeck(int libraryId, String trackPath, String artistName, String trackName, double duration, String bitmapPath, boolean hasUserTrack, boolean hasGhostDeckPassiveMode) {
                if (LoadLibraryButton.this.libraryId == libraryId && pendingLoad) {
                    markLoaded();
                }
            }
        };

        // Registered once on construction and unregistered on detach; nothing registers it again
        // if the view is attached a second time.
        DeckStateReceiver.register(libraryReceiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        DeckStateReceiver.unregister(libraryReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the icon is looked up and tinted here rather
        // than in init.
        if (iconId != 0) {
            icon = (ImageView) findViewById(iconId);
            applyTint();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The icon is forced to exactly this view's size minus padding.
        icon.measure(toExactMeasureSpec(getMeasuredWidth() - getPaddingRight() - getPaddingLeft()),
                toExactMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom())
        );

        // Local coordinates, used for the ripple rectangle.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs only on the first layout: places the icon at the padding corner and starts the
        // pulse unless already loaded; later passes, even with new sizes, change nothing.
        if (!laidOut) {
            laidOut = true;
            if (icon != null) {
                icon.layout(getPaddingLeft(), getPaddingTop(), icon.getMeasuredWidth(), icon.getMeasuredHeight());
            }

            setAlphaInternal(1f);
            if (!loaded) {
                fadeOutAnimator.start();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (rippling) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, ripplePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for DOWN keeps the rest of the gesture coming to this view.
        boolean eventConsumed = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchCancelled = false;
                rippling = true;
                return eventConsumed;
            case MotionEvent.ACTION_UP:
                // A tap opens the library whether or not the deck is loaded, but only an unloaded
                // deck sets the pending flag that lets the receiver mark it loaded.
                if (!touchCancelled) {
                    if (!loaded) {
                        pendingLoad = true;
                    }
                    openLibrary();
                    rippling = false;
                    return eventConsumed;
                }
                break;
            // Leaving the view cancels the tap for the rest of the gesture; a later UP then does
            // nothing but fall through.
            case MotionEvent.ACTION_MOVE:
                if (!touchCancelled) {
                    // View-local coordinates are shifted by the view's position so they compare
                    // with its bounds in its parent.
                    if (!isInside(event.getX() + getLeft(), event.getY() + getTop())) {
                        touchCancelled = true;
                        rippling = false;
                        return eventConsumed;
                    }
                }
                break;
        }

        // Reached by MOVE inside the view, a cancelled UP and other actions, which redraw and
        // report the event unconsumed.
        invalidate();

        return false;
    }

    /**
     * Marks the deck loaded directly, with or without a pending tap.
     */
    public void onLoadComplete() {
        markLoaded();
    }

    public void setSkinColors(SkinBase skin) {
        // set this to the skin colors
        primaryColor = ContextCompat.getColor(appContext, skin.getResourceId(1));
        secondaryColor = ContextCompat.getColor(appContext, skin.getResourceId(2));
        applyTint();
    }

    private void applyTint() {
        if (iconId != 0) {
            // Deck 0 gets the primary colour and any other deck the secondary; mutate gives icon
            // and background their own drawable state so the filter does not reach other users of
            // the same drawable.
            int tint = (libraryId == 0 ? primaryColor : secondaryColor);
            icon.getDrawable().mutate().setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
            getBackground().mutate().setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private boolean isInside(float x, float y) {
        // Compares against this view's edges in parent coordinates, hence the shift by getLeft and
        // getTop in onTouchEvent; edges count as outside.
        return x > getLeft() && x < getRight() && y > getTop() && y < getBottom();
    }

    private void markLoaded() {
        pendingLoad = false;
        loaded = true;
        // end() jumps each fade to its final value, and the end listeners see loaded and schedule
        // nothing more; a fade already posted may still start, but alphaListener keeps alpha at 1.
        fadeOutAnimator.end();
        fadeInAnimator.end();
        setAlphaInternal(1f);
    }

    private void openLibrary() {
        // Deck is selected before launching so the library screen acts on this button's deck; a
        // host that is not a PlatineActivity throws.
        AppConfig.setSelectedDeck(libraryId);
        if (getContext() instanceof PlatineActivity) {
            PlatineActivity activity = (PlatineActivity) getContext();
            FreeLibraryActivity.start(activity, activity.consumeInterstitialFlag());
        } else {
            throw new IllegalStateException("Context must be an Activity");
        }
    }

    private int toExactMeasureSpec(int value) {
        return View.MeasureSpec.makeMeasureSpec(value, View.MeasureSpec.EXACTLY);
    }

    private void setAlphaInternal(float alpha) {
        setAlpha(alpha);
    }
}
