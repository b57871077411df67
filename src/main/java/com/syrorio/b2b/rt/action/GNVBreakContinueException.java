package com.syrorio.b2b.rt.action;

/**
 * During interpreted processing of "Break" or "Continue" actions
 * this exception is thrown to cause the actionlist to return from the
 * current operation.
 *
 */
public class GNVBreakContinueException extends RuntimeException
{

    /**
     * true for a break, false for a continue.
     */
    private boolean mbBreak;

    /**
     * Package-private so only actions in this package can raise it.
     */
    GNVBreakContinueException(boolean bisBreak)
    {
        mbBreak = bisBreak;
    }

    /**
     * Returns true if this break operation is a break, otherwise it is a continue.
     */
    boolean isBreak()
    {
        return mbBreak;
    }
}
