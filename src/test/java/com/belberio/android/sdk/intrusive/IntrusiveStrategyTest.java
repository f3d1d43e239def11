package com.belberio.android.sdk.intrusive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belberio.android.sdk.intrusive.constraint.elapsedtime.ElapsedTimeIntraSessionIntrusiveStrategyConstraint;

import org.junit.Test;

public class IntrusiveStrategyTest {

    @Test
    public void anAdIsAllowedOnlyOnceTheDelayAfterTheLastOneHasPassed() throws InterruptedException {
        ElapsedTimeIntraSessionIntrusiveStrategyConstraint delay = new ElapsedTimeIntraSessionIntrusiveStrategyConstraint.Builder()
                .setDeltaTime(200)
                .build();
        IntrusiveStrategy strategy = new IntrusiveStrategy.Builder().addConstraint(delay).build();

        assertTrue(strategy.evaluate());
        assertFalse(strategy.evaluate());
        Thread.sleep(250);
        assertTrue(strategy.evaluate());

        // An ad shown outside the strategy counts as a use too.
        Thread.sleep(250);
        delay.markUsed();
        assertFalse(strategy.evaluate());
    }
}
