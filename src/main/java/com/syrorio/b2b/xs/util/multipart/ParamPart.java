package com.syrorio.b2b.xs.util.multipart;

import java.io.UnsupportedEncodingException;

/**
 * A form field of a multipart/form-data request; its value is read in full.
 */
public class ParamPart extends Part
{
    private byte[] mValue;
    private String msEncoding;

    ParamPart(String name, byte[] value, String encoding)
    {
        super(name);
        mValue = value;
        msEncoding = encoding;
    }

    /** The value decoded with the request's character encoding. */
    public String getStringValue() throws UnsupportedEncodingException
    {
        // Decodes on every call; an encoding name the JVM does not know raises
        // UnsupportedEncodingException.
        return new String(mValue, msEncoding);
    }

    public boolean isParam()
    {
        return true;
    }
}
