package com.syrorio.b2b.ee.httpclient;

/**
 * Signals a SOCKS-specific exception.
 */
public class SocksException extends java.io.IOException
{
    /**
     * Constructs a SocksException without a message.
     */
    public SocksException()
    {
    }

    /**
     * Constructs a SocksException with a message.
     */
    public SocksException(String s)
    {
      // As an IOException it passes through code that declares only IOException.
      super(s);
    }
}
