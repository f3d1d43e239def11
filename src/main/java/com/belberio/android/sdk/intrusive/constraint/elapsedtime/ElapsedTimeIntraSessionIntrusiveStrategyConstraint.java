package com.belberio.android.sdk.intrusive.constraint.elapsedtime;

import com.belberio.android.sdk.intrusive.constraint.IntrusiveStrategyConstraint;

/**
 * a {@link com.belberio.android.sdk.intrusive.constraint.IntrusiveStrategyConstraint} to set the elapsed time between two successive intrusive strategy usages in the same session.
 */
public class ElapsedTimeIntraSessionIntrusiveStrategyConstraint extends IntrusiveStrategyConstraint {
    /**
     * the time of the last usage of this constraint in ms
     */
    protected long mLastUsedTime;

    /**
     * the minimum delta time between the evaluation of an intrusive strategy and the previous use of this strategy.
     */
    protected long mDeltaTime;

    private ElapsedTimeIntraSessionIntrusiveStrategyConstraint() {
    }

    @Override
    public void reset() {
        // -1 marks "never used"; isSatisfied treats it as satisfied at once.
        mLastUsedTime = -1;
    }

    /**
     * mark <code>this</code> as "used".
     */
    public void markUsed() {
        mLastUsedTime = System.currentTimeMillis();
    }

    @Override
    public boolean isSatisfied() {
        long currentTime = System.currentTimeMillis();

        // Strict: with a delta of 1000 ms, a use 1000 ms ago fails and one 1001 ms ago passes.
        // Math.abs lets a clock moved backwards still count as elapsed time.
        return mLastUsedTime == -1 || mDeltaTime < Math.abs(currentTime - mLastUsedTime);
    }

    @Override
    public void recordUse() {
        // Same effect as markUsed; this is the path the strategy calls after a satisfied
        // evaluation.
        mLastUsedTime = System.currentTimeMillis();
    }

    /**
     * Builder of {@link com.belberio.android.sdk.intrusive.constraint.elapsedtime.ElapsedTimeIntraSessionIntrusiveStrategyConstraint}.
     */
    public static class Builder {
        /**
         * the minimum delta time between the evaluation of an intrusive strategy and the previous use of this strategy.
         */
        private long mDeltaTime;

        public ElapsedTimeIntraSessionIntrusiveStrategyConstraint.Builder setDeltaTime(long deltaTime) {
            mDeltaTime = deltaTime;

            return this;
        }

        public ElapsedTimeIntraSessionIntrusiveStrategyConstraint build() {
            // A zero or negative delta, including an unset one, is refused; the default of 0 means
            // setDeltaTime was never called.
            if (mDeltaTime <= 0) {
                throw new IllegalArgumentException("use ElapsedTimeIntraSessionIntrusiveStrategyConstraint.Builder#setDeltaTime(long)");
            }

            ElapsedTimeIntraSessionIntrusiveStrategyConstraint elapsedTimeIntraSessionIntrusiveStrategyConstraint = new ElapsedTimeIntraSessionIntrusiveStrategyConstraint();
            elapsedTimeIntraSessionIntrusiveStrategyConstraint.mDeltaTime = this.mDeltaTime;

            return elapsedTimeIntraSessionIntrusiveStrategyConstraint;
        }
    }
}
