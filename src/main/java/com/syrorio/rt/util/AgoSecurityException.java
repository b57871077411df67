package com.syrorio.rt.util;

/**
 * Access was refused (HTTP 401 or 403).
 */
public class AgoSecurityException extends AgoApiException
{
    /**
     * No status is stored. Any page can be set through the base class.
     */
    public AgoSecurityException(String message)
    {
        super(message);
    }
}
