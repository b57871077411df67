package com.ibm.ivj.eab.record.cobol;

/**
 * A code page is unknown, or a record's text could not be moved to another code page.
 */
public class CodePageConversionException extends CobolRecordException
{
    public CodePageConversionException()
    {
        super();
    }

    /**
     * The text s is passed unchanged to CobolRecordException(String).
     */
    public CodePageConversionException(String s)
    {
        super(s);
    }
}
