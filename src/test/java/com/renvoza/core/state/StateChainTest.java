package com.renvoza.core.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The startup chain of the mixer: the first step that applies runs, once.
 */
public class StateChainTest {

    /**
     * Records the steps tried; each step applies when its name is in the given list.
     */
    private static class RecordingChain extends StateChain {
        final List<String> applying;
        final List<String> tried = new ArrayList<>();
        int finishedCount;

        RecordingChain(List<String> applying) {
            this.applying = applying;
        }

        private boolean step(String name) {
            tried.add(name);
            return applying.contains(name);
        }

        @Override
        protected void onFinished() {
            finishedCount++;
        }

        @Override
        protected boolean tryFirstStep() {
            return step("first");
        }

        @Override
        protected boolean trySecondStep() {
            return step("second");
        }

        @Override
        protected boolean tryDeferredStep() {
            return step("deferred");
        }

        @Override
        protected boolean tryThirdStep() {
            return step("third");
        }

        @Override
        protected boolean tryFourthStep() {
            return step("fourth");
        }
    }

    @Test
    public void theFirstApplyingStepRunsOnceAndEndsTheChain() {
        RecordingChain chain = new RecordingChain(java.util.Arrays.asList("second", "third"));
        assertFalse(chain.hasStarted());

        assertTrue(chain.advance());

        assertTrue(chain.hasStarted());
        assertEquals(java.util.Arrays.asList("first", "second"), chain.tried);
        assertEquals(1, chain.finishedCount);
        // Done: a later advance tries nothing.
        assertFalse(chain.advance());
        assertEquals(2, chain.tried.size());
    }

    @Test
    public void aDeferredStepHoldsTheChainUntilTheNextAdvance() {
        RecordingChain chain = new RecordingChain(java.util.Arrays.asList("deferred", "third"));

        assertTrue(chain.advance());
        assertEquals(0, chain.finishedCount);

        // The deferred step is not tried again; the chain goes on to the third step.
        assertTrue(chain.advance());
        assertEquals(java.util.Arrays.asList("first", "second", "deferred", "first", "second", "third"), chain.tried);
        assertEquals(1, chain.finishedCount);
    }

    @Test
    public void finishEndsTheChainBeforeAnyStep() {
        RecordingChain chain = new RecordingChain(java.util.Arrays.asList("first"));

        chain.finish();

        assertTrue(chain.isFinished());
        assertFalse(chain.advance());
        assertTrue(chain.tried.isEmpty());
    }
}
