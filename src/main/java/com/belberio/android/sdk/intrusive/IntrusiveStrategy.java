package com.belberio.android.sdk.intrusive;

import com.belberio.android.sdk.intrusive.constraint.IntrusiveStrategyConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Intrusive strategy<br/>
 * An intrusive strategy is based on constraints, all constraints are checked when the strategy is evaluated.<br/>
 * IntrusiveStrategy is a composite of {@link com.belberio.android.sdk.intrusive.constraint.IntrusiveStrategyConstraint}<br/>
 */
public class IntrusiveStrategy {

    /**
     * Intrusive strategy constraints
     */
    private List<IntrusiveStrategyConstraint> mConstraints;

    private IntrusiveStrategy() {
    }

    /**
     * Check strategy constraints, and record a use on each of them when all are satisfied.
     *
     * @return <code>true</code> if all constraints are satisfied
     */
    public boolean evaluate() {
        // Starts true so that the result is the AND of every constraint's answer.
        boolean satisfied = true;

        for (IntrusiveStrategyConstraint constraint : mConstraints) {
            // Non-short-circuit AND: every constraint is asked even after one fails, so none is
            // skipped by order.
            satisfied &= constraint.isSatisfied();
        }

        // Uses are recorded only after all constraints agree, so a failed evaluation leaves every
        // constraint unchanged.
        if (satisfied) {
            for (IntrusiveStrategyConstraint constraint : mConstraints) {
                constraint.recordUse();
            }
        }

        return satisfied;
    }

    public static class Builder {

        /**
         * Intrusive strategy constraints
         */
        private List<IntrusiveStrategyConstraint> mConstraints;

        public Builder() {
            mConstraints = new ArrayList<IntrusiveStrategyConstraint>();
        }

        public Builder addConstraint(IntrusiveStrategyConstraint constraint) {
            // Null and already-added constraints are dropped, so each constraint is asked and
            // recorded at most once per evaluation.
            if (constraint != null && !mConstraints.contains(constraint)) {
                mConstraints.add(constraint);
            }

            return this;
        }

        public IntrusiveStrategy build() {
            // A strategy with no constraints would always evaluate to true, so building one is
            // refused.
            if (mConstraints.isEmpty()) {
                throw new IllegalArgumentException("use IntrusiveStrategy.Builder#addConstraint(IntrusiveStrategyConstraint)");
            }

            IntrusiveStrategy intrusiveStrategy = new IntrusiveStrategy();
            // The builder's list is shared, not copied: constraints added to this builder later
            // also join the built strategy.
            intrusiveStrategy.mConstraints = mConstraints;

            for (IntrusiveStrategyConstraint constraint : intrusiveStrategy.mConstraints) {
                // Every constraint starts fresh when a strategy is built, including one shared
                // with an earlier strategy.
                constraint.reset();
            }

            return intrusiveStrategy;
        }
    }

}
