package com.syrorio.rt.util;

/**
 * Base of the exceptions the server API throws. It can carry the HTML page the server sent
 * with the error.
 */
public class AgoApiException extends Exception
{
    private String mHTML;

    public AgoApiException(String message)
    {
        super(message);
    }

    /**
     * The cause comes first, the reverse of Exception's (message, cause) order.
     */
    public AgoApiException(Throwable cause, String message)
    {
        super(message, cause);
    }

    /**
     * The page is null until set.
     */
    public void setHTML(String html)
    {
        mHTML = html;
    }

    public String getHTML()
    {
        return mHTML;
    }
}
