package com.renvoza.core.state;

/**
 * Performs a state change, in a chain of different methods.
 */
public abstract class StateChain {

    /**
     * Whether tasks are done.
     */
    protected boolean done;
    /**
     * Whether the deferred step has been run.
     */
    private boolean deferred;
    /**
     * Whether this task has been forcibly finished.
     */
    private boolean finished;

    private boolean preCheckRun = false;

    /**
     * Whether advance has been called once.
     */
    private boolean started;

    /**
     * Force exit of all tasks.
     */
    public void finish() {
        // Sets done, so later advance calls run nothing; onFinished is called on every finish
        // call, even when the chain has already ended.
        finished = true;
        done = true;
        onFinished();
    }

    /**
     * Whether this task has been force stopped.
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Whether the chain has been advanced at least once.
     */
    public boolean hasStarted() {
        return started;
    }

    /**
     * Advance to the next step of the chain.
     *
     * @return Whether a step has been run.
     */
    public boolean advance() {
        // Checks steps in priority order and runs at most one per call; once done is set, later
        // calls return false without trying anything.
        boolean authenticationOccured = false;
        started = true;
        if (!done) {
            if (tryFirstStep()) {
                done = true;
                authenticationOccured = true;
                onFinished();
            } else if (trySecondStep()) {
                done = true;
                authenticationOccured = true;
                onFinished();
            } else if (!deferred && tryDeferredStep()) {
                deferred = true;
                authenticationOccured = true;
            } else if (tryThirdStep()) {
                done = true;
                authenticationOccured = true;
                onFinished();
            } else if (tryFourthStep()) {
                done = true;
                authenticationOccured = true;
                onFinished();
            } else {
                // Run the pre-check once and end early when it succeeds.
                if (!preCheckRun) {
                    preCheckRun = true;
                    boolean endEarly = tryPreCheck();

                    if (endEarly) {
                        authenticationOccured = true;
                        onFinished();
                        return authenticationOccured;
                    }
                }

                // No step applied: run the fallback and finish.
                authenticationOccured = tryFallback();
                done = true;
                onFinished();
            }
        }

        return authenticationOccured;
    }

    /**
     * Check run once, after the other steps have not been executed.
     *
     * @return True to end the chain early.
     */
    protected boolean tryPreCheck() {
        return false;
    }

    /**
     * Fallback action when no other step has been executed successfully.
     *
     * @return True if a fallback action has been executed.
     */
    protected boolean tryFallback() {
        return false;
    }

    /**
     * Code to execute once the chain ends.
     */
    protected abstract void onFinished();

    /**
     * Try to perform first step of the task process.
     *
     * @return A boolean indicating whether the step has been executed.
     */
    protected abstract boolean tryFirstStep();

    /**
     * Try to perform second step of the task process.
     *
     * @return A boolean indicating whether the step has been executed.
     */
    protected abstract boolean trySecondStep();


    /**
     * Try to perform deferred step of the task process.
     *
     * @return A boolean indicating whether the step has been executed.
     */
    protected abstract boolean tryDeferredStep();

    /**
     * Try to perform third step of the task process.
     *
     * @return A boolean indicating whether the step has been executed.
     */
    protected abstract boolean tryThirdStep();

    /**
     * Try to perform fourth step of the task process.
     *
     * @return A boolean indicating whether the step has been executed.
     */
    protected abstract boolean tryFourthStep();

}
