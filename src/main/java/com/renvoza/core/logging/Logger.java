/*
 * Static logging facade that forwards debug, info and error messages to one Logger subclass
 * installed with setDelegate. Until a delegate is set, or after it is set to null, every message
 * is dropped without error.
 */
package com.renvoza.core.logging;

public abstract class Logger {

    private static Logger delegate;

    /**
     * Replaces any previous delegate; passing null turns logging off.
     */
    public static void setDelegate(Logger delegate) {
        Logger.delegate = delegate;
    }

    public static void debug(String msg) {
        if (delegate != null) {
            delegate.logDebug(msg);
        }
    }

    public static void info(String msg) {
        if (delegate != null) {
            delegate.logInfo(msg);
        }
    }

    public static void error(String msg) {
        if (delegate != null) {
            delegate.logError(msg);
        }
    }

    public abstract void logDebug(String msg);

    public abstract void logInfo(String msg);

    public abstract void logError(String msg);
}
