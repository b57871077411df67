package com.syrorio.shr.mime;

/**
 * A MIME type string does not have the form type/subtype[; name=value]*.
 */
public class MimeTypeFormatException extends Exception
{
    /**
     * The message is the whole text that failed, or "no MIME type" for null.
     */
    public MimeTypeFormatException(String message)
    {
        super(message);
    }
}
