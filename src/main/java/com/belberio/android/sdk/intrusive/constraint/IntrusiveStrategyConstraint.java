package com.belberio.android.sdk.intrusive.constraint;

/**
 * A constraint of an intrusive strategy, asked each time the strategy is evaluated.
 */
public abstract class IntrusiveStrategyConstraint {

    /**
     * Forgets the past uses.
     */
    public abstract void reset();

    /**
     * @return true if the strategy may be used now as far as this constraint goes
     */
    public abstract boolean isSatisfied();

    /**
     * Records that the strategy was used.
     */
    public abstract void recordUse();
}
