package com.syrorio.rt.util;

/**
 * Reports conditions that should never happen.
 */
public class Assert
{
    /**
     * Reports an exception that should not have been thrown, with a message on what was being done.
     */
    public static void exception(Throwable t, String message)
    {
        // This only prints to standard error and never throws, so the caller carries on after it.
        System.err.println("Assertion failed: " + message);
        t.printStackTrace();
    }
}
