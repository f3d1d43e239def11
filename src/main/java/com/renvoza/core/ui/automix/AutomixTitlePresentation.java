/*
 * Shows "title - artist" for a deck's track, with the title in bold and the text coloured by deck,
 * and animates a hand-over between the current and transition text views. showCurrentTrack centres
 * the current text and parks the transition view at the right edge. startTransitionAnimation
 * narrows the margins, slides the other deck's text in from the right until it meets the current
 * text's end, then moves both left together. startReturnAnimation moves both left, slides the
 * current text out, then rebuilds the layout through showTrack. Animators move the views through
 * the public translation setters, found by property name.
 */
package com.renvoza.core.ui.automix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvoza.core.R;
import com.renvoza.core.automix.DeckManager;
import com.sdk.android.djit.datamodels.Track;

public class AutomixTitlePresentation extends FrameLayout {

    private TextView currentTrackView;
    private TextView transitionTrackView;
    /**
     * Duration in ms of the whole transition animation, split into a slide-in and a joint move; it
     * stays 0 until set.
     */
    public int durationStartAnimation;
    /**
     * Duration in ms of the whole return animation, split the same way; it stays 0 until set.
     */
    public int durationEndAnimation;
    /**
     * Text width plus horizontal padding, measured in showTrack; the animations use it to find
     * where the current text ends.
     */
    private int currentTextWidth;
    /**
     * Measured in setTextTransitionTextView; startReturnAnimation uses half of it as its shift
     * distance.
     */
    private int transitionTextWidth;
    private int deckAColor;
    private int deckBColor;
    /**
     * Left and right margin used outside transitions.
     */
    public int normalMargin;
    /**
     * Left and right margin used while a transition runs; both animations compute widths with it.
     */
    public int transitionMargin;

    public AutomixTitlePresentation(Context context) {
        super(context);

        init(context);
    }

    public AutomixTitlePresentation(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public AutomixTitlePresentation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parentView = inflater.inflate(R.layout.title_presentation_automix, this);

        currentTrackView = (TextView) parentView.findViewById(R.id.automix_current_track);
        transitionTrackView = (TextView) parentView.findViewById(R.id.automix_transition_track);

        Resources resources = getResources();

        deckAColor = ContextCompat.getColor(context, R.color.automix_default_color_deck_a);
        deckBColor = ContextCompat.getColor(context, R.color.automix_default_color_deck_b);

        // getDimension returns pixels as a float; the cast drops the fraction.
        normalMargin = (int) resources.getDimension(R.dimen.automix_menu_bottom_text_margin);
        transitionMargin = (int) resources.getDimension(R.dimen.automix_menu_bottom_text_margin_transition);
    }

    public void showCurrentTrack(int deckId) {
        showTrack(deckId, true);
    }

    /**
     * Does nothing when the deck has no track. Every caller in this class passes true for
     * lastTrack, which also positions both views.
     */
    private void showTrack(int deckId, boolean lastTrack) {
        DeckManager manager = DeckManager.getInstance(getContext().getApplicationContext());
        Track track = manager.getDeckTrack(deckId);

        if (track != null) {
            String textToDraw = bindTrackText(currentTrackView, track);
            currentTrackView.setTextColor(deckId == 0 ? deckAColor : deckBColor);

            Rect bounds = new Rect();
            // Measures the plain string, because the bold span does not reach the Paint.
            currentTrackView.getPaint().getTextBounds(textToDraw, 0, textToDraw.length(), bounds);

            currentTextWidth = bounds.width() + currentTrackView.getPaddingLeft() + currentTrackView.getPaddingRight();

            if (lastTrack) {
                View parentView = (View) this.getParent();
                int widthParent = parentView.getWidth() - (normalMargin * 2);

                // Example: parent 1000 px, normalMargin 20, text 300 px: widthParent 960, offset
                // 480 - 150 = 330. The value is clamped to 0 when the text is wider than the
                // space.
                float centeredCurrentOffset = Math.max(0f, widthParent / 2f - currentTextWidth / 2);
                setTextTranslationX(currentTrackView, centeredCurrentOffset);

                //init transition to widthParent
                if(transitionTrackView != null){
                    // Parks the transition view just past the right edge, where
                    // startTransitionAnimation starts its slide.
                    setTextTranslationX(transitionTrackView, widthParent);
                }
                // A marquee only scrolls while the view is selected, which bindTrackText sets.
                currentTrackView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
        }

    }

    /**
     * Binds the given deck's track to the transition view and records its measured width for
     * startReturnAnimation.
     */
    private void setTextTransitionTextView(int deckId) {
        DeckManager manager = DeckManager.getInstance(getContext().getApplicationContext());
        Track track = manager.getDeckTrack(deckId);

        String textToDraw = bindTrackText(transitionTrackView, track);
        transitionTrackView.setTextColor(deckId == 0 ? deckAColor : deckBColor);

        Rect bounds = new Rect();
        transitionTrackView.getPaint().getTextBounds(textToDraw, 0, textToDraw.length(), bounds);

        transitionTextWidth = bounds.width() + transitionTrackView.getPaddingLeft() + transitionTrackView.getPaddingRight();


    }

    private String bindTrackText(TextView textView, Track track) {
        // Only the track name is bold; " - " and the artist keep the normal style.
        SpannableString spanString = new SpannableString(track.getTrackName() + " - " + track.getTrackArtist());
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, track.getTrackName().length(), 0);

        // refresh text
        textView.setText(spanString);
        textView.setSelected(true);

        // Returns the unstyled text so callers can measure it with the view's Paint.
        return spanString.toString();
    }

