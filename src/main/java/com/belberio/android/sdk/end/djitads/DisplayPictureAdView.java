package com.belberio.android.sdk.end.djitads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View displaying a picture ad.
 */
class DisplayPictureAdView extends FrameLayout {

    /**
     * Callbacks come from the UI thread through view touch and click handling.
     */
    interface PictureAdListener {
        void onShown();

        void onClicked();

        void onCloseClicked();
    }

    // region Internals

    private Context context;

    /**
     * Shared by the countdown and close button, so both get the gravity applied in bindAd.
     */
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Listener for view.
     */
    private PictureAdListener listener;

    private boolean countdownEnabled;

    private long countdownDuration;
    private long remainingTime;
    private Runnable countdownTask;

    private boolean skippable;

    // endregion

    // region Constructors

    public DisplayPictureAdView(Context context) {
        super(context);
        init(context);
    }

    public DisplayPictureAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Preconditions.checkNotNull(context);

        // Keeps the application context so the view does not hold on to an activity context it was
        // created with.
        this.context = context.getApplicationContext();
        inflate(this.context, R.layout.view_ad_picture, this);
    }

    // endregion

    // region Properties related

    private int getDefaultMode() {
        // Passed as the default mode to AdLayoutHelper.applyGravity.
        return 1;
    }

    // endregion

    // region API

    /**
     * Binds ad to view.
     *
     * @param backgroundColorString    background color.
     * @param countdownEnabled         whether countdown is enabled or not.
     * @param countdownDuration        the duration of the countdown in ms. Only multiple of 1000ms are displayed.
     * @param horizontalGravity        horizontal gravity.
     * @param verticalGravity          vertical gravity.
     * @param rootClickable            whether the root view is clickable or not; not used here.
     * @param skippable                whether the ad is skippable or not.
     */
    void bindAd(String backgroundColorString, boolean countdownEnabled, long countdownDuration,
                String horizontalGravity, String verticalGravity,
                boolean rootClickable, boolean skippable) {
        // Null, empty or malformed color strings fall back to black; parseColor throws
        // IllegalArgumentException for malformed ones.
        int color = Color.BLACK;
        try {
            if (backgroundColorString != null && !backgroundColorString.isEmpty()) {
                color = Color.parseColor(backgroundColorString);
            }
        } catch (IllegalArgumentException ignored) {
            // Just skip this exception.
            // The color will remain black.
        }
        View rootLayout = findViewById(R.id.root_layout);
        Preconditions.checkNotNull(rootLayout);
        rootLayout.setBackgroundColor(color);

        // Must run before display() so the countdown and close button get these layout params.
        AdLayoutHelper.applyGravity(layoutParams, horizontalGravity, verticalGravity, getDefaultMode(), 0);

        this.countdownEnabled = countdownEnabled;
        this.countdownDuration = countdownDuration;
        this.skippable = skippable;
    }

    /**
     * Displays the ad with a picture. {@link #bindAd} should be called first.
     *
     * @param picturePath the picture path.
     */
    void display(String picturePath) {
        if (countdownEnabled) {
            // Only positive whole seconds count down, e.g. 5000 ms shows 5..1; 2500 ms or 0 shows
            // the close button at once.
            if (countdownDuration > 0 && countdownDuration % 1000 == 0) {
                startCountdown();
            } else {
                showCloseButton();
            }
        }

        // Loaded after the countdown is set up so countdownTask exists when scheduling it.
        loadPicture(picturePath);
    }

    /**
     * Loads the picture from its file path into the ImageView and sets up the touch handling.
     *
     * @param picturePath the picture path.
     */
    private void loadPicture(String picturePath) {
        ImageView iv = (ImageView) findViewById(R.id.ad_picture_iv);
        Preconditions.checkNotNull(iv);

        // createFromPath returns null for an unreadable file, leaving the image empty while
        // onShown still fires.
        Drawable pictureDrawable = Drawable.createFromPath(picturePath);
        iv.setImageDrawable(pictureDrawable);
        if (listener != null) listener.onShown();

        // The first tick runs one second after display, matching the initial value already shown.
        if (countdownDuration > 0 && countdownTask != null) {
            // If there is a countdown, starts it.
            final View countdownView = iv;
            countdownView.postDelayed(countdownTask, 1000);
        }

        /*
         * Applies a custom touch listener, ignoring clicks that start in the margins and end outside of them.
         */
        final float statusBarHeight = 1.6f * getStatusBarHeight();
        this.setOnTouchListener(new OnTouchListener() {

            // region Internals

            /**
             * Flag indicating whether the user first pressed in the margins or not.
             */
            private boolean pressedOutside = false;

            // endregion

            private boolean isOutside(float x, float y) {
                // Margins near the top, the bottom and the right edge.
                return y < statusBarHeight ||
                       y > (getHeight() - statusBarHeight) ||
                       x > (getWidth() - statusBarHeight);
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean consumed = true;

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records whether the press began in a margin, to judge the release
                        // against it.
                        pressedOutside = isOutside(motionEvent.getX(), motionEvent.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        // A click is suppressed only when the press started in a margin and the
                        // release is outside the margins; every other down/up pair clicks.
                        if    (!(pressedOutside && !isOutside(motionEvent.getX(), motionEvent.getY()))
                               && (listener != null)) {
                            listener.onClicked();
                        }
                        break;
                    default:
                        // Returning false for other actions lets moves and cancels go to default
                        // handling.
                        consumed = false;
                        break;
                }

                return consumed;
            }
        });
    }

    // endregion

    // region Internal actions

    /**
     * Starts countdown when ads display with a countdown, counted down every second.
     */
    private void startCountdown() {
        final TextView countdownView = (TextView) findViewById(R.id.view_ad_picture_countdown_layout);
        Preconditions.checkNotNull(countdownView);

        countdownView.setLayoutParams(layoutParams);
        remainingTime = countdownDuration;

        // We want to display the original time first, not remainingTime - 1000.
        final String initialText = String.valueOf((int) (remainingTime / 1000f));
        remainingTime -= 1000;
        countdownView.post(new Runnable() {

            @Override
            public void run() {
                countdownView.setText(initialText);
            }
        });

        countdownTask = new Runnable() {

            @Override
            public void run() {
                // Relies on the duration being a multiple of 1000; otherwise remainingTime would
                // skip zero and never stop.
                if (remainingTime == 0) {
                    showCloseButton();
                    countdownView.setVisibility(View.GONE);
                } else {
                    // Reschedules before updating so ticks stay one second apart until zero.
                    countdownView.postDelayed(this, 1000);
                    final String text = String.valueOf((int) (remainingTime / 1000f));
                    countdownView.post(new Runnable() {

                        @Override
                        public void run() {
                            countdownView.setText(text);
                        }
                    });
                    remainingTime -= 1000;
                }
            }
        };
        // Consumes clicks on the countdown so they do not reach the ad's touch handling.
        countdownView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Do nothing, just consume clicks on the countdown.
            }
        });
        countdownView.setVisibility(VISIBLE);
    }

    /**
     * Shows the cross image button for closing the ad.
     * <p>If listener is not null, calls onCloseClicked() after clicking on close button image.</p>
     */
    private void showCloseButton() {
        View crossView = findViewById(R.id.cross_iv);
        Preconditions.checkNotNull(crossView);

        // Uses the same gravity as the countdown, so the cross appears where the countdown was.
        crossView.setLayoutParams(layoutParams);
        crossView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });
        crossView.setVisibility(View.VISIBLE);
    }

    /**
     * Gets status bar height.
     * @return Status bar height.
     */
    private int getStatusBarHeight() {
        int result = 0;
        // Reads the platform's status bar dimension; 0 when the resource is absent, which removes
        // the margins.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // endregion

    // region Listener

    /**
     * Sets listener to get callbacks on ads actions.
     *
     * @param listener the new listener to set, can be <code>null</code>.
     */
    void setListener(PictureAdListener listener) {
        this.listener = listener;
    }

    // endregion
}
