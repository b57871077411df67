package com.syrorio.rt.util;

import java.net.URL;

/**
 * A request to a URL ended with an HTTP status outside 200-299.
 */
public class AgoHTTPStatusException extends Exception
{
    private final int mStatus;
    private String mHTML;

    /**
     * This extends Exception, not AgoApiException, so handlers for the API exceptions do not catch
     * it.
     */
    public AgoHTTPStatusException(int status, URL url)
    {
        // With a null url, the message is only "HTTP status 404".
        super("HTTP status " + status + (url == null ? "" : " from " + url));
        mStatus = status;
    }

    public int getStatus()
    {
        return mStatus;
    }

    public void setHTML(String html)
    {
        mHTML = html;
    }

    public String getHTML()
    {
        return mHTML;
    }
}