    /**
     * Example: parent 1000, margin 50, current text 300, duration 900. Then widthParent 900,
     * centre 450, offset 300, end 600 and lastPosition 300/450. The first phase slides the new
     * text 900→600 in 600 ms. The second moves both by -150 in 300 ms: current 300→150, new text
     * 600→450.
     */
    public void startTransitionAnimation(final int deckId) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.leftMargin = transitionMargin;
        params.rightMargin = transitionMargin;
        // Only this view's own margins change; the width below is read from the parent.
        this.setLayoutParams(params);

        setTextTransitionTextView(deckId);

        View parentView = (View) this.getParent();
        float widthParent = parentView.getWidth() - (transitionMargin * 2);
        float centeredWidth = widthParent / 2;
        // currentTextWidth / 2 is integer division, so an odd width loses half a pixel.
        float centeredCurrentOffset = Math.max(0, centeredWidth - currentTextWidth / 2);


        float centeredCurrentEndOffset = Math.min(widthParent, centeredCurrentOffset + currentTextWidth);
        // The share of the duration spent on the slide-in grows with the free space to the right
        // of the current text.
        float lastPosition = (widthParent - centeredCurrentEndOffset) / centeredWidth;

        float transitionCenteredEnd = centeredWidth - centeredCurrentEndOffset;

        // Turns off marquee scrolling so the text does not scroll while it is moved.
        currentTrackView.setEllipsize(null);
        currentTrackView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

        //init position
        setTextTranslationX(currentTrackView, centeredCurrentOffset);
        setTextTranslationX(transitionTrackView, widthParent);
        transitionTrackView.setVisibility(View.VISIBLE);
        // The incoming text takes the colour opposite to the current view's; any colour other than
        // deckAColor is treated as deck B.
        transitionTrackView.setTextColor(currentTrackView.getCurrentTextColor()==deckAColor?deckBColor:deckAColor);


        int delay = (int) (durationStartAnimation * lastPosition);
        int realDuration = durationStartAnimation - delay;

        // The first phase moves only the transition view, from the right edge to the end of the
        // current text.
        ObjectAnimator mAnimButton = ObjectAnimator.ofFloat(this, "translationXTransitionTextView", (float) widthParent, centeredCurrentEndOffset);

        // A negative duration is clamped to 0.
        mAnimButton.setDuration(delay < 0 ? 0 : delay);
        mAnimButton.setInterpolator(new LinearInterpolator());

        final ObjectAnimator mAnimViewCurrent = ObjectAnimator.ofFloat(this, "translationXCurrentTextView",
                centeredCurrentOffset, centeredCurrentOffset + transitionCenteredEnd);

        final ObjectAnimator mAnimViewTransition = ObjectAnimator.ofFloat(this, "translationXTransitionTextView",
                centeredCurrentEndOffset, transitionCenteredEnd + centeredCurrentEndOffset);


        final AnimatorSet mAnimSet = new AnimatorSet();
        mAnimSet.playTogether(mAnimViewTransition, mAnimViewCurrent);
        mAnimSet.setDuration(realDuration < 0 ? 0 : realDuration);
        mAnimSet.setInterpolator(new LinearInterpolator());

