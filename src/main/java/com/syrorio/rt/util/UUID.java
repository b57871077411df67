package com.syrorio.rt.util;

/**
 * A universally unique identifier; its string form is the usual 36-character hex form.
 */
public class UUID
{
    private final java.util.UUID mId;

    public UUID(String text)
    {
        // Malformed text throws IllegalArgumentException. toString gives the lowercase form.
        mId = java.util.UUID.fromString(text);
    }

    public String toString()
    {
        return mId.toString();
    }
}
