/*
 * Full-screen overlay that plays an unlock animation. showUnlock places the icon container at a
 * rectangle the caller supplies, and onLayout then works out animator targets that move the
 * container to the centre and scale it to fill the space between the title and the pack text.
 * Delayed posts start the dimming, fade and move animations, spin the icon a second time, and
 * after four seconds run everything in reverse. A listener on the Y-translation animator waits for
 * the reversed run to end, then hides the overlay and notifies the UnlockCallback. onFinishInflate
 * must run before layout or showUnlock, because it finds the child views and builds most of the
 * animators.
 */
package com.fensalia.miix.ahangmp3.ui.rewardedaction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.R;

public class UnlockedView extends ViewGroup
{

	/**
	 * Called once per showUnlock cycle, when the reversed container animation ends and just before
	 * the overlay is hidden.
	 */
	public interface UnlockCallback
	{
		public void onUnlocked();
	}

	private TextView justUnlockedText;
	private TextView unlockedPackText;
	private ImageView unlockedImage;
	private ImageView wingsImage;
	private FrameLayout finalContainer;

	/**
	 * Horizontal shift in pixels: the anchor rectangle moves right by offset, and every centred
	 * element uses offset / 2 plus half the width as its centre.
	 */
	private int offset;
	private int measuredWidth;
	private int measuredHeight;
	private int spacing;
	private int bottomMargin;
	/**
	 * Stays false until the first showUnlock; before that, onLayout leaves the container wherever
	 * its last layout put it.
	 */
	private boolean positionSet;
	private int anchorLeft;
	private int anchorTop;
	private int anchorRight;
	private int anchorBottom;

	private ObjectAnimator backgroundAlphaAnimator;
	private ObjectAnimator iconRotationAnimator;
	private ObjectAnimator titleSlideAnimator;
	private ObjectAnimator packAlphaAnimator;
	private ObjectAnimator titleAlphaAnimator;

	private ObjectAnimator containerTranslateXAnimator;
	private ObjectAnimator containerScaleXAnimator;
	private ObjectAnimator containerTranslateYAnimator;
	private ObjectAnimator containerScaleYAnimator;
	/**
	 * Runs the icon rotation together with the four container animators. The set's 1500 ms
	 * duration is applied to each of them when it starts.
	 */
	private AnimatorSet animationSet;

	private UnlockCallback unlockCallback;

	public UnlockedView(Context context)
	{
		super(context);
		setup(context, null);
	}

