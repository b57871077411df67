package com.syrorio.shr.codec;

/**
 * The input to a Base64Decoder is not valid Base64.
 */
public class Base64FormatException extends Exception
{
    /**
     * It carries the decoder's message but no cause.
     */
    public Base64FormatException(String message)
    {
        super(message);
    }
}
