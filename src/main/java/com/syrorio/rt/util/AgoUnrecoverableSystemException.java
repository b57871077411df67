package com.syrorio.rt.util;

/**
 * A server or system failure the caller cannot recover from; it can carry the HTTP status.
 */
public class AgoUnrecoverableSystemException extends AgoApiException
{
    /**
     * The status is 0 until setStatus is called, so 0 means none was recorded.
     */
    private int mStatus;

    public AgoUnrecoverableSystemException(String message)
    {
        super(message);
    }

    public AgoUnrecoverableSystemException(Throwable cause, String message)
    {
        super(cause, message);
    }

    public void setStatus(int status)
    {
        mStatus = status;
    }

    public int getStatus()
    {
        return mStatus;
    }
}
