package com.syrorio.b2b.ee.httpclient;

/**
 * This exception signals that a protocol is not supported.
 */
public class ProtocolNotSuppException extends java.io.IOException
{
    /**
     * Constructs a ProtocolNotSuppException without a message.
     */
    public ProtocolNotSuppException()
    {
    }

    /**
     * Constructs a ProtocolNotSuppException with a given message.
     */
    public ProtocolNotSuppException(String s)
    {
      // As an IOException it passes through code that declares only IOException.
      super(s);
    }
}
