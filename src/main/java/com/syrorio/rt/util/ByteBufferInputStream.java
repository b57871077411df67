package com.syrorio.rt.util;

import java.io.ByteArrayInputStream;

/**
 * An input stream that reads a byte buffer.
 */
public class ByteBufferInputStream extends ByteArrayInputStream
{
    public ByteBufferInputStream(byte[] buffer)
    {
        // ByteArrayInputStream reads the given array itself, not a copy. Later changes to the
        // array are seen.
        super(buffer);
    }
}
