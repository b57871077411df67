package com.syrorio.b2b.ee.httpclient;

/**
 * This exception is thrown by a module if it can't produce a
 * response for the request.
 */
public class ModuleException extends Exception
{
    /**
     * Constructs without a message
     */
    public ModuleException()
    {
    }

    /**
     * Constructs with an additional message.
     *
     * @param msg an additional message String.
     */
    public ModuleException(String msg)
    {
        // The message becomes the detail message that getMessage() returns.
        super(msg);
    }
}
