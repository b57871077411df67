package com.syrorio.rt.util;

/**
 * The server does not support the client's version; it names the version it prefers.
 */
public class AgoVersionUnsupportedException extends AgoApiException
{
    /**
     * This is null unless setPreferredVersionNumber was called. Callers must check it.
     */
    private AgVersionNumber mPreferred;

    public AgoVersionUnsupportedException(String message)
    {
        super(message);
    }

    public void setPreferredVersionNumber(AgVersionNumber version)
    {
        mPreferred = version;
    }

    public AgVersionNumber getPreferredVersionNumber()
    {
        return mPreferred;
    }
}
