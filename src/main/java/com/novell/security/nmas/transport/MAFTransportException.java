/*
 * Checked exception that carries an integer reason code, which getReason and getErrorCode both
 * return. The constants name codes -1 to -6, but any int is accepted, and callers also pass other
 * negative codes.
 */
package com.novell.security.nmas.transport;

public class MAFTransportException extends Exception 
{
    public static final int TRANSPORT_TIMEOUT      = -1;
    public static final int TRANSPORT_ERROR        = -2;
    public static final int TRANSPORT_PROVIDER     = -3;
    public static final int TRANSPORT_REPLY_LEN    = -4;
    public static final int TRANSPORT_VERSION      = -5;
    public static final int TRANSPORT_IO           = -6;
    
    private int  reason;
    
    public int getReason()
    {
        return reason;
    }
    
    public MAFTransportException(int reason)
    {
        this.reason = reason;
    }
    public MAFTransportException( String msg, int reason)
    {
        super(msg);
        this.reason = reason;
    }
    
    public int getErrorCode()
    {
        return this.reason;
    }
}