	public UnlockedView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setup(context, attrs);
	}

	public UnlockedView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		setup(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public UnlockedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		setup(context, attrs);
	}

	private void setup(Context context, AttributeSet attrs)
	{
		if (attrs != null)
		{
			// Values are read by index from the styleable array. Without attributes, offset,
			// spacing and bottomMargin all stay 0, not the defaults of 50.
			TypedArray a = context.obtainStyledAttributes(attrs, com.fensalia.miix.ahangmp3.AppAttrs.Styleable.UnlockedView);
			try
			{
				offset = a.getDimensionPixelOffset(0, 0);
				spacing = a.getDimensionPixelOffset(1, 50);
				bottomMargin = a.getDimensionPixelOffset(2, 50);
			} finally
			{
				a.recycle();
			}
		}

		// ofInt with ArgbEvaluator blends the two ARGB colours channel by channel, from fully
		// transparent to black at alpha 0x88. Each frame passes the blended colour to
		// setBackgroundAlpha.
		backgroundAlphaAnimator = ObjectAnimator.ofInt(this, "backgroundAlpha", Color.parseColor("#00000000"), Color.parseColor("#88000000"));
		backgroundAlphaAnimator.setDuration(1500);
		backgroundAlphaAnimator.setEvaluator(new ArgbEvaluator());

		// Linear turn of 0 to -360 degrees about the Y axis. It has no duration of its own until
		// the set applies 1500 ms.
		iconRotationAnimator = ObjectAnimator.ofFloat(this, "iconRotationY", 0f, -180f, -360f);
		iconRotationAnimator.setInterpolator(new LinearInterpolator());
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		justUnlockedText = (TextView) findViewById(R.id.tv_just_unlocked);
		unlockedPackText = (TextView) findViewById(R.id.tv_unlocked_pack);
		unlockedImage = (ImageView) findViewById(R.id.img_anim_unlocked);
		wingsImage = (ImageView) findViewById(R.id.img_anim_wings);
		finalContainer = (FrameLayout) findViewById(R.id.container_anim_final);

		packAlphaAnimator = ObjectAnimator.ofFloat(unlockedPackText, "alpha", 0f, 1f);
		packAlphaAnimator.setDuration(1000);
		packAlphaAnimator.setInterpolator(new LinearInterpolator());

		titleAlphaAnimator = ObjectAnimator.ofFloat(justUnlockedText, "alpha", 0f, 1f);
		titleAlphaAnimator.setDuration(1000);
		titleAlphaAnimator.setInterpolator(new LinearInterpolator());

		// The target 0f values are placeholders. onMeasure and onLayout replace them with real
		// distances and scales once sizes are known.
		titleSlideAnimator = ObjectAnimator.ofFloat(justUnlockedText, "translationY", 0f, 0f);
		titleSlideAnimator.setDuration(1000);

		containerTranslateXAnimator = ObjectAnimator.ofFloat(finalContainer, "translationX", 0f, 0f);
		containerTranslateYAnimator = ObjectAnimator.ofFloat(finalContainer, "translationY", 0f, 0f);
		// Only this one animator carries the listener, so the end of a cycle is detected once, not
		// four times.
		containerTranslateYAnimator.addListener(new UnlockListener());
		containerScaleXAnimator = ObjectAnimator.ofFloat(finalContainer, "scaleX", 0f, 0f);
		containerScaleYAnimator = ObjectAnimator.ofFloat(finalContainer, "scaleY", 0f, 0f);
		animationSet = new AnimatorSet();
		animationSet.setDuration(1500);
		animationSet.playTogether(iconRotationAnimator, containerTranslateXAnimator, containerTranslateYAnimator, containerScaleXAnimator, containerScaleYAnimator);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();

		// Every child is measured with the parent's own specs. The layout that follows reads those
		// measured sizes.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		titleSlideAnimator.setFloatValues(0f, bottomMargin);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int titleWidth = justUnlockedText.getMeasuredWidth() / 2;
		// The title is centred on x = offset / 2 + width / 2 and sits at the top edge.
		justUnlockedText.layout(offset / 2 + (measuredWidth / 2) - titleWidth, 0, offset / 2 + (measuredWidth / 2) + titleWidth, justUnlockedText.getMeasuredHeight());

		int unlockedPackWidth = unlockedPackText.getMeasuredWidth() / 2;
		// The pack text uses the same centre line, and its bottom edge sits bottomMargin above the
		// view's bottom.
		unlockedPackText.layout(offset / 2 + (measuredWidth / 2) - unlockedPackWidth, measuredHeight - bottomMargin - unlockedPackText.getMeasuredHeight(), offset / 2 + (measuredWidth / 2) + unlockedPackWidth, measuredHeight - bottomMargin);

		if (positionSet)
		{
			finalContainer.layout(anchorLeft + offset, anchorTop, anchorRight + offset, anchorBottom);
		}

		// Moves the container's centre onto the horizontal centre line. Example: width 1000,
		// offset 0, container left 100 and width 200 gives 500 - 100 - 100 = 300.
		containerTranslateXAnimator.setFloatValues(0f, offset / 2 + (measuredWidth / 2) - finalContainer.getLeft() - (finalContainer.getMeasuredWidth() / 2));

		int titleHeight = justUnlockedText.getMeasuredHeight();
		containerTranslateYAnimator.setFloatValues(0f, measuredHeight / 2 - finalContainer.getTop() - (finalContainer.getMeasuredHeight() / 2));

		// Free height = total minus (title height + title bottom) minus the pack block minus two
		// spacings. Example: H 1000, title 60 high at the top gives 120; pack top 910 gives 90;
		// spacing 50 gives 1000 - 120 - 90 - 100 = 690, which over a 200 px container is a scale
		// of 3.45.
		int upperHeight = titleHeight + justUnlockedText.getBottom();
		int packHeight = measuredHeight - unlockedPackText.getTop();
		int middleHeight = measuredHeight - upperHeight - packHeight - 2 * spacing;
		float verticalRatio = (float) middleHeight / finalContainer.getMeasuredHeight();

		// Both axes use the vertical ratio, so the container grows without changing its aspect
		// ratio.
		containerScaleXAnimator.setFloatValues(1f, verticalRatio);
		containerScaleYAnimator.setFloatValues(1f, verticalRatio);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Claims every touch that reaches the overlay, so input does not fall through to views
		// behind it while it is shown.
		return true;
	}

	public void showUnlock(final int left, final int top, final int right, final int bottom, int typeRewarded)
	{
		positionSet = true;
		anchorLeft = left;
		anchorTop = top;
		anchorRight = right;
		anchorBottom = bottom;
		Resources res = getResources();

		setVisibility(VISIBLE);
		// Type 2 shows the gift image with its background and the wings, and leaves the pack text
		// as it is. Any other type sets the pack text: 0 picks the first-pack string, and every
		// other value picks the second.
		if (typeRewarded == 2)
		{
			unlockedImage.setImageDrawable(res.getDrawable(R.drawable.ic_gift_full_renvoza));
			unlockedImage.setBackgroundResource(R.drawable.bck_anim_img_final);
			wingsImage.setVisibility(VISIBLE);
		} else
		{
			unlockedPackText.setText(res.getString(typeRewarded == 0 ? R.string.rewards_first_pack : R.string.rewards_second_pack));
			unlockedImage.setImageDrawable(res.getDrawable(R.drawable.ic_fx_1_4));
			wingsImage.setVisibility(GONE);
		}

		// Forces onLayout to place the container at the new anchor and recompute the animator
		// targets before the first delayed post runs.
		requestLayout();

		// At 100 ms, dimming, title slide, both fades and the container set start together.
		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				backgroundAlphaAnimator.start();
				titleSlideAnimator.start();
				packAlphaAnimator.start();
				titleAlphaAnimator.start();
				animationSet.start();
			}
		}, 100);

		// At 2000 ms, after the 1500 ms set has ended, the icon spins once more on its own.
		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				iconRotationAnimator.start();
			}
		}, 2000);

		// At 4000 ms each animator plays backwards from its end value. The reversed Y translation
		// is the second end seen by UnlockListener.
		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				containerTranslateXAnimator.reverse();
				containerTranslateYAnimator.reverse();
				containerScaleXAnimator.reverse();
				containerScaleYAnimator.reverse();
				titleSlideAnimator.reverse();
				backgroundAlphaAnimator.reverse();
				packAlphaAnimator.reverse();
				titleAlphaAnimator.reverse();
			}
		}, 4000);
	}

	public void setIconRotationY(float iconRotationY)
	{
		finalContainer.setRotationY(iconRotationY);
	}

	/**
	 * Receives a full ARGB colour from the animator, not an alpha value alone.
	 */
	public void setBackgroundAlpha(int alpha)
	{
		setBackgroundColor(alpha);
	}

	public void setUnlockAnimation(UnlockCallback unlockAnimation)
	{
		this.unlockCallback = unlockAnimation;
	}

	// The first end comes from the forward run, the second from the reverse run.
	private class UnlockListener extends AnimatorListenerAdapter
	{

		/**
		 * Starts true so the forward run's end is skipped. After each reverse it is reset to true,
		 * so the next showUnlock behaves the same way.
		 */
		private boolean ignoreNextEnd = true;

		@Override
		public void onAnimationEnd(Animator animation)
		{
			if (!ignoreNextEnd)
			{
				// The callback runs at once, and the view is hidden 150 ms later.
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						setVisibility(GONE);
					}
				}, 150);
				ignoreNextEnd = true;

				if (unlockCallback != null)
				{
					unlockCallback.onUnlocked();
				}
			} else
			{
				ignoreNextEnd = false;
			}
		}
	}

}
