/*
 * Shows a share-progress dialog whose bar and percentage label are driven by a looping animator
 * that reads the latest reported progress on each frame. onCreateDialog inflates the view and
 * builds a ProgressAnimator from the bar, the hint text and a Handler; callers then push progress
 * through setProgress and a title through setTitle. The first setProgress call starts the
 * animation through the Handler, and onDestroyView cancels it along with any pending posts. The
 * close button in the layout dismisses the fragment.
 */
package com.renvoza.core.ui.dialog;

import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;

@SuppressLint("ValidFragment")
public class MixShareProgressDialog extends DialogFragment {

    /**
     * Handler() binds to the looper of the thread that constructs the fragment; the title update
     * and the animation start are both posted through it.
     */
    private Handler handler = new Handler();
    private TextView title;
    /**
     * Null until onCreateDialog runs, which is why setProgress and onDestroyView check it first.
     */
    private ProgressAnimator animator;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View contentView = getActivity().getLayoutInflater().inflate(AppResourceIds.LayoutRes.dialog_share_mix, null);

        View closeButton = contentView.findViewById(AppResourceIds.IdRes.dialog_cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MixShareProgressDialog.this.dismiss();
            }
        });

        builder.setView(contentView);
        ProgressBar progressBar = (ProgressBar) contentView.findViewById(AppResourceIds.IdRes.progressBar);
        TextView progressHint = (TextView) contentView.findViewById(AppResourceIds.IdRes.hintProgressBar);
        title = (TextView) contentView.findViewById(AppResourceIds.IdRes.dialog_title);

        AlertDialog dialog = builder.create();

        // The views come from the inflated content, so the animator can be built before the dialog
        // is shown.
        animator = new ProgressAnimator.Builder()
            .setProgressBar(progressBar)
            .setHintView(progressHint)
            .setHandler(handler)
            .build();

        return dialog;
    }

    @Override
    public void onDestroyView() {
        if (animator != null) {
            // Stops the infinite animation and removes every pending post on the shared handler,
            // including a queued start or title update, before the views are torn down.
            animator.cancel();
        }
        super.onDestroyView();
    }


    /**
     * Progress is a fraction from 0 to 1; before onCreateDialog the value is dropped because there
     * is no animator yet.
     */
    public void setProgress(final float progress) {
        if (animator != null) {
            animator.setProgress(progress);
        }
    }

    public void setTitle(final String newTitle) {
        // The text is applied when the runnable runs on the handler's thread, not at call time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                title.setText(newTitle);
            }
        });
    }


    /**
     * Small animator in charge of displaying the animated progress bar.
     */
    private static class ProgressAnimator {

        private ProgressBar progressBar;
        private TextView hintView;
        private Handler handler;
        private AnimatorSet animatorSet;

        /**
         * Latest reported fraction, read by the evaluator on every animation frame.
         */
        private float progress;
        /**
         * Ensures only the first setProgress call queues animatorSet.start(); later calls just
         * update progress.
         */
        private boolean started;

        private IntEvaluator evaluator;
        private StringBuilder text = new StringBuilder();

        /**
         * Mutator allowing to set the real progress.
         * @param progress Progress coefficient beetween 0 and 1.
         */
        public void setProgress(final float progress) {
            this.progress = progress;
            if (!started) {
                started = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        animatorSet.start();
                    }
                });
            }
        }

        private void cancel() {
            handler.removeCallbacksAndMessages(null);
            animatorSet.cancel();
        }

        private void setupAnimator() {
            evaluator = new IntEvaluator() {
                @Override
                public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                    // The evaluator ignores the animator's own fraction and rebuilds the label
                    // from the stored progress, reusing one StringBuilder per frame.
                    text.setLength(0);
                    // The cast truncates, e.g. 0.999 gives "99%".
                    text.append((int) (progress * 100));
                    text.append("%");
                    hintView.setText(text.toString());
                    // For progress 0.42 over the 0 to 1000 range this returns 0 + 0.42 * 1000 =
                    // 420, so the bar follows real progress rather than elapsed time.
                    return (int) (startValue + progress * (endValue - startValue));
                }
            };

            final ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", 0, 1000);
            // The duration and infinite restart only keep frames coming; the values themselves
            // come from progress.
            animator.setDuration(5000);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setEvaluator(evaluator);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator);
        }

        public static class Builder {

            private ProgressAnimator animator;

            public Builder() {
                animator = new ProgressAnimator();
            }

            public Builder setProgressBar(final ProgressBar progressBar) {
                animator.progressBar = progressBar;
                return this;
            }

            public Builder setHintView(final TextView hintView) {
                animator.hintView = hintView;
                return this;
            }

            public Builder setHandler(final Handler handler) {
                animator.handler = handler;
                return this;
            }

            public ProgressAnimator build() {
                // Verify all fields.
                if (animator.progressBar == null) {
                    throw new IllegalArgumentException("setProgressBar(ProgressBar)");
                }
                if (animator.hintView == null) {
                    throw new IllegalArgumentException("setHintProgressBar(TextView)");
                }
                if (animator.handler == null) {
                    throw new IllegalArgumentException("setHandler(Handler)");
                }

                // setupAnimator runs only after the checks, so the evaluator always has a bar and
                // a label to write to.
                animator.setupAnimator();
                return animator;
            }
        }
    }
}