        // The joint move starts only after the slide-in ends, so the two texts stay joined end to
        // start.
        mAnimButton.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimSet.start();
            }
        });


        mAnimButton.start();
    }

    /**
     * Example: widthParent 900, centre 450, transition text 400, current text 300, duration 900.
     * Then the shift is 200, the current start 150, delay 400 and the rest 500. Phase one moves
     * current 150→-50 and the new text 450→250, centring it. Phase two moves current -50→-350, off
     * the left edge.
     */
    public void startReturnAnimation(final int deckId) {
        View parentView = (View) this.getParent();
        final float widthParent = parentView.getWidth() - (transitionMargin * 2);
        float centeredWidth = widthParent / 2;

        int transitionOffset = Math.max(0, transitionTextWidth / 2);
        // When nothing was clamped, this equals where startTransitionAnimation left the current
        // text: 450 - 300 = 150 in its example.
        float currentOffset = centeredWidth - currentTextWidth;
        float lastPosition = Math.abs(transitionOffset) / centeredWidth;

        int delay = (int) (durationEndAnimation * lastPosition);
        int realDuration = durationEndAnimation - delay;

        final ObjectAnimator currentAnimViewCurrent = ObjectAnimator.ofFloat(this, "translationXCurrentTextView",
                currentOffset, currentOffset - transitionOffset);

        final ObjectAnimator currentAnimViewEnd = ObjectAnimator.ofFloat(this, "translationXTransitionTextView",
                centeredWidth, centeredWidth - transitionOffset);

        final ObjectAnimator mAnimViewCurrent = ObjectAnimator.ofFloat(this, "translationXCurrentTextView",
                currentOffset - transitionOffset, currentOffset - transitionOffset - currentTextWidth);

        mAnimViewCurrent.setDuration(realDuration < 0 ? 0 : realDuration);
        mAnimViewCurrent.setInterpolator(new LinearInterpolator());
        mAnimViewCurrent.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the gravity that startTransitionAnimation changed to END.
                currentTrackView.setGravity(Gravity.CENTER_VERTICAL);
                // Rebinds the current view to deckId's track, recentres it and re-enables the
                // marquee.
                showTrack(deckId, true);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                params.leftMargin = normalMargin;
                params.rightMargin = normalMargin;
                setLayoutParams(params);
                // Parks the transition view at the right edge again; widthParent was computed with
                // the transition margins.
                setTranslationXTransitionTextView(widthParent);
            }
        });

        AnimatorSet mAnimSet = new AnimatorSet();
        mAnimSet.playTogether(currentAnimViewCurrent, currentAnimViewEnd);
        mAnimSet.setDuration(delay < 0 ? 0 : delay);
        mAnimSet.setInterpolator(new LinearInterpolator());
        mAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimViewCurrent.start();
            }
        });
        mAnimSet.start();
    }


    public void setTranslationXCurrentTextView(float textViewxOffset) {
        setTextTranslationX(currentTrackView, textViewxOffset);
    }

    public void setTranslationXTransitionTextView(float textViewxOffset) {
        setTextTranslationX(transitionTrackView, textViewxOffset);
    }

    private void setTextTranslationX(TextView textView, float textViewxOffset) {
        textView.setTranslationX(textViewxOffset);
    }

    public int getDurationStartAnimation() {
        return durationStartAnimation;
    }

    public void setDurationStartAnimation(int durationStartAnimation) {
        this.durationStartAnimation = durationStartAnimation;
    }

    public int getDurationEndAnimation() {
        return durationEndAnimation;
    }

    public void setDurationEndAnimation(int durationEndAnimation) {
        this.durationEndAnimation = durationEndAnimation;
    }

    public void setDeckAColor(int deckAColor) {
        // Compares against the old colour before overwriting, to tell whether deck A is in the
        // current view; otherwise deck A is taken to be in the transition view.
        boolean colorDeckAIsCurrent = this.deckAColor == currentTrackView.getCurrentTextColor();
        this.deckAColor = deckAColor;

        if (colorDeckAIsCurrent) {
            currentTrackView.setTextColor(this.deckAColor);
        } else {
            transitionTrackView.setTextColor(this.deckAColor);
        }
    }

    public void setDeckBColor(int deckBColor) {
        // The same rule as setDeckAColor, applied to deck B.
        boolean colorDeckBIsCurrent = this.deckBColor == currentTrackView.getCurrentTextColor();
        this.deckBColor = deckBColor;

        if (colorDeckBIsCurrent) {
            currentTrackView.setTextColor(this.deckBColor);
        } else {
            transitionTrackView.setTextColor(this.deckBColor);
        }
    }
}
