/*
 * Null-check helpers for the ads checks package; both overloads throw NullPointerException on
 * null, and the one-argument form uses a fixed default message.
 */
package com.fensalia.miix.ahangmp3.ads.checks;

final class Preconditions
{
    public static void checkNotNull(Object object)
    {
        checkNotNullWithMessage(object, "Object can not be null.");
    }

    public static void checkNotNull(Object object, String message)
    {
        checkNotNullWithMessage(object, message);
    }

    private static void checkNotNullWithMessage(Object object, String message)
    {
        if (object == null)
        {
            throw new NullPointerException(message);
        }
    }
}
