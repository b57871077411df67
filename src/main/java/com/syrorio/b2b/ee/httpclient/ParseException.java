package com.syrorio.b2b.ee.httpclient;

/**
 * Exception thrown when some text could not be parsed correctly.
 */
public class ParseException extends Exception
{
    /**
     * Constructs without a message.
     */
    public ParseException()
    {
    }

    /**
     * Constructs with the given message.
     *
     * @param s the message
     */
    public ParseException(String s)
    {
        // The message becomes the detail message that getMessage() returns.
        super(s);
    }
}
